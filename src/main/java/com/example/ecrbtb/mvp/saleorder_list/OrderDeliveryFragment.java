/*
 * Shows the deliveries of one sale order as a list, loaded lazily through
 * SaleOrderDeliveryPresenter. setOrderId must run before the page is first shown. onSupportVisible
 * then calls initData once, which requests data only for a positive id, and retryLoading repeats
 * that request. The presenter answers through the ISaleOrderDeliveryView callbacks, and
 * orderDeliverySuccess switches between the list and the no-delivery text. Tapping a logistics
 * entry opens a trace page built from its LogisticsName and LogisticsOdd.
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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderDeliverListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderDeliverAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryFragment extends BasePageFragment implements ISaleOrderDeliveryView{
    private SaleOrderDeliveryPresenter mPresenter;
    /**
     * Zero means no order has been set yet, and initData sends no request while the id is zero or
     * below.
     */
    private int mOrderId = 0;
    private boolean isInit=true;

    @InjectView(R.id.recycler_delivery)
    RecyclerView mRvDelivery;
    @InjectView(R.id.tv_no_delivery)
    TextView mTvNoDelivery;

    private OrderDeliverAdapter mAdapter;

    public static OrderDeliveryFragment newInstance() {
        Bundle args = new Bundle();
        OrderDeliveryFragment fragment = new OrderDeliveryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * The one automatic load reads this id at first visibility, so a later call takes effect only
     * through retryLoading.
     */
    public void setOrderId(int id){
        this.mOrderId = id;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The typed reference lets initData and orderDeliverySuccess call the presenter's own
        // methods, while the base class receives the same object as a BasePresenter.
        mPresenter = new SaleOrderDeliveryPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_delivery;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderId>0)
            mPresenter.requestOrderDeliveryData(mOrderId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts with an empty list, and rows arrive later through setNewData in
        // orderDeliverySuccess.
        mAdapter=new OrderDeliverAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager=new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvDelivery.setLayoutManager(layoutManager);
        mRvDelivery.setHasFixedSize(true);
        mRvDelivery.setNestedScrollingEnabled(false);
        mRvDelivery.addItemDecoration(new RecycleViewDivider(_mActivity,0,0,getResources().getColor(R.color.white)));
        mAdapter.setOrderDeliverListener(new IOrderDeliverListener() {
            @Override
            public void onStartLogistic(OrderDeliver orderDeliver) {
                // A null entry is ignored. For a LogisticsName of A and a LogisticsOdd of 9, the
                // page opened is BASE_URL followed by Trade/Trace.aspx?name=A&code=9.
                if (orderDeliver!=null){
                    String url= Constants.BASE_URL+"Trade/Trace.aspx?name="+
                            orderDeliver.LogisticsName+"&code="+orderDeliver.LogisticsOdd;
                    startWebUrlOrActivity(url);
                }
            }
        });
        mRvDelivery.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared before loading, so later visibility changes do not send the request
        // again.
        if (isInit){
            isInit=false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // This runs the same id check as the first load, so a retry while no id is set does
        // nothing.
        initData();
    }

    @Override
    public Context getOrderDeliveryContext() {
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
    public void orderDeliverySuccess(List<OrderDeliver> deliverList) {
        // A null or empty list shows the no-delivery text instead of the list. Otherwise the
        // presenter turns the deliveries into the adapter's item entities, and these replace any
        // rows already shown.
        if (deliverList != null && !deliverList.isEmpty()) {
            mAdapter.setNewData(mPresenter.getMultiItemEntitysByOrderDeliver(deliverList));
            mTvNoDelivery.setVisibility(View.GONE);
            mRvDelivery.setVisibility(View.VISIBLE);
        }
        else {
            mTvNoDelivery.setVisibility(View.VISIBLE);
            mRvDelivery.setVisibility(View.GONE);
        }
    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse deliverStatus) {
        //not use
    }

    @Override
    public void confirmDeliverySuccess(String data) {
        //not use
    }

    @Override
    public void getGoodsBatchData(List<SendBatch> mSendBatches) {
        //not use
    }
}
