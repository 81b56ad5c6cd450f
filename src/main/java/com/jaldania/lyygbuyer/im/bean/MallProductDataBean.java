/*
 * One product entry with every value kept as a string, including price, so no number parsing
 * happens here. Serializable lets the whole entry be passed as a serialized extra.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 商品 (选择后作为聊天消息发送)
 */
public class MallProductDataBean implements Serializable {
    private String id;
    private String title;
    private String dsp;
    /**
     * Kept as text, so the price shows in whatever format the source gives.
     */
    private String price;
    private String thumb;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDsp() {
        return dsp;
    }

    public String getPrice() {
        return price;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
