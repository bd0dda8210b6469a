/*
 * Carries an account id, a mobile number and a forget-password token from JSON.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 忘记密码，获取手机号
 */
public class ManagerPhone {

    @Expose
    public int Id;
    @Expose
    public String Mobile;
    @Expose
    public String ForgetToken;
}
