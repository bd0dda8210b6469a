/*
 * Gson target for a daily picture response: a status code plus the list of pictures.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p/>
 * 每日一图 返回数据实体类
 */
public class OneDayOnePicResponse {
    @Expose
    public int code;
    @Expose
    public List<OneDayOnePic> list;
}
