/*
 * Holds one analytics event as a JSON map of string fields, plus separate JSON objects for custom
 * parameters and extras. Public setters trim values and chain; a blank value removes an existing
 * key, and getters give an empty string or a numeric default for missing or unparsable keys. The
 * constructor and internal factories fill token, time, uuid, device status, extra marker and
 * session. send then either stores the event directly when ECO config is ready, or completes it in
 * prepareForSend and dispatches it marked with extra 9; fromCursor rebuilds an event from a stored
 * row.
 */
package com.alvotra.android;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlvoTraEvent {
    /**
     * Main field map sent to the backend; every value is stored as a trimmed string, numbers such
     * as amount and e_time included.
     */
    private JSONObject fields = new JSONObject();
    /**
     * Parsed form of the custom parameters; each change is also serialized into the
     * custom_parameter field as a JSON string.
     */
    private JSONObject customParameters = new JSONObject();
    /**
     * Kept apart from fields, so toJson does not include it; key a marks the send path, 1 at
     * creation and 9 after sendAsync.
     */
    private JSONObject extras = new JSONObject();

    /**
     * Leaves all three objects empty; used by fromCursor, which fills fields from the row instead
     * of taking fresh defaults.
     */
    private AlvoTraEvent() {

    }

    AlvoTraEvent(String eventToken, boolean isInternal) {
        // Internal events always get their token and defaults. Public tokens get them only if
        // AlvoTraUtil.isInList accepts them, otherwise the event stays empty.
        if (isInternal || AlvoTraUtil.isInList(eventToken)) {
            setToken(eventToken);
            initDefaults();
        }
    }

    /**
     * readDouble, readInt and readLong parse a stored string field; a missing key gives an empty
     * string, whose parse throws and is swallowed, so the default comes back. Example: no amount
     * set gives 0.0.
     */
    private double readDouble(String key, double defaultValue) {
        double value = defaultValue;

        String tmp = getField(key);
        try {
            value = Double.parseDouble(tmp);
        } catch (Exception e) {
        }

        return value;
    }

    private int readInt(String key, int defaultValue) {
        int value = defaultValue;

        String tmp = getField(key);
        try {
            value = Integer.parseInt(tmp);
        } catch (Exception e) {
        }

        return value;
    }

    private long readLong(String key, long defaultValue) {
        long value = defaultValue;

        String tmp = getField(key);
        try {
            value = Long.parseLong(tmp);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * sdk_event_id, each column in ApiConfig.eventColumns and the extra a come straight from the
     * row with no defaults, so stored uuid and time are kept.
     */
    static AlvoTraEvent fromCursor(Cursor cursor) {
        AlvoTraEvent event = null;
        try {
            event = new AlvoTraEvent();

            event.setField("sdk_event_id",
                    cursor.getString(cursor.getColumnIndex("sdk_event_id")));

            for (String key : ApiConfig.eventColumns) {
                if (key.equals("e_token")) {
                    AlvoTraUtil.logDebug("getEventByDBCursor", " get alvoTraEvent: token: "
                            + cursor.getString(cursor.getColumnIndex(key)));
                }
                event.setField(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            event.putExtra("a",
                    cursor.getString(cursor.getColumnIndex("a")));
        } catch (Exception e) {
            //出错后启用默认初始化逻辑
            AlvoTraUtil.logWarn("getEventByDBCursor", "init event by db cursor error.");
            // Any failure, such as a column the cursor lacks, discards the partly filled event and
            // returns an empty one rather than null.
            event = new AlvoTraEvent();
        }

        return event;
    }

    private AlvoTraEvent putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Internal tokens bypass the AlvoTraUtil.isInList check in the constructor, so these three
     * events always carry their token and defaults.
     */
    static AlvoTraEvent installEvent() {
        return new AlvoTraEvent("fa_install", true);
    }

    static AlvoTraEvent openEvent() {
        return new AlvoTraEvent("fa_open", true);
    }

    static AlvoTraEvent closeEvent() {
        return new AlvoTraEvent("fa_close", true);
    }

    private AlvoTraEvent setToken(String newToken) {
        return setField("e_token", newToken);
    }

    /**
     * A missing key gives an empty string, never null, which is why callers compare against an
     * empty string.
     */
    private String getField(String key) {
        String ret = "";
        try {
            ret = fields.getString(key);
        } catch (JSONException e) {
        }

        return ret;
    }

    private String getExtra(String key) {
        String ret = "";
        try {
            ret = extras.getString(key);
        } catch (JSONException e) {
        }

        return ret;
    }

    /**
     * setEventTime runs first because it also stores session_time from the same timestamp;
     * d_status set here is only refilled later if still empty.
     */
    private void initDefaults() {
        setEventTime(System.currentTimeMillis());
        setField("uuid", UUID.randomUUID().toString());
        setDeviceStatus(DeviceState.getInstance().buildSignature());
        setExtraValue("1");
        setSession(SessionTracker.getInstance().getSessionId());
    }

    /**
     * Completes an event just before it leaves: fills user_id from DeviceInfo when empty, and
     * writes sdk_event_id as -1 when no id is stored.
     */
    private AlvoTraEvent prepareForSend() {
        if ("".equals(getUser())) {
            setUser(DeviceInfo.getInstance().getUserId());
        }
        if ("-1".equals(getEventIdOrDefault())) {
            setEventId("-1");
        }
        // For fa_install, waits while the network type is UNKNOWN: tryMax counts 9 down to 0 with
        // a 3000 ms sleep each, so at most 10 sleeps (30 s) on the calling thread before it sends
        // anyway.
        if ("fa_install".equals(getEventToken())) {
            int tryMax = 10;
            while (DeviceState.getInstance().getNetworkType() == ApiConfig.NetworkType.UNKNOWN) {
                tryMax--;
                if (tryMax < 0) {
                    break;
                }
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
            }
        }

        // setDeviceStatus writes only when d_status is empty, so a status from initDefaults or the
        // database is kept; both attribution ids are always overwritten with current values.
        setDeviceStatus(DeviceState.getInstance().buildSignature());
        setReAttrId(AlvoTraUtil.getReAttrId());
        setEngageId(AlvoTraUtil.getEngageId());

        return this;
    }

    AlvoTraEvent setEventTime(long eventTime) {
        // session_time is derived from the event time by SessionTracker before e_time itself is
        // stored as a decimal string.
        setSessionTime(SessionTracker.getInstance().computeDuration(eventTime));
        return setField("e_time", eventTime + "");
    }

    AlvoTraEvent setEventId(String eventId) {
        return setField("sdk_event_id", eventId);
    }

    /**
     * 不经补全处理直接提交事件
     */
    void sendNow() {
        // This path skips prepareForSend, so user_id, the attribution ids and the -1 event id are
        // not filled.
        if (AlvoTraUtil.isEnabled() && AlvoTraUtil.isEventAllowed(this.getEventToken())) {
            EventDispatcher.getInstance().storeEvent(this);
        }
    }

    /**
     * 添加自定义参数
     *
     * @param key   键
     * @param value 值
     */
    public AlvoTraEvent addCustomParameter(String key, String value) {
        // Same trimming rule as setField: blank removes an existing key, but a blank for a new key
        // is stored as an empty string. Example: ("k", " v ") stores k=v and custom_parameter
        // becomes {"k":"v"}.
        try {
            String data = value == null ? "" : value.trim();
            if ("".equals(data) && customParameters.has(key)) {
                customParameters.remove(key);
            } else {
                customParameters.put(key, data);
            }
        } catch (Exception e) {
        }

        return setField("custom_parameter", customParameters.toString());
    }

    /**
     * 批量添加自定义参数
     *
     * @param value 值
     */
    public AlvoTraEvent addCustomParameter(Map<String, String> value) {
        // Applies the single-key rule to each map entry; a null map throws into the empty catch,
        // and custom_parameter is still rewritten from the current state.
        try {
            Iterator<String> iterator = value.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String data = value.get(key) == null ? "" : value.get(key).trim();
                if ("".equals(data) && customParameters.has(key)) {
                    customParameters.remove(key);
                    continue;
                } else {
                    customParameters.put(key, data);
                }
            }
        } catch (Exception e) {
        }

        return setField("custom_parameter", customParameters.toString());
    }

    AlvoTraEvent setDeviceStatus(String deviceState) {
        // Fill-once: a later call never replaces a non-empty d_status.
        if (getField("d_status") == null
                || "".equals(getField("d_status"))) {
            setField("d_status", deviceState);
        }

        return this;
    }

    /**
     * Runs prepareForSend, which may block for fa_install, and sets extra a to 9 before handing
     * the event to EventDispatcher.dispatch.
     */
    void sendAsync() {
        if (AlvoTraUtil.isEnabled() && AlvoTraUtil.isEventAllowed(this.getEventToken())) {
            // 保证event完整性
            EventDispatcher.getInstance().dispatch(prepareForSend().setExtraValue("9"));
        }
    }

    AlvoTraEvent setSession(String sessionId) {
        return setField("session", sessionId);
    }

    AlvoTraEvent setSessionTime(String sessionTime) {
        return setField("session_time", sessionTime);
    }

    AlvoTraEvent setReAttrId(String reAttrId) {
        return setField("re_attr_id", reAttrId);
    }

    AlvoTraEvent setEngageId(String engageId) {
        return setField("engage_id", engageId);
    }

    /**
     * Completes the event in place before returning; the result is the live fields map itself,
     * without extras.
     */
    JSONObject toJson() {
        prepareForSend();
        return fields;
    }

    @Override
    protected void finalize() {
        fields = null;
    }

    AlvoTraEvent setExtraValue(String extraValue) {
        return putExtra("a", extraValue);
    }

    /**
     * Treats a missing or empty sdk_event_id as -1.
     */
    String getEventIdOrDefault() {
        String key = getField("sdk_event_id");
        if ("".equals(key)) {
            key = "-1";
        }

        return key;
    }

    public double getAmount() {
        return readDouble("amount", 0.0);
    }

    public long getCoin() {
        return readLong("coin", 0);
    }

    public String getCurrency() {
        return getField("currency");
    }

    /**
     * Unlike getField, returns null when the key is absent.
     */
    public String getCustomParameter(String key) {
        String ret = null;
        try {
            ret = customParameters.getString(key);
        } catch (JSONException e) {
        }

        return ret;
    }

    /**
     * Copies each custom parameter into a new map, skipping null or empty keys.
     */
    public Map<String, String> getCustomParameter() {
        Map<String, String> ret = new HashMap<>();
        Iterator<String> iterator = customParameters.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null || "".equals(key)) {
                continue;
            }
            try {
                ret.put(key, customParameters.getString(key));
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    public String getEventAlias() {
        return getField("e_alias");
    }

    public String getEventRefer() {
        return getField("e_refer");
    }

    public String getEventSubid1() {
        return getField("e_s1");
    }

    public String getEventSubid2() {
        return getField("e_s2");
    }

    public String getEventSubid3() {
        return getField("e_s3");
    }

    public String getEventSubid4() {
        return getField("e_s4");
    }

    public String getEventSubid5() {
        return getField("e_s5");
    }

    public long getEventTime() {
        return readLong("e_time", 0);
    }

    public String getEventToken() {
        return getField("e_token");
    }

    public String getItems() {
        return getField("items");
    }

    public String getLevelId() {
        return getField("level_id");
    }

    public String getOrderId() {
        return getField("order_id");
    }

    public double getScore() {
        return readDouble("score", 0.0);
    }

    public String getUser() {
        return getField("user_id");
    }

    String getDeviceStatus() {
        return getField("d_status");
    }

    String getReAttrId() {
        return getField("re_attr_id");
    }

    String getEngageId() {
        return getField("engage_id");
    }

    String getEventTimeString() {
        return getField("e_time");
    }

    String getUuid() {
        return getField("uuid");
    }

    String getAmountString() {
        return getField("amount");
    }

    String getCoinString() {
        return getField("coin");
    }

    String getScoreString() {
        return getField("score");
    }

    String getCustomParameterJson() {
        return getField("custom_parameter");
    }

    String getExtraA() {
        return getExtra("a");
    }

    String getSession() {
        return getField("session");
    }

    String getSessionTime() {
        return getField("session_time");
    }

    //--------------------- External use method. ---------------------

    /**
     * ECO模式下直接提交事件，否则补全后发送
     */
    public void send() {
        // isConfigReady reflects the ECO switch: with enableEco, send stores the event directly
        // through sendNow; otherwise sendAsync completes it first.
        if (AlvoTraUtil.isConfigReady()) {
            sendNow();
        } else {
            sendAsync();
        }
    }

    public AlvoTraEvent setAmount(double amount) {
        return setField("amount", Double.toString(amount));
    }

    public AlvoTraEvent setCoin(long coin) {
        return setField("coin", Long.toString(coin));
    }

    /**
     * A null currency leaves any earlier currency field unchanged; otherwise the three-letter code
     * is stored, not the sign.
     */
    public AlvoTraEvent setCurrency(AlvoTra.Currency currency) {
        if (null != currency) {
            return setField("currency", currency.code);
        } else {
            return this;
        }
    }

    public AlvoTraEvent setEventAlias(String eventAlias) {
        return setField("e_alias", eventAlias);
    }

    public AlvoTraEvent setEventRefer(String eventRefer) {
        return setField("e_refer", eventRefer);
    }

    /**
     * 设置扩展字段1
     */
    public AlvoTraEvent setEventSubid1(String eventSubid1) {
        return setField("e_s1", eventSubid1);
    }

    /**
     * 设置扩展字段2
     */
    public AlvoTraEvent setEventSubid2(String eventSubid2) {
        return setField("e_s2", eventSubid2);
    }

    /**
     * 设置扩展字段3
     */
    public AlvoTraEvent setEventSubid3(String eventSubid3) {
        return setField("e_s3", eventSubid3);
    }

    /**
     * 设置扩展字段4
     */
    public AlvoTraEvent setEventSubid4(String eventSubid4) {
        return setField("e_s4", eventSubid4);
    }

    /**
     * 设置扩展字段5
     */
    public AlvoTraEvent setEventSubid5(String eventSubid5) {
        return setField("e_s5", eventSubid5);
    }

    /**
     * map field append method
     */
    public AlvoTraEvent setField(String key, String value) {
        // Values are trimmed; a blank or null value removes an existing key, while a blank for an
        // absent key stores an empty string. Example: " a " stores "a", and a later "" removes it.
        try {
            String data = value == null ? "" : value.trim();
            if ("".equals(data) && fields.has(key)) {
                fields.remove(key);
            } else {
                fields.put(key, data);
            }
        } catch (Exception e) {
        }

        return this;
    }

    public AlvoTraEvent setItems(String items) {
        return setField("items", items);
    }

    public AlvoTraEvent setLevelId(String levelId) {
        return setField("level_id", levelId);
    }

    public AlvoTraEvent setOrderId(String orderId) {
        return setField("order_id", orderId);
    }

    public AlvoTraEvent setScore(double score) {
        return setField("score", Double.toString(score));
    }

    public AlvoTraEvent setUser(String userId) {
        // Blank ids are ignored; a non-blank id also becomes the DeviceInfo user, so later events
        // fill user_id from it in prepareForSend.
        if (!"".equals(userId.trim())) {
            DeviceInfo.getInstance().setUserId(userId);
            setField("user_id", userId);
        }

        return this;
    }

}
