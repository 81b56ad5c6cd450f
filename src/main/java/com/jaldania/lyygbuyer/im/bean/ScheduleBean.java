/*
 * Wraps a contact's schedule reminders; the list starts empty, and setData swaps in the caller's
 * own list rather than a copy.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人日程提醒 {data:[...]}
 */
public class ScheduleBean {
    private ArrayList<ScheduleDataBean> data = new ArrayList<>();

    public ArrayList<ScheduleDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<ScheduleDataBean> data) {
        this.data = data;
    }

    /**
     * One reminder with its id, text, time string, status and reminded flag; being Serializable,
     * it can travel whole in an Intent extra or Bundle.
     */
    public static class ScheduleDataBean implements Serializable {
        private String sid;
        private String cont;
        private String time; // yyyyMMddHHmm
        /**
         * Plain int whose values are not checked here; it stays 0 when never set.
         */
        private int status;
        private int reminded; // 1 已提醒

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getCont() {
            return cont;
        }

        public void setCont(String cont) {
            this.cont = cont;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReminded() {
            return reminded;
        }

        public void setReminded(int reminded) {
            this.reminded = reminded;
        }
    }
}
