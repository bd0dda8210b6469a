/*
 * Shows a supplier's detail of one return or refund application and drives its review steps.
 * initIntent reads the application number from the "order_num" extra, and initData asks the
 * presenter for the detail. The answer reaches retreatDetailSuccess, which stores the Retreat and
 * fills the screen in initOrderView. Status picks the bottom buttons: 0 review, 20 receive, 30
 * refund or deliver. onClick opens the matching dialog, whose callbacks hand the decision to the
 * presenter. Address and logistics lists are fetched lazily and cached, with getAddressFlag
 * routing address results. After a successful action, confirmRetreatSuccess reloads the detail and
 * posts RetreatUpdateSuccessEvent.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatDetailPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmReceiveDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退货申请-申请详情页-供应商
 */

public class SupplierRetreatDetailActivity extends BaseActivity implements ISupplierRetreatDetailView {

    /**
     * Every annotated view below is assigned by the injector's inject by id, so these fields stay
     * null until inject has run.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_status)
    TextView mTvRetreatStatus;
    @InjectView(R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(R.id.layout_info)
    LinearLayout mLayoutOrderInfo;
    @InjectView(R.id.tv_retreat_no)
    TextView mTvRetreatNo;
    @InjectView(R.id.tv_applytime)
    TextView mTvApplyTime;
    @InjectView(R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView mTvQuantity;
    @InjectView(R.id.tv_title_reason)
    TextView mTvTitleReason;
    @InjectView(R.id.tv_reason)
    TextView mTvReason;
    @InjectView(R.id.layout_reason)
    LinearLayout mLayoutReason;
    @InjectView(R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;
    @InjectView(R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;
    @InjectView(R.id.tv_refundamount)
    TextView mTvRefundAmount;
    @InjectView(R.id.tv_refundtype)
    TextView mTvRefundType;
    @InjectView(R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView mTvBankName;
    @InjectView(R.id.tv_account_name)
    TextView mTvAccountName;
    @InjectView(R.id.tv_account_no)
    TextView mTvAccountNo;
    @InjectView(R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;
    @InjectView(R.id.tv_fold_info)
    TextView mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)
    ImageView mIvArrowInfo;
    @InjectView(R.id.layout_seller)
    LinearLayout mLayoutSeller;
    @InjectView(R.id.tv_seller_title)
    TextView mTvSellerTitle;
    @InjectView(R.id.tv_seller_name)
    TextView mTvSellerName;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.layout_logistic)
    RelativeLayout mLayoutLogistic;
    @InjectView(R.id.recycler_logistic)
    RecyclerView mRvLogistic;
    @InjectView(R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    @InjectView(R.id.layout_logs)
    LinearLayout mLayoutLogs;
    @InjectView(R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView mIvArrowLog;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;

    /**
     * Created in initPresenter; every network action and every derived price or amount on this
     * page goes through it.
     */
    private SupplierRetreatDetailPresenter mPresenter;// Presenter
    /**
     * Set only in retreatDetailSuccess, and only when the response has at least one item.
     * initOrderView, onClick and every dialog callback read it.
     */
    private Retreat mRetreat;// 退货单实体
    /**
     * Taken from the "order_num" extra. It stays null when the extra is absent and is then passed
     * as null to requestRetreatDetailData.
     */
    private String mOddNumber;// 退货单编号

    private OrderRetreatItemAdapter itemAdapter;// 退货商品适配器
    private RetreatLogisticAdapter logisticAdapter;// 退货物流信息适配器
    private OrderRetreatLogAdapter logAdapter;// 操作日志信息适配器
    /**
     * Cached result of getAddressListData. It is refetched when empty and after addAddress
     * succeeds.
     */
    private List<Address> mAddressList;// 地址列表
    /**
     * Filled by getLogisticListData; onClick fetches it again while it is null or empty.
     */
    private List<Logistic> mLogisticList;// 物流公司列表
    // 确认弹框
    private ConfirmReceiveDialog confirmReceiveDialog;
    /**
     * Rebuilt on each showConfirmDeliverDialog call. While it is null, onClick fetches logistics
     * first, and getAddressListData pushes new addresses into it.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;
    /**
     * Built once on first use and reused, so its listener is attached only once.
     */
    private SelectAddressDialog selectAddressDialog;

    private CustomConfirmDialog customConfirmDialog;
    /**
     * Replaced on each confirm-refund or reject click; the latest instance receives the remark or
     * reason.
     */
    private CustomInputDescDialog customInputDescDialog;
    /**
     * Routes address-list results: 0 sends them to the address-select dialog used for approval, 1
     * sends them to the deliver dialog. onClick sets it before any fetch.
     */
    private int getAddressFlag = 0;

