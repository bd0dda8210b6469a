/*
 * Shows a paged list of group-buy products, split by two bottom tabs, with pull-to-refresh,
 * load-more, and empty, error and loading pages. Every load goes through requestGroupProductData,
 * which picks the page index and passes the current tab status to GroupListPresenter. The
 * presenter answers through the IGroupListView callbacks below, which replace or append adapter
 * rows, move mCurrentPage and choose the page state. Tab changes, retries and both update events
 * reload page 1, while the adapter's load-more hook asks for the next page.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.adapter.GroupListAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.presenter.GroupListPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团列表
 */
public class GroupListActivity extends BaseActivity implements IGroupListView {

	@InjectView(R.id.toolbar) Toolbar mToolbar;
	@InjectView(R.id.rv_content) RecyclerView mRvContent;
	@InjectView(R.id.swipe_refresh) SwipeRefreshLayout mRefreshLayout;
	@InjectView(R.id.bottom_bar) BottomBar mBottomBar;
	/**
	 * Status sent with every request. The tab listener sets it to 1 for tab 0 and to 0 for tab 1,
	 * and it stays the same across refreshes.
	 */
	private int mGroupStatus = 1;
	private GroupListPresenter mPresenter;
	private GroupListAdapter mAdapter;
	/**
	 * Last page confirmed as loaded. It changes only in requestDataSuucess, so a failed load-more
	 * leaves it as it was and the next attempt asks for the same page again.
	 */
	private int mCurrentPage = 1;

