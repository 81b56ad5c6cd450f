/*
 * Checks that the app's readers turn server replies into its beans. GsonUtil reads the login,
 * contacts and moments replies, JSONParser reads a chat push, and CommentDao stores a comment and
 * reads it back. The profile and push tests log in first, so they run with a logged-in session.
 * The pure parsing checks need no login.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.im.dao.CommentDao;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The main reply shapes, read by the app's own parsers. */
public class ParsersTest extends AppTest {
    /**
     * One GsonUtil instance serves every test. resolveJSONObject builds an instance of the given
     * class from a JSON string.
     */
    final GsonUtil gson = GsonUtil.getInstance();

    @Test
    public void loginReplyAndProfileArray() throws Exception {
        // login_domain is a JSON array, so the bean holds a list and the first domain is read by
        // index.
        LoginBean login = gson.resolveJSONObject("{\"error\":\"success\",\"login_key\":\"k1\",\"login_domain\":[\"http://a\"]}", LoginBean.class);
        assertEquals("k1", login.getLogin_key());
        assertEquals("http://a", login.getLogin_domain().get(0));

        // Both profile paths are built from the test server's own URL. The assertions therefore
        // compare against server.url() with a suffix, not a fixed address.
        logIn("13800000001", "secret1");
        PersonInfo me = ContactsService.getPersonInfo("13800000001");
        assertEquals("13800000001", me.getUserId());
        assertEquals(server.url() + "/files/up/", me.getUploadPath());
        assertEquals(server.url() + "/files/dp/", me.getFilePath());
    }

    @Test
    public void contactsListAndMomentsPage() {
        // The key timetamp must match the bean's field name as written, or Gson leaves getTimetamp
        // null. Each result entry carries its own phones array, which is read as a nested list.
        ContactsAllBean contacts = gson.resolveJSONObject("{\"state\":0,\"timetamp\":\"t9\",\"result\":[{\"aid\":\"a1\","
                + "\"name\":\"张三\",\"starlevel\":5,\"phone\":\"139\",\"usertype\":2,\"phones\":[{\"pid\":\"p1\",\"label\":\"手机\","
                + "\"tel\":\"139\",\"usertype\":2}]}]}", ContactsAllBean.class);
        assertEquals("t9", contacts.getTimetamp());
        assertEquals("139", contacts.getResult().get(0).getPhones().get(0).getTel());

        // One moment nests three shapes: the optthumb and optcomment arrays of objects and the
        // spreadparams object. Each is checked through its getter.
        MomentBean moments = gson.resolveJSONObject("{\"data\":[{\"pid\":\"7\",\"userid\":\"138\",\"nick\":\"A\","
                + "\"photocollections\":[\"img/1.jpg\"],\"optthumb\":[{\"optid\":\"o1\",\"userid\":\"139\",\"nick\":\"B\"}],"
                + "\"optcomment\":[{\"optid\":\"o2\",\"userid\":\"139\",\"nick\":\"B\",\"message\":\"好\"}],"
                + "\"spreadparams\":{\"name\":\"店\",\"url\":\"http://s\"}}]}", MomentBean.class);
        MomentDataBean m = moments.getData().get(0);
        assertEquals("B", m.getOptthumb().get(0).getNick());
        assertEquals("好", m.getOptcomment().get(0).getMessage());
        assertEquals("店", m.getSpreadparams().getName());
    }

    @Test
    public void chatPushBecomesAnIncomingMessage() throws Exception {
        logIn("13800000001", "secret1");
        // parsePushChatFormJson takes one push object and returns a list. The userId becomes the
        // chat's from id, and the relative portrait path comes back prefixed with
        // Config.getCdn_img_url().
        ArrayList<PushChat> chats = JSONParser.parsePushChatFormJson(new JSONObject("{\"type\":\"chat\",\"userId\":\"13900000002\","
                + "\"nick\":\"B\",\"compId\":\"0\",\"portrait\":\"img/b.png\",\"approve\":0,\"contactType\":1,\"message\":\"你好\","
                + "\"createTime\":\"2026-12-10 08:00:00\",\"category\":0}"));
        PushChat chat = chats.get(0);
        assertEquals("你好", chat.getChatMessage());
        assertEquals("13900000002", chat.getChatFromMsgId());
        assertEquals(Config.getCdn_img_url() + "img/b.png", chat.getChatPortrait());
    }

    @Test
    public void savedCommentKeepsWhoItAnswers() {
        // The reply is stored under pid 7 for one owner id. Both ouserid and otouser must survive
        // the round trip through the comment table.
        OptComment reply = new OptComment();
        reply.setType(1);
        reply.setPid(7);
        reply.setCommentStoreId("13800000001");
        reply.setPersonComment(true);
        reply.setOuserid("13900000002");
        reply.setOtouser("13900000003");
        CommentDao.insertIntoCommentTable(reply);
        // The query filters by pid and store id, with a third argument of "0". The inserted reply
        // is expected as the first row returned.
        OptComment saved = CommentDao.queryAllCommentByPid(7, "13800000001", "0").get(0);
        assertEquals("13900000002", saved.getOuserid());
        assertEquals("13900000003", saved.getOtouser());
    }
}
