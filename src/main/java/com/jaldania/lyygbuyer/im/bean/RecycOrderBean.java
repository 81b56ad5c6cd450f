/*
 * Wraps the order list from a response; data starts as an empty list, so getData is non-null
 * unless setData is given null.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 订单列表 {data:[...]}
 */
public class RecycOrderBean {
    private ArrayList<OrderDataBean> data = new ArrayList<>();

    public ArrayList<OrderDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<OrderDataBean> data) {
        this.data = data;
    }
}
