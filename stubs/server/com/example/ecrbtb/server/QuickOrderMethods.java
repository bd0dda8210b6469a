package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop server, which can't be had: the quick-order tab (CollectionBiz): the store's
 * favourites, the products it buys often and the products of a barcode. Favourites are the records of
 * "favorites" {Id, UserId (store id), ProductId, SupplierId, AddTime} (added and removed by
 * vast.mall.favorite.add/del); "often bought" is read from the store's purchase orders ("orders",
 * UserId = store id); past orders and buying one again are BuyOrderMethods' listbybuyers and
 * againbuy. Seed: seed-quickorder.json.
 */
final class QuickOrderMethods {
    /** Orders of this status (cancelled) don't count as bought. */
    private static final int CANCELLED = 8;

    private QuickOrderMethods() {
    }

    static void register(ShopServer s) {
        s.state.load("seed-quickorder.json");

        // v=3.0, FKFlag=2, UserId=store, token=store token, PageIndex, PageSize
        // => {count, data:[Product row + FavoriteId, IsFavourite]} newest favourite first
        s.on("vast.mall.favorite.list", r -> {
            int store = store(r);
            List<JsonObject> favorites = new ArrayList<>(r.state.where("favorites", "UserId", store));
            favorites.sort(Comparator.comparingInt((JsonObject f) -> J.integer(f, "Id")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : favorites) {
                JsonObject p = r.state.find("products", "ProductId", J.integer(f, "ProductId"));
                if (p != null) {
                    JsonObject row = row(p);
                    row.addProperty("FavoriteId", J.integer(f, "Id"));
                    row.addProperty("IsFavourite", true);
                    rows.add(row);
                }
            }
            return J.obj("count", rows.size(), "data", page(r, rows));
        });
        // same params => {count, data:[Product row]}: the products of the store's orders that are not
        // cancelled (gifts left out), the most bought quantity first
        s.on("vast.mall.product.listbyoftenbuy", r -> {
            int store = store(r);
            Map<Integer, Double> bought = new LinkedHashMap<>();
            for (JsonObject o : r.state.where("orders", "UserId", store)) {
                if (J.integer(o, "Status") == CANCELLED || !o.has("Children")) {
                    continue;
                }
                for (JsonObject item : J.objects(o.getAsJsonArray("Children"))) {
                    if (J.integer(item, "IsGift") != 1) {
                        bought.merge(J.integer(item, "ProductId"), J.dbl(item, "Quantity"), Double::sum);
                    }
                }
            }
            List<Map.Entry<Integer, Double>> most = new ArrayList<>(bought.entrySet());
            most.sort(Map.Entry.<Integer, Double>comparingByValue().reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, Double> e : most) {
                JsonObject p = r.state.find("products", "ProductId", e.getKey());
                if (p != null) {
                    rows.add(row(p));
                }
            }
            return J.obj("count", rows.size(), "data", page(r, rows));
        });
        // v=3.0, FKFlag=2, BarCode, UserId, token => [Product row + BarCode + Goods_2:[Goods]]: the shelved
        // products whose own barcode or one of whose goods' barcodes is BarCode, their goods with that
        // barcode first; [] when none
        s.on("vast.mall.product.getbybarcode", r -> {
            store(r);
            String code = r.need("BarCode").trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.state.table("products")) {
                if (J.integer(p, "Shelved") != 1 || J.integer(p, "Status") != 1) {
                    continue;
                }
                List<JsonObject> first = new ArrayList<>();
                List<JsonObject> rest = new ArrayList<>();
                for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
                    (code.equals(J.str(g, "BarCode")) ? first : rest).add(J.copy(g, "PriceRules"));
                }
                if (first.isEmpty() && !code.equals(J.str(p, "BarCode"))) {
                    continue;
                }
                first.addAll(rest);
                JsonObject row = row(p);
                row.addProperty("BarCode", code);
                row.add("Goods_2", J.tree(first));
                l.add(row);
            }
            return l;
        });
    }

    /** The store named by UserId, which must be the store of the posted token (4004 otherwise). */
    private static int store(Req r) throws Fail {
        String token = r.str("token", r.str("Token", ""));
        JsonObject m = token.isEmpty() ? null : r.state.find("managers", "Token", token);
        if (m == null || !J.is(m, "StoreId", r.integer("UserId"))) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        return r.integer("UserId");
    }

    /** A product as the product lists read it: its own fields and PriceRule (the tier prices of its default goods). */
    private static JsonObject row(JsonObject p) {
        JsonObject o = J.copy(p, "Goods", "Intro", "Guarantee");
        JsonArray rules = new JsonArray();
        for (JsonObject g : J.objects(p.getAsJsonArray("Goods"))) {
            if (J.is(g, "Id", J.integer(p, "ProductGoodsId")) && g.has("PriceRules")) {
                rules = g.getAsJsonArray("PriceRules");
            }
        }
        o.add("PriceRule", rules);
        return o;
    }

    /** The PageIndex-th (from 1) page of PageSize (20 by default) rows. */
    private static List<JsonObject> page(Req r, List<JsonObject> all) throws Fail {
        int size = r.integer("PageSize") > 0 ? r.integer("PageSize") : 20;
        int from = (Math.max(1, r.integer("PageIndex")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
