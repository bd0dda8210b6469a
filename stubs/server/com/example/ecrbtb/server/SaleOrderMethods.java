package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: the sales orders a store receives as seller
 * (SaleOrderListBiz), their detail tabs, shipping, and the returns customers file against the store
 * (OrderRetreatBiz). Seed: seed-sale.json.
 * <ul>
 * <li>"orders": Order/OrderItem bean fields (items under Children) plus the OrderInfo detail fields
 * (consignee, amounts, adjusts, attachmentTable, invoice as Invoice{InvType...} like OrderMethods).
 * Seller = FKFlag/FKId (1 + store id for a store),
 * buyer = UserId/UserName. CancelStatus 0 = the buyer asked to cancel (missing = none).
 * Status: 0/1 new, 4 待打印, 5 待发货, 6 待收货, 7 已完成, 8 已作废, 10 部分发货.</li>
 * <li>Per order (OrderId): "orderLogs" (OrderLog), "orderDispatches" (OrderDeliver with childs),
 * "orderReceives" (OrderReceive), "orderRefunds" (OrderRefund).</li>
 * <li>"retreats": Retreat bean fields, with their lines, logs, logistics and batches in
 * "retreatItems", "retreatLogs", "retreatLogistics", "retreatBatches" (RetreatItem, RetreatLog,
 * RetreatLogistic, InventoryBatch shapes, each with RetreatId; batches Flag 0 sent back by the buyer, Flag 1
 * received or sent in exchange by the seller). Applicant = fromFKFlag/fromFKId,
 * receiver = toFKFlag/toFKId. Status 0 待审核,
 * 10 已审核, 20 待收货, 30 待发货/退款, 40 已发货/退款, 50 已完成, -10 审核失败, -20 已取消;
 * ReType 1 退货(退款), 2 换货, 3 返修. Type, RetreatType, RetreatStatus (and buyer/sales when
 * missing) are derived when sent.</li>
 * <li>Stock of a store's goods: "depots" {Id, FKFlag, FKId, depotName, IsDefault} and
 * "depotStocks" {DepotId, GoodsId, Stock}; carriers: "logistics" (kept once per Id). When the setting
 * inventory.OpenBatchNumber is 1 the shop keeps batch numbers: "goodsBatches" {Id, DepotId, GoodsId, ProductId,
 * BatchNumber, Stock} per depot and goods, which deliveries (the supplier's too) and returns name.</li>
 * </ul>
 * The order detail, tab, cancel and receipt methods and the return count/list/get methods answer
 * either side (seller: ToFKId / toFKId / IsBuyer=0, buyer: FromFKId / fromFKId / IsBuyer=1); the
 * buyer-only actions and the buyer's order list and counts belong to the purchase-order area.
 */
final class SaleOrderMethods {
    private SaleOrderMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-sale.json");
        carriers(s.state);

        // ToFKFlag, ToFKId=store => OrderCount of the store's sales orders per status filter
        s.on("vast.order.order.count", r -> {
            List<JsonObject> mine = sold(r, r.integer("ToFKFlag"), r.integer("ToFKId"));
            return J.obj("AllOrderCount", mine.size(), "QXZCount", count(mine, "11"), "NotPayCount1", count(mine, "1"),
                    "SendCount", count(mine, "5"), "ReceiptCount", count(mine, "6"), "EndCount", count(mine, "7"),
                    "CancelCount", count(mine, "8"), "NotPayCount2", count(mine, "-2"), "PayCount", count(mine, "0"),
                    "PartialPayCount", count(mine, "-4"));
        });
        // ToFKFlag=1, ToFKId=store, PageIndex, PageSize, SearchKeyword, Status => {count, data:[Order], totalPayables}, newest first
        s.on("vast.order.order.listbyseller", r -> {
            String status = r.str("Status", "-1");
            String kw = r.str("SearchKeyword", "").trim();
            List<JsonObject> hits = new ArrayList<>();
            double total = 0;
            for (JsonObject o : sold(r, r.integer("ToFKFlag"), r.integer("ToFKId"))) {
                if (matches(o, status) && (kw.isEmpty() || contains(o, "OddNumber", kw) || contains(o, "UserName", kw))) {
                    hits.add(o);
                    total += J.dbl(o, "Payables");
                }
            }
            hits.sort((a, b) -> J.integer(b, "Id") - J.integer(a, "Id"));
            return J.obj("count", hits.size(), "data", page(r, hits, SaleOrderMethods::orderOut), "totalPayables", total);
        });
        // OddNumber=b64, IsBuyer (0 seller, 1 buyer), FromFKId=store, FromFKFlag=1 => [OrderInfo], [] when not the store's
        s.on("vast.order.trade.getorderinfo", r -> {
            JsonObject o = r.state.find("orders", "OddNumber", b64(r.str("OddNumber")));
            int store = r.integer("FromFKId");
            boolean mine = o != null && (r.integer("IsBuyer") == 1 ? J.is(o, "UserId", store)
                    : J.is(o, "FKFlag", r.integer("FromFKFlag")) && J.is(o, "FKId", store));
            List<JsonObject> l = new ArrayList<>();
            if (mine) {
                JsonObject info = orderOut(o);
                info.add("children", info.remove("Children"));
                l.add(info);
            }
            return l;
        });
        // FKFlag=1, FKId=store, OrderId, Cause, OtherCause, LoginName => >0; -2 shipped/finished/voided
        s.on("vast.order.trade.cancel", r -> {
            JsonObject o = party(r, r.integer("OrderId"), r.integer("FKId"));
            String cause = r.need("Cause");
            if (cause.equals("其它原因")) {
                cause = r.need("OtherCause");
            }
            int status = J.integer(o, "Status");
            if (status == 6 || status == 7 || status == 8 || status == 10) {
                return -2;
            }
            o.addProperty("Status", 8);
            o.addProperty("CancelStatus", 1);
            o.addProperty("CancelReason", cause);
            refundPaid(r, o, cause);
            log(r, o, "取消订单", r.str("LoginName", ""), cause);
            return 1;
        });
        // FKFlag=1, FKId=store (seller), OrderId, Status (1 agree, -1 refuse), Remark => >0; 0 when no request is pending
        s.on("vast.order.trade.auditcancel", r -> {
            JsonObject o = seller(r, r.integer("OrderId"), r.integer("FKId"));
            if (cancelStatus(o) != 0) {
                return 0;
            }
            boolean agree = r.integer("Status") == 1;
            o.addProperty("CancelStatus", agree ? 1 : -1);
            if (agree) {
                o.addProperty("Status", 8);
                refundPaid(r, o, J.str(o, "CancelReason"));
            }
            log(r, o, agree ? "同意取消订单" : "拒绝取消订单", r.str("LoginName", ""), r.str("Remark", ""));
            return 1;
        });
        // OddNumber (plain), OperatorName => >0; -12 partly shipped; 0 not awaiting receipt
        s.on("vast.order.trade.chkreceiving", r -> {
            JsonObject o = r.state.find("orders", "OddNumber", r.need("OddNumber"));
            if (o == null) {
                throw Fail.refused("订单不存在");
            }
            if (J.integer(o, "Status") == 10) {
                return -12;
            }
            if (J.integer(o, "Status") != 6) {
                return 0;
            }
            o.addProperty("Status", 7);
            o.addProperty("ReceiveTime", J.now());
            for (JsonObject d : r.state.where("orderDispatches", "OrderId", J.integer(o, "Id"))) {
                d.addProperty("Status", 1);
                d.addProperty("UpTime", J.now());
            }
            log(r, o, "确认收货", r.str("OperatorName", ""), "");
            return 1;
        });
        // OrderId => [OrderAdjust] while the order is unpaid and open, else []
        s.on("vast.order.adjust.init", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            List<JsonObject> l = new ArrayList<>();
            if (J.integer(o, "PayStatus") == 0 && J.integer(o, "Status") <= 5) {
                JsonArray adjusts = o.getAsJsonArray("adjusts");
                double original = adjusts != null && adjusts.size() > 0
                        ? J.dbl(adjusts.get(0).getAsJsonObject(), "OriginalAmount") : J.dbl(o, "Payables");
                l.add(J.obj("Id", J.integer(o, "Id"), "OddNumber", J.str(o, "OddNumber"), "OriginalAmount", original,
                        "Payables", J.dbl(o, "Payables"), "ProductAmount", J.dbl(o, "ProductAmount"),
                        "Freight", J.dbl(o, "Freight"), "FreeFreight", J.dbl(o, "Freight") == 0));
            }
            return l;
        });
        // FKFlag=1, FKId=store, OrderId, Cause, OriginalAmount, AdjustAmount (signed), FreeFreight => >0; -11 adjusted before
        s.on("vast.order.adjust.insert", r -> {
            JsonObject o = seller(r, r.integer("OrderId"), r.integer("FKId"));
            if (J.integer(o, "PayStatus") != 0 || J.integer(o, "Status") > 5) {
                throw Fail.refused("只能调整未付款订单的价格");
            }
            if (o.getAsJsonArray("adjusts") != null && o.getAsJsonArray("adjusts").size() > 0) {
                return -11;
            }
            double adjust = r.dbl("AdjustAmount");
            double original = J.dbl(o, "Payables");
            double freight = r.bool("FreeFreight") ? J.dbl(o, "Freight") : 0;
            double payables = Math.round((original + adjust - freight) * 100) / 100.0;
            if (payables < 0) {
                throw Fail.refused("调整后的金额不能小于0");
            }
            o.addProperty("Payables", payables);
            o.addProperty("Freight", J.dbl(o, "Freight") - freight);
            JsonArray adjusts = new JsonArray();
            adjusts.add(J.obj("Id", 1, "OrderId", J.integer(o, "Id"), "Cause", r.str("Cause", ""), "OriginalAmount", original,
                    "AdjustAmount", adjust, "FreeFreight", freight > 0 ? 1 : 0, "IsStore", 1, "AddTime", J.now()));
            o.add("adjusts", adjusts);
            log(r, o, "订单调价", storeName(r, r.integer("FKId")), "调整金额 " + adjust + " " + r.str("Cause", ""));
            return 1;
        });
        // OrderId => [ReceiveRefund{Receive, Refund}]
        s.on("vast.order.trade.receiverefundinfo", r -> {
            int id = r.integer("OrderId");
            List<JsonObject> l = new ArrayList<>();
            l.add(J.obj("Receive", r.state.where("orderReceives", "OrderId", id),
                    "Refund", r.state.where("orderRefunds", "OrderId", id)));
            return l;
        });
        // OrderId => [OrderDeliver{childs:[OrderProduct{childs}]}]
        s.on("vast.order.trade.dispatchinfo", r -> r.state.where("orderDispatches", "OrderId", r.integer("OrderId")));
        // OrderId => [OrderInvoice] from the order's Invoice, [] when it has none
        s.on("vast.order.trade.invoiceinfo", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            List<JsonObject> l = new ArrayList<>();
            if (o.has("Invoice") && o.get("Invoice").isJsonObject()) {
                l.add(o.getAsJsonObject("Invoice"));
            }
            return l;
        });
        // OrderId => [OrderLog], newest first
        s.on("vast.order.trade.loginfo", r -> {
            List<JsonObject> l = r.state.where("orderLogs", "OrderId", r.integer("OrderId"));
            java.util.Collections.reverse(l);
            return l;
        });
        // OrderId => [OrderRetreat{children:[OrderRetreatGoods]}], the returns filed for the order's items
        s.on("vast.order.trade.retreatinfo", r -> {
            int id = r.integer("OrderId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : r.state.table("retreats")) {
                List<JsonObject> goods = new ArrayList<>();
                for (JsonObject i : items(r, t)) {
                    if (J.is(i, "OrderId", id)) {
                        goods.add(J.obj("Id", J.integer(i, "Id"), "RetreatId", J.integer(t, "Id"), "OrderId", id,
                                "OrderItemId", J.integer(i, "OrderItemId"), "GoodsId", J.integer(i, "GoodsId"),
                                "GoodsName", J.str(i, "GoodsName"), "Quantity", J.dbl(i, "Quantity")));
                    }
                }
                if (!goods.isEmpty()) {
                    JsonObject out = J.obj("children", goods);
                    for (String f : new String[]{"Id", "OddNumber", "AddTime", "Amount", "ReType", "Status", "Quantity", "Reason"}) {
                        out.add(f, t.get(f));
                    }
                    l.add(out);
                }
            }
            return l;
        });
        // FKFlag=1, FKId=store, OddNumber=b64, depotId (0 = default) => DeliveryResponse
        s.on("vast.order.sendgoods.get", r -> {
            JsonObject o = r.state.find("orders", "OddNumber", b64(r.str("OddNumber")));
            int store = r.integer("FKId");
            if (o == null || !J.is(o, "FKFlag", 1) || !J.is(o, "FKId", store)) {
                throw Fail.refused("订单不存在");
            }
            int depotId = depot(r, store, r.integer("depotId"));
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject i : children(o)) {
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
            for (JsonObject d : depots(r, store)) {
                depots.add(J.obj("Id", J.integer(d, "Id"), "depotName", J.str(d, "depotName"),
                        "checked", J.is(d, "Id", depotId) ? 1 : 0));
            }
            return J.obj("depotId", depotId, "IsOpenBatchNumber", batchesOn(r.state) ? 1 : 0, "IsFull", 0, "Data", data,
                    "depots", depots, "logistics", carriers(r.state), "Batchs", new JsonArray(), "Order", new JsonArray(),
                    "Orders", new JsonArray());
        });
        // FKFlag=1, FKId=store, FKName, OrderId, DepotId, IsBatch, IsFull, LogisticsId/Name/Odd, Goods=<Good>… => the dispatch id
        s.on("vast.order.goods.send", r -> {
            JsonObject o = seller(r, r.integer("OrderId"), r.integer("FKId"));
            int status = J.integer(o, "Status");
            if (!(status == 4 || status == 5 || status == 10) || cancelStatus(o) == 0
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
            List<JsonObject[]> lines = new ArrayList<>();
            List<List<JsonObject[]>> taken = new ArrayList<>();
            for (String g : goods) {
                JsonObject item = null;
                for (JsonObject i : children(o)) {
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
                lines.add(new JsonObject[]{item, st, J.obj("Quantity", qty)});
                taken.add(batches(r, depotId, item, g, qty));
            }
            JsonArray childs = new JsonArray();
            int did = r.state.nextId("orderDispatches", "Id");
            for (JsonObject[] line : lines) {
                JsonObject item = line[0];
                double qty = J.dbl(line[2], "Quantity");
                line[1].addProperty("Stock", J.dbl(line[1], "Stock") - qty);
                item.addProperty("SippingQuantity", J.dbl(item, "SippingQuantity") + qty);
                childs.add(J.obj("Id", did * 10 + childs.size(), "OrderId", J.integer(o, "Id"), "DeliveryId", did,
                        "OrderItemId", J.integer(item, "Id"), "DepotId", depotId, "ProductId", J.integer(item, "ProductId"),
                        "GoodsId", J.integer(item, "GoodsId"), "Name", J.str(item, "Name"), "BarCode", J.str(item, "BarCode"),
                        "SpecValue", J.str(item, "SpecValue"), "Quantity", qty,
                        "childs", take(taken.get(childs.size()), item)));
            }
            boolean full = true;
            for (JsonObject i : children(o)) {
                full &= J.dbl(i, "SippingQuantity") >= J.dbl(i, "Quantity");
            }
            o.addProperty("Status", full ? 6 : 10);
            o.addProperty("DispatchTime", J.now());
            r.state.table("orderDispatches").add(J.obj("Id", did, "OrderId", J.integer(o, "Id"),
                    "OddNumber", "FH" + System.currentTimeMillis(), "DeliveryTime", J.now(), "UpTime", "",
                    "LogisticsId", r.integer("LogisticsId"), "LogisticsName", r.str("LogisticsName"),
                    "LogisticsOdd", r.str("LogisticsOdd"), "Status", 0, "DepotId", depotId, "childs", childs));
            log(r, o, full ? "订单发货" : "订单部分发货", r.str("FKName", ""), r.str("LogisticsName") + " " + r.str("LogisticsOdd"));
            return did;
        });
        // FKFlag (1 store, 2 supplier), FKId, GoodsIds="21,11", DepotId (the supplier sends depotId) => [SendBatch]
        // the batches of those goods in the seller's depot that have stock, oldest batch number first
        s.on("vast.mall.goods.batchs", r -> {
            JsonObject d = r.state.find("depots", "Id", r.integer(r.str("DepotId") != null ? "DepotId" : "depotId"));
            if (d == null || !J.is(d, "FKFlag", r.integer("FKFlag")) || !J.is(d, "FKId", r.integer("FKId"))) {
                throw Fail.refused("仓库不存在");
            }
            return stocked(r, J.integer(d, "Id"), CartMethods.ids(r.need("GoodsIds")));
        });
        // FkFlag, FKId => [Logistic] the carriers
        s.on("vast.annex.logistics.list", r -> carriers(r.state));

        // toFKFlag/toFKId (receiver) or fromFKFlag/fromFKId (applicant) => [OrderCount] per return status
        s.on("vast.order.retreat.count", r -> {
            List<JsonObject> l = retreats(r, t -> true);
            return java.util.Collections.singletonList(J.obj("AllCount", l.size(),
                    "WaitAuditCount", countStatus(l, 0), "AuditCount", countStatus(l, 10), "WaitCount", countStatus(l, 20),
                    "SendCount", countStatus(l, 30), "ReceiptCount", countStatus(l, 40), "FishCount", countStatus(l, 50),
                    "FailCount", countStatus(l, -10), "CancelCount", countStatus(l, -20)));
        });
        // toFK… or fromFK…, PageIndex, PageSize, Condition (" a.Status = n" and/or " a.OddNumber like '%kw%'") => RetreatResponse
        s.on("vast.order.retreat.list", r -> {
            String cond = r.str("Condition", "");
            Matcher st = Pattern.compile("a\\.Status\\s*=\\s*'?(-?\\d+)'?").matcher(cond);
            Matcher kw = Pattern.compile("a\\.OddNumber like '%((?:[^']|'')*)%'").matcher(cond);
            Integer status = st.find() ? Integer.valueOf(st.group(1)) : null;
            String word = kw.find() ? kw.group(1).replace("''", "'") : null;
            List<JsonObject> hits = retreats(r, t -> (status == null || J.is(t, "Status", status))
                    && (word == null || contains(t, "OddNumber", word)));
            hits.sort((a, b) -> J.integer(b, "Id") - J.integer(a, "Id"));
            return J.obj("count", hits.size(), "data", page(r, hits, t -> J.obj(
                    "Return", java.util.Collections.singletonList(retreatOut(r, t)), "ReturnItems", items(r, t))));
        });
        // OddNumber=b64, FKId=store, FKFlag=1 => {Retreat, RetreatItem, RetreatLog, RetreatLogistics, Batchs, InventoryBatch, depotId, OpenBatchNumber}
        s.on("vast.order.retreat.get", r -> {
            JsonObject t = r.state.find("retreats", "OddNumber", b64(r.str("OddNumber")));
            int flag = ci(r, "FKFlag", 0), store = ci(r, "FKId", 0);
            boolean mine = t != null && ((J.is(t, "toFKFlag", flag) && J.is(t, "toFKId", store))
                    || (J.is(t, "fromFKFlag", flag) && J.is(t, "fromFKId", store)));
            if (!mine) {
                return J.obj("Retreat", new JsonObject(), "RetreatItem", new JsonArray(), "RetreatLog", new JsonArray(),
                        "RetreatLogistics", new JsonArray(), "Batchs", new JsonArray(), "InventoryBatch", new JsonArray(),
                        "depotId", 0, "OpenBatchNumber", 0);
            }
            List<JsonObject> logs = of(r, "retreatLogs", t);
            java.util.Collections.reverse(logs);
            return J.obj("Retreat", retreatOut(r, t), "RetreatItem", items(r, t), "RetreatLog", logs,
                    "RetreatLogistics", of(r, "retreatLogistics", t),
                    "Batchs", offered(r, t, J.is(t, "toFKFlag", flag) && J.is(t, "toFKId", store)),
                    "InventoryBatch", of(r, "retreatBatches", t), "depotId", J.integer(t, "depotId"),
                    "OpenBatchNumber", batchesOn(r.state) ? 1 : 0);
        });
        // Id, Address="Province City Area Address,Name,Mobile" => 1; 0 → 10 with the receiving address
        s.on("vast.order.retreat.accept", r -> {
            JsonObject t = retreat(r, 0);
            String address = r.need("Address");
            r.state.table("retreatLogistics").add(J.obj("Id", r.state.nextId("retreatLogistics", "Id"),
                    "RetreatId", J.integer(t, "Id"), "IsTaken", 1, "ReType", J.integer(t, "ReType"), "TakeAddress", address,
                    "LogisticsName", "", "OddNumber", ""));
            move(r, t, 10, "审核通过", storeName(r, J.integer(t, "toFKId")), "退货地址：" + address);
            return 1;
        });
        // Id, Descs => 1; 0 → -10
        s.on("vast.order.retreat.reject", r -> {
            JsonObject t = retreat(r, 0);
            move(r, t, -10, "审核拒绝", storeName(r, J.integer(t, "toFKId")), r.need("Descs"));
            return 1;
        });
        // Id, FKId=store, DepotId, IsBatch, Goods=<Good>… => 1; 20 → 30, the picked batches kept as InventoryBatch Flag 1
        // and the goods put back into those batches of the depot
        s.on("vast.order.retreat.toreceive", r -> {
            JsonObject t = retreat(r, 20);
            keep(r, picked(r, t, r.str("Goods", ""), depot(r, J.integer(t, "toFKId"), ci(r, "DepotId", 0)), false, 1, 1), 1);
            move(r, t, 30, "确认收货", r.str("OperName", ""), "");
            return 1;
        });
        // Id, FKId=store, DepotId, Goods=<Good>… => 1; the returned goods go back into the depot's stock (once)
        s.on("vast.order.retreat.inventoryin", r -> {
            JsonObject t = retreat(r, 30);
            if (J.bool(t, "InventoryIn")) {
                return 0;
            }
            int depotId = depot(r, J.integer(t, "toFKId"), ci(r, "DepotId", 0));
            for (String g : blocks(r.str("Goods", ""), "Good")) {
                JsonObject st = stockRow(r, depotId, (int) num(tag(g, "GoodsId")));
                if (st == null) {
                    st = J.obj("DepotId", depotId, "GoodsId", (int) num(tag(g, "GoodsId")), "Stock", 0);
                    r.state.table("depotStocks").add(st);
                }
                st.addProperty("Stock", J.dbl(st, "Stock") + num(tag(g, "Quantity")));
            }
            t.addProperty("InventoryIn", true);
            return 1;
        });
        // Id, Descs => 1; 30 → 40 for a refund (ReType 1), recording the refund against the order
        s.on("vast.order.retreat.refund", r -> {
            JsonObject t = retreat(r, 30);
            if (J.integer(t, "ReType") != 1) {
                throw Fail.refused("换货单不能退款");
            }
            String descs = r.need("Descs");
            List<JsonObject> items = items(r, t);
            r.state.table("orderRefunds").add(J.obj("Id", r.state.nextId("orderRefunds", "Id"),
                    "OrderId", items.isEmpty() ? 0 : J.integer(items.get(0), "OrderId"), "RetreatId", J.integer(t, "Id"),
                    "OddNumber", "TK" + J.str(t, "OddNumber"), "Amount", J.dbl(t, "Amount"),
                    "RefundType", J.integer(t, "RefundType"), "Status", 4, "ApplyTime", J.now(), "ApplyDesc", descs,
                    "AccountName", J.str(t, "AccountName"), "BankName", J.str(t, "BankName"), "Account", J.str(t, "Account")));
            move(r, t, 40, "确认退款", storeName(r, J.integer(t, "toFKId")), descs);
            return 1;
        });
        // id, FKId=store, LogisticsId/Name, OddNumber, DepotId, RetreatItem=<Item>…, Retreat=… => 1; 0 when the
        // exchange goods are short in the depot; 30 → 40 for an exchange, the picked batches of the goods sent
        // taken off the depot's and kept as InventoryBatch Flag 1
        s.on("vast.order.retreat.tosend", r -> {
            JsonObject t = retreat(r, 30);
            if (J.integer(t, "ReType") == 1) {
                throw Fail.refused("退款单不能发货");
            }
            String carrier = r.need("LogisticsName"), code = r.need("OddNumber");
            int depotId = depot(r, J.integer(t, "toFKId"), ci(r, "DepotId", 0));
            List<JsonObject[]> out = new ArrayList<>();
            for (JsonObject i : items(r, t)) {
                int goods = J.integer(i, "BarterGoodsId") > 0 ? J.integer(i, "BarterGoodsId") : J.integer(i, "GoodsId");
                JsonObject st = stockRow(r, depotId, goods);
                if (st == null || J.dbl(st, "Stock") < J.dbl(i, "Quantity")) {
                    return 0;
                }
                out.add(new JsonObject[]{st, i});
            }
            List<JsonObject[]> picks = picked(r, t, r.str("Retreat", ""), depotId, true, -1, 1);
            for (JsonObject[] x : out) {
                x[0].addProperty("Stock", J.dbl(x[0], "Stock") - J.dbl(x[1], "Quantity"));
            }
            keep(r, picks, -1);
            JsonObject row = null;
            for (JsonObject l : of(r, "retreatLogistics", t)) {
                if (J.integer(l, "IsTaken") == 0) {
                    row = l;
                }
            }
            if (row == null) {
                row = J.obj("Id", r.state.nextId("retreatLogistics", "Id"), "RetreatId", J.integer(t, "Id"),
                        "IsTaken", 0, "ReType", J.integer(t, "ReType"), "TakeAddress", "");
                r.state.table("retreatLogistics").add(row);
            }
            row.addProperty("LogisticsName", carrier);
            row.addProperty("OddNumber", code);
            move(r, t, 40, "确认发货", r.str("OperName", ""), carrier + " " + code);
            return 1;
        });
    }

    // ------------------------------------------------------------------ orders

    private static List<JsonObject> sold(Req r, int flag, int seller) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.state.table("orders")) {
            if (J.is(o, "FKFlag", flag) && J.is(o, "FKId", seller)) {
                l.add(o);
            }
        }
        return l;
    }

    private static int cancelStatus(JsonObject o) {
        return o.has("CancelStatus") ? J.integer(o, "CancelStatus") : -1;
    }

    /** The list filter codes of SaleOrderListPresenter.initOrderStatus. */
    private static boolean matches(JsonObject o, String code) {
        int status = J.integer(o, "Status"), pay = J.integer(o, "PayStatus"), type = J.integer(o, "PayTypeId");
        switch (code.trim()) {
            case "11": return cancelStatus(o) == 0;
            case "1": return pay == 0 && type != 1 && status != 8;
            case "5": return (status == 4 || status == 5 || status == 10) && (pay == 1 || type == 1);
            case "6": return status == 6;
            case "7": return status == 7;
            case "8": return status == 8;
            case "-2": return pay == 0 && (type == 1 || type == 4) && status != 8;
            case "0": return pay == 1;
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

    /** A copy of the order to send: CancelStatus filled in, each item tied to the order. */
    private static JsonObject orderOut(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("CancelStatus", cancelStatus(o));
        for (JsonObject i : children(c)) {
            i.addProperty("OrderId", J.integer(o, "Id"));
        }
        return c;
    }

    private static List<JsonObject> children(JsonObject o) {
        return J.objects(o.getAsJsonArray("Children"));
    }

    private static JsonObject order(Req r, int id) throws Fail {
        JsonObject o = r.state.find("orders", "Id", id);
        if (o == null) {
            throw Fail.refused("订单不存在");
        }
        return o;
    }

    /** The order, refused unless the store sold it. */
    private static JsonObject seller(Req r, int id, int store) throws Fail {
        JsonObject o = order(r, id);
        if (!J.is(o, "FKFlag", 1) || !J.is(o, "FKId", store)) {
            throw Fail.refused("无权操作此订单");
        }
        return o;
    }

    /** The order, refused unless the store sold or bought it. */
    private static JsonObject party(Req r, int id, int store) throws Fail {
        JsonObject o = order(r, id);
        if (!(J.is(o, "FKFlag", 1) && J.is(o, "FKId", store)) && !J.is(o, "UserId", store)) {
            throw Fail.refused("无权操作此订单");
        }
        return o;
    }

    /** A voided order that was paid gets a refund awaiting payment (待退款). */
    private static void refundPaid(Req r, JsonObject o, String why) {
        if (J.dbl(o, "PaidMoney") > 0) {
            r.state.table("orderRefunds").add(J.obj("Id", r.state.nextId("orderRefunds", "Id"), "OrderId", J.integer(o, "Id"),
                    "OddNumber", "TK" + J.str(o, "OddNumber"), "Amount", J.dbl(o, "PaidMoney"), "RefundType", 0,
                    "Status", 3, "ApplyTime", J.now(), "ApplyDesc", why));
        }
    }

    private static void log(Req r, JsonObject o, String what, String who, String descs) {
        r.state.table("orderLogs").add(J.obj("OrderId", J.integer(o, "Id"), "ProcInfo", what, "ProcTime", J.now(),
                "Operator", who, "Descs", descs));
    }

    private static String storeName(Req r, int store) {
        JsonObject s = r.state.find("stores", "Id", store);
        return s == null ? "" : J.str(s, "Name");
    }

    // ------------------------------------------------------------------ depots and stock

    private static List<JsonObject> depots(Req r, int store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : r.state.where("depots", "FKId", store)) {
            if (J.is(d, "FKFlag", 1)) {
                l.add(d);
            }
        }
        return l;
    }

    /** The shop keeps batch numbers: the setting inventory.OpenBatchNumber is 1. */
    static boolean batchesOn(ShopState state) {
        JsonObject inventory = state.obj("inventory");
        return inventory != null && J.integer(inventory, "OpenBatchNumber") == 1;
    }

    /**
     * The batches a shipped &lt;Good&gt; takes its quantity from when the shop keeps batch numbers (and
     * IsBatch is 1): [batch, {Quantity}] of the depot's batches of the line's goods; refused when one is
     * unknown or short, or when they don't add up to the quantity shipped.
     */
    static List<JsonObject[]> batches(Req r, int depotId, JsonObject item, String good, double qty) throws Fail {
        List<JsonObject[]> l = new ArrayList<>();
        if (!batchesOn(r.state) || r.integer("IsBatch") != 1) {
            return l;
        }
        double sum = 0;
        for (String b : blocks(good, "BatchInventory")) {
            JsonObject batch = batch(r, depotId, J.integer(item, "GoodsId"), tag(b, "BatchNumber"));
            double q = num(tag(b, "Quantity"));
            if (batch == null || q < 0 || J.dbl(batch, "Stock") < q) {
                throw Fail.refused(J.str(item, "Name") + " 批次 " + tag(b, "BatchNumber") + " 库存不足");
            }
            l.add(new JsonObject[]{batch, J.obj("Quantity", q)});
            sum += q;
        }
        if (Math.abs(sum - qty) > 1e-6) {
            throw Fail.refused(J.str(item, "Name") + " 的批次数量与发货数量不符");
        }
        return l;
    }

    /** The depot's batches of these goods that have stock, oldest batch number first. */
    private static List<JsonObject> stocked(Req r, int depotId, List<Integer> goods) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : r.state.where("goodsBatches", "DepotId", depotId)) {
            if (goods.contains(J.integer(b, "GoodsId")) && J.dbl(b, "Stock") > 0) {
                l.add(b);
            }
        }
        l.sort((a, b) -> J.str(a, "BatchNumber").compareTo(J.str(b, "BatchNumber")));
        return l;
    }

    /** The depot's batch of the goods under that number, or null. */
    private static JsonObject batch(Req r, int depotId, int goods, String number) {
        for (JsonObject x : r.state.where("goodsBatches", "DepotId", depotId)) {
            if (J.is(x, "GoodsId", goods) && J.is(x, "BatchNumber", number)) {
                return x;
            }
        }
        return null;
    }

    /** Takes the quantities off the batches; returns them as the shipped line's OrderGoods rows. */
    static JsonArray take(List<JsonObject[]> batches, JsonObject item) {
        JsonArray rows = new JsonArray();
        for (JsonObject[] b : batches) {
            double q = J.dbl(b[1], "Quantity");
            b[0].addProperty("Stock", J.dbl(b[0], "Stock") - q);
            rows.add(J.obj("Id", J.integer(b[0], "Id"), "ProductId", J.integer(item, "ProductId"),
                    "GoodsId", J.integer(item, "GoodsId"), "BatchNumber", J.str(b[0], "BatchNumber"), "Quantity", q));
        }
        return rows;
    }

    /** The depot asked for, or the store's default one when 0. */
    static int depot(Req r, int store, int asked) {
        int first = 0;
        for (JsonObject d : depots(r, store)) {
            if (J.is(d, "Id", asked)) {
                return asked;
            }
            if (first == 0 || J.integer(d, "IsDefault") == 1) {
                first = J.integer(d, "Id");
            }
        }
        return asked > 0 ? asked : first;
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

    // ------------------------------------------------------------------ returns

    /** The returns received (toFKFlag/toFKId) or filed (fromFKFlag/fromFKId) by the caller that pass the filter. */
    private static List<JsonObject> retreats(Req r, Predicate<JsonObject> filter) throws Fail {
        boolean received = ci(r, "toFKId", -1) >= 0;
        String side = received ? "to" : "from";
        int flag = ci(r, side + "FKFlag", 0), id = ci(r, side + "FKId", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : r.state.table("retreats")) {
            if (J.is(t, side + "FKFlag", flag) && J.is(t, side + "FKId", id) && filter.test(t)) {
                l.add(t);
            }
        }
        return l;
    }

    /**
     * The batches a return's step offers per line when the shop keeps batch numbers, as SendBatch rows under the
     * line's ItemId and GoodsId: while the goods go back (10, 20), the batches the order line was shipped from,
     * Stock what was shipped in each and BatchCount (InventoryCount) what the buyer sent back in it, all of it
     * when the buyer named none; to the seller of an exchange awaiting its goods (30), the depot's batches of
     * the goods sent that have stock.
     */
    private static List<JsonObject> offered(Req r, JsonObject t, boolean seller) {
        List<JsonObject> l = new ArrayList<>();
        int status = J.integer(t, "Status");
        for (JsonObject i : batchesOn(r.state) ? items(r, t) : new ArrayList<JsonObject>()) {
            if (status == 10 || status == 20) {
                Map<String, JsonObject> shipped = new java.util.LinkedHashMap<>();
                for (JsonObject d : r.state.where("orderDispatches", "OrderId", J.integer(i, "OrderId"))) {
                    for (JsonObject c : J.objects(d.getAsJsonArray("childs"))) {
                        for (JsonObject b : J.objects(J.is(c, "OrderItemId", J.integer(i, "OrderItemId")) ? c.getAsJsonArray("childs") : null)) {
                            JsonObject row = shipped.computeIfAbsent(J.str(b, "BatchNumber"), n -> J.obj("Id", J.integer(b, "Id"),
                                    "ItemId", J.integer(i, "Id"), "DepotId", J.integer(d, "DepotId"), "ProductId", J.integer(i, "ProductId"),
                                    "GoodsId", J.integer(i, "GoodsId"), "BatchNumber", n, "Stock", 0));
                            row.addProperty("Stock", J.dbl(row, "Stock") + J.dbl(b, "Quantity"));
                        }
                    }
                }
                List<JsonObject> sent = new ArrayList<>();
                for (JsonObject k : of(r, "retreatBatches", t)) {
                    if (J.is(k, "ItemId", J.integer(i, "Id")) && J.is(k, "Flag", 0)) {
                        sent.add(k);
                    }
                }
                for (JsonObject row : shipped.values()) {
                    double q = sent.isEmpty() ? J.dbl(row, "Stock") : 0;
                    for (JsonObject k : sent) {
                        q += J.is(k, "BatchNumber", J.str(row, "BatchNumber")) ? J.dbl(k, "Quantity") : 0;
                    }
                    row.addProperty("BatchCount", q);
                    row.addProperty("InventoryCount", q);
                    l.add(row);
                }
            } else if (status == 30 && seller && J.integer(t, "ReType") != 1) {
                int goods = J.integer(i, "BarterGoodsId") > 0 ? J.integer(i, "BarterGoodsId") : J.integer(i, "GoodsId");
                int depotId = depot(r, J.integer(t, "toFKId"), J.integer(t, "depotId"));
                for (JsonObject b : stocked(r, depotId, java.util.Collections.singletonList(goods))) {
                    l.add(J.obj("Id", J.integer(b, "Id"), "ItemId", J.integer(i, "Id"), "DepotId", depotId,
                            "ProductId", J.integer(b, "ProductId"), "GoodsId", J.integer(i, "GoodsId"),
                            "BatchNumber", J.str(b, "BatchNumber"), "Stock", J.dbl(b, "Stock"), "BatchCount", 0, "InventoryCount", 0));
                }
            }
        }
        return l;
    }

    /**
     * The batches that a return's &lt;Good&gt;s pick (their BatchInventory) when the shop keeps batch numbers:
     * [the depot's batch, the InventoryBatch row to keep with the flag] each, the batch being one of the line's
     * goods (of an exchange's goods sent when barter); refused when one is unknown or, taken off (sign -1), short.
     */
    static List<JsonObject[]> picked(Req r, JsonObject t, String xml, int depotId, boolean barter, int sign, int flag) throws Fail {
        List<JsonObject[]> l = new ArrayList<>();
        for (String g : batchesOn(r.state) ? blocks(xml, "Good") : new ArrayList<String>()) {
            List<String> named = blocks(g, "BatchInventory");
            if (named.isEmpty()) {
                continue;
            }
            JsonObject item = r.state.find("retreatItems", "Id", (int) num(tag(g, "ItemId")));
            if (item == null || !J.is(item, "RetreatId", J.integer(t, "Id"))) {
                throw Fail.refused("退换货商品不存在");
            }
            int goods = barter && J.integer(item, "BarterGoodsId") > 0 ? J.integer(item, "BarterGoodsId") : J.integer(item, "GoodsId");
            for (String b : named) {
                JsonObject batch = batch(r, depotId, goods, tag(b, "BatchNumber"));
                double q = num(tag(b, "Quantity"));
                if (batch == null || q < 0 || sign < 0 && J.dbl(batch, "Stock") < q) {
                    throw Fail.refused(J.str(item, "GoodsName") + " 批次 " + tag(b, "BatchNumber") + " 库存不足");
                }
                l.add(new JsonObject[]{batch, J.obj("RetreatId", J.integer(t, "Id"), "ItemId", J.integer(item, "Id"),
                        "GoodsId", J.integer(item, "GoodsId"), "Flag", flag, "BatchNumber", tag(b, "BatchNumber"), "Quantity", q)});
            }
        }
        return l;
    }

    /** Moves the picked quantities into (sign 1) or off (-1) their batches, and keeps the rows with the return. */
    static void keep(Req r, List<JsonObject[]> picks, int sign) {
        for (JsonObject[] p : picks) {
            p[0].addProperty("Stock", J.dbl(p[0], "Stock") + sign * J.dbl(p[1], "Quantity"));
            p[1].addProperty("Id", r.state.nextId("retreatBatches", "Id"));
            r.state.table("retreatBatches").add(p[1]);
        }
    }

    private static int countStatus(List<JsonObject> l, int status) {
        int n = 0;
        for (JsonObject t : l) {
            n += J.is(t, "Status", status) ? 1 : 0;
        }
        return n;
    }

    /** The return named by Id (or id), refused unless it is at the given status. */
    private static JsonObject retreat(Req r, int status) throws Fail {
        JsonObject t = r.state.find("retreats", "Id", ci(r, "Id", ci(r, "RetreatId", 0)));
        if (t == null) {
            throw Fail.refused("退换货单不存在");
        }
        if (!J.is(t, "Status", status)) {
            throw Fail.refused("退换货单当前状态为" + statusText(t) + "，不能执行此操作");
        }
        return t;
    }

    /** A copy of the return with Type, RetreatType, RetreatStatus (and the parties' names when missing) derived. */
    private static JsonObject retreatOut(Req r, JsonObject t) {
        JsonObject c = J.copy(t, "InventoryIn");
        if (J.str(c, "buyer") == null) {
            c.addProperty("buyer", partyName(r, J.integer(t, "fromFKFlag"), J.integer(t, "fromFKId")));
        }
        if (J.str(c, "sales") == null) {
            c.addProperty("sales", partyName(r, J.integer(t, "toFKFlag"), J.integer(t, "toFKId")));
        }
        int reType = J.integer(t, "ReType");
        c.addProperty("Type", reType == 2 ? "换货" : reType == 3 ? "返修" : "退货");
        c.addProperty("RetreatType", reType == 2 ? "换" : reType == 3 ? "修" : "退");
        c.addProperty("RetreatStatus", statusText(t));
        return c;
    }

    private static String statusText(JsonObject t) {
        boolean refund = J.integer(t, "ReType") == 1;
        switch (J.integer(t, "Status")) {
            case 0: return "待审核";
            case 10: return "已审核";
            case 20: return "待收货";
            case 30: return refund ? "待退款" : "待发货";
            case 40: return refund ? "已退款" : "已发货";
            case 50: return "已完成";
            case -10: return "审核失败";
            case -20: return "已取消";
            default: return "";
        }
    }

    /** The name of a store (flag 1) or supplier (flag 2), "" for others. */
    private static String partyName(Req r, int flag, int id) {
        JsonObject p = flag == 1 ? r.state.find("stores", "Id", id) : flag == 2 ? r.state.find("suppliers", "Id", id) : null;
        return p == null ? "" : J.str(p, "Name");
    }

    private static List<JsonObject> items(Req r, JsonObject t) {
        return of(r, "retreatItems", t);
    }

    /** The rows of table that belong to the return (RetreatId). */
    private static List<JsonObject> of(Req r, String table, JsonObject t) {
        return r.state.where(table, "RetreatId", J.integer(t, "Id"));
    }

    /** Moves the return to a new status, with a log entry. */
    private static void move(Req r, JsonObject t, int status, String what, String who, String descs) {
        r.state.table("retreatLogs").add(J.obj("RetreatId", J.integer(t, "Id"), "ProcInfo", what, "ProcTime", J.now(),
                "Operator", who, "Descs", descs, "BeforeStatus", J.integer(t, "Status"), "AfterStatus", status));
        t.addProperty("Status", status);
    }

    /** The carriers, once per Id (several seeds add them). */
    private static List<JsonObject> carriers(ShopState state) {
        Set<Integer> seen = new HashSet<>();
        state.table("logistics").removeIf(l -> !seen.add(J.integer(l, "Id")));
        return state.table("logistics");
    }

    // ------------------------------------------------------------------ helpers

    /** A posted int field whose name may come in either casing (FKFlag / FkFlag, Id / id). */
    private static int ci(Req r, String name, int def) throws Fail {
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().trim().isEmpty()) {
                return r.integer(e.getKey());
            }
        }
        return def;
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

    private static <T> List<JsonObject> page(Req r, List<T> all, java.util.function.Function<T, JsonObject> out) throws Fail {
        int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
        int from = Math.max(0, (Math.max(1, r.integer("PageIndex")) - 1) * size);
        List<JsonObject> l = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            l.add(out.apply(all.get(i)));
        }
        return l;
    }

    /** The inner texts of the &lt;name&gt; elements of an XML fragment. */
    static List<String> blocks(String xml, String name) {
        List<String> l = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            l.add(m.group(1));
        }
        return l;
    }

    /** The text of the first &lt;name&gt; element, CDATA unwrapped, or "". */
    static String tag(String xml, String name) {
        List<String> l = blocks(xml, name);
        if (l.isEmpty()) {
            return "";
        }
        String v = l.get(0).trim();
        return v.startsWith("<![CDATA[") && v.endsWith("]]>") ? v.substring(9, v.length() - 3) : v;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
