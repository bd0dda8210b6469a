/*
 * Shows a supplier's orders as a paged list with pull-to-refresh, keyword search and a status
 * filter, and routes each order's row actions to other screens, to confirmation dialogs or to the
 * presenter. Every load goes through requestOrderData, which picks the page number and sends the
 * current keyword and orderStatus to SupplierOrderListPresenter. The presenter answers through the
 * ISupplierOrderListView callbacks, which fill the adapter and pick a page state: 0 normal, 1
 * loading, 2 error, 3 empty. Each successful order action, each OrderUpdateSuccessEvent, a retry
 * and a return from the cashier page reload page 1 with the current filters.
 */
package com.example.ecrbtb.mvp.supplier.order;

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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.supplier.order.adapter.ISupplierOrderListener;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderListAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierOrderListPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplierOrderListActivity extends BaseActivity implements ISupplierOrderListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;

    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;

    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private SupplierOrderListAdapter mSupplierOrderAdapter;// 供应商订单列表数据适配器
    private SupplierOrderListPresenter mPresenter;

    private LinearLayoutManager mLinearLayoutManager;// 布局方式
    private OrderScreenDialog orderScreenDialog;// 选择订单状态

    /**
     * Set when the cashier page is opened; onResume consumes it to reload the list once on return.
     */
    private boolean mIsUpdate = false;
    /**
     * Last page that loaded successfully. A load-more asks for the page after it, and only
     * requestListSuucess moves it forward.
     */
    private int mCurrentPage = 1;// 当前页码
    private String keyword = "";// 搜索关键字
    /**
     * Status code sent with every list request; it is replaced by the code of the entry picked in
     * the filter dialog.
     */
    private String orderStatus = "-1";// 订单状态
    /**
     * Entries shown by the filter dialog, built by the presenter from order counts and
     * orderStatus; each entry's select flag marks the chosen status.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();// 订单数量 - 订单状态

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initView(final ViewDataBinding bind) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mSupplierOrderAdapter = new SupplierOrderListAdapter(new ArrayList<>());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSupplierOrderAdapter.onAttachedToRecyclerView(mRvContent);
        // Replays the load animation each time an item appears, not only the first time.
        mSupplierOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSupplierOrderAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中时不重复请求
                if(getPageState() == 1){
                    completRefreshing();
                } else {
                    // A pull loads page 1 with isPull set to true.
                    requestOrderData(false, false, true);
                }
            }
        });

        mSupplierOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; the page number only advances when that
                // request succeeds.
                requestOrderData(false, true, false);
            }
        });

        // Handles the per-order actions raised by the adapter's rows. Permission checks and price
        // strings come from the presenter. The actions either open another screen with the order
        // as an extra, or show a dialog whose confirm button calls the presenter; the presenter's
        // success callbacks further down then reload the list.
        mSupplierOrderAdapter.setSupplierOrderListener(new ISupplierOrderListener() {
            @Override
            public boolean checkAuthority(String modelName, String authCode) {
                return mPresenter.checkAuthority(modelName, authCode);
            }

            @Override
            public void onStartDetail(Order order) {
                Intent toDetail = new Intent(mContext, SupplierOrderDetailActivity.class);
                toDetail.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(toDetail);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void onConfirmDelivery(Order order) {
                Intent toDelivery = new Intent(mContext, SupplierDeliveryActivity.class);
                toDelivery.putExtra("order_data", order);
                startActivityWithAnimation(toDelivery);
            }

            @Override
            public void onCancelOrder(final Order order) {
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String reason_type, String reason) {
                        mPresenter.cancelOrder(order.Id, reason_type, reason);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void onUpdateOrder(final Order order) {
                Intent toUpdateOrder = new Intent(mContext, SupplierUpdateOrderActivity.class);
                toUpdateOrder.putExtra("order_data", order);
                startActivityWithAnimation(toUpdateOrder);
            }

            @Override
            public void onConfirmCashier(final Order order) {
                // The cashier URL carries the presenter's signed string for this order. mIsUpdate
                // makes onResume refresh the list when the user comes back.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));
                mIsUpdate = true;
            }

            @Override
            public void onConfirmReceiving(Order order) {
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onConfirmAccount(final Order order) {
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定订单款项已入账吗？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmAccount(order.Id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onAuditCancel(final Order order) {
                AuditCancelDialog auditCancelDialog = new AuditCancelDialog(mContext, null);
                auditCancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // This is the second step of the cancel review: after the review dialog
                        // returns the pass or refuse choice and the opinion, this dialog asks for
                        // confirmation, and only its confirm button sends them to the presenter.
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(order.Id, isPassed, opinion);
                            }

                            @Override
                            public void onCancel() {}
                        });
                        confirmDialog.show();
                    }
                });
                auditCancelDialog.show();
            }

            @Override
            public void onStopDelivery(final Order order) {
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "确认订单终止发货吗？确认后，已付款订单将生成一个未发货商品的退款单，货到付款订单未发货商品将被从订单中删除？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.stopDelivery(order.Id);
                    }

                    @Override
                    public void onCancel() {}
                });
                confirmDialog.show();
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state turns the item animation back on if the adapter has
                // switched it off.
                if (!mSupplierOrderAdapter.getOpenAnimationEnable()) {
                    mSupplierOrderAdapter.openLoadAnimation();
                }
            }
        });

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
                // The clear icon is shown only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The IME send, go or done actions, or a hardware Enter key, start a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clicking the button sends the search through the same onClick branch
                            // as a tap, so the trimmed keyword is read from one place.
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the action, so the editor skips its default
                    // handling.
                    handled = true;
                }
                return handled;
            }
        });

        mEdtSearch.setHint(getResources().getString(R.string.hint_sale_order_search_bar));
        postPageVisit("SupplierOrders", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load asks for cached data, not a pull and not a next page.
        requestOrderData(true, false, false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new SupplierOrderListPresenter(this);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {

        super.initInstanceState(savedInstanceState);
    }

    @Override
    public Context getSupplierOrderListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request so the list reloads only once per trip to the
        // cashier.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    @OnClick({R.id.layout_all_order, R.id.btn_search, R.id.iv_search_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.iv_search_clear:
                keyword = "";
                // This clears the field and reloads the unfiltered list.
                mEdtSearch.setText(keyword);
                requestOrderData(false, false, false);
                break;
            case R.id.layout_all_order:
                // The dialog is built once, on the first tap, from the application's stored sale
                // order counts and the current status; later taps reuse it, and
                // requestSupplierCountSuucess keeps its entries up to date.
                if(orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getSaleOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onshow() {
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }

                        @Override
                        public void onSelected(int position) {
                            // Exactly one entry ends up selected. For example, position 2 in a
                            // list of 5 sets entry 2 to true and entries 0, 1, 3 and 4 to false.
                            int i = 0;
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if (i == position) {
                                    orderStatus.select = true;
                                } else {
                                    orderStatus.select = false;
                                }

                                i++;
                            }

                            // The chosen code becomes the filter for the next requests, and the
                            // list reloads from page 1.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }

                // The dialog opens at the filter row's position on the screen.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            default:
                break;
        }
    }

    /**
     * @param isLoadCache 是否加载缓存
     * @param isLoadMore  是否加载更多
     * @param isPull      是否强制下拉刷新
     */
    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // A load-more sends the next page without changing mCurrentPage: on page 2 it requests 3,
        // and the counter becomes 3 only on success, so a retry after a failure asks for 3 again.
        // Any other load resets the counter to 1 and sends 1.
        int pageIndex = isLoadMore ? (mCurrentPage + 1) : (mCurrentPage = 1);
        mPresenter.requestSupplierOrderList(isLoadCache, isLoadMore, isPull, pageIndex, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // The rows already loaded stay visible after a network error; the error page is used only
        // when the list is empty.
        if (mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // After 500 ms the load-more footer switches to its failed state; the toast is shown at
        // once.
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
        // The old rows are cleared first so the empty state does not show stale orders.
        mSupplierOrderAdapter.setNewData(new ArrayList<>());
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
        // The spinner is only stopped when it is running, so calling this after any load is
        // harmless.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mSupplierOrderAdapter.loadMoreComplete();
    }


    @Override
    public void loadMoreEnd() {
        mSupplierOrderAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mSupplierOrderAdapter.loadMoreFail();
    }

    @Override
    public void completLoadMore(int total) {
        // Compares the number of items of view type 0 against the total the server reports. For
        // example, 20 of 35 keeps load-more enabled; 35 of 35 ends it.
        if (mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCountByType(0) < total) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestSupplierCountSuucess(OrderCount orderCount) {
        // New counts are applied only when the dialog already exists; otherwise it is built later
        // from the application's stored counts.
        if(orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestListSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }

        if (isLoadMore) {
            // The page number advances on every successful load-more, and an empty page adds no
            // rows.
            mCurrentPage += 1;
            if(!orderList.isEmpty()) {
                mSupplierOrderAdapter.addData(orderList);
            }
        } else {
            // A full load replaces all rows and then chooses between the normal page and the empty
            // page.
            mSupplierOrderAdapter.setNewData(orderList);
            if (mSupplierOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Both branches then set the load-more footer from the server's total.
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed full load keeps the existing rows visible when there are any. A failed
        // load-more only marks the footer as failed.
        if (!isLoadMore) {
            if (mSupplierOrderAdapter.getItemCount() > 0) {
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
        requestOrderData(false, false, false);
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void adjustInitSuccess(OrderAdjust orderAdjust) {
        // A null adjustment opens no dialog. Confirming sends the new total and the reason to the
        // presenter, and adjustOrderSuccess reloads the list.
        if (orderAdjust != null) {
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext, null);
            adjustDialog.setOrderAdjust(orderAdjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String totalAdjustPrice, String reason) {
                    mPresenter.adjustOrder(orderAdjust, totalAdjustPrice, reason);
                }
            });
            adjustDialog.show();
        }
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmAccountSuccess() {
        showToast("入账成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void stopDeliverySuccess() {
        showToast("订单终止发货成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 订单更新后刷新列表
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Runs on the main thread with subscriber priority 1 and reloads page 1 with the current
        // filters.
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry reloads page 1 with the current keyword and status.
        requestOrderData(false, false, false);
    }

}
