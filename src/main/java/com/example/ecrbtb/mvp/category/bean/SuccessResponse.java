/*
 * Generic envelope Gson decodes around a reply: status code, format, success flag, message and a
 * Content of type T.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

public class SuccessResponse<T> {
    @Expose
    public String Code;// string,返回码
    @Expose
    public String Format;// string,返回格式
    @Expose
    public boolean Success;// bool,处理是否成功
    @Expose
    public String Message;// string,处理消息
    @Expose
    public T Content;// {},返回结果
}
