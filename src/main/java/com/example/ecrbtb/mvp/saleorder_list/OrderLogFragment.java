/*
 * Shows the log entries of one sale order as a list, loaded lazily through OrderLogPresenter. The
 * order id is set through setOrderId before the page is first shown. onSupportVisible then runs
 * initData once, which requests data only for a positive id, and retryLoading repeats that
 * request. The presenter answers through IOrderLogView, and orderLogSuccess hands the entries
 * straight to OrderLogAdapter, or shows the no-log text when there are none.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderLogAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderLogPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OrderLogFragment extends BasePageFragment implements IOrderLogView{
    private OrderLogPresenter mPresenter;
    /**
     * The id stays zero until setOrderId runs, and initData sends nothing for a zero or negative
     * id.
     */
    private int mOrderId = 0;
    /**
     * Lets onSupportVisible trigger the load only the first time the page is shown.
     */
    private boolean isInit=true;

    @InjectView(R.id.recycler_log)
    RecyclerView mRvLogInfo;
    @InjectView(R.id.tv_no_log)
    TextView mTvNoLogInfo;
    private OrderLogAdapter mAdapter;

    public static OrderLogFragment newInstance() {
        Bundle args = new Bundle();
        OrderLogFragment fragment = new OrderLogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    public void setOrderId(int id){
        this.mOrderId = id;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The typed reference lets initData call requestOrderLogData, while the base class
        // receives the same object as a BasePresenter.
        mPresenter = new OrderLogPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_log;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderId>0)
            mPresenter.requestOrderLogData(mOrderId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each row uses the item_order_log layout, and the list starts empty until orderLogSuccess
        // fills it.
        mAdapter=new OrderLogAdapter(_mActivity,R.layout.item_order_log,new ArrayList<>());
        LinearLayoutManager layoutManager=new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvLogInfo.setLayoutManager(layoutManager);
        mRvLogInfo.setHasFixedSize(true);
        mRvLogInfo.setNestedScrollingEnabled(false);
        mRvLogInfo.addItemDecoration(new RecycleViewDivider(_mActivity,0, 10, getResources().getColor(R.color.white)));
        mRvLogInfo.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared before loading, so later visibility changes do not request the log
        // again.
        if (isInit){
            isInit=false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        initData();
    }

    @Override
    public Context getOrderLogContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state code 3 is the empty page, and the other show*Page methods pass 2, 1 and 0 for
        // error, loading and normal.
        showPageState(3);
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void orderLogSuccess(List<OrderLog> data) {
        // Unlike the delivery list, entries go to the adapter unchanged, and setNewData replaces
        // any rows from an earlier load. A null or empty list hides the list and shows the no-log
        // text.
        if (data != null && !data.isEmpty()) {
            mAdapter.setNewData(data);
            mRvLogInfo.setVisibility(View.VISIBLE);
            mTvNoLogInfo.setVisibility(View.GONE);
        }
        else {
            mRvLogInfo.setVisibility(View.GONE);
            mTvNoLogInfo.setVisibility(View.VISIBLE);
        }
    }
}
