/*
 * Wraps the check-in history list. data starts as an empty list, so callers can loop without a
 * null check unless setData passes null.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 打卡记录
 */
public class RecordBean {
    private ArrayList<RecordDataBean> data = new ArrayList<>();

    public ArrayList<RecordDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<RecordDataBean> data) {
        this.data = data;
    }

    /**
     * One history row. It carries the same ranking, integral and extintegral fields as
     * PerCardInfoBean plus a time string, but the two classes share no type.
     */
    public static class RecordDataBean {
        private String ranking;
        private int integral;
        private int extintegral; // 额外积分
        private String time;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
