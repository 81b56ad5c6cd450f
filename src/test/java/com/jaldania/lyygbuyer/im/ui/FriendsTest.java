/*
 * Robolectric tests of the friends screens: the list, local and server search, recommendations,
 * profiles, requests and per-friend settings. Each test seeds the server's FriendsPart and
 * MomentsPart, drives the activities, then checks both what the screens show and what the server
 * or local database holds. row, shown and texts flatten recycler rows into one string so tests can
 * use contains checks. chat reads the lines the app stored in the local common_msgs table. The
 * request test switches the logged-in user midway, and starts MessageService so pushes for the
 * second user are received.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.jaldania.lyygbuyer.server.FriendsPart;
import com.jaldania.lyygbuyer.server.MomentsPart;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, profiles and friend requests, friend settings. */
public class FriendsTest extends AppTest {
    /**
     * Two account numbers used across tests, sharing one password.
     */
    static final String A = "13800000001", B = "13800000002", PWD = "123456";

    FriendsPart friends() {
        return server.part(FriendsPart.class);
    }

    /** One row of a list, bound as the list binds it. */
    static View row(RecyclerView list, int i) {
        // A row already laid out is returned as is. Otherwise a holder is created and bound
        // directly through the adapter, so rows past the screen can still be read, though that
        // view is not attached to the list.
        View laidOut = list.getLayoutManager().findViewByPosition(i);
        if (laidOut != null) return laidOut;
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The texts of every row of a list. */
    static String shown(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // Each row's texts are followed by '|'. For example, a row with text views "王小明" and "备注"
        // gives "王小明 备注 |".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) sb.append(texts(row(list, i))).append('|');
        return sb.toString();
    }

    static String texts(View v) {
        // A TextView, including subclasses such as Button and EditText, contributes its text and a
        // space. Other groups are walked depth-first in child order.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void clickDialogItem(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole dialog window for views matching the text and clicks the first.
        // assertTrue fails when the click had no listener to handle it. No match makes get(0)
        // throw.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
    }

    /** The lines of a chat as the app stored them in common_msgs: message and type. */
    static String chat(String owner, String peer) {
        // Only lines whose owner is the given user and whose peer is the other user are read. Each
        // line is added as "message/type|", so one system line reads like "…/105|".
        Cursor c = DBHelper.getDbInstance().rawQuery("select chat_message, chat_msg_type from common_msgs"
                + " where user_phone = ? and chat_from_msg_id = ?", new String[]{owner, peer});
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(0)).append('/').append(c.getInt(1)).append('|');
        c.close();
        return sb.toString();
    }

