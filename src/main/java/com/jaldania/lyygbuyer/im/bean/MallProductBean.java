/*
 * Holds a shop's product list; data stays null if it is never filled.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 店铺商品列表
 */
public class MallProductBean {
    private ArrayList<MallProductDataBean> data;

    public ArrayList<MallProductDataBean> getData() {
        return data;
    }
}
