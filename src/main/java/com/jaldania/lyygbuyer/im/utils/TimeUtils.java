/*
 * Parses server and schedule time strings through one shared parse helper, then formats dates with
 * a new SimpleDateFormat in the device's default time zone and locale. Every method that takes a
 * string returns it unchanged when parse fails, or "" when it is null. None of these methods
 * returns null.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具。
 * 服务器时间为 "yyyy-MM-dd HH:mm:ss" 字符串或毫秒值字符串，日程时间为 "yyyyMMddHHmm"。
 */
public class TimeUtils {

    /**
     * Tried in this order for non-numeric strings. The longer patterns come first because parse
     * accepts a string whose tail is left unread, so trying "yyyy-MM-dd" first would drop the
     * time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 毫秒值显示为 "yyyy-MM-dd HH:mm"
     */
    public static String getTimeDisplay(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间字符串显示为 "yyyy-MM-dd HH:mm"，无法解析时原样返回
     */
    public static String getStringTimeDisplay(String time) {
        Date date = parse(time);
        return date == null ? emptyIfNull(time) : getTimeDisplay(date.getTime());
    }

    /**
     * 当前时间 "yyyyMMddHHmmss"（用作消息key）
     */
    public static String FormatTimeString() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * 时间字符串显示为日期 "yyyy-MM-dd"
     */
    public static String FormatTimeString(String time) {
        // Type 0 falls to the switch's default branch, which gives "yyyy-MM-dd".
        return FormatTimeString(time, 0);
    }

    /**
     * type 1：月份（如"3月"）；type 3：日（如"08"）；其他：日期 "yyyy-MM-dd"
     */
    public static String FormatTimeString(String time, int type) {
        Date date = parse(time);
        if (date == null) {
            return emptyIfNull(time);
        }
        switch (type) {
            case 1:
                return format(date, "M月");
            case 3:
                return format(date, "dd");
            default:
                return format(date, "yyyy-MM-dd");
        }
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"（本地生成的消息时间）
     */
    public static String FormatTimeString_2() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日程时间 "yyyyMMddHHmm" 显示为 "yyyy-MM-dd HH:mm"
     */
    public static String FormatTimeString_2(String time) {
        Date date = parse(time);
        return date == null ? emptyIfNull(time) : format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 日程时间 "yyyyMMddHHmm" 显示为 "yyyy年MM月dd日 HH:mm"
     */
    public static String FormatTimeString_3(String time) {
        Date date = parse(time);
        return date == null ? emptyIfNull(time) : format(date, "yyyy年MM月dd日 HH:mm");
    }

    private static String format(Date date, String pattern) {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads; the class is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    private static String emptyIfNull(String time) {
        return time == null ? "" : time;
    }

    /**
     * 解析时间：12位数字为 "yyyyMMddHHmm"，其他纯数字为毫秒值，否则按 PATTERNS 解析
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // A 12-digit string, such as a schedule time, is read as yyyyMMddHHmm; any other
            // all-digit string, for example 13 digits, is read as epoch milliseconds.
            if (time.matches("\\d+")) {
                if (time.length() == 12) {
                    return new SimpleDateFormat("yyyyMMddHHmm").parse(time);
                }
                return new Date(Long.parseLong(time));
            }
        } catch (ParseException e) {
            // A 12-digit string that fails the yyyyMMddHHmm parse returns null at once, without
            // trying PATTERNS.
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // The first pattern that parses wins; a ParseException moves on to the next
                // pattern.
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
