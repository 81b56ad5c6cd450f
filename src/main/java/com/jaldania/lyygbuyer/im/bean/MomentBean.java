/*
 * Wraps a list of moment posts; data is null until filled, so check it before iterating.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 朋友圈动态列表
 */
public class MomentBean {
    private ArrayList<MomentDataBean> data;

    public ArrayList<MomentDataBean> getData() {
        return data;
    }
}
