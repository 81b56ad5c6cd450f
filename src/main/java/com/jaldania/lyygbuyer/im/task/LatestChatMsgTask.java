/*
 * Reads chat messages from the local store on a worker thread and hands them, with a map of
 * counts, to whichever of four screens built the task. doInBackground takes five strings (phone,
 * request type, sender id, limit, offset), maps the type to a case and fills the fields arrayList,
 * unReadTotal or total. onPostExecute checks the same type string again and acts only when the
 * screen for that type was given to the constructor, so the type passed to execute must match the
 * constructor used. The count listener is called without a null check, so it must be set before
 * the task finishes.
 */
package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.fragment.MsgFragment;
import com.jaldania.lyygbuyer.im.fragment.NewMsgFrgt;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.ui.MallMsgAty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance serves one screen: only the field set by the chosen constructor is non-null, and
 * the other three stay null.
 */
public class LatestChatMsgTask extends AsyncTask<String, Integer, ArrayList<PushChat>> {

    private MsgFragment context;
    private MallMsgAty context3;
    private DetailPushChatMsgActivity context2;
    private NewMsgFrgt context4;
    private OnGetCountListener onGetCountListener;
    /**
     * Starts at 10 and is replaced with the page length only in the person branch.
     */
    private int size = 10;
    private int unReadTotal;
    private int total;
    private String userPhone, chatFromId;
    ArrayList<PushChat> arrayList;
    private String RequestTpye = "";
    private String limitStr;
    private String offsetStr;

    public LatestChatMsgTask(MsgFragment c) {
        context = c;
    }

    public LatestChatMsgTask(NewMsgFrgt c) {
        context4 = c;
    }

    /**
     * Sorts the given list in place by ascending chat id and returns that same list, which is why
     * doInBackground can ignore the return value; for example ids 7, 3, 5 end up as 3, 5, 7.
     */
    public static ArrayList<PushChat> ListSort(ArrayList<PushChat> list) {
        Collections.sort(list, new Comparator<PushChat>() {
            @Override
            public int compare(PushChat lhs, PushChat rhs) {
                Integer a = lhs.getChatId();
                Integer b = rhs.getChatId();
                return a.compareTo(b);
            }
        });
        return list;
    }

    public LatestChatMsgTask(DetailPushChatMsgActivity c) {
        context2 = c;
    }

    public LatestChatMsgTask(MallMsgAty c) {
        context3 = c;
    }

    public void setOnGetCountListener(OnGetCountListener onGetCountListener) {
        this.onGetCountListener = onGetCountListener;
    }

    @Override
    protected ArrayList<PushChat> doInBackground(String... params) {
        // Indices 0 through 4 are read before any type check, so every request needs at least five
        // parameters, even types that never use the sender id or paging.
        RequestTpye = params[1];
        int  n = -1;
        userPhone = params[0];
        chatFromId = params[2];
        limitStr = params[3];
        offsetStr = params[4];
        // An unknown type leaves n at -1, so no query runs and the task returns null.
        switch (RequestTpye) {
            case "type_chat_msg_group":
                n = 0;
                break;
            case "type_chat_msg_person":
                n = 1;
                break;
            case "type_chat_msg_mall":
                n = 2;
                break;
            case "type_chat_new_msg_group":
                n = 3;
                break;
        }
        switch (n) {
            case 0:

                RequestTpye = params[1];
                // The group, mall and new-group cases run the same two queries: the unread count
                // for the phone and its latest messages.
                unReadTotal = ChatMsgManager.queryAllUnReaadMsgCount(userPhone);
                arrayList = ChatMsgManager.queryLatestMsgByUserPhone(userPhone);
                break;
            case 1:
                RequestTpye = params[1];
                // Only the person case pages: total counts every message between the user and
                // chatFromId, while the list holds one page chosen by limit and offset, then
                // sorted by chat id.
                total = ChatMsgManager.queryDetailMsgCount(userPhone, chatFromId);
                arrayList = ChatMsgManager.queryUnreadMsgByType(userPhone,chatFromId,limitStr,offsetStr);
                ListSort(arrayList);
                break;
            case 2:
                //mall
                RequestTpye = params[1];
                unReadTotal = ChatMsgManager.queryAllUnReaadMsgCount(userPhone);
                arrayList = ChatMsgManager.queryLatestMsgByUserPhone(userPhone);
                break;
            case 3:

                RequestTpye = params[1];
                unReadTotal = ChatMsgManager.queryAllUnReaadMsgCount(userPhone);
                arrayList = ChatMsgManager.queryLatestMsgByUserPhone(userPhone);
                break;
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<PushChat> result) {
        super.onPostExecute(result);
        // RequestTpye was set on the worker thread, so this dispatch follows the query that
        // actually ran.
        if ("type_chat_msg_group".equals(RequestTpye)) {

            if (context != null){
                HashMap<String,Integer> map = new HashMap<>();
                // Group, mall and new-group screens receive only the key UnreadTotal, and the
                // listener is told before the list is updated.
                map.put("UnreadTotal",unReadTotal);
                onGetCountListener.onTotalCount(map);
                context.updateListView(result);}
        } else if ("type_chat_msg_person".equals(RequestTpye)) {
            if (context2 != null) {
                // The person screen gets total and size, for example a page of 10 messages out of
                // a total of 25.
                size = result.size();
                context2.updateListView(result);
                HashMap<String,Integer> map = new HashMap<>();
                map.put("total",total);
                map.put("size",size);
                onGetCountListener.onTotalCount(map);
            }
        } else if ("type_chat_msg_mall".equals(RequestTpye)) {
            if (context3 != null) {
                HashMap<String,Integer> map = new HashMap<>();
                map.put("UnreadTotal",unReadTotal);
                onGetCountListener.onTotalCount(map);
                context3.updateListView(result);}
        } else if ("type_chat_new_msg_group".equals(RequestTpye)) {
            if (context4 != null) {
                HashMap<String,Integer> map = new HashMap<>();
                map.put("UnreadTotal",unReadTotal);
                onGetCountListener.onTotalCount(map);
                context4.updateListView(result);
            }
        }
    }

    /**
     * The keys in the map depend on the branch: UnreadTotal, or total and size.
     */
    public interface OnGetCountListener {
        void onTotalCount(Map<String, Integer> map);
    }


}
