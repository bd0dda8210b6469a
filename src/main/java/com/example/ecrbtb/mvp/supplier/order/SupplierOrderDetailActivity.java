/*
 * Shows one supplier order: it loads the order by number through the presenter, then lays out the
 * amount-due or status banner, the item list, the delivery block, the order and invoice tab
 * pagers, and the action buttons allowed by the order's status, pay state and the user's
 * authority. Loading starts in initData and repeats after each action the presenter reports as
 * done, after an OrderUpdateSuccessEvent, and on resume after the cashier page. Every reload goes
 * through orderDetailSuccess, which hides everything first and then works out visibility again.
 * The loaded OrderInfo is the shared state: handlers read its Id, using 0 when nothing is loaded,
 * and it is posted as a sticky bus event until onDestroy removes it.
 */
package com.example.ecrbtb.mvp.supplier.order;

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
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderPagerAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierOrderDetailPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderDetailView;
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
 * Acts as the presenter's view: the presenter calls back into the success, page-state and dialog
 * methods below, and those callbacks mostly end by calling requestDetailData again.
 */
public class SupplierOrderDetailActivity extends PermissionsActivity implements ISupplierOrderDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_pay_status)
    LinearLayout mLayoutPayStatus; //支付信息
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables; //还需支付
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus; //订单状态
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus; //订单状态
    @InjectView(R.id.tv_cancelreason)
    TextView mTvCancelReason; //取消原因
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction; //自提
    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddressee; //收货人信息
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient; //收货人
    @InjectView(R.id.tv_phone)
    TextView mTvPhone; //手机
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee; //收货地址
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct; //商品
    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder; //订单
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice; //发票
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn; //底部的布局
    @InjectView(R.id.btn_confirm_deliver)
    Button mBtnConfirmDeliver; //订单处理
    @InjectView(R.id.btn_stop_delivery)
    Button mBtnStopDeliver; //终止发货
    @InjectView(R.id.btn_cancel_order)
    Button mBtnCancelOrder; //取消
    @InjectView(R.id.btn_adjust_price)
    Button mBtnAdjustPrice; //调价
    @InjectView(R.id.btn_update)
    Button mBtnUpdate; //修改
    @InjectView(R.id.btn_cashier)
    Button mBtnCashier; //收银台
    @InjectView(R.id.btn_receiving)
    Button mBtnReceiving; //收货确认
    @InjectView(R.id.btn_account)
    Button mBtnAccount; //入账
    @InjectView(R.id.btn_audit_cancel)
    Button mBtnAuditCancel; //取消审核
    // 订单信息
    private OrderInfo mOrderInfo;
    // 商品明细适配器
    private OrderItemAdapter itemAdapter;
    private SupplierOrderDetailPresenter mPresenter;
    private InvoicePagerAdapter invoicePagerAdapter;
    private SupplierOrderPagerAdapter orderPagerAdapter;
    /**
     * Set when the cashier page is opened and consumed once by onResume, so returning from payment
     * triggers exactly one reload.
     */
    private boolean mIsUpdate = false;
    private String extractToken = "";
    /**
     * Starts as the intent's order_num, or the empty string when that extra is missing. Each
     * successful load overwrites it with the server's OddNumber, and confirmReceive uses it.
     */
    private String mOrderNum = "";
    private ImageConfig imageConfig;
    /**
     * Result of the last image upload. It is kept until the voucher submit succeeds, so a failed
     * submit can be retried without picking the image again.
     */
    private String credentials;
    /**
     * Request code passed to checkPermissions for the camera and storage request; the separate
     * picker code below is the only one onActivityResult checks.
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    private static final int IMAGE_REQUST_CODE = 2;

    /**
     * Both extras are optional; when absent, the fields keep their empty-string defaults and the
     * first detail request is sent with an empty order number.
     */
    @Override
    protected void initIntent(android.content.Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("order_num")) {
            mOrderNum = intent.getStringExtra("order_num");
        }
        if (intent.hasExtra("extractToken")) {
            extractToken = intent.getStringExtra("extractToken");
        }
    }

    @Override
    protected void initView(ViewDataBinding mDataBinding) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        // The adapter starts with an empty list; rows arrive only when orderDetailSuccess passes a
        // non-empty item list.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content,
                new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                // Copies the item's identifying and display fields into a Product, so the goods
                // detail screen gets both the product id and a JSON copy of the product.
                Product product = new Product();
                product.FKFlag = item.FKFlag;
                product.FKId = item.FKId;
                product.ProductId = item.ProductId;
                product.GoodsId = item.GoodsId;
                product.BarCode = item.BarCode;
                product.SpecValue = item.SpecValue;
                product.ProductName = item.ProductName;
                product.DefaultPic = item.DefaultPic;
                product.Price = item.Price;
                Intent intent = new Intent(mContext,
                        GoodsDetailActivity.class);
                intent.putExtra("pid", product.ProductId);
                intent.putExtra("product_data", new com.google.gson.Gson().toJson(product));
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                // Price text is formatted by the presenter, so the rows follow the same pricing
                // rules as the rest of the presenter's output.
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public boolean isShowShippedCount() {
                // Shipped counts are shown only for status 10; the check returns false before the
                // first load, when mOrderInfo is still null.
                return mOrderInfo != null && mOrderInfo.Status == 10;
            }
        });

        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setSmoothScrollbarEnabled(true);
        // Auto-measure together with disabled nested scrolling below lets the list size itself to
        // all its rows instead of scrolling on its own.
        llManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(llManager);
        mRvProduct.setHasFixedSize(true); // 设置固定大小
        mRvProduct.setNestedScrollingEnabled(false); // 禁止滑动
        mRvProduct.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        // Recorded once at view setup with the order number from the intent, before any detail has
        // loaded.
        postPageVisit("SupplierOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
    }

    /**
     * Builds the order and invoice tab pagers. It runs from orderDetailSuccess rather than
     * initView, so the adapters exist only once an order has loaded.
     */
    private void initOrderTab() {
        // isAlone is fixed to false here, so the branch below always builds the invoice tabs and
        // the invoice layout is made visible.
        boolean isAlone = false;
        // The tabs added by hand serve only as a page count for setOffscreenPageLimit; one is
        // added here and two more below, giving 3.
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(orderPagerAdapter = new SupplierOrderPagerAdapter(getSupportFragmentManager(), isAlone));
        if (!isAlone) {
            mTabOrder.addTab(mTabOrder.newTab());
            mTabOrder.addTab(mTabOrder.newTab());

            mTabInvoice.addTab(mTabInvoice.newTab());
            mTabInvoice.addTab(mTabInvoice.newTab());
            mTabInvoice.addTab(mTabInvoice.newTab());
            mViewPagerInvoice.setAdapter(invoicePagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager()));
            // The limit equals the 3 tabs just added, so all invoice pages stay alive while the
            // user switches between them.
            mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
            mViewPagerInvoice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Asks for a new layout on each page change, so the pager is measured again
                    // for the page now selected.
                    mViewPagerInvoice.requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // setupWithViewPager clears the hand-added tabs and builds tabs from the adapter's
            // pages; this is why the tab count must be read before this call.
            mTabInvoice.setupWithViewPager(mViewPagerInvoice);
        }

        if (isAlone) { //独立商城的时候隐藏发票页
            mLayoutInvoice.setVisibility(View.GONE);
        } else {
            mLayoutInvoice.setVisibility(View.VISIBLE);
        }

        // Read before setupWithViewPager below for the same reason as above: 3 hand-added tabs
        // give a limit of 3.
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
        // Called last so that the tabs are built from the adapter already set on mViewPagerOrder.
        mTabOrder.setupWithViewPager(mViewPagerOrder);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load of the detail; every later load also goes through requestDetailData.
        requestDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later resumes do not reload again until the
        // cashier is opened again.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDetailData();
        }
    }

    private void requestDetailData() {
        mPresenter.requestOrderDetailData(mOrderNum);
    }

    /**
     * Copies the fields the follow-up screens and the cashier signature need into an Order. It
     * returns null when no order has loaded, and that null then goes into the intent extra or the
     * presenter call.
     */
    private Order getOrderByInfo() {
        Order orderDtl = null;
        if (mOrderInfo != null) {
            orderDtl = new Order();
            orderDtl.Id = mOrderInfo.Id;
            orderDtl.FKId = mOrderInfo.FKId;
            orderDtl.FKFlag = mOrderInfo.FKFlag;
            orderDtl.Proprietor = mOrderInfo.Proprietor;
            orderDtl.ProprietorId = mOrderInfo.ProprietorId;
            orderDtl.OddNumber = mOrderInfo.OddNumber;
            orderDtl.UserId = mOrderInfo.UserId;
            orderDtl.PayTypeId = mOrderInfo.PayTypeId;
            orderDtl.Payables = mOrderInfo.Payables;
            orderDtl.PayStatus = mOrderInfo.PayStatus;
            orderDtl.Status = mOrderInfo.Status;
        }
        return orderDtl;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary color after the base class has set up its own
        // tint.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The same presenter instance is kept in a field, so view callbacks and click handlers can
        // reach it, and it is also handed to the base class.
        mPresenter = new SupplierOrderDetailPresenter(this);
        return mPresenter;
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
        // A null orderInfo takes the no-permission branch at the end, which closes the screen.
        mOrderInfo = orderInfo;
        if (mOrderInfo != null) {
            // Every banner and button is hidden first; the rules below only switch views on, so
            // without this reset a button from the previous state would survive a reload.
            mLayoutOrderStatus.setVisibility(View.GONE);
            mLayoutPayStatus.setVisibility(View.GONE);
            mBtnConfirmDeliver.setVisibility(View.GONE);
            mBtnStopDeliver.setVisibility(View.GONE);
            mBtnCancelOrder.setVisibility(View.GONE);
            mBtnAdjustPrice.setVisibility(View.GONE);
            mBtnUpdate.setVisibility(View.GONE);
            mBtnCashier.setVisibility(View.GONE);
            mBtnReceiving.setVisibility(View.GONE);
            mBtnAccount.setVisibility(View.GONE);
            mBtnAuditCancel.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.GONE);
            // From here on, confirmReceive uses the server's order number rather than the one from
            // the intent.
            mOrderNum = mOrderInfo.OddNumber;
            // The amount-due banner takes priority over the status label. For example, Status 4,
            // PayStatus 0, PayTypeId 2 shows the amount due. With PayTypeId 1 the first test fails
            // and the later Status 4 branch shows a status label instead. With PayStatus 2 and
            // PayTypeId 2 neither branch matches, and the status layout stays hidden.
            if ((mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3)
                    && mOrderInfo.PayTypeId > 1
                    && mOrderInfo.Status != 8
                    && mOrderInfo.Status > 0) {
                // The amount shown is what remains after partial payment, rounded half up:
                // Payables 100 with PaidMoney 30 shows 70.
                mTvOrderPayables.setText("还需支付¥"
                        + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
                mLayoutPayStatus.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.GONE);
            } else if (mOrderInfo.Status == 0) {
                mTvOrderStatus.setText("待提交");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 3) {
                mTvOrderStatus.setText("待确认");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 4
                    && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待打印");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 5
                    && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 6) {
                mTvOrderStatus.setText("待收货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 7) {
                mTvOrderStatus.setText("已完成");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 8) {
                mTvOrderStatus.setText("已作废");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 10) {
                mTvOrderStatus.setText("部分发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                mLayoutOrderStatus.setVisibility(View.GONE);
            }
            // The reason text is always set, but it is shown only while CancelStatus is 0 and the
            // reason is non-empty.
            mTvCancelReason.setText(mOrderInfo.CancelReason);
            mTvCancelReason.setVisibility(mOrderInfo.CancelStatus == 0
                    && !StringUtils.isEmpty(mOrderInfo.CancelReason) ? View.VISIBLE
                    : View.GONE);
            // A null or empty item list leaves the adapter's current rows in place.
            if (mOrderInfo.items != null
                    && !mOrderInfo.items.isEmpty()) {
                itemAdapter.setNewData(mOrderInfo.items);
            }
            // Runs before the order id is handed to the pager adapters further down, because it
            // creates them.
            initOrderTab();
            // A delivery order with no recipient name or no mobile is shown as if it were
            // self-pickup; the address line joins province, city, area and address with no
            // separators.
            if (mOrderInfo.IsDelivery == 1) { // 0:自提 1：配送
                if (StringUtils.isEmpty(mOrderInfo.RealName) ||
                        StringUtils.isEmpty(mOrderInfo.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                } else {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(mOrderInfo.RealName);
                    mTvPhone.setText(mOrderInfo.Mobile);
                    mTvAddressee.setText(mOrderInfo.Province +
                            mOrderInfo.City + mOrderInfo.Area + mOrderInfo.Address);
                }
            } else {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }

            // 1入库门店  2供货商
            //微商城的不能执行这些操作
            if (mOrderInfo.IsAlone == 1) {
                // 4：待打印；5：待发货；10：部分发货 + 已支付
                if ((mOrderInfo.Status == 4
                        || mOrderInfo.Status == 5
                        || mOrderInfo.Status == 10)
                        && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)
                        && mOrderInfo.CancelStatus != 0
                        && mPresenter.checkAuthority("订单处理", "256")) {
                    // Confirm-deliver needs status 4, 5 or 10, payment made or PayTypeId 1,
                    // CancelStatus not 0, and the "256" authority. The && chain stops early, so
                    // checkAuthority is called only when the order conditions already hold.
                    mBtnConfirmDeliver.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }

                // 状态在0到5之间且未支付时可取消
                if (mOrderInfo.Status <= 5
                        && mOrderInfo.PayStatus == 0) {
                    // Cancel is offered for any status up to 5 while unpaid; the edit button
                    // additionally needs OrderTypeId 0.
                    mBtnCancelOrder.setVisibility(View.VISIBLE);
                    if (mOrderInfo.OrderTypeId == 0) {
                        mBtnUpdate.setVisibility(View.VISIBLE);
                    }
                    // Each rule that shows a button also shows the bottom bar, so the bar stays
                    // hidden when no button qualifies.
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                if (mOrderInfo.PayStatus == 0
                        && mOrderInfo.PayTypeId != 3
                        && mOrderInfo.Status > 3
                        && mOrderInfo.Status < 8
                        && mOrderInfo.Payables > 0
                        && mPresenter.checkAuthority("订单处理", "1024")) { //收银台
                    // The cashier needs an unpaid order, PayTypeId not 3, a status from 4 to 7, a
                    // positive amount, and the "1024" authority. For example, Status 6, PayStatus
                    // 0, PayTypeId 2, Payables 50 shows it if the authority check passes.
                    mBtnCashier.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                if (mOrderInfo.Status == 6) {
                    // Receipt confirmation depends only on status 6, with no pay or authority
                    // check.
                    mBtnReceiving.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                //出库门店查看挂账订单，会显示入账按钮
                if ((mOrderInfo.Proprietor == 2 && mOrderInfo.IsAlone == 1
                        && mOrderInfo.PayStatus == 2)) {
                    // Shown for PayStatus 2 when Proprietor is 2.
                    mBtnAccount.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                if (mOrderInfo.CancelStatus == 0) {
                    // CancelStatus 0 shows the audit button; the same value also blocks
                    // confirm-deliver above and shows the cancel reason.
                    mBtnAuditCancel.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                if (mOrderInfo.Status == 10) {
                    // Status 10 can show stop-delivery next to confirm-deliver, since both rules
                    // accept that status.
                    mBtnStopDeliver.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }

            if (orderPagerAdapter != null) {
                // initOrderTab has just run, so both adapters are set by this point; the null
                // checks only guard the calls.
                orderPagerAdapter.setOrderId(mOrderInfo.Id);
            }
            if (invoicePagerAdapter != null) {
                invoicePagerAdapter.setOrderId(mOrderInfo.Id);
            }
            // Posts the whole OrderInfo on the bus so the pager fragments can fill in from it; sticky, so a tab built after the post still gets it.
            EventBus.getDefault().postSticky(mOrderInfo);
        } else {
            // No detail came back, so a message is shown and the screen closes itself after 3000
            // ms.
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
    public void onReceiveMessage(@NonNull UploadVoucherEvent event ) {
        // Without credentials, the camera and storage permissions are requested and a single-image
        // picker is opened. If a previous upload left credentials, the voucher is submitted again
        // with them directly. A refused permission does nothing.
        if (StringUtils.isEmpty(credentials)) {
            // Asks for camera and external storage access together, with request code 1; only
            // onSuccessful opens the picker.
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    //no cropper
                    imageConfig= new ImageConfig.Builder(new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .singleSelect()
                            .showCamera()
                            .requestCode(IMAGE_REQUST_CODE)
                            .build();
                    // The picker returns its result to onActivityResult under IMAGE_REQUST_CODE,
                    // which continues the upload.
                    ImageSelector.open(SupplierOrderDetailActivity.this,imageConfig);   // 开启图片选择器
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network error both shows a toast and switches the page to the error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page states used by this view: 0 normal, 1 loading, 2 error, 3 empty.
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
    public void showMessage(String msg) {
        showToast(msg);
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
    public void cancelOrderSuccess() {
        showToast("订单取消成功");
        // Each success callback below reloads the detail, so the button set is worked out again
        // for the order's new state.
        requestDetailData();
    }

    @Override
    public void adjustInitSuccess(final OrderAdjust orderAdjust) {
        // A null adjust result opens no dialog and shows nothing to the user.
        if (orderAdjust != null) {
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext, null);
            adjustDialog.setOrderAdjust(orderAdjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String amount, String cause) {
                    // The dialog returns the amount and cause as strings; they go to the presenter
                    // as entered.
                    mPresenter.adjustOrder(orderAdjust, amount, cause);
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
    public void confirmAccountSuccess() {
        showToast("入账成功");
        requestDetailData();
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        requestDetailData();
    }

    @Override
    public void stopDeliverySuccess() {
        showToast("订单终止发货成功");
        requestDetailData();
    }

    @Override
    public void uploadImageSuccess(String result) {
        // An empty upload result is ignored, and credentials keeps its previous value.
        if (!StringUtils.isEmpty(result)) {
            credentials = result;
            // The voucher is submitted right away with the fresh result; credentials is kept in
            // case this submit fails and the bus event fires again.
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, result);
        }
    }

    @Override
    public void uploadVoucherSuccess(String result) {
        // The success event carries credentials before it is cleared, so the order of these two
        // lines matters.
        EventBus.getDefault().post(new UploadVoucherSuccessEvent(credentials));
        credentials = null;
    }

    /**
     * One handler serves every action button; the ids listed here match the buttons that have
     * listeners wired when the views are bound.
     */
    @OnClick({R.id.btn_confirm_deliver, R.id.btn_cancel_order, R.id.btn_adjust_price
            , R.id.btn_update, R.id.btn_cashier
            , R.id.btn_receiving, R.id.btn_account, R.id.btn_audit_cancel, R.id.btn_stop_delivery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_deliver: //订单处理
                // The order goes along as an extra built by getOrderByInfo, which is null if the
                // detail has not loaded.
                Intent intent = new Intent(mContext, SupplierDeliveryActivity.class);
                intent.putExtra("order_data", getOrderByInfo());
                startActivityWithAnimation(intent);
                break;
            case R.id.btn_stop_delivery: //终止发货
                // Stop-delivery needs an explicit confirm; cancelling the dialog does nothing.
                CustomConfirmDialog stopDeliveryDialog = new CustomConfirmDialog(mContext, "确认订单终止发货吗？确认后，已付款订单将生成一个未发货商品的退款单，货到付款订单未发货商品将被从订单中删除？");
                stopDeliveryDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.stopDelivery(mOrderInfo != null ? mOrderInfo.Id : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                stopDeliveryDialog.show();
                break;
            case R.id.btn_cancel_order: //取消订单
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String result, String cause) {
                        mPresenter.cancelOrder(mOrderInfo != null ? mOrderInfo.Id : 0, result, cause);
                    }
                });
                cancelDialog.show();
                break;
            case R.id.btn_adjust_price://修改订单金额
                // No dialog opens here: the presenter fetches the adjust data first, and
                // adjustInitSuccess opens the dialog.
                mPresenter.getAdjustInitData(mOrderInfo != null ? mOrderInfo.Id : 0);
                break;
            case R.id.btn_update: //修改订单
                Intent intent1 = new Intent(mContext, SupplierUpdateOrderActivity.class);
                intent1.putExtra("order_data", getOrderByInfo());
                startActivityWithAnimation(intent1);
                break;
            case R.id.btn_cashier: //收银台
                // Opens the cashier page with the order data signed by the presenter, appended as
                // the data query parameter.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(getOrderByInfo()));
                // Set after the page is opened, so onResume reloads the order when the user comes
                // back.
                mIsUpdate = true;
                break;
            case R.id.btn_receiving: //收货
                // Receipt confirmation is the only action sent by order number instead of order
                // Id.
                mPresenter.confirmReceive(mOrderNum);
                break;
            case R.id.btn_account: //入账
                CustomConfirmDialog confirmAccountDialog = new CustomConfirmDialog(mContext, "您确定订单款项已入账吗?");
                confirmAccountDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmAccount(mOrderInfo != null ? mOrderInfo.Id : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmAccountDialog.show();
                break;
            case R.id.btn_audit_cancel: //取消审核
                AuditCancelDialog auditCancelDialog = new AuditCancelDialog(mContext, null);
                auditCancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // A second confirm step follows the audit dialog, and its text states the
                        // choice: agree or refuse the cancellation.
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext,
                                "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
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
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK and non-null data is handled; a cancelled
        // pick leaves the upload chain stopped.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (null != pathList && pathList.size() > 0) {
                // Only the first selected path is uploaded, matching the single-select picker.
                mPresenter.uploadImage(pathList.get(0));
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // An order update made on another screen, such as the edit or delivery screens, triggers a
        // reload here.
        requestDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky OrderInfo posted in orderDetailSuccess, so a later subscriber does
        // not receive this order.
        EventBus.getDefault().removeStickyEvent(OrderInfo.class);
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
