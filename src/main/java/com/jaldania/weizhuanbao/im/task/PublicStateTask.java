/*
 * Loads one page of public state entries off the UI thread. doInBackground downloads the response
 * for the URL passed to execute, stores its paging counts in fields and parses its "data" array
 * into a list. onPostExecute then hands the list to the fragment and the counts to the listener.
 * The fields carry data from the background thread to the UI thread, and AsyncTask makes those
 * writes visible by the time onPostExecute runs.
 */
package com.jaldania.weizhuanbao.im.task;

import android.os.AsyncTask;

import com.jaldania.weizhuanbao.im.bean.JSONParser;
import com.jaldania.weizhuanbao.im.bean.StateInfo;
import com.jaldania.weizhuanbao.im.fragment.PublicStateFragment;
import com.jaldania.weizhuanbao.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicStateTask extends AsyncTask<String, Void, ArrayList<StateInfo>> {

    private PublicStateFragment stateFragment;

    /**
     * Stays null unless a parse succeeds, and doInBackground returns it in every case.
     */
    private ArrayList<StateInfo> stateInfos;
    private OnLoadingListener mOnLoadingLister;

    int pageSize;
    int start;
    int total;

    public PublicStateTask(PublicStateFragment stateFragment) {
        this.stateFragment = stateFragment;
    }

    public void setOnLoadingLister(OnLoadingListener lister) {
        mOnLoadingLister = lister;
    }

    @Override
    protected void onPostExecute(ArrayList<StateInfo> stateInfos) {
        super.onPostExecute(stateInfos);
        // Null means the body was empty or the request or parse threw. The fragment still receives
        // null, but the listener is not called.
        if (stateInfos == null) {
            stateFragment.updateListView(null);
        } else {
            stateFragment.updateListView(stateInfos);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("start", start);
            map.put("total", total);
            map.put("pageSize", pageSize);
            // Called without a null check, so the listener must be set before execute. For a body
            // with pageSize 10, start 0 and total 25, the map holds those three numbers.
            mOnLoadingLister.onLoginEnd(map);
        }

    }

    @Override
    protected ArrayList<StateInfo> doInBackground(String... newstr) {
        try {
            HttpEntity entity = HttpUtils.getEntity(0,newstr[0], null);
            String result = EntityUtils.toString(entity);
            // An empty body skips parsing and leaves the list null.
            if (result == null || "".equals(result)) {

            } else {
                JSONObject obj = new JSONObject(result);
                pageSize = obj.optInt("pageSize");
                start = obj.optInt("start");
                total = obj.optInt("total");
                // getJSONArray throws when "data" is missing, and the catch then returns null.
                // optInt gives 0 for a missing count instead of throwing.
                JSONArray ary = obj.getJSONArray("data");
                stateInfos = JSONParser.parseState(ary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateInfos;
    }

    public interface OnLoadingListener {
        void onLoginEnd(Map<String, Integer> map);
    }
}
