/*
 * Fetches one page of clerk records from the URL given as the first argument and parses its data
 * array into ClerkInfo items. It hands them to ClerkNotesActivity and reports paging figures to a
 * listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.ui.ClerkNotesActivity;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClerkNoteListTask extends AsyncTask<String, Void, ArrayList<ClerkInfo>> {
    private ClerkNotesActivity context;

    private OnLoadingListener mOnLoadingLister;

    /**
     * Filled in doInBackground and read in onPostExecute, which runs after it on the UI thread.
     */
    int collectNumber, start, total, currentpage, pageSize;

    public ClerkNoteListTask(ClerkNotesActivity context) {
        this.context = context;
    }

    public void setOnLoadingLister(OnLoadingListener mOnLoadingLister) {
        this.mOnLoadingLister = mOnLoadingLister;
    }

    @Override
    protected ArrayList<ClerkInfo> doInBackground(String... params) {

        ArrayList<ClerkInfo> list = null;
        try {
            HttpEntity entity = HttpUtils.getEntity(0,
                    params[0], null);
            String json = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(json);

            // optInt yields 0 for missing or non-numeric fields, so absent paging values become 0
            // rather than failing.
            pageSize = obj.optInt("pageSize");

            start = obj.optInt("start");

            total = obj.optInt("total");

            currentpage = obj.optInt("currentPageNum");

            // A missing data array throws here, leaving list null so the activity is updated with
            // null.
            JSONArray ary = obj.getJSONArray("data");

            list = JSONParser.parseClerInfo(ary);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ClerkInfo> collectInfos) {
        ClerkNotesActivity cf = context;
        // A listener must be set before a successful load; a page of 10 out of 42 reports
        // collectNUM=10 and total=42.
        if (collectInfos != null) {
            cf.updateListView(collectInfos);

            collectNumber = collectInfos.size();
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("collectNUM", collectNumber);
            hashMap.put("start", start);
            hashMap.put("total", total);

            hashMap.put("pageSize", pageSize);
            hashMap.put("currentpage", currentpage);
            mOnLoadingLister.onLoginEnd(hashMap);
        } else {
            cf.updateListView(null);
        }
    }

    public interface OnLoadingListener {
        void onLoginEnd(Map<String, Integer> map);
    }
}
