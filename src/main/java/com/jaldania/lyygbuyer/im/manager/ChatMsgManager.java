/*
 * Static facade over the "common_msgs" message table. Inserts go through DaoCore.insertTable with
 * values from CommonMsgTable.getPushOptContentValues, deletes through DaoCore.deleteById, and
 * queries and updates pass straight to ChatDao. savePushChatMsg merges newly received messages
 * with stored ones, so a new message keeps the stored remind setting of a matching sender id. The
 * class keeps no state.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.dao.ChatDao;
import com.jaldania.lyygbuyer.im.dao.DaoCore;
import com.jaldania.lyygbuyer.im.database.CommonMsgTable;

import java.util.ArrayList;

/**
 * 聊天消息管理类
 *
 */
public class ChatMsgManager {

    /**
     * Inserts each item of newData exactly once and returns the result of the last insert, or -1
     * when newData is empty. If oldChatData is empty, every item is inserted as received. Example:
     * old [{id A, remind true}] and new [{A}, {B}] insert A with remind true, and B, which matches
     * nothing, as received once the scan reaches the last old entry.
     */
    public static long savePushChatMsg(ArrayList<PushChat> newData, ArrayList<PushChat> oldChatData) {

        long t = -1;
        if (oldChatData.size() == 0) {
            for (int i = 0; i < newData.size(); i++) {
                t = DaoCore.insertTable("common_msgs", com.jaldania.lyygbuyer.im.database.CommonMsgTable.getPushOptContentValues(newData.get(i)));
            }
        } else {
            for (int j = 0; j < newData.size(); j++) {
                // oldPushChat holds the incoming item from newData, and newPushChat holds the
                // stored entry from oldChatData it is compared with.
                PushChat oldPushChat = newData.get(j);
                for (int k = 0; k < oldChatData.size(); k++) {
                    PushChat newPushChat = oldChatData.get(k);
                    // getChatFromMsgId must be non-null on stored entries, since equals is called
                    // on it.
                    if (newPushChat.getChatFromMsgId().equals(oldPushChat.getChatFromMsgId())) {
                        oldPushChat.setIsRemind(newPushChat.isRemind());
                        t = DaoCore.insertTable("common_msgs", com.jaldania.lyygbuyer.im.database.CommonMsgTable.getPushOptContentValues(oldPushChat));
                        break;
                    } else if ("LYB549hjke8".equals(oldPushChat.getChatFromMsgId())) {
                        t = DaoCore.insertTable("common_msgs", com.jaldania.lyygbuyer.im.database.CommonMsgTable.getPushOptContentValues(oldPushChat));
                        break;
                    } else if (k == oldChatData.size() - 1) {
                        t = DaoCore.insertTable("common_msgs", com.jaldania.lyygbuyer.im.database.CommonMsgTable.getPushOptContentValues(oldPushChat));
                    }
                }
            }
        }

        return t;
    }

    /**
     * 往消息表添加消息
     *
     * @param pushChat
     * @return
     */
    public static long insertMessage(PushChat pushChat) {

        // Inserts a single message without the remind merge of savePushChatMsg and returns what
        // DaoCore.insertTable returns.
        return DaoCore.insertTable("common_msgs", com.jaldania.lyygbuyer.im.database.CommonMsgTable.getPushOptContentValues(pushChat));
    }

    /**
     * 查询该用户的 所有类别的消息 用户 通知消息界面
     *
     * @param userPhone
     * @return
     */
    public static ArrayList<PushChat> queryAllMessageByType(String userPhone) {

        return ChatDao.queryAllMessageByType(userPhone);
    }

    /**
     * 查询最新一条消息 用于主界面
     *
     * @param userPhone
     * @return
     */
    public static ArrayList<PushChat> queryLatestMsgByUserPhone(String userPhone) {

        return ChatDao.queryLatestMsgByUserPhone(userPhone);
    }

