/*
 * Immutable holder of the chat partner's id, avatar and nick, all set once by the constructor.
 * Nothing here checks them for null.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 聊天对方的用户信息 (非好友时显示"加为好友")
 */
public class MsgUserData {
    private String userid;
    private String avatar;
    private String nick;

    public MsgUserData(String userid, String avatar, String nick) {
        this.userid = userid;
        this.avatar = avatar;
        this.nick = nick;
    }

    public String getUserid() {
        return userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }
}
