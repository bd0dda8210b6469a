/*
 * Shows a paged list of past purchase orders in a pull-to-refresh list, from which an order's
 * detail can be opened or all of its items bought again. PurchasePresenter fetches each page and
 * answers through the IPurchaseView callbacks below. Load-more, pull-to-refresh, retry and
 * becoming visible all go through requestPurchaseData, which picks the page index from
 * mCurrentPage. A full load replaces the adapter data and picks the normal or empty page. A
 * load-more appends. Both then end the load-more state by comparing the loaded order count with
 * the server total.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.quick_order.adapter.ILongPurchaseListener;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.presenter.PurchasePresenter;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.service.GetCoreConfigService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LongOrderFragment extends BasePageFragment implements IPurchaseView
{
	/**
	 * Created in initPresenter; the adapter listener callbacks and requestPurchaseData both call
	 * it, so it must exist before any of them run.
	 */
	PurchasePresenter mPresenter;
	LongPurchaseAdapter mAdapter;
	RecyclerView mRecycler;
	
	SwipeRefreshLayout mRefreshLayout;
	
	/**
	 * Last page loaded. A full request resets it to 1, and only a successful load-more result
	 * advances it.
	 */
	int mCurrentPage = 1;
	
	public static LongOrderFragment newInstance() {
		Bundle args = new Bundle();
		
		LongOrderFragment fragment = new LongOrderFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
		// The adapter starts with an empty list, so getItemCount is 0 until the first result
		// arrives; onSupportVisible relies on that to trigger the first load.
		mRecycler.setAdapter(mAdapter = new LongPurchaseAdapter(new ArrayList<MultiItemEntity>()));
		mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		mAdapter.isFirstOnly(false);
		mAdapter.setLongPurchaseListener(new ILongPurchaseListener() {
			@Override
			public void onStartDetail(Order pOrder) {
				Intent mIntent = new Intent(_mActivity, BuyOrderDetailActivity.class);
				mIntent.putExtra("order_num", pOrder.OddNumber);
				startActivityWithAnimation(mIntent);
			}
			
			@Override
			public void onAgainBuy(Order pOrder) {
				// An order with no id or no items is never passed to the presenter; the user only
				// gets a failure toast.
				if (pOrder == null || pOrder.Id == 0 || pOrder.OrderItems == null || pOrder.OrderItems.isEmpty()) {
					showToast("获取订单数据异常,加入进货车失败");
					return;
				}
				mPresenter.buyAgain(pOrder);
			}
			
			@Override
			public String getOrderItemPrice(OrderItem pOrderItem) {
				return mPresenter.getOrderItemPrice(pOrderItem);
			}
			
			@Override
			public String getOrderPrice(Order pOrder) {
				return mPresenter.getOrderPrice(pOrder);
			}
		});
		
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Asks for the page after mCurrentPage without resetting it.
				requestPurchaseData(true, false);
			}
		});
		
		
		//刷新监听
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// page state 1: still loading
				if (getPageState() == 1) {
					completRefreshing();
				} else {
					requestPurchaseData(false, true);
				}
			}
		});
		
		//recycler 滚动监听
		mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Turns the item animation back on after a scroll if it has been switched off.
				if (!mAdapter.getOpenAnimationEnable()) {
					mAdapter.openLoadAnimation();
				}
			}
		});
		postPageVisit("LongOrder", "复购");
	}
	
	@Override
	protected int getRootView() {
		return R.id.fl_container;
	}
	
	@Override
	protected BasePresenter initPresenter() {
		mPresenter = new PurchasePresenter(this);
		return mPresenter;
	}
	
	
	@Override
	public int getResourceId() {
		return R.layout.fragment_quick_order_order;
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	
	//下面对应于View层代码
	@Override
	public Context getPurchaseContext() {
		return _mActivity;
	}
	
	@Override
	public void requestDataSuucess(List<MultiItemEntity> purchaseList, int total, boolean isLoadMore) {
		// A null result counts as an empty page, so a full load falls through to showEmptyPage.
		if (purchaseList == null) {
			purchaseList = new ArrayList<>();
		}
		if (isLoadMore) {
			// The counter advances even when the returned page is empty; completLoadMore then
			// decides whether more can be loaded.
			mCurrentPage++;
			if (!purchaseList.isEmpty()) {
				mAdapter.addData(purchaseList);
			}
		} else {
			// A full load replaces all rows, so stale orders from an earlier page 1 are dropped.
			mAdapter.setNewData(purchaseList);
			if (mAdapter.getItemCount() > 0) {
				showNormalPage();
			} else {
				showEmptyPage();
			}
		}
		// Runs on both paths, so the footer is always settled after a result.
		completLoadMore(total);
	}
	
	@Override
	public void requestDataFailed(String message, boolean isLoadMore) {
		showToast(message);
		// A failed full load keeps the current rows visible if there are any. A failed load-more
		// only marks the footer as failed and keeps the page state.
		if (!isLoadMore) {
			if (mAdapter.getItemCount() > 0) {
				showNormalPage();
			} else {
				showErrorPage();
			}
		} else {
			loadMoreFailed();
		}
	}
	
	@Override
	public void updateShoppingCartNum() {
		sendAlvoTraEvent("chartAdd");
		// Asks the service to refresh the cart count. The cart update and the switch to the "Cart"
		// tab are posted 500 ms later.
		GetCoreConfigService.startActionGetCartCount(_mActivity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new UpdateCartEvent());
				EventBus.getDefault().post(new TabSelectedEvent("Cart"));
			}
		}, 500);
	}
	
	@Override
	public void updateProductNum(int productId, int supplierId, double productNum) {
		// The event carries this class's name as its source, together with the supplier, product
		// and new quantity.
		EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), supplierId, productId, productNum));
	}
	
	@Override
	public void showEmptyPage() {
		// Clears the rows so the empty page shows no leftover orders.
		mAdapter.setNewData(new ArrayList<>());
		showPageState(3);
	}
	
	@Override
	public void showLoadingPage() {
		showPageState(1);
	}
	
	@Override
	public void showErrorPage() {
		showPageState(2);
	}
	
	@Override
	public void showNormalPage() {
		showPageState(0);
	}
	
	@Override
	public void showError(String message) {
		showToast(message);
		// Stops any refresh spinner before choosing between the normal page and the error page by
		// the current row count.
		if (mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			showPageState(0);
		} else {
			showPageState(2);
		}
	}
	
	@Override
	public void showNetErrorPage() {
		showToast(getString(R.string.notnet_error));
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			showNormalPage();
		} else {
			showErrorPage();
		}
	}
	
	
	@Override
	public void showErrorMessage(String message) {
		showToast(message);
	}
	
	@Override
	public void showSuccessMessage(String message) {
		showToast(message);
	}
	
	@Override
	public void showLoadingDialog() {
		showSweetAlertDialog("数据加载中...");
	}
	
	
	@Override
	public void completRefreshing() {
		if (mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void completLoadMore(int total) {
		if (mAdapter != null) {
			// item type 0: order entries
			if (mAdapter.getItemCountByType(0) < total) {
				loadMoreComplete();
			} else {
				loadMoreEnd();
			}
		} else {
			loadMoreEnd();
		}
	}
	
	@Override
	public void loadMoreComplete() {
		mAdapter.loadMoreComplete();
	}
	
	@Override
	public void loadMoreEnd() {
		mAdapter.loadMoreEnd();
		
	}
	
	@Override
	public void loadMoreFailed() {
		mAdapter.loadMoreFail();
	}
	
	@Override
	public void showNetErrorToast() {
		showToast("亲,你的网络不给力哟!");
	}
	
	@Override
	public void showLoadMoreNetError() {
		showToast(getString(R.string.notnet_error));
		// The toast shows first, and the footer is marked failed 500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMoreFailed();
			}
		}, 500);
	}
	
	@Override
	public void dismissLoadingDialog() {
		dismissSweetAlertDialog();
	}
	
	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Reloads from page 1 when tab flag 5 is set or the list is still empty. The flag is
		// cleared first, so the next visibility with data loaded does not reload.
		if (MyApplication.getInstance().getUpdateTabArray(5) || mAdapter.getItemCount() == 0) {
			MyApplication.getInstance().setUpdateTabArray(5, false);
			requestPurchaseData(false, false);
		}
	}
	
	public void requestPurchaseData(boolean isLoadMore, boolean isRefresh) {
		// With mCurrentPage at 3, a load-more requests page 4, while a refresh or first load
		// resets the counter and requests page 1.
		int pageIndex = 1;
		mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		if (isLoadMore) {
			pageIndex = mCurrentPage + 1;
		} else {
			mCurrentPage = 1;
			pageIndex = mCurrentPage;
		}
		mPresenter.requestPurchaseData(isLoadMore, isRefresh, pageIndex);
	}
	
	@Override
	protected void retryLoading() {
		super.retryLoading();
		// A retry from the error page always does a full, non-refresh reload from page 1.
		requestPurchaseData(false, false);
	}
}
