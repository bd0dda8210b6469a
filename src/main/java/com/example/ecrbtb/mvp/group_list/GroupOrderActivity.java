/*
 * Runs the confirmation screen for a group-buy or presale order. It reads a GroupOrder from the
 * launching intent and shows its goods. The user picks a delivery address, an invoice type and a
 * payment type, and the screen recomputes freight, tax, total, deposit and balance before
 * submitting. The activity calls GroupOrderPresenter methods, and the presenter reports back
 * through the IGroupOrderView callbacks such as initDefaultAddress, initFreightMode,
 * getFreightData and getAddressListData. mAddress, mFreightMode, mOrderFreight and mInvoice feed
 * setPaymentText, which writes TotalOrderAmount and TotalRetainage back into mGroupOrder before
 * the commit branch of onClick reads them.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.mvp.group_list.adapter.GroupOrderAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.presenter.GroupOrderPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ModifyAddressDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupOrderActivity extends BaseActivity implements IGroupOrderView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    @InjectView(R.id.btn_no_need)
    Button mBtnNoNeed;
    @InjectView(R.id.btn_common)
    Button mBtnCommon;
    @InjectView(R.id.btn_increment)
    Button mBtnIncrement;
    @InjectView(R.id.linear_invoice)
    LinearLayout mLinearInvoice;
    @InjectView(R.id.linear_invoicetype)
    LinearLayout mLinearInvoiceType;
    @InjectView(R.id.recycler_order)
    RecyclerView mRecyclerOrder;
    @InjectView(R.id.radioGroup_logistics)
    RadioGroup mRadioGroupLogistics;
    @InjectView(R.id.radio_selfExtraction)
    RadioButton mRadioSelfExtraction;
    @InjectView(R.id.radio_address)
    RadioButton mRadioAddress;
    @InjectView(R.id.tv_invoice)
    TextView mTvInvoice;
    @InjectView(R.id.et_remark)
    EditText mEtRemark;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.tv_freight)
    TextView mTvFreight;
    @InjectView(R.id.tv_taxation)
    TextView mTvTaxation;
    @InjectView(R.id.tv_order_price)
    TextView mTvOrderPrice;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_retainage)
    TextView mTvRetainage;
    @InjectView(R.id.layout_earnest_retainage)
    LinearLayout mLayoutEarnestRetainage;
    @InjectView(R.id.tv_custom_tips)
    TextView mTvCustomTips;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.tv_commit)
    TextView mTvCommit;

    /**
     * The order being confirmed; setPaymentText writes the computed totals back into it.
     */
    private GroupOrder mGroupOrder;
    private GroupOrderPresenter mPresenter;
    private List<Address> mAddressList = new ArrayList<>();
    /**
     * List index of the selected address, or -1 when none is matched; it is passed to the address
     * picker to mark the checked row.
     */
    private int mCurrentPosition = -1;
    private int mFreightMode = 1;// 运费计算方式：1=按收货地址计算 2=使用订单运费 其他=无运费
    private float mCommInvoice = 2;//普通发票税率
    private float mIncreInvoice = 2.5f;//增值发票
    /**
     * 0 means no tax. It takes mCommInvoice or mIncreInvoice only after the matching invoice
     * dialog is confirmed.
     */
    private float mInvoice = 0.0f;//当前选中发票百分比
    /**
     * Id of the chosen address; updateOrderFreight requests per-address freight only while this is
     * above 0.
     */
    private int mAddressId;
    /**
     * The commit branch treats an Id of 0 as no address chosen and refuses delivery orders in that
     * state.
     */
    private Address mAddress = new Address();
    /**
     * 0 = none, 1 = common, 2 = value-added, as set by the invoice branches of onClick.
     */
    private int mInvoiceType = 0;
    /**
     * Id of the checked payment type, set by initPayMode and switchPayMode.
     */
    private int mPayType = 0;
    /**
     * Freight both shown and submitted, set by updateOrderFreight or getFreightData.
     */
    private double mOrderFreight = 0.00;
    private AddAddressDialog addAddressDialog;
    private ModifyAddressDialog modifyAddressDialog;
    private ShoppingAddressDialog shoppingAddressDialog;
    /**
     * Payment grid adapter created in initPayMode; switchPayMode calls notifyDataSetChanged on it.
     */
    private BaseAdapter adapter;
    private CoreConfig coreConfig;
    private CommonInvoice mCommonInvoice;
    private IncrementInvoice mIncrementInvoices;
    private FreightMode freightMode;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra falls back to an empty GroupOrder, so later reads of its fields do not
        // hit null.
        mGroupOrder = intent.getParcelableExtra("order_data");
        if (null == mGroupOrder) {
            mGroupOrder = new GroupOrder();
        }
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // Flag chooses the title: 1 gives the group-buy title, 2 or any other positive value gives
        // the presale title, and 0 or below gives the plain order title.
        mToolbar.setTitle(mGroupOrder.Flag > 0 ? (mGroupOrder.Flag == 1 ? "拼团确认" : "预售确认") : "订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // mPresenter is used here, so initPresenter must have run before initView.
        mRecyclerOrder.setAdapter(new GroupOrderAdapter(mContext, mGroupOrder, mPresenter.handlerMultiItemEntityData(mGroupOrder)));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // The self-pickup option is hidden, leaving address delivery as the only visible choice.
        mRadioSelfExtraction.setVisibility(View.GONE);

        // Presale orders with GroupType 1 hide the deposit and balance rows; setPaymentText also
        // zeroes the deposit in that case.
        mLayoutEarnestRetainage.setVisibility((mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) ? View.GONE : View.VISIBLE);
        mTvCustomTips.setVisibility(mGroupOrder.Flag == 1 ? View.VISIBLE : View.GONE);
        // Any Flag other than 1 gets the presale label; enableCommit restores the same text.
        mTvCommit.setText(mGroupOrder.Flag == 1 ? "提交拼团" : "提交预售");

        // Flag 1 is reported as GroupOrder and every other value as BookOrder.
        postPageVisit(mGroupOrder.Flag == 1 ? "GroupOrder" : "BookOrder", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        // When config is present, its values replace the field defaults for freight mode and both
        // invoice rates before any presenter call reads them.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (null != coreConfig) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }

        // The default address callback starts the freight chain. The list call passes false, so
        // its result is only stored and neither auto-selects an address nor opens the picker.
        mPresenter.initDefaultAddress();
        mPresenter.getAddressListData(false);
        mPresenter.initPayTypeList();
        mPresenter.initIsInvice();
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GroupOrderPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_order;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);//通知栏所需颜色
        systemBarTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    /**
     * One handler serves all six clickable views and branches on the view id.
     */
    @OnClick({R.id.tv_add_address, R.id.btn_other_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address://新增地址
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        mPresenter.commitAddAddress(address);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;

            case R.id.btn_other_address://其他地址
                // A null or empty list shows a toast instead and closes any picker that is open.
                if (null != mAddressList && !mAddressList.isEmpty()) {
                    // Finds the list index of the current address by Id so the picker can mark it.
                    // If no Id matches, mCurrentPosition keeps its previous value.
                    if (null != mAddress && mAddress.Id != 0) {
                        for (int i = 0; i < mAddressList.size(); i++) {
                            if (mAddress.Id == mAddressList.get(i).Id) {
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                    // The picker and its listener are built once and reused; later clicks only
                    // refresh its list.
                    if (null == shoppingAddressDialog) {
                        shoppingAddressDialog = new ShoppingAddressDialog(mContext, null);
                        shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                            @Override
                            public void onSelectedListener(int itemPosition, Address bean) {
                                mRadioAddress.setChecked(true);
                                mCurrentPosition = itemPosition;
                                mAddress = bean;
                                mAddressId = mAddress.Id;
                                setRadioAddress();
                                updateOrderFreight();
                                shoppingAddressDialog.dismiss();
                            }

                            @Override
                            public void onEditListener(int itemPosition, Address bean) {
                                mPresenter.getOrderData(bean.Id);
                            }

                            @Override
                            public void onDeleteListener(int itemPosition, final Address bean) {
                                // Deletion runs only after confirmation; onSuccessDeleteAddress
                                // then reloads the list.
                                final CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "确定要删除吗？");
                                dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        mPresenter.commitDeleteAddress(bean.Id);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                    shoppingAddressDialog.setAddressList(mAddressList);
                    // If the picker is already open, as when a reload calls performClick, its list
                    // is refreshed in place rather than shown again.
                    if (shoppingAddressDialog.isShowing()) {
                        shoppingAddressDialog.notifyAddressAdapter();
                    } else {
                        shoppingAddressDialog.show();
                    }
                    shoppingAddressDialog.setItemChecked(mCurrentPosition);
                } else {
                    showToast("无收货地址");
                    if (null != shoppingAddressDialog && shoppingAddressDialog.isShowing()) {
                        shoppingAddressDialog.dismiss();
                    }
                }
                break;

            // No invoice sets the rate to 0, so setPaymentText shows zero tax.
            case R.id.btn_no_need://不需发票
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0.0f;//设置发票比例
                setPaymentText();
                break;

            case R.id.btn_common://普通发票
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                mCommonInvoice = mPresenter.findCommonInvoice();
                // With no saved common invoice, the dialog is prefilled with a blank one of Type 0
                // and detail content.
                if (null == mCommonInvoice) {
                    mCommonInvoice = new CommonInvoice();
                    mCommonInvoice.Type = 0;
                    mCommonInvoice.Rise = "";
                    mCommonInvoice.Code = "";
                    mCommonInvoice.Content = "明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                // State changes only on confirm, so closing the dialog without confirming keeps
                // the previous invoice choice and rate.
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice cv) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        mInvoiceType = 1;
                        mCommonInvoice = cv;
                        // For example, with the default rate 2 and an amount of 200,
                        // setPaymentText shows a tax of 200 × 2 / 100 = 4.
                        mInvoice = mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        setPaymentText();
                    }
                });
                break;

            case R.id.btn_increment:// 增值税发票
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // A saved value-added invoice prefills the dialog; otherwise an empty one does.
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if (null == mIncrementInvoices) {
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        // Switches the tax to the value-added rate, 2.5 by default unless config
                        // replaced it.
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        setPaymentText();
                    }
                });
                break;

            case R.id.tv_commit://提交订单
                // Delivery applies unless the self-pickup radio is the checked one. With nothing
                // checked the id is -1, so delivery still applies.
                boolean isDistribution = mRadioSelfExtraction.getId() != mRadioGroupLogistics.getCheckedRadioButtonId();
                // Delivery needs an address with a nonzero Id.
                if (isDistribution && mAddress.Id == 0) {
                    showToast("请选择收货地址");
                    return;
                }

                //提交数据
                GroupOrderData orderData = new GroupOrderData.Builder()
                        .Flag(mGroupOrder.Flag)
                        .GroupId(mGroupOrder.GroupId)
                        .GroupItemId(mGroupOrder.GroupItemId)
                        .SupplierId(mGroupOrder.SupplierId)
                        .ProductId(mGroupOrder.ProductId)
                        .Earnest(mGroupOrder.TotalEarnest)
                        .TotalWeight(mGroupOrder.TotalWeight)
                        .PayTypeId(mPayType)
                        .InvoiceType(mInvoiceType)
                        .AddressData(mAddress)
                        .IsDelivery(isDistribution ? 1 : 0)
                        .SettleType(mGroupOrder.SettleType)
                        .FreeFreight(mGroupOrder.IsFreeFreight)//是否满足满免条件
                        .Freight(mOrderFreight)//运费
                        .Payables(mGroupOrder.TotalOrderAmount)//应付总计
                        .ProductAmount(mGroupOrder.TotalAmount)//商品总价
                        .Taxes(MoneyUtil.formatDouble(Arith.mul(mGroupOrder.TotalAmount, mInvoice) / 100))//税费
                        .OrderGoods(mGroupOrder.Goods)
                        .CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices)
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();
                // The data built above sends TotalOrderAmount as last written by setPaymentText
                // and recomputes Taxes with the same formula, so the submitted amounts match what
                // the screen shows.
                mPresenter.commitGroupOrder(orderData);
                break;
        }
    }

    @Override
    public void initDefaultAddress(Address address) {
        // A null address keeps the current mAddress, but the radio text is still refreshed.
        if (null != address) {
            mAddress = address;
            mAddressId = address.Id;
        }
        setRadioAddress();
        // Mode 1 first asks the presenter for the store's freight mode; any other mode prices
        // freight straight away.
        if (mFreightMode == 1) {
            mPresenter.initFreightMode();
        } else {
            updateOrderFreight();
        }
    }

    @Override
    public void initFreightMode(boolean isSuccess, FreightMode freightModeBean) {
        // On failure or a null bean the mode stays unchanged and freight is priced directly.
        // FeeMode 2 switches to the order's own freight. Any other value keeps per-address pricing
        // but first checks the free-freight rule, and that callback finishes the chain.
        if (isSuccess && null != freightModeBean) {
            if (freightModeBean.FeeMode == 2) {
                mFreightMode = 2;
            } else {
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();//判断是否是满免运费
                return;
            }
        }
        updateOrderFreight();
    }

    @Override
    public void getStoreFreeFreight(boolean isSuccess, int code) {
        if (isSuccess) {
            // Code 1 switches to mode 2, so the order's own Freight is used instead of per-address
            // pricing. Any other code, or a failed call, keeps the current mode.
            if (code == 1) {
                mFreightMode = 2;
            }
        }
        updateOrderFreight();
    }

    /**
     * 更新订单邮费
     * */
    private void updateOrderFreight() {
        // Mode 1 without an address (Id 0 or less) leaves freight and totals untouched until one
        // is chosen. Mode 2 uses mGroupOrder.Freight and any other mode charges nothing; both
        // repaint the totals at once.
        if (mFreightMode == 1) {//计算运费
            if (mAddressId > 0) {
                mPresenter.getFreightData(mGroupOrder, mAddressId);
            }
        } else {
            mOrderFreight = mFreightMode == 2 ? mGroupOrder.Freight : 0.00;
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(int freightType, double freight) {
        // Result of the per-address freight request; freightType is not used here.
        mOrderFreight = freight;
        setPaymentText();
    }

    /**
     * 切换发票
     */
    public void switchInvoice(ViewGroup viewGroup, int visibleId) {
        // Every child of viewGroup must be a Button or the cast throws. The child whose id matches
        // gets the highlighted background and red text, and every other child gets the plain
        // style.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (visibleId == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }

        if (visibleId == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (visibleId == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (visibleId == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * 切换支付类型
     */
    public void switchPayMode(List<PayType> payTypes, int position) {
        // Only the item at position is marked checked, and its Id becomes mPayType. adapter must
        // already have been set by initPayMode.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == position) {
                payTypes.get(i).IsChecked = true;
                mPayType = payTypes.get(i).Id;
            } else {
                payTypes.get(i).IsChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getGroupOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> addressList, boolean isInit) {
        // The list is stored even when null; onClick checks for null before using it.
        mAddressList = addressList;
        // With isInit true, a single address is selected automatically. Zero or several addresses
        // open the picker through a simulated click, and with zero that shows the empty-list
        // toast.
        if (isInit && null != mAddressList) {
            if (mAddressList.size() == 1) {//默认地址
                mCurrentPosition = 0;
                mAddress = mAddressList.get(mCurrentPosition);
                mAddressId = mAddress.Id;
                setRadioAddress();
                updateOrderFreight();
            } else {
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initPayMode(List<PayType> list) {
        final List<PayType> mPayTypes = new ArrayList<>();
        // Keeps only the first type named online payment and checks it; all other types are
        // dropped.
        if (null != list && !list.isEmpty()) {
            for (PayType payType : list) {
                if (payType.TypeName.equals("在线支付")) {
                    payType.IsChecked = true;
                    mPayType = payType.Id;
                    mPayTypes.add(payType);
                    break;
                }
            }
        }

        // If none matched, a single online payment entry with Id 2 is added, so the grid always
        // holds exactly one checked item.
        if (mPayTypes.isEmpty()) {
            mPayType = 2;
            PayType payType = new PayType();
            payType.Id = mPayType;
            payType.TypeName = "在线支付";
            payType.IsChecked = true;
            mPayTypes.add(payType);
        }

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPayTypes.size();
            }

            @Override
            public Object getItem(int position) {
                return mPayTypes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                PayType payType = mPayTypes.get(position);
                // Inflates a fresh row on each call rather than reusing convertView; the list
                // holds exactly one entry.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
                payModelBtn.setText(payType.TypeName);
                if (payType.IsChecked) {
                    payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    payModelBtn.setTextColor(Color.parseColor("#393939"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                payModelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per row, so a tap checks that row and redraws the
                        // grid.
                        switchPayMode(mPayTypes, position);
                    }
                });
                return view;
            }
        };
        mGridPayMode.setAdapter(adapter);
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showResponseError(String msg) {
        showToast(msg);
    }

    @Override
    public void onSuccessAddAddress(String msg) {
        showToast(msg);
        // Reloads with isInit true, so a single address is auto-selected; otherwise the picker
        // reopens or refreshes.
        mPresenter.getAddressListData(true);
        addAddressDialog.dismiss();
    }

    @Override
    public void onSuccessModifyAddress(String msg) {
        showToast(msg);
        mPresenter.getAddressListData(true);
        modifyAddressDialog.dismiss();
    }

    @Override
    public void getAddressData(Address addressData) {
        // The edit dialog is built once; later calls only swap in the new address.
        if (null == modifyAddressDialog) {
            modifyAddressDialog = new ModifyAddressDialog(mContext, null);
            modifyAddressDialog.setOnModifyAddressListener(new ModifyAddressDialog.IModifyAddressListener() {
                @Override
                public void onModifyAddress(Address address) {
                    mPresenter.commitModifyAddress(address);
                }
            });
        }
        modifyAddressDialog.setAddress(addressData);
        modifyAddressDialog.show();
    }

    @Override
    public void onSuccessDeleteAddress(String msg) {
        showToast(msg);
        mPresenter.getAddressListData(true);
    }

    @Override
    public void disableCommit() {
        // Shows a busy label and blocks further taps until enableCommit runs.
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(mGroupOrder.Flag == 1 ? "提交拼团" : "提交预售");
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String msg) {
        showToast(msg);
    }

    @Override
    public void showCommitSuccess(String url) {
        // Opens the returned target, closes this screen, then tells subscribers that the order
        // went through.
        startWebUrlOrActivity(url);
        finishActivityWithAnimaion();
        EventBus.getDefault().post(new GroupOrderSubmitSuccessEvent());
    }

    @Override
    public void initIsInvice(boolean isInvice) {
        mLinearInvoice.setVisibility(isInvice ? View.VISIBLE : View.GONE);
    }

    private void setRadioAddress() {// 设置地址
        // Builds two lines: the name with the phone in full-width brackets, then province, city,
        // area and street, skipping parts that are empty or equal to -1. For example, Name A,
        // Mobile 1, Province P and City -1 give "A（1）" followed by "P".
        if (null != mAddress) {
            mRadioAddress.setText(new StringBuilder()
                    .append(TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name)
                    .append(TextUtils.isEmpty(mAddress.Mobile) ? "" : "（" + mAddress.Mobile + "）")
                    .append('\n')
                    .append(TextUtils.isEmpty(mAddress.Province) || mAddress.Province.equals("-1") ? "" : mAddress.Province)
                    .append(TextUtils.isEmpty(mAddress.City) || mAddress.City.equals("-1") ? "" : " " + mAddress.City)
                    .append(TextUtils.isEmpty(mAddress.Area) || mAddress.Area.equals("-1") ? "" : " " + mAddress.Area)
                    .append(TextUtils.isEmpty(mAddress.Address) || mAddress.Address.equals("-1") ? "" : " " + mAddress.Address)
                    .toString());
        }
    }

    /**
     * Recomputes and shows every amount from TotalAmount, mOrderFreight and mInvoice. For example,
     * with TotalAmount 200, rate 2 and freight 10, the tax is 200 × 2 / 100 = 4 and
     * TotalOrderAmount is 214; a deposit of 50 leaves a balance of 164, and 50 is payable.
     */
    public void setPaymentText() {
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalAmount));//商品总额
        mTvFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));//运费
        double mTaxFees = MoneyUtil.formatDouble(Arith.mul(mGroupOrder.TotalAmount, mInvoice) / 100);//税费
        mTvTaxation.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTaxFees));
        mGroupOrder.TotalOrderAmount = mGroupOrder.TotalAmount + mOrderFreight + mTaxFees;//订单总额
        mTvOrderPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalOrderAmount));

        // Presale with GroupType 1 has no deposit, so the whole 214 becomes payable and the
        // balance equals the total.
        if (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) {
            mGroupOrder.TotalEarnest = 0.00;
        }
        mTvEarnest.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalEarnest));//定金
        mGroupOrder.TotalRetainage = mGroupOrder.TotalOrderAmount - mGroupOrder.TotalEarnest;
        mTvRetainage.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalRetainage));// 尾款

        double payMoney = (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) ? mGroupOrder.TotalOrderAmount : mGroupOrder.TotalEarnest;
        SpannableString spannableStr = new SpannableString("应付金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(payMoney));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // Index 6 skips the six-character label up to and including ¥, so only the amount is shown
        // in red.
        spannableStr.setSpan(foregroundColorSpan, 6, spannableStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spannableStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields after the base teardown.
        ButterKnife.reset(this);
    }
}
