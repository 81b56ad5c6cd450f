/*
 * Posts a company id, and for searches a product-name filter, to the URL given as the first
 * parameter, then parses the paged product list for ProductActivity. The second parameter picks
 * the mode: TYPE_COLLECT sends only compId, and any other value also sends the fourth parameter as
 * fuzzy. doInBackground stores the mode and the paging fields, and onPostExecute reads them to
 * update the list and notify the listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.ProductBean;
import com.jaldania.lyygbuyer.im.ui.ProductActivity;
import com.jaldania.lyygbuyer.im.utils.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取厂家的商品信息
 */
public class ProductTask extends AsyncTask<String, Void, ArrayList<ProductBean>> {

    private ProductActivity context;
    int start;
    int total;
    int pageSize;
    int size;
    int currentpage;
    int collectNumber;
    private OnLoadingListener mOnLoadingLister;
    private String TPYE = null;
    private String fuzzy;
    int Compid;

    public void setOnLoadingLister(OnLoadingListener onLoadingLister) {
        this.mOnLoadingLister = onLoadingLister;
    }

    public ProductTask(ProductActivity context) {
        this.context = context;
    }

    @Override
    protected ArrayList<ProductBean> doInBackground(String... strings) {

        String json = null;
        ArrayList<ProductBean> list = null;
        TPYE = strings[1];
        // The third parameter must be a decimal integer; this parse is outside the try block, so a
        // bad value is not caught here.
        Compid = Integer.parseInt(strings[2]);

        try {
            HashMap<String, String> MapParams = new HashMap<String, String>();
            if ("TYPE_COLLECT".equals(TPYE)) {
                MapParams.put("compId", Compid + "");
                json = HttpClient.callAPIByPost(strings[0], MapParams);
            } else {
                // Only non-collect requests read a fourth parameter.
                fuzzy = strings[3]; //品名
                MapParams.put("compId", Compid + "");
                MapParams.put("fuzzy", fuzzy);
                json = HttpClient.callAPIByPost(strings[0], MapParams);
            }
            JSONObject obj = new JSONObject(json);
            pageSize = obj.optInt("pageSize");
            start = obj.optInt("start");
            total = obj.optInt("total");
            // Missing paging keys read as 0, while a missing data array throws and leaves the list
            // null.
            currentpage = obj.optInt("currentPageNum");
            JSONArray ary = obj.getJSONArray("data");
            if (strings[1].equals("TYPE_SEARCH")) {
                list = JSONParser.pareProductInfo(ary,Compid);
            } else
                list = JSONParser.pareProductInfo(ary,Compid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    protected void onPostExecute(ArrayList<ProductBean> productBeans) {
        ProductActivity cf = context;
        // When any step failed, productBeans is null, so neither the list nor the listener is
        // updated.
        if (productBeans != null) {
            cf.updateListView(productBeans, TPYE);
            // collectNUM is the length of this page, for example 8 products with a total of 40.
            collectNumber = productBeans.size();
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("collectNUM", collectNumber);
            hashMap.put("start", start);
            hashMap.put("total", total);
            hashMap.put("pageSize", pageSize);
            hashMap.put("currentpage", currentpage);
            mOnLoadingLister.onLoginEnd(hashMap);
        }
    }

    public interface OnLoadingListener {

        void onLoginEnd(Map<String, Integer> map);
    }

}
