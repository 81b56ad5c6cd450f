/*
 * Friend list reply whose entries double as local database rows through xUtils annotations. Each
 * FriendDataBean is keyed by userid, and login_userid records which signed-in account the row
 * belongs to.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.util.List;

/**
 * 好友列表
 */
public class FriendBean {
    private List<FriendDataBean> data;

    public List<FriendDataBean> getData() {
        return data;
    }

    /**
     * 好友 (本地存库, 按 login_userid 区分登录账号)
     */
    public static class FriendDataBean {
        /**
         * userid is the primary key and is not generated by the database, so it must be set before
         * a row is saved.
         */
        @Id
        @NoAutoIncrement
        private String userid;
        private String nick;
        private String portrait;
        private int approve;
        /**
         * Has a setter, so it can be filled locally after the reply is parsed.
         */
        private String sortLetters;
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

        public int getApprove() {
            return approve;
        }

        public void setApprove(int approve) {
            this.approve = approve;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        /**
         * Setter only; the value is stored with the row but is not read back through this class.
         */
        public void setLogin_userid(String login_userid) {
            this.login_userid = login_userid;
        }
    }
}
