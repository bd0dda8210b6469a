/*
 * Drives the password-retrieval flow in four network steps. validateMobilePhone returns a
 * ManagerPhone, and getValidateCode reads that object's Mobile and ForgetToken to request an SMS
 * code. verfiy and resetPassword each take a forget token and pass it on to UserBiz. Every method
 * checks connectivity first and posts each listener outcome to the Android main thread before
 * updating the view. Despite its name, the mRegisterView field holds the IRetrievePasswordView.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RetrievePasswordPresenter implements BasePresenter {

	private UserBiz mUserBiz;

	private IRetrievePasswordView mRegisterView;

	public RetrievePasswordPresenter(Context context, IRetrievePasswordView mRegisterView) {
		this.mRegisterView = mRegisterView;
		mUserBiz = UserBiz.getInstance(context);
	}

	/**
	 * 验证手机号
	 */
	public void validateMobilePhone(int registerFlag, String mobilePhone) {
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			// The loading dialog is dismissed in both callbacks, so it closes on success and on
			// failure.
			mRegisterView.showLoadingDialog("验证中，请稍后……");
			// Unlike registration, this request returns a ManagerPhone object rather than a
			// String, and that object is handed to the view.
			mUserBiz.requestManagerMobilePhone(registerFlag, mobilePhone, new MyResponseListener<ManagerPhone>() {

				@Override
				public void onResponse(final ManagerPhone managerPhone) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.validateMobilePhoneSuccess(managerPhone);
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.requestFailed(error);
						}
					});
				}
			});
		}
	}

	/**
	 * 获得验证码
	 */
	public void getValidateCode(int loginFlag, ManagerPhone managerPhone) {
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			mRegisterView.startCountDownTimer();
			// Both fields are read directly, so a null managerPhone throws before any request is
			// sent. The mobile number and forget token from the earlier validation travel together
			// in this call.
			mUserBiz.sendValidateCode(loginFlag, managerPhone.Mobile, managerPhone.ForgetToken, new MyResponseListener<String>() {

				@Override
				public void onResponse(final String data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.validateCodeSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.cancelCountDownTimer();
							// This uses the same mapping as registration: an empty error or "0"
							// becomes a fixed failure text, and any other error is shown as
							// received.
							mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
						}
					});
				}
			});
		}
	}

	/**
	 * 验证验证码
	 */
	public void verfiy(int loginFlag, String verfiyCode, String forgetToken) {
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			// Once a code is submitted for checking, the resend countdown is stopped regardless of
			// the result.
			mRegisterView.cancelCountDownTimer();
			mRegisterView.showLoadingDialog("验证中……");
			// The forget token is passed through unchanged; a success only tells the view to
			// proceed, with no data.
			mUserBiz.verfiyValidateCode(loginFlag, verfiyCode, forgetToken, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.validateSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.requestFailed(error);
						}
					});
				}
			});
		}
	}
	
	/**
	 * 重置新密码
	 */
	public void resetPassword(int loginFlag,String password,String forgetToken){

		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			// This step touches no countdown timer; it only wraps the request in a loading dialog.
			mRegisterView.showLoadingDialog("提交中……");
			mUserBiz.requstResetPassword(loginFlag,password,forgetToken,new MyResponseListener<String>() {
				@Override
				public void onResponse(final String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.resetSuccess();
						}
					});
				}
				
				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.requestFailed(error);
						}
					});
				}
			});
		}
	}
	
}
