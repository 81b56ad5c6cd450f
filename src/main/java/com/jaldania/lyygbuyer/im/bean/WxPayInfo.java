/*
 * Holds the share details of a pay-on-behalf request from a web page: url, decription, title,
 * thumb and a type switch. type stays 0 when absent, which by its comment selects the copy-link
 * dialog; no meaning is given here for values other than 0 and 1.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 网页 remote/pay?{...} 中的分享代付信息
 */
public class WxPayInfo {
    private String url;
    private String decription;
    private String title;
    private String thumb;
    private int type; // 0 复制链接对话框，1 分享到微信

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
