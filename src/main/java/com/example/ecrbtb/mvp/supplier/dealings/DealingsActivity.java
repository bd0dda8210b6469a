/*
 * Shows a supplier's dealings reconciliation screen: a summary of receivable, advance and payable
 * amounts above a paged list of dealings records that can be filtered by store name and date
 * range. Every load goes through requestAchievementData to DealingsPresenter. Results come back
 * through the IDealingsView callbacks, which fill the summary, replace or append rows, advance the
 * page counter and switch page, refresh and load-more states. The filter fields keyword, beginTime
 * and endTime are shared by every request and copied onto an item before its detail screen opens.
 * mAdapter is created in initView and must exist before any request or callback uses it.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingsAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsAmount;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;
import com.example.ecrbtb.mvp.supplier.dealings.widget.DealingsScreenDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * @Description: 往来对账
 */
public class DealingsActivity extends BaseActivity implements IDealingsView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar; //标题
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout; // 刷新控件
    @InjectView(R.id.tv_dealings_amount)
    TextView mTvDealingsAmount; // 往来余额
    @InjectView(R.id.tv_receivable)
    TextView mTvReceivable; // 应收金额
    @InjectView(R.id.tv_advance)
    TextView mTvAdvanceCount; // 预收金额
    @InjectView(R.id.tv_payable)
    TextView mTvPayableAmount; // 应付金额
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    private DealingsPresenter mPresenter;
    private DealingsAdapter mAdapter;
    /**
     * Created on the first filter tap and reused afterwards, so its confirm listener is registered
     * only once.
     */
    private DealingsScreenDialog screenDialog;

    /**
     * Page of the last successful load. It moves up only when a load-more response carrying Data
     * arrives, and any request that is not a load-more resets it to 1 before it is sent.
     */
    private int mCurrentPage = 1; // 第一页
    /**
     * These three filter values start empty and are replaced only by the filter dialog's confirm
     * callback.
     */
    private String keyword = ""; // 搜索关键字
    private String beginTime = ""; // 开始时间
    private String endTime = ""; // 结束时间

    @Override
    protected void initView(ViewDataBinding bind) {
        /** Toolbar */
        mToolbar.setTitle("往来对账");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        /** 刷新控件 */
        // 设置刷新控件颜色
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // 监听下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the full-page loading state set by showLoadingPage. Pulling during
                // that load would send a second first-page request, so the spinner is simply
                // stopped.
                if (getPageState() == 1) { // 页面正在加载时,直接关闭下拉刷新
                    completeRefresh();
                } else { // 正常下拉刷新
                    requestAchievementData(false, true);
                }
            }
        });

        /* 列表 */
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // 列表滚动监听,添加上下显示动画
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns item animation back on once the list starts scrolling, if the adapter
                // reports it as off.
                if (!mAdapter.getOpenAnimationEnable()) mAdapter.openLoadAnimation();
            }
        });
        // The adapter starts empty and is assigned inline, because the scroll listener and all
        // result callbacks read mAdapter.
        mRecyclerView.setAdapter(mAdapter = new DealingsAdapter(mContext, R.layout.item_dealings, new ArrayList<Dealings>()));
        // 添加加载动画
        mAdapter.openLoadAnimation(1);
        // 上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestAchievementData(true, false);
            }
        });
        // 点击事件
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent deatailIntent = new Intent(mContext, DealingsDetailActivity.class);
                // The filter dates are written onto the object the adapter holds, so the detail
                // screen gets the date range used for this list, and the listed item keeps those
                // values too.
                Dealings itemDealings = mAdapter.getItem(position);
                itemDealings.BeginTime = beginTime;
                itemDealings.EndTime = endTime;
                deatailIntent.putExtra("dealings_data",itemDealings);
                startActivityWithAnimation(deatailIntent);
            }
        });

        // 页面访问统计
        postPageVisit("Dealings",mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();

        // 请求成就数据
        requestAchievementData(false, false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * 初始化总结部分数据
     *
     * @param dealingsAmount
     */
    private void initDealingsAmount(DealingsAmount dealingsAmount) {
        if (dealingsAmount != null) {
            // The balance is receivable minus payable minus advance. For example, receivable 500,
            // payable 120 and advance 80 give 300, which is then formatted with half-up rounding.
            // A null summary leaves the previous texts in place.
            mTvDealingsAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(dealingsAmount.ReceivableAmount - dealingsAmount.PayableAmount - dealingsAmount.Balance));
            mTvReceivable.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(dealingsAmount.ReceivableAmount));
            mTvAdvanceCount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(dealingsAmount.Balance));
            mTvPayableAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(dealingsAmount.PayableAmount));
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings;
    }

    @OnClick({R.id.tv_dealings_screen,R.id.show_erp_dealings})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dealings_screen: // 过滤
                if (screenDialog == null) {
                    screenDialog = new DealingsScreenDialog(mContext, null);
                    screenDialog.setDealingsScreenListener(new DealingsScreenDialog.DealingsScreenListener() {
                        @Override
                        public void onConfirm(String storeName, String begin, String end) {
                            keyword = storeName;
                            beginTime = begin;
                            endTime = end;
                            // A confirmed filter reloads from page 1 as a normal request rather
                            // than a pull, so the list is replaced instead of appended.
                            requestAchievementData(false, false);
                        }
                    });
                }
                screenDialog.show();
                break;
            case R.id.show_erp_dealings: // 展示ERP往来数据
                // Opens the ERP dealings page, whose path is appended to Constants.BASE_URL.
                startWebUrlOrActivity(Constants.BASE_URL + "WebSupplier/Store/ERPDealings.aspx");
        }

    }

    /**
     * 请求成就数据
     *
     * @param isLoadMore 是否加载更多
     * @param isPull     是否为下拉
     */
    public void requestAchievementData(boolean isLoadMore, boolean isPull) {
        // 开启加载动画
        mAdapter.openLoadAnimation(1);
        // 如果加载更多,则请求下一页,否则重置为第一页
        int pageIndex;
        // A load-more asks for mCurrentPage + 1 without changing the counter, which moves only
        // when that page's data arrives, so a failed load-more asks for the same page again. Any
        // other request assigns 1 to the counter and uses it. For example, after pages 1 and 2 a
        // load-more requests 3, while a refresh requests 1 and sets the counter back to 1.
        pageIndex = isLoadMore ? mCurrentPage + 1 : (mCurrentPage = 1);
        mPresenter.getAchievementData(keyword, beginTime, endTime, pageIndex , isLoadMore, isPull);
    }

    @Override
    public void requestDealingsDataSuucess(DealingsResponse dealingsResponse, boolean isLoadMore) {
        // A null response changes nothing: the page state and the load-more footer stay as they
        // were.
        if (dealingsResponse != null)
        {
            //初始化总结部分数据
            if (dealingsResponse!= null && dealingsResponse.Properties != null) {
                initDealingsAmount(dealingsResponse.Properties);
            }
            if (dealingsResponse != null && dealingsResponse.Data != null) {
                if (isLoadMore) {
                    //如果加载更多,则当前页码加一
                    mCurrentPage++;
                    // Appends rows after the ones already shown.
                    mAdapter.addData(dealingsResponse.Data);
                } else {
                    // First-page and filter results replace the whole list; if nothing remains,
                    // the empty page is shown.
                    mAdapter.setNewData(dealingsResponse.Data);
                    if (mAdapter.getItemCount() > 0) {
                        showNormalPage();
                    } else {
                        showEmptyPage();
                    }
                }
                // More pages are offered while the shown count is below the server total; equal or
                // above ends paging. Only data rows are counted, not the load-more footer.
                if(mAdapter != null && mAdapter.getData().size() < dealingsResponse.TotalCount)
                    loadMoreComplete();
                else
                    loadMoreEnd(); // 表示加载完毕
            }
        }
    }

    @Override
    public void requestDealingsDataFailed(String error, boolean isLoadMore) {
        // On a first-page failure, rows that are already loaded stay visible and the error page
        // appears only when there are none. On a load-more failure the footer is marked failed and
        // the counter is left unchanged.
        showToast(error);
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

    /**
     * 重新加载数据,即点击空缺页从新加载按钮时执行
     */
    @Override
    protected void retryLoading() {
        // The list is cleared before the new request, so if the retry fails the item count is 0
        // and showErrorPage shows the error page rather than stale rows.
        super.retryLoading();

        // 重新开启加载动画
        mAdapter.openLoadAnimation(1);
        // 清空列表数据.
        mAdapter.setNewData(new ArrayList<Dealings>());

        // 请求成就数据
        requestAchievementData(false, false);
    }

    @Override
    public void showErrorPage() {
        // State 2, the error page, is used only when there is no adapter or no item to show;
        // otherwise the list stays visible.
        if (mAdapter == null || mAdapter.getItemCount() <= 0)
            showPageState(2);
        else showNormalPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showEmptyPage() {
        // State 3 is the empty page, shown with the no-dealings message.
        showPageState(3, getString(R.string.empty_dealings_store));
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
    public void showLoadMoreNetError() {
        showNetError();

        // 延迟0.5秒,设置加载更多失败
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        },500);
    }

    @Override
    public void completeRefresh() {
        // Stops the spinner only when a refresh is actually running, and skips the call while the
        // field is null.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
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
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public Context getDealingsContext()
    {
        return mContext;
    }

    /**
     * 设置退出动画
     */
    @Override
    public void onDestroy() {
        // Sets bottom_exit as the exit animation for this screen's transition once the base
        // teardown has run.
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
