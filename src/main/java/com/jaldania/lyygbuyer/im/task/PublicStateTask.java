/*
 * Fetches a page of public state entries from the URL given as the first parameter for
 * PublicStateFragment. The response's start, total and pageSize go into fields that onPostExecute
 * forwards to the listener after it updates the list. An empty body or a failure returns null,
 * which is passed to updateListView without calling the listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.fragment.PublicStateFragment;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicStateTask extends AsyncTask<String, Void, ArrayList<StateInfo>> {

    private PublicStateFragment context;

    int start;
    int total;
    int pageSize;
    private OnLoadingListener mOnLoadingLister;
    /**
     * Kept as a field, so it stays null whenever parsing does not reach the assignment.
     */
    private ArrayList<StateInfo> states;

    public PublicStateTask(PublicStateFragment context) {
        this.context = context;
    }

    public void setOnLoadingLister(OnLoadingListener onLoadingLister) {
        this.mOnLoadingLister = onLoadingLister;
    }

    @Override
    protected void onPostExecute(ArrayList<StateInfo> states) {
        super.onPostExecute(states);

        if (states == null) {
            context.updateListView(null);
        } else {
            context.updateListView(states);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("start", start);
            hashMap.put("total", total);
            hashMap.put("pageSize", pageSize);
            // Reached only on success, and the listener has no null check, so it must be set
            // before execute.
            mOnLoadingLister.onLoginEnd(hashMap);
        }
    }

    @Override
    protected ArrayList<StateInfo> doInBackground(String... strings) {
        HttpEntity entity = null;
        String json = null;

        try {
            entity = HttpUtils.getEntity(0, strings[0], null);
            json = EntityUtils.toString(entity);
            // An empty body skips parsing, and the paging fields keep their default of 0.
            if (json == null || "".equals(json)) {
                //do nothing
            } else {
                JSONObject obj = new JSONObject(json);
                pageSize = obj.optInt("pageSize");
                start = obj.optInt("start");
                total = obj.optInt("total");
                JSONArray ary = obj.getJSONArray("data");
                states = JSONParser.parseState(ary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return states;
    }


    public interface OnLoadingListener {
        void onLoginEnd(Map<String, Integer> map);
    }
}
