/*
 * One comment on a moment post, with its author and an optional reply target. All six fields are
 * plain strings with setters. Serializable lets a comment be passed along whole.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 朋友圈评论
 */
public class OptCommentBean implements Serializable {
    private String optid;
    private String userid;
    private String nick;
    private String message;
    private String touser; // 被回复人id
    private String tonick; // 被回复人昵称

    public String getOptid() {
        return optid;
    }

    public void setOptid(String optid) {
        this.optid = optid;
    }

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getTonick() {
        return tonick;
    }

    public void setTonick(String tonick) {
        this.tonick = tonick;
    }

    /**
     * Wraps each field in single quotes and, through string concatenation, prints a null field as
     * the word null. For example, a comment with no reply target shows touser='null' and
     * tonick='null'. This output is meant for logs and is not meant to be parsed back.
     */
    @Override
    public String toString() {
        return "OptCommentBean{" +
                "optid='" + optid + '\'' +
                ", userid='" + userid + '\'' +
                ", nick='" + nick + '\'' +
                ", message='" + message + '\'' +
                ", touser='" + touser + '\'' +
                ", tonick='" + tonick + '\'' +
                '}';
    }
}
