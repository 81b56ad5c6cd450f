/*
 * Reads and writes user profile rows in the "users" table, keyed by the user_phone column.
 * UserTable maps rows to and from PersonInfo objects. Inserts go through DaoCore.insertTable,
 * while queries and updates take the DBHelper.class lock themselves, the same lock the other DAO
 * classes use. The three updateUserTable overloads cover a full profile rewrite, a single text
 * column and a single integer column. They differ in whether they refresh user_update_time.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.database.UserTable;
import com.jaldania.lyygbuyer.im.utils.Config;

import java.util.ArrayList;

public class UserDao {

  /**
   * 按照用户的手机号查询用户信息
   *
   * @param userPhone
   * @return
   */
  public static PersonInfo queryPersonInfoByuserPhone(String userPhone) {

    PersonInfo personInfo = null;

    String selection = "user_phone = ?";
    String[] selectionArgs = { userPhone };

    synchronized (DBHelper.class) {
      SQLiteDatabase database = DBHelper.getDbInstance();

      if (null != database) {
        Cursor cursor =
            database.query("users", null, selection, selectionArgs, null, null, null,
                null);
        // If several rows share the phone number, each pass overwrites personInfo, so the last row
        // read wins. The result is null when no row matches or no database is available.
        while (cursor.moveToNext()) {
          personInfo = UserTable.parseUserFromCursor(cursor);
        }
        //关闭游标对象
        cursor.close();
      }
    }
    return personInfo;
  }

  public static ArrayList<PersonInfo> queryAllPersonInfo() {
    ArrayList<PersonInfo> arrayList = new ArrayList<>();
    synchronized (DBHelper.class) {
      SQLiteDatabase database = DBHelper.getDbInstance();

      if (null != database) {
        Cursor cursor =
            database.query("users", null, null, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
          arrayList.add(UserTable.parseUserFromCursor(cursor));
        }
        //关闭游标对象
        cursor.close();
      }

    }
    return arrayList;
  }

  public static long insertUserTable(PersonInfo personInfo) {
    // Delegating to DaoCore runs the insert under the same lock, and the result is the new row id
    // or -1.
    return DaoCore.insertTable("users",
        UserTable.getUserContentValues(personInfo));
  }

  public static int updateUserTable(String userPhone, PersonInfo personInfo) {
    int rows = -1;

    ContentValues cv = new ContentValues();

    // user_phone is rewritten from getUserId(). If that value differs from the userPhone argument,
    // the row's key changes and later lookups by the old phone will not find it.
    cv.put("user_phone", personInfo.getUserId());
    cv.put("user_nick", personInfo.getNick());
    // The avatar and background names come from Config, not from personInfo, so whatever Config
    // holds at call time is stored.
    cv.put("user_avatar_url", Config.getAvatarName());
    cv.put("user_bg_picture", Config.getBgName());
    cv.put("user_sex", personInfo.getSex());
    cv.put("user_occ", personInfo.getOcc());
    cv.put("user_file_path", personInfo.getFilePath());
    cv.put("user_up_load_path", personInfo.getUploadPath());
    cv.put("user_birth_date", personInfo.getBirth());
    cv.put("user_sign", personInfo.getUserSign());
    // The update time is stored here as a string of epoch milliseconds, while the integer overload
    // below stores it as a number.
    cv.put("user_update_time", System.currentTimeMillis() + "");
    cv.put("user_file_path", personInfo.getFilePath());
    cv.put("user_up_load_path", personInfo.getUploadPath());
    cv.put("user_privacy", personInfo.getVerify());

    String smID = "user_phone = ? ";
    String[] selection = { userPhone };

    synchronized (DBHelper.class) {
      SQLiteDatabase dbInstance = DBHelper.getDbInstance();

      if (null != dbInstance) {
        rows = dbInstance.update("users", cv, smID, selection);
      }
    }
    return rows;
  }

  public static int updateUserTable(String userPhone, String columnName, String value) {
    int rows = -1;

    ContentValues cv = new ContentValues();

    // columnName must name a column of the users table. Only that column changes; user_update_time
    // keeps its old value.
    cv.put(columnName, value);

    String smID = "user_phone = ? ";
    String[] selection = { userPhone };

    synchronized (DBHelper.class) {
      SQLiteDatabase dbInstance = DBHelper.getDbInstance();

      if (null != dbInstance) {
        rows = dbInstance.update("users", cv, smID, selection);
      }
    }
    return rows;
  }

  public static int updateUserTable(String userPhone, String columnName, int value) {
    int rows = -1;

    ContentValues cv = new ContentValues();

    // Unlike the text overload, this one refreshes user_update_time along with the changed column.
    cv.put("user_update_time", System.currentTimeMillis());
    cv.put(columnName, value);

    String smID = "user_phone = ? ";
    String[] selection = { userPhone };

    synchronized (DBHelper.class) {
      SQLiteDatabase dbInstance = DBHelper.getDbInstance();

      if (null != dbInstance) {
        rows = dbInstance.update("users", cv, smID, selection);
      }
    }
    return rows;
  }
}
