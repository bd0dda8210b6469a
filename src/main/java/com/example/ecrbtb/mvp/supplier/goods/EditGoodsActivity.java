/*
 * Screen that edits an existing supplier product. The product arrives as JSON or an id in the
 * launching Intent, and its summary fills the form at once. A detail request through
 * EditGoodsPresenter then answers in getProductResponse, which builds addProduct and redraws the
 * form, the price ladder and the spec/price sections. Until addProduct exists only the confirm
 * button reacts, and the unit, batch, introduction and after-sale dialogs read and write
 * addProduct. Confirming validates and submits addProduct; on success the screen posts two update
 * events on EventBus and closes.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.PhotoAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.EditGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.AfterSaleDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.IntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowBatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowUnitDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑供货商品
 */
public class EditGoodsActivity extends PermissionsActivity implements IAddGoodsView {

    /**
     * Each view field is assigned by EditGoodsActivity$$ViewInjector from the id in its
     * annotation, so all of them stay null until injection has run.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.tv_goods_barcode)
    TextView mTvGoodsBarCode;
    @InjectView(R.id.et_goods_name)
    EditText mEdtGoodsName;
    @InjectView(R.id.tv_goods_category)
    TextView mTvGoodsCategory;
    @InjectView(R.id.tv_goods_brand)
    TextView mTvGoodsBrand;
    @InjectView(R.id.tv_goods_unit)
    TextView mTvGoodsUnit;
    @InjectView(R.id.tv_buy_limit)
    TextView mTvBuyLimit;
    @InjectView(R.id.layout_spec)
    LinearLayout mLayoutSpec;
    @InjectView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @InjectView(R.id.tv_product_price)
    TextView mTvProductPrice;
    @InjectView(R.id.rv_step_price)
    RecyclerView mRvStepPrice;
    @InjectView(R.id.cb_goods_shelves)
    CheckBox mCbGoodsShelves;
    /**
     * Created in initPresenter; initView and initData call it, so it must be set before either
     * runs.
     */
    private EditGoodsPresenter mPresenter;
    private PhotoAdapter photoAdapter;
    private StepPriceAdapter stepPriceAdapter;

    /**
     * Price ladder shown by stepPriceAdapter. It starts as one default rule and is replaced when
     * the detail holds a single goods entry without specification that has rules.
     */
    private List<PriceRule> goodsPriceRules;
    private IntroductionDialog introductionDialog;
    private AfterSaleDialog afterSaleDialog;
    private ShowBatchSettingDialog showBatchSettingDialog;
    private ShowUnitDialog showUnitDialog;
    /**
     * Editable model built from the detail response. It is null until that response arrives, or if
     * conversion yields null, and it is shared by the dialogs and the submit path.
     */
    private AddProduct addProduct;
    /**
     * Product summary from the Intent. After initIntent it is never null, and it feeds the first
     * form fill, the page-visit id and the photo list.
     */
    private Product mProduct;
    private List<ChooseSpec> mChooseSpecs;
    /**
     * Spec values gathered from every goods entry in getProductResponse.
     */
    private List<SpecValue> mSpecValues;

    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar_title.setText(getString(R.string.edit_quote_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        initPhotoGridView();
        initProductView();
        initPriceRules();

        postPageVisit("EditGoods", mToolbar_title.getText().toString(), "ProductId=" + mProduct.ProductId);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        int pid = intent.getIntExtra("pid", 0);
        String product_data = intent.getStringExtra("product_data");

        try {
            if (!StringUtils.isEmpty(product_data)) {
                mProduct = new Gson().fromJson(product_data, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Detail data arrives later through getProductResponse, which fills addProduct; until then
        // onClick ignores every tap except btn_ok.
        if (mProduct != null) {
            // Ids of 0 or below skip the request, as with the fallback product when no pid extra
            // was sent, so the form keeps only Intent data.
            if (mProduct.ProductId > 0) {
                mPresenter.requestProductDetailData(mProduct.ProductId);
            }
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Fills the form from the Intent summary; getProductResponse later overwrites the same fields
     * with detail values.
     */
    private void initProductView() {
        if (mProduct != null) {
            mTvGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsBrand.setText(mProduct.BrandName);
            mTvGoodsUnit.setText(mProduct.Unit);
            mTvBuyLimit.setText(mPresenter.getBuyLimitRules(mProduct.BuyLowerLimit, mProduct.BuyUpperLimit, mProduct.Unit));
            mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            // Shelved is an int here: only 1 checks the box, and any other value leaves it
            // unchecked.
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1 ? true : false);
        }
    }

    /**
     * Pics is a comma-separated list, so "a.jpg,b.jpg" yields two photos laid out four per row;
     * with no Pics the grid starts empty. Arrays.asList gives a fixed-size list backed by the
     * split array.
     */
    private void initPhotoGridView() {
        List<String> pictureList = new ArrayList<>();
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            String[] pics = mProduct.Pics.split(",");
            if (pics != null) {
                pictureList = Arrays.asList(pics);
            }
        }
        photoAdapter = new PhotoAdapter(mContext, R.layout.item_photo, R.layout.item_photo, pictureList);
        photoAdapter.setLayoutType(1);
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));// 个数
        photoAdapter.openLoadAnimation(1);// 动画效果
        photoAdapter.onAttachedToRecyclerView(mRvPhoto);
        mRvPhoto.setAdapter(photoAdapter);
        photoAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a photo opens the browser over all photo URLs, starting at the tapped
                // position.
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", photoAdapter.getAllPhotoUrl());
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
    }

    /**
     * The default ladder is one rule covering quantity 1 up to Integer.MAX_VALUE (2147483647), so
     * every order quantity has a rule before real data arrives. The adapter receives this list
     * object, and getProductResponse may swap in another list through setPriceRules.
     */
    private void initPriceRules() {
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            // 初始化默认价格阶梯
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = Double.valueOf(1);
            priceRule.MaxQuantity = Double.valueOf(Integer.MAX_VALUE);
            goodsPriceRules.add(priceRule);
        }
        mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mRvStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules));
        // Through this listener the adapter gets the RecyclerView and sends its messages to
        // toasts.
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public RecyclerView getRecyclerView() {
                return mRvStepPrice;
            }

