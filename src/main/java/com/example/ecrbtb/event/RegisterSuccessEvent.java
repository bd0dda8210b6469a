/*
 * Carries the mobile phone and password strings as given, in public fields with no validation.
 */
package com.example.ecrbtb.event;

/**
 * 注册成功事件
 */

public class RegisterSuccessEvent {
    public String mobilePhone;
    public String password;

    public RegisterSuccessEvent(String mobilePhone, String password) {
        this.mobilePhone = mobilePhone;
        this.password = password;
    }
}
