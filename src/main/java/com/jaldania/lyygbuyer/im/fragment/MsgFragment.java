/*
 * Exposes an updateListView hook whose body is empty, so calling it with any chat list, including
 * null, has no effect.
 */
package com.jaldania.lyygbuyer.im.fragment;

import com.jaldania.lyygbuyer.im.bean.PushChat;

import java.util.ArrayList;

/**
 * 消息（旧版的会话列表）：本版的会话列表是 NewMsgFrgt，这里只留 LatestChatMsgTask 用到的部分
 */
public class MsgFragment extends BaseFragment {

    public void updateListView(ArrayList<PushChat> pushChats) {
    }
}
