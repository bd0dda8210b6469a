package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the shop server, which can't be had: group buys (GroupListBiz) and the buyer's group
 * orders (GroupOrderListBiz), seeded from seed-group.json. A group buy (table "groupBuys") holds the
 * group-buy fields of GroupProduct; the product fields come from table "products"; its Items are
 * the goods in the group with their group stock and tier prices. GroupStatus is 1 before BeginTime,
 * 2 until EndTime, 0 after. A group order (table "groupOrders", UserId = the store) is created by
 * vast.order.groupbuy.submits unpaid (Status 1, PayStatus 0); its goods hold group stock until it
 * is cancelled (Status -1). Flag 1 = group buy, 2 = presale: both go through the same methods.
 */
final class GroupMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private GroupMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-group.json");

        // Flag, GroupStatus (1 running, 0 upcoming), PageIndex, PageSize => Page<GroupProduct>
        s.on("vast.market.groupbuy.list", r -> {
            int want = r.integer("GroupStatus") == 1 ? 2 : r.integer("GroupStatus") == 0 ? 1 : r.integer("GroupStatus");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : r.state.table("groupBuys")) {
                if (J.integer(g, "Flag") == r.integer("Flag") && groupStatus(g) == want) {
                    l.add(product(r, g, firstItem(g)));
                }
            }
            l.sort(Comparator.comparingInt((JsonObject o) -> J.integer(o, "Id")).reversed());
            return page(l, r.integer("PageIndex"), r.integer("PageSize"));
        });
        // Id, ItemId (0 = the group's own), Flag => GroupDetailResponse
        s.on("vast.market.groupbuy.detail", r -> {
            JsonObject g = group(r, r.integer("Id"));
            JsonObject item = item(g, r.integer("ItemId"));
            JsonArray pics = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("Pics")) {
                pics.add(J.obj("VirtualPath", p.getAsString()));
            }
            JsonObject product = productOf(r, g);
            JsonObject supplier = r.state.find("suppliers", "Id", J.integer(g, "FKId"));
            return J.obj("FKId", J.integer(g, "FKId"), "GroupType", J.integer(g, "GroupType"),
                    "GroupProduct", J.tree(Arrays.asList(product(r, g, item))), "Pics", pics,
                    "Pricerules", rules(g, item), "SettleType", supplier == null ? 0 : J.integer(supplier, "SettleType"),
                    "ShopName", supplier == null ? "" : J.str(supplier, "Name"),
                    "AuxiliaryUnit", product.get("AuxiliaryUnits"));
        });
        // GroupId, Flag => [GroupGoods] every goods of the group, with the group stock left
        s.on("vast.market.groupbuy.getgoods", r -> {
            JsonObject g = group(r, r.integer("GroupId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject it : J.objects(g.getAsJsonArray("Items"))) {
                l.add(groupGoods(r, g, it));
            }
            return l;
        });
        // GroupId, Flag, UserId => the store's orders in this group that are not cancelled
        s.on("vast.order.groupbuy.getordercount", r -> storeOrders(r, r.integer("GroupId"), r.integer("UserId")).size());
        // UserId, productInfo = Base64(URLEncode(xml)) => GroupOrder: the goods priced for this group
        s.on("vast.order.groupbuy.getorderinfo", r -> {
            Element x = xml("<r>" + URLDecoder.decode(new String(Base64.getDecoder().decode(r.need("productInfo")),
                    StandardCharsets.UTF_8), StandardCharsets.UTF_8) + "</r>");
            JsonObject g = group(r, num(x, "GroupId"));
            int store = r.integer("UserId");
            checkCanJoin(r, g, store);
            List<double[]> lines = new ArrayList<>();
            for (Element good : children(x, "Good")) {
                lines.add(new double[]{num(good, "GoodsId"), dbl(good, "Quantity")});
            }
            return settle(r, g, num(x, "GroupItemId"), lines);
        });
        // Token = store token, OrderInfo = <root> xml => {Result:"OK", Content:payData} (the new order is
        // unpaid), or {Result:"Fail", Content:the reason} when the order is refused
        s.on("vast.order.groupbuy.submits", r -> {
            JsonObject m = r.login();
            try {
                return J.obj("Result", "OK", "Content", payData(submit(r, J.integer(m, "StoreId")), 1));
            } catch (Fail f) {
                return J.obj("Result", "Fail", "Content", f.getMessage());
            }
        });

        // FKId = store, Flag => [OrderCount] the store's group orders by status
        s.on("vast.order.groupbuy.ordercount", r -> {
            int[] n = new int[6];
            for (JsonObject o : orders(r)) {
                n[0]++;
                for (int code = 1; code <= 5; code++) {
                    if (hasStatus(o, String.valueOf(code))) {
                        n[code]++;
                    }
                }
            }
            return Arrays.asList(J.obj("AllOrderCount", n[0], "NotPayCount", n[1], "PayedCount", n[2],
                    "SuccessCount", n[3], "FailCount", n[4], "CancelCount", n[5]));
        });
        // FKId = store, Flag, OrderStatus ("" all, 1 unpaid, 2 deposit paid, 3 success, 4 failed, 5 void), Keyword => Page<GroupOrder>
        s.on("vast.order.groupbuy.list", r -> {
            String status = r.str("OrderStatus", "");
            String keyword = r.str("Keyword", "").trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : orders(r)) {
                JsonObject shown = groupOrder(r, o);
                if ((status.isEmpty() || hasStatus(o, status)) && (keyword.isEmpty() || matches(shown, keyword))) {
                    l.add(shown);
                }
            }
            l.sort(Comparator.comparing((JsonObject o) -> J.str(o, "AddTime")).thenComparingInt(o -> J.integer(o, "Id")).reversed());
            return page(l, r.integer("PageIndex"), r.integer("PageSize"));
        });
        // FKId = store, Id => cancels an unpaid group order
        s.on("vast.order.groupbuy.cancel", r -> {
            JsonObject o = order(r, r.integer("Id"));
            if (J.integer(o, "Status") != 1 || J.integer(o, "PayStatus") != 0) {
                throw Fail.refused("该订单当前状态不能取消");
            }
            o.addProperty("Status", -1);
            return "取消成功";
        });
        // FKId = store, OrderId, Type (1 deposit or full, 2 balance) => payData for Pay/Cashier.aspx?data=
        s.on("vast.order.groupbuy.paydata", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            int type = r.integer("Type");
            if (type == 2 ? J.integer(o, "OrderPayStatus") != 3 || J.integer(o, "OrderId") <= 0
                    : J.integer(o, "Status") != 1 || J.integer(o, "PayStatus") != 0) {
                throw Fail.refused("订单状态已变更，无需付款");
            }
            JsonObject g = r.state.find("groupBuys", "Id", J.integer(o, "GroupId"));
            if (type == 1 && g != null && J.integer(g, "LimitOrders") > 0) {
                int paid = 0;
                for (JsonObject other : storeOrders(r, J.integer(g, "Id"), J.integer(o, "UserId"))) {
                    paid += J.integer(other, "PayStatus") == 1 ? 1 : 0;
                }
                if (paid >= J.integer(g, "LimitOrders")) {
                    return "LimitBuy";
                }
            }
            return payData(o, type);
        });
        // FKId = store, Flag, OrderId => GroupOrderDetail
        s.on("vast.order.groupbuy.getorderdetail", r -> {
            JsonObject o = order(r, r.integer("OrderId"));
            JsonObject shown = groupOrder(r, o);
            JsonObject d = J.copy(o, "Products", "Taxes", "OddNumbers", "EarnestPayHour", "RetainagePayHour",
                    "SellerFKId", "SellerFKFlag", "SellerName", "BuyerName", "OrderStatus");
            d.addProperty("UserName", J.str(o, "BuyerName"));
            d.addProperty("TotalOrderAmount", J.dbl(o, "Payables"));
            d.addProperty("Retainage", J.dbl(o, "Payables") - J.dbl(o, "Earnest"));
            d.addProperty("InvoiceAmount", J.dbl(o, "Taxes"));
            d.addProperty("InvoiceId", 0);
            d.addProperty("GroupStatus", J.str(shown, "GroupStatus"));
            d.addProperty("PayEndTime", payEndTime(r, o));
            d.add("ProductInfo", shown.get("Products"));
            return d;
        });
    }

    // ------------------------------------------------------------------ group buys

    private static JsonObject group(Req r, int id) throws Fail {
        JsonObject g = r.state.find("groupBuys", "Id", id);
        if (g == null) {
            throw Fail.refused("活动不存在");
        }
        return g;
    }

    private static JsonObject productOf(Req r, JsonObject g) throws Fail {
        JsonObject p = r.state.find("products", "ProductId", J.integer(g, "ProductId"));
        if (p == null) {
            throw Fail.refused("商品不存在");
        }
        return p;
    }

    private static JsonObject firstItem(JsonObject g) {
        return J.objects(g.getAsJsonArray("Items")).get(0);
    }

    /** The group item with this GroupItemId, else the first. */
    private static JsonObject item(JsonObject g, int groupItemId) {
        for (JsonObject it : J.objects(g.getAsJsonArray("Items"))) {
            if (J.integer(it, "GroupItemId") == groupItemId) {
                return it;
            }
        }
        return firstItem(g);
    }

    private static JsonObject itemByGoods(JsonObject g, int goodsId) {
        for (JsonObject it : J.objects(g.getAsJsonArray("Items"))) {
            if (J.integer(it, "GoodsId") == goodsId) {
                return it;
            }
        }
        return null;
    }

    /** 1 not started, 2 running, 0 ended. */
    private static int groupStatus(JsonObject g) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(J.str(g, "BeginTime"), TIME))) {
            return 1;
        }
        return now.isBefore(LocalDateTime.parse(J.str(g, "EndTime"), TIME)) ? 2 : 0;
    }

    /** The item's tier prices as GroupPriceRule, by ascending MinQuantity. */
    private static List<JsonObject> rules(JsonObject g, JsonObject item) {
        List<JsonObject> l = new ArrayList<>();
        int n = 0;
        for (JsonObject pr : J.objects(item.getAsJsonArray("Pricerules"))) {
            l.add(J.obj("Id", J.integer(item, "GroupItemId") * 100 + ++n, "GroupId", J.integer(g, "Id"),
                    "GroupItemId", J.integer(item, "GroupItemId"), "ProductId", J.integer(g, "ProductId"),
                    "GoodsId", J.integer(item, "GoodsId"), "MinQuantity", J.dbl(pr, "MinQuantity"),
                    "MaxQuantity", J.dbl(pr, "MaxQuantity"), "Price", J.dbl(pr, "Price")));
        }
        l.sort(Comparator.comparingDouble(o -> J.dbl(o, "MinQuantity")));
        return l;
    }

    /** The price of the highest tier reached by quantity (the lowest tier until the group forms). */
    private static double tierPrice(List<JsonObject> rules, double quantity) {
        double price = J.dbl(rules.get(0), "Price");
        for (JsonObject pr : rules) {
            if (quantity >= J.dbl(pr, "MinQuantity")) {
                price = J.dbl(pr, "Price");
            }
        }
        return price;
    }

    /** The group stock of an item less the quantities held by orders that are not cancelled. */
    private static double groupStock(Req r, JsonObject g, JsonObject item) {
        double stock = J.dbl(item, "GroupStock");
        for (JsonObject o : r.state.where("groupOrders", "GroupId", J.integer(g, "Id"))) {
            if (J.integer(o, "Status") != -1) {
                for (JsonObject p : J.objects(o.getAsJsonArray("Products"))) {
                    if (J.integer(p, "GoodsId") == J.integer(item, "GoodsId")) {
                        stock -= J.dbl(p, "Quantity");
                    }
                }
            }
        }
        return Math.max(0, stock);
    }

    /** GroupProduct: the group's fields, the product's, and the computed status, prices and stock. */
    private static JsonObject product(Req r, JsonObject g, JsonObject item) throws Fail {
        JsonObject p = productOf(r, g);
        JsonObject gp = J.copy(g, "Items", "Pics");
        gp.addProperty("GroupItemId", J.integer(item, "GroupItemId"));
        gp.addProperty("GroupStatus", groupStatus(g));
        gp.addProperty("ProductName", J.str(p, "ProductName"));
        gp.addProperty("DefaultPic", J.str(p, "DefaultPic"));
        gp.addProperty("Unit", J.str(p, "Unit"));
        gp.addProperty("brandname", J.str(p, "BrandName"));
        gp.addProperty("barcode", J.str(p, "BarCode"));
        gp.addProperty("weight", J.dbl(p, "Weight"));
        gp.addProperty("SalesPrice", J.dbl(p, "SalesPrice"));
        gp.addProperty("Price", J.dbl(p, "Price"));
        double min = Double.MAX_VALUE, max = 0, stock = 0;
        for (JsonObject it : J.objects(g.getAsJsonArray("Items"))) {
            for (JsonObject pr : rules(g, it)) {
                min = Math.min(min, J.dbl(pr, "Price"));
                max = Math.max(max, J.dbl(pr, "Price"));
            }
            stock += groupStock(r, g, it);
        }
        gp.addProperty("MinPrice", min);
        gp.addProperty("MaxPrice", max);
        gp.addProperty("Stock", stock);
        return gp;
    }

    private static JsonObject goodsOf(Req r, JsonObject g, JsonObject item) throws Fail {
        for (JsonObject goods : J.objects(productOf(r, g).getAsJsonArray("Goods"))) {
            if (J.integer(goods, "Id") == J.integer(item, "GoodsId")) {
                return goods;
            }
        }
        throw Fail.refused("商品规格不存在");
    }

    private static JsonObject groupGoods(Req r, JsonObject g, JsonObject item) throws Fail {
        JsonObject p = productOf(r, g);
        JsonObject goods = goodsOf(r, g, item);
        List<JsonObject> rules = rules(g, item);
        return J.obj("Id", J.integer(goods, "Id"), "GroupItemId", J.integer(item, "GroupItemId"),
                "ProductId", J.integer(g, "ProductId"), "GoodsCode", J.str(goods, "GoodsCode"),
                "ProductName", J.str(p, "ProductName"), "NAME", J.str(goods, "Name"), "SpecValue", J.str(goods, "SpecValue"),
                "SpecValueIds", "", "BarCode", J.str(goods, "BarCode"), "Unit", J.str(p, "Unit"), "Weight", J.dbl(goods, "Weight"),
                "Stock", J.dbl(goods, "Stock"), "SalesPrice", J.dbl(goods, "SalesPrice"),
                "MaxPrice", J.dbl(rules.get(0), "Price"), "Quantity", J.dbl(g, "TotalQuantity"),
                "ActualQuantity", J.dbl(g, "ActualQuantity"), "GroupStock", groupStock(r, g, item), "Radix", 1,
                "PriceRules", rules);
    }

    /** The store's group orders in this group that are not cancelled. */
    private static List<JsonObject> storeOrders(Req r, int groupId, int store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.state.where("groupOrders", "GroupId", groupId)) {
            if (J.integer(o, "UserId") == store && J.integer(o, "Status") != -1) {
                l.add(o);
            }
        }
        return l;
    }

    /** Refuses a join that the group's state, the store's level or its order limit does not allow. */
    private static void checkCanJoin(Req r, JsonObject g, int store) throws Fail {
        int status = groupStatus(g);
        if (status == 1) {
            throw Fail.refused("活动即将开始，敬请关注！");
        }
        if (status != 2 || J.integer(g, "Status") != 1) {
            throw Fail.refused("活动已结束！");
        }
        JsonObject s = r.state.find("stores", "Id", store);
        if (s == null || !Arrays.asList(J.str(g, "LevelIds").split(",")).contains(String.valueOf(J.integer(s, "LevelId")))) {
            throw Fail.refused("您没有购买权限");
        }
        if (J.integer(g, "LimitOrders") > 0 && storeOrders(r, J.integer(g, "Id"), store).size() >= J.integer(g, "LimitOrders")) {
            throw Fail.refused("您已达到该活动的限购次数");
        }
    }

    /** GroupOrder (group_list): the lines {GoodsId, Quantity} priced by the group's tiers, checked against its limits. */
    private static JsonObject settle(Req r, JsonObject g, int groupItemId, List<double[]> lines) throws Fail {
        JsonObject p = productOf(r, g);
        JsonObject supplier = r.state.find("suppliers", "Id", J.integer(g, "FKId"));
        double total = 0;
        for (double[] l : lines) {
            total += l[1];
        }
        if (lines.isEmpty() || total <= 0) {
            throw Fail.refused("请选择拼团商品数量");
        }
        JsonArray goodsList = new JsonArray();
        double amount = 0, earnest = 0, weight = 0;
        for (double[] l : lines) {
            JsonObject item = itemByGoods(g, (int) l[0]);
            if (item == null) {
                throw Fail.refused("商品规格不存在");
            }
            double qty = l[1];
            if (J.dbl(g, "BuyMinQuantity") > 0 && qty < J.dbl(g, "BuyMinQuantity")) {
                throw Fail.refused("拼团购买数量不满足最小购买数量");
            }
            if (J.dbl(g, "BuyMaxQuantity") > 0 && qty > J.dbl(g, "BuyMaxQuantity")) {
                throw Fail.refused("拼团购买数量不满足最大购买数量");
            }
            double stock = groupStock(r, g, item);
            if (qty > stock) {
                throw Fail.refused("拼团库存不足");
            }
            JsonObject goods = goodsOf(r, g, item);
            double price = tierPrice(rules(g, item), J.dbl(g, "ActualQuantity") + total);
            goodsList.add(J.obj("Id", J.integer(item, "GroupItemId"), "GroupId", J.integer(g, "Id"),
                    "SupplierId", J.integer(g, "FKId"), "ProductId", J.integer(g, "ProductId"), "GoodsId", J.integer(goods, "Id"),
                    "ProductName", J.str(p, "ProductName"), "GoodsName", J.str(goods, "Name"), "SpecValue", J.str(goods, "SpecValue"),
                    "Weight", J.dbl(goods, "Weight"), "Cost", 0, "SalesPrice", J.dbl(goods, "SalesPrice"), "GroupPrice", price,
                    "DefaultPic", J.str(p, "DefaultPic"), "Quantity", qty, "Stock", stock, "Earnest", J.dbl(g, "Earnest"),
                    "Radix", 1, "Unit", J.str(p, "Unit")));
            amount += price * qty;
            earnest += J.dbl(g, "Earnest") * qty;
            weight += J.dbl(goods, "Weight") * qty;
        }
        return J.obj("Flag", J.integer(g, "Flag"), "GroupId", J.integer(g, "Id"), "GroupType", J.integer(g, "GroupType"),
                "GroupItemId", groupItemId > 0 ? groupItemId : J.integer(g, "GroupItemId"), "ProductId", J.integer(g, "ProductId"),
                "SupplierId", J.integer(g, "FKId"), "SupplierName", supplier == null ? "" : J.str(supplier, "Name"),
                "SettleType", supplier == null ? 0 : J.integer(supplier, "SettleType"),
                "TotalAmount", round(amount), "TotalOrderAmount", round(amount), "TotalEarnest", round(earnest),
                "TotalWeight", round(weight), "TotalQuantity", total, "TotalRetainage", round(amount - earnest),
                "Freight", 0, "IsFreeFreight", false, "Result", "OK", "Goods", goodsList);
    }

    /** Creates the store's group order from the <root> xml: unpaid, holding its goods' group stock. */
    private static JsonObject submit(Req r, int store) throws Fail {
        Element x = xml(r.need("OrderInfo"));
        JsonObject g = group(r, num(x, "GroupId"));
        checkCanJoin(r, g, store);
        Element consignee = child(x, "Consignee");
        if (num(x, "IsDelivery") == 1 && (consignee == null || text(consignee, "Name").isEmpty()
                || text(consignee, "Mobile").isEmpty() || text(consignee, "Address").isEmpty())) {
            throw Fail.refused("请选择收货地址");
        }
        List<double[]> lines = new ArrayList<>();
        for (Element good : children(x, "Good")) {
            lines.add(new double[]{num(good, "GoodsId"), dbl(good, "Quantity")});
        }
        JsonObject order = settle(r, g, num(x, "GroupItemId"), lines);
        JsonObject store1 = r.state.find("stores", "Id", store);
        JsonObject supplier = r.state.find("suppliers", "Id", J.integer(g, "FKId"));
        int id = r.state.nextId("groupOrders", "Id");
        double freight = dbl(x, "Freight"), taxes = dbl(x, "Taxes");
        double payables = J.dbl(order, "TotalAmount") + freight + taxes;
        JsonArray products = new JsonArray();
        for (JsonObject og : J.objects(order.getAsJsonArray("Goods"))) {
            products.add(J.obj("GroupId", J.integer(g, "Id"), "GroupItemId", J.integer(og, "Id"),
                    "ProductId", J.integer(og, "ProductId"), "GoodsId", J.integer(og, "GoodsId"),
                    "Quantity", J.dbl(og, "Quantity"), "GroupPrice", J.dbl(og, "GroupPrice"), "Earnest", J.dbl(og, "Earnest")));
        }
        JsonArray invoice = new JsonArray();
        Element inv = child(x, "Invoice");
        JsonObject invObj = J.obj("InvType", inv == null ? 0 : num(inv, "InvType"));
        if (inv != null) {
            for (String f : new String[]{"InvTitle", "Code", "Content", "Name", "Address", "Tel", "Bank", "Account", "PostAddress"}) {
                invObj.addProperty(f, text(inv, f));
            }
            invObj.addProperty("TaxpayerType", num(inv, "TaxpayerType"));
        }
        invoice.add(invObj);
        JsonArray consignees = new JsonArray();
        if (consignee != null) {
            JsonObject c = new JsonObject();
            for (String f : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) {
                c.addProperty(f, text(consignee, f));
            }
            consignees.add(c);
        }
        JsonObject o = J.obj("Id", id, "FKFlag", 1, "FKId", store, "UserId", store,
                "SellerFKId", J.integer(g, "FKId"), "SellerFKFlag", 2, "SellerName", supplier == null ? "" : J.str(supplier, "Name"),
                "GroupNumber", "GB" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", id),
                "BuyerName", store1 == null ? "" : J.str(store1, "Name"), "OrderId", 0, "OddNumber", "", "OddNumbers", "",
                "GroupId", J.integer(g, "Id"), "GroupType", J.integer(g, "GroupType"), "Flag", J.integer(g, "Flag"),
                "Status", 1, "PayStatus", 0, "OrderPayStatus", 0, "OrderStatus", 0, "EarnestPayHour", 24, "RetainagePayHour", 48,
                "AddTime", J.now(), "PayTime", "", "TotalAmount", J.dbl(order, "TotalAmount"), "Freight", freight, "Taxes", taxes,
                "Payables", payables, "Earnest", J.dbl(order, "TotalEarnest") > 0 ? J.dbl(order, "TotalEarnest") : payables,
                "Weight", J.dbl(order, "TotalWeight"), "PayTypeId", num(x, "PayTypeId"), "IsDelivery", num(x, "IsDelivery"),
                "AddressId", num(x, "AddressId"), "Remark", text(x, "Remark"), "Consignee", consignees, "Invoice", invoice,
                "Products", products);
        r.state.table("groupOrders").add(o);
        return o;
    }

    // ------------------------------------------------------------------ group orders

    /** The posted store's (FKId) group orders of the posted Flag. */
    private static List<JsonObject> orders(Req r) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.state.where("groupOrders", "UserId", r.integer("FKId"))) {
            if (r.str("Flag") == null || J.integer(o, "Flag") == r.integer("Flag")) {
                l.add(o);
            }
        }
        return l;
    }

    /** The posted store's (FKId) group order with this id. */
    private static JsonObject order(Req r, int id) throws Fail {
        JsonObject o = r.state.find("groupOrders", "Id", id);
        if (o == null || J.integer(o, "UserId") != r.integer("FKId")) {
            throw Fail.refused("订单不存在");
        }
        return o;
    }

    /** The list filter: 1 unpaid, 2 deposit paid (group running), 3 success, 4 failed, 5 void. */
    private static boolean hasStatus(JsonObject o, String code) {
        int status = J.integer(o, "Status"), paid = J.integer(o, "PayStatus");
        switch (code) {
            case "1":
                return status == 1 && paid == 0;
            case "2":
                return status == 1 && paid == 1;
            case "3":
                return status == 2;
            case "4":
                return status == 0;
            case "5":
                return status == -1;
            default:
                return true;
        }
    }

    private static String statusText(JsonObject o) {
        boolean group = J.integer(o, "Flag") == 1;
        int status = J.integer(o, "Status");
        if (status == -1) {
            return "交易取消";
        }
        if (status == 0) {
            return group ? "拼团失败" : "交易失败";
        }
        if (J.integer(o, "PayStatus") == 0) {
            return group ? "待付定金" : "待付款";
        }
        if (J.integer(o, "OrderId") <= 0) {
            return group ? "拼团中" : "预售中";
        }
        return group ? "拼团成功" : status == 1 ? "已付定金" : "交易成功";
    }

    /** GroupOrder (grouporder_list) as the list shows it: amounts, status text and products filled in. */
    private static JsonObject groupOrder(Req r, JsonObject o) {
        JsonObject g = r.state.find("groupBuys", "Id", J.integer(o, "GroupId"));
        JsonObject p = r.state.find("products", "ProductId", g == null ? 0 : J.integer(g, "ProductId"));
        JsonObject shown = J.copy(o, "Consignee", "Invoice", "Taxes", "TotalAmount", "Freight", "Weight",
                "PayTypeId", "IsDelivery", "AddressId", "Remark", "PayTime");
        shown.addProperty("OrderAmount", J.dbl(o, "Payables"));
        shown.addProperty("EndTime", g == null ? "" : J.str(g, "EndTime"));
        shown.addProperty("GroupStatus", statusText(o));
        JsonArray products = new JsonArray();
        for (JsonObject line : J.objects(o.getAsJsonArray("Products"))) {
            JsonObject goods = null;
            if (p != null) {
                for (JsonObject gd : J.objects(p.getAsJsonArray("Goods"))) {
                    if (J.integer(gd, "Id") == J.integer(line, "GoodsId")) {
                        goods = gd;
                    }
                }
            }
            JsonObject pr = line.deepCopy();
            pr.addProperty("GroupType", J.integer(o, "GroupType"));
            pr.addProperty("Flag", J.integer(o, "Flag"));
            pr.addProperty("Radix", 1);
            pr.addProperty("Cost", 0);
            pr.addProperty("ProductName", p == null ? "" : J.str(p, "ProductName"));
            pr.addProperty("ProductCode", p == null ? "" : J.str(p, "ProductCode"));
            pr.addProperty("DefaultPic", p == null ? "" : J.str(p, "DefaultPic"));
            pr.addProperty("BarCode", goods == null ? "" : J.str(goods, "BarCode"));
            pr.addProperty("GoodsName", goods == null ? "" : J.str(goods, "Name"));
            pr.addProperty("SpecValue", goods == null ? "" : J.str(goods, "SpecValue"));
            pr.addProperty("SpecValueIds", "");
            pr.addProperty("Weight", goods == null ? 0 : J.dbl(goods, "Weight") * J.dbl(line, "Quantity"));
            products.add(pr);
        }
        shown.add("Products", products);
        return shown;
    }

    private static boolean matches(JsonObject shown, String keyword) {
        if (J.str(shown, "GroupNumber").contains(keyword) || J.str(shown, "OddNumber").contains(keyword)) {
            return true;
        }
        for (JsonObject p : J.objects(shown.getAsJsonArray("Products"))) {
            if (J.str(p, "ProductName").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** The deposit is due EarnestPayHour hours after the order (at the group's end when 0); the balance RetainagePayHour after the end. */
    private static String payEndTime(Req r, JsonObject o) {
        JsonObject g = r.state.find("groupBuys", "Id", J.integer(o, "GroupId"));
        String end = g == null ? J.str(o, "AddTime") : J.str(g, "EndTime");
        if (J.integer(o, "PayStatus") == 0) {
            int h = J.integer(o, "EarnestPayHour");
            return h > 0 ? LocalDateTime.parse(J.str(o, "AddTime"), TIME).plusHours(h).format(TIME) : end;
        }
        return LocalDateTime.parse(end, TIME).plusHours(J.integer(o, "RetainagePayHour")).format(TIME);
    }

    /** What the cashier page is given to charge: the group order and which part (1 deposit, 2 balance). */
    private static String payData(JsonObject o, int type) {
        return J.str(o, "GroupNumber") + "-" + type;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject page(List<JsonObject> all, int pageIndex, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int index = Math.max(1, pageIndex);
        int from = Math.min(all.size(), (index - 1) * size);
        return J.obj("TotalCount", all.size(), "TotalPage", (all.size() + size - 1) / size, "PageSize", size,
                "PageIndex", index, "Data", all.subList(from, Math.min(all.size(), from + size)));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static Element xml(String text) throws Fail {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            return d.getDocumentElement();
        } catch (Exception e) {
            throw Fail.refused("订单数据格式错误");
        }
    }

    private static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element e, String name) {
        List<Element> l = new ArrayList<>();
        NodeList nodes = e.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            l.add((Element) nodes.item(i));
        }
        return l;
    }

    /** The text of the direct child, "" when missing or "null". */
    private static String text(Element e, String name) {
        Element c = child(e, name);
        String t = c == null ? "" : c.getTextContent().trim();
        return "null".equals(t) ? "" : t;
    }

    private static double dbl(Element e, String name) throws Fail {
        String t = text(e, name);
        try {
            return t.isEmpty() ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            throw Fail.refused("参数格式错误 " + name);
        }
    }

    private static int num(Element e, String name) throws Fail {
        return (int) dbl(e, name);
    }
}
