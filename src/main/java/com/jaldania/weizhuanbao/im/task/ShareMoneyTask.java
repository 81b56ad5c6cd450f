/*
 * Downloads one page of share-money records for the URL passed to execute, stores its paging
 * counts in fields and parses its "data" array. On the UI thread the activity always receives the
 * list. Only a non-null list also sends a count map to the listener.
 */
package com.jaldania.weizhuanbao.im.task;

import android.os.AsyncTask;

import com.jaldania.weizhuanbao.im.bean.JSONParser;
import com.jaldania.weizhuanbao.im.bean.ShareMoney;
import com.jaldania.weizhuanbao.im.ui.ShareMoneyActivity;
import com.jaldania.weizhuanbao.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMoneyTask extends AsyncTask<String, Void, ArrayList<ShareMoney>> {

	private ShareMoneyActivity context;

	int collectNumber;
	int pageSize;
	int start;
	int total;
	int currentpage;

	private OnLoadingListener mOnLoadingLister;

	public ShareMoneyTask(ShareMoneyActivity context) {
		super();
		this.context = context;
	}

	public void setOnLoadingLister(OnLoadingListener lister) {
		mOnLoadingLister = lister;
	}

	@Override
	protected ArrayList<ShareMoney> doInBackground(String... newstr) {
		// A local result, so each run starts from null rather than from an earlier run's list.
		ArrayList<ShareMoney> sharemoneys = null;
		try {
			HttpEntity entity = HttpUtils.getEntity(0, newstr[0], null);
			String result = EntityUtils.toString(entity);
			// There is no empty check here. An empty or non-JSON body makes this constructor
			// throw, and the catch returns null.
			JSONObject obj = new JSONObject(result);
			System.out.println("obj:" + obj);
			pageSize = obj.optInt("pageSize");
			start = obj.optInt("start");
			total = obj.optInt("total");
			currentpage = obj.optInt("currentPageNum");

			JSONArray ary = obj.getJSONArray("data");
			sharemoneys = JSONParser.parseShareMoney(ary);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sharemoneys;
	}

	@Override
	protected void onPostExecute(ArrayList<ShareMoney> shareMoneys) {
		// The activity is updated even with null, before the early return that skips the listener.
		context.updateListView(shareMoneys);
		if (shareMoneys == null) {
			return;
		}
		// The page size, such as 3 for three parsed records, sits in the map beside the server's
		// total.
		collectNumber = shareMoneys.size();
		HashMap<String, Integer> map = new HashMap<>();
		map.put("collectNUM", collectNumber);
		map.put("start", start);
		map.put("total", total);
		map.put("pageSize", pageSize);
		map.put("currentpage", currentpage);

		// Must be set before execute, because it is called without a null check.
		mOnLoadingLister.onLoginEnd(map);

	}

	public interface OnLoadingListener {
		void onLoginEnd(Map<String, Integer> map);
	}

}
