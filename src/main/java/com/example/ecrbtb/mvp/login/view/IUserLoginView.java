package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * Callbacks for the login screen; selectUser is used when one login matches several merchants and
 * the user must pick one.
 */
public interface IUserLoginView {

    /**
     * 登录成功的回调函数
     * @param message 消息
     */
    void loginSuccess(String message);

    /**
     * 选择一个商家
     * @param users
     */
    void selectUser(List<User> users);

    /**
     * 提示信息回调函数
     * @param message 消息
     */
    void showMessage(String message);

    /**
     * 显示加载对话框
     * @param message
     */
    void showLoadingDialog(String message);

    /**
     * 隐藏加载对话框
     */
    void dismissLoadingDialog();

    /**
     * 网络连接已断开
     */
    void showNetErrorToast();

    /**
     * 密码错误回调
     */
    void showPasswordFormatError();

    /**
     * 获取注册协议成功回调函数
     */
    void getRegisterProtocolSuccess(RegisterProtocol protocol);
}
