/*
 * Check-in list reply: a total count plus one entry per user with nick, portrait, ranking, two
 * integral values and approve. All fields are read-only through getters.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 今日打卡列表
 */
public class CardBean {
    private int total;
    private ArrayList<CardDataBean> data;

    public int getTotal() {
        return total;
    }

    public ArrayList<CardDataBean> getData() {
        return data;
    }

    /**
     * Static nested, so entries can be created without an outer CardBean instance.
     */
    public static class CardDataBean {
        private String userid;
        private String nick;
        private String portrait;
        /**
         * Ranking is kept as text, not as a number.
         */
        private String ranking;
        /**
         * integral and extintegral are separate ints; an absent value reads as 0.
         */
        private int integral;
        private int extintegral;
        private int approve;

        public String getUserid() {
            return userid;
        }

        public String getNick() {
            return nick;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRanking() {
            return ranking;
        }

        public int getIntegral() {
            return integral;
        }

        public int getExtintegral() {
            return extintegral;
        }

        public int getApprove() {
            return approve;
        }
    }
}
