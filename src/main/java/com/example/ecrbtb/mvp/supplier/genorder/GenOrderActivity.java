/*
 * Runs an order-confirmation screen showing order lines, delivery address, freight, pay mode,
 * invoice, manual discount, coupon and points deduction, together with a live payable total.
 * GenOrderPresenter loads the data and answers through the IOrderView callbacks here, in a chain:
 * order lines, then default address, then freight mode, then per-store free-freight check, then
 * per-order freight. Each change of discount, coupon, points or invoice recomputes the tax in
 * updateInvoice and then the payable line in setPaymentText, both built on getProductPrice.
 * Committing first uploads the attached photos, then sends the OrderData captured at the click,
 * then clears the ordered goods and offers to go back or open payment.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.order.adapter.IOrderListener;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenOrderPresenter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.InputFilterMinMax;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view and as the order adapter's listener. Money state lives in plain
 * fields read across many callbacks, so every callback that changes an amount must call
 * updateInvoice before setPaymentText, because the payable total includes the tax.
 */
public class GenOrderActivity extends PermissionsActivity implements IOrderView, IOrderListener {

    /**
     * Request code given to ImageSelector and matched again in onActivityResult to accept the
     * chosen photo paths.
     */
    private static final int MUILT_REQUST_CODE = 2;
    /**
     * Request code for the camera and storage permission check that must pass before the photo
     * picker opens.
     */
    private static final int REQUECT_CODE_CAMERA = 1;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    //other address
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    @InjectView(R.id.btn_common)
    Button mBtnCommon;
    @InjectView(R.id.btn_increment)
    Button mBtnIncrement;
    @InjectView(R.id.linear_discounttype)
    LinearLayout mLinearDiscountType;
    @InjectView(R.id.linear_discount_rate)
    LinearLayout mLinearDiscountRate;
    @InjectView(R.id.tv_discount_rate)
    TextView mTvDiscountRate;
    @InjectView(R.id.et_discount_rate)
    EditText mEtDiscountRate;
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
    @InjectView(R.id.layout_coupons)
    RelativeLayout mCouponLayout;//优惠劵
    @InjectView(R.id.linear_coupons_amount)
    LinearLayout mCouponAmountLayout;
    @InjectView(R.id.tv_coupons)
    TextView mTvCoupons;
    @InjectView(R.id.tv_coupons_amount)
    TextView mTvCouponAmount;
    @InjectView(R.id.et_remarks)
    EditText mEtRemark;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.layout_total_freight)
    LinearLayout mLayoutTotalFreight;
    @InjectView(R.id.tv_total_freight)
    TextView mTvTotalFreight;
    @InjectView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    @InjectView(R.id.tv_discount_tax)
    TextView mTvDiscountTax;
    @InjectView(R.id.layout_integral)
    RelativeLayout mLayoutIntegral;
    @InjectView(R.id.tv_integral)
    TextView mTvIntegral;
    @InjectView(R.id.tv_integralPrice)
    TextView mTvIntegralPrice;
    @InjectView(R.id.cb_integral)
    CheckBox mCbIntegral;
    @InjectView(R.id.layout_useIntegral)
    LinearLayout mLayoutUseIntegral;
    @InjectView(R.id.et_integral)
    EditText mEtUseIntegral;
    @InjectView(R.id.tv_accountIntegral)
    TextView mTvAccountIntegral;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.tv_commit)
    TextView mTvCommit;

    private OrderAdapter mAdapter;
    private List<Address> mAddressList=new ArrayList<>();
    private GenOrderPresenter mPresenter;
    private CoreConfig coreConfig;
    /**
     * Points the account holds, as reported by getDeductionIntegral. It is one of the two caps on
     * how many points the buyer may apply.
     */
    private int accountIntegral;
    /**
     * Points actually applied after clamping, sent as DeductionIntegral with the order. It is
     * distinct from mDeductionIntegral, which is the most the order allows.
     */
    private int deductionIntegral;
    /**
     * Amount the presenter quoted for mDeductionIntegral, used only in the label text. The amount
     * actually subtracted is mDeductionTotal.
     */
    private double deductionTotal;
    /**
     * Pay-mode grid adapter created in initPayMode. switchPayMode calls it, so it is null until
     * pay types have arrived.
     */
    private BaseAdapter adapter;
    /**
     * A point count is multiplied by this rate to get money: at 0.01, 300 points give 3.00. It
     * stays 0 when there is no IntegralRule, which makes every deduction 0.
     */
    private float deductionRate;//积分抵扣率
    /**
     * Both invoice rates are percentages that updateInvoice divides by 100. initData replaces
     * these defaults with CoreConfig values when a config exists.
     */
    private float mCommInvoice=2f;//普通发票费率
    private float mIncreInvoice=2.5f;//增值发票费率
    /**
     * Holds the rate currently in force: 0 for no invoice, or mCommInvoice or mIncreInvoice after
     * the matching dialog is confirmed.
     */
    private float mInvoice=0;//发票费率

    /**
     * Kept in a field so the points watcher can detach itself while it rewrites the clamped value
     * into the same EditText.
     */
    private TextWatcher mTextWatcher;
    private int mDeductionIntegral;//抵扣积分
    private double mDeductionTotal;//抵扣金额
    /**
     * DiscountAmount of the selected coupon, or 0 when none is selected. It is subtracted in
     * getProductPrice and in both cap helpers.
     */
    private double mCouponTotal;
    private double mTotalPrice,mDiscountAmount;//总金额，优惠金额
    /**
     * Tax computed by updateInvoice from getProductPrice and mInvoice. It is added to the payable
     * amount and to PayPrice.
     */
    private double mTotalInvoice;
    private int mTotalIntegral;

    private AddressSelectDialog addressSelectDialog;
    private double mTotalQuantity;
    /**
     * mTotalFreight is the freight total reported by getPriceAndIntegral. mOrderFreight is what is
     * actually charged, chosen by mFreightMode.
     */
    private double mTotalFreight;
    private double mOrderFreight;
    /**
     * 1 means freight is queried per supplier order and summed, 2 means mTotalFreight is used, and
     * any other value means no freight. CoreConfig can replace the value, and the freight
     * callbacks can switch 1 to 2.
     */
    private int mFreightMode = 1;
    private SelectCouponsDialog selectCouponsDialog;
    /**
     * Only coupons whose IsShow is 1 are kept here. The coupon row opens the selection dialog on
     * this list.
     */
    private List<Coupon> allCouponList;
    private String mProductIds = "";
    private String mProductInfo = "";
    /**
     * Built in the commit branch of onClick and completed with photo paths in uploadPictureSuccess
     * before it is sent.
     */
    private OrderData orderData;

    private GoodsPictureAdapter pictureAdapter;
    private ImageConfig imageConfig;
    /**
     * updateOrderFreight queries per-store freight only when this is above 0, so per-order freight
     * stays unset until an address is chosen.
     */
    private int mAddressId;
    /**
     * Commit treats an Id of 0 as no address chosen and refuses to send a delivery order with it.
     */
    private Address mAddress = new Address();
    private CommonInvoice mCommonInvoice;//普通发票
    private IncrementInvoice mIncrementInvoices;//增值发票
    /**
     * 0 means no invoice, 1 a common invoice and 2 an increment invoice. It is set in onClick and
     * its dialog callbacks.
     */
    private int mInvoiceType=0;
    private int mPayType =0;//支付方式
    private Coupon mSelectCoupon;
    /**
     * mDiscountType 0 means no manual discount, 1 multiplies the price by mDiscountRate, and 2
     * subtracts mDiscountRate as a fixed amount. mDiscountRate therefore holds either a ratio or a
     * sum of money.
     */
    private int mDiscountType = 0;
    private double mDiscountRate = 0.0;
    private AddAddressDialog addAddressDialog;
    /**
     * Index in mAddressList of the chosen address, used to pre-check it in the picker. It stays -1
     * until a match is found.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void initView(ViewDataBinding bind) {
        // Sets the title, back navigation, the order list, the points and discount watchers and
        // the photo grid. It then records a page visit under the title text, so the title must be
        // set first.
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Back navigation closes the screen through the base class's animated finish, the
               // same path backShopping uses.
               finishActivityWithAnimaion();
            }
        });

        initOrderView();
        initPhotoGridView();
        postPageVisit("GenOrder",mToolbar.getTitle().toString());
    }

    private void initOrderView() {
        // Sets up the order list, shows the coupon and freight rows, hides self-pickup and
        // attaches the three input listeners: points checkbox, discount field and points field.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        // Nested scrolling is off and auto measure is on, so the list grows to its content and
        // scrolls with the enclosing page instead of on its own.
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // The adapter starts empty and getSupplierOrderData fills it. The adapter's callbacks
        // reach this activity through setOrderListener.
        mRecyclerOrder.setAdapter(mAdapter=new OrderAdapter(mContext,new ArrayList<MultiItemEntity>()));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOrderListener(this);
        // Self-pickup is hidden. Unless it is shown and checked elsewhere, commit treats the order
        // as a delivery and requires an address.
        mRadioSelfExtraction.setVisibility(View.GONE);
        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);
        // Ticking the box applies points up to both the account balance and the order limit.
        // Unticking clears the applied points and amount.
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    useIntegral(accountIntegral, mDeductionIntegral);
                }else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        //折扣
        mEtDiscountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable text gives 0.0 before the type-specific clamping below.
                String discountStr = s.toString().trim();
                if (!TextUtils.isEmpty(discountStr)) {
                    try {
                        mDiscountRate = Double.parseDouble(discountStr);
                    } catch (NumberFormatException e) {
                        mDiscountRate = 0.0;
                    }
                } else {
                    mDiscountRate = 0.0;
                }
                // Worked example for type 1: 0.85 stays as it is, while 0 or 1.5 become 1.00,
                // meaning the price is left unchanged.
                if (mDiscountType == 1) { //打折，折扣率须大于0且不大于1，否则按1计算
                    mDiscountRate = (mDiscountRate > 0.0 && mDiscountRate <= 1) ? mDiscountRate : 1.00;
                } else if (mDiscountType == 2) { //立减金额，默认大于0，小于（实付总额-积分抵扣-优惠券）
                    // The cap is the amount left after the other reductions. Total 100, discount
                    // 10, points 5 and coupon 5 give 80, so an entry of 90 becomes 80 and a
                    // negative entry becomes 0.
                    double maxDiscount = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
                    mDiscountRate = mDiscountRate > 0.0 ? (mDiscountRate <= maxDiscount ? mDiscountRate : maxDiscount) : 0.00;
                }
                // Both calls read mDiscountRate, so they must run after the clamping above.
                updateInvoice();
                setPaymentText();
            }
        });
        //手动录入积分抵扣
        mEtUseIntegral.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String temp = s.toString();
                if(!TextUtils.isEmpty(temp)){
                    // Turns the typed point count into an applied count and a money amount, clamps
                    // both, writes the clamped count back and refreshes the totals.
                    int num = Integer.parseInt(temp);
                    // The limit is the smaller of the account balance and the order limit. With
                    // 500 held and 300 allowed, typing 400 applies 300 and shows a warning toast.
                    int maxIntegral = accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral;
                    if(num <= maxIntegral){
                        deductionIntegral = num;
                        // The amount is the points times the rate, rounded up by
                        // MoneyUtil.formatBigDecimalByRoundUp: 300 at 0.01 gives 3.00.
                        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(deductionIntegral, deductionRate));
                    }else {
                        deductionIntegral = maxIntegral;
                        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(deductionIntegral, deductionRate));
                        showToast("您最多能输入"+maxIntegral+"积分抵扣！");

                    }
                }else {
                    deductionIntegral = 0;
                    mDeductionTotal = 0;

                }
                // A second clamp against the money cap, which excludes freight. If the cap is 2.00
                // at rate 0.01, the amount becomes 2.00 and the points become 200.
                double maxDeductionTotal = getMaxDeductionTotal();
                if (mDeductionTotal > maxDeductionTotal){  //抵扣金额不能大于订单金额（不含运费）
                    mDeductionTotal = maxDeductionTotal;
                    // Points are recomputed from the capped amount, and the int cast drops any
                    // fraction. A zero rate gives 0 to avoid dividing by it.
                    deductionIntegral = deductionRate > 0 ? (int) Arith.div(mDeductionTotal, deductionRate) : 0;
                    showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣"+maxDeductionTotal+"元");
                }
                // The watcher is detached around setText so that writing the clamped value does
                // not re-enter afterTextChanged. It is re-attached right after, and the cursor is
                // moved to the end.
                mEtUseIntegral.removeTextChangedListener(mTextWatcher);
                mEtUseIntegral.setText(deductionIntegral > 0 ? String.valueOf(deductionIntegral) : "");
                mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                mEtUseIntegral.addTextChangedListener(mTextWatcher);
                // The minus sign appears only when a positive amount is deducted, so no deduction
                // shows as "¥0.00".
                mTvIntegralPrice.setText("¥"+ (mDeductionTotal > 0 ? "-":"" )+ MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
                updateInvoice();
                setPaymentText();
            }
        });

    }
    /**
     * 初始化图片选择
     */
    private void initPhotoGridView() {
        // Position 0 holds an empty GoodsPicture that acts as the add tile. The item count is
        // therefore the photo count plus one, which the limits of 10 below rely on.
        List<GoodsPicture> data = new ArrayList<>();
        data.add(new GoodsPicture());
        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, data);
        pictureAdapter.setLayoutType(1);
        // Photos are laid out in a four-column grid. The adapter is set on the list only after its
        // click listener is attached.
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);
        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Only the add tile at position 0 starts the picker. Taps on existing photos do
                // nothing here.
                if (postion == 0) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The picker may add 10 minus the current count: with the tile and 3
                            // photos (4 items) it allows 6 more, capping the total at 9 photos.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder(new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary)).titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white)).mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        .showCamera().requestCode(MUILT_REQUST_CODE).build();

                                // Selected paths come back through onActivityResult under
                                // MUILT_REQUST_CODE.
                                ImageSelector.open(GenOrderActivity.this, imageConfig);
                            } else {
                                showToast("最多只能添加9张照片噢!");
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        });

        mRvPhoto.setAdapter(pictureAdapter);
    }

    @Override
    protected void initData() {
        // Loads freight mode, invoice rates and the points deduction rate from app-level config,
        // keeping the field defaults when a config is absent. It then starts the presenter's
        // loading chain and renders zero totals.
        super.initData();
        coreConfig= MyApplication.getInstance().getCoreConfig();
        if(coreConfig!=null){
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }
        IntegralRule integralRule= MyApplication.getInstance().getIntegralRule();
        if(integralRule!=null){
            deductionRate=integralRule.DeductRate;
        }
        // Requesting order data starts the chain that ends in freight. The address list is loaded
        // with isShow false, so no address is auto-picked yet.
        mPresenter.handlerOrderData();
        mPresenter.getAddressListData(false);
        mPresenter.initIsInvice();
        // Totals are zeroed and drawn, so the labels read 0.00 until getPriceAndIntegral reports
        // real amounts.
        mTotalPrice = 0;
        mDiscountAmount = 0;
        mInvoice=0;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field because almost every action and callback on this screen
        // goes through it.
        return mPresenter=new GenOrderPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_order;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary colour in addition to whatever the base class sets
        // up.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @OnClick({R.id.tv_commit, R.id.btn_other_address, R.id.tv_add_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, R.id.btn_no_discount, R.id.btn_discount, R.id.btn_sale})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_commit://提交订单
                // 0 means self-pickup, which is chosen only when the self-pickup radio is the
                // checked one. Any other state counts as delivery (1), which requires a saved
                // address.
                int isDelivery = mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId() ? 0 : 1;
                if (isDelivery == 1 && mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }
                // More than 10 items means more than 9 photos besides the add tile.
                if (pictureAdapter.getItemCount() > 10) {
                    showToast("最多只能上传9张图片");
                    return;
                }

                OrderData.Builder builder = new OrderData.Builder();
                // Captures the screen's values at this click. PayPrice uses the same sum that
                // setPaymentText shows: product price plus tax plus freight.
                orderData = builder.ProductId(mProductIds)
                        .ProductInfo(mProductInfo)
                        .AddressData(mAddress)
                        .IsDelivery(isDelivery)
                        .PayType(mPayType)
                        .PayPrice(getProductPrice() + mTotalInvoice + mOrderFreight)
                        .InvoiceType(mInvoiceType)
                        .DiscountType(mDiscountType)
                        .DiscountRate(mDiscountRate)
                        .SupplierOrders(mAdapter.getSupplierOrderList())
                        .CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices)
                        .DeductionIntegral(deductionIntegral)
                        .CouponIds(mSelectCoupon!=null?String.valueOf(mSelectCoupon.CouponsId):"")
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();

                // Photos are uploaded first. The presenter reports back through
                // uploadPictureSuccess, which attaches the paths and sends orderData. getData
                // still includes the add tile at position 0.
                mPresenter.uploadGoodsPicture(pictureAdapter.getData());
                break;
            case R.id.btn_other_address://选择其它地址
                // Looks up the current address by Id so the picker can pre-check it. With no
                // match, mCurrentPosition keeps its previous value.
                if (mAddressList != null && !mAddressList.isEmpty()) {
                    if (mAddress != null && mAddress.Id != 0) {
                        for (int i = 0; i < mAddressList.size(); i++) {
                            if (mAddress.Id == mAddressList.get(i).Id) {
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                    // The dialog and its listener are created once and reused. Later clicks only
                    // refresh its list and checked item.
                    if (addressSelectDialog == null) {
                        addressSelectDialog = new AddressSelectDialog(mContext, null);
                        addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
                            @Override
                            public void onSelectedListener(int selectPosition, Address address) {
                                mCurrentPosition = selectPosition;
                                mAddress = address;
                                mAddressId = address.Id;
                                // Choosing an address relabels it and requests freight again,
                                // because per-store freight depends on the address id.
                                setRadioAddress();
                                updateOrderFreight();
                                addressSelectDialog.dismiss();
                            }
                        });
                    }
                    // The list is passed in again on every click. An already open dialog is
                    // refreshed in place instead of being shown a second time.
                    addressSelectDialog.setAddressList(mAddressList);
                    if (addressSelectDialog.isShowing()) {
                        addressSelectDialog.notifyAddressAdapter();
                    } else {
                        addressSelectDialog.show();
                    }
                    addressSelectDialog.setItemChecked(mCurrentPosition);
                } else {
                    showToast("无收货地址");
                }
                break;
            case R.id.tv_add_address://添加地址
                // A new dialog is created on each click. It is stored in a field because
                // onSuccessAddAddress and onSuccessModifyAddress dismiss it.
                addAddressDialog=new AddAddressDialog(mContext,null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        // The presenter answers with onSuccessAddAddress, which reloads addresses
                        // with isShow true so the new one can be chosen.
                        mPresenter.commitAddAddress(address);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.btn_no_discount://无折扣
                // Clearing the text fires the discount watcher, which recomputes the tax and the
                // payable amount with type 0.
                mDiscountType = 0;
                mDiscountRate = 0.0;
                mEtDiscountRate.setText("");
                // switchInvoice also handles the discount buttons. Its text branches match only
                // invoice ids, so mTvInvoice is left unchanged here.
                switchInvoice(mLinearDiscountType, R.id.btn_no_discount);
                mLinearDiscountRate.setVisibility(View.GONE);
                break;
            case R.id.btn_discount://打折
                mDiscountType = 1;
                switchInvoice(mLinearDiscountType, R.id.btn_discount);
                mTvDiscountRate.setText("打折率");
                mEtDiscountRate.setHint("如八五折输入小数0.85");
                mDiscountRate = 0.0;
                mEtDiscountRate.setText("");
                // The input filter keeps entries within 0 to 1. The watcher clamps again, mapping
                // 0 or anything out of range to 1.00.
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 1.0)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sale://立减金额
                mDiscountType = 2;
                switchInvoice(mLinearDiscountType, R.id.btn_sale);
                mTvDiscountRate.setText("立减金额");
                mEtDiscountRate.setHint("请输入减价金额");
                mDiscountRate = 0.0;
                mEtDiscountRate.setText("");
                // The filter bound is fixed from the values present at this click. The watcher
                // clamps each edit against the values current at that moment.
                double maxDiscount = mTotalPrice - mDiscountAmount - mDeductionTotal-mCouponTotal;
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, maxDiscount)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_no_need://不开发票
                // No invoice sets the rate to 0, so updateInvoice yields 0 tax.
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType=0;
                mInvoice=0;
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_common://开普通发票
                CommonInvoiceDialog commonInvoiceDialog=new CommonInvoiceDialog(mContext,null);
                // Prefills the dialog from the invoice the presenter has saved. If none is saved,
                // a blank one with content "明细" is used.
                mCommonInvoice=mPresenter.findCommonInvoice();
                if(mCommonInvoice==null){
                    mCommonInvoice=new CommonInvoice();
                    mCommonInvoice.Type=0;
                    mCommonInvoice.Rise="";
                    mCommonInvoice.Content="明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice commonInvoice) {
                        // State changes only on confirm, so cancelling the dialog leaves the
                        // previous invoice choice and rate in force. The confirmed invoice is
                        // saved through the presenter for the next order.
                        switchInvoice(mLinearInvoiceType,R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        mInvoiceType=1;
                        mCommonInvoice=commonInvoice;
                        mInvoice=mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment://开增值发票
                IncrementInvoiceDialog incrementInvoiceDialog=new IncrementInvoiceDialog(mContext,null);
                // Works like the common invoice: it prefills from the saved increment invoice, and
                // applies the increment rate and saves only on confirm.
                mIncrementInvoices=mPresenter.findIncrementInvoice();
                if(mIncrementInvoices==null){
                    mIncrementInvoices=new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice installment) {
                        switchInvoice(mLinearInvoiceType,R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType=2;
                        mIncrementInvoices=installment;
                        mInvoice=mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
        }
    }

    /**
     * 切换发票选择状态
     */
    public void switchInvoice(ViewGroup viewGroup, int id) {
        // Highlights the chosen button in a group. For the three invoice ids it also updates the
        // invoice status text.
        switchViewGroupBtn(viewGroup, id);
        if (id == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (id == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (id == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * 切换按钮组中按钮的选中状态
     */
    public void switchViewGroupBtn(ViewGroup viewGroup, int id) {
        // Every child of viewGroup is cast to Button, so the group must hold only buttons. The
        // chosen one gets the pressed background and red text, and the rest get the normal look.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (id == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
    }
    /**
     * 选择支付方式
     */
    public void switchPayMode(List<PayType> datas, int position) {
        // Marks only the chosen pay type as checked, records its Id as mPayType, and redraws the
        // grid. It relies on adapter, which initPayMode sets before any of these buttons exist.
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = true;
                mPayType = datas.get(i).Id;

            } else {
                datas.get(i).IsChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public Context getOrderContext() {
        return mContext;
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
    public void getSupplierOrderData(List<SupplierOrder> SupplierOrderList) {
        // A null list is treated as empty. The adapter learns the freight mode before getting
        // rows, and the default address then starts the freight chain.
        if (SupplierOrderList == null) {
            SupplierOrderList = new ArrayList<>();
        }
        mAdapter.setFreightMode(mFreightMode);
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(SupplierOrderList));
        mPresenter.initDefaultAddress();
    }

    @Override
    public void getAddressListData(List<Address> addressList, boolean isShow) {
        // isShow is true after an address is added, changed or deleted. A single address is chosen
        // automatically, while several open the picker through performClick on the other-address
        // button.
        mAddressList = addressList;
        if (isShow && mAddressList != null) {
            if (mAddressList.size() == 1) {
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
    public void initDefaultAddress(Address address) {
        // A null address keeps the current one but still relabels. In per-store mode the fee mode
        // is fetched before any freight is requested.
        if (address != null) {
            mAddress = address;
            mAddressId = address.Id;
        }
        setRadioAddress();
        if (mFreightMode == 1) { //按店铺计算运费时先获取运费方式
            mPresenter.initFreightMode();
        } else {
            updateOrderFreight();
        }
    }

    @Override
    public void initFreightMode(boolean isSuccess, FreightMode freightMode) {
        // FeeMode 2 switches to total freight. Any other fee mode stays per-store and then checks
        // whether the store waives freight. On failure or null, the mode is unchanged and freight
        // is computed at once.
        if (isSuccess && freightMode != null) {
            if (freightMode.FeeMode != 2) { //按店铺计算，再查询店铺是否包邮
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();
                return;
            } else {
                mFreightMode = 2;
            }
        }
        updateOrderFreight();
    }

    @Override
    public void getStoreFreeFreight(boolean isSuccess, int storeFreeFreight) {
        // A reply of 1 switches to mode 2, so freight is taken from mTotalFreight. Otherwise
        // per-store freight is queried.
        if (isSuccess && storeFreeFreight == 1) { //全店包邮
            mFreightMode = 2;
        }
        updateOrderFreight();
    }

    /**
     * 获取运费
     */
    private void updateOrderFreight() {
        // The adapter is told the mode first so its rows match how freight will be charged.
        mAdapter.setFreightMode(mFreightMode);
        if (mFreightMode == 1) { //按店铺计算运费
            // Nothing is queried until there are rows and an address id. Each item of type 2 is a
            // SupplierOrder, and each gets one presenter request answered by getFreightData.
            if (mAdapter.getItemCount() > 0 && mAddressId > 0) {
                List<MultiItemEntity> data = mAdapter.getData();
                for (MultiItemEntity item : data) {
                    if (item.getItemType() == 2) {
                        SupplierOrder order = (SupplierOrder) item;
                        mPresenter.getFreightData(order, mAddressId);
                    }
                }
            }
        } else { //不按店铺计算运费
            // Mode 2 charges the reported total. Any mode other than 1 or 2 charges nothing.
            mOrderFreight = (mFreightMode == 2 ? mTotalFreight : 0.0);
            updateFreight();
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(SupplierOrder order, double freight) {
        // A free-freight order is charged 0 whatever the quoted figure. After each reply the whole
        // freight is summed again from every row's current PayFreight.
        if (!order.FreeFreight) { //没有免邮
            order.PayFreight = freight;
        } else { //免邮
            order.PayFreight = 0.0;
        }
        mOrderFreight = mAdapter.getAllSupplierFreight();
        updateFreight();
        setPaymentText();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getDeductionIntegral(int integral, int deductionIntegral, double deductionTotal) {
        // Stores the account balance, the order's maximum points and the quoted amount. The points
        // row is shown only when both the balance and the maximum are above 0.
        this.accountIntegral = integral;
        this.mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;
        if(mDeductionIntegral > 0 && accountIntegral > 0){
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用"+deductionIntegral+"积分抵扣"+ MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal)+"元");
            mTvIntegralPrice.setText("¥0.00");
        }else{
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void useIntegral(int integral, int deductionIntegral) {
        // Applies the smaller of the balance and the order maximum. With 500 held, 300 allowed and
        // rate 0.01, that is 300 points and 3.00.
        this.deductionIntegral = integral > deductionIntegral ? deductionIntegral : integral;
        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(this.deductionIntegral, deductionRate));
        double maxDeductionTotal = getMaxDeductionTotal();
        if (mDeductionTotal > maxDeductionTotal){  //抵扣金额不能大于订单金额（不含运费）
            mDeductionTotal = maxDeductionTotal;
            deductionIntegral = deductionRate > 0 ? (int) Arith.div(mDeductionTotal, deductionRate) : 0;
            showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣"+maxDeductionTotal+"元");
        }
        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);
        // Focuses the points field and toggles the soft keyboard so the buyer can edit the count
        // right away.
        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();//获取焦点 光标出现
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Setting the text fires mTextWatcher, which clamps against both caps again and recomputes
        // the amount.
        mEtUseIntegral.setText(this.deductionIntegral > 0 ? String.valueOf(this.deductionIntegral) : "");
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
        mTvIntegralPrice.setText("¥-"+ MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
        mTvAccountIntegral.setText("你有"+integral+"积分，可用"+(deductionIntegral<=integral ? deductionIntegral:integral)+"积分");

        updateInvoice();
        setPaymentText();
    }


    @SuppressLint("WrongConstant")
    @Override
    public void unUseIntegral(int deductionIntegral) {
        // Shows the offer text again with the presenter's quoted amount, hides the input row, and
        // zeroes the applied points and amount before refreshing the totals.
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        if(deductionIntegral > 0){
            mTvIntegral.setText("使用"+deductionIntegral+"积分抵扣"+MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal)+"元");
        }
        mTvIntegralPrice.setText("¥0.00");

        mDeductionTotal = 0;
        this.deductionIntegral = 0;
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        // With no pay types, the grid gets no adapter and mPayType stays 0.
        if (payTypes != null && !payTypes.isEmpty()) {
            // The first pay type is preselected, so an order always carries a pay type once the
            // list is non-empty.
            payTypes.get(0).IsChecked = true;
            this.mPayType = payTypes.get(0).Id;
            mGridPayMode.setAdapter(adapter=new BaseAdapter() {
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
                    PayType payType = payTypes.get(position);
                    // Inflates a new item view on every call. The colours match those
                    // switchViewGroupBtn uses for selected and unselected buttons.
                    View v = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                    Button payModelBtn = (Button) v.findViewById(R.id.btn_paymodel);
                    payModelBtn.setText(payType.TypeName);
                    if (payType.IsChecked == true) {
                        payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);

                    } else {
                        payModelBtn.setTextColor(Color.parseColor("#393939"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    payModelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is final, so each button selects its own row when tapped.
                            switchPayMode(payTypes, position);
                        }
                    });
                    return v;
                }
            });
        }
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
    public void showResponseError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }
    @Override
    public void onSuccessAddAddress(String msg) {
        showToast(msg);
        mPresenter.getAddressListData(true);//更新地址
        addAddressDialog.dismiss();
    }

    @Override
    public void onSuccessModifyAddress(String msg) {
        showToast(msg);
        mPresenter.getAddressListData(true);//更新地址
        addAddressDialog.dismiss();
    }

    @Override
    public void getAddressData(Address address) {

    }

    @Override
    public void onSuccessDeleteAddress(String msg) {
        showToast(msg);
        mPresenter.getAddressListData(true);//更新地址
    }
    @SuppressLint("WrongConstant")
    @Override
    public void getCouponsData(List<Coupon> couponsList) {
        // The coupon list is rebuilt only from a non-empty input. A null or empty input leaves any
        // earlier allCouponList unchanged.
        if (couponsList != null && !couponsList.isEmpty()) {
            if (allCouponList == null) {
                allCouponList = new ArrayList<>();
            }
            if (!allCouponList.isEmpty()) {
                allCouponList.clear();
            }
            for (Coupon coupon : couponsList) {
                if (coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }
        if (allCouponList != null && !allCouponList.isEmpty()) {
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        } else {
            mCouponAmountLayout.setVisibility(View.GONE);
        }

        mTvCoupons.setText(allCouponList != null && allCouponList.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");
        // The click listener is set again on each call and opens the selection dialog with an
        // empty price flag.
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCouponList == null || allCouponList.isEmpty()) {
                    return;
                }

                openSelectCoupons("", allCouponList);
            }
        });
    }

    /**
     * 更新商品总价和积分
     *
     * @param totalQuantity 总数量
     * @param totalPrice 总金额
     * @param discountAmount 总优惠金额
     * @param totalIntegral 总积分
     * @param totalFreight 总邮费
     */
    @Override
    public void getPriceAndIntegral(double totalQuantity, double totalPrice, double discountAmount, int totalIntegral,double totalFreight) {

        // Stores the new totals. In mode 2 freight follows the new total at once. Each label is
        // then refreshed, with the tax updated before the payable text.
        this.mTotalQuantity = totalQuantity;
        this.mTotalPrice = totalPrice;
        this.mTotalIntegral = totalIntegral;
        this.mDiscountAmount = discountAmount;
        this.mTotalFreight = totalFreight;
        if (mFreightMode == 2) { //按总邮费计算
            mOrderFreight = mTotalFreight;
        }
        updateTotalPrice();
        updateDiscount();
        updateFreight();
        updateInvoice();
        setPaymentText();
    }

    @Override
    public String getGoodsPrice(Goods goods) {
        // The presenter formats the goods' auxiliary price and points as one display string.
        return mPresenter.getPriceRulesByPriceDigits(goods.AuxPrice, goods.AuxSalesIntegral);
    }

    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        // Kept for OrderData's ProductId and ProductInfo when the order is committed.
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    @Override
    public void disableCommit() {
        // Blocks repeated commits while a request is in flight. enableCommit restores the button.
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String error) {
        // Re-enables commit and closes the loading dialog before showing the error.
        enableCommit();
        dismissSweetAlertDialog();
        showToast(error);
    }
    /**
     * 图片上传成功后提交订单
     */
    @Override
    public void uploadPictureSuccess(List<String> pictures) {
        // When the server returns paths, the grid is rebuilt as the add tile plus entries marked
        // ServerFile. This relies on orderData set in the commit branch.
        if (pictures != null && !pictures.isEmpty()) {
            List<GoodsPicture> dataList = new ArrayList<>();
            dataList.add(new GoodsPicture());
            if(pictures != null && !pictures.isEmpty()){
                for(String sources:pictures) {
                    GoodsPicture goodsPicture=new GoodsPicture();
                    goodsPicture.VirtualPath=sources;
                    goodsPicture.FileType="ServerFile";
                    dataList.add(goodsPicture);
                }
            }
            pictureAdapter.setNewData(dataList);
        }

        // The paths are attached even when none came back, then the order is sent through the
        // presenter.
        orderData.AttchPics=pictures;
        mPresenter.commitOrderData(orderData);
    }
    @Override
    public void showCommitSuccess(final OrderResult result) {
        // After success, ordered goods are removed locally, other screens are notified, and a
        // two-button dialog offers to go back or to pay.
        enableCommit();
        dismissSweetAlertDialog();
        //删除已经下单成功的商品
        List<MultiItemEntity> OrderlistGoods = mAdapter.getData();
        if (OrderlistGoods != null && !OrderlistGoods.isEmpty()) {
            for (MultiItemEntity motem : OrderlistGoods) {
                // Type 1 items are Goods rows. Each is deleted through the presenter, and an
                // UpdateProductEvent is posted with 0.0 as its last value.
                if (motem.getItemType() == 1) { //商品
                    Goods cartListgoods = (Goods) motem;
                    mPresenter.deleteOrderGoods(cartListgoods);
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), cartListgoods.SupplierId,
                            cartListgoods.ProductId, 0.0));
                }
            }
        }
        // Posts cart refresh and order success events, starts the cart-count service and sends
        // three analytics events.
        EventBus.getDefault().post(new UpdateCartEvent()); //刷新购物车数据
        EventBus.getDefault().post(new OrderSuccessEvent());
        GetCoreConfigService.startActionGetCartCount(mContext);
        sendAlvoTraEvent("purchase_online");
        sendAlvoTraEvent("purchase_amount");
        sendAlvoTraEvent("purchase_count");
        final MaterialDialog mMaterialDialog=new MaterialDialog(mContext);
        mMaterialDialog.btnNum(2).title("操作提示").
                content("订单提交成功，请选择下一步操作")
                .btnText("返回代下单","去收款")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit());
        // The dialog cannot be cancelled, so the buyer must pick one of its two buttons.
        mMaterialDialog.setCancelable(false);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {
                                           @Override
                                           public void onBtnClick() {
                                               mMaterialDialog.dismiss();
                                               // Both buttons wait 500 ms after dismissing before
                                               // backShopping sets the result and finishes.
                                               new Handler().postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       backShopping();
                                                   }
                                               },500);
                                           }
                                       }, new OnBtnClickL() {
                                           @Override
                                           public void onBtnClick() {
                                               mMaterialDialog.dismiss();
                                               // Opens the cashier page under Constants.BASE_URL,
                                               // passing result.Data as the data parameter.
                                               startWebUrlOrActivity(com.example.ecrbtb.config.Constants.BASE_URL + "Pay/Cashier.aspx?data="+result.Data);
                                               new Handler().postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       backShopping();
                                                   }
                                               },500);
                                           }
                                       }
        );
        mMaterialDialog.show();
    }
    /**
     * 返回代下单
     */
    private void backShopping(){
        // Returns RESULT_OK with an empty intent to the calling screen, then finishes with the
        // base class's animation.
        Intent intent=new Intent();
        setResult(RESULT_OK, intent);
        finishActivityWithAnimaion();
    }
    @SuppressLint("WrongConstant")
    @Override
    public void initIsInvice(boolean isInvice) {
        // Hides the whole invoice section when invoices are not offered.
        mLinearInvoice.setVisibility(isInvice?View.VISIBLE:View.GONE);

    }


    /**
     * 打开商品优惠券列表
     */
    @Override
    public void openSelectCoupons(String priceFlag, List<Coupon> payCouponsList) {
        // The dialog and its listener are created once. Later calls only pass in a new coupon list
        // and show it again.
        if (payCouponsList != null && !payCouponsList.isEmpty()) {
            if (selectCouponsDialog == null) {
                selectCouponsDialog = new SelectCouponsDialog(mContext, null);
                selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                    @Override
                    public boolean checkCanUsed(Coupon coupon) {
                        boolean canUsed = true;
                        double discount = coupon.DiscountAmount;
                        double maxCouponTotal = getMaxCouponsTotal();

                        // A coupon is refused when its positive amount exceeds the cap. With total
                        // 100, discount 10, points 5 and no fixed cut, the cap is 85, so a coupon
                        // of 90 is refused.
                        if (discount>0&&discount > maxCouponTotal) {
                            canUsed = false;
                            showToast("优惠金额大于了订单金额（不含运费）");
                        }

                        return canUsed;
                    }

                    @Override
                    public void onSelectedListener(Coupon selectedCoupon) {
                        mSelectCoupon=selectedCoupon;
                        // The chosen coupon's amount becomes mCouponTotal and is shown in red.
                        // Cancelling resets it to 0 and shows "未使用" in grey.
                        mCouponTotal=mSelectCoupon.DiscountAmount;
                        mTvCouponAmount.setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                        updateInvoice();
                        setPaymentText();
                    }

                    @Override
                    public void onCanceledListener() {
                        mSelectCoupon=null;
                        mCouponTotal=0;
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                        updateInvoice();
                        setPaymentText();
                    }
                });
            }
            selectCouponsDialog.setCoupons(priceFlag, payCouponsList);
            selectCouponsDialog.show();
        } else {
            showToast("无可用优惠券");
        }
    }
    private void setRadioAddress() {
        // Builds the label from the name, the mobile in full-width parentheses, a line break, then
        // province, city, area and detail. Any part that is empty or "-1" is skipped.
        if(mAddress!=null){
            String radioAddress = (TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name)
                    +(TextUtils.isEmpty(mAddress.Mobile) ? "" :"（"+mAddress.Mobile+"）")
                    +'\n'
                    +(TextUtils.isEmpty(mAddress.Province)||mAddress.Province.equals("-1") ? "" : mAddress.Province) //省
                    +(TextUtils.isEmpty(mAddress.City)||mAddress.City.equals("-1") ? "" : " "+mAddress.City) //市
                    +(TextUtils.isEmpty(mAddress.Area)||mAddress.Area.equals("-1") ? "" : " "+mAddress.Area) //区
                    +(TextUtils.isEmpty(mAddress.Address)||mAddress.Address.equals("-1") ? "" : " "+mAddress.Address); //详细
            mRadioAddress.setText(radioAddress);
        }
    }
    public void updateTotalPrice() {
        // Shows the goods total before any reductions.
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalPrice));
    }

    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDiscountAmount));
    }

    /**
     * 获取最大抵扣额
     */
    private double getMaxDeductionTotal() {
        // The integral deduction cap is the total minus the discount, the coupon and any fixed
        // cut, with freight excluded.
        return mTotalPrice - mDiscountAmount -mCouponTotal - (mDiscountType == 2 ? mDiscountRate : 0.0);
    }
    /**
     * 获取最大代金券额
     */
    private double getMaxCouponsTotal() {
        // The coupon cap is the total minus the discount, the integral deduction and any fixed cut.
        return mTotalPrice - mDiscountAmount - mDeductionTotal - (mDiscountType == 2 ? mDiscountRate : 0.0);
    }
    /**
     * 返回商品总价（含优惠后的价格）
     */
    private double getProductPrice() {
        // Subtracts discount, points and coupon, then applies the manual discount. With 100, 10, 5
        // and 5 the result is 80; a rate of 0.85 gives 68, while a fixed 20 gives 60.
        double price = mTotalPrice - mDiscountAmount - mDeductionTotal-mCouponTotal;

        // A manual discount applies only when its type is set and its value is positive, so a
        // cleared field leaves the price as it is.
        if (mDiscountType > 0 && mDiscountRate > 0) {
            if (mDiscountType == 1) { //打折
                price = Arith.mul(price, mDiscountRate);
            } else if (mDiscountType == 2) { //立减金额
                price = Arith.sub(price, mDiscountRate);
            }
        }

        return MoneyUtil.formatDouble(price);
    }

    public void updateFreight() {
        // Shows the freight actually charged, not the reported total.
        mTvTotalFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));
    }

    public void updateInvoice() {
        double price=getProductPrice();
        // The tax is the product price times the percentage rate over 100: 68 at rate 2 gives
        // 1.36.
        mTotalInvoice = MoneyUtil.formatDouble(Arith.mul(price, mInvoice)/100);
        mTvDiscountTax.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalInvoice));
    }

    public void setPaymentText() {
        // Uses the same sum as PayPrice. The presenter formats it together with mTotalIntegral.
        double price = getProductPrice() + mTotalInvoice + mOrderFreight;
        String priceRule = mPresenter.getPriceRules(MoneyUtil.formatDouble(price), mTotalIntegral);
        SpannableString span = new SpannableString("实付款：" + priceRule);
        ForegroundColorSpan style = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // The span starts at index 4, just past the four-character label "实付款：", so only the
        // amount is coloured red.
        span.setSpan(style, 4, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(span);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are added as LocalFile entries after the existing items, behind the add
        // tile.
        if (requestCode == MUILT_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            List<GoodsPicture> imageList=new ArrayList<>();
            if(mSelectPath != null && !mSelectPath.isEmpty()){
                for(String sources:mSelectPath) {
                    GoodsPicture goodsPicture=new GoodsPicture();
                    goodsPicture.VirtualPath=sources;
                    goodsPicture.FileType="LocalFile";
                    imageList.add(goodsPicture);
                }
            }
            pictureAdapter.addData(imageList);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the injected view fields after the base class has done its own teardown.
        ButterKnife.reset(this);
    }
}
