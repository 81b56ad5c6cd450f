/*
 * Chat settings for one contact, identified by the "chatFromId" extra. The reminder toggle is
 * loaded from local storage on a BgThread and then set on the UI thread. Each later toggle writes
 * the new state to ChatMsgManager and Dbutils and broadcasts it so the conversation list can
 * update. Clearing history only sends a broadcast after the user confirms; this screen deletes
 * nothing itself.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 聊天设置：强提醒开关、清空聊天记录（仅本地）
 */
public class MsgSettingsActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.aty_msg_settings_nick)
    private TextView nick;
    @ViewInject(R.id.aty_msg_settings_remind)
    private ToggleButton remind;
    private String chatFromId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_msg_settings);
        ViewUtils.inject(this);
        chatFromId = getIntent().getStringExtra("chatFromId");
        title.setText("聊天设置");
        nick.setText(getIntent().getStringExtra("chatNick"));
        initRemind();
        remind.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                updateRemind(on);
            }
        });
    }

    /**
     * 读取本地的强提醒状态
     */
    private void initRemind() {
        new BgThread() {
            @Override
            public void doTask() {
                // The lookup is keyed by the logged-in user's phone together with the contact id.
                final boolean isRemind = ChatMsgManager.queryMsgRemindStatus(Config.getUserPhone(), chatFromId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toggle is a view, so its state is set back on the UI thread.
                        if (isRemind) {
                            remind.setToggleOn();
                        } else {
                            remind.setToggleOff();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 修改强提醒，通知会话列表更新
     */
    private void updateRemind(final boolean on) {
        // The remind state is stored and broadcast as the string "1" for on or "0" for off.
        final String remindType = on ? "1" : "0";
        new BgThread() {
            @Override
            public void doTask() {
                // Both stores are written before the broadcast, so a receiver that reads local
                // data sees the new value.
                ChatMsgManager.updateRemindMsgByType(Config.getUserPhone(), chatFromId, remindType);
                Dbutils.userMsgSQisRemindUpdate(chatFromId, on);
                // The broadcast carries the contact id and the same "1"/"0" value under
                // "chatFromId" and "remind".
                Intent intent = new Intent("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND");
                intent.putExtra("chatFromId", chatFromId);
                intent.putExtra("remind", remindType);
                sendBroadcast(intent);
            }
        }.start();
    }

    @OnClick(R.id.aty_msg_settings_clear)
    public void onClick(View view) {
        // Clearing asks for confirmation first; cancelling or dismissing the dialog leaves the
        // history unchanged.
        new CustomDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定清空与该联系人的聊天记录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //聊天页收到广播后删除本地记录
                        sendBroadcast(new Intent("com.jaldania.weizhuanbao.DETAIL_EMPTY_MSG_LIST"));
                        // The message is shown as soon as the broadcast is sent, not after any
                        // receiver confirms the deletion.
                        CommonIntentUtils.displayMsg("聊天记录已清空");
                    }
                })
                .setCancelable(true)
                .create().show();
    }
}
