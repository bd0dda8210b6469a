/*
 * Reads the date forms the server may send and turns them into display strings, intervals and
 * countdown text. Every public converter goes through parse(), which returns a Date or null. The
 * converters then call convert(), which falls back to the input text when parsing fails. A fresh
 * formatter is built on every call, so no formatter is shared between threads.
 */
package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间转换。服务端时间可能是 "/Date(毫秒)/"、ISO（2024-01-01T09:00:00[.fff][Z|+08:00]）
 * 或 yyyy-MM-dd HH:mm:ss，统一按本地时间解析后再输出显示格式。
 */
public class DateUtils {

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 可识别的输入格式，按顺序尝试 */
    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"
    };

    /**
     * Group 1 holds the signed millisecond value. Anything after the digits, up to the ')', is
     * ignored, so "/Date(1000+0800)/" and "Date(1000)" both give one second after the epoch.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/?Date\\((-?\\d+)[^)]*\\)/?");

    private DateUtils() {
    }

    /**
     * 请求签名用的时间戳，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeStamp() {
        // Produces the same text as getCurrentDateAndTime.
        return format(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * 当前时间毫秒数
     */
    public static String getTimeMillis() {
        // This is the epoch time in milliseconds, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateAndTime() {
        return format(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * 日期，如 2024.01.01
     */
    public static String dateToString2(String time) {
        return convert(time, "yyyy.MM.dd");
    }

    /**
     * 统一为 yyyy-MM-dd HH:mm:ss
     */
    public static String dateToString4(String time) {
        return convert(time, PATTERN_DATE_TIME);
    }

    /**
     * 活动开始时间，如 01月01日 09:00
     */
    public static String dateToString5(String time) {
        return convert(time, "MM月dd日 HH:mm");
    }

    /**
     * 申请/下单时间，如 2024-01-01 09:00
     */
    public static String dateToString7(String time) {
        return convert(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 订单列表时间，如 2024/01/01 09:00
     */
    public static String dateToString8(String time) {
        return convert(time, "yyyy/MM/dd HH:mm");
    }

    /**
     * 两个时间的间隔毫秒数（endTime - startTime），任一无法解析时为 0
     */
    public static long getDateTimeDistance(String startTime, String endTime) {
        // The result is negative when end is before start. A result of 0 can mean either equal
        // times or a parse failure.
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return 0;
        }
        return end.getTime() - start.getTime();
    }

    /**
     * 倒计时文字，如 1天02时03分04秒（不足一天时不显示天）
     */
    public static String getTimeExpend(long millis) {
        // A negative or expired interval shows as 00时00分00秒.
        if (millis < 0) {
            millis = 0;
        }
        // Worked example: 93784000 ms is 93784 s. That gives days = 1, hours = 7384 / 3600 = 2,
        // minutes = 184 / 60 = 3 and seconds = 4.
        long totalSeconds = millis / 1000;
        long days = totalSeconds / (24 * 3600);
        long hours = totalSeconds % (24 * 3600) / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        sb.append(String.format(Locale.getDefault(), "%02d时%02d分%02d秒", hours, minutes, seconds));
        return sb.toString();
    }

    /**
     * 某时间之后若干毫秒的时间；无法解析时返回 null
     */
    public static Date getDateTimeAfterMillis(String time, long millis) {
        Date date = parse(time);
        if (date == null) {
            return null;
        }
        // A negative millis value moves the time earlier.
        return new Date(date.getTime() + millis);
    }

    /**
     * 字符串转日期；无法解析时返回 null
     */
    public static Date stringToDateAndTime(String time) {
        return parse(time);
    }

    /**
     * date2 是否晚于 date1（如：当前时间已超过截止时间）
     */
    public static boolean compareAfter(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        return date2.after(date1);
    }

    private static String convert(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // When parsing fails the raw server text is shown, and null becomes "".
            return time == null ? "" : time;
        }
        return format(date, pattern);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * This is package-private and returns null for empty or unreadable input; every method above
     * relies on it.
     */
    static Date parse(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        String value = time.trim();
        Matcher matcher = JSON_DATE.matcher(value);
        // matches() requires the whole trimmed string to be the wrapped form, not just to contain
        // it.
        if (matcher.matches()) {
            try {
                // Digits too long for a long throw NumberFormatException and give null.
                return new Date(Long.parseLong(matcher.group(1)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // ISO：T 换成空格，去掉毫秒和时区
        value = value.replace('T', ' ');
        // Cutting at the first dot also drops anything after the fraction, including an offset, so
        // " 09:00:00.123+08:00" becomes " 09:00:00".
        int dot = value.indexOf('.');
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        // The Z marker and any offset are thrown away, not applied, so the clock time is read as
        // local time.
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1);
        }
        int space = value.indexOf(' ');
        if (space > 0) {
            // The search starts after the space so that the hyphens in the date part are not taken
            // as an offset. Math.max picks whichever sign is present, since the missing one is -1.
            int zone = Math.max(value.indexOf('+', space), value.indexOf('-', space));
            if (zone > 0) {
                value = value.substring(0, zone);
            }
        }
        for (String pattern : INPUT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            try {
                // parse(String) need not consume all the text, so the longer patterns must come
                // first. Otherwise "yyyy-MM-dd" would accept a full date-time and drop its time.
                return format.parse(value.trim());
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
