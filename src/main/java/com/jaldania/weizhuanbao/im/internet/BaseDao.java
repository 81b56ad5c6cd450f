/*
 * Builds Volley string requests from a parameter map and queues them on the application-wide queue
 * from TAppication.getQueues(). GET calls URL-encode the map into a query string. POST calls
 * serialise the whole map into one JSON string and send it as a form field. Both methods first
 * cancel any queued request with the same tag, so for each tag only the newest request delivers a
 * result. Responses go to the listeners built by the given VolleyInterface.
 */
package com.jaldania.weizhuanbao.im.internet;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.jaldania.weizhuanbao.im.base.TAppication;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求的底层dao实现类
 */
public class BaseDao {

    /**
     * Holds the most recently built request, and every call of either method overwrites it.
     */
    public static StringRequest Request;

    public void resultObjectGet(String tag, String url, Map<String, Object> params, final VolleyInterface volleyInterface){
        // Cancelling by tag before queuing stops an earlier call with the same tag from delivering
        // its response after this newer one.
        TAppication.getQueues().cancelAll(tag);
        String str_params = getParamString(params);
        String endUrl = url + "?" + str_params;
        ToastUtil.showSystem("网址： " + endUrl);
        Request=new StringRequest(com.android.volley.Request.Method.GET,endUrl,volleyInterface.loadingListener(),volleyInterface.errorListener());
        Request.setTag(tag);
        // The timeout is 10000 ms with one retry, and a backoff multiplier of 1.0 keeps the
        // retry's timeout at 10000 ms.
        Request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        TAppication.getQueues().add(Request);
    }

    public void resultObjectPost(String tag, String url, final Map<String, Object> params, final VolleyInterface volleyInterface){
        try {
            final JSONObject jsonParams = getJsonParams(params);
            TAppication.getQueues().cancelAll(tag);
            // Volley calls getParams when it builds the POST body, and it form-encodes the
            // returned map.
            Request=new StringRequest(com.android.volley.Request.Method.POST,url,volleyInterface.loadingListener(),volleyInterface.errorListener()){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params1 = new HashMap<>();
                    params1.put("params",jsonParams.toString());
                    // The page number is sent both inside the JSON and as its own field, and a
                    // missing entry becomes the text "null".
                    params1.put("current",params.get("current")+"");
                    // Only calls whose map has a non-null fuzzy value also get separate userId and
                    // fuzzy fields.
                    if (params.get("fuzzy") != null) {
                        params1.put("current",params.get("current")+"");
                        params1.put("userId",params.get("userId")+"");
                        params1.put("fuzzy",params.get("fuzzy")+"");
                    }
                    return params1;
                }
            };
            Request.setTag(tag);
            Request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            TAppication.getQueues().add(Request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every entry of the map into one JSON object, and a null map gives {}.
     */
    private JSONObject getJsonParams(Map<String, Object> params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            Set<String> stringSet = params.keySet();
            for (String s : stringSet) {
                jsonObject.put(s,params.get(s));
            }
        }
        System.out.println("---request---"+jsonObject.toString());
        return jsonObject;
    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order, so {a=1,
     * b="x y"} can give a=1&b=x+y. The map must not be null, because size() is called on it.
     */
    private String getParamString(Map<String, Object> paramMap) {
        StringBuilder paramString = new StringBuilder();
        String value = null;
        int size = 0;
        int len = paramMap.size();

        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            value = getTranscoding(String.valueOf(entry.getValue()), "UTF-8");
            if (null != value) {
                paramString.append(entry.getKey()).append("=")
                        .append(value);
                if (size != len - 1) {
                    paramString.append("&");
                }
                size++;
            }
        }
        return paramString.toString();
    }

    private String getTranscoding(String str, String charset) {
        String transcoding = str;
        try {
            transcoding = URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transcoding;
    }

}
