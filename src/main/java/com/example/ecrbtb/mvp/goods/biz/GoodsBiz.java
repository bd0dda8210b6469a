/*
 * Fetches a product's goods (its variants) from the remote service, caches them and their tier
 * price rules in the local database, and builds display price text and order payloads from that
 * data. questGoodsData parses the response and hands the goods to saveGoodsList, which clears the
 * product's stored goods before saving the new set, so later reads through getGoodsData,
 * findGoodsById and getGoodsNum see the latest fetch. The price-text methods look up tier rules in
 * the goods' in-memory UnitPrices by unit rate and fall back to the stored rules. commitSettlement
 * turns the goods into an XML fragment, encodes it and posts it for trade calculation. A single
 * shared instance is handed out through getInstance.
 */
package com.example.ecrbtb.mvp.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GoodsBiz extends BaseBiz {
    /**
     * Written by getInstance before the holder class is first touched, so the instance is built
     * with whatever context the first caller passed; later calls overwrite this field but do not
     * rebuild the instance.
     */
    private static Context mContext;
    /**
     * Captured once when the instance is built; getPriceRulesStr uses its DeductRate to turn
     * integral into a deduction amount.
     */
    private IntegralRule integralRule;

    public GoodsBiz(Context context) {
        super(context);
        integralRule = MyApplication.getInstance().getIntegralRule();
    }

    /**
     * The shared instance is created lazily on the first call, when SingletonHolder is loaded.
     */
    public static GoodsBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取商品数据
     */
    public void questGoodsData(final Product product, final MyResponseListener<GoodsResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("ProductId", product.ProductId + "");
        hm.put("GoodsId", product.ProductGoodsId + "");
        hm.put("IsTransfer", "true");
        hm.put("IsShelved", "true");
        hm.put("FKId", product.SupplierId + "");
        hm.put("FKFlag", "2");
        hm.put("Token", getStoreToken());
        // Goes through the cached request path, unlike commitSettlement.
        baseOkHttpRequestByCache("vast.mall.goods.getfrontgoods", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<GoodsResponse> response = mGson.fromJson(responseData, new TypeToken<SuccessResponse<GoodsResponse>>() {
                }.getType());
                // Missing content, a failed flag or a null goods list all count as errors; the
                // message falls back to the fixed parse-error text when the server sent none.
                if (response == null || !response.Success || response.Content.Goods == null) {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                    return;
                }

                // The cache is written before the listener runs, so a listener that reads from the
                // database sees the new goods.
                saveGoodsList(product, response.Content.Goods);
                listener.onResponse(response.Content);

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String complete) {

            }
        });
    }

    /**
     * 提交订单结算
     */
    public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuy, String buyType, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Terminal", "2");
        hm.put("StoreId", getStoreId() + "");
        hm.put("ManagerId", getManagerId() + "");
        // The XML from getCommitOrderData is URL-encoded, then Base64-encoded, and any line breaks
        // in the Base64 output are removed so the value is one line.
        hm.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(goodsList, panicBuy, buyType))).replaceAll("\n", ""));
        baseOkHttpRequest("vast.order.trade.calc", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse responseObj = mGson.fromJson(responseData, SuccessResponse.class);
                if (responseObj != null && responseObj.Success) {
                    // The content object is serialized back to JSON, so the listener receives a
                    // string rather than a parsed type.
                    listener.onResponse(mGson.toJson(responseObj.Content));
                } else {
                    listener.onError(responseObj == null || TextUtils.isEmpty(responseObj.Message) ? "数据解析出错" : responseObj.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String complete) {

            }
        });
    }

    /**
     * 保存商品详细信息
     */
    public void saveGoodsList(Product products, List<Goods> goodsItems) {
        // Deletion runs before the empty check, so a null or empty list still clears the product's
        // cached goods.
        deleteProductGoods(products.SupplierId, products.ProductId);
        if (goodsItems == null || goodsItems.isEmpty()) {
            return;
        }

        try {
            for (Goods item : goodsItems) {
                // Each item is normalized before saving: a Radix of zero or less becomes 1, the
                // auxiliary unit and quantity come from the default unit and cart count, and
                // GoodsNumber is the base quantity, e.g. CartCount 3 with Radix 12 gives 36.
                item.GoodsId = item.Id;
                item.Radix = item.Radix > 0 ? item.Radix : 1;
                item.AuxUnit = item.DefaultUnit;
                item.AuxQty = item.CartCount;
                item.AuxRate = item.Radix;
                item.GoodsNumber = item.CartCount * item.Radix;
                db.save(item);
                deletePriceRulesByGoodsId(item.SupplierId, item.ProductId, item.Id);
                // Only the tier rules for the item's own Radix are taken from UnitPrices and
                // stored, after its old rules are deleted; an item without such rules keeps none
                // in the database.
                item.PriceRules_2 = item.UnitPrices != null ? item.UnitPrices.get(item.Radix) : null;
                if (item.PriceRules_2 == null || item.PriceRules_2.isEmpty()) {
                    continue;
                }

                for (PriceRules rulesItem : item.PriceRules_2) {
                    db.save(rulesItem);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品数量
     */
    public double getGoodsNum(int supplierId, int productId, int goodsId) {
        // Returns 0 when the goods are not cached.
        double num = 0;
        Goods goods = findGoodsById(supplierId, productId, goodsId);
        if (goods != null) {
            num = goods.GoodsNumber;
        }
        return num;
    }

    /**
     * 删除商品下的货品信息
     */
    public void deleteProductGoods(int supplierId, int productId) {
        try {
            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除货品阶梯价格信息
     */
    public void deletePriceRulesByGoodsId(int supplierId, int productId, int goodsId) {
        try {
            db.delete(
                    PriceRules.class,
                    WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=",
                            productId).and("GoodsId", "=", goodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取货品价格信息
     */
    public List<Goods> getGoodsData(int productId, int supplierId) {
        List<Goods> goodsItems = new ArrayList<Goods>();
        try {
            goodsItems = db.selector(Goods.class).where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findAll();
            // findAll can give null, which is passed back as is.
            if (goodsItems == null) {
                return goodsItems;
            }

            for (Goods item : goodsItems) {
                // Stored tier rules are attached by GoodsId, which saveGoodsList copied from Id.
                item.PriceRules_2 = findPriceRulesById(supplierId, productId, item.GoodsId);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goodsItems;
    }

    /**
     * 根据Id查找货品信息
     */
    public Goods findGoodsById(int supplierId, int productId, int goodsId) {
        Goods goodsItem = null;
        try {
            goodsItem = db.selector(Goods.class).where("GoodsId", "=", goodsId).and("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goodsItem;
    }

    /**
     * 根据Id更新货品数量
     */
    public void updateGoodsNumById(int supplierId, int productId, int goodsId, double num) {
        try {
            Goods goodsItem = findGoodsById(supplierId, productId, goodsId);
            // Does nothing when the goods are not cached; otherwise it also records the time of
            // this change.
            if (goodsItem != null) {
                goodsItem.AddCartTime = System.currentTimeMillis();
                goodsItem.GoodsNumber = num;
                db.update(goodsItem);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取货品价格字符串
     */
    public String getGoodsPriceData(int isDeduction, Goods goodsItem, double unitRate) {
        String priceStr = "";
        // A unit rate of zero or less is treated as 1.
        double tempRate = unitRate > 0 ? unitRate : 1;
        // PriceType -1 shows only the plain Price scaled by the rate; other types scale SalesPrice
        // and SalesIntegral, rounding the integral up, e.g. integral 5 at rate 1.5 gives 7.5 and
        // then 8.
        if (goodsItem.PriceType != -1) {
            double price1 = goodsItem.SalesPrice * tempRate;
            int integral1 = (int) Math.ceil(Arith.mul(goodsItem.SalesIntegral, tempRate));
            priceStr = isDeduction == 1 ? getRulesByDeduction(price1, integral1) : getRulesBySaleMode(goodsItem.SaleMode, price1, integral1);
        } else {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(goodsItem.Price * tempRate);
        }
        // A line break goes before the last "+" or, failing that, the last "可抵", so the money part
        // and the integral or deduction part show on two lines.
        StringBuilder temp = new StringBuilder(priceStr);
        if (priceStr.contains("+")) {
            priceStr = temp.insert(priceStr.lastIndexOf("+"), "\n").toString();
        } else if (priceStr.contains("可抵")) {
            priceStr = temp.insert(priceStr.lastIndexOf("可抵"), "\n").toString();
        }
        return priceStr;
    }

    /**
     * 获取货品价格字符串
     */
    public String getPriceRulesData(int isDeduction, int saleMode, double price, int integral) {
        // Same formatting as getGoodsPriceData, but for a price and integral already taken from a
        // tier rule.
        String priceStr = isDeduction == 1 ? getRulesByDeduction(price, integral) : getRulesBySaleMode(saleMode, price, integral);
        StringBuilder temp = new StringBuilder(priceStr);
        if (priceStr.contains("+")) {
            priceStr = temp.insert(priceStr.lastIndexOf("+"), "\n").toString();
        } else if (priceStr.contains("可抵")) {
            priceStr = temp.insert(priceStr.lastIndexOf("可抵"), "\n").toString();
        }
        return priceStr;
    }

    /**
     * 获取购买阶梯价格
     */
    public String getPriceRulesStr(Goods goodsItem) {
        StringBuffer priceRulesStr = new StringBuffer();
        // Rules for the current auxiliary rate are used first; the stored rules are the fallback
        // when UnitPrices has none for it.
        goodsItem.PriceRules_2 = goodsItem.UnitPrices != null ? goodsItem.UnitPrices.get(goodsItem.AuxRate) : null;
        if (goodsItem.PriceRules_2 == null || goodsItem.PriceRules_2.isEmpty()) {
            goodsItem.PriceRules_2 = findPriceRulesById(goodsItem.SupplierId, goodsItem.ProductId, goodsItem.Id);
        }
        // Tier text is built only when there are at least two tiers; one or none gives an empty
        // string.
        if (goodsItem.PriceRules_2 != null && goodsItem.PriceRules_2.size() > 1) {
            Collections.sort(goodsItem.PriceRules_2);
            for (PriceRules item : goodsItem.PriceRules_2) {
                StringBuffer str = new StringBuffer();
                // One is subtracted so the label reads as "more than": MinQuantity 10 shows "购>9",
                // and a MinQuantity of 0 or less shows 0.
                int MinQuantity = new BigDecimal(item.MinQuantity > 0 ? item.MinQuantity - 1 : 0).intValue();
                str.append("购>" + String.valueOf(MinQuantity) + "(" + (TextUtils.isEmpty(goodsItem.AuxUnit) ? "件" : goodsItem.AuxUnit) + ")");
                // Deduction mode wins over SaleMode; SaleMode 2 shows price plus integral, 1 shows
                // integral only, and any other value shows price only.
                if (goodsItem.IsDeduction == 1) {
                    str.append("¥" + MoneyUtil.convertMoneyFormat(item.Price) + (item.Integral > 0 ? " 可抵¥" + MoneyUtil.convertMoneyFormat(item.Integral * integralRule.DeductRate) : " "));
                } else if (goodsItem.SaleMode == 2) {
                    str.append("¥" + MoneyUtil.convertMoneyFormat(item.Price) + (item.Integral > 0 ? "+" + item.Integral + "积分" : ""));
                } else if (goodsItem.SaleMode == 1) {
                    str.append(item.Integral + "积分");
                } else {
                    str.append("¥" + MoneyUtil.convertMoneyFormat(item.Price));
                }
                priceRulesStr.append(str);
                // Tiers are joined with two tabs, and a trailing pair is left after the last one.
                priceRulesStr.append("\t\t");
            }
        }
        return priceRulesStr.toString();
    }

    /**
     * 获取购买阶梯价格字符串
     */
    public String getPriceRulesData(int isDeduction, int saleMode, Goods goodsItem, double unitratio) {
        double tempUnitRate = unitratio > 0 ? unitratio : 1;
        String priceText = new String();
        // Rules are looked up with the normalized rate, so a rate of zero or less uses the rules
        // for rate 1.
        goodsItem.PriceRules_2 = goodsItem.UnitPrices != null ? goodsItem.UnitPrices.get(tempUnitRate) : null;
        if (goodsItem.PriceRules_2 == null || goodsItem.PriceRules_2.isEmpty()) {
            goodsItem.PriceRules_2 = findPriceRulesById(goodsItem.SupplierId, goodsItem.ProductId, goodsItem.Id);
        }
        // The tier matching the auxiliary quantity gives the price; with no match, the base price
        // scaled by the unit rate is used.
        PriceRules priceRules = getPriceRulesByNum(goodsItem.AuxQty, goodsItem.PriceRules_2);
        if (priceRules != null) {
            priceText = getPriceRulesData(isDeduction, saleMode, priceRules.Price, priceRules.Integral);
        } else {
            priceText = getGoodsPriceData(isDeduction, goodsItem, tempUnitRate);
        }
        return priceText;
    }

    /**
     * 获取提交订单时数据
     */
    public String getCommitOrderData(List<Goods> goodsItems, PanicBuyProduct panicBuy, String buyType) {
        StringBuilder goodsStr = new StringBuilder();
        if (goodsItems != null && !goodsItems.isEmpty()) {
            for (Goods item : goodsItems) {
                // Goods with a quantity of zero or less are left out; quantity is the base-unit
                // GoodsNumber, and AuxQty and AuxRate describe the same amount in the chosen unit.
                if (item.GoodsNumber > 0) {
                    goodsStr.append("<Goods>");
                    goodsStr.append("<SupplierId>" + item.SupplierId + "</SupplierId>");
                    goodsStr.append("<BuyTypeId>" + 0 + "</BuyTypeId>");
                    goodsStr.append("<BuyType>" + buyType + "</BuyType>");
                    goodsStr.append("<productid>" + item.ProductId + "</productid>");
                    goodsStr.append("<goodsid>" + item.Id + "</goodsid>");
                    // The spec text sits in CDATA so characters such as < or & in it do not break
                    // the XML.
                    goodsStr.append("<specvalue><![CDATA[" + item.SpecValue + "]]></specvalue>");
                    goodsStr.append("<quantity>" + item.GoodsNumber + "</quantity>");
                    goodsStr.append("<AuxUnit>" + item.AuxUnit + "</AuxUnit>");
                    goodsStr.append("<AuxQty>" + item.AuxQty + "</AuxQty>");
                    goodsStr.append("<AuxRate>" + item.AuxRate + "</AuxRate>");
                    // Discount tags are added only when the panic-buy product lists this goods by
                    // GoodsId.
                    if (panicBuy != null) {
                        PanicBuyGoods panicGoods = getPanicBuyGoods(panicBuy.PanicGoods, item.GoodsId);
                        if (panicGoods != null) {
                            goodsStr.append("<DiscountType>2</DiscountType>");
                            goodsStr.append("<DiscountId>" + panicGoods.PanicId + "</DiscountId>");
                        }
                    }
                    goodsStr.append("<depotid>" + 0 + "</depotid>");
                    goodsStr.append("</Goods>");
                }
            }
            // The result is a run of Goods elements with no enclosing root; a null or empty list
            // gives an empty string.
            return goodsStr.toString();
        }
        return "";
    }

    /**
     * 商品是否多规格
     */
    public boolean isMultiSpec(List<Goods> goodsItems) {
        boolean flag = false;
        if (goodsItems != null && !goodsItems.isEmpty()) {
            for (Goods item : goodsItems) {
                // A single goods with a real spec value is enough; empty, "无" and "-" count as no
                // spec.
                if (!StringUtils.isEmpty(item.SpecValue) && (!item.SpecValue.equals("无") && !item.SpecValue.equals("-"))) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Loaded on first access from getInstance, which makes creation lazy and happen once.
     */
    private static class SingletonHolder {
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }
}
