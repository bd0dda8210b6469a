/*
 * Displays one group-buy or presale order. The flag and the order are read from the launching
 * intent, the presenter is asked for the order detail, and on orderDetailSuccess the status, a
 * payment countdown, the delivery block, the product list and the pay bar are filled from it. The
 * detail is also posted as a sticky event for the two pager pages. Tapping pay sends a deposit or
 * balance request, chosen by the tag stored on the pay button, and the returned pay data opens the
 * cashier page. The detail is requested again when the countdown ends or an
 * OrderUpdateSuccessEvent arrives.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderPagerAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderProductAdapter;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderDetailPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderDetailActivity extends BaseActivity implements IGroupOrderDetailView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_remaining_time)
    TextView mTvRemainingTime;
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
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.tv_payables)
    TextView mTvPayables;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.layout_bottom_btn)
    LinearLayout mLayoutBottom;

    private GroupOrderDetailPresenter mPresenter;
    private GroupOrder mGroupOrder;
    /**
     * Stays null until the first orderDetailSuccess, and initOrderView changes nothing while it is
     * null.
     */
    private GroupOrderDetail mGroupOrderDetail;
    private GroupOrderProductAdapter productAdapter;
    /**
     * At most one timer drives mTvRemainingTime: startCountDown cancels the previous one before
     * creating another, and onDestroy cancels the last.
     */
    private CountDownView countDownView;
    /**
     * Set from the intent's "flag" extra. 1 selects the group-buy title and page-visit name, and
     * any other value selects the presale ones. The raw value also goes to the presenter and to
     * the pager adapter.
     */
    private int groupFlag = 1; //1,拼团

    /**
     * Reads groupFlag and mGroupOrder, so it relies on initIntent having run first. If the detail
     * has not arrived yet, the initOrderView call below returns without touching the views, and
     * the real fill happens in orderDetailSuccess.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        //初始化页面
        mToolbar.setTitle(groupFlag == 1 ? "拼团详情" : "预售详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //初始化订单内容
        initOrderView();

        //初始化商品
        productAdapter = new GroupOrderProductAdapter(mContext, R.layout.item_order_product, new ArrayList<>());
        mRvProduct.setLayoutManager(new LinearLayoutManager(mContext));
        mRvProduct.setHasFixedSize(true);
        // With nested scrolling off, the product list does not take scroll gestures for itself.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(productAdapter);

        //初始化订单Tab
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mViewPagerOrder.setAdapter(new GroupOrderPagerAdapter(getSupportFragmentManager(), groupFlag));
        // With a limit of 2, both order pages stay attached, so switching tabs does not rebuild a
        // page.
        mViewPagerOrder.setOffscreenPageLimit(2);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //重绘ViewPager
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager clears the two tabs added above and rebuilds the tab row from the
        // pager adapter's pages.
        mTabOrder.setupWithViewPager(mViewPagerOrder);
        mLayoutOrder.setVisibility(View.VISIBLE);
        // The visit is recorded under a group or presale page name, with the toolbar title and the
        // order's group number as the extra parameter.
        postPageVisit(groupFlag == 1 ? "GroupOrderDetail" : "BookOrdersDetail", mToolbar.getTitle().toString(),"GroupOrderNum="+mGroupOrder.GroupNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing "flag" extra falls back to 1, the group-buy case.
        groupFlag = intent.getIntExtra("flag", 1);
        // May be null when the extra is absent. initDetailData then sends no request.
        mGroupOrder = intent.getParcelableExtra("order_data");
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化订单详情数据
        initDetailData();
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
        // The presenter is kept in mPresenter as well as returned, so this class can call it
        // directly for detail and pay requests.
        return mPresenter = new GroupOrderDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * 初始化订单详情
     */
    private void initDetailData() {
        // Shared by the first load, the countdown's end and the order-update event, so all three
        // fetch the same order again by mGroupOrder.Id.
        if (mGroupOrder != null)
            mPresenter.requestGroupOrderDetailData(groupFlag,mGroupOrder.Id);
    }

    /**
     * 初始化订单视图
     */
    private void initOrderView() {
        if (mGroupOrderDetail != null) {
            // Deposit due needs PayStatus ≤ 0 and Status 1. For example, PayStatus 0, Status 1,
            // Flag 2 and GroupType 1 give the label "支付金额剩余时间", while any other Flag/GroupType
            // pair gives "支付定金剩余时间". Both count down to PayEndTime.
            if (mGroupOrderDetail.PayStatus <= 0 && mGroupOrderDetail.Status == 1) { //待付定金
                mTvOrderStatus.setText("待付定金");
                startCountDown(mGroupOrderDetail.Flag == 2 && mGroupOrderDetail.GroupType == 1 ? "支付金额剩余时间" : "支付定金剩余时间", mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            } else if (mGroupOrderDetail.PayStatus == 1 && mGroupOrderDetail.Status == 2 && mGroupOrderDetail.OrderPayStatus == 3) { //待付尾款
                // Balance due needs PayStatus 1, Status 2 and OrderPayStatus 3. Flag 2 shows the
                // presale wording, and any other Flag shows the group-buy wording.
                mTvOrderStatus.setText(mGroupOrderDetail.Flag == 2 ? "预售结束，待付尾款" : "拼团成功，待付尾款");
                startCountDown("支付尾款剩余时间", mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            } else {
                // Every other combination shows the server's GroupStatus text as-is and hides the
                // remaining-time line.
                mTvOrderStatus.setText(mGroupOrderDetail.GroupStatus);
                mTvRemainingTime.setVisibility(View.GONE);
            }

            // Only the first consignee is used. An address is shown only when that entry has both
            // a non-empty name and a non-empty mobile. Otherwise the self-pickup text replaces the
            // address block.
            if (mGroupOrderDetail != null && !mGroupOrderDetail.Consignee.isEmpty()) {
                Consignee consignee = mGroupOrderDetail.Consignee.get(0);
                if (consignee != null && !StringUtils.isEmpty(consignee.Name) && !StringUtils.isEmpty(consignee.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(consignee.Name);
                    mTvPhone.setText(consignee.Mobile);
                    // The parts are joined with no separator, for example "A省" + "B市" + "C区" +
                    // "D路1号" gives one unbroken string.
                    mTvAddressee.setText(consignee.Province + consignee.City + consignee.Area + consignee.Address);
                } else {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            } else if (mGroupOrderDetail.IsDelivery == 0) {
                // This branch runs only when the consignee list is empty. For an IsDelivery value
                // other than 0 with no consignee, both views keep the visibility they already had.
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }

            // The list is replaced only when ProductInfo is present, so a detail without it leaves
            // the previously shown products in place.
            if (mGroupOrderDetail.ProductInfo != null)
                productAdapter.setNewData(mGroupOrderDetail.ProductInfo);

            // Uses the same two conditions as the status line above. The tag set here, 1 for
            // Payables or 2 for Retainage, is what onClick later sends as the pay status.
            if (mGroupOrderDetail.PayStatus <= 0 && mGroupOrderDetail.Status == 1) {
                // The amount is rounded half-up by MoneyUtil and prefixed with ¥.
                mTvPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrderDetail.Payables));
                mTvPayment.setText("立即付款");
                mTvPayment.setTag(1);
                mLayoutBottom.setVisibility(View.VISIBLE);
            } else if (mGroupOrderDetail.PayStatus == 1 && mGroupOrderDetail.Status == 2 && mGroupOrderDetail.OrderPayStatus == 3) {
                mTvPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrderDetail.Retainage));
                mTvPayment.setText("支付尾款");
                mTvPayment.setTag(2);
                mLayoutBottom.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(final String name, String time) {
        // Without this cancel, an older timer would keep writing into the same TextView alongside
        // the new one.
        if (countDownView != null) {
            countDownView.cancel();
        }
        // The time from now until time, as DateUtils computes it, becomes the timer's length, and
        // it ticks every 1000 ms.
        long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(time));
        countDownView = new CountDownView(distancemMillis, 1000, mTvRemainingTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                String timeExpend = name + DateUtils.getTimeExpend(millisTime);
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The whole text is grey and the part after the label is red. For the label
                // "支付尾款剩余时间", which has 8 characters, the red span starts at index 8 and covers
                // only the formatted time.
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), name.length(), timeExpend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return millisTimeSpan;
            }

            @Override
            public void onTimerFinishe() {
                // When the deadline passes, the detail is fetched again so the status and pay bar
                // follow the server's new state.
                initDetailData();
            }
        });
        // A deadline that is already past, or exactly now, gives a non-positive length. The timer
        // is then created and kept, but never started.
        if (distancemMillis > 0) {
            countDownView.start();
        }
    }


    @Override
    public void orderDetailSuccess(GroupOrderDetail groupOrderDetail) {
        // The field must be set before initOrderView, which reads only the field.
        mGroupOrderDetail = groupOrderDetail;
        initOrderView();
        // The detail object itself is posted so that subscribers, such as the pager fragments, can
        // fill their pages from it; sticky, so a tab built after the post still gets it.
        EventBus.getDefault().postSticky(groupOrderDetail);
    }

    @OnClick(R.id.tv_payment)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payment:
                // Defaults to 1, the deposit payment, when the button carries no tag.
                int orderPayStatus = 1;
                if (mTvPayment.getTag() != null && !StringUtils.isEmpty(mTvPayment.getTag().toString())) {
                    // The tag is 1 or 2 as set by initOrderView, so "2" parses to 2 and requests
                    // the balance payment.
                    orderPayStatus = Integer.parseInt(mTvPayment.getTag().toString());
                }
                // The presenter answers through getPayDataSuccess with the data for the cashier
                // page.
                mPresenter.getGroupOrderPayData(mGroupOrder.Id, orderPayStatus);
                break;
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure gives both a toast and the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes used by this screen: 0 normal, 1 loading, 2 error, 3 empty.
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

    //接收其他界面发来的消息：
    //根据传递的消息类型，方法参数要与接收的消息类型保持一致，priority表示传递消息的优先级，threadMode表示处理消息用哪个线程
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        //订单更新后刷新订单详情
        initDetailData();
    }

    @Override
    public void getPayDataSuccess(String payData) {
        // payData is appended as the data query parameter of the cashier page under
        // Constants.BASE_URL, and the page is opened through startWebUrlOrActivity.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the sticky detail keeps a later subscriber from receiving this order's detail.
        // Cancelling the timer stops it from writing to this screen's views after destruction.
        EventBus.getDefault().removeStickyEvent(GroupOrderDetail.class);
        if (countDownView != null) {
            countDownView.cancel();
        }
    }
}
