/*
 * Shows the order-information tab of a group-buy or presale order detail page. The fragment has no
 * presenter. It registers on EventBus when its view is set up, receives the GroupOrderDetail as a
 * sticky event, stores it and renders it through initData. initData takes labels, payment status
 * and the visibility of the pay-time and earnest/retainage sections from the detail's Flag,
 * GroupType and PayStatus, and prefixes each money field with the yuan sign. It unregisters from
 * EventBus in onDestroy.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.utils.MoneyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团/预售订单详情页订单信息tab
 */

public class GroupOrderInfoFragment extends BasePageFragment {

    @InjectView(R.id.order_name)
    TextView mTvOrderName;              //订单名称（拼团编号 or 订单编号）
    @InjectView(R.id.order_no)
    TextView mTvOrderNo;                //拼团编号／订单编号(对应名称)
    @InjectView(R.id.order_type)
    TextView mTvOrderType;              //订单类型:(1：拼团 2：预售)
    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;         //支付状态（已付定金/未付定金 或 已付款/未付款）
    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;           //付款方式：1货到付款 2 在线支付 3 授信支付, 4转账汇款
    @InjectView(R.id.order_time)
    TextView mTvOrderTime;              //下单时间
    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutOrderPaytime;   //支付时间布局
    @InjectView(R.id.earnest_retainage_info)
    LinearLayout mLayoutEarnestRetainage;   //定金尾款布局
    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;           //支付时间
    @InjectView(R.id.order_remark)
    TextView mTvOrderRemark;            //订单备注
    @InjectView(R.id.freight_amount)
    TextView mTvFreightAmount;          //运费合计
    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;              //发票金额
    @InjectView(R.id.earnest_amount)
    TextView mTvEarnestAmount;          //定金金额
    @InjectView(R.id.retainage_amount)
    TextView mTvRetainageAmount;        //尾款金额
    @InjectView(R.id.product_amount)
    TextView mTvProductAmount;          //货款合计
    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;            //订单金额

    private GroupOrderDetail mOrderDetail;  //订单详情对象
    /**
     * Filled from the "flag" argument in initInstanceState; the rendering below reads
     * mOrderDetail.Flag rather than this field.
     */
    private int groupFlag = 1;          //订单类型（1：拼团；2：预售订单）


    /**
     * Stores the order type under the key "flag" in the arguments Bundle, which survives
     * recreation of the fragment. Create the fragment through this method, because
     * initInstanceState reads those arguments back.
     */
    public static GroupOrderInfoFragment newInstance(int flag) {
        Bundle args = new Bundle();
        GroupOrderInfoFragment fragment = new GroupOrderInfoFragment();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);

        Bundle bundle = getArguments();     //用于保存下拼团/预售订单
        // getArguments() returns null when no arguments were set, which would throw here. A Bundle
        // without the key falls back to 1.
        groupFlag = bundle.getInt("flag", 1);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; all data arrives through the EventBus subscription below.
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_grouporder_info;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The subscription is sticky, so a GroupOrderDetail posted as sticky before this call is
        // delivered on registration. initData may therefore run right here and write into the
        // injected views.
        registerEventBus();     //注册EventBus
    }

    @Override
    protected void initData() {
        super.initData();

        // initData can run before any detail has arrived; in that case nothing is touched and the
        // layout's defaults stay.
        if(mOrderDetail != null) {
            //订单名称（拼团编号／订单编号）
            mTvOrderName.setText(mOrderDetail.Flag == 1 ? "拼团编号：" : "订单编号：");
            //拼团编号／订单编号(对应名称)
            mTvOrderNo.setText(mOrderDetail.Flag == 1 ? mOrderDetail.GroupNumber : mOrderDetail.OddNumber);
            //订单类型:(1：拼团 2：预售)
            mTvOrderType.setText(mOrderDetail.Flag == 1 ? "拼团" : "预售");
            //支付状态
            if(mOrderDetail.Flag == 1 && mOrderDetail.PayStatus == 1) {         //拼团付定金
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag == 1) {                                  //拼团未付定金
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if (mOrderDetail.Flag == 2 && mOrderDetail.PayStatus == 1 && mOrderDetail.GroupType == 2) {      //预售付定金
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            } else if(mOrderDetail.Flag == 2 && mOrderDetail.GroupType == 2){   //预售未付定金
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            } else if (mOrderDetail.Flag == 2 && mOrderDetail.PayStatus == 1 && mOrderDetail.GroupType == 1) {      //预售全款已付款
                mTvOrderPaystatus.setText("已付款");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            } else if(mOrderDetail.Flag == 2 && mOrderDetail.GroupType == 1){   //预售全款未付款
                mTvOrderPaystatus.setText("未付款");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }
            //付款方式：1货到付款 2 在线支付 3 授信支付, 4转账汇款
            switch (mOrderDetail.PayTypeId){
                // A PayTypeId outside 1 to 4 matches no case and leaves the payment-mode text
                // unchanged.
                case 1:
                    mTvOrderPaymode.setText("货到付款");
                    break;
                case 2:
                    mTvOrderPaymode.setText("在线支付");
                    break;
                case 3:
                    mTvOrderPaymode.setText("授信支付");
                    break;
                case 4:
                    mTvOrderPaymode.setText("转账汇款");
                    break;
            }
            //下单时间
            mTvOrderTime.setText(mOrderDetail.AddTime);
            //支付时间
            mTvOrderPaytime.setText(mOrderDetail.PayTime);
            //订单备注
            mTvOrderRemark.setText(mOrderDetail.Remark);
            //运费合计
            mTvFreightAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Freight));
            //发票金额
            mTvTaxAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.InvoiceAmount));
            //定金金额
            mTvEarnestAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Earnest));
            //尾款金额
            mTvRetainageAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Retainage));
            //货款合计
            mTvProductAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.TotalAmount));
            //订单金额
            mTvOrderAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.TotalOrderAmount));

            // Only full-payment presale (Flag 2, GroupType 1) hides the earnest and retainage
            // rows. Every group-buy order and every other presale shows them, while the amounts
            // above are set in all cases.
            mLayoutEarnestRetainage.setVisibility(mOrderDetail.Flag == 2 && mOrderDetail.GroupType == 1 ? View.GONE : View.VISIBLE);
        }
    }

    //接收订单详情Event
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveMessage(@NonNull GroupOrderDetail event) {
        // Delivered on the main thread (ThreadMode.MAIN), so initData can touch views directly.
        // The detail is kept so that later initData calls render the same order.
        mOrderDetail = event;

        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView so the bus drops its reference to this fragment.
        unregisterEventBus();
    }
}
