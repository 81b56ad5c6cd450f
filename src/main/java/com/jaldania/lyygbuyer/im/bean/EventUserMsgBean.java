/*
 * Holds an int tag with either a text message or a MsgUserData, shaped like EventMsgBean but
 * without the list or position; each constructor fills the tag and at most one payload.
 */
package com.jaldania.lyygbuyer.im.bean;

public class EventUserMsgBean {
    private MsgUserData msgUserData;
    private int tag;
    private String message;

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

    public EventUserMsgBean(int tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public EventUserMsgBean(int tag, MsgUserData msgUserData) {
        this.tag = tag;
        this.msgUserData = msgUserData;
    }

    public EventUserMsgBean(int tag) {
        this.tag = tag;
    }

    /**
     * The no-argument constructor leaves tag at 0 and both payloads null.
     */
    public EventUserMsgBean() {
    }
}
