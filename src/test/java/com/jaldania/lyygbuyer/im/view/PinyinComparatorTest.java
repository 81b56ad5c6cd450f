/*
 * Builds four friend beans as the list would, each tagged with the uppercased first letter of its
 * nick's pinyin spelling or "#", then sorts them with PinyinComparator and compares the resulting
 * order, written out as one string, with the expected one.
 */
package com.jaldania.lyygbuyer.im.view;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.im.bean.FriendBean.FriendDataBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The friends list's letter index: a name's first pinyin letter, "#" for the rest, sorted with "#" last. */
public class PinyinComparatorTest extends AppTest {

    @Test
    public void namesSortByPinyinInitialWithHashLast() {
        List<FriendDataBean> list = new ArrayList<>();
        for (String nick : new String[]{"张三", "123", "阿木", "吕布"}) {
            FriendDataBean bean = new FriendDataBean();
            bean.setNick(nick);
            String letter = CharacterParser.getInstance().getSelling(nick).substring(0, 1).toUpperCase();
            bean.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            list.add(bean);
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (FriendDataBean b : list) order.append(b.getSortLetters()).append(b.getNick()).append(' ');
        // Each bean appears as its sort letter followed by its nick and a space, so the expected
        // text keeps a trailing space after "#123".
        assertEquals("A阿木 L吕布 Z张三 #123 ", order.toString());
    }
}
