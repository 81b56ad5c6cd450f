package com.jaldania.lyygbuyer.im.push;

import android.content.Context;

import com.jaldania.lyygbuyer.im.utils.Config;

/**
 * 友盟推送注册：友盟给的 device token 存在 Config 的 "umeng_regId"，
 * 连上消息通道时 MessageService 用它上报(pushType 3)，为空时改用小米的 regId(pushType 1)
 */
public class UmPushRegister {

    private static UmPushRegister instance;

    public static UmPushRegister getInstance() {
        if (instance == null)
            instance = new UmPushRegister();
        return instance;
    }

    public void initUmPush(Context context) {
        // 本构建没有友盟推送 SDK，拿不到 device token：清掉旧的，免得上报一个收不到推送的 id
        Config.saveUserInfoStringValue(Config.UM_REGID, "");
    }
}
