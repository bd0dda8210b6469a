/*
 * Drives recovery of a merchant's payment password in four steps: fetch the store's bound mobile,
 * send an SMS code, verify the code, then submit the new password. Each public method first checks
 * connectivity and, when offline, only shows the network toast and sends nothing. Otherwise it
 * hands a listener to MerchantBiz or UserBiz. Every listener callback reposts its view update
 * through an RxAndroid main-thread worker, so the view is only touched on the UI thread. The
 * view's countdown timer is shared state: getValidateCode starts it, and both a failed send and
 * validateCode cancel it.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IRetrievePayPassView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 找回支付密码
 * 
 */
public class RetrievePayPassPresenter implements BasePresenter {

	/**
	 * Receives every outcome. Calls made from network callbacks always reach it on the main
	 * thread.
	 */
	private IRetrievePayPassView mPayPassView;
	private UserBiz mUserBiz;
	private MerchantBiz mMerchantBiz;

	/**
	 * The context is used only to obtain the two biz objects. The presenter keeps the view, not
	 * the context.
	 */
	public RetrievePayPassPresenter(Context context,
			IRetrievePayPassView payPassView) {

		mPayPassView = payPassView;
		mUserBiz = UserBiz.getInstance(context);
		mMerchantBiz = MerchantBiz.getInstance(context);
	}

	/** =======================================商家接口=================================================== */

	// 获取商户绑定的手机号
	public void getStoreMobile() {

		// Offline, no request is made and no listener callback ever fires.
		if (!MyApplication.getInstance().isNetWork()) {
			mPayPassView.showNetErrorToast();
			return;
		}

		mMerchantBiz.requestGetStoreMobile(new MyResponseListener<StoreMobile>() {

			@Override
			public void onResponse(final StoreMobile storeMobile) {
				// A fresh main-thread worker defers the view update to the UI thread, whichever
				// thread delivered the response.
				AndroidSchedulers.mainThread().createWorker()
						.schedule(new Runnable() {
							@Override
							public void run() {

								mPayPassView.getStoreMobileSuccess(storeMobile);
							}
						});
			}

			@Override
			public void onError(final String error) {

				AndroidSchedulers.mainThread().createWorker()
						.schedule(new Runnable() {
							@Override
							public void run() {
								mPayPassView.requestFailed(error);
							}
						});
			}
		});

	}

	// 获取商家支付密码验证码
	public void getValidateCode(String mobilePhone) {

		if (!MyApplication.getInstance().isNetWork()) {
			mPayPassView.showNetErrorToast();
			return;
		}

		// 开始倒计时
		mPayPassView.startCountDownTimer();

		// The timer starts before the request, so it is already running while the code is being
		// sent. The first argument, 1, is passed to requestValidateCode as given.
		mUserBiz.requestValidateCode(1,
				mobilePhone, new MyResponseListener<String>() {
					@Override
					public void onResponse(String data) {

						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										mPayPassView.validateCodeSuccess();
									}
								});
					}

					@Override
					public void onError(final String error) {
						// On failure the timer is cancelled first, so the countdown stops when no
						// code was sent.
						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										// 取消倒计时
										mPayPassView.cancelCountDownTimer();
										// An empty error or the string "0" is replaced by the
										// generic send-failed message. For example, "0" shows that
										// message, while "timeout" is shown as is.
										mPayPassView
												.requestFailed(StringUtils
														.isEmpty(error)
														|| error.equals("0") ? "验证码发送失败"
														: error);
									}
								});
					}
				});
	}

	// 验证商家绑定手机和验证码
	public void validateCode(String mobilePhone, final String verfiyCode) {

		if (!MyApplication.getInstance().isNetWork()) {
			mPayPassView.showNetErrorToast();
			return;
		}

		// 取消倒计时
		mPayPassView.cancelCountDownTimer();
		// The countdown is cancelled before verifying, whatever the outcome. Both callbacks
		// dismiss this dialog before reporting success or failure.
		mPayPassView.showLoadingDialog("验证中……");

		mMerchantBiz.verfiyValidateCode(mobilePhone, verfiyCode,
				new MyResponseListener<String>() {

					@Override
					public void onResponse(String result) {

						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										mPayPassView.dismissLoadingDialog();
										mPayPassView.validateSuccess();
									}
								});
					}

					@Override
					public void onError(final String error) {

						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										mPayPassView.dismissLoadingDialog();
										mPayPassView.requestFailed(error);
									}
								});
					}
				});
	}

	// 重置支付密码
	public void resetPayPassword(String newpaypass) {

		if (!MyApplication.getInstance().isNetWork()) {
			mPayPassView.showNetErrorToast();
			return;
		}

		mPayPassView.showLoadingDialog("提交中……");

		// Only the new password is passed here. As in validateCode, the dialog is dismissed in
		// both callbacks before the result reaches the view.
		mMerchantBiz.requstResetPayPassword(newpaypass,
				new MyResponseListener<String>() {

					@Override
					public void onResponse(String result) {

						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										mPayPassView.dismissLoadingDialog();
										mPayPassView.resetSuccess();
									}
								});
					}

					@Override
					public void onError(final String error) {
						AndroidSchedulers.mainThread().createWorker()
								.schedule(new Runnable() {
									@Override
									public void run() {

										mPayPassView.dismissLoadingDialog();
										mPayPassView.requestFailed(error);
									}
								});
					}
				});

	}

}
