/*
 * Checks the helper rules the screens rely on: the lowercase MD5 password hash, phone-number
 * normalisation, and "nil" counting as empty. It also covers the time strings shown for reminders
 * and messages, and the friend store, which keeps friends per logged-in phone and supports fuzzy
 * lookup, rename and delete.
 */
package com.jaldania.lyygbuyer.im.utils;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.im.bean.FriendBean.FriendDataBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the login's password hash, the time formats the screens show, the friends store. */
public class UtilsTest extends AppTest {

    @Test
    public void passwordHashIsLowerCaseMd5AndNilCountsAsEmpty() {
        // The digest is 32 lowercase hex characters. Normalising drops the +86 prefix, spaces and
        // dashes. "nil" counts as empty but "0" does not.
        assertEquals("e5e86212b9af265ceaa0d65f329d0f32", StringUtils.getMD5Str("secret1"));
        assertEquals("13800000001", StringUtils.normalizeNumber("+86 138-0000-0001"));
        assertTrue(EmptyUtils.isEmpty("nil"));
        assertTrue(!EmptyUtils.isEmpty("0"));
    }

    @Test
    public void reminderAndMessageTimesAreShownAsTheScreensExpect() {
        // Input is 12-digit yyyyMMddHHmm. _2 gives "yyyy-MM-dd HH:mm" and _3 the 年月日 form. The
        // display helper drops the seconds, and text that is not a timestamp, such as 昨天, passes
        // through unchanged.
        assertEquals("2026-12-10 08:05", TimeUtils.FormatTimeString_2("202612100805"));
        assertEquals("2026年12月10日 08:05", TimeUtils.FormatTimeString_3("202612100805"));
        assertEquals("2026-12-10 08:05", TimeUtils.getStringTimeDisplay("2026-12-10 08:05:09"));
        assertEquals("昨天", TimeUtils.getStringTimeDisplay("昨天"));
    }

    @Test
    public void friendsAreKeptPerLoginUserAndFoundByNick() {
        // Friends are stored under the phone saved in Config. Two are added for 13800000001 and
        // one for 13800000002, so switching back shows 2.
        Config.saveUserPhone("13800000001");
        Dbutils.saveAndUpdateFriendData("张三", "a.png", "13900000001");
        Dbutils.saveAndUpdateFriendData("李四", "b.png", "13900000002");
        Config.saveUserPhone("13800000002");
        Dbutils.saveAndUpdateFriendData("王五", "c.png", "13900000003");
        Config.saveUserPhone("13800000001");
        assertEquals(2, Dbutils.getAllFriendData().size());
        // The fuzzy lookup matches a nick fragment, and it also matches a user id, as the lookup
        // by "13900000001" after the rename shows.
        List<FriendDataBean> found = Dbutils.getFuzzyFriendData("张");
        assertEquals(1, found.size());
        assertEquals("13900000001", found.get(0).getUserid());
        Dbutils.getEditFriendData("13900000001", "老张");
        assertEquals("老张", Dbutils.getFuzzyFriendData("13900000001").get(0).getNick());
        Dbutils.getDeleFriendData("13900000002");
        assertEquals(1, Dbutils.getAllFriendData().size());
    }
}
