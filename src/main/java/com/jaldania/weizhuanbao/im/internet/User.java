/*
 * Issues the app's server calls for favorites, recommendations, QR codes, orders, shop products,
 * moments with their likes and comments, notices, withdrawals and rankings. Each method fills a
 * parameter map, often with the signed-in user's phone from Config.getUserPhone() as userId. It
 * then passes that map, a fixed endpoint and a tag to the inherited GET or POST helper. The tag
 * decides which pending request is cancelled: calls that share a tag replace each other, while
 * calls with different tags run side by side. The methods return nothing, so results reach the
 * caller only through the given VolleyInterface.
 */
package com.jaldania.weizhuanbao.im.internet;

import com.jaldania.weizhuanbao.im.api.APIConstants;
import com.jaldania.weizhuanbao.im.utils.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求User
 *
 */
public class User extends BaseDao{

    /**
     * 获取收藏列表
     * @param page
     */
    public void getColloctData(int page, VolleyInterface volleyInterface){
        // The size entry fixes 20 entries per page, and current is the caller's page value.
        Map<String, Object> params = new HashMap<>();

        params.put("current",page);
        params.put("userId", Config.getUserPhone());
        params.put("size", 20);
        resultObjectGet("colloctdata", "http://203.0.113.10:8085/itver/user/favorite/query", params, volleyInterface);
    }

   /**
    * Uses the same paging as the favorite list, 20 entries per page, tied to the signed-in user.
    */
   public void getRecommentData(int page, VolleyInterface volleyInterface){
    Map<String, Object> params = new HashMap<>();
        params.put("current",page);
        params.put("userId", Config.getUserPhone());
        params.put("size", 20);
        resultObjectGet("RecommentData", "http://203.0.113.10:8085/itver/remote/mall/recommend", params, volleyInterface);
    }

    public void getRQData(String mallid, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        // The shop link carries the mall id and the user's phone as promote. The GET helper
        // URL-encodes the whole link, so its own ? and & stay inside the url value.
        String str = "http://www.mall-shop.example" + "/wemall/page/index?s=" +
                mallid +  "&promote="
                        + Config.getUserPhone();
        params.put("url",str);
        params.put("size",250);
        resultObjectGet("RQData","http://203.0.113.10:8085/itver/user/qrcode",params,volleyInterface);
    }


    public void getMallTop(String fid, int top, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("fid",fid);
        params.put("userId", Config.getUserPhone());
        params.put("top",top);
        resultObjectGet("MallTop","http://203.0.113.10:8085/itver/user/favorite/top",params,volleyInterface);
    }


    public void getDeleCollectMall(String fid, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("fid",fid);
        params.put("userId", Config.getUserPhone());
        resultObjectGet("DeleCollectMall","http://203.0.113.10:8085/itver/user/favorite/remove",params,volleyInterface);
    }


    /**
     * Shares its tag with getDeleCollectMall, so starting a search cancels a removal that is still
     * pending, and the reverse.
     */
    public void getSearchMall(String fuzzy, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("fuzzy",fuzzy);
        params.put("userId", Config.getUserPhone());
        resultObjectGet("DeleCollectMall","http://203.0.113.10:8085/itver/remote/mall/query",params,volleyInterface);
    }


