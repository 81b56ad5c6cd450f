/*
 * Shows a short Toast with the given text, and writes debug text to standard output, which Android
 * sends to the system log.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtil {

    /**
     * 显示Toast提示
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 调试信息输出到系统日志（不显示给用户）
     */
    public static void showSystem(String msg) {
        System.out.println(msg);
    }
}
