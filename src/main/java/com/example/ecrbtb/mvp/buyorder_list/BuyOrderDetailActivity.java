/*
 * Shows a single order and lets the user act on it. The order number from the intent goes to the
 * presenter. orderDetailSuccess fills in the status, amount due, recipient, item list and tab
 * pager, and posts the order as a sticky EventBus event. The buttons commit the order after a
 * confirmation, open the web cashier, or choose a shipping address from a dialog whose list the
 * presenter loads. A countdown to the payment deadline is redrawn every second. A voucher upload
 * runs in order as image picker, uploadImage, uploadVoucher, with the uploaded credential kept in
 * a field between those steps. The mIsUpdate flag and OrderUpdateSuccessEvent both cause the
 * detail to be reloaded.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.example.ecrbtb.mvp.buyorder_list.adapter.BuyOrderPagerAdapter;
import com.example.ecrbtb.mvp.buyorder_list.presenter.BuyOrderDetailPresenter;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderDetailView;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter gets this activity as its view in initPresenter and answers through the
 * IBuyOrderDetailView callbacks below.
 */
public class BuyOrderDetailActivity extends PermissionsActivity implements IBuyOrderDetailView {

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
    @InjectView(R.id.tv_payendtime)
    TextView mTvOrderPayEndTime;
    @InjectView(R.id.tv_cancelreason)
    TextView mTvCancelReason;
    @InjectView(R.id.btn_edit_recipient)
    ImageButton mBtnEditRecipient;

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
    @InjectView(R.id.btn_commit_order)
    Button mBtnCommitOrder;
    @InjectView(R.id.btn_payment)
    Button mBtnPayment;

    /**
     * Set only by initPresenter; every request goes through it.
     */
    private BuyOrderDetailPresenter mPresenter;
    /**
     * Null until the first detail load; handlers that need its Id send 0 while it is null.
     */
    private OrderInfo mOrderInfo;
    private BuyOrderPagerAdapter pagerAdapter;
    private OrderItemAdapter itemAdapter;
    private CountDownView countDownView;

    /**
     * Address cache, loaded on the first edit-recipient click and reloaded after an address is
     * added.
     */
    private List<Address> mAddressList;
    /**
     * The address picked in the dialog; its Id is sent on commit, or 0 if none was picked.
     */
    private Address mAddress;
    /**
     * Filled from PayType events; its Id is sent on commit, or 0 if none has arrived.
     */
    private PayType mPayType;
    private SelectAddressDialog addressSelectDialog;
    /**
     * Set when the cashier is opened so that the next onResume reloads the detail once.
     */
    private boolean mIsUpdate = false;

