package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: small helpers over Gson's JSON tree, the form
 * in which the stand-in keeps its records (field names = the app's bean field names).
 */
public final class J {
    private J() {
    }

    /** obj("Id", 1, "Name", "x", ...): a JSON object from name/value pairs (values: JsonElement, String, Number, Boolean, Collection or null). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonElement tree(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(tree(x));
            }
            return a;
        }
        return ShopServer.GSON.toJsonTree(v);
    }

    /** A copy of o without the given fields (server-only fields such as Password). */
    public static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String k : without) {
            c.remove(k);
        }
        return c;
    }

    public static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int integer(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (p.getAsBoolean() ? 1 : 0) : (int) p.getAsDouble();
    }

    public static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    public static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsDouble() != 0 : "true".equalsIgnoreCase(p.getAsString());
    }

    /** Field k of o equals value: numbers compare by value, anything else by its string form. */
    public static boolean is(JsonObject o, String k, Object value) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return value == null;
        }
        if (value instanceof Number && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsDouble() == ((Number) value).doubleValue();
        }
        return e.isJsonPrimitive() && String.valueOf(value).equals(e.getAsString());
    }

    /** The current time as the server writes dates: yyyy-MM-dd'T'HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** The objects of a JSON array (non-objects skipped). */
    public static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) {
                    l.add(e.getAsJsonObject());
                }
            }
        }
        return l;
    }
}
