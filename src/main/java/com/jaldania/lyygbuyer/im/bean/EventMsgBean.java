/*
 * A message object that carries an int tag plus one optional payload: a MsgUserData, a text
 * message, or a list of NoteTableBean with a position. Each constructor sets the tag and one
 * payload and leaves the other fields at null or 0. A receiver reads the tag and then the getter
 * that matches it.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

public class EventMsgBean {
    private MsgUserData msgUserData;
    private int tag;
    private String message;
    /**
     * Starts as an empty list, but the list constructors and setTableBeen replace it with the
     * caller's reference, which may be null.
     */
    private ArrayList<NoteTableBean> tableBeen = new ArrayList<>();
    private int position;

    public EventMsgBean() {

    }

    public EventMsgBean(int tag) {
        this.tag = tag;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getTableBeen.
     */
    public EventMsgBean(int tag, int position, ArrayList<NoteTableBean> tableBeen) {
        this.tag = tag;
        this.tableBeen = tableBeen;
        this.position = position;
    }

    public EventMsgBean(int tag, MsgUserData msgUserData) {
        this.tag = tag;
        this.msgUserData = msgUserData;
    }

    public EventMsgBean(int tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public EventMsgBean(int tag, ArrayList<NoteTableBean> tableBeen) {
        this.tag = tag;
        this.tableBeen = tableBeen;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<NoteTableBean> getTableBeen() {
        return tableBeen;
    }

    public void setTableBeen(ArrayList<NoteTableBean> tableBeen) {
        this.tableBeen = tableBeen;
    }

    public MsgUserData getMsgUserData() {
        return msgUserData;
    }

    public void setMsgUserData(MsgUserData msgUserData) {
        this.msgUserData = msgUserData;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
