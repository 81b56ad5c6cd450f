/*
 * Holds a list of feed items, each read-only. view_type in an item picks its layout per the class
 * note. All other fields are passed through as stored.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.List;

/**
 * 头条列表 (view_type: 0 文字 1 单图 2 三图 3 视频)
 */
public class MessageBean {
    private List<MessageDataBean> data;

    public List<MessageDataBean> getData() {
        return data;
    }

    /**
     * One feed item. pid and exttime are strings, so ordering by id or doing date math is left to
     * callers.
     */
    public static class MessageDataBean {
        private String pid;
        private String title;
        private String name;
        private String exttime;
        private int readnum;
        private String url;
        private int auditstatus;
        private int issue;
        /**
         * Nothing here checks the range, so a value outside the noted four passes through
         * unchanged.
         */
        private int view_type;
        /**
         * The stored list is returned directly, so changes by a caller show up in the bean; it may
         * be null if absent.
         */
        private List<String> view_list;
        private String thumb;

        public String getPid() {
            return pid;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getExttime() {
            return exttime;
        }

        public int getReadnum() {
            return readnum;
        }

        public String getUrl() {
            return url;
        }

        public int getAuditstatus() {
            return auditstatus;
        }

        public int getIssue() {
            return issue;
        }

        public int getView_type() {
            return view_type;
        }

        public List<String> getView_list() {
            return view_list;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
