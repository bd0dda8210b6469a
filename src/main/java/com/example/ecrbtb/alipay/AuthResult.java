/*
 * Parses an Alipay authorization result map. resultStatus and result are read from the map. The
 * result string is then split on '&' to pick out result_code and auth_code, with optional
 * stripping of surrounding quotes. Fields stay null when the map, a key or a pair is missing.
 */
package com.example.ecrbtb.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果。result 形如 k="v"&k="v"，从中取 result_code、auth_code。
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 是否去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // Only these two keys are read; any other entries in the map are ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example: result_code="X"&auth_code="Y" with removeBrackets true gives resultCode X and
        // authCode Y; with false the quotes are kept.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // An index of 0 or less skips pairs that have no '=' or an empty name.
            if (index <= 0) {
                continue;
            }
            String name = pair.substring(0, index);
            // Everything after the first '=' is kept, so a value that itself contains '=' stays
            // whole.
            String value = pair.substring(index + 1);
            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0).
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(name)) {
                resultCode = value;
            } else if ("auth_code".equals(name)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