    private ImageConfig imageConfig;
    /**
     * Result of uploadImage, held until uploadVoucherSuccess clears it; while non-empty, an
     * UploadVoucherEvent retries the save instead of opening the picker.
     */
    private String credentials;
    /**
     * The camera code identifies the permission request; the image code is given to the picker and
     * checked in onActivityResult.
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    private static final int IMAGE_REQUST_CODE = 2;

    /**
     * Starts empty, is replaced by the intent extra and later by the server's OddNumber; without
     * the extra, an empty number goes to the presenter.
     */
    private String mOrderNum = "";

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("order_num")) {
            mOrderNum = intent.getStringExtra("order_num");
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        /**
         * ================================  RecyclerView  ================================
         */
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                // Builds a Product with only the two ids the detail screen is started with, taking
                // FKId as the supplier id.
                Product product = new Product();
                product.ProductId = item.ProductId;
                product.SupplierId = item.FKId;
                startProductDetail(product);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public boolean isShowShippedCount() {
                // Shipped counts are shown only for status 10, the status labelled 部分发货 below, and
                // never before the detail has loaded.
                return mOrderInfo != null && mOrderInfo.Status == 10;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the layout manager size the list to its items' height.
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);


        /**
         * ================================  TabLayout  ================================
         */
        //订单详情的四个标签页
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        // The adapter is kept in pagerAdapter so orderDetailSuccess can pass it the order id.
        mViewPagerOrder.setAdapter(pagerAdapter = new BuyOrderPagerAdapter(getSupportFragmentManager()));
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        mViewPagerOrder.setOffscreenPageLimit(4);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass on each page change, so the pager is measured again
                // for the page now shown.
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links the tab strip to the pager so tab taps and swipes stay in step.
        mTabOrder.setupWithViewPager(mViewPagerOrder);
        // Only the order tabs are shown; the invoice tabs and pager are never given an adapter
        // here.
        mLayoutOrder.setVisibility(View.VISIBLE);
        mLayoutInvoice.setVisibility(View.GONE);

        // Logs the visit using the order number taken from the intent, before the server returns
        // its own.
        postPageVisit("BuyOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load happens here; later loads come from onResume after the cashier or from
        // OrderUpdateSuccessEvent.
        requestDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one trip to the cashier causes one reload.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDetailData();
        }
    }

    private void requestDetailData() {
        mPresenter.requestOrderDetailData(mOrderNum);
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
        // Stores the presenter in the field and also returns it to the base class.
        return mPresenter = new BuyOrderDetailPresenter(this);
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
        // A null order is taken as no permission: a message is shown and the screen closes after
        // 3000 ms.
        mOrderInfo = orderInfo;
        if (mOrderInfo != null) {
            // Later reloads use the server's order number instead of the one from the intent.
            mOrderNum = mOrderInfo.OddNumber;
            // Every conditional view is hidden first, so a reload starts from nothing and the
            // checks below turn back on only what still applies.
            mLayoutOrderStatus.setVisibility(View.GONE);
            mLayoutPayStatus.setVisibility(View.GONE);
            mBtnEditRecipient.setVisibility(View.GONE);
            mBtnCommitOrder.setVisibility(View.GONE);
            mBtnPayment.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.GONE);
            // Example: PayStatus 0, PayTypeId 2, Status 3 passes, so the screen shows 100.5 − 20 =
            // 80.5 (Payables minus PaidMoney, rounded half-up), the pay button and the bottom bar,
            // and asks for the deadline. Status 0 or 8, or PayTypeId 0 or 1, skips the whole
            // block.
            if ((mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3)
                    && mOrderInfo.PayTypeId > 1 && mOrderInfo.Status != 8 && mOrderInfo.Status != 0) {
                //还需支付¥99990.99
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
                mLayoutPayStatus.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.GONE);
                mBtnPayment.setVisibility(View.VISIBLE);
                if (mLayoutBottomBtn.getVisibility() == View.GONE) {
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                // The deadline comes back asynchronously through requestPayEndTimeSuucess.
                mPresenter.requestOrderPayEndTime(mOrderInfo.Id);
            }

            //订单状态
            if (mOrderInfo.Status == 0) {
                mTvOrderStatus.setText("待提交");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((mOrderInfo.Status == 3 || mOrderInfo.Status == 4 || mOrderInfo.Status == 5)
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

            //取消原因
            mTvCancelReason.setText(mOrderInfo.CancelReason);
            // The reason is set every time but shown only when CancelStatus is 0 and the text is
            // not empty.
            mTvCancelReason.setVisibility(mOrderInfo.CancelStatus == 0 && !StringUtils.isEmpty(mOrderInfo.CancelReason) ? View.VISIBLE : View.GONE);

            //提交按钮
            if (mOrderInfo.Status == 0) {
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                if (mLayoutBottomBtn.getVisibility() == View.GONE) {
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }

            // 订单商品item列表
            if (mOrderInfo.items != null && !mOrderInfo.items.isEmpty()) {
                // A null or empty item list leaves whatever the adapter already held.
                itemAdapter.setNewData(mOrderInfo.items);
            }

            // IsDelivery 1 with both name and mobile shows the address; 1 with either one missing,
            // or 0, shows the self-extraction label; any other value leaves both views as they
            // were.
            if (mOrderInfo.IsDelivery == 1) {
                if (!StringUtils.isEmpty(mOrderInfo.RealName) && !StringUtils.isEmpty(mOrderInfo.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(mOrderInfo.RealName);
                    mTvPhone.setText(mOrderInfo.Mobile);
                    mTvAddressee.setText(mOrderInfo.Province + mOrderInfo.City + mOrderInfo.Area + mOrderInfo.Address);
                } else {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            } else if (mOrderInfo.IsDelivery == 0) {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }
            // Broadcasts the whole order so subscribers can pick it up, presumably the pager's
            // fragments. The order id is handed to the pager first; sticky, so a tab built later still gets it.
            pagerAdapter.setOrderId(mOrderInfo.Id);
            EventBus.getDefault().postSticky(mOrderInfo);
        } else {
            showMessage("您没有权限查看此订单信息！");
            // The Handler is created on the main thread, so the delayed close runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public void requestPayEndTimeSuucess(String payEndTime) {
        //付款倒计时，其中的数字以另一种颜色突出显示
        if (!StringUtils.isEmpty(payEndTime)) {
            // Cancelling the old timer keeps two countdowns from writing to the same TextView
            // after a reload.
            if (countDownView != null)
                countDownView.cancel();
            // Milliseconds from now until payEndTime; zero or less means the deadline has passed.
            long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), payEndTime);
            countDownView = new CountDownView(distancemMillis, 1000, mTvOrderPayEndTime);
            countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
                @Override
                public SpannableString getSpannableStringByMillisTime(long millisTime) {
                    String timeExpend = "付款倒计时：" + DateUtils.getTimeExpend(millisTime);
                    SpannableString millisTimeSpan = new SpannableString(timeExpend);
                    // The whole text gets the first colour, then each number found below is
                    // painted over with the second.
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa800")), 0, timeExpend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The pattern matches numbers that start with 1–9, or decimals such as 0.5; a
                    // lone 0 is skipped. For text containing 12:05, "12" and "5" are painted and
                    // the leading 0 of "05" is not.
                    Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                    Matcher m = p.matcher(timeExpend);
                    int from = 0;
                    int start = 0;
                    int end = 0;
                    while (m.find()) {
                        String match = m.group();
                        // Searching from the end of the last match places each span on its own
                        // occurrence, so a value repeated in the text is not painted twice at the
                        // same spot.
                        start = timeExpend.indexOf(match, from);
                        end = start + match.length();
                        from = end;
                        millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return millisTimeSpan;
                }

                @Override
                public void onTimerFinishe() {
                    mTvOrderPayEndTime.setVisibility(View.GONE);
                }
            });
            // With no time left the timer is built but never started, and the label is not made
            // visible here.
            if (distancemMillis > 0) {
                mTvOrderPayEndTime.setVisibility(View.VISIBLE);
                countDownView.start();
            }
        }
    }

    @OnClick({R.id.btn_commit_order, R.id.btn_payment, R.id.btn_edit_recipient})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit_order:
                //提交订单
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定订单信息无误，继续提交订单？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Sends 0 for any of the order, address or pay type that is not yet known.
                        mPresenter.commitOrderData(mOrderInfo != null ? mOrderInfo.Id : 0, mAddress != null ? mAddress.Id : 0, mPayType != null ? mPayType.Id : 0);
                    }
                });
                confirmDialog.show();
                break;
            case R.id.btn_payment:
                // The cashier is opened with the presenter's signed string for the order, and the
                // flag makes the detail reload on return.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(mOrderInfo));
                mIsUpdate = true;
                break;
            case R.id.btn_edit_recipient:
                // The first click fetches the list, and the answer opens the dialog through
                // getAddressListData; later clicks reuse the cached list.
                if (mAddressList == null || mAddressList.isEmpty()) {
                    mPresenter.getAddressListData();
                } else {
                    showShoppingAddressDialog();
                }
                break;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull PayType event) {
        if (event != null) {
            mPayType = event;
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast, then switches the page to state 2.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The page state codes used here are 3 for empty, 2 for error, 1 for loading and 0 for
        // normal.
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
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * 获取收货地址List
     *
     * @param datas
     */
    @Override
    public void getAddressListData(List<Address> datas) {
        mAddressList = datas;
        // A null or empty result shows a toast and opens no dialog.
        if (mAddressList == null || mAddressList.isEmpty()) {
            showToast("无收货地址");
        } else {
            showShoppingAddressDialog();
        }
    }

    private void showShoppingAddressDialog() {
        // Stays -1, meaning nothing is preselected, unless a chosen address with a non-zero Id
        // matches an entry in the list.
        int mCurrentPosition = -1;
        if (mAddress != null && mAddress.Id != 0) {
            for (int i = 0; i < mAddressList.size(); i++) {
                if (mAddress.Id == mAddressList.get(i).Id) {
                    mCurrentPosition = i;
                    break;
                }
            }
        }
        // The dialog and its listener are built once and reused for every opening.
        if (addressSelectDialog == null) {
            addressSelectDialog = new SelectAddressDialog(mContext, null);
            addressSelectDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address addr) {
                    if (addr != null)
                        mPresenter.addAddress(addr);
                }

                @Override
                public void onSelectedBack(int position, Address addr) {
                    // Shows the non-empty address parts separated by spaces; Province "A", an
                    // empty City and Area "B" give "A B".
                    addressSelectDialog.dismiss();
                    mAddress = addr;
                    mTvRecipient.setText(mAddress.Name);
                    mTvPhone.setText(mAddress.Mobile);
                    mTvAddressee.setText(""
                            + (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                            + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                            + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                            + (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address));
                }
            });
        }
        // The list is pushed in every time; if the dialog is already open, for example after
        // adding an address, its adapter is refreshed instead of opening it again.
        addressSelectDialog.setAddressList(mAddressList);
        if (addressSelectDialog.isShowing())
            addressSelectDialog.notifyAddressAdapter();
        else
            addressSelectDialog.show();
        if (mCurrentPosition > -1) {
            addressSelectDialog.setItemChecked(mCurrentPosition);
        }
    }

    @Override
    public void addAddressSuccess(String result) {
        // Reloading the list goes back through getAddressListData, which refreshes the open
        // dialog.
        mPresenter.getAddressListData();
    }

    @Override
    public void commitOrderSuccess(String result) {
        showMessage(result);
        // The OrderUpdateSuccessEvent handler below reloads the detail when it receives this
        // event.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void immediatelyPaySuccess(String result) {
        // Same cashier page as the pay button, but using the string the presenter returned.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + result);
        mIsUpdate = true;
    }

    @Override
    public void uploadImageSuccess(String result) {
        // An empty result is ignored; a non-empty one is saved as a voucher for the current order.
        if (!StringUtils.isEmpty(result)) {
            credentials = result;
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }
    }

    @Override
    public void uploadVoucherSuccess(String result) {
        //凭证上传成功
        EventBus.getDefault().post(new UploadVoucherSuccessEvent(credentials));
        credentials = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker's request code is handled; the picker is
        // single-select, so only the first path is uploaded.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                mPresenter.uploadImage(pathList.get(0));
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestDetailData();
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UploadVoucherEvent event) {
        // Without a stored credential, the image picker opens after the camera and storage
        // permissions are granted. With one (uploaded, but its saving failed), it is saved again.
        if (StringUtils.isEmpty(credentials)) {
            // The picker opens only once both permissions are granted; if they are refused,
            // nothing happens.
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    imageConfig = new ImageConfig.Builder(new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .singleSelect()
                            .showCamera()
                            .requestCode(IMAGE_REQUST_CODE)
                            .build();
                    ImageSelector.open(BuyOrderDetailActivity.this, imageConfig);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the sticky order stops a screen opened later from receiving this order.
        EventBus.getDefault().removeStickyEvent(OrderInfo.class);
        if (countDownView != null) {
            // Stopping the countdown keeps it from updating the TextView after the activity is
            // destroyed.
            countDownView.cancel();
        }

        //******************
        //关闭Activity过渡动画
        //******************
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
