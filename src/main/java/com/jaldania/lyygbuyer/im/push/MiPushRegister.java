/*
 * Lazily created singleton whose initMiPush registers the app with MiPushClient using the APP_ID
 * and APP_KEY constants; the registration id is read later through MiPushClient.
 */
package com.jaldania.lyygbuyer.im.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送注册，regId 由 MiPushClient.getRegId 取得
 */
public class MiPushRegister {

    // 小米开放平台申请的 AppID / AppKey(源码中已隐去)
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static MiPushRegister instance;

    public static MiPushRegister getInstance() {
        if (instance == null)
            instance = new MiPushRegister();
        return instance;
    }

    public void initMiPush(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
