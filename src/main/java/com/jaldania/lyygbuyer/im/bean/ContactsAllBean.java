/*
 * Contact list reply: the contacts in result plus timetamp and state, readable through getters
 * only. Absent fields read as null or 0.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 通讯录联系人列表 (timetamp 下次增量拉取时回传, state 为 0 表示全量数据)
 */
public class ContactsAllBean {
    private ArrayList<ContactsBean> result;
    private String timetamp;
    private int state;

    public ArrayList<ContactsBean> getResult() {
        return result;
    }

    public String getTimetamp() {
        return timetamp;
    }

    public int getState() {
        return state;
    }
}
