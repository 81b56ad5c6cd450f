/*
 * Stores and reads push messages in the "opts" table, each row tied to a user through the
 * user_pone column. OptTable builds rows from PushOpt objects and parses them back. Read state
 * lives in opt_read_state, where 0 marks unread and 1 marks read. Every method takes the
 * DBHelper.class lock shared with the other DAO classes. When no database is available, it falls
 * back to -1, an empty list or an empty string.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.database.OptTable;

import java.util.ArrayList;

public class OptDao {

    /**
     * 插入一条新消息
     * @param mPushOpt
     * @return 新行的ID，失败为-1
     */
    public static long insertNewOpt(PushOpt mPushOpt) {
        long rows = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
              // OptTable supplies the column values, and the insert returns the new row id, or -1
              // if SQLite rejects the row.
              ContentValues cv = OptTable.getPushOptContentValues(mPushOpt);
              rows = dbInstance.insert("opts", null, cv);
            }
        }
        return rows;
    }
    /**
     * 将该用户所有未读的消息标为已读
     */
    public static int updateMsgByType(String userPone) {
        int rows = -1;
        ContentValues cv = new ContentValues();

         // Only rows still at 0 are selected below, so messages already read are left untouched
         // and the result counts just the newly marked ones.
         cv.put("opt_read_state", 1);

        String smID = "user_pone = ? AND opt_read_state = ? ";
        String[] selection = {userPone,0+""};
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                rows = dbInstance.update("opts", cv, smID, selection);
            }
        }
        return rows;
    }

    /**
     * 公共查询方法，根据传递的参数，查询到数据之后，取出相应的内容
     *
     * @param userPone
     * @param pagesize
     * @param pageNo 偏移量
     * @return
     */
    public static ArrayList<PushOpt> queryAllMessageByType(String userPone, String pagesize, String pageNo) {
        ArrayList<PushOpt> imMessages = new ArrayList<>();
        // Sorting by descending opt_g_id puts the newest messages first, so growing offsets step
        // back through older ones.
        String orderBy = "opt_g_id DESC ";

        String selection = "user_pone = ? ";
        String[] selectionArgs = {userPone};
        // SQLite reads LIMIT as "offset,count", so pageNo is a row offset, not a page index:
        // pageNo "20" with pagesize "10" skips the 20 newest rows and returns the next 10.
        String limit = pageNo + "," + pagesize;

        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("opts", null, selection, selectionArgs, null, null, orderBy, limit);
                while (cursor.moveToNext()) {
                    PushOpt pushOpt = OptTable.parsePushOptFromCursor(cursor);
                    imMessages.add(pushOpt);
                }
                cursor.close();
            }
        }

        return imMessages;
    }

    /**
     * 查询所有未读消息中最后一条的头像
     * @param userPhone
     * @return
     */
    public static String queryLastOptAvatar(String userPhone) {
        String result = "";
        String selection = "user_pone = ? AND opt_read_state = ? ";
        String orderBy = "opt_g_id DESC";
        // With the descending order and a limit of 1, only the unread row with the highest
        // opt_g_id is read.
        String limit ="1";
        String[] columns = {"opt_portrait"};
        String[] selectionArgs = {userPhone, 0 + ""};
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                Cursor cursor = dbInstance.query("opts",
                        columns, selection, selectionArgs, null, null, orderBy,limit);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("opt_portrait");
                    // getColumnIndex returns -1 for a missing column, and in that case the result
                    // stays "".
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }
}
