/*
 * Creates or edits a supplier product: the form gathers barcode, name, category, brand, units,
 * purchase limits, either one price with step prices or spec-based goods, pictures, introduction
 * and after-sale text. initIntent picks edit mode from a JSON product or an id in the intent, and
 * initData asks AddGoodsPresenter for full details. getProductResponse then refills the form and
 * replaces addProduct, addGoodsList and addSpecification. Every dialog opened from onClick writes
 * into the shared addProduct. Saving is a chain: OK validates, the presenter uploads pictures,
 * uploadPictureSuccess attaches them and commits, and addGoodsSuccess posts refresh events and
 * closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.AddGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.AfterSaleProtectionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.BatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectBrandDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectCategoryDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectSpecValueDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingIntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingUnitDialog;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ClickCheckBox;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IAddGoodsView, which is what AddGoodsPresenter is built with in initPresenter, so the
 * presenter's replies come back through the view callbacks further down.
 */
public class AddGoodsActivity extends PermissionsActivity implements IAddGoodsView {
    /**
     * 拍照权限请求码
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    /**
     * 扫描权限请求码
     */
    private static final int REQUECT_CODE_SCAN = 2;
    /**
     * 多图选择请求码
     */
    private static final int MUILT_REQUST_CODE = 3;
    /**
     * 扫描请求码
     */
    private static final int SCAN_REQUEST_CODE = 4;
    /**
     * 扫描Flag
     */
    private int scanFlag = 1;
    /**
     * These fields stay package-visible because the injector assigns them directly; a private
     * field here could not be filled.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.et_goods_barcode)
    EditText mEdtGoodsBarCode;
    @InjectView(R.id.et_goods_name)
    EditText mEdtGoodsName;
    @InjectView(R.id.tv_goods_category)
    TextView mTvGoodsCategory;
    @InjectView(R.id.tv_goods_brand)
    TextView mTvGoodsBrand;
    @InjectView(R.id.tv_goods_unit)
    TextView mTvGoodsUnit;
    @InjectView(R.id.edit_min_limit)
    EditText mEdtMinLimit;
    @InjectView(R.id.edit_max_limit)
    EditText mEdtMaxLimit;
    @InjectView(R.id.cb_goods_spec)
    ClickCheckBox mCbGoodsSpec;
    @InjectView(R.id.layout_spec)
    LinearLayout mLayoutSpec;
    @InjectView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @InjectView(R.id.et_product_price)
    EditText mEdtProductPrice;
    @InjectView(R.id.rv_step_price)
    RecyclerView mRvStepPrice;
    @InjectView(R.id.cb_goods_shelves)
    CheckBox mCbGoodsShelves;
    /**
     * 选择多图的配置对象
     */
    private ImageConfig imageConfig;
    /**
     * 商品配置
     */
    private ProductConfig productConfig;
    /**
     * 商品
     */
    private Product mProduct;
    /**
     * 规格值
     */
    private List<SpecValue> mSpecValues;
    /**
     * 商品列表数据
     */
    private List<AddGoods> addGoodsList;
    /**
     * 列表规格数据
     */
    private List<ChooseSpec> addSpecification;
    /**
     * 阶梯价格数据
     */
    private List<PriceRule> goodsPriceRules;
    /**
     * 选择品牌列表
     */
    private List<Brand> mBrands;
    /**
     * 选择商品规格列表
     */
    private List<ChooseSpec> mChooseSpecs;
    /**
     * 提交的商品信息
     */
    private AddProduct addProduct;
    /**
     * 商品图像适配器
     */
    private GoodsPictureAdapter pictureAdapter;
    /**
     * 阶梯价录入的适配器
     */
    private StepPriceAdapter stepPriceAdapter;
    /**
     * 批量操作对话框
     */
    private BatchSettingDialog batchSettingDialog;
    /**
     * 设置商品介绍对话框
     */
    private SettingIntroductionDialog settingIntroductionDialog;
    /**
     * 售后保障对话框
     */
    private AfterSaleProtectionDialog afterSaleProtectionDialog;
    /**
     * 选择分类的对话框
     */
    private SelectCategoryDialog selectCategoryDialog;
    /**
     * 选择品牌的对话框
     */
    private SelectBrandDialog selectBrandDialog;
    /**
     * 设置商品单位的对话框
     */
    private SettingUnitDialog settingUnitDialog;
    /**
     * 选择商品规格项对话框
     */
    private SelectSpecValueDialog selectSpecValueDialog;
    /**
     * Assigned inside initPresenter; every request in this class goes through it, so it must not
     * be used before the base class has called initPresenter.
     */
    private AddGoodsPresenter mPresenter;
    /**
     * 0未被引用，大于0已被引用
     */
    private int quoted = 0;

