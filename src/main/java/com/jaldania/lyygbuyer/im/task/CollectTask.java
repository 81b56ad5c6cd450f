/*
 * Fetches one page of collected items from the URL passed first. It parses the page as search
 * results or as collected entries according to the type passed second, then reports paging figures
 * to a listener.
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

public class CollectTask extends AsyncTask<String, Integer, ArrayList<CollectInfo>> {
    private String TPYE = null;

    private CollectFragment context;
    private OnLoadingListener mOnLoadingLister;

    int collectNumber, start, total, current, size, pageSize, currentpage;

    public CollectTask(CollectFragment context) {
        this.context = context;
    }

    public void setOnLoadingLister(OnLoadingListener mOnLoadingLister) {
        this.mOnLoadingLister = mOnLoadingLister;
    }

    @Override
    protected ArrayList<CollectInfo> doInBackground(String... params) {
        ArrayList<CollectInfo> list = null;
        // The type is read before the request, so a missing second argument throws outside the try
        // block.
        this.TPYE = params[1];
        try {
            HttpEntity entity = HttpUtils.getEntity(0, params[0], null);
            String json = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(json);

            // optInt turns absent paging fields into 0.
            pageSize = obj.optInt("pageSize");

            start = obj.optInt("start");

            total = obj.optInt("total");

            currentpage = obj.optInt("currentPageNum");

            JSONArray ary = obj.getJSONArray("data");

            // Only the exact string TYPE_SEARCH picks parseSearch; any other type uses
            // parseCollect with false.
            list = (params[1].equals("TYPE_SEARCH")) ? JSONParser.parseSearch(ary) : JSONParser.parseCollect(ary, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<CollectInfo> collectInfos) {
        CollectFragment cf = context;
        // On a failed request or parse nothing is reported, so the listener gets no call.
        if (collectInfos != null) {
            collectNumber = collectInfos.size();

            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("collectNUM", collectNumber);
            hashMap.put("start", start);
            hashMap.put("total", total);

            hashMap.put("pageSize", pageSize);
            hashMap.put("currentpage", currentpage);
            // Needs a listener; e.g. 5 items on page 2 of size 20 report collectNUM=5,
            // pageSize=20, currentpage=2.
            mOnLoadingLister.onLoginEnd(hashMap);
        }
    }

    public interface OnLoadingListener {
        void onLoginEnd(Map<String, Integer> map);
    }
}
