package com.example.ecrbtb.mvp.login.view;

/**
 * Callbacks the register screen receives from its presenter; the countdown pair brackets the wait
 * before another verification code can be sent.
 */
public interface IRegisterView {

    /**
     * 开始倒计时
     */
    void startCountDownTimer();

    /**
     * 停止倒计时
     */
    void cancelCountDownTimer();

    /**
     * 请求失败
     * @param msg 消息内容
     */
    void requestFailed(String msg);

    /**
     * 显示加载对话框
     * @param text
     */
    void showLoadingDialog(String text);

    /**
     * 取消加载对话框
     */
    void dismissLoadingDialog();

    /**
     * Shown when a request cannot be made because the network is unavailable, separate from
     * requestFailed which carries a message.
     */
    void showNetErrorToast();

    /**
     * 手机号验证成功回调函数
     * @param phone 手机号
     */
    void validateMobilePhoneSuccess(String phone);

    /**
     *  验证码验证成功回调函数
     */
    void validateCodeSuccess();

    /**
     * 密码格式错误回调函数
     */
    void showPasswordFormatError();

    /**
     * 用户注册成功回调函数
     */
    void registerSuccess(String LoginName, String LoginPass);
}