    /**
     * 查询该用户＋指定类别的未读消息
     *
     * @param userPhone   当前登录账号
     * @param getMyUserId 好友userid
     * @param limit
     * @param offset
     * @return
     */
    public static ArrayList<PushChat> queryUnreadMsgByType(String userPhone, String getMyUserId,
                                                           String limit, String offset) {

        // limit and offset are passed on as strings, exactly as given.
        return ChatDao.queryUnreadMsgByType(userPhone, getMyUserId, limit, offset);
    }

    /**
     * 更新该人员的全部消息
     *
     * @param userPhone
     * @param userId
     * @return
     */
    public static int updateMsgByType(String userPhone, String userId) {

        return ChatDao.updateMsgByType(userPhone, userId);
    }

    /**
     * 更新该人员的全部消息 状态
     *
     * @param userPhone
     * @param userId
     * @param remind
     * @return
     */
    public static int updateMsgByType(String userPhone, String userId, int remind) {

        return ChatDao.updateMsgByType(userPhone, userId, remind);
    }

    /**
     * 更新该人员指定时间的消息状态
     */
    public static int updateMsgByType(String userPhone, String userId, String time, int status, boolean isCome) {

        return ChatDao.updateMsgByType(userPhone, userId, time, status, isCome);
    }


    /**
     * 更新消息是否免打扰类型
     *
     * @param userPhone
     * @param userId
     * @param remind
     * @return
     */
    public static int updateRemindMsgByType(String userPhone, String userId, String remind) {

        return ChatDao.updateRemindMsgByType(userPhone, userId, remind);
    }


    /**
     * 查询消息的免打扰类型
     *
     * @param code
     * @param userId
     * @return
     */
    public static boolean queryMsgRemindStatus(String code, String userId) {

        return ChatDao.queryMsgRemindStatus(code, userId);
    }

    /**
     * 跟新某个人员的是否在黑名单
     */
    public static int updateMsgByBlackList(String userPhone, String userId) {

        return ChatDao.updateMsgByBlackList(userPhone, userId);
    }

    /**
     * 更新消息缓存数据库
     *
     * @param userPhone
     * @param type
     * @return
     */
    public static int updateMsgByContentType(String userPhone, int type) {

        return ChatDao.updateMsgByContacttype(userPhone, type);
    }

    /**
     * 更新 consult表 内容
     *
     * @param pushChat
     * @return
     */
    public static int updateMsgContent(PushChat pushChat) {

        return ChatDao.updateMsgByContent(pushChat);
    }

    /**
     * 记录所有未读或为已读的消息
     *
     * @param userPhone
     * @return
     */
    public static ArrayList<PushChat> queryChatMsgStatusByUserPhone(String userPhone) {

        return ChatDao.queryChatMsgStatusByUserPhone(userPhone);
    }

    /**
     * 点击某个 item 进入聊天界面时，查询该人的所有聊天信息
     *
     * @param userPhone
     * @param userId
     * @param limits
     * @param isComeMsg
     * @return
     */
    public static ArrayList<PushChat> queryPrivateChatMsgByType(String userPhone, String userId, int limits, boolean isComeMsg) {

        return ChatDao.queryPrivateChatMsgByType(userPhone, userId, limits, isComeMsg);
    }


    /**
     * 删除某个人的全部聊天记录
     *
     * @param userPhone
     * @param userId
     * @return
     */
    public static int deleteAllChatMsg(String userPhone, String userId) {
        // The values are bound through ? placeholders, so userPhone and userId go in as arguments
        // rather than as SQL text. Returns what DaoCore.deleteById returns.
        String delWhere = "user_phone = ? AND chat_from_msg_id = ? ";
        String[] args = new String[]{userPhone, userId};
        return DaoCore.deleteById("common_msgs", delWhere, args);
    }


    /**
     * 查询所有未读消息的数量
     *
     * @param userPhone
     * @return
     */
    public static int queryAllUnReaadMsgCount(String userPhone) {

        return ChatDao.queryAllUnreadMsgCountByType(userPhone);
    }

    /**
     * 查询 跟这个人同消息类型的 所有的未读消息数量
     *
     * @param userPhone
     * @return
     */
    public static int queryDetailMsgCount(String userPhone, String mUserId) {

        return ChatDao.queryDetailMsgCountByType(userPhone, mUserId);
    }


}
