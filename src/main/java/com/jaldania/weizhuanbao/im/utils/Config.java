/*
 * Wraps two SharedPreferences files of the application. The "config" file holds int and boolean
 * settings such as status bar height, while "user_info" holds the user's strings and flags. Every
 * access opens the file through APP.getInstance() with mode 0 (private). Getters return a default
 * for an absent key: "" for strings, false or true for booleans, and the given value for ints.
 * Each saver edits one key and commits synchronously, and removeUserInfo clears a fixed set of
 * login keys in one commit.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.content.SharedPreferences;

import com.jaldania.weizhuanbao.im.base.APP;

/***参设配置类
 */
public class Config {
    /**
     * This settings file is separate from USERINFO_FILE_NAME, so removeUserInfo never clears
     * values saved through saveIntPreference.
     */
    public static final String CONFIG_FILE_NAME = "config";

    public static final String USERINFO_FILE_NAME = "user_info";
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_pwd";
    public static final String NICK_NAME = "nick_name";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_Name = "local_avatar_url";
    public static final String Bg_Name = "local_bg_url";
    public static final String AVATAR_URL_MODE = "imageView2/1/w/100/h/100";
    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String IS_SHARE="is_share";
    public static final String USER_PHONE="user_phone";
    public static final String USER_PHONE_SHOW="user_phone_show";
    public static final String WXPAY_STATE="wxpay_state";
    /**
     * The key text is the HTTP header name; it is stored in user_info like any other key.
     */
    public static final String NET_SET_COOKIE="Set-Cookie";
    /**
     * Same key string as ACCESS_TOKEN, so saveUserUdId and getUserUdId use the entry that
     * removeUserInfo deletes under ACCESS_TOKEN.
     */
    public static final String ACCESS_UDID="access_token";
    public static final String LOGIN_ID="login_id";
    public static final String PWD_FLAG="pwd_flag";
    public static final String UNREAD_NUM="unread_num";
    public static final String IS_JUMP="is_jump";
    public static final String IS_VIBRATE_ON = "is_vibrate_on";
    public static final String IS_SOUND_ON = "is_sound_on";


    /**
     * Reads false when the flag was never saved, because getUserInfoBooleanValue defaults to
     * false; after removeUserInfo it reads false again.
     */
    public static boolean isHasLogin(){
        return getUserInfoBooleanValue(IS_USER_LOGIN);
    }


    public static final String DOWN_LOAD_PATH="down_load_path";
    public static final String UP_LOAD_PATH="up_load_path";

