/*
 * Runs as a started Android service that polls a remote push endpoint on its own thread, stores
 * the chat and operation messages it returns through the message managers, posts a status-bar
 * notification for new chats and tells the rest of the app by broadcast. onCreate registers two
 * receivers. onStartCommand builds a notification template from the sound and vibrate preferences
 * and starts a fresh MessageThread, which sleeps and then calls getServerMessage in a loop. The
 * main receiver can trigger an immediate fetch, or set the private-chat state (isActive,
 * chat_from_id) that shortens the poll interval and makes each fetch count messages from that
 * sender. Each post uses a new, higher notification ID, and the clear receiver cancels only the
 * latest one.
 */
package com.jaldania.weizhuanbao.im.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.base.APP;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.JSONParser;
import com.jaldania.weizhuanbao.im.bean.LoginInfo;
import com.jaldania.weizhuanbao.im.bean.MessageBijiBean;
import com.jaldania.weizhuanbao.im.bean.PushChat;
import com.jaldania.weizhuanbao.im.bean.PushOpt;
import com.jaldania.weizhuanbao.im.manager.ChatMsgManager;
import com.jaldania.weizhuanbao.im.manager.OptMsgManager;
import com.jaldania.weizhuanbao.im.ui.MainActivity;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.DeviceParameter;
import com.jaldania.weizhuanbao.im.utils.GsonUtil;
import com.jaldania.weizhuanbao.im.utils.HttpClient;
import com.jaldania.weizhuanbao.im.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageService extends Service {

    /**
     * onReceive runs on the main thread, so the network fetch for a new-message ping is moved into
     * a started BgThread instead of running here.
     */
    class ReceiveIntentBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter registered in onCreate matches only these four actions, so the action is
            // non-null and the String switch cannot throw here.
            switch (action) {
                case "com.jaldania.weizhuanbao.MSG_RECEIVE_NEW_MSG_PING":
                    BgThread bgThread = new BgThread() {
                        @Override
                        public void doTask() {
                            // Uses the same fetch as the poll loop. When getServerMessage returns
                            // a non-empty list, selectMsg has already sent one UPDATE_MSG_LIST,
                            // and this sends a second after a generic notification. A null or
                            // empty result does nothing.
                            ArrayList<PushChat> pushChats = getServerMessage();
                            if (pushChats != null && pushChats.size() != 0) {
                                sendMsgToNotification();
                                Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                                sendBroadcast(intent);
                                return;
                            } else {
                                return;
                            }

                        }

                    };
                    bgThread.start();
                    break;
                // A deletion needs no fetch; the message list only has to redraw from local
                // storage.
                case "com.jaldania.weizhuanbao.MSG_RECEIVE_DEL_MSG_PING":
                    Intent intent1 = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                    sendBroadcast(intent1);
                    break;
                // Stores the partner's sender ID and the active flag. The flag defaults to false
                // when the extra is missing. MessageThread reads it before each sleep, and
                // getServerMessage reads it to decide whether to call selectPrivateMsg.
                case "com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START":
                    needTalk = intent.getExtras();
                    chat_from_id = needTalk.getString("privateChatFromId");
                    isActive = intent.getBooleanExtra("isNeedActivetalk", false);
                    break;
                case "com.jaldania.weizhuanbao.LOGIN_INDEX":
                    String intentLoginIndex = intent.getStringExtra("login_index");
                    break;
            }

        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ReceiveIntentBroadCastReceiver mReceiveIntentBroadCastReceiver;


    /**
     * The current poll loop. Each onStartCommand stops it and replaces it, so only one loop is
     * meant to run at a time.
     */
    private MessageThread messageThread = null;

    private int testNum = 0;

    private Intent messageIntent = null;
    private PendingIntent messagePendingIntent = null;

    private boolean isActive = false;
    /**
     * Incremented before every notify, so the first post uses 1001. Every message gets its own ID
     * and earlier notifications stay visible.
     */
    private int messageNotificationID = 1000;
    /**
     * Built once per onStartCommand and then reused: setLatestEventInfo rewrites its title and
     * text before every notify.
     */
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;

    private GsonUtil gsonUtil = new GsonUtil();

    public MessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here rather than in onStartCommand means each service instance registers
        // once, however many start commands arrive.
        mReceiveIntentBroadCastReceiver = new ReceiveIntentBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.MSG_RECEIVE_NEW_MSG_PING");
        intentFilter.addAction("com.jaldania.weizhuanbao.MSG_RECEIVE_DEL_MSG_PING");
        intentFilter.addAction("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");
        intentFilter.addAction("com.jaldania.weizhuanbao.LOGIN_INDEX");
        registerReceiver(mReceiveIntentBroadCastReceiver, intentFilter);


        notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        IntentFilter notificationIntentFilter = new IntentFilter();
        notificationIntentFilter.addAction(CLEAR_NOTIFICATION_BY_UID);
        registerReceiver(notificationBroadcastReceiver, notificationIntentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Maps the two preferences onto notification defaults; both default to true when unset,
        // which gives DEFAULT_ALL. For example, sound on and vibrate off gives DEFAULT_SOUND |
        // DEFAULT_LIGHTS, and both off leaves lights only.
        int defaults = 0;
        boolean isSoundOn = Config.getBoolPreference("is_sound_on",true);
        boolean isVibrateOn = Config.getBoolPreference("is_vibrate_on",true);
        if (isSoundOn && isVibrateOn) {
            defaults = Notification.DEFAULT_ALL;
        } else if (isSoundOn) {
            defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_LIGHTS;
        } else if (isVibrateOn) {
            defaults = Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
        } else {
            defaults = Notification.DEFAULT_LIGHTS;
        }

        messageIntent = new Intent(MessageService.this, MainActivity.class);
        // A service context has no activity task, so starting MainActivity from the notification
        // needs FLAG_ACTIVITY_NEW_TASK.
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messageIntent.putExtra("position", 0);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each start, so a tap always opens MainActivity at position 0.
        messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title and text set here are placeholders; every notify path below overwrites them
        // first.
        messageNotification = new NotificationCompat.Builder(APP.getInstance())
                .setSmallIcon(R.mipmap.title_icon)
                .setTicker("收到新消息！")
                .setContentTitle("lll")
                .setContentText("你好岳云鹏。。。" + testNum)
                .setContentIntent(messagePendingIntent)
                .setDefaults(defaults)
                .build();

        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Clearing the flag stops the old loop at its next check, and interrupt wakes it from
        // sleep. The resulting InterruptedException is caught inside the loop, which then sees the
        // flag and exits.
        if (messageThread != null) {
            messageThread.isRunning = false;
            messageThread.interrupt();
        }
        messageThread = new MessageThread();
        messageThread.isRunning = true;
        messageThread.start();
        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent. The intent is not read here, so polling simply restarts.
        return Service.START_STICKY;
    }

    /**
     * Sleeps first and fetches second, so the first fetch comes 5 or 10 seconds after start.
     * getServerMessage can also stop this loop when the login check fails.
     */
    class MessageThread extends Thread {

        public boolean isRunning = true;

        public void run() {

            while (isRunning) {
                try {
                    // isActive is read on every pass, so a change from the receiver takes effect
                    // at the next sleep.
                    if (isActive) {
                        Thread.sleep(1000 * 5);//私聊进行中时缩短轮询间隔
                    } else {
                        Thread.sleep(1000 * 10L);
                    }

                    ArrayList<PushChat> pushChats = getServerMessage();
                    if (pushChats != null && pushChats.size() != 0) {
                        // Counts only what selectMsg kept, which is messages from senders not
                        // already in local chat status, not every message the server sent.
                        int tongzhiNum = pushChats.size();
                        if (tongzhiNum == 1) {
                            PushChat customerMessage = pushChats.get(0);
                            int processType = customerMessage.getChatMsgType();
                            String title = "";
                            MessageBijiBean data2;

                            // A single message gets a preview. Type 2 shows a fixed audio label.
                            // Type 7 carries JSON in its chat text, which is parsed into
                            // MessageBijiBean for a title. Any other type shows the raw chat text.
                            // With two or more messages only the count is shown.
                            switch (processType) {
                                case 2:
                                    title = "[音频]";
                                    break;
                                case 7:
                                    data2 = gsonUtil.resolveJSONObject(pushChats.get(0).getChatMessage(), MessageBijiBean.class);
                                    title = "[群发消息] " + data2.getTitle();
                                    break;
                                default:
                                    title = pushChats.get(0).getChatMessage();
                                    break;
                            }
                            messageNotification.setLatestEventInfo(MessageService.this,
                                    "新消息", "乐语易购:" + title,
                                    messagePendingIntent);
                            messageNotificationID = messageNotificationID + 1;
                        } else {
                            messageNotification.setLatestEventInfo(MessageService.this,
                                    "新消息", "您有" + tongzhiNum
                                            + "条乐语易购商铺消息",
                                    messagePendingIntent);
                            messageNotificationID = messageNotificationID + 1;
                        }
                        messageNotificatioManager.notify(messageNotificationID,
                                messageNotification);
                        // MsgCount is sent as a String, for example "3", not as an int extra.
                        Intent intent2 = new Intent("com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT");
                        intent2.putExtra("MsgCount", "" + tongzhiNum);
                        sendBroadcast(intent2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Sends a GET with the user's phone as userId and a JSON params string holding client type 1
     * and the device ID as token. The response object may carry login, opt and chat nodes, and
     * each is handled in turn. It returns null when there is no chat node, when the save returns
     * -1, or on any exception, so callers must treat null as nothing new.
     */
    public ArrayList<PushChat> getServerMessage() {
        String apiUrl = "http://203.0.113.10:8085/";

        String url = apiUrl + "itver/remote/push/message/" + Config.getUserPhone();
        String udid = DeviceParameter.getDeviceId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", Config.getUserPhone());
        params.put("params", "{\"client_type\":\"1\",\"token\":\"" + udid + "\"}");
        try {
            String json = HttpClient.callAPIByGet(url, params);
            JSONObject dataModelJsonObject = new JSONObject(json);
            // If the server's client_ext, trimmed, differs from the stored login_index, polling
            // stops and the app is told to exit. The opt and chat nodes below are still processed
            // in that pass.
            if (!dataModelJsonObject.isNull("login")) {
                LoginInfo loginInfo = JSONParser.parseLoginJson(dataModelJsonObject);
                String login_index = SharePreUtil.getStringData(APP.getInstance(), "login_index", "");
                if (!loginInfo.getClient_ext().trim().equals(login_index)) {
                    loginInfo.getLogoff_msg();
                    messageThread.isRunning = false;
                    Intent intent = new Intent("com.jaldania.weizhuanbao.STOP_SERVER_AND_EXIT");
                    sendBroadcast(intent);
                }

            }
            if (!dataModelJsonObject.isNull("opt")) {
                JSONArray optAry = dataModelJsonObject.getJSONArray("opt");
                ArrayList<PushOpt> pushOptArrayList = JSONParser.parsePushOpt(optAry);
                // A save result other than -1 triggers a refresh of the public-state reminder.
                long i = OptMsgManager.savePushOptMsg(pushOptArrayList);
                if (i != -1) {
                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
                    sendBroadcast(intent);
                }
            }

            if (!dataModelJsonObject.isNull("chat")) {
                //根据chat节点是否为空，决定是否更新信息列表消息
                //先存入本地
                JSONArray optAry = dataModelJsonObject.getJSONArray("chat");
                ArrayList<PushChat> pushChats = JSONParser.parsePushChatFormJson(optAry);
                // Chat status is queried before the new batch is saved, and that list is what
                // selectMsg filters against.
                ArrayList<PushChat> chatStatus = ChatMsgManager.queryChatMsgStatusByUserPhone(Config.getUserPhone());
                long i = ChatMsgManager.savePushChatMsg(pushChats, chatStatus);
                if (i != -1) {
                    // Only while a private chat is flagged active are the new messages counted for
                    // the open conversation.
                    if (isActive) {
                        selectPrivateMsg(pushChats);
                    }
                    return selectMsg(pushChats, chatStatus);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Set by the private-chat broadcast. It is the sender ID that selectPrivateMsg matches
     * against.
     */
    private String chat_from_id;
    private Bundle needTalk;

    @Override
    public void onDestroy() {
        // Clearing the flag ends the loop at its next check. Unlike onStartCommand, this does not
        // interrupt the sleep.
        messageThread.isRunning = false;
        if (mReceiveIntentBroadCastReceiver != null) {
            unregisterReceiver(mReceiveIntentBroadCastReceiver);
        }
        if (notificationBroadcastReceiver != null) {
            unregisterReceiver(notificationBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Counts the batch messages whose sender ID equals chat_from_id. For example, three new
     * messages with two from the open partner broadcast Unreadcount 2. A count of zero sends
     * nothing, and a null chat_from_id never matches.
     */
    public void selectPrivateMsg(ArrayList<PushChat> pushChats) {
        //查询出想同fromchat 有多少条新消息
        int Unreadcount = 0;
        for (int i = 0; i < pushChats.size(); i++) {
            PushChat pushChat = pushChats.get(i);
            if (pushChat.getChatFromMsgId().equals(chat_from_id)) {
                Unreadcount++;
            }
        }
        if (Unreadcount != 0) {
            Intent intent = new Intent("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE");
            intent.putExtra("Unreadcount", Unreadcount);
            sendBroadcast(intent);
        }
    }

    /**
     * Always asks the list to refresh. When there is no stored status, the whole batch counts as
     * new. Otherwise a message is kept only if no stored entry shares its sender ID: the inner
     * loop breaks on a match and adds the message on reaching the last index without one. For
     * example, stored senders [A, B] and a batch from [A, C] give [C].
     */
    public ArrayList<PushChat> selectMsg(ArrayList<PushChat> pushChats, ArrayList<PushChat> chatStatus) {
        Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
        sendBroadcast(intent);

        // 筛选出来不在缓存里面的
        if (chatStatus.size() != 0) {
            ArrayList<PushChat> pushArray = new ArrayList<PushChat>();
            int chatNum = pushChats.size();
            for (int i = 0; i < chatNum; i++) {
                PushChat pushChat = pushChats.get(i);
                for (int j = 0; j < chatStatus.size(); j++) {
                    PushChat pushChat2 = chatStatus.get(j);
                    if (pushChat2.getChatFromMsgId().equals(pushChat.getChatFromMsgId())) {
                        break;
                    } else if (j == chatStatus.size() - 1) {
                        pushArray.add(pushChat);
                    }
                }
            }
            return pushArray;
        }
        return pushChats;
    }


    /**
     * Used by the ping path. It shows a generic line instead of a preview and takes a new ID so
     * earlier notifications stay.
     */
    public void sendMsgToNotification() {
        messageNotification.setLatestEventInfo(MessageService.this,
                "新消息", "乐语易购店铺新消息", messagePendingIntent);
        messageNotificationID = messageNotificationID + 1;
        messageNotificatioManager.notify(messageNotificationID, messageNotification);
    }


    private NotificationBroadcastReceiver notificationBroadcastReceiver;
    /**
     * Action the clear receiver listens for; it is registered in onCreate.
     */
    public static final String     CLEAR_NOTIFICATION_BY_UID = "com.talk99.leyuyigou.message.Receiver";

    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actton = intent.getAction();
            String uid = intent.getStringExtra("uid");
            switch (actton) {
                case CLEAR_NOTIFICATION_BY_UID: {
                    // Cancels only the most recent notification ID; earlier posts with lower IDs
                    // stay until tapped.
                    messageNotificatioManager.cancel(messageNotificationID);
                }
                break;
            }
        }
    }
}
