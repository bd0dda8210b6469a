/*
 * Loads an existing store's details and saves a new or edited store for the add/edit screen. Both
 * requests check the network first; if it is down, the view gets a network error and nothing is
 * sent. Otherwise the call goes through the shared StoreListBiz, and each result or error is
 * posted to the Android main thread before the view is touched.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * description：
 * 添加（编辑）门店
 */
public class AddStorePresenter implements BasePresenter {
	private IAddStoreView mAddStoreView;
	private StoreListBiz mStoreListBiz;

	public AddStorePresenter(IAddStoreView iAddStoreView) {
		mAddStoreView = iAddStoreView;
		// The business object is looked up with the view's context, so the view must be able to
		// return a context while this presenter is being built.
		mStoreListBiz = StoreListBiz.getInstance(mAddStoreView.getAddStoreContext());
	}

	public void requestStoreInfoData(int storeId) {
		if (!MyApplication.getInstance().isNetWork()) {
			mAddStoreView.showNetError();
			return;
		}
		mStoreListBiz.requestStoretInfoData(storeId, new MyResponseListener<Store>() {

			@Override
			public void onResponse(final Store data) {
				// Posting through a main-thread worker means the view runs only on the UI thread,
				// whatever thread the listener is called on.
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mAddStoreView.getStoreInfoData(data);
					}
				});
			}

			@Override
			public void onError(final String info) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mAddStoreView.showMessage(info);
					}
				});
			}
		});
	}

	public void requestSaveStore(int id, String storeName, String phone, String loginPwd, int cashierType, int isMajor,
								 int storeType, int levelId, Address address) {
		if (!MyApplication.getInstance().isNetWork()) {
			mAddStoreView.showNetError();
			return;
		}
		// The dialog is shown only after the network check passes, and both callbacks dismiss it,
		// so every request that starts here also closes it.
		mAddStoreView.showLoadingDialog();
		mStoreListBiz.commitSaveStoreData(id, storeName, phone, loginPwd, cashierType, isMajor, storeType, levelId,
				address, new MyResponseListener<String>() {

					@Override
					public void onResponse(final String data) {
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								mAddStoreView.dismissLoadingDialog();
								mAddStoreView.addStoreSuccess(data);
							}
						});
					}

					@Override
					public void onError(final String info) {
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								mAddStoreView.dismissLoadingDialog();
								mAddStoreView.showMessage(info);
							}
						});
					}
				});
	}
}
