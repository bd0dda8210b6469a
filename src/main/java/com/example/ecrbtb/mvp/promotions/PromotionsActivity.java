/*
 * Shows promotions (Discount items) in three tabs with pull-to-refresh and paging, and opens a
 * product list for the promotion the user taps. Tab selection, refresh, load-more, retry and the
 * first load all go through requestPromotionsData, which turns the shared dataType and
 * mCurrentPage into a page index for the presenter. The presenter answers through the
 * IPromotionsView callbacks below, which fill the adapter, advance mCurrentPage and choose the
 * page state. requestPromotionsData dereferences mAdapter, so it relies on initView having built
 * the adapter first.
 */
package com.example.ecrbtb.mvp.promotions;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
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
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.promotions.adapter.PromotionsAdapter;
import com.example.ecrbtb.mvp.promotions.bean.DiscountResponse;
import com.example.ecrbtb.mvp.promotions.presenter.PromotionsPresenter;
import com.example.ecrbtb.mvp.promotions.view.IPromotionsView;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class PromotionsActivity extends BaseActivity implements IPromotionsView {

    private PromotionsPresenter mPresenter;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;

    @InjectView(R.id.status_tab)
    TabLayout mTabLayout;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    private List<String> tabTitles;

    private PromotionsAdapter mAdapter;
    /**
     * Holds the tag of the selected tab, parsed to an int; 1 matches the first tab, which is
     * selected when the tabs are added.
     */
    private int dataType = 1;
    /**
     * Last page shown; reset to 1 on any non-paging request and raised only when an appended page
     * arrives.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("促销大全");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        initTabLayout();

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if(getPageState()== 1){
                    // A load is already running, so only the spinner this swipe started is stopped
                    // and no second request is sent.
                    completRefreshing();
                    return;
                }
                // A pull reloads page 1 from the network, skipping the cache.
                requestPromotionsData(false,false,true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On any scroll state change, the item animation is turned back on if the adapter
                // reports it off.
                if(!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();//刷新数据显示动画
                }
            }
        });

        // The adapter starts empty; rows arrive through requestDataSuucess.
        mAdapter = new PromotionsAdapter(mContext,R.layout.item_promotions,new ArrayList<Discount>());
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.white)));

        // Paging starts in the ended state with its footer hidden before any data is loaded.
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; the counter moves only once that page
                // arrives.
                requestPromotionsData(false,true,false);
            }
        });

        mAdapter.setMyPromotionsListener(new PromotionsAdapter.MyPromotionsListener() {
            @Override
            public void onSelectDiscount(Discount data) {
                // The tapped discount's FKId goes out as sid and its Id as promid for
                // ProductListActivity to read.
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid",data.FKId);
                intent.putExtra("promid",data.Id);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getPromotionName(int discountKind) {
                // Name and rule texts for each row come from the presenter, so the adapter holds
                // no promotion logic.
                return mPresenter.getPromotionName(discountKind);
            }

            @Override
            public List<String> getPromotionRules(Discount data) {
                return mPresenter.getPromotionRules(data);
            }
        });

        postPageVisit("BookList",mToolbar.getTitle().toString());
    }

    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("进行中");
        tabTitles.add("未开始");
        tabTitles.add("已结束");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tags "1", "2" and "3" are parsed back into dataType when a tab is selected.
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)).setTag("1"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)).setTag("2"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(2)).setTag("3"));
        // The listener is set only after all three tabs are added, so selecting the first tab
        // while adding it sends no request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the third tab, for example, reads tag "3", sets dataType to 3 and
                // reloads page 1 without the cache.
                dataType = Integer.parseInt(tab.getTag().toString());
                requestPromotionsData(false,false,false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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
        mPresenter = new PromotionsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_promotions;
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
        // The first load is the only request that allows cached data.
        requestPromotionsData(true,false,false);

    }

    /**
     * A paging request asks for mCurrentPage + 1 without changing it: with mCurrentPage 2 it asks
     * for page 3. Any other request resets mCurrentPage to 1 and asks for page 1.
     */
    public void requestPromotionsData(boolean isLoadCache,boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(1);
        int pageIndex = 1;
        if(isLoadMore){
            pageIndex=mCurrentPage+1;
        }else{
            mCurrentPage=1;
            pageIndex=mCurrentPage;
        }
        mPresenter.requestPromotionsData(isLoadCache,dataType,pageIndex,isLoadMore,isPull);
    }


    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // With rows already shown, the list stays visible under the toast; only an empty list gets
        // the error page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));

        // The footer is set to failed 500 ms after the toast rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // The adapter is cleared so no stale rows remain under the empty state.
        mAdapter.setNewDiscountList(new ArrayList<Discount>());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }


    @Override
    public void showErrorPage() {
        // In this class the page states are 0 normal, 1 loading, 2 error and 3 empty.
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
        // Only a running spinner is stopped, so this also works when the load did not come from a
        // swipe.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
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
    public void requestDataSuucess(DiscountResponse data, boolean isLoadMore) {
        if(data!=null&&data.data!=null) {
            if (isLoadMore) {
                mCurrentPage++;
                mAdapter.addData(data.data);
            } else {
                // A fresh first page replaces the rows and scrolls back to the top.
                mAdapter.setNewDiscountList(data.data);
                mRvContent.scrollToPosition(0);
            }
            // Paging ends once the rows held reach the server's count: with count 25, it stops
            // when 25 rows are loaded.
            if (mAdapter.getData().size() >= data.count) {
                loadMoreEnd();//数据加载完毕
            }
        }
        if(mAdapter.getItemCount()>0) {
            showNormalPage();
        }else{
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more keeps the page state and only shows the toast.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }


    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry reloads page 1 of the current tab from the network.
        requestPromotionsData(false,false,false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
