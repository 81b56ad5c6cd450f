/*
 * Wraps the points ranking list; data starts empty and setData replaces it as a whole.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 积分排名 {data:[...]}
 */
public class StandingBean {
    private ArrayList<StandingDataBean> data = new ArrayList<>();

    public ArrayList<StandingDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<StandingDataBean> data) {
        this.data = data;
    }
}
