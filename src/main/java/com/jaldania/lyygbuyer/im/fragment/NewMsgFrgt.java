/*
 * Shows the user's chat conversations in a pull-to-refresh list, filters them locally as search
 * text is typed, and opens or deletes a conversation. Loaded chats arrive through updateListView,
 * which keeps a full copy in allMsgData, stores it through Dbutils and hands it to the adapter;
 * isSearch filters that copy without a new request. initData cancels any running LatestChatMsgTask
 * before starting another, and is called from onStart, refresh, emptying the search field, both
 * broadcasts and after a deletion. A deletion runs on a BgThread and posts back to mHandler, so
 * the adapter is changed on the Handler's thread.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycNewMsgAdapter;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.task.LatestChatMsgTask;
import com.jaldania.lyygbuyer.im.ui.FriendAty;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：新消息
 */
public class NewMsgFrgt extends BaseFragment implements
        SwipyRefreshLayout.OnRefreshListener,
        LatestChatMsgTask.OnGetCountListener, RadioGroup.OnCheckedChangeListener,
        RecycNewMsgAdapter.onItemCallBack, ClearEditText.onDeleCallBack, TextView.OnEditorActionListener, View.OnTouchListener {
    @ViewInject(R.id.msg_title_friend)
    private RadioButton friend;
    @ViewInject(R.id.msg_title_dialogue)
    private RadioButton dialogue;
    @ViewInject(R.id.aty_newmsg_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.waty_newmsg_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.aty_newmsg_search_content)
    private ClearEditText search_content;
    @ViewInject(R.id.msg_title_dot)
    private TextView dot;
    @ViewInject(R.id.aty_newmsg_search_btn)
    private TextView btn;
    @ViewInject(R.id.msg_title_group)
    private RadioGroup group;

    /**
     * Created and registered in initView, unregistered in onDestroyView.
     */
    private UpdateMsgBroadCastReceiver updateMsgBroadCastReceiver;
    private RecycNewMsgAdapter adapter;
    private Activity activity;
    /**
     * Kept so initData can cancel an earlier request before creating the next one.
     */
    private LatestChatMsgTask latestChatMsgTask;    //聊天列表接口
    /**
     * Set by onTotalCount and read by updatMainMenu; it stays 0 until the first count arrives.
     */
    private int unReadtotal;
    /**
     * Unfiltered copy of the last load, which isSearch filters. updateListView clears it on every
     * load, including a failed one, so a search right after a failure finds nothing.
     */
    private ArrayList<PushChat> allMsgData = new ArrayList<>();   //存放所有数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_newmsg, container, false);
        // Must run before initView, which uses the injected fields.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Cached for keyboard hiding and broadcasts; updatMainMenu fetches it again if it is null.
        activity = getActivity();
        //manager
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //adapter
        adapter = new RecycNewMsgAdapter(activity, gson, this);
        recycler.setAdapter(adapter);
        // Lets onTouch hide the keyboard when the list is pressed.
        recycler.setOnTouchListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        group.setOnCheckedChangeListener(this);
        search_content.setOnEditorActionListener(this);
        search_content.setCallBack(this);
        // The watcher calls isSearch on every edit, so the list filters while the user types.
        search_content.addTextChangedListener(watcher);
        updateMsgBroadCastReceiver = new UpdateMsgBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND");
        // Both actions go to the same receiver, which switches on the action in onReceive.
        CommonUtils.registerReceiver(getActivity(), updateMsgBroadCastReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the text fires the watcher, which calls isSearch with an empty string and so
        // initData. The initData call below then cancels that request and starts a fresh one.
        search_content.setText("");
        btn.setVisibility(View.GONE);
        //网络请求
        initData();
    }

    @OnClick({R.id.aty_newmsg_search_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Acts as a clear button: emptying the text reloads through the watcher, and the
            // button stays hidden until text is typed again.
            case R.id.aty_newmsg_search_btn:    //搜索
                search_content.setText("");
                btn.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(activity);
                break;
        }
    }

    /*
    *   搜索字段，模糊搜索
    *
    * */
    public void isSearch(String content) {
        // An empty query reloads from the server rather than restoring allMsgData.
        if (TextUtils.isEmpty(content)) {   //null
            initData();
        } else {
            ArrayList<PushChat> chats = new ArrayList<PushChat>();
            for (int i = 0; i < allMsgData.size(); i++) {
                // A chat matches when its id, nickname or company id, lower-cased, contains the
                // query. The watcher has already lower-cased the query, so "ab" matches the
                // nickname "Abc".
                if (!TextUtils.isEmpty(allMsgData.get(i).getChatFromMsgId()) && allMsgData.get(i).getChatFromMsgId().toLowerCase().contains(content)
                        || !TextUtils.isEmpty(allMsgData.get(i).getChatNick()) && allMsgData.get(i).getChatNick().toLowerCase().contains(content)
                        || !TextUtils.isEmpty(allMsgData.get(i).getChatCompanyId()) && allMsgData.get(i).getChatCompanyId().toLowerCase().contains(content)) {
                    chats.add(allMsgData.get(i));
                }
            }
            adapter.addData(chats, refreshLayout, 1);
        }
    }

    private void initData() {
        // Only the newest of overlapping triggers, such as onStart together with the watcher, is
        // left running.
        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(this);
        // Passes the user's phone and a request type; the last three parameters are null.
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_new_msg_group", null, null, null);
    }

    /**
     * Result callback for the chat list; a null list is treated as a failed load and only stops
     * the spinner and shows the network message.
     */
    public void updateListView(ArrayList<PushChat> pushChats) {
        allMsgData.clear();
        if (pushChats == null) {
            // 数据为空
            refreshLayout.setRefreshing(false);
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
        } else {
            allMsgData.addAll(pushChats);
            // Broadcasts unReadtotal as onTotalCount last set it.
            updatMainMenu();
            // The loaded chats are stored locally before they are shown.
            Dbutils.userMsgSQUpdate(pushChats);
            adapter.addData(pushChats, refreshLayout, 0);
        }
    }


    /**
     * 刷新和加载
     * {@link SwipyRefreshLayoutDirection}
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // While a search is active, a refresh only stops the spinner, so server data does not
        // replace the filtered list.
        if (!TextUtils.isEmpty(search_content.getText().toString())) {
            refreshLayout.setRefreshing(false);
        } else {
            initData();
        }
    }


    @Override
    public void onTotalCount(Map<String, Integer> map) {
        // Reads the "UnreadTotal" entry and also saves it through Config.
        unReadtotal = map.get("UnreadTotal");
        Config.saveRedNum(unReadtotal);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.msg_title_friend: //好友
                // 291 is the request code that onActivityResult matches.
                startActivityForResult(FriendAty.class, null, 291);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 291:
                // The friend tab opens a screen instead of switching lists. Checking the dialogue
                // tab again lets the friend tab fire onCheckedChanged on its next tap, because the
                // listener runs only when the checked button changes.
                dialogue.setChecked(true);
                break;
        }
    }

    //点击事件
    @Override
    public void onItemShortCallBack(int position) {
        // Ignores positions at or past the adapter's item count.
        if (indexDeal(position)) return;
        PushChat pushChat = adapter.getData().get(position);
        //获取ID
        String chatFromId = pushChat.getChatFromMsgId();
        String companyId = pushChat.getChatCompanyId();
        String fromAvatar = pushChat.getChatPortrait();
        // Sent to the detail screen as "1" or "0".
        String remind = pushChat.isRemind() ? "1" : "0";
        int unReadMsgCount = pushChat.getChatmsgcount();
        String chatNick = pushChat.getChatNick();
        //id 非空
        if (!chatFromId.equals("") && (!chatFromId.equals("LYB549hjke8") || !pushChat.getChatMessage().equals("\u6682\u65e0\u6d88\u606f"))) {
            //更新adapter
            pushChat.setChatReadState(true);
            pushChat.setChatmsgcount(0);
            adapter.updateData(position, pushChat);

            // Sends the chat id under the "uid" extra to any receiver of this action.
            Intent broadcastIntent = new Intent();
            broadcastIntent
                    .setAction("com.talk99.leyuyigou.message.Receiver");  //广播标志
            broadcastIntent.putExtra("uid", chatFromId);
            getActivity().sendBroadcast(broadcastIntent);
            IntentUtils.intoDetailMsgListActivity(getActivity(), false, chatFromId, chatNick,
                    unReadMsgCount, companyId, remind, fromAvatar);
        }
    }

    @Override
    public void onItemLongCallBack(int position) {
        if (indexDeal(position)) return;
        PushChat pushChat = adapter.getData().get(position);
        String chatFromId = pushChat.getChatFromMsgId();
        // Conversations with this fixed id cannot be deleted, so a long press on them does
        // nothing.
        if ("LYB549hjke8".equals(chatFromId)) return;
        onShowDeleDialog(position, pushChat);
    }

    /**
     * Returns true for a position beyond the adapter's items, which tells the callers to stop.
     */
    private boolean indexDeal(int position) {
        if (position >= adapter.getItemCount()) {
            return true;
        }
        return false;
    }

    private void onShowDeleDialog(final int poition, final PushChat pushChat) {
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(getActivity());
        // Items come from R.array.send_digg_oper. Only index 0, delete history, has an action; any
        // choice closes the dialog.
        builder.setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 删除聊天记录
                        deleteMsgByFormChatId(poition, Config.getUserPhone(), pushChat.getChatFromMsgId());
                        break;
                }
                dialog.cancel();
            }
        }).create();
        AlertDialog dialog = builder.show();
        // A tap outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 更新全部未读数，通知中心
     */
    public void updatMainMenu() {
        Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT");
        // The count is sent as a string extra named "MsgCount".
        intent.putExtra("MsgCount", unReadtotal + "");
        // Covers a call made before initView has cached the activity.
        if (activity == null) {
            activity = getActivity();
        }
        activity.sendBroadcast(intent);
    }

    /**
     * Built as a field without a Looper, so it handles messages on the thread that created the
     * fragment. deleteMsgByFormChatId uses it to bring results back from its background thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The row is removed first and then the list is reloaded, so it disappears
                    // before the new data arrives.
                    adapter.removeData(msg.arg1);
                    initData();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing in
            // a plain Handler.
            return false;
        }
    });

    /**
     * 删除聊天记录
     */
    private void deleteMsgByFormChatId(final int position, final String uerPhone, final String chatFromId) {
        new BgThread() {
            @Override
            public void doTask() {
                // -1 marks a failed delete; in that case no broadcast is sent and the list is left
                // as it is.
                int isDelete = ChatMsgManager.deleteAllChatMsg(uerPhone, chatFromId);
                if (isDelete != -1) {
                    //更新主界面未读数
                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    // Tells the main screen to recount its unread messages.
                    getActivity().sendBroadcast(intent);
                    Message message = new Message();
                    message.what = 0;
                    // The row position travels to the handler in arg1.
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    @Override
    public void onDeleListener() {
        // Called when the edit text's delete control clears it; reloads the full list.
        initData();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // The search key only hides the keyboard, because filtering already happened as the
            // text changed. Returning true consumes the action.
            case EditorInfo.IME_ACTION_SEARCH:   //搜索
                CommonUtils.hideKeyBoard(activity);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.aty_newmsg_listview_lv: // 按下列表时隐藏键盘
                // Only a press on the list is consumed, after hiding the keyboard; other actions
                // and views return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonUtils.hideKeyBoard(activity);
                    return true;
                }
                break;
        }
        return false;
    }

    //消息对话框更新广播
    class UpdateMsgBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPDATE_MSG_LIST":
                    initData();
                    break;
                // Sets the remind flag on the first row whose id matches, refreshes that row, then
                // reloads from the server. The loop stops at the first match.
                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND":
                    String chatFromId = intent.getStringExtra("chatFromId");
                    String remind = intent.getStringExtra("remind");
                    ArrayList<PushChat> data = adapter.getData();
                    if (!"".equals(chatFromId)) {
                        for (int i = 0; i < data.size(); i++) {
                            PushChat pushChat = data.get(i);
                            if (pushChat.getChatFromMsgId().equals(chatFromId)) {
                                // Any value other than "0" turns remind on.
                                if (remind.equals("0")) {
                                    pushChat.setIsRemind(false);
                                } else {
                                    pushChat.setIsRemind(true);
                                }
                                adapter.updateData(i, pushChat);
                                initData();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (updateMsgBroadCastReceiver != null) {
            // Removes the receiver that initView registered through CommonUtils.
            getActivity().unregisterReceiver(updateMsgBroadCastReceiver);
        }
        super.onDestroyView();
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text shows the clear button; only clicking it or onStart hides it again.
            if (!TextUtils.isEmpty(s.toString())) {
                btn.setVisibility(View.VISIBLE);
            }
            // Lower-casing here lets isSearch compare against the lower-cased fields.
            isSearch(s.toString().toLowerCase());
        }
    };
}
