package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.ManagerPhone;

/**
 * Callbacks for the retrieve password flow, which runs phone check, then code check, then password
 * check, then reset.
 */
public interface IRetrievePasswordView {

    /**
     * 开启发送验证码倒计时
     */
    void startCountDownTimer();

    /**
     * 取消倒计时
     */
    void cancelCountDownTimer();

    /**
     * 请求失败
     * @param msg 消息
     */
    void requestFailed(String msg);

    /**
     * 显示加载框
     * @param text
     */
    void showLoadingDialog(String text);

    /**
     * 取消加载框
     */
    void dismissLoadingDialog();

    /**
     * Shown when the network is unavailable, distinct from requestFailed which carries a message.
     */
    void showNetErrorToast();

    /**
     * 手机号验证成功的回调函数
     * @param info 商家手机号信息
     */
    void validateMobilePhoneSuccess(ManagerPhone info);

    /**
     * 验证码验证成功的回调函数
     */
    void validateCodeSuccess();

    /**
     * 密码验证成功的回调函数
     */
    void validateSuccess();

    /**
     * 重置密码成功的回调函数
     */
    void resetSuccess();

    /**
     * 密码格式验证失败的回调函数
     */
    void showPasswordFormatError();
}
