/*
 * Maps PushOpt objects to and from rows of the opts SQLite table. createTable and dropTable manage
 * the schema, getPushOptContentValues flattens a PushOpt into ContentValues for an insert or
 * update, and parsePushOptFromCursor rebuilds a PushOpt from the cursor's current row. Both
 * mapping methods refer to columns only through the name constants, so changing a constant changes
 * the schema and both directions together. Booleans are stored as the integers 1 or 0 and read
 * back as true only when the value is exactly 1.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PushOpt;

public class OptTable {
    public static final String TABLE_NAME = "opts";

    public static final String OPT_G_ID = "opt_g_id";
    public static final String OPT_TYPE = "opt_type";
    public static final String OPT_PID = "opt_pid";
    public static final String OPT_TITLE = "opt_title";
    public static final String OPT_MESSAGE = "opt_message";
    public static final String OPT_FROM_ID = "opt_form_id";
    public static final String OPT_NICK = "opt_nick";
    public static final String OPT_ID = "opt_id";
    public static final String OPT_PORTRAIT = "opt_portrait";
    public static final String USER_PHONE = "user_pone";
    public static final String OPT_READ_STATE="opt_read_state";
    public static final String OPT_FORMAT_TIME="opt_format_time";
    public static final String OPT_STATUS_PORTRAIT="opt_status_portrait";
    public static final String OPT_WITH_DRAW_FLAG="with_draw_flag";
    public static final String OPT_USER_EMPTY_PUSH_MSG_FLAG="opt_user_empty_push_msg_flag";
    public static void createTable(SQLiteDatabase db) {
        // Because of "if not exists", calling this on a database that already has the table
        // changes nothing, so a changed column list takes effect only after dropTable has run.
        // USER_PHONE is not null, so an insert whose phone value is null is rejected by SQLite.
        db.execSQL("create table if not exists " + TABLE_NAME + " (" + OPT_G_ID + " integer primary key autoincrement," +
                OPT_TYPE + " integer default 0," +
                OPT_WITH_DRAW_FLAG + " integer default 0," +
                OPT_READ_STATE + " integer default 0," +
                OPT_USER_EMPTY_PUSH_MSG_FLAG+" integer default 0," +
                OPT_FORMAT_TIME + " text," +
                OPT_PID + " text," + OPT_FROM_ID + " text default '0'," +OPT_STATUS_PORTRAIT+" text," +
                OPT_TITLE + " varchar," + OPT_MESSAGE + " text," + OPT_PORTRAIT +  " text," + OPT_ID + " text," + USER_PHONE
                + " text not null," + OPT_NICK + " varchar )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static ContentValues getPushOptContentValues(PushOpt pushOpt) {
        // OPT_G_ID is never put, so SQLite assigns it on insert. Every other column key is put, so
        // column defaults never apply to rows written from here, and a null getter result is
        // stored as NULL.
        ContentValues value = new ContentValues();
        value.put(OPT_TYPE, pushOpt.getOptType());
        value.put(OPT_FROM_ID, pushOpt.getOptFromId());
        // Each flag becomes 1 for true and 0 for false, which matches the ==1 test in
        // parsePushOptFromCursor.
        value.put(OPT_WITH_DRAW_FLAG,pushOpt.isOptWithDrawFlag()?1:0);
        value.put(OPT_USER_EMPTY_PUSH_MSG_FLAG,pushOpt.isOptUEPMFlag()?1:0);
        value.put(OPT_FORMAT_TIME,pushOpt.getOptFormatTime());
        // The pid is stored as decimal text, e.g. 42 becomes "42", which Long.parseLong in
        // parsePushOptFromCursor turns back into 42.
        value.put(OPT_PID, String.valueOf(pushOpt.getOptPid()));
        value.put(OPT_TITLE, pushOpt.getOptTitle());
        value.put(OPT_READ_STATE,pushOpt.isOptReadState()?1:0);
        value.put(OPT_MESSAGE, pushOpt.getOptMessage());
        value.put(OPT_ID, pushOpt.getOptPid());
        value.put(OPT_PORTRAIT, pushOpt.getOptPortrait());
        value.put(OPT_STATUS_PORTRAIT,pushOpt.getOptStatusPortrait());
        value.put(USER_PHONE, pushOpt.getUserPhone());
        value.put(OPT_NICK, pushOpt.getOptNick());
        return value;
    }

    public static PushOpt parsePushOptFromCursor(Cursor cursor) {
        PushOpt pushOpt = new PushOpt();
        // getColumnIndex returns -1 when the cursor's projection lacks the column, so a query that
        // selects only some columns leaves the other PushOpt fields at their defaults instead of
        // failing.
        int index = cursor.getColumnIndex(OPT_G_ID);
        if (index != -1) {
            pushOpt.setOptGid(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(OPT_TYPE);
        if(index!=-1){
            pushOpt.setOptType(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(OPT_FROM_ID);
        if(index!=-1){
            pushOpt.setOptFromId(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_STATUS_PORTRAIT);
        if(index!=-1){
            pushOpt.setOptStatusPortrait(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_READ_STATE);
        if(index!=-1){
            // Any stored value other than 1 reads as false, so a row holding 2 in a flag column
            // comes back false.
            pushOpt.setOptReadState(cursor.getInt(index)==1);
        }
        index = cursor.getColumnIndex(OPT_WITH_DRAW_FLAG);
        if(index!=-1){
            pushOpt.setOptWithDrawFlag(cursor.getInt(index)==1);
        }
        index = cursor.getColumnIndex(OPT_USER_EMPTY_PUSH_MSG_FLAG);
        if(index!=-1){
            pushOpt.setOptUEPMFlag(cursor.getInt(index)==1);
        }
        index = cursor.getColumnIndex(OPT_PID);
        if (index != -1) {
            // Long.parseLong throws NumberFormatException when the stored text is null or not a
            // whole number, and parsing of that row stops here.
            pushOpt.setOptPid(Long.parseLong(cursor.getString(index)));
        }

        index = cursor.getColumnIndex(OPT_TITLE);
        if (index != -1) {
            pushOpt.setOptTitle(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_MESSAGE);
        if (index != -1) {
            pushOpt.setOptMessage(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_PORTRAIT);
        if (index != -1) {
            pushOpt.setOptPortrait(cursor.getString(index));
        }
        index = cursor.getColumnIndex(USER_PHONE);
        if (index != -1) {
            pushOpt.setUserPhone(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_NICK);
        if (index != -1) {
            pushOpt.setOptNick(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_PID);
        if (index != -1) {
            pushOpt.setOptId(cursor.getString(index));
        }
        index = cursor.getColumnIndex(OPT_FORMAT_TIME);
        if (index != -1) {
            pushOpt.setOptFormatTime(cursor.getString(index));
        }
        return pushOpt;
    }
}
