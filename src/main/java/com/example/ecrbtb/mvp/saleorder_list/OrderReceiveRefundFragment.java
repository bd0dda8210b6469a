/*
 * Shows the first receipt record and the first refund record of one order, which a presenter loads
 * when the page first becomes visible. setOrderId must be called before that first visibility:
 * initData sends a request only when the id is positive, so an id of 0 leaves the page unloaded.
 * The presenter reports back through the IOrderReceiveRefundView methods.
 * orderReceiveRefundSuccess fills the receipt and refund sections or swaps each one for its "no
 * record" label. The show*Page methods map onto numeric page states of BasePageFragment.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderReceive;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderReceiveRefundPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;
import com.example.ecrbtb.utils.MoneyUtil;

public class OrderReceiveRefundFragment extends BasePageFragment implements IOrderReceiveRefundView {

    /**
     * 0 means no order has been set yet; initData skips the request unless this value is positive.
     */
    private int mOrderId = 0;

    /**
     * Cleared on the first onSupportVisible so that data loads only once; later visits keep
     * whatever is already shown.
     */
    private boolean isInit = true;

    /**
     * Container for the receipt fields, hidden together with them when there is no receipt.
     */
    @InjectView(R.id.income_info)
    LinearLayout mTvIncomeInfo;
    @InjectView(R.id.payment_serial)
    TextView mTvPaymentSerial; //交易流水号:
    @InjectView(R.id.income_amount)
    TextView mTvIncomeAmount; //收款金额:  income_amount
    @InjectView(R.id.payment_mode)
    TextView mTvPaymentMode; //交易方式 :  payment_mode
    @InjectView(R.id.payment_time)
    TextView mTvPaymentTime; //支付时间:
    @InjectView(R.id.payment_payer)
    TextView mTvPaymentPayer; //支付人:
    @InjectView(R.id.payment_account)
    TextView mTvPaymentAccount; //交易账号:
    @InjectView(R.id.income_bank)
    TextView mTvIncomeBank; //收款银行:income_bank
    @InjectView(R.id.income_remark)
    TextView mTvIncomeRemark; //本次交易产生的费用:
    @InjectView(R.id.tv_no_collect)
    TextView mTvNoCollect; //暂无收款记录
    /**
     * Container for the refund fields, hidden when there is no refund.
     */
    @InjectView(R.id.refund_info)
    LinearLayout mTvRefundInfo;
    @InjectView(R.id.refund_no)
    TextView mTvRefundNo; // 退款单号:
    @InjectView(R.id.refund_amount)
    TextView mTvRefundAmount; //收款金额:
    @InjectView(R.id.refund_time)
    TextView mTvRefundTime; //支付时间:
    /**
     * Bank details inside the refund section, visible only when RefundType is 1.
     */
    @InjectView(R.id.layout_bank_info)
    LinearLayout mLayoutBankInfo;
    @InjectView(R.id.refund_account)
    TextView mTvRefundAccount; //收款账户:
    @InjectView(R.id.refund_bank)
    TextView mTvRefundBank; //收款银行:
    @InjectView(R.id.refund_bank_no)
    TextView mTvRefundBankNo; //银行卡卡号:
    @InjectView(R.id.refund_mode)
    TextView mTvRefundMode; //退款方式:
    @InjectView(R.id.refund_status)
    TextView mTvRefundStatus; //状态:
    @InjectView(R.id.refund_remark)
    TextView mTvRefundRemark; //备注:
    @InjectView(R.id.tv_no_refund)
    TextView mTvNoRefund; //暂无退款记录

    /**
     * Set in initPresenter; initData calls it directly, so it must be assigned before the first
     * load.
     */
    private OrderReceiveRefundPresenter mPresenter;

    public OrderReceiveRefundFragment(){
    }

    /**
     * The Bundle is left empty and carries no order id, so the caller must also call setOrderId.
     */
    public static OrderReceiveRefundFragment newInstance(){
        Bundle args = new Bundle();
        OrderReceiveRefundFragment fragment = new OrderReceiveRefundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * Only stores the id and triggers no request; it takes effect at the next initData, which runs
     * on first visibility or on retry.
     */
    public void setOrderId(int orderId){
        this.mOrderId = orderId;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in mPresenter as well as handing it to the base class, so the typed
        // request and callback methods can be called.
        return mPresenter = new OrderReceiveRefundPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_receive_refund;
    }

    @Override
    protected void initData() {
        super.initData();
        // For example, with mOrderId 0 no request is sent and the sections keep their layout
        // defaults.
        if (mOrderId > 0){
            mPresenter.requestOrderReceiveRefundData(mOrderId);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // isInit makes this a one-shot load; if the id is set after the first visibility, only
        // retryLoading will request it.
        if (isInit){
            isInit = false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Re-requests the same mOrderId, so a retry after a network error needs no new state.
        initData();
    }

    @Override
    public Context getOrderReceiveRefundContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // Shows a toast as well as switching to the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The states used in this fragment are 0 normal, 1 loading, 2 error and 3 empty.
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
    public void orderReceiveRefundSuccess(ReceiveRefund receiveRefund) {
        // A null result hides both sections and shows both "no record" labels, as the final else
        // branch does.
        if (receiveRefund!= null){
            OrderReceive orderReceive = null;
            if (receiveRefund.Receive != null && !receiveRefund.Receive.isEmpty()){
                // Only the first receipt is shown; any further entries in the list are ignored.
                orderReceive = receiveRefund.Receive.get(0);
            }

            if (orderReceive != null){
                mTvPaymentSerial.setText(orderReceive.TradeNumber);
                mTvIncomeAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderReceive.Amount));
                mTvPaymentMode.setText(orderReceive.PayMethod);
                mTvPaymentTime.setText(orderReceive.AddTime);
                mTvPaymentPayer.setText(orderReceive.PayerName);
                // The account and bank fields are always cleared to empty text, whatever the
                // record holds.
                mTvPaymentAccount.setText("");
                mTvIncomeBank.setText("");
                mTvIncomeRemark.setText(orderReceive.Remark);
                mTvNoCollect.setVisibility(View.GONE);
                mTvIncomeInfo.setVisibility(View.VISIBLE);
            } else {
                // 没有收款记录
                mTvNoCollect.setVisibility(View.VISIBLE);
                mTvIncomeInfo.setVisibility(View.GONE);
            }

            OrderRefund orderRefund = null;
            if (receiveRefund.Refund != null && !receiveRefund.Refund.isEmpty()){
                orderRefund =receiveRefund.Refund.get(0);
            }

            if (orderRefund != null){
                mTvRefundNo.setText(orderRefund.OddNumber);
                mTvRefundAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderRefund.Amount));
                mTvRefundTime.setText(orderRefund.ApplyTime);
                // Only RefundType 1 fills and shows the bank block; any other type hides it, so
                // old bank text stays but cannot be seen.
                if (orderRefund.RefundType == 1){
                    mTvRefundAccount.setText(orderRefund.AccountName);
                    mTvRefundBank.setText(orderRefund.BankName);
                    mTvRefundBankNo.setText(orderRefund.Account);
                    mLayoutBankInfo.setVisibility(View.VISIBLE);
                } else {
                    mLayoutBankInfo.setVisibility(View.GONE);
                }

                // RefundType 1 means refund to bank card and 3 means refund to credit account;
                // every other value, such as 0 or 2, shows refund to balance.
                switch (orderRefund.RefundType){
                    case 1:
                        mTvRefundMode.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundMode.setText("退款至授信账户");
                        break;
                    default:
                        mTvRefundMode.setText("退款至余额");
                        break;
                }

                // Status 1 is awaiting confirmation, 2 is awaiting review, 3 and -1 are both
                // pending refund, and 4 is refunded. Any other value, such as 0 or 5, shows
                // "cannot refund".
                switch (orderRefund.Status){
                    case 1:
                        mTvRefundStatus.setText("待确认");
                        break;
                    case 2:
                        mTvRefundStatus.setText("待审核");
                        break;
                    case 3:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 4:
                        mTvRefundStatus.setText("已退款");
                        break;
                    case -1:
                        mTvRefundStatus.setText("待退款");
                        break;
                    default:
                        mTvRefundStatus.setText("不能退款");
                        break;
                }

                mTvRefundRemark.setText(orderRefund.ApplyDesc);
                mTvNoRefund.setVisibility(View.GONE);
                mTvRefundInfo.setVisibility(View.VISIBLE);
            } else {
                // 暂无退款记录
                mTvNoRefund.setVisibility(View.VISIBLE);
                mTvRefundInfo.setVisibility(View.GONE);
            }
        } else {
            // Both sections are hidden and both empty labels are shown when no result object
            // arrives at all.
            mTvIncomeInfo.setVisibility(View.GONE);
            mTvRefundInfo.setVisibility(View.GONE);
            mTvNoCollect.setVisibility(View.VISIBLE);
            mTvNoRefund.setVisibility(View.VISIBLE);
        }
    }
}