    /**
     * Reads mProduct, so the title, the fields and the page-visit record reflect edit mode only
     * when initIntent has already run. It ends by building the picture grid, then the form fields,
     * then the step-price list.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar_title.setText((mProduct != null) ? getString(R.string.edit_goods) : getString(R.string.add_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The config may be null; initProductView checks it before it reads the digit settings.
        productConfig = MyApplication.getInstance().getProductConfig();
        // The listener itself sets the opposite checked state and swaps the two sections: checked
        // shows the spec layout and hides the single-price layout, and unchecked does the reverse.
        mCbGoodsSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is blocked only for a product that already exists (ProductId > 0) and
                // that getProductIsQuoted reported as in use; a new product can always switch. The
                // message tells the user that a product already in use cannot turn specifications
                // on or off.
                if (quoted > 0 && (mProduct != null && mProduct.ProductId > 0)) {
                    showMessage("该商品已使用，不能启用或者关闭商品规格");
                } else {
                    if (mCbGoodsSpec.isChecked()) {
                        mCbGoodsSpec.setChecked(false);
                        mLayoutPrice.setVisibility(View.VISIBLE);
                        mLayoutSpec.setVisibility(View.GONE);
                    } else {
                        mCbGoodsSpec.setChecked(true);
                        mLayoutSpec.setVisibility(View.VISIBLE);
                        mLayoutPrice.setVisibility(View.GONE);
                    }
                }
            }
        });
        initPhotoGridView();
        initProductView();
        initPriceRules();
        // The visit record carries "ProductId=<id>" only in edit mode; in add mode the third
        // argument is an empty string.
        postPageVisit("AddGoods", mToolbar_title.getText().toString(),
                (mProduct != null) ? "ProductId=" + mProduct.ProductId : "");
    }

    /**
     * The JSON in "product_data" wins. If it is missing or fails to parse, a bare Product that
     * carries only the "pid" id is created, so initData can still fetch the details. With neither
     * extra, mProduct stays null and the screen works in add mode.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        int productId = intent.getIntExtra("pid", 0);
        String productJsonStr = intent.getStringExtra("product_data");
        try {
            if (!StringUtils.isEmpty(productJsonStr)) {
                mProduct = new Gson().fromJson(productJsonStr, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mProduct == null && productId > 0) {
            mProduct = new Product();
            mProduct.ProductId = productId;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Details are fetched only for a positive id; a product parsed from JSON without an id
        // keeps just the fields from the intent.
        if (mProduct != null && mProduct.ProductId > 0) {
            mPresenter.requestProductDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar in the primary colour so it matches the toolbar.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    /**
     * 初始化商品信息显示
     */
    private void initProductView() {
        // Only the fields carried by the intent's Product are filled here; the full detail reply
        // later overwrites them in getProductResponse.
        if (mProduct != null) {
            mEdtGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsUnit.setText(mProduct.Unit);
            // A limit of 0 or less leaves the field empty, which matches the OK handler, where an
            // empty field is parsed back to 0.
            mEdtMinLimit.setText(mProduct.BuyLowerLimit > 0 ? MoneyUtil.convertQuantityFormat(mProduct.BuyLowerLimit) : "");
            mEdtMaxLimit.setText(mProduct.BuyUpperLimit > 0 ? MoneyUtil.convertQuantityFormat(mProduct.BuyUpperLimit) : "");
            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            // A Shelved value of 1 checks the on-shelf box, and any other value leaves it
            // unchecked.
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1);
        }

