/*
 * Shows the balance detail of one dealings record passed in through the intent: a header with
 * name, date range and computed balance, above a swipe-refreshable list of DealingPay entries.
 * initIntent reads the record, initView sets up the toolbar, refresh layout, recycler and adapter,
 * and initData fills the header and asks the presenter for the list. The presenter answers through
 * the IDealingsDetailView callbacks, which set the adapter data, page state, refresh spinner and
 * load-more footer. Tapping the payment view opens DealingPayListActivity for the same store and
 * date range, but only when the list has rows.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingDetailAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 往来余额明细
 */
public class DealingsDetailActivity extends BaseActivity implements IDealingsDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_hearder)
    LinearLayout mLayoutHeader;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_time)
    TextView mTvTime;
    @InjectView(R.id.tv_balance)
    TextView mTvBalance;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Created by initPresenter; requestDealingPayData calls into it, so it must be set before the
     * first request.
     */
    private DealingsDetailPresenter mPresenter;
    /**
     * Created in initView; the scroll listener, requests, list callbacks and payment click all
     * dereference it, so none of them may run before initView.
     */
    private DealingDetailAdapter mAdpter;
    /**
     * Set only when the intent carries dealings_data; while null, requests and the payment screen
     * fall back to store id 0 and empty date strings, and the header is hidden.
     */
    private Dealings mDealings;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("对账明细");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull while the loading state is already showing just stops the spinner instead of
        // sending a second request; otherwise it reloads with isPull true.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1) {
                    completeRefresh();
                } else {
                    requestDealingPayData(true);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change turns the adapter's load animation back on if it has
                // been switched off.
                if (!mAdpter.getOpenAnimationEnable()) {
                    mAdpter.openLoadAnimation();
                }
            }
        });
        // The adapter starts with an empty list; getDealingPayList later replaces that list with
        // each response.
        mRecyclerView.setAdapter(mAdpter = new DealingDetailAdapter(mContext, R.layout.item_dealings_detail, new ArrayList<DealingPay>()));
        mAdpter.openLoadAnimation(1);
        // With isFirstOnly(false) the item animation runs each time a row comes into view, not
        // just on its first appearance.
        mAdpter.isFirstOnly(false);

        postPageVisit("DealingsDetail", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        // The header is filled from the passed-in record before the request, so it does not depend
        // on the network result.
        initDealingsStore();
        requestDealingPayData(false);
    }

    private void initDealingsStore() {
        if (mDealings != null) {
            // Falls back to UserName when Name is empty.
            mTvName.setText(StringUtils.isEmpty(mDealings.Name) ? mDealings.UserName : mDealings.Name);
            // The date line is hidden only when both ends are empty; otherwise the two ends are
            // joined with 至.
            if (TextUtils.isEmpty(mDealings.BeginTime) && TextUtils.isEmpty(mDealings.EndTime)) {
                mTvTime.setVisibility(View.GONE);
            } else {
                mTvTime.setText(mDealings.BeginTime + " 至 " + mDealings.EndTime);
                mTvTime.setVisibility(View.VISIBLE);
            }
            // Receivable minus prepaid (Balance) minus payable, e.g. 500 - 100 - 50 = 350, the
            // same formula DealingsAdapter uses for its list rows.
            double balance = mDealings.ReceivableAmount - mDealings.Balance - mDealings.PayableAmount;
            setTotalPrice(balance);
            mLayoutHeader.setVisibility(View.VISIBLE);
        } else {
            // Without a record the balance reads zero and the whole header is hidden.
            setTotalPrice(0);
            mLayoutHeader.setVisibility(View.GONE);
        }
    }

    public void setTotalPrice(double balance) {
        SpannableString builder = new SpannableString("往来余额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(balance));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#3d4245"));
        // The first span colours the whole text grey; the second starts at index 5, just past the
        // five-character label 往来余额：, so for 往来余额：¥350.00 the part ¥350.00 is shown in red.
        builder.setSpan(span1, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        builder.setSpan(span, 5, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(builder);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without this extra mDealings stays null and every later step uses its null fallbacks.
        if (intent.hasExtra("dealings_data")) {
            mDealings = intent.getParcelableExtra("dealings_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager;
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings_detail;
    }

    @OnClick(R.id.tv_payment)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payment:
                // With no rows there is nothing to list, so only a toast is shown and no screen is
                // opened.
                if (mAdpter.getItemCount() == 0) {
                    showToast(R.string.empty_dealing_pay_order);
                    return;
                }
                Intent intent = new Intent(mContext, DealingPayListActivity.class);
                // These extras use the same fallbacks as requestDealingPayData, so the payment
                // list queries the same store and range as this screen.
                intent.putExtra("store_id", (mDealings != null) ? mDealings.StoreId : 0);
                intent.putExtra("begin_time", (mDealings != null) ? mDealings.BeginTime : "");
                intent.putExtra("end_time", (mDealings != null) ? mDealings.EndTime : "");
                startActivityWithAnimation(intent);
                break;
        }
    }

    /**
     * 请求对账明细列表数据
     */
    public void requestDealingPayData(boolean isPull) {
        mAdpter.openLoadAnimation(1);
        // Every request uses the store id and date range from mDealings; isPull is true only when
        // it comes from the swipe-refresh listener.
        mPresenter.getDealingPayListData((mDealings != null) ? mDealings.StoreId : 0,
                (mDealings != null) ? mDealings.BeginTime : "",
                (mDealings != null) ? mDealings.EndTime : "", isPull);

    }

    @Override
    public Context getDealingsDetailContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry reloads as a non-pull request, the same as the first load in initData.
        requestDealingPayData(false);
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is switched to its failed state 500 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    /**
     * Page-state codes used by these methods: 0 normal, 1 loading, 2 error and 3 empty with a
     * message; the refresh listener checks for 1.
     */
    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealings_data));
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
    public void completeRefresh() {
        // mRefreshLayout is null once the injector's reset has run, so this check keeps a late
        // presenter callback from failing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isEnd) {
        // isEnd switches the footer to its no-more-data state; otherwise it is left ready for the
        // next page.
        if (isEnd) {
            mAdpter.loadMoreEnd();
        } else {
            mAdpter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        mAdpter.loadMoreFail();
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
    public void getDealingPayList(List<DealingPay> dealingPayList) {
        // A null response is treated as an empty list, so it replaces the current rows and leads
        // to the empty page.
        List<DealingPay> list = (dealingPayList == null) ? new ArrayList<DealingPay>() :
                dealingPayList;
        mAdpter.setNewData(list);
        // The page state is chosen from the count after setNewData, so an empty response replaces
        // the list with the empty page.
        if (mAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
