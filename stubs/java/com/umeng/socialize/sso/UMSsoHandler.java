// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.sso;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台授权配置：addToSocialSDK 把它记入已添加的平台
 */
public abstract class UMSsoHandler {

    private static final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    protected final Context context;
    protected final String appId;
    protected final String appKey;

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        synchronized (handlers) {
            handlers.add(this);
        }
    }
}
