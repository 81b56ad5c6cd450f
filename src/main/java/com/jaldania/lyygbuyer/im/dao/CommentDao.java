/*
 * Deletes, inserts and lists rows of the comments table, keyed by a comment pid, a store id and a
 * person flag. Each method gets the shared database from DBHelper inside a lock on DBHelper.class,
 * and returns -1 or an empty list when none is available. Inserts return SQLiteDatabase's new row
 * id, which is -1 on failure.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.OptComment;
import com.jaldania.lyygbuyer.im.database.CommentTable;
import com.jaldania.lyygbuyer.im.database.DBHelper;

import java.util.ArrayList;

public class CommentDao {

    /**
     * Deletes the comments of one pid for one store and person flag; userPhone is matched against
     * comment_store_id. Returns the rows deleted, or -1 without a database.
     */
    public static int deleteAllCommentByPid(int Pid, String userPhone, String isPerson) {
        int row = -1;
        StringBuffer where = new StringBuffer();
        where.append("comment_pid = ? AND comment_store_id = ? AND comment_is_person = ? ");
        // Bind arguments are strings, so the int pid is concatenated onto an empty string.
        String[] whereArgs = {"" + Pid, userPhone, isPerson};
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.delete("comments", where.toString(), whereArgs);
            }
        }
        return row;
    }

    public static int deleteAllComment() {
        int row = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                // A null where clause removes every row of comments, whatever its store, pid or
                // person flag.
                row = db.delete("comments", null, null);
            }
        }
        return row;
    }

    public static long insertIntoCommentTable(OptComment optComment) {
        long rows = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                rows = db.insert("comments", null, CommentTable.getPushCOMMENTContentValues(optComment));
            }
        }
        return rows;
    }

    public static ArrayList<OptComment> queryAllCommentByPid(int pid, String userPhone, String isperson) {
        ArrayList<OptComment> optComments = new ArrayList<OptComment>();
        String groupBy = null;
        // Ascending comment_g_id puts the lowest id first in the returned list.
        String orderBy = "comment_g_id ASC ";
        String having = null;
        String selectStr = "comment_pid = ? AND comment_store_id = ? AND comment_is_person = ? ";
        String[] selectArgs = {"" + pid, userPhone, isperson};
        Cursor cursor = null;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                cursor = db.query("comments", null, selectStr, selectArgs, groupBy, having, orderBy, null);
                while (cursor.moveToNext()) {
                    OptComment comment = CommentTable.parsePushOptFromCursor(cursor);
                    optComments.add(comment);
                }
                cursor.close();
            }
        }
        return optComments;
    }
}
