/*
 * Maps PersonInfo objects to and from rows of the users SQLite table. createTable and dropTable
 * manage the schema, getUserContentValues flattens a PersonInfo for an insert or update, and
 * parseUserFromCursor rebuilds one from the cursor's current row. The written row draws on two
 * sources: profile fields come from the PersonInfo, while the password comes from
 * Config.getUserPwd(), so Config has to hold it before values are built. Several columns have
 * names that differ from their PersonInfo accessors, and both directions pair them the same way.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.utils.Config;

/**
 * @description 用户表
 */
public class UserTable {
    public static final String TABLE_NAME = "users";

    public static final String USER_ID = "user_id";
    public static final String USER_PHONE = "user_phone";

    public static final String USER_PASSWORD = "user_pwd";

    public static final String USER_NICK = "user_nick";

    public static final String USER_SIGN = "user_sign";

    public static final String USER_AVATAR_URL = "user_avatar_url";

    public static final String USER_BG_PICTURE_URL = "user_bg_picture";

    public static final String USER_TOKEN = "user_token";

    public static final String USER_SEX = "user_sex";

    public static final String USER_AGE = "user_age";
    public static final String USER_OCC = "user_occ";
    public static final String USER_BIRTH_DATE = "user_birth_date";

    public static final String USER_CREATE_TIME = "user_create_time";

    public static final String USER_UPDATE_TIME = "user_update_time";

    public static final String USER_UP_LOAD_PATH = "user_up_load_path";

    public static final String USER_FILE_PATH = "user_file_path";

    public static final String USER_IS_SHARE = "user_is_share";
    public static final String USER_PRIVACY = "user_privacy";     //个人隐私

    public static void createTable(SQLiteDatabase db) {
        // USER_PHONE is unique, so a plain insert of a value that is already present fails with a
        // constraint error. USER_PASSWORD is not null, so an insert with a null password is
        // rejected. Column defaults apply only to keys that are absent from the inserted values,
        // and "if not exists" makes repeat calls do nothing.
        db.execSQL("create table if not exists " + TABLE_NAME + " (" + USER_ID + " integer primary key autoincrement,"
                + USER_PHONE + " varchar unique,"
                + USER_PASSWORD + " varchar not null,"
                + USER_NICK + " varchar,"
                + USER_AVATAR_URL + " text,"
                + USER_SIGN + " text,"
                + USER_BG_PICTURE_URL +" text,"
                + USER_SEX + " integer default 1,"
                + USER_PRIVACY + " integer default 1,"
                + USER_IS_SHARE + " integer default 1,"
                + USER_AGE + " integer,"
                + USER_OCC + " integer default 0,"
                + USER_BIRTH_DATE + " text "
                + "default '1971-01-01',"
                + USER_CREATE_TIME + " text,"
                + USER_UP_LOAD_PATH + " text,"
                + USER_FILE_PATH + " text,"
                + USER_UPDATE_TIME + " text )"
        );
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static ContentValues getUserContentValues(PersonInfo personInfo) {

        ContentValues value = new ContentValues();
        // USER_PHONE is filled from getUserId, and parseUserFromCursor reads it back through
        // setUserId, so the user id is the value the unique constraint checks.
        value.put(USER_PHONE, personInfo.getUserId());
        // The password comes from Config rather than from personInfo, so the same PersonInfo can
        // produce different rows depending on Config's state at call time.
        value.put(USER_PASSWORD, Config.getUserPwd());
        value.put(USER_NICK, personInfo.getNick());
        value.put(USER_SIGN,personInfo.getUserSign());
        value.put(USER_UP_LOAD_PATH, personInfo.getUploadPath());
        value.put(USER_FILE_PATH, personInfo.getFilePath());
        value.put(USER_IS_SHARE, personInfo.getIs_share());
        // Every column except USER_ID is put here, so a null birth value is stored as NULL rather
        // than as the column's default date.
        value.put(USER_BIRTH_DATE, personInfo.getBirth());
        value.put(USER_OCC, personInfo.getOcc());
        value.put(USER_AVATAR_URL, personInfo.getCanvas());
        value.put(USER_BG_PICTURE_URL,personInfo.getBg());
        value.put(USER_AGE, personInfo.getAge());
        value.put(USER_SEX, personInfo.getSex());
        value.put(USER_CREATE_TIME, personInfo.getCreateTime());
        value.put(USER_UPDATE_TIME, personInfo.getUpdateTime());
        // The verify value is stored in USER_PRIVACY, and parseUserFromCursor reads that column
        // back into setVerify.
        value.put(USER_PRIVACY,personInfo.getVerify());
        return value;
    }

    public static PersonInfo parseUserFromCursor(Cursor cursor) {
        PersonInfo user = new PersonInfo();
        // An index of -1 means the projection lacks the column, and that PersonInfo field then
        // keeps its default.
        int index = cursor.getColumnIndex(USER_ID);
        if (index != -1) {
            // The integer key is read as text, e.g. the id 7 comes back as "7".
            user.setG_id(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_NICK);
        if (index != -1) {
            user.setNick(cursor.getString(index));
        }
        index = cursor.getColumnIndex(USER_IS_SHARE);
        if (index != -1) {
            user.setIs_share(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(USER_PRIVACY);
        if (index != -1) {
            user.setVerify(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(USER_SIGN);
        if (index != -1) {
            user.setUserSign(cursor.getString(index));
        }


        index = cursor.getColumnIndex(USER_UP_LOAD_PATH);
        if (index != -1) {
            user.setUploadPath(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_FILE_PATH);
        if (index != -1) {
            user.setFilePath(cursor.getString(index));
        }


        index = cursor.getColumnIndex(USER_PASSWORD);
        if (index != -1) {
            user.setPwd(cursor.getString(index));
        }


        index = cursor.getColumnIndex(USER_AGE);
        if (index != -1) {
            user.setAge(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(USER_BIRTH_DATE);
        if (index != -1) {
            user.setBirth(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_OCC);
        if (index != -1) {
            user.setOcc(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(USER_SEX);
        if (index != -1) {
            user.setSex(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(USER_PHONE);
        if (index != -1) {
            user.setUserId(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_CREATE_TIME);
        if (index != -1) {
            user.setCreateTime(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_UPDATE_TIME);
        if (index != -1) {
            user.setUpdateTime(cursor.getString(index));
        }

        index = cursor.getColumnIndex(USER_AVATAR_URL);
        if (index != -1) {
            // USER_AVATAR_URL maps to the canvas field in both directions, just as USER_PHONE maps
            // to the user id.
            user.setCanvas(cursor.getString(index));
        }
        index = cursor.getColumnIndex(USER_BG_PICTURE_URL);
        if (index != -1) {
            user.setBg(cursor.getString(index));
        }

        return user;
    }
}
