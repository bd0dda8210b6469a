/*
 * Produces the current date or date-time as text, and shifts a date-time string by a number of
 * minutes while keeping its format. Every call makes its own SimpleDateFormat, so the methods need
 * no shared state or locking.
 */
package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期字符串（本地缓存、搜索记录等使用）
 */
public class DateUtil {

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    private DateUtil() {
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).format(new Date());
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间前后移动若干分钟（负数为之前），格式不变；无法解析时原样返回
     */
    public static String getPreTime(String dateTime, int minutes) {
        // Null input gives null, not the current time.
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_DATE_TIME, Locale.getDefault());
        try {
            Date date = format.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add carries across day, month and year boundaries, so 00:10:00 with -15
            // becomes 23:55:00 of the previous day.
            calendar.add(Calendar.MINUTE, minutes);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed is returned untouched, so callers cannot tell it apart
            // from a zero shift.
            return dateTime;
        }
    }
}
