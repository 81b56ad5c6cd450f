/*
 * Formats a Date with the caller's SimpleDateFormat pattern, creating a new formatter on every
 * call.
 */
package com.jaldania.lyygbuyer.im.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateTool {

    public static String dateToStrLong(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
