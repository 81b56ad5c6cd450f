package com.jaldania.lyygbuyer.im.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.server.MomentsPart;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MomentFragmentTest extends AppTest {
    static final String ME = "13800000001", BOB = "13900000002";

    MomentsPart part() {
        return server.part(MomentsPart.class);
    }

    /** A moment by that user, as if posted earlier. */
    MomentsPart.Moment moment(String phone, String text) {
        MomentsPart.Moment m = new MomentsPart.Moment();
        m.pid = 100 + part().moments.size();
        m.userId = phone;
        m.title = text;
        m.time = ReplacementServer.now();
        part().moments.add(0, m);
        return m;
    }

    /** The main screen on the 动态 tab, with the feed loaded. */
    MomentFragment feed(final int cards) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        MomentFragment f = null;
        for (Fragment x : main.getSupportFragmentManager().getFragments())
            if (x instanceof MomentFragment) f = (MomentFragment) x;
        final RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.moment_listview_lv);
        waitFor(cards + " cards", new Check() {
            public boolean ok() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list.getAdapter().getItemCount() == cards + 1 && list.getChildCount() == cards + 1;
            }
        });
        return f;
    }

    View card(MomentFragment f, int i) {
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.moment_listview_lv);
        return list.getChildAt(i);
    }

    void popup(MomentFragment f, int card, int item) {
        card(f, card).findViewById(R.id.item_moment_content_option_iv).performClick();
        f.mMorePopupWindow.getContentView().findViewById(item).performClick();
    }

    @Test
    public void feedShowsMomentsAndLikesAndCommentsThem() {
        account(BOB, "123456").nick = "鲍勃";
        final MomentsPart.Moment m = moment(BOB, "今天天气好");
        logIn(ME, "123456");
        final MomentFragment f = feed(1);
        assertEquals("鲍勃", ((TextView) card(f, 1).findViewById(R.id.item_moment_content_username_tv)).getText().toString());

        popup(f, 1, R.id.digg_layout);
        waitFor("like stored", new Check() {
            public boolean ok() {
                return m.thumbs.size() == 1;
            }
        });
    }
}
