/*
 * Returns true when CommonUtils reports a connection. Otherwise it shows a dialog offering to open
 * the wireless settings and returns false at once, without waiting for the user's choice.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络检查
 */
public class NetworkUtils {

    /**
     * 检查网络，不可用时提示用户去设置网络
     */
    public static boolean checkNetworkState(final Context context) {
        if (CommonUtils.isNetworkConnected()) {
            return true;
        }
        // The context must be able to show an AlertDialog, which in practice means an Activity.
        new AlertDialog.Builder(context)
                .setTitle("网络提示")
                .setMessage("当前网络不可用，是否设置网络？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
        return false;
    }
}
