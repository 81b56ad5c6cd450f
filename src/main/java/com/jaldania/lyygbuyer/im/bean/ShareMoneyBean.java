/*
 * Wraps the share-to-earn list; data starts empty and setData replaces the whole list reference.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 分享赚钱列表 {data:[...]}
 */
public class ShareMoneyBean {
    private ArrayList<ShareMoneyDataBean> data = new ArrayList<>();

    public ArrayList<ShareMoneyDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<ShareMoneyDataBean> data) {
        this.data = data;
    }
}
