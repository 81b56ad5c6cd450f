/*
 * Pairs a JSON request with the WebSocketBean awaiting its reply. MsgSocketEcho queues these while
 * no socket is open and resends each from onOpen, where a new id is assigned.
 */
package com.jaldania.lyygbuyer.im.socket;

import org.json.JSONObject;

public class SocketSendBean {
    private JSONObject object;
    private WebSocketBean socketBean;

    public SocketSendBean() {
    }

    public SocketSendBean(JSONObject object, WebSocketBean socketBean) {
        this.object = object;
        this.socketBean = socketBean;
    }

    public WebSocketBean getSocketBean() {
        return socketBean;
    }

    public void setSocketBean(WebSocketBean socketBean) {
        this.socketBean = socketBean;
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }
}
