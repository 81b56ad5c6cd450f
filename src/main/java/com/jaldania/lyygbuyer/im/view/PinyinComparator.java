/*
 * Orders friend entries by their sort letter. "#" goes after every other letter, and the remaining
 * letters are compared as plain strings.
 */
package com.jaldania.lyygbuyer.im.view;

import com.jaldania.lyygbuyer.im.bean.FriendBean;

import java.util.Comparator;

/**
 * 好友按首字母排序,#排在最后
 */
public class PinyinComparator implements Comparator<FriendBean.FriendDataBean> {

    @Override
    public int compare(FriendBean.FriendDataBean o1, FriendBean.FriendDataBean o2) {
        // Equal letters, including two "#" entries, return 0 here, so the "#" checks below only
        // ever see one "#" side.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
