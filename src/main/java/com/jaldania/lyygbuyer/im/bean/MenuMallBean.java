/*
 * Holds the shop list for a category or a search, one MenuMallDataBean per shop. data is null
 * until filled.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.List;

/**
 * 分类下的店铺列表/店铺搜索结果
 */
public class MenuMallBean {
    private List<MenuMallDataBean> data;

    public List<MenuMallDataBean> getData() {
        return data;
    }

    /**
     * One shop summary. Ids and the URL are strings, while the view, contact and favorite counters
     * are ints that read 0 if never filled. Nothing writes the fields inside this class.
     */
    public static class MenuMallDataBean {
        private String mall_id;
        private String title;
        private String mall_desc;
        private String mall_url;
        private String comp_id;
        /**
         * Counters are plain ints with no formatting, so shortening large numbers for display is
         * left to callers.
         */
        private int views;
        private int wx_num;
        private int favorite_num;
        private String thumb;
        private int approve_type;

        public String getMall_id() {
            return mall_id;
        }

        public String getTitle() {
            return title;
        }

        public String getMall_desc() {
            return mall_desc;
        }

        public String getMall_url() {
            return mall_url;
        }

        public String getComp_id() {
            return comp_id;
        }

        public int getViews() {
            return views;
        }

        public int getWx_num() {
            return wx_num;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public String getThumb() {
            return thumb;
        }

        public int getApprove_type() {
            return approve_type;
        }
    }
}
