/*
 * Opens the app's SQLite database and keeps its schema current. getDbInstance hands out one shared
 * SQLiteDatabase held in a static field, opening it on first use or after it has been closed, and
 * closeDB closes it unless another thread holds its lock. SQLiteOpenHelper calls onCreate for a
 * new database and onUpgrade when the stored version is below VERSION. onUpgrade runs, in order,
 * every step whose version is above the old one.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldania.lyygbuyer.im.base.TAppication;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each schema
	 * change needs a new oldVersion < VERSION step there.
	 */
	private static final int VERSION = 15;
	/**
	 * The shared handle. It is public, and the class lock guards it only inside the two
	 * synchronized methods.
	 */
	public static SQLiteDatabase dbInstance = null;
	private final static String DATABASE_NAME = "weizhuanbao";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	/**
	 * Synchronized on the class so two threads cannot open separate handles at the same time. The
	 * handle is reopened whenever it is missing or closed, using TAppication.getInstance() as the
	 * context.
	 */
	public synchronized static SQLiteDatabase getDbInstance() {
		if(dbInstance == null || !dbInstance.isOpen()) {
			DBHelper dbOpenHelper = new DBHelper(TAppication.getInstance());
			dbInstance = dbOpenHelper.getWritableDatabase();
		}
		return dbInstance;
	}
	
	/**
	 * Returns true when no handle exists or the handle ended up closed. Returns false when it is
	 * still open, for example because another thread held the lock and close was skipped. The
	 * static field keeps the closed handle, and the next getDbInstance call reopens it because it
	 * checks isOpen.
	 */
	public synchronized static boolean closeDB() {
		if(dbInstance != null) {
			if(dbInstance.isOpen() && !dbInstance.isDbLockedByOtherThreads()) {
				dbInstance.close();
			}
			if(dbInstance.isOpen()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs only for a database that has no stored version, and creates each table through its own
	 * createTable. The version 4 upgrade step reuses this method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		UserTable.createTable(db);
		OptTable.createTable(db);
		CommonMsgTable.createTable(db);
		StateTable.createTable(db);
		CommentTable.createTable(db);
		ShopTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative. For example, upgrading from version 9 skips the first eight blocks
		// and runs those for versions 10 through 15 in order.
		if(oldVersion < 2) {
			String sql = "ALTER TABLE opts ADD COLUMN opt_form_id text ";
			excuteSql(db, sql); 
		}
		if(oldVersion < 3) {
			String sql = "ALTER TABLE users ADD COLUMN user_occ text ";
			excuteSql(db, sql);
			sql = "ALTER TABLE users ADD COLUMN user_birth_date text ";
			excuteSql(db, sql);
		}
		if(oldVersion < 4) {
			// CommonMsgTable and CommentTable use create table if not exists, so this step adds
			// those tables when missing and keeps them when present. A common_msgs table built
			// here already has the current columns, so the later ALTER steps fail for it.
			onCreate(db);
		}
		if(oldVersion < 5) {
			String sql = "ALTER TABLE common_msgs ADD COLUMN chat_send_success integer default 1 ";
			excuteSql(db, sql);
			sql = "ALTER TABLE common_msgs ADD COLUMN chat_msg_type integer default 0 ";
			excuteSql(db, sql);
			sql = "ALTER TABLE common_msgs ADD COLUMN chat_company_id text ";
			excuteSql(db, sql);
			sql = "ALTER TABLE common_msgs ADD COLUMN chat_to_msg_id text ";
			excuteSql(db, sql);
			sql = "ALTER TABLE common_msgs ADD COLUMN chat_user_portrait text ";
			excuteSql(db, sql);
		}
		if(oldVersion < 6) {
			String sql = "ALTER TABLE common_msgs ADD COLUMN chat_send_status integer default 1";
			excuteSql(db, sql);
		}
		  if (oldVersion < 7) {
	            String sql = "ALTER TABLE common_msgs ADD COLUMN chat_remote_file_path text ";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE common_msgs ADD COLUMN chat_local_file_path text ";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE common_msgs ADD COLUMN chat_file_id text ";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE common_msgs ADD COLUMN chat_msg_unique_key text ";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE users ADD COLUMN user_file_path text ";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE users ADD COLUMN user_up_load_path text ";
	            excuteSql(db, sql);
	       }
		  if (oldVersion < 8) {
	            String sql = "ALTER TABLE common_msgs ADD COLUMN chat_file_record_time integer default 1";
	            excuteSql(db, sql);
	            sql = "ALTER TABLE common_msgs ADD COLUMN chat_file_alert_read integer default 1";
	            excuteSql(db, sql);
	       }
		  if (oldVersion < 9) {
			  String sql = "ALTER TABLE users ADD COLUMN user_is_share integer default 1";
	            excuteSql(db, sql);
		  }
		  if (oldVersion < 10) {
			  String sql = "ALTER TABLE shops ADD COLUMN shop_mall_vip integer default 0";
			  excuteSql(db, sql);
		  }
		  if (oldVersion < 11) {
			  String sql = "ALTER TABLE common_msgs ADD COLUMN chat_mall_data text ";
			  excuteSql(db, sql);
			  sql = "ALTER TABLE common_msgs ADD COLUMN chat_mall_type text ";
			  excuteSql(db, sql);
		  }
		  if (oldVersion < 12) {
			  String sql = "ALTER TABLE common_msgs ADD COLUMN chat_message_type integer default 1";
			  excuteSql(db, sql);
		  }
		  if (oldVersion < 13) {
			  String sql = "ALTER TABLE users ADD COLUMN user_privacy integer default 1";
			  excuteSql(db, sql);
		  }
		  if (oldVersion < 14) {
			  String sql = "ALTER TABLE common_msgs ADD COLUMN chat_error_msg text ";
			  excuteSql(db, sql);
		  }
		if (oldVersion < 15) {
			String sql = "ALTER TABLE common_msgs ADD COLUMN chat_approve integer default 0";
			excuteSql(db, sql);
		}
	}
	/**
	 * Runs one statement and ignores any exception. An upgrade step whose column already exists,
	 * such as in a table just built by onCreate, therefore does not stop the remaining steps. Any
	 * other failure is also passed over without notice.
	 */
	private void excuteSql(SQLiteDatabase sqLiteDatabase, String sql) {
		try {
			sqLiteDatabase.execSQL(sql);
		}catch (Exception e) {
		}
	}
}
