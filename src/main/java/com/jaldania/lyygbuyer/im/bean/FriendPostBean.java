/*
 * Friend request stored locally, one row per requesting userid. It holds nick, portrait, remark,
 * company id, approve value and a flag for whether it was sent. It is Serializable so a request
 * can be passed between screens.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 好友申请 (推送 verify 消息, 本地存库)
 */
public class FriendPostBean implements Serializable {
    /**
     * An assigned key, not auto-incremented, so a second request from the same userid maps to the
     * same row.
     */
    @Id
    @NoAutoIncrement
    private String userid;
    private String nick;
    private String portrait;
    private String remark;
    private int compid;
    private int approve;
    /**
     * The accessors are named isSend and setSend, the form bean tools expect for a boolean field.
     */
    private boolean isSend;
    private String login_userid;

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * compid and login_userid can be written but not read through this class.
     */
    public void setCompid(int compid) {
        this.compid = compid;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public void setLogin_userid(String login_userid) {
        this.login_userid = login_userid;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
