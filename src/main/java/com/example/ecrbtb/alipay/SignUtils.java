/*
 * MD5-based signing helpers. Two of them share one canonical form: keys sorted alphabetically
 * through a TreeMap. getAppSignContent joins the pairs as k=v&k=v, and genWxPaySign reuses it with
 * the API key appended. getAppSign instead wraps concatenated keys and values in the secret. Every
 * digest goes through md5 and is uppercased.
 */
package com.example.ecrbtb.alipay;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名与微信支付签名。
 */
public class SignUtils {

    /** 微信支付商户 API 密钥（不在代码中配置） */
    private static final String WX_API_KEY = "YOUR_WX_API_KEY";

    /**
     * 按键名排序拼成 k=v&k=v，参数为 null 时返回 ""；也用作接口缓存的键。
     */
    public static String getAppSignContent(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        // The TreeMap copy sorts the keys and leaves the caller's map untouched: {b=2, a=1} gives
        // a=1&b=2. A null value is appended as the text null.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * 接口签名：按键名排序，跳过 sign 和空值，MD5(secret + k1v1k2v2... + secret) 转大写。
     */
    public static String getAppSign(Map<String, String> params, String secret) {
        // secret must not be null, because the StringBuilder constructor throws on null. Example:
        // {b=2, a=1, sign=Z} with secret S hashes Sa1b2S.
        StringBuilder content = new StringBuilder(secret);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().length() == 0) {
                    continue;
                }
                content.append(entry.getKey()).append(entry.getValue());
            }
        }
        content.append(secret);
        return md5(content.toString()).toUpperCase();
    }

    /**
     * 微信支付签名：参数按键名排序拼成 k=v&...&key=API密钥，MD5 后转大写。
     */
    public static String genWxPaySign(PayReq req) {
        // The TreeMap already orders the six fields alphabetically; getAppSignContent copies it
        // into another TreeMap anyway.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        // The key pair is added after the sorted fields, so it always comes last, after timestamp.
        return md5(getAppSignContent(params) + "&key=" + WX_API_KEY).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255, so -1 prints as ff; the result is 32
                // lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown as unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
