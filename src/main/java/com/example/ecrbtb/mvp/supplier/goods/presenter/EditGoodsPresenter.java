/*
 * Backs the goods-editing screen: it loads a product through GoodsBiz, turns the GoodsResponse
 * into an editable AddProduct, adds goods rows for new spec combinations, checks the tiered prices
 * and submits the update. Both network calls test connectivity first. Each network callback is
 * rescheduled onto the Android main thread before it touches the view. checkAddProduct writes
 * every goods row's sales price, integral and starting quantity from its first price rule. Running
 * it before commitSaveGoodsData is therefore what puts those derived values into the submitted
 * AddProduct. Goods rows are matched to spec combinations by the comma-joined spec-value-id string
 * built in getSpecIdsBySpecValues.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑商品的Presenter
 */

public class EditGoodsPresenter implements BasePresenter
{
    /**
     * The screen this presenter reports to; every result, message and error dialog goes through
     * it.
     */
    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;

    /**
     * Both biz singletons are fetched with the view's context, so the view must already be able to
     * supply that context when the presenter is constructed.
     */
    public EditGoodsPresenter(IAddGoodsView addStoreView)
    {
        this.mAddGoodsView = addStoreView;

        mGoodsBiz = GoodsBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        mUserBiz = UserBiz.getInstance(mAddGoodsView.getAddGoodsContext());
    }


    /**
     * 请求商品详细数据
     *
     * @param productId 商品Id
     */
    public void requestProductDetailData(int productId)
    {
        // When offline, only the network error is shown and no request is sent.
        if(!MyApplication.getInstance().isNetWork())
        {
            mAddGoodsView.showNetError();

        }else
        {
            mGoodsBiz.requestGoodsInfoData(productId, new MyResponseListener<GoodsResponse>()
            {
                @Override
                public void onResponse(final GoodsResponse response)
                {
                    // The listener may be called off the main thread, so the view update is posted
                    // to a main-thread worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 获取商品信息
                            mAddGoodsView.getProductResponse(response);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    // The server's error text is shown as is, and no loading indicator needs
                    // closing because this request never opened one.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 展示错误信息
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });
        }
    }


    /**
     * 检查addProduct
     * @param addProduct
     * @return
     */
    public boolean checkAddProduct(AddProduct addProduct)
    {
        // Starts false so that every early exit after a message reports failure; it becomes true
        // only once the name is present and every goods row has passed.
        boolean isContinue = false;

        if(TextUtils.isEmpty(addProduct.ProductName))
        {
            mAddGoodsView.showMessage("请输入商品名称");

        }else
        {
            // A product with a null Goods list passes on the name check alone.
            if (addProduct.Goods != null)
            {
                for (AddGoods addGoods : addProduct.Goods)
                {
                    // A null or empty rule list blocks saving, so at least one rule is required
                    // before get(0) below.
                    if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty())
                    {
                        mAddGoodsView.showMessage("请设置阶梯销售价");

                        return isContinue;
                    }

                    // Sorts the caller's list in place, so index 0 is the rule that PriceRule's
                    // own ordering ranks first; the copy below takes its values from that rule.
                    Collections.sort(addGoods.PriceRule); // 排序

                    // Zero prices in the rules are checked only when the row has neither a sales
                    // price nor a sales integral. For example, SalesPrice 0, SalesIntegral 0 and
                    // rules with Price 5 and Price 0 fail here. If SalesPrice were 8, the same
                    // rules would pass.
                    if (addGoods.SalesPrice == 0 && addGoods.SalesIntegral == 0)
                    {
                        for (PriceRule rule : addGoods.PriceRule)
                        {
                            if (rule.Price == 0)
                            {
                                mAddGoodsView.showMessage("请设置阶梯销售价格");

                                return isContinue;
                            }
                        }
                    }

                    // 设置起订量, 销售价或销售积分
                    PriceRule priceRule = addGoods.PriceRule.get(0); // 第一阶梯的价格
                    // Overwrites whatever was typed into the row with the first rule's values. For
                    // example, sorted rules {MinQuantity 10, Price 8} and {MinQuantity 50, Price
                    // 7} give SalesPrice 8 and InitialQuantity 10. Rows already handled keep these
                    // changes even if a later row fails.
                    addGoods.SalesPrice = priceRule.Price;
                    addGoods.SalesIntegral = priceRule.Integral;
                    addGoods.InitialQuantity = priceRule.MinQuantity;
                }
            }

            isContinue = true;
        }

        return isContinue;
    }


