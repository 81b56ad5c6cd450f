/*
 * Maps StateInfo objects to and from rows of the states SQLite table. createTable and dropTable
 * manage the schema, getStateContentValues flattens a StateInfo for an insert or update, and
 * parsePushOptFromCursor rebuilds one from the cursor's current row. The person-state flag is
 * stored inverted, and the two mapping methods share that encoding, so they have to be changed
 * together.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.StateInfo;

/**
 * 数据库，动态/热点 表
 */
public class StateTable {
    public static final String TABLE_NAME = "states";

    public static final String STATE_ID = "state_id";
    public static final String STATE_PID = "state_pid";

    public static final String STATE_STORE_ID = "state_store_id";
    public static final String STATE_TITLE = "state_title";
    public static final String STATE_DSP = "state_dsp";
    public static final String STATE_IS_PERSON = "state_is_person";
    public static final String STATE_IS_TEMP = "state_is_temp";
    public static final String STATE_EXT_TIME = "state_ext_time";
    public static final String STATE_FORMAT_TIME = "state_format_time";
    public static final String STATE_TIME = "state_time";
    public static final String STATE_USER_ID = "state_user_id";
    public static final String STATE_USER_NICK = "state_user_nick";
    public static final String STATE_USER_PORTRAIT = "state_user_portrait";
    public static final String STATE_PAGE_URL = "state_page_url";
    public static final String STATE_USER_THUMB = "state_thumb";

    public static void createTable(SQLiteDatabase db) {
        // STATE_STORE_ID and STATE_USER_ID are not null, so an insert holding null for either is
        // rejected. STATE_IS_TEMP defaults to 1 and STATE_IS_PERSON to 0 only when their keys are
        // absent from the inserted values. "if not exists" makes repeat calls do nothing, so a
        // changed column list needs dropTable first.
        db.execSQL("create table if not exists " + TABLE_NAME + "(" + STATE_ID + " integer primary key autoincrement," +
                STATE_PID + " integer," +
                STATE_IS_PERSON+" integer default 0," +
                STATE_STORE_ID + " text not null," +
                STATE_TITLE + " text," +
                STATE_DSP + " text," +
                STATE_IS_TEMP + " integer default 1," +
                STATE_EXT_TIME + " text," +
                STATE_FORMAT_TIME + " text," +
                STATE_TIME + " text," +
                STATE_USER_ID + " text not null," +
                STATE_USER_NICK + " text," +
                STATE_USER_PORTRAIT + " text," +
                STATE_USER_THUMB + " text," +
                STATE_PAGE_URL + " text )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static ContentValues getStateContentValues(StateInfo stateInfo) {
        // STATE_ID is not put, so SQLite assigns it on insert, and parsePushOptFromCursor later
        // hands it to setpJid.
        ContentValues value = new ContentValues();
        value.put(STATE_PID, stateInfo.getPid());
        value.put(STATE_TITLE, stateInfo.getTitle());
        // The encoding is inverted: a person state is stored as 0 and any other state as 1.
        // parsePushOptFromCursor reads 0 as true, so true goes to 0 and back to true, and false
        // goes to 1 and back to false. A row inserted without this key gets the default 0 and
        // therefore reads as a person state.
        value.put(STATE_IS_PERSON,stateInfo.isPersonState()?0:1);
        value.put(STATE_STORE_ID, stateInfo.getStateStoreId());
        value.put(STATE_DSP, stateInfo.getDsp());
        value.put(STATE_IS_TEMP, stateInfo.getIstemp());
        value.put(STATE_EXT_TIME, stateInfo.getExttime());
        value.put(STATE_FORMAT_TIME, stateInfo.getFormatTime());
        value.put(STATE_TIME, stateInfo.getTime());
        value.put(STATE_USER_ID, stateInfo.getUserid());
        value.put(STATE_USER_NICK, stateInfo.getNick());
        value.put(STATE_USER_PORTRAIT, stateInfo.getPortraitURL());
        value.put(STATE_USER_THUMB, stateInfo.getThumb());
        value.put(STATE_PAGE_URL, stateInfo.getPageURL());
        return value;
    }

    public static StateInfo parsePushOptFromCursor(Cursor cursor) {
        StateInfo stateInfo = new StateInfo();
        // A column missing from the cursor's projection gives -1 and leaves that StateInfo field
        // at its default instead of throwing.
        int index = cursor.getColumnIndex(STATE_ID);
        if (index != -1) {
            stateInfo.setpJid(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(STATE_PID);
        if (index != -1) {
            stateInfo.setPid(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(STATE_IS_PERSON);
        if(index!=-1){
            // Only 0 reads as a person state; 1 or any other value reads as not.
            stateInfo.setIsPersonState(cursor.getInt(index)==0);
        }
        index = cursor.getColumnIndex(STATE_DSP);
        if(index!=-1){
            stateInfo.setDsp(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_STORE_ID);
        if (index != -1) {
            stateInfo.setStateStoreId(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_PID);
        if (index != -1) {
            stateInfo.setPid(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(STATE_TITLE);
        if (index != -1) {
            stateInfo.setTitle(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_IS_TEMP);
        if (index != -1) {
            // STATE_IS_TEMP is copied as a raw int rather than as a boolean, so any stored number,
            // including the default 1, reaches the StateInfo unchanged.
            stateInfo.setIstemp(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(STATE_EXT_TIME);
        if (index != -1) {
            stateInfo.setExttime(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_FORMAT_TIME);
        if (index != -1) {
            stateInfo.setFormatTime(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_TIME);
        if (index != -1) {
            stateInfo.setTime(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_USER_ID);
        if (index != -1) {
            stateInfo.setUserid(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_USER_NICK);
        if (index != -1) {
            stateInfo.setNick(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_USER_PORTRAIT);
        if (index != -1) {
            stateInfo.setPortraitURL(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_USER_THUMB);
        if (index != -1) {
            stateInfo.setThumb(cursor.getString(index));
        }
        index = cursor.getColumnIndex(STATE_PAGE_URL);
        if (index != -1) {
            stateInfo.setPageURL(cursor.getString(index));
        }
        return stateInfo;
    }
}
