package com.example.ecrbtb.mvp.login.biz;

import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * 登录监听接口
 */
public interface OnLoginListener {
	/**
	 * 登录成功
	 */
	void loginSuccess(String message);

	/**
	 * 登录成功--当用户对应多个供货商或者门店是返回多个用户信息
	 */
	void loginSuccess(List<User> users);

	/**
	 * 登录失败
	 */
	void loginFailed(String message);
}
