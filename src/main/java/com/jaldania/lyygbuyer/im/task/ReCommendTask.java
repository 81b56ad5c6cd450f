/*
 * Fetches a page of recommended company entries from the URL given as the first parameter.
 * doInBackground reads pageSize, start, total and currentPageNum into fields and parses the data
 * array with JSONParser.parseCollect, passing true. onPostExecute sends the page length and those
 * paging numbers to the listener; the parsed list goes to no view in this class.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.fragment.CollectFragment;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐的厂家信息
 */
public class ReCommendTask extends AsyncTask<String, Void, ArrayList<CollectInfo>> {

    private CollectFragment collectFragment;
    int start;
    int total;
    int pageSize;
    int collectNumber;
    int currentpage;
    private OnRecommendListener onRecommendListener;
    private ArrayList<CollectInfo> recommends;

    public void setOnLoadingLister(OnRecommendListener onLoadingLister) {
        this.onRecommendListener = onLoadingLister;
    }


    public ReCommendTask(CollectFragment context) {
        this.collectFragment = context;
    }

    @Override
    protected ArrayList<CollectInfo> doInBackground(String... strings) {
        HttpEntity entity = null;
        String json = null;

        try {
            entity = HttpUtils.getEntity(0, strings[0], null);
            json = EntityUtils.toString(entity);
            // An empty body skips parsing, so the task returns null and the listener is never
            // called.
            if (json == null || "".equals(json)) {
                //do nothing
            } else {
                JSONObject obj = new JSONObject(json);
                pageSize = obj.optInt("pageSize");
                start = obj.optInt("start");
                total = obj.optInt("total");
                currentpage = obj.optInt("currentPageNum");
                JSONArray ary = obj.getJSONArray("data");
                boolean bool = true;
                recommends = JSONParser.parseCollect(ary, bool);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommends;
    }

    @Override
    protected void onPostExecute(ArrayList<CollectInfo> recommends) {
        super.onPostExecute(recommends);

        if (recommends != null) {
            // collectNUM is the number of entries in this page, for example 12.
            collectNumber = recommends.size();
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("collectNUM", collectNumber);
            hashMap.put("start", start);
            hashMap.put("total", total);
            hashMap.put("pageSize", pageSize);
            hashMap.put("currentpage", currentpage);
            // The listener has no null check, so setOnLoadingLister must be called before execute.
            onRecommendListener.onLoginEnd(hashMap);
        }
    }

    public interface OnRecommendListener {
        void onLoginEnd(Map<String, Integer> map);
    }
}
