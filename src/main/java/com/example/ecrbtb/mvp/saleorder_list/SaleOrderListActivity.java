/*
 * Shows a paged, filterable list of sale orders and routes each action on an order to
 * SaleOrderListPresenter, which answers through the ISaleOrderListView callbacks implemented here.
 * initView wires the toolbar, adapter, pull-to-refresh, load-more, search box and per-order
 * actions, and initData then loads page one with the cache allowed. Every reload goes through
 * requestOrderData, which picks the page from mCurrentPage and sends the current keyword and
 * orderStatus filter; results return to requestDataSuucess or requestDataFailed. Order-changing
 * actions that succeed post OrderUpdateSuccessEvent, and onReceiveMessage reloads page one when it
 * receives one.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.ISaleOrderListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderListAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderListPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售订单列表Activity
 */

public class SaleOrderListActivity extends BaseActivity implements ISaleOrderListView {

    /**
     * Set only after the cashier page is opened, so that onResume reloads page one once when the
     * user comes back, then clears it.
     */
    private boolean                   mIsUpdate      = false;//是否需要更新數據
    /**
     * Number of the last page that loaded successfully, starting at 1; a load-more asks for
     * mCurrentPage + 1 and only requestDataSuucess advances it.
     */
    private int                       mCurrentPage   = 1;
    /**
     * Search text sent with every request; it changes only when the search button is pressed
     * (trimmed) or the clear icon empties it, not while the user types.
     */
    private String                    keyword        = "";
    /**
     * Status code sent with every request and passed to initOrderStatus to mark the current
     * choice; it is replaced by the code of the entry picked in the screen dialog.
     */
    private String                    orderStatus    = "-1";
    private SaleOrderListPresenter    mPresenter;
    private LinearLayoutManager       mLinearLayoutManager;
    /**
     * Entries shown in the status screen dialog; onSelected flags exactly one entry as selected
     * and reads its code and name.
     */
    private List<OrderStatus>         mOrderStatus   = new ArrayList<>();
    private SaleOrderListAdapter      mSaleOrderAdapter;
    /**
     * Created lazily on the first tap of the all-orders layout and reused afterwards, so its
     * listener and status list are built once.
     */
    private OrderScreenDialog         orderScreenDialog;
    @InjectView(R.id.toolbar)
    Toolbar                           mToolbar;
    @InjectView(R.id.tv_all_order)
    TextView                          mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView                         mIvArrow;
    @InjectView(R.id.edt_search)
    EditText                          mEdtSearch;
    @InjectView(R.id.rv_content)
    RecyclerView                      mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout                mRefreshLayout;
    @InjectView(R.id.iv_search_clear)
    ImageView                         mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton                       mBtnSearch;
    @InjectView(R.id.layout_all_order)
    LinearLayout                      mLayoutAllorder;

    @Override
    protected void initView(ViewDataBinding binding) {

        //设置toolbar
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // The adapter starts empty; rows arrive later through setNewData or addData when the
        // presenter returns a page.
        mSaleOrderAdapter = new SaleOrderListAdapter(new ArrayList<MultiItemEntity>());

        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The adapter is attached by hand before setAdapter, and isFirstOnly(false) lets the
        // alpha-in animation play every time a row appears, not just the first time.
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        mSaleOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSaleOrderAdapter);


