/*
 * Shows a full-width bottom dialog that edits a list of AddGoods items in bulk, across three tabs:
 * barcodes, quantity-tiered sale prices and a market price. The constructor gives every item, and
 * a shared template list, a single rule that covers quantities 1 to Integer.MAX_VALUE.
 * onCreateView then builds three row adapters that all point at the same addGoodsList, so every
 * edit writes straight into the caller's objects. The unified inputs (one barcode, one price,
 * "apply to all") overwrite every item and then refresh the matching adapter. Scanning is handed
 * to the listener; the host must later call setScanResult, which reads scanIndex to send the code
 * to one row or to all rows.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class BatchSettingDialog extends BottomBaseDialog<BatchSettingDialog> {

    private ImageButton mBtnClose;

    private ImageButton mBtnScan;

    private TabLayout mTabSetting;
    private List<String> tabTitles;

    private LinearLayout mLayoutBarcode;
    private EditText mEditUnifyBarcode;

    private LinearLayout mLayoutStepprice;

    private LinearLayout mLayoutRetailPrice;


    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;

    private RecyclerView mRecyclerViewSpec;

    private Button mBtnSettingAll;
    private RecyclerView mRecyclerViewStepPrice;
    private StepPriceAdapter stepPriceAdapter;
    private RecyclerView mRecyclerViewSalePrice;
    private RecyclerView mRecyclerViewPrice;
    private EditText mEditRetailPrice;

    private List<AddGoods> addGoodsList;
    private BaseQuickAdapter mBarcodeAdapter;

    private OnSelectedListener mListener;
    private BaseQuickAdapter mSalePriceAdapter;
    private BaseQuickAdapter mPriceAdapter;
    /**
     * Template tier list edited in the step-price tab's top list; the apply-to-all button copies
     * it into every item.
     */
    private List<PriceRule> allPriceRules;
    /**
     * -1 means the next scan result goes to the unified barcode field; otherwise it holds the
     * adapter position of the row whose scan button was pressed.
     */
    private int scanIndex = -1;
    /**
     * Read once in the constructor; its PriceDigits sets how many decimal places the price inputs
     * accept, with 2 used when the config is missing or PriceDigits is not positive.
     */
    private ProductConfig productConfig;


    public BatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;
        // addGoodsList must be assigned before initGoodPriceRules runs. These steps all run before
        // onCreateView, so the adapters built there already see seeded rule lists.
        productConfig = MyApplication.getInstance().getProductConfig();
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    private void init() {
        //屏幕宽度
        widthScale(1f);

    }

    /**
     * Empties the given list and adds one rule covering quantity 1 up to Integer.MAX_VALUE. For
     * example, an item whose PriceRule is empty ends up with [{MinQuantity 1, MaxQuantity
     * 2147483647}]. Both callers pass a list they hold, so the change is visible to them.
     */
    private void initPriceRules(List<PriceRule> priceRules) {
        if (priceRules == null) {
            priceRules = new ArrayList<>();
        } else {
            priceRules.clear();
        }
        PriceRule priceRule = new PriceRule();
        priceRule.MinQuantity = 1;
        priceRule.MaxQuantity = Integer.MAX_VALUE;
        priceRules.add(priceRule);
    }

    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    /**
     * Only items whose rule list is null or empty get the default rule; existing tiers are kept. A
     * null or empty goods list does nothing.
     */
    private void initGoodPriceRules() {
        if (addGoodsList != null && !addGoodsList.isEmpty()) {
            for (AddGoods item : addGoodsList) {
                if (item.PriceRule == null || item.PriceRule.isEmpty()) {
                    item.PriceRule = new ArrayList<>();
                    initPriceRules(item.PriceRule);
                }
            }
        }
    }

    /**
     * The adapters are still null if onCreateView has not run yet, hence the checks. setNewData
     * points each adapter at the new list so all three tabs show the same objects.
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
        if (mPriceAdapter != null ) {
            mPriceAdapter.setNewData(this.addGoodsList);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_batch_setting, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mBtnScan = inflate.findViewById(R.id.btn_scan);
        mTabSetting = inflate.findViewById(R.id.set_tab);

        mLayoutBarcode = inflate.findViewById(R.id.layout_tab_barcode);
        mEditUnifyBarcode = inflate.findViewById(R.id.et_unify_barcode);

        mLayoutStepprice = inflate.findViewById(R.id.layout_tab_stepprice);

        mLayoutRetailPrice = inflate.findViewById(R.id.layout_tab_retailprice);

        mTvSettingCancel = inflate.findViewById(R.id.tv_cancel);

        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);

        mRecyclerViewSpec = inflate.findViewById(R.id.recycler_spec);
        mBtnSettingAll = inflate.findViewById(R.id.btn_setting_all);
        mRecyclerViewStepPrice = inflate.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = inflate.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = inflate.findViewById(R.id.recycler_price);
        mEditRetailPrice = inflate.findViewById(R.id.et_retail_price);

        mEditUnifyBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input becomes "", so every item is cleared rather than given
                // spaces.
                String barcode = s.toString().trim();
                if (StringUtils.isEmpty(barcode)) {
                    barcode = "";
                }
                // Writes the same barcode into every item, overwriting per-row edits. The watcher
                // only fires after typing or setScanResult; by then initGoodsSpec, called later in
                // this method, has created mBarcodeAdapter.
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        item.BarCode = barcode;
                    }
                }
                // Rebinds the rows so their EditTexts show the new shared barcode.
                mBarcodeAdapter.notifyDataSetChanged();
            }
        });

        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Resetting to -1 sends the result of this scan to the unified field instead
                    // of a row.
                    scanIndex = -1;
                    mListener.onScan();
                }
            }
        });

        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        // Each item gets its own deep copy, so a later per-item tier edit does not
                        // change other items or the template. If the copy is null, the item keeps
                        // its current rules.
                        List<PriceRule> itemPriceRules = CommonUtils.listDeepCopy(allPriceRules);
                        if (itemPriceRules != null) {
                            item.PriceRule = itemPriceRules;
                        }
                    }
                }
                mSalePriceAdapter.notifyDataSetChanged();
            }
        });

        mEditRetailPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input becomes "0.00", which parses to 0.0. Text that Double.parseDouble
                // rejects also sets 0, so every item always ends with a number.
                String priceStr = s.toString().trim();
                if (StringUtils.isEmpty(priceStr)) {
                    priceStr = "0.00";
                }
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        try {
                            item.Price = Double.parseDouble(priceStr);
                        } catch (NumberFormatException e) {
                            item.Price = 0;
                        }
                    }
                }
                mPriceAdapter.notifyDataSetChanged();
            }
        });

        // Limits how many decimals can be typed. For example, PriceDigits 3 allows "12.345"; a
        // missing config allows two decimals, as in "12.34".
        mEditRetailPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)});

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the dialog stays open and only a message goes to the listener.
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    if (mListener != null) {
                        // The price passed is the first item's Price. It equals the unified market
                        // price only if that row was not edited on its own afterwards.
                        mListener.onConfirmBatchSetting(addGoodsList, addGoodsList.get(0).Price);
                    }
                    dismiss();
                } else {
                    if (mListener != null) {
                        mListener.showMessage("请先设置货品规格");
                    }
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // These run after every findViewById above. The unified-field watchers rely on the
        // adapters created here.
        initTabLayout();

        initStepPrice();

        initGoodsSpec();

        initGoodsSalePrice();

        initGoodsPrice();

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");
        // Fixed mode makes the three tabs share the width evenly.
        mTabSetting.setTabMode(mTabSetting.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));

        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tag shows its own panel and hides the other two, so exactly one panel is
                // visible after any selection.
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
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerViewSpec.setAdapter(mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {

            @Override
            public int getItemViewType(int position) {
                // Giving each position its own view type means RecyclerView only reuses a holder
                // for the same row. Each row's EditText and watcher then stay tied to a single
                // item.
                return position;
            }

            @Override
            protected void convert(final BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_barcode, item.BarCode);
                helper.setOnClickListener(R.id.btn_scan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The row position is stored before the scan is requested so
                            // setScanResult can find this item.
                            scanIndex = helper.getAdapterPosition();
                            mListener.onScan();
                        }
                    }
                });

                final EditText barCodeTex = helper.getView(R.id.et_goods_barcode);
                // The previous watcher is kept in the tag and removed first. Otherwise the setText
                // below would fire it, and watchers would pile up on every rebind.
                if (barCodeTex.getTag() != null && barCodeTex.getTag() instanceof TextWatcher) {
                    barCodeTex.removeTextChangedListener((TextWatcher) barCodeTex.getTag());
                }
                // No watcher is attached while the text is set, so showing the value does not
                // write it back.
                barCodeTex.setText(item.BarCode);
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Per-row edits write the trimmed text straight into this item.
                        item.BarCode = s.toString().trim();
                    }
                };
                barCodeTex.addTextChangedListener(watcher);
                barCodeTex.setTag(watcher);
            }
        });
    }

    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // The top list edits the shared template, not any single item.
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext,
                R.layout.item_step_price, allPriceRules));
        // Gives the adapter its RecyclerView and passes its messages on to the host listener, if
        // one is set.
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public RecyclerView getRecyclerView() {
                return mRecyclerViewStepPrice;
            }

            @Override
            public void showMessage(String message) {
                if (mListener != null) {
                    mListener.showMessage(message);
                }
            }
        });

    }

    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void convert(BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                final RecyclerView mRvStepPrice = helper.getView(R.id.rv_step_price);
                // The divider is added only on the first bind, when no adapter exists yet, so
                // rebinding does not stack decorations.
                if (mRvStepPrice.getAdapter() == null) {
                    mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                            8, mContext.getResources().getColor(R.color.white)));
                }
                mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
                // On a rebind the existing adapter is reused and only its rule list is swapped.
                if (mRvStepPrice.getAdapter() != null && mRvStepPrice.getAdapter() instanceof StepPriceAdapter) {
                    StepPriceAdapter priceAdapter = (StepPriceAdapter) mRvStepPrice.getAdapter();
                    priceAdapter.setPriceRules(item.PriceRule);
                } else {
                    final StepPriceAdapter priceAdapter = new StepPriceAdapter(mContext,
                            R.layout.item_step_price, item.PriceRule);
                    priceAdapter.setStepPriceListener(new IStepPriceListener() {
                        @Override
                        public RecyclerView getRecyclerView() {
                            return mRvStepPrice;
                        }

                        @Override
                        public void showMessage(String message) {
                            if (mListener != null) {
                                mListener.showMessage(message);
                            }
                        }
                    });
                    mRvStepPrice.setAdapter(priceAdapter);
                }
            }
        });

    }

    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerViewPrice.setAdapter(mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price, addGoodsList) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void convert(BaseViewHolder helper, final AddGoods item) {

                helper.setText(R.id.tv_spec_name, item.SpecNames);
                final EditText priceEdit = helper.getView(R.id.et_goods_price);
                if (priceEdit.getTag() != null && priceEdit.getTag() instanceof TextWatcher) {
                    priceEdit.removeTextChangedListener((TextWatcher) priceEdit.getTag());
                }
                // A Price of 0 or less shows an empty field instead of a formatted zero.
                priceEdit.setText(item.Price > 0 ? MoneyUtil.convertMoneyFormat(item.Price) : "");

                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Unlike the unified field, this text is not trimmed before parsing. Empty
                        // or unparsable text stores 0.
                        String priceStr = s.toString();
                        if (StringUtils.isEmpty(priceStr)) {
                            priceStr = "0.00";
                        }

                        try {
                            item.Price = Double.parseDouble(priceStr);
                        } catch (NumberFormatException e) {
                            item.Price = 0;
                        }
                    }
                };
                priceEdit.addTextChangedListener(watcher);
                priceEdit.setTag(watcher);
                // The digit filter is applied again on every bind, after the text is set.
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)});
            }
        });

    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Implemented by the host. onScan must start a scan and later report the result through
     * setScanResult.
     */
    public interface OnSelectedListener {
        void onConfirmBatchSetting(List<AddGoods> addGoodsList, double price);

        void onScan();

        void showMessage(String message);
    }

    /**
     * Called by the host with a scanned code. With scanIndex 2, item 2 gets the code and only that
     * row is refreshed. With -1 the code goes into the unified field, whose watcher then copies it
     * into every item.
     */
    public void setScanResult(String barcode) {
        if (scanIndex >= 0) {
            AddGoods item = addGoodsList.get(scanIndex);
            item.BarCode = barcode;
            // Writes the same object back into the list at its index.
            addGoodsList.set(scanIndex, item);
            mBarcodeAdapter.notifyItemChanged(scanIndex);
        } else {
            mEditUnifyBarcode.setText(barcode);
        }
    }
}
