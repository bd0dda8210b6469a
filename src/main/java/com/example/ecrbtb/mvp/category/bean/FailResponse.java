/*
 * Error body read by Gson, holding a code and a message.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

/**
 * 响应失败后返回的数据
 */

public class FailResponse {
    @Expose
    public String code;
    @Expose
    public String msg;
}
