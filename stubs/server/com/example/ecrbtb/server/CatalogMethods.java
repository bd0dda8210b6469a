package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: the catalogue (CategoryBiz, DetailBiz, GoodsBiz):
 * category tree and details, brands, filters, the product page with its tags, product detail,
 * parameters, gifts, coupons, ratings, online service, favourites and the goods of a product.
 * Products are the records of "products" (each with its "Goods", whose "PriceRules" are tier prices per
 * base unit); seed-catalog.json adds price ranges, category adverts, attributes and product attribute
 * values, tags, gifts, parameters, comments, shop scores, online services. Favourites are the records of
 * "favorites" {Id, UserId (store id), ProductId, SupplierId, AddTime}. A store's cart quantity of a goods
 * is the sum of "Quantity" (base units) of its "cart" lines (UserId = store id). The list tags of group
 * buys, pre-sales and flash sales read "groupBuys" and "panicBuys" (seeded by the group and quick-order
 * areas).
 */
final class CatalogMethods {
    private CatalogMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-catalog.json");

        // parentId=0, layer=0, FKId, FKFlag => [Category{..., Children:[...], PriceRange:[{MinPrice,MaxPrice}]}] (the whole tree)
        s.on("vast.mall.category.tree", r -> children(r, 0));
        // CategoryId => [CategoryDetail{RecommCate, Category (with Children), AdvertisingImg, AdvertisingLink, Brand}]
        s.on("vast.mall.category.getcatedetails", r -> {
            int id = r.integer("CategoryId");
            if (r.state.find("categories", "Id", id) == null) {
                throw Fail.refused("分类不存在");
            }
            List<JsonObject> subs = children(r, id);
            Set<Integer> tree = subtree(r, id);
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject b : r.state.table("brands")) {
                if (J.integer(b, "Status") == 1 && tree.contains(J.integer(b, "CategoryId"))) {
                    brands.add(b);
                }
            }
            JsonObject ad = r.state.find("categoryAds", "CategoryId", id);
            return Collections.singletonList(J.obj("RecommCate", subs, "Category", subs,
                    "AdvertisingImg", ad == null ? "" : J.str(ad, "AdvertisingImg"),
                    "AdvertisingLink", ad == null ? "" : J.str(ad, "AdvertisingLink"), "Brand", brands));
        });
        // FKId=ProprietorId, FKFlag=Proprietor => [Brand] enabled, by Reorder
        s.on("vast.mall.brand.getbrandlist", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : r.state.table("brands")) {
                if (J.integer(b, "Status") == 1) {
                    l.add(b);
                }
            }
            l.sort(Comparator.comparingInt(b -> J.integer(b, "Reorder")));
            return l;
        });
        // tid (category type) => {brands: of the products of that type, attrs:[{Id, AttrName:"名┊n", Candidate:"a,b"}]}
        s.on("vast.mall.category.screen", r -> {
            int type = r.integer("tid");
            Set<Integer> brandIds = new HashSet<>();
            for (JsonObject p : r.state.table("products")) {
                if (type == 0 || J.is(p, "TypeId", type)) {
                    brandIds.add(J.integer(p, "BrandId"));
                }
            }
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject b : r.state.table("brands")) {
                if (brandIds.contains(J.integer(b, "Id"))) {
                    brands.add(b);
                }
            }
            List<JsonObject> attrs = new ArrayList<>();
            for (JsonObject a : r.state.table("attributes")) {
                if (J.is(a, "TypeId", type)) {
                    attrs.add(J.copy(a, "TypeId"));
                }
            }
            return J.obj("brands", brands, "attrs", attrs);
        });
        s.on("vast.mall.product.page", CatalogMethods::page);
        // v=2.0, FKFlag=2, FKIds, ProductIds => {supplierId:[Gift]} the gifts of these products
        s.on("vast.market.product.gift", r -> {
            Map<String, List<JsonObject>> m = new LinkedHashMap<>();
            Set<String> products = ids(r.str("ProductIds"));
            for (JsonObject g : r.state.table("gifts")) {
                if (products.contains(J.str(g, "PriProductId"))) {
                    m.computeIfAbsent(J.str(g, "FKId"), k -> new ArrayList<>()).add(g);
                }
            }
            return m;
        });
        // FKFlag=2, FKIds, ProductIds, Flag (1 group buy, 2 pre-sale) => {supplierId:[GroupProduct]} the running
        // group buys ("groupBuys") of these products
        s.on("vast.market.product.groupbuy", r -> {
            Map<String, List<JsonObject>> m = new LinkedHashMap<>();
            Set<String> products = ids(r.str("ProductIds"));
            for (JsonObject g : r.state.table("groupBuys")) {
                JsonObject p = r.state.find("products", "ProductId", J.integer(g, "ProductId"));
                if (p == null || J.integer(g, "Flag") != r.integer("Flag") || J.integer(g, "Status") != 1
                        || !products.contains(J.str(g, "ProductId")) || !running(J.str(g, "BeginTime"), J.str(g, "EndTime"))) {
                    continue;
                }
                JsonObject o = J.copy(g, "Items", "Pics");
                double min = Double.MAX_VALUE;
                double max = 0;
                for (JsonObject item : J.objects(g.getAsJsonArray("Items"))) {
                    if (!o.has("GroupItemId")) {
                        o.addProperty("GroupItemId", J.integer(item, "GroupItemId"));
                    }
                    for (JsonObject rule : J.objects(item.getAsJsonArray("Pricerules"))) {
                        min = Math.min(min, J.dbl(rule, "Price"));
                        max = Math.max(max, J.dbl(rule, "Price"));
                    }
                }
                o.addProperty("GroupStatus", 2);
                o.addProperty("ProductName", J.str(p, "ProductName"));
                o.addProperty("DefaultPic", J.str(p, "DefaultPic"));
                o.addProperty("Unit", J.str(p, "Unit"));
                o.addProperty("MinPrice", min == Double.MAX_VALUE ? J.dbl(p, "Price") : min);
                o.addProperty("MaxPrice", max == 0 ? J.dbl(p, "Price") : max);
                o.addProperty("Price", min == Double.MAX_VALUE ? J.dbl(p, "Price") : min);
                m.computeIfAbsent(J.str(g, "FKId"), k -> new ArrayList<>()).add(o);
            }
            return m;
        });
        // FKFlag=2, FKIds, ProductIds => {supplierId:[PanicBuyProduct]} the running flash sales ("panicBuys") of these products
        s.on("vast.market.product.panicbuy", r -> {
            Map<String, List<JsonObject>> m = new LinkedHashMap<>();
            Set<String> products = ids(r.str("ProductIds"));
            for (JsonObject pb : r.state.table("panicBuys")) {
                if (J.integer(pb, "Status") == 1 && products.contains(J.str(pb, "ProductId"))
                        && running(J.str(pb, "StartTime"), J.str(pb, "EndTime"))) {
                    m.computeIfAbsent(J.str(pb, "FKId"), k -> new ArrayList<>()).add(pb);
                }
            }
            return m;
        });
        // v=2.0, fkid=supplier, DiscountId => [PanicBuyProduct] the flash sale
        s.on("vast.market.panicbuy.detail", r -> {
            JsonObject pb = r.state.find("panicBuys", "Id", r.integer("DiscountId"));
            if (pb == null) {
                throw Fail.refused("抢购活动不存在");
            }
            return Collections.singletonList(pb);
        });
        // FKIds, ProductIds, UserId => {supplierId:[Promotion]} the running promotions that take in these products
        s.on("vast.market.product.promotions", r -> {
            Map<String, List<JsonObject>> m = new LinkedHashMap<>();
            for (JsonObject pr : r.state.table("promotions")) {
                List<String> pids = new ArrayList<>();
                for (String pid : ids(r.str("ProductIds"))) {
                    JsonObject p = r.state.find("products", "ProductId", Integer.parseInt(pid));
                    if (p != null && inPromotion(pr, p)) {
                        pids.add(pid);
                    }
                }
                if (!pids.isEmpty() && J.integer(pr, "Status") == 0) {
                    JsonObject o = J.copy(pr, "PromotLadder");
                    o.addProperty("ProductIds", String.join(",", pids));
                    m.computeIfAbsent(J.str(pr, "FKId"), k -> new ArrayList<>()).add(o);
                }
            }
            return m;
        });
        // FKIds, ProductIds, UserId => {supplierId:[Coupons{Id,Name,FKId,FKFlag,PromotionType,DiscountMode,FreeFreight,ProductIds,Categorys}]}
        s.on("vast.market.product.couponss", r -> {
            Map<String, List<JsonObject>> m = new LinkedHashMap<>();
            Set<String> suppliers = ids(r.str("FKIds"));
            for (JsonObject c : r.state.table("coupons")) {
                if (J.integer(c, "IsShow") != 1 || !suppliers.contains(J.str(c, "FKId"))) {
                    continue;
                }
                List<String> pids = new ArrayList<>();
                for (String pid : ids(r.str("ProductIds"))) {
                    JsonObject p = r.state.find("products", "ProductId", Integer.parseInt(pid));
                    if (p != null && J.str(c, "FKId").equals(J.str(p, "SupplierId")) && couponFits(c, p)) {
                        pids.add(pid);
                    }
                }
                if (!pids.isEmpty()) {
                    m.computeIfAbsent(J.str(c, "FKId"), k -> new ArrayList<>()).add(J.obj("Id", J.integer(c, "Id"),
                            "Name", J.str(c, "Name"), "FKId", J.integer(c, "FKId"), "FKFlag", J.integer(c, "FKFlag"),
                            "PromotionType", J.integer(c, "PromotionType"), "DiscountMode", J.integer(c, "DiscountMode"),
                            "FreeFreight", 0, "ProductIds", String.join(",", pids), "Categorys", ""));
                }
            }
            return m;
        });
        // v=3.0, FKFlag=2, FKId=supplier, PromId => Discount (the promotion with its PromotLadder)
        s.on("vast.market.promotrule.info", r -> {
            JsonObject pr = r.state.find("promotions", "Id", r.integer("PromId"));
            if (pr == null) {
                throw Fail.refused("促销活动不存在");
            }
            return pr;
        });

        s.on("vast.mall.product.get", CatalogMethods::detail);
        // FKId, FKFlag=2, pid => ProductParams{ProductId, Extends, Params}
        s.on("vast.mall.product.relate", r -> {
            JsonObject p = product(r, r.integer("pid"));
            JsonObject params = r.state.find("productParams", "ProductId", J.integer(p, "ProductId"));
            return params != null ? params : J.obj("ProductId", J.integer(p, "ProductId"), "Extends", new JsonArray(), "Params", new JsonArray());
        });
        // FKId, FKFlag=2, pid, token => [Gift] of the product
        s.on("vast.mall.gifts.list", r -> r.state.where("gifts", "PriProductId", J.integer(product(r, r.integer("pid")), "ProductId")));
        // productId, fkId (store, 0 = not logged in), fkFlag=1, levelId, formFKId=supplier => [Coupon] claimable for the product,
        // PullCount = this store's claims of it
        s.on("vast.market.product.coupons", r -> {
            JsonObject p = product(r, r.integer("productId"));
            int store = r.integer("fkId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.state.table("coupons")) {
                if (J.integer(c, "IsShow") == 1 && J.str(c, "FKId").equals(J.str(p, "SupplierId")) && couponFits(c, p)) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("PullCount", claims(r, store, J.integer(c, "Id")));
                    l.add(o);
                }
            }
            return l;
        });
        // FKId=supplier, FKFlag=2, topNum, pid, storeId => [Product row] other products of the supplier
        s.on("vast.mall.product.listbyrandom", r -> {
            int top = r.integer("topNum") > 0 ? r.integer("topNum") : 2;
            int store = r.integer("storeId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.state.table("products")) {
                if (l.size() < top && J.is(p, "SupplierId", r.integer("FKId")) && !J.is(p, "ProductId", r.integer("pid")) && onSale(p)) {
                    l.add(row(r, p, store));
                }
            }
            return l;
        });
        // FKId=supplier, FKFlag=2 => [OnlineService] enabled
        s.on("vast.annex.online.getonlineservice", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.state.where("onlineServices", "FKId", r.integer("FKId"))) {
                if (J.integer(o, "Status") == 1) {
                    l.add(o);
                }
            }
            return l;
        });
        // FKId, FKFlag=2, pid => ProductComments from the product's comments
        s.on("vast.mall.comments.get", r -> {
            List<JsonObject> cs = r.state.where("comments", "ProductId", J.integer(product(r, r.integer("pid")), "ProductId"));
            int[] n = new int[6];
            double sum = 0;
            for (JsonObject c : cs) {
                int score = Math.max(1, Math.min(5, J.integer(c, "Score")));
                n[score]++;
                sum += score;
            }
            int count = cs.size();
            double avg = count == 0 ? 0 : sum / count;
            return J.obj("Count", count, "OneRate", rate(n[1], count), "TwoRate", rate(n[2], count),
                    "ThreeRate", rate(n[3], count), "FourRate", rate(n[4], count), "FiveRate", rate(n[5], count),
                    "AverageScore", avg, "AvgScore", avg, "Praise", n[4] + n[5], "Neutral", n[3], "Poor", n[1] + n[2]);
        });
        // FKId=supplier, FKFlag=2 => {DispatchScore, ServiceScore, ProductScore}
        s.on("vast.supplier.comments.score", r -> {
            JsonObject sc = r.state.find("supplierScores", "SupplierId", r.integer("FKId"));
            return sc != null ? J.copy(sc, "SupplierId") : J.obj("DispatchScore", 0, "ServiceScore", 0, "ProductScore", 0);
        });
        // FKId, FKFlag=2, token, ProductId => String: the favourite's id, or "-11" when not logged in
        s.on("vast.mall.favorite.add", r -> {
            JsonObject m = tokenManager(r);
            if (m == null) {
                return "-11";
            }
            int store = J.integer(m, "StoreId");
            JsonObject p = product(r, r.integer("ProductId"));
            JsonObject f = favorite(r, store, J.integer(p, "ProductId"));
            if (f == null) {
                f = J.obj("Id", r.state.nextId("favorites", "Id"), "UserId", store, "ProductId", J.integer(p, "ProductId"),
                        "SupplierId", J.integer(p, "SupplierId"), "AddTime", J.now());
                r.state.table("favorites").add(f);
            }
            return String.valueOf(J.integer(f, "Id"));
        });
        // FKId, FKFlag=2, token, id=favourite id => String: the id removed, or "-11" when not logged in
        s.on("vast.mall.favorite.del", r -> {
            JsonObject m = tokenManager(r);
            if (m == null) {
                return "-11";
            }
            int id = r.integer("id");
            for (JsonObject f : r.state.where("favorites", "Id", id)) {
                if (J.is(f, "UserId", J.integer(m, "StoreId"))) {
                    r.state.table("favorites").remove(f);
                    return String.valueOf(id);
                }
            }
            throw Fail.refused("收藏不存在");
        });
        // ProductId, GoodsId, IsTransfer, IsShelved, FKId, FKFlag=2, Token => GoodsResponse{Goods, Units, Specifiction}
        s.on("vast.mall.goods.getfrontgoods", r -> {
            JsonObject p = product(r, r.integer("ProductId"));
            int store = storeOf(r);
            List<JsonObject> goods = new ArrayList<>();
            List<String> specs = new ArrayList<>();
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                if (r.bool("IsShelved") && J.integer(g, "Shelved") == 0) {
                    continue;
                }
                JsonObject o = J.copy(g, "PriceRules");
                double radix = J.dbl(g, "Radix") > 0 ? J.dbl(g, "Radix") : 1;
                o.addProperty("CartCount", cartQuantity(r, store, J.integer(g, "Id")) / radix);
                o.add("AuxiliaryUnits", p.get("AuxiliaryUnits"));
                o.add("UnitPrices", unitPrices(g, J.objects(p.getAsJsonArray("AuxiliaryUnits"))));
                goods.add(o);
                specs.add(J.str(g, "SpecValue"));
            }
            return J.obj("Goods", goods, "Units", p.get("AuxiliaryUnits"), "Specifiction", Collections.singletonList(
                    J.obj("Id", J.integer(p, "ProductId"), "SpecId", 1, "SpecName", "规格", "SpecValue_Text", String.join(",", specs), "ShowType", "text")));
        });
    }

    // ------------------------------------------------------------------ product page

    /**
     * FKFlag=2, FKId=supplier (0 all), brandId="1,2", ruleId=promotion id, extattrs="Id|value|Name,...",
     * Keywords, PageIndex, PageSize, SortField (sortorder|sells|minprice), SortDirect (ASC|DESC), IsProduct,
     * Status=1, ShowNoStock (1|0), cid (with its sub-categories), UserId (CartCount),
     * Condition=<minprice>min,max</minprice><TagId>n</TagId> => PageData{TotalCount,TotalPage,PageSize,PageIndex,Data}
     */
    private static Object page(Req r) throws Fail {
        int supplier = r.integer("FKId");
        Set<String> brands = ids(r.str("brandId"));
        JsonObject promotion = r.integer("ruleId") > 0 ? r.state.find("promotions", "Id", r.integer("ruleId")) : null;
        if (r.integer("ruleId") > 0 && promotion == null) {
            throw Fail.refused("促销活动不存在");
        }
        Set<Integer> categories = r.integer("cid") > 0 ? subtree(r, r.integer("cid")) : null;
        String keywords = r.str("Keywords", "").trim().toLowerCase(Locale.ROOT);
        boolean showNoStock = !"0".equals(r.str("ShowNoStock"));
        String condition = r.str("Condition", "");
        Double min = null;
        Double max = null;
        Matcher price = Pattern.compile("<minprice>([^,<]*),([^<]*)</minprice>").matcher(condition);
        if (price.find()) {
            min = price.group(1).trim().isEmpty() ? null : Double.valueOf(price.group(1).trim());
            max = price.group(2).trim().isEmpty() ? null : Double.valueOf(price.group(2).trim());
        }
        Matcher tag = Pattern.compile("<TagId>(\\d+)</TagId>").matcher(condition);
        int tagId = tag.find() ? Integer.parseInt(tag.group(1)) : 0;
        List<String[]> attrs = new ArrayList<>();
        for (String a : r.str("extattrs", "").split(",")) {
            String[] parts = a.split("\\|");
            if (parts.length >= 2 && !parts[1].isEmpty()) {
                attrs.add(parts);
            }
        }

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : r.state.table("products")) {
            if (!onSale(p) || (supplier > 0 && !J.is(p, "SupplierId", supplier))
                    || (!brands.isEmpty() && !brands.contains(J.str(p, "BrandId")))
                    || (promotion != null && !inPromotion(promotion, p))
                    || (categories != null && !categories.contains(J.integer(p, "CategoryId")))
                    || (!keywords.isEmpty() && !matches(p, keywords))
                    || (!showNoStock && J.dbl(p, "Stock") <= 0 && J.integer(p, "ZeroStockBuy") == 0)
                    || (min != null && J.dbl(p, "MinPrice") < min) || (max != null && J.dbl(p, "MinPrice") > max)
                    || (tagId > 0 && !hasTag(r, p, tagId)) || !hasAttrs(r, p, attrs)) {
                continue;
            }
            found.add(p);
        }
        String field;
        switch (r.str("SortField", "").toLowerCase(Locale.ROOT)) {
            case "sells":
                field = "Sells";
                break;
            case "minprice":
            case "price":
                field = "MinPrice";
                break;
            default:
                field = "ProductId";
                break;
        }
        Comparator<JsonObject> order = Comparator.comparingDouble(p -> J.dbl(p, field));
        found.sort("ASC".equalsIgnoreCase(r.str("SortDirect")) ? order : order.reversed());

        int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
        int index = Math.max(1, r.integer("PageIndex"));
        int store = r.integer("UserId");
        List<JsonObject> data = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            data.add(row(r, found.get(i), store));
        }
        return J.obj("TotalCount", found.size(), "TotalPage", (found.size() + size - 1) / size, "PageSize", size,
                "PageIndex", index, "Data", data);
    }

    /** A product as the lists read it: its own fields, PriceRule (of its default goods), CartCount of the store. */
    private static JsonObject row(Req r, JsonObject p, int store) {
        JsonObject o = J.copy(p, "Goods", "Intro", "Guarantee");
        JsonArray rules = new JsonArray();
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            if (J.is(g, "Id", J.integer(p, "ProductGoodsId")) && g.has("PriceRules")) {
                rules = g.getAsJsonArray("PriceRules");
            }
        }
        o.add("PriceRule", rules);
        double count = 0;
        if (store > 0) {
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                count += cartQuantity(r, store, J.integer(g, "Id"));
            }
        }
        o.addProperty("CartCount", count);
        return o;
    }

    private static boolean onSale(JsonObject p) {
        return J.integer(p, "Status") == 1 && J.integer(p, "Shelved") == 1;
    }

    private static boolean matches(JsonObject p, String keywords) {
        for (String f : new String[]{"ProductName", "ProductCode", "BarCode", "BrandName"}) {
            String v = J.str(p, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTag(Req r, JsonObject p, int tagId) {
        for (JsonObject t : r.state.where("productTags", "ProductId", J.integer(p, "ProductId"))) {
            if (J.is(t, "TagId", tagId)) {
                return true;
            }
        }
        return false;
    }

    /** Every chosen attribute value is one of the product's values of that attribute. */
    private static boolean hasAttrs(Req r, JsonObject p, List<String[]> attrs) {
        for (String[] a : attrs) {
            boolean ok = false;
            for (JsonObject v : r.state.where("productAttrs", "ProductId", J.integer(p, "ProductId"))) {
                if (J.str(v, "AttrId").equals(a[0]) && J.str(v, "Value").equals(a[1])) {
                    ok = true;
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The promotion, of the product's supplier, takes in the product: one of its goods in GoodsIds, or its product, category or brand listed. */
    private static boolean inPromotion(JsonObject pr, JsonObject p) {
        if (J.integer(pr, "FKId") != J.integer(p, "SupplierId")) {
            return false;
        }
        Set<String> goods = ids(J.str(pr, "GoodsIds"));
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            if (goods.contains(J.str(g, "Id"))) {
                return true;
            }
        }
        return J.is(pr, "ProductId", J.integer(p, "ProductId")) || ids(J.str(pr, "Categories")).contains(J.str(p, "CategoryId"))
                || ids(J.str(pr, "Brands")).contains(J.str(p, "BrandId"));
    }

    /** A coupon of the product's supplier that names no goods/brands, or names one of the product's. */
    private static boolean couponFits(JsonObject c, JsonObject p) {
        Set<String> goods = ids(J.str(c, "GoodsIds"));
        Set<String> brands = ids(J.str(c, "Brands"));
        if (goods.isEmpty() && brands.isEmpty()) {
            return true;
        }
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            if (goods.contains(J.str(g, "Id"))) {
                return true;
            }
        }
        return brands.contains(J.str(p, "BrandId"));
    }

    // ------------------------------------------------------------------ product detail

    /**
     * v=3.0, FKId=supplier, FKFlag=2, pid, gid, isup, fields, Token => {main:[{lower-case keys, price/weight/
     * isdeduction/purchasepower (CartMethods.purchasePower) as strings, IsFavourite, FavouriteId}], pics:[{VirtualPath}], auxiliaryunits:[AuxiliaryUnit]}
     */
    private static Object detail(Req r) throws Fail {
        JsonObject p = product(r, r.integer("pid"));
        JsonObject m = r.manager();
        JsonObject f = m == null ? null : favorite(r, J.integer(m, "StoreId"), J.integer(p, "ProductId"));
        JsonObject main = J.obj("id", J.integer(p, "ProductGoodsId"), "pid", J.integer(p, "ProductId"),
                "fkid", J.integer(p, "SupplierId"), "fkname", J.str(p, "SupplierName"), "selfoperate", J.integer(p, "SelfOperate"),
                "productname", J.str(p, "ProductName"), "productcode", J.str(p, "ProductCode"), "barcode", J.str(p, "BarCode"),
                "brandname", J.str(p, "BrandName"), "categoryname", J.str(p, "CategoryName"), "typename", J.str(p, "TypeName"),
                "unit", J.str(p, "Unit"), "weight", String.valueOf(J.dbl(p, "Weight")), "intro", J.str(p, "Intro"),
                "Shelved", J.integer(p, "Shelved"), "Status", J.integer(p, "Status"), "stock", J.dbl(p, "Stock"),
                "virtualstock", J.dbl(p, "VirtualStock"), "stocktext", J.str(p, "StockText"), "sells", J.dbl(p, "Sells"),
                "salemode", J.integer(p, "SaleMode"), "price", String.valueOf(J.dbl(p, "MinPrice")),
                "minprice", J.dbl(p, "MinPrice"), "maxprice", J.dbl(p, "MaxPrice"), "minintegral", J.integer(p, "SalesIntegral"),
                "maxintegral", J.integer(p, "SalesIntegral"), "isdeduction", String.valueOf(J.integer(p, "IsDeduction")),
                "deductrate", CartMethods.deductRate(r.state), "pricetype", J.integer(p, "PriceType"),
                "purchasepower", CartMethods.purchasePower(r.state, p, m == null ? 0 : J.integer(m, "StoreId")) ? "1" : "0",
                "ShowStandIntro", 0, "HeadIntro", "", "FootIntro", "", "ZeroStockBuy", J.integer(p, "ZeroStockBuy"),
                "BuyLowerLimit", J.dbl(p, "BuyLowerLimit"), "BuyUpperLimit", J.dbl(p, "BuyUpperLimit"),
                "Guarantee", J.str(p, "Guarantee"), "Vicetitle", J.str(p, "Vicetitle"),
                "IsFavourite", f != null, "FavouriteId", f == null ? 0 : J.integer(f, "Id"));
        List<JsonObject> pics = new ArrayList<>();
        for (String pic : J.str(p, "Pics") == null ? new String[0] : J.str(p, "Pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(J.obj("VirtualPath", pic));
            }
        }
        return J.obj("main", Collections.singletonList(main), "pics", pics, "auxiliaryunits", p.get("AuxiliaryUnits"));
    }

    /** Tier prices per unit: {"rate":[rules with quantities in that unit and prices per that unit]}. */
    private static JsonObject unitPrices(JsonObject goods, List<JsonObject> units) {
        JsonObject m = new JsonObject();
        List<Double> rates = new ArrayList<>(Arrays.asList(1.0));
        for (JsonObject u : units) {
            if (J.dbl(u, "Translated") > 0 && !rates.contains(J.dbl(u, "Translated"))) {
                rates.add(J.dbl(u, "Translated"));
            }
        }
        for (double rate : rates) {
            JsonArray rules = new JsonArray();
            for (JsonObject rule : J.objects(goods.getAsJsonArray("PriceRules"))) {
                JsonObject o = rule.deepCopy();
                o.addProperty("MinQuantity", Math.ceil(J.dbl(rule, "MinQuantity") / rate));
                o.addProperty("MaxQuantity", J.dbl(rule, "MaxQuantity") > 0 ? Math.floor(J.dbl(rule, "MaxQuantity") / rate) : 0);
                o.addProperty("Price", Math.round(J.dbl(rule, "Price") * rate * 100) / 100.0);
                o.addProperty("Integral", (int) Math.ceil(J.dbl(rule, "Integral") * rate));
                rules.add(o);
            }
            m.add(rate == Math.rint(rate) ? String.valueOf((long) rate) : String.valueOf(rate), rules);
        }
        return m;
    }

    // ------------------------------------------------------------------ helpers

    /** The on-sale product with that ProductId; refused when there is none. */
    private static JsonObject product(Req r, int productId) throws Fail {
        JsonObject p = r.state.find("products", "ProductId", productId);
        if (p == null || !onSale(p)) {
            throw Fail.refused("商品不存在或已下架");
        }
        return p;
    }

    /** The categories under parent, each with its Children and PriceRange. */
    private static List<JsonObject> children(Req r, int parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : r.state.where("categories", "ParentId", parent)) {
            JsonObject o = c.deepCopy();
            List<JsonObject> kids = children(r, J.integer(c, "Id"));
            o.add("Children", J.tree(kids));
            o.addProperty("ChildCount", kids.size());
            List<JsonObject> ranges = new ArrayList<>();
            for (JsonObject pr : r.state.where("priceRanges", "CategoryId", J.integer(c, "Id"))) {
                ranges.add(J.obj("CategoryId", J.integer(pr, "CategoryId"), "MinPrice", J.str(pr, "MinPrice"), "MaxPrice", J.str(pr, "MaxPrice")));
            }
            o.add("PriceRange", J.tree(ranges));
            l.add(o);
        }
        return l;
    }

    /** The category and all its descendants. */
    private static Set<Integer> subtree(Req r, int id) {
        Set<Integer> s = new HashSet<>();
        s.add(id);
        for (JsonObject c : r.state.where("categories", "ParentId", id)) {
            s.addAll(subtree(r, J.integer(c, "Id")));
        }
        return s;
    }

    private static Set<String> ids(String list) {
        Set<String> s = new HashSet<>();
        if (list != null) {
            for (String x : list.split(",")) {
                if (!x.trim().isEmpty()) {
                    s.add(x.trim());
                }
            }
        }
        return s;
    }

    /** now is between the two times (yyyy-MM-ddTHH:mm:ss, as the seeds write them). */
    private static boolean running(String start, String end) {
        String now = J.now();
        return start != null && end != null && start.compareTo(now) <= 0 && now.compareTo(end) < 0;
    }

    private static double rate(int n, int count) {
        return count == 0 ? 0 : Math.round(n * 1000.0 / count) / 10.0;
    }

    /** The manager named by the lower-case token field (favourites) or Token. */
    private static JsonObject tokenManager(Req r) {
        String token = r.str("token");
        JsonObject m = token == null || token.isEmpty() ? null : r.state.find("managers", "Token", token);
        return m != null ? m : r.manager();
    }

    /** The store of the logged-in manager, else 0. */
    private static int storeOf(Req r) {
        JsonObject m = r.manager();
        return m == null ? 0 : J.integer(m, "StoreId");
    }

    private static JsonObject favorite(Req r, int store, int productId) {
        for (JsonObject f : r.state.where("favorites", "UserId", store)) {
            if (J.is(f, "ProductId", productId)) {
                return f;
            }
        }
        return null;
    }

    /** How many times the store has claimed the coupon (its records in userCoupons). */
    private static int claims(Req r, int store, int couponId) {
        int n = 0;
        if (store > 0) {
            for (JsonObject c : r.state.where("userCoupons", "UserId", store)) {
                if (J.is(c, "Id", couponId) || J.is(c, "CouponId", couponId)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The store's cart quantity (base units) of a goods. */
    private static double cartQuantity(Req r, int store, int goodsId) {
        double q = 0;
        for (JsonObject line : r.state.where("cart", "UserId", store)) {
            if (J.is(line, "GoodsId", goodsId)) {
                q += J.dbl(line, "Quantity");
            }
        }
        return q;
    }
}
