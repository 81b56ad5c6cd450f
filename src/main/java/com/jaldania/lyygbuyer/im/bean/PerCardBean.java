/*
 * Holds a user's check-in summary: point totals, streak length and the list of today's check-in
 * entries. The info list starts empty rather than null, so callers can test isEmpty() for the
 * not-yet-checked-in case. That holds only while setInfo is never given null.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 个人打卡信息
 */
public class PerCardBean {
    private int credit; // 总积分
    private int integral; // 每天打卡所获积分
    private int continuedays; // 连续打卡天数
    private int continueintegral; // 连续打卡额外积分
    private ArrayList<PerCardInfoBean> info = new ArrayList<>(); // 为空则今日未打卡

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getContinuedays() {
        return continuedays;
    }

    public void setContinuedays(int continuedays) {
        this.continuedays = continuedays;
    }

    public int getContinueintegral() {
        return continueintegral;
    }

    public void setContinueintegral(int continueintegral) {
        this.continueintegral = continueintegral;
    }

    public ArrayList<PerCardInfoBean> getInfo() {
        return info;
    }

    /**
     * Stores the reference as given; after a null here, getInfo returns null instead of an empty
     * list.
     */
    public void setInfo(ArrayList<PerCardInfoBean> info) {
        this.info = info;
    }

    /**
     * One check-in result. ranking is a string, and base and extra points are kept in separate
     * ints; this class never adds them together.
     */
    public static class PerCardInfoBean {
        private String ranking;
        private int integral;
        private int extintegral;

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getExtintegral() {
            return extintegral;
        }

        public void setExtintegral(int extintegral) {
            this.extintegral = extintegral;
        }
    }
}
