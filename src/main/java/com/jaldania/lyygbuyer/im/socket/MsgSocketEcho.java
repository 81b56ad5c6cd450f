/*
 * Keeps one message WebSocket alive through static state that every instance shares. getInstance
 * creates a listener and starts connecting, and onOpen stores the socket and resends requests
 * queued while it was absent. sendMsgToServer tags each request with a fresh id and registers its
 * bean, and onMessage routes replies carrying that id back to it. onClosing and onFailure clear
 * the socket and instance, and when reconnecting is on and a network is reported they wait two
 * seconds and connect again.
 */
package com.jaldania.lyygbuyer.im.socket;

import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSocketEcho extends BaseEcho {
    private static MsgSocketEcho mMsgSocketEcho = null;
    private static WebSocket mSocket;
    /**
     * Must be set through setmInteractor before the socket opens, since onOpen and onMessage call
     * it without a null check.
     */
    private static WebSocketInteractor.msgSocketOpenInteractor mInteractor;
    /**
     * getInstance sets it true; closeSocketAndReboot(false) stops the reconnect in onClosing and
     * onFailure.
     */
    private static boolean isConnection;//重连标识

    /**
     * Static, so both lists outlive each reconnected instance; beans are never removed here after
     * their reply.
     */
    private static List<SocketSendBean> pendingSendList = new ArrayList<>();
    private static List<WebSocketBean> socketBeanList = new ArrayList<>();

    public static MsgSocketEcho getInstance() {
        if (mMsgSocketEcho == null) {
            mMsgSocketEcho = new MsgSocketEcho();
            // run only starts connecting; mSocket stays null until onOpen, so sends made before
            // then are queued.
            mMsgSocketEcho.run();

            isConnection = true;
        }
        return mMsgSocketEcho;
    }

    public static void setmInteractor(WebSocketInteractor.msgSocketOpenInteractor mInteractor) {
        MsgSocketEcho.mInteractor = mInteractor;
    }

    /**
     * 向消息通道发数据
     *
     * @param object 发送的数据
     * @param bean   接收的类
     */
    public static void sendMsgToServer(JSONObject object, WebSocketBean bean) {
        if (mSocket == null) {
            pendingSendList.add(new SocketSendBean(object, bean));

            // If an instance already exists and is still connecting, getInstance returns it
            // without opening another.
            closeSocketAndReboot(isConnection);
        } else {
            // Starting from 100, successive sends use 101, 102 and so on; the bean keeps the same
            // key to match the reply.
            SOCKET_SELF_GROWTH_ID = SOCKET_SELF_GROWTH_ID + 1;
            bean.setKey(SOCKET_SELF_GROWTH_ID);

            try {
                object.put("id", SOCKET_SELF_GROWTH_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            socketBeanList.add(bean);
            mSocket.send(object.toString());
        }
    }

    /**
     * 关闭socket通道 准备重连
     *
     * @param isConnection 是否重连
     */
    public static void closeSocketAndReboot(boolean isConnection) {
        MsgSocketEcho.isConnection = isConnection;
        if (mSocket != null) {
            mSocket.close(1000, "Login timeout, reconnect");
        } else if (isConnection) {
            getInstance();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        mSocket = webSocket;

        // 发送数据
        List<SocketSendBean> pending = new ArrayList<>(pendingSendList);
        pendingSendList.clear();
        for (SocketSendBean pendingBean : pending) {
            sendMsgToServer(pendingBean.getObject(), pendingBean.getSocketBean());
        }

        mInteractor.onMsgOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject object = new JSONObject(text);

            //判断是否是回调
            if (!object.isNull("id")) {
                long key = object.getLong("id");
                WebSocketBean socketBean;
                for (int i = 0; i < socketBeanList.size(); i++) {
                    socketBean = socketBeanList.get(i);

                    // Every registered bean whose key equals the reply id is called, e.g. a reply
                    // with id 101 reaches the bean keyed 101.
                    if (socketBean.getKey() == key) {
                        socketBean.getValue().onGetMessage(key, text);
                    }
                }
            } else {//对接的im数据
                // Messages without an id answer no request and are passed on with key 0.
                mInteractor.onMsgDate(0, text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        System.out.println("消息通道CLOSE: " + code + " " + reason);
        webSocket.close(1000, "Login timeout, reconnect");

        // Clearing the instance lets getInstance build a fresh listener and connection.
        mMsgSocketEcho = null;
        mSocket = null;

        ToastUtil.showSystem(isConnection + "  :是否重连");

        if (isConnection && CommonUtils.isNetworkConnected()) {// 重连逻辑
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            getInstance();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        WebSocketBean socketBean;
        // Every bean registered so far gets onError, including those already answered.
        for (int i = 0; i < socketBeanList.size(); i++) {
            socketBean = socketBeanList.get(i);
            socketBean.getValue().onError();
        }

        System.out.println("消息通道MESSAGE: onFailure");

        webSocket.close(1000, "Login timeout, reconnect");

        mMsgSocketEcho = null;
        mSocket = null;

        if (isConnection && CommonUtils.isNetworkConnected()) {// 重连逻辑
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            t.printStackTrace();
            getInstance();
        }
    }

    private void run() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3000L, TimeUnit.SECONDS)
                .writeTimeout(3000L, TimeUnit.SECONDS)
                .connectTimeout(3000L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(initMsgUrl()).build();
        client.newWebSocket(request, this);

        // Shut down the dispatcher's executor once the socket has been started.
        client.dispatcher().executorService().shutdown();
    }
}