	@Override
	protected void initView(ViewDataBinding bind) {
		mToolbar.setTitle("拼团列表");
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityWithAnimaion();
			}
		});
		initBottomBar();
		mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// State 1 is what showLoadingPage sets, so a pull during a load only stops the
			// spinner.
			@Override
			public void onRefresh() {
				// 正在加载时不重复请求
				if (getPageState() == 1)
					completRefreshing();
				else
					requestGroupProductData(false,false,true);
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		mRvContent.setLayoutManager(manager);
		mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// On each scroll state change, turns the adapter's load animation back on if the
			// adapter reports it off. The listener can refer to mAdapter before it is created
			// below because scrolling only happens once the adapter is set.
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (!mAdapter.getOpenAnimationEnable())
					mAdapter.openLoadAnimation();
			}
		});
		mAdapter = new GroupListAdapter(mContext,R.layout.item_group_product, new ArrayList<GroupProduct>());
		mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		mAdapter.isFirstOnly(false);
		mRvContent.setAdapter(mAdapter);
		mRvContent.addItemDecoration(
				new RecycleViewDivider(
						mContext,
						LinearLayoutManager.HORIZONTAL,
						1,
						getResources().getColor(R.color.divide_gray_color)
				)
		);

		/**
		 * 加载更多
		 */
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if (!mAdapter.isLoadMoreEnable()) return;
				requestGroupProductData(false,true,false);
			}
		});
		mAdapter.setOnItemClickListener(new MyItemClickListener(){
			@Override public void onItemClick(View view, int postion) {
				GroupProduct groupProduct = mAdapter.getItem(postion);
				// Because && binds tighter than ||, a product opens its detail when GroupStatus is
				// 1, or when it is 2 and not yet full. Status 2 with 5 of 10 taken opens; 10 of 10
				// does nothing.
				if (groupProduct.GroupStatus == 2 && groupProduct.ActualQuantity < groupProduct.TotalQuantity
					|| groupProduct.GroupStatus == 1)
					startGroupDetail(groupProduct);
			}
		});
		postPageVisit("GroupList",mToolbar.getTitle().toString());
	}

	private void initBottomBar() {
		mBottomBar.addItem(new BottomBarTab(mContext,null,getString(R.string.group_making),R.mipmap.icon_snapping,R.mipmap.icon_snapping_select))
				.addItem(new BottomBarTab(mContext,null,getString(R.string.group_ahead),R.mipmap.icon_booking,R.mipmap.icon_booking_select));
		mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
			// Switching tabs reloads page 1 with the new status, without cache and not as a pull.
			@Override public void onTabSelected(final int position, int prePosition) {
				if (position == 1) mGroupStatus = 0;
				else mGroupStatus = 1;
				requestGroupProductData(false,false,false);
			}

			@Override public void onTabUnselected(int position) {

			}

			@Override public void onTabReselected(int position) {

			}
		});
	}

	@Override
	protected void initBarTint() {
		super.initBarTint();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.colorPrimary);
	}

	@Override
	protected void initInstanceState(Bundle savedInstanceState) {
		super.initInstanceState(savedInstanceState);
	}

	@Override
	protected BasePresenter initPresenter() {
		// Keeps the presenter in mPresenter as well as returning it, because
		// requestGroupProductData calls it directly.
		return mPresenter = new GroupListPresenter(this);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_group_list;
	}

	@Override
	protected int getRootView() {
		return R.id.fl_container;
	}

	@Override
	public Context getGroupListContext() {
		return this;
	}


	@Override
	protected void initData() {
		super.initData();
		// This first load is the only request that asks for cached data.
		requestGroupProductData(true,false,false);
	}

	public void requestGroupProductData(boolean isLoadCache , boolean isLoadMore , boolean isPull) {
		// Turns the alpha load animation on before every request so new rows fade in.
		mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		int pageIndex;
		// Example: with mCurrentPage 3, a load-more asks for page 4, and mCurrentPage becomes 4
		// only once that page succeeds.
		if (isLoadMore) {
			pageIndex = mCurrentPage + 1;
		} else {
			// A fresh load requests page 1; the counter is reset to it when that page arrives.
			pageIndex = 1;
		}
		mPresenter.requestGroupListData(isLoadCache , mGroupStatus , pageIndex , isLoadMore,isPull);
	}

	@Override
	public void showNetErrorPage() {
		// Keeps rows already on screen visible, and shows the error page only when the list is
		// empty.
		showToast(getString(R.string.notnet_error));
		if (mAdapter != null && mAdapter.getItemCount() > 0)
			showNormalPage();
		else
			showErrorPage();
	}

	@Override
	public void showLoadMoreNetError() {
		showToast(getString(R.string.notnet_error));
		// Marks load-more as failed half a second after the toast, not at once.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				loadMoreFailed();
			}
		},500);
	}

	@Override
	public void showEmptyPage() {
		// Clears the rows so an earlier list does not stay behind the empty page.
		mAdapter.setNewGroupProductList(new ArrayList<>());
		showPageState(3);
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public void showErrorPage() {
		showPageState(2);
	}

	@Override
	public void showLoadingPage() {
		showPageState(1);
	}

	@Override
	public void showNormalPage() {
		showPageState(0);
	}


	@Override
	public void completRefreshing() {
		if (mRefreshLayout.isRefreshing())
			mRefreshLayout.setRefreshing(false);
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
	public void requestDataSuucess(List<GroupProduct> datas, boolean isLoadMore) {
		// A null result is handled as an empty page.
		if (datas == null) datas = new ArrayList<>();
		if (isLoadMore) {
			// The counter advances even when the page came back empty, so the next load-more asks
			// for the page after it.
			mCurrentPage++;
			if (!datas.isEmpty())
				mAdapter.addData(datas);
		} else {
			// A fresh load replaces every row and resets the counter to 1, matching the index
			// requestGroupProductData sent.
			mCurrentPage = 1;
			mAdapter.setNewGroupProductList(datas);
		}
		// The page state follows the total row count, so an empty load-more page after earlier
		// rows still shows the normal page.
		if (mAdapter.getItemCount() > 0) {
			showNormalPage();
		} else {
			showEmptyPage();
		}
	}

	@Override
	public void requestDataFailed(String error, boolean isLoadMore) {
		showToast(error);
		// A failed load-more changes no page state here; only a fresh load falls back to the error
		// page when there are no rows.
		if (!isLoadMore) {
			if (mAdapter.getItemCount() > 0)
				showNormalPage();
			else
				showErrorPage();
		}
	}

	@Override
	protected void retryLoading() {
		super.retryLoading();
		requestGroupProductData(false,false,false);
	}


	/**
	 * Both update events reload page 1 of the current tab on the main thread.
	 */
	@Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(@NonNull UpdateGroupSuccessEvent event) {
		requestGroupProductData(false ,false,false);
	}

	@Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
		requestGroupProductData(false,false,false);
	}

	@Override protected void onRestart() {
		super.onRestart();
		// Redraws every row on return from a stop, during which onStop cancelled the adapter's
		// timers.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override protected void onStop() {
		super.onStop();
		if (mAdapter != null) {
			mAdapter.cancelAllTimers();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.bottom_exit,0);
	}
}
