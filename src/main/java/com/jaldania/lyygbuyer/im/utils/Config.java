package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;

import com.jaldania.lyygbuyer.im.base.TAppication;

/**
 * All members are static, so callers use the class directly and never create an instance.
 */
public class Config extends BaseConfig {
    /**
     * The request and result codes for the QR scan screen must differ from any other codes handled
     * by the same activity, or results would be routed to the wrong branch.
     */
    public static final int SCANNIN_REQUEST_CODE = 101;//二维码扫描请求码
    public static final int SCANNIN_RESPONSE_CODE = 102;//二维码扫描响应码
    public static final String FIRST_HOME_TAB = "firsthometab";//首页默认显示tab页
    public static final String DOWN_LOAD_PATH = "down_load_path";//下载路径
    public static final String UP_LOAD_PATH = "up_load_path";//上传路径
    public static final String WEBSOCKET_TOKEN = "webSocket_token";//webSocket连接token
    public static final String RED_DOT_NUM = "red_dot_num";//红点数量
    /**
     * The key is the HTTP header name itself, so the saved cookie string is stored under
     * "Set-Cookie".
     */
    public static final String NET_SET_COOKIE = "Set-Cookie";//服务器设置的cookie
    public static final String WEBSOCKET_CONNECTION_STATE = "webSocket_connection_state";//webSocket连接状态
    public static final String UM_REGID = "umeng_regId";//友盟推送的regiId
    public static final String UNREAD_NUM = "unread_num";
    public static final String AVATAR_URL = "avatar_url";
    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_ID = "user_id";
    public static final String USER_PHONE_SHOW = "user_phone_show";
    public static final String USER_NAME = "user_name";
    public static final String USER_VERIFY = "user_verify";  //认证
    public static final String USER_APPROVE = "user_approve";
    public static final String USER_PHONE = "user_phone";//登录帐号
    public static final String USER_PWD = "user_pwd";//登录密码
    public static final String ACCESS_TOKEN = "access_token";//udid
    public static final String Bg_Name = "local_bg_url";//背景图key
    public static final String AVATAR_Name = "local_avatar_url";//头像key
    /**
     * Unlike its neighbours, this is not a preference key but an image-processing parameter string
     * asking for a 100 by 100 thumbnail.
     */
    public static final String AVATAR_URL_MODE = "imageView2/1/w/100/h/100";  //头像缩率图的模式
    /**
     * Each dimension has an xlarge and a non-xlarge key, so one install keeps a separate value per
     * size class; the status bar accessors at the end show how one of the two is picked.
     */
    public static final String PHYSICAL_HEIGHT = "physicalHeight"; //手机屏幕物理高－小于xlarge
    public static final String PHYSICAL_WIDTH = "physicalWidth"; //手机屏幕物理宽－小于xlarge
    public static final String PHYSICAL_HEIGHT_XLARGE = "physicalHeight_xlarge"; //手机屏幕物理高－xlarge
    public static final String PHYSICAL_WIDTH_XLARGE = "physicalWidth_xlarge"; //手机屏幕物理宽－xlarge
    public static final String STATUS_BAR_HEIGHT = "statusBarHeight";//状态栏高度
    public static final String STATUS_BAR_HEIGHT_XLARGE = "statusBarHeight_xlarge";//xlarge状态栏高度
    public static final String SYSTEM_MAX_MEMORY = "system_max_memory";//系统分配的每个应用的最大内存
    public static final String IS_SOUND_ON = "is_sound_on";
    public static final String IS_VIBRATE_ON = "is_vibrate_on";
    public static final String CONTATCTS_DATA_STATE = "contacts_data_state";
    public static final String ACCOUNT_URL = "account_url";//总帐号的URL
    public static final String WITHDRAW_URL = "withdraw_url";//提现的URL
    public static final String MALL_URL = "mall_url";//商城的URL
    public static final String ORDER_DETAIL_URL = "order_detail_url";//订单的URL
    public static final String LOGIN_KEY = "login_key";//登录密钥
    public static final String CDN_IMG_URL = "cdn_img_url";//CDN图片的URL
    public static final String WXPAY_STATE = "wxpay_state";//是否调用第三方微信支付的状态
    public static final String PWD_FLAG = "pwd_flag";//密码标志
    public static final String IS_SHARE = "is_share";//标示是否为分享启动的APP
    public static final String LOGIN_ID = "login_id";//loginID
    /**
     * This holds the same string as ACCESS_TOKEN, so both constants address a single stored value.
     */
    public static final String ACCESS_UDID = "access_token";//access_token
    public static final String IS_JUMP = "is_jump";//跳转
    /**
     * This class has no setter for this flag, and removeUserInfo deletes it.
     */
    public static boolean isHasLogin() {
        return getUserInfoBooleanValue(IS_USER_LOGIN);
    }

