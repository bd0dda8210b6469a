/*
 * Screen where a supplier ships an order: it reads the order from the launching intent, asks the
 * presenter for delivery data, and rebuilds the depot radio buttons, product list and courier
 * picker each time that data arrives through requstDeliverySuccess. Picking another depot requests
 * the data again for that depot id, so the whole form resets. Tapping a product's batch action
 * fetches its batches and opens a selection dialog. Submitting checks batch choice, courier,
 * tracking number and counts in that order, asks for confirmation when the shipment is partial,
 * and sends through the presenter; success posts an order-update event and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.DeliveryProductAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IDeliveryProductListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierDeliveryPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：供应商APP的订单发货
 */
public class SupplierDeliveryActivity extends BaseActivity implements ISupplierDeliveryView {
    /**
     * Filled by the generated injector, which casts each view found by id to the declared type.
     */
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.rg_depot) FlowRadioGroup mRadioGroup;
    @InjectView(R.id.et_number) EditText mEdExpress;
    @InjectView(R.id.tv_express) TextView mTvExpress;
    @InjectView(R.id.recycler_product) RecyclerView mRvProduct;
    
    private SupplierDeliveryPresenter mPresenter;
    /**
     * Recreated on every delivery reply and null until the first one, which the courier tap checks
     * for.
     */
    private OptionsPickerView pvLogistics;
    /**
     * Reset to null on each reply and set only when the own courier survives the depot filter,
     * otherwise submit stops at the courier prompt.
     */
    private Logistic mLogistic;//选择的物流
    /**
     * Kept parallel to the picker's name list, so a picker position indexes straight into it.
     */
    private List<Logistic> mSelectLogistics;//可选择的物流
    private Order mOrder;
    /**
     * Set only when a depot arrives with checked == 1; a later reply with no checked depot leaves
     * the earlier value in place.
     */
    private OrderDepot mOrderDepot;//选择的仓库
    private DeliveryResponse mDelivery;//发货信息
    /**
     * Remembered when batches are requested so the later batch reply knows which product the
     * dialog edits.
     */
    private DeliveryProduct mDeliveryProduct;//批次号选择的商品
    private DeliveryProductAdapter mDeliveryAdapter;
    
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }
    
    @Override
    protected int getRootView() {
        // The same root layout also hosts the courier picker created in initExpressOptions.
        return R.id.fl_root;
    }
    
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The rest of the screen reads OddNumber and Id from this order, so the screen depends on
        // the extra being present.
        mOrder = intent.getParcelableExtra("order_data");
    }
    
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_delivery));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // findViewById returns null for an id that is not in the group, such as the -1
                // sent when the check is cleared, and that case is ignored.
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                if (tempButton != null) {
                    Object btnTag = tempButton.getTag();
                    // Depot ids are stored as button tags in initDeliveryView, so tag 12 requests
                    // data for depot 12; a missing tag falls back to 0, the id initData uses for
                    // the first load.
                    int depotId = btnTag != null ? Integer.parseInt(btnTag.toString()) : 0;
                    mPresenter.requestOrderDeliveryData(mOrder.OddNumber, depotId);
                }
            }
        });
        
        mDeliveryAdapter = new DeliveryProductAdapter(this, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            
            @Override
            public String getDeliveryProductPrice(DeliveryProduct item) {
                return mPresenter.getDeliveryProductPrice(item);
            }
            
            @Override
            public void onSelectBatch(DeliveryProduct item) {
                mDeliveryProduct = item;
                // Uses the depot of the current delivery data so batches match the chosen
                // warehouse; the reply arrives in getGoodsBatchData.
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // Nested scrolling is off and auto-measure on, so the list sizes to its content and
        // scrolls with the page around it.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(mDeliveryAdapter);
        
        postPageVisit("SupplierDelivery", mToolbar.getTitle().toString(), "OrderNum=" + mOrder.OddNumber);
    }
    
    @Override
    protected void initData() {
        super.initData();
        // The first load passes depot 0; the reply marks a checked depot, which then drives the
        // courier filter.
        mPresenter.requestOrderDeliveryData(mOrder.OddNumber, 0);
    }
    
    @Override
    protected void initBarTint() {
        // The status bar is tinted with the primary colour.
        super.initBarTint();
        
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }
    
    @Override
    protected BasePresenter initPresenter() {
        // Assigns the field while returning it, so the listeners set up in initView can call
        // mPresenter.
        return mPresenter = new SupplierDeliveryPresenter(this);
    }
    
    private void initDeliveryView() {
        if (mDelivery != null) {
            // Old depot buttons are cleared first so a reload after a depot switch does not add
            // duplicates.
            mRadioGroup.removeAllViews();
            if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
                for (OrderDepot depots : mDelivery.depots) {
                    RadioButton depotRbtn = new RadioButton(mContext);
                    // Each button gets a fresh id so the group can report which one is checked.
                    depotRbtn.setId(CommonUtils.generateViewId());
                    depotRbtn.setTag(depots.Id);
                    depotRbtn.setText(depots.depotName);
                    depotRbtn.setChecked(depots.checked == 1);
                    if (depots.checked == 1) mOrderDepot = depots;
                    mRadioGroup.addView(depotRbtn);
                }
            }
            
            mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);
            // Batch mode is set before the presenter-built rows replace the list.
            mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));
            
            // Runs last because the courier filter reads mOrderDepot, which the loop above sets.
            initExpressOptions();
        }
    }
    
    private void initExpressOptions() {
        ViewGroup rootView = (ViewGroup) findViewById(getRootView());
        // A new picker is built for each reply, attached to the root layout from getRootView.
        pvLogistics = new OptionsPickerView(mContext, rootView);
        
        int selectIndex = 0;
        mLogistic = null;
        mSelectLogistics = new ArrayList<Logistic>();
        ArrayList<String> logisticNames = new ArrayList<String>();
        if (mDelivery.logistics != null) {
            int i = 0;
            List<String> logisticIds = null;
            // An empty value or "-1" means the depot allows every courier; otherwise, for example,
            // "3|7" split on the literal pipe gives the allowed ids "3" and "7".
            if (mOrderDepot != null && !StringUtils.isEmpty(mOrderDepot.Logistics)
                    && !mOrderDepot.Logistics.equals("-1")) {
                logisticIds = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
            }
            for (Logistic logistic : mDelivery.logistics) {
                // 仓库限定了物流时，只保留限定的物流和自有物流
                if ((logisticIds == null || logisticIds.isEmpty() ||
                        logisticIds.contains(String.valueOf(logistic.Id)) ||
                        logistic.Name.equals("自有物流"))) {
                    // Example: with allowed ids 3 and 7 and couriers 3, 5, 7 and the own courier
                    // in that order, 3, 7 and the own courier are kept; i counts kept entries
                    // only, so the own courier gets index 2, its position in the picker, and a
                    // later own-courier match would overwrite an earlier one.
                    if (!StringUtils.isEmpty(logistic.Name) && logistic.Name.equals("自有物流")) {
                        selectIndex = i;
                        mLogistic = logistic;
                    }
                    logisticNames.add(logistic.Name);
                    mSelectLogistics.add(logistic);
                    i++;
                }
            }
        }
        pvLogistics.setPicker(logisticNames);
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);
        
        if (mLogistic != null) {
            mTvExpress.setText(mLogistic.Name);
        } else {
            mTvExpress.setText("请选择快递公司");
        }
        // The tracking field is prefilled with the order's OddNumber, or left blank, and the
        // cursor is moved to its end.
        mEdExpress.setText(mOrder == null || StringUtils.isEmpty(mOrder.OddNumber) ? "" : mOrder.OddNumber);
        mEdExpress.setSelection(mEdExpress.getText().length());
        
        // Preselects the own courier when it was found, otherwise the first entry.
        pvLogistics.setSelectOptions(selectIndex);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Guards the case where the filter kept no couriers and there is nothing to index.
                if (mSelectLogistics != null && !mSelectLogistics.isEmpty()) {
                    mLogistic = mSelectLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    mEdExpress.setSelection(mEdExpress.getText().length());
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @OnClick({R.id.btn_commit_delivery, R.id.tv_express})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit_delivery://提交发货
                // Declared final so the confirm callback below can read it.
                final String expressNum = mEdExpress.getText().toString().trim();
                // The checks run in this order and only the first failing one is shown.
                if (!mDeliveryAdapter.checkSendBatchSelect()) {
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                } else if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else if (!mDeliveryAdapter.checkSendBatchCount()) {
                    ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                } else {
                    // setSendBatchCount reports whether every item ships in full; IsFull is
                    // written to mDelivery before the dialog, so it is already set even when the
                    // user cancels.
                    final boolean isFullDelivery = mDeliveryAdapter.setSendBatchCount();
                    mDelivery.IsFull = isFullDelivery ? 1 : 0;
                    if (!isFullDelivery) {
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "此订单商品未全部发货，确认分多次发货吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // A partial shipment is sent only after confirmation; cancelling
                                // leaves the form as it is.
                                mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                                
                            }
                            
                            @Override
                            public void onCancel() {
                                
                            }
                        });
                        confirmDialog.show();
                    } else {
                        mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                    }
                }
                break;
            case R.id.tv_express://选择快递公司
                // pvLogistics exists only after the delivery data has loaded. Tapping this before
                // the first reply arrives does nothing.
                if (pvLogistics != null) pvLogistics.show();
                break;
        }
    }
    
    @Override
    public Context getSupplierDeliveryContext() {
        return mContext;
    }
    
    @Override
    public void showNetErrorPage() {
        // Shows both the no-network toast and the error page state.
        showNetError();
        showErrorPage();
    }
    
    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }
    
    @Override
    public void showEmptyPage() {
        // The page state codes used here are 0 normal, 1 loading, 2 error and 3 empty.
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
    
    @Override
    public void orderDeliverySuccess(List<OrderDeliver> orderDelivers) {
    
    }
    
    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatchs) {
        // A null or empty batch list shows a message instead of opening the dialog.
        if (goodsBatchs != null && !goodsBatchs.isEmpty()) {
            // mDeliveryProduct was set by onSelectBatch before this request was made.
            SelectSendBatchDialog batchDialog = new SelectSendBatchDialog(mContext, goodsBatchs, mDeliveryProduct);
            batchDialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
                @Override
                public void onConfirmSelectedBatch(DeliveryProduct product) {
                    // Only the list is redrawn; the product passed back is not used here.
                    mDeliveryAdapter.notifyDataSetChanged();
                }
            });
            batchDialog.show();
        } else {
            showMessage("该产品无批次信息，暂无法进行此操作！");
        }
    }
    
    @Override
    public void requstDeliverySuccess(DeliveryResponse deliveryData) {
        // A null reply leaves the current form untouched.
        if (deliveryData != null) {
            mDelivery = deliveryData;
            // Every reply, including one after a depot switch, rebuilds the depots, products and
            // courier picker.
            initDeliveryView();
        }
    }
    
    @Override
    public void confirmDeliverySuccess(String result) {
        showMessage(result);
        // Screens listening on the default bus can refresh the order before this one closes.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finishActivityWithAnimaion();
    }
}
