/*
 * Mutable product record filled by setters. Unlike MallProductDataBean, price is a float and
 * productId and compId are ints, while userId stays a string.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 商品（JSONParser.pareProductInfo 解析）
 */
public class ProductBean implements Serializable {
    private int productId;
    private String thumb;
    private String title;
    private int compId;
    private String userId;
    /**
     * As a float, a price such as 0.1 is stored as a binary approximation, so format it to fixed
     * decimals before display.
     */
    private float price;
    private String dsp; // 描述

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCompId() {
        return compId;
    }

    public void setCompId(int compId) {
        this.compId = compId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }
}
