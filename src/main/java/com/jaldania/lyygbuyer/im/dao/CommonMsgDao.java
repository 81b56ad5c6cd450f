/*
 * Wraps DaoCore for the common_msgs table: insertCommonMsg turns a PushChat into content values
 * with CommonMsgTable and returns DaoCore.insertTable's result, while deleteAllCommMsg hands the
 * table name to DaoCore.resetTable.
 */
package com.jaldania.lyygbuyer.im.dao;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.database.CommonMsgTable;

public class CommonMsgDao {
    /**
     * 插入通用信息
     *
     * @param chatmsg
     * @return
     */
    public static long insertCommonMsg(PushChat chatmsg) {
        long row = DaoCore.insertTable("common_msgs", CommonMsgTable.getPushOptContentValues(chatmsg));
        return row;
    }
    /**
     * 删除所有通用信息
     *
     */

    public static void deleteAllCommMsg() {
        DaoCore.resetTable("common_msgs");
    }

}