        // A positive QuantityDigits allows that many decimal places in the limit fields; with no
        // config, or with 0, the fields accept whole numbers only.
        if (productConfig != null && productConfig.QuantityDigits > 0) {
            mEdtMinLimit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
            mEdtMaxLimit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
        } else {
            mEdtMinLimit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEdtMaxLimit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Price decimals come from PriceDigits and fall back to 2 when the config is missing or
        // PriceDigits is 0 or less.
        mEdtProductPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)});
    }

    /**
     * 初始化商品图片九宫格
     */
    private void initPhotoGridView() {
        List<GoodsPicture> pictureList = new ArrayList<>();
        // Position 0 is always an empty GoodsPicture that serves as the add tile. The click
        // listener reacts only to that position, and every later rebuild of the list, in
        // getProductResponse and uploadPictureSuccess, puts an empty entry first again.
        pictureList.add(new GoodsPicture());

        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            // Pics holds comma-separated server paths. Each one becomes a ServerFile entry, as
            // opposed to the LocalFile entries that onActivityResult adds from the picker.
            String[] pics = mProduct.Pics.split(",");
            if (pics != null) {
                for (String picPath : pics) {
                    GoodsPicture picture = new GoodsPicture();
                    picture.VirtualPath = picPath;
                    picture.FileType = "ServerFile";
                    pictureList.add(picture);
                }
            }
        }
        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, pictureList);
        pictureAdapter.setLayoutType(1);
        // The grid shows four pictures per row.
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);
        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (postion == 0) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The item count includes the add tile, so at most 9 real photos fit.
                            // For example, the tile plus 3 photos makes 4 items, and the picker
                            // then allows 10 − 4 = 6 more, for 9 in total.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder(new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        .mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        .showCamera()
                                        .requestCode(MUILT_REQUST_CODE)
                                        .build();
                                // The chosen paths come back in onActivityResult under
                                // MUILT_REQUST_CODE.
                                ImageSelector.open(AddGoodsActivity.this, imageConfig);   // open image selector
                            } else {
                                showToast("\u6700\u591a\u53ea\u80fd\u6dfb\u52a09\u5f20\u7167\u7247\u5662!");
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

    /**
     * 初始化阶梯价
     */
    private void initPriceRules() {
        // When no rules exist yet, a single default rule covers every quantity, from 1 up to
        // Integer.MAX_VALUE. getProductResponse can later replace it with the saved rules of a
        // single-goods product.
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);
        }

        // Adds white 8-pixel dividers between the step-price rows.
        mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mRvStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules));
        // Gives the adapter access to its RecyclerView and a way to show messages as toasts.
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public RecyclerView getRecyclerView() {
                return mRvStepPrice;
            }

            @Override
            public void showMessage(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns the presenter and keeps it in mPresenter at the same time, so the field is set
        // once the base class has called this.
        return mPresenter = new AddGoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @OnClick({R.id.btn_ok, R.id.btn_scan, R.id.layout_goods_category, R.id.layout_goods_brand, R.id.layout_goods_unit,
            R.id.layout_goods_spec, R.id.layout_batch_spec, R.id.layout_goods_introduction, R.id.layout_goods_aftersale
    })
    public void onClick(View view) {
        // One handler serves all nine controls and chooses the action by view id. Most branches
        // first create addProduct if it is still null, because the dialogs write into it.
        switch (view.getId()) {
            case R.id.btn_ok:
                //获取输入的商品条码
                String editBarCode = mEdtGoodsBarCode.getText().toString().trim();
                //获取输入的商品名称
                String editGoodsName = mEdtGoodsName.getText().toString().trim();
                //获取输入的商品最小下限
                String editGoodsMinLimit = mEdtMinLimit.getText().toString().trim();
                //获取输入的商品最大上限
                String editGoodsMaxLimit = mEdtMaxLimit.getText().toString().trim();
                //获取输入的商品价格
                String editGoodsPrice = mEdtProductPrice.getText().toString().trim();

                // addProduct may already hold category, brand, units and texts set through the
                // dialogs or loaded by getProductResponse; only the fields typed into the form are
                // overwritten here.
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                addProduct.BarCode = editBarCode;
                addProduct.ProductName = editGoodsName;
                // An empty limit becomes 0; any other text is parsed as a double.
                addProduct.BuyLowerLimit = StringUtils.isEmpty(editGoodsMinLimit) ? 0 : Double.parseDouble(editGoodsMinLimit);
                addProduct.BuyUpperLimit = StringUtils.isEmpty(editGoodsMaxLimit) ? 0 : Double.parseDouble(editGoodsMaxLimit);

                // With specifications off, the product is sent as exactly one goods entry built
                // from the form's barcode, name, price and step prices. With specifications on,
                // the addGoodsList built by the spec and batch dialogs is sent as it is.
                if (!mCbGoodsSpec.isChecked()) {
                    double goodsPrice = !TextUtils.isEmpty(editGoodsPrice) ? Double.parseDouble(editGoodsPrice) : 0;
                    addProduct.Price = goodsPrice;

                    if (addGoodsList == null) {
                        addGoodsList = new ArrayList<>();
                    }
                    // If the product previously had specifications, its per-spec goods are all
                    // removed before the single entry is built.
                    if (addProduct.Specification != null && !addProduct.Specification.isEmpty()) {
                        addGoodsList.removeAll(addGoodsList);
                    }

                    // Specification is replaced by a new empty list so the single-price product
                    // goes out without specs, and addSpecification points at that same list.
                    addSpecification = new ArrayList<>();
                    addProduct.Specification = addSpecification;
                    AddGoods addgoods;

                    // The first existing goods entry is reused and keeps any of its other fields;
                    // the list is then cleared so that only this one entry is added back.
                    if (!addGoodsList.isEmpty()) {
                        addgoods = addGoodsList.get(0);
                        addGoodsList.clear();
                    } else {
                        addgoods = new AddGoods();
                    }
                    addgoods.BarCode = editBarCode;
                    addgoods.Name = editGoodsName;
                    addgoods.Price = goodsPrice;
                    addgoods.PriceRule = goodsPriceRules;
                    addgoods.SpecValue = new ArrayList<>();
                    addGoodsList.add(addgoods);
                }
                //检验提交操作
                if (mPresenter.checkAddProduct(addProduct, addGoodsList, pictureAdapter.getItemCount())) {
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.uploadGoodsPicture(pictureAdapter.getData());
                }

                break;
            case R.id.btn_scan:
                // scanFlag 1 makes onActivityResult write the scanned code into the main barcode
                // field.
                scanFlag = 1;
                checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // The scan result is handled in onActivityResult under SCAN_REQUEST_CODE.
                        startActivityForResult(new Intent(AddGoodsActivity.this, CaptureActivity.class), SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA);

                break;
            case R.id.layout_goods_category:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // The dialog is created once and reused. It asks for each category level through
                // onRequestCategories, and the presenter's answer reaches it through
                // getCategorySuccess.
                if (selectCategoryDialog == null) {
                    selectCategoryDialog = new SelectCategoryDialog(mContext, null);
                    selectCategoryDialog.setOnSelectedListener(new SelectCategoryDialog.OnSelectedListener() {
                        @Override
                        public void onRequestCategories(int categoryId) {
                            mPresenter.requestCategoryData(categoryId, "");
                        }

                        @Override
                        public void onSelectedListener(Category category, String selectCategoryStr) {
                            // Only the chosen category's id and name are stored on the product,
                            // while the label shows the dialog's selectCategoryStr text.
                            addProduct.CategoryId = category.Id;
                            addProduct.CategoryName = category.CateName;
                            mTvGoodsCategory.setText(selectCategoryStr);
                        }
                    });
                }

                selectCategoryDialog.show();
                break;
            case R.id.layout_goods_brand:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (selectBrandDialog == null) {
                    selectBrandDialog = new SelectBrandDialog(mContext, null);
                    selectBrandDialog.setOnSelectedListener(new SelectBrandDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(Brand brand) {
                            addProduct.BrandId = brand.Id;
                            addProduct.Brand = brand.Name;
                            mTvGoodsBrand.setText(brand.Name);
                        }
                    });
                }

                // The dialog is shown before any brand list is loaded. The first opening fetches
                // the brands, and getBrandSuccess fills the dialog and caches them in mBrands;
                // later openings reuse the cache without a request.
                selectBrandDialog.show();

                if (mBrands == null) {
                    mPresenter.requestBrandData();
                } else {
                    selectBrandDialog.setBrandList(mBrands);
                }
                break;
            case R.id.layout_goods_unit:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (settingUnitDialog == null) {
                    // The dialog receives addProduct's unit values only when it is first created;
                    // later openings reuse the same instance.
                    settingUnitDialog = new SettingUnitDialog(mContext, null, addProduct.Unit, addProduct.AuxiliaryUnit, addProduct.MinSaleUnit, addProduct.DefaultSaleUnit);
                    settingUnitDialog.setOnSettingUnitListener(new SettingUnitDialog.OnSettingUnitListener() {
                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirm(String mainUnit, List<AuxiliaryUnit> units, AuxiliaryUnit minSaleUnit, AuxiliaryUnit defaultSaleUnit) {
                            // Confirming stores the main unit, the auxiliary units, the minimum
                            // sale unit and the default sale unit together, and shows only the
                            // main unit.
                            addProduct.Unit = mainUnit;
                            addProduct.AuxiliaryUnit = units;
                            addProduct.MinSaleUnit = minSaleUnit;
                            addProduct.DefaultSaleUnit = defaultSaleUnit;
                            mTvGoodsUnit.setText(mainUnit);
                        }
                    });
                }

                settingUnitDialog.show();

                break;
            case R.id.layout_goods_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                if (selectSpecValueDialog == null) {
                    selectSpecValueDialog = new SelectSpecValueDialog(mContext, null);
                    selectSpecValueDialog.setOnSelectedListener(new SelectSpecValueDialog.OnSelectedListener() {
                        @Override
                        public void onRequestChooseSpecs() {
                            // Asks for the available spec items, passing the current selection;
                            // getChooseSpecSuccess puts the reply into the dialog and
                            // re-initialises it.
                            mPresenter.requestChooseSpecData(addSpecification);
                        }

                        @Override
                        public boolean isCanChecked(SpecValue chooseSpecValue) {
                            // Any value can be checked when the product is not in use. Otherwise
                            // the dialog decides from mSpecValues, the values already held by
                            // existing goods, which getProductResponse collects.
                            if (quoted == 0 || selectSpecValueDialog.isCanChecked(mSpecValues, chooseSpecValue)) {
                                return true;
                            } else {
                                return false;
                            }
                        }

                        @Override
                        public void onConfirmChooseSpecs(List<ChooseSpec> specs, List<List<SpecValue>> datas) {
                            addSpecification = specs;
                            // Barcode and name stored on addProduct take priority and the form
                            // text is the fallback. Once the OK handler has stored them, those
                            // stored values are used even if the fields change later.
                            String barCode = !TextUtils.isEmpty(addProduct.BarCode) ? addProduct.BarCode
                                    : mEdtGoodsBarCode.getText().toString().trim();
                            String productName = !TextUtils.isEmpty(addProduct.ProductName) ? addProduct.ProductName
                                    : mEdtGoodsName.getText().toString().trim();
                            // The presenter rebuilds the goods list from the chosen value
                            // combinations in datas, using the previous list and the product
                            // weight.
                            addGoodsList = mPresenter.initGoodsList(barCode, productName, addProduct.Weight, addGoodsList, datas);
                        }
                    });
                    // The spec list and the spec values are handed over only when the dialog is
                    // created.
                    selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
                    selectSpecValueDialog.setChooseSpecValues(mSpecValues);
                }

                selectSpecValueDialog.show();
                break;
            case R.id.layout_batch_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                List<AddGoods> specGoodsList = new ArrayList<>();
                // The batch dialog works on the real goods list only when specifications are
                // chosen; otherwise its first opening gets an empty list.
                if (addSpecification != null && !addSpecification.isEmpty()) {
                    specGoodsList = addGoodsList;
                }
                // Goods without a barcode take the main barcode. This changes the shared AddGoods
                // objects themselves, not copies.
                for (AddGoods goods : specGoodsList) {
                    if (StringUtils.isEmpty(goods.BarCode)) {
                        goods.BarCode = mEdtGoodsBarCode.getText().toString().trim();
                    }
                }
                if (batchSettingDialog == null) {
                    // Only the first opening passes specGoodsList; later openings pass the whole
                    // addGoodsList through updateAddGoodsList.
                    batchSettingDialog = new BatchSettingDialog(mContext, null, specGoodsList);
                    batchSettingDialog.setOnSelectedListener(new BatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void onScan() {
                            // scanFlag 2 makes onActivityResult send the scanned code to this
                            // dialog and not to the barcode field.
                            scanFlag = 2;
                            checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    startActivityForResult(new Intent(AddGoodsActivity.this, CaptureActivity.class), SCAN_REQUEST_CODE);
                                }

                                @Override
                                public void onFailure() {

                                }
                            }, Manifest.permission.CAMERA);
                        }

                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> batchList, double batchPrice) {
                            // Confirming replaces the goods list, stores the batch price on the
                            // product and shows it in the price field.
                            addGoodsList = batchList;
                            addProduct.Price = batchPrice;
                            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
                        }
                    });
                } else {
                    batchSettingDialog.updateAddGoodsList(addGoodsList);
                }
                batchSettingDialog.show();
                break;
            case R.id.layout_goods_introduction:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // Text that contains HTML tags is not opened here; the message says it has to be
                // edited on a PC.
                if (!StringUtils.isEmpty(addProduct.IntroStr) && RegularUtils.matcheHTMLTag(addProduct.IntroStr)) {
                    showMessage("该商品详情包含样式(HTML)标签，请在PC端进行编辑");
                    break;
                }
                if (settingIntroductionDialog == null) {
                    settingIntroductionDialog = new SettingIntroductionDialog(mContext, null, addProduct.IntroStr);
                    settingIntroductionDialog.setOnConfirmListener(new SettingIntroductionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String introduction) {
                            // The plain text is kept in IntroStr for the dialog, and its Base64
                            // form goes into Intro.
                            addProduct.IntroStr = introduction;
                            addProduct.Intro = StringUtils.getBase64String(introduction);
                        }
                    });
                }
                settingIntroductionDialog.show();
                break;
            case R.id.layout_goods_aftersale:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // The after-sale text follows the same pattern as the introduction: tagged text is
                // refused, and both a plain copy and a Base64 copy are stored.
                if (!StringUtils.isEmpty(addProduct.GuaranteeStr) && RegularUtils.matcheHTMLTag(addProduct.GuaranteeStr)) {
                    showMessage("售后保障包含样式(HTML)标签，请在PC端进行编辑");
                    break;
                }
                if (afterSaleProtectionDialog == null) {
                    afterSaleProtectionDialog = new AfterSaleProtectionDialog(mContext, null, addProduct.GuaranteeStr);
                    afterSaleProtectionDialog.setOnConfirmListener(new AfterSaleProtectionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String protection) {
                            addProduct.GuaranteeStr = protection;
                            addProduct.Guarantee = StringUtils.getBase64String(protection);
                        }
                    });
                }
                afterSaleProtectionDialog.show();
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getProductResponse(GoodsResponse goodsResponse) {
        // addProduct is replaced by the converted response before the null check, so it is left
        // null if the conversion gave null.
        addProduct = mPresenter.convertAddProduct(goodsResponse);
        if (goodsResponse == null || addProduct == null)
            return;
        List<GoodsPicture> pictureList = new ArrayList<>();
        // The grid is rebuilt with the add tile first and the server pictures after it, each
        // marked as ServerFile.
        pictureList.add(new GoodsPicture());
        if (goodsResponse.Pics != null) {
            for (GoodsPicture goodsPicture : goodsResponse.Pics) {
                goodsPicture.FileType = "ServerFile";
                pictureList.add(goodsPicture);
            }
        }
        pictureAdapter.setNewData(pictureList);

        mEdtGoodsBarCode.setText(addProduct.BarCode);
        mEdtGoodsName.setText(addProduct.ProductName);
        // The category label uses the response's CategoryText, not the category name stored on
        // addProduct.
        mTvGoodsCategory.setText(goodsResponse.CategoryText);
        mTvGoodsBrand.setText(addProduct.Brand);
        mTvGoodsUnit.setText(addProduct.Unit);
        mEdtMinLimit.setText(String.valueOf(addProduct.BuyLowerLimit > 0 ? addProduct.BuyLowerLimit : ""));
        mEdtMaxLimit.setText(String.valueOf(addProduct.BuyUpperLimit > 0 ? addProduct.BuyUpperLimit : ""));
        mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
        // The goods and spec lists now point at the lists inside addProduct, so later edits
        // through the dialogs change addProduct's own lists.
        addGoodsList = addProduct.Goods;
        addSpecification = addProduct.Specification;
        // The spec mode follows the loaded data. With one or more spec items the box is checked
        // and the spec layout shows; with none, the single-price layout shows.
        boolean isSpecification = addSpecification != null && addSpecification.size() > 0;
        if (isSpecification) {
            mCbGoodsSpec.setChecked(true);
            mLayoutSpec.setVisibility(View.VISIBLE);
            mLayoutPrice.setVisibility(View.GONE);
        } else {
            mCbGoodsSpec.setChecked(false);
            mLayoutPrice.setVisibility(View.VISIBLE);
            mLayoutSpec.setVisibility(View.GONE);
        }

        mCbGoodsShelves.setChecked(addProduct.Shelved);

        if (addGoodsList != null) {
            // Saved step prices are loaded only for a single goods entry in non-spec mode whose
            // rule list is not empty; otherwise the default rule stays.
            if (addGoodsList.size() == 1 && !mCbGoodsSpec.isChecked()) {
                List<PriceRule> priceRules = addGoodsList.get(0).PriceRule;
                if (priceRules != null && !priceRules.isEmpty()) {
                    goodsPriceRules = priceRules;
                    stepPriceAdapter.setPriceRules(goodsPriceRules);
                }
            }
            // Gathers the spec values of all goods, duplicates included, for the isCanChecked test
            // in the spec dialog.
            mSpecValues = new ArrayList<>();
            for (AddGoods goods : addGoodsList) {
                if (goods.SpecValue != null && !goods.SpecValue.isEmpty()) {
                    mSpecValues.addAll(goods.SpecValue);
                }
            }
        }

    }

    @Override
    public void getProductIsQuoted(Integer data) {
        // A null reply counts as not in use.
        quoted = data != null ? data : 0;
    }

    @Override
    public void getCategorySuccess(List<Category> categoryList) {
        // The list is dropped if the category dialog has not been created.
        if (selectCategoryDialog != null)
            selectCategoryDialog.setCategoryList(categoryList);
    }

    @Override
    public void getBrandSuccess(List<Brand> brandList) {
        // Brands are cached even when the dialog does not exist yet, so a later opening needs no
        // request.
        mBrands = brandList;
        if (selectBrandDialog != null)
            selectBrandDialog.setBrandList(mBrands);
    }

    @Override
    public void uploadPictureSuccess(List<String> pictureUrls) {
        // The position of each URL in pictureUrls gives the picture order. For example, ["a", "",
        // "b"] gives a with Reorder 0 as DefaultPic and b with Reorder 1, while the blank entry
        // gets no AddPicture.
        List<AddPicture> addPictures = new ArrayList<>();
        // If no URLs come back, Pics is sent as an empty list and DefaultPic keeps its previous
        // value.
        if (pictureUrls != null && !pictureUrls.isEmpty()) {
            List<GoodsPicture> pictureList = new ArrayList<>();
            pictureList.add(new GoodsPicture());
            if (pictureUrls != null && !pictureUrls.isEmpty()) {
                for (String picPath : pictureUrls) {
                    GoodsPicture picture = new GoodsPicture();
                    picture.VirtualPath = picPath;
                    picture.FileType = "ServerFile";
                    pictureList.add(picture);
                }
            }
            // The grid now shows the uploaded server paths in place of the local files that were
            // picked.
            pictureAdapter.setNewData(pictureList);
            int i = 0;
            for (String picPath : pictureUrls) {
                if (!TextUtils.isEmpty(picPath)) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = picPath;
                    addPicture.Reorder = i;
                    addPictures.add(addPicture);
                    if (i == 0) {
                        addProduct.DefaultPic = picPath;
                    }
                    i++;
                }
            }
        }
        // The pictures, the goods and the specs are attached only at this point, right before the
        // commit.
        addProduct.Pics = addPictures;
        addProduct.Goods = addGoodsList;
        addProduct.Specification = addSpecification;
        mPresenter.commitSaveGoodsData(addProduct);
    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> chooseSpecList) {
        // The list is cached so a spec dialog created later can receive it; an existing dialog
        // gets it at once.
        mChooseSpecs = chooseSpecList;
        if (selectSpecValueDialog != null) {
            selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
            selectSpecValueDialog.initChooseSpecs();
        }
    }

    @Override
    public void addGoodsSuccess(String message) {
        showMessage(message);
        // Posts two update events on the default EventBus, then finishes the screen 500 ms later,
        // after the message has been shown.
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked images are appended after the existing items as LocalFile entries; a cancelled
        // pick changes nothing.
        if (requestCode == MUILT_REQUST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> selectList = data.getStringArrayListExtra("select_result");
                List<GoodsPicture> pictureList = new ArrayList<>();
                if (selectList != null && !selectList.isEmpty()) {
                    for (String picPath : selectList) {
                        GoodsPicture picture = new GoodsPicture();
                        picture.VirtualPath = picPath;
                        picture.FileType = "LocalFile";
                        pictureList.add(picture);
                    }
                }
                pictureAdapter.addData(pictureList);
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the code in result_string, and result_type 2 means the
                    // barcode could not be parsed; any other type is ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // With scanFlag 2 the code goes to the batch dialog if it exists;
                        // otherwise it fills the main barcode field.
                        if (scanFlag == 2) {
                            if (batchSettingDialog != null) {
                                batchSettingDialog.setScanResult(result);
                            }
                        } else {
                            mEdtGoodsBarCode.setText(result);
                        }

                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析条码失败");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the exit transition to the bottom_exit animation when the screen is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