    /**
     * 获取订单列表
     */
    public void getOrderData(int page, int status, VolleyInterface volleyInterface){
        // The order filters are sent as one JSON string in the params query value, next to the
        // page number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",Config.getUserPhone());
            jsonObject.put("status",status);
            Map<String, Object> params = new HashMap<>();
            params.put("current",page);
            params.put("params",jsonObject.toString());
            // Each status from 0 to 4 has its own tag, so the five lists can load at once without
            // cancelling each other. Any other status sends nothing, and no callback runs.
            switch (status){
                case 0:
                    resultObjectGet("OrderData_0","http://203.0.113.10:8085/itver/order/query",params,volleyInterface);
                    break;
                case 1:
                    resultObjectGet("OrderData_1","http://203.0.113.10:8085/itver/order/query",params,volleyInterface);
                    break;
                case 2:
                    resultObjectGet("OrderData_2","http://203.0.113.10:8085/itver/order/query",params,volleyInterface);
                    break;
                case 3:
                    resultObjectGet("OrderData_3","http://203.0.113.10:8085/itver/order/query",params,volleyInterface);
                    break;
                case 4:
                    resultObjectGet("OrderData_4","http://203.0.113.10:8085/itver/order/query",params,volleyInterface);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取商城商品
     */
    public void getMallProduct(String compId, int page, String fuzzy, VolleyInterface volleyInterface){
        // compId becomes the last path segment of the product endpoint.
        String str = "http://203.0.113.10:8085/itver/remote/product/" + compId;
        Map<String, Object> params = new HashMap<>();
        params.put("current",page);
        params.put("userId", Config.getUserPhone());
        params.put("fuzzy",fuzzy);
        // When fuzzy is non-null, the POST helper also sends userId and fuzzy as separate form
        // fields, beside params and current.
        resultObjectPost("MallProduct",str,params,volleyInterface);
    }



    public void getMonmentShareData(String pid, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("userId",Config.getUserPhone());
        params.put("pid",pid);
        resultObjectGet("MonmentShareData", "http://203.0.113.10:8085/itver/remote/page/share", params, volleyInterface);
    }

    /**
     * 获取朋友圈列表
     */
    public void getMomentData(String userId, int current, int pageNum, VolleyInterface volleyInterface){

        // Uses a single tag, so loading another page, or another user's moments, cancels a load
        // that is still pending.
        Map<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("compId","0");
        params.put("curLogin", Config.getUserPhone());
        params.put("current", current);
        params.put("size", pageNum);
        resultObjectPost("MomentData", APIConstants.API_MOMENT_DATA, params, volleyInterface);
    }

    /**
     * 点赞
     */
    public void getOptMoment(String pid, VolleyInterface volleyInterface){
        // Likes are posted as type 0. Here compId is the number 0, while getMomentData and
        // addMoment send the text "0".
        Map<String, Object> params = new HashMap<>();
        params.put("type",0);//类型：0：点赞；1：评论
        params.put("pid",pid);
        params.put("userId",Config.getUserPhone());
        params.put("compId",0);//商城ID，如果是用户就为0
        resultObjectPost("OptMoment", APIConstants.API_MOMENT_OPT, params, volleyInterface);
    }

    /**
     * 删除点赞
     */
    public void getRmoptMoment(String optId, String userId, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("optId",optId);//0：点赞的 ID，1：评论的 ID
        params.put("userId",Config.getUserPhone());
        resultObjectPost("RmoptMoment", APIConstants.API_MOMENT_RMOPT, params, volleyInterface);
    }

    /**
     * 获取用户|商城 信息
     */
    public void getUserData(String userId, String compId,  VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        // A non-empty compId asks for a shop profile under one tag; otherwise a personal profile
        // is requested under another tag. As a result, the two kinds of lookup never cancel each
        // other.
        if (compId != null && !compId.equals("")){
            params.put("compId",compId);
            params.put("userId",userId);
            params.put("curLogin",Config.getUserPhone());
            resultObjectGet("UserData", APIConstants.API_USER_DATA, params, volleyInterface);
        } else {
            params.put("userId",userId);
            params.put("curLogin",Config.getUserPhone());
            resultObjectGet("PerUserData", APIConstants.API_USER_DATA, params, volleyInterface);
        }

    }


    /**
     * 删除朋友圈
     */
    public void getDeleteMonment(String userId, String pid, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        // Unlike the other moment calls, this one takes userId from the caller instead of from
        // Config.
        params.put("userId",userId);
        params.put("pid",pid);
        resultObjectPost("DeleteMonment", "http://203.0.113.10:8085/itver/remote/moments/delete", params, volleyInterface);
    }

    /**
     * 评论
     */
    public void getMomentComment(String pid, String message, String toUser, VolleyInterface volleyInterface){
        // A comment uses the same endpoint as a like, and type 1 together with message and toUser
        // makes it a comment.
        Map<String, Object> params = new HashMap<>();
        params.put("type",1);//类型：0：点赞；1：评论
        params.put("pid",pid);
        params.put("userId",Config.getUserPhone());
        params.put("message",message);
        params.put("toUser",toUser);
        params.put("compId",0);//商城ID，如果是用户就为0
        resultObjectPost("MomentComment", APIConstants.API_MOMENT_OPT, params, volleyInterface);
    }

    /**
     * *删除评论
     */
    public void getRmmomentComment(String optId, VolleyInterface volleyInterface){
        // Likes and comments are removed through one endpoint, keyed only by optId and userId.
        // Their tags differ, so removing a like does not cancel removing a comment.
        Map<String, Object> params = new HashMap<>();
        params.put("optId",optId);
        params.put("userId",Config.getUserPhone());
        resultObjectPost("RmmomentComment", APIConstants.API_MOMENT_RMOPT, params, volleyInterface);
    }

    /**
     * *添加朋友圈
     */
    public void addMoment(String title, JSONArray photo, JSONObject spread, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("title",title);
        // photo and spread are JSON values, and they end up nested inside the single JSON params
        // field that the POST helper builds.
        params.put("photo",photo);
        params.put("compId",String.valueOf(0));
        params.put("userId", Config.getUserPhone());
        params.put("spread", spread);
        resultObjectPost("CreateMoment", APIConstants.API_CREATE_MOMENT, params, volleyInterface);
    }


    /**
     * *获取推广浏览短链接
     */
    public void getDataCollect(String mallid, VolleyInterface volleyInterface){
        // Builds the promotion link from the mall id and the user's phone, then asks the server
        // for its short link. getDataCollectUrl does the same for a link the caller already has,
        // under a separate tag.
        String url = "http://www.promo-site.example" + "?s=" + mallid + "&promote=" + Config.getUserPhone();
        Map<String, Object> params = new HashMap<>();
        params.put("userId",Config.getUserPhone());
        params.put("url",url);
        resultObjectGet("DataCollect", "http://203.0.113.10:8085/itver/remote/qrcode/link", params, volleyInterface);
    }

    public void getDataCollectUrl(String url, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Config.getUserPhone());
        params.put("url",url);
        resultObjectGet("DataCollectUrl", "http://203.0.113.10:8085/itver/remote/qrcode/link", params, volleyInterface);
    }

    /*
    通知列表*/
    public void getPlatformData(int page, VolleyInterface volleyInterface){
        // The two notice lists use separate tags, so both can page at the same time, and neither
        // sends a page size.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Config.getUserPhone());
        params.put("current",page);
        resultObjectGet("PlatformData", "http://203.0.113.10:8085/itver/note/today/query", params, volleyInterface);
    }

    public void getBusinessData(int page, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Config.getUserPhone());
        params.put("current",page);
        resultObjectGet("BusinessData", "http://203.0.113.10:8085/itver/note/issue/query", params, volleyInterface);
    }

