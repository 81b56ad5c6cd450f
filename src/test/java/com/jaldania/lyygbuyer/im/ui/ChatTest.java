/*
 * Drives the chat screen end to end under Robolectric. openChat logs A in, creates B's account,
 * starts MessageService for A, connects B as a Peer socket to the test server, and then opens
 * DetailPushChatMsgActivity on the chat with B. What A sends is checked in the frames B received,
 * while B's Peer.chat pushes messages that A's screen must show. The helpers read the list's
 * MessageAdapter to find the newest message and draw its row. stop runs after each test,
 * destroying the service and closing B's socket so no connection reaches the next test.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.imservice.MessageServiceTest.Peer;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.adapter.MessageAdapter;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.jaldania.lyygbuyer.server.FriendsPart;
import com.jaldania.lyygbuyer.server.ShopsPart;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {
    /**
     * A is the logged-in user whose screen is driven. B exists only as an account and a socket.
     */
    static final String A = "13800001111", B = "13900002222";
    /**
     * Both fields are set by openChat. stop checks each for null because a test can fail before
     * openChat assigns them.
     */
    ServiceController<MessageService> service;
    Peer b;

    @After
    public void stop() {
        // Code 1000 is the WebSocket normal-closure code.
        if (service != null) service.destroy();
        if (b != null) b.socket.close(1000, null);
    }

    /** A logged in with the message service online, B's phone connected, and A's chat with B open. */
    DetailPushChatMsgActivity openChat() {
        logIn(A, "secret1");
        account(B, "secret2");
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1. The wait below then
        // needs A to appear online on the server.
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        b = new Peer(server, B, "secret2");
        // The activity opens only once both sockets are online, so the first message either side
        // sends has a live connection to travel on.
        waitFor("sockets", new Check() {
            public boolean ok() {
                return server.isOnline(A) && server.isOnline(B);
            }
        });
        // chatFromId names the peer. The message-box test reads this extra back when its row
        // reopens the chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPushChatMsgActivity.class)
                .putExtra("chatFromId", B).putExtra("chatNick", "用户2222").putExtra("companyid", "0")
                .putExtra("isremind", "1").putExtra("fromAvatar", server.url() + "/files/"); // 无头像用户的头像地址（cdn前缀）
        // setup() takes the activity through create, start and resume, so its list and input views
        // exist when it returns.
        return Robolectric.buildActivity(DetailPushChatMsgActivity.class, intent).setup().get();
    }

    static PushChat last(DetailPushChatMsgActivity chat) {
        // The newest message is the last element of the adapter's list. On an empty list this
        // indexes -1 and throws, which is why the waits check getCount() first.
        MessageAdapter adapter = adapter(chat);
        return adapter.getPushChats().get(adapter.getPushChats().size() - 1);
    }

    static MessageAdapter adapter(DetailPushChatMsgActivity chat) {
        // The pull-to-refresh list can hand back a HeaderViewListAdapter wrapping the real
        // adapter. It is unwrapped before the cast so both cases work.
        ListAdapter a = ((PullToRefreshListView) chat.findViewById(R.id.detail_msg_list)).getRefreshableView().getAdapter();
        return (MessageAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The row the list shows for the chat's last message. */
    static View lastRow(DetailPushChatMsgActivity chat) {
        MessageAdapter adapter = adapter(chat);
        // getView with a null convertView draws a fresh row for the last position. The test can
        // then inspect exactly what the list would show without scrolling.
        return adapter.getView(adapter.getCount() - 1, null, ((PullToRefreshListView) chat.findViewById(R.id.detail_msg_list)).getRefreshableView());
    }

    /** Opens the + menu and taps one of its items. */
    static void more(final DetailPushChatMsgActivity chat, final int item) {
        // The wait advances the main looper in 250 ms steps until the item's view exists. Clicking
        // the item sooner would find no view.
        click(chat, R.id.send_more);
        waitFor("menu", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // 面板延迟 200ms 加入
                return chat.findViewById(item) != null;
            }
        });
        click(chat, item);
    }

    void waitForFrame(final String category, final String text) {
        waitFor("B gets " + text, new Check() {
            public boolean ok() {
                // A frame matches when its category string equals the given one and its message
                // contains the text. getAsString on a numeric category yields "9" for 9, so
                // numbers and strings compare alike.
                for (JsonObject f : b.frames)
                    if (f.has("category") && f.get("category").getAsString().equals(category) && f.get("message").getAsString().contains(text)) return true;
                return false;
            }
        });
    }

    @Test
    public void shopAndProductCardsAreSentAndAReceivedCardShows() {
        final DetailPushChatMsgActivity chat = openChat();
        Map<String, String> p = new HashMap<>();
        p.put("userId", A);
        // The route stores a reply for the QR link call with this userId and url. The promotion
        // URL's s parameter identifies the shop.
        p.put("url", "http://www.promo-host.example?s=1001&promote=" + A);
        server.part(ShopsPart.class).route("/remote/qrcode/link", p, null); // A 关注了鲜果园
        // The shop card goes out through the + menu and SelectMallAty. After the first row is
        // picked, B must receive a category 9 frame carrying the shop's title.
        more(chat, R.id.btn_publish_mall);
        SelectMallAty shops = next(chat, SelectMallAty.class);
        waitForList(shops, R.id.select_listview_lv, "鲜果园");
        list(shops, R.id.select_listview_lv).getChildAt(0).performClick();
        waitForFrame("9", "\"title\":\"鲜果园\"");
        // The product card goes through the same shop list and then SelectProductAty. The second
        // of its two products is the one sent.
        more(chat, R.id.btn_publish_product);
        shops = next(chat, SelectMallAty.class);
        waitForList(shops, R.id.select_listview_lv, "鲜果园");
        list(shops, R.id.select_listview_lv).getChildAt(0).performClick();
        final SelectProductAty products = next(shops, SelectProductAty.class);
        waitFor("products", new Check() {
            public boolean ok() {
                return list(products, R.id.product_listview_lv).getChildCount() == 2;
            }
        });
        list(products, R.id.product_listview_lv).getChildAt(1).performClick();
        waitForFrame("9", "赣南脐橙");
        // Status 1 on A's copy marks the send as done, and the drawn row must show the product's
        // price with its currency sign.
        assertEquals(1, last(chat).getStatus());
        assertEquals("￥29.9", ((TextView) lastRow(chat).findViewById(R.id.iv_content_price)).getText().toString());
        // B answers with a type 9 card whose message is a JSON string naming mall 1003. A's screen
        // must resolve it to a shop title, and tapping the card must start a page whose url
        // contains s=1003.
        b.chat(A, "{\\\"mallId\\\":\\\"1003\\\"}", 9); // 帧里的 JSON 字符串
        waitFor("received card", new Check() {
            public boolean ok() {
                return last(chat).isComMsg() && last(chat).getChatMsgType() == 9;
            }
        });
        View card = lastRow(chat);
        assertEquals("零嘴铺", ((TextView) card.findViewById(R.id.iv_title)).getText().toString());
        card.findViewById(R.id.iv_layout).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getStringExtra("url").contains("s=1003"));
    }

    /** yg:// 链接的文字消息显示为“【点击查看详情】”，点击打开订单、提醒或表单。 */
    @Test
    public void ygLinksInAReceivedTextOpenTheirPages() {
        final DetailPushChatMsgActivity chat = openChat();
        // Each text pairs with the page class at the same index: an order link, a reminder link
        // with id 5, and a form link.
        String[] texts = {"订单已发货 : yg://order/77", "明天拜访 : yg://remind/5", "新表单 : yg://form"};
        Class<?>[] pages = {OrderWebActivity.class, ScheduleAty.class, MyFormAty.class};
        for (int i = 0; i < 3; i++) {
            final String text = texts[i];
            b.chat(A, text, 0);
            waitFor("bubble " + text, new Check() {
                public boolean ok() {
                    // The getCount() check guards last(), which indexes size() - 1.
                    return adapter(chat).getCount() > 0 && last(chat).getChatMessage().equals(text);
                }
            });
            TextView bubble = (TextView) lastRow(chat).findViewById(R.id.tv_chatcontent);
            // indexOf(" : ") finds the separator. For the order text, the bubble must read the
            // words before it followed by the fixed label, with the link itself hidden.
            assertEquals(text.substring(0, text.indexOf(" : ")) + "【点击查看详情】", bubble.getText().toString());
            bubble.performClick();
            Intent page = shadowOf(chat).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            // Only the order and reminder cases carry extras to check. Order 77 becomes a detail
            // URL on the test server, and reminder 5 becomes the aid extra.
            if (i == 0) assertEquals(server.url() + "/itver/order/detail?id=77", page.getStringExtra("url"));
            if (i == 1) assertEquals("5", page.getStringExtra("aid"));
        }
        b.chat(A, "yg://order/78", 0); // 只有链接的消息
        waitFor("bare link", new Check() {
            public boolean ok() {
                return last(chat).getChatMessage().equals("yg://order/78");
            }
        });
        // With nothing before the link, the bubble shows the label alone.
        assertEquals("【点击查看详情】", ((TextView) lastRow(chat).findViewById(R.id.tv_chatcontent)).getText().toString());

        b.chat(A, "看看 https://www.example.com", 0); // 网址在应用内的浏览页打开，https 不降为 http
        waitFor("web link", new Check() {
            public boolean ok() {
                return last(chat).getChatMessage().equals("看看 https://www.example.com");
            }
        });
        // The first URLSpan in the bubble is clicked directly, as a tap on the link would do. The
        // intent it starts is then built into MentionsActivity to read the URL its WebView loaded.
        TextView link = (TextView) lastRow(chat).findViewById(R.id.tv_chatcontent);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        MentionsActivity page = Robolectric.buildActivity(MentionsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("https://www.example.com", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The web pages' menu “留言箱” opens MallMsgAty, the same conversation list, searchable; a tap opens the chat. */
    @Test
    public void shopMessageBoxListsAndOpensTheConversation() {
        final DetailPushChatMsgActivity chat = openChat();
        b.chat(A, "店里有货吗", 0);
        waitFor("stored", new Check() {
            public boolean ok() {
                return adapter(chat).getCount() > 0 && last(chat).getChatMessage().equals("店里有货吗");
            }
        });
        final MallMsgAty box = Robolectric.buildActivity(MallMsgAty.class).setup().get();
        // Typing part of B's number filters the conversations. The wait calls list() again on each
        // round before counting rows and comparing the first row's nick.
        type(box, R.id.aty_newmsg_search_content, "2222");
        final android.support.v7.widget.RecyclerView rows = list(box, R.id.aty_newmsg_listview_lv);
        waitFor("B's conversation", new Check() {
            public boolean ok() {
                list(box, R.id.aty_newmsg_listview_lv);
                return rows.getChildCount() == 1 && ((TextView) rows.getChildAt(0).findViewById(R.id.chat_msg_nick)).getText().toString().equals("用户2222");
            }
        });
        rows.getChildAt(0).performClick();
        // The tapped row must open the chat with B, carried in the chatFromId extra.
        assertEquals(B, next(box, DetailPushChatMsgActivity.class).getIntent().getStringExtra("chatFromId"));
    }

    @Test
    public void textSentReachesThePeerAndTheReplyShows() {
        final DetailPushChatMsgActivity chat = openChat();
        // The text must first reach B as a frame whose message equals it. Only after that is A's
        // own copy checked for status 1 and isSendSuccess.
        type(chat, R.id.msg_input, "你好");
        click(chat, R.id.send_text);
        waitFor("B gets the chat", new Check() {
            public boolean ok() {
                for (JsonObject f : b.frames) if (f.has("message") && f.get("message").getAsString().equals("你好")) return true;
                return false;
            }
        });
        waitFor("sent state", new Check() {
            public boolean ok() {
                return last(chat).getStatus() == 1 && last(chat).isSendSuccess();
            }
        });
        // Category 0 is a plain text message. The reply must appear as an incoming message, with
        // isComMsg true.
        b.chat(A, "收到", 0);
        waitFor("reply bubble", new Check() {
            public boolean ok() {
                return last(chat).isComMsg() && last(chat).getChatMessage().equals("收到");
            }
        });
        // The smiley pager fills after the same delayed panel insertion, so the wait idles the
        // looper until the pager has a child grid.
        click(chat, R.id.send_expression);
        waitFor("smiley panel", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // 面板延迟 200ms 加入
                View pager = chat.findViewById(R.id.smiley_content);
                return pager != null && ((ViewGroup) pager).getChildCount() > 0;
            }
        });
        GridView smileys = (GridView) ((ViewGroup) chat.findViewById(R.id.smiley_content)).getChildAt(0);
        // Position 0 picks the first smiley. The input must then hold its code text with exactly
        // one ImageSpan drawing the picture.
        smileys.performItemClick(null, 0, 0); // 第一个表情 [微笑]
        Editable input = ((TextView) chat.findViewById(R.id.msg_input)).getEditableText();
        assertEquals("[微笑]", input.toString());
        assertEquals(1, input.getSpans(0, input.length(), ImageSpan.class).length);
    }

    @Test
    public void blockedAndVerifyRepliesAddANotice() {
        // The two are made friends, and then B's record for A is set to block = 1. A's next send
        // must then come back as a type 106 notice mentioning is_block.
        FriendsPart friends = server.part(FriendsPart.class);
        friends.befriend(A, B);
        friends.friend(B, A).block = 1;
        final DetailPushChatMsgActivity chat = openChat();
        type(chat, R.id.msg_input, "在吗");
        click(chat, R.id.send_text);
        waitFor("is_block notice", new Check() {
            public boolean ok() {
                return last(chat).getChatMsgType() == 106 && last(chat).getChatMessage().contains("is_block");
            }
        });
        // After reset, B's account is set to verify = 1, so the next send must produce a
        // not_verify notice instead.
        friends.reset();
        server.accounts.get(B).verify = 1;
        type(chat, R.id.msg_input, "在吗");
        click(chat, R.id.send_text);
        waitFor("not_verify notice", new Check() {
            public boolean ok() {
                return last(chat).getChatMsgType() == 106 && last(chat).getChatMessage().contains("not_verify");
            }
        });
        // Friendship is restored before the resend so that the retry can succeed.
        friends.befriend(A, B);
        MessageAdapter adapter = adapter(chat);
        final PushChat failed = adapter.getPushChats().get(adapter.getCount() - 2); // 通知上面发送失败的那条
        // The failed message sits just above the notice, at count - 2, and its freshly drawn row
        // must show the resend control.
        View row = adapter.getView(adapter.getCount() - 2, null, ((PullToRefreshListView) chat.findViewById(R.id.detail_msg_list)).getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.resend_img_layout).getVisibility());
        row.findViewById(R.id.resend_img_layout).performClick(); // 重发
        waitForFrame("0", "在吗");
        // The wait watches the same PushChat object, so the test expects the resend to update that
        // message in place rather than add a new one.
        waitFor("resent", new Check() {
            public boolean ok() {
                return failed.getStatus() == 1 && failed.isSendSuccess();
            }
        });
    }

    @Test
    public void settingsClearTheHistoryAndSetTheReminder() {
        final DetailPushChatMsgActivity chat = openChat();
        b.chat(A, "一", 0);
        waitFor("bubble", new Check() {
            public boolean ok() {
                // Waiting on the stored messages rather than the list makes sure the message is
                // saved before the history is cleared later.
                return ChatMsgManager.queryPrivateChatMsgByType(A, B, 10, true).size() > 0;
            }
        });
        click(chat, R.id.msg_settings);
        MsgSettingsActivity settings = next(chat, MsgSettingsActivity.class);
        // The toggle must first show the reminder on. One click must then switch the stored status
        // for A and B off.
        final ToggleButton remind = (ToggleButton) settings.findViewById(R.id.aty_msg_settings_remind);
        waitFor("reminder shown on", new Check() {
            public boolean ok() {
                return remind.getState();
            }
        });
        remind.performClick();
        waitFor("reminder off", new Check() {
            public boolean ok() {
                return !ChatMsgManager.queryMsgRemindStatus(A, B);
            }
        });
        click(settings, R.id.aty_msg_settings_clear);
        // Clearing asks for confirmation in a dialog, and its positive button does the clearing.
        // Afterwards the store holds no messages and the chat screen shows its toast layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitFor("history cleared", new Check() {
            public boolean ok() {
                return ChatMsgManager.queryPrivateChatMsgByType(A, B, 10, true).isEmpty()
                        && chat.findViewById(R.id.toast_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void pickedImageIsUploadedAndThePeerCanFetchIt() throws Exception {
        final DetailPushChatMsgActivity chat = openChat();
        Robolectric.buildActivity(MainActivity.class).setup(); // “我”页读取资料时保存聊天文件的上传/下载地址（P1）
        // The image send needs the upload path, so the test waits until Config holds a non-empty
        // one.
        waitFor("upload path", new Check() {
            public boolean ok() {
                return Config.getUpLoadPath().length() > 0;
            }
        });
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40 by 30 PNG written to the cache dir is the file handed back as the picked image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        click(chat, R.id.send_more);
        waitFor("menu", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // 面板延迟 200ms 加入
                return chat.findViewById(R.id.btn_publish_iphoto) != null;
            }
        });
        click(chat, R.id.btn_publish_iphoto);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker's result is delivered directly, with an images array holding that path, in
        // the shape the chat screen reads.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", new String[]{photo.getPath()}));
        final String[] url = {null};
        waitFor("B gets the image", new Check() {
            public boolean ok() {
                // Category 1 frames carry images. The loop keeps the message of the last such
                // frame as the uploaded file's URL.
                for (JsonObject f : b.frames) if (f.has("category") && f.get("category").getAsInt() == 1) url[0] = f.get("message").getAsString();
                return url[0] != null;
            }
        });
        // A fresh OkHttpClient fetches that URL. A 200 status with a non-empty body shows the
        // upload reached the server and is served back.
        Response r = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute();
        assertEquals(200, r.code());
        assertTrue(r.body().bytes().length > 0);
    }
}
