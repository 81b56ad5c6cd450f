/*
 * Static helpers over the "opts" table for pushed opt messages. They save a batch, count all or
 * unread rows for a phone, and delete them. Queries, the last avatar and the bulk update go to
 * OptDao.
 */
package com.jaldania.weizhuanbao.im.manager;

import com.jaldania.weizhuanbao.im.bean.PushOpt;
import com.jaldania.weizhuanbao.im.dao.DaoCore;
import com.jaldania.weizhuanbao.im.dao.OptDao;
import com.jaldania.weizhuanbao.im.database.OptTable;

import java.util.ArrayList;

public class OptMsgManager {

    /**
     * Inserts each message in order and returns the result of the last insert; an empty list
     * returns -1.
     */
    public static long savePushOptMsg(ArrayList<PushOpt> arrayList) {
        long time = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            time = DaoCore.insertTable("opts", OptTable.getPushOptContentValues(arrayList.get(i)));
        }
        return time;
    }

    public static ArrayList<PushOpt> queryAllMessageByType(String userPhone, String limit, String groupId) {
        return OptDao.queryAllMessageByType(userPhone, limit, groupId);
    }

    public static int getUnreadOptMsgCountByUserPhone(String userPhone) {
        // The table argument carries the filter: rows for this phone whose read state is "0".
        String table = "opts where user_pone = ? AND opt_read_state = ? Order By opt_g_id DESC";
        String[] args = {userPhone, "0"};
        return DaoCore.countFromTable(table, args);
    }


    public static int getAllOptMsgCountByUserPhone(String userPhone) {
        // Same filter as the unread count, but without the read state, so every row for the phone
        // is counted.
        String table = "opts where user_pone = ?  Order By opt_g_id DESC";
        String[] args = {userPhone};
        return DaoCore.countFromTable(table, args);
    }

    public static String getLastPushOptMsg(String phone) {
        return OptDao.queryLastOptAvatar(phone);
    }

    public static int deleteAllOptMsg(String phone) {
        String[] selectionArgs = new String[]{phone};
        // Deletes every row for this phone and returns what DaoCore.deleteById reports.
        String selection = "user_pone = ? ";
        return DaoCore.deleteById("opts", selection, selectionArgs);


    }

    public static int updateAllOptMsg(String phone) {
        return OptDao.updateMsgByType(phone);
    }
}
