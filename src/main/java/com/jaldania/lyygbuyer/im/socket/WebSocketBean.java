/*
 * Pairs a pending send's id with the WebSocketInteractor to call back; key stays 0 until setKey is
 * called after construction.
 */
package com.jaldania.lyygbuyer.im.socket;

/**
 * 一次发送等待的回调：key 为发送时带的 id，服务器回复同一 id 时回调 value
 */
public class WebSocketBean {
    private long key;
    private WebSocketInteractor value;

    public WebSocketBean(WebSocketInteractor value) {
        this.value = value;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public WebSocketInteractor getValue() {
        return value;
    }
}
