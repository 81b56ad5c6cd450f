/*
 * Queries and updates the common_msgs table, where each row is one chat message keyed by the
 * owning user_phone and by chat_from_msg_id, the conversation partner. The list-returning queries
 * turn cursor rows into PushChat objects and order them by chat_id descending, newest first; they
 * do this either through CommonMsgTable.parsePushOptFromCursor or column by column. Every method
 * that touches the database directly gets it from DBHelper.getDbInstance inside a lock on
 * DBHelper.class, the same lock CommentDao takes. When that instance is null, the method falls
 * back to an empty list, -1 or a default value. The two count methods hand their work to
 * DaoCore.countFromTable instead.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.database.CommonMsgTable;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import java.util.ArrayList;

public class ChatDao {

    /**
     * Returns every message stored for the user_phone passed as search, newest first, with no
     * limit, or an empty list when there is no database.
     */
    public static ArrayList<PushChat> queryAllMessageByType(String search) {
        ArrayList<PushChat> imMessages = new ArrayList<>();
        String groupBy = null;
        String orderBy = "chat_id DESC ";
        String having = null;
        String selectStr = " user_phone = ? ";
        String[] selectArgs = {search};
        Cursor cursor = null;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                cursor = db.query("common_msgs", null, selectStr, selectArgs, groupBy, having, orderBy, null);
                while (cursor.moveToNext()) {
                    PushChat europeMsg = CommonMsgTable.parsePushOptFromCursor(cursor);
                    imMessages.add(europeMsg);
                }
                cursor.close();
            }
        }
        return imMessages;
    }

    /**
     * Returns up to limit messages of one conversation in one direction, newest first. iscomemsg
     * true selects rows whose is_com_msg is 1, false those with 0. For example, limit 20 yields
     * the 20 matching rows with the highest chat_id.
     */
    public static ArrayList<PushChat> queryPrivateChatMsgByType(String userPhone, String chatfromid, int limit, boolean iscomemsg) {
        ArrayList<PushChat> imMessages = new ArrayList<>();
        String groupBy = null;
        String orderBy = "chat_id DESC ";
        String having = null;
        String selectStr = " user_phone = ? AND chat_from_msg_id = ? AND is_com_msg = ? ";
        String comemsg = "0" ;
        if (iscomemsg) {
            comemsg = "1" ;
        }
        String[] selectArgs = {userPhone, chatfromid, comemsg};
        // SQLiteDatabase.query takes the LIMIT clause as text, so the int is turned into a string.
        String limits = "" + limit;
        Cursor cursor = null;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                cursor = db.query("common_msgs", null, selectStr, selectArgs, groupBy, having, orderBy, limits);
                while (cursor.moveToNext()) {
                    PushChat europeMsg = CommonMsgTable.parsePushOptFromCursor(cursor);
                    imMessages.add(europeMsg);
                }
                cursor.close();
            }
        }
        return imMessages;
    }

    /**
     * Counts every message of one conversation by passing DaoCore.countFromTable a fragment that
     * starts with the table name, followed by the where clause and the ordering, together with the
     * two bind arguments.
     */
    public static int queryDetailMsgCountByType(String userPhone, String chatfromid) {
        String selectStr = "common_msgs where user_phone = ? AND chat_from_msg_id = ? order by chat_id DESC ";
        String[] selectArgs = {userPhone, chatfromid};
        int count = 0;
        count = DaoCore.countFromTable(selectStr, selectArgs);
        return count;
    }

    /**
     * 获取总未读计数
     *
     * @param userPhone
     * @return
     */
    public static int queryAllUnreadMsgCountByType(String userPhone) {
        // A row counts only while its conversation has chat_remind 1 and the row still has
        // chat_read_state 1, so conversations with chat_remind 0 add nothing to the total.
        String selectStr = "common_msgs where user_phone = ? AND chat_remind = ? AND chat_read_state = ? order by chat_id DESC ";
        ToastUtil.showSystem(selectStr);
        String[] selectArgs = {userPhone, "1", "1"};
        int count = 0;
        count = DaoCore.countFromTable(selectStr, selectArgs);
        return count;
    }

    /**
     * Marks a conversation read by setting chat_read_state to 0 on its rows that are still 1. The
     * return value counts only newly changed rows, or is -1 without a database.
     */
    public static int updateMsgByType(String userPhone, String chatFromid) {
        int row = -1;
        ContentValues values = new ContentValues();
        values.put("chat_read_state", 0);
        StringBuffer where = new StringBuffer();
        where.append("user_phone = ? AND chat_from_msg_id = ? AND chat_read_state = ? ");
        String[] selectArgs = {userPhone, chatFromid, "1"};
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }
    /**
     * Unlike the two-argument form, writes the given state to every row of the conversation
     * whatever its current value. It returns the number of rows updated, or -1 without a database.
     */
    public static int updateMsgByType(String userPhone, String chatFromid , int state) {
        int row = -1;
        ContentValues values = new ContentValues();
        values.put("chat_read_state", state);
        StringBuffer where = new StringBuffer();
        where.append("user_phone = ? AND chat_from_msg_id = ? ");
        String[] selectArgs = {userPhone, chatFromid};
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }

    /**
     * 消息盒子列表更新联系人类型
     *
     * @param userPhone
     * @param contacttype
     * @return
     */
    public static int updateMsgByContacttype(String userPhone,int contacttype) {
        int row = -1;
        ContentValues values = new ContentValues();
        values.put("chat_message_type", contacttype);
        StringBuffer where = new StringBuffer();
        where.append("chat_from_msg_id = ? ");
        String[] selectArgs = {userPhone};
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }
    /**
     * 更新黑名单状态
     * @param userPhone
     * @param black
     * @return
     */
    public static int updateMsgByBlackList(String userPhone, String black) {
        int row = -1;
        ContentValues values = new ContentValues();
        values.put("chat_error_msg", black);
        StringBuffer where = new StringBuffer();
        where.append("chat_from_msg_id = ? ");
        String[] selectArgs = { userPhone };
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }
    /**
     * Overwrites one stored message with all the content values built from pushChat, finding it by
     * owner, conversation, chat_msg_unique_key and direction. Returns the rows changed: 0 when
     * nothing matches, -1 without a database.
     */
    public static int updateMsgByContent(PushChat pushChat) {
        int row = -1;
        StringBuffer where = new StringBuffer();
        String comemsg = "0" ;
        if (pushChat.isComMsg()) {
            comemsg = "1" ;
        }
        where.append("user_phone = ? AND chat_from_msg_id = ? AND "
                + "chat_msg_unique_key = ? AND is_com_msg= ? ");
        String[] selectArgs = { pushChat.getUserPhone(), pushChat.getChatFromMsgId(), pushChat.getChatMsgKey() , comemsg };
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", CommonMsgTable.getPushOptContentValues(pushChat), where.toString(), selectArgs);
            }
        }
        return row;
    }

    /**
     * Records a send result: sets chat_send_success to 1 and stores msgtype in chat_send_status
     * for the message identified by its chat_format_time within one conversation and direction.
     * The time string is a bound value, so it must equal the stored text exactly.
     */
    public static int updateMsgByType(String userPhone, String chatFromid, String chatFormatTime , int msgtype , boolean comemsg) {
        int row = -1;
        String comemmsg = "0" ;
        if (comemsg) {
            comemmsg = "1" ;
        }
        ContentValues values = new ContentValues();
        values.put("chat_send_success", 1);
        values.put("chat_send_status", msgtype);
        StringBuffer where = new StringBuffer();
        where.append("user_phone = ? AND chat_from_msg_id = ? AND "
                + "chat_format_time = ? AND is_com_msg= ? ");
        String[] selectArgs = { userPhone, chatFromid , chatFormatTime,  comemmsg };
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }

    /**
     * Switches reminders of a conversation: remindType "0" sets chat_remind to 0, and any other
     * value sets it to 1.
     */
    public static int updateRemindMsgByType(String userPhone, String chatFromid, String remindType) {
        int row = -1;
        ContentValues values = new ContentValues();
        int remind = 0 ;
        if ("0".equals(remindType)) {
            remind = 0 ;
        } else {
            remind = 1 ;
        }
        values.put("chat_remind", remind);
        StringBuffer where = new StringBuffer();
        where.append("user_phone = ? AND chat_from_msg_id = ? AND "
                + "chat_remind = ? ");
        // Only rows holding the opposite value are updated, so the return counts real changes: for
        // "0" the filter is chat_remind = 1, for "1" it is chat_remind = 0. A null remindType
        // throws NullPointerException here.
        String boolStr = remindType.equals("0") ? "1" : "0" ;
        String[] selectArgs = { userPhone, chatFromid , boolStr};
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                row = db.update("common_msgs", values, where.toString(), selectArgs);
            }
        }
        return row;
    }

    /**
     * Returns one page of a conversation's messages, newest first, with no filter on read state.
     */
    public static ArrayList<PushChat> queryUnreadMsgByType(String userPhone, String chatfromid, String limit, String offset) {
        ArrayList<PushChat> imMessages = new ArrayList<>();
        String groupBy = null;
        String orderBy = "chat_id DESC ";
        String having = null;
        String selectStr = "  user_phone = ? AND chat_from_msg_id = ? ";
        String[] selectArgs = {userPhone, chatfromid};
        // SQLite reads "offset,count" as a LIMIT with an offset: offset "20" and limit "10" give
        // "20,10", which skips the 20 newest rows and returns the next 10.
        String limits = offset + "," + limit;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                Cursor cursor = null;
                try {
                    cursor = db.query("common_msgs", null, selectStr, selectArgs, groupBy, having, orderBy, limits);
                    while (cursor.moveToNext()) {
                        PushChat europeMsg = CommonMsgTable.parsePushOptFromCursor(cursor);
                        imMessages.add(europeMsg);
                    }
                    cursor.close();
                } catch (IllegalArgumentException e) {

                }
            }
        }
        return imMessages;
    }

    /**
     * Builds the conversation list: one PushChat for each chat_from_msg_id of this user, with the
     * newest conversation first.
     */
    public static ArrayList<PushChat> queryLatestMsgByUserPhone(String userPhone) {
        ArrayList<PushChat> imMessages = new ArrayList<>();
        String count_num = "count_num";
        // Because max(chat_id) is selected, SQLite takes the bare columns from each group's row
        // with the highest chat_id, so nick, message, time and status describe the latest message.
        // sum(chat_read_state) adds up the read flags; since the updates above use 1 for unread
        // and 0 for read, 3 unread rows give count_num 3.
        String SqlString = "select chat_nick, chat_format_time ,chat_portrait , chat_user_portrait , chat_remind , chat_send_success , chat_send_status , chat_company_id , chat_msg_type , chat_approve , chat_mall_data , chat_mall_type , chat_message , chat_from_msg_id " +
                ",max(chat_id) ,sum(chat_read_state) as " + count_num + " from common_msgs where user_phone = ? " +
                " group by chat_from_msg_id order by chat_id desc;";
        String[] selectArgs = {userPhone};
        PushChat commonMsg = null;
        Cursor cursor = null;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                try {
                    cursor = db.rawQuery(SqlString, selectArgs);
                    while (cursor.moveToNext()) {
                        commonMsg = new PushChat();
                        // Each column is looked up by name and skipped when absent (index -1),
                        // which leaves that PushChat field at its default.
                        int maxIndex = cursor.getColumnIndex(count_num);
                        if (maxIndex != -1) {
                            commonMsg.setChatmsgcount(cursor.getInt(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_nick");
                        if (maxIndex != -1) {
                            commonMsg.setChatNick(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_send_status");
                        if (maxIndex != -1) {
                            commonMsg.setStatus(cursor.getInt(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_user_portrait");
                        if (maxIndex != -1) {
                            commonMsg.setChatUserPortrait(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_message");
                        if (maxIndex != -1) {
                            commonMsg.setChatMessage(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_remind");
                        if (maxIndex != -1) {
                            boolean isMonitor = cursor.getInt(maxIndex) == 1 ? true : false;
                            commonMsg.setIsRemind(isMonitor);
                        }
                        maxIndex = cursor.getColumnIndex("chat_format_time");
                        if (maxIndex != -1) {
                            commonMsg.setChatFormatTime(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_approve");
                        if (maxIndex != -1) {
                            commonMsg.setApprove(cursor.getInt(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_from_msg_id");
                        if (maxIndex != -1) {
                            commonMsg.setChatFromMsgId(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_portrait");
                        if (maxIndex != -1) {
                            commonMsg.setChatPortrait(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_company_id");
                        if (maxIndex != -1) {
                            commonMsg.setChatCompanyId(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_msg_type");
                        if (maxIndex != -1) {
                            commonMsg.setChatMsgType(cursor.getInt(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_send_success");
                        if (maxIndex != -1) {
                            commonMsg.setSendSuccess(cursor.getInt(maxIndex) == 1 ? true : false);
                        }
                        maxIndex = cursor.getColumnIndex("chat_mall_data");
                        if (maxIndex != -1) {
                            commonMsg.setMallData(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_mall_type");
                        if (maxIndex != -1) {
                            commonMsg.setMallType(cursor.getString(maxIndex));
                        }
                        imMessages.add(commonMsg);
                        commonMsg = null;
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imMessages;
    }

    /**
     * Lists this user's conversations whose chat_remind is 0, one entry per chat_from_msg_id,
     * filling only the partner id and the reminder flag. Because the filter passes only 0, each
     * entry's isRemind comes out false.
     */
    public static ArrayList<PushChat> queryChatMsgStatusByUserPhone(String userPhone) {
        ArrayList<PushChat> imMessages = new ArrayList<>();
        String SqlString = "select chat_remind , chat_nick , chat_from_msg_id from " +
                "common_msgs where user_phone = ? AND chat_remind = ? group by chat_from_msg_id order by chat_id desc;";
        String[] selectArgs = {userPhone,"0"};
        PushChat commonMsg = null;
        Cursor cursor = null;
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                try {
                    cursor = db.rawQuery(SqlString, selectArgs);
                    while (cursor.moveToNext()) {
                        commonMsg = new PushChat();
                        int maxIndex = cursor.getColumnIndex("chat_from_msg_id");
                        if (maxIndex != -1) {
                            commonMsg.setChatFromMsgId(cursor.getString(maxIndex));
                        }
                        maxIndex = cursor.getColumnIndex("chat_remind");
                        if (maxIndex != -1) {
                            boolean isMonitor = cursor.getInt(maxIndex) != 0 ? true : false;
                            commonMsg.setIsRemind(isMonitor);
                        }
                        imMessages.add(commonMsg);
                        commonMsg = null;
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imMessages;
    }

    /**
     * Tells whether reminders are on for a conversation by reading chat_remind from its oldest row
     * (lowest chat_id), true only when that value is 1.
     */
    public static boolean queryMsgRemindStatus(String userPhone, String chatfromid) {
        // Stays true when there is no database or the conversation has no rows, so an unknown
        // conversation counts as reminding.
        boolean remind = true ;
        String[] columns = { "chat_remind" };
        String groupBy = null;
        String orderBy = "chat_id ASC ";
        String having = null;
        String selectStr = "  user_phone = ? AND chat_from_msg_id = ? ";
        String[] selectArgs = {userPhone, chatfromid};
        String limits = "1";
        synchronized (DBHelper.class) {
            SQLiteDatabase db = DBHelper.getDbInstance();
            if (db != null) {
                Cursor cursor = db.query("common_msgs", columns, selectStr, selectArgs, groupBy, having, orderBy, limits);
                if (cursor.moveToFirst()) {
                    int nindex = cursor.getColumnIndex("chat_remind");
                    if (nindex != -1) {
                        remind = cursor.getInt(nindex) == 1;
                    }
                }
                cursor.close();
            }
        }
        return remind;
    }
}
