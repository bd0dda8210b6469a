package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: the start-up chain's methods (MainBiz):
 * proprietor, zoners, core and role config, regions, foot bar, app covers, upgrade, supplier
 * initial data.
 */
final class ConfigMethods {
    private ConfigMethods() {
    }

    static void register(ShopServer s) {
        // Domain (host[:port] of the app's base_url), Terminal=h5 => [the proprietor of that Domain or
        // ProprietorDomain], [] when the domain is no proprietor's
        s.on("vast.core.domain.getproprietordomain", r -> {
            JsonObject p = r.state.obj("proprietor");
            String domain = r.str("Domain", "");
            return domain.equalsIgnoreCase(J.str(p, "Domain")) || domain.equalsIgnoreCase(J.str(p, "ProprietorDomain"))
                    ? Collections.singletonList(p) : Collections.emptyList();
        });
        s.on("vast.zone.zoner.list", r -> r.state.table("zoners"));
        // GroupName, ModuleKey => the config module: Wholesale/{Order,Mall,Integraltion,Comment,Website}
        s.on("vast.core.config.get", ConfigMethods::config);
        // Overall/Website => WebSite; Roles/{StoreSetting,SupplierSetting} (FKFlag, FKId) => RegisterProtocol
        s.on("vast.core.role.config.get", ConfigMethods::config);
        s.on("vast.core.region.get", r -> r.state.table("regions"));
        // FKId=proprietor_id, FKFlag=proprietor, FKWay=2 => that proprietor's foot bar items
        s.on("vast.theme.footbar.get", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : r.state.table("footbar")) {
                if (J.is(f, "FKId", r.integer("FKId")) && J.is(f, "FKFlag", r.integer("FKFlag"))
                        && J.is(f, "FKWay", r.integer("FKWay"))) {
                    l.add(f);
                }
            }
            return l;
        });
        s.on("vast.market.appcover.list", r -> r.state.table("appCovers"));
        // Build, Version, Package => AppUpdateResponse when an update is switched on and newer; null = no update
        s.on("vast.annex.app.upgrade", r -> {
            JsonObject u = r.state.obj("upgrade");
            return r.state.upgrade && u != null && J.integer(u, "Build") > r.integer("Build") ? u : null;
        });
        // FKFlag=2, FKId=supplier_id => {pCount: the supplier's products, tCount: 1 when a template is applied}
        s.on("vast.theme.initial.hasinitialdata", r -> {
            int supplierId = r.integer("FKId");
            JsonObject supplier = r.state.find("suppliers", "Id", supplierId);
            if (supplier == null) {
                throw Fail.refused("供应商不存在");
            }
            return J.obj("pCount", r.state.where("products", "SupplierId", supplierId).size(),
                    "tCount", J.integer(supplier, "TemplateId") > 0 ? 1 : 0);
        });
    }

    private static Object config(Req r) throws Fail {
        String group = r.need("GroupName");
        String key = r.need("ModuleKey");
        JsonObject config = r.state.obj("config");
        JsonElement g = config == null ? null : config.get(group);
        JsonElement m = g != null && g.isJsonObject() ? g.getAsJsonObject().get(key) : null;
        if (m == null) {
            throw Fail.refused("未找到配置 " + group + "/" + key);
        }
        return m;
    }
}
