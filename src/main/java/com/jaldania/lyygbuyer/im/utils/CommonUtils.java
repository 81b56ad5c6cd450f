/*
 * Static helpers shared across screens: a connectivity check, version-aware receiver registration,
 * showing and hiding the soft keyboard, a device model check, and version lookup through the
 * package manager. The network and version lookups use the TAppication instance, so they need no
 * activity or passed-in Context.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldania.lyygbuyer.im.base.TAppication;

/**
 * 常用工具：网络状态、软键盘、版本信息、本应用广播的接收
 */
public class CommonUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected() {
        // Uses the application instance, so callers pass no Context. No active network gives
        // false.
        ConnectivityManager cm = (ConnectivityManager) TAppication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 注册只收本应用广播的接收器（Android 13 起不导出，别的应用发的同名广播收不到）
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists only from API 33, hence the version check; older
            // versions use the plain registration.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view is used instead, so there is always a window
        // token to hide the keyboard from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void showKeyBoard(View editText) {
        // Focusable in touch mode is needed for requestFocus to succeed while the user is touching
        // the screen.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 显示评论输入栏并弹出软键盘
     */
    public static void showKeyBoard2(View layout, View editText) {
        layout.setVisibility(View.VISIBLE);
        showKeyBoard(editText);
    }

    /**
     * 当前版本名称
     */
    public static String getCurrentVersionName() {
        PackageInfo info = getPackageInfo();
        // Returns an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    /**
     * 当前版本号
     */
    public static int getCurrentVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 是否魅族MX2（底部有虚拟按键）
     */
    public static boolean isDeviceMX2() {
        return "MX2".equalsIgnoreCase(Build.MODEL);
    }

    private static PackageInfo getPackageInfo() {
        Context context = TAppication.getInstance();
        try {
            // Flags 0 requests only the basic package info, which already holds the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
