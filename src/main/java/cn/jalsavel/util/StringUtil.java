/*
 * Lenient converters that do not throw on bad input. Instead they fall back to null, empty text or
 * false. The class also has blank-string checks and a current-time formatter.
 */
package cn.jalsavel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、类型转换工具
 */
public class StringUtil {

    /**
     * 转字符串，null 返回 ""
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 转 Integer，null、空串或无法转换时返回 null
     */
    public static Integer getInteger(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        if (obj instanceof Number) {
            // Other Number types are truncated, not rounded, so 3.9 gives 3. A Long outside the
            // int range wraps around.
            return ((Number) obj).intValue();
        }
        try {
            // Text is trimmed first, so " 42 " gives 42. Text such as "4.2" throws inside and
            // comes back as null.
            String s = getString(obj).trim();
            return isEmpty(s) ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 转 Long，null、空串或无法转换时返回 null
     */
    public static Long getLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Number) {
            // Doubles truncate toward zero here too, so -2.7 gives -2.
            return ((Number) obj).longValue();
        }
        try {
            String s = getString(obj).trim();
            return isEmpty(s) ? null : Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 转 Boolean：true/"true"/"1"/非 0 数字为 true，其余(含 null)为 false
     */
    public static Boolean getBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // intValue is taken first, so 0.5 truncates to 0 and gives false.
            return ((Number) obj).intValue() != 0;
        }
        String s = getString(obj).trim();
        // Only exact text matches count, so the text "yes" or "2" gives false, while the number 2
        // above gives true.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /**
     * null 或只有空白时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss(与本地库的 datetime() 比较一致)
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
