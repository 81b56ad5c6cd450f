/*
 * Static helpers for the "opts" table of pushed PushOpt records, filtered by phone through the
 * user_pone column. They save, page, count, read the last record of, delete and mark records.
 * Counting and deleting pass a table name and a where clause to DaoCore with ? placeholders bound
 * from an argument array; paging, last-record lookup and update go through OptDao.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.dao.DaoCore;
import com.jaldania.lyygbuyer.im.dao.OptDao;
import com.jaldania.lyygbuyer.im.database.OptTable;

import java.util.ArrayList;

public class OptMsgManager {


	/**
	 * Inserts one row per item and returns the id of the last insert only, or -1 when the list is
	 * empty.
	 */
	public static long savePushOptMsg(ArrayList<PushOpt> arrayList) {
		long insertId = -1;
		for (int i = 0; i < arrayList.size(); i++) {
			insertId = DaoCore.insertTable("opts",
                    OptTable.getPushOptContentValues(arrayList.get(i)));
		}
		return insertId;
	}

	public static ArrayList<PushOpt> queryAllMessageByType(String user_phone,String pageSize,String page) {
		return OptDao.queryAllMessageByType(user_phone, pageSize, page);
	}

	public static int getUnreadOptMsgCountByUserPhone(String user_phone) {
		// The string is the table name followed by the where clause. The ? placeholders are bound
		// in order from mSelectionArgs, and a read state of "0" selects unread rows.
		String sql = "opts"
				+ " where user_pone = ? AND opt_read_state = ? Order By opt_g_id DESC";
		String[] mSelectionArgs = {user_phone, "0"};
		int count = DaoCore.countFromTable(sql, mSelectionArgs);
		return count;

	}

	public static int getAllOptMsgCountByUserPhone(String user_phone) {
		String sql = "opts"
				+ " where user_pone = ?  Order By opt_g_id DESC";
		String[] mSelectionArgs = {user_phone};
		int count = DaoCore.countFromTable(sql, mSelectionArgs);
		return count;
	}

	public static String getLastPushOptMsg(String user_phone) {

		return OptDao.queryLastOptAvatar(user_phone);
	}

	/**
	 * Deletes every row for the phone and returns DaoCore's result unchanged.
	 */
	public static int deleteAllOptMsg(String user_phone) {
		String[] whrerArgs = {user_phone};
		String whereClaulse = "user_pone" + " = ? ";
		return DaoCore.deleteById("opts", whereClaulse, whrerArgs);
	}

	public static int updateAllOptMsg(String user_phone) {
		return OptDao.updateMsgByType(user_phone);
	}

}