        // 刷新的监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中时直接结束刷新
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                } else {
                    // A pull reloads page one with isPull set, resetting mCurrentPage to 1.
                    requestOrderData(false, false, true);
                }
            }
        });
        // 加载更多的监听
        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; if it fails, mCurrentPage is unchanged, so
                // the next attempt asks for the same page again.
                requestOrderData(false, true, false);
            }
        });

        mSaleOrderAdapter.setSaleOrderListener(new ISaleOrderListener() {
            @Override
            public void onStartDetail(Order order) {// 开始查看订单详情
                Intent intent = new Intent(mContext, SaleOrderDetailActivity.class);
                // The detail screen gets only the order number, while the delivery screen below
                // gets the whole Order object.
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem data) {// 获取订单条目价格
                return mPresenter.getOrderItemPrice(data);
            }

            @Override
            public String getOrderPrice(Order order) {// 获取订单总额信息
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void onConfirmDelivery(Order order) {// 确认配送
                Intent intent = new Intent(mContext, SaleOrderDeliveryActivity.class);
                intent.putExtra("order_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void onCancelOrder(final Order order) {// 订单取消
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cancelCause, String otherCause) {// 执行取消订单
                        // Only confirming the dialog sends the cancel request; the list refreshes
                        // later through the event posted by cancelOrderSuccess.
                        mPresenter.cancelOrder(order.Id, cancelCause, otherCause);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void onAdjustPrice(final Order order) {// 订单调价
                // The adjust dialog is not opened here; the presenter fetches the adjustment data
                // first and adjustInitSuccess opens it.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmCashier(Order order) {// 确认收银
                // The cashier URL carries a signed string built by the presenter from the order;
                // mIsUpdate makes onResume reload the list when the user returns.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));
                mIsUpdate = true;
            }

            @Override
            public void onConfirmReceive(Order order) {// 确认收货
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onAuditCancel(final Order order) {// 审核订单取消
                AuditCancelDialog auditCancelDialog = new AuditCancelDialog(mContext, null);
                auditCancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // Two steps: the audit dialog yields the pass/refuse choice and opinion,
                        // then this dialog asks again with wording that matches the choice, and
                        // only onConfirm sends the request.
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(order.Id, isPassed, opinion);
                            }
                        });
                        confirmDialog.show();
                    }
                });
                auditCancelDialog.show();
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load animation is switched off elsewhere in the adapter once rows have appeared;
                // any scroll state change turns it back on.
                if (!mSaleOrderAdapter.getOpenAnimationEnable()) {
                    mSaleOrderAdapter.openLoadAnimation();
                }
            }
        });

        /**
         * 给edit设置监听事件
         */
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text, e.g. typing "a" shows it,
                // deleting back to "" hides it.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 搜索键监听
         */
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Send, Go and Done IME actions and a hardware Enter key all count as submitting
                // the search; other actions return false so the keyboard handles them.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the search button's click path so keyword is read and trimmed
                            // in one place.
                            mBtnSearch.performClick();
                        }
                    });
                    result = true;
                }
                return result;
            }
        });


        // Reports the visit under the fixed name and the toolbar title set above.
        postPageVisit("SaleOrderList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the first load passes isLoadCache as true; every later reload passes false.
        requestOrderData(true, false, false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter so the listeners and callbacks here can use it, and hands the same
        // instance back to the base class.
        return mPresenter = new SaleOrderListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getSaleOrderListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request so the reload happens once per return, not on
        // every resume.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order:// 全部订单
                // Statuses for the first showing come from the order counts held by MyApplication;
                // later counts arrive through requestSaleOrderCountSuucess.
                if (null == orderScreenDialog) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getSaleOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            int itemCount = 0;
                            // Walks the list with a running index so only the entry at position is
                            // selected and every other entry is cleared, e.g. position 2 in five
                            // entries flags only the third.
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if (itemCount == position) {
                                    orderStatus.select = true;
                                } else {
                                    orderStatus.select = false;
                                }
                                itemCount++;
                            }
                            // Picking a status resets to page one with the new code; the keyword
                            // in use stays the same.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is placed at the layout's on-screen top-left corner, read at each tap
                // so it follows any scrolling or layout change.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.iv_search_clear:// 清除搜索框
                // Empties both the box and keyword but does not reload; the cleared keyword takes
                // effect with the next request.
                mEdtSearch.setText(keyword = "");
                break;
            case R.id.btn_search:// 点击搜索图标
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
        }
    }


    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        // Re-enables the alpha-in animation so rows from this request fade in.
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // Example: with pages 1 and 2 loaded, load-more asks for 3; any other request resets
        // mCurrentPage to 1 and asks for page 1.
        if (isLoadMore) {
            // 页码在加载成功后才递增
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestSaleOrderList(isLoadCache, isLoadMore, isPull, pageIndex, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // Keeps already-loaded orders visible after a network error and shows the error page only
        // when the list is empty.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more footer is set to failed after 500 ms rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Clears old rows before showing state 3, so results from an earlier filter do not remain
        // behind the empty page.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mSaleOrderAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mSaleOrderAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mSaleOrderAdapter.loadMoreFail();
    }

    @Override
    public void completLoadMore(int returnedTotal) {
        // Counts only items of view type 0 against the server total, e.g. 20 such items of 45
        // keeps load-more open, while 45 of 45 ends it.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCountByType(0) < returnedTotal) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> list, int returnedTotal, boolean isLoadMore) {
        // A null list is treated as an empty page so the code below needs no null checks.
        if (null == list) list = new ArrayList<>();
        if (isLoadMore) {
            // The page counter advances on every successful load-more, even when the page came
            // back empty.
            mCurrentPage++;
            if (!list.isEmpty()) {
                mSaleOrderAdapter.addData(list);
            }
        } else {
            // A fresh load replaces all rows and then picks the normal or empty page from what is
            // left.
            mSaleOrderAdapter.setNewData(list);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Runs for fresh loads too, so the footer state always matches the new total.
        completLoadMore(returnedTotal);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed fresh load keeps existing rows visible; a failed load-more only marks the
        // footer, leaving mCurrentPage unchanged.
        if (!isLoadMore) {
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("订单取消成功");
        // Each of these success callbacks posts to the default EventBus instead of reloading
        // directly, so onReceiveMessage below and any other subscriber can refresh.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void adjustInitSuccess(OrderAdjust orderAdjust) {
        // A null result opens no dialog at all.
        if (null != orderAdjust) {
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext, null);
            adjustDialog.setOrderAdjust(orderAdjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String adjustPrice, String adjustCause) {
                    // Sends the OrderAdjust handed back by the dialog, which may differ from the
                    // one the dialog was given.
                    mPresenter.adjustOrder(orderAdjust, adjustPrice, adjustCause);
                }
            });
            adjustDialog.show();
        }
    }

    @Override
    public void requestSaleOrderCountSuucess(OrderCount orderCount) {
        // New counts are applied only once the screen dialog exists; before that, its first
        // showing reads the counts from MyApplication.
        if (null != orderScreenDialog) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Runs on the main thread; any order update reloads page one with the current keyword and
        // status filter.
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retries from page one, not from the page that failed.
        requestOrderData(false, false, false);
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
