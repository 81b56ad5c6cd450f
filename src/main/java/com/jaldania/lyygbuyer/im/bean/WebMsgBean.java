/*
 * Holds the chat target that a web page sends: userid, nick, compid and portrait, all strings that
 * stay null when the page omits them. Nothing here validates them, so any consumer must handle
 * null.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 网页中发起聊天（wzb/chat?{...}）的参数
 */
public class WebMsgBean {
    private String userid;
    private String nick;
    private String compid;
    private String portrait;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
