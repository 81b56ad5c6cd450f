/*
 * Robolectric tests for the moments feed tab: visibility rules between friends, likes, comments,
 * deletion, the detail page, share and chat from a card. Moments are put straight into the
 * server's moment list, newest first, before the main screen opens. The feed is a RecyclerView
 * whose first item is not a card, so card `i` is adapter position and child index `i` from 1 up.
 * Helpers force a measure and layout before reading children, since RecyclerView only creates
 * child views during layout. Several helpers are public and static so other tests can build and
 * read feeds the same way.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.ProfileActivity;
import com.jaldania.lyygbuyer.im.ui.StateDetailPageWebActivity;
import com.jaldania.lyygbuyer.server.FriendsPart;
import com.jaldania.lyygbuyer.server.MomentsPart;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MomentFragmentTest extends AppTest {
    /**
     * ME is the logged-in viewer and BOB a friend whose moments should appear.
     */
    static final String ME = "13800000001", BOB = "13900000002";

    MomentsPart part() {
        return server.part(MomentsPart.class);
    }

    /** A moment by that user, as if posted earlier. */
    MomentsPart.Moment moment(String phone, String text) {
        // Uses the MomentsPart of the current server.
        return moment(part(), phone, text);
    }

    /**
     * The pid comes from the list size, so moments added in turn get 100, 101, 102…; these stay
     * distinct only while moments are only added. Inserting at index 0 puts the newest moment at
     * the top of the feed.
     */
    public static MomentsPart.Moment moment(MomentsPart part, String phone, String text) {
        MomentsPart.Moment m = new MomentsPart.Moment();
        m.pid = 100 + part.moments.size();
        m.userId = phone;
        m.title = text;
        m.time = ReplacementServer.now();
        part.moments.add(0, m);
        return m;
    }

    /** The main screen's 动态 tab, with the feed loaded. */
    public static MomentFragment feed(int cards) {
        // The activity is made visible as well as set up, so the fragment's views can be clicked.
        // If several MomentFragments are held, the last one found is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        MomentFragment f = null;
        for (Fragment x : main.getSupportFragmentManager().getFragments())
            if (x instanceof MomentFragment) f = (MomentFragment) x;
        return cards(f, cards);
    }

    /** Waits until the feed shows that many cards. */
    public static MomentFragment cards(MomentFragment f, int cards) {
        // Waits on the fragment's own list; the overload below holds the logic.
        cards(list(f), cards);
        return f;
    }

    /**
     * Lays the list out at 480×2000 on every check and expects `cards + 1` items and children, the
     * extra one being the leading non-card item. For example, `feed(2)` waits for three of each.
     */
    public static void cards(final RecyclerView list, final int cards) {
        waitFor(cards + " cards", new Check() {
            public boolean ok() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list.getAdapter().getItemCount() == cards + 1 && list.getChildCount() == cards + 1;
            }
        });
    }

    public static RecyclerView list(MomentFragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.moment_listview_lv);
    }

    /**
     * A child index equals an adapter position only while the list is unscrolled and every item
     * fits the 2000-pixel layout.
     */
    View card(MomentFragment f, int i) {
        return list(f).getChildAt(i);
    }

    /**
     * The option icon's click must show `mMorePopupWindow` first, since the item is looked up in
     * that window's content view.
     */
    void popup(MomentFragment f, int card, int item) {
        card(f, card).findViewById(R.id.item_moment_content_option_iv).performClick();
        f.mMorePopupWindow.getContentView().findViewById(item).performClick();
    }

    /** Every text the card shows, after a fresh layout. */
    public static String shown(MomentFragment f, int i) {
        // Delegates to the RecyclerView overload, which lays the list out again before reading it.
        return shown(list(f), i);
    }

    public static String shown(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder sb = new StringBuilder();
        texts(list.getChildAt(i), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first and adds each visible TextView's text followed by '|'. It
     * skips a view that is not VISIBLE together with its whole subtree, so hidden labels never
     * reach the string.
     */
    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * Fills the comment input and presses the send area. The popup's comment item must already
     * have been clicked so the input belongs to the right moment.
     */
    void comment(MomentFragment f, String text) {
        ((TextView) f.getView().findViewById(R.id.msg_input)).setText(text);
        f.getView().findViewById(R.id.chat_oper_layout).performClick();
    }

    @Test
    public void feedShowsMomentsAndLikesCommentsAndUnlikes() {
        // 不是好友的、不让我看的（他设了 hfm）、我不看的（我设了 htm）都不在我的动态里
        FriendsPart friends = server.part(FriendsPart.class);
        // These three accounts each post a moment. Only the second and third become friends, and
        // each of those two is hidden by a setting: one hides from ME (hfm) and ME hides the other
        // (htm). `feed(1)` then proves that only BOB's moment remains.
        for (String other : new String[]{"13700000003", "13700000004", "13700000005"}) {
            account(other, "123456");
            moment(other, "看不到");
        }
        friends.befriend(ME, "13700000004");
        friends.friend("13700000004", ME).hfm = 1;
        friends.befriend(ME, "13700000005");
        friends.friend(ME, "13700000005").htm = 1;
        account(BOB, "123456").nick = "鲍勃";
        friends.befriend(ME, BOB);
        final MomentsPart.Moment m = moment(BOB, "今天天气好");
        // The nickname is set at login so the like and the comment show as "小明".
        logIn(ME, "123456").nick = "小明";
        final MomentFragment f = feed(1);
        assertTrue(shown(f, 1).contains("鲍勃|"));
        assertTrue(shown(f, 1).contains("今天天气好"));

        popup(f, 1, R.id.digg_layout);
        waitFor("like shown", new Check() {
            public boolean ok() {
                return m.thumbs.size() == 1 && shown(f, 1).contains("小明");
            }
        });
        popup(f, 1, R.id.can_comment_layout);
        comment(f, "真不错");
        waitFor("comment shown", new Check() {
            public boolean ok() {
                return m.comments.size() == 1 && shown(f, 1).contains("小明: 真不错");
            }
        });
        // The same popup item toggles: a second press removes the like, reports it in a toast and
        // empties the server's thumbs list.
        popup(f, 1, R.id.digg_layout);
        waitForToast("取消点赞");
        assertEquals(0, m.thumbs.size());
    }

    /**
     * An empty comment only raises a toast and is not sent. The first item of the dialog opened by
     * tapping your own comment deletes it, and the card's delete control removes the whole moment
     * after confirmation.
     */
    @Test
    public void ownCommentAndOwnMomentCanBeDeletedButEmptyCommentIsNotSent() {
        logIn(ME, "123456");
        final MomentsPart.Moment m = moment(ME, "我的动态");
        final MomentFragment f = feed(1);
        popup(f, 1, R.id.can_comment_layout);
        comment(f, "");
        waitForToast("内容不能为空");
        comment(f, "自己评论");
        waitFor("comment", new Check() {
            public boolean ok() {
                return m.comments.size() == 1 && shown(f, 1).contains("自己评论");
            }
        });
        ListView comments = (ListView) card(f, 1).findViewById(R.id.item_moment_comment_show_lv);
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor("comment removed", new Check() {
            public boolean ok() {
                return m.comments.isEmpty() && !shown(f, 1).contains("自己评论");
            }
        });

        card(f, 1).findViewById(R.id.item_moment_content_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitFor("moment deleted", new Check() {
            public boolean ok() {
                // With the only moment gone, the adapter holds just the leading non-card item.
                return part().moments.isEmpty() && list(f).getAdapter().getItemCount() == 1;
            }
        });
    }

    /**
     * BOB's account has `verify` set and the other poster's does not. Card 1 is BOB's moment,
     * added last and so at the top. The chat item opens a chat with BOB for card 1 but a profile
     * screen for the unverified poster on card 2.
     */
    @Test
    public void detailShareAndChatFromTheCard() {
        account(BOB, "123456").verify = 1;
        account("13700000003", "123456");
        moment("13700000003", "没验证");
        MomentsPart.Moment m = moment(BOB, "可私聊");
        server.part(FriendsPart.class).befriend(ME, BOB);
        server.part(FriendsPart.class).befriend(ME, "13700000003");
        logIn(ME, "123456");
        MomentFragment f = feed(2);
        card(f, 1).findViewById(R.id.item_moment_layout).performClick();
        // The detail activity is built from the intent the card click recorded, and the WebView
        // must have loaded the server's page for that pid.
        StateDetailPageWebActivity detail = Robolectric.buildActivity(StateDetailPageWebActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).create().get();
        assertEquals(server.url() + "/itver/remote/moments/page?pid=" + m.pid,
                shadowOf((WebView) detail.findViewById(R.id.content_webView)).getLastLoadedUrl());

        popup(f, 1, R.id.can_share_layout);
        waitFor("share panel", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.share_menu_grid) != null;
            }
        });
        popup(f, 1, R.id.can_chat_layout);
        Intent chat = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(DetailPushChatMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(BOB, chat.getStringExtra("chatFromId"));
        popup(f, 2, R.id.can_chat_layout);
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
