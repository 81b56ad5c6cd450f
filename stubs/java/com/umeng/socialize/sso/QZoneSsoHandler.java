// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }
}
