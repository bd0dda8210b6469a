/*
 * Backs an add or edit product screen. Each request method checks network state, calls the goods,
 * category or user biz singleton, and posts the result or error back to the view on the Android
 * main thread through an RxJava worker. The rest is synchronous helpers: checkAddProduct validates
 * the product and its SKU list before saving; convertAddProduct turns a server product detail into
 * the editable AddProduct form, covering units, pictures, specs and tiered prices. initGoodsList
 * rebuilds the SKU list from the chosen spec-value combinations, reusing any existing SKU whose
 * joined spec-value ID string matches.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.Specs;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state besides the view and three biz singletons; each network method returns at once
 * and reports only through view callbacks.
 */
public class AddGoodsPresenter implements BasePresenter {

    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private CategoryBiz mCategoryBiz;
    private UserBiz mUserBiz;

    /**
     * The view must already be able to supply a context here, since all three biz singletons are
     * fetched from it during construction.
     */
    public AddGoodsPresenter(IAddGoodsView addStoreView) {
        this.mAddGoodsView = addStoreView;
        this.mGoodsBiz = GoodsBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        this.mUserBiz = UserBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        this.mCategoryBiz = CategoryBiz.getInstance(mAddGoodsView.getAddGoodsContext());
    }

    /**
     * 获取指定商品的详情信息
     *
     * @param productId
     */
    public void requestProductDetailData(int productId) {
        // When offline, only showNetError is called and neither request below is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
        } else {
            // The detail and quoted-flag requests go out independently and nothing here orders
            // their callbacks, so the view cannot rely on getProductResponse arriving before
            // getProductIsQuoted.
            mGoodsBiz.requestGoodsInfoData(productId,
                    new MyResponseListener<GoodsResponse>() {
                        @Override
                        public void onResponse(final GoodsResponse response) {
                            // Callbacks are rescheduled onto the main thread before touching the
                            // view, because view methods update the UI.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.getProductResponse(response);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.showMessage(error);
                                }
                            });
                        }
                    });

            // 获取商品是否被报价
            mGoodsBiz.requestProductIsQuoted(productId, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.getProductIsQuoted(response);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * 检查商品是否符合添加要求
     *
     * @param product
     * @param addGoodsList
     * @param picCount
     * @return
     */
    public boolean checkAddProduct(AddProduct product, List<AddGoods> addGoodsList, int picCount) {
        // Checks run in a fixed order and stop at the first failure, so the user sees exactly one
        // message per call; a picCount of 10 passes this check and 11 fails.
        if (picCount > 10) {
            mAddGoodsView.showMessage("最多只能为商品设置9张图片");
            return false;
        } else if (TextUtils.isEmpty(product.ProductName)) {
            mAddGoodsView.showMessage("请输入商品名称");
            return false;
        } else if (product.CategoryId == 0) {
            mAddGoodsView.showMessage("请选择商品目录");
            return false;
        } else if (TextUtils.isEmpty(product.Unit)) {
            mAddGoodsView.showMessage("请设置商品的基础单位");
            return false;
        } else if (product.BuyLowerLimit > 0 && product.BuyUpperLimit > 0 && product.BuyLowerLimit > product.BuyUpperLimit) {
            mAddGoodsView.showMessage("请正确设置起订量");
            return false;
        } else {
            if (product.AuxiliaryUnit != null) {
                // i is the zero-based position and the message shows it one-based, so an empty
                // name on the second auxiliary unit reports unit 2.
                int i = 0;
                for (AuxiliaryUnit aUnit : product.AuxiliaryUnit) {
                    if (TextUtils.isEmpty(aUnit.Name)) {
                        mAddGoodsView.showMessage("请设置辅助单位" + (i + 1) + "名称");
                        return false;
                    } else if (aUnit.Translated == 0) {
                        mAddGoodsView.showMessage("请设置辅助单位" + (i + 1) + "换算关系");
                        return false;
                    }
                    i++;
                }
            }

            // A null SKU list skips all price checks, and an empty one passes them.
            if (addGoodsList != null) {
                for (AddGoods aGoods : addGoodsList) {
                    if (aGoods.PriceRule != null && !aGoods.PriceRule.isEmpty()) {
                        // Sorts the caller's list in place using PriceRule's own ordering, so
                        // index 0 below is the first rule in that order; convertAddProduct sorts
                        // with the same ordering.
                        Collections.sort(aGoods.PriceRule);
                        // The per-tier price check runs only when the SKU has neither a sales
                        // price nor a sales integral; a SKU with a non-zero SalesPrice skips it
                        // even if a tier has Price 0.
                        if (aGoods.SalesPrice == 0 && aGoods.SalesIntegral == 0) {
                            // 每一级阶梯价都必须设置价格
                            for (PriceRule pr : aGoods.PriceRule) {
                                if (pr.Price == 0) {
                                    mAddGoodsView.showMessage("请设置阶梯销售价格");
                                    return false;
                                }
                            }
                        }
                        // Validation writes back into the SKU: SalesPrice, SalesIntegral and
                        // InitialQuantity are copied from the first sorted tier. Earlier SKUs keep
                        // these writes even if a later SKU fails. Example: sorted tiers
                        // (MinQuantity 1, Price 9.5) and (MinQuantity 10, Price 8) give SalesPrice
                        // 9.5 and InitialQuantity 1.
                        PriceRule fistPriceRule = aGoods.PriceRule.get(0);
                        aGoods.SalesPrice = fistPriceRule.Price;
                        aGoods.SalesIntegral = fistPriceRule.Integral;
                        aGoods.InitialQuantity = fistPriceRule.MinQuantity;
                    } else {
                        // Every SKU must carry at least one price tier; a null or empty rule list
                        // fails the whole check.
                        mAddGoodsView.showMessage("请设置阶梯销售价");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 上传商品图片
     *
     * @param list
     */
    public void uploadGoodsPicture(List<GoodsPicture> list) {
        // Pictures are split into already uploaded server paths and local paths that still need
        // uploading.
        final List<String> serverPics = new ArrayList<>();
        final List<String> localPics = new ArrayList<>();
        for (GoodsPicture pic : list) {
            // Entries with an empty VirtualPath are dropped from both lists and never reach the
            // view.
            if (!TextUtils.isEmpty(pic.VirtualPath)) {
                // Only a FileType of exactly "ServerFile" counts as already uploaded; a missing or
                // any other type is treated as a local file.
                if (StringUtils.isEmpty(pic.FileType) || !pic.FileType.equals("ServerFile")) {
                    localPics.add(pic.VirtualPath);
                } else {
                    serverPics.add(pic.VirtualPath);
                }
            }
        }

        // With nothing local to upload, success is reported synchronously with the server paths,
        // without a network check or loading dialog.
        if (!localPics.isEmpty()) {
            if (MyApplication.getInstance().isNetWork()) {
                mAddGoodsView.showLoadingDialog("正在上传商品图片……");
                // Only local paths are sent; server paths are kept as they are.
                mUserBiz.requestUploadImages(localPics, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // The response is read as a comma-separated list of uploaded paths
                        // appended after the server paths. The result order is therefore server
                        // pictures first, then new uploads: [local A, server B] becomes [B,
                        // uploaded A]. An empty response leaves only the server paths.
                        if (!TextUtils.isEmpty(data)) {
                            // serverPics is extended on the callback thread, before the
                            // main-thread task reads it.
                            serverPics.addAll(Arrays.asList(data.split(",")));
                        }
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mAddGoodsView.dismissLoadingDialog();
                                mAddGoodsView.uploadPictureSuccess(serverPics);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mAddGoodsView.dismissLoadingDialog();
                                // The error text from the biz layer is discarded and a fixed
                                // message is shown instead.
                                mAddGoodsView.showMessage("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                mAddGoodsView.showNetError();
            }
        } else {
            mAddGoodsView.uploadPictureSuccess(serverPics);
        }
    }

    /**
     * 获取商品目录
     *
     * @param parentCategoryId 商品目录ID
     * @param categoryName     商品目录名称
     */
    public void requestCategoryData(int parentCategoryId, String categoryName) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
        } else {
            // The returned categories go to the view unchanged; errors are shown as the biz layer
            // reports them.
            mGoodsBiz.requestCategoryDate(true, parentCategoryId, categoryName,
                    new MyResponseListener<List<Category>>() {
                        @Override
                        public void onResponse(final List<Category> datas) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.getCategorySuccess(datas);
                                }
                            });

                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.showMessage(error);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 获取商品品牌信息
     */
    public void requestBrandData() {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
        } else {
            // Brands come from the category biz rather than the goods biz; the list is passed to
            // the view unchanged.
            mCategoryBiz.requestBrandsDate(new MyResponseListener<List<Brand>>() {
                @Override
                public void onResponse(final List<Brand> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.getBrandSuccess(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取用于选择的商品规格值
     * @param chooseSpecs
     */
    public void requestChooseSpecData(List<ChooseSpec> chooseSpecs) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
        } else {
            // Sends the currently chosen specs and hands whatever list comes back to the view as
            // the new selection source.
            mGoodsBiz.requestChooseSpecDate(chooseSpecs,
                    new MyResponseListener<List<ChooseSpec>>() {
                @Override
                public void onResponse(final List<ChooseSpec> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.getChooseSpecSuccess(datas);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 保存商品
     *
     * @param product
     */
    public void commitSaveGoodsData(AddProduct product) {
        if (MyApplication.getInstance().isNetWork()) {
            // The loading dialog is dismissed on both success and error before the result is
            // reported, so each save shows and hides it exactly once.
            mAddGoodsView.showLoadingDialog("正在保存商品……");
            mGoodsBiz.commitSaveGoodsData(product,
                    new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String data) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.dismissLoadingDialog();
                                    // The response string is passed to the view unchanged.
                                    mAddGoodsView.addGoodsSuccess(data);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mAddGoodsView.dismissLoadingDialog();
                                    mAddGoodsView.showMessage(error);
                                }
                            });
                        }
                    });
        } else {
            mAddGoodsView.showNetError();
        }
    }

    /**
     * 将GoodsResponse 转为 AddProduct
     *
     * @param result
     * @return
     */
    public AddProduct convertAddProduct(GoodsResponse result) {
        // A null response yields null, so callers must check the result before use.
        AddProduct product = null;
        if (result != null) {
            product = new AddProduct();
            product.Id = result.pid;
            product.ProductName = result.productname;
            product.BarCode = result.barcode;
            product.TypeId = result.typeid;
            product.CategoryId = result.categoryid;
            product.CategoryName = result.categoryname;
            product.BrandId = result.brandid;
            product.Brand = result.brandname;
            product.Unit = result.unit;
            product.Weight = result.weight;
            product.Price = result.price;
            // Only a Shelved value of 1 maps to true; 0 or any other value maps to false.
            product.Shelved = result.Shelved == 1;
            product.Status = result.Status;
            product.IntroStr = result.intro;
            product.GuaranteeStr = result.Guarantee;
            product.BuyLowerLimit = result.BuyLowerLimit;
            product.BuyUpperLimit = result.BuyUpperLimit;
            // Intro and Guarantee are stored Base64-encoded for saving, while IntroStr and
            // GuaranteeStr keep the raw text from the response.
            product.Intro = StringUtils.getBase64String(result.intro);
            product.Guarantee = StringUtils.getBase64String(result.Guarantee);

            // The response's auxiliary unit list is assigned by reference, so edits to
            // product.AuxiliaryUnit also show in the response object.
            product.AuxiliaryUnit = result.AuxiliaryUnit;

            // Fallback minimum sale unit: the base unit with ratio 1, carrying MinSaleUnitId as
            // its Id and without the IsMinSaleUnit flag. It is kept when that ID is 0 or less or
            // matches no auxiliary unit. Example: MinSaleUnitId 7 with auxiliary IDs [3, 7] yields
            // a copy of unit 7 flagged 1, while MinSaleUnitId 0 yields the base unit.
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.Id = result.MinSaleUnitId;
            auxiliaryUnit.Name = result.unit;
            auxiliaryUnit.Translated = 1;

            if(result.MinSaleUnitId > 0){
                if(result.AuxiliaryUnit != null && !result.AuxiliaryUnit.isEmpty()) {
                    for (AuxiliaryUnit aUnit : result.AuxiliaryUnit) {
                        if (aUnit.Id == result.MinSaleUnitId) {
                            // A fresh copy is made so that setting IsMinSaleUnit does not change
                            // the entry in the shared auxiliary list.
                            auxiliaryUnit = new AuxiliaryUnit();
                            auxiliaryUnit.Id = aUnit.Id;
                            auxiliaryUnit.Name = aUnit.Name;
                            auxiliaryUnit.Translated = aUnit.Translated;
                            auxiliaryUnit.IsMinSaleUnit = 1;
                            break;
                        }
                    }
                }
            }
            product.MinSaleUnit = auxiliaryUnit;

            // Same fallback-then-match rule as the minimum sale unit above, keyed on DefaultUnitId
            // and flagging IsDefaultUnit on the copy.
            AuxiliaryUnit auxiliaryUnit2 = new AuxiliaryUnit();
            auxiliaryUnit2.Id = result.DefaultUnitId;
            auxiliaryUnit2.Name = result.unit;
            auxiliaryUnit2.Translated = 1;

            if(result.DefaultUnitId > 0) {
                if (result.AuxiliaryUnit != null && !result.AuxiliaryUnit.isEmpty()) {
                    for (AuxiliaryUnit aUnit : result.AuxiliaryUnit) {
                        if (aUnit.Id == result.DefaultUnitId) {
                            auxiliaryUnit2 = new AuxiliaryUnit();
                            auxiliaryUnit2.Id = aUnit.Id;
                            auxiliaryUnit2.Name = aUnit.Name;
                            auxiliaryUnit2.Translated = aUnit.Translated;
                            auxiliaryUnit2.IsDefaultUnit = 1;
                            break;
                        }
                    }
                }
            }
            product.DefaultSaleUnit = auxiliaryUnit2;

            // Pictures keep the response order, with Reorder counting from 0. The first one also
            // becomes DefaultPic; with no pictures, DefaultPic is not assigned here and Pics is an
            // empty list.
            List<AddPicture> pictureList = new ArrayList<>();
            if (result.Pics != null) {
                int i = 0;
                for (GoodsPicture pic : result.Pics) {
                    AddPicture aPic = new AddPicture();
                    aPic.Content = pic.VirtualPath;
                    aPic.Reorder = i;
                    if (i == 0) {
                        product.DefaultPic = pic.VirtualPath;
                    }
                    pictureList.add(aPic);
                    i++;
                }
            }
            product.Pics = pictureList;

            // Guarantees a non-null list, but the spec merge further down only runs when this list
            // already has entries.
            product.Specification = result.Specification != null ? result.Specification : new ArrayList<ChooseSpec>();

            List<AddGoods> goodsList = new ArrayList<>();
            if (result.Goods != null) {
                for (Goods goods : result.Goods) {
                    AddGoods aGoods = new AddGoods();
                    aGoods.Id = goods.Id;
                    aGoods.Name = goods.Name;
                    aGoods.BarCode = goods.BarCode;
                    aGoods.Weight = goods.Weight;
                    aGoods.Cost = goods.Cost;
                    aGoods.Price = goods.Price;
                    aGoods.SalesPrice = goods.SalesPrice;
                    aGoods.SalesIntegral = goods.SalesIntegral;

                    List<SpecValue> specValueList = new ArrayList<>();
                    if (goods.Specs != null) {
                        for (Specs specs : goods.Specs) {
                            SpecValue aSpec = new SpecValue();
                            aSpec.Id = specs.Id;
                            aSpec.SpecId = specs.SpecId;
                            aSpec.Name = specs.SpecName;
                            aSpec.Value = specs.SpecValue_Text;
                            specValueList.add(aSpec);
                            // For each SKU spec, finds the ChooseSpec with the same ID and
                            // overwrites its Name and ShowType from the SKU. When none matches and
                            // SpecId is positive, a new entry is appended so later SKUs find it.
                            // With an empty Specification list nothing is merged.
                            if (product.Specification != null && !product.Specification.isEmpty()) {
                                ChooseSpec cSpec = isContainSpec(product.Specification, specs);
                                if (cSpec == null)
                                    cSpec = new ChooseSpec();
                                cSpec.Name = specs.SpecName;
                                cSpec.ShowType = specs.ShowType;
                                if (cSpec.Id == 0 && specs.SpecId > 0) {
                                    cSpec.Id = specs.SpecId;
                                    product.Specification.add(cSpec);
                                }
                            }
                        }
                    }
                    // IDs and names are joined in the order of goods.Specs, and
                    // getAddGoodsBySpecIds later matches on this exact string, so the order
                    // matters.
                    aGoods.SpecIds =  getSpecIdsBySpecValues(specValueList);
                    aGoods.SpecNames =  getSpecNamesBySpecValues(specValueList);
                    aGoods.SpecValue = specValueList;

                    // When a SKU has no tiered rules, the rule list stored in UnitPrices under the
                    // key 1.0 is used instead; a missing key leaves PriceRules_2 null and the SKU
                    // gets an empty rule list.
                    if((goods.PriceRules_2 == null || goods.PriceRules_2.isEmpty()) && (goods.UnitPrices != null && !goods.UnitPrices.isEmpty())){
                        goods.PriceRules_2 = goods.UnitPrices.get(new Double(1));
                    }
                    List<PriceRule> priceRuleList = new ArrayList<>();
                    if(goods.PriceRules_2 != null) {
                        for (PriceRules rule : goods.PriceRules_2) {
                            PriceRule pRule = new PriceRule();
                            pRule.Id = rule.Id;
                            pRule.MinQuantity = rule.MinQuantity;
                            pRule.MaxQuantity = rule.MaxQuantity;
                            pRule.Price = rule.Price;
                            pRule.Integral = rule.Integral;
                            priceRuleList.add(pRule);
                        }
                    }
                    // Sorted with the same ordering checkAddProduct applies, so the tier at index
                    // 0 is the one whose price it copies into SalesPrice.
                    Collections.sort(priceRuleList);
                    aGoods.PriceRule = priceRuleList;
                    // InitialQuantity is not set here; checkAddProduct fills it from the first
                    // tier.
                    goodsList.add(aGoods);
                }
            }
            product.Goods = goodsList;
        }
        return product;
    }
    /**
     * Returns the first spec whose Id equals specs.SpecId by a linear scan, or null when either
     * argument is null or nothing matches.
     */
    public ChooseSpec isContainSpec(List<ChooseSpec> specList, Specs specs) {
        if (specList != null && specs != null) {
            for (ChooseSpec spec : specList)
                if (spec.Id == specs.SpecId) {
                    return spec;
                }
        }
        return null;
    }

    /**
     * 根据规格值获取对应的规格值ID字符串
     * @param specValues
     * @return
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValues) {
        // Joins the value IDs with commas and no trailing comma: IDs 3 and 12 give "3,12", a
        // single ID gives "3", and null or empty input gives "".
        StringBuffer ids = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()) {
            int i = 0;
            for(SpecValue specValue : specValues){
                ids.append(specValue.Id);
                if(i < specValues.size() - 1){
                    ids.append(",");
                }
                i++;
            }
        }
        return ids.toString();
    }
    /**
     * 根据规格值获取对应的规格值名称字符串
     *
     * @param specValues
     * @return
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValues){
        // Joins each entry's Value, not its Name, in list order: values Red and XL give "Red,XL";
        // null or empty input gives "".
        StringBuffer val = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()) {
            int i = 0;
            for(SpecValue specValue : specValues){
                val.append(specValue.Value);
                if(i < specValues.size() - 1){
                    val.append(",");
                }
                i++;
            }
        }
        return val.toString();
    }

    /**
     * 获取与规格值ID字符串匹配的商品
     * @param addGoodsList
     * @param specIds
     * @return
     */
    public AddGoods getAddGoodsBySpecIds(List<AddGoods> addGoodsList, String specIds){
        // Matching is exact and order-sensitive, so "3,12" does not find a SKU stored as "12,3"; a
        // null list or empty key returns null.
        if(addGoodsList != null && !TextUtils.isEmpty(specIds)){
            for(AddGoods addGoods : addGoodsList){
                if (addGoods.SpecIds != null && addGoods.SpecIds.equals(specIds)) {
                    return addGoods;
                }
            }
        }
        return null;
    }

    /**
     * 初始化多规格商品规格列表
     *
     * @param productBarCode
     * @param productName
     * @param weight
     * @param oldAddGoodsList
     * @param chooseSpecsList
     * @return
     */
    public List<AddGoods> initGoodsList(String productBarCode, String productName, double weight, List<AddGoods> oldAddGoodsList, List<List<SpecValue>> chooseSpecsList){
        // Builds one SKU per combination in combination order. Old SKUs with the same ID string
        // are reused as they are, without refreshing their name, barcode or weight. Old SKUs
        // matching no combination are dropped. Null or empty combinations return an empty list.
        List<AddGoods> addGoodsList = new ArrayList<>();
        if (chooseSpecsList != null && !chooseSpecsList.isEmpty()) {
            for (List<SpecValue>  goodsSpecValues : chooseSpecsList) {
                String specIds = getSpecIdsBySpecValues(goodsSpecValues);
                String specNames = getSpecNamesBySpecValues(goodsSpecValues);
                AddGoods goods = getAddGoodsBySpecIds(oldAddGoodsList, specIds);
                if (goods == null) {
                    goods = new AddGoods();
                    // New SKUs start with Id 0, unlike reused ones, which keep their stored Id.
                    goods.Id = 0;
                    goods.BarCode = productBarCode;
                    // The name is the product name followed by the bracketed spec values, e.g.
                    // "Shirt[Red,XL]", or just "[Red,XL]" when the product name is empty.
                    goods.Name = (!TextUtils.isEmpty(productName) ? productName : "") + "[" + specNames + "]";
                    goods.Weight = weight;
                    goods.SpecIds = specIds;
                    goods.SpecNames = specNames;
                    // The combination list is stored by reference, so later changes to it show up
                    // in this SKU.
                    goods.SpecValue = goodsSpecValues;
                }
                addGoodsList.add(goods);
            }
        }
        return addGoodsList;
    }
}
