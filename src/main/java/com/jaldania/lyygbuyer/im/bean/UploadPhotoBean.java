/*
 * Upload reply; ContactsManager.uploadAudio accepts it only when state equals success and then
 * reads url.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 上传图片的返回结果
 */
public class UploadPhotoBean {
    private String state; // success 成功
    private String url;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
