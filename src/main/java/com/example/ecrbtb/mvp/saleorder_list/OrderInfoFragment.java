/*
 * Shows the detail of one sales order, with labels, visible rows and amounts chosen by the
 * caller's role flag and the order's status fields. The role comes in through newInstance's
 * arguments and is read in initInstanceState. The order itself arrives as a sticky EventBus
 * OrderInfo; it is stored and drawn by initData, so the bus is registered in initView and
 * unregistered in onDestroy. Changing the payment method is a two-step path: the first tap asks
 * the presenter for the pay types, and the presenter's callback caches them and opens the
 * selection dialog. Uploading a voucher posts an event, and a later success event redraws the
 * credential image.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UploadVoucherEvent;
import com.example.ecrbtb.event.UploadVoucherSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.SelectPayTypeDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.Adjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.Attachment;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInfoPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;
import com.example.ecrbtb.mvp.supplier.goods.adapter.PhotoAdapter;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 订单详情
 */
public class OrderInfoFragment extends BasePageFragment implements IOrderInfoView {
    /**
     * Bundle key shared by newInstance, which writes the role flag, and initInstanceState, which
     * reads it.
     */
    private static final String FK_FLAG = "fk_flag";
    /**
     * These fields are filled by OrderInfoFragment$$ViewInjector. Each id here must match the one
     * used there and in the layout.
     */
    @InjectView(R.id.order_no)
    TextView mTvOrderNo;
    @InjectView(R.id.tv_member)
    TextView mTvMember;//下单会员名等
    @InjectView(R.id.order_member)
    TextView mTvOrderMember;//下单会员
    @InjectView(R.id.order_type)
    TextView mTvOrderType;
    @InjectView(R.id.order_source)
    TextView mTvOrderSource;
    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;
    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;
    @InjectView(R.id.tv_upload_voucher)
    TextView mTvUploadVoucher;

    @InjectView(R.id.btn_edit_paymode)
    ImageButton mBtnEditPaymode;

    @InjectView(R.id.order_time)
    TextView mTvOrderTime;
    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutPayTime;
    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;
    @InjectView(R.id.order_remark)
    TextView mTvOrderRemark;
    @InjectView(R.id.order_promotion)
    TextView mTvOrderPromotion;
    @InjectView(R.id.order_product_amount)
    TextView mTvOrderProductAmount;//商品总价
    @InjectView(R.id.order_coupons)
    TextView mTvOrderCoupons;//代金券
    @InjectView(R.id.order_discount)
    TextView mTvOrderDiscount;//直减
    @InjectView(R.id.order_freight)
    TextView mTvOrderFreight;//运费
    @InjectView(R.id.tax_info)
    LinearLayout mLayoutTaxInfo;
    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;

    @InjectView(R.id.adjust_info)
    LinearLayout mLayoutAdjustInfo;
    @InjectView(R.id.original_amount)
    TextView mTvOriginalAmount;
    @InjectView(R.id.adjust_amount)
    TextView mTvAdjustAmount;
    @InjectView(R.id.adjust_cause)
    TextView mTvAdjustCause;

    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;//订单总价
    @InjectView(R.id.payables_info)
    LinearLayout mLayoutPayables;
    @InjectView(R.id.order_paidMoney)
    TextView mTvOrderPaidMoney;//已付款
    @InjectView(R.id.order_payables)
    TextView mTvOrderPayables;//应付款

    @InjectView(R.id.attachments_info)
    LinearLayout mLayoutAttachmentsInfo;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvAttachmentsPhoto;

    @InjectView(R.id.credentials_info)
    LinearLayout mLayoutCredentialsInfo;
    @InjectView(R.id.simple_credentials)
    SquareDraweeView mCredDraweeView;


    /**
     * Cached pay types from the presenter. When this is null or empty, the next edit tap fetches
     * again instead of opening the dialog.
     */
    private List<PayType> mPayTypeList;
    /**
     * The payment method currently chosen in the dialog. It is created lazily from the order's
     * PayTypeId and is kept across dialog openings.
     */
    private PayType mPayType;

