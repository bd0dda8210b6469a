/*
 * Backs the store settings screen. It reads and updates the logged-in store through UserBiz and
 * submits an edited logo, phone, location and address. commitStoreSetting checks connectivity and
 * shows a progress dialog. It then either uploads a new logo first or reuses the store's current
 * Logo, and both routes end in updateStoreSetting. That method sends the settings and, on success,
 * copies the non-empty new values into the Store, saves it through updateStore, and reports to the
 * view on the main thread.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店设置Presenter
 * 
 */
public class StoreSettingPresenter implements BasePresenter {

	private IStoreSettingView storeSettingView;
	private UserBiz mUserBiz;

	public StoreSettingPresenter(IStoreSettingView storeSettingView) {

		this.storeSettingView = storeSettingView;
		// UserBiz is built from the view's own context, so the view must be able to supply it when
		// the presenter is created.
		mUserBiz = UserBiz.getInstance(storeSettingView.getStoreSettingContext());
	}

	/** 获取当前登录商家的Id */
	public int getStoreId() {

		return mUserBiz.getStoreId();
	}

	/** 获取当前登录商家的Token */
	public String getToken() {

		return mUserBiz.getToken();
	}
	
	/** 获取当前登录商家的Store */
	public Store getStore(){
		
		return mUserBiz.getStore();
	}
	
	/** 更新当前登录商家的Store */
	public void updateStore(Store store) {

		mUserBiz.updateStore(store);
	}
	
	/** 是否已登录 */
	public boolean isLogin() {

		return mUserBiz.isLogin();
	}
	
	// 提交门店设置
	public void commitStoreSetting(final Store store, final String logoPath, final String tel, final double latitude, final double longitude, final String addres) {

		if (MyApplication.getInstance().isNetWork()) {
			
			storeSettingView.showSweetDialog();

			// A null or empty logoPath means no new image, so no upload happens.
			if (!TextUtils.isEmpty(logoPath)) {
				
				List<String> images = new ArrayList<>();
				images.add(logoPath);
				
				mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {

					@Override
					public void onResponse(String data) {

						// Only the first URL of the comma-separated upload result is kept. For
						// example, "a.jpg,b.jpg" gives "a.jpg", and an empty result gives "".
						String s = TextUtils.isEmpty(data) ? "" : data.split(",")[0];	// 上传图片返回的结果为逗号分隔
						// Called from the upload callback, so the settings request starts only
						// after the upload succeeds.
						updateStoreSetting(store, s, tel, latitude, longitude, addres);
					}

					@Override
					public void onError(String error) {

						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

							@Override
							public void run() {

								storeSettingView.showCommitError("图片上传失败");
							}
						});
					}
				});			
			} else {
				
				// Without a new image, the current logo URL is resent unchanged.
				updateStoreSetting(store, store.Logo, tel, latitude, longitude, addres);
			}
		} else {

			storeSettingView.showNetError();
		}
	}
	
	private void updateStoreSetting(final Store store, final String imageUrl, final String tel, final double latitude, final double longitude, final String addres) {
		
		// Only the name is taken from store. The phone, coordinates and address come from the
		// caller.
		mUserBiz.commitStoreSetting(imageUrl, store.Name, tel, latitude, longitude, addres, new MyResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				
				// Empty values leave the old fields in place, so a blank phone keeps the saved
				// one. Latitude and longitude are sent but not copied into store.
				if (!TextUtils.isEmpty(imageUrl)) {
					
					store.Logo = imageUrl;
				}
				
				if (!TextUtils.isEmpty(tel)) {
					
					store.Tel = tel;
				}
				
				if (!TextUtils.isEmpty(addres)) {
					
					store.Address = addres;
				}
				
				// The store is saved before the view is told, so showCommitSuccess receives the
				// already updated object.
				updateStore(store);
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

					@Override
					public void run() {

						storeSettingView.showCommitSuccess(store);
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
}
