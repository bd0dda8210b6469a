package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: order confirmation (OrderBiz) and the
 * settlement vast.order.trade.calc. Addresses are the records of table "addresses" {Id, FKFlag=1,
 * FKId (store id), Name, Mobile, Tel, Province, City, Area, Address, IsDefault}; pay types those of
 * "payTypes" {Id, Status, TypeName, Reorder}; the setting "freight" holds the freight rule
 * {FeeMode, FeePercent, FloorFee, FirstWeight, FirstFee, NextFee, FreeStores:[store id]}.
 * A submitted order becomes one record per supplier in table "orders", with the field names of
 * quick_order.bean.Order (Status 1, PayStatus 0 = unpaid: payment is not rebuilt) and its lines
 * in Children (quick_order.bean.OrderItem, OrderId = the order's Id), plus the consignee
 * (RealName, Mobile, Province, City, Area, Address, AddressId, IsDelivery), the invoice
 * (InvoiceType, Invoice{...}, InvoiceAmount), Freight, DiscountAmount, CouponsId, CouponDiscount,
 * BuyRemark, BuyFile, Voucher and SubmitId; each submission is a record of "orderSubmits".
 */
final class OrderMethods {
    private OrderMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-order.json");

        // Token, FKFlag=1, FKId=store_id => [Address], the default first
        s.on("vast.order.address.list", r -> addresses(r, storeOfToken(r)));
        // Token, Id => Address
        s.on("vast.order.address.get", r -> address(r, storeOfToken(r)));
        // Token, FKFlag=1, FKId=store_id => the default (or first) Address, null when none
        s.on("vast.order.address.default", r -> {
            List<JsonObject> l = addresses(r, storeOfToken(r));
            return l.isEmpty() ? null : l.get(0);
        });
        // Token, FKFlag=1, FKId=store_id, Name, Mobile, Province, City, Area, Address => the new id
        s.on("vast.order.address.add", r -> {
            int store = storeOfToken(r);
            JsonObject a = J.obj("Id", r.state.nextId("addresses", "Id"), "FKFlag", 1, "FKId", store, "Tel", "",
                    "IsDefault", addresses(r, store).isEmpty() ? 1 : 0);
            fill(r, a);
            r.state.table("addresses").add(a);
            return J.integer(a, "Id");
        });
        // Token, Id, Name, Mobile, Province, City, Area, Address => updates it
        s.on("vast.order.address.edit", r -> {
            fill(r, address(r, storeOfToken(r)));
            return "1";
        });
        // Token, Id => deletes it (the next address becomes the default)
        s.on("vast.order.address.delete", r -> {
            int store = storeOfToken(r);
            JsonObject a = address(r, store);
            r.state.table("addresses").remove(a);
            List<JsonObject> rest = addresses(r, store);
            if (J.integer(a, "IsDefault") == 1 && !rest.isEmpty()) {
                rest.get(0).addProperty("IsDefault", 1);
            }
            return "1";
        });
        // Token, FKId => [PayType] enabled, by Reorder
        s.on("vast.order.paytype.list", r -> payTypes(r.state));
        // FKFlag, FKId => "1" when invoices are allowed (config EnableInvoice)
        s.on("vast.order.invoice.isopen", r -> J.bool(orderConfig(r.state), "EnableInvoice") ? "1" : "0");
        // FKFlag, FKId => FreightMode{FeeMode, FeePercent, FloorFee}
        s.on("vast.order.freight.mode", r -> {
            JsonObject f = freightRule(r.state);
            return J.obj("FeeMode", J.integer(f, "FeeMode"), "FeePercent", J.dbl(f, "FeePercent"), "FloorFee", J.dbl(f, "FloorFee"));
        });
        // StoreId => 1 when the store has free freight
        s.on("vast.order.freight.storefree", r -> freeFreight(r.state, r.integer("StoreId")) ? 1 : 0);
        // Token, StoreId, SupplierId, AddressId, Weight => the freight
        s.on("vast.order.freight.calc", r -> freight(r.state, r.integer("StoreId"), r.dbl("Weight")));
        // Token, SettleType, FKId, Province, City, Area, Goods="goodsId:qty,..." => the freight of those goods
        s.on("vast.order.freight.calcbyarea", r -> {
            double weight = 0;
            for (String pair : r.str("Goods", "").split(",")) {
                String[] gq = pair.split(":");
                int goodsId = gq.length == 2 ? (int) num(gq[0].trim()) : 0;
                JsonObject p = CartMethods.productOfGoods(r.state, goodsId);
                if (p != null) {
                    weight += J.dbl(CartMethods.goods(p, goodsId), "Weight") * num(gq[1].trim());
                }
            }
            return freight(r.state, 0, weight);
        });
        // Terminal=2, StoreId, ManagerId, productInfo=Base64(URLEncode(<Goods>...)) => the order the confirmation screen shows
        s.on("vast.order.trade.calc", r -> {
            int store = r.integer("StoreId");
            String info = r.need("productInfo");
            Settlement st = settle(r.state, store, goodsOf(info));
            List<JsonObject> coupons = usableCoupons(r.state, store, st);
            JsonArray suppliers = new JsonArray();
            int points = 0;
            for (SupplierPart part : st.parts.values()) {
                suppliers.add(part.calc(coupons));
                points += part.points;
            }
            JsonObject storeRec = r.state.find("stores", "Id", store);
            int account = storeRec == null ? 0 : J.integer(storeRec, "Integral");
            int maxPoints = maxPoints(r.state, account, st);
            return J.obj("Suppliers", suppliers, "PayTypes", payTypes(r.state), "Coupons", coupons,
                    "Amount", st.amount(), "DiscountAmount", st.discount(), "Payables", CartMethods.round2(st.amount() - st.discount() + st.freight()),
                    "PayableIntegral", points, "Freight", st.freight(), "ProductIds", String.join(",", st.productIds),
                    "ProductInfo", info, "AccountIntegral", account, "DeductionIntegral", maxPoints,
                    "DeductionMoney", CartMethods.round2(maxPoints * CartMethods.deductRate(r.state)));
        });
        // Token=store_token, Terminal=2, StoreId, ManagerId, OrderXml => the submission id: one order per supplier
        s.on("vast.order.order.submit", OrderMethods::submit);
        // Token, Id (of the submission) => OrderCreateResult{Success, OrderId, IsBack, Id, Content:OrderResult}
        s.on("vast.order.order.createstatus", r -> {
            JsonObject sub = r.state.find("orderSubmits", "Id", r.integer("Id"));
            if (sub == null) {
                return J.obj("Success", 0, "IsBack", 1, "Id", r.integer("Id"), "Content", J.obj("Result", "0", "Error", "订单不存在"));
            }
            return J.obj("Success", 1, "OrderId", J.integer(sub, "OrderId"), "IsBack", 1, "Id", J.integer(sub, "Id"),
                    "Content", J.obj("Result", "1", "Error", "", "OddNumber", J.str(sub, "OddNumber"),
                            "PayOddNumber", J.str(sub, "PayOddNumber"), "Data", J.str(sub, "Data"), "Sign", ""));
        });
        // Token, OrderId, Voucher => keeps the payment proof on the order
        s.on("vast.order.voucher.save", r -> {
            r.login();
            JsonObject o = r.state.find("orders", "Id", r.integer("OrderId"));
            if (o == null) {
                throw Fail.refused("订单不存在");
            }
            o.addProperty("Voucher", r.need("Voucher"));
            return "1";
        });
    }

    // ---------------------------------------------------------------------- addresses

    private static int storeOfToken(Req r) throws Fail {
        int store = J.integer(r.login(), "StoreId");
        if (store <= 0) {
            throw Fail.refused("请使用门店账号登录");
        }
        return store;
    }

    private static List<JsonObject> addresses(Req r, int store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : r.state.where("addresses", "FKId", store)) {
            if (J.integer(a, "FKFlag") == 1) {
                if (J.integer(a, "IsDefault") == 1) {
                    l.add(0, a);
                } else {
                    l.add(a);
                }
            }
        }
        return l;
    }

    private static JsonObject address(Req r, int store) throws Fail {
        for (JsonObject a : addresses(r, store)) {
            if (J.integer(a, "Id") == r.integer("Id")) {
                return a;
            }
        }
        throw Fail.refused("收货地址不存在");
    }

    private static void fill(Req r, JsonObject a) throws Fail {
        for (String k : new String[]{"Name", "Mobile", "Province", "Address"}) {
            a.addProperty(k, r.need(k).trim());
        }
        a.addProperty("City", r.str("City", "").trim());
        a.addProperty("Area", r.str("Area", "").trim());
    }

    // ---------------------------------------------------------------------- options

    private static List<JsonObject> payTypes(ShopState state) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : state.table("payTypes")) {
            if (J.integer(p, "Status") == 1) {
                l.add(p);
            }
        }
        l.sort((a, b) -> J.integer(a, "Reorder") - J.integer(b, "Reorder"));
        return l;
    }

    private static JsonObject orderConfig(ShopState state) {
        return state.obj("config").getAsJsonObject("Wholesale").getAsJsonObject("Order");
    }

    private static JsonObject freightRule(ShopState state) {
        JsonObject f = state.obj("freight");
        return f == null ? new JsonObject() : f;
    }

    private static boolean freeFreight(ShopState state, int store) {
        JsonArray free = freightRule(state).getAsJsonArray("FreeStores");
        return free != null && free.contains(J.tree(store));
    }

    /** FirstFee for the first FirstWeight kg, NextFee for each further kg begun; 0 for no weight or a free store. */
    private static double freight(ShopState state, int store, double weight) {
        JsonObject f = freightRule(state);
        if (weight <= 0 || freeFreight(state, store)) {
            return 0;
        }
        double extra = Math.max(0, Math.ceil(weight - J.dbl(f, "FirstWeight")));
        return CartMethods.round2(J.dbl(f, "FirstFee") + extra * J.dbl(f, "NextFee"));
    }

    // ---------------------------------------------------------------------- settlement

    private static final Pattern GOODS = Pattern.compile("<Goods>(.*?)</Goods>", Pattern.DOTALL);

    /** The <Goods> of a productInfo string (Base64 of the URL-encoded XML). */
    private static List<Map<String, String>> goodsOf(String productInfo) throws Fail {
        String xml;
        try {
            xml = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(productInfo), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw Fail.refused("商品信息格式错误");
        }
        List<Map<String, String>> l = new ArrayList<>();
        Matcher m = GOODS.matcher(xml);
        while (m.find()) {
            Map<String, String> g = new LinkedHashMap<>();
            for (String k : new String[]{"SupplierId", "productid", "goodsid", "quantity", "AuxUnit", "AuxQty", "AuxRate", "DiscountType", "DiscountId"}) {
                g.put(k, tag(m.group(1), k));
            }
            l.add(g);
        }
        if (l.isEmpty()) {
            throw Fail.refused("请选择要购买的商品");
        }
        return l;
    }

    /** The text of the first <name> element in xml ("" when absent; CDATA unwrapped, entities decoded). */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return "";
        }
        String v = m.group(1);
        if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) {
            return v.substring(9, v.length() - 3);
        }
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    private static double num(String s) {
        try {
            return s == null || s.isEmpty() || s.equals("null") ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One supplier's part of a settlement: its goods lines and what its promotions take off. */
    private static final class SupplierPart {
        final JsonObject supplier;
        final int supplierId;
        final Map<Integer, JsonObject> products = new LinkedHashMap<>();
        final List<JsonObject> lines = new ArrayList<>();
        double amount;
        double pieces;
        double weight;
        double discount;
        double freight;
        /** The points its goods sold for points cost. */
        int points;

        SupplierPart(ShopState state, int supplierId) {
            this.supplierId = supplierId;
            JsonObject s = state.find("suppliers", "Id", supplierId);
            this.supplier = s == null ? new JsonObject() : s;
        }

        /** Its part of the settlement, with those of the store's usable coupons that are this seller's. */
        JsonObject calc(List<JsonObject> usable) {
            JsonArray ps = new JsonArray();
            for (JsonObject p : products.values()) {
                ps.add(p);
            }
            JsonArray coupons = new JsonArray();
            for (JsonObject c : usable) {
                if (J.integer(c, "FKId") == supplierId) {
                    coupons.add(c);
                }
            }
            double payables = CartMethods.round2(amount - discount + freight);
            return J.obj("SupplierId", supplierId, "Name", J.str(supplier, "Name"), "SettleType", J.integer(supplier, "SettleType"),
                    "Quantity", pieces, "Weight", weight, "Amount", CartMethods.round2(amount), "DiscountAmount", discount,
                    "Payables", payables, "PayableIntegral", points, "Freight", freight, "FreeFreight", false,
                    "Coupons", coupons, "DisableCoupon", false, "InvoiceType", 0, "DeductionIntegral", 0,
                    "TotalAmount", CartMethods.round2(amount), "Products", ps);
        }
    }

    private static final class Settlement {
        final Map<Integer, SupplierPart> parts = new LinkedHashMap<>();
        final Set<String> productIds = new LinkedHashSet<>();
        /** The goods as submitted, for removing them from the cart. */
        final List<JsonObject> carts = new ArrayList<>();

        double amount() {
            double a = 0;
            for (SupplierPart p : parts.values()) {
                a += p.amount;
            }
            return CartMethods.round2(a);
        }

        double discount() {
            double d = 0;
            for (SupplierPart p : parts.values()) {
                d += p.discount;
            }
            return CartMethods.round2(d);
        }

        double freight() {
            double f = 0;
            for (SupplierPart p : parts.values()) {
                f += p.freight;
            }
            return CartMethods.round2(f);
        }
    }

    /** Prices the goods: tier prices per base unit, each supplier's running promotions, freight by the config's mode. */
    private static Settlement settle(ShopState state, int store, List<Map<String, String>> goodsList) throws Fail {
        Settlement st = new Settlement();
        Map<JsonObject, double[]> promoted = new LinkedHashMap<>();
        Map<JsonObject, List<JsonObject>> promotedLines = new LinkedHashMap<>();
        for (Map<String, String> in : goodsList) {
            int goodsId = (int) num(in.get("goodsid"));
            double quantity = num(in.get("quantity"));
            JsonObject p = CartMethods.productOfGoods(state, goodsId);
            if (p == null || quantity <= 0) {
                throw Fail.refused("商品不存在或数量错误");
            }
            JsonObject g = CartMethods.goods(p, goodsId);
            if (J.integer(p, "Shelved") != 1 || J.integer(g, "Shelved") != 1) {
                throw Fail.refused(J.str(g, "Name") + " 已下架");
            }
            if (J.integer(g, "ZeroStockBuy") != 1 && quantity > J.dbl(g, "Stock")) {
                throw Fail.refused(J.str(g, "Name") + " 库存不足");
            }
            int supplierId = J.integer(p, "SupplierId");
            SupplierPart part = st.parts.computeIfAbsent(supplierId, id -> new SupplierPart(state, id));
            String auxUnit = in.get("AuxUnit");
            double rate = num(in.get("AuxRate")) > 0 ? num(in.get("AuxRate")) : 1;
            boolean aux = auxUnit != null && !auxUnit.isEmpty() && !auxUnit.equals("null");
            double auxQty = aux && num(in.get("AuxQty")) > 0 ? num(in.get("AuxQty")) : quantity / (aux ? rate : 1);
            // goods sold for points (SaleMode 1, points only; 2, money and points) cost SalesIntegral a base unit,
            // unless their points are a deduction or their price is a plain one
            int saleMode = J.integer(g, "SaleMode");
            int integral = J.integer(g, "PriceType") >= 0 && J.integer(g, "IsDeduction") != 1 && (saleMode == 1 || saleMode == 2)
                    ? J.integer(g, "SalesIntegral") : 0;
            double price = integral > 0 && saleMode == 1 ? 0 : CartMethods.unitPrice(g, quantity);
            double money = CartMethods.round2(price * quantity);
            int points = (int) Math.ceil(integral * quantity);
            JsonObject line = J.obj("Id", goodsId, "ProductId", J.integer(p, "ProductId"), "SupplierId", supplierId,
                    "ProductName", J.str(p, "ProductName"), "DefaultPic", J.str(p, "DefaultPic"), "SpecValue", J.str(g, "SpecValue"),
                    "Unit", J.str(g, "Unit"), "AuxUnit", aux ? auxUnit : J.str(g, "Unit"), "AuxRate", aux ? rate : 1, "AuxQty", auxQty,
                    "Quantity", quantity, "SettleType", J.integer(part.supplier, "SettleType"), "Price", price,
                    "SalesIntegral", integral, "AuxPrice", CartMethods.round2(price * (aux ? rate : 1)),
                    "AuxSalesIntegral", (int) Math.ceil(integral * (aux ? rate : 1)), "PayableIntegral", points,
                    "Discount", "", "BuySend", "", "Weight", J.dbl(g, "Weight"), "GoodsCode", J.str(g, "GoodsCode"),
                    "BarCode", J.str(g, "BarCode"), "Name", J.str(g, "Name"), "Amount", money,
                    "DiscountType", (int) num(in.get("DiscountType")), "DiscountId", (int) num(in.get("DiscountId")));
            JsonObject product = part.products.computeIfAbsent(J.integer(p, "ProductId"), id -> J.obj("ProductId", id,
                    "SupplierId", supplierId, "ProductName", J.str(p, "ProductName"), "DefaultPic", J.str(p, "DefaultPic"),
                    "Goods", new JsonArray(), "Gifts", new JsonArray()));
            product.getAsJsonArray("Goods").add(line);
            part.lines.add(line);
            part.amount += money;
            part.points += points;
            part.pieces += quantity;
            part.weight += J.dbl(g, "Weight") * quantity;
            st.productIds.add(String.valueOf(J.integer(p, "ProductId")));
            st.carts.add(line);
            JsonObject promotion = J.integer(line, "DiscountType") == 2 ? null
                    : CartMethods.promotionOf(state, supplierId, J.integer(p, "ProductId"), goodsId);
            if (promotion != null) {
                double[] sum = promoted.computeIfAbsent(promotion, k -> new double[2]);
                sum[0] += money;
                sum[1] += quantity;
                promotedLines.computeIfAbsent(promotion, k -> new ArrayList<>()).add(line);
            }
        }
        for (Map.Entry<JsonObject, double[]> e : promoted.entrySet()) {
            double off = CartMethods.promotionDiscount(e.getKey(), e.getValue()[0], e.getValue()[1]);
            if (off > 0) {
                SupplierPart part = st.parts.get(J.integer(e.getKey(), "FKId"));
                part.discount = CartMethods.round2(part.discount + off);
                String text = CartMethods.ladderText(e.getKey(), CartMethods.reachedLadder(e.getKey(), e.getValue()[0], e.getValue()[1]));
                for (JsonObject line : promotedLines.get(e.getKey())) {
                    line.addProperty("Discount", text);
                }
            }
        }
        int mode = J.integer(orderConfig(state), "FreightMode");
        for (SupplierPart part : st.parts.values()) {
            part.freight = mode == 0 ? 0 : freight(state, store, part.weight);
        }
        return st;
    }

    /** The store's unused coupons for sellers of this settlement whose minimum the seller's goods reach, with their value. */
    private static List<JsonObject> usableCoupons(ShopState state, int store, Settlement st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject own : state.where("userCoupons", "UserId", store)) {
            SupplierPart part = st.parts.get(J.integer(own, "FKId"));
            if (part == null || J.bool(own, "Used") || !CartMethods.between(J.str(own, "StartTime"), J.str(own, "EndTime"))) {
                continue;
            }
            double net = part.amount - part.discount;
            if (net < J.dbl(own, "MinimumValue")) {
                continue;
            }
            if (J.integer(own, "CouponsId") <= 0) {
                own.addProperty("CouponsId", state.nextId("userCoupons", "CouponsId"));
            }
            JsonObject c = own.deepCopy();
            c.addProperty("IsShow", 1);
            c.addProperty("DiscountAmount", couponValue(own, net));
            l.add(c);
        }
        return l;
    }

    /** Mode 1 (and 4): DiscountValue off; mode 2 (and 5): a rate, (1 - DiscountValue) of the amount. */
    private static double couponValue(JsonObject coupon, double net) {
        int mode = J.integer(coupon, "DiscountMode");
        double v = J.dbl(coupon, "DiscountValue");
        return mode == 2 || mode == 5 ? CartMethods.round2(net * (1 - v)) : Math.min(v, net);
    }

    /** Points usable: at most DeductLimit % of the goods that allow deduction, in points of DeductRate yuan, and the account's. */
    private static int maxPoints(ShopState state, int account, Settlement st) {
        double rate = CartMethods.deductRate(state);
        if (account <= 0 || rate <= 0) {
            return 0;
        }
        double limit;
        try {
            limit = state.obj("config").getAsJsonObject("Wholesale").getAsJsonObject("Integraltion").get("DeductLimit").getAsDouble();
        } catch (RuntimeException e) {
            limit = 0;
        }
        double base = 0;
        for (SupplierPart part : st.parts.values()) {
            for (JsonObject line : part.lines) {
                JsonObject g = CartMethods.goods(CartMethods.productOfGoods(state, J.integer(line, "Id")), J.integer(line, "Id"));
                if (J.integer(g, "IsDeduction") == 1) {
                    base += J.dbl(line, "Amount");
                }
            }
        }
        return (int) Math.min(account, Math.floor(base * limit / 100 / rate));
    }

    // ---------------------------------------------------------------------- submit

    private static Object submit(Req r) throws Fail {
        JsonObject manager = r.login();
        int store = r.integer("StoreId") > 0 ? r.integer("StoreId") : J.integer(manager, "StoreId");
        String xml = r.need("OrderXml");
        String buy = tag(xml, "Buy");
        Settlement st = settle(r.state, store, goodsOf(tag(buy, "ProductInfo")));
        int isDelivery = (int) num(tag(buy, "IsDelivery"));
        String consignee = tag(xml, "Consignee");
        if (isDelivery == 1 && (tag(consignee, "Name").isEmpty() || tag(consignee, "Mobile").isEmpty() || tag(consignee, "Address").isEmpty())) {
            throw Fail.refused("请选择收货地址");
        }
        int payTypeId = (int) num(tag(buy, "PayTypeId"));
        JsonObject payType = null;
        for (JsonObject p : payTypes(r.state)) {
            if (J.integer(p, "Id") == payTypeId) {
                payType = p;
            }
        }
        if (payType == null) {
            throw Fail.refused("请选择支付方式");
        }
        // the store's coupon record (CouponsId) applies to its seller's order
        JsonObject coupon = null;
        List<Integer> couponIds = CartMethods.ids(tag(buy, "CouponIds"));
        for (JsonObject own : r.state.where("userCoupons", "UserId", store)) {
            if (!couponIds.isEmpty() && J.integer(own, "CouponsId") == couponIds.get(0)) {
                coupon = own;
            }
        }
        if (!couponIds.isEmpty() && (coupon == null || J.bool(coupon, "Used") || !st.parts.containsKey(J.integer(coupon, "FKId")))) {
            throw Fail.refused("优惠券不可用");
        }
        int points = (int) num(tag(buy, "AccountDeductionIntegral"));
        JsonObject storeRec = r.state.find("stores", "Id", store);
        if (points < 0 || points > maxPoints(r.state, storeRec == null ? 0 : J.integer(storeRec, "Integral"), st)) {
            throw Fail.refused("积分抵扣超出可用积分");
        }
        String invoiceXml = tag(xml, "Invoice");
        int invoiceType = (int) num(tag(invoiceXml, "InvType"));
        double taxRate = invoiceType == 1 ? J.dbl(orderConfig(r.state), "PTInvoiceRate")
                : invoiceType == 2 ? J.dbl(orderConfig(r.state), "ZZInvoiceRate") : 0;
        JsonObject invoice = J.obj("InvType", invoiceType);
        for (String k : invoiceType == 1 ? new String[]{"TaxpayerType", "InvTitle", "Code", "Content"}
                : invoiceType == 2 ? new String[]{"Name", "Code", "Address", "Tel", "Bank", "Account", "PostAddress"} : new String[0]) {
            invoice.addProperty(k, tag(invoiceXml, k));
        }
        Map<Integer, String> remarks = new LinkedHashMap<>();
        Matcher sm = Pattern.compile("<Supplier>(.*?)</Supplier>", Pattern.DOTALL).matcher(tag(xml, "Suppliers"));
        while (sm.find()) {
            remarks.put((int) num(tag(sm.group(1), "SupplierId")), tag(sm.group(1), "BuyRemark"));
        }

        int submitId = r.state.nextId("orderSubmits", "Id");
        List<Integer> orderIds = new ArrayList<>();
        List<String> odds = new ArrayList<>();
        double total = 0;
        String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        for (SupplierPart part : st.parts.values()) {
            int id = r.state.nextId("orders", "Id");
            double couponOff = coupon != null && J.integer(coupon, "FKId") == part.supplierId
                    ? couponValue(coupon, part.amount - part.discount) : 0;
            double pointsOff = orderIds.isEmpty() ? CartMethods.round2(points * CartMethods.deductRate(r.state)) : 0;
            int usedPoints = orderIds.isEmpty() ? points : 0;
            double net = part.amount - part.discount - couponOff - pointsOff;
            double tax = CartMethods.round2(net * taxRate / 100);
            double payables = CartMethods.round2(net + tax + part.freight);
            String odd = "D" + date + String.format("%04d", id);
            JsonArray children = new JsonArray();
            int itemId = nextItemId(r.state);
            for (JsonObject line : part.lines) {
                children.add(J.obj("Id", itemId++, "OrderId", id, "ParentId", 0,
                        "FKFlag", 2, "FKId", part.supplierId, "ProductId", J.integer(line, "ProductId"), "GoodsId", J.integer(line, "Id"),
                        "IsGift", 0, "Quantity", J.dbl(line, "Quantity"), "AuxQty", J.dbl(line, "AuxQty"), "AuxRate", J.dbl(line, "AuxRate"),
                        "AuxPrice", J.dbl(line, "AuxPrice"), "Price", J.dbl(line, "Price"), "SalePrice", J.dbl(line, "Price"),
                        "Payables", J.dbl(line, "Amount"), "SalesIntegral", J.integer(line, "SalesIntegral"), "DeductionIntegral", 0,
                        "PayableIntegral", J.integer(line, "PayableIntegral"), "AuxSalesIntegral", J.integer(line, "AuxSalesIntegral"),
                        "AuxDeductionIntegral", 0, "ProductDiscount", 0, "QuotaDiscount", 0, "SippingQuantity", 0,
                        "Weight", J.dbl(line, "Weight"), "Name", J.str(line, "Name"), "ProductName", J.str(line, "ProductName"),
                        "OrderItemName", J.str(line, "Name"), "GoodsName", J.str(line, "Name"), "GoodsCode", J.str(line, "GoodsCode"),
                        "BarCode", J.str(line, "BarCode"), "SpecValue", J.str(line, "SpecValue"), "SpecValueIds", "",
                        "DefaultPic", J.str(line, "DefaultPic"), "Unit", J.str(line, "Unit"), "AuxUnit", J.str(line, "AuxUnit")));
            }
            r.state.table("orders").add(J.obj("Id", id, "FKFlag", 2, "FKId", part.supplierId, "UserId", store,
                    "Proprietor", r.state.proprietor("Proprietor"), "ProprietorId", r.state.proprietor("ProprietorId"),
                    "IsAlone", J.integer(part.supplier, "SettleType") == 2 ? 1 : 0, "Status", 1, "PayStatus", 0,
                    "PayTypeId", payTypeId, "PayName", J.str(payType, "TypeName"), "CancelStatus", 1, "OrderTypeId", 0,
                    "IsComment", 0, "IsRetreatAuthor", 0, "PayableIntegral", part.points, "DeductionIntegral", usedPoints,
                    "Payables", payables, "PaidMoney", 0, "ProductAmount", CartMethods.round2(part.amount), "ProductNum", part.pieces,
                    "RetreatCount", 0, "OddNumber", odd, "OddNumbers", "", "ParentOddNumber", "", "AddTime", J.now(),
                    "DispatchTime", "", "CancelReason", "", "SellerName", J.str(part.supplier, "Name"), "SourceName", "",
                    "UserName", storeRec == null ? "" : J.str(storeRec, "Name"), "Children", children,
                    "IsDelivery", isDelivery, "AddressId", (int) num(tag(buy, "AddressId")), "RealName", tag(consignee, "Name"),
                    "Mobile", tag(consignee, "Mobile"), "Province", tag(consignee, "Province"), "City", tag(consignee, "City"),
                    "Area", tag(consignee, "Area"), "Address", tag(consignee, "Address"), "InvoiceType", invoiceType,
                    "Invoice", invoice, "InvoiceAmount", tax, "Freight", part.freight, "DiscountAmount", part.discount,
                    "CouponsId", couponOff > 0 ? J.integer(coupon, "CouponsId") : 0, "CouponDiscount", couponOff,
                    "BuyRemark", (tag(buy, "BuyRemark") + " " + remarks.getOrDefault(part.supplierId, "")).trim(),
                    "BuyFile", tag(buy, "BuyFile"), "Voucher", "", "SubmitId", submitId, "ManagerId", r.integer("ManagerId")));
            orderIds.add(id);
            odds.add(odd);
            total += payables;
        }
        if (coupon != null) {
            coupon.addProperty("Used", true);
        }
        // the ordered goods leave the store's cart
        for (JsonObject line : st.carts) {
            r.state.table("cart").removeIf(c -> J.is(c, "UserId", store) && J.integer(c, "GoodsId") == J.integer(line, "Id")
                    && J.integer(c, "DiscountType") == J.integer(line, "DiscountType") && J.integer(c, "DiscountId") == J.integer(line, "DiscountId"));
        }
        // cashier data: 总线型|支付类型|是否合并交易|是否合并下单|付款人ID|付款人类型|收款人ID|收款方类型|订单Id|订单编号|交易金额|是否验证密码|是否免密
        String pay = "20|" + payTypeId + "|" + (orderIds.size() > 1 ? 1 : 0) + "|1|" + store + "|" + r.state.proprietor("Proprietor") + "|"
                + r.state.proprietor("ProprietorId") + "|0|" + joined(orderIds) + "|" + String.join(",", odds) + "|" + CartMethods.round2(total) + "|1|0";
        String payOdd = "P" + date + String.format("%04d", submitId);
        r.state.table("orderSubmits").add(J.obj("Id", submitId, "UserId", store, "OrderId", orderIds.get(0), "OrderIds", orderIds,
                "OddNumber", String.join(",", odds), "PayOddNumber", payOdd, "Payables", CartMethods.round2(total),
                "Data", Base64.getUrlEncoder().withoutPadding().encodeToString(pay.getBytes(StandardCharsets.UTF_8))));
        return submitId;
    }

    /** One more than the largest order line id. */
    private static int nextItemId(ShopState state) {
        int max = 0;
        for (JsonObject o : state.table("orders")) {
            for (JsonObject item : J.objects(o.getAsJsonArray("Children"))) {
                max = Math.max(max, J.integer(item, "Id"));
            }
        }
        return max + 1;
    }

    private static String joined(List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (Integer id : ids) {
            b.append(b.length() > 0 ? "," : "").append(id);
        }
        return b.toString();
    }
}
