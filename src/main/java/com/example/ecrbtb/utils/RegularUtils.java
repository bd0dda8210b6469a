/*
 * Regex checks through one lazily created shared instance: a whole-string match against any
 * pattern, a phone-number pattern, and a test for HTML tags.
 */
package com.example.ecrbtb.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {

    /** 手机号：1 开头的 11 位数字 */
    public final String MobilePhoneNum = "^1[3-9]\\d{9}$";

    /**
     * A tag must start with a letter, '/' or '!' after '<', so text such as "a < b" or "<3" does
     * not count.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");

    private static RegularUtils instance;

    private RegularUtils() {
    }

    public static synchronized RegularUtils getRegular() {
        if (instance == null) {
            instance = new RegularUtils();
        }
        return instance;
    }

    /**
     * 整个字符串是否匹配正则；null 为 false
     */
    public boolean isMatches(String regex, String str) {
        if (regex == null || str == null) {
            return false;
        }
        // The regex is compiled on every call and must match the whole string. An invalid pattern
        // throws PatternSyntaxException.
        return Pattern.matches(regex, str);
    }

    /**
     * 文本中是否含有 HTML 标签
     */
    public static boolean matcheHTMLTag(String str) {
        // find() succeeds for a tag anywhere in the text.
        return str != null && HTML_TAG.matcher(str).find();
    }
}
