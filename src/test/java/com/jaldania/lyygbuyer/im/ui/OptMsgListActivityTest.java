/*
 * Sends a like and a comment on my moment as another user through the server's moments endpoint.
 * It then follows them through the live message socket to the feed's new-message banner and on to
 * the notification list. The opt calls are made only after the server reports my connection, and
 * the banner and list are then awaited by polling. From the list the comment is answered and the
 * reply is checked on the server's moment; finally the list is cleared.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.MomentFragment;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.server.MomentsPart;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.feed;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.list;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.moment;
import static org.junit.Assert.assertEquals;

public class OptMsgListActivityTest extends AppTest {
    static final String ME = "13800000001", BOB = "13900000002";

    /** Another user's like (type 0) or comment (type 1) through MO2, as Bob's own app would send it. */
    void opt(long pid, int type, String message) throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("pid", String.valueOf(pid));
        p.addProperty("userId", BOB);
        // Only comments carry a message; a like sends none.
        if (message != null) p.addProperty("message", message);
        p.addProperty("compId", 0);
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/itver/remote/moments/opt")
                .post(new FormBody.Builder().add("params", p.toString()).build()).build()).execute().close();
    }

    @Test
    public void likeAndCommentArriveAsNotificationsThatCanBeAnsweredAndCleared() throws IOException {
        account(BOB, "123456").nick = "鲍勃";
        final MomentsPart.Moment m = moment(server.part(MomentsPart.class), ME, "我的动态");
        logIn(ME, "123456");
        // Starts the message service as the system would, with flags 0 and start id 1.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // The opt calls below are sent only once the server sees ME connected.
        waitFor("socket", new Check() {
            public boolean ok() {
                return server.isOnline(ME);
            }
        });
        MomentFragment f = feed(1);
        opt(m.pid, 0, null);
        opt(m.pid, 1, "写得好");
        final RecyclerView feedList = list(f);
        waitFor("banner", new Check() {
            public boolean ok() {
                View banner = feedList.getChildAt(0).findViewById(R.id.opt_show_msg_layout);
                // Two opts on one moment show as a single banner with the count 2 in the feed's
                // first row.
                return banner.getVisibility() == View.VISIBLE && "2条新消息".equals(
                        ((TextView) banner.findViewById(R.id.show_opt_msg_count)).getText().toString());
            }
        });

        feedList.getChildAt(0).findViewById(R.id.opt_show_msg_layout).performClick();
        OptMsgListActivity msgs = next(f.getActivity(), OptMsgListActivity.class);
        final ListView list = (ListView) msgs.findViewById(android.R.id.list);
        waitFor("2 notifications", new Check() {
            public boolean ok() {
                // The adapter counts header views as well, so two notifications mean 2 plus the
                // header count.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount();
            }
        });
        // Position 1 is the comment sent second and position 2 the like sent first, so the newest
        // notification comes first.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("写得好", ((TextView) first.findViewById(R.id.opt_item_message)).getText().toString());
        assertEquals("赞了你的动态", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.opt_item_message)).getText().toString());

        // Clicking the comment notification makes the input a reply to Bob.
        list.performItemClick(first, 1, 0);
        type(msgs, R.id.msg_input, "谢谢");
        click(msgs, R.id.send_text);
        waitForToast("回复成功!");
        // Index 0 holds Bob's comment, so the reply is the second entry, addressed to BOB through
        // touser.
        assertEquals("谢谢", m.comments.get(1).get("message").getAsString());
        assertEquals(BOB, m.comments.get(1).get("touser").getAsString());

        click(msgs, R.id.opt_clear_all);
        waitFor("cleared", new Check() {
            public boolean ok() {
                // After clearing, only header views remain.
                return list.getAdapter().getCount() == list.getHeaderViewsCount();
            }
        });
    }
}