    /**
     * Role index compared against FkFlagEnum Store and Supplier. Any other value gets the member
     * label, no tax row, and the adjustment row when adjustments exist.
     */
    private int fkFlag;
    /**
     * Stays null until the first OrderInfo event arrives, so initData draws nothing before then.
     */
    private OrderInfo mOrderInfo;
    private OrderInfoPresenter mPresenter;

    public static OrderInfoFragment newInstance(int fkFlag) {
        Bundle args = new Bundle();
        OrderInfoFragment fragment = new OrderInfoFragment();
        args.putInt(FK_FLAG, fkFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to the Store role when the key is absent, which also enables the store-only
        // pay-mode editing path.
        fkFlag = bundle.getInt(FK_FLAG, FkFlagEnum.Store.getIndex());
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The reference is kept because initData uses the presenter to format totals and onClick
        // uses it to fetch pay types.
        mPresenter = new OrderInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_info;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initData() {
        // Runs once from the base class and again for each received order. The null check below
        // turns the first call into a no-op until an order exists.
        super.initData();
        if (mOrderInfo != null) {
            mTvOrderNo.setText(mOrderInfo.OddNumber);

            mTvOrderMember.setText(mOrderInfo.UserName);
            mTvOrderType.setText(mOrderInfo.OrderType);
            mTvOrderSource.setText(mOrderInfo.SourceName);//订单来源

            //付款状态: 0 未付款，1 已付款，2 待入账，3  部分付
            if (mOrderInfo.PayStatus == 0) {
                mTvOrderPaystatus.setText("未付款");
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.PayStatus == 1) {
                mTvOrderPaystatus.setText("已付款");
            } else if (mOrderInfo.PayStatus == 2) {
                mTvOrderPaystatus.setText("待入账");
            } else if (mOrderInfo.PayStatus == 3) {
                mTvOrderPaystatus.setText("部分付");
            }

            //支付方式:1货到付款 2在线支付  3授信支付 4转账汇款
            if (!TextUtils.isEmpty(mOrderInfo.PayName)) {
                mTvOrderPaymode.setText(mOrderInfo.PayName);
            } else {
                switch (mOrderInfo.PayTypeId) {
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
                        mTvUploadVoucher.setVisibility(View.VISIBLE);
                        break;
                }
            }

            //门店的订单状态为0时才可修改支付方式
            if (fkFlag == FkFlagEnum.Store.getIndex() && mOrderInfo.Status == 0) {
                mBtnEditPaymode.setVisibility(View.VISIBLE);
            } else {
                mBtnEditPaymode.setVisibility(View.GONE);
            }

            mTvOrderTime.setText(mOrderInfo.AddTime);
            // The pay-time row is shown only for status 1, the fully paid case.
            if (mOrderInfo.PayStatus == 1) { //0 未付款，1 已付款，2 待入账，3  部分付
                mTvOrderPaytime.setText(mOrderInfo.PayTime);
                mLayoutPayTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutPayTime.setVisibility(View.GONE);
            }

            mTvOrderRemark.setText(mOrderInfo.BuyRemark);

            if (!TextUtils.isEmpty(mOrderInfo.DiscountDesc)) {
                // The whole description is lowercased, each "<br />" becomes a line break, and one
                // trailing break is cut off. For example, "A<br />B<br />" becomes "a\nb\n" and
                // then "a\nb". An empty description leaves any earlier promotion text unchanged.
                String tempDiscount = mOrderInfo.DiscountDesc.toLowerCase().replace("<br />", "\n");
                if (tempDiscount.endsWith("\n")) {
                    tempDiscount = tempDiscount.substring(0, tempDiscount.lastIndexOf("\n"));
                }
                mTvOrderPromotion.setText(tempDiscount);
            }

            // Both totals are formatted by the presenter from the order, while the other money
            // rows are formatted here with round-half-up.
            mTvOrderProductAmount.setText(mPresenter.getOrderProductAmount(mOrderInfo));//商品总价
            mTvOrderCoupons.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.CouponDiscount));//优惠券
            mTvOrderDiscount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.OrderDiscount));//直减
            mTvOrderFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Freight));//运费
            mTvOrderAmount.setText(mPresenter.getOrderAmount(mOrderInfo));//订单总价

            mTvOrderPaidMoney.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.PaidMoney));//已付款
            // The unpaid amount is Payables minus PaidMoney only for status 0 or 3. For example,
            // payables 100 and paid 30 give 70. Statuses 1 and 2 show 0.
            double unpay = 0.00;
            //付款状态：0 未付款，1 已付款，2 待入账，3  部分付
            if (mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3) {
                unpay = mOrderInfo.Payables - mOrderInfo.PaidMoney;
            }
            mTvOrderPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(unpay));//未付款

            // Hidden for a store order still at Status 0 and visible in every other case.
            mLayoutPayables.setVisibility((fkFlag == FkFlagEnum.Store.getIndex() && mOrderInfo.Status == 0) ? View.GONE : View.VISIBLE);

            if (fkFlag == FkFlagEnum.Store.getIndex()) {
                mTvMember.setText("下单账号");
            } else if (fkFlag == FkFlagEnum.Supplier.getIndex()) {
                mTvMember.setText("下单商家");
            } else {
                mTvMember.setText("下单会员");
            }

            // The tax row appears only for the Store and Supplier roles.
            if (fkFlag == FkFlagEnum.Store.getIndex() || fkFlag == FkFlagEnum.Supplier.getIndex()) {
                mTvTaxAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Taxes));//税费
                mLayoutTaxInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutTaxInfo.setVisibility(View.GONE);
            }

            // The grid reuses the adapter built in initView, so initView must have run before an
            // order is drawn.
            if (mOrderInfo.attachmentTable != null && !mOrderInfo.attachmentTable.isEmpty()) {
                //加载附件图片
                initPhotoGridView();
                mLayoutAttachmentsInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutAttachmentsInfo.setVisibility(View.GONE);
            }

            //加载转账汇款图片
            if (!StringUtils.isEmpty(mOrderInfo.Credentials)) {
                // The credential image is requested at 90dp square, converted to pixels for the
                // host context.
                CommonUtils.setDraweeViewImage(mCredDraweeView, mOrderInfo.Credentials,
                        CommonUtils.dip2px(getOrderInfoContext(), 90), CommonUtils.dip2px(getOrderInfoContext(), 90));
                mLayoutCredentialsInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutCredentialsInfo.setVisibility(View.GONE);
            }

            // Only the first adjustment in the list is shown, and never for the Store role. The
            // cast implies the list's element type is not declared as Adjust.
            if (fkFlag != FkFlagEnum.Store.getIndex() && mOrderInfo.adjusts != null && !mOrderInfo.adjusts.isEmpty()) {
                Adjust adjust = (Adjust) mOrderInfo.adjusts.get(0);
                mTvOriginalAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.OriginalAmount));
                mTvAdjustAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.AdjustAmount));
                mTvAdjustCause.setText(adjust.Cause);
                mLayoutAdjustInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutAdjustInfo.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Created in initView and refilled by initPhotoGridView. The item click handler reads every
     * URL from it.
     */
    private PhotoAdapter photoAdapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registration comes before the adapter and grid are built. This works because the sticky
        // OrderInfo handler is queued on the main thread rather than called inline.
        registerEventBus();
        photoAdapter = new PhotoAdapter(getOrderInfoContext(), R.layout.item_photo, R.layout.item_photo, new ArrayList<>());
        photoAdapter.setLayoutType(1);
        // Attachments are laid out four per row.
        mRvAttachmentsPhoto.setLayoutManager(new GridLayoutManager(getOrderInfoContext(), 4));
        photoAdapter.openLoadAnimation(1);//加载动画
        photoAdapter.onAttachedToRecyclerView(mRvAttachmentsPhoto);
        photoAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the image browser with every attachment URL and the tapped index, so the
                // browser can page from that photo.
                Intent intent = new Intent(getOrderInfoContext(), ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", photoAdapter.getAllPhotoUrl());
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
        mRvAttachmentsPhoto.setAdapter(photoAdapter);
    }

    /**
     * Collects the Url of each entry that is an Attachment and skips any other object. The result
     * replaces the adapter's data, so images from a previous order do not remain.
     */
    private void initPhotoGridView() {
        List<String> pictureList = new ArrayList<>();
        if (mOrderInfo.attachmentTable != null) {
            for (Object item : mOrderInfo.attachmentTable) {
                if (item instanceof Attachment) {
                    Attachment attachment = (Attachment) item;
                    pictureList.add(attachment.Url);
                }
            }
        }
        photoAdapter.setNewData(pictureList);
    }

    /**
     * Handles both views wired by the injector, telling them apart by id.
     */
    @OnClick({R.id.btn_edit_paymode, R.id.tv_upload_voucher})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_paymode:
                // The first tap only starts the fetch. getPayTypeListData opens the dialog when
                // the result comes back, and later taps reuse the cached list.
                if (mPayTypeList == null || mPayTypeList.isEmpty()) {
                    mPresenter.getPayTypeList();
                } else {
                    showSelectPayTypeDialog();
                }
                break;
            case R.id.tv_upload_voucher://转账汇款-上传凭证
                // Only announces the request on the bus. The upload itself is done by whichever
                // subscriber handles UploadVoucherEvent, and success comes back as
                // UploadVoucherSuccessEvent.
                EventBus.getDefault().post(new UploadVoucherEvent());
                break;
        }
    }

    @Override
    public Context getOrderInfoContext() {
        return _mActivity;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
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

    @Override
    public void getPayTypeListData(List<PayType> payTypes) {
        // The list is cached even when empty. An empty result shows a toast, and the next edit tap
        // fetches again.
        mPayTypeList = payTypes;
        if (mPayTypeList == null || mPayTypeList.isEmpty()) {
            showToast("无支付方式");
        } else {
            showSelectPayTypeDialog();
        }
    }

    /**
     * Marks which pay type is preselected, then shows the dialog.
     */
    private void showSelectPayTypeDialog() {
        // The first opening seeds the choice from the order's PayTypeId. Later openings keep the
        // last selection, since mOrderInfo.PayTypeId is not updated here.
        if (mPayType == null) {
            mPayType = new PayType();
            mPayType.Id = mOrderInfo.PayTypeId;
        }

        // Sets IsChecked on the entry whose Id matches and clears it on the rest. For example,
        // choice 4 with list ids 2 and 4 checks only the second. A choice Id of 0 leaves every
        // flag as it was.
        if (mPayType != null && mPayType.Id != 0) {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayType.Id == mPayTypeList.get(i).Id) {
                    mPayTypeList.get(i).IsChecked = true;
                } else {
                    mPayTypeList.get(i).IsChecked = false;
                }
            }
        }

        final SelectPayTypeDialog selectPayTypeDialog = new SelectPayTypeDialog(_mActivity, mPayTypeList, null);
        selectPayTypeDialog.show();
        // The listener is attached after show, so the dialog is already visible when it gets its
        // callback.
        selectPayTypeDialog.setOnSelectedListener(new SelectPayTypeDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, PayType payType) {
                // The chosen PayType is remembered for the next opening and shown in the row. It
                // is posted on the bus as the object itself, and the order model is not changed
                // here.
                mPayType = payType;
                mTvOrderPaymode.setText(mPayType.TypeName);
                //发布所选的支付方式
                EventBus.getDefault().post(mPayType);
                selectPayTypeDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. A new OrderInfo replaces the old one and
     * redraws everything. Sticky and queued, so an order posted before this page was built arrives
     * once its views and adapter exist.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceiveMessage(@NonNull OrderInfo event) {
        if (event != null) {
            this.mOrderInfo = event;
            initData();
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UploadVoucherSuccessEvent event) {
        //转账汇款-上传凭证成功
        mOrderInfo.Credentials = event.VoucherPath;
        //加载转账汇款图片
        if (!StringUtils.isEmpty(mOrderInfo.Credentials)) {
            CommonUtils.setDraweeViewImage(mCredDraweeView, mOrderInfo.Credentials,
                    CommonUtils.dip2px(getOrderInfoContext(), 90), CommonUtils.dip2px(getOrderInfoContext(), 90));
            mLayoutCredentialsInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutCredentialsInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in initView. The sticky OrderInfo remains held by the bus
        // after this, so a new instance of this page receives the last posted order again.
        unregisterEventBus();
    }

}
