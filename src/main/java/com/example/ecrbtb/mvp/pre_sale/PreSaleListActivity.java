/*
 * Shows a paged list of group products for one of two group statuses, which the user picks with
 * the bottom tabs, and supports pull-to-refresh, load-more and opening a detail screen. Every
 * fetch goes through requestPreSaleListData, which turns the current tab and page into a call on
 * PreSaleListPresenter. The presenter answers through the view callbacks, which fill the adapter,
 * track mCurrentPage and switch between the normal (0), loading (1), error (2) and empty (3) page
 * states. mGroupStatus and mCurrentPage are the state that the request side and the callbacks
 * share.
 */
package com.example.ecrbtb.mvp.pre_sale;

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
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleListAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleListPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreSaleListActivity extends BaseActivity implements IPreSaleListView {
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private PreSaleListAdapter mAdapter;
    private PreSaleListPresenter mPresenter;
    /**
     * Status value passed to the presenter. It starts at 1, the value the tab listener gives any
     * tab other than position 1, and becomes 0 when position 1 is selected.
     */
    private int mGroupStatus = 1;
    /**
     * Last page loaded successfully. It changes only in requestDataSuucess, so a failed load-more
     * leaves it unchanged and the next attempt asks for the same page again.
     */
    private int mCurrentPage = 1;
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("预售列表");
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
            @Override
            public void onRefresh() {
                // 1 is the state that showLoadingPage sets, so a pull during loading only stops
                // the spinner and sends no second request.
                if(getPageState() == 1){//loading状态不允许刷新
                    completRefreshing();
                    return;
                }
                requestPreSaleListData(false,false,true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This listener fires only when the list scrolls, which happens after initView has
                // assigned mAdapter below. It switches the item animation back on if it was turned
                // off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new PreSaleListAdapter(mContext,R.layout.item_group_product,new ArrayList<GroupProduct>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);//每次都进行展示动画
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext,0,
                1,
                getResources().getColor(R.color.divide_gray_color)));

        // Marks load-more as ended before any data arrives; the true argument hides the footer.
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                requestPreSaleListData(false,true,false);
            }
        });

        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override public void onItemClick(View view,int postion) {
                GroupProduct groupProduct = mAdapter.getItem(postion);
                // Only products with GroupStatus 1 or 2 open the detail screen, and taps on rows
                // with any other status are ignored.
                if(groupProduct.GroupStatus == 2 || groupProduct.GroupStatus == 1){
                    startPreSaleDetail(groupProduct);
                }
            }
        });
        postPageVisit("BookList",mToolbar.getTitle().toString());
    }

    private void initBottomBar() {
        BottomBarTab gropBuyTab = new BottomBarTab(mContext,null,getString(R.string.group_making),
                R.mipmap.icon_snapping,R.mipmap.icon_snapping_select);
        BottomBarTab PreSaleTab = new BottomBarTab(mContext,null,getString(R.string.group_ahead), R.mipmap.icon_booking,R.mipmap.icon_booking_select);
        mBottomBar.addItem(gropBuyTab).addItem(PreSaleTab);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override public void onTabSelected(int position,int prePosition) {
                if(position == 1){
                    mGroupStatus = 0;//正在预售列表
                }else{
                    mGroupStatus = 1;//正在团购列表
                }
                // Switching tabs reloads page 1 for the new status, without using the cache and
                // without counting as a pull.
                requestPreSaleListData(false,false,false);
            }
            @Override public void onTabUnselected(int position) {

            }
            @Override public void onTabReselected(int position) {

            }
        });

    }

    @Override protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }
    @Override protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override protected BasePresenter initPresenter() {
        mPresenter = new PreSaleListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }



    /**
     * Returns the activity itself as the Context exposed through IPreSaleListView.
     */
    @Override public Context getGroupListContext() {
        return this;
    }

    @Override protected void initData() {
        super.initData();
        // This first load is the only request that asks the presenter to use the cache.
        requestPreSaleListData(true,false,false);
    }

    /**
     * The page is mCurrentPage + 1 for load-more and 1 otherwise. For example, with two pages
     * shown, load-more asks for page 3, while refresh, tab switch, retry and update events all ask
     * for page 1.
     */
    public void requestPreSaleListData(boolean isLoadCache,boolean isLoadMore, boolean isPull){
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if(isLoadMore){
            pageIndex = mCurrentPage + 1;
        }else{
            pageIndex = 1;
        }
        mPresenter.requestGroupListData(isLoadCache,mGroupStatus,pageIndex,isLoadMore,isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // After a network failure, items already in the list stay visible; the error page appears
        // only when the list is empty.
        if(mAdapter!=null && mAdapter.getItemCount() > 0){
            showNormalPage();
        }else{
            showErrorPage();
        }

    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The footer switches to its failed state 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                loadMoreFailed();
            }
        },500);
    }

    @Override public void showEmptyPage() {
        // Clears the adapter so that stale rows do not stay behind the empty state.
        mAdapter.setNewPreSaleList(new ArrayList<GroupProduct>());
        showPageState(3);
    }

    @Override public void showMessage(String message) {
        showToast(message);
    }

    @Override public void showErrorPage() {
        showPageState(2);
    }
    @Override public void showLoadingPage() {
        showPageState(1);
    }
    @Override public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void completRefreshing() {
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();

    }

    @Override public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override public void requestDataSuucess(List<GroupProduct> datas,boolean isLoadMore) {
        // A null result is handled the same way as an empty page.
        if(datas == null){
            datas = new ArrayList<>();
        }
        if(isLoadMore){
            // The counter advances even when the returned page is empty, so the next load-more
            // asks for the page after it.
            mCurrentPage++;
            if(!datas.isEmpty()){
                mAdapter.addData(datas);
            }
        }else{
            mCurrentPage = 1;
            mAdapter.setNewPreSaleList(datas);
        }
        // The page state depends on the adapter's item count, not on the size of this page, so an
        // empty load-more on a filled list still shows the normal page.
        if(mAdapter.getItemCount() > 0){
            showNormalPage();
        }else{
            showEmptyPage();
        }
    }

    @Override public void requestDataFailed(String error,boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state as it is. A failed first load or refresh shows
        // the list if it still has items and the error page otherwise.
        if(!isLoadMore){
            if(mAdapter.getItemCount() > 0){
                showNormalPage();
            }else{
                showErrorPage();
            }
        }

    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestPreSaleListData(false,false,false);
    }
    /**
     * Both update events reload page 1 of the current status on the main thread.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdatePreSaleSuccessEvent event) {
        requestPreSaleListData(false,false,false);
    }
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestPreSaleListData(false,false,false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mAdapter != null){
            // Rebinds rows when the activity comes back after onStop, where the adapter's timers
            // were cancelled.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mAdapter != null){
            // Cancels all of the adapter's timers each time the activity stops.
            mAdapter.cancelAllTimers();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and applies the bottom_exit animation with no enter
        // animation.
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
