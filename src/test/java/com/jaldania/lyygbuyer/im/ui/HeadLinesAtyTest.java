package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static org.junit.Assert.assertEquals;

/** The headline badge on the 关注 tab, and the headlines list (N7) that opens an article. */
public class HeadLinesAtyTest extends AppTest {
    static final String ME = "13800000001";

    /**
     * Joins the item_title text of the rows currently attached to the list, in order and
     * comma-separated. Rows that are not laid out are left out.
     */
    static String titles(HeadLinesAty a) {
        RecyclerView rv = list(a, R.id.message_listview_recycler);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(i == 0 ? "" : ",").append(((TextView) rv.getChildAt(i).findViewById(R.id.item_title)).getText());
        return b.toString();
    }

    @Test
    public void badgeThenHeadlinesOpenTheArticle() {
        logIn(ME, "123456");
        server.part(ShopsPart.class).headline("夏装上新", "衣橱", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge number comes from this broadcast's num extra, not from the server's list.
        main.sendBroadcast(new Intent("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA").putExtra("num", 3));
        waitFor("badge", () -> "3".equals(((TextView) main.findViewById(R.id.message_dot)).getText().toString()));
        main.findViewById(R.id.collect_title_message).performClick();
        // Opening the headlines hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_dot).getVisibility());
        final HeadLinesAty headlines = next(main, HeadLinesAty.class);
        // The headline added above is listed first, ahead of the other two.
        waitFor("headlines", () -> titles(headlines).equals("夏装上新,新店开张优惠,春季水果上市"));
        list(headlines, R.id.message_listview_recycler).getChildAt(0).performClick();
        ShareInfoWebActivity web = next(headlines, ShareInfoWebActivity.class);
        ClerkInfo article = (ClerkInfo) web.getIntent().getSerializableExtra("clerkInfo");
        // The article URL is the server URL plus the headline page path with the tapped headline's
        // pid.
        assertEquals(server.url() + "/itver/note/headline/page?pid=3", article.getUrl());
        web.findViewById(R.id.icon_share).performClick(); // 分享：MO7 答的是这条头条自己
        waitFor("share panel", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_grid) != null);
        assertEquals("夏装上新 " + article.getUrl(), ShareInfoWebActivity.shareTitle + " " + ShareInfoWebActivity.shareurl);
    }

    @Test
    public void aHeadlineAddedOnTheServerReachesTheBadgeByTheHeartbeat() {
        logIn(ME, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.part(ShopsPart.class).headline("夏装上新", "衣橱", 2);
        // No broadcast is sent here, so only the service's heartbeat can move the count to the
        // badge.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        try {
            waitFor("badge", () -> "3".equals(((TextView) main.findViewById(R.id.message_dot)).getText().toString()));
        } finally {
            // Destroyed in finally so the service never outlives the test, even when the wait
            // times out.
            service.destroy();
        }
        // The tab was never opened, so the badge stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_dot).getVisibility());
    }
}
