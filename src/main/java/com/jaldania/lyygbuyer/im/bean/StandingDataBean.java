/*
 * Describes one clerk row in the points ranking: userid, nick, portrait, the approve flag, a
 * nested level and the hint toward the next level. The level is a separate LvBean holding a level
 * name and the current points, so one row carries both the profile fields and the level data.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 积分排名中的一个店员
 */
public class StandingDataBean {
    private String userid;
    private String nick;
    private String portrait;
    private int approve; // 1 认证
    /**
     * Stays null until setLv runs, so readers must check it before calling getName or
     * getCurIntegral.
     */
    private LvBean lv;
    private String upTipMsg; // 距离升级的提示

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

    public LvBean getLv() {
        return lv;
    }

    public void setLv(LvBean lv) {
        this.lv = lv;
    }

    public String getUpTipMsg() {
        return upTipMsg;
    }

    public void setUpTipMsg(String upTipMsg) {
        this.upTipMsg = upTipMsg;
    }

    /**
     * 等级
     */
    public static class LvBean {
        private String name;
        /**
         * Whole points; 0 when never set.
         */
        private int curIntegral;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCurIntegral() {
            return curIntegral;
        }

        public void setCurIntegral(int curIntegral) {
            this.curIntegral = curIntegral;
        }
    }
}
