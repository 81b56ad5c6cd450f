/*
 * Holds the request codes, menu indices and server addresses the app uses, most of them built by
 * joining a base address from Config with a fixed path. The Config-based values are read once,
 * when the class is first loaded, so every derived constant keeps what Config returned at that
 * moment. getContactsUrl is the only member that reads Config again on each call. Some constants
 * end in "/" or "?userId=" (for example REMEN_TYPE and SECURITY), so the caller must append a
 * segment or a user id. API_LOGIN and WEBSOCKET_MESSAGE are bare paths with no base address.
 */
package com.jaldania.lyygbuyer.im.api;

import com.jaldania.lyygbuyer.im.utils.Config;

public class APIConstants {
    /**
     * Written in hex: 0x123, 0x124 and 0x134 are 291, 292 and 308 in decimal, so any code
     * comparing against decimal literals must use those values.
     */
    public static final int RESULT_CODE = 0x123;
    public static final int RESULT_CODE_2 = 0x124;
    public static final int RESULT_CODE_MSG = 0x134;
    /**
     * 标识应用
     */
    public static final int APP_BIAOSHI = 1;
    /**
     * 内部token失效通知事件类型
     */
    public static final String INTERNAL_ACTION_TOKEN_EXPIRED = "com.jaldania.weizhuanbao.im.internal.token.expired";

    /**
     * 收藏二维码图片样本
     */
    public static final String COLLECT_QR_URL = "http://www.mall-portal.example/wemall/page/index";

    /**
     * A bare site address with no path, unlike COLLECT_QR_URL, which points at a page.
     */
    public static final String COLLECT_URL_URL = "http://www.collect-site.example";
    /**
     * 抽屉选项框点击菜单名
     */
    public static final int MENU_ICON = 0;
    public static final int MENU_ICON_MSG = 1;

    /*
        LOGIN
     */
    public static final String API_LOGIN = "/itver/remote/checkLogin";

    /**
     * Format string for String.format with two %s slots, filled in order with the user id and then
     * the token. For example, "7" and "t" give "/itver/socket?userId=7&token=t". Values are
     * inserted as given, so any characters that need URL escaping must be encoded before
     * formatting.
     */
    public static final String WEBSOCKET_MESSAGE = "/itver/socket?userId=%s&token=%s";

    private static final String TEST_BASE_NEW_ACCOUNT_URL = "http://203.0.113.101:8080/itver";
    /**
     * Built from the account address without the "/itver" segment that BASE_NEW_ACCOUNT_URL adds,
     * so this file sits beside the API paths rather than under them.
     */
    public static final String UPLOAD_JSON = Config.getAccount_url() + "/download/lyygjson.json";

    /**
     * Taken straight from Config with no suffix; API_MALL_LOGO copies this value at load time.
     */
    public static final String API_AVATAR = Config.getCdn_img_url();
    /**
     * A separate base address; in this class it is used only by WTHDRAW_DATA.
     */
    public static final String BASE_NEW_ACCOUNT_URL_2 = Config.getWithdraw_url();
    /**
     * Must stay declared above every constant that uses it. Static fields are initialized top to
     * bottom, and Java rejects a simple-name forward reference in a static initializer. Every
     * address from API_LOGIN_OUT onward, except WTHDRAW_DATA, is this value plus a path.
     */
    public static final String BASE_NEW_ACCOUNT_URL = Config.getAccount_url() + "/itver";


    /**
     * Not final: it starts with API_AVATAR's value and can be reassigned later, and reassigning it
     * leaves API_AVATAR unchanged.
     */
    public static String API_MALL_LOGO = API_AVATAR; //获取行业logo形象图


    public static final String API_LOGIN_OUT = BASE_NEW_ACCOUNT_URL + "/account/v1/p";
    public static final String API_REQUEST_COLLECT = BASE_NEW_ACCOUNT_URL + "/remote/qrcode/link";
    public static final String API_RETURN_COLLECT_LIST = BASE_NEW_ACCOUNT_URL + "/user/favorite";
    public static final String API_RETURN_COLLECT_DELETE_INFO = BASE_NEW_ACCOUNT_URL + "/user/favorite/remove";

