/*
 * Builds Volley string requests for GET and POST calls and queues them on the application-wide
 * queue from TAppication.getQueues(). Each entry point first cancels pending requests with the
 * same tag. It then builds a StringRequest whose success and failure listeners come from the
 * caller's VolleyInterface, attaches the x-lyyg-key header from getMap, sets a single-attempt
 * retry policy and enqueues it. The POST variants differ only in the body: a JSON string under one
 * "params" form field, a caller-supplied string under that field, or flat form fields. Every call
 * overwrites the static Request field.
 */
package com.jaldania.lyygbuyer.im.internet;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的基础类
 */
public class BaseDao {

    /**
     * Holds whichever request was built last by any BaseDao instance; each call replaces it, so
     * only the most recent request is reachable here.
     */
    public static StringRequest Request;

    /**
     * Sends map as a URL query string: base "/p" with {a=1, b="x y"} gives "/p?a=1&b=x+y", with
     * pairs in the map's iteration order. map must be non-null because getParamString reads its
     * size.
     */
    public void resultObjectGet(String tag, String url, Map<String, Object> map, VolleyInterface volleyInterface) {
        // Cancelling by tag first means only the newest request per tag delivers its listener
        // callbacks; an older one still pending is dropped.
        TAppication.getQueues().cancelAll(tag);

        //把集合里面的参数转成&xx=xx&xx=xx 并将特殊字符进行转码
        String urlEx = url + "?" + getParamString(map);
        ToastUtil.showSystem(urlEx);

        Request = new StringRequest(com.android.volley.Request.Method.GET, urlEx, volleyInterface.loadingListener(), volleyInterface.errorListener()) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley reads headers when it performs the request, so the login key in effect at
                // dispatch time is sent, not the one at construction.
                Map<String, String> maps = getMap();
                return maps;
            }
        };
        Request.setTag(tag);

        // An 8000 ms timeout with zero retries means the request is tried once and a timeout goes
        // to the error listener; the 1.0 multiplier has no effect without retries.
        Request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));

        TAppication.getQueues().add(Request);
    }

    /**
     * Every request method uses this header map, built fresh on each call and holding only the
     * x-lyyg-key login key.
     */
    @NonNull
    private Map<String, String> getMap() {
        //设置每次网络请求都会请求的字段，每次自动携带
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("x-lyyg-key", Config.getLogin_key());
        return maps;
    }

    /**
     * Serialises the whole map to one JSON object and posts it as the single form field "params".
     */
    public void resultObjectPost(String tag, String url, Map<String, Object> map, final VolleyInterface volleyInterface, String jsonKey) {
        final JSONObject jsonObject;
        try {
            // Conversion happens before cancelAll, so if it throws JSONException nothing is
            // cancelled, nothing is queued and neither listener is ever called.
            jsonObject = getJsonParams(map);
            TAppication.getQueues().cancelAll(tag);

            Request = new StringRequest(com.android.volley.Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> mMap = new HashMap<String, String>();
                    // jsonObject is built once, so adding or removing keys in map afterwards does
                    // not change the body.
                    mMap.put("params", jsonObject.toString());
                    return mMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> maps = getMap();
                    return maps;
                }
            };
            Request.setTag(tag);
            Request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));

            TAppication.getQueues().add(Request);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts data as given in the "params" form field; Volley's default body encoding form-encodes
     * it together with the field name.
     */
    public void resultObjectPost(String tag, String url, final String data, VolleyInterface volleyInterface) {
        TAppication.getQueues().cancelAll(tag);
        Request = new StringRequest(com.android.volley.Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<String, String>();
                mMap.put("params", data);
                return mMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> maps = getMap();
                return maps;
            }
        };
        Request.setTag(tag);
        Request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));

        TAppication.getQueues().add(Request);

    }

    /**
     * Posts every map entry as its own form field, with each value turned to text by "" + value:
     * {page=2, id=null} yields page=2 and id=null (the text "null"). params is read when Volley
     * builds the body, so changes made before dispatch are sent.
     */
    public void resultObjectPost_2(String tag, String url, final Map<String, Object> params, VolleyInterface volleyInterface) {

        TAppication.getQueues().cancelAll(tag);
        Request = new StringRequest(com.android.volley.Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<String, String>();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    mMap.put(key, "" + params.get(key));
                }
                return mMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> maps = getMap();
                return maps;
            }

        };
        Request.setTag(tag);
        // Requests tagged "LoginData" use a 0.0 backoff multiplier and others 1.0; both allow one
        // 5000 ms attempt with no retry.
        if (tag.equals("LoginData")) {
            Request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        } else {
            Request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        }

        TAppication.getQueues().add(Request);
    }

    /**
     * Like the jsonKey overload, but adds paging and search fields next to "params".
     */
    public void resultObjectPost(String tag, String url, Map<String, Object> map, final VolleyInterface volleyInterface) {
        final JSONObject jsonObject;
        try {
            jsonObject = getJsonParams(map);
            TAppication.getQueues().cancelAll(tag);

            Request = new StringRequest(com.android.volley.Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put("params", jsonObject.toString());

                    // current is sent only when present, as text, so 3 becomes "3".
                    if (map.get("current") != null) {
                        mMap.put("current", "" + map.get("current"));
                    }

                    //添加模糊搜索的key
                    if (map.get("fuzzy") != null) {
                        // When fuzzy is present, current, userId and fuzzy are all added; a
                        // missing current or userId is sent as the text "null".
                        mMap.put("current", "" + map.get("current"));
                        mMap.put("userId", "" + map.get("userId"));
                        mMap.put("fuzzy", "" + map.get("fuzzy"));
                    }

                    return mMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> maps = getMap();
                    return maps;
                }
            };
            Request.setTag(tag);
            Request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));

            TAppication.getQueues().add(Request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 把集合转换为json
     */
    public JSONObject getJsonParams(Map<String, Object> map) throws JSONException {
        // A null map yields an empty object "{}". Keys are added in the map's iteration order, and
        // JSONObject.put throws JSONException for non-finite numbers.
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                jsonObject.put(key, map.get(key));
            }
        }
        //输出 json参数
        ToastUtil.showSystem("---request---" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * 填充进URL
     * 把集合里面的参数转成&xx=xx&xx=xx 并将特殊字符进行转码
     */
    private String getParamString(Map<String, Object> paramMap) {

        // Pairs are joined with "&", and the last pair gets none: for two entries i goes 0 then 1,
        // and only the first is followed by "&".
        StringBuilder paramBuilder = new StringBuilder();
        int i = 0;
        int len = paramMap.size();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {

            // Only values are URL-encoded; keys are appended as given, and a null value becomes
            // the text "null" before encoding.
            String value = getTranscoding(String.valueOf(entry.getValue()), "UTF-8");
            if (value != null) {
                paramBuilder.append(entry.getKey()).append("=").append(value);
                if (i != len - 1) {
                    paramBuilder.append("&");
                }
                i++;
            }
        }

        return paramBuilder.toString();
    }


    /**
     * 转码
     *
     * @param st
     * @param eno
     * @return
     */
    public String getTranscoding(String st, String eno) {
        // Starts from the input, so an unsupported charset name returns st unchanged instead of
        // failing.
        String str = st;
        try {
            // URLEncoder uses form encoding: a space becomes "+" and "&" becomes "%26".
            str = URLEncoder.encode(st, eno);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the SHA-1 digest of vcode as 40 lowercase hex characters. getBytes uses the platform
     * default charset, so the result for non-ASCII input depends on that charset.
     */
    public String HashEncoding(String vcode) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(vcode.getBytes());
        byte b[] = md.digest();
        int i;
        StringBuffer buf = new StringBuffer("");
        for (int offset = 0; offset < b.length; offset++) {
            // Bytes are signed, so adding 256 maps -1 to 255, printed "ff". Values below 16 get a
            // leading 0, so 10 prints "0a", and every byte gives exactly two characters.
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        String shaStr = buf.toString();
        return shaStr;
    }

}