            @Override
            public void showMessage(String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new EditGoodsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_goods;
    }

    @Override
    protected int getRootView() {
        // Root container id handed to the base activity.
        return R.id.fl_root;
    }


    @OnClick({R.id.btn_ok, R.id.layout_goods_unit, R.id.layout_batch_spec,
            R.id.layout_goods_introduction, R.id.layout_goods_aftersale})
    public void onClick(View view) {
        if (view.getId() != R.id.btn_ok && addProduct == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_ok:// 确定
                String productName = mEdtGoodsName.getText().toString().trim();
                // Confirm still works without detail data: a blank AddProduct is created, and only
                // its name is taken from the form.
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                addProduct.ProductName = productName;
                // Shelved and Status 1 are set only after checkAddProduct passes; a failed check
                // leaves addProduct unchanged apart from the name.
                if (mPresenter.checkAddProduct(addProduct)) {
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.commitSaveGoodsData(addProduct);
                }
                break;
            case R.id.layout_goods_unit:// 单位/售卖规格设置
                // This dialog, like the introduction and after-sale dialogs, is built on the first
                // tap with the addProduct values of that moment and reused on later taps, so its
                // constructor values are read only once.
                if (showUnitDialog == null) {
                    showUnitDialog = new ShowUnitDialog(mContext, null,
                            addProduct.Unit,
                            addProduct.AuxiliaryUnit,
                            addProduct.MinSaleUnit,
                            addProduct.DefaultSaleUnit);
                }
                showUnitDialog.show();
                break;
            case R.id.layout_batch_spec:// 批量设置
                // addProduct is non-null here: onClick returns early while it is null.
                if (addProduct.Goods == null) {
                    addProduct.Goods = new ArrayList<>();
                }
                // Without a specification the dialog gets a fresh empty list. With one, it gets
                // addProduct.Goods itself, so the barcode filling below changes those entries in
                // place.
                List<AddGoods> specAddGoods = new ArrayList<>();
                if (addProduct.Specification != null && !addProduct.Specification.isEmpty()) {
                    specAddGoods = addProduct.Goods;
                }

                for (AddGoods addGoods : specAddGoods) {
                    // A goods entry with a blank barcode takes the product barcode shown in the
                    // form.
                    if (StringUtils.isEmpty(addGoods.BarCode)) {
                        addGoods.BarCode = mTvGoodsBarCode.getText().toString().trim();
                    }
                }

                if (showBatchSettingDialog == null) {
                    showBatchSettingDialog = new ShowBatchSettingDialog(mContext, null,  specAddGoods);
                    // Confirming the batch dialog replaces addProduct.Goods with the list it
                    // returns.
                    showBatchSettingDialog.setOnSelectedListener(new ShowBatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void showMessage(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> addGoodsList) {
                            addProduct.Goods = addGoodsList;
                        }
                    });
                } else {
                    // Later opens reuse the dialog and hand it the current addProduct.Goods.
                    showBatchSettingDialog.updateAddGoodsList(addProduct.Goods);
                }
                showBatchSettingDialog.show();
                break;
            case R.id.layout_goods_introduction:// 商品介绍
                if (introductionDialog == null) {
                    introductionDialog = new IntroductionDialog(mContext, null, addProduct.IntroStr);
                }
                introductionDialog.show();
                break;
            case R.id.layout_goods_aftersale:// 售后说明
                if (afterSaleDialog == null) {
                    afterSaleDialog = new AfterSaleDialog(mContext, null, addProduct.GuaranteeStr);
                }
                afterSaleDialog.show();
                break;
        }
    }

    @Override
    public Context getAddGoodsContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getProductResponse(GoodsResponse goodsResponse) {
        addProduct = mPresenter.convertAddProduct(goodsResponse);
        if (goodsResponse == null || addProduct == null) {
            return;
        }

        List<String> pictureList = new ArrayList<>();
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            String[] pics = mProduct.Pics.split(",");
            if (pics != null) {
                pictureList = Arrays.asList(pics);
            }
        }
        photoAdapter.setNewData(pictureList);

        mTvGoodsBarCode.setText(addProduct.BarCode);
        mEdtGoodsName.setText(addProduct.ProductName);
        mTvGoodsCategory.setText(goodsResponse.CategoryText);
        mTvGoodsBrand.setText(addProduct.Brand);
        mTvGoodsUnit.setText(addProduct.Unit);
        mTvBuyLimit.setText(mPresenter.getBuyLimitRules(addProduct.BuyLowerLimit, addProduct.BuyUpperLimit, addProduct.Unit));
        mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
        mCbGoodsShelves.setChecked(addProduct.Shelved);

        // A product with at least one specification shows the spec section; otherwise the single
        // price section is shown.
        boolean isSpec = addProduct.Specification != null && addProduct.Specification.size() > 0;

        if (isSpec) {
            mLayoutSpec.setVisibility(View.VISIBLE);
            mLayoutPrice.setVisibility(View.GONE);
        } else {
            mLayoutPrice.setVisibility(View.VISIBLE);
            mLayoutSpec.setVisibility(View.GONE);
        }

        if (addProduct.Goods != null) {

            // Stored price rules replace the default ladder only when there is exactly one goods
            // entry, no specification and a non-empty rule list; otherwise the current ladder
            // stays.
            if (addProduct.Goods.size() == 1 && !isSpec) {
                AddGoods addGoods = addProduct.Goods.get(0);
                List<PriceRule> priceRules = addGoods.PriceRule;
                if (priceRules != null && !priceRules.isEmpty()) {
                    this.goodsPriceRules = priceRules;
                    stepPriceAdapter.setPriceRules(this.goodsPriceRules);
                }
            }

            // Rebuilt on each response by concatenating the non-empty SpecValue list of every
            // goods entry.
            mSpecValues = new ArrayList<>();
            for (AddGoods addGoods : addProduct.Goods) {
                if (addGoods.SpecValue != null && !addGoods.SpecValue.isEmpty()) {
                    mSpecValues.addAll(addGoods.SpecValue);
                }
            }
        }
    }

    /**
     * These IAddGoodsView callbacks do nothing on this screen.
     */
    @Override
    public void getProductIsQuoted(Integer quoted) {

    }

    @Override
    public void getCategorySuccess(List<Category> datas) {

    }

    @Override
    public void getBrandSuccess(List<Brand> datas) {

    }

    @Override
    public void uploadPictureSuccess(List<String> goodsPics) {

    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> datas) {

    }

    @Override
    public void addGoodsSuccess(String msg) {
        showMessage(msg);
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
