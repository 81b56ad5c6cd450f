/*
 * Wraps the withdrawal record list; data starts empty and setData replaces it.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 提现记录 {data:[...]}
 */
public class WthdrawBean {
    private ArrayList<WthdrawDataBean> data = new ArrayList<>();

    public ArrayList<WthdrawDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<WthdrawDataBean> data) {
        this.data = data;
    }
}
