/*
 * Shows the invoice details of one sale order, loaded lazily through OrderInvoicePresenter. The
 * order id comes either from setOrderId before the page is first shown or from an OrderInfo event
 * on the EventBus. initData sends a request only for a positive id, and both the first visibility
 * and retryLoading go through it. The presenter reports back through the IOrderInvoiceView
 * callbacks, and orderInvoiceSuccess chooses between the VAT panel, the common invoice panel and a
 * no-invoice message. The EventBus subscription opens in initView and closes in onDestroy.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInvoicePresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderInvoiceFragment extends BasePageFragment implements IOrderInvoiceView{
    private OrderInvoicePresenter mPresenter;
    private int mOrderId = 0;
    /**
     * The first onSupportVisible clears this flag, so the automatic load happens only once, while
     * events and retries can still load again.
     */
    private boolean isInit=true;
    @InjectView(R.id.invoice_info)
    LinearLayout mLayoutInvoiceInfo;
    @InjectView(R.id.invoice_type)
    TextView mTvInvoiceType;
    @InjectView(R.id.common_invoice)
    LinearLayout mLayoutCommonInvoice;
    @InjectView(R.id.increment_invoice)
    LinearLayout mLayoutIncrementInvoice;
    @InjectView(R.id.layout_invoice_code)
    LinearLayout mLayoutInvoiceCode;
    @InjectView(R.id.title_type)
    TextView mTvTitleType;
    @InjectView(R.id.invoice_title)
    TextView mTvInvoiceTitle;
    @InjectView(R.id.invoice_code)
    TextView mTvInvoiceCode;
    @InjectView(R.id.invoice_content)
    TextView mTvInvoiceContent;
    @InjectView(R.id.company_name)
    TextView mTvCompanyName;
    @InjectView(R.id.tax_code)
    TextView mTvTaxCode;
    @InjectView(R.id.register_address)
    TextView mTvRegisterAddress;
    @InjectView(R.id.register_phone)
    TextView mTvRegisterPhone;
    @InjectView(R.id.open_bank)
    TextView mTvOpenBank;
    @InjectView(R.id.bank_account)
    TextView mTvBankAccount;
    @InjectView(R.id.post_address)
    TextView mTvPostAddress;
    @InjectView(R.id.tv_no_invoice)
    TextView mTvNoInvoice;

    public static OrderInvoiceFragment newInstance() {
        Bundle args = new Bundle();
        OrderInvoiceFragment fragment = new OrderInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    public void setOrderId(int id){
        this.mOrderId = id;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderInvoicePresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderId>0)
            mPresenter.requestOrderInvoiceData(mOrderId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registering here lets OrderInfo events reach onReceiveMessage, and onDestroy
        // unregisters, so the two calls must stay paired.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isInit){
            isInit=false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // The reload uses whatever id the last setOrderId call or event left, and nothing is sent
        // while the id is still zero.
        initData();
    }

    @Override
    public Context getOrderInvoiceContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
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
    public void orderInvoiceSuccess(OrderInvoice orderInvoice) {
        // A null answer or an InvType of 0 goes to the message branch, 2 fills the VAT panel, and
        // any other value fills the common panel. For example, InvType 1 with TaxpayerType 0 shows
        // the personal title and hides the code row.
        if (orderInvoice!=null&&orderInvoice.InvType!=0){
            if (orderInvoice.InvType==2){
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(orderInvoice.Name);
                mTvTaxCode.setText(orderInvoice.Code);
                mTvRegisterAddress.setText(orderInvoice.Address);
                mTvRegisterPhone.setText(orderInvoice.Tel);
                mTvOpenBank.setText(orderInvoice.Bank);
                mTvBankAccount.setText(orderInvoice.Account);
                mTvPostAddress.setText(orderInvoice.PostAddress);
                // Only one of the two sub-panels is visible at a time, so when a reload switches
                // the invoice kind, the panel shown before is hidden.
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            }
            else {
                mTvInvoiceType.setText("普通发票");
                // TaxpayerType 0 gives a personal title with no code row, and any other value
                // shows the unit title together with the code row.
                if (orderInvoice.TaxpayerType==0){
                    mTvTitleType.setText("个人");
                    mLayoutInvoiceCode.setVisibility(View.GONE);
                }
                else {
                    mTvTitleType.setText("单位");
                    mLayoutInvoiceCode.setVisibility(View.VISIBLE);
                }
                mTvInvoiceTitle.setText(orderInvoice.InvTitle);
                mTvInvoiceCode.setText(orderInvoice.Code);
                mTvInvoiceContent.setText(orderInvoice.Content);
                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        }
        else {
            // The two empty cases get different texts: a stated InvType of 0 shows the
            // no-invoice-needed text, while a null answer shows the no-invoice-information text.
            if (orderInvoice!=null&&orderInvoice.InvType==0){
                mTvNoInvoice.setText("无需发票");
            }else {
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread at priority 1 for each posted OrderInfo. The event's Id replaces the
     * current order id, and the invoice is requested again at once, even if the page has not been
     * shown yet.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderInfo orderInfo) {
        if (orderInfo!=null){
            mOrderId=orderInfo.Id;
            initData();
        }
    }
}
