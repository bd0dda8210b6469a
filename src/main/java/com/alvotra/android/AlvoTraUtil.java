/*
 * Static helpers that hold the tracker's process-wide state and move events between a local
 * database, the shared DeviceInfo and EventStore singletons, and a server. initSdk must run first.
 * It creates the DatabaseHelper, restores saved attribution, config and session values through
 * loadFromDb, then pushes stored server data into DeviceInfo. Until then, most other methods do
 * nothing or fall back to defaults, because dbHelper is null. postEvents serialises events with a
 * request token and posts them, but only after the install event has gone out; postInstallEvent
 * sends that event and records it in the config table. Server replies come back through
 * applyServerConfig, which caches each returned setting both in memory and in the database.
 */
package com.alvotra.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility helpers, HTTP posting, logging and database-backed settings used by AlvoTra.
 */
final class AlvoTraUtil {
    /**
     * Log flags start with only errors enabled; setLogLevel rewrites all four together.
     */
    private static boolean debugEnabled = false;
    private static boolean warnEnabled = false;
    private static boolean infoEnabled = false;
    private static boolean errorEnabled = true;
    /**
     * Read and written only through setEnabled and isEnabled; nothing in this class checks it.
     */
    private static boolean enabled = true;
    /**
     * Null until initSdk creates it; every database-backed helper checks for null and then skips
     * its write or returns a default.
     */
    private static DatabaseHelper dbHelper = null;
    private static boolean launched = false;
    private static String reAttrId = "";
    private static String engageId = "";
    /**
     * Mirrors the install_event_sent config row: loadFromDb restores it and setInstallEventSent
     * persists a true value.
     */
    private static boolean installEventSent = false;
    /**
     * initSdk sets initializing during its body and initialized afterwards, so any later call
     * returns false.
     */
    private static boolean initialized = false;
    private static boolean initializing = false;
    /**
     * Built lazily by getInstallEvent and then reused, so the id and referrer captured on first
     * use stay fixed for the process.
     */
    private static AlvoTraEvent installEvent = null;
    /**
     * True only while postInstallEvent's request runs, so a call arriving meanwhile reports
     * INSTALL_EVENT_SENDING instead of posting again.
     */
    private static boolean installEventSending = false;
    /**
     * -1 means not yet loaded; getLastEventTime reads the running table only while the cache holds
     * this value.
     */
    private static long lastEventTime = -1L;
    private static final Object installLock = new Object();
    /**
     * Serialises calls to android.util.Log across the four log methods.
     */
    private static final Object logLock = new Object();
    private static boolean configReady = false;

    private static void setEngageId(String engageId) {
        AlvoTraUtil.engageId = engageId;
    }

    private static void setReAttrId(String reAttrId) {
        AlvoTraUtil.reAttrId = reAttrId;
    }

    /**
     * Produces a comma-separated id list, or "-2" for null or empty input, so the result is never
     * empty. Each id is prefixed with a comma and the leading comma is then cut: ids 5 and 7 give
     * ",5,7" and then "5,7".
     */
    static String joinEventIds(AlvoTraEvent[] events) {
        StringBuilder stringBuilder = new StringBuilder();
        if (events == null || events.length <= 0) {
            stringBuilder = new StringBuilder("-2");
        } else {
            for (AlvoTraEvent event : events) {
                stringBuilder.append(",").append(event.getEventIdOrDefault());
            }
            stringBuilder = new StringBuilder(stringBuilder.substring(1));
        }
        return stringBuilder.toString();
    }

    /**
     * Only a true value is persisted, as "1" in the config table; false changes the in-memory flag
     * alone, so the stored row keeps its previous value.
     */
    static void setInstallEventSent(boolean sent) {
        installEventSent = sent;
        if (installEventSent && dbHelper != null) {
            dbHelper.updateField("config", "install_event_sent", "1");
        }
    }

