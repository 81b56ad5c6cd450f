/*
 * Maps chat messages between PushChat objects and the common_msgs SQLite table. createTable
 * defines the full current schema for a fresh database, while DBHelper.onUpgrade adds later
 * columns to older databases through ALTER statements, so a column added here also needs a
 * matching upgrade step. getPushOptContentValues flattens a bean into a row, and
 * parsePushOptFromCursor rebuilds one from the cursor's current row. Boolean fields are stored as
 * 0/1 integers and the read-state flag is stored inverted, so the two methods must use matching
 * encodings.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PushChat;

public class CommonMsgTable {
	public static final String TABLE_NAME = "common_msgs";
	public static final String CHAT_ID="chat_id";
	public static final String CHAT_PORTRAIT = "chat_portrait";
	public static final String CHAT_USER_PORTRAIT="chat_user_portrait";
	public static final String CHAT_MESSAGE ="chat_message";
	public static final String CHAT_NICK = "chat_nick";

  
    public static final String CHAT_MSG_UNIQUE_KEY = "chat_msg_unique_key";
    public static final String CHAT_REMOTE_FILE_PATH = "chat_remote_file_path";
    public static final String CHAT_LOCAL_FILE_PATH = "chat_local_file_path";

	public static final String CHAT_FROM_MSG_ID="chat_from_msg_id";
	
	public static final String CHAT_TO_MSG_ID="chat_to_msg_id";
	public static final String CHAT_FORMAT_TIME="chat_format_time";
	public static final String USER_PHONE = "user_phone";
	public static final String CHAT_COMPANY_ID = "chat_company_id";
	public static final String CHAT_MSG_TYPE="chat_msg_type";
	public static final String CHAT_SEND_SUCCESS="chat_send_success";
	public static final String CHAT_MESSAGE_TYPE="chat_message_type";
	
	public static final String CHAT_SEND_STATUS="chat_send_status";
	
    public static final String CHAT_FILE_ID = "chat_file_id";
    public static final String CHAT_FILE_RECORD_TIME = "chat_file_record_time";
    /**
     * Stored inverted: 0 means isChatReadState() is true and 1 means false. Both mapping methods
     * below rely on this.
     */
    public static final String CHAT_READ_STATE="chat_read_state";
    /**
     * Stored as 1 for true. On read, only an exact 1 counts as true.
     */
    public static final String IS_COM_MSG="is_com_msg";
    public static final String CHAT_MALL_DATA="chat_mall_data";
    public static final String CHAT_MALL_TYPE="chat_mall_type";
    public static final String CHAT_APPROVE="chat_approve";


    /**
     * Written as 1 when isChatMsgAlert() is true. On read, any nonzero value counts as true.
     */
    public static final String CHAT_FILE_ALERT_READ="chat_file_alert_read";

    public static final String CHAT_ERROR_MSG = "chat_error_msg";
    
    /**
     * On read, any nonzero value means remind; the column default of 1 applies only to an insert
     * that leaves this column out.
     */
    public static final String CHAT_REMIND ="chat_remind";



	/**
	 * Creates the table with chat_id as the autoincrement key. chat_from_msg_id and user_phone are
	 * not null, so inserting a bean whose getChatFromMsgId() or getUserPhone() is null is
	 * rejected. Defaults such as '0000' for chat_company_id apply only when an insert omits the
	 * column. getPushOptContentValues writes every column except chat_id, so a null from
	 * getChatCompanyId() stores null rather than '0000'.
	 */
	public static void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ " (" + CHAT_ID + " integer primary key autoincrement,"
				+ CHAT_READ_STATE + " integer default 0,"
				+ IS_COM_MSG + " integer default 0,"
				+ CHAT_REMIND + " integer default 1,"
				+ CHAT_FILE_RECORD_TIME + " integer default 1,"
				+ CHAT_MSG_TYPE + " integer default 0,"
				+ CHAT_SEND_SUCCESS + " integer default 1,"
				+ CHAT_SEND_STATUS + " integer default 1,"
				+ CHAT_FILE_ALERT_READ + " integer default 1,"
				+ CHAT_MESSAGE_TYPE + " integer default 1,"
				+ CHAT_APPROVE + " integer default 0,"
				+ CHAT_FORMAT_TIME + " text,"
				+ CHAT_MSG_UNIQUE_KEY + " text,"
				+ CHAT_TO_MSG_ID + " text,"
				+ CHAT_REMOTE_FILE_PATH + " text,"
				+ CHAT_LOCAL_FILE_PATH + " text,"
				+ CHAT_FILE_ID + " text,"
				+ CHAT_COMPANY_ID + " text default '0000',"
				+ CHAT_PORTRAIT + " text,"
				+ CHAT_USER_PORTRAIT + " text,"
				+ CHAT_MESSAGE + " text,"
				+ CHAT_NICK + " text,"
				+ CHAT_MALL_DATA + " text,"
				+ CHAT_MALL_TYPE + " text,"
				+ CHAT_FROM_MSG_ID + " text not null,"
                + CHAT_ERROR_MSG + " text,"
				+ USER_PHONE + " text not null"
				+ ")";
		db.execSQL(CREATE_TABLE);
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	/**
	 * Builds a row for insert or update from every bean field except chat_id, which SQLite
	 * assigns. Boolean flags become 1 for true, except the read state, which becomes 0 for true.
	 * For example, a bean with read state true and com-msg true stores chat_read_state 0 and
	 * is_com_msg 1.
	 */
	public static ContentValues getPushOptContentValues(PushChat optBean) {
		ContentValues cv = new ContentValues();
		cv.put(CommonMsgTable.CHAT_READ_STATE, optBean.isChatReadState()?0:1);
		cv.put(CommonMsgTable.IS_COM_MSG, optBean.isComMsg()?1:0);
		cv.put(CHAT_REMIND, optBean.isRemind()?1:0);
        cv.put(CommonMsgTable.CHAT_SEND_SUCCESS, optBean.isSendSuccess()?1:0);
        cv.put(CommonMsgTable.CHAT_SEND_STATUS, optBean.getStatus());
        cv.put(CommonMsgTable.CHAT_FILE_RECORD_TIME, optBean.getChatFileRecordTime());
		cv.put(CommonMsgTable.CHAT_TO_MSG_ID, optBean.getChatToid()); 
		cv.put(CommonMsgTable.CHAT_FORMAT_TIME,optBean.getChatFormatTime());
		cv.put(CommonMsgTable.CHAT_MSG_UNIQUE_KEY, optBean.getChatMsgKey());
		cv.put(CommonMsgTable.CHAT_MSG_TYPE, optBean.getChatMsgType());
		cv.put(CommonMsgTable.CHAT_COMPANY_ID, optBean.getChatCompanyId());
		cv.put(CommonMsgTable.CHAT_PORTRAIT, optBean.getChatPortrait());
		cv.put(CommonMsgTable.CHAT_USER_PORTRAIT, optBean.getChatUserPortrait());
		cv.put(CommonMsgTable.CHAT_MESSAGE, optBean.getChatMessage());
        cv.put(CommonMsgTable.CHAT_FILE_ID, optBean.getChatFileId());
		cv.put(CommonMsgTable.CHAT_LOCAL_FILE_PATH, optBean.getChatFileLocalPath());
		cv.put(CommonMsgTable.CHAT_FILE_ALERT_READ, optBean.isChatMsgAlert()?1:0);
		cv.put(CommonMsgTable.CHAT_REMOTE_FILE_PATH, optBean.getChatFileRemotePath());
		cv.put(CommonMsgTable.CHAT_NICK, optBean.getChatNick());
		cv.put(CommonMsgTable.CHAT_FROM_MSG_ID, optBean.getChatFromMsgId());
		cv.put(CommonMsgTable.USER_PHONE, optBean.getUserPhone());
		cv.put(CommonMsgTable.CHAT_MALL_DATA, optBean.getMallData());
		cv.put(CommonMsgTable.CHAT_MALL_TYPE, optBean.getMallType());
		cv.put(CommonMsgTable.CHAT_MESSAGE_TYPE, optBean.getContacttype());
        cv.put(CommonMsgTable.CHAT_ERROR_MSG, optBean.getErrorMsg());
        cv.put(CommonMsgTable.CHAT_APPROVE, optBean.getApprove());
		return cv;
	}
	/**
	 * Reads the cursor's current row without moving the cursor. Each column is looked up by name
	 * and skipped when getColumnIndex returns -1, so a query that selects only some columns still
	 * parses, leaving the other bean fields unset. chat_id is read back here, which is how a bean
	 * gets the key SQLite assigned on insert.
	 */
	public static PushChat parsePushOptFromCursor(Cursor cursor) {
		PushChat optBean = new PushChat();
		int index = cursor.getColumnIndex(CommonMsgTable.CHAT_ID);
		if(index != -1) {
			optBean.setChatId(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.IS_COM_MSG);
		if(index != -1) {
			// Only an exact 1 reads as true here, while chat_file_alert_read and chat_remind treat
			// any nonzero value as true.
			optBean.setIsComMsg(cursor.getInt(index)==1?true:false);
		}
		index = cursor.getColumnIndex(CHAT_USER_PORTRAIT);
		if(index != -1) {
			optBean.setChatUserPortrait(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CHAT_FILE_RECORD_TIME);
		if(index != -1) {
			optBean.setChatFileRecordTime(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CHAT_FILE_ID);
		if (index != -1) {
			optBean.setChatFileId(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CHAT_FILE_ALERT_READ);
		if(index != -1) {
			optBean.setChatMsgAlert(cursor.getInt(index) == 0 ? false:true);
		}
		index = cursor.getColumnIndex(CHAT_LOCAL_FILE_PATH);
		if(index != -1) {
			optBean.setChatFileLocalPath(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CHAT_REMOTE_FILE_PATH);
		if(index != -1) {
			optBean.setChatFileRemotePath(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MSG_TYPE);
		if(index != -1) {
			optBean.setChatMsgType(cursor.getInt(index));
		}
	
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_TO_MSG_ID);
		if(index != -1) {
			optBean.setChatToid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_SEND_SUCCESS);
		if(index != -1) {
			// Same rule as is_com_msg: 1 is true and any other value, including the default of 1
			// turning into true, follows from the stored number.
			optBean.setSendSuccess(cursor.getInt(index)==1?true:false);
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_SEND_STATUS);
		if(index != -1) {
			optBean.setStatus(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MESSAGE_TYPE);
		if(index != -1) {
			optBean.setContacttype(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_REMIND);
		if(index != -1) {
			optBean.setIsRemind(cursor.getInt(index)==0?false:true);
		}
		
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_READ_STATE);
		if(index != -1) {
			// Inverse of the write: 0 reads as true and any other value as false. For example, a
			// row holding 1 gives setChatReadState(false).
			optBean.setChatReadState(cursor.getInt(index)==0?true:false);
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_COMPANY_ID);
		if(index != -1) {
			optBean.setChatCompanyId(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_FROM_MSG_ID);
		if(index != -1) {
			optBean.setChatFromMsgId(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_FORMAT_TIME);
		if(index != -1) {
			optBean.setChatFormatTime(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MSG_UNIQUE_KEY);
		if(index != -1) {
			optBean.setChatMsgKey(cursor.getString(index));
		}
	
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MESSAGE);
		if(index != -1) {
			optBean.setChatMessage(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_NICK);
		if(index != -1) {
			optBean.setChatNick(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.USER_PHONE);
		if(index != -1) {
			optBean.setUserPhone(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_PORTRAIT);
		if(index != -1) {
			optBean.setChatPortrait(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_PORTRAIT);
		if(index != -1) {
			optBean.setChatPortrait(cursor.getString(index));
		}

		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MALL_DATA);
		if(index != -1) {
			optBean.setMallData(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(CommonMsgTable.CHAT_MALL_TYPE);
		if(index != -1) {
			optBean.setMallType(cursor.getString(index));
		}
        // An integer column with default 0; older databases gain it through the version 15 step in
        // DBHelper.onUpgrade.
        index = cursor.getColumnIndex(CommonMsgTable.CHAT_APPROVE);
        if(index != -1) {
            optBean.setApprove(cursor.getInt(index));
        }
        // A text column that older databases gain through the version 14 step in
        // DBHelper.onUpgrade.
        index = cursor.getColumnIndex(CommonMsgTable.CHAT_ERROR_MSG);
        if(index != -1) {
            optBean.setErrorMsg(cursor.getString(index));
        }
		return optBean;
	}

}
