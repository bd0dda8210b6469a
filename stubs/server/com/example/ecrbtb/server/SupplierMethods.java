/*
 * Loads the seed data into the shared request state, then binds supplier API method names to
 * handlers on the server. Each handler filters that state's JSON tables and either returns the
 * result or throws Fail.refused. Supplier-scoped handlers resolve the supplier first, from FKId or
 * from the login token. The import, template download, template apply and store save handlers
 * change the shared tables in place, so later calls see their changes. register must therefore run
 * before any handler is called, since it loads the tables they all read.
 */
package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: the supplier's main screen (SupplierMainBiz,
 * MainBiz.requestSupplierOrderCounts), its initial setup (templates and packages) and its customers
 * (StoreListBiz). Seed: seed-supplier.json.
 * <ul>
 * <li>"supplierEditions" {SupplierId, SupplierBaseInfo fields, DataMarket (> 0: the data package is
 * open)}; "supplierAuthorities" {SupplierId, ManagerId, ModName, Authority (codes "1,2,4"),
 * AuthorityName} of managers who are not the main account.</li>
 * <li>Statistics and counts read "orders" (seller FKFlag 2 / FKId; Status 3 待确认, 4/5/10 待发货
 * once paid or paid on delivery (PayTypeId 1), PayStatus 0/3 unpaid, 8 void), "retreats" (toFKFlag
 * 2 / toFKId; Status 0 待审核, 30 with ReType 1 待退款), "products" (SupplierId, Shelved, Status) and
 * "supplierStores".</li>
 * <li>Initial setup: "templateCategories", "templatePackages", "templateProducts"
 * (TemplateCategoryId = the industry; imported as the supplier's products); a downloaded package
 * becomes a record of "supplierTemplates" {Id, SupplierId, RemoteId, CategoryId, Name}; applying
 * it sets the supplier's TemplateId.</li>
 * <li>Customers: "supplierStores" {SupplierId, StoreId, AddTime} ties "stores" to a supplier. A store
 * has Status (1 启用, 0 停用, -1 deleted) and Passed (1 审核通过; missing = 1); a store the supplier
 * adds gets a store login (table "managers", user name = mobile). "storeTypes", "storeLevels".</li>
 * </ul>
 */
final class SupplierMethods {
    /** Store fields the supplier's screens are sent. */
    private static final String[] STORE_FIELDS = {"Id", "Name", "ShopName", "Logo", "Tel", "Province", "City", "Area",
            "Address", "UserName", "LevelName", "AddTime", "SN", "LevelId", "TypeId", "Status", "IsInvoice", "ZoneId",
            "Proprietor", "ProprietorId"};

    private SupplierMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-supplier.json");

        // ---- main screen ----
        // v=3.0, FKId, FKFlag=2 => Supplier
        s.on("vast.supplier.supplier.get", r -> supplier(r, r.integer("FKId")));
        // v=2.0, Token => SupplierBaseInfo: the edition, its term and the days left
        s.on("vast.supplier.basic.info", r -> {
            int supplier = supplierOfToken(r);
            JsonObject e = r.state.find("supplierEditions", "SupplierId", supplier);
            if (e == null) {
                throw Fail.refused("未找到版本信息");
            }
            JsonObject info = J.copy(e, "SupplierId", "DataMarket");
            String expire = J.str(e, "ExpireTime");
            long days = expire == null || expire.length() < 10 ? 0
                    : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(expire.substring(0, 10))));
            info.addProperty("Days", days);
            info.addProperty("Expired", days > 0 ? "0" : "1");
            return info;
        });
        // v=2.0, FKId, FKFlag=2, FKWay=2 => [SupplierLogo{Logo, Link}], empty without a logo
        s.on("vast.core.picture.getlogo", r -> {
            String logo = J.str(supplier(r, r.integer("FKId")), "Logo");
            return logo == null || logo.isEmpty() ? Collections.emptyList()
                    : Collections.singletonList(J.obj("Logo", logo, "Link", ""));
        });
        // v=2.0, Token => [SupplierStatistics]
        s.on("vast.supplier.statistics.info", r -> Collections.singletonList(statistics(r, supplierOfToken(r))));
        // v=3.0, FKFlag=2, FKId, ManagerId => [SupplierAuthority] of that manager
        s.on("vast.core.managerauthority.getauthority", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : r.state.where("supplierAuthorities", "ManagerId", r.integer("ManagerId"))) {
                if (J.is(a, "SupplierId", r.integer("FKId"))) {
                    l.add(J.copy(a, "SupplierId", "ManagerId"));
                }
            }
            return l;
        });
        // v=3.0, FKFlag=2, FKId, Token => the data package (> 0), refused when it is not open
        s.on("vast.supplier.datamarket.authority", r -> {
            r.login();
            JsonObject e = r.state.find("supplierEditions", "SupplierId", r.integer("FKId"));
            if (e == null || J.integer(e, "DataMarket") <= 0) {
                throw Fail.refused("未开通数据包");
            }
            return J.integer(e, "DataMarket");
        });
        // v=2.0, FKId, FKFlag=2, FKWay=2 => SupplierMainCount: orders and returns waiting for the
        // supplier (待确认 or 待发货 orders; returns 待审核), wholesale = OrderTypeId 0, resale = others
        s.on("vast.order.deal.counts", r -> {
            int supplier = r.integer("FKId");
            int orderWholesale = 0, orderResale = 0, retreats = 0;
            for (JsonObject o : orders(r, supplier)) {
                int status = J.integer(o, "Status");
                if (status == 3 || noSend(o)) {
                    if (J.integer(o, "OrderTypeId") == 0) {
                        orderWholesale++;
                    } else {
                        orderResale++;
                    }
                }
            }
            for (JsonObject t : retreats(r, supplier)) {
                retreats += J.integer(t, "Status") == 0 ? 1 : 0;
            }
            return J.obj("OrderWholesaleCount", orderWholesale, "OrderResaleCount", orderResale,
                    "RetreatWholesaleCount", retreats, "RetreatResaleCount", 0);
        });

        // ---- initial setup ----
        // v=3.0, FKFlag=2 => [TemplateCategory] open ones, by Reorder
        s.on("vast.theme.template.tempcategory", r -> {
            List<JsonObject> l = r.state.where("templateCategories", "Status", 1);
            l.sort((a, b) -> J.integer(a, "Reorder") - J.integer(b, "Reorder"));
            return l;
        });
        // v=3.0, FKFlag=2, FKWay=2, IsInit=true, CategoryId => [TemplatePackage] of the industry
        s.on("vast.theme.template.packagelist", r -> r.state.where("templatePackages", "CategoryId", r.integer("CategoryId")));
        // v=3.0, FKFlag=2, FKId, CategoryId => how many products the supplier has from the industry (> 0)
        s.on("vast.theme.initial.importmalldata", r -> {
            int supplier = J.integer(supplier(r, r.integer("FKId")), "Id");
            List<JsonObject> templates = r.state.where("templateProducts", "TemplateCategoryId", r.integer("CategoryId"));
            if (templates.isEmpty()) {
                throw Fail.refused("该行业暂无初始商品数据");
            }
            int n = 0;
            for (JsonObject t : templates) {
                if (!hasProduct(r, supplier, J.str(t, "ProductCode"))) {
                    r.state.table("products").add(importProduct(r, supplier, t));
                }
                n++;
            }
            return n;
        });
        // v=3.0, FKFlag=2, FKId, FKWay=2, SiteType=1, RemoteId, CategoryId, Name => the supplier's copy (its id)
        s.on("vast.theme.template.downpackage", r -> {
            int supplier = J.integer(supplier(r, r.integer("FKId")), "Id");
            JsonObject p = r.state.find("templatePackages", "Id", r.integer("RemoteId"));
            if (p == null) {
                throw Fail.refused("模板包不存在");
            }
            int id = r.state.nextId("supplierTemplates", "Id");
            r.state.table("supplierTemplates").add(J.obj("Id", id, "SupplierId", supplier, "RemoteId", J.integer(p, "Id"),
                    "CategoryId", J.integer(p, "CategoryId"), "Name", J.str(p, "Name")));
            return id;
        });
        // v=3.0, FKFlag=2, FKId, FKWay=2, TemplateId => 1 once the supplier's site uses it
        s.on("vast.theme.initial.initpackage", r -> {
            JsonObject supplier = supplier(r, r.integer("FKId"));
            JsonObject t = r.state.find("supplierTemplates", "Id", r.integer("TemplateId"));
            if (t == null || !J.is(t, "SupplierId", J.integer(supplier, "Id"))) {
                throw Fail.refused("模板包未下载");
            }
            supplier.addProperty("TemplateId", J.integer(t, "Id"));
            supplier.addProperty("UpTime", J.now());
            return 1;
        });

        // ---- customers ----
        // v=2.0, FKFlag=2, FKId, Token, Condition (<Status>1</Status> or <Status Oper="!=">-1</Status>,
        // <Passed>1</Passed>, <Name>key</Name>), PageIndex, PageSize, SortField=a.Id, SortDirect=DESC
        // => StoreListResponse{PageIndex, PageSize, TotalCount, TotalPage, Data:[Store]}
        s.on("vast.supplier.store.list", r -> {
            supplierOfToken(r);
            String cond = r.str("Condition", "");
            Matcher status = Pattern.compile("<Status( Oper=\"!=\")?>(-?\\d+)</Status>").matcher(cond);
            Matcher passed = Pattern.compile("<Passed>(-?\\d+)</Passed>").matcher(cond);
            Matcher name = Pattern.compile("<Name>(.*?)</Name>", Pattern.DOTALL).matcher(cond);
            boolean statusNot = false;
            Integer statusValue = null;
            if (status.find()) {
                statusNot = status.group(1) != null;
                statusValue = Integer.valueOf(status.group(2));
            }
            Integer passedValue = passed.find() ? Integer.valueOf(passed.group(1)) : null;
            String key = name.find() ? htmlDecode(name.group(1)).trim() : "";
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject st : customers(r, r.integer("FKId"))) {
                int stStatus = J.integer(st, "Status");
                if (statusValue != null && (statusNot ? stStatus == statusValue : stStatus != statusValue)) {
                    continue;
                }
                if (passedValue != null && passed(st) != passedValue) {
                    continue;
                }
                if (!key.isEmpty() && !contains(st, "Name", key) && !contains(st, "ShopName", key)) {
                    continue;
                }
                hits.add(st);
            }
            hits.sort((a, b) -> J.integer(b, "Id") - J.integer(a, "Id"));
            int size = Math.max(1, r.integer("PageSize") > 0 ? r.integer("PageSize") : 20);
            int index = Math.max(1, r.integer("PageIndex"));
            List<JsonObject> data = new ArrayList<>();
            for (int i = (index - 1) * size; i < Math.min(hits.size(), index * size); i++) {
                data.add(storeOut(hits.get(i)));
            }
            return J.obj("PageIndex", index, "PageSize", size, "TotalCount", hits.size(),
                    "TotalPage", (hits.size() + size - 1) / size, "Data", data);
        });
        // v=2.0, StoreId => Store
        s.on("vast.store.shop.info", r -> {
            JsonObject st = r.state.find("stores", "Id", r.integer("StoreId"));
            if (st == null || J.integer(st, "Status") == -1) {
                throw Fail.refused("客户不存在");
            }
            return storeOut(st);
        });
        // v=2.0 => [StoreType] of the proprietor, open ones
        s.on("vast.store.type.list", r -> r.state.where("storeTypes", "Status", 1));
        // v=2.0 => [StoreLevel] of the proprietor, open ones
        s.on("vast.store.level.list", r -> r.state.where("storeLevels", "Status", 1));
        // v=2.0, FKFlag=2, FKId, Token, Id (edit only), Passed, Name, Mobile, Password ("" = unchanged
        // on edit), IsInvoice, Status, TypeId, LevelId, Province, City, Area, Address => the store id
        s.on("vast.supplier.shop.save", SupplierMethods::saveStore);
    }

    /** The supplier of a logged-in supplier manager's Token (4004 otherwise). */
    private static int supplierOfToken(Req r) throws Fail {
        JsonObject m = r.login();
        if (!J.is(m, "Role", "supplier")) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        return J.integer(m, "SupplierId");
    }

    private static JsonObject supplier(Req r, int id) throws Fail {
        JsonObject s = r.state.find("suppliers", "Id", id);
        if (s == null) {
            throw Fail.refused("供应商不存在");
        }
        return s;
    }

    private static List<JsonObject> orders(Req r, int supplier) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.state.table("orders")) {
            if (J.is(o, "FKFlag", 2) && J.is(o, "FKId", supplier)) {
                l.add(o);
            }
        }
        return l;
    }

    private static List<JsonObject> retreats(Req r, int supplier) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : r.state.table("retreats")) {
            if (J.is(t, "toFKFlag", 2) && J.is(t, "toFKId", supplier)) {
                l.add(t);
            }
        }
        return l;
    }

    /** 待付款 as the supplier's order list shows it. */
    private static boolean noPay(JsonObject o) {
        int status = J.integer(o, "Status"), pay = J.integer(o, "PayStatus");
        return (pay == 0 || pay == 3) && J.integer(o, "PayTypeId") != 1 && status != 8 && status > 0;
    }

    /** 待发货: to print or send (or partly sent), paid or paid on delivery. */
    private static boolean noSend(JsonObject o) {
        int status = J.integer(o, "Status");
        return (status == 4 || status == 5 || status == 10) && (J.integer(o, "PayStatus") == 1 || J.integer(o, "PayTypeId") == 1);
    }

    private static boolean today(JsonObject o, String field) {
        String t = J.str(o, field);
        return t != null && t.startsWith(LocalDate.now().toString());
    }

    private static JsonObject statistics(Req r, int supplier) {
        int todayOrders = 0, waitAudit = 0, noPay = 0, noSend = 0, waitRefund = 0, waitRetreat = 0, onSale = 0, todayStores = 0;
        double todayAmount = 0;
        for (JsonObject o : orders(r, supplier)) {
            if (today(o, "AddTime") && J.integer(o, "Status") != 8) {
                todayOrders++;
                todayAmount += J.dbl(o, "Payables");
            }
            waitAudit += J.integer(o, "Status") == 3 ? 1 : 0;
            noPay += noPay(o) ? 1 : 0;
            noSend += noSend(o) ? 1 : 0;
        }
        for (JsonObject t : retreats(r, supplier)) {
            int status = J.integer(t, "Status");
            waitRetreat += status == 0 ? 1 : 0;
            waitRefund += status == 30 && J.integer(t, "ReType") == 1 ? 1 : 0;
        }
        for (JsonObject p : r.state.where("products", "SupplierId", supplier)) {
            onSale += J.integer(p, "Shelved") == 1 && J.integer(p, "Status") == 1 ? 1 : 0;
        }
        for (JsonObject link : r.state.where("supplierStores", "SupplierId", supplier)) {
            todayStores += today(link, "AddTime") ? 1 : 0;
        }
        return J.obj("SupplierId", supplier, "TodayOrderCount", todayOrders, "TodayOrderAmount", todayAmount,
                "WaitAuditCount", waitAudit, "WaitRefundCount", waitRefund, "WaitRetreatCount", waitRetreat,
                "SaleProductCount", onSale, "TodayStoreCount", todayStores, "NoPayCount", noPay, "NoSendCount", noSend,
                "FKId", supplier, "FKFlag", 2);
    }

    private static boolean hasProduct(Req r, int supplier, String code) {
        for (JsonObject p : r.state.where("products", "SupplierId", supplier)) {
            if (J.is(p, "ProductCode", code)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of a template product as the supplier's own, with fresh product and goods ids. */
    private static JsonObject importProduct(Req r, int supplier, JsonObject t) {
        int productId = r.state.nextId("products", "ProductId");
        int goodsId = 0;
        for (JsonObject p : r.state.table("products")) {
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                goodsId = Math.max(goodsId, J.integer(g, "Id"));
            }
        }
        JsonObject p = J.copy(t, "TemplateCategoryId");
        p.addProperty("ProductId", productId);
        p.addProperty("SupplierId", supplier);
        p.addProperty("SupplierName", J.str(r.state.find("suppliers", "Id", supplier), "Name"));
        p.addProperty("FKFlag", 2);
        p.addProperty("FKId", supplier);
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            g.addProperty("Id", ++goodsId);
            g.addProperty("ProductId", productId);
            g.addProperty("SupplierId", supplier);
            for (JsonObject rule : J.objects(g.getAsJsonArray("PriceRules"))) {
                rule.addProperty("SupplierId", supplier);
                rule.addProperty("ProductId", productId);
                rule.addProperty("GoodsId", goodsId);
            }
            if (!p.has("ProductGoodsId")) {
                p.addProperty("ProductGoodsId", goodsId);
            }
        }
        return p;
    }

    /** The supplier's customers that are not deleted. */
    private static List<JsonObject> customers(Req r, int supplier) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject link : r.state.where("supplierStores", "SupplierId", supplier)) {
            JsonObject st = r.state.find("stores", "Id", J.integer(link, "StoreId"));
            if (st != null && J.integer(st, "Status") != -1) {
                l.add(st);
            }
        }
        return l;
    }

    private static int passed(JsonObject st) {
        return st.has("Passed") ? J.integer(st, "Passed") : 1;
    }

    private static JsonObject storeOut(JsonObject st) {
        JsonObject c = new JsonObject();
        for (String f : STORE_FIELDS) {
            if (st.has(f)) {
                c.add(f, st.get(f));
            }
        }
        return c;
    }

    private static boolean contains(JsonObject o, String field, String key) {
        String v = J.str(o, field);
        return v != null && v.contains(key);
    }

    private static String htmlDecode(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    private static Object saveStore(Req r) throws Fail {
        int supplier = supplierOfToken(r);
        if (supplier != r.integer("FKId")) {
            throw Fail.refused("无权操作该供应商的客户");
        }
        String name = r.str("Name", "").trim();
        String mobile = r.str("Mobile", "").trim();
        String password = r.str("Password", "");
        if (name.isEmpty()) {
            throw Fail.refused("客户名称不能为空");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw Fail.refused("手机号码格式不对");
        }
        ShopState st = r.state;
        int id = r.integer("Id");
        JsonObject store;
        JsonObject manager;
        if (id > 0) {
            store = null;
            for (JsonObject c : customers(r, supplier)) {
                if (J.is(c, "Id", id)) {
                    store = c;
                }
            }
            if (store == null) {
                throw Fail.refused("客户不存在");
            }
            manager = storeInitiator(st, id);
        } else {
            if (password.length() < 6) {
                throw Fail.refused("密码长度不足，请输入6至20位密码");
            }
            id = st.nextId("stores", "Id");
            store = J.obj("Id", id, "Logo", "", "AddTime", J.now(), "SN", String.format("ST%04d", id), "ZoneId", 1,
                    "Proprietor", st.proprietor("Proprietor"), "ProprietorId", st.proprietor("ProprietorId"));
            manager = J.obj("Role", "store", "ManagerId", st.nextId("managers", "ManagerId"), "StoreId", id,
                    "PayPassword", "", "Token", st.newToken("store"), "TokenKey", "ecr_store_token", "Initiator", 1);
        }
        // the login account is the mobile; a new or changed one must not be another store's
        if (manager == null || !J.is(manager, "Mobile", mobile)) {
            for (JsonObject m : st.where("managers", "Role", "store")) {
                if (!J.is(m, "StoreId", id) && (J.is(m, "Mobile", mobile) || J.is(m, "UserName", mobile))) {
                    throw Fail.refused("手机号码已被其他客户使用");
                }
            }
        }
        int levelId = r.integer("LevelId");
        JsonObject level = levelId > 0 ? st.find("storeLevels", "Id", levelId) : null;
        store.addProperty("Name", name);
        store.addProperty("ShopName", name);
        store.addProperty("Tel", mobile);
        store.addProperty("TypeId", r.integer("TypeId"));
        store.addProperty("LevelId", levelId);
        store.addProperty("LevelName", level == null ? "" : J.str(level, "Name"));
        store.addProperty("Status", r.integer("Status"));
        store.addProperty("IsInvoice", r.integer("IsInvoice"));
        store.addProperty("Passed", r.integer("Passed"));
        for (String f : new String[]{"Province", "City", "Area", "Address"}) {
            store.addProperty(f, r.str(f, ""));
        }
        if (manager != null) {
            // an account that is not a mobile keeps its user name (the app locks a mobile one)
            String userName = J.str(manager, "UserName");
            if (userName == null || userName.matches("1\\d{10}")) {
                manager.addProperty("UserName", mobile);
                store.addProperty("UserName", mobile);
            }
            manager.addProperty("Mobile", mobile);
            if (!password.isEmpty()) {
                manager.addProperty("Password", password);
            }
        }
        if (r.integer("Id") <= 0) {
            st.table("stores").add(store);
            st.table("managers").add(manager);
            st.table("supplierStores").add(J.obj("SupplierId", supplier, "StoreId", id, "AddTime", J.now()));
        }
        return String.valueOf(id);
    }

    /** The main login of a store, or null. */
    private static JsonObject storeInitiator(ShopState st, int storeId) {
        JsonObject first = null;
        for (JsonObject m : st.where("managers", "StoreId", storeId)) {
            if (J.is(m, "Role", "store")) {
                if (J.integer(m, "Initiator") == 1) {
                    return m;
                }
                first = first == null ? m : first;
            }
        }
        return first;
    }
}
