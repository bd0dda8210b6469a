/*
 * Runs the order confirmation screen. The presenter sends supplier orders, addresses, freight,
 * payment types, coupons and points back through the IOrderView callbacks, and the activity keeps
 * running totals in its fields and redraws the price labels. The payable amount is goods total
 * minus discount, points deduction and coupon, plus invoice tax at the chosen percentage, plus
 * order freight. Any change to one of these must be followed by updateInvoice and then
 * setPaymentText, because the tax is computed from the net goods price. Submitting builds an
 * OrderData and uploads pictures first; uploadPictureSuccess attaches the picture paths and
 * commits, and on success the ordered goods are removed, EventBus events are posted and the screen
 * is left.
 */
package com.example.ecrbtb.mvp.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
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
import com.example.ecrbtb.mvp.order.presenter.OrderPresenter;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ModifyAddressDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商订货管理--订单确认页面
 */
public class OrderActivity extends PermissionsActivity implements IOrderView, IOrderListener {
    // 请求相机权限码
    private static final int REQUECT_CODE_CAMERA = 0x01;

    /**
     * Request code given to the image picker and checked again in onActivityResult to recognise
     * its result.
     */
    private static final int MUILT_REQUST_CODE = 2;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.tv)
    TextView mTv;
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
    @InjectView(R.id.layout_coupons)
    RelativeLayout mCouponLayout;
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

    private ImageConfig imageConfig;
    private GoodsPictureAdapter pictureAdapter;
    /**
     * Assigned only in initPayMode; switchPayMode calls notifyDataSetChanged on it, so payment
     * buttons can only be switched after payment types have arrived.
     */
    private BaseAdapter adapter;
    private OrderAdapter mAdapter;
    private OrderPresenter mPresenter;
    private AddAddressDialog addAddressDialog;
    private ModifyAddressDialog modifyAddressDialog;
    private ShoppingAddressDialog shoppingAddressDialog;
    private SelectCouponsDialog selectCouponsDialog;
    /**
     * Built when the commit button is pressed and completed in uploadPictureSuccess; it stays null
     * until the first commit.
     */
    private OrderData orderData;
    private CoreConfig coreConfig;

    private List<Address> mAddressList = new ArrayList<>();
    private List<Coupon> allCouponList;

    /**
     * -1 means no address in mAddressList is marked; the value is handed to the address dialog's
     * setItemChecked.
     */
    private int mCurrentPosition = -1;                   // 选中的地址位置
    /**
     * Invoice rates are percentages: at 2.0 a net goods price of 100 gives 2.00 tax. initData
     * replaces both defaults when a core config is available.
     */
    private float mCommInvoice = 2.0f;                   // 普通发票比例（百分比）
    private float mIncreInvoice = 2.5f;                  // 增值税发票比例（百分比）
    private float mInvoice = 0.0f;                       // 当前选择发票比例
    private String mProductIds = "";                     // 商品ID集合
    private String mProductInfo = "";                    // 商品信息
    private int mAddressId;                              // 地址ID
    /**
     * 0 means no freight (self pickup), 1 means freight is requested per supplier order for the
     * chosen address, and 2 means the freight total from getPriceAndIntegral is charged as is.
     */
    private int mFreightMode = 1;                        // 运费计算方式
    /**
     * Starts as an empty Address whose Id is 0; committing a delivery order is refused while Id is
     * still 0.
     */
    private Address mAddress = new Address();            // 选中的地址
    private IncrementInvoice mIncrementInvoices;        // 增值税发票信息
    private CommonInvoice mCommonInvoice;               // 普通发票信息
    private int mInvoiceType = 0;                       // 发票类型-0:无，1:普通，2:增值税
    private int mPayType = 0;                           // 付款方式

    private TextWatcher mTextWatcher;                  // 积分变化监听
    private double mTotalQuantity;                     // 总数量
    private double mTotalPrice;                        // 总金额
    /**
     * mTotalFreight is the freight total reported with the prices; mOrderFreight is the freight
     * actually added to the payable amount, which depends on mFreightMode.
     */
    private double mTotalFreight;                      // 总运费
    private double mOrderFreight;                      // 订单运费
    private double mTotalInvoice;                      // 总发票税额
    private double mDiscountAmount;                    // 优惠金额
    private double mCouponTotal;                       // 优惠卷金额
    /**
     * mDeductionTotal is the money the points entered now deduct; deductionTotal is the
     * presenter's maximum and is only shown in the summary text.
     */
    private double mDeductionTotal;                    // 积分抵扣总额
    private double deductionTotal;                     // 可抵扣金额
    /**
     * mDeductionIntegral is the most points the order allows; deductionIntegral is the number of
     * points actually applied and is sent with the order.
     */
    private int mDeductionIntegral;                    // 可抵扣积分数量
    private int deductionIntegral;                     // 使用抵扣的积分
    private int mTotalIntegral;                        // 兑换总积分数
    private int accountIntegral;                       // 账户积分
    private float deductionRate;                       // 积分抵扣比例
    private Coupon mSelectCoupon;                      // 选中的优惠卷

    /**
     * The title is set before postPageVisit, because the page-visit report reads it back from the
     * toolbar.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        //初始化标题栏
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        initOrderView();
        initPhotoGridView();

        // 当前页
        postPageVisit("OrderConfirm", mToolbar.getTitle().toString());
    }

    /**
     * 初始化普通订单数据
     */
    private void initOrderView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that the order list scrolls with the surrounding page
        // instead of on its own.
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);

        // Starts empty; getSupplierOrderData later fills it with goods entries (item type 1) and
        // supplier order entries (item type 2).
        mAdapter = new OrderAdapter(mContext, new ArrayList<>());
        mRecyclerOrder.setAdapter(mAdapter);

        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));

        // 设置代理
        mAdapter.setOrderListener(this);

        // The self-pickup option is hidden here, so the radio listener only reaches mode 0 if this
        // button is made visible elsewhere.
        mRadioSelfExtraction.setText(R.string.self_extraction_shop);
        mRadioSelfExtraction.setVisibility(View.GONE);
        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);
        // 配送方式选择事件
        mRadioGroupLogistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including the address radio, sets mode 1, which also
                // replaces a mode 2 that came from the config or the fee-mode checks.
                if (checkedId == R.id.radio_selfExtraction) {
                    mFreightMode = 0;
                } else {
                    mFreightMode = 1;
                }
                updateOrderFreight();
            }
        });

        // 积分抵扣
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box applies as many points as the balance and the order allow;
                // unchecking removes the deduction.
                if (isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                } else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        // 积分抵扣监听
        mEtUseIntegral.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-clamps the entered points on every edit. An empty field means no deduction.
                String temp = s.toString();
                if (!TextUtils.isEmpty(temp)) {
                    int integral = Integer.parseInt(temp);
                    // The usable points are the smaller of the account balance and the order
                    // maximum. For example, a balance of 500, a maximum of 300 and an input of 400
                    // gives 300 and a toast.
                    int canUseIntegral = (accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral);
                    if (integral <= canUseIntegral) {
                        deductionIntegral = integral;
                        // The money deducted is points times deductionRate, rounded up. With a
                        // rate of 0.01, 300 points deduct 3.00.
                        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(deductionIntegral, deductionRate));
                    } else {
                        deductionIntegral = canUseIntegral;
                        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(deductionIntegral, deductionRate));
                        showToast("您最多能输入" + canUseIntegral + "积分抵扣！");
                    }
                } else {
                    deductionIntegral = 0;
                    mDeductionTotal = 0;
                }
                // The deduction may not exceed goods minus discount and coupon. With a total of
                // 50, no discount and a 48 coupon the cap is 2, so a 3.00 deduction becomes 2.00
                // and the points become 2 / 0.01 = 200.
                double payablePrice = getMaxDeductionTotal();
                if (mDeductionTotal > payablePrice) {
                    mDeductionTotal = payablePrice;
                    deductionIntegral = deductionRate > 0 ? (int) Arith.div(mDeductionTotal, deductionRate) : 0;
                    showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + payablePrice + "元");
                }

                // The watcher is detached while its own text is rewritten; otherwise setText would
                // call afterTextChanged again from inside itself.
                mEtUseIntegral.removeTextChangedListener(mTextWatcher);
                mEtUseIntegral.setText(deductionIntegral > 0 ? String.valueOf(deductionIntegral) : "");
                // Moves the cursor to the end of the rewritten number so that typing continues
                // after it.
                mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                mEtUseIntegral.addTextChangedListener(mTextWatcher);
                // A minus sign is shown only when something is actually deducted; zero shows as
                // ¥0.00.
                mTvIntegralPrice.setText("¥" + (mDeductionTotal > 0 ? "-" : "") + MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));

                // 其他数据变动
                updateInvoice();
                setPaymentText();
            }
        });
    }

    /**
     * 初始化选择商品图片
     */
    private void initPhotoGridView() {
        // The first item is an empty GoodsPicture that acts as the add button, so the item count
        // is always the number of pictures plus one.
        List<GoodsPicture> pictureList = new ArrayList<>();
        pictureList.add(new GoodsPicture());

        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, pictureList);
        pictureAdapter.setLayoutType(1);
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);
        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Only a tap on position 0, the add button, opens the picker; taps on pictures do
                // nothing here.
                if (postion == 0) {
                    // 检测权限
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // A count below 10 means fewer than 9 pictures. The picker's limit is
                            // 10 minus the count: with 3 pictures the count is 4, so up to 6 more
                            // may be chosen, for 9 in total.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder(
                                        new GlideLoader())
                                        // 状态栏颜色
                                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        // 设置标题栏颜色
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        // 设置标题栏文字按钮颜色
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        // 设置标题栏文字颜色
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        // 设置最大选择图片数目
                                        .mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        // 开启拍照功能
                                        .showCamera()
                                        .requestCode(MUILT_REQUST_CODE)
                                        .build();
                                // The chosen files come back in onActivityResult under
                                // MUILT_REQUST_CODE.
                                ImageSelector.open(OrderActivity.this, imageConfig);   // 开启图片选择器
                            } else {
                                showToast("最多只能添加9张照片噢!");
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

                }
            }
        });
        mRvPhoto.setAdapter(pictureAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        // The config supplies the starting freight mode and both invoice percentages; without it
        // the field defaults stay.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }

        // 积分抵扣规则
        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        if (integralRule != null) {
            // Without a rule deductionRate stays 0, so every deduction computes to 0 and the
            // division guards return 0 points.
            deductionRate = integralRule.DeductRate;
        }

        // 处理订单数据
        mPresenter.handlerOrderData();

        // 初始化收货人信息
        mPresenter.getAddressListData(false);

        // 是否开票
        mPresenter.initIsInvice();

        // 数据初始化清空
        mTotalPrice = 0.00d;    // 总金额
        mDiscountAmount = 0.00d; // 总优惠的金额
        mInvoice = 0.00f;       // 当前选择发票比例

        // 价格计算
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is created here and kept in mPresenter; every later presenter call depends
        // on this having run.
        mPresenter = new OrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary); // 通知栏所需颜色
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @OnClick({R.id.tv_commit, R.id.btn_other_address, R.id.tv_add_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // isDelivery is 0 when the self-pickup radio is checked and 1 otherwise, which is
                // how the order records pickup versus delivery.
                int isDelivery = mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId() ? 0 : 1;
                // A delivery order needs an address with a non-zero id.
                if (isDelivery == 1 && mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    break;
                }
                // The count includes the add button, so a count above 10 means more than 9
                // pictures.
                if (pictureAdapter.getItemCount() > 10) {
                    showToast("最多只能上传9张图片");
                    break;
                }
                OrderData.Builder builder = new OrderData.Builder();
                // PayPrice uses the same formula as setPaymentText: goods net of discount, points
                // and coupon, plus invoice tax, plus order freight.
                orderData = builder.ProductId(mProductIds)  // 商品ids
                        .ProductInfo(mProductInfo)                    // 商品信息
                        .AddressData(mAddress)                        // 收货地址
                        .IsDelivery(isDelivery)                       // 是否送货上门（0：自提，1：送货上门）
                        .PayType(mPayType)                            // 付款方式
                        .PayPrice(getProductPrice() + mTotalInvoice + mOrderFreight) // 支付金额
                        .InvoiceType(mInvoiceType)                    // 发票类型（0：无，1：普通，2：增票）
                        .SupplierOrders(mAdapter.getSupplierOrderList())            // 供应商订单数据
                        .CommonInvoice(mCommonInvoice)                // 普通发票信息
                        .IncrementInvoices(mIncrementInvoices)        // 增票发票信息
                        .DeductionIntegral(deductionIntegral)         // 使用抵扣的积分
                        .CouponIds(mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId) : "")          // 优惠卷
                        .BuyRemark(mEtRemark.getText().toString().trim())      // 买家留言
                        .build();
                // 提交订单：先上传图片
                mPresenter.uploadGoodsPicture(pictureAdapter.getData());
                break;
            case R.id.btn_other_address:
                if (mAddressList != null && !mAddressList.isEmpty()) {
                    // Finds the index of the current address by Id so that the dialog opens with
                    // it marked; if no Id matches, the previous mCurrentPosition is kept.
                    if (mAddress != null && mAddress.Id != 0) {
                        for (int i = 0; i < mAddressList.size(); i++) {
                            if (mAddress.Id == mAddressList.get(i).Id) {
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                    // The dialog and its listeners are created once and reused; only its list and
                    // the checked item are refreshed on each open.
                    if (shoppingAddressDialog == null) {
                        shoppingAddressDialog = new ShoppingAddressDialog(mContext, null);
                        shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                            @Override
                            public void onSelectedListener(int position, Address address) {

                                // Checking the address radio can fire the radio group listener,
                                // which sets mode 1; freight is then recalculated again for the
                                // new address id.
                                mRadioAddress.setChecked(true);
                                mCurrentPosition = position;
                                mAddress = address;
                                mAddressId = address.Id;
                                setRadioAddress();
                                updateOrderFreight();
                                shoppingAddressDialog.dismiss();
                            }

                            @Override
                            public void onEditListener(int position, final Address address) {
                                mPresenter.getOrderData(address.Id);
                            }

                            @Override
                            public void onDeleteListener(int position, final Address address) {
                                final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "确定要删除吗？");
                                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // After a delete succeeds, onSuccessDeleteAddress reloads
                                        // the list with isShow true, which refreshes or reopens
                                        // this dialog.
                                        mPresenter.commitDeleteAddress(address.Id);
                                    }
                                });
                                confirmDialog.show();
                            }
                        });
                    }
                    shoppingAddressDialog.setAddressList(mAddressList);
                    // When the dialog is already open, for example after an add or a delete, its
                    // list is redrawn in place instead of being shown a second time.
                    if (shoppingAddressDialog.isShowing()) {
                        shoppingAddressDialog.notifyAddressAdapter();
                    } else {
                        shoppingAddressDialog.show();
                    }
                    shoppingAddressDialog.setItemChecked(mCurrentPosition);
                } else {
                    showToast("无收货地址");
                    if (shoppingAddressDialog != null && shoppingAddressDialog.isShowing()) {
                        shoppingAddressDialog.dismiss();
                    }
                }
                break;
            case R.id.tv_add_address:
                // 添加地址弹框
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
            case R.id.btn_no_need:
                // 无需开票
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0.0f;
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_common:
                // 普通发票
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                // The dialog is prefilled with the stored invoice, or with an empty one whose
                // content is the default. mCommonInvoice is replaced even if the dialog is then
                // cancelled, but the invoice type and rate change only on confirm.
                mCommonInvoice = mPresenter.findCommonInvoice();
                if (mCommonInvoice == null) {
                    mCommonInvoice = new CommonInvoice();
                    mCommonInvoice.Type = 0;
                    mCommonInvoice.Rise = "";
                    mCommonInvoice.Code = "";
                    mCommonInvoice.Content = "明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice invoice) {
                        // 切换发票类型
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        // 普通发票
                        mInvoiceType = 1;
                        mCommonInvoice = invoice;
                        mInvoice = mCommInvoice;
                        // 保存普通发票信息到本地
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment:
                // 增值税发票
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // 查询本地增值税
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if (mIncrementInvoices == null) {
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        // 切换发票类型
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        // 增值税发票
                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        mInvoice = mIncreInvoice;
                        // 保存增值税发票
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
        }
    }

    /**
     * 切换发票类型
     *
     * @param viewGroup
     * @param viewId
     */
    public void switchInvoice(ViewGroup viewGroup, int viewId) {
        // Every child of the group is cast to Button; the child with the given id is highlighted
        // and all the others are reset.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewId == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
        if (viewId == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (viewId == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (viewId == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * 付款方式
     *
     * @param datas
     * @param position
     */
    public void switchPayMode(List<PayType> datas, int position) {
        // Keeps exactly one payment type checked and records its Id as mPayType, then redraws the
        // grid.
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
    public void getSupplierOrderData(List<SupplierOrder> supplierOrders) {
        // A null list is treated as empty so that the adapter still receives data.
        if (supplierOrders == null) supplierOrders = new ArrayList<>();

        // The adapter gets the freight mode before the new items so that they are drawn with it.
        mAdapter.setFreightMode(mFreightMode);
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(supplierOrders));
        // The default address arrives in initDefaultAddress, which then starts the freight
        // calculation.
        mPresenter.initDefaultAddress();
    }

    @Override
    public void getAddressListData(List<Address> datas, boolean isShow) {
        // The list is stored even when it is not shown, so a later tap on btn_other_address sees
        // the newest addresses.
        mAddressList = datas;
        if (isShow && mAddressList != null) {
            // 只有一条地址时直接选中，否则弹出地址选择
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
        if (address != null) {
            mAddress = address;
            mAddressId = address.Id;
        }

        // This also runs when address is null, in which case the previous mAddress is shown.
        setRadioAddress();
        // In mode 1 the presenter is asked for the fee mode first, and initFreightMode continues
        // from there; other modes update right away.
        if (mFreightMode == 1) {
            // 订单运费计算方式
            mPresenter.initFreightMode();
        } else {
            updateOrderFreight();
        }
    }

    @Override
    public void initFreightMode(boolean isSuccess, FreightMode freightMode) {
        if (isSuccess && freightMode != null) {
            // A FeeMode other than 2 keeps mode 1 and asks whether the store waives freight, and
            // getStoreFreeFreight finishes the update. FeeMode 2 switches to the reported total.
            // On failure the mode stays as it was.
            if (freightMode.FeeMode != 2) {
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();   // 获取满免

                return;
            } else {
                mFreightMode = 2;
            }
        }
        updateOrderFreight();
    }

    @Override
    public void getStoreFreeFreight(boolean isSuccess, int freeFreight) {
        // A store waiver (1) switches to mode 2, so the reported freight total is charged instead
        // of per-supplier requests.
        if (isSuccess && freeFreight == 1) {
            mFreightMode = 2;
        }
        updateOrderFreight();
    }

    /**
     * 更新订单运费
     */
    private void updateOrderFreight() {
        mAdapter.setFreightMode(mFreightMode);

        // Mode 1 needs both order items and an address id above 0. Without them no request is sent
        // and the freight label keeps its previous value.
        if (mFreightMode == 1) {
            if (mAdapter.getItemCount() > 0 && mAddressId > 0) {
                for (MultiItemEntity itemEntity : mAdapter.getData()) {
                    // One freight request is sent per supplier order entry (item type 2); each
                    // answer comes back in getFreightData.
                    if (itemEntity.getItemType() == 2) {
                        SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                        mPresenter.getFreightData(supplierOrder, mAddressId);
                    }
                }
            }
        } else {
            // Mode 2 charges the reported total and mode 0 charges nothing.
            mOrderFreight = mFreightMode == 2 ? mTotalFreight : 0.00;

            // 更新运费
            updateFreight();
            // 更新实付款
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(SupplierOrder supplierOrder, double freight) {
        // 得到供应商运费
        if (!supplierOrder.FreeFreight) {
            supplierOrder.PayFreight = freight;
        } else {
            supplierOrder.PayFreight = 0.00;
        }
        // 得到订单总运费
        mOrderFreight = mAdapter.getAllSupplierFreight();
        // 数据更新
        updateFreight();
        setPaymentText();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal) {
        this.accountIntegral = accountIntegral;
        this.mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;

        // The points row appears only when both the order maximum and the account balance are
        // positive.
        if (mDeductionIntegral > 0 && accountIntegral > 0) {
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal) + "元");
            mTvIntegralPrice.setText("¥0.00");
        } else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void useIntegral(int accountIntegral, int deductionIntegral) {
        // Applies the smaller of the balance and the order maximum. With a balance of 80 and a
        // maximum of 300, 80 points are applied.
        this.deductionIntegral = (accountIntegral > deductionIntegral ? deductionIntegral : accountIntegral);
        mDeductionTotal = MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(this.deductionIntegral, deductionRate));
        double payablePrice = getMaxDeductionTotal();
        // The money deduction is capped at getMaxDeductionTotal, just as in the text watcher.
        if (mDeductionTotal > payablePrice) {
            mDeductionTotal = payablePrice;
            deductionIntegral = deductionRate > 0 ? (int) Arith.div(mDeductionTotal, deductionRate) : 0;
            showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + payablePrice + "元");
        }

        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);

        // The input is made focusable and the soft keyboard is toggled so the user can edit the
        // number at once.
        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//自动显示软键盘
        // This setText passes through mTextWatcher, which clamps the value again and recomputes
        // deductionIntegral and mDeductionTotal.
        mEtUseIntegral.setText(this.deductionIntegral > 0 ? String.valueOf(this.deductionIntegral) : "");
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());

        mTvIntegralPrice.setText("¥-" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
        // The usable amount shown is the smaller of the order maximum and the balance.
        mTvAccountIntegral.setText("你有" + accountIntegral + "积分，可用" + (deductionIntegral <= accountIntegral ? deductionIntegral : accountIntegral) + "积分");

        // 更新发票
        updateInvoice();
        // 更新实付款
        setPaymentText();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void unUseIntegral(int deductionIntegral) {
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);

        // Restores the summary text with the maximum points and the amount they could deduct.
        if (deductionIntegral > 0) {
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal) + "元");
        }

        mTvIntegralPrice.setText("¥0.00");
        // Both deduction values are cleared before the tax and payable amount are recomputed.
        mDeductionTotal = 0;
        this.deductionIntegral = 0;
        // 更新发票
        updateInvoice();
        // 更新实付款
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        // With no payment types the grid gets no adapter and mPayType stays 0.
        if (payTypes == null || payTypes.isEmpty()) return;

        // The first type is preselected so that an order can be committed without the user tapping
        // one.
        payTypes.get(0).IsChecked = true;
        mPayType = payTypes.get(0).Id;

        mGridPayMode.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return payTypes.size();
            }

            @Override
            public Object getItem(int i) {
                return payTypes.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                final PayType payType = payTypes.get(i);
                // A new row is inflated on every call, ignoring the recycled view, so
                // notifyDataSetChanged fully redraws the checked state.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, viewGroup, false);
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
                    public void onClick(View view) {
                        // 支付方式
                        switchPayMode(payTypes, i);
                    }
                });

                return view;
            }
        });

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
    }

    @Override
    public void onSuccessAddAddress(String success) {
        showToast(success);
        mPresenter.getAddressListData(true);
        // addAddressDialog was set in the tv_add_address case before this success callback can
        // arrive.
        addAddressDialog.dismiss();
    }

    @Override
    public void onSuccessModifyAddress(String success) {
        showToast(success);
        mPresenter.getAddressListData(true);
        // modifyAddressDialog is the dialog created in getAddressData for the edit that just
        // succeeded.
        modifyAddressDialog.dismiss();
    }

    @Override
    public void getAddressData(Address address) {
        if (modifyAddressDialog == null) {
            modifyAddressDialog = new ModifyAddressDialog(mContext, null);
            modifyAddressDialog.setOnModifyAddressListener(new ModifyAddressDialog.IModifyAddressListener() {
                @Override
                public void onModifyAddress(Address address) {
                    mPresenter.commitModifyAddress(address);
                }
            });
        }
        modifyAddressDialog.setAddress(address);
        modifyAddressDialog.show();
    }

    @Override
    public void onSuccessDeleteAddress(String success) {
        showToast(success);
        mPresenter.getAddressListData(true);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getCouponsData(List<Coupon> couponList) {
        // Only coupons with IsShow equal to 1 are kept. An empty or null incoming list leaves the
        // earlier list unchanged.
        if (couponList != null && !couponList.isEmpty()) {
            if (allCouponList == null) allCouponList = new ArrayList<>();
            if (!allCouponList.isEmpty()) allCouponList.clear();
            for (Coupon coupon : couponList) {
                if (coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }

        // 有可用优惠券时显示
        mCouponAmountLayout.setVisibility((allCouponList == null || allCouponList.isEmpty()) ? View.GONE : View.VISIBLE);
        // 优惠劵
        mTvCoupons.setText((allCouponList == null || allCouponList.size() <= 0) ? "暂无可用优惠劵" : "有优惠券可用");
        mTvCoupons.getPaint().setFakeBoldText(allCouponList != null && allCouponList.size() > 0);

        // 优惠卷选中事件
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allCouponList == null || allCouponList.isEmpty()) return;
                openSelectCoupons("", allCouponList);
            }
        });
    }

    /**
     * 得到价格、积分等数据
     *
     * @param quantity
     * @param price
     * @param integral
     * @param discount
     * @param freight
     */
    @Override
    public void getPriceAndIntegral(double quantity, double price, double discount, int integral, double freight) {
        mTotalQuantity = quantity;
        mTotalPrice = price;
        mTotalIntegral = integral;
        mDiscountAmount = discount;
        mTotalFreight = freight;

        // In mode 2 the order freight follows the reported total right away; the other modes set
        // it from the freight callbacks.
        if (mFreightMode == 2) mOrderFreight = mTotalFreight;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    @Override
    public String getGoodsPrice(Goods goods) {
        // SettleType 1 formats Price with SalesIntegral; any other value formats AuxPrice with
        // AuxSalesIntegral.
        return goods.SettleType == 1 ?
                mPresenter.getPriceRulesByPriceDigits(goods.Price, goods.SalesIntegral) :
                mPresenter.getPriceRulesByPriceDigits(goods.AuxPrice, goods.AuxSalesIntegral);
    }

    /**
     * 商品Ids和商品信息
     *
     * @param productIds
     * @param productInfo
     */
    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    @Override
    public void disableCommit() {
        // The label becomes non-clickable while a submission is in progress, and enableCommit
        // restores it.
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void uploadPictureSuccess(List<String> attchPics) {
        // After the upload, the local pictures are replaced by the returned server paths behind a
        // new add button. An empty result leaves the adapter unchanged.
        if (attchPics != null && !attchPics.isEmpty()) {
            List<GoodsPicture> pictureList = new ArrayList<>();
            pictureList.add(new GoodsPicture());

            if (attchPics != null && !attchPics.isEmpty()) {
                for (String picPath : attchPics) {
                    GoodsPicture picture = new GoodsPicture();
                    picture.VirtualPath = picPath;
                    picture.FileType = "ServerFile";

                    pictureList.add(picture);
                }
            }

            pictureAdapter.setNewData(pictureList);
        }

        // orderData is non-null here because the commit case built it before starting the upload.
        orderData.AttchPics = attchPics;
        mPresenter.commitOrderData(orderData);
    }


    @Override
    public void showCommitError(String error) {
        showToast(error);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
        if (multiItemEntityList != null && !multiItemEntityList.isEmpty()) {
            for (MultiItemEntity itemEntity : multiItemEntityList) {
                // Each goods entry (item type 1) is removed from the stored order goods, and an
                // event reports its quantity as 0.
                if (itemEntity.getItemType() == 1) {
                    Goods goods = (Goods) itemEntity;
                    mPresenter.deleteOrderGoods(goods);

                    // 通知更新购物车商品数量
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), goods.SupplierId, goods.ProductId, 0.0));
                }
            }
        }

        // 通知更新购物车
        EventBus.getDefault().post(new UpdateCartEvent());
        // 通知下单成功
        EventBus.getDefault().post(new OrderSuccessEvent());
        // 获取购物车数量
        GetCoreConfigService.startActionGetCartCount(mContext);

        // 上报下单事件
        sendAlvoTraEvent("purchase_online");
        sendAlvoTraEvent("purchase_amount");
        sendAlvoTraEvent("purchase_count");

        // 获取企业配置信息
        CoreConfig config = MyApplication.getInstance().getCoreConfig();
        boolean IsAffirmOrder = false;
        if (config != null) {
            IsAffirmOrder = config.IsAffirmOrder;
        }
        String payUrl = "";
        // With order confirmation enabled the success page receives the Base64 form of OddNumber;
        // otherwise the cashier page receives orderResult.Data.
        if (IsAffirmOrder) {
            payUrl = Constants.BASE_URL + "Trade/Supplier/OrderSuccess.aspx?OddNumber=" + StringUtils.getBase64String(orderResult.OddNumber);
        } else {
            payUrl = Constants.BASE_URL + "Pay/Cashier.aspx?data=" + orderResult.Data;
        }
        // 跳转到下单成功或支付页面
        startWebUrlOrActivity(payUrl);

        // 结束当前页
        finishActivityWithAnimaion();
    }

    /**
     * 是否开发票
     *
     * @param isInvice
     */
    @Override
    public void initIsInvice(boolean isInvice) {
        // The whole invoice section is hidden when invoicing is off, so the rate stays 0 and no
        // tax is added.
        mLinearInvoice.setVisibility(isInvice ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开优惠卷
     *
     * @param unit
     * @param coupons
     */
    @Override
    public void openSelectCoupons(String unit, List<Coupon> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            showToast("无可用优惠券");
            return;
        }

        if (selectCouponsDialog == null) {
            selectCouponsDialog = new SelectCouponsDialog(mContext, null);
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                @Override
                public boolean checkCanUsed(Coupon coupon) {
                    boolean canSelect = true;
                    double couponAmount = coupon.DiscountAmount;
                    double payablePrice = getMaxCouponsTotal();
                    if (couponAmount > 0 && couponAmount > payablePrice) {
                        showToast("优惠金额大于了订单金额（不含运费）");
                        canSelect = false;
                    }
                    return canSelect;
                }

                @Override
                public void onSelectedListener(Coupon coupon) {
                    mSelectCoupon = coupon;
                    // The selected coupon's DiscountAmount becomes mCouponTotal, which lowers both
                    // the net goods price and the points cap.
                    mCouponTotal = mSelectCoupon.DiscountAmount;
                    mTvCouponAmount.setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mCouponTotal));
                    mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));

                    /**
                     * 其他数据变动
                     */
                    updateInvoice();
                    setPaymentText();
                }

                @Override
                public void onCanceledListener() {
                    mSelectCoupon = null;
                    mCouponTotal = 0.00;
                    mTvCouponAmount.setText("未使用");
                    mTvCouponAmount.setTextColor(Color.parseColor("#696969"));

                    /**
                     * 其他数据变动
                     */
                    updateInvoice();
                    setPaymentText();
                }
            });
        }
        selectCouponsDialog.setCoupons(unit, coupons);
        selectCouponsDialog.show();
    }

    /**
     * 初始化底部收货地址
     */
    private void setRadioAddress() {
        // Builds a two-line label: the name with the mobile number in parentheses, then province,
        // city, area and street joined by spaces. Empty parts and parts equal to "-1" are skipped.
        if (mAddress != null) {
            mRadioAddress.setText((TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name) +
                    (TextUtils.isEmpty(mAddress.Mobile) ? "" : ("（" + mAddress.Mobile + "）")) + '\n' +
                    ((TextUtils.isEmpty(mAddress.Province) || mAddress.Province.equals("-1")) ? "" : mAddress.Province) +
                    ((TextUtils.isEmpty(mAddress.City) || mAddress.City.equals("-1")) ? "" : (" " + mAddress.City)) +
                    ((TextUtils.isEmpty(mAddress.Area) || mAddress.Area.equals("-1")) ? "" : (" " + mAddress.Area)) +
                    ((TextUtils.isEmpty(mAddress.Address) || mAddress.Address.equals("-1")) ? "" : (" " + mAddress.Address)));
        }
    }

    /**
     * 更新商品总价
     */
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalPrice));
    }

    /**
     * 更新优惠的金额
     */
    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDiscountAmount));
    }

    /**
     * 得到商品最终金额
     *
     * @return
     */
    private double getProductPrice() {
        // Net goods price. With a total of 200, a discount of 20, points of 5 and a coupon of 10
        // it is 165.
        return mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
    }

    // 最大抵扣的金额
    private double getMaxDeductionTotal() {
        // This cap leaves out the points deduction itself, and getMaxCouponsTotal leaves out the
        // coupon, so each limit is checked against the other.
        return mTotalPrice - mDiscountAmount - mCouponTotal;
    }

    // 最大优惠金额
    private double getMaxCouponsTotal() {
        return mTotalPrice - mDiscountAmount - mDeductionTotal;
    }

    /**
     * 更新发票税额
     */
    public void updateInvoice() {
        double payablePrice = getProductPrice();
        // Tax is the net price times the percentage divided by 100: 165 at 2.5 gives 4.125 before
        // MoneyUtil.formatDouble.
        mTotalInvoice = MoneyUtil.formatDouble(Arith.mul(payablePrice, mInvoice) / 100);
        mTvDiscountTax.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalInvoice));
    }

    /**
     * 更新总运费
     */
    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));
    }

    /**
     * 设置最终支付金额
     */
    public void setPaymentText() {
        // For example, 165 net plus 4.13 tax plus 12 freight gives 181.13, which the presenter
        // formats together with the total points.
        double payablePrice = getProductPrice() + mTotalInvoice + mOrderFreight;
        String text = mPresenter.getPriceRules(MoneyUtil.formatDouble(payablePrice), mTotalIntegral);

        SpannableString span = new SpannableString("实付款：" + text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // The colour starts at index 4, just after the four characters of the "实付款：" prefix, so
        // only the amount is red.
        span.setSpan(colorSpan, 4, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(span);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择回调
        if (requestCode == MUILT_REQUST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> selectList = data.getStringArrayListExtra("select_result");
                List<GoodsPicture> pictureList = new ArrayList<>();

                if (selectList != null && !selectList.isEmpty()) {
                    for (String picPath : selectList) {
                        GoodsPicture picture = new GoodsPicture();
                        picture.VirtualPath = picPath;
                        // LocalFile marks pictures still on the device, and ServerFile marks those
                        // returned by the upload.
                        picture.FileType = "LocalFile";
                        pictureList.add(picture);
                    }
                }
                pictureAdapter.addData(pictureList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every bound view field through the injector's reset once the activity is
        // destroyed.
        ButterKnife.reset(this);
    }

}
