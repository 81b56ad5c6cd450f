/*
 * Wraps friend search results, reusing FriendBean.FriendDataBean as the item type; the list starts
 * empty and setData replaces it.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友结果 {data:[...]}
 */
public class SearchFriendBean {
    private List<FriendBean.FriendDataBean> data = new ArrayList<>();

    public List<FriendBean.FriendDataBean> getData() {
        return data;
    }

    public void setData(List<FriendBean.FriendDataBean> data) {
        this.data = data;
    }
}
