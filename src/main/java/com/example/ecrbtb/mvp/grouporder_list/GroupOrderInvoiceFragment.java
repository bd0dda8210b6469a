/*
 * Shows the invoice tab of a group-buy or presale order detail page. Like the info tab, it has no
 * presenter, registers on EventBus in initView, receives the GroupOrderDetail as a sticky event
 * and renders it in initData. initData takes the first invoice of the detail and shows one of
 * three things. These are the VAT section, the common section with or without the tax-number row,
 * or a placeholder text when no invoice is to be issued or none exists.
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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团/预售订单详情页订单发票tab
 */

public class GroupOrderInvoiceFragment extends BasePageFragment {

    @InjectView(R.id.invoice_info)
    LinearLayout mLayoutInvoiceInfo;        //发票信息布局
    @InjectView(R.id.invoice_type)
    TextView mTvInvoiceType;                //发票类型（普通发票 or 增值税发票）
    @InjectView(R.id.common_invoice)
    LinearLayout mLayoutCommonInvoice;      //普通发票信息布局
    @InjectView(R.id.increment_invoice)
    LinearLayout mLayoutIncrementInvoice;   //增值税发票信息布局
    @InjectView(R.id.title_type)
    TextView mTvTitleType;                  //抬头类型（个人 or 单位）
    @InjectView(R.id.invoice_title)
    TextView mTvInvoiceTitle;               //发票抬头
    @InjectView(R.id.layout_invoice_code)
    LinearLayout mLayoutInvoiceCode;        //发票税号布局 (个人不用显示，单位显示)
    @InjectView(R.id.invoice_code)
    TextView mTvInvoiceCode;                //发票税号
    @InjectView(R.id.invoice_content)
    TextView mTvInvoiceContent;             //发票内容
    @InjectView(R.id.company_name)
    TextView mTvCompanyName;                //开票单位
    @InjectView(R.id.tax_code)
    TextView mTvTaxCode;                    //税号
    @InjectView(R.id.register_address)
    TextView mTvRegisterAddress;            //注册地址
    @InjectView(R.id.register_phone)
    TextView mTvRegisterPhone;              //注册电话
    @InjectView(R.id.open_bank)
    TextView mTvOpenBank;                   //开户银行
    @InjectView(R.id.bank_account)
    TextView mTvBankAccount;                //银行账号
    @InjectView(R.id.post_address)
    TextView mTvPostAddress;                //邮寄地址
    @InjectView(R.id.tv_no_invoice)
    TextView mTvNoInvoice;                  //无发票信息--占位

    private GroupOrderDetail mOrderDetail;  //订单详情对象
    /**
     * Kept across initData calls and replaced only when a detail with a non-empty Invoice list
     * arrives, so it stays null until the first such detail.
     */
    private OrderInvoice orderInvoice;      //发票对象
    private int groupFlag = 1;              //订单类型（1：拼团；2：预售订单）

    /**
     * Puts the order type under "flag" in the arguments, which initInstanceState reads back; use
     * this factory so that the Bundle exists.
     */
    public static GroupOrderInvoiceFragment newInstance(int flag) {
        Bundle args = new Bundle();
        GroupOrderInvoiceFragment fragment = new GroupOrderInvoiceFragment();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);

        Bundle bundle = getArguments();     //用于保存下拼团/预售订单
        // Defaults to 1 when the key is absent. A fragment built without arguments gets null from
        // getArguments() and throws here.
        groupFlag = bundle.getInt("flag", 1);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The subscription is sticky, so a detail posted earlier can be delivered during this call
        // and run initData at once.
        registerEventBus();     //注册EventBus
    }

    @Override
    protected void initData() {
        super.initData();

        //获取订单发票对象
        if (mOrderDetail != null && mOrderDetail.Invoice != null && !mOrderDetail.Invoice.isEmpty()) {
            // Only the first invoice in the list is shown; any further entries are ignored.
            orderInvoice = mOrderDetail.Invoice.get(0);
        }
        // InvType 0 means no invoice, and any other value counts as issued. 2 means VAT and every
        // other value is treated as a common invoice; for example, InvType 1 takes the common
        // branch.
        if (orderInvoice != null && orderInvoice.InvType != 0) {    //发票开票
            //InvType= 2增值税, 不开发票0, 其余为普通发票
            if (orderInvoice.InvType == 2) {
                mTvInvoiceType.setText("增值税发票");
                //开票单位
                mTvCompanyName.setText(orderInvoice.Name);
                //税号
                mTvTaxCode.setText(orderInvoice.Code);
                //注册地址
                mTvRegisterAddress.setText(orderInvoice.Address);
                //注册电话
                mTvRegisterPhone.setText(orderInvoice.Tel);
                //开户银行
                mTvOpenBank.setText(orderInvoice.Bank);
                //银行账号
                mTvBankAccount.setText(orderInvoice.Account);
                //邮寄地址
                mTvPostAddress.setText(orderInvoice.PostAddress);

                // The two detail sections exclude each other, so each branch sets both
                // visibilities.
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            } else {
                mTvInvoiceType.setText("普通发票");
                //个人(0)/单位  个人：不显示税号  单位:显示税号
                if (orderInvoice.TaxpayerType == 0) {
                    // TaxpayerType 0 means an individual, whose tax-number row is hidden; any
                    // non-zero value is treated as a company and shows the row.
                    mTvTitleType.setText("个人");
                    mLayoutInvoiceCode.setVisibility(View.GONE);
                } else {
                    mTvTitleType.setText("单位");
                    mLayoutInvoiceCode.setVisibility(View.VISIBLE);
                }
                //发票抬头
                mTvInvoiceTitle.setText(orderInvoice.InvTitle);
                //税号
                mTvInvoiceCode.setText(orderInvoice.Code);
                //开票内容
                mTvInvoiceContent.setText(orderInvoice.Content);
                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }

            // Both outer branches set the placeholder and the invoice container together, so
            // whichever detail arrives last leaves exactly one of them visible.
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        } else {    //不开发票或没有发票信息InvType=0
            //显示不开发票或无发票信息的原因
            if (orderInvoice != null && orderInvoice.InvType == 0) {
                // Reached with an invoice whose InvType is 0: shows that no invoice was requested.
                mTvNoInvoice.setText("不开发票");
            } else {
                // Reached when no invoice object exists, for example when initData runs before any
                // detail arrives, or when every detail so far had a null or empty Invoice list.
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        }
    }

    //接收订单详情Event
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveMessage(@NonNull GroupOrderDetail event) {
        // Delivered on the main thread, so initData may update views directly; the detail is kept
        // for later initData calls.
        mOrderDetail = event;

        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView so the bus no longer holds this fragment.
        unregisterEventBus();
    }
}
