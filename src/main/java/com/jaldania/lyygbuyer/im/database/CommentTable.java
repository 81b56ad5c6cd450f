/*
 * Maps comment records between OptComment beans and a SQLite table named "comments". createTable
 * builds the schema and dropTable removes it. getPushCOMMENTContentValues turns a bean into a row
 * for insert or update, and parsePushOptFromCursor reads the cursor's current row back into a
 * bean. Both directions use the shared column-name constants, and both store the person flag
 * inverted, so a round trip keeps its value.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.OptComment;

public class CommentTable {
	
	public static final String TABLE_NAME = "comments";

	public static final String COMMENT_G_ID = "comment_g_id";
	public static final String COMMENT_PORTRAIT = "comment_portrait";
	public static final String COMMENT_ID = "comment_id";
	public static final String COMMENT_TITLE = "comment_title";
	public static final String COMMENT_NICK = "comment_nick";
	public static final String COMMENT_FROM_ID = "comment_form_id";
	public static final String COMMENT_PID = "comment_pid";
	public static final String COMMENT_TO_NICK = "comment_to_nick";
	public static final String COMMENT_IS_PERSON = "comment_is_person";
	public static final String COMMENT_STORE_ID = "comment_store_id";
	public static final String COMMENT_O_PID = "comment_o_pid";
	public static final String COMMENT_MESSAGE = "comment_message";
	public static final String COMMENT_TYPE = "comment_type";
	public static final String COMMENT_STATUS_PORTRAIT = "comment_status_portrait";
	public static final String USER_PHONE ="user_pone";
	public static final String COMMENT_FORMAT_TIME ="comment_format_time";
	
	
	
	
	/**
	 * "if not exists" makes repeated calls harmless. The user phone column is NOT NULL, so an
	 * insert whose bean returns null from getOuserid fails the constraint.
	 */
	public static void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ " (" 
				+ COMMENT_G_ID + " integer primary key autoincrement,"
				+ COMMENT_TYPE + " integer default 0,"
				+ COMMENT_FORMAT_TIME + " text,"
				+ COMMENT_IS_PERSON + " integer default 0,"
				+ COMMENT_STORE_ID + " text,"
				+ COMMENT_PID + " integer,"
				+ COMMENT_O_PID + " text,"
				+ COMMENT_FROM_ID + " text default '0',"
				+ COMMENT_STATUS_PORTRAIT + " text,"
				+ COMMENT_TITLE + " varchar,"
				+ COMMENT_MESSAGE +" text,"
				+ COMMENT_PORTRAIT +" text,"
				+ COMMENT_ID + " text,"
				+ USER_PHONE +" text not null,"
				+ COMMENT_TO_NICK +" varchar,"
				+ COMMENT_NICK +" varchar "
				+ ")"; 
		db.execSQL(CREATE_TABLE);
	}
	
	
	/**
	 * Deletes the table with all its rows; call createTable afterwards to rebuild an empty one.
	 */
	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
	/**
	 * Reads the row the cursor currently points at and does not move it. Each column is looked up
	 * by name and skipped when getColumnIndex returns -1, so a query projecting only some columns
	 * leaves the other bean fields at their defaults.
	 */
	public static OptComment parsePushOptFromCursor(Cursor cursor) {
		OptComment optBean = new OptComment();
		// The autoincrement row id is what ends up in setComment_id, while the text COMMENT_ID
		// column goes to setOpid.
		int index = cursor.getColumnIndex(CommentTable.COMMENT_G_ID);
		if(index != -1) {
			optBean.setComment_id(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_TYPE);
		if(index != -1) {
			optBean.setType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_IS_PERSON);
		if(index != -1) {
			// The stored flag is inverted: 0 reads as true and any other value as false, e.g. 1
			// gives false.
			optBean.setPersonComment(cursor.getInt(index) == 0 ? true : false);
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_STORE_ID);
		if(index != -1) {
			optBean.setCommentStoreId(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_FROM_ID);
		if(index != -1) {
			optBean.setOtouser(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_PID);
		if(index != -1) {
			optBean.setPid(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_ID);
		if(index != -1) {
			optBean.setOpid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_MESSAGE);
		if(index != -1) {
			optBean.setOmessage(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.USER_PHONE);
		if(index != -1) {
			optBean.setOuserid(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_NICK);
		if(index != -1) {
			optBean.setOnick(cursor.getString(index));
		}
		index = cursor.getColumnIndex(CommentTable.COMMENT_TO_NICK);
		if(index != -1) {
			optBean.setOtonick(cursor.getString(index));
		}
		return optBean;
	}
	/**
	 * The row id is left out so SQLite assigns it. Portrait, title, status portrait, o_pid and
	 * format time are never put, so they stay null on insert, and this method sets no value for
	 * them.
	 */
	public static ContentValues getPushCOMMENTContentValues(OptComment optBean) {
		ContentValues cv = new ContentValues();
		cv.put(CommentTable.COMMENT_TYPE, optBean.getType()); 
		cv.put(CommentTable.COMMENT_FROM_ID,optBean.getOtouser());
		cv.put(CommentTable.COMMENT_STORE_ID, optBean.getCommentStoreId());
		// Mirrors the read side: a person comment (true) is written as 0 and any other comment as
		// 1.
		cv.put(CommentTable.COMMENT_IS_PERSON, optBean.isPersonComment() ? 0 : 1);
		cv.put(CommentTable.COMMENT_PID, optBean.getPid());
		cv.put(CommentTable.COMMENT_MESSAGE, optBean.getOmessage());
		cv.put(CommentTable.COMMENT_ID, optBean.getOpid());
		cv.put(CommentTable.USER_PHONE, optBean.getOuserid());
		cv.put(CommentTable.COMMENT_TO_NICK, optBean.getOtonick());
		cv.put(CommentTable.COMMENT_NICK, optBean.getOnick());
		return cv;
	}
}
