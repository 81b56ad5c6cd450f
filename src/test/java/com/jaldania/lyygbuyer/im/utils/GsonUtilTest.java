package com.jaldania.lyygbuyer.im.utils;

import com.jaldania.lyygbuyer.im.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login reply and "nil" values as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilTest {

    @Test
    public void loginReplyParsesIntoLoginBean() {
        LoginBean bean = GsonUtil.getInstance().resolveJSONObject(
                "{\"error\":\"success\",\"login_key\":\"k1\",\"login_domain\":[\"http://127.0.0.1:8085\"]}", LoginBean.class);
        assertEquals("success", bean.getError());
        assertEquals("k1", bean.getLogin_key());
        List<LoginBean> list = GsonUtil.getInstance().resolveJSONArray("[{\"error\":\"a\"},{\"error\":\"b\"}]", LoginBean.class);
        assertEquals("b", list.get(1).getError());
    }

    @Test
    public void nilCountsAsEmpty() {
        assertTrue(EmptyUtils.isEmpty("nil"));
        assertTrue(EmptyUtils.isEmpty(""));
        assertTrue(!EmptyUtils.isEmpty("0"));
    }
}
