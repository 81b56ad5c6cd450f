/*
 * Thin static wrappers that read and write boolean, int and string values in one private
 * SharedPreferences file named by BaseConfig.CONFIG_FILE_NAME. Any other code that uses that file
 * sees the values written here.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 简单封装（与 Config 共用 "config" 配置文件）
 */
public class SharePreUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(BaseConfig.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so later
        // reads through getSp see the new value immediately.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getIntData(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 立即写入（commit），用于马上要被其他组件读取的数据
     */
    public static void saveStringData_2(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread and returns only after the
        // write finishes; its boolean result is ignored here.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
