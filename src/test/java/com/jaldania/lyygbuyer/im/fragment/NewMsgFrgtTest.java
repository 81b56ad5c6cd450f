/*
 * Robolectric test for the messages tab: chats from a peer form one conversation row with an
 * unread count, which can be opened, cleared from chat settings and deleted with a long press. The
 * test logs in A, builds the main screen, starts the message service, and connects a second socket
 * as C through MessageServiceTest's Peer. The first row of the list is a fixed system entry, so
 * the conversation is adapter position 1 and the item count is 2 while it exists. The service and
 * the peer socket are closed after each test.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.imservice.MessageServiceTest.Peer;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.MsgSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class NewMsgFrgtTest extends AppTest {
    // 本类专用号码：会话表在同一进程的测试间保留
    static final String A = "13600004444", C = "13700003333";
    ServiceController<MessageService> service;
    /**
     * The peer's socket, closed after the test.
     */
    Peer c;

    /**
     * Each null check covers a test that failed before starting the service or the peer. Code 1000
     * is the WebSocket normal-closure status.
     */
    @After
    public void stop() {
        if (service != null) service.destroy();
        if (c != null) c.socket.close(1000, null);
    }

    @Test
    public void chatsFromAPeerMakeOneConversationWithUnreadCountThatOpensAndDeletes() {
        // A logs in on the app and C is only created on the server; C's phone connects through
        // Peer.
        logIn(A, "secret1");
        account(C, "secret3");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        c = new Peer(server, C, "secret3");
        waitFor("sockets", new Check() {
            public boolean ok() {
                return server.isOnline(A) && server.isOnline(C);
            }
        });
        // Category 0 is passed for both chats; they should merge into one row with unread count 2.
        c.chat(A, "一", 0);
        c.chat(A, "二", 0);
        NewMsgFrgt list = null;
        // If no NewMsgFrgt is found, `list` stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewMsgFrgt) list = (NewMsgFrgt) f;
        final RecyclerView recycler = (RecyclerView) list.getView().findViewById(R.id.aty_newmsg_listview_lv);
        // 第一行是系统消息条目（LYB549hjke8），会话从第二行起
        waitFor("conversation row with 2 unread", new Check() {
            // `measure(0, 0)` passes UNSPECIFIED specs; the following layout at 480×800 is what
            // creates the row views that `findViewHolderForAdapterPosition` returns. The nickname
            // shown is derived from C's number: 13700003333 gives "用户3333".
            public boolean ok() {
                recycler.measure(0, 0);
                recycler.layout(0, 0, 480, 800);
                RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(1);
                return recycler.getAdapter().getItemCount() == 2 && row != null
                        && ((TextView) row.itemView.findViewById(R.id.chat_msg_nick)).getText().toString().equals("用户3333")
                        && ((TextView) row.itemView.findViewById(R.id.chat_unread_msg_count)).getText().toString().equals("2");
            }
        });
        // 会话行预览的是最新的一条
        assertEquals("二", ((TextView) recycler.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.chat_last_msg_content)).getText().toString());
        TextView badge = ReflectionHelpers.getField(main, "tvCount"); // 底部“消息”标签的数字
        // The tab badge shows the same total of 2 as the row.
        assertEquals("2", badge.getText().toString());
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        DetailPushChatMsgActivity chat = next(main, DetailPushChatMsgActivity.class);
        assertEquals("用户3333", ((TextView) chat.findViewById(R.id.detail_chat_msg_title)).getText().toString());
        // 聊天设置里清空：会话从列表上消失，再来消息时重新出现
        click(chat, R.id.msg_settings);
        // `next` builds the activity from the intent the previous screen started, so each click
        // must start exactly that screen.
        MsgSettingsActivity settings = next(chat, MsgSettingsActivity.class);
        click(settings, R.id.aty_msg_settings_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        // Clearing in settings removes the row, leaving only the system entry.
        waitFor("conversation cleared", () -> recycler.getAdapter().getItemCount() == 1);
        c.chat(A, "三", 0);
        // A new message from C brings the conversation back as a row.
        waitFor("conversation back", () -> {
            recycler.measure(0, 0);
            recycler.layout(0, 0, 480, 800);
            return recycler.getAdapter().getItemCount() == 2 && recycler.findViewHolderForAdapterPosition(1) != null;
        });
        recycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Item 0 of the long-press dialog deletes the conversation.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor("conversation deleted", new Check() {
            public boolean ok() {
                return recycler.getAdapter().getItemCount() == 1;
            }
        });
    }
}
