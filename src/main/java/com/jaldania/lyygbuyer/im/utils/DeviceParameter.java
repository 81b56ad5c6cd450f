/*
 * Reads device values: ANDROID_ID from secure settings, screen width and height in pixels from the
 * display metrics, and whether the screen size class is extra large. The height can optionally
 * have the status bar height subtracted; that height is looked up as a platform dimension
 * resource.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.jaldania.lyygbuyer.im.base.TAppication;

/**
 * 设备参数
 */
public class DeviceParameter {

    /**
     * 设备唯一标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(TAppication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getPhysicalWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）；type 1 时减去状态栏高度
     */
    public static int getDisplayHeight(Context context, int type) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        if (type == 1) {
            // Looks up the platform's status_bar_height resource by name. An id of 0 means it was
            // not found, and the full height is returned. Example: 1920 minus a 72 px bar gives
            // 1848.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height -= context.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    /**
     * 是否超大屏（平板）
     */
    public static boolean isDeviceXLarge() {
        int layout = TAppication.getInstance().getResources().getConfiguration().screenLayout;
        // The mask isolates the size bits; >= also accepts any size constant above XLARGE.
        return (layout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
