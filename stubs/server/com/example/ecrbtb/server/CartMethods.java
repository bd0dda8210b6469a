package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop server, which can't be had: the cart (ShoppingBiz), the promotions and
 * seller coupons it shows, and the pricing that the order methods share. Cart lines are the records
 * of table "cart", one per store, goods and flash sale, with the Cart bean's names:
 * {Id (the app's logId), UserId (store id), FKFlag=2, FKId (supplier id), ProductId, GoodsId,
 * SpecValue, Quantity (base units), AuxUnit, AuxQty, AuxRate, DiscountType, DiscountId,
 * IsChecked (bool), AddTime}; the seed has none. A claimed coupon is a copy of the coupon in
 * "userCoupons" with UserId, ReceiveTime, CouponsId (its own id) and Used (bool).
 */
final class CartMethods {
    private CartMethods() {
    }

    static void register(ShopServer s) {
        // Token=store_token, FKFlag=2, FKId, UserId=store_id => the number of lines in the store's cart
        s.on("vast.order.cart.count", r -> {
            if (r.str("Token", "").isEmpty()) {
                return 0;
            }
            return lines(r, store(r)).size();
        });
        // Token, FKFlag=2, FKId, UserId => CartResponse{Quantity, Sellers:[Seller{..., PromotRules:[{RuleId, ..., Products}]}]}
        s.on("vast.order.cart.list", r -> {
            int store = store(r);
            Map<Integer, List<JsonObject>> bySupplier = new LinkedHashMap<>();
            double quantity = 0;
            for (JsonObject line : lines(r, store)) {
                bySupplier.computeIfAbsent(J.integer(line, "FKId"), k -> new ArrayList<>()).add(line);
                quantity += J.dbl(line, "Quantity");
            }
            List<JsonObject> sellers = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> e : bySupplier.entrySet()) {
                JsonObject supplier = r.state.find("suppliers", "Id", e.getKey());
                Map<Integer, JsonObject> rules = new LinkedHashMap<>();
                boolean checked = true;
                for (JsonObject line : e.getValue()) {
                    JsonObject product = cartProduct(r.state, line);
                    if (product == null) {
                        continue;
                    }
                    JsonObject promotion = J.integer(line, "DiscountType") == 2 ? null
                            : promotionOf(r.state, e.getKey(), J.integer(line, "ProductId"), J.integer(line, "GoodsId"));
                    int ruleId = promotion == null ? 0 : J.integer(promotion, "Id");
                    product.addProperty("PromotionId", ruleId);
                    JsonObject rule = rules.computeIfAbsent(ruleId, id -> J.obj("RuleId", id, "FKId", e.getKey(), "FKFlag", 2,
                            "RuleName", promotion == null ? "" : J.str(promotion, "Name"), "Products", new JsonArray()));
                    rule.getAsJsonArray("Products").add(product);
                    checked &= J.bool(line, "IsChecked");
                }
                if (rules.isEmpty()) {
                    continue;
                }
                // lines without a promotion (RuleId 0) come after the promotions' lines
                List<JsonObject> ordered = new ArrayList<>();
                for (JsonObject rule : rules.values()) {
                    if (J.integer(rule, "RuleId") > 0) {
                        ordered.add(rule);
                    }
                }
                if (rules.containsKey(0)) {
                    ordered.add(rules.get(0));
                }
                sellers.add(J.obj("Id", e.getKey(), "Name", supplier == null ? "" : J.str(supplier, "Name"),
                        "SettleType", supplier == null ? 0 : J.integer(supplier, "SettleType"),
                        "DeductRate", deductRate(r.state), "IsChecked", checked, "PromotRules", ordered));
            }
            return J.obj("Quantity", quantity, "Sellers", sellers);
        });
        // Token, FKFlag=2, FKId=supplier, UserId, Carts=[Cart] => SpeedJoinResponse{Total}: sets each line's quantity (0 removes it)
        s.on("vast.order.cart.add", r -> {
            int store = store(r);
            for (JsonElement e : JsonParser.parseString(r.need("Carts")).getAsJsonArray()) {
                setLine(r, store, e.getAsJsonObject(), true);
            }
            return J.obj("Total", lines(r, store).size(), "Products", new JsonArray(), "Goods", new JsonArray());
        });
        // Token, FKFlag=2, FKId, UserId, Cart={Cart} => the line's id: sets the quantity of a line in the cart
        s.on("vast.order.cart.update", r -> setLine(r, store(r), JsonParser.parseString(r.need("Cart")).getAsJsonObject(), false));
        // Token, FKFlag=2, FKId, UserId, Ids="logId,..." => removes those lines of the store
        s.on("vast.order.cart.delete", r -> {
            int store = store(r);
            List<Integer> ids = ids(r.str("Ids", ""));
            r.state.table("cart").removeIf(l -> J.is(l, "UserId", store) && ids.contains(J.integer(l, "Id")));
            return "1";
        });
        // Token, FKFlag=2, FKId, UserId, Ids="logId,...", IsChecked=1/0 => selects or unselects those lines
        s.on("vast.order.cart.check", r -> {
            List<Integer> ids = ids(r.str("Ids", ""));
            for (JsonObject line : lines(r, store(r))) {
                if (ids.contains(J.integer(line, "Id"))) {
                    line.addProperty("IsChecked", r.bool("IsChecked"));
                }
            }
            return "1";
        });
        // FKFlag=2, FKIds="s1,s2", PromIds="r1,r2" => [Discount{Id, FKId, Name, DiscountMode, DiscountCalcType, ProductId, StartTime, EndTime, PromotLadder}]
        s.on("vast.market.promotrule.list", r -> {
            List<Integer> ids = ids(r.str("PromIds", ""));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.state.table("promotions")) {
                if (ids.contains(J.integer(p, "Id"))) {
                    l.add(p);
                }
            }
            return l;
        });
        // fkId=store_id, fkFlag=1, levelId, FKIds="s1,s2" => [Coupon] of those sellers that can be claimed now, PullCount = this store's claims
        s.on("vast.market.coupon.listbysellers", r -> {
            int store = r.integer("fkId");
            List<Integer> sellers = ids(r.str("FKIds", ""));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.state.table("coupons")) {
                if (sellers.contains(J.integer(c, "FKId")) && J.integer(c, "IsShow") == 1
                        && between(J.str(c, "PullStarTime"), J.str(c, "PullEndTime"))) {
                    JsonObject coupon = c.deepCopy();
                    coupon.addProperty("PullCount", claims(r.state, store, J.integer(c, "Id")));
                    coupon.addProperty("RestrictNum", limit(c));
                    l.add(coupon);
                }
            }
            return l;
        });
        // Token, CouponId, ReceiveId=store_id, ReceiveFlag=1, UserId => "100" when this claim reaches the store's limit, else "1"
        s.on("vast.market.coupon.receive", r -> {
            int store = r.integer("ReceiveId") > 0 ? r.integer("ReceiveId") : store(r);
            JsonObject c = r.state.find("coupons", "Id", r.integer("CouponId"));
            if (store <= 0) {
                throw Fail.refused("请先登录");
            }
            if (c == null || J.integer(c, "IsShow") != 1 || !between(J.str(c, "PullStarTime"), J.str(c, "PullEndTime"))) {
                throw Fail.refused("优惠券不存在或已过期");
            }
            if (J.integer(c, "DrawCount") >= J.integer(c, "Quantity")) {
                throw Fail.refused("优惠券已领完");
            }
            int limit = limit(c);
            int mine = claims(r.state, store, J.integer(c, "Id"));
            if (limit > 0 && mine >= limit) {
                throw Fail.refused("已达领取上限");
            }
            JsonObject own = c.deepCopy();
            own.addProperty("UserId", store);
            own.addProperty("ReceiveTime", J.now());
            own.addProperty("CouponsId", r.state.nextId("userCoupons", "CouponsId"));
            own.addProperty("Used", false);
            r.state.table("userCoupons").add(own);
            c.addProperty("DrawCount", J.integer(c, "DrawCount") + 1);
            return limit > 0 && mine + 1 >= limit ? "100" : "1";
        });
    }

    /** The store of the call: UserId, else the logged-in manager's store (refused when the token names nobody). */
    static int store(Req r) throws Fail {
        JsonObject m = r.login();
        return r.integer("UserId") > 0 ? r.integer("UserId") : J.integer(m, "StoreId");
    }

    static List<JsonObject> lines(Req r, int store) {
        return r.state.where("cart", "UserId", store);
    }

    /** Sets one line from a Cart; a missing line is created (checked) when create, refused otherwise. */
    private static int setLine(Req r, int store, JsonObject cart, boolean create) throws Fail {
        int goodsId = J.integer(cart, "GoodsId");
        JsonObject product = productOfGoods(r.state, goodsId);
        if (product == null) {
            throw Fail.refused("商品不存在");
        }
        JsonObject goods = goods(product, goodsId);
        JsonObject line = null;
        for (JsonObject l : lines(r, store)) {
            if (J.integer(l, "GoodsId") == goodsId && J.integer(l, "DiscountType") == J.integer(cart, "DiscountType")
                    && J.integer(l, "DiscountId") == J.integer(cart, "DiscountId")) {
                line = l;
            }
        }
        double quantity = J.dbl(cart, "Quantity");
        if (quantity <= 0) {
            if (line != null) {
                r.state.table("cart").remove(line);
            }
            return line == null ? 0 : J.integer(line, "Id");
        }
        if (J.integer(goods, "ZeroStockBuy") != 1 && quantity > J.dbl(goods, "Stock")) {
            throw Fail.refused(J.str(goods, "Name") + " 库存不足");
        }
        if (J.dbl(goods, "BuyUpperLimit") > 0 && quantity > J.dbl(goods, "BuyUpperLimit")) {
            throw Fail.refused(J.str(goods, "Name") + " 超过限购数量");
        }
        if (line == null) {
            if (!create) {
                throw Fail.refused("购物车中没有该商品");
            }
            line = J.obj("Id", r.state.nextId("cart", "Id"), "UserId", store, "FKFlag", 2,
                    "FKId", J.integer(product, "SupplierId"), "ProductId", J.integer(product, "ProductId"), "GoodsId", goodsId,
                    "SpecValue", J.str(goods, "SpecValue"), "DiscountType", J.integer(cart, "DiscountType"),
                    "DiscountId", J.integer(cart, "DiscountId"), "IsChecked", true, "AddTime", J.now());
            r.state.table("cart").add(line);
        }
        String auxUnit = J.str(cart, "AuxUnit");
        double rate = J.dbl(cart, "AuxRate") > 0 ? J.dbl(cart, "AuxRate") : 1;
        boolean aux = auxUnit != null && !auxUnit.isEmpty();
        line.addProperty("Quantity", quantity);
        line.addProperty("AuxUnit", aux ? auxUnit : J.str(goods, "Unit"));
        line.addProperty("AuxRate", aux ? rate : 1);
        line.addProperty("AuxQty", aux && J.dbl(cart, "AuxQty") > 0 ? J.dbl(cart, "AuxQty") : quantity / (aux ? rate : 1));
        return J.integer(line, "Id");
    }

    /** A cart line as the cart lists it (a category.bean.Product), or null when its goods is gone. */
    private static JsonObject cartProduct(ShopState state, JsonObject line) {
        int goodsId = J.integer(line, "GoodsId");
        JsonObject p = productOfGoods(state, goodsId);
        if (p == null) {
            return null;
        }
        JsonObject g = goods(p, goodsId);
        JsonObject supplier = state.find("suppliers", "Id", J.integer(p, "SupplierId"));
        JsonObject o = J.obj("logId", J.integer(line, "Id"), "SupplierId", J.integer(p, "SupplierId"),
                "ProductId", J.integer(p, "ProductId"), "GoodsId", goodsId, "ProductGoodsId", J.integer(p, "ProductGoodsId"),
                "ProductName", J.str(p, "ProductName"), "DefaultPic", J.str(p, "DefaultPic"), "SpecValue", J.str(g, "SpecValue"),
                "Unit", J.str(g, "Unit"), "ProductNum", J.dbl(line, "Quantity"), "AuxUnit", J.str(line, "AuxUnit"),
                "AuxQty", J.dbl(line, "AuxQty"), "AuxRate", J.dbl(line, "AuxRate"), "Radix", J.dbl(g, "Radix"),
                "AuxiliaryUnits", p.get("AuxiliaryUnits"), "IsChecked", J.bool(line, "IsChecked"),
                "DiscountType", J.integer(line, "DiscountType"), "DiscountId", J.integer(line, "DiscountId"),
                "Shelved", J.integer(p, "Shelved") == 1 && J.integer(g, "Shelved") == 1 ? 1 : 0,
                "PurchasePower", purchasePower(state, p, J.integer(line, "UserId")),
                "SettleType", supplier == null ? 0 : J.integer(supplier, "SettleType"), "Weight", J.dbl(g, "Weight"));
        for (String k : Arrays.asList("Stock", "MinQuantity", "ZeroStockBuy", "BuyLowerLimit", "BuyUpperLimit", "PriceType",
                "Price", "SalesPrice", "SalesIntegral", "SaleMode", "IsDeduction")) {
            o.add(k, g.has(k) ? g.get(k) : p.get(k));
        }
        o.add("PriceRule", g.has("PriceRules") ? g.get("PriceRules") : new JsonArray());
        return o;
    }

    /** The product record holding goods goodsId, or null. */
    static JsonObject productOfGoods(ShopState state, int goodsId) {
        for (JsonObject p : state.table("products")) {
            if (goods(p, goodsId) != null) {
                return p;
            }
        }
        return null;
    }

    static JsonObject goods(JsonObject product, int goodsId) {
        for (JsonObject g : J.objects(product.getAsJsonArray("Goods"))) {
            if (J.integer(g, "Id") == goodsId) {
                return g;
            }
        }
        return null;
    }

    /** The running promotion of this supplier that covers the goods (its GoodsIds, or its one ProductId), or null. */
    static JsonObject promotionOf(ShopState state, int supplierId, int productId, int goodsId) {
        for (JsonObject p : state.table("promotions")) {
            if (J.integer(p, "FKId") == supplierId && between(J.str(p, "StartTime"), J.str(p, "EndTime"))
                    && (ids(J.str(p, "GoodsIds")).contains(goodsId)
                    || J.integer(p, "ProductId") > 0 && J.integer(p, "ProductId") == productId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The unit price of goods at a base-unit quantity: Price when PriceType &lt; 0, else the tier with
     * the highest MinQuantity not above the quantity (the lowest tier below all), else SalesPrice.
     */
    static double unitPrice(JsonObject goods, double quantity) {
        if (J.integer(goods, "PriceType") < 0) {
            return J.dbl(goods, "Price");
        }
        JsonObject tier = null;
        JsonObject lowest = null;
        for (JsonObject t : J.objects(goods.getAsJsonArray("PriceRules"))) {
            if (lowest == null || J.dbl(t, "MinQuantity") < J.dbl(lowest, "MinQuantity")) {
                lowest = t;
            }
            if (quantity > J.dbl(t, "MinQuantity") - 1 && (tier == null || J.dbl(t, "MinQuantity") > J.dbl(tier, "MinQuantity"))) {
                tier = t;
            }
        }
        tier = tier != null ? tier : lowest;
        return tier != null ? J.dbl(tier, "Price") : J.dbl(goods, "SalesPrice");
    }

    /**
     * What a promotion takes off a group of goods worth amount (pieces pieces): modes 1/4 take
     * DiscountValue once the ladder's MinimumValue is reached (every MinimumValue again when
     * DiscountCalcType is 1), modes 2/5 take (1 - rate) of the amount; modes 1-3 count yuan, 4-5 pieces.
     */
    static double promotionDiscount(JsonObject promotion, double amount, double pieces) {
        int mode = J.integer(promotion, "DiscountMode");
        double value = mode == 4 || mode == 5 ? pieces : amount;
        JsonObject ladder = reachedLadder(promotion, amount, pieces);
        if (ladder == null) {
            return 0;
        }
        double min = J.dbl(ladder, "MinimumValue");
        double dv = J.dbl(ladder, "DiscountValue");
        switch (mode) {
            case 1:
            case 4:
                return J.integer(promotion, "DiscountCalcType") == 1 && min > 0 ? Math.floor(value / min) * dv : dv;
            case 2:
            case 5:
                return dv > 0 && dv < 1 ? round2(amount * (1 - dv)) : 0;
            default:
                return 0;
        }
    }

    /** The highest ladder of the promotion that amount (modes 1-3) or pieces (modes 4-5) reach, or null. */
    static JsonObject reachedLadder(JsonObject promotion, double amount, double pieces) {
        int mode = J.integer(promotion, "DiscountMode");
        double value = mode == 4 || mode == 5 ? pieces : amount;
        JsonObject ladder = null;
        for (JsonObject l : J.objects(promotion.getAsJsonArray("PromotLadder"))) {
            if (value >= J.dbl(l, "MinimumValue") && (ladder == null || J.dbl(l, "MinimumValue") > J.dbl(ladder, "MinimumValue"))) {
                ladder = l;
            }
        }
        return ladder;
    }

    /** A ladder as the order shows it: 满100减10, 满3件打8.5折, 满200免运费. */
    static String ladderText(JsonObject promotion, JsonObject ladder) {
        int mode = J.integer(promotion, "DiscountMode");
        String min = plain(J.dbl(ladder, "MinimumValue")) + (mode == 4 || mode == 5 ? "件" : "");
        double dv = J.dbl(ladder, "DiscountValue");
        return mode == 2 || mode == 5 ? "满" + min + "打" + plain(dv * 10) + "折"
                : mode == 3 ? "满" + min + "免运费" : "满" + min + "减" + plain(dv);
    }

    private static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round2(v));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double deductRate(ShopState state) {
        JsonObject config = state.obj("config");
        try {
            return config.getAsJsonObject("Wholesale").getAsJsonObject("Integraltion").get("DeductRate").getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The store may buy the product: yes, unless the shop's purchase rights and product rights are on
     * (Mall config IsDroit, IsUseProductDroit) and the product is limited to store levels
     * (DroitLevelIds "1,2") or store types (DroitTypeIds) that are not the store's.
     */
    static boolean purchasePower(ShopState state, JsonObject product, int storeId) {
        JsonObject mall = state.obj("config").getAsJsonObject("Wholesale").getAsJsonObject("Mall");
        List<Integer> levels = ids(J.str(product, "DroitLevelIds"));
        List<Integer> types = ids(J.str(product, "DroitTypeIds"));
        if (!J.bool(mall, "IsDroit") || !J.bool(mall, "IsUseProductDroit") || levels.isEmpty() && types.isEmpty()) {
            return true;
        }
        JsonObject store = state.find("stores", "Id", storeId);
        return store != null && (levels.contains(J.integer(store, "LevelId")) || types.contains(J.integer(store, "TypeId")));
    }

    /** The claim limit per store: RestrictNum, else PullMaxCount; 0 = none. */
    static int limit(JsonObject coupon) {
        return J.integer(coupon, "RestrictNum") > 0 ? J.integer(coupon, "RestrictNum") : J.integer(coupon, "PullMaxCount");
    }

    static int claims(ShopState state, int store, int couponId) {
        int n = 0;
        for (JsonObject c : state.where("userCoupons", "UserId", store)) {
            if (J.integer(c, "Id") == couponId) {
                n++;
            }
        }
        return n;
    }

    /** now lies between the two server dates (yyyy-MM-ddTHH:mm:ss; a missing bound is open). */
    static boolean between(String start, String end) {
        String now = J.now();
        return (start == null || start.isEmpty() || start.compareTo(now) <= 0) && (end == null || end.isEmpty() || now.compareTo(end) <= 0);
    }

    /** "1,2,x" => [1, 2] (non-numbers skipped). */
    static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                try {
                    l.add(Integer.parseInt(p.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return l;
    }
}
