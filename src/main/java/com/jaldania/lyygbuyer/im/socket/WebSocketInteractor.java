package com.jaldania.lyygbuyer.im.socket;

import java.io.Serializable;

/**
 * Web socket 回调
 */
public interface WebSocketInteractor extends Serializable {
    /**
     * Callbacks for the socket as a whole. The interface methods below are per sent frame.
     */
    interface msgSocketOpenInteractor {
        /**
         * 连接成功
         */
        void onMsgOpen();

        /**
         * 获取消息通道接受数据
         *
         * @param key  不为0时是否需要回调
         * @param text 返回数据
         */
        void onMsgDate(long key, String text);
    }

    /**
     * Called on every registered bean when the connection fails.
     */
    void onError();

    /**
     * 获取接受数据
     *
     * @param key  获取key与发送数据的key一致
     * @param text 返回数据
     */
    void onGetMessage(long key, String text);
}
