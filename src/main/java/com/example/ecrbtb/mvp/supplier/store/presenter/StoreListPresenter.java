/*
 * Drives the store list screen: paged store lists, the store type and level lists, and logging in
 * as a store for a customer. Every request checks the network first and gives up with an error
 * view if it is down. List loading takes two flags, isLoadMore and isPull, and they choose the
 * loading and error UI: a footer error for a next page, a refresh end plus a full error page for a
 * pull, and a full loading page for a plain load. Type and level results go to the MyApplication
 * singleton instead of the view.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * description：
 * 门店列表
 */
public class StoreListPresenter implements BasePresenter {
	private IStoreListView mStoreListView;
	private StoreListBiz mStoreListBiz;
	private UserBiz mUserBiz;

	public StoreListPresenter(IStoreListView storeListView) {
		mStoreListView = storeListView;
		mStoreListBiz = StoreListBiz.getInstance(mStoreListView.getStoreContext());
		mUserBiz = UserBiz.getInstance(mStoreListView.getStoreContext());
	}

	/**
	 * 获取门店列表数据、更多、刷新
	 *
	 * @param isLoadCache
	 * @param listFlag
	 * @param searchKey
	 * @param pageIndex
	 * @param isLoadMore
	 * @param isPull
	 */
	public void getStoreListData(boolean isLoadCache, int listFlag, final String searchKey, int pageIndex,
	                             final boolean isLoadMore, final boolean isPull) {
		// When offline, no request is sent. A load-more shows only the footer error. Any other
		// load ends a running pull refresh and then shows the full-page network error.
		if (!MyApplication.getInstance().isNetWork()) {
			if (isLoadMore)
				mStoreListView.showLoadMoreNetError();
			else {
				if (isPull)
					mStoreListView.completeRefresh();
				mStoreListView.showNetErrorPage();
			}
			return;
		}

		// The full-page loading view appears only when both flags are false, so a pull refresh or
		// a next-page load never hides the current list.
		if (!isLoadMore && !isPull)
			mStoreListView.showLoadingPage();

		MyResponseListener<ListDataResponse<Store>> responseListener = new MyResponseListener<ListDataResponse<Store>>() {

			@Override
			public void onResponse(final ListDataResponse<Store> data) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						if (isPull)
							mStoreListView.completeRefresh();
						// A null response reaches the view as a null list with count 0. isLoadMore
						// is passed on so the view can tell a next page from a first page.
						mStoreListView.getStoreListData(data != null ? data.data : null, data != null ? data.count : 0,
								isLoadMore);
					}
				});
			}

			@Override
			public void onError(final String info) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						// The error text is always shown. After that the branches follow the
						// offline case, except that a failed next page calls loadMoreFail.
						mStoreListView.showError(info);
						if (isLoadMore) {
							mStoreListView.loadMoreFail();
						} else {
							if (isPull)
								mStoreListView.completeRefresh();
							mStoreListView.showNetErrorPage();
						}
					}
				});
			}
		};

		// isLoadCache, listFlag and pageIndex are passed to the business layer unchanged; this
		// presenter does not read them.
		mStoreListBiz.requestStoreListData(isLoadCache, listFlag, searchKey, pageIndex, responseListener);
	}

	public void getStoretTypeData() {
		if (!MyApplication.getInstance().isNetWork()) {
			mStoreListView.showNetError();
			return;
		}
		mStoreListBiz.requestStoretTypeData(new MyResponseListener<List<StoreType>>() {

			@Override
			public void onResponse(List<StoreType> storeTypes) {
				// The types are stored on the application singleton so other screens can read
				// them. The view is not touched, so there is no switch to the main thread, and
				// onError drops failures silently.
				MyApplication.getInstance().setStoreTypes(storeTypes);
			}

			@Override
			public void onError(String info) {
			}
		});
	}

	public void getStoretLevelData() {
		if (!MyApplication.getInstance().isNetWork()) {
			mStoreListView.showNetError();
			return;
		}
		mStoreListBiz.requestStoretLevelData(new MyResponseListener<List<StoreLevel>>() {

			@Override
			public void onResponse(List<StoreLevel> storeLevels) {
				// The levels go to the application singleton in the same way as the types, and
				// failures are ignored here too.
				MyApplication.getInstance().setStoreLevels(storeLevels);
			}

			@Override
			public void onError(String info) {
			}
		});
	}

	public void requestStorelogin(int storeId) {
		if (!MyApplication.getInstance().isNetWork()) {
			mStoreListView.showNetError();
			return;
		}

		// The dialog text says that a login for the customer is in progress. Both callbacks
		// dismiss it before they report the result.
		mStoreListView.showLoadingDialog("代客户登录中……");
		mUserBiz.storeLogin(storeId, new MyResponseListener<Store>() {

			@Override
			public void onResponse(final Store data) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mStoreListView.dismissLoadingDialog();
						mStoreListView.storeLoginSucces(data);
					}
				});
			}

			@Override
			public void onError(final String info) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mStoreListView.dismissLoadingDialog();
						mStoreListView.showError(info);
					}
				});
			}
		});
	}
}
