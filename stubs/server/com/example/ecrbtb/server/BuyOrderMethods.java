package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the shop server, which can't be had: purchase orders as the buying store sees them
 * (buyorder_list OrderListBiz), its arrears (ArrearsBiz) and its returns to suppliers
 * (RetreatListBiz). Orders are the records of table "orders" (see OrderMethods: quick_order.bean.Order
 * fields, lines in Children); UserId is the buying store, FKFlag/FKId the seller; CancelStatus 0 = a
 * cancel request is pending, 1 (or missing) = none, the order may be cancelled. Returns are the
 * records of "retreats" (see SaleOrderMethods: fromFKFlag/fromFKId the applicant, toFKFlag/toFKId the
 * seller) with "retreatItems", "retreatLogs" and "retreatLogistics"; carriers in "logistics".
 * The order detail, cancel, receipt and tab methods and the return count/list/get methods, which
 * both sides call, are SaleOrderMethods'; here are the buyer's own. Seed: seed-buyorder.json.
 */
final class BuyOrderMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private BuyOrderMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-buyorder.json");

        // FKFlag=2, FromFKFlag=1, FromFKId=store => OrderCount of the store's purchase orders. The
        // store as seller (ToFKId) is answered by the handler registered before this one (SaleOrderMethods).
        ShopServer.Handler sold = s.methods.get("vast.order.order.count");
        s.on("vast.order.order.count", r -> {
            if (r.str("FromFKId") == null && sold != null) {
                return sold.handle(r);
            }
            List<JsonObject> mine = boughtBy(r, r.integer("FromFKId"));
            return J.obj("AllOrderCount", mine.size(),
                    "QXZCount", count(mine, "11"), "SubmitCount", count(mine, "-5"),
                    "NotPayCount1", count(mine, "1"), "SendCount", count(mine, "5"),
                    "ReceiptCount", count(mine, "6"), "EndCount", count(mine, "7"),
                    "WaitCommentCount", count(mine, "70"), "CancelCount", count(mine, "8"));
        });
        // FromFKId=store, PageIndex, PageSize, SearchKeyword, Status (-1 all), IsComment
        // => {count, data:[Order{..., Children}], totalPayables}, newest first
        s.on("vast.order.order.listbybuyers", r -> {
            String status = r.str("Status", "-1");
            if ("7".equals(status) && "0".equals(r.str("IsComment"))) {
                status = "70";
            }
            String keyword = r.str("SearchKeyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            double total = 0;
            for (JsonObject o : boughtBy(r, r.integer("FromFKId"))) {
                if (is(o, status) && (keyword.isEmpty() || contains(o, "OddNumber", keyword))) {
                    found.add(o);
                    total += J.dbl(o, "Payables");
                }
            }
            found.sort(Comparator.comparingInt((JsonObject o) -> J.integer(o, "Id")).reversed());
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject o : page(r, found)) {
                data.add(view(r, o));
            }
            return J.obj("count", found.size(), "data", data, "totalPayables", total);
        });
        // OrderId => the pay deadline: AddTime + the config's InvalidHour
        s.on("vast.order.trade.getpayendtime", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            int hours = J.integer(r.state.obj("config").getAsJsonObject("Wholesale").getAsJsonObject("Order"), "InvalidHour");
            return LocalDateTime.parse(J.str(o, "AddTime").replace(' ', 'T')).plusHours(hours).format(TIME);
        });
        // FKFlag=1, FKId=store, OrderId, AddressId (0 = the order's consignee), PayTypeId (0 = the order's)
        // => 1: the store submits an order waiting for it (Status 0 -> 1) with that consignee and pay type; 0 when not waiting
        s.on("vast.order.trade.submitorder", r -> {
            int store = r.integer("FKId");
            JsonObject o = order(r, r.integer("OrderId"));
            if (!J.is(o, "UserId", store)) {
                throw Fail.refused("订单不存在");
            }
            if (J.integer(o, "Status") != 0) {
                return 0;
            }
            int addressId = r.integer("AddressId");
            if (addressId > 0) {
                JsonObject a = r.state.find("addresses", "Id", addressId);
                if (a == null || !J.is(a, "FKFlag", 1) || !J.is(a, "FKId", store)) {
                    throw Fail.refused("收货地址不存在");
                }
                for (String f : new String[]{"Province", "City", "Area", "Address", "Mobile"}) {
                    o.addProperty(f, J.str(a, f));
                }
                o.addProperty("RealName", J.str(a, "Name"));
                o.addProperty("AddressId", addressId);
            } else if (J.integer(o, "IsDelivery") == 1 && isEmpty(J.str(o, "Address"))) {
                throw Fail.refused("请选择收货地址");
            }
            if (r.integer("PayTypeId") > 0) {
                JsonObject p = r.state.find("payTypes", "Id", r.integer("PayTypeId"));
                if (p == null || J.integer(p, "Status") != 1) {
                    throw Fail.refused("请选择支付方式");
                }
                o.addProperty("PayTypeId", J.integer(p, "Id"));
                o.addProperty("PayName", J.str(p, "TypeName"));
            }
            o.addProperty("Status", 1);
            return 1;
        });
        // FKFlag=1, FKId=store, OrderId, token => {Result:1, Data} the cashier page's data for what the order still owes,
        // signed the way the app signs its own cashier links (OrderListBiz.getOrderSignStr), or {Result:0, Error}
        // when it owes nothing online. Payment itself is not rebuilt: the order stays unpaid.
        s.on("vast.order.trade.immediatelypay", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            if (!J.is(o, "UserId", r.integer("FKId"))) {
                throw Fail.refused("订单不存在");
            }
            int status = J.integer(o, "Status"), pay = J.integer(o, "PayStatus");
            if (status == 0 || status == 8 || !(pay == 0 || pay == 3) || J.integer(o, "PayTypeId") <= 1) {
                return J.obj("Result", 0, "Data", "", "Error", "该订单无需在线支付");
            }
            boolean alone = J.integer(o, "IsAlone") == 1;
            String data = "20|" + J.integer(o, "PayTypeId") + "|0|1|" + J.integer(o, "UserId") + "|"
                    + J.integer(o, alone ? "FKFlag" : "Proprietor") + "|" + J.integer(o, alone ? "FKId" : "ProprietorId")
                    + "|0|" + J.integer(o, "Id") + "|" + J.str(o, "OddNumber") + "|"
                    + (J.dbl(o, "Payables") - J.dbl(o, "PaidMoney")) + "|1|0";
            return J.obj("Result", 1, "Data", data + "|" + md5(data + "|ecplus"), "Error", "");
        });
        // FKId=store, OrderId => the number of lines put in the store's cart (adds to lines already there)
        s.on("vast.order.trade.againbuy", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            int store = r.integer("FKId");
            if (!J.is(o, "UserId", store)) {
                throw Fail.refused("订单不存在");
            }
            int n = 0;
            for (JsonObject item : J.objects(o.getAsJsonArray("Children"))) {
                if (J.integer(item, "IsGift") != 1) {
                    addToCart(r, store, J.integer(o, "FKId"), item);
                    n++;
                }
            }
            return n;
        });
        // FKFlag=1, FKId=store, Token, Keyword, PageIndex, PageSize => {count, data:[ArrearsOrder]}:
        // the store's orders on credit (PayTypeId 3) not yet paid off, newest first
        s.on("vast.order.arrears.page", r -> {
            int store = storeOf(r);
            String keyword = r.str("Keyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : r.state.where("orders", "UserId", store)) {
                if (arrears(o) && (keyword.isEmpty() || contains(o, "OddNumber", keyword))) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject o) -> J.integer(o, "Id")).reversed());
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject o : page(r, found)) {
                data.add(J.copy(view(r, o), "Children"));
            }
            return J.obj("count", found.size(), "data", data);
        });
        // FKFlag=1, FKId=store, Token, OrderIds="5,9" => the cashier page's data for repaying them
        // together (payment itself is not rebuilt: the orders stay unpaid)
        s.on("vast.order.arrears.repay", r -> {
            int store = storeOf(r);
            List<JsonObject> orders = new ArrayList<>();
            for (String id : r.str("OrderIds", "").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject o = r.state.find("orders", "Id", Integer.parseInt(id.trim()));
                if (o == null || !J.is(o, "UserId", store) || !arrears(o)) {
                    throw Fail.refused("订单 " + id + " 无需还款");
                }
                orders.add(o);
            }
            if (orders.isEmpty()) {
                throw Fail.refused("请选择要还款的订单");
            }
            StringBuilder ids = new StringBuilder(), odds = new StringBuilder();
            double sum = 0;
            for (JsonObject o : orders) {
                ids.append(ids.length() > 0 ? "," : "").append(J.integer(o, "Id"));
                odds.append(odds.length() > 0 ? "," : "").append(J.str(o, "OddNumber"));
                sum += J.dbl(o, "Payables") - J.dbl(o, "PaidMoney");
            }
            String data = "20|3|1|1|" + store + "|1|" + J.integer(orders.get(0), "FKId") + "|0|" + ids + "|" + odds
                    + "|" + Math.round(sum * 100) / 100.0 + "|1|0";
            return data + "|" + md5(data + "|ecplus");
        });

        // RetreatId, FKId, FkFlag=1, OperId, OperName => 1: 待审核 -> 已取消
        s.on("vast.order.retreat.cancel", r -> {
            JsonObject t = myRetreat(r);
            if (!J.is(t, "Status", 0)) {
                return 0;
            }
            move(r, t, -20, "取消申请", "");
            return 1;
        });
        // RetreatId, FKId, FkFlag=1, Id (carrier), LogisticsName, OddNumber (tracking number),
        // TakeAddress (where exchange goods go back to), OperId, OperName, DepotId, Retreat (goods xml)
        // => 1: 已审核 -> 待收货, the seller's receiving row gets the carrier and number; the batches picked (when
        // the shop keeps batch numbers) leave the store's own depot and are kept as InventoryBatch Flag 0
        s.on("vast.order.retreat.send", r -> {
            JsonObject t = myRetreat(r);
            JsonObject carrier = r.state.find("logistics", "Id", r.integer("Id"));
            if (carrier == null) {
                throw Fail.refused("请选择快递公司");
            }
            String number = r.need("OddNumber").trim();
            if (!J.is(t, "Status", 10)) {
                return 0;
            }
            List<JsonObject[]> picks = SaleOrderMethods.picked(r, t, r.str("Retreat", ""),
                    SaleOrderMethods.depot(r, r.integer("FKId"), 0), false, -1, 0);
            SaleOrderMethods.keep(r, picks, -1);
            JsonObject row = null;
            for (JsonObject l : withRetreat(r, "retreatLogistics", t)) {
                if (J.integer(l, "IsTaken") > 0) {
                    row = l;
                }
            }
            if (row == null) {
                row = J.obj("Id", r.state.nextId("retreatLogistics", "Id"), "RetreatId", J.integer(t, "Id"),
                        "ReType", J.integer(t, "ReType"), "IsTaken", 1, "TakeAddress", "");
                r.state.table("retreatLogistics").add(row);
            }
            row.addProperty("LogisticsName", J.str(carrier, "Name"));
            row.addProperty("OddNumber", number);
            String back = r.str("TakeAddress", "").trim();
            if (!J.is(t, "ReType", 1) && !back.isEmpty()) {
                r.state.table("retreatLogistics").add(J.obj("Id", r.state.nextId("retreatLogistics", "Id"),
                        "RetreatId", J.integer(t, "Id"), "ReType", J.integer(t, "ReType"), "IsTaken", 0,
                        "TakeAddress", back, "LogisticsName", "", "OddNumber", ""));
            }
            move(r, t, 20, "买家已发货", J.str(carrier, "Name") + " " + number);
            return 1;
        });
        // RetreatId, FKId, FkFlag=1, OperId, OperName[, DepotId, Retreat] => 1: 已发货/退款 -> 已完成
        s.on("vast.order.retreat.finish", r -> {
            JsonObject t = myRetreat(r);
            if (!J.is(t, "Status", 40)) {
                return 0;
            }
            move(r, t, 50, J.is(t, "ReType", 1) ? "确认收款" : "确认收货", "");
            return 1;
        });
    }

    // ------------------------------------------------------------------------ orders

    private static List<JsonObject> boughtBy(Req r, int store) {
        return r.state.where("orders", "UserId", store);
    }

    private static JsonObject order(Req r, int id) throws Fail {
        JsonObject o = r.state.find("orders", "Id", id);
        if (o == null) {
            throw Fail.refused("订单不存在");
        }
        return o;
    }

    /** CancelStatus: 0 = a cancel request waits for the seller; missing counts as 1 (none, the buyer may cancel). */
    private static int cancelStatus(JsonObject o) {
        return o.has("CancelStatus") ? J.integer(o, "CancelStatus") : 1;
    }

    /**
     * Whether the order is in the list of a status code of the buyer's filter (the rules of
     * BuyOrderListAdapter's status text): -1 all, 11 cancel requested, -5 to submit, 1 to pay,
     * 5 to ship, 6 to receive, 7 done, 70 done and not commented, 8 void.
     */
    private static boolean is(JsonObject o, String code) {
        int status = J.integer(o, "Status");
        int pay = J.integer(o, "PayStatus");
        int payType = J.integer(o, "PayTypeId");
        switch (code) {
            case "11":
                return cancelStatus(o) == 0;
            case "-5":
                return status == 0;
            case "1":
                return (pay == 0 || pay == 3) && payType > 1 && status > 0 && status < 6;
            case "5":
                return status > 0 && status < 6 && (pay == 1 || payType == 1);
            case "6":
            case "7":
            case "8":
                return status == Integer.parseInt(code);
            case "70":
                return status == 7 && J.integer(o, "IsComment") == 0;
            default:
                return true;
        }
    }

    private static int count(List<JsonObject> orders, String code) {
        int n = 0;
        for (JsonObject o : orders) {
            if (is(o, code)) {
                n++;
            }
        }
        return n;
    }

    /** An order on credit (授信支付) not yet paid off. */
    private static boolean arrears(JsonObject o) {
        int pay = J.integer(o, "PayStatus");
        int status = J.integer(o, "Status");
        return J.is(o, "PayTypeId", 3) && (pay == 0 || pay == 3) && status != 0 && status != 8;
    }

    /** The order as sent: seller name, cancel status and returned quantity filled in. */
    private static JsonObject view(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        if (isEmpty(J.str(v, "SellerName"))) {
            JsonObject seller = r.state.find("suppliers", "Id", J.integer(o, "FKId"));
            v.addProperty("SellerName", seller == null ? "" : J.str(seller, "Name"));
        }
        if (isEmpty(J.str(v, "OddNumbers"))) {
            v.addProperty("OddNumbers", J.str(o, "OddNumber"));
        }
        v.addProperty("CancelStatus", cancelStatus(o));
        double returned = 0;
        for (JsonObject t : r.state.table("retreats")) {
            if (J.integer(t, "Status") >= 0) {
                for (JsonObject item : items(r, t)) {
                    returned += J.is(item, "OrderId", J.integer(o, "Id")) ? J.dbl(item, "Quantity") : 0;
                }
            }
        }
        v.addProperty("RetreatCount", returned);
        if (!v.has("Children")) {
            v.add("Children", new JsonArray());
        }
        return v;
    }

    /** Adds an order line to the store's cart (CartMethods' "cart" lines), to the quantity of a line already there. */
    private static void addToCart(Req r, int store, int supplier, JsonObject item) {
        for (JsonObject line : CartMethods.lines(r, store)) {
            if (J.is(line, "GoodsId", J.integer(item, "GoodsId")) && J.integer(line, "DiscountType") == 0) {
                line.addProperty("Quantity", J.dbl(line, "Quantity") + J.dbl(item, "Quantity"));
                line.addProperty("AuxQty", J.dbl(line, "AuxQty") + J.dbl(item, "AuxQty"));
                return;
            }
        }
        r.state.table("cart").add(J.obj("Id", r.state.nextId("cart", "Id"), "UserId", store, "FKFlag", 2,
                "FKId", supplier, "ProductId", J.integer(item, "ProductId"), "GoodsId", J.integer(item, "GoodsId"),
                "SpecValue", J.str(item, "SpecValue"), "Quantity", J.dbl(item, "Quantity"), "AuxUnit", J.str(item, "AuxUnit"),
                "AuxQty", J.dbl(item, "AuxQty"), "AuxRate", J.dbl(item, "AuxRate"), "DiscountType", 0, "DiscountId", 0,
                "IsChecked", true, "AddTime", J.now()));
    }

    /** The store of the logged-in store manager (Token), which must be the posted FKId. */
    private static int storeOf(Req r) throws Fail {
        JsonObject m = r.login();
        int store = J.integer(m, "StoreId");
        if (store == 0 || store != r.integer("FKId")) {
            throw Fail.refused("无权查看该门店的订单");
        }
        return store;
    }

    // ------------------------------------------------------------------------ returns

    /** The return named by RetreatId, which the posting store (FKId, FkFlag=1) filed. */
    private static JsonObject myRetreat(Req r) throws Fail {
        JsonObject t = r.state.find("retreats", "Id", r.integer("RetreatId"));
        if (t == null || !J.is(t, "fromFKFlag", 1) || !J.is(t, "fromFKId", r.integer("FKId"))) {
            throw Fail.refused("退换货申请不存在");
        }
        return t;
    }

    private static List<JsonObject> items(Req r, JsonObject t) {
        return withRetreat(r, "retreatItems", t);
    }

    private static List<JsonObject> withRetreat(Req r, String table, JsonObject t) {
        return r.state.where(table, "RetreatId", J.integer(t, "Id"));
    }

    /** Moves a return to a new status and logs it. */
    private static void move(Req r, JsonObject t, int status, String info, String descs) {
        r.state.table("retreatLogs").add(J.obj("RetreatId", J.integer(t, "Id"), "ProcInfo", info,
                "ProcTime", J.now(), "Operator", r.str("OperName", ""), "Descs", descs,
                "BeforeStatus", J.integer(t, "Status"), "AfterStatus", status));
        t.addProperty("Status", status);
    }

    // ------------------------------------------------------------------------ helpers

    private static <T> List<T> page(Req r, List<T> all) throws Fail {
        int size = Math.max(1, r.integer("PageSize") > 0 ? r.integer("PageSize") : 20);
        int from = Math.max(0, (Math.max(1, r.integer("PageIndex")) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean contains(JsonObject o, String field, String keyword) {
        String v = J.str(o, field);
        return keyword.isEmpty() || v != null && v.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
