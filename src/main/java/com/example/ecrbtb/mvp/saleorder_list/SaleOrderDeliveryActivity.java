/*
 * Shows one order's delivery form (the depot to ship from, the products to send, the courier and
 * the tracking number) and submits it through SaleOrderDeliveryPresenter. initIntent reads the
 * order and initData requests delivery data for depot 0. The presenter answers through
 * requstDeliverySuccess, which stores mDelivery and rebuilds the depot radio buttons, product rows
 * and courier picker. Checking another depot requests that depot's data, and choosing a product's
 * batch loads its batches into SelectSendBatchDialog. On commit the form is checked in order,
 * IsFull is set and the presenter submits; confirmDeliverySuccess posts OrderUpdateSuccessEvent
 * and closes.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单发货
 */
public class SaleOrderDeliveryActivity extends BaseActivity implements ISaleOrderDeliveryView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rg_depot)
    FlowRadioGroup mRadioGroup;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.tv_express)
    TextView mTvExpress;
    @InjectView(R.id.et_number)
    EditText mEdExpress;

    private SaleOrderDeliveryPresenter mPresenter;

    private Order mOrder;
    private DeliveryProductAdapter mDeliveryAdapter;
    private OptionsPickerView pvLogistics;
    private Logistic mLogistic;
    private DeliveryResponse mDelivery;
    private DeliveryProduct mDeliveryProduct;


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The caller must put an Order under "order_data"; every later request reads mOrder's
        // OddNumber or Id.
        mOrder = intent.getParcelableExtra("order_data");
    }

    @Override
    protected void initData() {
        // Needs mPresenter from initPresenter and mOrder from initIntent. Depot id 0 is also the
        // fallback used when a depot button has no tag.
        super.initData();
        //订单发货数据
        mPresenter.requestOrderDeliveryData(mOrder.OddNumber, 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected void initView(ViewDataBinding dataBinding) {
        mToolbar.setTitle(getString(R.string.order_delivery));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        //监听返回按钮
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //设置仓库选择监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when a check is cleared, so no button is found and the null test
                // below skips the reload.
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                // initDeliveryView re-checks the depot already loaded; only another depot reloads.
                if (tempButton != null && (mDelivery == null || !Integer.valueOf(mDelivery.depotId).equals(tempButton.getTag()))) {
                    Object btnTag = tempButton.getTag();
                    // Example: tapping a button tagged 7 while mDelivery.depotId is 3 requests
                    // depot 7. When that reply rebuilds the group with depot 7 checked, the
                    // resulting change matches depotId and does not reload again.
                    mPresenter.requestOrderDeliveryData(mOrder.OddNumber, btnTag != null ? Integer.parseInt(btnTag.toString()) : 0);
                }
            }
        });
        // Starts empty; initDeliveryView fills it with setNewData once delivery data arrives.
        mDeliveryAdapter = new DeliveryProductAdapter(this, R.layout.item_delivery_product, new ArrayList<>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct item) {
                //获取产品价格及计算出的单位
                return mPresenter.getDeliveryProductPrice(item);
            }

            @Override
            public void onSelectBatch(DeliveryProduct detail) {
                //选择批次
                mDeliveryProduct = detail;
                // Requires mDelivery to be loaded. The batches come back through
                // getGoodsBatchData, which hands the product stored here to the dialog, so the
                // last row tapped is the one being edited.
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }
        });
        //禁止滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // With auto-measure on and nested scrolling off, the list lays out all its rows and does
        // not scroll on its own.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));//item之间的分割线
        mRvProduct.setAdapter(mDeliveryAdapter);
        //页面埋点
        postPageVisit("SaleOrderDelivery", mToolbar.getTitle().toString(), "OrderNum=" + mOrder.OddNumber);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Assigns the field while returning it, so the activity keeps a typed reference to the
        // same presenter it hands to BaseActivity.
        return mPresenter = new SaleOrderDeliveryPresenter(this);
    }

    /**
     * 页面发货数据
     */
    private void initDeliveryView() {
        if (mDelivery != null) {
            // Every depot reload rebuilds the whole group, so the previous depot's buttons must go
            // first or they would pile up.
            mRadioGroup.removeAllViews();//先清理
            //仓库
            if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
                for (OrderDepot odItem : mDelivery.depots) {
                    RadioButton depotRbtn = new RadioButton(mContext);
                    // RadioGroup tracks the checked button by id, and buttons made in code have
                    // none, so each needs a generated one.
                    depotRbtn.setId(CommonUtils.generateViewId());
                    depotRbtn.setTag(odItem.Id);//存id
                    depotRbtn.setText(odItem.depotName);
                    // Checking a button here fires the change listener, which skips the depot
                    // already loaded (mDelivery.depotId).
                    depotRbtn.setChecked(odItem.checked == 1);//选中标示
                    mRadioGroup.addView(depotRbtn);
                }
            }
            //产品列表
            mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);//是否开启批次管理
            // The presenter turns the response into product rows; setNewData replaces the previous
            // depot's rows.
            mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));
            //物流选择
            initExpressOptions();
        }
    }

    private void initExpressOptions() {
        // The picker is attached to fl_root, the id returned by getRootView.
        ViewGroup rootView = (ViewGroup) findViewById(getRootView());
        pvLogistics = new OptionsPickerView<>(mContext, rootView);
        ArrayList<String> logisticNames = new ArrayList<>();
        // logisticNames stays index-aligned with mDelivery.logistics, which the selection listener
        // relies on: picking the third name gives options1 = 2 and mLogistic = logistics.get(2).
        if (mDelivery.logistics != null) {
            for (Logistic item : mDelivery.logistics) {
                logisticNames.add(item.Name);
            }
        }
        pvLogistics.setPicker(logisticNames);
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);
        //默认展示
        mTvExpress.setText("请选择快递公司");
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // The picker can be shown with no names at all, so an empty list must not be
                // indexed.
                if (mDelivery.logistics != null && !mDelivery.logistics.isEmpty()) {
                    mLogistic = mDelivery.logistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    //重置焦点，将光标放到队尾
                    mEdExpress.setSelection(mEdExpress.getText().length());
                }
            }
        });
    }

    @OnClick({R.id.tv_express, R.id.btn_commit_delivery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_express:
                // The picker exists only after the first delivery data has loaded, so a tap before
                // that does nothing.
                if (pvLogistics != null) {
                    pvLogistics.show();
                }
                break;
            case R.id.btn_commit_delivery:
                // Trimmed, so a tracking number of only spaces counts as empty.
                String expressNum = mEdExpress.getText().toString().trim();
                //1先验证关键信息后再行发货：发货数据+物流公司+快递单号
                if (!mDeliveryAdapter.checkSendBatchSelect()) {
                    // The checks run in this order and each failure shows a toast and breaks, so
                    // only the first problem is reported: batch selection, courier, tracking
                    // number, then counts.
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                    break;
                }
                // mLogistic is set only by a choice in the courier picker.
                if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                    break;
                }
                if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                    break;
                }
                // Once this last check passes, setSendBatchCount writes the counts, and its
                // boolean is stored as IsFull (1 or 0) on mDelivery. The submit then sends
                // mOrder.Id, whereas loading uses OddNumber.
                if (!mDeliveryAdapter.checkSendBatchCount()) {
                    //仅作简要验证
                    ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                    break;
                }
                //2设置当前发货数据
                mDelivery.IsFull = mDeliveryAdapter.setSendBatchCount() ? 1 : 0;
                //3提交发货请求
                mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                break;
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected int getRootView() {
        // The same container also hosts the courier picker built in initExpressOptions.
        return R.id.fl_root;
    }

    @Override
    public Context getOrderDeliveryContext() {
        // Gives the presenter the activity's context through the view interface.
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the network-error toast and also switches the page to its error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The showPageState codes used here are 0 normal, 1 loading, 2 error and 3 empty.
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
    public void requstDeliverySuccess(DeliveryResponse deliveryData) {
        // A null response leaves the previous mDelivery and the views as they were.
        if (deliveryData != null) {
            mDelivery = deliveryData;
            //页面视图更新
            initDeliveryView();
        }
    }

    //获取商品批次数据
    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatchs) {
        // The dialog gets mDeliveryProduct set in onSelectBatch. Its confirm callback only redraws
        // every row, so the list shows whatever the dialog left on the product objects.
        if (goodsBatchs != null && !goodsBatchs.isEmpty()) {
            //弹框展示
            SelectSendBatchDialog batchDialog = new SelectSendBatchDialog(mContext, goodsBatchs, mDeliveryProduct);
            batchDialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
                @Override
                public void onConfirmSelectedBatch(DeliveryProduct product) {
                    mDeliveryAdapter.notifyDataSetChanged();
                }
            });
            batchDialog.show();
        } else {
            showMessage("该产品无批次信息，暂无法进行此操作！");
        }
    }

    @Override
    public void confirmDeliverySuccess(String result) {
        showMessage(result);
        //刷新列表
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());//仅在成功时刷新列表
        // Plain finish is used here, not the finishActivityWithAnimaion that the back arrow uses.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
