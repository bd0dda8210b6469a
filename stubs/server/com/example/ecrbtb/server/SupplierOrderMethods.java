/*
 * Loads its seed data into the shared server state, then registers handlers for the supplier's
 * order, shipping, return, address, dealings and merged-payment calls. For a method name that
 * already has a handler, register reads that handler from s.methods before replacing it, so the
 * new one can either hand non-supplier calls back to it or call it first and then edit its result.
 * The handlers change the JsonObject rows of r.state tables in place, so an order's status, its
 * lines, depot stock and the log rows change for later calls. Ownership of an order is checked
 * through mine, and the dealings page and detail both take their rows from documents.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.SaleOrderMethods.blocks;
import static com.example.ecrbtb.server.SaleOrderMethods.num;
import static com.example.ecrbtb.server.SaleOrderMethods.tag;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: the supplier's side of orders
 * (SupplierOrderListBiz), ordering for a customer store (UserBiz.requstStoreLogin, then the store's
 * own cart and order methods), returns (SupplierRetreatBiz), dealings (DealingsBiz) and collections
 * (DealingPayBiz). Seed: seed-supplierorder.json.
 * <ul>
 * <li>A supplier's orders are the "orders" whose seller is FKFlag 2 / FKId (same record shape as
 * SaleOrderMethods; buyer = UserId, a customer store). CancelStatus 0 = the buyer asked to cancel,
 * 1 = no request. Only IsAlone 1 orders may be acted on by the supplier.</li>
 * <li>The detail, its tabs, receipt and the return list/get/accept/reject/toreceive/inventoryin/refund/tosend
 * methods already answer any seller (SaleOrderMethods); the methods below that the sales side also
 * names (count, listbyseller, cancel, auditcancel, sendgoods.get, goods.send, retreat.get, the
 * order address list/default/add) answer the supplier's calls (FKFlag / ToFKFlag 2, or a supplier's token)
 * and pass every other call on to the handler registered before.</li>
 * <li>Depots: "depots" with FKFlag 2 (Logistics = the carrier ids the depot may use, "3|7"; ""
 * any), stock in "depotStocks". The supplier's own carrier ("自有物流", Id 0) comes with the
 * shared "logistics".</li>
 * <li>"supplierAddresses" {Id, SupplierId, Name, Mobile, Province, City, Area, Address}: where
 * returned goods are sent.</li>
 * <li>Dealings of a customer (supplierStores) in a period: its unpaid, not voided orders (Type 0,
 * amount still owed), its prepayments in "prepayments" {Id, SupplierId, StoreId, OddNumber, Amount,
 * AddTime} (Type 1) and its refunds still to pay, returns with ReType 1 at Status 30 (Type 2).
 * A merged collection is kept in "mergePays".</li>
 * </ul>
 */
final class SupplierOrderMethods {
    private SupplierOrderMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-supplierorder.json");

