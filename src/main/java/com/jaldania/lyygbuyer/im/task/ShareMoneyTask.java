/*
 * Fetches a page of share-money records from the URL given as the first parameter and shows them
 * on ShareMoneyActivity. doInBackground stores pageSize, start, total and currentPageNum in fields
 * and parses the data array. onPostExecute calls updateListView on every run, even with null, and
 * then sends the counts to the listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.ShareMoney;
import com.jaldania.lyygbuyer.im.ui.ShareMoneyActivity;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMoneyTask extends AsyncTask<String, Void, ArrayList<ShareMoney>> {

    private ShareMoneyActivity context;
    int start;
    int total;
    int pageSize;
    int collectNumber;
    int currentpage;
    private OnLoadingListener mOnLoadingLister;

    public ShareMoneyTask(ShareMoneyActivity context) {
        this.context = context;
    }

    public void setOnLoadingLister(OnLoadingListener onLoadingLister) {
        this.mOnLoadingLister = onLoadingLister;
    }


    @Override
    protected ArrayList<ShareMoney> doInBackground(String... strings) {

        HttpEntity entity = null;
        String json = null;
        ArrayList<ShareMoney> list = null;
        try {
            entity = HttpUtils.getEntity(0, strings[0], null);
            json = EntityUtils.toString(entity);
            JSONObject obj = new JSONObject(json);
            // Prints the whole parsed response to standard output.
            System.out.println("obj:" + obj);
            pageSize = obj.optInt("pageSize");
            start = obj.optInt("start");
            total = obj.optInt("total");
            currentpage = obj.optInt("currentPageNum");
            // getJSONArray throws when data is missing, so the list stays null and the task
            // returns null.
            JSONArray ary = obj.getJSONArray("data");
            list = JSONParser.parseShareMoney(ary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    protected void onPostExecute(ArrayList<ShareMoney> collects) {
        ShareMoneyActivity cf = context;
        cf.updateListView(collects);
        // 请求失败时没有数据可统计
        if (collects == null) {
            return;
        }
        // For example, page 2 with pageSize 10 and total 35 gives currentpage 2 and collectNUM
        // equal to the rows returned.
        collectNumber = collects.size();
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("collectNUM", collectNumber);
        hashMap.put("start", start);
        hashMap.put("total", total);
        hashMap.put("pageSize", pageSize);
        hashMap.put("currentpage", currentpage);
        // The listener has no null check, so it must be set before execute.
        mOnLoadingLister.onLoginEnd(hashMap);
    }

    public interface OnLoadingListener {
        void onLoginEnd(Map<String, Integer> map);

    }

}
