/*
 * Runs as a sticky Android service that receives websocket messages, stores and announces them,
 * and keeps the socket alive with heartbeats. onStartCommand builds the shared notification
 * objects and registers this service with MsgSocketEcho. Each incoming frame then arrives in
 * onMsgDate, which parses it with getServerMessage and passes any returned chat messages to
 * sendNotification. Two broadcast receivers record the foreground private chat partner, which
 * selectPrivateMsg reads, and handle notification-clear requests. A repeating timer sends a
 * heartbeat every ten seconds, and a one-shot timer for each beat broadcasts a restart if no reply
 * arrives within ten seconds.
 */
package com.jaldania.lyygbuyer.im.imservice;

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
import android.text.TextUtils;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.LoginInfo;
import com.jaldania.lyygbuyer.im.bean.MessageBijiBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.manager.OptMsgManager;
import com.jaldania.lyygbuyer.im.socket.MsgSocketEcho;
import com.jaldania.lyygbuyer.im.socket.UserSocket;
import com.jaldania.lyygbuyer.im.socket.WebSocketBean;
import com.jaldania.lyygbuyer.im.socket.WebSocketInteractor;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务。
 * 1、接收 websocket 推送的消息，存入对应的数据库。
 * 2、定时发送心跳请求。
 * 3、根据消息发送通知和各种广播。
 */
