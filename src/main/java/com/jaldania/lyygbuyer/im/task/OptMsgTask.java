/*
 * Loads one page of operation messages for a phone number from OptMsgManager and reports paging
 * counts. doInBackground takes the phone, limit and offset strings and stores the total in a
 * field. onPostExecute sends a map with total and size to the listener before it updates the
 * activity's list.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.manager.OptMsgManager;
import com.jaldania.lyygbuyer.im.ui.OptMsgListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分页获取操作消息
 */
public class OptMsgTask extends AsyncTask<String, Integer, ArrayList<PushOpt>> {

    private OptMsgListActivity context;
    private OnOptMsgListener OnOptMsgListener;
    /**
     * Starts at 10 and is replaced with the length of the loaded page.
     */
    private int size = 10;
    private int unReadTotal;
    private int total;
    private int limit;
    private int offset;
    private int readSize;
    private String userPhone, chatFromId;
    private String limitStr;
    private String offsetStr;

    public OptMsgTask(OptMsgListActivity c) {
        context = c;
    }


    public void setOnGetCountListener(OnOptMsgListener onGetCountListener) {
        this.OnOptMsgListener = onGetCountListener;
    }

    @Override
    protected ArrayList<PushOpt> doInBackground(String... params) {
        userPhone = params[0];
        limitStr = params[1];
        offsetStr = params[2];


        // The total covers every operation message for the phone, independent of limit and offset.
        total = OptMsgManager.getAllOptMsgCountByUserPhone(userPhone);
        ArrayList<PushOpt> arrayList = OptMsgManager.queryAllMessageByType(userPhone,limitStr,offsetStr);
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<PushOpt> result) {

        if (context != null) {
            size = result.size();
            HashMap<String, Integer> map = new HashMap<>();
            map.put("total", total);
            map.put("size", size);
            // The listener has no null check, so setOnGetCountListener must be called before
            // execute.
            OnOptMsgListener.onTotalCount(map);
            context.updateListView(result);
        }
    }


    public interface OnOptMsgListener {
        void onTotalCount(Map<String, Integer> map);
    }


}
