/*
 * Base WebSocket listener that builds the message socket URL from the account URL, the user phone
 * and the stored webSocket_token. It also holds the shared counter that numbers outgoing requests.
 */
package com.jaldania.lyygbuyer.im.socket;

import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import okhttp3.WebSocketListener;

public abstract class BaseEcho extends WebSocketListener {
    /**
     * Raised before each send, so the first request gets id 101.
     */
    protected static long SOCKET_SELF_GROWTH_ID = 100;

    protected String initMsgUrl() {
        String url = Config.getAccount_url()
                + String.format("/itver/socket?userId=%s&token=%s",
                Config.getUserPhone(),
                Config.getUserInfoStringValue("webSocket_token", ""));
        // An https URL also matches this test; replacing its http prefix yields wss.
        if (url.contains("http")) {
            url = url.replace("http", "ws");
        } else if (url.contains("https")) {
            url = url.replace("https", "wss");
        }

        // 不显示token
        ToastUtil.showSystem("socket网址：  " + url.substring(0, url.indexOf("&token=")));
        return url;
    }
}
