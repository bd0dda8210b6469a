package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the shop server, which can't be had: one Route.axd call as a handler sees it, the
 * posted form (UTF-8, url-encoded) and the logged-in manager named by its Token / PassportToken.
 */
public final class Req {
    public final ShopServer server;
    public final ShopState state;
    public final String method;
    public final Map<String, String> form;
    /** The Message of a success reply: "" unless the handler says what it did. */
    public String message = "";

    Req(ShopServer server, String method, Map<String, String> form) {
        this.server = server;
        this.state = server.state;
        this.method = method;
        this.form = form;
    }

    /** The field, or null when it was not posted. */
    public String str(String name) {
        return form.get(name);
    }

    public String str(String name, String def) {
        String v = form.get(name);
        return v == null ? def : v;
    }

    /** The field, refused when missing or empty. */
    public String need(String name) throws Fail {
        String v = form.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw Fail.refused("缺少参数 " + name);
        }
        return v;
    }

    /** The field as an int, 0 when missing or empty, refused when it is not a number. */
    public int integer(String name) throws Fail {
        return (int) dbl(name);
    }

    public double dbl(String name) throws Fail {
        String v = form.get(name);
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw Fail.refused("参数格式错误 " + name);
        }
    }

    public boolean bool(String name) {
        String v = form.get(name);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** The manager whose Token equals the posted Token (or PassportToken), or null. */
    public JsonObject manager() {
        String token = str("Token");
        if (token == null || token.isEmpty()) {
            token = str("PassportToken");
        }
        return token == null || token.isEmpty() ? null : state.find("managers", "Token", token);
    }

    /** The logged-in manager; refused with 4004 (login expired) when the token names nobody. */
    public JsonObject login() throws Fail {
        JsonObject m = manager();
        if (m == null) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        return m;
    }
}
