/*
 * Pairs a success flag with the passport token string. The token is stored as given, even when it
 * is null.
 */
package com.example.ecrbtb.event;

/**
 * 登录结果
 */

public class LoginSuccessEvent {
    public boolean isSuccess;
    public String passportToken;

    public LoginSuccessEvent(boolean isSuccess, String passportToken) {
        this.isSuccess = isSuccess;
        this.passportToken = passportToken;
    }
}