    /*提现列表*/
    public void getWthdrawData(int page, int num, VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Config.getUserPhone());
        // Here the caller chooses the page size, unlike the fixed 20 used by the favorite and
        // recommendation lists.
        params.put("size",num);
        params.put("current",page);
        resultObjectGet("WthdrawData", "http://203.0.113.10:8086/withdraw/request/promote/query", params, volleyInterface);
    }

    /**
     * *分享送积分
     */
    public void getShareJifen(int pid, VolleyInterface volleyInterface){
            JSONObject object = new JSONObject();
        try {
            // pid and userId are wrapped into one JSON string, passed as the params query value,
            // which the GET helper then URL-encodes.
            object.put("pid",pid);
            object.put("userId", Config.getUserPhone());
            Map<String, Object> params = new HashMap<>();
            params.put("params",object.toString());
            resultObjectGet("ShareJifen", "http://203.0.113.10:8085/itver/remote/ig/share/tp", params, volleyInterface);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * *排行榜
     */
    public void getStandingData(int num, VolleyInterface volleyInterface){
        // num goes both into the path and into size, so 10 gives a path ending in
        // deal/top10/query.
        String str = "http://203.0.113.10:8085/itver/deal/top" + num + "/query";
        Map<String, Object> params = new HashMap<>();
        params.put("size", num);
        resultObjectGet("StandingData", str, params, volleyInterface);
    }

    /**
     * *个人成交总额
     */
    public void getPerStandingData(VolleyInterface volleyInterface){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Config.getUserPhone());
        // Needs only the signed-in user's phone.
        resultObjectGet("PerStandingData", "http://203.0.113.10:8085/itver/deal/getSelf", params, volleyInterface);
    }




}
