/*
 * Models the shop category menu as a two-level tree: result holds titled groups, and each group
 * holds a category list. Only the nested classes are Serializable. MenuBean itself is not, so pass
 * groups or categories, not the whole bean, through Java serialization.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺分类菜单
 */
public class MenuBean {
    private List<MenuResultBean> result;

    public List<MenuResultBean> getResult() {
        return result;
    }

    /**
     * A titled group; the list it returns is the stored reference, so a caller's edits change this
     * group.
     */
    public static class MenuResultBean implements Serializable {
        private String title;
        private List<MenuCategoryBean> category;

        public String getTitle() {
            return title;
        }

        public List<MenuCategoryBean> getCategory() {
            return category;
        }

        /**
         * 分类: num 为 1 时直接打开 mall_url 对应的店铺
         */
        public static class MenuCategoryBean implements Serializable {
            private String id;//分类id, 查询分类下店铺时作 cateId
            private String title;
            /**
             * The bean only stores this value and makes no choice on it; per the class note,
             * callers open mall_url directly when it is 1.
             */
            private int num;
            private int favorite;
            private String mall_url;
            /**
             * Paired with mall_url for the direct-open case; both are plain strings and nothing
             * here checks them for null.
             */
            private String mall_id;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getNum() {
                return num;
            }

            public int getFavorite() {
                return favorite;
            }

            public String getMall_url() {
                return mall_url;
            }

            public String getMall_id() {
                return mall_id;
            }
        }
    }
}