    public static final String API_RETURN_STATE_DELETE_INFO = BASE_NEW_ACCOUNT_URL + "/user/page/del";
    public static final String API_CHECK_PHONE_TO_REGISTER = BASE_NEW_ACCOUNT_URL + "/remote/checkPhone";

    public static final String API_REQUEST_REGISTER_FINISH = BASE_NEW_ACCOUNT_URL + "/remote/register";
    public static final String API_UPLOAD_PERSON_AVATAR = BASE_NEW_ACCOUNT_URL + "/user/upload";
    public static final String API_CHECK_CODE_RESULT_INFO = BASE_NEW_ACCOUNT_URL + "/remote/sms";
    public static final String API_PASSWORD_RESET = BASE_NEW_ACCOUNT_URL + "/remote/forget";
    public static final String API_PUSH_ORDER_INFO = BASE_NEW_ACCOUNT_URL + "/user/order";
    public static final String API_UPDATE_PERSON_INFO = BASE_NEW_ACCOUNT_URL + "/remote/setting/save";
    public static final String API_SHARE_LINK_INFO = BASE_NEW_ACCOUNT_URL + "/remote/share";
    public static final String API_PERSON_SHARE_LINK_INFO = BASE_NEW_ACCOUNT_URL + "/remote/page/share";
    public static final String API_PERSON_INFO = BASE_NEW_ACCOUNT_URL + "/remote/setting/query";
    public static final String API_COLLECT_INFO = BASE_NEW_ACCOUNT_URL + "/user/favorite/query";
    public static final String API_GET_QR_CODE = BASE_NEW_ACCOUNT_URL + "/user/qrcode";
    public static final String API_MALL_COLLECT_TOP = BASE_NEW_ACCOUNT_URL + "/user/favorite/top";
    public static final String API_SEARCH_MALL = BASE_NEW_ACCOUNT_URL + "/remote/mall/query";
    public static final String API_UPDATE_PUBLIC_STATE = BASE_NEW_ACCOUNT_URL + "/user/page/query";
    public static final String API_SAVE_PERSON_NEW_STATE = BASE_NEW_ACCOUNT_URL + "/user/page/save";
    /**
     * priOpt here and rmOpt on the next line share the "/user/page/" prefix; both are complete
     * paths with nothing appended in this class.
     */
    public static final String API_DIDD_ORCOMMENT_STATE = BASE_NEW_ACCOUNT_URL + "/user/page/priOpt";
    public static final String API_CANCEL_DIDD_OR_COMMENT_STATE = BASE_NEW_ACCOUNT_URL + "/user/page/rmOpt";
    public static final String API_RECOMMEND_MALL = BASE_NEW_ACCOUNT_URL + "/remote/mall/recommend";
    /**
     * Ends in "/", so appending a segment produces a full path without adding another separator.
     */
    public static final String API_PUSH_SERVER_INFO = BASE_NEW_ACCOUNT_URL + "/remote/push/message/";
    public static final String API_SEND_CHAT_MSG = BASE_NEW_ACCOUNT_URL + "/remote/send/message";
    public static final String API_NOTE_EDIT_SAVE = BASE_NEW_ACCOUNT_URL + "/note/save";
    public static final String API_PUSH_NOE_NOTE_TO_EDIT = BASE_NEW_ACCOUNT_URL + "/note/noteString";
    public static final String API_DELETE_NOTE = BASE_NEW_ACCOUNT_URL + "/note/delete";
    /**
     * The same address as API_COLLECT_INFO and COLLOCT_URL, so the three constants are
     * interchangeable.
     */
    public static final String API_SHOP_LIST = BASE_NEW_ACCOUNT_URL + "/user/favorite/query";
    public static final String API_NOTE_ISSUE = BASE_NEW_ACCOUNT_URL + "/note/issue";
    public static final String API_SHARE_SUCCESS = BASE_NEW_ACCOUNT_URL + "/weChat/shareNum";
    public static final String API_PRODUCT_LIST = BASE_NEW_ACCOUNT_URL + "/remote/product";
    public static final String API_REFECTED_TOUGAO = BASE_NEW_ACCOUNT_URL + "/note/cas";

    /*
     * 微圈数据
     */
    public static String API_MOMENT_DATA = BASE_NEW_ACCOUNT_URL+"/remote/moments/query";

