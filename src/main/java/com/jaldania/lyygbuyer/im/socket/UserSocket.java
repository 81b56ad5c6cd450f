/*
 * Builds the JSON request objects for the message socket, each with a type and an action plus
 * fields for heartbeat, read receipt, chat, push or contact sync. None sets an id;
 * MsgSocketEcho.sendMsgToServer adds one when sending. A JSONException is printed and the object
 * built so far is returned, so callers always get a non-null object.
 */
package com.jaldania.lyygbuyer.im.socket;

import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSocket {
    private static UserSocket Instance;

    public static UserSocket getInstance() {
        if (Instance == null) {
            Instance = new UserSocket();
        }

        return Instance;
    }

    /**
     * 心跳测试
     */
    public JSONObject sendHeartBeat() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "heartbeat");
            jsonObject.put("action", "send");
            // The same phone value is used as userId in the socket URL.
            jsonObject.put("userId", Config.getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 消息已读回调
     */
    public JSONObject sendMsgSuccess(String msgId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "message");
            jsonObject.put("action", "callback");
            JSONArray array = new JSONArray();
            // The message id is wrapped in a one-element array, e.g. chatArgs = ["m1"].
            array.put(msgId);// chat args
            jsonObject.put("chatArgs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 发送消息通道，（用于封装数据）
     *
     * @param to         获取方id
     * @param toType     消息类型
     * @param message    发送数据
     * @param category   消息分类
     */
    public JSONObject sendMsg(String to, String toType, String message, int category) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "chat");
            jsonObject.put("action", "send");

            // Chat fields are nested under params: {type:chat, action:send, params:{to, toType,
            // message, category}}.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("to", to);
            jsonParams.put("toType", toType);
            jsonParams.put("message", message);
            jsonParams.put("category", category);


            jsonObject.put("params", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full payload, message text included, is passed to ToastUtil.showSystem.
        ToastUtil.showSystem(jsonObject.toString());
        return jsonObject;
    }

    /**
     * 发送推送
     *
     * @param pushId   推送id
     * @param pushType 推送类型
     */
    public JSONObject sendPush(String pushId, int pushType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "push");
            jsonObject.put("action", "send");
            // pushType is written as a JSON number and pushId as a string.
            jsonObject.put("pushType", pushType);
            jsonObject.put("pushId", pushId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ToastUtil.showSystem(jsonObject.toString());
        return jsonObject;
    }

    /**
     * 同步数据
     *
     * @param lastTime 上次拉取联系人时间
     */
    public JSONObject syncData(String lastTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "contacts");
            jsonObject.put("action", "sync");
            // Here params is the plain lastTime string, not a nested object as in sendMsg.
            jsonObject.put("params", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ToastUtil.showSystem(jsonObject.toString());
        return jsonObject;
    }
}
