/*
 * Turns a server reply string into a status and a JSON body, and for a successful reply applies
 * the server configuration and hands any deep link to the shared listener. Parsing, the status
 * lookup and the OK handling all run inside the string constructor, so building the object causes
 * those side effects. The status-only constructor stands for a reply that was never received or
 * parsed.
 */
package com.alvotra.android;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端响应封装
 */
class AlvoTraResponse {

    /**
     * Shared by every response object; while it is null, deep links in replies are dropped.
     */
    static AlvoTraAttributionListener attributionListener = null;

    private ResponseStatus status = ResponseStatus.UNKNOWN;
    private JSONObject body = new JSONObject();

    /**
     * 状态码
     */
    enum ResponseStatus {

        UNKNOWN("unknown"), OK("1"), INSTALL_EVENT_SENT("2"), UNACCEPTED("0"), ERROR("-1"), CONNECT_ERROR("-2"), UNINIT("-3"), ERROR_SEND("-4"), INSTALL_EVENT_SENDING("-5"), INIT_IS_NOT_OVER("-6"), REFRESH_DB("5"), CHANGE_PERIOD("3");

        public final String value;

        ResponseStatus(String value) {
            this.value = value;
        }

        /**
         * 根据状态值获取状态
         */
        public static ResponseStatus fromValue(String value) {
            // Compares the value against each code in turn; any string that matches no code, such
            // as "7", yields UNKNOWN.
            return value.equals(OK.value) ? OK
                    : value.equals(UNACCEPTED.value) ? UNACCEPTED
                    : value.equals(INSTALL_EVENT_SENT.value) ? INSTALL_EVENT_SENT
                    : value.equals(ERROR.value) ? ERROR
                    : value.equals(ERROR_SEND.value) ? ERROR_SEND
                    : value.equals(CONNECT_ERROR.value) ? CONNECT_ERROR
                    : value.equals(UNINIT.value) ? UNINIT
                    : value.equals(INSTALL_EVENT_SENDING.value) ? INSTALL_EVENT_SENDING
                    : value.equals(REFRESH_DB.value) ? REFRESH_DB
                    : value.equals(INIT_IS_NOT_OVER.value) ? INIT_IS_NOT_OVER
                    : value.equals(CHANGE_PERIOD.value) ? CHANGE_PERIOD : value.equals(UNKNOWN.value) ? UNKNOWN : UNKNOWN;
        }
    }

    AlvoTraResponse(ResponseStatus unknownError) {
        status = unknownError;
    }

    /**
     * 解析服务端返回
     * @param resStr
     */
    AlvoTraResponse(String resStr) {
        // If the string is not valid JSON, body stays the empty object and status stays UNKNOWN,
        // so handleStatus never runs.
        try {
            //1.解析
            body = new JSONObject(resStr);
            //2.状态码
            status = ResponseStatus.fromValue(AlvoTraUtil.getStringOrEmpty(body, "status_code"));
            //3.处理状态码
            handleStatus();
        } catch (JSONException e) {
            //0.解析异常
            AlvoTraUtil.logWarn("init AlvoTraResponse", e.getMessage());
        }
    }

    /**
     * 处理状态码
     */
    private void handleStatus() {
        // Only OK triggers any work; every other status leaves the configuration untouched and
        // fires no callback.
        switch (status) {
            case OK:
                //1.保存服务端配置信息
                AlvoTraUtil.applyServerConfig(body);
                //2.深度链接处理
                notifyDeepLink();
                break;
        }
    }

    /**
     * 深度链接回调
     */
    private void notifyDeepLink() {
        // Nothing is reported when no listener is set or the reply's deep_link value is empty.
        if (AlvoTraResponse.attributionListener == null || "".equals(AlvoTraUtil.getStringOrEmpty(body, "deep_link"))) {
            return;
        }
        // Exceptions from parsing the link or from the listener itself are swallowed, so they
        // cannot abort the response handling.
        try {
            Uri deeplink = Uri.parse(AlvoTraUtil.getStringOrEmpty(body, "deep_link"));
            attributionListener.onAttributionListener(deeplink);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 提取返回值
     * @param key
     * @return
     */
    public String getValue(String key) {
        return AlvoTraUtil.getStringOrEmpty(body, key);
    }

    /**
     * 设置状态
     * @param status 状态
     */
    public void setStatus(ResponseStatus status) {
        // Overrides the parsed status; isOk and getStatus then report the new value.
        this.status = status;
    }

    /**
     * 判断否上传成功
     * @return
     */
    public boolean isOk() {
        return ResponseStatus.OK == this.status;
    }

    /**
     * 状态
     * @return
     */
    public ResponseStatus getStatus() {
        return status;
    }

}
