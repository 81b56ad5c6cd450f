// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which no registry serves: no push server here, registering only keeps a local reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";

    /**
     * 注册推送：由 appId 和设备号生成 regId 并保存
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + ":" + device).getBytes()).toString().replace("-", "");
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    /**
     * 未注册时返回 null
     */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