    /**
     * 提交保存商品数据
     */
    public void commitSaveGoodsData(AddProduct addProduct)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            // The dialog is opened before the request and closed in both callbacks, so it cannot
            // stay on screen after either outcome.
            mAddGoodsView.showLoadingDialog("正在保存商品……");

            mGoodsBiz.commitUpdateGoodsData(addProduct, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String data)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAddGoodsView.dismissLoadingDialog();
                            // The server's reply string is passed to the view unchanged.
                            mAddGoodsView.addGoodsSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });

        }else
        {
            mAddGoodsView.showNetError();
        }
    }


    /**
     * Returns null for a null response. Otherwise every list in the result (Pics, Specification,
     * Goods) is non-null, even when the response omits it.
     */
    public AddProduct convertAddProduct(GoodsResponse response)
    {
        AddProduct addProduct = null;

        if (response != null)
        {
            addProduct = new AddProduct();

            addProduct.Id = response.pid;
            addProduct.ProductName = response.productname;
            addProduct.BarCode = response.barcode;
            addProduct.TypeId = response.typeid;
            addProduct.CategoryId = response.categoryid;
            addProduct.CategoryName = response.categoryname;
            addProduct.BrandId = response.brandid;
            addProduct.Brand = response.brandname;
            addProduct.Unit = response.unit;
            addProduct.Weight = response.weight;
            addProduct.Price = response.price;
            // Only the value 1 counts as shelved; 0 or any other number maps to false.
            addProduct.Shelved = response.Shelved == 1;
            addProduct.Status = response.Status;
            addProduct.IntroStr = response.intro;
            addProduct.GuaranteeStr = response.Guarantee;
            addProduct.BuyLowerLimit = response.BuyLowerLimit;
            addProduct.BuyUpperLimit = response.BuyUpperLimit;
            // The plain text stays in IntroStr and GuaranteeStr, while Intro and Guarantee hold
            // the StringUtils.getBase64String form of the same text.
            addProduct.Intro = StringUtils.getBase64String(response.intro);
            addProduct.Guarantee = StringUtils.getBase64String(response.Guarantee);
            addProduct.AuxiliaryUnit = response.AuxiliaryUnit;


            // 最小单位
            AuxiliaryUnit minSaleUnit = new AuxiliaryUnit();
            // The fallback is the base unit name with Translated 1, but it keeps MinSaleUnitId.
            // For example, id 3 with no auxiliary unit of id 3 yields Id 3 with the base unit's
            // name.
            minSaleUnit.Id = response.MinSaleUnitId;
            minSaleUnit.Name = response.unit;
            minSaleUnit.Translated = 1;

            if (response.MinSaleUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty())
            {
                for (AuxiliaryUnit temp : response.AuxiliaryUnit)
                {
                    if (temp.Id == response.MinSaleUnitId)
                    {
                        // The matching auxiliary unit is copied into a new object, so the form
                        // does not share that element of the response's list.
                        minSaleUnit = new AuxiliaryUnit();
                        minSaleUnit.Id = temp.Id;
                        minSaleUnit.Name = temp.Name;
                        minSaleUnit.Translated = temp.Translated;

                        break;
                    }
                }
            }

            addProduct.MinSaleUnit = minSaleUnit;

            // 默认销售单位，未匹配到辅助单位时使用商品基本单位名称
            AuxiliaryUnit defaultSaleUnit = new AuxiliaryUnit();
            // Same fallback and lookup as for the minimum unit, using DefaultUnitId.
            defaultSaleUnit.Id = response.DefaultUnitId;
            defaultSaleUnit.Name = response.unit;
            defaultSaleUnit.Translated = 1;

            if (response.DefaultUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty())
            {
                for (AuxiliaryUnit temp : response.AuxiliaryUnit)
                {
                    if (temp.Id == response.DefaultUnitId)
                    {
                        defaultSaleUnit = new AuxiliaryUnit();
                        defaultSaleUnit.Id = temp.Id;
                        defaultSaleUnit.Name = temp.Name;
                        defaultSaleUnit.Translated = temp.Translated;

                        break;
                    }
                }
            }

            addProduct.DefaultSaleUnit = defaultSaleUnit;

            // 商品多张图片
            List<AddPicture> pics = new ArrayList<AddPicture>();
            // Each picture's position becomes its Reorder value, and the picture at position 0
            // also becomes DefaultPic. With no pictures, DefaultPic is never assigned here.
            int picIndex = 0;
            if (response.Pics != null)
            {
                for (GoodsPicture picture : response.Pics)
                {
                    AddPicture picture_1 = new AddPicture();
                    picture_1.Content = picture.VirtualPath;
                    picture_1.Reorder = picIndex;
                    if (picIndex == 0)
                    {
                        addProduct.DefaultPic = picture.VirtualPath;
                    }
                    pics.add(picture_1);
                    picIndex++;
                }
            }
            addProduct.Pics = pics;
            // The response's own list object is reused, not copied, so specs appended in the loop
            // below also land in response.Specification.
            addProduct.Specification = response.Specification == null ? new ArrayList<ChooseSpec>() : response.Specification;

            List<AddGoods> goodses = new ArrayList<AddGoods>();

            if (response.Goods != null)
            {
                for (Goods goods : response.Goods)
                {
                    // 商品
                    AddGoods addGoods = new AddGoods();
                    addGoods.Id = goods.Id;
                    addGoods.Name = goods.Name;
                    addGoods.BarCode = goods.BarCode;
                    addGoods.Weight = goods.Weight;
                    addGoods.Cost = goods.Cost;
                    addGoods.Price = goods.Price;
                    addGoods.SalesPrice = goods.SalesPrice;
                    addGoods.SalesIntegral = goods.SalesIntegral;

                    // 商品规格
                    List<SpecValue> specValue = new ArrayList<SpecValue>();

                    if (goods.Specs != null)
                    {
                        for (Specs specs : goods.Specs)
                        {
                            SpecValue value = new SpecValue();
                            value.Id = specs.Id;
                            value.SpecId = specs.SpecId;
                            value.Name = specs.SpecName;
                            value.Value = specs.SpecValue_Text;
                            specValue.add(value);

                            // addProduct规格
                            if (addProduct.Specification != null && !addProduct.Specification.isEmpty())
                            {
                                // An existing entry with a matching SpecId has its Name and
                                // ShowType refreshed in place from this goods row.
                                ChooseSpec spec = isContainSpec(addProduct.Specification, specs);
                                if (spec == null)
                                {
                                    spec = new ChooseSpec();
                                }
                                spec.Name = specs.SpecName;
                                spec.ShowType = specs.ShowType;

                                // Only a new entry with a positive SpecId is appended. Later goods
                                // rows then find it through isContainSpec, so each SpecId is added
                                // at most once.
                                if (spec.Id == 0 && specs.SpecId > 0)
                                {
                                    spec.Id = specs.SpecId;
                                    addProduct.Specification.add(spec);
                                }
                            }
                        }
                    }

                    // 规格ids, 名称
                    addGoods.SpecIds = getSpecIdsBySpecValues(specValue);
                    addGoods.SpecNames = getSpecNamesBySpecValues(specValue);
                    addGoods.SpecValue = specValue;

                    // 阶梯销售价
                    if ((goods.PriceRules_2 == null || goods.PriceRules_2.isEmpty()) && goods.UnitPrices != null && !goods.UnitPrices.isEmpty()) // 没有阶梯价时取换算率为1的单位价格
                    {
                        // The fallback is the UnitPrices entry keyed by 1.0; if there is no such
                        // key, PriceRules_2 stays null and the row gets an empty rule list.
                        goods.PriceRules_2 = goods.UnitPrices.get(new Double(1));
                    }

                    List<PriceRule> priceRule = new ArrayList<PriceRule>();
                    if (goods.PriceRules_2 != null)
                    {
                        for (PriceRules priceRules : goods.PriceRules_2)
                        {
                            PriceRule rule = new PriceRule();
                            rule.Id = priceRules.Id;
                            rule.MinQuantity = priceRules.MinQuantity;
                            rule.MaxQuantity = priceRules.MaxQuantity;
                            rule.Price = priceRules.Price;
                            rule.Integral = priceRules.Integral;
                            priceRule.add(rule);
                        }
                    }

                    // Sorted with the same ordering that checkAddProduct relies on when it reads
                    // index 0.
                    Collections.sort(priceRule);
                    addGoods.PriceRule = priceRule;
                    goodses.add(addGoods);
                }
            }
            addProduct.Goods = goodses;
        }

        return addProduct;
    }


    /**
     * Returns the first ChooseSpec whose Id equals the spec's SpecId. It returns null when there
     * is no match or when either argument is null.
     */
    public ChooseSpec isContainSpec(List<ChooseSpec> specList, Specs spec)
    {
        if (specList != null && spec != null)
        {
            for (ChooseSpec temp : specList)
            {
                if (temp.Id == spec.SpecId)
                {
                    return temp;
                }
            }
        }

        return null;
    }


    /**
     * 根据规格值列表获取规格Ids
     *
     * @param specValues
     * @return
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValues)
    {
        // Joins the value Ids with commas and no trailing separator. For example, ids 4 and 9 give
        // "4,9", and a null or empty list gives "". Order matters: "9,4" does not match "4,9" in
        // checkAddGoodsBySpecIds.
        StringBuffer specIdBuffer = new StringBuffer();
        if (specValues != null && !specValues.isEmpty())
        {
            int index = 0;
            for (SpecValue value : specValues)
            {
                specIdBuffer.append(value.Id);

                if (index < specValues.size() - 1)
                {
                    specIdBuffer.append(",");
                }

                index++;
            }
        }

        return specIdBuffer.toString();
    }


    /**
     * 根据规格值列表获取规格名称
     *
     * @param specValues
     * @return
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValues)
    {
        // Joins each SpecValue's Value the same way. For example, red and L give "red,L".
        StringBuffer nameBuffer = new StringBuffer();
        if (specValues != null && !specValues.isEmpty())
        {
            int index = 0;
            for (SpecValue value : specValues)
            {
                nameBuffer.append(value.Value);

                if (index < specValues.size() - 1)
                {
                    nameBuffer.append(",");
                }

                index++;
            }
        }

        return nameBuffer.toString();
    }


    /**
     * 校验添加商品根据规格id
     *
     * @param dataList
     * @param specIds
     * @return
     */
    public boolean checkAddGoodsBySpecIds(List<AddGoods> dataList, String specIds)
    {
        // Uses exact string equality. An empty specIds always returns false, so a combination with
        // no spec values is never treated as already present.
        boolean isContains = false;
        if(dataList != null && !TextUtils.isEmpty(specIds))
        {
            for(AddGoods temp : dataList)
            {
                if(temp.SpecIds != null && temp.SpecIds.equals(specIds))
                {
                    isContains = true;

                    break;
                }
            }
        }

        return isContains;
    }


    /**
     * 初始化商品列表
     *
     * @param barCode     条形码
     * @param productName 商品名称
     * @param weight      重量
     * @param dataList    商品列表
     * @param specss      规格值列表
     */
    public void initGoodsList(String barCode, String productName, double weight, List<AddGoods> dataList, List<List<SpecValue>> specss)
    {
        if(dataList == null)
        {
            dataList = new ArrayList<AddGoods>();
        }

        if(specss != null && !specss.isEmpty())
        {
            for(List<SpecValue> specValues : specss)
            {
                // 获得规格id
                String specId = getSpecIdsBySpecValues(specValues);

                // 规格名称
                String specName = getSpecNamesBySpecValues(specValues);

                // 根据规格id判断商品列表中是否存在
                if(!checkAddGoodsBySpecIds(dataList, specId))
                {
                    // 如果不存在，那么添加为一条商品数据
                    AddGoods addGoods = new AddGoods();
                    // Id 0 marks the row as new, as opposed to rows loaded from the server, which
                    // carry their existing Id.
                    addGoods.Id = 0;
                    addGoods.BarCode = barCode;
                    // For example, product name "T恤" and spec names "红,L" give "T恤[红,L]". With an
                    // empty product name it is just "[红,L]".
                    addGoods.Name = (TextUtils.isEmpty(productName) ? "" : productName) + "[" + specName + "]";
                    addGoods.Weight = weight;
                    addGoods.SpecIds = specId;
                    addGoods.SpecNames = specName;
                    // The row holds the caller's spec-value list itself, not a copy.
                    addGoods.SpecValue = specValues;

                    dataList.add(addGoods);
                }
            }
        }
    }


    /**
     * 获取限购规则
     * @param lower
     * @param upper
     * @param unit
     * @return
     */
    public String getBuyLimitRules(double lower, double upper, String unit)
    {
        // The limit text is built entirely by GoodsBiz; this method only passes the values
        // through.
        return mGoodsBiz.getBuyLimitRules(lower, upper, unit);
    }
}
