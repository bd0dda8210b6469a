/*
 * Shows one return or refund request and lets the user act on it. initIntent reads the request
 * number, initData asks the presenter for the record, and retreatDetailSuccess stores it in
 * mRetreat and calls initOrderView. That method fills the header, the product, logistics and log
 * lists, and picks the bottom buttons from Status and ReType. onClick opens a dialog whose
 * confirmation calls a presenter commit method, and confirmRetreatSuccess then reloads the record
 * and posts a RetreatUpdateSuccessEvent. Address and logistics lists are fetched only when needed
 * and come back through getAddressListData and getLogisticListData, with getAddressFlag telling
 * the address callback which dialog asked for them.
 */
package com.example.ecrbtb.mvp.order_retreat;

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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatDetailPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderRetreatDetailActivity extends BaseActivity implements IOrderRetreatDetailView {
    /**
     * Request number taken from the order_num extra. It stays null when the intent lacks that
     * extra and is passed as is to the presenter and into the page-visit record.
     */
    private String mOddNumber;
    @InjectView(R.id.toolbar)Toolbar mToolbar;
    @InjectView(R.id.tv_status)TextView mTvRetreatStatus;
    @InjectView(R.id.tv_title_no)TextView mTvTitleNo;
    @InjectView(R.id.layout_info) LinearLayout mLayoutOrderInfo;
    @InjectView(R.id.tv_retreat_no) TextView mTvRetreatNo;
    @InjectView(R.id.tv_applytime)TextView mTvApplyTime;
    @InjectView(R.id.tv_title_quantity)TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)TextView mTvQuantity;
    @InjectView(R.id.tv_title_reason)TextView mTvTitleReason;
    @InjectView(R.id.tv_reason)TextView mTvReason;
    @InjectView(R.id.layout_reason) LinearLayout mLayoutReason;
    @InjectView(R.id.layout_refundamount)LinearLayout mLayoutRefundAmount;
    @InjectView(R.id.layout_refundtype)LinearLayout mLayoutRefundType;
    @InjectView(R.id.tv_refundamount)TextView mTvRefundAmount;
    @InjectView(R.id.tv_refundtype)TextView mTvRefundType;
    @InjectView(R.id.layout_bank)LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)TextView mTvBankName;
    @InjectView(R.id.tv_account_name)TextView mTvAccountName;
    @InjectView(R.id.tv_account_no)TextView mTvAccountNo;
    @InjectView(R.id.layout_fold_info)LinearLayout mLayoutFoldInfo;
    @InjectView(R.id.tv_fold_info)TextView mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)ImageView mIvArrowInfo;
    @InjectView(R.id.layout_seller)LinearLayout mLayoutSeller;
    @InjectView(R.id.tv_seller_title)TextView mTvSellerTitle;
    @InjectView(R.id.tv_seller_name)TextView mTvSellerName;
    @InjectView(R.id.recycler_product)RecyclerView mRvProduct;
    @InjectView(R.id.layout_logistic)RelativeLayout mLayoutLogistic;
    @InjectView(R.id.recycler_logistic)RecyclerView mRvLogistic;
    @InjectView(R.id.recycler_log)RecyclerView mRvRetreatLog;
    @InjectView(R.id.layout_logs)LinearLayout mLayoutLogs;
    @InjectView(R.id.layout_fold_log)LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)ImageView mIvArrowLog;
    @InjectView(R.id.layout_bottom_btn)RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_confirm)Button mBtnConfirm;
    @InjectView(R.id.btn_cancel)Button mBtnCancel;
    private OrderRetreatDetailPresenter mPresenter;
    private OrderRetreatItemAdapter itemAdapter;
    private OrderRetreatLogisticAdapter logisticAdapter;
    private OrderRetreatLogAdapter logAdapter;
    /**
     * Set only by retreatDetailSuccess, and only for a record with at least one item; each reload
     * replaces it as a whole.
     */
    private Retreat mRetreat;
    private CustomInputDescDialog customInputDescDialog;
    /**
     * Filled by getLogisticListData. The shipping branch skips a new fetch only when both this
     * list and confirmDeliverDialog exist.
     */
    private List<Logistic> mLogisticList;
    private ConfirmDeliverDialog confirmDeliverDialog;
    /**
     * Filled by getAddressListData. Approval fetches it only while it is null or empty, and adding
     * an address refreshes it.
     */
    private List<Address> mAddressList;
    private SelectAddressDialog selectAddressDialog;
    private CustomConfirmDialog customConfirmDialog;
    /**
     * The confirm button sets this before any address fetch: 0 in the review branch, 1 in the
     * shipping branch. getAddressListData reads it to decide whether a new list opens the address
     * picker or goes into the delivery dialog.
     */
    private int getAddressFlag = 0; //获取地址原因标记:0---退货提交地址；1---发货填写物流

    /**
     * Builds the three lists with empty adapters; they get real data only when initOrderView runs
     * after the record arrives. The item listener lets each product row open its product page, ask
     * the presenter for its price and pick a batch.
     */
    @Override protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                // Both ids are inserted through %s, so productId 12 and supplierId 3 give
                // Product.aspx?pid=12&sid=3, appended to the base URL.
                startWebUrlOrActivity(Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", productId, supplierId));
            }

            @Override public String getRetreatItemPrice(RetreatItem item) {
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override public void onSelectBatch(RetreatItem item) {
                // The batch dialog gets the whole record and the row. On confirm the whole product
                // list is redrawn and nothing else on this screen is told of the choice; shipping
                // later checks itemAdapter.isSelectedBatch().
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, item);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override public void onConfirmSelectedBatch(RetreatItem item) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // Nested scrolling is turned off on all three lists, so none of them takes part in nested
        // scroll dispatch with a scrolling parent.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, this.getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        logisticAdapter = new OrderRetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, this.getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);
        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, this.getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
        // Logs the visit with the toolbar title set above and the request number. If mOddNumber is
        // still null, string concatenation makes the extra read RetreatNum=null.
        postPageVisit("OrderRetreatDetail", mToolbar.getTitle().toString(), "RetreatNum="+mOddNumber);
    }
    @Override protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the order_num extra, mOddNumber keeps its previous value, which is null on a
        // fresh activity.
        if (intent.hasExtra("order_num")){
            mOddNumber = intent.getStringExtra("order_num");
        }
    }
    @Override protected void initData() {
        super.initData();
        // The presenter answers through retreatDetailSuccess or one of the page-state callbacks.
        // confirmRetreatSuccess calls this method again to reload the record after each action.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }
    @Override protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }
    @Override protected BasePresenter initPresenter() {
        // The presenter is kept in mPresenter as well as returned, because the callbacks and
        // dialogs below call it directly.
        mPresenter = new OrderRetreatDetailPresenter(this);
        return mPresenter;
    }
    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }
    @Override protected int getRootView() {
        return R.id.fl_root;
    }
    /**
     * Renders mRetreat and decides which sections and buttons to show; it runs after each
     * successful load and does nothing while no record is stored.
     */
    private void initOrderView(){
        if (mRetreat != null){
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // Type is prefixed to the number, quantity and reason titles, so one layout labels
            // either kind of request.
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");

            // In practice this only fills the bank texts: both ReType branches below set the bank
            // layout to GONE, so bank details appear only when the refund section is expanded in
            // onClick.
            if (mRetreat.RefundType == 1 && mRetreat.Amount>0){
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            }else{
                mLayoutBank.setVisibility(View.GONE);
            }

            //退货、退款
            if (mRetreat.ReType == 1){ //退款
                // For a refund, the collapsed view shows only the amount. The fold row is always
                // offered, so the type, bank and reason sections can be expanded.
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // Only RefundType 0, 1 and 3 have labels; any other value leaves the text as it
                // was.
                switch (mRetreat.RefundType){
                    case 0:
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1:
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            }else{ //退货
                // For a return, a reason longer than 15 characters shows only its first 15 and
                // offers the fold row. A 20-character reason shows characters 0 to 14 until
                // expanded; one of 15 characters or fewer shows in full, with no fold row.
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length()>15){
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                }else{
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }
                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mRetreat.to_name)){
                mTvSellerTitle.setText("商家：");
                mTvSellerName.setText(mRetreat.to_name);
                mLayoutSeller.setVisibility(View.VISIBLE);
            }else{
                mLayoutSeller.setVisibility(View.GONE);
            }

            // The adapter gets the record first, then the items. Items are replaced only when the
            // list is non-empty, which retreatDetailSuccess already ensures.
            itemAdapter.setRetreat(mRetreat);
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()){
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // Logistics show only from Status 10 upward and only when there is at least one entry.
            // The adapter is also given the status.
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()){
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            }else{
                mLayoutLogistic.setVisibility(View.GONE);
            }

            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()){
                mLayoutLogs.setVisibility(View.VISIBLE);
                // With more than one log, only the first is shown and the fold row appears; for
                // example, 3 logs show 1 until expanded. A single log shows alone, with no fold
                // row.
                if (mRetreat.RetreatLogs.size()>1){
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                }else{
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            }else{
                mLayoutLogs.setVisibility(View.GONE);
            }

            // Cancel is hidden first so that a reload into a later status drops it. The Status
            // chain below then sets confirm's label and the bottom bar: 0 for review, 20 for
            // receipt, 30 for refund or shipping, and any other value hides the bar.
            mBtnCancel.setVisibility(View.GONE);//拒绝只在待审核时显示
            if (mRetreat.Status == 0){
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝"+mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }else if (mRetreat.Status == 20){
                mBtnConfirm.setText("确认收货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }else if (mRetreat.Status == 30){
                if (mRetreat.ReType == 1){ //退款
                    // Refund confirmation is offered only when ReceiveFKId equals toFKId.
                    if (mRetreat.ReceiveFKId == mRetreat.toFKId){
                        mBtnConfirm.setText("确认退款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }else{
                        // mBtnConfirm is hidden here but never made visible again in this method.
                        // A later reload into another status still keeps it hidden.
                        mBtnConfirm.setVisibility(View.GONE);
                        mLayoutBottomBtn.setVisibility(View.GONE);
                    }
                }else{ //退货
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }else{
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles all four clickable views by id; OrderRetreatDetailActivity$$ViewInjector.inject
     * attaches the listeners. Every branch reads mRetreat and so relies on a record having been
     * loaded first.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_confirm, R.id.layout_fold_log, R.id.layout_fold_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Rejection asks for a reason. The typed text goes to commitRejectRetreat, and a
                // new dialog is built on each tap.
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat, desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.btn_confirm:
                // Approval needs a return address. With no cached list it fetches one, and
                // getAddressListData opens the picker when the list arrives; otherwise the picker
                // opens at once with the cached list.
                if (mRetreat.Status == 0){ //审核
                    getAddressFlag = 0;
                    if (mAddressList == null || mAddressList.isEmpty()){
                        mPresenter.getAddressListData();
                    }else{
                        showSelectAddressDialog();
                    }
                }else if (mRetreat.Status == 20){ //确认收货
                    // Receipt is confirmed through a yes/no dialog; choosing cancel does nothing.
                    customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override public void onCancel() {}
                        @Override public void onConfirm() {
                            mPresenter.commitRetreatReceived(mRetreat);
                        }
                    });
                    customConfirmDialog.show();
                }else if (mRetreat.Status == 30){ //发货或退款
                    if (mRetreat.ReType == 1){ //退款
                        // A refund takes a remark from the input dialog and passes it to
                        // commitRetreatRefund.
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override public void onConfirmDesc(String desc) {
                                mPresenter.commitRetreatRefund(mRetreat, desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    }else{
                        // Shipping is blocked until the product adapter reports a selected batch.
                        // The logistics list is fetched when there is no delivery dialog yet or no
                        // cached list, as on the first tap, and getLogisticListData then opens the
                        // dialog; later taps reuse the cached list.
                        if (itemAdapter.isSelectedBatch()){
                            // Flag 1 sends any address-list reload, such as one after adding an
                            // address in the delivery dialog, into that dialog instead of the
                            // picker.
                            getAddressFlag = 1;
                            if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()){
                                mPresenter.getLogisticListData();
                            }else{
                                showConfirmDeliverDialog();
                            }
                        }else{
                            showMessage("请先选择发货批次号");
                        }
                    }
                }
                break;
            case R.id.layout_fold_info:
                // For a refund, the reason layout's visibility serves as the expanded flag.
                // Collapsing leaves only the amount. Expanding adds the type and the reason, plus
                // the bank block when RefundType is 1 and Amount is above 0, the same rule
                // initOrderView uses.
                if (mRetreat.ReType == 1){ //退款
                    if (mLayoutReason.getVisibility() == View.VISIBLE){
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    }else{
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType == 1 && mRetreat.Amount>0){
                            mLayoutBank.setVisibility(View.VISIBLE);
                        }else{
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }else { //退货
                    // For a return, the length of the shown text is the state. A full reason
                    // longer than 15 characters is cut back to 15; a cut one is then exactly 15,
                    // fails the test and is restored in full. A 20-character reason therefore
                    // alternates between 15 and 20 characters on each tap.
                    String reasonTxt = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reasonTxt) && reasonTxt.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // The adapter's item count is the state: more than one item means expanded, so it
                // falls back to the first log; otherwise all logs load. initOrderView makes the
                // fold row visible only when there are two or more logs.
                if (logAdapter.getItemCount()>1){
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                }else{
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
        }
    }

    @Override public void retreatDetailSuccess(Retreat retreat) {
        // A missing record, or one with no items, is treated as lacking permission. The message
        // shows and the screen closes 3000 ms later, leaving mRetreat and the views unchanged.
        if (retreat == null || retreat.RetreatItems == null || retreat.RetreatItems.isEmpty()){
            showMessage("您没有权限查看此订单信息！");
            // new Handler() binds to the calling thread's looper, so this callback must arrive on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }else{
            mRetreat = retreat;
            initOrderView();
        }
    }
    @Override public Context getRetreatDetailContext() {
        return mContext;
    }
    @Override public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }
    @Override public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }
    /**
     * Page states map to the numbers passed to showPageState: 0 normal, 1 loading, 2 error, 3
     * empty.
     */
    @Override public void showEmptyPage() {
        showPageState(3);
    }
    @Override public void showErrorPage() {
        showPageState(2);
    }
    @Override public void showLoadingPage() {
        showPageState(1);
    }
    @Override public void showNormalPage() {
        showPageState(0);
    }
    @Override public void showMessage(String message) {
        showToast(message);
    }
    @Override public void showLoadingDialog() {
        showSweetAlertDialog("获取数据中……");
    }
    @Override public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
    /**
     * Adding an address reloads the whole list; getAddressListData then sends it wherever
     * getAddressFlag points.
     */
    @Override public void addAddressSuccess(String result) {
        mPresenter.getAddressListData();
    }
    @Override public void getAddressListData(List<Address> datas) {
        mAddressList = datas;
        // With flag 1, the list goes into an existing delivery dialog, or is only stored if none
        // exists. With flag 0, the address picker opens or refreshes.
        if (getAddressFlag == 1){
            if (confirmDeliverDialog != null){
                confirmDeliverDialog.setAddressList(mAddressList);
            }
        }else{
            showSelectAddressDialog();
        }
    }
    /**
     * Each arrival stores the list and opens a new delivery dialog.
     */
    @Override public void getLogisticListData(List<Logistic> logistics) {
        mLogisticList = logistics;
        showConfirmDeliverDialog();
    }
    /**
     * After any action succeeds, the message shows and initData fetches the record again, so
     * initOrderView redraws with the new status. The event lets other EventBus subscribers
     * refresh.
     */
    @Override public void confirmRetreatSuccess(String result) {
        showMessage(result);
        initData();
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }
    private void showSelectAddressDialog(){
        // The picker is built once and reused; later calls only swap in mAddressList. If it is
        // still open, as after adding an address from it, its list is refreshed instead of being
        // shown again.
        if (selectAddressDialog == null){
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override public void onAddAddress(Address address) {
                    if (address != null){
                        mPresenter.addAddress(address);
                    }
                }
                @Override public void onSelectedBack(int position, Address address) {
                    if (address != null){
                        // The chosen address becomes one string: province, city, area and street
                        // joined by spaces, then name and mobile after commas, with each empty
                        // part skipped. Province A, an empty city, area C, street D, name N and
                        // mobile M give A C D,N,M; an empty province leaves a leading space before
                        // the city.
                        mPresenter.commitAcceptRetreat(mRetreat, (TextUtils.isEmpty(address.Province)?"":address.Province)+(TextUtils.isEmpty(address.City)?"":" "+address.City)+(TextUtils.isEmpty(address.Area)?"":" "+address.Area)+(TextUtils.isEmpty(address.Address)?"":" "+address.Address)+(TextUtils.isEmpty(address.Name)?"":","+address.Name)+(TextUtils.isEmpty(address.Mobile)?"":","+address.Mobile));
                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        if (selectAddressDialog.isShowing()){
            selectAddressDialog.notifyAddressAdapter();
        }else{
            selectAddressDialog.show();
        }
    }
    private void showConfirmDeliverDialog(){
        // Each call builds a new dialog that replaces any earlier one, so input from a previous
        // dialog is not carried over. The new dialog gets the cached logistics list and the
        // request number.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override public void onAddAddress(Address address) {
                if (address != null){
                    mPresenter.addAddress(address);
                }
            }
            @Override public void onConfirmDeliver(Logistic logistic, String oddNumber, String address) {
                mPresenter.commitRetreatSend(mRetreat, logistic, oddNumber);
                // The keyboard is closed through the dialog after the send request has been
                // issued.
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    /**
     * Only calls the base class; nothing extra is released here.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
