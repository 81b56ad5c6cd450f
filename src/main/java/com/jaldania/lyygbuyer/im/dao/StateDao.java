/*
 * Keeps feed entries in the "states" table, split into shop entries and buyer entries by the
 * state_is_person column. StateTable turns StateInfo objects into row values and turns rows back
 * into StateInfo. Each method takes the DBHelper.class lock shared with the other DAO classes
 * before using the database. Reads return an empty list and writes return -1 when no database is
 * available.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.database.StateTable;

import java.util.ArrayList;

public class StateDao {

    /**
     * 根据手机号,取出所有的动态[商铺动态、买家动态]
     *
     * @param userPhone 手机号
     * @param state_is_person [商铺动态、买家动态]
     * @return
     */
    public static ArrayList<StateInfo> QueryStateInfoByuserPhone(String userPhone,String state_is_person) {
        ArrayList<StateInfo> stateArrayList = new ArrayList<>();
        // The phone number is matched against state_store_id, and state_is_person picks which kind
        // of entry is returned; the query sets no row order.
        String selection = "state_store_id = ? AND state_is_person = ? ";
        String[] selectionArgs = {userPhone,state_is_person};
        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("states", null, selection, selectionArgs, null, null,
                        null, null);
                while (cursor.moveToNext()) {
                    StateInfo pushOpt = StateTable.parsePushOptFromCursor(cursor);
                    stateArrayList.add(pushOpt);
                }
                //关闭游标对象
                cursor.close();
            }
        }
        return stateArrayList;
    }

    /**
     * 根据手机号删除这个用户的所有动态[商铺动态、买家动态]
     *
     * @param userPhone 用户手机号
     */
    public static int deleteAllStateInfoByuserPhone(String userPhone,String state_is_person) {
        int rows = -1;
        // This is the same filter the query above uses, so the delete removes exactly the rows
        // that query would return.
        String selection = "state_store_id = ? AND state_is_person = ? ";
        String[] selectionArgs = {userPhone,state_is_person};
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                rows = dbInstance.delete("states", selection, selectionArgs);
            }
        }
        return rows;
    }

    public static int deleteAllStateInfo() {
        int rows = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                // A null where clause removes every row of both kinds, for all users.
                rows = dbInstance.delete("states", null, null);
            }
        }
        return rows;
    }

    public static long insertIntoStateTable(StateInfo stateInfoo) {
        // The result is the new row id, or -1 when the insert fails or no database is available.
        long id = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                id = dbInstance.insert("states", null,
                        StateTable.getStateContentValues(stateInfoo));
            }
        }
        return id;
    }

}
