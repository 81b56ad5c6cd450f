/*
 * Builds query or body parameters for the app's server endpoints and hands each set, with a fixed
 * tag string and the caller's VolleyInterface, to one of the request helpers inherited from
 * BaseDao: resultObjectGet, resultObjectPost or resultObjectPost_2. No method returns data;
 * whatever comes back is left to that helper and the callback. Most methods read the current
 * user's id from Config.getUserPhone() at call time, so they send whatever Config holds at that
 * moment. The class keeps no fields; the only state it writes is what getLoginData stores in
 * Config and SharePreUtil before it sends the login request.
 */
package com.jaldania.lyygbuyer.im.internet;

import android.content.Context;
import android.text.TextUtils;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.DeviceParameter;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a fresh HashMap per call, so separate calls never share a parameter map;
 * which helper is used and which tag is passed are fixed per method.
 */
public class User extends BaseDao {
    public void getLoginData(String url, Context mContext, String userPhone, String userpwd, VolleyInterface vif) {
        // The device id becomes the second field of the ext login index built below.
        String unique = DeviceParameter.getDeviceId();
        // The password argument is overwritten with StringUtils.getMD5Str's result, so both the
        // password parameter and the token string below use the transformed value, never the text
        // the caller passed.
        userpwd = StringUtils.getMD5Str(userpwd);
        Map<String, Object> params = new HashMap();
        params.put("userId", userPhone);
        params.put("password", userpwd);
        String token = "";
        try {
            // HashEncoding receives this exact string, with password first, then userId, then a
            // fixed key field, so reordering or renaming the fields feeds it different input.
            String str = "password=" + userpwd + "&userId=" + userPhone + "&key=YOUR_TOKEN_KEY";
            token = HashEncoding(str);
            params.put("token", token);
            // The token is saved before the request is sent, so it is stored even if the login
            // later fails. If HashEncoding throws, neither the token parameter nor the stored
            // value is written, and the request still goes out without a token.
            Config.saveUserInfoStringValue("webSocket_token", token);
        } catch (Exception e) {            e.printStackTrace();
        }
        String version = CommonUtils.getCurrentVersionName();
        // replace removes every occurrence of lyyg_ anywhere in the name, not only a leading one;
        // a name without it passes through unchanged. getCurrentVersionName must return non-null
        // or this line throws.
        version = version.replace("lyyg_", "");
        // Four fields are joined by _WZB_: a fixed 1, the device id, the stripped version and
        // another fixed 1; for device id D and version V the value is 1_WZB_D_WZB_V_WZB_1.
        String loginIndex = "1_WZB_" + unique + "_WZB_" + version + "_WZB_1";
        params.put("ext", loginIndex);
        // The same ext string is kept in shared preferences under login_index, written before the
        // request so it exists whatever the response.
        SharePreUtil.saveStringData_2(mContext, "login_index", loginIndex);
        String tag = "LoginData";
        // Unlike the other methods, the caller supplies the base URL and the fixed login path is
        // appended here.
        resultObjectPost_2(tag, url + "/itver/remote/checkLogin", params, vif);
    }

    /**
     * Pages the current user's list 20 items at a time; page is sent as current with no range
     * check.
     */
    public void getColloctData(int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("current", page);
        params.put("userId", Config.getUserPhone());
        params.put("size", 20);
        String tag = "colloctdata";
        resultObjectGet(tag, APIConstants.COLLOCT_URL, params, vif);
    }

    /**
     * Same paging parameters as getColloctData, sent to RECOMMENT_URL under its own tag.
     */
    public void getRecommentData(int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("current", page);
        params.put("userId", Config.getUserPhone());
        params.put("size", 20);
        String tag = "RecommentData";
        resultObjectGet(tag, APIConstants.RECOMMENT_URL, params, vif);
    }
    /**
     * The url parameter is a mall page address carrying companyId as the s value and the current
     * user id as promote, with neither value encoded here; size is fixed at 250.
     */
    public void getRQData(String companyId, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("url", "http://www.mall-host.example/wemall/page/index?s=" + companyId+"&promote="+Config.getUserPhone());
        params.put("size", 250);
        String tag = "RQData";
        resultObjectGet(tag, APIConstants.API_GET_QR_CODE, params, vif);
    }

