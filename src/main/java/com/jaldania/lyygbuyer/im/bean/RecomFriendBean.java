/*
 * Wraps the recommended-friend list. data is null until set or filled, unlike RecordBean, which
 * starts with an empty list.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 推荐好友 {data:[...]}
 */
public class RecomFriendBean {
    private ArrayList<RecomFriendDataBean> data;

    public ArrayList<RecomFriendDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<RecomFriendDataBean> data) {
        this.data = data;
    }

    /**
     * One suggested user with id, nick, portrait and an approve flag; all four have setters, so an
     * entry can be built by hand.
     */
    public static class RecomFriendDataBean {
        private String userid;
        private String nick;
        private String portrait;
        private int approve; // 1 认证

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

        public int getApprove() {
            return approve;
        }

        public void setApprove(int approve) {
            this.approve = approve;
        }
    }
}