        // FKFlag=2, ToFKFlag=2, ToFKId=supplier => OrderCount of the supplier's orders per status filter
        ShopServer.Handler count = s.methods.get("vast.order.order.count");
        s.on("vast.order.order.count", r -> {
            if (r.integer("ToFKFlag") != 2 || r.str("FromFKId") != null) {
                return count.handle(r);
            }
            List<JsonObject> mine = sold(r, r.integer("ToFKId"));
            return J.obj("AllOrderCount", mine.size(), "QXZCount", count(mine, "11"), "SubmitCount", count(mine, "-5"),
                    "NotPayCount1", count(mine, "1"), "SendCount", count(mine, "5"), "ReceiptCount", count(mine, "6"),
                    "EndCount", count(mine, "7"), "CancelCount", count(mine, "8"), "NotPayCount2", count(mine, "-2"),
                    "PayCount", count(mine, "0"), "AccountedCount", count(mine, "-3"), "PartialPayCount", count(mine, "-4"));
        });
        // ToFKFlag=2, ToFKId=supplier, PageIndex, PageSize, SearchKeyword, Status => {count, data:[Order], totalPayables}, newest first
        ShopServer.Handler list = s.methods.get("vast.order.order.listbyseller");
        s.on("vast.order.order.listbyseller", r -> {
            if (r.integer("ToFKFlag") != 2) {
                return list.handle(r);
            }
            String status = r.str("Status", "-1");
            String kw = r.str("SearchKeyword", "").trim();
            List<JsonObject> hits = new ArrayList<>();
            double total = 0;
            for (JsonObject o : sold(r, r.integer("ToFKId"))) {
                if (matches(o, status) && (kw.isEmpty() || contains(o, "OddNumber", kw) || contains(o, "UserName", kw))) {
                    hits.add(o);
                    total += J.dbl(o, "Payables");
                }
            }
            hits.sort((a, b) -> J.integer(b, "Id") - J.integer(a, "Id"));
            int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
            int from = (Math.max(1, r.integer("PageIndex")) - 1) * size;
            List<JsonObject> data = new ArrayList<>();
            for (int i = from; i < Math.min(hits.size(), from + size); i++) {
                data.add(hits.get(i));
            }
            return J.obj("count", hits.size(), "data", data, "totalPayables", total);
        });
        // FKFlag=2, FKId=supplier, OrderId, Cause, OtherCause (when Cause is 其它原因), LoginName => 1; -2 shipped/finished/voided
        ShopServer.Handler cancel = s.methods.get("vast.order.trade.cancel");
        s.on("vast.order.trade.cancel", r -> {
            if (r.integer("FKFlag") != 2) {
                return cancel.handle(r);
            }
            JsonObject o = mine(r, r.integer("OrderId"), r.integer("FKId"));
            String cause = r.need("Cause");
            if (cause.equals("其它原因")) {
                cause = r.need("OtherCause");
            }
            int status = J.integer(o, "Status");
            if (status == 6 || status == 7 || status == 8 || status == 10) {
                return -2;
            }
            if (J.integer(o, "PayStatus") != 0) {
                throw Fail.refused("已付款的订单不能取消");
            }
            o.addProperty("Status", 8);
            o.addProperty("CancelStatus", 1);
            o.addProperty("CancelReason", cause);
            log(r, o, "取消订单", r.str("LoginName", ""), cause);
            return 1;
        });
        // FKFlag=2, FKId=supplier, OrderId, Status (1 agree, -1 refuse), Remark => 1; 0 when no request is pending
        ShopServer.Handler audit = s.methods.get("vast.order.trade.auditcancel");
        s.on("vast.order.trade.auditcancel", r -> {
            if (r.integer("FKFlag") != 2) {
                return audit.handle(r);
            }
            JsonObject o = mine(r, r.integer("OrderId"), r.integer("FKId"));
            if (J.integer(o, "CancelStatus") != 0) {
                return 0;
            }
            boolean agree = r.integer("Status") == 1;
            o.addProperty("CancelStatus", agree ? 1 : -1);
            if (agree) {
                o.addProperty("Status", 8);
            }
            log(r, o, agree ? "同意取消订单" : "拒绝取消订单", r.str("LoginName", ""), r.str("Remark", ""));
            return 1;
        });
        // FKFlag=2, FKId=supplier, OrderId, OperatorName => 1: a partly shipped order ships no more and waits for
        // receipt (Status 10 -> 6); what it did not ship is refunded when paid (a refund waiting in "orderRefunds"),
        // else (cash on delivery) taken off the order; 0 when the order is not partly shipped
        s.on("vast.order.trade.stopreceiving", r -> {
            JsonObject o = mine(r, r.integer("OrderId"), r.integer("FKId"));
            if (J.integer(o, "Status") != 10) {
                return 0;
            }
            boolean paid = J.integer(o, "PayStatus") == 1;
            double unsent = 0, pieces = 0;
            JsonArray kept = new JsonArray();
            for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                double qty = J.dbl(i, "Quantity"), sent = J.dbl(i, "SippingQuantity");
                double value = qty > 0 ? round2(J.dbl(i, "Payables") * (qty - sent) / qty) : 0;
                unsent += value;
                pieces += qty - sent;
                if (!paid) {
                    i.addProperty("Quantity", sent);
                    i.addProperty("AuxQty", sent / (J.dbl(i, "AuxRate") > 0 ? J.dbl(i, "AuxRate") : 1));
                    i.addProperty("Payables", round2(J.dbl(i, "Payables") - value));
                }
                if (paid || sent > 0) {
                    kept.add(i);
                }
            }
            if (paid) {
                r.state.table("orderRefunds").add(J.obj("Id", r.state.nextId("orderRefunds", "Id"), "OrderId", J.integer(o, "Id"),
                        "OddNumber", "TK" + J.str(o, "OddNumber"), "Amount", round2(unsent), "RefundType", 0,
                        "Status", 3, "ApplyTime", J.now(), "ApplyDesc", "终止发货，未发货商品退款"));
            } else {
                o.add("Children", kept);
                o.addProperty("ProductNum", J.dbl(o, "ProductNum") - pieces);
                o.addProperty("ProductAmount", round2(J.dbl(o, "ProductAmount") - unsent));
                o.addProperty("Payables", round2(J.dbl(o, "Payables") - unsent));
            }
            o.addProperty("Status", 6);
            log(r, o, "终止发货", r.str("OperatorName", ""), (paid ? "未发货商品退款 " : "未发货商品删除 ") + round2(unsent));
            return 1;
        });
        // FKFlag=2, FKId=supplier, OrderId, Token => the order on account (PayStatus 2, 待入账) entered as paid (PayStatus 1)
        s.on("vast.order.confirm.receivables", r -> {
            JsonObject o = mine(r, r.integer("OrderId"), supplierOfToken(r));
            if (J.integer(o, "PayStatus") != 2) {
                throw Fail.refused("该订单不是待入账订单");
            }
            o.addProperty("PayStatus", 1);
            JsonObject sup = r.state.find("suppliers", "Id", J.integer(o, "FKId"));
            log(r, o, "确认入账", sup == null ? "" : J.str(sup, "Name"), "");
            return 1;
        });
        // FKFlag=2, FKId=supplier, AdjustOrder=<root>…</root>, OperatorName => "1": the order's lines,
        // consignee, pay type, discount, freight and taxes replaced, its totals computed again
        s.on("vast.order.trade.adjustorder", r -> {
            String xml = r.need("AdjustOrder");
            JsonObject o = mine(r, (int) num(tag(xml, "OrderId")), r.integer("FKId"));
            if (J.integer(o, "PayStatus") != 0 || J.integer(o, "Status") > 5 || J.integer(o, "OrderTypeId") != 0) {
                throw Fail.refused("只能修改未付款的普通订单");
            }
            JsonArray lines = new JsonArray();
            int nextItem = nextItemId(r);
            double amount = 0, pieces = 0;
            for (String x : blocks(tag(xml, "OrderItems"), "OrderItem")) {
                double qty = num(tag(x, "Quantity")), rate = num(tag(x, "AuxRate")) > 0 ? num(tag(x, "AuxRate")) : 1;
                if (qty <= 0) {
                    continue;
                }
                JsonObject line = null;
                for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                    if (J.is(i, "Id", num(tag(x, "Id")))) {
                        line = i;
                    }
                }
                if (line == null) {
                    int goodsId = (int) num(tag(x, "GoodsId"));
                    JsonObject product = CartMethods.productOfGoods(r.state, goodsId);
                    if (product == null || !J.is(product, "SupplierId", J.integer(o, "FKId"))) {
                        throw Fail.refused("商品不存在");
                    }
                    line = J.obj("Id", nextItem++, "OrderId", J.integer(o, "Id"), "ParentId", 0, "FKFlag", 2,
                            "FKId", J.integer(o, "FKId"), "ProductId", J.integer(product, "ProductId"), "GoodsId", goodsId,
                            "IsGift", 0, "Name", tag(x, "GoodsName"), "ProductName", J.str(product, "ProductName"),
                            "OrderItemName", tag(x, "GoodsName"), "GoodsName", tag(x, "GoodsName"), "SpecValue", tag(x, "SpecValue"),
                            "GoodsCode", tag(x, "GoodsCode"), "BarCode", tag(x, "BarCode"), "DefaultPic", tag(x, "DefaultPic"),
                            "Unit", tag(x, "DefaultUnit"), "SippingQuantity", 0, "Weight", num(tag(x, "Weight")),
                            "SalesIntegral", 0, "DeductionIntegral", 0, "AuxSalesIntegral", 0, "AuxDeductionIntegral", 0);
                }
                double price = num(tag(x, "SalesPrice"));
                double total = round2(qty * price);
                line.addProperty("AuxUnit", tag(x, "Unit"));
                line.addProperty("AuxQty", qty);
                line.addProperty("AuxRate", rate);
                line.addProperty("AuxPrice", price);
                line.addProperty("Quantity", qty * rate);
                line.addProperty("Price", round2(price / rate));
                line.addProperty("SalePrice", round2(price / rate));
                line.addProperty("Payables", total);
                lines.add(line);
                amount += total;
                pieces += qty * rate;
            }
            if (lines.size() == 0) {
                throw Fail.refused("请先添加商品");
            }
            int addressId = (int) num(tag(xml, "ConsigneeId"));
            if (addressId > 0) {
                JsonObject a = r.state.find("addresses", "Id", addressId);
                if (a == null || !J.is(a, "FKFlag", 1) || !J.is(a, "FKId", J.integer(o, "UserId"))) {
                    throw Fail.refused("收货地址不存在");
                }
                for (String f : new String[]{"Province", "City", "Area", "Address", "Mobile"}) {
                    o.addProperty(f, J.str(a, f));
                }
                o.addProperty("RealName", J.str(a, "Name"));
                o.addProperty("AddressId", addressId);
            }
            String type = tag(xml, "DiscountType");
            double rate = num(tag(xml, "OrderWholeDiscount"));
            double discount = type.equals("Rebate") && rate > 0 && rate <= 1 ? round2(amount * (1 - rate))
                    : type.equals("Mins") ? Math.min(Math.max(0, rate), amount) : 0;
            double freight = num(tag(xml, "Freight")), taxes = num(tag(xml, "Taxes"));
            o.add("Children", lines);
            o.addProperty("ProductAmount", round2(amount));
            o.addProperty("ProductNum", pieces);
            o.addProperty("OrderDiscount", discount);
            o.addProperty("CouponDiscount", 0);
            o.addProperty("Freight", freight);
            o.addProperty("Taxes", taxes);
            o.addProperty("Payables", round2(amount - discount + freight + taxes));
            if (num(tag(xml, "PayTypeId")) > 0) {
                o.addProperty("PayTypeId", (int) num(tag(xml, "PayTypeId")));
            }
            log(r, o, "修改订单", r.str("OperatorName", ""), "");
            return "1";
        });
        // FKFlag=2, FKId=supplier, OddNumber=b64, depotId (0 = the default) => DeliveryResponse
        ShopServer.Handler sendInfo = s.methods.get("vast.order.sendgoods.get");
        s.on("vast.order.sendgoods.get", r -> {
            if (r.integer("FKFlag") != 2) {
                return sendInfo.handle(r);
            }
            int supplier = r.integer("FKId");
            JsonObject o = r.state.find("orders", "OddNumber", b64(r.str("OddNumber")));
            if (o == null || !J.is(o, "FKFlag", 2) || !J.is(o, "FKId", supplier)) {
                throw Fail.refused("订单不存在");
            }
            int depotId = depot(r, supplier, r.integer("depotId"));
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                JsonObject p = J.obj("OrderId", J.integer(o, "Id"), "OrderItemId", J.integer(i, "Id"), "DepotId", depotId,
                        "stock", stock(r, depotId, J.integer(i, "GoodsId")), "OddNumber", J.str(o, "OddNumber"));
                for (String f : new String[]{"ProductId", "GoodsId", "Name", "ProductName", "OrderItemName", "BarCode",
                        "SpecValue", "Unit", "AuxUnit", "DefaultPic", "Quantity", "SippingQuantity", "Price", "AuxQty",
                        "AuxRate", "AuxPrice", "IsGift", "AuxSalesIntegral", "AuxDeductionIntegral"}) {
                    p.add(f, i.get(f));
                }
                data.add(p);
            }
            List<JsonObject> depots = new ArrayList<>();
            for (JsonObject d : depots(r, supplier)) {
                depots.add(J.obj("Id", J.integer(d, "Id"), "depotName", J.str(d, "depotName"),
                        "Logistics", J.str(d, "Logistics"), "checked", J.is(d, "Id", depotId) ? 1 : 0));
            }
            return J.obj("depotId", depotId, "IsOpenBatchNumber", SaleOrderMethods.batchesOn(r.state) ? 1 : 0, "IsFull", 0,
                    "Data", data, "depots", depots, "logistics", carriers(r), "Batchs", new JsonArray(), "Order", new JsonArray(),
                    "Orders", new JsonArray());
        });
        // FKFlag=2, FKId=supplier, FKName, OrderId, DepotId, IsFull, Goods=<Good>…, LogisticsId/Name/Odd => the dispatch id
        ShopServer.Handler send = s.methods.get("vast.order.goods.send");
        s.on("vast.order.goods.send", r -> {
            if (r.integer("FKFlag") != 2) {
                return send.handle(r);
            }
            JsonObject o = mine(r, r.integer("OrderId"), r.integer("FKId"));
            int status = J.integer(o, "Status");
            if (!(status == 4 || status == 5 || status == 10) || J.integer(o, "CancelStatus") == 0
                    || !(J.integer(o, "PayStatus") == 1 || J.integer(o, "PayTypeId") == 1)) {
                throw Fail.refused("该订单当前不能发货");
            }
            r.need("LogisticsName");
            r.need("LogisticsOdd");
            int depotId = depot(r, r.integer("FKId"), r.integer("DepotId"));
            List<String> goods = blocks(r.str("Goods", ""), "Good");
            if (goods.isEmpty()) {
                throw Fail.refused("请选择发货商品");
            }
            List<JsonObject[]> picked = new ArrayList<>();
            List<List<JsonObject[]>> taken = new ArrayList<>();
            for (String g : goods) {
                JsonObject item = null;
                for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                    if (J.is(i, "Id", num(tag(g, "OrderItemId")))) {
                        item = i;
                    }
                }
                double qty = num(tag(g, "Quantity"));
                if (item == null || qty <= 0 || J.dbl(item, "SippingQuantity") + qty > J.dbl(item, "Quantity")) {
                    throw Fail.refused("发货数量不能大于购买数量");
                }
                JsonObject st = stockRow(r, depotId, J.integer(item, "GoodsId"));
                if (st == null || J.dbl(st, "Stock") < qty) {
                    throw Fail.refused(J.str(item, "Name") + " 库存不足");
                }
                picked.add(new JsonObject[]{item, st, J.obj("Quantity", qty)});
                taken.add(SaleOrderMethods.batches(r, depotId, item, g, qty));
            }
            int did = r.state.nextId("orderDispatches", "Id");
            JsonArray childs = new JsonArray();
            for (JsonObject[] p : picked) {
                double qty = J.dbl(p[2], "Quantity");
                p[1].addProperty("Stock", J.dbl(p[1], "Stock") - qty);
                p[0].addProperty("SippingQuantity", J.dbl(p[0], "SippingQuantity") + qty);
                childs.add(J.obj("Id", did * 10 + childs.size(), "OrderId", J.integer(o, "Id"), "DeliveryId", did,
                        "OrderItemId", J.integer(p[0], "Id"), "DepotId", depotId, "ProductId", J.integer(p[0], "ProductId"),
                        "GoodsId", J.integer(p[0], "GoodsId"), "Name", J.str(p[0], "Name"), "BarCode", J.str(p[0], "BarCode"),
                        "SpecValue", J.str(p[0], "SpecValue"), "Quantity", qty,
                        "childs", SaleOrderMethods.take(taken.get(childs.size()), p[0])));
            }
            boolean full = true;
            for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                full &= J.dbl(i, "SippingQuantity") >= J.dbl(i, "Quantity");
            }
            o.addProperty("Status", full ? 6 : 10);
            o.addProperty("DispatchTime", J.now());
            r.state.table("orderDispatches").add(J.obj("Id", did, "OrderId", J.integer(o, "Id"),
                    "OddNumber", "FH" + J.str(o, "OddNumber") + "-" + did, "DeliveryTime", J.now(), "UpTime", "",
                    "LogisticsId", r.integer("LogisticsId"), "LogisticsName", r.str("LogisticsName"),
                    "LogisticsOdd", r.str("LogisticsOdd"), "Status", 0, "DepotId", depotId, "childs", childs));
            log(r, o, full ? "订单发货" : "订单部分发货", r.str("FKName", ""), r.str("LogisticsName") + " " + r.str("LogisticsOdd"));
            return did;
        });

        // Token=supplier's, StoreId => StoreLoginResponse{Token, TokenKey, UserName, ManagerId, Initiator, StoreId, store}:
        // the supplier acts as one of its enabled customers (the store's own login)
        s.on("vast.supplier.supplier.loginstore", r -> {
            int supplier = supplierOfToken(r);
            int storeId = r.integer("StoreId");
            JsonObject store = r.state.find("stores", "Id", storeId);
            if (store == null || !customer(r, supplier, storeId)) {
                throw Fail.refused("客户不存在");
            }
            if (J.integer(store, "Status") != 1) {
                throw Fail.refused("该客户已停用，不能代下单");
            }
            JsonObject m = null;
            for (JsonObject x : r.state.where("managers", "StoreId", storeId)) {
                if (J.is(x, "Role", "store") && m == null) {
                    m = x;
                }
            }
            if (m == null) {
                throw Fail.refused("该客户没有登录账号");
            }
            return J.obj("Token", J.str(m, "Token"), "TokenKey", J.str(m, "TokenKey"), "UserName", J.str(m, "UserName"),
                    "ManagerId", J.integer(m, "ManagerId"), "Initiator", J.integer(m, "Initiator"), "StoreId", storeId,
                    "store", store.deepCopy());
        });
        // Token=supplier's, FKFlag=1, FKId=customer => that customer's addresses, the default first; a store's own call is passed on
        ShopServer.Handler addresses = s.methods.get("vast.order.address.list");
        s.on("vast.order.address.list", r -> isSupplier(r) ? addresses(r, customerOf(r)) : addresses.handle(r));
        // Token=supplier's, FKFlag=1, FKId=customer => that customer's default (or first) address, null when none
        ShopServer.Handler defaultAddress = s.methods.get("vast.order.address.default");
        s.on("vast.order.address.default", r -> {
            if (!isSupplier(r)) {
                return defaultAddress.handle(r);
            }
            List<JsonObject> l = addresses(r, customerOf(r));
            return l.isEmpty() ? null : l.get(0);
        });
        // Token=supplier's, FKFlag=1, FKId=customer, Name, Mobile, Province, City, Area, Address => the new id
        ShopServer.Handler addAddress = s.methods.get("vast.order.address.add");
        s.on("vast.order.address.add", r -> {
            if (!isSupplier(r)) {
                return addAddress.handle(r);
            }
            int store = customerOf(r);
            JsonObject a = J.obj("Id", r.state.nextId("addresses", "Id"), "FKFlag", 1, "FKId", store, "Tel", "",
                    "IsDefault", addresses(r, store).isEmpty() ? 1 : 0);
            for (String k : new String[]{"Name", "Mobile", "Province", "Address"}) {
                a.addProperty(k, r.need(k).trim());
            }
            a.addProperty("City", r.str("City", "").trim());
            a.addProperty("Area", r.str("Area", "").trim());
            r.state.table("addresses").add(a);
            return J.integer(a, "Id");
        });

        // OddNumber=b64, FKId, FKFlag=2 => the return with the supplier's depots as Storage / ToStorage
        ShopServer.Handler retreat = s.methods.get("vast.order.retreat.get");
        s.on("vast.order.retreat.get", r -> {
            Object out = retreat.handle(r);
            if (r.integer("FKFlag") == 2 && out instanceof JsonObject) {
                List<JsonObject> depots = new ArrayList<>();
                for (JsonObject d : depots(r, r.integer("FKId"))) {
                    depots.add(J.obj("Id", J.integer(d, "Id"), "depotName", J.str(d, "depotName"),
                            "Logistics", J.str(d, "Logistics"), "checked", J.integer(d, "IsDefault")));
                }
                ((JsonObject) out).add("Storage", J.tree(depots));
                ((JsonObject) out).add("ToStorage", J.tree(depots));
            }
            return out;
        });
        // the supplier's name, not a store's, on the log of its returns
        for (String m : new String[]{"vast.order.retreat.accept", "vast.order.retreat.reject", "vast.order.retreat.refund"}) {
            ShopServer.Handler h = s.methods.get(m);
            s.on(m, r -> {
                Object out = h.handle(r);
                JsonObject t = r.state.find("retreats", "Id", r.integer("Id"));
                List<JsonObject> logs = t == null ? new ArrayList<>() : r.state.where("retreatLogs", "RetreatId", J.integer(t, "Id"));
                if (J.is(t, "toFKFlag", 2) && !logs.isEmpty()) {
                    JsonObject sup = r.state.find("suppliers", "Id", J.integer(t, "toFKId"));
                    logs.get(logs.size() - 1).addProperty("Operator", sup == null ? "" : J.str(sup, "Name"));
                }
                return out;
            });
        }
        // Id, FKFlag=2, FKId=supplier, DepotId, Retreat=<RetreatId/><DepotId/><IsBatch/><Goods><Good>…</Goods>:
        // the supplier sends the goods inside Retreat where the sales side sends Goods
        for (String m : new String[]{"vast.order.retreat.toreceive", "vast.order.retreat.inventoryin"}) {
            ShopServer.Handler h = s.methods.get(m);
            s.on(m, r -> {
                if (r.str("Goods") != null || r.str("Retreat") == null) {
                    return h.handle(r);
                }
                java.util.Map<String, String> form = new java.util.LinkedHashMap<>(r.form);
                List<String> goods = blocks(r.str("Retreat"), "Goods");
                form.put("Goods", goods.isEmpty() ? "" : goods.get(0));
                return h.handle(new Req(r.server, r.method, form));
            });
        }
        // FKFlag=2, FKId=supplier, RetreatId, DepotId => [RetreatStock] the depot's stock of what each line
        // of an exchange sends (its BarterGoodsId, else the goods returned), under the line's GoodsId
        s.on("vast.order.retreat.depotstock", r -> {
            JsonObject t = r.state.find("retreats", "Id", r.integer("RetreatId"));
            if (t == null || !J.is(t, "toFKFlag", 2) || !J.is(t, "toFKId", r.integer("FKId"))) {
                throw Fail.refused("退换货单不存在");
            }
            int depotId = depot(r, r.integer("FKId"), r.integer("DepotId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : r.state.where("retreatItems", "RetreatId", J.integer(t, "Id"))) {
                int goods = J.integer(i, "BarterGoodsId") > 0 ? J.integer(i, "BarterGoodsId") : J.integer(i, "GoodsId");
                l.add(J.obj("GoodsId", J.integer(i, "GoodsId"), "Stock", stock(r, depotId, goods), "DepotId", depotId,
                        "RetreatId", J.integer(t, "Id"), "RetreatItemId", J.integer(i, "Id")));
            }
            return l;
        });
        // Token, FKId=supplier => [Address] where returned goods go
        s.on("vast.supplier.address.list", r -> r.state.where("supplierAddresses", "SupplierId", supplierOfToken(r)));
        // Token, FKId=supplier, Name, Mobile, Province, City, Area, Address => the new id
        s.on("vast.supplier.address.add", r -> {
            JsonObject a = J.obj("Id", r.state.nextId("supplierAddresses", "Id"), "SupplierId", supplierOfToken(r));
            for (String k : new String[]{"Name", "Mobile", "Province", "Address"}) {
                a.addProperty(k, r.need(k).trim());
            }
            a.addProperty("City", r.str("City", "").trim());
            a.addProperty("Area", r.str("Area", "").trim());
            r.state.table("supplierAddresses").add(a);
            return J.integer(a, "Id");
        });

        // FKFlag=2, FKId=supplier, Keyword, BeginTime, EndTime, PageIndex, PageSize
        // => {Data:[Dealings], Properties:{ReceivableAmount, PayableAmount, Balance, EnbBalance}, PageIndex, TotalCount, PageSize, TotalPage}
        s.on("vast.supplier.dealings.page", r -> {
            int supplier = r.integer("FKId");
            String kw = r.str("Keyword", "").trim();
            List<JsonObject> rows = new ArrayList<>();
            double receivable = 0, payable = 0, balance = 0;
            for (JsonObject link : r.state.where("supplierStores", "SupplierId", supplier)) {
                JsonObject st = r.state.find("stores", "Id", J.integer(link, "StoreId"));
                if (st == null || J.integer(st, "Status") == -1
                        || !(kw.isEmpty() || contains(st, "Name", kw) || contains(st, "UserName", kw))) {
                    continue;
                }
                double[] sums = new double[3];
                for (JsonObject d : documents(r, supplier, J.integer(st, "Id"), r.str("BeginTime", ""), r.str("EndTime", ""))) {
                    sums[J.integer(d, "Type")] += J.dbl(d, "Amount");
                }
                rows.add(J.obj("Id", J.integer(link, "StoreId"), "StoreId", J.integer(st, "Id"), "SupplierId", supplier,
                        "Name", J.str(st, "Name"), "UserName", J.str(st, "UserName"), "LevelId", J.integer(st, "LevelId"),
                        "Integral", J.integer(st, "Integral"), "ReceivableAmount", round2(sums[0]), "Balance", round2(sums[1]),
                        "PayableAmount", round2(sums[2]), "EnbBalance", round2(sums[1]), "AddTime", J.str(link, "AddTime")));
                receivable += sums[0];
                balance += sums[1];
                payable += sums[2];
            }
            int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
            int index = Math.max(1, r.integer("PageIndex"));
            List<JsonObject> data = new ArrayList<>();
            for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
                data.add(rows.get(i));
            }
            return J.obj("Data", data, "Properties", J.obj("ReceivableAmount", round2(receivable), "PayableAmount", round2(payable),
                    "Balance", round2(balance), "EnbBalance", round2(balance)), "PageIndex", index, "TotalCount", rows.size(),
                    "PageSize", size, "TotalPage", (rows.size() + size - 1) / size);
        });
        // FKFlag=2, FKId=supplier, StoreId, [OddNumber], [BeginTime], [EndTime] => {data:[DealingPay]}; none: refused "未找到…"
        s.on("vast.supplier.dealings.detail", r -> {
            String odd = r.str("OddNumber", "").trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : documents(r, r.integer("FKId"), r.integer("StoreId"), r.str("BeginTime", ""), r.str("EndTime", ""))) {
                if (odd.isEmpty() || contains(d, "OddNumber", odd)) {
                    l.add(d);
                }
            }
            if (l.isEmpty()) {
                throw Fail.refused("未找到往来单据");
            }
            return J.obj("data", l);
        });
        // FKFlag=2, FKId=supplier, OrderIds="5,8", PayTypeId, MergePayType, Token => the cashier data of one payment for those orders
        s.on("vast.order.trade.mergepay", r -> {
            int supplier = supplierOfToken(r);
            List<JsonObject> orders = new ArrayList<>();
            int buyer = 0;
            double total = 0;
            for (Integer id : CartMethods.ids(r.need("OrderIds"))) {
                JsonObject o = mine(r, id, supplier);
                if (J.integer(o, "Status") == 8 || !(J.integer(o, "PayStatus") == 0 || J.integer(o, "PayStatus") == 3)) {
                    throw Fail.refused("订单" + J.str(o, "OddNumber") + "不需要收款");
                }
                if (buyer != 0 && buyer != J.integer(o, "UserId")) {
                    throw Fail.refused("只能合并同一客户的订单");
                }
                buyer = J.integer(o, "UserId");
                orders.add(o);
                total += J.dbl(o, "Payables") - J.dbl(o, "PaidMoney");
            }
            StringBuilder ids = new StringBuilder(), odds = new StringBuilder();
            for (JsonObject o : orders) {
                ids.append(ids.length() > 0 ? "," : "").append(J.integer(o, "Id"));
                odds.append(odds.length() > 0 ? "," : "").append(J.str(o, "OddNumber"));
            }
            int id = r.state.nextId("mergePays", "Id");
            // 总线型|支付类型|是否合并交易|是否合并下单|付款人ID|付款人类型|收款人ID|收款方类型|订单Id|订单编号|交易金额|是否验证密码|是否免密
            String pay = "20|" + r.str("PayTypeId", "1") + "|1|0|" + buyer + "|1|" + supplier + "|2|" + ids + "|" + odds
                    + "|" + round2(total) + "|0|1";
            String data = Base64.getUrlEncoder().withoutPadding().encodeToString(pay.getBytes(StandardCharsets.UTF_8));
            r.state.table("mergePays").add(J.obj("Id", id, "SupplierId", supplier, "StoreId", buyer, "OrderIds", ids.toString(),
                    "MergePayType", r.integer("MergePayType"), "Amount", round2(total), "Data", data, "AddTime", J.now()));
            return data;
        });
    }

    // ------------------------------------------------------------------ orders

    private static List<JsonObject> sold(Req r, int supplier) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.state.table("orders")) {
            if (J.is(o, "FKFlag", 2) && J.is(o, "FKId", supplier)) {
                l.add(o);
            }
        }
        return l;
    }

    /** The list filter codes of SupplierOrderListPresenter.initOrderStatus. */
    private static boolean matches(JsonObject o, String code) {
        int status = J.integer(o, "Status"), pay = J.integer(o, "PayStatus"), type = J.integer(o, "PayTypeId");
        switch (code.trim()) {
            case "11": return J.integer(o, "CancelStatus") == 0;
            case "-5": return status == 0;
            case "1": return (pay == 0 || pay == 3) && type != 1 && status != 8 && status > 0;
            case "5": return (status == 4 || status == 5 || status == 10) && (pay == 1 || type == 1);
            case "6": return status == 6;
            case "7": return status == 7;
            case "8": return status == 8;
            case "-2": return pay == 0 && (type == 1 || type == 4) && status != 8;
            case "0": return pay == 1;
            case "-3": return pay == 2;
            case "-4": return pay == 3;
            default: return true;
        }
    }

    private static int count(List<JsonObject> l, String code) {
        int n = 0;
        for (JsonObject o : l) {
            n += matches(o, code) ? 1 : 0;
        }
        return n;
    }

    /** The order, refused unless the supplier sold it. */
    private static JsonObject mine(Req r, int id, int supplier) throws Fail {
        JsonObject o = r.state.find("orders", "Id", id);
        if (o == null) {
            throw Fail.refused("订单不存在");
        }
        if (!J.is(o, "FKFlag", 2) || !J.is(o, "FKId", supplier)) {
            throw Fail.refused("无权操作此订单");
        }
        return o;
    }

    private static void log(Req r, JsonObject o, String what, String who, String descs) {
        r.state.table("orderLogs").add(J.obj("OrderId", J.integer(o, "Id"), "ProcInfo", what, "ProcTime", J.now(),
                "Operator", who, "Descs", descs));
    }

    private static int nextItemId(Req r) {
        int max = 0;
        for (JsonObject o : r.state.table("orders")) {
            for (JsonObject i : J.objects(o.getAsJsonArray("Children"))) {
                max = Math.max(max, J.integer(i, "Id"));
            }
        }
        return max + 1;
    }

    // ------------------------------------------------------------------ depots and carriers

    private static List<JsonObject> depots(Req r, int supplier) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : r.state.where("depots", "FKId", supplier)) {
            if (J.is(d, "FKFlag", 2)) {
                l.add(d);
            }
        }
        return l;
    }

    /** The depot asked for when it is the supplier's, else its default one. */
    private static int depot(Req r, int supplier, int asked) {
        int first = 0;
        for (JsonObject d : depots(r, supplier)) {
            if (J.is(d, "Id", asked)) {
                return asked;
            }
            if (first == 0 || J.integer(d, "IsDefault") == 1) {
                first = J.integer(d, "Id");
            }
        }
        return first;
    }

    private static JsonObject stockRow(Req r, int depot, int goods) {
        for (JsonObject st : r.state.where("depotStocks", "DepotId", depot)) {
            if (J.is(st, "GoodsId", goods)) {
                return st;
            }
        }
        return null;
    }

    private static double stock(Req r, int depot, int goods) {
        JsonObject st = stockRow(r, depot, goods);
        return st == null ? 0 : J.dbl(st, "Stock");
    }

    /** The supplier's own carrier, then the shared ones. */
    private static List<JsonObject> carriers(Req r) {
        List<JsonObject> l = new ArrayList<>();
        l.add(J.obj("Id", 0, "Name", "自有物流", "Keyword", "", "Status", 1, "Reorder", 0));
        for (JsonObject c : r.state.table("logistics")) {
            if (l.stream().noneMatch(x -> J.integer(x, "Id") == J.integer(c, "Id"))) {
                l.add(c);
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ suppliers and customers

    private static int supplierOfToken(Req r) throws Fail {
        JsonObject m = r.login();
        if (!J.is(m, "Role", "supplier")) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        return J.integer(m, "SupplierId");
    }

    private static boolean isSupplier(Req r) {
        JsonObject m = r.manager();
        return m != null && J.is(m, "Role", "supplier");
    }

    private static boolean customer(Req r, int supplier, int store) {
        for (JsonObject link : r.state.where("supplierStores", "SupplierId", supplier)) {
            if (J.is(link, "StoreId", store)) {
                return true;
            }
        }
        return false;
    }

    /** The customer (FKId) named by a supplier's call, refused unless it is the supplier's. */
    private static int customerOf(Req r) throws Fail {
        int store = r.integer("FKId");
        if (!customer(r, supplierOfToken(r), store)) {
            throw Fail.refused("客户不存在");
        }
        return store;
    }

    private static List<JsonObject> addresses(Req r, int store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : r.state.where("addresses", "FKId", store)) {
            if (J.is(a, "FKFlag", 1)) {
                l.add(J.integer(a, "IsDefault") == 1 ? 0 : l.size(), a);
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ dealings

    /** The store's dealings with the supplier whose date (yyyy-MM-dd) lies in [begin, end] ("" = open): DealingPay rows. */
    private static List<JsonObject> documents(Req r, int supplier, int store, String begin, String end) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : sold(r, supplier)) {
            double owed = J.dbl(o, "Payables") - J.dbl(o, "PaidMoney");
            int pay = J.integer(o, "PayStatus");
            if (J.is(o, "UserId", store) && J.integer(o, "Status") != 8 && (pay == 0 || pay == 3) && owed > 0
                    && within(J.str(o, "AddTime"), begin, end)) {
                l.add(J.obj("Id", J.integer(o, "Id"), "OddNumber", J.str(o, "OddNumber"), "StoreId", store, "Type", 0,
                        "Amount", round2(owed)));
            }
        }
        for (JsonObject p : r.state.where("prepayments", "StoreId", store)) {
            if (J.is(p, "SupplierId", supplier) && within(J.str(p, "AddTime"), begin, end)) {
                l.add(J.obj("Id", J.integer(p, "Id"), "OddNumber", J.str(p, "OddNumber"), "StoreId", store, "Type", 1,
                        "Amount", J.dbl(p, "Amount")));
            }
        }
        for (JsonObject t : r.state.table("retreats")) {
            if (J.is(t, "toFKFlag", 2) && J.is(t, "toFKId", supplier) && J.is(t, "fromFKFlag", 1) && J.is(t, "fromFKId", store)
                    && J.integer(t, "ReType") == 1 && J.integer(t, "Status") == 30 && within(J.str(t, "AddTime"), begin, end)) {
                l.add(J.obj("Id", J.integer(t, "Id"), "OddNumber", J.str(t, "OddNumber"), "StoreId", store, "Type", 2,
                        "Amount", J.dbl(t, "Amount")));
            }
        }
        return l;
    }

    private static boolean within(String time, String begin, String end) {
        String day = time == null || time.length() < 10 ? "" : time.substring(0, 10);
        return (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    // ------------------------------------------------------------------ helpers

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String b64(String v) {
        if (v == null) {
            return "";
        }
        try {
            return new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static boolean contains(JsonObject o, String field, String word) {
        String v = J.str(o, field);
        return v != null && v.contains(word);
    }
}
