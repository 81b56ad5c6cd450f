/*
 * One like on a moment post: optid plus the liker's id and nick. It has setters and is
 * Serializable, like OptCommentBean.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 朋友圈点赞
 */
public class OptthumbBean implements Serializable {
    private String optid;
    private String userid;
    private String nick;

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

    /**
     * Uses the same quoted layout as OptCommentBean, so a missing nick shows as nick='null'.
     */
    @Override
    public String toString() {
        return "OptthumbBean{" +
                "optid='" + optid + '\'' +
                ", userid='" + userid + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
