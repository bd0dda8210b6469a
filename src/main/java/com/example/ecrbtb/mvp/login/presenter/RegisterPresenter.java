/*
 * Runs the registration screen: validating the phone number, sending the SMS code, registering,
 * and showing the invite-code help dialog. Each request method first checks connectivity, and if
 * the device is offline it only shows the network toast. Otherwise it updates the view, hands a
 * listener to UserBiz, and posts that listener's outcome to an RxAndroid main-thread worker before
 * touching the view. The countdown timer and loading dialog belong to the view; the presenter
 * starts, cancels or dismisses them around each request.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.animation.ZoomEnter.ZoomInBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterPresenter implements BasePresenter {

	private UserBiz mUserBiz;
	private MainBiz mMainBiz;

	private IRegisterView mRegisterView;

	/**
	 * Both business objects come from getInstance(context) factories, and the view is kept for
	 * every later callback.
	 */
	public RegisterPresenter(Context context, IRegisterView mRegisterView) {
		this.mRegisterView = mRegisterView;
		mUserBiz = UserBiz.getInstance(context);
		mMainBiz = MainBiz.getInstance(context);
	}

	/**
	 * 获得注册协议
	 */
	public RegisterProtocol getRegisterProtocol(int registerFlag) {
		// This read is synchronous and has no connectivity check, unlike the request methods
		// below.
		return mMainBiz.getRegisterProtocol(registerFlag);
	}

	/**
	 * 验证手机号
	 */
	public void validateMobilePhone(int registerFlag, String inviteCode, String mobilePhone) {
		// When offline, no request is made and no loading dialog is opened, so there is nothing to
		// dismiss.
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			mRegisterView.showLoadingDialog("验证中，请稍后……");
			mUserBiz.requestCheckMobilePhone(registerFlag, inviteCode, mobilePhone, new MyResponseListener<String>() {

				@Override
				public void onResponse(final String result) {
					// The result is moved onto the Android main thread before the view is touched;
					// the same pattern is used in every callback in these presenters.
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.validateMobilePhoneSuccess(result);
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
	public void getValidateCode(int loginFlag, String mobilePhone) {
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			// The timer starts before any response arrives; if the request fails, onError cancels
			// it again.
			mRegisterView.startCountDownTimer();
			mUserBiz.requestValidateCode(loginFlag, mobilePhone, new MyResponseListener<String>() {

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
							// An empty error or the string "0" is replaced with a fixed "code
							// sending failed" message. For example, "0" shows 验证码发送失败, while any
							// other non-empty text is shown unchanged.
							mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
						}
					});
				}
			});
		}
	}

	/**
	 * 供货商与门店注册
	 * 
	 * @param registerFlag  供货商是2，其余为门店
	 */
	public void register(final int registerFlag, String inviteCode, String companyName, final String mobilePhone, String verfiyCode,
						 final String password) {
		if (!MyApplication.getInstance().isNetWork()) {
			mRegisterView.showNetErrorToast();
		} else {
			// Any running code countdown is stopped before the form is submitted.
			mRegisterView.cancelCountDownTimer();
			mRegisterView.showLoadingDialog("注册中……");

			// One listener serves both registration branches. onResponse hands the captured phone
			// and password (hence final) to registerSuccess.
			MyResponseListener<String> mListener = new MyResponseListener<String>() {

				@Override
				public void onResponse(final String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mRegisterView.dismissLoadingDialog();
							mRegisterView.registerSuccess(mobilePhone, password);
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
			};

			// A value of 2 selects supplier registration, which sends no invite code. Any other
			// value registers a store and includes the invite code.
			if (registerFlag == 2) {
				mUserBiz.requstSupplierRegister(companyName, mobilePhone, verfiyCode, password, mListener);
			} else {
				mUserBiz.requstStoreRegister(inviteCode, companyName, mobilePhone, verfiyCode, password, mListener);
			}
		}
	}

	/**
	 * 为什么有邀请码对话框
	 */
	public void showWhatCodeDialog(Context context) {
		// A single-button dialog whose text comes from R.string.code_alert; its only button is
		// labelled 取消.
		final MaterialDialog dialog = new MaterialDialog(context);
		dialog.btnNum(1).content(context.getString(R.string.code_alert)).btnText("取消").showAnim(new ZoomInBottomEnter()).dismissAnim(new SlideBottomExit());
		dialog.show();

		// The click handler is attached after show() and does nothing except dismiss the dialog.
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}

}
