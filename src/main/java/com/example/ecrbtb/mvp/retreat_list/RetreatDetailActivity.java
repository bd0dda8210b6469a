/*
 * Shows one return or refund request (a Retreat), loaded by the number passed in the intent, and
 * lets the user act on it according to its status. initData asks RetreatDetailPresenter for the
 * request. The presenter answers through the IRetreatDetailView callbacks: retreatDetailSuccess
 * stores the Retreat, and initOrderView fills the texts, shows or hides each section and picks the
 * bottom button's label. onClick uses the same Status and ReType values to choose between
 * shipping, confirming or cancelling. Any success reported through confirmRetreatSuccess reloads
 * the request and posts an EventBus event. Addresses and logistics companies are cached in fields
 * and pushed into ConfirmDeliverDialog whenever they arrive, whether before or after the dialog is
 * opened.
 */
package com.example.ecrbtb.mvp.retreat_list;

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
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatItemAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatDetailPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退货详情
 */
public class RetreatDetailActivity extends BaseActivity implements IRetreatDetailView {
    @InjectView(R.id.toolbar)
    Toolbar                     mToolbar;
    @InjectView(R.id.tv_status)
    TextView                    mTvRetreatStatus;
    @InjectView(R.id.tv_title_no)
    TextView                    mTvTitleNo;
    @InjectView(R.id.layout_info)
    LinearLayout                mLayoutOrderInfo;
    @InjectView(R.id.tv_retreat_no)
    TextView                    mTvRetreatNo;
    @InjectView(R.id.tv_applytime)
    TextView                    mTvApplyTime;
    @InjectView(R.id.tv_title_quantity)
    TextView                    mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView                    mTvQuantity;
    @InjectView(R.id.tv_title_reason)
    TextView                    mTvTitleReason;
    @InjectView(R.id.tv_reason)
    TextView                    mTvReason;
    @InjectView(R.id.layout_reason)
    LinearLayout                mLayoutReason;
    @InjectView(R.id.layout_refundamount)
    LinearLayout                mLayoutRefundAmount;
    @InjectView(R.id.layout_refundtype)
    LinearLayout                mLayoutRefundType;
    @InjectView(R.id.tv_refundamount)
    TextView                    mTvRefundAmount;
    @InjectView(R.id.tv_refundtype)
    TextView                    mTvRefundType;
    @InjectView(R.id.layout_bank)
    LinearLayout                mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView                    mTvBankName;
    @InjectView(R.id.tv_account_name)
    TextView                    mTvAccountName;
    @InjectView(R.id.tv_account_no)
    TextView                    mTvAccountNo;
    @InjectView(R.id.layout_fold_info)
    LinearLayout                mLayoutFoldInfo;
    @InjectView(R.id.tv_fold_info)
    TextView                    mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)
    ImageView                   mIvArrowInfo;
    @InjectView(R.id.layout_seller)
    LinearLayout                mLayoutSeller;
    @InjectView(R.id.tv_seller_title)
    TextView                    mTvSellerTitle;
    @InjectView(R.id.tv_seller_name)
    TextView                    mTvSellerName;
    @InjectView(R.id.recycler_product)
    RecyclerView                mRvProduct;
    @InjectView(R.id.layout_logistic)
    RelativeLayout              mLayoutLogistic;
    @InjectView(R.id.recycler_logistic)
    RecyclerView                mRvLogistic;
    @InjectView(R.id.recycler_log)
    RecyclerView                mRvRetreatLog;
    @InjectView(R.id.layout_logs)
    LinearLayout                mLayoutLogs;
    @InjectView(R.id.layout_fold_log)
    LinearLayout                mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView                    mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView                   mIvArrowLog;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout              mLayoutBottomBtn;
    @InjectView(R.id.btn_confirm)
    Button                      mBtnConfirm;

    /**
     * Created in initPresenter and kept with its concrete type, because this class calls presenter
     * methods that BasePresenter does not declare.
     */
    private RetreatDetailPresenter mPresenter;
    private RetreatItemAdapter     itemAdapter;
    private RetreatLogisticAdapter logisticAdapter;
    private RetreatLogAdapter      logAdapter;

    /**
     * Holds the last request accepted by retreatDetailSuccess. It stays null until then, and
     * initOrderView and onClick read their state from it.
     */
    private Retreat         mRetreat;
    /**
     * Filled only by the getLogisticListData callback and reused by later shipping clicks so the
     * list is not fetched again.
     */
    private List<Logistic>  mLogisticList;
    /**
     * Address cache for the delivery dialog. showConfirmDeliverDialog fetches the default address
     * only while this is null.
     */
    private Address         mAddress;
    /**
     * Address list cache for the delivery dialog. A null or empty list makes
     * showConfirmDeliverDialog request it again.
     */
    private List<Address>   mAddressList;
    /**
     * Replaced by a new dialog on each showConfirmDeliverDialog. onClick treats a non-null value
     * as a sign that logistics were already loaded once.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;
    private CustomConfirmDialog  customConfirmDialog;
    /**
     * Read from MyApplication in initIntent and may be null. Its IsAutoSplit flag decides whether
     * the seller row can appear.
     */
    private CoreConfig mCoreConfig;

    //订单编号
    private String mOddNumber;

    /**
     * Sets up the toolbar and the three lists with empty adapters. Real data only arrives later
     * through initOrderView.
     */
    @Override
    protected void initView(ViewDataBinding inflate) {
        mToolbar.setTitle(getString(R.string.my_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        itemAdapter = new RetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        // The product adapter calls back here for navigation, price text and batch selection, so
        // it needs both the presenter and mRetreat.
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int SupplierId, int ProductId) {
                // Builds a bare Product with only the two ids, which is all this screen hands to
                // startProductDetail.
                Product product = new Product();
                product.ProductId = ProductId;
                product.SupplierId = SupplierId;
                startProductDetail(product);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem model) {
                return mPresenter.getRetreatItemPrice(model);
            }

            @Override
            public void onSelectBatch(RetreatItem model) {
                // The dialog receives both the whole request and the tapped item. On confirm only
                // the list is redrawn, so the change made to the item must already be on the
                // shared objects when the callback fires.
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, model);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem model) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure combined with nested scrolling turned off below lets the list take the full
        // height of its content rather than scroll by itself. The other two lists are set up the
        // same way.
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(layoutManager1);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new RetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(layoutManager2);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
        // Records the page visit using the toolbar title and the retreat number. If mOddNumber is
        // still null here, the text "null" is appended.
        postPageVisit("RetreatDetail",mToolbar.getTitle().toString(),"RetreatNum=" + mOddNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the "order_num" extra, mOddNumber stays null and is passed to the presenter
        // unchanged.
        if (intent.hasExtra("order_num")) {
            mOddNumber = intent.getStringExtra("order_num");
        }
        mCoreConfig= MyApplication.getInstance().getCoreConfig();
    }

    @Override
    protected void initData() {
        super.initData();
        // Also called from confirmRetreatSuccess, so each successful action reloads the whole
        // request from the presenter.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        // Gives the base class the id of the container whose page states showPageState switches.
        return R.id.fl_root;
    }

    /**
     * Copies mRetreat onto the screen and sets every section's visibility. Because each section is
     * set explicitly on every branch, calling this again after a reload fully replaces the
     * previous request's state, except where noted below.
     */
    private void initOrderView() {
        if (mRetreat != null) {
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // The request's Type text prefixes three labels. For a Type of X, this label reads
            // "X单号：".
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");

            // The bank fields are filled here so the expanded view can show them later. Both
            // branches below hide mLayoutBank again, and only the ReType 1 fold toggle in onClick
            // shows it, using this same condition.
            if (mRetreat.RefundType==1
                    && mRetreat.Amount>0){
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            }else {
                mLayoutBank.setVisibility(View.GONE);
            }

            // ReType 1 requests start collapsed: only the refund amount row and the toggle are
            // visible, while the type, bank and reason rows wait for the user to expand them.
            if (mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // A RefundType outside 0, 1 and 3 leaves the refund type text as it was before
                // this call.
                switch (mRetreat.RefundType) {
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

            }else{
                // Other request types show at most 15 characters of the reason and offer the
                // toggle only when it is longer. For example, a 20-character reason first shows
                // its first 15 characters with the toggle visible.
                if (!TextUtils.isEmpty(mRetreat.Reason)&&mRetreat.Reason.length()>15){
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                }else {
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }
                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }

            // The supplier row needs a loaded config with IsAutoSplit set and a non-empty to_name.
            // Otherwise it is hidden.
            if (mCoreConfig!=null
                    && mCoreConfig.IsAutoSplit
                    && !TextUtils.isEmpty(mRetreat.to_name)){
                mTvSellerTitle.setText("供应商：");
                mTvSellerName.setText(mRetreat.to_name);
                mLayoutSeller.setVisibility(View.VISIBLE);
            }else {
                mLayoutSeller.setVisibility(View.GONE);
            }

            // The adapter gets the request before its items, since the item callbacks work against
            // it. Coming from retreatDetailSuccess, the non-empty check always passes.
            itemAdapter.setRetreat(mRetreat);
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // Logistics are shown only once Status reaches 10 and at least one entry exists. The
            // adapter is also given the status.
            if (mRetreat.Status >= 10
                    && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }

            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // With more than one log, only the first is shown and the fold toggle appears. For
                // example, three logs show one row until the user expands them. subList gives a
                // view backed by RetreatLogs rather than a separate list.
                if (mRetreat.RetreatLogs.size()>1){
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0,1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                }else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }

            //设置按钮
            if (mRetreat.Status == 0
                    || mRetreat.Status == 10
                    || mRetreat.Status == 40) {
                // Status 10 means confirm shipment, Status 0 means cancel the application, and
                // Status 40 depends on ReType. For Status 40 with a ReType other than 1, 2 or 3,
                // the button bar keeps whatever visibility it had before.
                if (mRetreat.Status==10) {
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }else if (mRetreat.Status==40){
                    if (mRetreat.ReType==1){
                        mBtnConfirm.setText("确认收款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }else if (mRetreat.ReType==2
                            || mRetreat.ReType==3){
                        mBtnConfirm.setText("确认收货");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }
                }else {
                    mBtnConfirm.setText("取消申请");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the three views that ViewInjector wires to this method. Each branch reads mRetreat,
     * so it relies on a request having been loaded.
     */
    @OnClick({R.id.layout_fold_info, R.id.layout_fold_log, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // These branches mirror the labels set in initOrderView: shipping for Status 10,
                // confirming for Status 40, and cancelling otherwise.
                if (mRetreat.Status == 10){
                    // Shipping requires a batch to be chosen first, as reported by the product
                    // adapter.
                    if (itemAdapter.isSelectedBatch()) {
                        // The cached logistics list is reused only if the dialog has been opened
                        // before and the list is non-empty. Otherwise the list is fetched, and
                        // getLogisticListData opens the dialog when it arrives.
                        if (confirmDeliverDialog != null && mLogisticList != null && !mLogisticList.isEmpty()) {
                            showConfirmDeliverDialog();
                        } else {
                            mPresenter.getLogisticListData();
                        }
                    } else {
                        showMessage("请先选择发货批次号");
                    }
                }else if (mRetreat.Status==40){
                    if (mRetreat.ReType==1){
                        // A new confirmation dialog is built per click. Only onConfirm sends the
                        // commit, and cancelling does nothing.
                        customConfirmDialog = new CustomConfirmDialog(mContext,"是否确认已收款？");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatCollection(mRetreat);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        customConfirmDialog.show();
                    }else {
                        // Any Status 40 request whose ReType is not 1 is confirmed as goods
                        // received.
                        customConfirmDialog = new CustomConfirmDialog(mContext,"是否确认收货？");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatReceived(mRetreat);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        customConfirmDialog.show();
                    }
                }else {
                    customConfirmDialog = new CustomConfirmDialog(mContext,"确定要取消此申请吗？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onConfirm() {
                            mPresenter.commitCancelRetreat(mRetreat);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    customConfirmDialog.show();
                }
                break;
            case R.id.layout_fold_info:
                if (mRetreat.ReType == 1) {
                    // For ReType 1, the reason row's visibility serves as the expanded flag.
                    // Collapsing leaves only the amount row visible, while expanding restores the
                    // type and reason rows and the bank row under the same condition as
                    // initOrderView.
                    if (mLayoutReason.getVisibility()==View.VISIBLE){
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    }else {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType==1
                                && mRetreat.Amount>0){
                            mLayoutBank.setVisibility(View.VISIBLE);
                        }else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }else {
                    // For other types, the length of the text currently shown tells the state.
                    // More than 15 characters means it is expanded, so it is cut back. For
                    // example, a 20-character reason alternates between its first 15 characters
                    // and the full text.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length()>15){
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    }else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // More than one row in the adapter means the log is expanded, so it is collapsed
                // back to the first entry. Otherwise all logs are shown.
                if (logAdapter.getItemCount()>1){
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0,1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                }else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat model) {
        // A missing request or one without items is treated as no permission to view it. The
        // screen closes after 3000 ms, and mRetreat keeps its previous value.
        if (model==null
                || model.RetreatItems==null
                || model.RetreatItems.isEmpty()){
            showMessage("您没有权限查看此订单信息！");
            // new Handler() posts to the calling thread's looper, so the delayed close runs on
            // that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            },3000);
            return;
        }
        mRetreat = model;
        initOrderView();
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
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

    /**
     * Page-state codes used by these methods: 0 normal, 1 loading, 2 error, 3 empty.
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
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getDefaultAddress(Address model) {
        // The cache is overwritten even with null, which makes the next showConfirmDeliverDialog
        // fetch the default address again. Only a non-null address is pushed into the open dialog.
        mAddress = model;
        if (mAddress != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddress(mAddress);
        }
    }

    @Override
    public void getAddressListData(List<Address> list) {
        // An empty list is cached, but showConfirmDeliverDialog still asks for it again next time.
        mAddressList = list;
        if (mAddressList != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddressList(mAddressList);
        }
    }

    @Override
    public void addAddressSuccess(String result) {
        // Reloads the address list so the open delivery dialog can offer the newly added address.
        // The result text is not used.
        mPresenter.getAddressListData();
    }

    @Override
    public void confirmRetreatSuccess(String result) {
        //重置数据
        showMessage(result);
        // Reloading through initData redraws every section from the new state, and the event then
        // lets any EventBus subscriber refresh its own data.
        initData();
        //刷新数据
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    @Override
    public void getLogisticListData(List<Logistic> list) {
        // The list is stored as received, even if null, and the dialog opens right away.
        mLogisticList = list;
        showConfirmDeliverDialog();
    }

    private void showConfirmDeliverDialog() {
        // A fresh dialog is built on each call. ReType is passed so the dialog can adjust itself
        // to the request kind.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, mRetreat.ReType);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onAddAddress(Address model) {
                // A null address from the dialog is ignored. Otherwise the presenter adds it, and
                // addAddressSuccess refreshes the list.
                if (model != null) {
                    mPresenter.addAddress(model);
                }
            }

            @Override
            public void onConfirmDeliver(Logistic logistic, String OddNumber, String addressId) {
                mPresenter.commitRetreatSend(mRetreat, logistic, OddNumber, addressId);
                // The keyboard is closed after the shipment is submitted, using the dialog as the
                // reference for closing it.
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        // Showing comes before the address lookups, and confirmDeliverDialog is already assigned.
        // So callbacks that finish later still find the dialog and fill it in.
        confirmDeliverDialog.show();
        // Addresses are loaded only when ReType is not 1. Cached values are used when present;
        // otherwise they are fetched.
        if (mRetreat.ReType != 1) {
            if (mAddress != null) {
                confirmDeliverDialog.setAddress(mAddress);
            } else {
                mPresenter.getDefaultAddress();
            }
            if (mAddressList != null && !mAddressList.isEmpty()) {
                confirmDeliverDialog.setAddressList(mAddressList);
            } else {
                mPresenter.getAddressListData();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the base class. No dialogs or adapters are released here.
        super.onDestroy();
    }
}
