/*
 * Sends a mall request on a background thread and reports the outcome to a BaseMainHandler as
 * Messages, using what codes supplied by the caller. Each instance method builds a query from
 * mallid and the current user's phone, calls ContactsService.getRCMallResultInfo and reads the
 * error field of the JSON reply. The search variants also pack timestamp, id, position and url
 * into the success message and attach the CollectInfo in a Bundle. A static helper separately
 * stores a CollectInfo in the local shop table.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.os.Bundle;
import android.os.Message;

import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.ui.BaseMainHandler;
import com.jaldania.lyygbuyer.im.utils.Config;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MallManger {

    /**
     * Receives every result; messages are handled on the thread this handler is bound to.
     */
    private BaseMainHandler mHandler;
    private int postion;
    /**
     * The what code used for success messages.
     */
    private int GET_RECOMMEND_REQUEST_SUCCESS;
    private String url;
    /**
     * The what code used for every failure message, whose obj carries an error text.
     */
    private int Fail_GET_INFO;
    private String mallid;
    private CollectInfo info;

    public MallManger(BaseMainHandler mHandler, int postion, int GET_RECOMMEND_REQUEST_SUCCESS, String url, int fail_GET_INFO, String mallid, CollectInfo info) {
        this.mHandler = mHandler;
        this.postion = postion;
        this.GET_RECOMMEND_REQUEST_SUCCESS = GET_RECOMMEND_REQUEST_SUCCESS;
        this.url = url;
        Fail_GET_INFO = fail_GET_INFO;
        this.mallid = mallid;
        this.info = info;

    }

    /**
     * This constructor leaves postion at 0 and url and info null. Search messages built from such
     * an instance therefore carry "0" and "null" in obj and a null info.
     */
    public MallManger(String mallid, int fail_GET_INFO, int GET_RECOMMEND_REQUEST, BaseMainHandler mHandler) {
        this.mallid = mallid;
        GET_RECOMMEND_REQUEST_SUCCESS = GET_RECOMMEND_REQUEST;
        Fail_GET_INFO = fail_GET_INFO;
        this.mHandler = mHandler;
    }

    /**
     * 本地缓存
     */
    public static void addSQlite(CollectInfo info) {
        // A single-item list is built because insertIntoShopTable takes a list.
        final ArrayList<CollectInfo> mCache = new ArrayList<>();
        if (info != null) {
            // A missing mobile is filled with the logged-in user's phone before insertion, which
            // changes the caller's object in place.
            if (info.getMobile()==null) {
                info.setMobile(Config.getUserPhone());
            }
            mCache.add(info);
            // The insert runs off the calling thread, so this method returns before the row is
            // written. A null info does nothing.
            new BgThread() {
                @Override
                public void doTask() {
                    ShopManager.insertIntoShopTable(mCache);
                }
            }.start();
        }
    }

    /**
     * 推荐
     */

    public void Recommend_collect() {
        new BgThread() {
            @Override
            public void doTask() {
                // The phone is sent both as userId and inside the query string.
                String userId = Config.getUserPhone();
                String urL = "http://www.mall-service.example?s=" + mallid + "&promote=" + Config.getUserPhone();
                String result = ContactsService.getRCMallResultInfo(urL, userId);
                // A null result means the request failed, so the handler gets the failure code
                // with the retry text.
                if (result == null) {
                    Message msg = mHandler.obtainMessage(Fail_GET_INFO);
                    msg.obj = "网络请求出错,请重试!";
                    msg.sendToTarget();
                    return;
                } else {
                    try {
                        // A reply that is not valid JSON is only printed, and the handler receives
                        // no message at all.
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns an empty string for a missing field, which falls into
                        // the failure branch. The success message here carries no obj.
                        if ("success".equals(jsonObject.optString("error"))) {
                            Message msg = mHandler.obtainMessage(GET_RECOMMEND_REQUEST_SUCCESS);
                            msg.sendToTarget();
                        } else {
                            Message msg = mHandler.obtainMessage(Fail_GET_INFO);
                            msg.obj = "网络请求出错,请重试!";
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    public void search_Collect() {
        new BgThread() {
            @Override
            public void doTask() {
                String userId = Config.getUserPhone();
                String urL = "http://www.mall-service.example?s=" + mallid + "&promote=" + Config.getUserPhone();
                String result = ContactsService.getRCMallResultInfo(urL, userId);
                if (result == null) {
                    Message msg = mHandler.obtainMessage(Fail_GET_INFO);
                    msg.obj = "网络请求出错,请重试!";
                    msg.sendToTarget();
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("success".equals(jsonObject.optString("error"))) {
                            Message msg = mHandler.obtainMessage(GET_RECOMMEND_REQUEST_SUCCESS);

                            // optString gives "" and optLong gives 0 when a field is missing. For
                            // example, exttime "t", fid 42, postion 3 and url "u" give obj
                            // "t,42,3,u". The handler has to split on commas, so a url containing
                            // commas adds extra fields.
                            String exttime = jsonObject.optString("exttime");
                            Long fid = jsonObject.optLong("fid");
                            String tmpStr = exttime+","+fid+","+postion+","+url;

                            // The CollectInfo travels separately in the Bundle under the key
                            // "info".
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", info);
                            msg.obj = tmpStr;
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            Message msg = mHandler.obtainMessage(Fail_GET_INFO);
                            msg.obj = "网络请求出错,请重试!";
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Works like search_Collect, except that an EXIST reply is reported exactly like success. Any
     * other error value sends no message at all, unlike the other two methods.
     */
    public void search_Collect_assid() {
        new BgThread() {
            @Override
            public void doTask() {
                String userId = Config.getUserPhone();
                String urL = "http://www.mall-service.example?s=" + mallid + "&promote=" + Config.getUserPhone();
                String result = ContactsService.getRCMallResultInfo(urL, userId);
                if (result == null) {
                    Message msg = mHandler.obtainMessage(Fail_GET_INFO);
                    msg.obj = "网络请求出错,请重试!";
                    msg.sendToTarget();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("success".equals(jsonObject.optString("error"))) {
                        Message msg = mHandler.obtainMessage(GET_RECOMMEND_REQUEST_SUCCESS);
                        String exttime = jsonObject.optString("exttime");
                        Long fid = jsonObject.optLong("fid");
                        String tmpStr = exttime+","+fid+","+postion+","+url;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        msg.obj = tmpStr;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else if ("EXIST".equals(jsonObject.optString("error"))) {
                        Message msg = mHandler.obtainMessage(GET_RECOMMEND_REQUEST_SUCCESS);
                        String exttime = jsonObject.optString("exttime");
                        Long fid = jsonObject.optLong("fid");
                        String tmpStr = exttime+","+fid+","+postion+","+url;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        msg.obj = tmpStr;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
