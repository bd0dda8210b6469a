/*
 * Carries a single public login flag, given at construction and writable afterwards.
 */
package com.example.ecrbtb.event;

/**
 * 改变登陆状态事件
 */

public class LoginStatusEvent {
    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
