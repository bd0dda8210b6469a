package com.example.ecrbtb.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop server, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * what the app asks of the real one.
 * <ul>
 * <li>POST .../Route.axd (any host): the signed API form (BaseBiz.getRequestParams). `method`
 * is dispatched to a {@link Handler} in {@link #methods}; the reply is the envelope
 * BaseBiz.createPostSubscriber reads: {"Code":"0","Format":"json","Success":true,"Message":"","Content":...}
 * (Message: what was done, when the handler sets {@link Req#message})
 * or, for a {@link Fail}, Success:false with its Code and Message.</li>
 * <li>Hosts the app names with no setting of its own, reached through the JVM HTTP proxy setting
 * ({@link #useAsProxy()}), told apart by the Host header: pics.example /API/MeiTuList (daily
 * pictures), visits.example /uv/rec and crashes.example /rec (recorded in {@link #visits} /
 * {@link #crashes}, answered "ok"); api.analytics.example, the analytics server ({@link #analytics}).</li>
 * <li>POST /ks/...: the customer-service chat server ({@link #chat}), the app's ks_server_url; GET
 * /ks/files/...: the files uploaded to it.</li>
 * <li>Any other GET: a file download (a generated PNG for image paths, an empty page for .aspx
 * pages, bytes otherwise), its path recorded in {@link #downloads}.</li>
 * </ul>
 * Every Route.axd form is recorded in {@link #calls}. State: {@link #state}.
 */
public final class ShopServer {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Answers one API method: the result becomes Content; a Fail becomes a Success:false reply. */
    public interface Handler {
        Object handle(Req r) throws Fail;
    }

    public final Map<String, Handler> methods = new ConcurrentHashMap<>();
    public final ShopState state;
    /** Every Route.axd form, in order (a test reads e.g. calls.get(i).get("method")). */
    public final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    /** Forms posted to visits.example/uv/rec. */
    public final List<Map<String, String>> visits = new CopyOnWriteArrayList<>();
    /** Forms posted to crashes.example/rec. */
    public final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    /** Paths of the files downloaded (GET of any other path). */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    /** The chat server stand-in, under /ks/ (the app's ks_server_url, {@link #chatUrl()}). */
    public final ChatServer chat;
    /** The analytics server stand-in (host api.analytics.example, through the proxy setting). */
    public final AnalyticsServer analytics = new AnalyticsServer();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    });

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            state = new ShopState("127.0.0.1:" + port());
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        chat = new ChatServer(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        ConfigMethods.register(this);
        AccountMethods.register(this);
        CartMethods.register(this);
        InfoMethods.register(this);
        CouponMethods.register(this);
        OrderMethods.register(this);
        GroupMethods.register(this);
        MerchantMethods.register(this);
        CatalogMethods.register(this);
        SaleOrderMethods.register(this);
        BuyOrderMethods.register(this);
        QuickOrderMethods.register(this);
        PromotionMethods.register(this);
        SupplierMethods.register(this);
        SupplierGoodsMethods.register(this);
        SupplierOrderMethods.register(this);
    }

    /** Starts a server with a fresh state on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's api_url (and base_url / image_url): "http://127.0.0.1:PORT/". */
    public String apiUrl() {
        return "http://" + state.host + "/";
    }

    /** The app's ks_server_url (chat server): "http://127.0.0.1:PORT/ks/". */
    public String chatUrl() {
        return apiUrl() + ChatServer.PATH.substring(1);
    }

    /** Registers (or replaces) the handler of an API method. */
    public void on(String method, Handler h) {
        methods.put(method, h);
    }

    /**
     * Routes the JVM's plain-HTTP proxy (http.proxyHost / http.proxyPort, which OkHttp and
     * HttpURLConnection follow) to this server, so pics.example, visits.example, crashes.example,
     * images.example... reach it. 127.0.0.1 itself stays direct (the JVM's default non-proxy hosts).
     */
    public ShopServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** Stops the server, and drops the proxy setting when it points here. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = host(ex);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post && path.toLowerCase(Locale.ROOT).endsWith("/route.axd")) {
                api(ex);
            } else if (post && path.startsWith(ChatServer.PATH)) {
                chat.serve(ex, path.substring(ChatServer.PATH.length()));
            } else if (post && host.equals("api.analytics.example")) {
                analytics.serve(ex, path);
            } else if (post && host.equals("pics.example") && path.equals("/API/MeiTuList")) {
                form(ex);
                JsonObject body = J.obj("code", 0, "list", state.table("dailyPics"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (post && host.equals("visits.example") && path.equals("/uv/rec")) {
                visits.add(form(ex));
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (post && host.equals("crashes.example") && path.equals("/rec")) {
                crashes.add(form(ex));
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ChatServer.FILES)) {
                chat.download(ex, path);
            } else if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                download(ex, path);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The Host header without its port (absolute-form proxy requests carry the target host). */
    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            h = ex.getRequestURI().getHost();
        }
        if (h == null) {
            return "";
        }
        int colon = h.lastIndexOf(':');
        return (colon > 0 && !h.endsWith("]") ? h.substring(0, colon) : h).toLowerCase(Locale.ROOT);
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        calls.add(Collections.unmodifiableMap(form));
        JsonObject reply = J.obj("Code", "0", "Format", "json", "Success", true, "Message", "");
        try {
            for (String f : new String[]{"method", "appid", "timestamp", "sign"}) {
                String v = form.get(f);
                if (v == null || v.isEmpty()) {
                    throw new Fail(Fail.BAD_REQUEST, "缺少参数 " + f);
                }
            }
            if (!APP_ID.equals(form.get("appid"))) {
                throw new Fail(Fail.BAD_REQUEST, "appid 无效");
            }
            if (!Sign.appSign(form, APP_SECRET).equalsIgnoreCase(form.get("sign"))) {
                throw new Fail(Fail.BAD_REQUEST, "签名错误");
            }
            String method = form.get("method");
            Handler h = methods.get(method);
            if (h == null) {
                throw new Fail(Fail.NO_METHOD, "不支持的方法 " + method);
            }
            Req req = new Req(this, method, form);
            Object result;
            synchronized (state) {
                result = h.handle(req);
            }
            reply.addProperty("Message", req.message);
            reply.add("Content", J.tree(result));
        } catch (Fail f) {
            reply = J.obj("Code", f.code, "Format", "json", "Success", false,
                    "Message", f.getMessage() == null ? "" : f.getMessage());
            if (f.content != null) {
                reply.add("Content", J.tree(f.content));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = J.obj("Code", "500", "Format", "json", "Success", false, "Message", "服务器错误：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex, String path) throws IOException {
        downloads.add(path);
        String p = path.toLowerCase(Locale.ROOT);
        if (p.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
            send(ex, 200, "image/png", png(path));
        } else if (p.endsWith(".aspx") || p.endsWith(".html") || p.endsWith("/")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                    + "</title></head><body></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] b = ("file " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/octet-stream", b);
        }
    }

    /** A 64x64 PNG of one colour picked from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The url-encoded (UTF-8) form of a POST body, in posted order. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
