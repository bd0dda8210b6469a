/*
 * String helpers for emptiness tests, UTF-8 URL encoding, Base64 in both directions and list
 * joining. Each one turns null or failing input into "" instead of throwing, so callers can use
 * the result directly.
 */
package com.example.ecrbtb.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(CharSequence str) {
        // Whitespace is not empty, so " " gives false.
        return str == null || str.length() == 0;
    }

    /**
     * UTF-8 URL 编码；null 返回 ""
     */
    public static String getURLEncoderString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // This is form encoding: a space becomes "+" and '&' becomes "%26", so "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * UTF-8 字符串的 Base64（不换行）；null 返回 ""
     */
    public static String getBase64String(String str) {
        if (str == null) {
            return "";
        }
        try {
            // NO_WRAP leaves out line breaks, so the result fits in one header or parameter.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64 解码为 UTF-8 字符串；null 或无法解码时返回 ""
     */
    public static String getBase64DecodeString(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            // DEFAULT also accepts input containing line breaks. Malformed input throws
            // IllegalArgumentException and ends up as "".
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以分隔符拼接列表元素，如 [1,2,3] → "1,2,3"；null 或空列表返回 ""
     */
    public static String listToString(List<?> list, char separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Each element is appended through its string value, so a null element shows as
            // "null": [1, null] with ',' gives "1,null".
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
