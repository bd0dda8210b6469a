/*
 * Shows the buyer's orders as a paged list with pull-to-refresh, load-more, keyword search, a
 * status filter and a bottom bar for paying several checked orders together. Each user action ends
 * in requestOrderData, which builds the page number from mCurrentPage and hands it, with keyword
 * and orderStatus, to BuyOrderListPresenter. The presenter answers through the IBuyOrderListView
 * callbacks such as requestDataSuucess and requestDataFailed, and through the page-state methods.
 * A full reload resets the page counter to 1 and clears mCheckedOrders. Actions that open a web
 * page set mIsUpdate, so the list reloads once when the activity resumes.
 */
package com.example.ecrbtb.mvp.buyorder_list;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.buyorder_list.adapter.BuyOrderListAdapter;
import com.example.ecrbtb.mvp.buyorder_list.adapter.IOrderListListener;
import com.example.ecrbtb.mvp.buyorder_list.presenter.BuyOrderListPresenter;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderListView;
import com.example.ecrbtb.mvp.buyorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class BuyOrderListActivity extends BaseActivity implements IBuyOrderListView {

    /**
     * The view injector assigns these fields directly, so they cannot be private, and they are
     * usable only after binding.
     */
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
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottom;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.btn_merge_pay)
    Button mBtnMergePay;
    /**
     * Set in initPresenter. Almost every list callback and action delegates pricing, signing and
     * network work to it.
     */
    private BuyOrderListPresenter mPresenter;
    /**
     * Created on the first tap on the filter bar and reused afterwards, so its status list has to
     * be refreshed through notifyAdapterChange.
     */
    private OrderScreenDialog orderScreenDialog;
    private BuyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Raised when the user leaves for a web page (pay, merge pay, refund, comment). onResume uses
     * it for one reload and then lowers it.
     */
    private boolean mIsUpdate = false;
    /**
     * The last page loaded successfully. A load-more asks for the next page but only increments
     * this counter in requestDataSuucess, so a failed load-more retries the same page.
     */
    private int mCurrentPage = 1;
    /**
     * Only changes when the search button, Enter key or clear icon is used. Typing alone does not
     * change the query.
     */
    private String keyword = "";
    /**
     * The code of the selected status filter. It is sent with every request and passed to
     * initOrderStatus so the matching entry stays selected.
     */
    private String orderStatus = "-1";
    private List<OrderStatus> mOrderStatus = new ArrayList<>();
    /**
     * Orders ticked for merged payment. isCheckOrder keeps them all on the first order's
     * PayTypeId, and every full reload empties the list.
     */
    private List<Order> mCheckedOrders = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Starts with no data. Rows arrive later through setNewData or addData.
        mAdapter = new BuyOrderListAdapter(new ArrayList<MultiItemEntity>());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, the alpha-in animation plays again for rows that scroll back into view, not
        // only on their first appearance.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading state set by showLoadingPage. A pull during the initial
                // load just stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestOrderData(false, false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests page mCurrentPage + 1. The adapter is told later whether more pages
                // remain, in completLoadMore.
                requestOrderData(false, true, false);
            }
        });
        mAdapter.setTradeOrderListener(new IOrderListListener() {
            @Override
            public void checkOrder(Order order, boolean isChecked) {
                // Checking an order that is not held yet adds it. Any other call removes the order
                // if it is present.
                if (isChecked && !mCheckedOrders.contains(order)) {
                    mCheckedOrders.add(order);
                } else if (mCheckedOrders.contains(order)) {
                    mCheckedOrders.remove(order);
                }
                setShowBottom();
            }

            @Override
            public boolean isCheckOrder(Order order) {
                // The first checked order is always accepted. A later one must match the PayTypeId
                // of the first entry in mCheckedOrders. For example, if the first has PayTypeId 2,
                // an order with 3 is refused with a message.
                if (!mCheckedOrders.isEmpty() && !isSamplePayType(order)) {
                    showMessage("非一种支付方式不能合并付款");
                    return false;
                }
                return true;
            }

            // Returns false when nothing is checked or either order is null. isCheckOrder only
            // calls it once the list is non-empty.
            private boolean isSamplePayType(Order order) {
                if (!mCheckedOrders.isEmpty()) {
                    Order _order = mCheckedOrders.get(0);
                    if (_order != null && order != null) {
                        return _order.PayTypeId == order.PayTypeId;
                    }
                }
                return false;
            }

            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void immediatelyPay(Order order) {
                // The cashier page receives presenter-signed data for this one order. mIsUpdate
                // makes the list reload after the user returns.
                startWebUrlOrActivity((Constants.BASE_URL + "Pay/Cashier.aspx?data=" +
                        mPresenter.getOrderSignStr(order)));
                mIsUpdate = true;
            }

            @Override
            public void confirmReceiving(final Order order) {
                // Only onConfirm acts. The result comes back through confirmReceiveSuccess, which
                // reloads the list.
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmReceive(order.OddNumber);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }

            @Override
            public void againBuy(final Order order) {
                // Refuses an order that is null, has Id 0 or has no items, so the presenter always
                // gets items to add to the cart.
                if (order == null || order.Id == 0 || order.OrderItems == null || order.OrderItems.isEmpty()) {
                    showToast("获取订单数据异常,加入进货车失败");
                    return;
                }
                mPresenter.buyAgain(order);
            }

            @Override
            public void cancelOrder(final Order order) {
                // The dialog collects a cancel cause and a remark. The presenter cancels by order
                // Id, and cancelOrderSuccess then reloads page 1.
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cause, String mark) {
                        mPresenter.cancelOrder(order.Id, cause, mark);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void retreatApply(Order order) {
                // This URL takes the OddNumbers field, not the OddNumber used for the detail
                // screen.
                startWebUrlOrActivity((Constants.BASE_URL + "Webstore/Supplier/RetreatApply.aspx?OddNumber=" +
                        order.OddNumbers));
                mIsUpdate = true;
            }

            @Override
            public void openComment(Order order) {
                startWebUrlOrActivity((Constants.BASE_URL + "WebStore/Shop/PostComment.aspx?oddnumber=" +
                        order.OddNumbers));
                mIsUpdate = true;
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once scrolling starts, if it has been switched
                // off.
                if (!mAdapter.getOpenAnimationEnable())
                    mAdapter.openLoadAnimation();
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
                // The clear icon is visible only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(ImageView.VISIBLE);
                } else {
                    mSearchClear.setVisibility(ImageView.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Send, Go, Done or a hardware Enter key act like tapping the search button, which
                // reads and trims the field text. Returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Goes through onClick's btn_search case, so the search logic lives in
                            // one place.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        postPageVisit("BuyOrders", mToolbar.getTitle().toString());
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }


    @Override
    protected void initData() {
        super.initData();
        // Only this first load asks the presenter to use cached data. Every later request passes
        // false.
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
        // Keeps the presenter in mPresenter as well as returning it to the base class.
        return mPresenter = new BuyOrderListPresenter(this);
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
    public Context getOrderListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is lowered before the request, so a later resume without a new web visit does
        // not reload again.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order, R.id.btn_merge_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order: {
                if (orderScreenDialog == null) {
                    // The status entries are built from the order counts the application holds and
                    // the current filter code. requestOrderCountSuucess replaces them when fresh
                    // counts arrive.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks exactly the tapped position as selected. Inside the loop, the
                            // loop variable hides the orderStatus field, and after the loop the
                            // name refers to the field again.
                            int i = 0;
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if (i == position) {
                                    orderStatus.select = true;
                                } else {
                                    orderStatus.select = false;
                                }
                                i++;
                            }
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            // Reloads from page 1 with the new status code.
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
                // Opens the dialog at the filter bar's position on screen.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            }
            case R.id.iv_search_clear:
                keyword = "";
                // Clearing empties the field and reloads the unfiltered list.
                mEdtSearch.setText(keyword);
                requestOrderData(false, false, false);
                break;
            case R.id.btn_search:
                // A blank or whitespace-only entry becomes an empty keyword, which reloads the
                // unfiltered list.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.btn_merge_pay:
                // Signs all checked orders together. On return, onResume reloads the list, which
                // also clears the selection.
                startWebUrlOrActivity((Constants.BASE_URL + "Pay/Cashier.aspx?data=" +
                        mPresenter.getMergeOrderSignStr(mCheckedOrders)));
                mIsUpdate = true;
                break;
            default:
                break;
        }
    }

    /**
     * Hides the bottom bar when nothing is checked. Otherwise it shows the presenter's total,
     * falling back to ¥0.00 when the presenter returns an empty string.
     */
    private void setShowBottom() {
        if (mCheckedOrders.isEmpty()) {
            mTvTotalPrice.setText("金额：" + "¥0.00");
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            String price = mPresenter.getTotalPrice(mCheckedOrders);
            mTvTotalPrice.setText("金额：" + (TextUtils.isEmpty(price) ? "¥0.00" : price));
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The conditional also assigns: a load-more leaves mCurrentPage alone, while any other request
     * resets it to 1. For example, after pages 1 and 2 have loaded, mCurrentPage is 2, so
     * load-more asks for 3 and a pull asks for 1.
     */
    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex = isLoadMore ? (mCurrentPage + 1) : (mCurrentPage = 1);
        mPresenter.requestOrderList(isLoadCache, isLoadMore, isPull, pageIndex, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        // The toast always appears. Existing rows stay visible, and the error page is shown only
        // when the list is empty.
        showNetError();
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // Waits 500 ms after the toast before marking the load-more as failed on the adapter.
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
        // Clears the old rows before switching to state 3, the empty page.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        // The page states used here are 0 normal, 1 loading, 2 error and 3 empty. onRefresh checks
        // for state 1.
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
        // Stops the spinner only if it is running.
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
    public void completLoadMore(int total) {
        // Compares the number of view-type-0 items with the server total. For example, with a
        // total of 25, 20 such items lets load-more continue, while 25 ends it. A null adapter
        // also ends it.
        if (mAdapter == null || mAdapter.getItemCountByType(0) >= total) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }


    @Override
    public void requestOrderCountSuucess(OrderCount orderCount) {
        // Rebuilds the status entries with the new counts while keeping the current code selected,
        // and pushes them into the dialog if it exists.
        mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
        if (orderScreenDialog != null) {
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // A null list is treated as an empty page.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        if (isLoadMore) {
            // The counter advances on every successful load-more, even when the page comes back
            // empty.
            mCurrentPage++;
            if (!orderList.isEmpty()) {
                mAdapter.addData(orderList);
            }
        } else {
            // A full reload replaces the rows and clears the checked orders, because the orders
            // they referred to are no longer shown.
            mAdapter.setNewData(orderList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
            mCheckedOrders.clear();
            setShowBottom();
        }
        // The total count decides whether more pages remain, for both full reloads and load-mores.
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // When a full load fails, rows already shown stay visible. A failed load-more only marks
        // the adapter's footer as failed.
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

    @Override
    public void startCashAccount() {
        startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Finance/CashAccount.aspx?withdrawRole=0");
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("订单取消成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("订单确认成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void buyAgainSuccess(int cart_count) {
        // Refreshes the cart count through the service and finishes at once. The delayed
        // cart-update and Cart-tab events still post 500 ms later on the main looper.
        GetCoreConfigService.startActionGetCartCount(mContext);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new TabSelectedEvent("Cart"));
            }
        }, 500);
        finish();
    }

    @Override
    public void updateProductNum(int productId, int supplierId, double productNum) {
        // Broadcasts the new product quantity and tags it with this class's name as the sender.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
    }

    @Override
    protected void retryLoading() {
        // A retry from the error page always reloads page 1.
        super.retryLoading();
        requestOrderData(false, false, false);
    }

    /**
     * 消息接收
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent updateSuccessMessage) {
        //重新加载订单数据
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
