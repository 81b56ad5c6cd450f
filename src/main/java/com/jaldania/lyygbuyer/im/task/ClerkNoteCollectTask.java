/*
 * Loads stored shop entries through ShopManager in the background, either by company id for a
 * search or page by page with a total count. For TYPE_COLLECT it then reports the total and page
 * size to a listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.manager.ShopManager;
import com.jaldania.lyygbuyer.im.ui.SelectMallActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClerkNoteCollectTask extends AsyncTask<String, Integer, ArrayList<CollectInfo>> {
    private String TPYE = null;

    private SelectMallActivity context;
    private OnGetCountListener mOnLoadingLister;
    private String userPhone, chatFromId, compid;

    private ArrayList<CollectInfo> collect;

    private String limitStr;
    private String offsetStr;


    /**
     * Only total and size are assigned here; total stays 0 for searches.
     */
    int start, total, current, size, pageSize;


    public ClerkNoteCollectTask(SelectMallActivity context) {
        this.context = context;
    }

    public void setOnGetCountListener(OnGetCountListener onGetCountListener) {
        mOnLoadingLister = onGetCountListener;
    }

    @Override
    protected ArrayList<CollectInfo> doInBackground(String... params) {
        // Arguments are phone, type, limit, offset and, for TYPE_SEARCH only, a company id at
        // index 4, read outside the try block.
        this.TPYE = params[1];
        ArrayList<CollectInfo> list = null;
        userPhone = params[0];

        limitStr = params[2];
        offsetStr = params[3];
        if ("TYPE_SEARCH".equals(TPYE)) {
            compid = params[4];
        }

        try {
            if (params[1].equals("TYPE_SEARCH")) {
                collect = ShopManager.queryShopByType(userPhone, compid);

                list = collect;
            } else {
                TPYE = params[1];
                total = ShopManager.queryShopCount(userPhone);
                // Any type other than TYPE_SEARCH takes this branch, sorted ascending with limit
                // and offset passed as given.
                collect = ShopManager.queryShopByType(userPhone, limitStr, offsetStr, "ASC");

                list = collect;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<CollectInfo> collectInfos) {
        SelectMallActivity cf = context;
        // A null result from a failed query counts as size 0.
        size = collectInfos == null ? 0 : collectInfos.size();
        // Only TYPE_COLLECT reports, and the listener must be set; e.g. 3 rows out of 20 give
        // {total=20, size=3}.
        if ("TYPE_COLLECT".equals(TPYE)) {
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("total", total);
            hashMap.put("size", size);

            mOnLoadingLister.onTotalCount(hashMap);
        }
    }

    public interface OnGetCountListener {
        void onTotalCount(Map<String, Integer> map);
    }
}