    /**
     * Reads from the config file, not user_info. If the key holds a non-int value,
     * SharedPreferences throws ClassCastException.
     */
    public  static int getIntPreference(String keyName, int defautValue){
        SharedPreferences config = APP.getInstance()
                .getSharedPreferences(Config.CONFIG_FILE_NAME, 0);

        return config.getInt(keyName, defautValue);
    }
    public static void saveUserInfoBooleanValue(String key, boolean value){
        SharedPreferences sp = APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);

        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.commit();
    }

    public static void saveUserInfoStringValue(String key, String value){
        SharedPreferences sp = APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, value);
        editor.commit();
    }

    public static void saveUserInfoStringValue(String key, String value,boolean isSecond){
        SharedPreferences sp = APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0);

        SharedPreferences.Editor editor = sp.edit();
        /**
         * 与当前登录账号不一致时，先移除该键的旧值
         */
        String tempValue = getLoginID();
        // getLoginID returns "" when nothing is stored, so tempValue is never null. If value
        // differs, including a null value, the key is removed and committed first, then written
        // and committed again. Example: stored login id "a" and value "b" removes the old entry,
        // then writes "b".
        if(!tempValue.equals(value)){
            editor.remove(key).commit();
        }
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * These one-line savers each store into user_info under a fixed key by delegating to a generic
     * saver, so every write commits immediately.
     */
    public static void saveUserPhone(String phone){
        saveUserInfoStringValue(USER_PHONE, phone);
    }
    public static void saveLginID(String LginID){
        saveUserInfoStringValue(LOGIN_ID,LginID);
    }
    public static void saveWxpayState(boolean wxpay){
        saveUserInfoBooleanValue(WXPAY_STATE,wxpay);
    }
    public static void saveIs_Share(String is_share){saveUserInfoStringValue(IS_SHARE,is_share);}
    public static void saveDownLoad(String download){saveUserInfoStringValue(DOWN_LOAD_PATH,download);}
    public static void saveUserUdId(String udid){saveUserInfoStringValue(ACCESS_UDID,udid);}
    public static void saveUserName(String name){saveUserInfoStringValue(USER_NAME,name);}
    public static void saveUserPwd(String name){saveUserInfoStringValue(USER_PWD,name);}
    public static void saveUpLoadPath(String upload){saveUserInfoStringValue(UP_LOAD_PATH,upload);}
    public static void saveUserCookie(String name){saveUserInfoStringValue(NET_SET_COOKIE,name);}


    /**
     * Reads from the config file; defaultValue is returned when the key is missing.
     */
    public static boolean getBoolPreference(String keyName, boolean defaultValue){
        SharedPreferences config = APP.getInstance().getSharedPreferences(Config.CONFIG_FILE_NAME, 0);

        return config.getBoolean(keyName, defaultValue);
    }

    public static void saveAvatarName(String name){saveUserInfoStringValue(AVATAR_Name,name);}

    public static void saveIsJump(String isjump){saveUserInfoStringValue(IS_JUMP,isjump);}
    /**
     * Returns "" when no value has been saved.
     */
    public static String getIsJump(){return getUserInfoStringValue(IS_JUMP);}

    public static void saveBgName(String name){saveUserInfoStringValue(Bg_Name,name);}
    public static String getUserPhone(){
        return getUserInfoStringValue(USER_PHONE);
    }
    public static boolean getWxpayState(){
        return  getUserInfoBooleanValue(WXPAY_STATE);
    }
    public static String getLoginID(){
        return getUserInfoStringValue(LOGIN_ID);
    }
    public static String getUserName(){return getUserInfoStringValue(USER_NAME);}
    public static String getIs_Share(){return getUserInfoStringValue(IS_SHARE);}
    public static String getUpLoadPath(){return getUserInfoStringValue(UP_LOAD_PATH);}

    public static String getDownLoadPath(){return getUserInfoStringValue(DOWN_LOAD_PATH);}
    public static String getAvatarName(){return getUserInfoStringValue(Config.AVATAR_Name);}
    public static String getBgName(){return getUserInfoStringValue(Config.Bg_Name);}
    public static String getNetSetCookie(){return getUserInfoStringValue(NET_SET_COOKIE);}
    public static String getUserUdId(){return getUserInfoStringValue(ACCESS_UDID);}
    public static String getUserPwd(){return getUserInfoStringValue(USER_PWD);}
    /**
     * Strings default to "", so callers can call equals on the result without a null check. A
     * string saved as null also reads back as "", since putString with null removes the key.
     */
    public static String getUserInfoStringValue(String key){
        return APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0). getString(key, "");
    }

    public static boolean getUserInfoBooleanValue(String key){
        return APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0).getBoolean(key, false);
    }
    /**
     * Same lookup as getUserInfoBooleanValue, but a key that was never saved reads as true instead
     * of false.
     */
    public static boolean getUserInfoBooleanValue2(String key){
        return APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0).getBoolean(key, true);
    }


    /**
     * Only the listed keys go; LOGIN_ID, USER_PHONE, the cookie, the paths, IS_SHARE and the
     * others stay. Because ACCESS_UDID shares ACCESS_TOKEN's key string, the stored udid is
     * cleared too.
     */
    public static void removeUserInfo(){
        APP.getInstance().
                getSharedPreferences(USERINFO_FILE_NAME, 0)
                .edit()
                .remove(IS_USER_LOGIN)
                .remove(USER_ID)
                .remove(ACCESS_TOKEN)
                .remove(USER_NAME)
                .remove(USER_PWD)
                .remove(AVATAR_URL)
                .remove(AVATAR_Name)
                .remove(USER_PHONE_SHOW)
                .commit();
    }

    /**
     * Writes into the config file, which getIntPreference reads back with the same key.
     */
    public static void saveIntPreference(String keyName, int value){
        SharedPreferences config = APP.getInstance()
                .getSharedPreferences(Config.CONFIG_FILE_NAME, 0);
        SharedPreferences.Editor editor = config.edit();
        editor.putInt(keyName, value);
        editor.commit();
    }

    /**
     * 屏幕参数
     */
    // "长"
    public static final String PHYSICAL_WIDTH = "physicalWidth";
    // "宽"
    public static final String PHYSICAL_HEIGHT = "physicalHeight";
    // 状态栏高度
    public static final String STATUS_BAR_HEIGHT = "statusBarHeight";

    /**
     * XLARGE 专用
     */
    // "长"
    public static final String PHYSICAL_WIDTH_XLARGE = "physicalWidth_xlarge";
    // "宽"
    public static final String PHYSICAL_HEIGHT_XLARGE = "physicalHeight_xlarge";
    // 状态栏高度
    public static final String STATUS_BAR_HEIGHT_XLARGE = "statusBarHeight_xlarge";
    /**
     * XLARGE devices store the height under their own key. getStatusBarHeight must branch on
     * DeviceParameter.isDeviceXLarge() the same way to find the value written here.
     */
    public static void saveStatusBarHeight(int statusBarHeight){
        // 保存XLARGE设备status_bar_height
        if(DeviceParameter.isDeviceXLarge()){
            saveIntPreference(STATUS_BAR_HEIGHT_XLARGE, statusBarHeight);
        } else {
            saveIntPreference(STATUS_BAR_HEIGHT, statusBarHeight);
        }
    }

    /**
     * Returns 0 when no height has been saved for the current device class.
     */
    public static int getStatusBarHeight(){
        return DeviceParameter.isDeviceXLarge() ?
                getIntPreference(STATUS_BAR_HEIGHT_XLARGE, 0) :
                getIntPreference(STATUS_BAR_HEIGHT, 0);
    }

    /**
     * 内存参数
     */
    // 系统最大可用内存
    public static final String SYSTEM_MAX_MEMORY = "system_max_memory";

    /**
     * 扫描二维码的请求码
     */
    public static final int SCANNIN_REQUEST_CODE = 101;

    /**
     * Paired with SCANNIN_REQUEST_CODE; the two values, 101 and 102, are distinct.
     */
    public static final int SCANNIN_RESPONSE_CODE = 102;

}
