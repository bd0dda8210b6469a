/*
 * Screen for editing an existing order: it takes a summary order from the intent, asks the
 * presenter for the full OrderInfo, and lets the user change the delivery address, payment type,
 * order-level discount, freight, taxes and product lines before submitting them through the
 * presenter. mOrderInfo is the shared working copy; edits write into it and then recompute in a
 * fixed order: taxes from the discounted goods price, then payables as goods price plus Freight
 * plus Taxes, then the text views. Presenter results arrive through the ISupplierUpdateOrderView
 * callbacks, and most handlers dereference mOrderInfo, so they assume orderDetailSuccess has
 * already run. Freight is either fetched per address or computed as a percentage, depending on
 * mFreightMode.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GoodsSelectedEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.goods.SelectGoodsActivity;
import com.example.ecrbtb.mvp.supplier.order.adapter.UpdateOrderItemAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierUpdateOrderPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierUpdateOrderView;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.InputFilterMinMax;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
public class SupplierUpdateOrderActivity extends BaseActivity implements ISupplierUpdateOrderView {

    /**
     * Created in initPresenter; loads, helper calculations and the final submission go through it
     * and report back via the view callbacks below.
     */
    private SupplierUpdateOrderPresenter mPresenter;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.radio_address)
    RadioButton mRadioAddress;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    @InjectView(R.id.linear_discounttype)
    LinearLayout mLinearDiscountType;
    @InjectView(R.id.linear_discount_rate)
    LinearLayout mLinearDiscountRate;
    @InjectView(R.id.tv_discount_rate)
    TextView mTvDiscountRate;
    @InjectView(R.id.et_discount_rate)
    EditText mEtDiscountRate;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    @InjectView(R.id.edit_total_freight)
    EditText mEditTotalFreight;
    @InjectView(R.id.edit_total_tax)
    EditText mEditTotalTax;
    @InjectView(R.id.tv_payable_amount)
    TextView mTvPayableAmount;
    /**
     * Kept so updateFreightAndTaxView can detach these watchers while it writes computed values
     * into the two fields, then reattach them.
     */
    private TextWatcher totalFreightWatcher;
    private TextWatcher totalTaxWatcher;
    private UpdateOrderItemAdapter itemAdapter;
    /**
     * Summary order from the intent; only its OddNumber and UserId are read, and when the extra is
     * absent it is null and no detail request is made.
     */
    private Order mOrder;
    /**
     * Full order being edited; null until orderDetailSuccess stores it, then mutated in place by
     * freight, tax, pay-type and item edits before being passed to confirmUpdate.
     */
    private OrderInfo mOrderInfo;
    private int mDiscountType = 0; //0-没有折扣；1-折扣率；2-立减金额
    /**
     * Its meaning depends on mDiscountType: a multiplier in (0, 1] for type 1, a currency amount
     * subtracted from the goods price for type 2, and ignored for type 0.
     */
    private double mDiscountRate = 0; //默认是没有折扣，折扣率默认为0，立减默认为0
    private Address mAddress;
    private BaseAdapter payTypeAdapter;
    private int mCurrentPosition = -1; //地址
    private AddAddressDialog addAddressDialog;
    private AddressSelectDialog addressSelectDialog;
    private List<Address> mAddressList;
    private int mFreightMode = 1;  //运费模式：1表示按收货地址获取运费，2表示运费百分比
    private CoreConfig coreConfig;
    /**
     * Percentage-freight settings from the presenter; read only when mFreightMode is 2, and while
     * null the percentage calculation is skipped.
     */
    private FreightMode freightMode;
    private LinearLayoutManager layoutManager;

    /**
     * Dispatches all seven click targets by view id; the binder routes exactly the ids in this
     * annotation here, so a new button needs both an id here and a case below.
     */
    @OnClick({R.id.btn_other_address, R.id.tv_add_address, R.id.btn_no_discount, R.id.btn_discount, R.id.btn_sale, R.id.btn_add_goods, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_other_address:
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    return;
                }
                //获取地址的位置
                if (mAddress != null) {
                    // Finds the current address in the list so the dialog can pre-check it: a
                    // positive Id match wins, otherwise Name and Tel must both be non-empty and
                    // equal. With no match, mCurrentPosition keeps its previous value, which is -1
                    // at first.
                    for (int i = 0; i < mAddressList.size(); i++) {
                        if (mAddress.Id > 0 && mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        } else if (!StringUtils.isEmpty(mAddress.Name) && !StringUtils.isEmpty(mAddress.Tel) &&
                                mAddress.Name.equals(mAddressList.get(i).Name) && mAddress.Tel.equals(mAddressList.get(i).Tel)) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
                // The dialog and its listener are built once and reused; choosing an entry updates
                // mAddress and the address text, then recalculates freight, which in address mode
                // is fetched again.
                if (addressSelectDialog == null) {
                    addressSelectDialog = new AddressSelectDialog(mContext, null);
                    addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(int position, Address address) {
                            mCurrentPosition = position;
                            mAddress = address;
                            setRadioAddress();
                            updateOrderFreight();
                            addressSelectDialog.dismiss();
                        }
                    });
                }
                // The list is set on every open because addAddressSuccess can reload it; a dialog
                // that is already visible only refreshes its adapter, and the checked item is set
                // after showing.
                addressSelectDialog.setAddressList(mAddressList);
                if (addressSelectDialog.isShowing()) {
                    addressSelectDialog.notifyAddressAdapter();
                } else {
                    addressSelectDialog.show();
                }
                addressSelectDialog.setItemChecked(mCurrentPosition);
                break;
            case R.id.tv_add_address:  //添加地址
                // A fresh dialog is built on each tap and kept in the field so addAddressSuccess
                // can dismiss it after the presenter has saved the address.
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        // Without a summary order the address is submitted for user id 0.
                        mPresenter.commitAddAddress(mOrder != null ? mOrder.UserId : 0, address);
                        //关闭键盘
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.btn_no_discount:  //无折扣
                // Clearing the rate field here also fires the rate watcher, which runs the same
                // recompute once more with type 0.
                mDiscountType = 0;
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                switchViewGroupBtn(mLinearDiscountType, R.id.btn_no_discount);
                mLinearDiscountRate.setVisibility(View.GONE);
                // Taxes first: payables add the Taxes of the new discount.
                updateOrderTaxes();
                updateOrderPayables();
                updateOrderView();
                updateFreightAndTaxView();
                break;
            case R.id.btn_discount://打折率
                //切换点击
                mDiscountType = 1;
                switchViewGroupBtn(mLinearDiscountType, R.id.btn_discount);
                mTvDiscountRate.setText("打折率");
                mEtDiscountRate.setHint("如八五折输入小数0.85");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0D, 1D)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                updateOrderTaxes();
                updateOrderPayables();
                updateOrderView();
                updateFreightAndTaxView();
                break;
            case R.id.btn_sale://立减
                mDiscountType = 2;
                switchViewGroupBtn(mLinearDiscountType, R.id.btn_sale);
                mTvDiscountRate.setText("立减金额");
                mEtDiscountRate.setHint("请输入减价金额");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                // The upper bound for a fixed reduction is the goods price after the existing
                // order and coupon discounts, e.g. ProductAmount 200 with discounts 20 and 10
                // allows up to 170.
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0D, (mOrderInfo.ProductAmount - (mOrderInfo.OrderDiscount + mOrderInfo.CouponDiscount)))});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                updateOrderTaxes();
                updateOrderPayables();
                updateOrderView();
                updateFreightAndTaxView();
                break;
            case R.id.btn_add_goods:
                Intent intent = new Intent(mContext, SelectGoodsActivity.class);
                // The picker is scoped by the order's UserId; selected goods are merged when a
                // GoodsSelectedEvent reaches onReceiveMessage.
                intent.putExtra("store_id", mOrderInfo.UserId);
                startActivityWithAnimation(intent);
                break;
            case R.id.btn_ok://最终确认提交修改
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定修改订单信息吗？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Checks run in order and stop at the first failure: the discount value,
                        // then the payment type, then a non-empty item list. Only when all pass is
                        // the update submitted, with the selected address Id, or 0 when no address
                        // is set.
                        double orderPrice = mOrderInfo.ProductAmount - (mOrderInfo.OrderDiscount + mOrderInfo.CouponDiscount);
                        if (mDiscountType == 1 && (mDiscountRate <= 0 || mDiscountRate > 1)) {
                            showMessage("请输入正确的折扣");
                            mEtDiscountRate.requestFocus();
                        } else if (mDiscountType == 2 && (mDiscountRate <= 0 || mDiscountRate > orderPrice)) {
                            showMessage("请输入正确的立减金额");
                            mEtDiscountRate.requestFocus();
                        } else if (mOrderInfo.PayTypeId == 0) {
                            showMessage("请选择支付方式");
                        } else if (mOrderInfo.items == null || mOrderInfo.items.isEmpty()) {
                            showMessage("请先添加商品");
                        } else {
                            mPresenter.confirmUpdate(mDiscountType, mDiscountRate, mAddress != null ? mAddress.Id : 0, mOrderInfo);
                        }
                    }
                });
                confirmDialog.show();
                break;
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_update_order;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new SupplierUpdateOrderPresenter(this);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mOrder = intent.getParcelableExtra("order_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // CoreConfig's FreightMode is the starting mode, which the free-freight or freight-mode
        // callbacks can later switch to 2.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
        }
        if (mOrder != null) {
            mPresenter.requestOrderDetailData(mOrder.OddNumber);
        }

    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar_title.setText(getString(R.string.update_order));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEtDiscountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Parses the field into mDiscountRate, with empty or unparsable text giving 0, then
            // clamps by type. For type 1, anything outside (0, 1] becomes 1, so an empty field
            // means full price. For type 2, values not above 0 become 0 and values above the
            // discounted goods price are capped, e.g. 200 typed against 170 becomes 170.
            @Override
            public void afterTextChanged(Editable s) {
                String rate = s.toString().trim();
                if (!TextUtils.isEmpty(rate)) {
                    try {
                        mDiscountRate = Double.parseDouble(rate);
                    } catch (NumberFormatException e) {
                        mDiscountRate = 0;
                    }
                } else {
                    mDiscountRate = 0;
                }
                if (mDiscountType == 1) {
                    mDiscountRate = (mDiscountRate > 0 && mDiscountRate <= 1) ? mDiscountRate : 1D;
                } else if (mDiscountType == 2) {
                    double orderPrice = mOrderInfo.ProductAmount - (mOrderInfo.OrderDiscount + mOrderInfo.CouponDiscount);
                    mDiscountRate = mDiscountRate > 0 ? (mDiscountRate <= orderPrice ? mDiscountRate : orderPrice) : 0;
                }
                updateOrderTaxes();
                updateOrderPayables();
                updateOrderView();
                updateFreightAndTaxView();
            }
        });
        // Manual freight entry parses into mOrderInfo.Freight, with empty or unparsable text
        // giving 0, and recomputes only payables, because taxes depend on the goods price alone.
        mEditTotalFreight.addTextChangedListener(totalFreightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String rate = s.toString().trim();
                if (!TextUtils.isEmpty(rate)) {
                    try {
                        mOrderInfo.Freight = Double.parseDouble(rate);
                    } catch (NumberFormatException e) {
                        mOrderInfo.Freight = 0;
                    }
                } else {
                    mOrderInfo.Freight = 0;
                }
                updateOrderPayables();
                updateOrderView();
            }
        });
        // A typed tax overrides the computed Taxes only until the next updateOrderTaxes call; any
        // discount or item change makes that call and recomputes Taxes from TaxRate.
        mEditTotalTax.addTextChangedListener(totalTaxWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String rate = s.toString().trim();
                if (!TextUtils.isEmpty(rate)) {
                    try {
                        mOrderInfo.Taxes = Double.parseDouble(rate);
                    } catch (NumberFormatException e) {
                        mOrderInfo.Taxes = 0D;
                    }
                } else {
                    mOrderInfo.Taxes = 0D;
                }
                updateOrderPayables();
                updateOrderView();
            }
        });

        itemAdapter = new UpdateOrderItemAdapter(this, R.layout.item_updateorder_product);
        itemAdapter.setUpdateOrderProductListener(new UpdateOrderItemAdapter.IUpdateOrderItemListener() {
            @Override
            public String getItemPayables(OrderItem item) {
                return mPresenter.getItemPayables(item);
            }

            @Override
            public void onUpdateProduct(OrderItem item, int position) {
                // The presenter recomputes the order totals for the changed line, then taxes are
                // updated. Freight comes last: in percentage mode it refreshes payables and views
                // at once, and in address mode this happens when getFreightSuccess receives the
                // fetched freight.
                mPresenter.updateOrderInfo(mOrderInfo);
                updateOrderTaxes();
                updateOrderFreight();
            }

            @Override
            public void onRemoveProduct(final OrderItem item, final int position) {
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定要移除此商品信息吗？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Quantity and product discount are zeroed before updateOrderInfo so the
                        // line adds nothing to the recomputed totals; only then is it removed from
                        // the displayed list.
                        item.AuxQty = 0;
                        item.ProductDiscount = 0;
                        mPresenter.updateOrderInfo(mOrderInfo);
                        itemAdapter.remove(position);
                        updateOrderTaxes();
                        updateOrderFreight();
                    }
                });
                confirmDialog.show();
            }
        });
        // The list never scrolls on its own and is auto-measured to its content; updateOrderView
        // requests a new layout after each change.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);


        // Records the page visit, tagged with the order number when a summary order was passed.
        postPageVisit("SupplierUpdateOrder", mToolbar_title.getText().toString(),
                mOrder != null ? "OrderNum=" + mOrder.OddNumber : "");
    }


    /**
     * Highlights the child whose id equals viewId and resets all the others; every child of
     * viewGroup must be a Button, or the cast throws.
     */
    public void switchViewGroupBtn(ViewGroup viewGroup, int viewId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewId == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
    }

    //获取订单价格(除开运费和税费）
    private double getOrderPrice() {
        // Goods price before freight and taxes: ProductAmount minus order and coupon discounts,
        // then the manual discount. E.g. 200 - (20 + 10) = 170; type 1 with 0.85 gives 144.5, type
        // 2 with 20 gives 150, and a value of 0 leaves 170.
        double orderPrice = mOrderInfo.ProductAmount - (mOrderInfo.OrderDiscount + mOrderInfo.CouponDiscount);
        if (mDiscountType > 0 && mDiscountRate > 0) {
            if (mDiscountType == 1) {
                orderPrice = orderPrice * mDiscountRate;
            } else if (mDiscountType == 2) {
                orderPrice = orderPrice - mDiscountRate;
            }
        }
        return orderPrice;
    }

    //更新运费
    private void updateOrderFreight() {
        // Address mode hands the work to the presenter and returns, and the result arrives in
        // getFreightSuccess. Percentage mode takes the larger of FeePercent times the undiscounted
        // ProductAmount and FloorFee, e.g. 0.05 × 200 = 10 against a floor of 15 gives 15. A mode
        // other than 1 or 2 forces freight to 0, and mode 2 without settings keeps the current
        // Freight.
        if (mFreightMode == 1) {
            mPresenter.getFreightData(mOrderInfo, mAddress);
        } else {
            if (freightMode != null && mFreightMode == 2) {
                double freight = Arith.mul(freightMode.FeePercent, mOrderInfo.ProductAmount);
                mOrderInfo.Freight = freight > freightMode.FloorFee ? freight : freightMode.FloorFee;
            }
            mOrderInfo.Freight = mFreightMode == 2 ? mOrderInfo.Freight : 0D;
            updateOrderPayables(); //更新应付款
            updateOrderView();
            updateFreightAndTaxView();
        }
    }

    //更新税费
    private void updateOrderTaxes() {
        // Tax is the discounted goods price times TaxRate, e.g. 144.5 × 0.06 = 8.67, stored
        // through MoneyUtil.formatDouble; it replaces any tax typed by hand.
        double orderPrice = getOrderPrice();
        mOrderInfo.Taxes = MoneyUtil.formatDouble(orderPrice * mOrderInfo.TaxRate);
    }

    //更新应付款
    private void updateOrderPayables() {
        // Payables add the discounted goods price, Freight and the current Taxes, e.g. 144.5 + 15
        // + 8.67 = 168.17, so taxes must be updated first whenever the discount or the items
        // change.
        double orderPrice = getOrderPrice();
        mOrderInfo.Payables = MoneyUtil.formatDouble(orderPrice + mOrderInfo.Freight + mOrderInfo.Taxes);
    }

    //选取支付方式
    public void switchPayMode(List<PayType> datas, int position) {
        // Single selection: checks the entry at position, copies its Id into PayTypeId and
        // unchecks the rest. A position outside the list unchecks everything and leaves PayTypeId
        // unchanged.
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = true;
                mOrderInfo.PayTypeId = datas.get(i).Id;
            } else {
                datas.get(i).IsChecked = false;
            }
        }
        payTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Writes a contact line of Name followed by Mobile in full-width brackets, then a line of
     * Province, City, Area and street joined by spaces. Empty parts and the value "-1" are
     * skipped, and with no address the text is left as it was.
     */
    private void setRadioAddress() {
        if (mAddress != null) {
            String cantactor = TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name;
            String phone = TextUtils.isEmpty(mAddress.Mobile) ? "" : "（" + mAddress.Mobile + "）";
            String province = !TextUtils.isEmpty(mAddress.Province) && !mAddress.Province.equals("-1") ? mAddress.Province : "";
            String city = !TextUtils.isEmpty(mAddress.City) && !mAddress.City.equals("-1") ? " " + mAddress.City : "";
            String area = !TextUtils.isEmpty(mAddress.Area) && !mAddress.Area.equals("-1") ? " " + mAddress.Area : "";
            String address = !TextUtils.isEmpty(mAddress.Address) && !mAddress.Address.equals("-1") ? " " + mAddress.Address : "";
            mRadioAddress.setText(new StringBuilder()
                    .append(cantactor).append(phone).append('\n')
                    .append(province).append(city).append(area).append(address).toString()
            );

        }
    }

    @Override
    public Context getUpdateOrderContext() {
        return mContext;
    }

    /**
     * Shows the no-network toast, then switches the page to its error state.
     */
    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * Page states passed to showPageState in this class: 0 normal, 1 loading, 2 error, 3 empty.
     */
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

    /**
     * Runs once the order detail loads: it stores mOrderInfo, starts the address-list,
     * payment-type and free-freight requests, derives the current address and fills the list and
     * views. The loaded Freight and Taxes are shown unchanged and are recalculated only after the
     * user edits something; the address list is requested with isShow false so no dialog opens.
     */
    @Override
    public void orderDetailSuccess(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        mPresenter.getAddressList(mOrderInfo.UserId, false);     //获取收货人列表
        mPresenter.getPayTypes(mOrderInfo.UserId);       //获取订单支付方式
        mPresenter.getStoreFreeFreight(mOrderInfo.UserId);    //获取卖家是否有优惠政策---包邮政策
        mAddress = mPresenter.getAddressByOrderInfo(orderInfo);  // 通过订单信息获取地址
        itemAdapter.setNewOrderItemList(mOrderInfo.items);
        setRadioAddress();
        updateOrderView();
        updateFreightAndTaxView();
    }

    /**
     * isShow is true only on the reload after an address is added, where the simulated click opens
     * the selection dialog with the new list.
     */
    @Override
    public void getAddressListSuccess(List<Address> addressList, boolean isShow) {
        mAddressList = addressList;
        if (isShow) {
            mBtnOtherAddress.performClick();
        }
    }

    /**
     * Reloads addresses for the summary order's user, or user 0 without one, asking for the picker
     * to open afterwards.
     */
    @Override
    public void addAddressSuccess(String success) {
        showToast(success);
        mPresenter.getAddressList(mOrder != null ? mOrder.UserId : 0, true);
        //隐藏对话框
        addAddressDialog.dismiss();
    }

    /**
     * Preselects the order's current payment type; when PayTypeId is 0 or less, the first type is
     * checked and its Id stored. A positive PayTypeId that matches no entry leaves everything
     * unchecked and keeps the Id, and an empty or null list leaves the grid without an adapter.
     */
    @Override
    public void getPayTypesSuccess(final List<PayType> payTypes) {
        if (payTypes == null || payTypes.isEmpty()) return;
        if (mOrderInfo.PayTypeId > 0) {
            for (PayType type : payTypes) {
                if (type.Id == mOrderInfo.PayTypeId) {
                    type.IsChecked = true;
                    break;
                }
            }
        } else {
            payTypes.get(0).IsChecked = true;
            mOrderInfo.PayTypeId = payTypes.get(0).Id;
        }

        mGridPayMode.setAdapter(payTypeAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return payTypes.size();
            }

            @Override
            public Object getItem(int position) {
                return payTypes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final PayType payType = payTypes.get(position);
                // A new row is inflated on every call instead of reusing convertView, and each
                // button click runs switchPayMode for its own position, which redraws the grid.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button payModelBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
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
                        switchPayMode(payTypes, position);
                    }
                });
                return convertView;
            }
        });
    }

    /**
     * A free-freight answer of 1 switches to percentage mode without requesting freight settings;
     * any other answer requests the freight mode, which arrives in getFreightMode.
     */
    @Override
    public void getStoreFreeFreight(boolean isSuccess, int freeFreight) {
        if (isSuccess && freeFreight == 1) {
            mFreightMode = 2;
        } else {
            mPresenter.initFreightMode();  //更新运费模式
        }
    }

    /**
     * Keeps the settings and switches to percentage mode when FeeMode is 2; otherwise mFreightMode
     * stays as it was.
     */
    @Override
    public void getFreightMode(boolean isSuccess, FreightMode freightMode) {
        if (isSuccess && freightMode != null) {
            this.freightMode = freightMode;
            if (freightMode.FeeMode == 2) {
                mFreightMode = 2;
            }
        }
    }

    /**
     * Address-based freight result; only payables and views are refreshed, because taxes do not
     * depend on freight.
     */
    @Override
    public void getFreightSuccess(Double freight) {
        mOrderInfo.Freight = freight;
        updateOrderPayables();
        updateOrderView();
        updateFreightAndTaxView();
    }

    /**
     * Posts OrderUpdateSuccessEvent on the default EventBus so that subscribers can react to the
     * edit, then closes the screen.
     */
    @Override
    public void confirmUpdateSuccess(String result) {
        showMessage(result);
        //通知订单已修改
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finishActivityWithAnimaion();
    }

    //商品列表刷新，更新视图 总数量/金额和实付款等
    private void updateOrderView() {
        // Goods and payable totals are formatted by the presenter; the discount line shows only
        // OrderDiscount plus CouponDiscount, not the manual discount chosen here.
        mRvProduct.requestLayout();
        mTvTotalPrice.setText(mPresenter.getOrderProductAmount(mOrderInfo));
        mTvDiscountPrice.setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.OrderDiscount + mOrderInfo.CouponDiscount));
        mTvPayableAmount.setText(mPresenter.getOrderAmount(mOrderInfo));
    }

    //更新运费和税费视图
    private void updateFreightAndTaxView() {
        // Each watcher is removed before setText and added back afterwards; otherwise writing the
        // formatted value would fire it, parse the text back into Freight or Taxes and recompute
        // payables again. Clearing focus takes the cursor out of both fields after the rewrite.
        mEditTotalFreight.removeTextChangedListener(totalFreightWatcher);
        mEditTotalFreight.setText(MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Freight));
        mEditTotalFreight.addTextChangedListener(totalFreightWatcher);
        mEditTotalFreight.clearFocus();

        mEditTotalTax.removeTextChangedListener(totalTaxWatcher);
        mEditTotalTax.setText(MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Taxes));
        mEditTotalTax.addTextChangedListener(totalTaxWatcher);
        mEditTotalTax.clearFocus();
    }

    //用于监听选择的商品信息
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GoodsSelectedEvent event) {
        // Runs on the main thread with priority 1 and needs mOrderInfo already loaded; a null
        // selection is ignored. Selected goods are merged into the items, then totals, taxes and
        // payables are recomputed, with freight last, which in address mode starts a new fetch.
        if (event.selectGoods != null) {
            mOrderInfo.items = mPresenter.handleOrderItemByProductList(mOrderInfo, event.selectGoods);
            itemAdapter.setNewOrderItemList(mOrderInfo.items);

            mPresenter.updateOrderInfo(mOrderInfo);
            updateOrderTaxes();
            updateOrderPayables();
            updateOrderView();
            updateFreightAndTaxView();

            //更新运费
            updateOrderFreight();
        }
    }
}
