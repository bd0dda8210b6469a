/*
 * Builds and signs the parameter set for an Alipay App payment. buildOrderParamMap gathers the
 * fixed fields, a JSON biz_content and the current timestamp. The same map then goes to
 * buildOrderParam, which emits URL-encoded pairs, and to getSign, which RSA-signs the
 * alphabetically sorted raw pairs and returns the sign pair.
 */
package com.example.ecrbtb.alipay.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 App 支付订单参数的构造与签名。
 */
public class OrderInfoUtil2_0 {

    /** 支付宝开放平台 APPID 和商户私钥（PKCS8，Base64），不在代码中配置 */
    private static final String APPID = "";
    private static final String RSA_PRIVATE = "";

    /**
     * 构造支付订单参数
     *
     * @param appId 为空时用配置的 APPID
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body,
                                                         String outTradeNo, String totalAmount,
                                                         String notifyUrl, boolean rsa2) {
        // This is a HashMap, so iteration order is not defined.
        Map<String, String> keyValues = new HashMap<>();
        // A null or empty appId falls back to APPID.
        keyValues.put("app_id", appId == null || appId.length() == 0 ? APPID : appId);

        JSONObject bizContent = new JSONObject();
        // The names here are literals, so put does not throw. A null argument value leaves that
        // key out of biz_content, because org.json removes a key when given null.
        try {
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", totalAmount);
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keyValues.put("biz_content", bizContent.toString());
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The pattern is formatted in the device's default time zone; the locale only affects
        // symbols.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        // notify_url is added only when it is non-empty.
        if (notifyUrl != null && notifyUrl.length() > 0) {
            keyValues.put("notify_url", notifyUrl);
        }
        return keyValues;
    }

    /**
     * 拼成 k=URLEncode(v)&...
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Keys follow the map's own iteration order. Values are URL-encoded, and a null value
        // becomes empty.
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            String key = keys.get(i);
            sb.append(key).append('=').append(encode(map.get(key)));
        }
        return sb.toString();
    }

    /**
     * 对排序后的 k=v&... 用商户私钥签名，返回 "sign=" + URLEncode(签名)；未配置私钥时签名为空。
     */
    public static String getSign(Map<String, String> map, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // The signed content uses sorted keys and raw values; only the signature is encoded
        // afterwards. Example: {b=2, a=x y} signs a=x y&b=2.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                content.append('&');
            }
            String key = keys.get(i);
            content.append(key).append('=').append(map.get(key));
        }
        return "sign=" + encode(sign(content.toString(), RSA_PRIVATE, rsa2));
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        // Without a key the signature is empty and getSign returns just sign=.
        if (privateKey == null || privateKey.length() == 0) {
            return "";
        }
        try {
            // The key is decoded from Base64 PKCS8. rsa2 selects SHA256WithRSA, otherwise
            // SHA1WithRSA is used.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the signature before it is URL-encoded.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a malformed key, yields an empty signature, the same as having
            // no key.
            e.printStackTrace();
            return "";
        }
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes + and a null value becomes empty.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
