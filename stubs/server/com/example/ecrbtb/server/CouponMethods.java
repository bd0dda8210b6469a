package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: coupons. Coupons are the records of table
 * "coupons" (the app's Coupon shape); gift packages those of "couponGifts" {Id, GiftPackageName,
 * IsLogin, Type, CouponIds:[coupon Id], ShowCount, ClickCount}. Receiving a package adds a row
 * {UserId, CouponGift} to "giftReceipts" and a copy of each coupon, with UserId and ReceiveTime,
 * to "userCoupons".
 */
final class CouponMethods {
    private CouponMethods() {
    }

    static void register(ShopServer s) {
        // UserId, FKFlag, FKId => [CouponGift{..., Coupons:[Coupon]}] the packages this user has not received
        s.on("vast.market.coupon.getcoupongift", r -> {
            int user = r.integer("UserId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : r.state.table("couponGifts")) {
                if (!received(r, user, J.integer(g, "Id"))) {
                    JsonObject gift = J.copy(g, "CouponIds", "ShowCount", "ClickCount");
                    gift.add("Coupons", J.tree(coupons(r, g)));
                    l.add(gift);
                }
            }
            return l;
        });
        // Type=2, CouponGift, UserId, FKFlag, FKId => grants the package's coupons
        s.on("vast.market.coupon.receivecoupongift", r -> {
            int user = r.integer("UserId");
            int id = r.integer("CouponGift");
            JsonObject g = r.state.find("couponGifts", "Id", id);
            if (user <= 0) {
                throw Fail.refused("请先登录");
            }
            if (g == null) {
                throw Fail.refused("礼包不存在");
            }
            if (received(r, user, id)) {
                throw Fail.refused("您已领取过该礼包");
            }
            r.state.table("giftReceipts").add(J.obj("UserId", user, "CouponGift", id));
            for (JsonObject c : coupons(r, g)) {
                JsonObject mine = c.deepCopy();
                mine.addProperty("UserId", user);
                mine.addProperty("ReceiveTime", J.now());
                r.state.table("userCoupons").add(mine);
            }
            return "领取成功";
        });
        // Type (1 shown, 2 clicked), CouponGift, Count => counts it on the package
        s.on("vast.market.coupon.updcount", r -> {
            JsonObject g = r.state.find("couponGifts", "Id", r.integer("CouponGift"));
            if (g == null) {
                throw Fail.refused("礼包不存在");
            }
            String field = r.integer("Type") == 1 ? "ShowCount" : "ClickCount";
            g.addProperty(field, J.integer(g, field) + Math.max(1, r.integer("Count")));
            return "1";
        });
    }

    private static boolean received(Req r, int user, int gift) {
        for (JsonObject x : r.state.where("giftReceipts", "UserId", user)) {
            if (J.is(x, "CouponGift", gift)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> coupons(Req r, JsonObject gift) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement ids = gift.get("CouponIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject c = r.state.find("coupons", "Id", id.getAsInt());
                if (c != null) {
                    l.add(c);
                }
            }
        }
        return l;
    }
}
