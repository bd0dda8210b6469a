/*
 * Carries the error code and message strings from a failed server reply.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 错误信息
 */
public class ErrorResponse {

    @Expose
    public String ErrCode;
    @Expose
    public String ErrMsg;

}
