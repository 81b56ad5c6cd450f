/*
 * Holds update info: an int versionCode, a versionName, the apk url and the hint text. Because
 * versionCode is an int, it can be compared with another number directly; versionName has a setter
 * but no getter in this class.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 版本更新信息 {"current":版本号,"versionName":版本名,"url":apk地址,"hint":更新说明}
 */
public class UpdateApkInfo {
    private int versionCode;
    private String versionName;
    private String url;
    private String hint;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
