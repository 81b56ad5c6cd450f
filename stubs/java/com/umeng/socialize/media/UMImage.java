// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片：网络地址或本地资源 id
 */
public class UMImage implements UMediaObject {

    private String imageUrl;
    private int imageRes;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UMImage(Context context, int imageRes) {
        this.imageRes = imageRes;
    }
}
