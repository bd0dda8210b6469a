package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the analytics server (api.analytics.example), which can't be had: answers the
 * tracking client's (com.alvotra.android) JSON posts to /ping/{appKey} (or /pre/{trackerKey}),
 * reached through the JVM HTTP proxy setting of the shop server stand-in. A post is the device
 * fields, "events" and "req_token" = upper-hex MD5 of "appKey,token,time,deviceId,salt" of its
 * latest event (deviceId: the first non-blank of gaid, andid, serial_number, mac; salt: the app's
 * secret key, {@link #salt}). Each post is recorded in {@link #requests}: its key, its body and the
 * status answered. The reply: {"status_code":"1"} with the server's sending settings
 * ({@link #config}: batch size and window per network type, keep_tracking, sleep_second), or
 * "0" for a wrong req_token, or "-1" while {@link #failures} counts failed replies to give.
 */
public final class AnalyticsServer {
    /** The posts received: {"key": appKey or trackerKey, "body": the posted JSON, "status": the status_code answered}. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    /** Sent with every accepted post: the client's batch sizes, windows (ms), keep_tracking, sleep_second. */
    public final JsonObject config = J.obj("batch_2g", 30, "batch_4g", 30, "batch_wifi", 30,
            "window_2g", 5000, "window_4g", 5000, "window_wifi", 5000, "keep_tracking", "1", "sleep_second", 86400);
    /** How many of the next posts are answered as failed (status_code "-1"), e.g. a server busy. */
    public final AtomicInteger failures = new AtomicInteger();
    /** The secret key the app was given with its appKey ("" when none): the salt of req_token. */
    public volatile String salt = "";

    void serve(HttpExchange ex, String path) throws IOException {
        String key = path.startsWith("/ping/") ? path.substring(6) : path.startsWith("/pre/") ? path.substring(5) : null;
        if (key == null) {
            ShopServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject reply;
        if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            reply = J.obj("status_code", "-1", "message", "server busy");
        } else if (!reqToken(path.startsWith("/ping/") ? key : "", body).equals(J.str(body, "req_token"))) {
            reply = J.obj("status_code", "0", "message", "req_token error");
        } else {
            reply = config.deepCopy();
            reply.addProperty("status_code", "1");
            reply.addProperty("message", "ok");
        }
        requests.add(J.obj("key", key, "body", body, "status", J.str(reply, "status_code")));
        ShopServer.send(ex, 200, "application/json; charset=utf-8", ShopServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The events received, in order, of the posts answered with status (e.g. "1"). */
    public List<JsonObject> events(String status) {
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject r : requests) {
            if (status.equals(J.str(r, "status"))) {
                l.addAll(J.objects(r.getAsJsonObject("body").getAsJsonArray("events")));
            }
        }
        return l;
    }

    /** req_token as the client builds it, from the post's latest event and device fields. */
    private String reqToken(String appKey, JsonObject body) {
        long time = -1;
        String token = "";
        for (JsonObject e : J.objects(body.getAsJsonArray("events"))) {
            long t;
            try {
                t = Long.parseLong(J.str(e, "e_time"));
            } catch (NumberFormatException ex) {
                t = 0;
            }
            if (t > time) {
                time = t;
                token = J.str(e, "e_token");
            }
        }
        String device = "";
        for (String f : new String[]{"gaid", "andid", "serial_number", "mac"}) {
            JsonElement v = body.get(f);
            if (v != null && !v.isJsonNull() && !v.getAsString().trim().isEmpty()) {
                device = v.getAsString();
                break;
            }
        }
        return md5(appKey + "," + token + "," + time + "," + device + "," + salt);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d)).toUpperCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
