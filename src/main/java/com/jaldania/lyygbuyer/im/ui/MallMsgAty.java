/*
 * Lists the current user's mall chat conversations and keeps that list current. initData cancels
 * any task it started before and runs a new LatestChatMsgTask; it is called on start, on
 * pull-to-refresh, on a cleared search, after a delete and on list-update broadcasts.
 * updateListView takes a loaded list and fills the allMsgData cache, the local database and the
 * adapter, while onTotalCount stores the unread total. Search filters the cached allMsgData in
 * memory, and an empty query reloads instead. A tap marks a row read and opens the detail screen;
 * a long press offers deletion, which runs on a BgThread and finishes on the main thread through
 * mHandler.
 */
package com.jaldania.lyygbuyer.im.ui;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycNewMsgAdapter;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.task.LatestChatMsgTask;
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
 * @category 商城消息
 */
public class MallMsgAty extends BaseActivity implements RecycNewMsgAdapter.onItemCallBack, SwipyRefreshLayout.OnRefreshListener, ClearEditText.onDeleCallBack, LatestChatMsgTask.OnGetCountListener, TextView.OnEditorActionListener {

    private Activity activity = this;
    @ViewInject(R.id.aty_newmsg_listview_lv)
    private RecyclerView recycler;
    private RecycNewMsgAdapter adapter;
    @ViewInject(R.id.waty_newmsg_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    // 查询后的文本编辑框
    @ViewInject(R.id.aty_newmsg_search_content)
    private ClearEditText search_content;
    @ViewInject(R.id.aty_newmsg_search_btn)
    private TextView btn;
    // 更新消息列表的广播
    private UpdateMsgBroadCastReceiver updateMsgBroadCastReceiver;
    private LatestChatMsgTask latestChatMsgTask;
    /**
     * Unfiltered copy of the last list given to updateListView; isSearch filters this copy, not
     * the adapter's rows.
     */
    private ArrayList<PushChat> allMsgData = new ArrayList<PushChat>();
    /**
     * Set by onTotalCount and stays 0 until a count arrives; updatMainMenu broadcasts whatever
     * value is stored here when it runs.
     */
    private int unReadtotal;// 所有的未读消息总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mallmsg);
        ViewUtils.inject(this);

        initView();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecycNewMsgAdapter(activity, gsonUtil, this);
        recycler.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        search_content.setCallBack(this);
        search_content.setOnEditorActionListener(this);
        search_content.addTextChangedListener(watcher);
        // 新消息刷新监听广播
        updateMsgBroadCastReceiver = new UpdateMsgBroadCastReceiver();
        // The receiver is registered here and unregistered only in onDestroy, so these broadcasts
        // still reload the list while the screen is stopped.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND");
        CommonUtils.registerReceiver(this, updateMsgBroadCastReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the text also fires the watcher, so isSearch("") can call initData before the
        // explicit call below; initData cancels the task it started before, so the later call's
        // task replaces the earlier one.
        search_content.setText("");
        btn.setVisibility(View.GONE);
        initData();
    }

    @OnClick({R.id.aty_newmsg_search_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aty_newmsg_search_btn:
                // Clearing goes through the watcher into isSearch(""), which reloads the full
                // list; the button is hidden here because the watcher only ever shows it.
                search_content.setText("");
                btn.setVisibility(View.GONE);
                //刷新重置
                CommonUtils.hideKeyBoard(activity);
                break;
            default:
                break;
        }
    }

    // 查询
    public void isSearch(String content) {
        // An empty query reloads from LatestChatMsgTask rather than from allMsgData, so clearing
        // the search also picks up new messages.
        if (TextUtils.isEmpty(content)) {
            initData();
        } else {
            // Case-insensitive substring match on sender id, nick or company id, skipping empty
            // fields; the key "ab" matches a nick "Abc". A row matching on several fields is added
            // once.
            String key = content.toLowerCase();
            ArrayList<PushChat> chats = new ArrayList<>();
            for (int i = 0; i < allMsgData.size(); i++) {
                if ((!TextUtils.isEmpty(allMsgData.get(i).getChatFromMsgId())
                        && allMsgData.get(i).getChatFromMsgId().toLowerCase().contains(key))
                        || (!TextUtils.isEmpty(allMsgData.get(i).getChatNick())
                        && allMsgData.get(i).getChatNick().toLowerCase().contains(key))
                        || (!TextUtils.isEmpty(allMsgData.get(i).getChatCompanyId())
                        && allMsgData.get(i).getChatCompanyId().toLowerCase().contains(key))) {
                    chats.add(allMsgData.get(i));
                }
            }
            // Filtered rows go to the adapter with flag 1, full loads in updateListView use 0.
            adapter.addData(chats, refreshLayout, 1);
        }
    }

    private void initData() {
        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(this);
        // Only the user phone and the mall message type are passed; the other three arguments are
        // null.
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_mall", null, null, null);
    }

    public void updateListView(ArrayList<PushChat> pushChats) {
        // The cache is emptied even when the load fails, so a search after a failed load matches
        // nothing.
        allMsgData.clear();
        // A null list means the load failed: the spinner stops and a message is shown, while the
        // adapter keeps its old rows.
        if (pushChats == null) {
            refreshLayout.setRefreshing(false);
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
        } else {
            allMsgData.addAll(pushChats);
            // 更新首页菜单
            updatMainMenu();
            Dbutils.userMsgSQUpdate(pushChats);
            adapter.addData(pushChats, refreshLayout, 0);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        initData();
    }

    @Override
    public void onTotalCount(Map<String, Integer> map) {
        // The count is also saved through Config.saveRedNum so it outlasts this screen.
        unReadtotal = map.get("UnreadTotal");
        Config.saveRedNum(unReadtotal);
    }

    /**
     * ListView点击监听
     */
    @Override
    public void onItemShortCallBack(int position) {
        // The position indexes the adapter's current rows, which may be the filtered search result
        // rather than allMsgData.
        PushChat pushChat = (PushChat) adapter.getData().get(position);
        String chatFromId = pushChat.getChatFromMsgId();
        String companyId = pushChat.getChatCompanyId();
        String fromAvatar = pushChat.getChatPortrait();
        String isRemind = pushChat.isRemind() ? "1" : "0";
        int unReadMsgCount = pushChat.getChatmsgcount();
        String chatNick = pushChat.getChatNick();
        // Rows with an empty sender id do nothing, and so does the fixed "LYB549hjke8" entry when
        // its message equals the fixed text below.
        if (!chatFromId.equals("")) {
            if (chatFromId.equals("LYB549hjke8") && pushChat.getChatMessage().equals("\u6682\u65e0\u6d88\u606f")) {

            } else {
                // unReadMsgCount was read before this reset, so the detail screen still receives
                // the original unread count.
                pushChat.setChatReadState(true);
                pushChat.setChatmsgcount(0);
                // 未读消息置NO
                adapter.updateData(position, pushChat);
                // 到消息接收中,更新消息，即点击后就把数字减掉了
                Intent broadcastIntent = new Intent();
                // Tells the message receiver which sender was opened, so it can drop that sender's
                // unread count.
                broadcastIntent.setAction("com.talk99.leyuyigou.message.Receiver");
                broadcastIntent.putExtra("uid", chatFromId);
                sendBroadcast(broadcastIntent);
                // 去到消息界面
                IntentUtils.intoDetailMsgListActivity(activity, false, chatFromId, chatNick, unReadMsgCount, companyId, isRemind, fromAvatar);
            }
        }
    }

    @Override
    public void onItemLongCallBack(int position) {
        PushChat pushChat = (PushChat) adapter.getData().get(position);
        String chatFromId = pushChat.getChatFromMsgId();
        // The fixed "LYB549hjke8" entry never gets the delete dialog.
        if (!"LYB549hjke8".equals(chatFromId))
            onShowDeleDialog(position, pushChat);
    }

    /**
     * dialog显示
     */
    private void onShowDeleDialog(final int poition, final PushChat pushChat) {
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(activity);
        builder.setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first item of send_digg_oper deletes; any other choice just closes the
                // dialog.
                if (which == 0) {// 删除消息记录
                    deleteMsgByFormChatId(poition, Config.getUserPhone(), pushChat.getChatFromMsgId());

                }
                dialog.cancel();
            }
        }).create();
        // show() returns the created dialog, so outside-touch cancelling is set on the dialog
        // actually shown.
        builder.show().setCanceledOnTouchOutside(true);
    }

    // 通知底部菜单更新未读消息数
    public void updatMainMenu() {
        Intent sendCount = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT");
        // The count travels as a String extra, for example "3".
        sendCount.putExtra("MsgCount", "" + unReadtotal);
        sendBroadcast(sendCount);
    }

    /**
     * 删除选中数据
     */
    private void deleteMsgByFormChatId(final int postion, final String uerPhone, final String chatFromId) {
        new BgThread() {

            @Override
            public void doTask() {
                // A result of -1 means the delete failed; then nothing is broadcast and the row
                // stays.
                int num = ChatMsgManager.deleteAllChatMsg(uerPhone, chatFromId);
                if (num != -1) {
                    Intent sendUpdate = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    sendBroadcast(sendUpdate);
                    // The row removal is handed to mHandler because the adapter must be changed on
                    // the main thread; arg1 carries the row position.
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = postion;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs on the main looper.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The row is removed at once, then initData reloads the list and counts from
                    // storage.
                    adapter.removeData(msg.arg1);
                    initData();
                    break;
            }

            return false;
        }
    });

    @Override
    public void onDeleListener() {
        initData();
    }

    /**
     * 关闭软键盘
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isAction = false;
        // Only the search key is consumed; returning true skips the keyboard's default handling of
        // it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 隐藏软键盘
            CommonUtils.hideKeyBoard(activity);
            isAction = true;
        }
        return isAction;
    }

    // 查询
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is only ever shown here; it is hidden again in onStart and onClick.
            if (!TextUtils.isEmpty(s.toString())) {
                btn.setVisibility(View.VISIBLE);
            }
            // Every edit filters again, including deleting back to empty, which reloads.
            isSearch(s.toString());
        }
    };

    @Override
    public void onDestroy() {
        if (updateMsgBroadCastReceiver != null) {
            unregisterReceiver(updateMsgBroadCastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 更新消息列表广播监听
     *
     * @category 更新消息列表广播监听
     */
    class UpdateMsgBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPDATE_MSG_LIST":
                    initData();
                    break;
                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND":
                    // A remind value of "0" turns the reminder off, and any other value turns it
                    // on.
                    String chatFromId = intent.getStringExtra("chatFromId");
                    String remind = intent.getStringExtra("remind");
                    ArrayList<PushChat> data = adapter.getData();
                    // An empty sender id is skipped; only the first row with that id is updated
                    // before the reload.
                    if (!"".equals(chatFromId)) {
                        for (int i = 0; i < data.size(); i++) {
                            PushChat pushChat = data.get(i);
                            if (pushChat.getChatFromMsgId().equals(chatFromId)) {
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
}
