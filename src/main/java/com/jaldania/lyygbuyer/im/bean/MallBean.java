/*
 * Wraps one page of shop results as a total count plus the item list. The list is null until it is
 * set or deserialized.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 收藏/推荐/搜索的店铺列表
 */
public class MallBean {
    /**
     * Comes only from the response; setData does not keep it equal to data.size().
     */
    private int total;
    private ArrayList<MallDataBean> data;

    public int getTotal() {
        return total;
    }

    public ArrayList<MallDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<MallDataBean> data) {
        this.data = data;
    }
}
