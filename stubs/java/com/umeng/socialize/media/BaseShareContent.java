// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.media;

/**
 * 各平台分享内容的共同部分：文字、标题、图片、链接
 */
public abstract class BaseShareContent implements UMediaObject {

    private String shareContent;
    private String title;
    private UMImage shareImage;
    private String targetUrl;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