    /**
     * top is passed through unchanged alongside the mall id fid and the user id.
     */
    public void getMallTop(String compid, int top, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("fid", compid);
        params.put("userId", Config.getUserPhone());
        params.put("top", top);
        String tag = "MallTop";
        resultObjectGet(tag, APIConstants.API_MALL_COLLECT_TOP, params, vif);
    }

    /**
     * Sends only fid and userId, using the same fid key as getMallTop.
     */
    public void getDeleCollectMall(String compid,  VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("fid", compid);
        params.put("userId", Config.getUserPhone());
        String tag = "DeleCollectMall";
        resultObjectGet(tag, APIConstants.API_RETURN_COLLECT_DELETE_INFO, params, vif);
    }

    /**
     * key is sent as fuzzy without trimming or checks; an empty or null key is passed as given.
     */
    public void getSearchMall(String key, int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("fuzzy", key);
        params.put("userId", Config.getUserPhone());
        params.put("current", page);
        String tag = "DeleCollectMall";
        resultObjectGet(tag, APIConstants.API_SEARCH_MALL, params, vif);
    }

    /**
     * The user and status filter is packed as a JSON string under params, while the page stays a
     * separate current value.
     */
    public void getOrderData(int page, int type, VolleyInterface vif) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Config.getUserPhone());
            jsonObject.put("status", type);
            Map<String, Object> params = new HashMap();
            params.put("current", page);
            params.put("params", jsonObject.toString());
            // Each supported type from 0 to 4 maps to the tag OrderData_ followed by the type, all
            // on the same ORDER_DATA endpoint; type 2 gives OrderData_2. Any other type falls
            // through the switch, so no request is sent and vif is never handed to a helper.
            switch (type) {
                case 0:
                    resultObjectGet("OrderData_0", APIConstants.ORDER_DATA, params, vif);
                    break;
                case 1:
                    resultObjectGet("OrderData_1", APIConstants.ORDER_DATA, params, vif);
                    break;
                case 2:
                    resultObjectGet("OrderData_2", APIConstants.ORDER_DATA, params, vif);
                    break;
                case 3:
                    resultObjectGet("OrderData_3", APIConstants.ORDER_DATA, params, vif);
                    break;
                case 4:
                    resultObjectGet("OrderData_4", APIConstants.ORDER_DATA, params, vif);
                    break;

            }
        } catch (JSONException e) {            e.printStackTrace();
        }
    }

    public void getMallProduct(String compid, String mall, int page, String fuzzy, VolleyInterface vif) {
        // mall is appended straight onto the MALL_PRODUCT base with no separator added, so the URL
        // changes with mall.
        String url = APIConstants.MALL_PRODUCT+mall;
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("mallId", compid);
        try {
            // getJsonParams is called while the map holds only userId and mallId, so current and
            // fuzzy, added afterwards, are not part of its input; the map then carries both the
            // raw keys and whatever JSON it returned under params.
            JSONObject jsonObject = getJsonParams(params);
            // A null result just leaves params out; the request is still sent.
            if (jsonObject!=null) {
                params.put("params", jsonObject.toString());
            }
            params.put("current", page);
            params.put("fuzzy", fuzzy);
            String tag = "MallProduct";
            resultObjectPost( tag, url, params, vif);
        } catch (JSONException e) {            e.printStackTrace();
        }
    }

    public void getMonmentShareData(String  pid, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("pid", pid);
        String tag = "MonmentShareData";
        resultObjectGet(tag, APIConstants.API_PERSON_SHARE_LINK_INFO, params, vif);
    }

    /**
     * compid is sent as userId and the current user as curLogin; compId is the string 0.
     */
    public void getMomentData(String compid, int page, int count, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", compid);
        params.put("compId", "0");
        params.put("curLogin", Config.getUserPhone());
        params.put("current", page);
        params.put("size", count);
        String tag = "MomentData";
        resultObjectPost(tag, APIConstants.API_MOMENT_DATA, params, vif);
    }
    /**
     * type 0 goes to API_MOMENT_OPT; getMomentComment posts to the same endpoint with type 1 plus
     * message and toUser, so the two requests differ in type and those extra fields.
     */
    public void getOptMoment(String pid, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("type", 0);
        params.put("pid", pid);
        params.put("userId", Config.getUserPhone());
        params.put("compId", 0);
        String tag = "OptMoment";
        resultObjectPost(tag, APIConstants.API_MOMENT_OPT, params, vif);
    }

    /**
     * Only optId and userId are sent; getRmmomentComment uses the same endpoint and keys.
     */
    public void getRmoptMoment(String optid, String pid, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("optId", optid);
        params.put("userId", Config.getUserPhone());
        String tag = "RmoptMoment";
        resultObjectPost(tag, APIConstants.API_MOMENT_RMOPT, params, vif);
    }
    public void getUserData(String userid,String  compid, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        String tag;
        // A null or empty compid takes the else branch, which leaves compId out and uses the tag
        // PerUserData instead of UserData; both branches go to API_USER_DATA with the same userId
        // and curLogin.
        if (compid !=null&&!compid.equals("")) {
            params.put("compId", compid);
            params.put("userId", userid);
            params.put("curLogin", Config.getUserPhone());
            tag = "UserData";

            resultObjectGet(tag, APIConstants.API_USER_DATA, params, vif);
        }else{
            params.put("userId", userid);
            params.put("curLogin", Config.getUserPhone());
            tag = "PerUserData";
            resultObjectGet(tag, APIConstants.API_USER_DATA, params, vif);
        }

    }
    /**
     * The first argument is sent as userId and the second as pid; the current user from Config is
     * not used.
     */
    public void getDeleteMonment(String pid, String momentId, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", pid);
        params.put("pid", momentId);
        String tag = "DeleteMonment";
        resultObjectPost(tag, APIConstants.DELE_MOMENT_URL, params, vif);
    }
    /**
     * tomentid goes out as toUser; compId is the integer 0 here, while addMoment sends compId as
     * the string 0.
     */
    public void getMomentComment(String pid, String content, String tomentid, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("type", 1);
        params.put("pid", pid);
        params.put("userId", Config.getUserPhone());
        params.put("message", content);
        params.put("toUser", tomentid);
        params.put("compId", 0);
        String tag = "MomentComment";
        resultObjectPost(tag, APIConstants.API_MOMENT_OPT, params, vif);
    }
    public void getRmmomentComment(String comentId, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("optId", comentId);
        params.put("userId", Config.getUserPhone());
        String tag = "RmmomentComment";
        resultObjectPost(tag, APIConstants.API_MOMENT_RMOPT, params, vif);
    }

    /**
     * imgs and gpsObj are put in the map as JSON objects rather than strings, unlike methods that
     * call toString first; how they are serialized is left to resultObjectPost.
     */
    public void addMoment(String content, JSONArray imgs, JSONObject gpsObj,VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("title", content);
        params.put("photo", imgs);
        params.put("compId", String.valueOf(0));
        params.put("userId", Config.getUserPhone());
        params.put("spread",gpsObj);
        String tag = "CreateMoment";
        resultObjectPost(tag, APIConstants.API_CREATE_MOMENT, params, vif);
    }

    public void getDataCollect(String compid, VolleyInterface vif) {
        // Builds a promotion link with compid as s and the current user as promote, neither
        // encoded here; getDataCollectUrl sends a caller-built link to the same endpoint.
        String laccation = "http://www.promo-host.example?s=" + compid+"&promote="+Config.getUserPhone();
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("url", laccation);
        String tag = "DataCollect";
        resultObjectGet(tag, APIConstants.API_REQUEST_COLLECT, params, vif);
    }
    public void getDataCollectUrl(String url, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("url", url);
        String tag = "DataCollectUrl";
        resultObjectGet(tag, APIConstants.API_REQUEST_COLLECT, params, vif);
    }

    /**
     * Only user and page are sent; no size is included, unlike getWthdrawData.
     */
    public void getPlatformData(int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("current", page);
        String tag = "PlatformData";
        resultObjectGet(tag, APIConstants.PLATFORM_DATA, params, vif);
    }

    public void getBusinessData(int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("current", page);
        String tag = "BusinessData";
        resultObjectGet(tag, APIConstants.BUSINESS_DATA, params, vif);
    }

    /**
     * Unlike getPlatformData and getBusinessData, the page size is chosen by the caller.
     */
    public void getWthdrawData(int page,int size, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("size", size);
        params.put("current", page);
        String tag = "WthdrawData";
        resultObjectGet(tag, APIConstants.WTHDRAW_DATA, params, vif);
    }

    /**
     * The int type is sent as pid inside a JSON string under params; the request sits inside the
     * try, so if building the JSON throws, the catch swallows it and nothing is sent.
     */
    public void getShareJifen(int type,VolleyInterface vif) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", type);
            jsonObject.put("userId", Config.getUserPhone());

        Map<String, Object> params = new HashMap();
        params.put("params", jsonObject.toString());
        String tag = "ShareJifen";
        resultObjectGet(tag, APIConstants.SHARE_JIFEN, params, vif);
        } catch (JSONException e) {            e.printStackTrace();
        }
    }

    public void getStandingData(int num, VolleyInterface vif) {
        // num sets both the path and the size parameter; for num 10 the URL is SANDING_DATA
        // followed by 10/query and size is 10.
        String url = APIConstants.SANDING_DATA + num + "/query";
        Map<String, Object> params = new HashMap();
        params.put("size", num);
        String tag = "StandingData";
        resultObjectGet(tag, url, params, vif);
    }

    /**
     * Sends only the user id, with no path suffix or size.
     */
    public void getPerStandingData(VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        String tag = "PerStandingData";
        resultObjectGet(tag, APIConstants.PERSANDING_DATA, params, vif);
    }

    /**
     * Only size is sent; no user id is included, unlike getPerCardData.
     */
    public void getCardData(int size,VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("size", size);
        String tag = "CardData";
        resultObjectGet(tag, APIConstants.CARD_DATA, params, vif);
    }

    public void getPerCardData(VolleyInterface vif) {
        // The user id is part of the path and the parameter map stays empty; getPunchCard,
        // getNumberLimit and getRecordData follow the same pattern with other suffixes.
        String url = APIConstants.PERCARD_DATA + Config.getUserPhone() + "/info";
        Map<String, Object> params = new HashMap();
        String tag = "PerCardData";
        resultObjectGet(tag, url, params, vif);
    }

    public void getPunchCard(VolleyInterface vif){
        String url = APIConstants.PUNCH_CARD+Config.getUserPhone()+"/in";
        Map<String, Object> params = new HashMap();
        String tag = "PunchCard";
        resultObjectGet(tag, url, params, vif);
    }

    public void getNumberLimit(int num,VolleyInterface vif){
        // For user id U and num 5 the URL is NUMBER_LIMIT followed by U/5/limit.
        String url = APIConstants.NUMBER_LIMIT+Config.getUserPhone()+"/"+num+"/limit";
        Map<String, Object> params = new HashMap();
        String tag = "NumberLimit";
        resultObjectGet(tag, url, params, vif);
    }

    public void getRecordData(VolleyInterface vif){
        String url = APIConstants.RECORD_DATA_URL+Config.getUserPhone()+"/log";
        Map<String, Object> params = new HashMap();
        String tag = "RecordData";
        resultObjectGet(tag, url, params, vif);
    }

    public void getHeadlinesData(int page, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("current", page);
        String tag = "HeadlinesData";
        resultObjectGet(tag, APIConstants.HEADLINES_URL, params, vif);
    }

    /**
     * Sender, receiver and both types all come from arguments; nothing is read from Config.
     */
    public void getSendMallMessage(String from, String userId,String toType,String msgType,String message, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("from", from);
        params.put("to", userId);
        params.put("toType", toType);
        params.put("msgType", msgType);
        params.put("message", message);
        String tag = "SendMallMessage";
        resultObjectPost(tag, APIConstants.API_SEND_CHAT_MSG, params, vif);
    }

    public void getShortLink(String url, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("url", url);
        String tag = "ShortLink";
        resultObjectGet(tag, APIConstants.SHORT_LINK_URL, params, vif);
    }

    /**
     * Both sides' ids and nicknames are sent; the sender's come from Config.getUserPhone and
     * Config.getUserName.
     */
    public void getSendFriend(String to,String toNick,String remark, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("to", to);
        params.put("fromNick",Config.getUserName());
        params.put("toNick", toNick);
        params.put("remark", remark);
        String tag = "SendFriend";
        resultObjectPost(tag, APIConstants.SEND_FRIEND, params, vif);
    }

    /**
     * Unlike getSendFriend, no fromNick or remark is sent.
     */
    public void getAddFriend(String userid, String nickName, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("to", userid);
        params.put("toNick", nickName);
        String tag = "AddFriend";
        resultObjectPost(tag, APIConstants.ADD_FRIEND, params, vif);
    }

    // 黑名单 消息免打扰 置顶联系人
    public void getEditFriendSetting(String userId,String alias, String block, String hfm, String htm, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("to", userId);
        if (!TextUtils.isEmpty(alias)){  // 昵称
            params.put("alias", alias);
        }
        if (!TextUtils.isEmpty(block)){  // 黑名单
            params.put("block", block);
        }
        if (!TextUtils.isEmpty(hfm)){    //消息免打扰
            params.put("hfm", hfm);
        }
        if (!TextUtils.isEmpty(htm)){    //置顶
            params.put("htm", htm);
        }
        String tag = "EditFriendSetting";
        resultObjectPost(tag, APIConstants.EDIT_FRIEND_SETTING, params, vif);
    }

    public void getDeleFriend(String userId,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("to", userId);
        String tag = "DeleFriend";
        resultObjectPost(tag, APIConstants.DELE_FRIEND, params, vif);
    }

    /**
     * A POST with only from and to; getDeleFriend sends the same pair to DELE_FRIEND.
     */
    public void getFriendSettingData(String userId,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("to", userId);
        String tag = "FriendSettingData";
        resultObjectPost(tag, APIConstants.FRIEND_SETTING_DATA, params, vif);
    }

    public void getSearchFriend(String key, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("fuzzy", key);
        String tag = "SearchFriend";
        // Uses the five-argument resultObjectPost overload with a null last argument, as
        // getAddDetails, both getEditContactsMsg overloads and the schedule writers do.
        resultObjectPost(tag, APIConstants.SEARCH_FRIEND, params, vif, null);
    }

    public void getFriendData(VolleyInterface vif) {
        String userId = Config.getUserPhone();
        String tag = "FriendData";
        // The user id is embedded in the path and no query parameters are added.
        String url = APIConstants.FRIEND_DATA + userId + "/contacts";
        Map<String, Object> params = new HashMap();
        resultObjectGet(tag, url, params, vif);
    }

    public void getRecomFriendData(int page,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("from", Config.getUserPhone());
        params.put("current",page);
        String tag = "RecomFriendData";
        resultObjectPost(tag, APIConstants.FRIEND_RECOMMEND, params, vif);
    }

    /**
     * getMineUserInfo sends the same parameter to the same endpoint under the tag MineUserInfo, so
     * the two differ only in tag.
     */
    public void getUserInfo(VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        String tag = "UserInfo";
        resultObjectGet(tag, APIConstants.API_PERSON_INFO, params, vif);
    }
    public void getMineUserInfo(VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        String tag = "MineUserInfo";
        resultObjectGet(tag, APIConstants.API_PERSON_INFO, params, vif);
    }
    public void getEditInfo(String key, String values, VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        // The one-pair JSON object is assembled by hand; JSONObject.quote wraps and escapes each
        // side, so key nick and value A"b give {"nick":"A\"b"}. String.valueOf turns a null
        // argument into the quoted text null rather than failing.
        String cont = JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(values));
        params.put("param", "{" + cont + "}");
        String tag = "EditInfo";
        resultObjectGet(tag, APIConstants.API_UPDATE_PERSON_INFO, params, vif);
    }
    /**
     * No parameters at all; the endpoint and tag make up the whole request.
     */
    public void getShareAppMessage(VolleyInterface vif) {
        String tag = "ShareAppMessage";
        Map<String, Object> params = new HashMap();
        resultObjectGet(tag, APIConstants.SHARE_APP_MESSAGE, params, vif);
    }


    public void getSyncData(String values,  VolleyInterface vif){
        // Contacts endpoints come from APIConstants.getContactsUrl with an int selector; this
        // class uses selectors 1 to 13, and selectors 7 and 12 each serve two methods.
        String url = APIConstants.getContactsUrl(1);
        String tag = "SyncData";
        // values is passed as a prebuilt string rather than a map, through the resultObjectPost
        // overload that takes a String; getAddContactsMsg does the same with selector 4.
        resultObjectPost(tag, url, values, vif);
    }
    public void getContactsData(VolleyInterface vif){
        String url = APIConstants.getContactsUrl(2);
        String tag = "ContactsData";
        Map<String, Object> params = new HashMap();
        // timestamp is whatever Config.getContatctsDataState returns at call time.
        params.put("timestamp", Config.getContatctsDataState());
        resultObjectGet(tag, url, params, vif);
    }

    public void getContactsDetailsData(String aid,  VolleyInterface vif){
        String url = APIConstants.getContactsUrl(3);
        String tag = "ContactsDetailsData";
        Map<String, Object> params = new HashMap();
        params.put("aid", aid);
        resultObjectGet(tag, url, params, vif);
    }

    /**
     * Selector 7 here is a GET filtered by aid; getAllRecordDetailsData uses the same URL through
     * resultObjectPost_2 with the user id and a search key instead.
     */
    public void getRecordDetailsData(int page,String aid,VolleyInterface vif){
        String url = APIConstants.getContactsUrl(7);
        Map<String, Object> params = new HashMap();
        String tag = "RecordDetailsData";
        params.put("aid", aid);
        params.put("current", page);
        resultObjectGet(tag, url, params, vif);
    }

    public void getAllRecordDetailsData(int page,String key,VolleyInterface vif){
        String url = APIConstants.getContactsUrl(7);
        Map<String, Object> params = new HashMap();
        String tag = "AllRecordDetailsData";
        params.put("userId", Config.getUserPhone());
        params.put("current", page);
        // A null key is sent as the empty string, so a search with no key still carries fuzzy.
        params.put("fuzzy", key==null?"":key);
        resultObjectPost_2(tag, url, params, vif);
    }
    //表单类型0图片1音频2视频3文字
    public void getAddDetails(int isAid,String aid,String title,int type,String cont,JSONArray conts,VolleyInterface vif){
        String url = APIConstants.getContactsUrl(8);
        String tag = "AddDetails";
        Map<String, Object> params = new HashMap();
        // Only isAid equal to 1 sends aid as aid; any other value sends the same argument as
        // userId with an empty aid.
        if (isAid==1){
            params.put("aid", aid);
        } else{
            params.put("userId", aid);
            params.put("aid", "");
        }
        params.put("title", title);
        params.put("type", type);
        // type 0 sends the conts array as cont; every other type, including values outside 0 to 3,
        // sends the cont string, and the other argument is ignored.
        if (type==0){
            params.put("cont", conts);
        }else{
            params.put("cont", cont);
        }

        resultObjectPost(tag, url, params, vif, null);
    }

    public void getDeleDetailsData(String rid,  VolleyInterface vif){
        String url = APIConstants.getContactsUrl(9);
        String tag = "DeleDetailsData";
        Map<String, Object> params = new HashMap();
        params.put("rid", rid);
        resultObjectGet(tag, url, params, vif);
    }

    public void getDeleContactsData(String aid,  VolleyInterface vif){
        String url = APIConstants.getContactsUrl(6);
        String tag = "DeleContactsData";
        Map<String, Object> params = new HashMap();
        params.put("aid", aid);
        resultObjectGet(tag, url, params, vif);
    }

    public void getEditContactsMsg(String phone,String aid,String key,String values,   VolleyInterface vif){
        String url = APIConstants.getContactsUrl(5);
        String tag = "EditContactsMsgValues";
        Map<String, Object> params = new HashMap();
        params.put("phone", phone);
        params.put("aid", aid);
        // key is used as a field name, so the caller chooses which field this sets; a key of phone
        // or aid would overwrite the value put above.
        params.put(key, values);
        resultObjectPost(tag, url, params, vif, null);
    }
    /**
     * Same request as the String overload, but the value is a JSONArray put in the map as is,
     * under the tag EditContactsMsgArray.
     */
    public void getEditContactsMsg(String phone,String aid,String key,JSONArray values,   VolleyInterface vif){
        String url = APIConstants.getContactsUrl(5);
        String tag = "EditContactsMsgArray";
        Map<String, Object> params = new HashMap();
        params.put("phone", phone);
        params.put("aid", aid);
        params.put(key, values);
        resultObjectPost(tag, url, params, vif, null);
    }

    public void getAddContactsMsg(String values,  VolleyInterface vif){
        String url = APIConstants.getContactsUrl(4);
        String tag = "AddContactsMsg";
        resultObjectPost(tag, url, values, vif);
    }

    /**
     * Pages the entries of one aid, with page sent as current.
     */
    public void getScheduleData(String aid,int page, VolleyInterface vif){
        String url = APIConstants.getContactsUrl(10);
        String tag = "ScheduleData";
        Map<String, Object> params = new HashMap();
        params.put("aid", aid);
        params.put("current", page);
        resultObjectGet(tag, url, params, vif);
    }

    public void getDeleScheduleData(String sid, VolleyInterface vif){
        String url = APIConstants.getContactsUrl(13);
        String tag = "DeleScheduleData";
        Map<String, Object> params = new HashMap();
        params.put("sid", sid);
        resultObjectGet(tag, url, params, vif);
    }

    public void getAddScheduleData(String aid,String time,String cont, VolleyInterface vif){
        String url = APIConstants.getContactsUrl(11);
        String tag = "AddScheduleData";
        Map<String, Object> params = new HashMap();
        params.put("aid", aid);
        params.put("time", time);
        params.put("cont", cont);
        resultObjectPost(tag, url, params, vif, null);
    }

    /**
     * Selector 12 is shared with getUpdateScheduleState, which sends only sid and reminded, so
     * this call also sets time and cont.
     */
    public void getUpdateScheduleData(String sid,String time,String cont,int reminded, VolleyInterface vif){
        String url = APIConstants.getContactsUrl(12);
        String tag = "UpdateScheduleData";
        Map<String, Object> params = new HashMap();
        params.put("sid", sid);
        params.put("time", time);
        params.put("cont", cont);
        params.put("reminded", reminded);
        resultObjectPost(tag, url, params, vif, null);
    }

    public void getUpdateScheduleState(String sid,int reminded, VolleyInterface vif){
        String url = APIConstants.getContactsUrl(12);
        String tag = "UpdateScheduleState";
        Map<String, Object> params = new HashMap();
        params.put("sid", sid);
        params.put("reminded", reminded);
        resultObjectPost(tag, url, params, vif, null);
    }
    //获取表单
    public void getFromDate(int page,VolleyInterface vif) {
        Map<String, Object> params = new HashMap();
        params.put("userId", Config.getUserPhone());
        params.put("current", page+"");
        String tag = "FromDate";
        resultObjectPost_2(tag, APIConstants.MY_FORM_URL, params, vif);
    }
    //删除表单
    public void deleFromDate(String logId,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("logId", logId);
        String tag = "deleFromDate";
        resultObjectPost_2(tag, APIConstants.DELE_MY_FORM_URL, params, vif);
    }

    public void getMenuMallData(VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("userId",Config.getUserPhone());
        String tag = "MenuMallData";
        resultObjectGet(tag, APIConstants.MENU_MALL, params, vif);
    }

    /**
     * All filter strings are passed as given, including null or empty ones, and the current user
     * is added from Config.
     */
    public void getMenuMallChildData(String cateId,int page,String fuzzy,String sort,String direct,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("cateId",cateId);
        params.put("current",page+"");
        params.put("fuzzy",fuzzy);
        params.put("sort",sort);
        params.put("direct",direct);
        params.put("userId",Config.getUserPhone());
        String tag = "MenuMallChildData";
        resultObjectPost_2(tag, APIConstants.MENU_MALL_CHILD, params, vif);
    }

    /**
     * Same parameters as getMenuMallChildData without cateId, sent to the search endpoint under
     * its own tag.
     */
    public void getMenuMallSearchData(int page,String fuzzy,String sort,String direct,VolleyInterface vif){
        Map<String, Object> params = new HashMap();
        params.put("current",page+"");
        params.put("fuzzy",fuzzy);
        params.put("sort",sort);
        params.put("direct",direct);
        params.put("userId",Config.getUserPhone());
        String tag = "MenuMallSearchData";
        resultObjectPost_2(tag, APIConstants.MENU_MALL_SEARCH, params, vif);
    }
}