public class MessageService extends Service implements
        WebSocketInteractor.msgSocketOpenInteractor {
    private int testNum = 0;
    // 消息
    private Intent messageIntent = null;
    /**
     * Shared by every posted notification; onStartCommand rebuilds it with request code 0 and
     * FLAG_UPDATE_CURRENT, so it updates the existing PendingIntent.
     */
    private PendingIntent messagePendingIntent = null;
    /**
     * isActive and chat_from_id are written by the MAYBE_PRIVATE_CHAT_MESSAGE_START broadcast and
     * read on the socket thread when chat messages arrive.
     */
    private boolean isActive = false;
    private ReceiveIntentBroadCastReceiver mReceiveIntentBroadCastReceiver;
    private Bundle needTalk;
    private String chat_from_id;
    /**
     * Incremented before each notify call, so the first notification uses id 1001 and each later
     * one gets its own slot instead of replacing the last.
     */
    private int messageNotificationID = 1000;
    /**
     * Both notification fields stay null until onStartCommand has run, and the notification paths
     * depend on them.
     */
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;

    private GsonUtil gsonUtil = new GsonUtil();
    private NotificationBroadcastReceiver notificationBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for new-message, delete-message, private-chat-state and login-index actions; it
        // is unregistered in onDestroy.
        mReceiveIntentBroadCastReceiver = new ReceiveIntentBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.MSG_RECEIVE_NEW_MSG_PING");
        intentFilter.addAction("com.jaldania.weizhuanbao.MSG_RECEIVE_DEL_MSG_PING");
        intentFilter.addAction("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");
        intentFilter.addAction("com.jaldania.weizhuanbao.LOGIN_INDEX");
        CommonUtils.registerReceiver(this, mReceiveIntentBroadCastReceiver, intentFilter);

        //接收删除消息
        notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        IntentFilter notificationIntentFilter = new IntentFilter();
        notificationIntentFilter.addAction(CLEAR_NOTIFICATION_BY_UID);
        CommonUtils.registerReceiver(this, notificationBroadcastReceiver, notificationIntentFilter);

        //启动websocket心跳
        timer = new Timer();
        // The first heartbeat fires after 1 s and then every 10 s; the timer is kept in a field so
        // onDestroy can cancel it.
        timer.schedule(new MyTask(), 1000, 10 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ToastUtil.showSystem("消息服务： onStartCommand");
        // Both preferences default to true. Lights are included in every case, e.g. sound off and
        // vibrate on gives DEFAULT_VIBRATE | DEFAULT_LIGHTS.
        boolean isSoundOn = Config.getBoolPreference("is_sound_on", true);
        boolean isVibrateOn = Config.getBoolPreference("is_vibrate_on",
                true);
        int defaults;
        if (isSoundOn && isVibrateOn) {
            defaults = Notification.DEFAULT_ALL;
        } else if (isSoundOn) {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        } else if (isVibrateOn) {
            defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            defaults = Notification.DEFAULT_LIGHTS;
        }

        // message
        messageIntent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; the
        // "position" extra 0 is passed to MainActivity.
        messageIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messageIntent.putExtra("position", 0);
        messagePendingIntent = PendingIntent.getActivity(this, 0,
                messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotification = new NotificationCompat.Builder(TAppication.getInstance())
                .setSmallIcon(R.mipmap.title_icon)
                .setTicker("收到新消息！")
                .setContentTitle("lll")
                .setContentText("你好岳云鹏。。。" + testNum)
                .setContentIntent(messagePendingIntent)
                .setDefaults(defaults).build();
        // Auto-cancel removes the notification once the user taps it.
        messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        messageNotificatioManager = (NotificationManager)

                getSystemService(Context.NOTIFICATION_SERVICE);


        // The singleton is obtained before the listener is set, so that onMsgOpen and onMsgDate on
        // this service are called once the socket opens and receives data.
        MsgSocketEcho.getInstance();
        MsgSocketEcho.setmInteractor(MessageService.this);
        // START_STICKY lets the system restart the service after it is killed, which runs
        // onStartCommand again and rebuilds the notification objects.
        return Service.START_STICKY;
    }

    /**
     * Parses one JSON frame, sends a receipt when it has a chatId, then dispatches on "type". It
     * returns chat messages only for a successfully saved "chat" frame. It returns null for other
     * types, on a failed save, or when any exception is caught and printed.
     */
    public ArrayList<PushChat> getServerMessage(final String strParam) {
        ToastUtil.showSystem("收到消息:  " + strParam);
        try {
            JSONObject json = new JSONObject(strParam);    //将发送过来的字符串转换为json对象
            //回执服务器消息已收到
            if (!json.isNull("chatId")) {
                String chatId = json.getString("chatId");
                // The receipt is sent before type handling, so a frame is acknowledged even if its
                // later processing fails; the reply callbacks do nothing.
                MsgSocketEcho.sendMsgToServer(
                        UserSocket.getInstance().sendMsgSuccess(chatId), new WebSocketBean(new WebSocketInteractor() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onGetMessage(long id, String msg) {
                            }
                        })
                );
            }

            if (!json.isNull("type")) {
                switch (json.getString("type")) {
                    case "login": //退出登录信息
                        LoginInfo info = JSONParser.parseLoginJson(json);

                        String loginIndex = SharePreUtil.getStringData(TAppication.getInstance(), "login_index", "");
                        // A trimmed client_ext that differs from the stored login_index, including
                        // when none is stored and the default "" is used, broadcasts the
                        // stop-and-exit action.
                        if (!info.getClient_ext().trim().equals(loginIndex)) {
                            Intent sendStopIntent = new Intent("com.jaldania.weizhuanbao.STOP_SERVER_AND_EXIT");
                            sendBroadcast(sendStopIntent);
                        }

                        break;
                    case "verify": //好友验证
                        List<FriendPostBean> friendPost = JSONParser.parseFriendPost(json);
                        // The count event (code 1) is posted only when filtering leaves at least
                        // one request, with the count passed as a string.
                        List<FriendPostBean> results = Dbutils.FilterFriendPostData(friendPost);
                        //通知新的好友验证数量
                        if (results.size() > 0)
                            EventBus.getDefault().post(new EventMsgBean(1, results.size() + ""));
                        break;
                    case "moments":
                        //如果存入数据库成功，更改上方的通知红点和菜单提示数字
                        if (OptMsgManager.savePushOptMsg(JSONParser.parsePushOpt(json)) != -1) {
                            //更改菜单乐语动态提醒红点
                            Intent sendPublicStateIntent = new Intent("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
                            sendBroadcast(sendPublicStateIntent);
                        }
                        break;
                        case "contacts":
                        BackBean backBean = gsonUtil.resolveJSONObject(strParam, BackBean.class);
                        // A sync rate of 100 posts event 16. Otherwise a non-empty error other
                        // than "success" posts event 15. For example, a rate of 40 with error
                        // "success" posts nothing.
                        int schedule = backBean.getSyncRate();
                        if(schedule == 100){
                            EventBus.getDefault().post(new EventMsgBean(16));
                        }else if(!TextUtils.isEmpty(backBean.getError()) && !backBean.getError().equals("success")){
                            EventBus.getDefault().post(new EventMsgBean(15));
                        }
                        break;
                    default:
                        break;
                }

                // Chat frames fall to the switch default and are handled here after it.
                if (json.getString("type").equals("chat")) {  //如果是聊天信息
                    ArrayList<PushChat> msgArr = JSONParser
                            .parsePushChatFormJson(json);
                    // 判断消息状态
                    ArrayList<PushChat> chatMsgStatusList = ChatMsgManager
                            .queryChatMsgStatusByUserPhone(Config
                                    .getUserPhone());
                    long result = ChatMsgManager.savePushChatMsg(msgArr,
                            chatMsgStatusList); // 聊天记录、聊天条目存数据库
                    // -1 marks a failed save: the method falls through to return null, so nothing
                    // is notified.
                    if (result != -1) {

                        // The private-chat unread count is broadcast only while the private chat
                        // screen has reported itself active.
                        if (isActive) {
                            selectPrivateMsg(msgArr);
                        }
                        return selectMsg(msgArr, chatMsgStatusList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私聊界面的未读消息提醒。
     */
    public void selectPrivateMsg(ArrayList<PushChat> msgArr) {
        // Counts only messages whose sender id equals chat_from_id; while no private chat has been
        // recorded that field is null and the count stays zero.
        int Unreadcount = 0;
        for (int i = 0; i < msgArr.size(); i++) {
            PushChat chat = msgArr.get(i);
            if (chat.getChatFromMsgId().equals(chat_from_id)) {
                Unreadcount++;
            }
        }
        if (Unreadcount != 0) {
            Intent notificationIntent = new Intent(
                    "com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE");
            notificationIntent.putExtra("Unreadcount", Unreadcount);
            sendBroadcast(notificationIntent);
        }
    }

    /**
     * Broadcasts UPDATE_MSG_LIST before filtering, so the message list refreshes even when every
     * message is filtered out and nothing is notified.
     */
    public ArrayList<PushChat> selectMsg(ArrayList<PushChat> msgArr,
                                         ArrayList<PushChat> chatMsgStatusList) {
        Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
        sendBroadcast(intent);

        // 剔除已有状态记录的会话的消息
        if (chatMsgStatusList.size() != 0) {
            msgArr = updateSyncChatMsgList(msgArr, chatMsgStatusList);
        }
        return msgArr;
    }

    // 只保留发送方不在状态列表中的消息
    private ArrayList<PushChat> updateSyncChatMsgList(
            ArrayList<PushChat> msgArr,
            ArrayList<PushChat> chatMsgStatusList) {
        // Nested scan over both lists: a message is dropped if any status entry has the same
        // sender id. For example, messages from A, B, A with a status entry for A return [B].
        int recivedCount = msgArr.size();
        ArrayList<PushChat> pushChatList = new ArrayList<>();
        for (int i = 0; i < recivedCount; i++) {
            PushChat recivedChat = msgArr.get(i);
            boolean isRecive = true;
            for (int j = 0; j < chatMsgStatusList.size(); j++) {
                PushChat chatStatus = chatMsgStatusList.get(j);
                if (chatStatus.getChatFromMsgId().equals(
                        recivedChat.getChatFromMsgId())) {
                    isRecive = false;
                    break;
                }
            }
            if (isRecive) {
                pushChatList.add(recivedChat);
            }
        }

        return pushChatList;
    }

    /**
     * Posts the shared notification with fixed text under a new id; the new-message ping path uses
     * it.
     */
    public void sendMsgToNotification() {
        messageNotification.setLatestEventInfo(this, "新消息",
                "乐语易购店铺新消息", messagePendingIntent);
        messageNotificationID++;
        messageNotificatioManager.notify(
                messageNotificationID, messageNotification);
    }

    @Override
    public void onMsgOpen() {
        // Defaults to type 1 with the Mi push id. On a device whose lowercased brand contains
        // "xiaomi" that id is always used. On other devices a non-empty stored regId preference is
        // sent with type 3 instead.
        int deviceType = 1;
        String regId;
        String deviceBrand = StringUtils.getDeviceBrand().toLowerCase();
        if (deviceBrand.contains("xiaomi")) {
            regId = MiPushClient.getRegId(this);
        } else {
            String regISstr = Config.getUserInfoStringValue("umeng_regId");
            if (TextUtils.isEmpty(regISstr)) {
                regId = MiPushClient.getRegId(this);
            } else {
                deviceType = 3;
                regId = regISstr;
            }
        }
        // Registers the push id with the server each time the socket reports it is open; the reply
        // is only shown as a system toast.
        MsgSocketEcho.sendMsgToServer(
                UserSocket.getInstance().sendPush(regId, deviceType), new WebSocketBean(new WebSocketInteractor() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onGetMessage(long id, String msg) {
                        ToastUtil.showSystem("推送开启: " + msg);
                    }
                })
        );
    }

    @Override
    public void onMsgDate(long id, final String msg) {
        // getServerMessage may return null, which sendNotification treats as nothing to notify.
        final ArrayList<PushChat> newsList = getServerMessage(msg);
        sendNotification(newsList);
    }

    public void sendNotification(ArrayList<PushChat> newsList) {
        try {
            // Null or empty input posts no notification and sends no count broadcast.
            if (newsList == null || newsList.size() == 0)
                return;
            int tongzhiNum = newsList.size();
            // A single message gets text based on its chat type: 2 is audio, 7 takes the title
            // from its JSON body, 9 labels a goods or shop card by its JSON "type", and any other
            // type shows the raw message.
            if (tongzhiNum == 1) {
                String messageNotifyContent = "";
                switch (newsList.get(0).getChatMsgType()) {
                    case 2:
                        messageNotifyContent = "[音频]";
                        break;
                    case 7: {
                        MessageBijiBean messageBijiBean = gsonUtil.resolveJSONObject(newsList.get(0).getChatMessage(), MessageBijiBean.class);
                        messageNotifyContent = "[群发消息] " + messageBijiBean.getTitle();
                        break;
                    }
                    case 9: {

                        JSONObject json = new JSONObject(newsList.get(0).getChatMessage());
                        if (json.getString("type").equals("shop")) {
                            messageNotifyContent = "[商品]" + json.getString("title");
                        } else {
                            messageNotifyContent = "[商铺]" + json.getString("title");
                        }
                        break;
                    }
                    default:
                        messageNotifyContent = newsList.get(0).getChatMessage();
                        break;
                }
                messageNotification.setLatestEventInfo(this, "新消息", "乐语易购:"
                        + messageNotifyContent, messagePendingIntent);
                // Each arrival gets a new id, so earlier notifications stay visible rather than
                // being replaced.
                messageNotificationID++;
            } else {
                // Several messages are summarised by count, e.g. three messages give
                // "您有3条乐语易购商铺消息".
                messageNotification.setLatestEventInfo(this, "新消息",
                        "您有" + tongzhiNum + "条乐语易购商铺消息", messagePendingIntent);
                messageNotificationID++;
            }
            messageNotificatioManager.notify(
                    messageNotificationID, messageNotification);
            // 更改菜单商铺动态提醒消息
            Intent sendCount = new Intent(
                    "com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT");
            // The menu count goes out as a string extra, matching the number of messages notified.
            sendCount.putExtra("MsgCount", tongzhiNum + "");
            sendBroadcast(sendCount);
        } catch (Exception e) {
            // Any failure, such as malformed JSON in a type 7 or 9 body, skips both the
            // notification and the count broadcast.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        ToastUtil.showSystem("消息服务： onDestroy");
        // Both receivers are unregistered, the socket is closed, and the repeating heartbeat timer
        // is cancelled.
        if (mReceiveIntentBroadCastReceiver != null) {
            unregisterReceiver(mReceiveIntentBroadCastReceiver);
        }

        if (notificationBroadcastReceiver != null) {
            unregisterReceiver(notificationBroadcastReceiver);
        }
        MsgSocketEcho.closeSocketAndReboot(false);
        timer.cancel();
        super.onDestroy();
    }

    private Timer timer;
    /**
     * The action that NotificationBroadcastReceiver listens for, registered in onCreate.
     */
    public static final String CLEAR_NOTIFICATION_BY_UID = "com.talk99.leyuyigou.message.Receiver";

    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actton = intent.getAction();
            intent.getStringExtra("uid");
            switch (actton) {
                case CLEAR_NOTIFICATION_BY_UID:
                    // Cancels only the notification under the current id, which is the most
                    // recently posted one; earlier ones remain.
                    messageNotificatioManager.cancel(messageNotificationID);
                    break;
                default:
                    break;
            }

        }
    }

    class ReceiveIntentBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.MSG_RECEIVE_NEW_MSG_PING":
                    // Runs the parse and notify work on a BgThread instead of the receiver's main
                    // thread.
                    new BgThread() {
                        @Override
                        public void doTask() {
                            ArrayList<PushChat> newsList = getServerMessage(null);
                            if (newsList != null && newsList.size() != 0) {
                                sendMsgToNotification();
                                Intent updateIntent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                                sendBroadcast(updateIntent);
                            }
                        }
                    }.start();
                    break;
                case "com.jaldania.weizhuanbao.MSG_RECEIVE_DEL_MSG_PING": {
                    Intent updateIntent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                    sendBroadcast(updateIntent);
                    break;
                }
                case "com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START":
                    // 记录当前私聊对象及私聊界面是否处于前台
                    needTalk = intent.getExtras();
                    chat_from_id = needTalk.getString("privateChatFromId");
                    isActive = intent.getBooleanExtra("isNeedActivetalk", false);
                    break;
                case "com.jaldania.weizhuanbao.LOGIN_INDEX":
                    intent.getStringExtra("login_index");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 每十秒发送一次心跳请求
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            // With no network, the beat is skipped and no watchdog timer is armed for it.
            if (CommonUtils.isNetworkConnected()) {//是否存在网络
                ToastUtil.showSystem("发送心跳请求");
                // A one-shot watchdog for this beat: MyHeartTask fires after 10 s unless the reply
                // cancels it first.
                final Timer timer = new Timer();
                timer.schedule(new MyHeartTask(), 10 * 1000);
                MsgSocketEcho.sendMsgToServer(
                        UserSocket.getInstance().sendHeartBeat(), new WebSocketBean(new WebSocketInteractor() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onGetMessage(long id, String msg) {
                                timer.cancel();
                                ToastUtil.showSystem("接受心跳返回：  " + msg);
                                try {
                                    JSONObject json = new JSONObject(msg);    //将发送过来的字符串转换为json对象
                                    // A heartbeat reply may carry a headline count; only values
                                    // above zero are broadcast, under the "num" extra.
                                    if (!json.isNull("headline")) {
                                        int headline = json.getInt("headline");
                                        if(headline > 0){
                                            Intent headlineIntent = new Intent("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA");
                                            headlineIntent.putExtra("num", headline);
                                            sendBroadcast(headlineIntent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                );
            }
        }
    }

    /**
     * Runs only when a heartbeat reply did not cancel its watchdog in time, and asks for a service
     * restart by broadcast.
     */
    class MyHeartTask extends TimerTask {

        @Override
        public void run() {
            ToastUtil.showSystem("心跳发送超时");
            sendBroadcast(new Intent("com.jaldania.weizhuanbao.RESTART_SERVICE"));
        }
    }
}
