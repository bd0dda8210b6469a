/*
 * Shows a bottom sheet for editing several goods specs at once, with three tabs that switch
 * between a barcode list, a step-price editor and a market-price list. The constructor stores the
 * shared spec list, builds one template tier list and gives every spec without tiers a single
 * default tier. onCreateView then builds the views and adapters that read that list. The
 * step-price tab edits the template tiers through StepPriceAdapter, and "set all" copies them into
 * every spec. Confirm hands the same list object to the listener. Adapters exist only after
 * onCreateView has run, so updateAddGoodsList null-checks each before refreshing it.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowBatchSettingDialog extends BottomBaseDialog<ShowBatchSettingDialog> {

    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private ImageButton mBtnClose;
    private LinearLayout mLayoutBarcode;
    private LinearLayout mLayoutStepprice;
    private LinearLayout mLayoutRetailPrice;
    private RecyclerView mRecyclerViewSpec;
    private RecyclerView mRecyclerViewStepPrice;
    private TabLayout mTabSetting;
    private RecyclerView mRecyclerViewSalePrice;
    private RecyclerView mRecyclerViewPrice;
    private List<String> tabTitles;
    private Button mBtnSettingAll;

    private StepPriceAdapter stepPriceAdapter;
    private int scanIndex = -1;

    private BaseQuickAdapter mBarcodeAdapter;
    private BaseQuickAdapter mSalePriceAdapter;
    private BaseQuickAdapter mPriceAdapter;

    /**
     * One list object is shared by all three spec adapters and the confirm callback, and its
     * entries' PriceRule lists are replaced or filled in place, so callers see those changes on
     * the list they passed in.
     */
    private List<AddGoods> addGoodsList;
    /**
     * Template tiers shown on the step-price tab, which "set all" copies into every spec; created
     * in the constructor so initStepPrice can bind to it.
     */
    private List<PriceRule> allPriceRules;

    private ProductConfig productConfig;
    private OnSelectedListener mListener;

    /**
     * The tier setup must run here, before onCreateView builds the adapters, so that every spec
     * row already has a non-empty PriceRule list to show.
     */
    public ShowBatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;
        this.productConfig = MyApplication.getInstance().getProductConfig();
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    //设置Window属性
    private void init() {
        widthScale(1f);
    }

    /**
     * Resets the given list to exactly one tier covering quantity 1 and up; every caller in this
     * class passes a non-null list.
     */
    private void initPriceRules(List<PriceRule> PriceRule) {
        if (PriceRule == null) {
            PriceRule = new ArrayList<>();
        } else {
            // Existing tiers are cleared so the list always ends with exactly one entry, however
            // many it held before.
            PriceRule.clear();
        }
        PriceRule mPriceRule = new PriceRule();
        mPriceRule.MinQuantity = 1;
        // Integer.MAX_VALUE serves as an open upper bound, so the single tier covers every
        // quantity from 1 upward.
        mPriceRule.MaxQuantity = Integer.MAX_VALUE;
        PriceRule.add(mPriceRule);
    }

    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    /**
     * Only specs whose PriceRule is null or empty get the default tier; specs that already have
     * tiers keep them unchanged; a null or empty spec list does nothing.
     */
    private void initGoodPriceRules() {
        if (addGoodsList == null || addGoodsList.isEmpty()) {
            return;
        }

        for (AddGoods e : addGoodsList) {
            if (e.PriceRule == null || e.PriceRule.isEmpty()) {
                e.PriceRule = new ArrayList<>();
                initPriceRules(e.PriceRule);
            }
        }
    }

    /**
     * Takes the new list as the shared one, gives its specs default tiers where missing, then
     * rebinds each adapter already built; before onCreateView the new list is only stored and is
     * used once the adapters are created.
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        this.addGoodsList = addGoodsList;
        initGoodPriceRules();

        if (mBarcodeAdapter != null) {
            mBarcodeAdapter.setNewData(this.addGoodsList);
        }
        if (mSalePriceAdapter != null) {
            mSalePriceAdapter.setNewData(this.addGoodsList);
        }
        if (mPriceAdapter != null) {
            mPriceAdapter.setNewData(this.addGoodsList);
        }
    }


    @Override
    public View onCreateView() {
        View mCustomView = View.inflate(mContext, R.layout.dialog_show_batch_setting, null);

        mBtnClose = mCustomView.findViewById(R.id.btn_close);
        mTabSetting = mCustomView.findViewById(R.id.set_tab);

        mLayoutBarcode = mCustomView.findViewById(R.id.layout_tab_barcode);
        mLayoutStepprice = mCustomView.findViewById(R.id.layout_tab_stepprice);
        mLayoutRetailPrice = mCustomView.findViewById(R.id.layout_tab_retailprice);

        mTvSettingCancel = mCustomView.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = mCustomView.findViewById(R.id.tv_confirm);

        mRecyclerViewSpec = mCustomView.findViewById(R.id.recycler_spec);
        mBtnSettingAll = mCustomView.findViewById(R.id.btn_setting_all);

        mRecyclerViewStepPrice = mCustomView.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = mCustomView.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = mCustomView.findViewById(R.id.recycler_price);

        // Overwrites the tiers of every spec, including any edited per spec, with copies of the
        // template; the sale-price list is then rebound so each row builds a fresh nested adapter
        // over its new list.
        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods e : addGoodsList) {
                        // Each spec gets its own copy of the tiers, so editing one spec's tier
                        // later leaves the other specs and the template list as they are.
                        e.PriceRule = new ArrayList<>();
                        e.PriceRule.addAll(CommonUtils.listDeepCopy(allPriceRules));
                    }
                }
                // Runs even when the spec list is null or empty; the adapter is never null here
                // because it is created in the same onCreateView call that registers this click
                // handler.
                mSalePriceAdapter.setNewData(addGoodsList);
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The listener receives the shared list itself, carrying whatever PriceRule lists were set
        // in this dialog; the dialog closes whether or not a listener is set.
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmBatchSetting(addGoodsList);
                }
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initStepPrice binds to allPriceRules, which the constructor has already built; the spec
        // adapters bind to addGoodsList as it stands at this moment.
        initTabLayout();
        initStepPrice();
        initGoodsSpec();
        initGoodsSalePrice();
        initGoodsPrice();

        return mCustomView;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Each tab carries a tag, and the selection handler matches on that tag rather than the title,
     * so titles can change without affecting which layout is shown.
     */
    private void initTabLayout() {

        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");

        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));

        // Exactly one of the three layouts is made visible per selected tab and the other two are
        // hidden; an untagged tab would throw on getTag().equals.
        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals("barcode")) {
                    mLayoutBarcode.setVisibility(View.VISIBLE);
                    mLayoutStepprice.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("stepprice")) {
                    mLayoutStepprice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("retailprice")) {
                    mLayoutRetailPrice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutStepprice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initGoodsSpec() {
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));

        // Barcode rows are display only: the scan button is hidden and the text field is disabled
        // on every bind.
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode
                , addGoodsList) {
            @Override
            protected void convert(final BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_barcode, item.BarCode);
                helper.setVisible(R.id.btn_scan, false);
                final EditText barcodeEdit = helper.getView(R.id.et_goods_barcode);
                barcodeEdit.setEnabled(false);
            }
        });
    }

    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));

        // This adapter edits the template list directly; its listener supplies the RecyclerView it
        // works with and forwards messages to mListener only when one is set.
        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, allPriceRules);
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public RecyclerView getRecyclerView() {
                return mRecyclerViewStepPrice;
            }

            @Override
            public void showMessage(String msg) {
                if (mListener != null) {
                    mListener.showMessage(msg);
                }
            }

        });
    }

    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price
                , addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods goodsSpec) {
                helper.setText(R.id.tv_spec_name, goodsSpec.SpecNames);
                RecyclerView mRvStepPrice = helper.getView(R.id.rv_step_price);
                // A recycled row's nested RecyclerView already has an adapter after its first
                // bind, so the divider is added only once per view instead of stacking on every
                // rebind.
                if (mRvStepPrice.getAdapter() == null) {
                    mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext
                            , LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
                }
                mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
                // A new adapter is built on every bind, wrapping this spec's own PriceRule list,
                // so tier edits made in a row change only that spec's tiers.
                StepPriceAdapter stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsSpec.PriceRule);
                stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
                    @Override
                    public RecyclerView getRecyclerView() {
                        return mRvStepPrice;
                    }

                    @Override
                    public void showMessage(String msg) {
                        if (mListener != null) {
                            mListener.showMessage(msg);
                        }
                    }
                });
                mRvStepPrice.setAdapter(stepPriceAdapter);
            }
        });
    }

    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));

        // Market-price rows are display only; they show each spec's Price formatted through
        // MoneyUtil and disable the field.
        mRecyclerViewPrice.setAdapter(mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price
                , addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_price, MoneyUtil.convertMoneyFormat(item.Price));
                final EditText priceEdit = helper.getView(R.id.et_goods_price);
                // Decimal places come from PriceDigits when a config exists and the value is
                // positive, otherwise 2; for example PriceDigits 3 allows three places, while 0 or
                // a null config falls back to two.
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null ? productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2 : 2)});
                priceEdit.setEnabled(false);
            }
        });
    }

    /**
     * The listener is optional; every use checks it for null, so without one messages are dropped
     * and confirm only closes the dialog.
     */
    public void setOnSelectedListener(OnSelectedListener l) {
        mListener = l;
    }

    /**
     * Callbacks to the host: showMessage relays text from the template and per-spec step-price
     * adapters, and onConfirmBatchSetting receives the shared spec list when confirm is tapped.
     */
    public interface OnSelectedListener {
        void showMessage(String msg);

        void onConfirmBatchSetting(List<AddGoods> addGoodsList);
    }
}
