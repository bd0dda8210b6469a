package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server, which can't be had: the supplier's goods management (supplier
 * goods.biz.GoodsBiz) and image upload (UserBiz.requestUploadImages). Products are the records of
 * "products" in the shape CatalogMethods lists to buyers (SupplierId, ProductName, CategoryId,
 * Shelved, Status (-1 deleted), Pics as CSV, AuxiliaryUnits with the base unit first, Goods with
 * their PriceRules (MaxQuantity 0 = open end)), plus "Specification" (the spec groups the supplier
 * chose), each goods' "Specs" and "SpecValueIds", and "eidtmode" (missing or 1 = the supplier's own
 * product, otherwise a quoted one, edited through updatesupplierproduct). Seed:
 * seed-suppliergoods.json ("specifications": the spec library {Id, FKId (0 = shared), Name,
 * ShowType, SpecValues}, and two off-sale products of supplier 1). Uploaded images are the records
 * of "uploads" {Id, Path, FKFlag, FKId, Size}.
 */
final class SupplierGoodsMethods {
    private static final Pattern LIST_TYPE = Pattern.compile("<listtype>(.*?)</listtype>");
    private static final Pattern CATEGORY = Pattern.compile("<categoryid>(-?\\d+)</categoryid>");
    private static final Pattern KEYWORDS = Pattern.compile("<keywords>(.*?)</keywords>", Pattern.DOTALL);
    private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);
    private static final Pattern USER = Pattern.compile("<UserId>(-?\\d+)</UserId>");
    private static final Pattern IMAGE = Pattern.compile("<Image>data:image/[^;]*;base64,(.*?)</Image>", Pattern.DOTALL);

    private SupplierGoodsMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-suppliergoods.json");

        // v=3.0, FKFlag=2, FKId, Token, Condition (<listtype>selling|onlineorshelved</listtype>,
        // <categoryid>, <keywords><![CDATA[key]]></keywords>), PageIndex, PageSize
        // => {PageIndex, PageSize, TotalCount, TotalPage, Data:[Product]}, newest first
        s.on("vast.mall.management.productpage", r -> {
            int supplier = supplierOfToken(r);
            String cond = r.str("Condition", "");
            Matcher type = LIST_TYPE.matcher(cond);
            boolean selling = !type.find() || !"onlineorshelved".equals(type.group(1));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : products(r, supplier, cond)) {
                if (selling == (J.integer(p, "Shelved") == 1)) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject p) -> J.integer(p, "ProductId")).reversed());
            int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
            int index = Math.max(1, r.integer("PageIndex"));
            List<JsonObject> data = new ArrayList<>();
            for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
                JsonObject o = J.copy(found.get(i), "Goods");
                o.addProperty("RealStock", stock(found.get(i)));
                o.addProperty("ZoneRealStock", 0);
                data.add(o);
            }
            return J.obj("PageIndex", index, "PageSize", size, "TotalCount", found.size(),
                    "TotalPage", (found.size() + size - 1) / size, "Data", data);
        });
        // v=3.0, FKFlag=2, FKId, Token, Condition (<categoryid>, <keywords>) => {Data:[{OnSaleCount, UnShelveCount}]}
        s.on("vast.mall.management.productsum", r -> {
            int onSale = 0, off = 0;
            for (JsonObject p : products(r, supplierOfToken(r), r.str("Condition", ""))) {
                if (J.integer(p, "Shelved") == 1) {
                    onSale++;
                } else {
                    off++;
                }
            }
            return J.obj("Data", java.util.Collections.singletonList(J.obj("OnSaleCount", onSale, "UnShelveCount", off)));
        });
        // v=3.0, FKFlag=2, FKId, id=ProductId => [GoodsResponse]
        s.on("vast.mall.management.productinfo", r -> java.util.Collections.singletonList(info(r, own(r, r.integer("id")))));
        // v=3.0, FKFlag=2, FKId, Token, ProductId => how many cart and order lines hold the product (0 = unused)
        s.on("vast.mall.product.isquoted", r -> {
            supplierOfToken(r);
            int pid = J.integer(own(r, r.integer("ProductId")), "ProductId");
            int n = r.state.where("cart", "ProductId", pid).size();
            for (JsonObject o : r.state.table("orders")) {
                for (JsonObject line : J.objects(o.getAsJsonArray("Children"))) {
                    n += J.is(line, "ProductId", pid) ? 1 : 0;
                }
            }
            return n;
        });
        // v=3.0, FKFlag=2, FKId, product=AddProduct JSON => {Id, Goods:[{Id}]} (Id 0 adds a product); Message says which
        s.on("vast.mall.management.productsave", SupplierGoodsMethods::save);
        // v=3.0, FKFlag=2, FKId, product=AddProduct JSON => 1: a quoted product's name, shelf and goods prices; Message says so
        s.on("vast.mall.management.updatesupplierproduct", SupplierGoodsMethods::updateQuoted);
        // v=3.0, FKFlag=2, FKId, id, shelved=0|1 => "1"
        s.on("vast.mall.management.setshelved", r -> {
            JsonObject p = own(r, r.integer("id"));
            int shelved = r.integer("shelved") > 0 ? 1 : 0;
            p.addProperty("Shelved", shelved);
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                g.addProperty("Shelved", shelved);
            }
            return "1";
        });
        // v=3.0, FKFlag=2, FKId, id, status (-1 deletes) => "1"
        s.on("vast.mall.management.setstatus", r -> {
            own(r, r.integer("id")).addProperty("Status", r.integer("status"));
            return "1";
        });
        // v=3.0, FKFlag=2, FKId, Token, ParentId, Keyword => [Category{Id, CateName, ChildCount}] children of ParentId
        s.on("vast.mall.category.choose", r -> {
            supplierOfToken(r);
            String key = r.str("Keyword", "").trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.state.where("categories", "ParentId", r.integer("ParentId"))) {
                if (key.isEmpty() || J.str(c, "CateName").contains(key)) {
                    l.add(J.obj("Id", J.integer(c, "Id"), "ParentId", J.integer(c, "ParentId"), "CateName", J.str(c, "CateName"),
                            "ChildCount", r.state.where("categories", "ParentId", J.integer(c, "Id")).size()));
                }
            }
            return l;
        });
        // v=3.0, FKFlag=2, FKId, ids="3,7" => [ChooseSpec] the shared specs, the supplier's and the given ones
        s.on("vast.mall.specification.choose", r -> {
            Set<String> ids = new HashSet<>();
            for (String id : r.str("ids", "").split(",")) {
                ids.add(id.trim());
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject spec : r.state.table("specifications")) {
                if (J.is(spec, "FKId", 0) || J.is(spec, "FKId", r.integer("FKId")) || ids.contains(J.str(spec, "Id"))) {
                    l.add(J.copy(spec, "FKId"));
                }
            }
            return l;
        });
        // v=3.0, FKFlag=2, FKId, Status=1, Shelved=1, GoodsName, PageIndex, PageSize, CategoryId,
        // Condition=<UserId>store</UserId>... => {PageIndex, TotalPage, Data:[Goods]} the goods of the
        // supplier's products on sale, newest first
        s.on("vast.mall.goods.page", SupplierGoodsMethods::goodsPage);
        // v=2.0, FKFlag, FKId, Token, Images=<Image>data:image/jpg;base64,...</Image>... => "path,path"
        s.on("vast.material.upload.images", r -> {
            r.login();
            Matcher m = IMAGE.matcher(r.str("Images", ""));
            List<String> paths = new ArrayList<>();
            while (m.find()) {
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(m.group(1));
                } catch (IllegalArgumentException e) {
                    throw Fail.refused("图片数据无效");
                }
                int id = r.state.nextId("uploads", "Id");
                String path = "upload/images/" + r.integer("FKFlag") + "/" + r.integer("FKId") + "/" + id + ".jpg";
                r.state.table("uploads").add(J.obj("Id", id, "Path", path, "FKFlag", r.integer("FKFlag"),
                        "FKId", r.integer("FKId"), "Size", bytes.length));
                paths.add(path);
            }
            if (paths.isEmpty()) {
                throw Fail.refused("请选择要上传的图片");
            }
            return String.join(",", paths);
        });
    }

    // ------------------------------------------------------------------ reading

    /** The supplier of a logged-in supplier manager's Token, which must be the posted FKId. */
    private static int supplierOfToken(Req r) throws Fail {
        JsonObject m = r.login();
        if (!J.is(m, "Role", "supplier")) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        if (J.integer(m, "SupplierId") != r.integer("FKId")) {
            throw Fail.refused("无权查看该供应商的商品");
        }
        return J.integer(m, "SupplierId");
    }

    /** The supplier's (FKId) product with that ProductId, not deleted; refused otherwise. */
    private static JsonObject own(Req r, int productId) throws Fail {
        for (JsonObject p : r.state.where("products", "ProductId", productId)) {
            if (J.is(p, "SupplierId", r.integer("FKId")) && J.integer(p, "Status") != -1) {
                return p;
            }
        }
        throw Fail.refused("商品不存在");
    }

    /** The supplier's products that are not deleted, of the Condition's category (with its sub-categories) and keywords. */
    private static List<JsonObject> products(Req r, int supplier, String cond) {
        Matcher c = CATEGORY.matcher(cond);
        int category = c.find() ? Integer.parseInt(c.group(1)) : 0;
        Set<Integer> categories = category > 0 ? subtree(r, category) : null;
        String key = "";
        Matcher k = KEYWORDS.matcher(cond);
        if (k.find()) {
            StringBuilder sb = new StringBuilder();
            Matcher cd = CDATA.matcher(k.group(1));
            while (cd.find()) {
                sb.append(cd.group(1));
            }
            key = sb.toString().trim().toLowerCase(Locale.ROOT);
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : r.state.where("products", "SupplierId", supplier)) {
            if (J.integer(p, "Status") == -1 || (categories != null && !categories.contains(J.integer(p, "CategoryId")))) {
                continue;
            }
            if (!key.isEmpty() && !contains(p, key, "ProductName", "ProductCode", "BarCode")) {
                continue;
            }
            l.add(p);
        }
        return l;
    }

    private static boolean contains(JsonObject o, String key, String... fields) {
        for (String f : fields) {
            String v = J.str(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static Set<Integer> subtree(Req r, int id) {
        Set<Integer> s = new HashSet<>();
        s.add(id);
        for (JsonObject c : r.state.where("categories", "ParentId", id)) {
            s.addAll(subtree(r, J.integer(c, "Id")));
        }
        return s;
    }

    /** "食品饮料>饮料": the category's path from the root. */
    private static String categoryText(Req r, int id) {
        JsonObject c = r.state.find("categories", "Id", id);
        if (c == null) {
            return "";
        }
        String parent = J.integer(c, "ParentId") > 0 ? categoryText(r, J.integer(c, "ParentId")) : "";
        return parent.isEmpty() ? J.str(c, "CateName") : parent + ">" + J.str(c, "CateName");
    }

    private static double stock(JsonObject p) {
        double n = 0;
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            n += J.dbl(g, "Stock");
        }
        return n;
    }

    /** The base unit's entry of AuxiliaryUnits (its name is the product's Unit, ratio 1), or null. */
    private static boolean isBase(JsonObject p, JsonObject unit) {
        return J.dbl(unit, "Translated") == 1 && J.is(unit, "Name", J.str(p, "Unit"));
    }

    /** The product as GoodsResponse reads it (lower-case keys as the bean has them). */
    private static JsonObject info(Req r, JsonObject p) {
        JsonArray pics = new JsonArray();
        for (String pic : J.str(p, "Pics") == null ? new String[0] : J.str(p, "Pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(J.obj("VirtualPath", pic));
            }
        }
        JsonArray units = new JsonArray();
        int minUnit = 0, defaultUnit = 0;
        for (JsonObject u : J.objects(p.getAsJsonArray("AuxiliaryUnits"))) {
            if (isBase(p, u)) {
                continue;
            }
            units.add(J.obj("Id", J.integer(u, "Id"), "Name", J.str(u, "Name"), "Translated", J.dbl(u, "Translated"),
                    "IsMinSaleUnit", J.integer(u, "IsMinSaleUnit"), "IsDefaultUnit", J.integer(u, "IsDefaultUnit")));
            minUnit = J.integer(u, "IsMinSaleUnit") == 1 ? J.integer(u, "Id") : minUnit;
            defaultUnit = J.integer(u, "IsDefaultUnit") == 1 ? J.integer(u, "Id") : defaultUnit;
        }
        JsonArray goods = new JsonArray();
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            JsonObject o = g.deepCopy();
            o.addProperty("RealStock", J.dbl(g, "Stock"));
            o.addProperty("ZoneRealStock", 0);
            if (!o.has("Specs")) {
                o.add("Specs", new JsonArray());
            }
            JsonArray rules = g.has("PriceRules") ? g.getAsJsonArray("PriceRules") : new JsonArray();
            o.add("UnitPrices", J.obj("1", rules));
            goods.add(o);
        }
        return J.obj("id", J.integer(p, "ProductGoodsId"), "pid", J.integer(p, "ProductId"), "fkid", J.integer(p, "SupplierId"),
                "fkflag", 2, "productname", J.str(p, "ProductName"), "productcode", J.str(p, "ProductCode"),
                "categoryid", J.integer(p, "CategoryId"), "categoryname", J.str(p, "CategoryName"),
                "CategoryText", categoryText(r, J.integer(p, "CategoryId")), "barcode", J.str(p, "BarCode"),
                "unit", J.str(p, "Unit"), "weight", J.dbl(p, "Weight"), "intro", J.str(p, "Intro"),
                "Guarantee", J.str(p, "Guarantee"), "Shelved", J.integer(p, "Shelved"), "Status", J.integer(p, "Status"),
                "stock", stock(p), "virtualstock", 0, "sells", J.dbl(p, "Sells"), "supplierrealstock", stock(p),
                "brandid", J.integer(p, "BrandId"), "brandname", J.str(p, "BrandName"), "salemode", J.integer(p, "SaleMode"),
                "typeid", J.integer(p, "TypeId"), "deductrate", 0, "Mode", 0, "price", J.dbl(p, "Price"), "purchasepower", 1,
                "BuyLowerLimit", J.dbl(p, "BuyLowerLimit"), "BuyUpperLimit", J.dbl(p, "BuyUpperLimit"), "Pics", pics,
                "AuxiliaryUnit", units, "MinSaleUnitId", minUnit, "DefaultUnitId", defaultUnit,
                "Specification", p.has("Specification") ? p.get("Specification") : new JsonArray(), "Goods", goods,
                "eidtmode", p.has("eidtmode") ? J.integer(p, "eidtmode") : 1);
    }

    private static Object goodsPage(Req r) throws Fail {
        int supplier = r.integer("FKId");
        Matcher user = USER.matcher(r.str("Condition", ""));
        int store = user.find() ? Integer.parseInt(user.group(1)) : 0;
        if (store > 0 && r.state.find("stores", "Id", store) == null) {
            throw Fail.refused("客户不存在");
        }
        Set<Integer> categories = r.integer("CategoryId") > 0 ? subtree(r, r.integer("CategoryId")) : null;
        String key = r.str("GoodsName", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : r.state.where("products", "SupplierId", supplier)) {
            if (J.integer(p, "Status") != 1 || J.integer(p, "Shelved") != 1
                    || (categories != null && !categories.contains(J.integer(p, "CategoryId")))) {
                continue;
            }
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                if (!key.isEmpty() && !contains(p, key, "ProductName", "ProductCode") && !contains(g, key, "Name", "BarCode", "SpecValue")) {
                    continue;
                }
                JsonObject o = J.copy(g, "Specs");
                o.addProperty("ProductName", J.str(p, "ProductName"));
                o.addProperty("DefaultPic", J.str(p, "DefaultPic"));
                o.add("AuxiliaryUnits", p.get("AuxiliaryUnits"));
                found.add(o);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject g) -> J.integer(g, "Id")).reversed());
        int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
        int index = Math.max(1, r.integer("PageIndex"));
        return J.obj("PageIndex", index, "PageSize", size, "TotalCount", found.size(),
                "TotalPage", (found.size() + size - 1) / size, "Data", found.subList(Math.min(found.size(), (index - 1) * size),
                        Math.min(found.size(), index * size)));
    }

    // ------------------------------------------------------------------ saving

    private static Object save(Req r) throws Fail {
        JsonObject in = product(r);
        int supplier = r.integer("FKId");
        JsonObject seller = r.state.find("suppliers", "Id", supplier);
        if (seller == null) {
            throw Fail.refused("供应商不存在");
        }
        String name = text(in, "ProductName");
        if (name.isEmpty()) {
            throw Fail.refused("请输入商品名称");
        }
        JsonObject category = r.state.find("categories", "Id", J.integer(in, "CategoryId"));
        if (category == null) {
            throw Fail.refused("请选择商品目录");
        }
        String unit = text(in, "Unit");
        if (unit.isEmpty()) {
            throw Fail.refused("请设置商品的基础单位");
        }
        List<JsonObject> goodsIn = J.objects(array(in, "Goods"));
        if (goodsIn.isEmpty()) {
            throw Fail.refused("请设置商品货品");
        }
        for (JsonObject g : goodsIn) {
            if (J.objects(array(g, "PriceRule")).isEmpty()) {
                throw Fail.refused("请设置阶梯销售价");
            }
        }
        ShopState st = r.state;
        JsonObject p;
        if (J.integer(in, "Id") > 0) {
            p = own(r, J.integer(in, "Id"));
            if (p.has("eidtmode") && J.integer(p, "eidtmode") != 1) {
                throw Fail.refused("引用商品只能修改名称、上下架与价格");
            }
        } else {
            int id = st.nextId("products", "ProductId");
            p = J.obj("ProductId", id, "SupplierId", supplier, "SupplierName", J.str(seller, "Name"), "FKFlag", 2,
                    "FKId", supplier, "ProductCode", String.format("P%04d", id), "PriceType", 0, "SaleMode", 0,
                    "IsDeduction", 0, "Sells", 0, "SupplierStatus", 1, "SelfOperate", 0, "ZeroStockBuy", 0,
                    "Vicetitle", "", "Goods", new JsonArray(), "AuxiliaryUnits", new JsonArray());
            st.table("products").add(p);
        }
        int pid = J.integer(p, "ProductId");
        JsonObject brand = st.find("brands", "Id", J.integer(in, "BrandId"));
        p.addProperty("ProductName", name);
        p.addProperty("BarCode", text(in, "BarCode"));
        p.addProperty("CategoryId", J.integer(category, "Id"));
        p.addProperty("CategoryName", J.str(category, "CateName"));
        p.addProperty("TypeId", J.integer(category, "TypeId"));
        p.addProperty("BrandId", brand == null ? 0 : J.integer(brand, "Id"));
        p.addProperty("BrandName", brand == null ? "" : J.str(brand, "Name"));
        p.addProperty("Unit", unit);
        p.addProperty("Weight", J.dbl(in, "Weight"));
        p.addProperty("Price", J.dbl(in, "Price"));
        p.addProperty("Shelved", J.bool(in, "Shelved") ? 1 : 0);
        p.addProperty("Status", J.integer(in, "Status") != 0 ? J.integer(in, "Status") : 1);
        p.addProperty("Intro", decode(text(in, "Intro")));
        p.addProperty("Guarantee", decode(text(in, "Guarantee")));
        p.addProperty("BuyLowerLimit", J.dbl(in, "BuyLowerLimit"));
        p.addProperty("BuyUpperLimit", J.dbl(in, "BuyUpperLimit"));
        List<JsonObject> pics = J.objects(array(in, "Pics"));
        pics.sort(Comparator.comparingInt(pic -> J.integer(pic, "Reorder")));
        List<String> paths = new ArrayList<>();
        for (JsonObject pic : pics) {
            if (!text(pic, "Content").isEmpty()) {
                paths.add(text(pic, "Content"));
            }
        }
        p.addProperty("Pics", String.join(",", paths));
        p.addProperty("DefaultPic", !text(in, "DefaultPic").isEmpty() ? text(in, "DefaultPic") : paths.isEmpty() ? "" : paths.get(0));
        JsonObject defaultUnit = units(st, p, in);
        p.add("Specification", array(in, "Specification"));

        JsonArray oldGoods = p.getAsJsonArray("Goods");
        int[] nextRule = {nextRuleId(st)};
        int nextGoods = nextGoodsId(st);
        JsonArray goods = new JsonArray();
        JsonArray reply = new JsonArray();
        for (JsonObject g : goodsIn) {
            JsonObject old = null;
            for (JsonObject o : J.objects(oldGoods)) {
                if (J.integer(g, "Id") > 0 && J.is(o, "Id", J.integer(g, "Id"))) {
                    old = o;
                }
            }
            int gid = old != null ? J.integer(old, "Id") : nextGoods++;
            JsonObject o = old != null ? old : J.obj("Id", gid, "ProductId", pid, "SupplierId", supplier,
                    "GoodsCode", String.format("G%04d", gid), "Stock", 0, "PriceType", 0, "SaleMode", 0, "IsDeduction", 0,
                    "ZeroStockBuy", 0);
            String spec = text(g, "SpecNames");
            JsonArray specs = new JsonArray();
            for (JsonObject v : J.objects(array(g, "SpecValue"))) {
                JsonObject group = specGroup(in, J.integer(v, "SpecId"));
                specs.add(J.obj("Id", J.integer(v, "Id"), "SpecId", J.integer(v, "SpecId"), "SpecName", J.str(v, "Name"),
                        "SpecValue_Text", J.str(v, "Value"), "ShowType", group == null ? "text" : J.str(group, "ShowType")));
            }
            o.addProperty("Name", text(g, "Name").isEmpty() ? name : text(g, "Name"));
            o.addProperty("BarCode", text(g, "BarCode"));
            o.addProperty("SpecValue", spec);
            o.addProperty("SpecValueIds", text(g, "SpecIds"));
            o.add("Specs", specs);
            o.addProperty("Unit", unit);
            o.addProperty("DefaultUnit", J.str(defaultUnit, "Name"));
            o.addProperty("Radix", J.dbl(defaultUnit, "Translated"));
            o.addProperty("Price", J.dbl(g, "Price"));
            o.addProperty("Cost", J.dbl(g, "Cost"));
            o.addProperty("Weight", J.dbl(g, "Weight"));
            o.addProperty("MinQuantity", J.dbl(g, "InitialQuantity") > 0 ? J.dbl(g, "InitialQuantity") : 1);
            o.addProperty("BuyLowerLimit", J.dbl(in, "BuyLowerLimit"));
            o.addProperty("BuyUpperLimit", J.dbl(in, "BuyUpperLimit"));
            o.addProperty("Shelved", J.integer(p, "Shelved"));
            o.addProperty("StockText", J.dbl(o, "Stock") > 0 ? "有货" : "缺货");
            setPrices(nextRule, supplier, pid, o, array(g, "PriceRule"));
            goods.add(o);
            reply.add(J.obj("Id", gid));
        }
        p.add("Goods", goods);
        summarize(p, goods);
        r.message = (J.integer(in, "Id") > 0 ? "保存" : "添加") + "商品信息成功";
        return J.obj("Id", pid, "Goods", reply);
    }

    /**
     * Sets the product's AuxiliaryUnits (base unit first, then the auxiliary units, existing ones
     * keeping their Id) with the chosen minimum and default sale units flagged; returns the default
     * sale unit's entry. A sale unit is named by Id, or for a unit not saved yet (Id 0) by name.
     */
    private static JsonObject units(ShopState st, JsonObject p, JsonObject in) {
        int pid = J.integer(p, "ProductId");
        String unit = J.str(p, "Unit");
        List<JsonObject> old = J.objects(p.getAsJsonArray("AuxiliaryUnits"));
        int next = nextUnitId(st);
        JsonObject base = null;
        for (JsonObject u : old) {
            base = base == null && isBase(p, u) ? u : base;
        }
        List<JsonObject> units = new ArrayList<>();
        units.add(J.obj("Id", base != null ? J.integer(base, "Id") : next++, "FKId", J.integer(p, "SupplierId"), "ProductId", pid,
                "Name", unit, "Translated", 1, "IsMinSaleUnit", 0, "IsDefaultUnit", 0));
        for (JsonObject u : J.objects(array(in, "AuxiliaryUnit"))) {
            boolean known = false;
            for (JsonObject o : old) {
                known |= J.integer(u, "Id") > 0 && J.is(o, "Id", J.integer(u, "Id"));
            }
            units.add(J.obj("Id", known ? J.integer(u, "Id") : next++, "FKId", J.integer(p, "SupplierId"), "ProductId", pid,
                    "Name", text(u, "Name"), "Translated", J.dbl(u, "Translated"), "IsMinSaleUnit", 0, "IsDefaultUnit", 0));
        }
        JsonObject min = saleUnit(units, in.get("MinSaleUnit"));
        JsonObject def = saleUnit(units, in.get("DefaultSaleUnit"));
        min.addProperty("IsMinSaleUnit", 1);
        def.addProperty("IsDefaultUnit", 1);
        p.add("AuxiliaryUnits", J.tree(units));
        p.addProperty("Radix", J.dbl(def, "Translated"));
        return def;
    }

    private static JsonObject saleUnit(List<JsonObject> units, JsonElement chosen) {
        if (chosen != null && chosen.isJsonObject()) {
            JsonObject c = chosen.getAsJsonObject();
            for (JsonObject u : units) {
                if (J.integer(c, "Id") > 0 ? J.is(u, "Id", J.integer(c, "Id")) : J.is(u, "Name", J.str(c, "Name"))) {
                    return u;
                }
            }
        }
        return units.get(0);
    }

    private static JsonObject specGroup(JsonObject in, int specId) {
        for (JsonObject s : J.objects(array(in, "Specification"))) {
            if (J.is(s, "Id", specId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The goods' tier prices from the app's PriceRule list (new tiers numbered from nextRule[0]);
     * SalesPrice, SalesIntegral and MinQuantity from the first tier.
     */
    private static void setPrices(int[] nextRule, int supplier, int pid, JsonObject goods, JsonArray in) {
        List<JsonObject> rules = J.objects(in);
        rules.sort(Comparator.comparingDouble(rule -> J.dbl(rule, "MinQuantity")));
        JsonArray out = new JsonArray();
        for (JsonObject rule : rules) {
            out.add(J.obj("Id", J.integer(rule, "Id") > 0 ? J.integer(rule, "Id") : nextRule[0]++, "SupplierId", supplier,
                    "ProductId", pid, "GoodsId", J.integer(goods, "Id"), "MinQuantity", J.dbl(rule, "MinQuantity"),
                    "MaxQuantity", maxQuantity(rule.get("MaxQuantity")), "Price", J.dbl(rule, "Price"),
                    "Integral", J.integer(rule, "Integral")));
        }
        goods.add("PriceRules", out);
        if (!rules.isEmpty()) {
            goods.addProperty("SalesPrice", J.dbl(rules.get(0), "Price"));
            goods.addProperty("SalesIntegral", J.integer(rules.get(0), "Integral"));
            goods.addProperty("MinQuantity", J.dbl(rules.get(0), "MinQuantity"));
        }
    }

    /** The open end of a tier ("" or Integer.MAX_VALUE from the app) is stored as 0. */
    private static double maxQuantity(JsonElement e) {
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            return 0;
        }
        double v = e.getAsDouble();
        return v >= Integer.MAX_VALUE ? 0 : v;
    }

    /** The product's list fields that follow from its goods: price range, first goods, stock. */
    private static void summarize(JsonObject p, JsonArray goods) {
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject g : J.objects(goods)) {
            for (JsonObject rule : J.objects(g.getAsJsonArray("PriceRules"))) {
                min = Math.min(min, J.dbl(rule, "Price"));
                max = Math.max(max, J.dbl(rule, "Price"));
            }
        }
        JsonObject first = goods.get(0).getAsJsonObject();
        p.addProperty("MinPrice", min == Double.MAX_VALUE ? 0 : min);
        p.addProperty("MaxPrice", max);
        p.addProperty("ProductGoodsId", J.integer(first, "Id"));
        p.addProperty("SpecValue", J.str(first, "SpecValue"));
        p.addProperty("IsSingle", goods.size() == 1 ? "1" : "0");
        p.addProperty("SalesPrice", J.dbl(first, "SalesPrice"));
        p.addProperty("SalesIntegral", J.integer(first, "SalesIntegral"));
        p.addProperty("Stock", stock(p));
        p.addProperty("StockText", stock(p) > 0 ? "有货" : "缺货");
    }

    private static Object updateQuoted(Req r) throws Fail {
        JsonObject in = product(r);
        JsonObject p = own(r, J.integer(in, "Id"));
        String name = text(in, "ProductName");
        if (name.isEmpty()) {
            throw Fail.refused("请输入商品名称");
        }
        p.addProperty("ProductName", name);
        p.addProperty("Shelved", J.bool(in, "Shelved") ? 1 : 0);
        JsonArray goods = p.getAsJsonArray("Goods");
        int[] nextRule = {nextRuleId(r.state)};
        for (JsonObject g : J.objects(array(in, "Goods"))) {
            for (JsonObject o : J.objects(goods)) {
                if (J.is(o, "Id", J.integer(g, "Id"))) {
                    if (J.objects(array(g, "PriceRule")).isEmpty()) {
                        throw Fail.refused("请设置阶梯销售价");
                    }
                    o.addProperty("Price", J.dbl(g, "Price"));
                    o.addProperty("Shelved", J.integer(p, "Shelved"));
                    setPrices(nextRule, J.integer(p, "SupplierId"), J.integer(p, "ProductId"), o, array(g, "PriceRule"));
                }
            }
        }
        summarize(p, goods);
        r.message = "修改引用商品信息成功";
        return 1;
    }

    private static JsonObject product(Req r) throws Fail {
        try {
            return JsonParser.parseString(r.need("product")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Fail.refused("商品数据格式错误");
        }
    }

    private static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject o, String k) {
        String v = J.str(o, k);
        return v == null ? "" : v.trim();
    }

    /** The app sends intro and after-sales texts Base64-encoded (UTF-8). */
    private static String decode(String base64) throws Fail {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw Fail.refused("商品介绍格式错误");
        }
    }

    private static int nextGoodsId(ShopState st) {
        int max = 0;
        for (JsonObject p : st.table("products")) {
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                max = Math.max(max, J.integer(g, "Id"));
            }
        }
        return max + 1;
    }

    private static int nextUnitId(ShopState st) {
        int max = 0;
        for (JsonObject p : st.table("products")) {
            for (JsonObject u : J.objects(p.getAsJsonArray("AuxiliaryUnits"))) {
                max = Math.max(max, J.integer(u, "Id"));
            }
        }
        return max + 1;
    }

    private static int nextRuleId(ShopState st) {
        int max = 0;
        for (JsonObject p : st.table("products")) {
            for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                for (JsonObject rule : J.objects(g.getAsJsonArray("PriceRules"))) {
                    max = Math.max(max, J.integer(rule, "Id"));
                }
            }
        }
        return max + 1;
    }
}
