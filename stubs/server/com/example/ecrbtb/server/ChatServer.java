package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the customer-service chat server, which can't be had: answers the chat client's
 * (cn.jalsavel.KsHttp) form posts under {@link #PATH} of the shop server stand-in, which the app
 * reaches through its setting b2b_preference ks_server_url ({@link ShopServer#chatUrl()}).
 * Replies are {"statusCode":8,"msg":"","result":...}; a refusal has another statusCode and its msg.
 * State (tables of {@link ShopState}): companies and their agents from seed-sdk.json (ksCompanies by
 * appKey, ksAgents by compId); the dialogs opened (ksDialogs: recId, compId, visitorId, curCsId,
 * curStatus, score, remarks, predicte: what the visitor is typing) and their records (ksRecords, in the
 * client's record shape), so the messages sent are the ones queried back; the agent's messages waiting for
 * the visitor's next sdk/requestMessage (ksPushes, in the shape ReceiveMessageTask reads), put there by
 * {@link #agent} (the agent's console); the visitors' feedback (ksFeedbacks); the files uploaded
 * ({@link #files}, fetched back by GET under {@link #FILES}). Every post is recorded in {@link #calls}
 * with its "api".
 */
public final class ChatServer {
    /** Path of the chat server within the shop server stand-in. */
    static final String PATH = "/ks/";
    /** Path of the files uploaded (sdk/upload), under the client's filePath ({@link #PATH}). */
    static final String FILES = PATH + "files/";
    /** statusCode of a successful reply. */
    static final int OK = 8;
    /** statusCode of a refused request. */
    static final int REFUSED = 1;
    /** curStatus of a dialog in service / closed (the client resets to 6 on close). */
    static final int IN_SERVICE = 2;
    static final int CLOSED = 6;
    /** recType of the records: 1 the visitor's, 2 the agent's, 3 a notice. */
    static final int VISITOR = 1;
    static final int AGENT = 2;
    static final int NOTICE = 3;
    /** msgType of the agent's messages (sdk/requestMessage): a text, typing begun / stopped, the dialog ended. */
    public static final int TEXT = 713;
    public static final int TYPING = 711;
    public static final int TYPED = 712;
    public static final int ENDED = 705;

    /** Every form posted, with its endpoint under "api" (e.g. "sdk/sendMessage"). */
    public final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    /** The files uploaded, by their path under {@link #PATH} (the url of the reply). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ShopState state;

    ChatServer(ShopServer s) {
        this.state = s.state;
        state.load("seed-sdk.json");
    }

    /** The dialogs opened so far (ksDialogs). */
    public List<JsonObject> dialogs() {
        synchronized (state) {
            return new ArrayList<>(state.table("ksDialogs"));
        }
    }

    /** The records of a dialog (ksRecords), in the order they were added. */
    public List<JsonObject> records(long recId) {
        synchronized (state) {
            return state.where("ksRecords", "recId", recId);
        }
    }

    /** The visitors' feedback (ksFeedbacks): the fields posted to sdk/sendFeedback, with addTime. */
    public List<JsonObject> feedbacks() {
        synchronized (state) {
            return new ArrayList<>(state.table("ksFeedbacks"));
        }
    }

    /**
     * The agent's console: the dialog's agent sends its visitor a message of msgType (TEXT, TYPING, TYPED,
     * ENDED) with content, delivered once by the visitor's next sdk/requestMessage. A text is also a record
     * of the dialog (recType 2), the end a notice (recType 3) that closes the dialog.
     */
    public void agent(long recId, int msgType, String content) {
        synchronized (state) {
            JsonObject d = state.find("ksDialogs", "recId", recId);
            if (d == null || J.integer(d, "curStatus") == CLOSED) {
                throw new IllegalStateException("no open dialog " + recId);
            }
            JsonObject agent = state.find("ksAgents", "custId", J.integer(d, "curCsId"));
            String sendTime = now();
            String localId = "";
            if (msgType == TEXT || msgType == ENDED) {
                // the client keeps languageType as the record's localId, by which it knows a record it has
                JsonObject r = record(d, msgType == TEXT ? AGENT : NOTICE, J.str(agent, "nickName"), content, state.newToken("ks"));
                sendTime = J.str(r, "addTime");
                localId = J.str(r, "localId");
            }
            if (msgType == ENDED) {
                d.addProperty("curStatus", CLOSED);
            }
            state.table("ksPushes").add(J.obj("receiverIds", recId, "senderName", J.str(agent, "nickName"),
                    "senderId", J.integer(agent, "custId"), "msgType", msgType, "msgContent", content,
                    "sendTime", sendTime, "languageType", localId));
        }
    }

    void serve(HttpExchange ex, String api) throws IOException {
        Map<String, String> form;
        Map<String, byte[]> upload = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            form = multipart(ex.getRequestBody().readAllBytes(), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), upload);
        } else {
            form = ShopServer.form(ex);
        }
        form.put("api", api);
        calls.add(Collections.unmodifiableMap(form));
        JsonObject reply;
        try {
            Object result;
            synchronized (state) {
                result = answer(api, form, upload);
            }
            reply = J.obj("statusCode", OK, "msg", "", "result", result);
        } catch (Fail f) {
            reply = J.obj("statusCode", REFUSED, "msg", f.getMessage());
        }
        ShopServer.send(ex, 200, "application/json; charset=utf-8",
                ShopServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** GET of a file uploaded: its bytes, or 404. */
    void download(HttpExchange ex, String path) throws IOException {
        byte[] b = files.get(path.substring(PATH.length()));
        ShopServer.send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
    }

    /** The parts of a multipart/form-data body: text fields (a file's field gives its file name), files into upload. */
    private static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> upload) {
        Map<String, String> form = new LinkedHashMap<>();
        // ISO-8859-1 keeps each byte as one char, so a file's bytes come back as they were
        String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("\r\n--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String value = part.substring(end + 4);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (file.find()) {
                upload.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                value = file.group(1);
            }
            form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private Object answer(String api, Map<String, String> f, Map<String, byte[]> upload) throws Fail {
        switch (api) {
            case "sdk/init": {
                // appKey, visitorId, deviceId, platform => {compInfo, config}
                JsonObject comp = state.find("ksCompanies", "appKey", f.get("appKey"));
                if (comp == null) {
                    throw Fail.refused("appKey无效");
                }
                String url = "http://" + state.host + PATH;
                return J.obj("compInfo", J.obj("compId", J.integer(comp, "compId"), "compName", J.str(comp, "compName")),
                        "config", J.obj("corePath", url, "bsPath", url, "filePath", url,
                                "compLogo", J.str(comp, "compLogo"), "isWeb", false));
            }
            case "sdk/openDialog": {
                // compId, visitorId, appKey => the visitor's open dialog (a new one with the company's first
                // agent when none is open): {visitorInfo, custs, conversationResult}
                JsonObject comp = state.find("ksCompanies", "compId", integer(f, "compId"));
                if (comp == null || !J.is(comp, "appKey", f.get("appKey"))) {
                    throw Fail.refused("appKey无效");
                }
                List<JsonObject> agents = state.where("ksAgents", "compId", J.integer(comp, "compId"));
                if (agents.isEmpty()) {
                    throw Fail.refused("暂无客服在线");
                }
                JsonObject d = open(J.integer(comp, "compId"), need(f, "visitorId"));
                if (d == null) {
                    d = J.obj("recId", Math.max(1001, state.nextId("ksDialogs", "recId")), "compId", J.integer(comp, "compId"),
                            "visitorId", f.get("visitorId"), "curCsId", J.integer(agents.get(0), "custId"),
                            "curStatus", IN_SERVICE, "addTime", now());
                    state.table("ksDialogs").add(d);
                }
                return J.obj("visitorInfo", visitorInfo(d), "custs", agents, "conversationResult", "");
            }
            case "sdk/sendMessage": {
                // compId, visitorId, recId, msgContent, localId, sendTime => {recId, addTime, localId}
                JsonObject d = dialog(f);
                String content = f.get("msgContent");
                if (content == null || content.trim().isEmpty()) {
                    throw Fail.refused("消息内容不能为空");
                }
                JsonObject rec = record(d, VISITOR, "", content, f.get("localId"));
                return J.obj("recId", J.integer(d, "recId"), "addTime", J.str(rec, "addTime"), "localId", f.get("localId"));
            }
            case "sdk/queryLastInfo": {
                // compId, visitorId, lastTime => {visitorInfo of the last dialog, custs, records since lastTime}
                String visitorId = need(f, "visitorId");
                String lastTime = f.get("lastTime") == null ? "" : f.get("lastTime");
                JsonObject last = null;
                for (JsonObject d : state.where("ksDialogs", "visitorId", visitorId)) {
                    if (J.integer(d, "compId") == integer(f, "compId")) {
                        last = d;
                    }
                }
                JsonArray records = new JsonArray();
                for (JsonObject r : state.where("ksRecords", "visitorId", visitorId)) {
                    // from lastTime on: the client's newest record comes again, and it keeps one copy
                    if (J.integer(r, "compId") == integer(f, "compId") && J.str(r, "addTime").compareTo(lastTime) >= 0) {
                        records.add(J.copy(r, "visitorId", "compId"));
                    }
                }
                return J.obj("visitorInfo", last == null ? new JsonObject() : visitorInfo(last),
                        "custs", state.where("ksAgents", "compId", integer(f, "compId")), "records", records);
            }
            case "sdk/requestMessage": {
                // compId, visitorId, recId => the agent's messages to the visitor since the last request
                // (ksPushes: receiverIds, senderName, senderId, msgType, msgContent, sendTime, languageType),
                // each once; those of a dialog the agent has just ended too
                JsonObject d = state.find("ksDialogs", "recId", integer(f, "recId"));
                if (d == null || !J.is(d, "visitorId", need(f, "visitorId")) || J.integer(d, "compId") != integer(f, "compId")) {
                    throw Fail.refused("对话不存在");
                }
                List<JsonObject> pushes = state.where("ksPushes", "receiverIds", J.integer(d, "recId"));
                state.table("ksPushes").removeAll(pushes);
                return pushes;
            }
            case "sdk/upload": {
                // multipart type (image|voice), compId, visitorId, recId, localId, file => {url, recId, addTime,
                // localId}: the file is kept under FILES, and the dialog gets the visitor's record of its url
                JsonObject d = dialog(f);
                String type = f.get("type");
                byte[] file = upload.get("file");
                if (!"image".equals(type) && !"voice".equals(type)) {
                    throw Fail.refused("文件类型无效");
                }
                if (file == null || file.length == 0) {
                    throw Fail.refused("文件不能为空");
                }
                String name = f.get("file");
                String url = FILES.substring(PATH.length()) + type + "/" + (files.size() + 1)
                        + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
                files.put(url, file);
                JsonObject rec = record(d, VISITOR, "", url, f.get("localId"));
                return J.obj("url", url, "recId", J.integer(d, "recId"), "addTime", J.str(rec, "addTime"), "localId", f.get("localId"));
            }
            case "sdk/sendPredicte":
                // compId, visitorId, recId, msgContent => what the visitor is typing, for the agent
                dialog(f).addProperty("predicte", f.get("msgContent") == null ? "" : f.get("msgContent"));
                return new JsonObject();
            case "sdk/sendFeedback": {
                // compId, visitorId and the fields of the visitor's message => kept for the agents (ksFeedbacks)
                if (state.find("ksCompanies", "compId", integer(f, "compId")) == null) {
                    throw Fail.refused("企业不存在");
                }
                need(f, "visitorId");
                JsonObject feedback = new JsonObject();
                f.forEach((k, v) -> feedback.addProperty(k, v));
                feedback.remove("api");
                feedback.addProperty("addTime", now());
                state.table("ksFeedbacks").add(feedback);
                return new JsonObject();
            }
            case "sdk/serviceEvaluate": {
                // compId, visitorId, recId, score (1-5), remarks => the agent's thank-you notice record
                JsonObject d = dialog(f);
                int score = integer(f, "score");
                if (score < 1 || score > 5) {
                    throw Fail.refused("评分无效");
                }
                d.addProperty("score", score);
                d.addProperty("remarks", f.get("remarks") == null ? "" : f.get("remarks"));
                JsonObject agent = state.find("ksAgents", "custId", J.integer(d, "curCsId"));
                return J.copy(record(d, NOTICE, J.str(agent, "nickName"), "感谢您的评价", ""), "visitorId", "compId");
            }
            case "sdk/closeDialog":
                // compId, visitorId, recId => the dialog ends
                dialog(f).addProperty("curStatus", CLOSED);
                return new JsonObject();
            default:
                throw Fail.refused("不支持的接口 " + api);
        }
    }

    /** The visitor's open dialog with the company, or null. */
    private JsonObject open(int compId, String visitorId) {
        for (JsonObject d : state.where("ksDialogs", "visitorId", visitorId)) {
            if (J.integer(d, "compId") == compId && J.integer(d, "curStatus") != CLOSED) {
                return d;
            }
        }
        return null;
    }

    /** The open dialog named by recId, of this visitor; refused otherwise. */
    private JsonObject dialog(Map<String, String> f) throws Fail {
        JsonObject d = open(integer(f, "compId"), need(f, "visitorId"));
        if (d == null || !J.is(d, "recId", integer(f, "recId"))) {
            throw Fail.refused("对话已结束");
        }
        return d;
    }

    /** Adds a record to the dialog. */
    private JsonObject record(JsonObject d, int recType, String senderName, String content, String localId) {
        JsonObject r = J.obj("recId", J.integer(d, "recId"), "visitorId", J.str(d, "visitorId"),
                "compId", J.integer(d, "compId"), "customerId", J.integer(d, "curCsId"), "senderName", senderName,
                "recType", recType, "recContent", content, "addTime", now(), "localId", localId == null ? "" : localId);
        state.table("ksRecords").add(r);
        return r;
    }

    private static JsonObject visitorInfo(JsonObject d) {
        return J.obj("visitorId", J.str(d, "visitorId"), "recId", J.integer(d, "recId"),
                "curCsId", J.integer(d, "curCsId"), "curStatus", J.integer(d, "curStatus"));
    }

    private static String need(Map<String, String> f, String name) throws Fail {
        String v = f.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw Fail.refused("缺少参数 " + name);
        }
        return v;
    }

    private static int integer(Map<String, String> f, String name) throws Fail {
        try {
            return Integer.parseInt(need(f, name).trim());
        } catch (NumberFormatException e) {
            throw Fail.refused("参数格式错误 " + name);
        }
    }

    /** The time as the client keeps it: yyyy-MM-dd HH:mm:ss. */
    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
