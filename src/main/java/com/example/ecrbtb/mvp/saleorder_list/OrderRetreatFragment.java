/*
 * Lists the return records of one order in a RecyclerView, which a presenter loads when the page
 * first becomes visible. setOrderId must be called beforehand, because initData sends a request
 * only for a positive id. initView creates an empty adapter. When the presenter calls
 * orderRetreatSuccess, the records are turned into adapter items, or the "no record" label
 * replaces the list. Page-state and dialog methods pass straight through to BasePageFragment.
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
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderRetreatAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderRetreatPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatFragment extends BasePageFragment implements IOrderRetreatView {

    /**
     * 0 means unset, and initData skips the request for it.
     */
    private int mOrderId = 0;

    /**
     * Lets onSupportVisible load only on the first visibility.
     */
    private boolean isInit = true;

    @InjectView(R.id.retrea_delivery)
    RecyclerView mRvRetreat;
    @InjectView(R.id.tv_no_retreat)
    TextView mTvNoTvRetreat;

    /**
     * Assigned in initPresenter. It is used both to request data and to convert records into
     * adapter items.
     */
    private OrderRetreatPresenter mPresenter;
    /**
     * Created in initView with an empty list; orderRetreatSuccess replaces its data.
     */
    private OrderRetreatAdapter mAdapter;

    public OrderRetreatFragment(){
    }

    public static OrderRetreatFragment newInstance(){
        Bundle args = new Bundle();
        OrderRetreatFragment fragment = new OrderRetreatFragment();
        // No order id goes into the arguments, so setOrderId has to follow.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    public void setOrderId(int orderId){
        // Only stores the id; the request happens on the next initData.
        this.mOrderId = orderId;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stored as the concrete type so that its request and conversion methods can be called.
        return mPresenter = new OrderRetreatPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_retreat;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderId > 0){
            mPresenter.requestOrderRetreatData(mOrderId);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Starts with an empty list, so the RecyclerView shows nothing until the presenter
        // delivers records.
        mAdapter = new OrderRetreatAdapter(new ArrayList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list take its height from its items rather than from a fixed size.
        layoutManager.setAutoMeasureEnabled(true);
        mRvRetreat.setLayoutManager(layoutManager);
        mRvRetreat.setHasFixedSize(true);
        // With nested scrolling off, this list does not pass scroll events on to a
        // nested-scrolling parent.
        mRvRetreat.setNestedScrollingEnabled(false);
        // Adds a gray divider between items using the divide_gray_color resource.
        mRvRetreat.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        mRvRetreat.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isInit){
            isInit = false;
            // Same one-shot load as the receive/refund page; an id set after this point loads only
            // through retryLoading.
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Repeats the request for the same mOrderId.
        initData();
    }

    @Override
    public Context getOrderRetreatContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // Shows a toast as well as switching to page state 2.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The states used here are 0 normal, 1 loading, 2 error and 3 empty.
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
    public void orderRetreatSuccess(List<OrderRetreat> orderRetreats) {
        // Both a null list and an empty list take the else branch: the label is shown and the list
        // is hidden.
        if (orderRetreats != null && !orderRetreats.isEmpty()){
            // The presenter turns the raw records into multi-type items, which replace the
            // adapter's current data.
            mAdapter.setNewData(mPresenter.getMultiItemEntitysByOrderRetreat(orderRetreats));
            mTvNoTvRetreat.setVisibility(View.GONE);
            mRvRetreat.setVisibility(View.VISIBLE);
        } else {
            mTvNoTvRetreat.setVisibility(View.VISIBLE);
            mRvRetreat.setVisibility(View.GONE);
        }
    }
}
