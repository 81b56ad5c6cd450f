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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycNewMsgAdapter;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.task.LatestChatMsgTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息（会话列表，数据来自本地聊天记录）
 */
public class MsgFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,
        LatestChatMsgTask.OnGetCountListener, RecycNewMsgAdapter.onItemCallBack {

    @ViewInject(R.id.msg_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.msg_recycler)
    private RecyclerView recycler;

    private Activity activity;
    private RecycNewMsgAdapter adapter;
    private LatestChatMsgTask latestChatMsgTask;
    private UpdateMsgBroadCastReceiver receiver;
    private int unReadtotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgt_msg, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        activity = getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new RecycNewMsgAdapter(activity, gson, this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        receiver = new UpdateMsgBroadCastReceiver();
        activity.registerReceiver(receiver, new IntentFilter("com.jaldania.weizhuanbao.UPDATE_MSG_LIST"));
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(this);
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_group", null, null, null);
    }

    public void updateListView(ArrayList<PushChat> pushChats) {
        if (pushChats == null) {
            refreshLayout.setRefreshing(false);
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
        } else {
            updatMainMenu();
            Dbutils.userMsgSQUpdate(pushChats);
            adapter.addData(pushChats, refreshLayout, 0);
        }
    }

    @Override
    public void onTotalCount(Map<String, Integer> map) {
        unReadtotal = map.get("UnreadTotal");
        Config.saveRedNum(unReadtotal);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        initData();
    }

    /**
     * 通知底部菜单更新未读消息数
     */
    public void updatMainMenu() {
        Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT");
        intent.putExtra("MsgCount", unReadtotal + "");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onItemShortCallBack(int position) {
        PushChat pushChat = adapter.getData().get(position);
        String chatFromId = pushChat.getChatFromMsgId();
        if ("".equals(chatFromId) || ("LYB549hjke8".equals(chatFromId) && "暂无消息".equals(pushChat.getChatMessage()))) {
            return;
        }
        int unReadMsgCount = pushChat.getChatmsgcount();
        pushChat.setChatReadState(true);
        pushChat.setChatmsgcount(0);
        adapter.updateData(position, pushChat);
        Intent broadcastIntent = new Intent("com.talk99.leyuyigou.message.Receiver");
        broadcastIntent.putExtra("uid", chatFromId);
        activity.sendBroadcast(broadcastIntent);
        IntentUtils.intoDetailMsgListActivity(activity, false, chatFromId, pushChat.getChatNick(), unReadMsgCount,
                pushChat.getChatCompanyId(), pushChat.isRemind() ? "1" : "0", pushChat.getChatPortrait());
    }

    @Override
    public void onItemLongCallBack(final int position) {
        final PushChat pushChat = adapter.getData().get(position);
        if ("LYB549hjke8".equals(pushChat.getChatFromMsgId())) {
            return;
        }
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(activity);
        builder.setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// 删除聊天记录
                    deleteMsgByFormChatId(position, Config.getUserPhone(), pushChat.getChatFromMsgId());
                }
                dialog.cancel();
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    private void deleteMsgByFormChatId(final int position, final String userPhone, final String chatFromId) {
        new BgThread() {
            @Override
            public void doTask() {
                if (ChatMsgManager.deleteAllChatMsg(userPhone, chatFromId) != -1) {
                    activity.sendBroadcast(new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2"));
                    mHandler.sendMessage(mHandler.obtainMessage(0, position, 0));
                }
            }
        }.start();
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.removeData(msg.arg1);
                initData();
            }
            return false;
        }
    });

    class UpdateMsgBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }
}