    /*
     微圈点赞
     */
    public static String API_MOMENT_OPT = BASE_NEW_ACCOUNT_URL+"/remote/moments/opt";
    /**
     * Like the other moments addresses around it, this field is not final, so code can repoint it
     * at run time.
     */
    public static String API_MOMENT_RMOPT = BASE_NEW_ACCOUNT_URL+"/remote/moments/rmopt";

    public static String API_CREATE_MOMENT = BASE_NEW_ACCOUNT_URL+"/remote/moments/create";

    /*
     * 获取用户基本信息
     */
    public static String API_USER_DATA = BASE_NEW_ACCOUNT_URL+"/remote/user/profile";



    /**
     * 微圈删除
     */
    public final static String DELE_MOMENT_URL = BASE_NEW_ACCOUNT_URL + "/remote/moments/delete";
    /**
     * 我的收藏
     */
    public final static String COLLOCT_URL = BASE_NEW_ACCOUNT_URL + "/user/favorite/query";
    /**
     * 我的笔记
     */
    public final static String CLERKNOTES_URL = BASE_NEW_ACCOUNT_URL + "/note/query";
    /**
     * 投稿签到
     */
    public final static String CLERKNOTES_TOUGAO_URL = BASE_NEW_ACCOUNT_URL + "/note/issue";
    /**
     * 平台初始化数据
     */
    public final static String RECOMMENT_URL = BASE_NEW_ACCOUNT_URL + "/remote/mall/recommend";
    /**
     * 商品信息列表
     */
    public final static String MALL_PRODUCT = BASE_NEW_ACCOUNT_URL + "/remote/product/";
    /**
     * 收藏页面上滑刷新
     */
    public final static String MALL_TOP_URL = BASE_NEW_ACCOUNT_URL + "/user/favorite/top";
    /**
     * 订单数据
     */
    public final static String ORDER_DATA = BASE_NEW_ACCOUNT_URL + "/order/query";
    /**
     * 业务数据
     */
    public final static String BUSINESS_DATA = BASE_NEW_ACCOUNT_URL + "/note/issue/query";
    /**
     * 平台简报信息
     */
    public final static String PLATFORM_DATA = BASE_NEW_ACCOUNT_URL + "/note/today/query";
    /**
     * 提现信息
     */
    public final static String WTHDRAW_DATA = BASE_NEW_ACCOUNT_URL_2 + "/withdraw/request/promote/query";
    /**
     * 成交信息
     */
    public final static String SANDING_DATA = BASE_NEW_ACCOUNT_URL + "/deal/top";
    /**
     * 个人成交信息
     */
    public final static String PERSANDING_DATA = BASE_NEW_ACCOUNT_URL + "/deal/getSelf";
    /**
     * 分享积分
     */
    public final static String SHARE_JIFEN = BASE_NEW_ACCOUNT_URL + "/remote/ig/share/tp";

    /**
     * 热门分类市场
     */
    public final static String REMEN_TYPE = BASE_NEW_ACCOUNT_URL + "/remote/mall/category?userId=";
    /**
     * 今日打卡
     */
    public final static String CARD_DATA = BASE_NEW_ACCOUNT_URL + "/clock/today/log";
    /**
     * 个人今日打卡
     */
    public final static String PERCARD_DATA = BASE_NEW_ACCOUNT_URL + "/clock/cur/";
    /**
     * 今日打卡 签到
     */
    public final static String PUNCH_CARD = BASE_NEW_ACCOUNT_URL + "/clock/";

    /**
     * 今日打卡 签到 世界上榜次数
     */
    public final static String NUMBER_LIMIT = BASE_NEW_ACCOUNT_URL + "/remote/moments/";

    /**
     * 记录打卡
     */
    public final static String RECORD_DATA_URL = BASE_NEW_ACCOUNT_URL + "/clock/cur/";

    /**
     * 业务头条
     */
    public final static String HEADLINES_URL = BASE_NEW_ACCOUNT_URL + "/note/headlines";

    /**
     * 短链接
     */
    public final static String SHORT_LINK_URL = BASE_NEW_ACCOUNT_URL + "/remote/util/short_url";

