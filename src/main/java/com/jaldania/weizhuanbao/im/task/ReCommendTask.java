/*
 * Fetches one page of collect entries in the background for the URL passed to execute. It stores
 * pageSize, start, total and the current page number in fields, and parses the "data" array with
 * the flag set to true. On the UI thread, a non-null list first goes to the listener as a map of
 * counts and then to the fragment as "TYPE_COLLECT". A null list goes straight to the fragment and
 * skips the listener.
 */
package com.jaldania.weizhuanbao.im.task;

import android.os.AsyncTask;

import com.jaldania.weizhuanbao.im.bean.CollectInfo;
import com.jaldania.weizhuanbao.im.bean.JSONParser;
import com.jaldania.weizhuanbao.im.fragment.CollectFragment;
import com.jaldania.weizhuanbao.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReCommendTask extends AsyncTask<String, Void, ArrayList<CollectInfo>> {

	private CollectFragment collectFragment;

	private OnRecommendListener onRecommendListener;

	private ArrayList<CollectInfo> recommends;

	int collectNumber;
	int pageSize;
	int start;
	int total;
	int currentpage;

	public ReCommendTask(CollectFragment collectFragment) {
		super();
		this.collectFragment = collectFragment;

	}

	public void setOnLoadingLister(OnRecommendListener onRecommendListener) {

		this.onRecommendListener = onRecommendListener;
	}

	@Override
	protected ArrayList<CollectInfo> doInBackground(String... newstr) {
		try {
			HttpEntity entity = HttpUtils.getEntity(0, newstr[0], null);
			String result = EntityUtils.toString(entity);

			// An empty body leaves recommends null, which onPostExecute treats as a failure.
			if (result == null || "".equals(result)) {

			} else {
				JSONObject obj = new JSONObject(result);

				pageSize = obj.optInt("pageSize");
				start = obj.optInt("start");
				total = obj.optInt("total");
				currentpage = obj.optInt("currentPageNum");

				// A missing "data" array throws here, and the catch returns whatever recommends
				// already holds, null on a first run.
				JSONArray ary = obj.getJSONArray("data");
				recommends = JSONParser.parseCollect(ary, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recommends;
	}

	@Override
	protected void onPostExecute(ArrayList<CollectInfo> recommends) {
		super.onPostExecute(recommends);

		if (recommends == null) {
			collectFragment.updateListView(recommends, "TYPE_COLLECT");
		} else {
			// collectNUM is the size of this page, not the overall total. For example, 3 parsed
			// items with total 25 give collectNUM 3 and total 25.
			collectNumber = recommends.size();

			HashMap<String, Integer> map = new HashMap<>();

			map.put("collectNUM", collectNumber);
			map.put("start", start);
			map.put("total", total);
			map.put("pageSize", pageSize);
			map.put("currentpage", currentpage);


			// The listener receives the counts before the fragment refreshes its list. It must be
			// set before execute, since it is called without a null check.
			onRecommendListener.onLoginEnd(map);
			collectFragment.updateListView(recommends, "TYPE_COLLECT");
		}

	}

	public interface OnRecommendListener {
		void onLoginEnd(Map<String, Integer> map);
	}

}
