package com.example.ecrbtb.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: the store center (MerchantBiz, UserBiz settings):
 * order counts of the "我的" page, credit, dealer, integral rule, the QCT ledger address, store and
 * supplier settings, the pay password's retrieval, and the payment monitor. Seed: seed-merchant.json
 * (tables "credits", "dealers"; settings "integralRule", "qct"). The counts read tables "orders"
 * (Order beans: buyer store = UserId, seller = FKFlag/FKId; Status 7 and up finished, negative
 * cancelled) and "retreats" (Retreat beans: fromFKFlag/fromFKId the applicant, toFKFlag/toFKId the
 * seller; Status 50 finished, negative refused or cancelled). Mobiles whose SMS code was checked by
 * vast.join.validatecode.validate are kept in table "verifiedMobiles".
 */
final class MerchantMethods {
    private MerchantMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-merchant.json");
        // FKFlag=1, FKId=store => the store's open orders and returns, as buyer (Wholesale) and as seller (Resale)
        s.on("vast.store.order.counts", r -> {
            int store = r.integer("FKId");
            return J.obj("OrderResaleCount", open(r, "orders", "FKFlag", "FKId", 7, store),
                    "RetreatResaleCount", open(r, "retreats", "toFKFlag", "toFKId", 50, store),
                    "OrderWholesaleCount", open(r, "orders", null, "UserId", 7, store),
                    "RetreatWholesaleCount", open(r, "retreats", "fromFKFlag", "fromFKId", 50, store));
        });
        // StoreId => the store's credit account, null when it has none
        s.on("vast.credit.account.get", r -> owned(r, "credits", 1, r.integer("StoreId")));
        // FKFlag=1, FKId=store, UserId, Token => the store's dealer record, null when it is no dealer
        s.on("vast.distribution.dealer.get", r -> owned(r, "dealers", 1, r.integer("FKId")));
        // FKId=store, FKFlag=1, FKWay=2 => the integral rule stores earn by (CheckinIntegral: points per check-in)
        s.on("vast.integral.integralrule.get", r -> r.state.obj("integralRule"));
        // CutomerId=store, Token, returnUrl => the ledger page's address, refused when no ledger is joined
        s.on("vast.sync.qct.wlzurl", r -> {
            r.login();
            JsonObject qct = r.state.obj("qct");
            if (qct == null || J.str(qct, "Url") == null) {
                throw Fail.refused("未开通往来账");
            }
            return J.str(qct, "Url") + "?CustomerId=" + r.integer("CutomerId")
                    + "&returnUrl=" + URLEncoder.encode(r.str("returnUrl", ""), StandardCharsets.UTF_8);
        });
        // recordToken => "1" once paid; payment is not rebuilt, so nothing is ever paid
        s.on("vast.payment.monitor.pay", r -> {
            r.need("recordToken");
            return "0";
        });
        // Id=FKId=store, FKFlag=1, [Logo, Name, Tel, Latitude, Longitude], Address
        s.on("vast.store.shop.edit", r -> {
            JsonObject store = r.state.find("stores", "Id", r.integer("Id"));
            if (store == null) {
                throw Fail.refused("门店不存在");
            }
            for (String f : new String[]{"Logo", "Name", "Tel", "Address"}) {
                if (r.str(f) != null) {
                    store.addProperty(f, r.str(f));
                }
            }
            for (String f : new String[]{"Latitude", "Longitude"}) {
                if (r.str(f) != null) {
                    store.addProperty(f, r.dbl(f));
                }
            }
            return J.obj("Result", 1, "Msg", "保存成功", "Token", "");
        });
        // Id=FKId=supplier, FKFlag=2, [Logo, Address, Intro]
        s.on("vast.supplier.supplier.edit", r -> {
            JsonObject supplier = r.state.find("suppliers", "Id", r.integer("Id"));
            if (supplier == null) {
                throw Fail.refused("供应商不存在");
            }
            for (String f : new String[]{"Logo", "Address", "Intro"}) {
                if (r.str(f) != null) {
                    supplier.addProperty(f, r.str(f));
                }
            }
            return J.obj("Result", 1, "Msg", "保存成功", "Token", "");
        });
        // FKFlag=1, FKId=store, Token => the mobile of the store's initiator (the pay password's owner)
        s.on("vast.account.store.get.initiator.mobile", r -> {
            r.login();
            String mobile = initiatorMobile(r, r.integer("FKId"));
            return J.obj("EllipsisMobile", mobile.length() < 11 ? mobile
                    : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4), "Mobile", mobile);
        });
        // Mobile, ValidateCode => checks the code sent by vast.account.store.validatecode.get (Content also on failure)
        s.on("vast.join.validatecode.validate", r -> {
            String mobile = r.need("Mobile");
            String code = r.str("ValidateCode", "");
            if (code.isEmpty() || !code.equals(r.state.sentCodes.get(mobile))) {
                throw new Fail(Fail.REFUSED, "验证码错误", "验证码错误");
            }
            r.state.sentCodes.remove(mobile);
            r.state.table("verifiedMobiles").add(J.obj("Mobile", mobile));
            return "验证成功";
        });
        // FKFlag=1, FKId=store, ContextString={"PayPassword":...} => sets the store's pay password once its
        // initiator's mobile was verified (Content also on failure)
        s.on("vast.join.paypassword.update", r -> {
            int store = r.integer("FKId");
            String mobile = initiatorMobile(r, store);
            JsonObject verified = r.state.find("verifiedMobiles", "Mobile", mobile);
            if (verified == null) {
                throw new Fail(Fail.REFUSED, "请先验证手机号码", "请先验证手机号码");
            }
            String password;
            try {
                password = J.str(JsonParser.parseString(r.need("ContextString")).getAsJsonObject(), "PayPassword");
            } catch (RuntimeException e) {
                password = null;
            }
            if (password == null || password.length() < 6) {
                throw new Fail(Fail.REFUSED, "支付密码格式不正确", "支付密码格式不正确");
            }
            for (JsonObject m : storeManagers(r, store)) {
                m.addProperty("PayPassword", password);
            }
            r.state.table("verifiedMobiles").remove(verified);
            return "支付密码设置成功";
        });
    }

    /** Records of table with the given owner flag and id, or null. */
    private static JsonObject owned(Req r, String table, int flag, int id) {
        for (JsonObject o : r.state.table(table)) {
            if (J.is(o, "FKFlag", flag) && J.is(o, "FKId", id)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Records of table that the store is party to (flagField 1, or no flagField, and idField = store)
     * and that are not finished (0 <= Status < done).
     */
    private static int open(Req r, String table, String flagField, String idField, int done, int store) {
        int n = 0;
        for (JsonObject o : r.state.table(table)) {
            int status = J.integer(o, "Status");
            if ((flagField == null || J.is(o, flagField, 1)) && J.is(o, idField, store) && status >= 0 && status < done) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> storeManagers(Req r, int store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : r.state.where("managers", "Role", "store")) {
            if (J.is(m, "StoreId", store)) {
                l.add(m);
            }
        }
        return l;
    }

    private static String initiatorMobile(Req r, int store) throws Fail {
        for (JsonObject m : storeManagers(r, store)) {
            if (J.integer(m, "Initiator") == 1 && J.str(m, "Mobile") != null) {
                return J.str(m, "Mobile");
            }
        }
        throw new Fail(Fail.REFUSED, "未找到门店发起人", "未找到门店发起人");
    }
}