    /**
     * 通讯录相关接口
     */
    public static String getContactsUrl(int tag) {
        // The base ends in "/", so cases 6 to 13 append their suffix with no leading slash. For
        // example, tag 7 gives BASE_NEW_ACCOUNT_URL + "/remote/al/record/query".
        String url = BASE_NEW_ACCOUNT_URL + "/remote/al/";

        // Tags 1 to 5 insert the current user phone from Config between the base and the action,
        // reading it fresh on each call. For example, tag 2 gives BASE_NEW_ACCOUNT_URL +
        // "/remote/al/" + phone + "/query".
        switch (tag) {
            case 1:
                url = url + Config.getUserPhone() + "/sync";
                break;  //同步联系人信息
            case 2:
                url = url + Config.getUserPhone() + "/query";
                break; //检查联系人信息
            case 3:
                url = url + Config.getUserPhone() + "/detail";
                break; //查询联系人信息
            case 4:
                url = url + Config.getUserPhone() + "/add";
                break; //添加联系人信息
            case 5:
                url = url + Config.getUserPhone() + "/update";
                break; //更新联系人信息
            case 6:
                // From this case on the path has no phone segment, so these addresses do not
                // depend on Config.getUserPhone().
                url = url + "delete";
                break; //删除联系人信息

            case 7:
                url = url + "record/query";
                break; //查询记录
            case 8:
                url = url + "record/add";
                break; //添加记录
            case 9:
                url = url + "record/delete";
                break; //删除记录

            case 10:
                url = url + "remind/query";
                break; //查询提醒记录
            case 11:
                url = url + "remind/add";
                break; //添加提醒记录
            case 12:
                url = url + "remind/update";
                break; //更新提醒记录
            case 13:
                url = url + "remind/delete";
                break; //删除提醒记录
            // Any other tag, such as 0, 14 or a negative value, returns the bare base ending in
            // "/remote/al/" without raising an error.
            default:
                break;
        }
        // url starts as the base, and each case reassigns it once, so at most one suffix is ever
        // appended.
        return url;
    }

    /**
     * 推荐与邀请入口
     */
    public final static String SEND_FRIEND = BASE_NEW_ACCOUNT_URL + "/remote/contacts/request";

    /**
     * 接受邀请
     */
    public final static String ADD_FRIEND = BASE_NEW_ACCOUNT_URL + "/remote/contacts/accept";

    /**
     * 编辑好友信息
     */
    public final static String EDIT_FRIEND_SETTING = BASE_NEW_ACCOUNT_URL + "/remote/contacts/update";
    /**
     * 删除好友
     */
    public final static String DELE_FRIEND = BASE_NEW_ACCOUNT_URL + "/remote/contacts/delete";
    /**
     * 获取好友信息
     */
    public final static String FRIEND_SETTING_DATA = BASE_NEW_ACCOUNT_URL + "/remote/contacts/settings";


    /**
     * 我的好友
     */
    public final static String SEARCH_FRIEND = BASE_NEW_ACCOUNT_URL + "/remote/contacts/search";
    /**
     * Only "/remote/" with a trailing slash; the caller must supply the rest of the path.
     */
    public final static String FRIEND_DATA = BASE_NEW_ACCOUNT_URL + "/remote/";

    /**
     * 推荐好友
     */
    public final static String FRIEND_RECOMMEND = BASE_NEW_ACCOUNT_URL + "/remote/contacts/recommend";

    /**
     * 分享应用消息
     */
    public final static String SHARE_APP_MESSAGE = BASE_NEW_ACCOUNT_URL + "/remote/app";
    /**
     * 防伪查询
     */
    public final static String SECURITY = BASE_NEW_ACCOUNT_URL + "/remote/query/anti-fake?userId=";
    public final static String MY_FORM_URL = BASE_NEW_ACCOUNT_URL + "/remote/form/query";

    public final static String DELE_MY_FORM_URL = BASE_NEW_ACCOUNT_URL + "/remote/form/delete";


    /**
     * 商品分类
     */
    public final static String MENU_MALL = BASE_NEW_ACCOUNT_URL + "/remote/category/query";
    /**
     * 商品分类子分类
     */
    public final static String MENU_MALL_CHILD = BASE_NEW_ACCOUNT_URL + "/remote/cateMall/query";

    /**
     * 商品分类搜索
     */
    public final static String MENU_MALL_SEARCH = BASE_NEW_ACCOUNT_URL + "/remote/category/search";
}