    /**
     * Dbutils reads this value back through getUserPhone as the login_userid that scopes friend,
     * post, contact and profile rows. Changing it switches which rows those queries see.
     */
    public static void saveUserPhone(String phone) {
        saveUserInfoStringValue(USER_PHONE, phone);
    }
    public static void saveLginID(String LginID) {
        saveUserInfoStringValue(LOGIN_ID, LginID);
    }
    public static void saveWxpayState(boolean wxpay) {
        saveUserInfoBooleanValue(WXPAY_STATE, wxpay);
    }
    public static void saveIs_Share(String is_share) {
        saveUserInfoStringValue(IS_SHARE, is_share);
    }
    public static void saveDownLoad(String download) {
        saveUserInfoStringValue(DOWN_LOAD_PATH, download);
    }
    /**
     * This writes under ACCESS_TOKEN, the same entry that ACCESS_UDID names.
     */
    public static void saveUserUdId(String udid) {
        saveUserInfoStringValue(ACCESS_TOKEN, udid);
    }
    public static void saveUserName(String name) {
        saveUserInfoStringValue(USER_NAME, name);
    }
    public static void saveVerify(int verify) {
        saveUserInfoIntegerValue(USER_VERIFY, verify);
    }
    public static void saveApprove(int approve) {
        saveUserInfoIntegerValue(USER_APPROVE, approve);
    }
    /**
     * It is stored as an int; getRedNum reads it through the one-argument overload.
     */
    public static void saveRedNum(int num) {
        saveUserInfoIntegerValue(RED_DOT_NUM, num);
    }
    public static void saveUserPwd(String name) {
        saveUserInfoStringValue(USER_PWD, name);
    }
    public static void saveBgName(String name) {
        saveUserInfoStringValue(Bg_Name, name);
    }
    public static void saveUpLoadPath(String upload) {
        saveUserInfoStringValue(UP_LOAD_PATH, upload);
    }
    public static void saveLogin_key(String name) {
        saveUserInfoStringValue(LOGIN_KEY, name);
    }
    public static void saveOrder_detail_url(String name) {
        saveUserInfoStringValue(ORDER_DETAIL_URL, name);
    }
    public static void saveMall_url(String name) {
        saveUserInfoStringValue(MALL_URL, name);
    }
    public static void saveWithdraw_url(String name) {
        saveUserInfoStringValue(WITHDRAW_URL, name);
    }
    public static void saveCdn_img_url(String name) {
        saveUserInfoStringValue(CDN_IMG_URL, name);
    }
    public static void saveAccount_url(String name) {
        saveUserInfoStringValue(ACCOUNT_URL, name);
    }
    /**
     * It is stored as an int tab index that getFirsthometab reads back, with 0 when unset.
     */
    public static void saveFirsthometab(int firsthometab) {
        saveUserInfoIntegerValue(FIRST_HOME_TAB, firsthometab);
    }
    public static void saveContatctsDataState(String dataState) {
        saveUserInfoStringValue(CONTATCTS_DATA_STATE, dataState);
    }
    /**
     * The value is read back with getNetSetCookie, since there is no getUserCookie.
     */
    public static void saveUserCookie(String name) {
        saveUserInfoStringValue(NET_SET_COOKIE, name);
    }
    public static void saveAvatarName(String name) {
        saveUserInfoStringValue(AVATAR_Name, name);
    }
    public static void saveIsJump(String isjump) {
        saveUserInfoStringValue(IS_JUMP, isjump);
    }
    public static String getIsJump() {
        return getUserInfoStringValue(IS_JUMP);
    }
    public static String getUserPhone() {
        return getUserInfoStringValue(USER_PHONE);
    }
    public static boolean getWxpayState() {
        return getUserInfoBooleanValue(WXPAY_STATE);
    }
    public static String getLoginID() {
        return getUserInfoStringValue(LOGIN_ID);
    }
    public static String getUserName() {
        return getUserInfoStringValue(USER_NAME);
    }
    public static String getIs_Share() {
        return getUserInfoStringValue(IS_SHARE);
    }
    public static String getUpLoadPath() {
        return getUserInfoStringValue(UP_LOAD_PATH);
    }
    public static String getDownLoadPath() {
        return getUserInfoStringValue(DOWN_LOAD_PATH);
    }
    public static String getAvatarName() {
        return getUserInfoStringValue(AVATAR_Name);
    }
    public static String getBgName() {
        return getUserInfoStringValue(Bg_Name);
    }
    public static String getNetSetCookie() {
        return getUserInfoStringValue(NET_SET_COOKIE);
    }
    public static String getUserUdId() {
        return getUserInfoStringValue(ACCESS_TOKEN);
    }
    public static String getUserPwd() {
        return getUserInfoStringValue(USER_PWD);
    }
    public static int getVerify() {
        return getUserInfoIntegerValue(USER_VERIFY);
    }
    public static int getApprove() {
        return getUserInfoIntegerValue(USER_APPROVE);
    }
    public static int getRedNum() {
        return getUserInfoIntegerValue(RED_DOT_NUM);
    }
    public static String getLogin_key() {
        return getUserInfoStringValue(LOGIN_KEY);
    }
    public static String getOrder_detail_url() {
        return getUserInfoStringValue(ORDER_DETAIL_URL);
    }
    public static String getMall_url() {
        return getUserInfoStringValue(MALL_URL);
    }
    public static String getWithdraw_url() {
        return getUserInfoStringValue(WITHDRAW_URL);
    }
    public static String getCdn_img_url() {
        return getUserInfoStringValue(CDN_IMG_URL);
    }
    /**
     * This passes an explicit empty-string fallback, so a missing URL reads as "" rather than
     * whatever the one-argument overload returns.
     */
    public static String getAccount_url() {
        return getUserInfoStringValue(ACCOUNT_URL, "");
    }
    /**
     * The fallback is tab index 0 when nothing has been saved.
     */
    public static int getFirsthometab() {
        return getUserInfoIntegerValue(FIRST_HOME_TAB, 0);
    }
    public static String getContatctsDataState() {
        return getUserInfoStringValue(CONTATCTS_DATA_STATE);
    }
    /**
     * 清空用户信息
     */
    public static void removeUserInfo() {
        // This removes only the listed keys; USER_PHONE, LOGIN_ID, LOGIN_KEY, the URL keys and the
        // rest stay in place, so getUserPhone still returns the last account afterwards. commit()
        // writes synchronously, and its boolean result is not checked.
        TAppication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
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
     * The key is chosen by device size. Saving 48 on an xlarge device writes
     * STATUS_BAR_HEIGHT_XLARGE and leaves STATUS_BAR_HEIGHT untouched.
     */
    public static void saveStatusBarHeight(int statusBarHeight) {
        if (DeviceParameter.isDeviceXLarge()) {
            saveIntPreference(STATUS_BAR_HEIGHT_XLARGE, statusBarHeight);
        } else {
            saveIntPreference(STATUS_BAR_HEIGHT, statusBarHeight);
        }
    }

    public static int getStatusBarHeight() {
        // This reads the key for the current size class, with 0 as the fallback. After saving 48
        // on an xlarge device it returns 48 there, while the non-xlarge key would still read 0.
        return DeviceParameter.isDeviceXLarge() ? getIntPreference(STATUS_BAR_HEIGHT_XLARGE, 0) : getIntPreference(STATUS_BAR_HEIGHT, 0);
    }
}
