/*
 * Shows one sales order: it loads the order by number through SaleOrderDetailPresenter, then fills
 * the pay and status rows, the address, the product list and the order and invoice tabs, and shows
 * only the action buttons that the order's status, pay status and cancel status allow. initIntent
 * reads the order number and an optional extract token, initData starts the first load, and
 * orderDetailSuccess rebuilds the screen on each result. Each button click or dialog confirm calls
 * a presenter method, and most success callbacks reload the details, so the buttons follow the
 * order's new state. Voucher uploads pass through an EventBus event, a permission check, an image
 * picker and two presenter uploads, with credentials carrying the uploaded image between steps.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UploadVoucherEvent;
import com.example.ecrbtb.event.UploadVoucherSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderPagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDetailPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDetailView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 销售订单详情
 */
public class SaleOrderDetailActivity extends PermissionsActivity implements
        ISaleOrderDetailView {

    /**
     * Request code handed to checkPermissions for the camera and storage check that comes before
     * opening the picker.
     */
    private static final int REQUECT_CODE_CAMERA = 0x1;
    /**
     * Request code given to the image picker; onActivityResult handles a result only when it
     * carries this code.
     */
    private static final int IMAGE_REQUST_CODE = 0x2;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_pay_status)
    LinearLayout mLayoutPayStatus;
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_cancelreason)
    TextView mTvCancelReason;
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction;
    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddressee;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_audit_order)
    Button mBtnAuditOrder;
    @InjectView(R.id.btn_confirm_deliver)
    Button mBtnConfirmDeliver;
    @InjectView(R.id.btn_cancel_order)
    Button mBtnCancelOrder;
    @InjectView(R.id.btn_adjust_price)
    Button mBtnAdjustPrice;
    @InjectView(R.id.btn_cashier)
    Button mBtnCashier;
    @InjectView(R.id.btn_receiving)
    Button mBtnReceiving;
    @InjectView(R.id.btn_audit_cancel)
    Button mBtnAuditCancel;
    private OrderItemAdapter itemAdapter;
    /**
     * Empty until initIntent reads the order_num extra. After a load it holds the order's
     * OddNumber, which requestDetailData and confirm-receive then use.
     */
    private String mOrderNum = "";
    private SaleOrderDetailPresenter mPresenter;
    private InvoicePagerAdapter invoicePagerAdapter;
    private SaleOrderPagerAdapter orderPagerAdapter;
    /**
     * Set when the cashier page is opened, so onResume reloads the order once on return and shows
     * the state after any payment made there.
     */
    private boolean mIsUpdate = false;
    /**
     * The last loaded order. It is null before the first result or when the presenter returned
     * none; the action handlers then send order id 0.
     */
    private OrderInfo mOrderInfo;
    /**
     * Empty unless the extractToken extra was passed. When set, a completed order shows the audit
     * button, and a click on it sends this token to the presenter.
     */
    private String extractToken = "";
    private ImageConfig imageConfig;
    /**
     * Holds the uploaded image result until the voucher is saved; while set, the next voucher
     * upload event reuses it instead of opening the picker again.
     */
    private String credentials;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Both extras are optional; a missing one leaves its field at the empty default.
        if (intent.hasExtra("order_num")) {
            mOrderNum = intent.getStringExtra("order_num");
        }
        if (intent.hasExtra("extractToken")) {
            extractToken = intent.getStringExtra("extractToken");
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // The title is set before postPageVisit below reads it back.
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        // The adapter starts with no rows; orderDetailSuccess fills it once the order has loaded.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        // The adapter asks this listener for navigation and prices, so price formatting stays in
        // the presenter; this screen never shows shipped counts.
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                // A row tap opens the store's product page, built from the item's ProductId as pid
                // and its FKId as sid.
                startWebUrlOrActivity(Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", item.ProductId, item.FKId));
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public boolean isShowShippedCount() {
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        postPageVisit("SaleOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
    }

    /**
     * Runs from orderDetailSuccess for each loaded order and creates fresh pager adapters each
     * time. On the first run the three empty tabs make getTabCount() return 3, and that becomes
     * each pager's offscreen limit so all its pages stay alive. setupWithViewPager then rebuilds
     * the tabs from the adapter's pages.
     */
    private void initOrderTab() {
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mViewPagerOrder.setAdapter(orderPagerAdapter = new SaleOrderPagerAdapter(getSupportFragmentManager()));
        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());
        mViewPagerInvoice.setAdapter(invoicePagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager()));
        mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
        mViewPagerInvoice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A newly selected page can need a different size, so the pager is laid out again
                // on each selection.
                mViewPagerInvoice.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabInvoice.setupWithViewPager(mViewPagerInvoice);
        // The invoice block is made visible here; the order block keeps whatever visibility the
        // layout gives it.
        mLayoutInvoice.setVisibility(View.VISIBLE);
        mViewPagerOrder.setOffscreenPageLimit(mTabOrder.getTabCount());
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);
    }

    @Override
    protected void initData() {
        super.initData();
        // First load of the order. Later loads come from onResume, the action success callbacks
        // and OrderUpdateSuccessEvent.
        requestDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a later resume, such as a return from the
        // background, does not reload again.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDetailData();
        }
    }

    private void requestDetailData() {
        mPresenter.requestOrderDetailData(mOrderNum);
    }

    /**
     * Builds the slimmer Order that the delivery screen and the cashier signature take, copying
     * ids, owner, pay fields and status from mOrderInfo. Returns null when no order has loaded
     * yet.
     */
    private Order getOrderByInfo() {
        if (mOrderInfo != null) {
            Order order = new Order();
            order.Id = mOrderInfo.Id;
            order.FKId = mOrderInfo.FKId;
            order.FKFlag = mOrderInfo.FKFlag;
            order.Proprietor = mOrderInfo.Proprietor;
            order.ProprietorId = mOrderInfo.ProprietorId;
            order.OddNumber = mOrderInfo.OddNumber;
            order.UserId = mOrderInfo.UserId;
            order.PayTypeId = mOrderInfo.PayTypeId;
            order.Payables = mOrderInfo.Payables;
            order.PayStatus = mOrderInfo.PayStatus;
            order.Status = mOrderInfo.Status;
            return order;
        }
        return null;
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
        // Keeps the presenter in mPresenter as well as returning it, because every request in this
        // class goes through that field.
        return mPresenter = new SaleOrderDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public void orderDetailSuccess(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        // Hides every status block and button first, so a reload never keeps a button the new
        // state no longer allows. Each button rule below only turns its own button on, and any
        // rule that shows a button also shows the bottom bar.
        if (null != mOrderInfo) {
            mLayoutOrderStatus.setVisibility(View.GONE);
            mLayoutPayStatus.setVisibility(View.GONE);
            mBtnAuditOrder.setVisibility(View.GONE);
            mBtnConfirmDeliver.setVisibility(View.GONE);
            mBtnCancelOrder.setVisibility(View.GONE);
            mBtnAdjustPrice.setVisibility(View.GONE);
            mBtnCashier.setVisibility(View.GONE);
            mBtnReceiving.setVisibility(View.GONE);
            mBtnAuditCancel.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.GONE);
            // The number is refreshed from the result so that later reloads and confirm-receive
            // use the server's OddNumber.
            mOrderNum = mOrderInfo.OddNumber;
            //待支付
            if (mOrderInfo.PayStatus == 0 && mOrderInfo.PayTypeId > 1 && mOrderInfo.Status != 8) {
                // Unpaid, PayTypeId above 1 and not status 8: the row shows what is left to pay,
                // Payables minus PaidMoney rounded half up. For example, Payables 100 and
                // PaidMoney 30 give 70 before MoneyUtil formats it.
                mTvOrderPayables.setText("还需支付" + "\u00A5" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
                mLayoutPayStatus.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.GONE);
            }
            //待打印
            if (mOrderInfo.Status == 4 && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                // Statuses 4 and 5 get a status label only once paid or when PayTypeId is 1. For
                // example, Status 4 with PayStatus 0 and PayTypeId 2 matches no branch, so the
                // status row stays hidden and only the pay row above shows.
                mTvOrderStatus.setText("待打印");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }
            //待发货
            else if (mOrderInfo.Status == 5 && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }
            //待收货
            else if (mOrderInfo.Status == 6) {
                mTvOrderStatus.setText("待收货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }
            //已完成
            else if (mOrderInfo.Status == 7) {
                mTvOrderStatus.setText("已完成");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }
            //已作废
            else if (mOrderInfo.Status == 8) {
                mTvOrderStatus.setText("已作废");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }
            //部分发货
            else if (mOrderInfo.Status == 10) {
                mTvOrderStatus.setText("部分发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                // Any other status, such as 4 or 5 that is still unpaid, hides the status row.
                mLayoutOrderStatus.setVisibility(View.GONE);
            }
            // The reason text is set on every load but shown only while CancelStatus is 0 and the
            // reason is not empty.
            mTvCancelReason.setText(mOrderInfo.CancelReason);
            //已取消
            mTvCancelReason.setVisibility(mOrderInfo.CancelStatus == 0 && !StringUtils.isEmpty(mOrderInfo.CancelReason) ?
                    View.VISIBLE : View.GONE);
            //订单详情
            if (mOrderInfo.items != null && !mOrderInfo.items.isEmpty()) {
                // An empty or missing item list leaves the adapter's earlier rows in place.
                itemAdapter.setNewData(mOrderInfo.items);
            }
            //订单、发票trace
            initOrderTab();
            // The address shows only for delivery orders that have both a recipient name and a
            // mobile; in every other case the self-pickup text shows instead.
            if (mOrderInfo.IsDelivery == 1) {
                if (StringUtils.isEmpty(mOrderInfo.RealName) || StringUtils.isEmpty(mOrderInfo.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                } else {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(mOrderInfo.RealName);
                    mTvPhone.setText(mOrderInfo.Mobile);
                    mTvAddressee.setText(mOrderInfo.Province + mOrderInfo.City + mOrderInfo.Area + mOrderInfo.Address);
                }
            } else {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }
            //是否含有extractToken字段
            if (!StringUtils.isEmpty(extractToken)) {
                // The audit button needs both an extract token and a completed order, which is
                // Status 7.
                if (mOrderInfo.Status == 7) {
                    mBtnAuditOrder.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }
            //确认发货
            //待打印、待发货、部分发货
            if ((mOrderInfo.Status == 4 || mOrderInfo.Status == 5 || mOrderInfo.Status == 10) && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1) && mOrderInfo.CancelStatus != 0) {
                // Confirm-deliver needs status 4, 5 or 10, payment done or PayTypeId 1, and a
                // CancelStatus other than 0.
                mBtnConfirmDeliver.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
            //取消订单、修改价格
            if (mOrderInfo.Status <= 5 && mOrderInfo.PayStatus == 0) {
                // Cancel is offered for any unpaid order with a status up to 5. Price adjustment
                // also needs OrderTypeId 0.
                mBtnCancelOrder.setVisibility(View.VISIBLE);
                if (mOrderInfo.OrderTypeId == 0) {
                    mBtnAdjustPrice.setVisibility(View.VISIBLE);
                }
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
            //收银台
            if (mOrderInfo.Payables > 0 && mOrderInfo.PayStatus == 0 && mOrderInfo.Status != 8) {
                // The cashier button needs an amount due (Payables above 0), no payment yet, and a
                // status other than 8.
                mBtnCashier.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
            //确认收货
            if (mOrderInfo.Status == 6) {
                mBtnReceiving.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
            //取消审核
            if (mOrderInfo.CancelStatus == 0) {
                // CancelStatus 0 shows the cancel-audit button whatever the other fields hold.
                mBtnAuditCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
            // Both adapters exist at this point because initOrderTab ran above; the null checks
            // only guard against moving those calls.
            if (orderPagerAdapter != null)
                orderPagerAdapter.setOrderId(mOrderInfo.Id);
            if (invoicePagerAdapter != null)
                invoicePagerAdapter.setOrderId(mOrderInfo.Id);
            // Broadcasts the loaded order so other subscribers, such as the pager fragments, can
            // read it. Sticky, so a tab fragment built after this post still receives it.
            EventBus.getDefault().postSticky(mOrderInfo);
        } else {
            // A null result is treated as no access: the message shows, and the screen closes 3000
            // ms later.
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }


    @Subscribe
    public void onReceiveMessage(@NonNull UploadVoucherEvent event) {
        // With no uploaded image pending, camera and storage permissions are requested. Once they
        // are granted, a single-select picker with a camera option opens, and its result comes
        // back through onActivityResult with IMAGE_REQUST_CODE. A denied permission does nothing.
        if (StringUtils.isEmpty(credentials)) {
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    imageConfig = new ImageConfig.Builder(
                            new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .singleSelect()
                            .showCamera()
                            .requestCode(IMAGE_REQUST_CODE).build();
                    ImageSelector.open(SaleOrderDetailActivity.this, imageConfig);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // If an image was uploaded earlier but its voucher save has not succeeded, that image
            // is sent again. The order id is 0 if no order has loaded.
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }

    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows both the no-network toast and the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The base class's page states as these four methods use them: 0 normal, 1 loading, 2
        // error, 3 empty.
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

    @Override
    public void auditOrderSuccess() {
        // Each action success below shows a toast and reloads the order, which also rebuilds the
        // buttons for the new state.
        showToast("核销订单成功");
        requestDetailData();
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("订单取消成功");
        requestDetailData();
    }

    @Override
    public void adjustInitSuccess(OrderAdjust adjust) {
        // A null adjust result opens no dialog. Otherwise the dialog's confirm sends the edited
        // adjust data, the amount and the cause back to the presenter.
        if (adjust != null) {
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext, null);
            adjustDialog.setOrderAdjust(adjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String adjustAmount, String cause) {
                    mPresenter.adjustOrder(orderAdjust, adjustAmount, cause);
                }
            });
            adjustDialog.show();
        }
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestDetailData();
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        requestDetailData();
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        requestDetailData();
    }

    @Override
    public void uploadImageSuccess(String result) {
        // Second step of the voucher flow. The uploaded image result is kept in credentials before
        // the voucher call, so if the voucher save fails, the next upload event can retry it
        // without picking an image again.
        if (!StringUtils.isEmpty(result)) {
            this.credentials = result;
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, result);
        }
    }

    @Override
    public void uploadVoucherSuccess(String result) {
        // Last step. The saved image result is broadcast and then cleared, so the next upload
        // event opens the picker again; the post has to read credentials before it is nulled.
        EventBus.getDefault().post(new UploadVoucherSuccessEvent(this.credentials));
        this.credentials = null;
    }

    @OnClick({R.id.btn_audit_order, R.id.btn_confirm_deliver, R.id.btn_cancel_order,
            R.id.btn_adjust_price, R.id.btn_cashier, R.id.btn_receiving, R.id.btn_audit_cancel})
    public void onClick(View view) {
        // All seven action buttons arrive here. Each case either calls the presenter directly or
        // opens a dialog whose confirm does.
        switch (view.getId()) {
            case R.id.btn_audit_order:
                mPresenter.auditOrder(extractToken);
                break;
            case R.id.btn_confirm_deliver:
                Intent intent = new Intent(mContext, SaleOrderDeliveryActivity.class);
                // The extra is null when no order has loaded yet.
                intent.putExtra("order_data", getOrderByInfo());
                startActivityWithAnimation(intent);
                break;
            //取消订单
            case R.id.btn_cancel_order:
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cause, String otherCause) {
                        mPresenter.cancelOrder(mOrderInfo != null ? mOrderInfo.Id : 0, cause, otherCause);
                    }
                });
                cancelDialog.show();
                break;
            //调价
            case R.id.btn_adjust_price:
                mPresenter.getAdjustInitData(mOrderInfo != null ? mOrderInfo.Id : 0);
                break;
            case R.id.btn_cashier:
                // The cashier URL carries the presenter's signed string for the current order.
                // mIsUpdate then makes onResume reload once the page closes.
                startWebUrlOrActivity(
                        Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(getOrderByInfo()));
                mIsUpdate = true;
                break;
            //确认收货
            case R.id.btn_receiving:
                // Confirm-receive is sent by order number rather than by id.
                mPresenter.confirmReceive(mOrderNum);
                break;
            //取消审核
            case R.id.btn_audit_cancel:
                AuditCancelDialog auditCancelDialog = new AuditCancelDialog(mContext, null);
                auditCancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // Cancel audit takes two confirmations. The audit dialog picks approve or
                        // reject and an opinion, then a confirm dialog repeats that choice before
                        // auditCancel runs; cancelling the second dialog does nothing.
                        final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(mOrderInfo != null ? mOrderInfo.Id : 0, isPassed, opinion);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        confirmDialog.show();
                    }
                });
                auditCancelDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only image-picker results that finished with data are handled. Single-select means only
        // the first path is uploaded, and an empty list does nothing.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                mPresenter.uploadImage(pathList.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky OrderInfo posted in orderDetailSuccess, so later subscribers don't
        // receive this screen's order.
        EventBus.getDefault().removeStickyEvent(OrderInfo.class);
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestDetailData();
    }
}