    private static void setInstallSending(boolean sending) {
        synchronized (installLock) {
            installEventSending = sending;
        }
    }

    /**
     * Takes the JSON value only when the key holds something other than the text "null" and the
     * database exists. The value is then written to the table and returned; otherwise the default
     * comes back untouched and nothing is stored.
     */
    static String cacheString(String table, String key, JSONObject json, String defaultValue) {
        if (hasValue(json, key) && dbHelper != null) {
            defaultValue = getStringOrDefault(json, key, defaultValue);
            dbHelper.updateField(table, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The JSON text is parsed first and the parsed number is what gets stored: "12" stores and
     * returns 12, while "abc" falls back to defaultValue and stores that instead.
     */
    static int cacheInt(String table, String key, JSONObject json, int defaultValue) {
        if (hasValue(json, key) && dbHelper != null) {
            defaultValue = getIntOrDefault(json, key, defaultValue);
            dbHelper.updateField(table, key, Integer.toString(defaultValue));
        }
        return defaultValue;
    }

    static long cacheLong(String table, String key, JSONObject json, long defaultValue) {
        if (hasValue(json, key) && dbHelper != null) {
            defaultValue = getLongOrDefault(json, key, defaultValue);
            dbHelper.updateField(table, key, Long.toString(defaultValue));
        }
        return defaultValue;
    }

    /**
     * Returns the uppercase SHA-256 hex of the first signing certificate, or null if the package
     * lookup fails or lists no signatures; every exception is swallowed.
     */
    static String getAppSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    return sha256Hex(signatures[0].toByteArray());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * An absent key, a value equal to the text "null", or any JSONException all count as no value.
     */
    private static boolean hasValue(JSONObject json, String key) {
        try {
            if (json.has(key) && json.getString(key) != null && !"null".equals(json.getString(key))) {
                return true;
            }
            return false;
        } catch (JSONException ignored) {
            return false;
        }
    }

    /**
     * A null array or a digest failure yields an empty string; otherwise the result is 64
     * uppercase hex characters.
     */
    static String sha256Hex(byte[] bytes) {
        try {
            if (bytes == null) {
                return "";
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(bytes);
            return toHex(instance.digest());
        } catch (Exception e) {
            logDebug("sha:", e.getMessage());
            return "";
        }
    }

    /**
     * Java bytes are signed, so negatives are shifted into 0..255 before formatting, and values
     * under 16 get a leading zero to keep two digits per byte. Byte -1 becomes 255 and then "FF";
     * byte 10 becomes "0A".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (byte b : bytes) {
            int value = b;
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Missing, "null" or non-numeric values all reach Integer.parseInt as unparseable text, and
     * each returns defaultValue; an absent key arrives as the empty string.
     */
    static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        try {
            return Integer.parseInt(getStringOrEmpty(json, key));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    static String getStringOrEmpty(JSONObject json, String key) {
        return getStringOrDefault(json, key, "");
    }

    /**
     * Same fallback as getIntOrDefault but with Long.parseLong, so values beyond int range still
     * parse.
     */
    static long getLongOrDefault(JSONObject json, String key, long defaultValue) {
        try {
            return Long.parseLong(getStringOrEmpty(json, key));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    private static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (!hasValue(json, key)) {
            return defaultValue;
        }
        try {
            return json.getString(key);
        } catch (JSONException ignored) {
            return defaultValue;
        }
    }

    /**
     * With a blank gaid and an androidId of "a1", the cascade below sets serialNumber and mac to
     * "a1". The hashed text is appKey, eventToken, eventTime, that identifier and the DeviceInfo
     * salt joined with commas. The result is the uppercase MD5 hex of that text, or an empty
     * string if the text is blank.
     */
    static String buildReqToken(String appKey, String eventToken, long eventTime, String gaid, String androidId, String serialNumber, String mac) {
        // the first non-blank device identifier wins
        if (!isBlank(gaid)) {
            androidId = gaid;
        }
        if (!isBlank(androidId)) {
            serialNumber = androidId;
        }
        if (!isBlank(serialNumber)) {
            mac = serialNumber;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appKey).append(",").append(eventToken).append(",").append(eventTime).append(",").append(isBlank(mac) ? "" : mac).append(",").append(DeviceInfo.getInstance().getReqTokenSalt());
        return md5Hex(stringBuilder.toString());
    }

    /**
     * Lines are concatenated without their line breaks, and the reader decodes with the platform
     * default charset.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            stringBuilder.append(readLine);
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    /**
     * running_time is stored as decimal millisecond text in the running table.
     */
    static void recordRunningTime() {
        if (dbHelper != null) {
            dbHelper.updateField("running", "running_time", "" + System.currentTimeMillis());
        }
    }

    /**
     * Also updates the in-memory cache, so getLastEventTime no longer reads the database after
     * this call.
     */
    static void recordLastEventTime() {
        if (dbHelper != null) {
            lastEventTime = System.currentTimeMillis();
            dbHelper.updateField("running", "last_event_time", "" + System.currentTimeMillis());
        }
    }

    /**
     * Falls back to the current time when there is no database, no stored value, or unparseable
     * text.
     */
    static long getRunningTime() {
        if (dbHelper != null) {
            HashMap<String, String> values = dbHelper.queryFirstRow("running");
            if (values.containsKey("running_time")) {
                return parseLongOr(values.get("running_time"), System.currentTimeMillis());
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Loaded from the running table only while the cache is -1. It stays -1 when the row lacks the
     * key, and becomes 0 when the stored text is unparseable.
     */
    static long getLastEventTime() {
        if (lastEventTime == -1L && dbHelper != null) {
            HashMap<String, String> values = dbHelper.queryFirstRow("running");
            if (values.containsKey("last_event_time")) {
                lastEventTime = parseLongOr(values.get("last_event_time"), 0L);
            }
        }
        return lastEventTime;
    }

    static String getReAttrId() {
        return reAttrId;
    }

    static String getEngageId() {
        return engageId;
    }

    static void markStarted() {
        launched = true;
    }

    static boolean isStarted() {
        return launched;
    }

    static void setEnabled(boolean enabled) {
        AlvoTraUtil.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false when name matches any ApiConfig.defaultEvents entry, ignoring case, and true
     * for every other name.
     */
    static boolean isInList(String name) {
        for (String reserved : ApiConfig.defaultEvents) {
            if (reserved.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    private static void createInstallEvent() {
        installEvent = AlvoTraEvent.installEvent().setEventId(DeviceInfo.getInstance().getInstallEventId()).setEventRefer(DeviceInfo.getInstance().getReferrer());
    }

    static AlvoTraEvent getInstallEvent() {
        if (installEvent == null) {
            createInstallEvent();
        }
        return installEvent;
    }

    /**
     * The cases fall through, so each level turns on its own flag and the flags of every case
     * below it. DEBUG enables all four flags, WARN enables warn, info and error, INFO enables info
     * and error, and ERROR enables error only. A level without a case leaves all four off.
     */
    static void setLogLevel(AlvoTra.LogLevel logLevel) {
        debugEnabled = false;
        warnEnabled = false;
        errorEnabled = false;
        infoEnabled = false;
        switch (logLevel) {
            case ALVOTRA_LOG_LEVEL_DEBUG:
                debugEnabled = true;
            case ALVOTRA_LOG_LEVEL_WARN:
                warnEnabled = true;
            case ALVOTRA_LOG_LEVEL_INFO:
                infoEnabled = true;
            case ALVOTRA_LOG_LEVEL_ERROR:
                errorEnabled = true;
            default:
                return;
        }
    }

    /**
     * Whitespace-only strings count as blank, so "  " and null are treated like "".
     */
    static boolean isBlank(String value) {
        return value == null || "".equals(value.trim());
    }

    /**
     * Blank input returns an empty string rather than a digest; other input yields 32 uppercase
     * hex characters from its UTF-8 bytes.
     */
    static String md5Hex(String value) {
        if (isBlank(value)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(value.getBytes("UTF-8"));
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logDebug("md5", e.getMessage());
            return "";
        }
    }

    /**
     * A null value throws inside getBytes; the exception is caught and an empty string is
     * returned.
     */
    static String sha256Utf8(String value) {
        try {
            return sha256Hex(value.getBytes("UTF-8"));
        } catch (Exception e) {
            logDebug("utf8:", e.getMessage());
            return "";
        }
    }

    static long parseLongOr(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    static boolean isInstallEventSent() {
        return installEventSent;
    }

    private static boolean isInstallSending() {
        return installEventSending;
    }

    /**
     * Each of the four att_data fields takes the server value when present, persisting it, and
     * otherwise keeps its current value. organic_id and attr_id are also copied into the
     * DeviceInfo device map.
     */
    private static void applyAttributionData(JSONObject json) {
        DeviceInfo info = DeviceInfo.getInstance();
        info.setOrganicId(cacheString("att_data", "organic_id", json, info.getOrganicId()));
        info.setDevice("organic_id", info.getOrganicId());
        info.setAttrId(cacheString("att_data", "attr_id", json, info.getAttrId()));
        info.setDevice("attr_id", info.getAttrId());
        setEngageId(cacheString("att_data", "engage_id", json, getEngageId()));
        setReAttrId(cacheString("att_data", "re_attr_id", json, getReAttrId()));
    }

    /**
     * Runs only when at least one of the three server keys is present. server_attr is used unless
     * blank, in which case server_re_attr is used. When insertServerData returns true for a
     * non-blank value, pushServerData refreshes DeviceInfo with it.
     */
    private static void applyServerAttr(JSONObject json) {
        if (json != null && dbHelper != null && (json.has("server_attr") || json.has("server_re_attr") || json.has("server_engage"))) {
            try {
                String key = "server_attr";
                String value = json.getString("server_attr");
                if (isBlank(value)) {
                    key = "server_re_attr";
                    value = json.getString("server_re_attr");
                } else if (isBlank("server_attr")) {
                    key = "server_engage";
                    value = json.getString("server_engage");
                }
                if (!isBlank(value) && dbHelper.insertServerData(key, value)) {
                    pushServerData();
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * EventStore takes the settings before the attribution and server-data steps run. Handling
     * ends by stamping the last event time both in memory and in the running table.
     */
    static void applyServerConfig(JSONObject json) {
        EventStore.getInstance().loadFromJson(json);
        EventStore.getInstance().saveToJson(json);
        applyAttributionData(json);
        applyServerAttr(json);
        recordLastEventTime();
    }

    /**
     * req_token is keyed on the event with the largest time, and ties keep the earlier event. With
     * no events, the token uses an empty event token and time -1. A failure is only logged, so the
     * returned JSON may lack events or req_token.
     */
    private static String buildEventsJson(AlvoTraEvent[] events) {
        JSONObject request = DeviceInfo.getInstance().getBaseRequest();
        try {
            JSONArray eventArray = new JSONArray();
            long latestTime = -1L;
            String latestToken = "";
            if (events != null) {
                for (AlvoTraEvent event : events) {
                    if (event.getEventTime() > latestTime) {
                        latestTime = event.getEventTime();
                        latestToken = event.getEventToken();
                    }
                    eventArray.put(event.toJson());
                }
            }
            request.put("events", eventArray);
            String reqToken = buildReqToken(DeviceInfo.getInstance().getAppName(), latestToken, latestTime, DeviceInfo.getInstance().getDeviceValue("gaid"), DeviceInfo.getInstance().getDeviceValue("andid"), DeviceInfo.getInstance().getDeviceValue("serial_number"), DeviceInfo.getInstance().getDeviceValue("mac"));
            request.put("req_token", reqToken);
        } catch (Exception e) {
            logWarn("getStrByEvents", e.getMessage());
        }
        return request.toString();
    }

    /**
     * Does nothing before initSdk has created the helper.
     */
    static void flushDatabase() {
        if (dbHelper != null) {
            dbHelper.createTables(dbHelper.getWritableDatabase());
        }
    }

    static boolean isConfigReady() {
        return configReady;
    }

    static void setReady(boolean ready) {
        configReady = ready;
    }

    /**
     * Returns true only for the call that performs initialisation; any later call returns false
     * without touching state. Names are set on DeviceInfo before its init runs. loadFromDb must
     * precede pushServerData, because it restores server_data_count, which pushServerData uses to
     * size its query.
     */
    static boolean initSdk(Context context, String appKey, String preKey, String appSecret) {
        boolean started = true;
        if (!(initialized || initializing)) {
            initializing = true;
            DeviceInfo info = DeviceInfo.getInstance();
            info.setAppName(appKey);
            info.setTrackerName(preKey);
            // A null appSecret leaves the DeviceInfo custom parameter unchanged.
            if (appSecret != null) info.setCustomParameter(appSecret);
            DeviceInfo.getInstance().init(context);
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            loadFromDb();
            pushServerData();
            initializing = false;
            initialized = true;
        } else {
            started = false;
        }
        return started;
    }

    /**
     * An empty or null name, or a false shouldSendNow, blocks the event. Otherwise a non-empty
     * include list decides alone and the exclude list is ignored: with include {"buy"} and exclude
     * {"buy"}, "buy" is allowed.
     */
    static boolean isEventAllowed(String eventName) {
        if (!EventStore.getInstance().shouldSendNow() || eventName == null || "".equals(eventName)) {
            return false;
        }
        if (EventStore.getInstance().getEventInclude().size() > 0) {
            return EventStore.getInstance().getEventInclude().contains(eventName);
        }
        if (EventStore.getInstance().getEventExclude().size() <= 0) {
            return true;
        }
        return !EventStore.getInstance().getEventExclude().contains(eventName);
    }

    /**
     * Returns null, not an empty array, before initSdk.
     */
    static AlvoTraEvent[] queryEvents(int count) {
        if (dbHelper == null) {
            return null;
        }
        return dbHelper.queryEvents(count);
    }

    /**
     * Waits for the session on the calling thread in 30 ms steps, up to 1000 tries or about 30
     * seconds. Interruptions are swallowed and still use up a try. Until the install event is
     * recorded as sent, the given events are not posted. Instead a background thread sends the
     * install event and this call returns INSTALL_EVENT_SENDING.
     */
    @NonNull
    static AlvoTraResponse postEvents(@NonNull AlvoTraEvent[] events) {
        if (!DeviceInfo.getInstance().isSessionActive()) {
            int retries = 1000;
            while (!DeviceInfo.getInstance().isSessionActive() && retries > 0) {
                int remaining = retries - 1;
                logDebug("postEvent", "init is not over, go to sleep...");
                try {
                    Thread.sleep(30);
                } catch (InterruptedException ignored) {
                }
                retries = remaining;
            }
        }
        if (!DeviceInfo.getInstance().isSessionActive()) {
            logWarn("postEvent", " init is not over, return.");
            return new AlvoTraResponse(AlvoTraResponse.ResponseStatus.INIT_IS_NOT_OVER);
        } else if (isInstallEventSent()) {
            // Once the install event is recorded, events go straight to postToServer on the
            // calling thread.
            return postToServer(buildEventsJson(events));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlvoTraUtil.postInstallEvent();
                }
            }).start();
            return new AlvoTraResponse(AlvoTraResponse.ResponseStatus.INSTALL_EVENT_SENDING);
        }
    }

    /**
     * Copies up to getServerDataCount stored server records into DeviceInfo; nothing happens
     * before initSdk.
     */
    private static void pushServerData() {
        if (dbHelper != null) {
            DeviceInfo.getInstance().setDevices(dbHelper.queryServerData(EventStore.getInstance().getServerDataCount()));
        }
    }

    /**
     * A null value throws in toString and, like unparseable text, returns defaultValue.
     */
    private static int parseIntEntry(Map.Entry entry, int defaultValue) {
        try {
            return Integer.parseInt(entry.getValue().toString());
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    private static long parseLongEntry(Map.Entry entry, long defaultValue) {
        try {
            return Long.parseLong(entry.getValue().toString());
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Restores state from the first row of the att_data, config and running tables. Numeric
     * settings pass the current EventStore value as their default, so an unparseable row keeps the
     * in-memory setting. install_event_sent counts as sent for any value except "0", and the flag
     * is then written back as "1". encrypt is on only for exactly "1".
     */
    private static void loadFromDb() {
        if (dbHelper != null) {
            for (Map.Entry<String, String> entry : dbHelper.queryFirstRow("att_data").entrySet()) {
                if ("attr_id".equals(entry.getKey())) {
                    DeviceInfo.getInstance().setAttrId(entry.getValue());
                }
                if ("re_attr_id".equals(entry.getKey())) {
                    setReAttrId(entry.getValue());
                }
                if ("engage_id".equals(entry.getKey())) {
                    setEngageId(entry.getValue());
                }
                if ("organic_id".equals(entry.getKey())) {
                    DeviceInfo.getInstance().setOrganicId(entry.getValue());
                }
                if ("referrer".equals(entry.getKey())) {
                    DeviceInfo.getInstance().storeReferrer(entry.getValue(), false);
                }
            }
            for (Map.Entry<String, String> entry : dbHelper.queryFirstRow("config").entrySet()) {
                if ("batch_2g".equals(entry.getKey())) {
                    EventStore.getInstance().setBatchSize2g(parseIntEntry(entry, EventStore.getInstance().getBatchSize(ApiConfig.NetworkType.G2)));
                }
                if ("batch_4g".equals(entry.getKey())) {
                    EventStore.getInstance().setBatchSize4g(parseIntEntry(entry, EventStore.getInstance().getBatchSize(ApiConfig.NetworkType.G4)));
                }
                if ("batch_wifi".equals(entry.getKey())) {
                    EventStore.getInstance().setBatchSizeWifi(parseIntEntry(entry, EventStore.getInstance().getBatchSize(ApiConfig.NetworkType.WIFI)));
                }
                if ("window_2g".equals(entry.getKey())) {
                    EventStore.getInstance().setWindowMillis2g(parseLongEntry(entry, EventStore.getInstance().getWindowMillis(ApiConfig.NetworkType.G2)));
                }
                if ("window_4g".equals(entry.getKey())) {
                    EventStore.getInstance().setWindowMillis4g(parseLongEntry(entry, EventStore.getInstance().getWindowMillis(ApiConfig.NetworkType.G4)));
                }
                if ("window_wifi".equals(entry.getKey())) {
                    EventStore.getInstance().setWindowMillisWifi(parseLongEntry(entry, EventStore.getInstance().getWindowMillis(ApiConfig.NetworkType.WIFI)));
                }
                if ("keep_tracking".equals(entry.getKey())) {
                    EventStore.getInstance().setKeepTracking(entry.getValue());
                }
                if ("sleep_second".equals(entry.getKey())) {
                    EventStore.getInstance().setSleepSecond(parseIntEntry(entry, EventStore.getInstance().getSleepSecond()));
                }
                if ("event_include".equals(entry.getKey())) {
                    EventStore.getInstance().setEventInclude(entry.getValue());
                }
                if ("event_exclude".equals(entry.getKey())) {
                    EventStore.getInstance().setEventExclude(entry.getValue());
                }
                if ("install_event_sent".equals(entry.getKey())) {
                    setInstallEventSent(!"0".equals(entry.getValue()));
                }
                if ("app_event_group_id".equals(entry.getKey())) {
                    DeviceInfo.getInstance().setEventGroupId(entry.getValue());
                }
                if ("app_session_window".equals(entry.getKey())) {
                    EventStore.getInstance().setAppSessionWindow(parseLongEntry(entry, EventStore.getInstance().getAppSessionWindow()));
                }
                if ("user_id".equals(entry.getKey())) {
                    DeviceInfo.getInstance().setUserId(entry.getValue());
                }
                if ("server_data_count".equals(entry.getKey())) {
                    EventStore.getInstance().setServerDataCount(parseIntEntry(entry, EventStore.getInstance().getServerDataCount()));
                }
                if ("encrypt".equals(entry.getKey())) {
                    EventStore.getInstance().setEncrypt("1".equals(entry.getValue()));
                }
                if ("install_time".equals(entry.getKey())) {
                    DeviceInfo.getInstance().setInstallTime(entry.getValue());
                }
            }
            HashMap<String, String> values = dbHelper.queryFirstRow("running");
            if (values.containsKey("session")) {
                // A stored session value reopens that session in SessionTracker; its start time
                // and duration follow when present, each defaulting to the current time if
                // unparseable.
                SessionTracker.getInstance().openSession(values.get("session"));
            }
            if (values.containsKey("session_last")) {
                SessionTracker.getInstance().setStartTime(parseLongOr(values.get("session_last"), System.currentTimeMillis()));
            }
            if (values.containsKey("session_time")) {
                SessionTracker.getInstance().setDuration(parseLongOr(values.get("session_time"), System.currentTimeMillis()));
            }
        }
        // Runs even when no helper exists, so the DeviceInfo counter still advances.
        DeviceInfo.getInstance().incrementCount();
    }

    /**
     * Returns 0 before initSdk.
     */
    static int countEvents() {
        return dbHelper != null ? dbHelper.getRowCount("d") : 0;
    }

    /**
     * Returns a response built from JSON text: either the server body or a local message with
     * UNKNOWN, UNINIT or CONNECT_ERROR status. The /ping route built from the app name takes
     * priority over the /pre route built from the tracker name. With both names empty, no request
     * is made.
     */
    @NonNull
    private static AlvoTraResponse postToServer(@NonNull String data) {
        HttpURLConnection httpURLConnection = null;
        String result = "{\"message\": \"unknown error\",\"status_code\": " + AlvoTraResponse.ResponseStatus.UNKNOWN.value + "}";
        String url;
        if (!"".equals(DeviceInfo.getInstance().getAppName())) {
            url = ApiConfig.baseUrl + "/ping/" + DeviceInfo.getInstance().getAppName();
        } else if (!"".equals(DeviceInfo.getInstance().getTrackerName())) {
            url = ApiConfig.baseUrl + "/pre/" + DeviceInfo.getInstance().getTrackerName();
        } else {
            result = "{\"message\": \"app init error\",\"status_code\": " + AlvoTraResponse.ResponseStatus.UNINIT.value + "}";
            url = null;
        }
        if (url != null) {
            logDebug("post to server", "Url:" + url + ", data:" + data);
            try {
                // Connect and read timeouts are 60 seconds each. Any exception replaces the result
                // with CONNECT_ERROR, including getInputStream throwing for an HTTP error status.
                // The body is fully written and closed before the response is read.
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                if (!DeviceInfo.getInstance().getUserAgent().isEmpty()) {
                    httpURLConnection.setRequestProperty("User-Agent", DeviceInfo.getInstance().getUserAgent());
                }
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(60000);
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.connect();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                outputStreamWriter.write(data);
                outputStreamWriter.close();
                result = readStream(httpURLConnection.getInputStream());
            } catch (Exception e) {
                logWarn("AlvoTraUtil.SendData", "Connect to " + url + " has error");
                result = "{\"message\": \"connect error\",\"status_code\": " + AlvoTraResponse.ResponseStatus.CONNECT_ERROR.value + "}";
            } finally {
                // Disconnect failures are ignored so they cannot replace the result already
                // chosen.
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            }
            logDebug("post to server", "Url:" + url + ", result:" + result);
        }
        return new AlvoTraResponse(result);
    }

    /**
     * Returns ERROR_SEND when the event was already sent, and INSTALL_EVENT_SENDING while a send
     * is in progress. On success the sent flag is persisted and the status is relabelled
     * INSTALL_EVENT_SENT. In every case the sending flag is cleared afterwards, so a failed
     * attempt can be retried by a later call.
     */
    @NonNull
    static AlvoTraResponse postInstallEvent() {
        AlvoTraResponse result;
        if (isInstallEventSent()) {
            logWarn("AlvoTraUtil.postInstallEvent", "send install event error.");
            result = new AlvoTraResponse(AlvoTraResponse.ResponseStatus.ERROR_SEND);
        } else if (isInstallSending()) {
            logDebug("AlvoTraUtil.postInstallEvent", "install event is installEventSending.");
            result = new AlvoTraResponse(AlvoTraResponse.ResponseStatus.INSTALL_EVENT_SENDING);
        } else {
            setInstallSending(true);
            logDebug("AlvoTraUtil.postInstallEvent", "begin to send install event.");
            result = postToServer(buildEventsJson(new AlvoTraEvent[]{getInstallEvent()}));
            if (result.isOk()) {
                setInstallEventSent(true);
                result.setStatus(AlvoTraResponse.ResponseStatus.INSTALL_EVENT_SENT);
            }
            setInstallSending(false);
        }
        return result;
    }

    /**
     * Silently ignored before initSdk.
     */
    static void saveKeyValue(String table, String key, String value) {
        if (dbHelper != null) {
            dbHelper.updateField(table, key, value);
        }
    }

    /**
     * Tags are prefixed with "AlvoTra:", and messages are dropped unless setLogLevel enabled this
     * level.
     */
    static void logInfo(String tag, String message) {
        if (infoEnabled) {
            synchronized (logLock) {
                Log.i("AlvoTra:" + tag, message);
            }
        }
    }

    /**
     * On by default, so errors are logged even before any setLogLevel call.
     */
    static void logError(String tag, String message) {
        if (errorEnabled) {
            synchronized (logLock) {
                Log.e("AlvoTra:" + tag, message);
            }
        }
    }

    static void logWarn(String tag, String message) {
        if (warnEnabled) {
            synchronized (logLock) {
                Log.w("AlvoTra:" + tag, message);
            }
        }
    }

    static void logDebug(String tag, String message) {
        if (debugEnabled) {
            synchronized (logLock) {
                Log.d("AlvoTra:" + tag, message);
            }
        }
    }

    /**
     * Deletes the ids in eventIds that are absent from keptIds, prefixing the list with "-2" so it
     * is never empty. For example, eventIds "5,7,9" with keptIds "7" passes "-2,5,9" to
     * deleteEvents. A null keptIds passes eventIds unchanged.
     */
    static void filterEventIds(String eventIds, String keptIds) {
        if (eventIds != null && dbHelper != null) {
            if (keptIds != null) {
                boolean found;
                String remaining = "-2";
                String[] ids = eventIds.split(",");
                String[] kept = keptIds.split(",");
                for (String id : ids) {
                    found = false;
                    for (String keptId : kept) {
                        if (id.equals(keptId)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        remaining = remaining + "," + id;
                    }
                }
                eventIds = remaining;
            }
            dbHelper.deleteEvents(eventIds);
        }
    }

    /**
     * Null events and calls before initSdk are ignored.
     */
    static void saveEvent(AlvoTraEvent event) {
        if (dbHelper != null && event != null) {
            dbHelper.insertEvent(event);
        }
    }

}
