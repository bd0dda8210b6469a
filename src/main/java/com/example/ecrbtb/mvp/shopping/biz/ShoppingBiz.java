/*
 * Manages a shopping cart held on the server. It fetches the cart grouped by seller and promotion
 * rule, loads the gifts, promotion ladders and coupons for that cart, and sends the add, update,
 * delete, check, coupon-receive and settlement requests. Each network method builds a parameter
 * map and passes a callback that parses a SuccessResponse with Gson and reports either content or
 * a fallback message to the listener. The second half works offline on the loaded Seller list. It
 * flattens the list into adapter rows, stamping each product with its rule id. It then uses those
 * ids to group products, total money and points, and build ladder texts.
 */
package com.example.ecrbtb.mvp.shopping.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.CartResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 购物车逻辑类：购物车的增删改查、赠品/促销/优惠券、价格与促销计算、结算
 */
public class ShoppingBiz extends BaseBiz {

    /**
     * Static so the singleton holder can read it. Each getInstance call with a non-null context
     * replaces it with the application context, and requestGiftData passes the current value to
     * CategoryBiz.
     */
    private static Context mContext;

    public ShoppingBiz(Context context) {
        super(context);
    }

    /**
     * The shared instance is created once, on the first call, with whatever mContext holds at that
     * moment. Later calls only refresh mContext and return that same instance.
     */
    public static ShoppingBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built lazily by JVM class initialisation the first time the holder is touched, so
         * creation happens once without explicit locking.
         */
        private static ShoppingBiz INSTANCE = new ShoppingBiz(mContext);
    }

    /**
     * 保存结算返回的订单数据（订单确认页读取）
     */
    public void saveOrderJson(String orderJson) {
        // The stored text is whatever the caller passes, for example the JSON string that
        // commitSettlement delivers to its listener.
        prefer.edit().putString("order_json", orderJson).commit();
    }

    public String getOrderJson() {
        // Returns an empty string when nothing has been saved yet.
        return prefer.getString("order_json", "");
    }

    /**
     * 购物车请求的公共参数
     */
    private HashMap<String, String> getCartParams() {
        // A new map is built on every call, so callers can overwrite entries (speedJoinToCart
        // replaces FKId) without affecting other requests.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getStoreToken());
        hm.put("FKFlag", "2");
        // When Constants.IS_SUPPLIER_LOGIN is false, FKId is the literal "0"; otherwise it is the
        // logged-in supplier id.
        hm.put("FKId", Constants.IS_SUPPLIER_LOGIN ? String.valueOf(getSupplierId()) : "0");
        hm.put("UserId", String.valueOf(getStoreId()));
        return hm;
    }

    /**
     * 获取购物车数据（按商家、促销规则分组）；isLoadCache 时先回调本地缓存，再回调服务端数据
     */
    public void requstShoppingCartData(boolean isLoadCache, final MyResponseListener<List<Seller>> listener) {
        IDataResponse<String> response = new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parses into a typed TypeToken so Content becomes a CartResponse rather than a
                // generic map.
                SuccessResponse<CartResponse> cartResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<CartResponse>>() {
                }.getType());
                if (cartResponse != null && cartResponse.Success) {
                    // The listener never receives null. A missing Content or Sellers list becomes
                    // an empty list, so callers can iterate without checks.
                    listener.onResponse(cartResponse.Content != null && cartResponse.Content.Sellers != null ? cartResponse.Content.Sellers : new ArrayList<Seller>());
                } else {
                    listener.onError(cartResponse == null || StringUtils.isEmpty(cartResponse.Message) ? "获取购物车数据失败" : cartResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        };
        // Both branches use the same parameters and callback; only the request helper differs.
        if (isLoadCache) {
            baseOkHttpRequestByCache("vast.order.cart.list", getCartParams(), response);
        } else {
            baseOkHttpRequest("vast.order.cart.list", getCartParams(), response);
        }
    }

    /**
     * 购物车商品的赠品
     */
    public void requestGiftData(boolean isLoadCache, List<Seller> sellers, MyResponseListener<List<Gift>> listener) {
        // Short-circuits with an empty list and no network call when the cart has no products,
        // including when sellers is null.
        List<Product> products = getCartProducts(sellers);
        if (products.isEmpty()) {
            listener.onResponse(new ArrayList<Gift>());
            return;
        }
        // Linked sets remove duplicates and keep first-seen order. For example, products from
        // supplier 3 with ids 7, 7 and 9 produce "3" and "7,9" for the joined parameters.
        Set<Integer> supplierIds = new LinkedHashSet<>();
        Set<Integer> productIds = new LinkedHashSet<>();
        for (Product product : products) {
            supplierIds.add(product.SupplierId);
            productIds.add(product.ProductId);
        }
        CategoryBiz.getInstance(mContext).requestProductGiftData(isLoadCache, TextUtils.join(",", supplierIds), TextUtils.join(",", productIds), listener);
    }

    /**
     * 购物车中促销规则的详细信息（含满减/折扣阶梯）
     */
    public void requestDiscountData(boolean isLoadCache, List<Seller> sellers, final MyResponseListener<List<Discount>> listener) {
        // Only rules with a positive RuleId are collected. Products outside any promotion sit
        // under rules with RuleId 0 or less, so those rules never reach the request.
        Set<Integer> supplierIds = new LinkedHashSet<>();
        Set<Integer> ruleIds = new LinkedHashSet<>();
        if (sellers != null) {
            for (Seller seller : sellers) {
                if (seller.PromotRules == null) continue;
                for (PromotionRule rule : seller.PromotRules) {
                    if (rule.RuleId > 0) {
                        supplierIds.add(rule.FKId);
                        ruleIds.add(rule.RuleId);
                    }
                }
            }
        }
        // No request is made when no positive rule id was found; the listener gets an empty list
        // immediately.
        if (ruleIds.isEmpty()) {
            listener.onResponse(new ArrayList<Discount>());
            return;
        }
        // This request does not include the cart token or user id from getCartParams, only the
        // supplier and rule id lists.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKIds", TextUtils.join(",", supplierIds));
        hm.put("PromIds", TextUtils.join(",", ruleIds));
        baseOkHttpRequestByCache(isLoadCache, "vast.market.promotrule.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Discount>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Discount>>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content != null ? response.Content : new ArrayList<Discount>());
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? "获取促销活动失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 购物车中商家可领取的优惠券；领取状态随用户变化，所以总是请求服务端（isLoadCache 不用缓存）
     */
    public void requestCouponsData(boolean isLoadCache, List<Seller> sellers, final MyResponseListener<List<Coupon>> listener) {
        // Coupons are looked up per seller id. The set removes sellers that appear twice, and an
        // empty or null seller list returns an empty result without a request.
        Set<Integer> supplierIds = new LinkedHashSet<>();
        if (sellers != null) {
            for (Seller seller : sellers) {
                supplierIds.add(seller.Id);
            }
        }
        if (supplierIds.isEmpty()) {
            listener.onResponse(new ArrayList<Coupon>());
            return;
        }
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("fkId", String.valueOf(getStoreId()));
        hm.put("fkFlag", "1");
        hm.put("levelId", String.valueOf(getLevelId()));
        hm.put("FKIds", TextUtils.join(",", supplierIds));
        baseOkHttpRequest("vast.market.coupon.listbysellers", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Coupon>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Coupon>>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content != null ? response.Content : new ArrayList<Coupon>());
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? "获取优惠券失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 加入购物车：按每个货品设置数量（数量为0时移出购物车）
     */
    public void speedJoinToCart(List<Cart> carts, int supplierId, final MyResponseListener<SpeedJoinResponse> listener) {
        // Starts from the shared cart parameters and then overrides FKId with the given supplier
        // id. Carts is the whole list serialised to JSON in one field.
        HashMap<String, String> hm = getCartParams();
        hm.put("FKId", String.valueOf(supplierId));
        hm.put("Carts", mGson.toJson(carts));
        baseOkHttpRequest("vast.order.cart.add", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SpeedJoinResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<SpeedJoinResponse>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? "加入购物车失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 修改购物车中一个商品的数量
     */
    public void changeCartProduct(Cart cart, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = getCartParams();
        hm.put("Cart", mGson.toJson(cart));
        baseOkHttpRequest("vast.order.cart.update", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                // Success alone is not enough here. A null or non-positive Content is also
                // reported through onError, with the server message or the default text.
                if (response != null && response.Success && response.Content != null && response.Content > 0) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? "修改数量失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 删除购物车商品
     */
    public void deleteCartProduct(List<Integer> cartIds, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = getCartParams();
        // The ids are joined with commas. For example, [4, 8] becomes "4,8".
        hm.put("Ids", TextUtils.join(",", cartIds));
        baseOkHttpRequest("vast.order.cart.delete", hm, getStringResponse("删除失败", listener));
    }

    /**
     * 修改购物车商品的选中状态
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked, final MyResponseListener<String> listener) {
        List<Integer> cartIds = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                // The product's logId is used as its cart record id. A null product list sends an
                // empty Ids value.
                cartIds.add(product.logId);
            }
        }
        HashMap<String, String> hm = getCartParams();
        hm.put("Ids", TextUtils.join(",", cartIds));
        hm.put("IsChecked", isChecked ? "1" : "0");
        baseOkHttpRequest("vast.order.cart.check", hm, getStringResponse("修改选中状态失败", listener));
    }

    /**
     * 领取优惠券（返回"100"表示本次领取后已达领取上限）
     */
    public void receiveCoupon(Coupon coupon, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getStoreToken());
        hm.put("CouponId", String.valueOf(coupon.Id));
        hm.put("ReceiveId", String.valueOf(getStoreId()));
        hm.put("ReceiveFlag", "1");
        hm.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequest("vast.market.coupon.receive", hm, getStringResponse("领取失败", listener));
    }

    /**
     * Shared callback for requests whose content is only shown or ignored. Only errorMsg differs
     * between callers, and it is used when the server gives no message.
     */
    private IDataResponse<String> getStringResponse(final String errorMsg, final MyResponseListener<String> listener) {
        return new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response != null && response.Success) {
                    // Content is turned into text with String.valueOf, and a null Content becomes
                    // an empty string, so onResponse never gets null.
                    listener.onResponse(response.Content != null ? String.valueOf(response.Content) : "");
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? errorMsg : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        };
    }

    /**
     * 购物车结算：计算所选商品的订单（vast.order.trade.calc），返回订单数据JSON
     */
    public void commitSettlement(List<Product> products, String buyType, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Terminal", "2");
        hm.put("StoreId", getStoreId() + "");
        hm.put("ManagerId", getManagerId() + "");
        // The goods XML is URL-encoded, then Base64-encoded, and any line breaks are removed so
        // the parameter is sent as one continuous value.
        hm.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(products, buyType))).replaceAll("\n", ""));
        baseOkHttpRequest("vast.order.trade.calc", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse responseObj = mGson.fromJson(responseData, SuccessResponse.class);
                if (responseObj != null && responseObj.Success) {
                    // Content is serialised back to JSON text. The caller gets a plain string it
                    // can store, for example with saveOrderJson.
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
     * 结算商品XML（格式同 GoodsBiz.getCommitOrderData）
     */
    private String getCommitOrderData(List<Product> products, String buyType) {
        StringBuilder goodsStr = new StringBuilder();
        if (products != null) {
            for (Product item : products) {
                // Items with a quantity of zero or less are left out. If every item is skipped, or
                // products is null, the result is an empty string.
                if (item.ProductNum <= 0) continue;
                goodsStr.append("<Goods>");
                goodsStr.append("<SupplierId>" + item.SupplierId + "</SupplierId>");
                goodsStr.append("<BuyTypeId>" + 0 + "</BuyTypeId>");
                goodsStr.append("<BuyType>" + buyType + "</BuyType>");
                goodsStr.append("<productid>" + item.ProductId + "</productid>");
                // Falls back to ProductGoodsId when GoodsId is 0.
                goodsStr.append("<goodsid>" + (item.GoodsId != 0 ? item.GoodsId : item.ProductGoodsId) + "</goodsid>");
                // Wrapped in CDATA so characters such as < or & in the spec text do not break the
                // XML.
                goodsStr.append("<specvalue><![CDATA[" + item.SpecValue + "]]></specvalue>");
                goodsStr.append("<quantity>" + item.ProductNum + "</quantity>");
                goodsStr.append("<AuxUnit>" + item.AuxUnit + "</AuxUnit>");
                goodsStr.append("<AuxQty>" + item.AuxQty + "</AuxQty>");
                goodsStr.append("<AuxRate>" + item.AuxRate + "</AuxRate>");
                // Discount tags are written only for DiscountType 2, the same type that
                // getCartPriceByProducts keeps out of promotion groups.
                if (item.DiscountType == 2) {
                    goodsStr.append("<DiscountType>2</DiscountType>");
                    goodsStr.append("<DiscountId>" + item.DiscountId + "</DiscountId>");
                }
                goodsStr.append("<depotid>" + 0 + "</depotid>");
                goodsStr.append("</Goods>");
            }
        }
        return goodsStr.toString();
    }

    /**
     * 删除本地货品记录
     */
    public void deleteGoods(int supplierId, int productId, int goodsId) {
        try {
            // Removes only rows where supplier, product and goods ids all match. A database error
            // is printed and swallowed, so the caller is not told whether the delete happened.
            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成购物车列表数据：商家 → 促销规则（RuleId>0 才有规则行）→ 该规则下的商品
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellers) {
        List<MultiItemEntity> items = new ArrayList<>();
        if (sellers == null) {
            return items;
        }
        for (Seller seller : sellers) {
            // Sellers with no products, including those whose PromotRules is null, are skipped
            // here. That guard is what makes the unchecked loop over seller.PromotRules below
            // reach only sellers whose PromotRules list is non-null.
            List<Product> sellerProducts = getCartProducts(Collections.singletonList(seller));
            if (sellerProducts.isEmpty()) continue;
            // Unavailable products are ignored when deciding the seller's checked state. For
            // example, one available checked product plus one unshelved unchecked product still
            // marks the seller as checked.
            boolean checkedAll = true;
            for (Product product : sellerProducts) {
                if (isAvailable(product) && !product.IsChecked) {
                    checkedAll = false;
                }
            }
            // Mutates the Seller passed in, so the caller's model reflects the derived state.
            seller.IsChecked = checkedAll;
            items.add(seller);
            // Row order is seller, then for each non-empty rule an optional rule header, then that
            // rule's products.
            for (PromotionRule rule : seller.PromotRules) {
                if (rule.Products == null || rule.Products.isEmpty()) continue;
                // Rules with RuleId 0 or less get no header row, but their products are still
                // listed under the seller.
                if (rule.RuleId > 0) {
                    items.add(rule);
                }
                for (Product product : rule.Products) {
                    // Stamps the rule id onto each product. getCartPriceByProducts groups by this
                    // field, so this method must run on the same Product objects before prices are
                    // calculated.
                    product.PromotionId = rule.RuleId;
                    items.add(product);
                }
            }
        }
        return items;
    }

    private List<Product> getCartProducts(List<Seller> sellers) {
        List<Product> products = new ArrayList<>();
        if (sellers == null) return products;
        for (Seller seller : sellers) {
            if (seller.PromotRules == null) continue;
            for (PromotionRule rule : seller.PromotRules) {
                if (rule.Products != null) {
                    products.addAll(rule.Products);
                }
            }
        }
        return products;
    }

    /**
     * 商品可购买（上架、有权限、有货或允许零库存购买）
     */
    private boolean isAvailable(Product product) {
        // Requires a non-zero Shelved flag and PurchasePower. Stock must then be positive and at
        // least MinQuantity, unless ZeroStockBuy is 1. For example, Stock 5 with MinQuantity 10 is
        // unavailable unless zero-stock buying is allowed.
        return product.Shelved != 0 && product.PurchasePower
                && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1);
    }

    /**
     * 按购买数量取阶梯价（基本单位单价），没有阶梯价时取销售价
     */
    private PriceRules getProductRule(Product product, double num) {
        return getPriceRulesByNum(num, product.PriceRule);
    }

    /**
     * 商品金额（基本单位单价 × 基本单位数量），只收积分的商品金额为0
     */
    private double getProductMoney(Product product) {
        // A negative PriceType uses the product's own Price and bypasses the tiered rules and
        // SaleMode.
        if (product.PriceType < 0) {
            return Arith.mul(product.Price, product.ProductNum);
        }
        if (product.SaleMode == 1) {
            return 0;
        }
        // The tier is chosen by the total quantity, and its price applies to every unit.
        // SalesPrice is used only when no rule is returned.
        PriceRules rule = getProductRule(product, product.ProductNum);
        return Arith.mul(rule != null ? rule.Price : product.SalesPrice, product.ProductNum);
    }

    /**
     * 商品需支付的积分（积分抵扣的商品不计）
     */
    private int getProductIntegral(Product product) {
        // Points are counted only for SaleMode 1 or 2, when the product is not a deduction product
        // and PriceType is not negative.
        if (product.PriceType < 0 || product.IsDeduction == 1 || (product.SaleMode != 1 && product.SaleMode != 2)) {
            return 0;
        }
        PriceRules rule = getProductRule(product, product.ProductNum);
        // Rounded up after multiplying. For example, 1.5 points × 3 units = 4.5, which becomes 5.
        return (int) Math.ceil(Arith.mul(rule != null ? rule.Integral : product.SalesIntegral, product.ProductNum));
    }

    /**
     * 按促销规则分组计算商品金额与积分，满足满减/折扣阶梯的组扣除优惠；特价商品不参与促销
     */
    public List<CartPrice> getCartPriceByProducts(List<Product> products, List<Discount> discounts) {
        List<CartPrice> cartPrices = new ArrayList<>();
        if (products == null || products.isEmpty()) {
            return cartPrices;
        }
        Map<Integer, CartPrice> groups = new LinkedHashMap<>();
        Map<Integer, Double> quantities = new HashMap<>();
        for (Product product : products) {
            // DiscountType 2 products go into group 0 together with products whose PromotionId is
            // 0. Group 0 never gets a discount because only positive keys are looked up.
            int key = product.DiscountType == 2 ? 0 : product.PromotionId;
            CartPrice cartPrice = groups.get(key);
            if (cartPrice == null) {
                cartPrice = new CartPrice();
                groups.put(key, cartPrice);
                // A running quantity per group is needed because quantity-based modes measure the
                // threshold in units, not money.
                quantities.put(key, 0d);
            }
            double money = getProductMoney(product);
            cartPrice.cartNum += money;
            cartPrice.baseNum += money;
            cartPrice.price += money;
            cartPrice.integral += getProductIntegral(product);
            quantities.put(key, quantities.get(key) + product.ProductNum);
        }
        for (Map.Entry<Integer, CartPrice> entry : groups.entrySet()) {
            CartPrice cartPrice = entry.getValue();
            // For example, products worth 60 and 50 under rule 5 form one group with cartNum 110.
            // If discount 5 is mode 1 with a 100 ladder worth 10 and DiscountCalcType 1,
            // floor(110/100) × 10 = 10 is removed, so price becomes 100.
            Discount discount = entry.getKey() > 0 ? findDiscount(discounts, entry.getKey()) : null;
            if (discount != null) {
                // cartNum, baseNum and price start equal. Only price is reduced, so cartNum keeps
                // the pre-discount total.
                double value = isQuantityBase(discount) ? quantities.get(entry.getKey()) : cartPrice.cartNum;
                // Clamped so a discount larger than the group total yields 0, not a negative
                // price.
                cartPrice.price = Math.max(0, cartPrice.price - getDiscountAmount(discount, value, cartPrice.cartNum));
            }
            cartPrices.add(cartPrice);
        }
        return cartPrices;
    }

    /**
     * Returns the first discount whose Id matches. It returns null for a null list or when nothing
     * matches.
     */
    private Discount findDiscount(List<Discount> discounts, int discountId) {
        if (discounts != null) {
            for (Discount discount : discounts) {
                if (discount.Id == discountId) {
                    return discount;
                }
            }
        }
        return null;
    }

    /**
     * 优惠方式 4、5 按商品数量计算，其它按商品金额
     */
    private boolean isQuantityBase(Discount discount) {
        return discount.DiscountMode == 4 || discount.DiscountMode == 5;
    }

    /**
     * 已满足的阶梯（叠加计算时阶梯只有一个，未达到最小值时为null）
     */
    private PromotLadder getReachedLadder(Discount discount, double value) {
        PromotLadder ladder = getPromotLadderByDiscountValue(discount, value);
        // The looked-up ladder is accepted only when the value actually meets its MinimumValue;
        // otherwise the result is null and no discount or "reached" text is produced.
        return ladder != null && value >= ladder.MinimumValue ? ladder : null;
    }

    /**
     * 优惠金额：1、4 减价（叠加时按满足的倍数累计）；2、5 打折（DiscountValue 为折扣率，如0.85）
     */
    private double getDiscountAmount(Discount discount, double value, double money) {
        PromotLadder ladder = getReachedLadder(discount, value);
        if (ladder == null) {
            return 0;
        }
        switch (discount.DiscountMode) {
            case 1:
            case 4:
                // With DiscountCalcType 1 the reduction repeats for each full multiple of the
                // threshold. For example, 250 against a 100 ladder worth 10 gives floor(2.5) × 10
                // = 20.
                if (discount.DiscountCalcType == 1 && ladder.MinimumValue > 0) {
                    return Math.floor(value / ladder.MinimumValue) * ladder.DiscountValue;
                }
                return ladder.DiscountValue;
            case 2:
            case 5:
                // The threshold may be in units for mode 5, but the reduction is always taken from
                // money. For example, money 200 at a 0.85 rate gives 200 × 0.15 = 30. A rate
                // outside the open range 0 to 1 gives no reduction.
                return ladder.DiscountValue > 0 && ladder.DiscountValue < 1 ? Arith.mul(money, 1 - ladder.DiscountValue) : 0;
            default:
                return 0;
        }
    }

    /**
     * 商品单价（按辅单位换算），如 ¥12.00
     */
    public String getProductPrice(Product product) {
        // The base-unit price is scaled to the auxiliary unit. For example, 2.5 per piece with
        // AuxRate 12 shows 30. A rate of 0 or less is treated as 1.
        double rate = product.AuxRate > 0 ? product.AuxRate : 1;
        if (product.PriceType < 0) {
            return "¥" + MoneyUtil.convertMoneyFormat(Arith.mul(product.Price, rate));
        }
        PriceRules rule = getProductRule(product, product.ProductNum);
        double price = Arith.mul(rule != null ? rule.Price : product.SalesPrice, rate);
        int integral = (int) Math.ceil(Arith.mul(rule != null ? rule.Integral : product.SalesIntegral, rate));
        // The tier is chosen with the base-unit quantity, so the displayed auxiliary price follows
        // the same tier as getProductMoney.
        return product.IsDeduction == 1 ? getRulesByDeduction(price, integral) : getRulesBySaleMode(product.SaleMode, price, integral);
    }

    /**
     * 商品阶梯价文字，只有一个价格时返回""（不显示）
     */
    public String getPriceRulesData(Product product) {
        // A negative PriceType, a missing rule list or a list with a single rule gives an empty
        // string.
        if (product.PriceType < 0 || product.PriceRule == null || product.PriceRule.size() <= 1) {
            return "";
        }
        // A copy is sorted so the product's own PriceRule order is left unchanged.
        List<PriceRules> rules = new ArrayList<>(product.PriceRule);
        Collections.sort(rules);
        StringBuilder rulesStr = new StringBuilder();
        for (PriceRules rule : rules) {
            if (rulesStr.length() > 0) {
                rulesStr.append("\t\t");
            }
            // Shown as "more than MinQuantity - 1". For example, MinQuantity 10 is written as >9,
            // and a MinQuantity of 0 is written as >0.
            int minQuantity = (int) (rule.MinQuantity > 0 ? rule.MinQuantity - 1 : 0);
            rulesStr.append("购>" + minQuantity + "(" + (TextUtils.isEmpty(product.Unit) ? "件" : product.Unit) + ")");
            rulesStr.append(product.IsDeduction == 1 ? getRulesByDeduction(rule.Price, rule.Integral) : getRulesBySaleMode(product.SaleMode, rule.Price, rule.Integral));
        }
        return rulesStr.toString();
    }

    /**
     * 商品的赠品（赠品的主商品为该商品）
     */
    public List<Gift> getProductGifts(Product product, List<Gift> gifts) {
        List<Gift> productGifts = new ArrayList<>();
        if (gifts != null) {
            for (Gift gift : gifts) {
                // Both the main product id and the supplier must match, so the same product id
                // from another supplier is excluded.
                if (gift.PriProductId == product.ProductId && gift.FKId == product.SupplierId) {
                    productGifts.add(gift);
                }
            }
        }
        return productGifts;
    }

    /**
     * 商家的优惠券
     */
    public List<Coupon> getSellerCoupons(Seller seller, List<Coupon> coupons) {
        List<Coupon> sellerCoupons = new ArrayList<>();
        if (coupons != null) {
            for (Coupon coupon : coupons) {
                // The numeric seller id is compared as text with the coupon's FKId. For example,
                // Id 12 matches "12" but not "012".
                if (String.valueOf(seller.Id).equals(coupon.FKId)) {
                    sellerCoupons.add(coupon);
                }
            }
        }
        return sellerCoupons;
    }

    /**
     * 促销规则行的文字（按该规则下已选商品计算），从不返回null
     */
    public CartPromotion getCartPromotion(PromotionRule promotion, List<Discount> discounts) {
        CartPromotion cartPromotion = new CartPromotion();
        Discount discount = findDiscount(discounts, promotion.RuleId);
        if (discount == null) {
            cartPromotion.discountName = getDiscountName(0);
            cartPromotion.promotionRuleName = "";
            return cartPromotion;
        }
        // Sums units or money depending on the discount mode, counting only products that are both
        // checked and available.
        double value = 0;
        if (promotion.Products != null) {
            for (Product product : promotion.Products) {
                // Unchecked or unavailable products are left out, so the "reached" and "still
                // needed" text follows the current selection.
                if (product.IsChecked && isAvailable(product)) {
                    value += isQuantityBase(discount) ? product.ProductNum : getProductMoney(product);
                }
            }
        }
        fillCartPromotion(cartPromotion, discount, value);
        return cartPromotion;
    }

    /**
     * 针对单个商品的促销（Discount.ProductId 为该商品），没有时返回null
     */
    public CartPromotion getCartPromotion(Product product, List<Discount> discounts) {
        if (discounts == null) {
            return null;
        }
        for (Discount discount : discounts) {
            if (discount.ProductId > 0 && discount.ProductId == product.ProductId) {
                CartPromotion cartPromotion = new CartPromotion();
                // Uses this product's quantity or money whether or not it is checked, and only the
                // first discount whose ProductId matches.
                fillCartPromotion(cartPromotion, discount, isQuantityBase(discount) ? product.ProductNum : getProductMoney(product));
                return cartPromotion;
            }
        }
        return null;
    }

    /**
     * 促销名称、当前满足的阶梯与再凑多少可享下一阶梯
     */
    private void fillCartPromotion(CartPromotion cartPromotion, Discount discount, double value) {
        cartPromotion.discountName = getDiscountName(discount.DiscountMode);
        PromotLadder reached = getReachedLadder(discount, value);
        PromotLadder next = getNextPromotLadderByDiscountValue(discount, value);
        double difference = 0;
        // No next ladder, or one with a threshold of 0 or less, leaves the difference at 0 and
        // produces no "still needed" text.
        if (next != null && next.MinimumValue > 0) {
            // For repeating discounts the target is the next multiple of the threshold. For
            // example, value 250 with threshold 100 needs (2 + 1) × 100 - 250 = 50. Otherwise the
            // target is the threshold itself, for example 300 - 250 = 50.
            difference = discount.DiscountCalcType == 1
                    ? (Math.floor(value / next.MinimumValue) + 1) * next.MinimumValue - value
                    : next.MinimumValue - value;
        }
        // Non-positive differences become 0. The later check on differenceValue relies on this to
        // decide whether to add the second clause.
        cartPromotion.differenceValue = difference > 0 ? MoneyUtil.formatDouble(difference) : 0;
        StringBuilder text = new StringBuilder();
        if (reached != null) {
            text.append("已满足" + getLadderText(discount, reached));
        }
        if (cartPromotion.differenceValue > 0) {
            text.append(text.length() > 0 ? "，" : "");
            text.append("还差<font color='#ff4242'>" + MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(cartPromotion.differenceValue))
                    + "</font>" + (isQuantityBase(discount) ? "个" : "元") + "可享" + getLadderText(discount, next));
        }
        cartPromotion.promotionRuleName = text.toString();
    }

    /**
     * 一条阶梯的文字，如 满100元减10元、满3个打8.5折
     */
    private String getLadderText(Discount discount, PromotLadder ladder) {
        // Quantity modes show the threshold as a count with 个; the other modes show it as money
        // with 元.
        String text = "满" + (isQuantityBase(discount)
                ? MoneyUtil.convertQuantityFormat(ladder.MinimumValue) + "个"
                : MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.MinimumValue)) + "元");
        switch (discount.DiscountMode) {
            case 1:
            case 4:
                return text + "减" + MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.DiscountValue)) + "元";
            case 2:
            case 5:
                // The rate is shown in tenths. For example, 0.85 × 10 gives 8.5, producing 打8.5折.
                return text + "打" + MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.DiscountValue * 10)) + "折";
            case 3:
                // Mode 3 has text here but getDiscountAmount returns 0 for it, so it never changes
                // a calculated price.
                return text + "免运费";
            default:
                return text;
        }
    }

    /**
     * 促销的全部阶梯文字，每个阶梯一行
     */
    public List<String> getPromotionRules(Discount discount) {
        List<String> rules = new ArrayList<>();
        if (discount == null || discount.PromotLadder == null) {
            return rules;
        }
        // A copy is sorted so discount.PromotLadder keeps its original order. Lines come out in
        // the ladders' natural sort order.
        List<PromotLadder> ladders = new ArrayList<>(discount.PromotLadder);
        Collections.sort(ladders);
        for (PromotLadder ladder : ladders) {
            rules.add(getLadderText(discount, ladder));
        }
        return rules;
    }
}
