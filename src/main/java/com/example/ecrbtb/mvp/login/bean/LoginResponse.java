/*
 * Generic login reply in which role and manager take caller-chosen types, alongside a url string.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 登录
 */
public class LoginResponse<T,V> {
    @Expose
    public T role;
    @Expose
    public V manager;
    @Expose
    public String url;
}
