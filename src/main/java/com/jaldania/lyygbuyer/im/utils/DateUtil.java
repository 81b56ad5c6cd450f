/*
 * Turns millisecond timestamps into a Date, or into text using a caller-given SimpleDateFormat
 * pattern in the default locale and time zone.
 */
package com.jaldania.lyygbuyer.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具（店铺时间为毫秒值）
 */
public class DateUtil {

    public static Date stringToDate(long time) {
        return new Date(time);
    }

    public static String initdateFormat(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
