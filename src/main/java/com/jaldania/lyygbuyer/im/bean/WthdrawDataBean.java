/*
 * One withdrawal record; only its detail url is mapped.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 提现记录
 */
public class WthdrawDataBean {
    private String url; // 详情页

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
