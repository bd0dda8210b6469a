/*
 * Backs the supplier settings screen. It reads the logged-in supplier through UserBiz, refreshes
 * its logo from SupplierMainBiz, and submits a logo, address and introduction. getSupplierLogo
 * writes a non-empty fetched logo into the stored Supplier before handing it to the view.
 * commitSupplierSetting checks connectivity and shows a progress dialog. It then either uploads a
 * new logo and sends the settings with its URL, or sends them with an empty logo. Every view call
 * from a callback is posted to the main thread. A commit does not change the stored Supplier; the
 * view receives the submitted values instead.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商设置Presenter
 * 
 */
public class SupplierSettingPresenter implements BasePresenter {

	private ISupplierSettingView storeSettingView;
	private UserBiz mUserBiz;
	private SupplierMainBiz mMainBiz;

	public SupplierSettingPresenter(ISupplierSettingView storeSettingView) {

		this.storeSettingView = storeSettingView;
		mUserBiz = UserBiz.getInstance(storeSettingView.getSupplierSettingContext());
		// Both biz objects are built from the view's context.
		mMainBiz = SupplierMainBiz.getInstance(storeSettingView.getSupplierSettingContext());
	}

	/** 获取当前登录供应商的Id */
	public int getSupplierId() {

		return mUserBiz.getSupplierId();
	}

	/** 获取当登录供应商的Token */
	public String getToken() {

		return mUserBiz.getToken();
	}
	
	/** 获取当前登录供应商的Supplier */
	public Supplier getSupplier(){
		
		// The lookup uses the current supplier id, so the result follows whoever is logged in at
		// call time.
		return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
	}
	
	/** 更新当前登录供应商的Supplier */
	public void updateSupplier(Supplier supplier) {

		mUserBiz.updateSupplier(supplier);
	}
	
	/** 是否已登录 */
	public boolean isLogin() {

		return mUserBiz.isLogin();
	}
	
	// 获取供应商Logo
	public void getSupplierLogo(){
		
		// Offline, nothing is requested and the view is not notified.
		if (MyApplication.getInstance().isNetWork()) {
			
			mMainBiz.requestSupplierLogo(new MyResponseListener<SupplierLogo>() {

				@Override
				public void onResponse(final SupplierLogo data) {

					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						
						@Override
						public void run() {

							// The supplier is read and saved on the main thread, inside the
							// scheduled task.
							Supplier supplier = getSupplier();
							// The logo is replaced only when the response and its Logo are both
							// non-empty. Otherwise the stored supplier goes to the view as it was.
							if(!(data == null || StringUtils.isEmpty(data.Logo))){
								
								supplier.Logo = data.Logo;
								mUserBiz.updateSupplier(supplier);
							}
							
							storeSettingView.getSupplierInfo(supplier);
						}
					});
				}

				// A failed fetch produces no view callback.
				@Override
				public void onError(final String error) {
				}
			});
			
			
		}
	}
	
	// 提交供应商设置
	public void commitSupplierSetting(final String logoPath, final String addres, final String intro) {

		if (MyApplication.getInstance().isNetWork()) {
			
			storeSettingView.showSweetDialog();

			if (!TextUtils.isEmpty(logoPath)) {
				
				List<String> images = new ArrayList<>();
				images.add(logoPath);
				
				mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {

					@Override
					public void onResponse(String data) {

						// As in store settings, only the first comma-separated URL is kept, and an
						// empty upload result sends an empty logo.
						final String imageUrl = TextUtils.isEmpty(data) ? "" : data.split(",")[0];	// 上传图片返回的结果为逗号分隔
						// The settings request is nested in the upload callback, so it starts only
						// after a successful upload and carries the new URL.
						mUserBiz.commitSupplierSetting(imageUrl, addres, intro, new MyResponseListener<String>() {

							@Override
							public void onResponse(String response) {
								
								AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

									@Override
									public void run() {

										storeSettingView.showCommitSuccess(imageUrl, addres, intro);
									}
								});
							}

							@Override
							public void onError(final String error) {

								AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

									@Override
									public void run() {

										storeSettingView.showCommitError(error);
									}
								});
							}
						});
					}

					@Override
					public void onError(String error) {

						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

							@Override
							public void run() {

								// An upload failure ends the flow, and the settings are not sent.
								storeSettingView.showCommitError("图片上传失败");
							}
						});
					}
				});			
			} else {
				
				// An empty logo is sent when no new image was picked, and the view receives the
				// same empty string.
				mUserBiz.commitSupplierSetting("", addres, intro, new MyResponseListener<String>() {

					@Override
					public void onResponse(String response) {
						
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

							@Override
							public void run() {

								storeSettingView.showCommitSuccess("", addres, intro);
							}
						});
					}

					@Override
					public void onError(final String error) {

						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

							@Override
							public void run() {

								storeSettingView.showCommitError(error);
							}
						});
					}
				});
			}
		} else {

			storeSettingView.showNetError();
		}
	}	
}