    /**
     * Opens a profile for the uid passed as the "uid" extra, already set up.
     */
    static ProfileActivity profile(String uid) {
        return Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("uid", uid)).setup().get();
    }

    @Test
    public void friendsAreListedStoredSearchedRecommendedAndGetAnAlias() throws Exception {
        logIn(A, PWD);
        account(B, PWD).nick = "王小明";
        account("13800000003", PWD).nick = "李四";
        friends().befriend(A, B);
        final FriendAty list = Robolectric.buildActivity(FriendAty.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.friend_listview_recycler);
        waitFor("F1", () -> shown(rows).contains("王小明"));
        assertFalse(shown(rows).contains("李四"));

        click(list, R.id.aty_friend_search_layout);
        FriendSearchAty local = next(list, FriendSearchAty.class);
        type(local, R.id.aty_friend_search_content, "小明");
        click(local, R.id.aty_friend_search_btn);
        assertTrue(shown(local.findViewById(R.id.aty_friend_search_listview_lv)).contains("王小明"));
        // This friend belongs to a different login user, so a number search by A must not return
        // it even though it is in the same local store.
        FriendBean.FriendDataBean other = new FriendBean.FriendDataBean(); // 本机另一个账号存下的好友，按号码搜不出来
        other.setUserid("13700000007");
        other.setNick("别人的好友");
        other.setPortrait("");
        other.setLogin_userid("13700000000");
        TAppication.getUserMsgUtils().saveOrUpdate(other);
        type(local, R.id.aty_friend_search_content, "1370000000");
        click(local, R.id.aty_friend_search_btn);
        assertFalse(shown(local.findViewById(R.id.aty_friend_search_listview_lv)).contains("别人的好友"));

        click(list, R.id.aty_friend_add);
        FriendRecomAty recom = next(list, FriendRecomAty.class);
        final RecyclerView recomRows = recom.findViewById(R.id.friend_recommend_listview);
        waitFor("F3", () -> shown(recomRows).contains("李四"));
        // Recommendations leave out people who are already friends, so B is missing while the
        // third account is listed.
        assertFalse(shown(recomRows).contains("王小明"));
        row(recomRows, 0).findViewById(R.id.aty_recom_content).performClick();
        final FriendSearchAty web = next(recom, FriendSearchAty.class);
        type(web, R.id.aty_friend_search_content, "李");
        click(web, R.id.aty_friend_search_btn);
        waitFor("F2", () -> shown((RecyclerView) web.findViewById(R.id.aty_friend_search_listview_lv)).contains("李四"));

        // A long press on a friend row opens a menu whose alias entry leads to EditNIckAty. Saving
        // there must update both the list and the server's alias for A and B.
        row(rows, 0).findViewById(R.id.item_content_layout).performLongClick();
        clickDialogItem("修改备注");
        EditNIckAty edit = next(list, EditNIckAty.class);
        type(edit, R.id.aty_edit_nick_content, "小明哥");
        click(edit, R.id.title_ok);
        waitFor("F6 alias listed", () -> shown(rows).contains("小明哥"));
        assertEquals("小明哥", friends().friend(A, B).alias);
    }

    @Test
    public void recommendationsPageUntilAnEmptyReplyAndAnEmptySearchSaysSo() {
        logIn(A, PWD);
        // Creates eleven accounts, 13900000010 through 13900000020.
        for (int i = 10; i < 21; i++) account("139000000" + i, PWD);
        final FriendRecomAty recom = Robolectric.buildActivity(FriendRecomAty.class).setup().get();
        final RecyclerView rows = recom.findViewById(R.id.friend_recommend_listview);
        waitFor("page 1", () -> rows.getAdapter().getItemCount() == 11);
        // A bottom refresh asks for the next page. The second such refresh gets an empty reply,
        // which the screen reports with the "all loaded" toast instead of adding rows.
        recom.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 12);
        recom.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("推荐好友已加载完毕，可通过上方搜索添加更多好友");

        final FriendSearchAty web = Robolectric.buildActivity(FriendSearchAty.class).setup().get();
        type(web, R.id.aty_friend_search_content, "没有这个人");
        click(web, R.id.aty_friend_search_btn);
        // A search with no matches must show the message_empty view.
        waitFor("empty view", () -> web.findViewById(R.id.message_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRequestIsPushedToTheOtherUserWhoAcceptsIt() {
        account(B, PWD).nick = "王小明";
        logIn(A, PWD).nick = "张三";
        MomentsPart.Moment photos = MomentFragmentTest.moment(server.part(MomentsPart.class), B, "两张图");
        photos.photos.add("img/a.jpg");
        photos.photos.add("img/b.jpg");
        final ProfileActivity page = profile(B);
        final TextView add = page.findViewById(R.id.aty_file_add_friend);
        // The profile shows the number masked, as in "138****0002". Its appearance means the
        // profile reply arrived.
        waitFor("P4", () -> "138****0002".equals(((TextView) page.findViewById(R.id.aty_file_id)).getText().toString()));
        // B's moment has two photos, so the second album image is visible and the third is GONE.
        assertTrue(page.findViewById(R.id.aty_file_img_2).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.aty_file_img_3).getVisibility() == View.GONE); // 相册：他动态里的两张照片
        assertEquals("添加为好友", add.getText().toString());
        assertEquals("王小明", ((TextView) page.findViewById(R.id.aty_file_name)).getText().toString());
        click(page, R.id.aty_file_add_friend);
        waitForToast("已向王小明发送好友请求，等待对方验证");
        // Once the request is sent, the button reads "发消息" instead of "添加为好友".
        assertEquals("发消息", add.getText().toString());
        waitFor("system line", () -> chat(A, B).equals("已向王小明发送好友请求，等待对方验证/105|"));

        logIn(B, PWD);
        // Starting the service with a start command lets it fetch B's pushes. It is destroyed in
        // finally so it stops even when the wait fails.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        try {
            waitFor("verify push stored", () -> Dbutils.getFriendPostData().size() == 1);
        } finally {
            service.destroy();
        }
        FriendPostDataAty requests = Robolectric.buildActivity(FriendPostDataAty.class).setup().get();
        RecyclerView rows = requests.findViewById(R.id.aty_frienddata_recycler);
        assertTrue(shown(rows).contains("张三"));
        row(rows, 0).findViewById(R.id.friend_post_item_send).performClick();
        waitForToast("你已添加了张三，现在可以开始聊天了");
        waitFor("system line", () -> chat(B, A).equals("你已添加了张三，现在可以开始聊天了/105|"));
        final RecyclerView list = Robolectric.buildActivity(FriendAty.class).setup().get()
                .findViewById(R.id.friend_listview_recycler);
        waitFor("F1 lists the new friend", () -> shown(list).contains("张三"));
        assertTrue(friends().friend(A, B) != null);
    }

    @Test
    public void aUserWhoVerifiesGetsARequestWithARemark() {
        account(B, PWD).verify = 1;
        logIn(A, PWD);
        final ProfileActivity page = profile(B);
        waitFor("P4", () -> "138****0002".equals(((TextView) page.findViewById(R.id.aty_file_id)).getText().toString()));
        click(page, R.id.aty_file_add_friend);
        MsgVerifyAty verify = next(page, MsgVerifyAty.class);
        type(verify, R.id.aty_msg_verify_remark, "我是老同学");
        click(verify, R.id.title_ok);
        waitFor("F4", () -> verify.isFinishing());
        assertEquals("我是老同学", friends().requests.get(B).get(A));
    }

    @Test
    public void friendSettingsAreReadToggledAndDeleteClearsTheChat() {
        logIn(A, PWD);
        account(B, PWD).nick = "王小明";
        friends().befriend(A, B);
        friends().friend(A, B).block = 1;
        PushChat line = new PushChat();
        line.setUserPhone(A);
        line.setChatFromMsgId(B);
        line.setChatMessage("你好");
        ChatMsgManager.insertMessage(line);
        final ProfileActivity page = profile(B);
        waitFor("P4 as a friend", () -> page.findViewById(R.id.profile_header_title_menu).getVisibility() == View.VISIBLE);
        click(page, R.id.profile_header_title_menu);
        final FriendPostSettingAty settings = next(page, FriendPostSettingAty.class);
        final ToggleButton black = settings.findViewById(R.id.aty_friend_setting_black);
        ToggleButton hideMine = settings.findViewById(R.id.aty_friend_setting_no_see_mine);
        waitFor("F8", () -> black.getState());
        assertFalse(hideMine.getState());
        hideMine.performClick();
        waitFor("F6 hfm", () -> friends().friend(A, B).hfm == 1);

        click(settings, R.id.aty_friend_setting_dele);
        clickDialogItem("删除联系人");
        // Deleting starts FriendAty. The wait is for that start, after which the server friendship
        // must be gone.
        waitFor("F7", () -> shadowOf(settings).peekNextStartedActivity() != null);
        next(settings, FriendAty.class);
        assertNull(friends().friend(A, B));
        waitFor("chat cleared", () -> chat(A, B).isEmpty());
    }
}
