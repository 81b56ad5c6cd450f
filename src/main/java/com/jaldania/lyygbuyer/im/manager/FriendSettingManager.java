/*
 * Wraps three friend requests made through User: editing a friend's settings, deleting a friend,
 * and fetching settings. Each parses the reply with GsonUtil and reports to one of three small
 * listener interfaces. Network-layer errors are ignored in all three, and the edit and delete
 * calls report only when the reply's error field is "success". saveDataToLocal builds a system
 * chat message for the current user and inserts it on a background thread, broadcasting a list
 * refresh when the insert succeeds.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.content.Context;
import android.content.Intent;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.FriendSettingBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

public class FriendSettingManager {
    private Context mContext;
    private User user;
    private GsonUtil gson;

    public FriendSettingManager(Context mContext, User user, GsonUtil gson) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
    }

    /**
     * 修改朋友设置
     *
     * @param to
     * @param alias
     * @param block
     * @param hfm
     * @param htm
     */
    public void editSetting(String to, String alias, String block, String hfm, String htm, final onSuccessListener listener) {
        user.getEditFriendSetting(to, alias, block, hfm, htm, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                // The raw reply is shown through showSystem before parsing. A reply other than
                // "success" shows "修改失败", and the listener is not called.
                ToastUtil.showSystem(content);
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")) {
                    listener.onListener();
                } else {
                    CommonIntentUtils.displayMsg("修改失败");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 删除好友
     *
     * @param userid
     * @param listener
     */
    public void deleFriendData(final String userid, final onDeleSuccessListener listener) {
        user.getDeleFriend(userid, new VolleyInterface(mContext) {

            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                // On success the listener gets back the same userid that was passed in. Any other
                // reply is dropped silently.
                if (backBean.getError().equals("success")) {
                    listener.onListener(userid);
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 获取好友设置
     *
     * @param to
     * @param listener
     */
    public void getSettingData(String to, final onSettingDataListener listener) {
        user.getFriendSettingData(to, new VolleyInterface(mContext) {

            @Override
            public void onMySuccess(String content) {
                // The parsed bean goes to the listener as it is, with no success check.
                FriendSettingBean friendSettingBean = gson.resolveJSONObject(content, FriendSettingBean.class);
                listener.onListener(friendSettingBean);
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 系统消息入库
     *
     * @param id
     */
    public void saveDataToLocal(String message, String nick, String id, String portrait) {
        String s = portrait;
        // A portrait without "http" is treated as a relative name and prefixed with API_AVATAR,
        // e.g. "a.jpg" becomes API_AVATAR + "a.jpg".
        if (!portrait.contains("http")) {
            s = APIConstants.API_AVATAR + portrait;
        }
        // The record is marked sent, unread and incoming, with remind and alert on, type 105, key
        // "WZB" and status 1. The current user's phone is both the recipient and the owner, and id
        // becomes the from-message id.
        final PushChat pushChat = new PushChat();
        pushChat.setChatNick(nick);
        pushChat.setSendSuccess(true);
        pushChat.setChatToid(Config.getUserPhone());
        pushChat.setChatCompanyId("0");
        pushChat.setChatFromMsgId(id);
        pushChat.setChatPortrait(s);
        pushChat.setChatReadState(false);
        pushChat.setIsComMsg(true);
        pushChat.setIsRemind(true);
        pushChat.setUserPhone(Config.getUserPhone());
        pushChat.setChatMessage(message);
        pushChat.setChatFormatTime(TimeUtils.FormatTimeString_2());
        pushChat.setChatMsgAlert(true);
        pushChat.setChatMsgKey("WZB");
        pushChat.setChatMsgType(105);
        pushChat.setStatus(1);
        // The insert runs off the calling thread. UPDATE_MSG_LIST is broadcast only when
        // insertMessage does not return -1.
        new BgThread() {
            @Override
            public void doTask() {
                if (ChatMsgManager.insertMessage(pushChat) != -1) {
                    Intent updateIntent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                    mContext.sendBroadcast(updateIntent);
                }
            }
        }.start();
    }

    /**
     * Receives the parsed settings from getSettingData.
     */
    public interface onSettingDataListener {
        void onListener(FriendSettingBean mFriendSettingBean);
    }

    public interface onSuccessListener {
        void onListener();
    }

    /**
     * Receives the id of the friend whose deletion the server confirmed.
     */
    public interface onDeleSuccessListener {
        void onListener(String userid);
    }

}
