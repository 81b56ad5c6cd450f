/*
 * Robolectric tests for the background message service: receiving and acknowledging a chat,
 * delivery of a chat queued while offline, the dialog shown when the account logs in elsewhere,
 * and reconnecting after the server drops sockets. A second user's phone is played by Peer, a
 * WebSocket client that sends chat frames and collects every frame it receives. `startService`
 * starts the service and waits until the server sees A online, and @After destroys it. Stored
 * chats are read back through ChatMsgManager for A and filtered by sender.
 */
package com.jaldania.lyygbuyer.im.imservice;

import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.server.ChatPart;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageServiceTest extends AppTest {
    /**
     * A is the user whose phone runs the service; B is the peer.
     */
    static final String A = "13800001111", B = "13900002222";
    /**
     * Set by `startService` and destroyed after each test.
     */
    ServiceController<MessageService> service;

    /** A second user's chat socket, as the other phone would open it. */
    public static class Peer extends WebSocketListener {
        /**
         * Written on OkHttp's socket thread in `onMessage` and read on the test thread in `chat`,
         * hence the copy-on-write list.
         */
        public final List<JsonObject> frames = new CopyOnWriteArrayList<>();
        public final WebSocket socket;

        /**
         * The token is the SHA-1 of the query string built from the password's MD5, the phone and
         * the key, the same form the kick test posts. Replacing "http" with "ws" turns the
         * server's URL into its WebSocket URL.
         */
        public Peer(ReplacementServer server, String phone, String pwd) {
            String token = ReplacementServer.sha1("password=" + ReplacementServer.md5(pwd) + "&userId=" + phone + "&key=YOUR_TOKEN_KEY");
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(server.url().replace("http", "ws") + "/itver/socket?userId=" + phone + "&token=" + token).build(), this);
        }

        /**
         * Every text frame is parsed as a JSON object and kept; a frame that is not a JSON object
         * makes the cast throw on the socket thread.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(ReplacementServer.parse(text).getAsJsonObject());
        }

        /** Sends a chat and returns the server's reply. */
        public JsonObject chat(String to, String message, int category) {
            // The request id is 1000 plus the frames seen so far, so the first call gives 1000,
            // and each reply adds a frame, so the next id is higher. `to` and `message` are pasted
            // into the JSON unescaped and must not contain quotes or backslashes.
            final int id = frames.size() + 1000;
            socket.send("{\"type\":\"chat\",\"action\":\"send\",\"params\":{\"to\":\"" + to + "\",\"toType\":\"0\",\"message\":\""
                    + message + "\",\"category\":" + category + "},\"id\":" + id + "}");
            final JsonObject[] reply = {null};
            // Scans every stored frame for the matching id and keeps the last match; the wait
            // fails if no reply with that id arrives.
            waitFor("reply " + id, new Check() {
                public boolean ok() {
                    for (JsonObject f : frames) if (f.has("id") && f.get("id").getAsInt() == id) reply[0] = f;
                    return reply[0] != null;
                }
            });
            return reply[0];
        }
    }

    void startService() {
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitFor("socket of " + A, new Check() {
            public boolean ok() {
                return server.isOnline(A);
            }
        });
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Reads all stored messages for A and keeps those whose sender id equals `peer`, in the order
     * the manager returns them.
     */
    static ArrayList<PushChat> chatsFrom(String peer) {
        ArrayList<PushChat> list = new ArrayList<>();
        for (PushChat c : ChatMsgManager.queryAllMessageByType(A)) if (peer.equals(c.getChatFromMsgId())) list.add(c);
        return list;
    }

    /**
     * The server must answer the send with error "success", the service must store the chat and
     * acknowledge it so nothing stays unacknowledged, and one notification must carry the message
     * text.
     */
    @Test
    public void chatFromAnotherUserIsSavedAndAcknowledged() {
        logIn(A, "secret1");
        account(B, "secret2");
        startService();
        Peer b = new Peer(server, B, "secret2");
        assertEquals("success", b.chat(A, "你好", 0).get("error").getAsString());
        waitFor("chat saved", new Check() {
            public boolean ok() {
                return chatsFrom(B).size() > 0 && chatsFrom(B).get(0).getChatMessage().equals("你好");
            }
        });
        waitFor("receipt", new Check() {
            public boolean ok() {
                return server.part(ChatPart.class).unacknowledged.isEmpty();
            }
        });
        // Closing B's socket here keeps it from outliving the test.
        b.socket.close(1000, null);
        final ShadowNotificationManager nm = shadowOf((NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("notification", new Check() {
            public boolean ok() {
                return nm.size() == 1 && "乐语易购:你好".equals(nm.getAllNotifications().get(0).extras
                        .getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        });
    }

    /**
     * B sends before A's service runs, so the server holds the chat; once A connects it must
     * arrive, be stored and be acknowledged.
     */
    @Test
    public void chatSentWhileOfflineArrivesOnConnect() {
        logIn(A, "secret1");
        account(B, "secret2");
        Peer b = new Peer(server, B, "secret2");
        assertEquals("success", b.chat(A, "在吗", 0).get("error").getAsString());
        startService();
        waitFor("queued chat saved", new Check() {
            public boolean ok() {
                return chatsFrom(B).size() > 0 && chatsFrom(B).get(0).getChatMessage().equals("在吗") && server.part(ChatPart.class).unacknowledged.isEmpty();
            }
        });
        b.socket.close(1000, null);
    }

    /**
     * A second checkLogin for A, posted with the same credentials and a different `ext` value,
     * must make the running app show the dialog whose title begins "您的账号已经被登录". MainActivity is
     * built first so there is a screen to show it on.
     */
    @Test
    public void loginElsewhereShowsTheKickDialog() throws Exception {
        logIn(A, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startService();
        String md5 = ReplacementServer.md5("secret1");
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/itver/remote/checkLogin")
                .post(new FormBody.Builder().add("userId", A).add("password", md5).add("ext", "1_WZB_other_WZB_1")
                        .add("token", ReplacementServer.sha1("password=" + md5 + "&userId=" + A + "&key=YOUR_TOKEN_KEY"))
                        .build()).build()).execute().close();
        waitFor("kick dialog", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.dialog_title)).getText()
                        .toString().startsWith("您的账号已经被登录");
            }
        });
    }

    /**
     * `reset` drops every connection and, as the next line shows, the account too, so A is created
     * again before the service's reconnect can succeed.
     */
    @Test
    public void socketReconnectsAfterTheServerClosesIt() {
        logIn(A, "secret1");
        startService();
        server.reset(); // 服务器断开所有连接
        account(A, "secret1");
        waitFor("reconnected", new Check() {
            public boolean ok() {
                return server.isOnline(A);
            }
        });
    }
}