    /**
     * Sets up the toolbar and three lists, each with an empty adapter; initOrderView fills them
     * once the detail arrives.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        // Toolbar设置
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        // Callbacks raised from product rows: open the product page, price a row, and choose a
        // batch.
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                // FKFlag 2 with the supplier id marks the product as a supplier's. It is passed
                // both as "pid" and as JSON under "product_data".
                Product product = new Product();
                product.FKFlag = 2;// 供应商
                product.FKId = supplierId;// 供应商id
                product.ProductId = productId;
                Intent intent = new Intent(SupplierRetreatDetailActivity.this.mContext, GoodsDetailActivity.class);
                intent.putExtra("pid", product.ProductId);
                intent.putExtra("product_data", new com.google.gson.Gson().toJson(product));
                startActivityWithAnimation(intent);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem item) {
                // The row shows the string the presenter computes for the item rather than a price
                // formatted here.
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override
            public void onSelectBatch(RetreatItem item) {
                // 显示商品对应批号
                SelectBatchDialog batchDialog = new SelectBatchDialog(SupplierRetreatDetailActivity.this.mContext,
                        mRetreat, item);
                // The dialog works on the item itself. After confirmation the whole list is
                // redrawn to show the chosen batch, and itemAdapter.isSelectedBatch is later
                // checked before delivery.
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem item) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure and disabled nested scrolling let the list size to its content and leave
        // scrolling to the parent. The same setup is repeated for the logistics and log lists.
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext,
                0, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        // Created empty; initOrderView gives it data and the retreat status only when the status
        // is 10 or more.
        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext,
                0, 5, getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);

        // Holds either only the first log entry or all of them; the fold toggle in onClick
        // switches between the two.
        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext,
                0, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
        // 页面访问统计
        postPageVisit("SupplierRetreatDetail", mToolbar.getTitle().toString(), "RetreatNum=" + mOddNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The number identifies the application for the detail request and for the page-visit
        // record.
        if (intent.hasExtra("order_num")) {
            mOddNumber = intent.getStringExtra("order_num");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The answer comes back through retreatDetailSuccess. confirmRetreatSuccess calls this
        // again to refresh after each action.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter gets this activity as its view; the base class receives the same instance
        // through the return value.
        mPresenter = new SupplierRetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * 初始化退货申请页面信息
     */
    private void initOrderView() {
        // Does nothing while mRetreat is null. mRetreat.Type is used as a prefix, so the three
        // labels follow the application's type.
        if (mRetreat != null) {
            // 顶部标题
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");
            // 逻辑处理
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {// 退款至银行卡
                // Bank texts are filled whenever a refund goes to a bank card with a positive
                // amount, so expanding the info block in onClick can show them.
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }
            // ReType 1 starts collapsed with only the amount row and the fold toggle visible.
            // onClick adds the type, bank and reason rows on expand.
            if (mRetreat.ReType == 1) {// 退款售后单
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // A RefundType other than 0, 1 or 3 leaves the type text as it was.
                switch (mRetreat.RefundType) {// 退款类型
                    case 0:
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1:
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundType.setText("退款至授信账户");
                        break;
                    default:
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {// 退货售后单
                // For returns, a reason over 15 characters is cut to its first 15 and the fold
                // toggle appears. For example, a 20-character reason shows 15 characters until it
                // is expanded.
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length() > 15) {
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }
                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }
            // 退货卖家信息
            mLayoutSeller.setVisibility(View.GONE);
            // 退货商品信息
            itemAdapter.setRetreat(mRetreat);
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }
            // 物流信息
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                // Logistics are shown only at status 10 or above with at least one entry; the
                // adapter is also given the status.
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }
            // 操作日志
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                // With more than one log only the first is shown, plus the fold toggle. For
                // example, three logs show one row, and the toggle reveals all three.
                mLayoutLogs.setVisibility(View.VISIBLE);
                if (mRetreat.RetreatLogs.size() > 1) {
                    // subList is a view of RetreatLogs starting at index 0, so this needs a
                    // non-empty list, which the check above ensures.
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }
            // The bottom bar depends on status: 0 shows approve and reject, 20 shows confirm
            // receipt, 30 shows refund or deliver, and any other status hides the bar.
            if (mRetreat.Status == 0) {// 0:待审核;
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝" + mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) {
                mBtnConfirm.setText("确认收货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 30) {
                if (mRetreat.ReType == 1) {// 退款售后单
                    // At status 30 a refund can be confirmed only when ReceiveFKId equals toFKId;
                    // otherwise the confirm button and the bar are hidden.
                    if (mRetreat.ReceiveFKId == mRetreat.toFKId) {
                        mBtnConfirm.setText("确认退款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    } else {
                        mBtnConfirm.setVisibility(View.GONE);
                        mLayoutBottomBtn.setVisibility(View.GONE);
                    }
                } else {// 退货售后单
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles all four ids bound by the injector. Each branch reads mRetreat, which the buttons
     * rely on having been loaded.
     */
    @OnClick({R.id.btn_confirm, R.id.btn_cancel, R.id.layout_fold_info, R.id.layout_fold_log})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:// 确认信息
                // Approval needs a return address. With no cached list, a fetch runs and
                // getAddressListData opens the select dialog because the flag is 0.
                if (mRetreat.Status == 0) {// 0:待审核;
                    getAddressFlag = 0;
                    // 获取地址列表
                    if (mAddressList == null || mAddressList.isEmpty()) {
                        mPresenter.getAddressListData();
                    } else {
                        showSelectAddressDialog();
                    }
                } else if (mRetreat.Status == 20) {
                    // 显示确认收货框
                    if (mRetreat.ToStorage == null || mRetreat.ToStorage.isEmpty()) {// 目标仓库未设置
                        // Without a target storage, receipt is a plain yes/no confirm; otherwise a
                        // dialog lets the user pick the depot.
                        showCustomConfirmDialog();
                    } else {
                        showConfirmReceiveDialog();
                    }
                } else if (mRetreat.Status == 30) {
                    // A refund asks for a remark, which goes with mRetreat to commitRetreatRefund.
                    if (mRetreat.ReType == 1) {// 退款售后单
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override
                            public void onConfirmDesc(String desc) {
                                mPresenter.commitRetreatRefund(mRetreat, desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else {// 退货售后单
                        // 显示确认发货框
                        if (itemAdapter.isSelectedBatch()) {
                            // Flag 1 makes address results update the deliver dialog instead of
                            // opening the select dialog.
                            getAddressFlag = 1;
                            // A logistics fetch runs when the dialog was never built or the list
                            // is empty; getLogisticListData then opens the dialog.
                            if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                                // 获取物流公司
                                mPresenter.getLogisticListData();
                            } else {
                                showConfirmDeliverDialog();
                            }
                        } else {
                            showMessage("请先选择发货批次号");
                        }
                    }
                }
                break;
            case R.id.btn_cancel:// 退款退货--拒绝
                // 弹框填写拒绝理由
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                // The typed reason goes with mRetreat to commitRejectRetreat.
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override
                    public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat, desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.layout_fold_info:
                if (mRetreat.ReType == 1) {// 退款售后单
                    // For refunds, a visible reason row means the block is expanded, so this click
                    // collapses it back to the amount row only.
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        // 收起全部信息
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        // 展开全部信息
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        // The bank row repeats the rule from initOrderView: refund to bank card
                        // and a positive amount.
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                            mLayoutBank.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {// 退货售后单
                    // For returns, the current text length is the fold state. Over 15 characters
                    // means expanded, so the click cuts it to 15; otherwise it shows the full
                    // reason. For example, a 20-character reason alternates between 15 and 20
                    // characters.
                    String reasonTxt = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reasonTxt) && reasonTxt.length() > 15) {
                        // 收起原因
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        // 展开全部原因
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // 展开或收起操作日志
                if (logAdapter.getItemCount() > 1) {
                    // More than one row in the adapter means the log is expanded, so this click
                    // collapses it to the first entry.
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A response without items is treated as no access: a message is shown and the page closes
        // 3000 ms later.
        if (retreat != null && retreat.RetreatItems != null && !retreat.RetreatItems.isEmpty()) {
            mRetreat = retreat;
            initOrderView();
        } else {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        // Gives the presenter the activity context.
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast first, then switches to the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The state codes used in this class are 0 normal, 1 loading, 2 error and 3 empty.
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

    @Override
    public void dismissReceiveDialog() {
        // The dialog exists only after the user has opened it, hence the null check;
        // dismissDeliverDialog has the same guard.
        if (confirmReceiveDialog != null) {
            confirmReceiveDialog.dismiss();
        }
    }

    @Override
    public void dismissDeliverDialog() {
        if (confirmDeliverDialog != null) {
            confirmDeliverDialog.dismiss();
        }
    }

    @Override
    public void addAddressSuccess(String result) {
        // Refetches the whole list after an add; the result is then routed by getAddressFlag.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> datas) {
        mAddressList = datas;
        // With flag 1 only an already built deliver dialog is updated; otherwise the select dialog
        // is shown or refreshed.
        if (getAddressFlag == 1) {
            if (confirmDeliverDialog != null) {
                confirmDeliverDialog.setAddressList(mAddressList);
            }
        } else {
            // 显示地址选择框
            showSelectAddressDialog();
        }
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        // Each result builds a fresh deliver dialog through showConfirmDeliverDialog.
        mLogisticList = logistics;
        // 显示发货框
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String result) {
        showMessage(result);
        // Reloading the detail redraws the buttons for the new status; the event lets other
        // screens refresh their lists.
        initData();
        // 激发刷新数据事件
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    /**
     * 显示地址选择框
     */
    private void showSelectAddressDialog() {
        // The dialog and its listener are made once; the address list is handed to it on every
        // call.
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address address) {
                    // 增加地址信息
                    if (address != null) {
                        mPresenter.addAddress(address);
                    }
                }

                @Override
                public void onSelectedBack(int position, Address address) {
                    // Joins the address as "Province City Area Address,Name,Mobile" and skips
                    // empty parts. For example, an empty City gives "P A D,N,M". The string is
                    // sent with the approval.
                    if (address != null) {
                        // 完整的收货信息，（姓名、收货区域、详细地址、手机号）
                        String addressInfo = (TextUtils.isEmpty(address.Province) ? "" : address.Province)
                                + (TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                                + (TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                                + (TextUtils.isEmpty(address.Address) ? "" : " " + address.Address)
                                + (TextUtils.isEmpty(address.Name) ? "" : "," + address.Name)
                                + (TextUtils.isEmpty(address.Mobile) ? "" : "," + address.Mobile);
                        // 提交审核通过
                        mPresenter.commitAcceptRetreat(mRetreat, addressInfo);

                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        // If the dialog is already open, for example after an address was added, only its list is
        // refreshed instead of showing it again.
        if (selectAddressDialog.isShowing()) {
            selectAddressDialog.notifyAddressAdapter();
        } else {
            selectAddressDialog.show();
        }
    }

    /**
     * 显示确认收货提示框
     */
    private void showCustomConfirmDialog() {
        // Used when no target storage is set; receipt is committed without choosing a depot.
        customConfirmDialog = new CustomConfirmDialog(mContext, "是确认收货吗？");
        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                mPresenter.commitRetreatReceived(mRetreat);
            }
        });
        customConfirmDialog.show();
    }

    /**
     * 显示收货框
     */
    private void showConfirmReceiveDialog() {
        // The chosen depot's Id is written into mRetreat.depotId before the commit. A null choice
        // leaves the previous depotId in place.
        confirmReceiveDialog = new ConfirmReceiveDialog(mContext);
        confirmReceiveDialog.setStorages(mRetreat.ToStorage);
        confirmReceiveDialog.setOnConfirmListener(new ConfirmReceiveDialog.OnConfirmListener() {
            @Override
            public void onConfirmReceive(OrderDepot orderDepot) {
                if (orderDepot != null) {
                    mRetreat.depotId = orderDepot.Id;
                }
                mPresenter.commitRetreatReceived(mRetreat);
            }
        });
        confirmReceiveDialog.show();
    }

    /**
     * 显示发货框
     */
    private void showConfirmDeliverDialog() {
        // A new dialog replaces any earlier one, and ReType is passed so the dialog can differ
        // between refunds and returns.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, mRetreat.ReType);
        confirmDeliverDialog.setStorages(mRetreat.ToStorage);
        confirmDeliverDialog.setLogistics(mLogisticList);
        // Returns need a delivery address. If none is cached a fetch starts, and its result
        // reaches this dialog because onClick set the flag to 1.
        if (mRetreat.ReType != 1) {// 退货售后单--需要选择地址
            confirmDeliverDialog.setAddressList(mAddressList);
            if (mAddressList == null || mAddressList.isEmpty()) {
                mPresenter.getAddressListData();
            }
        }
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onAddAddress(Address address) {
                // 增加地址信息
                if (address != null) {
                    mPresenter.addAddress(address);
                }
            }

            @Override
            public void onConfirmDeliver(OrderDepot orderDepot, Logistic logistic, String logisticNo, String address) {
                // Sends depot, logistics company, tracking number and address with mRetreat, then
                // closes the keyboard the dialog's inputs opened.
                mPresenter.commitRetreatSend(orderDepot, mRetreat, logistic, logisticNo, address);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
