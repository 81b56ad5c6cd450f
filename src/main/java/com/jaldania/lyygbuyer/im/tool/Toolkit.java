/*
 * Static check that a string is an 11-digit mobile number: 1, then a digit from 3 to 9, then nine
 * digits; null or empty gives false.
 */
package com.jaldania.lyygbuyer.im.tool;

import android.text.TextUtils;

/**
 * 校验工具
 */
public class Toolkit {

    /**
     * 是否为11位手机号
     */
    public static boolean isMobile(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
    }
}
