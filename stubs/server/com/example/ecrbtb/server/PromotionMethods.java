package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: the promotion screens: promotions by state
 * (table "promotions"), flash sales (table "panicBuys": the PanicBuyProduct fields with PanicGoods;
 * IsStart and PanicStatus are computed from StartTime, EndTime and the quantities), shortage
 * registrations (table "scanty", the ScantyGoods fields; SMS codes in ShopState.sentCodes) and the
 * coupons a store can claim (table "coupons"; its claims are CartMethods' "userCoupons"). Pre-sales
 * are the Flag 2 group buys of GroupMethods. Seed: seed-quickorder.json.
 */
final class PromotionMethods {
    private PromotionMethods() {
    }

    static void register(ShopServer s) {
        // v=3.0, FKWay=1, DataType (1 running, 2 not started, 3 ended), UserId, FKFlag=2, PageIndex, PageSize, FKId
        // => DiscountResponse{count, data:[Discount + DataType + PromotLadder]}, by StartTime
        s.on("vast.market.promotion.list", r -> {
            int type = r.integer("DataType");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.state.table("promotions")) {
                int state = state(J.str(p, "StartTime"), J.str(p, "EndTime"));
                if (type == 0 || state == type) {
                    JsonObject o = p.deepCopy();
                    o.addProperty("DataType", state);
                    l.add(o);
                }
            }
            l.sort(Comparator.comparing((JsonObject p) -> J.str(p, "StartTime")).thenComparingInt(p -> J.integer(p, "Id")));
            return J.obj("count", l.size(), "data", page(r, l));
        });
        // v=2.0, DataType (1 running, 2 not started), FKId, FKFlag=2, UserId, PageIndex, PageSize, Keyword,
        // OrderBy=<Reorder|BuyQuantity|Price>ASC|DESC</...> => {count, data:[PanicBuyProduct]}
        s.on("vast.market.panicbuy.list", r -> {
            int type = r.integer("DataType") == 2 ? 2 : 1;
            String keyword = r.str("Keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.state.table("panicBuys")) {
                int state = state(J.str(p, "StartTime"), J.str(p, "EndTime"));
                if (state != type || J.integer(p, "Status") != 1 || !keyword.isEmpty()
                        && !(J.str(p, "Title") + " " + J.str(p, "ProductName")).toLowerCase(Locale.ROOT).contains(keyword)) {
                    continue;
                }
                JsonObject o = p.deepCopy();
                o.addProperty("IsStart", state == 1 ? 1 : 0);
                o.addProperty("PanicStatus", J.dbl(p, "BuyQuantity") >= J.dbl(p, "Quantity") ? -1 : 1);
                l.add(o);
            }
            Matcher m = Pattern.compile("<(Reorder|BuyQuantity|Price)>(ASC|DESC)</\\1>").matcher(r.str("OrderBy", ""));
            boolean sorted = m.find();
            String field = sorted ? m.group(1) : "Reorder";
            Comparator<JsonObject> order = Comparator.comparingDouble((JsonObject p) -> J.dbl(p, field)).thenComparingInt(p -> J.integer(p, "Id"));
            l.sort(sorted && "DESC".equals(m.group(2)) ? order.reversed() : order);
            return J.obj("count", l.size(), "data", page(r, l));
        });

        // v=3.0, Token, Mobile => sends an SMS code to the mobile
        s.on("vast.mall.scanty.mobilecode", r -> {
            r.login();
            r.state.sendCode(mobile(r));
            return "1";
        });
        // v=3.0, FKWay=2, FKFlag, FKId, ToFKId=store, Token, ProductId, GoodsId, BrandId, ProductName, Mobile, MobileCode
        // => registers the shortage of the goods (the store is told when it is in stock again)
        s.on("vast.mall.goods.scanty", r -> {
            JsonObject m = r.login();
            int store = r.integer("ToFKId");
            if (!J.is(m, "StoreId", store)) {
                throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
            }
            String mobile = mobile(r);
            if (!r.need("MobileCode").equals(r.state.sentCodes.get(mobile))) {
                throw Fail.refused("验证码错误");
            }
            JsonObject p = r.state.find("products", "ProductId", r.integer("ProductId"));
            JsonObject g = p == null ? null : CartMethods.goods(p, r.integer("GoodsId"));
            if (g == null) {
                throw Fail.refused("商品不存在");
            }
            r.state.sentCodes.remove(mobile);
            JsonObject storeRow = r.state.find("stores", "Id", store);
            r.state.table("scanty").add(J.obj("Id", r.state.nextId("scanty", "Id"),
                    "Proprietor", r.state.proprietor("Proprietor"), "ProprietorId", r.state.proprietor("ProprietorId"),
                    "ToFKFlag", 1, "ToFKId", store, "FKFlag", r.integer("FKFlag"), "FKId", r.integer("FKId"),
                    "ProductId", J.integer(p, "ProductId"), "GoodsId", J.integer(g, "Id"), "ProductName", J.str(p, "ProductName"),
                    "Mobile", mobile, "IsSendNotification", 0, "MsgId", 0, "AddTime", J.now(), "BrandName", J.str(p, "BrandName"),
                    "UserName", storeRow == null ? "" : J.str(storeRow, "Name"), "DefaultPic", J.str(p, "DefaultPic"),
                    "Stock", J.dbl(g, "Stock"), "RealStock", J.dbl(g, "Stock"), "SpecValue", J.str(g, "SpecValue")));
            return "1";
        });
        // v=3.0, FKWay=2, FKFlag=2, ToFKFlag=1, ToFKId=store, PageIndex, PageSize, Token, Keyword, SortField=AddTime,
        // SortDirect => {count, data:[ScantyGoods]} the store's registrations, newest first
        s.on("vast.mall.scanty.page", r -> {
            r.login();
            String keyword = r.str("Keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : r.state.where("scanty", "ToFKId", r.integer("ToFKId"))) {
                if (keyword.isEmpty() || J.str(x, "ProductName").toLowerCase(Locale.ROOT).contains(keyword)) {
                    l.add(x);
                }
            }
            Comparator<JsonObject> order = Comparator.comparing((JsonObject x) -> J.str(x, "AddTime")).thenComparingInt(x -> J.integer(x, "Id"));
            l.sort("ASC".equalsIgnoreCase(r.str("SortDirect")) ? order : order.reversed());
            return J.obj("count", l.size(), "data", page(r, l));
        });
        // v=3.0, FKFlag=1, FKId=store, scantyId, Token => removes the store's registration
        s.on("vast.mall.scanty.remove", r -> {
            r.login();
            int store = r.integer("FKId");
            int id = r.integer("scantyId");
            if (!r.state.table("scanty").removeIf(x -> J.is(x, "Id", id) && J.is(x, "ToFKId", store))) {
                throw Fail.refused("缺货登记不存在");
            }
            return "1";
        });

        // v=2.0, ProductId (0 = all), ReceiveId=store, ReceiveFlag=1, PageIndex, PageSize, FKWay=2, isLogin (1 yes, 2 no),
        // UserId => CouponResponse{count, data:[Coupon]}: the coupons that can be claimed now, PullCount = this store's
        // claims, RestrictNum = the claims allowed a store, IsLogin = 1 when logged in
        s.on("vast.market.coupon.receive.list", r -> {
            int store = r.integer("ReceiveId");
            JsonObject product = r.integer("ProductId") > 0 ? r.state.find("products", "ProductId", r.integer("ProductId")) : null;
            if (r.integer("ProductId") > 0 && product == null) {
                throw Fail.refused("商品不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.state.table("coupons")) {
                if (J.integer(c, "IsShow") != 1 || !CartMethods.between(J.str(c, "PullStarTime"), J.str(c, "PullEndTime"))
                        || product != null && !J.is(product, "SupplierId", J.integer(c, "FKId"))) {
                    continue;
                }
                JsonObject o = c.deepCopy();
                o.addProperty("PullCount", store > 0 ? CartMethods.claims(r.state, store, J.integer(c, "Id")) : 0);
                o.addProperty("RestrictNum", CartMethods.limit(c));
                o.addProperty("IsLogin", r.integer("isLogin") == 1 ? 1 : 0);
                l.add(o);
            }
            return J.obj("count", l.size(), "data", page(r, l));
        });
    }

    /** 1 running, 2 not started, 3 ended (server dates yyyy-MM-ddTHH:mm:ss). */
    private static int state(String start, String end) {
        String now = J.now();
        if (start != null && now.compareTo(start) < 0) {
            return 2;
        }
        return end != null && !end.isEmpty() && now.compareTo(end) > 0 ? 3 : 1;
    }

    /** The Mobile field, refused unless it is a mobile number. */
    private static String mobile(Req r) throws Fail {
        String mobile = r.str("Mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw Fail.refused("手机号码格式不正确");
        }
        return mobile;
    }

    /** The PageIndex-th (from 1) page of PageSize (20 by default) rows. */
    private static List<JsonObject> page(Req r, List<JsonObject> all) throws Fail {
        int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
        int from = (Math.max(1, r.integer("PageIndex")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
