/*
 * Presents the login screen. Thin synchronous getters forward login state, zone id, proprietor,
 * website style and login mode to UserBiz. Two asynchronous login requests report through
 * OnLoginListener, where the String overload carries a token and the List overload carries several
 * candidate accounts. An account the user picks from that list is logged in with
 * requestLogin(User). The register protocol is fetched from MainBiz, with a stored copy used as a
 * fallback.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class UserLoginPresenter implements BasePresenter {

	private IUserLoginView mUserLoginView;
	private UserBiz mUserBiz;
	private MainBiz mMainBiz;

	public UserLoginPresenter(Context context, IUserLoginView userLoginView) {
		this.mUserLoginView = userLoginView;
		mUserBiz = UserBiz.getInstance(context);
		mMainBiz = MainBiz.getInstance(context);
	}

	public boolean isLogin() {
		return mUserBiz.isLogin();
	}

	public int getZoneId() {
		return mUserBiz.getZoneId();
	}

	/**
	 * 获得当用户信息
	 */
	public Proprietor getProprietor() {
		return mUserBiz.initProprietor();
	}

	/**
	 * 获得网站样式
	 */
	public WebSite getWebSite() {
		return mUserBiz.initWebSite();
	}

	/**
	 * 更新自定义界面开关
	 */
	public void updateCustomizedFlag(Proprietor proprietor) {
		if (proprietor != null) {
			// The flag is true only when Proprietor equals 2 and ProprietorId is positive. For
			// example, Proprietor 2 with Id 0 saves false. initCustomized runs after the save, and
			// a null proprietor leaves both untouched.
			mUserBiz.saveCustomizedFlag(proprietor != null && proprietor.Proprietor == 2 && proprietor.ProprietorId > 0);
			mUserBiz.initCustomized();
		}
	}

	/**
	 * 退出登陆
	 */
	public void exitLogin() {
		// The global Constants.IS_SUPPLIER_LOGIN flag decides between supplier and store logout.
		if (Constants.IS_SUPPLIER_LOGIN) {
			mUserBiz.exitSupplierLogin();
		} else {
			mUserBiz.exitStoreLogin();
		}
	}

	/**
	 * 获得当前登陆的模式
	 */
	public int getLoginFlag() {
		return mUserBiz.getLoginFlag();
	}

	/**
	 * 登陆请求
	 */
	public void requestLogin(int loginFlag, String userName, String password) {
		if (!MyApplication.getInstance().isNetWork()) {
			mUserLoginView.showNetErrorToast();
		} else {
			mUserLoginView.showLoadingDialog("登录中……");
			mUserBiz.requetLogin(loginFlag, userName, password, new OnLoginListener() {
				@Override
				public void loginSuccess(final String token) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// The token branch does not dismiss the loading dialog here, unlike
							// the failure and multi-account branches.
							mUserLoginView.loginSuccess(token);
						}
					});
				}

				@Override
				public void loginSuccess(final List<User> users) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// Several accounts matched, so the dialog closes and the view lets the
							// user choose one. The chosen User is then passed to
							// requestLogin(User).
							mUserLoginView.dismissLoadingDialog();
							mUserLoginView.selectUser(users);
						}
					});
				}

				@Override
				public void loginFailed(final String message) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mUserLoginView.dismissLoadingDialog();
							mUserLoginView.showMessage(message);
						}
					});
				}
			});
		}
	}

	/**
	 * 请求指定用户登录
	 */
	public void requestLogin(final User user) {
		if (!MyApplication.getInstance().isNetWork()) {
			mUserLoginView.showNetErrorToast();
		} else {
			mUserLoginView.showLoadingDialog("登录中……");
			// Logs in as one specific account; only the token and failure callbacks update the
			// view.
			mUserBiz.requetUserLogin(user, new OnLoginListener() {
				@Override
				public void loginSuccess(final String token) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mUserLoginView.loginSuccess(token);
						}
					});
				}

				@Override
				public void loginSuccess(final List<User> users) {

				}

				@Override
				public void loginFailed(final String message) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mUserLoginView.dismissLoadingDialog();
							mUserLoginView.showMessage(message);
						}
					});
				}
			});
		}
	}

	/**
	 * 请求注册协议，失败时使用本地保存的协议
	 */
	public void getRegisterProtocol(final int registerFlag) {
		// This request has no connectivity check and no loading dialog.
		mMainBiz.requestRegisterProtocol(registerFlag, new MyResponseListener<RegisterProtocol>() {
			@Override
			public void onResponse(final RegisterProtocol protocol) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mUserLoginView.getRegisterProtocolSuccess(protocol);
					}
				});
			}

			@Override
			public void onError(final String error) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						// On failure the view still receives a protocol through the success
						// method, read synchronously from MainBiz for the same registerFlag.
						mUserLoginView.getRegisterProtocolSuccess(mMainBiz.getRegisterProtocol(registerFlag));
					}
				});

			}
		});
	}

}
