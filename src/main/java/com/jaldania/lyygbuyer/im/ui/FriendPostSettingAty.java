/*
 * Settings screen for one contact, identified by the ProfileBean passed in the "bean" extra. On
 * start it loads the contact's settings from the server through FriendSettingManager and sets
 * three toggles from them. Flipping a toggle sends that one value as "1" or "0", and the toggle is
 * set again once the server accepts it. The remark row opens EditNIckAty and shows the nick it
 * returns. The delete row asks for confirmation, deletes the contact on the server, clears the
 * local chat history, notifies other screens and opens the friend list.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.FriendSettingBean;
import com.jaldania.lyygbuyer.im.bean.ProfileBean;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.manager.FriendSettingManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class FriendPostSettingAty extends BaseActivity {
    private Activity activity = this;
    @ViewInject(R.id.aty_friend_setting_black)
    private ToggleButton black;
    @ViewInject(R.id.aty_friend_setting_no_see_mine)
    private ToggleButton no_see_mine;
    @ViewInject(R.id.aty_friend_setting_no_see_she)
    private ToggleButton no_see_she;

    @ViewInject(R.id.aty_friend_setting_nick)
    private TextView setting_nick;

    /**
     * Read from the "bean" extra in initView, and every handler uses its user id or nick, so the
     * screen needs that extra; without any extras getExtras() returns null and initView fails.
     */
    private ProfileBean profileBean;

    private FriendSettingManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_friendsetting);
        ViewUtils.inject(this);
        // initView must run before initData, because it creates manager and reads profileBean, and
        // initData uses both.
        initView();
        initData();
    }

    private void initView() {
        manager = new FriendSettingManager(activity, user, gsonUtil);
        profileBean = (ProfileBean) getIntent().getExtras().getSerializable("bean");
        // The nick is shown from the passed bean at once, before any server data arrives.
        setting_nick.setText(profileBean.getNick());
        black.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Only the third argument of editSetting is filled, with "1" for on and "0" for
                // off, and the other setting slots are passed null. The toggle is set to the
                // requested state only inside the success listener.
                manager.editSetting(profileBean.getUserid(), null, String.valueOf(on ? 1 : 0), null,
                        null, new FriendSettingManager.onSuccessListener() {
                            @Override
                            public void onListener() {
                                if (on) {
                                    black.setToggleOn();
                                } else {
                                    black.setToggleOff();
                                }
                            }
                        });
            }
        });
        no_see_mine.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Shows the new state as the text "true" or "false" before the request is sent.
                ToastUtil.showSystem(on + "");
                // Same request shape as the first toggle, but the value goes into the fourth
                // argument.
                manager.editSetting(profileBean.getUserid(), null, null,
                        String.valueOf(on ? 1 : 0), null, new FriendSettingManager.onSuccessListener() {
                            @Override
                            public void onListener() {
                                if (on) {
                                    no_see_mine.setToggleOn();
                                } else {
                                    no_see_mine.setToggleOff();
                                }
                            }
                        });
            }
        });
        no_see_she.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Here the value goes into the fifth and last argument.
                manager.editSetting(profileBean.getUserid(), null, null, null,
                        String.valueOf(on ? 1 : 0), new FriendSettingManager.onSuccessListener() {
                            @Override
                            public void onListener() {
                                if (on) {
                                    no_see_she.setToggleOn();
                                } else {
                                    no_see_she.setToggleOff();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sets all three toggles from the server copy of the settings. A field of 0 turns its toggle
     * off and any other value turns it on, so a block value of 2 would also show as on. A null
     * bean only shows an error message and leaves the toggles as they were.
     */
    private void initData() {
        //1.请求网络获取其设置的具体信息
        //2.根据其屏蔽设置设置相应的开关状态
        manager.getSettingData(profileBean.getUserid(), new FriendSettingManager.onSettingDataListener() {
            @Override
            public void onListener(FriendSettingBean dataBean) {
                if (dataBean == null) {
                    CommonIntentUtils.displayMsg("获取数据失败,请重新尝试");
                } else {
                    int block = dataBean.getBlock();
                    if (block == 0) {
                        black.setToggleOff();
                    } else {
                        black.setToggleOn();
                    }
                    int hidefrommoments = dataBean.getHidefrommoments();
                    if (hidefrommoments == 0) {
                        no_see_mine.setToggleOff();
                    } else {
                        no_see_mine.setToggleOn();
                    }
                    int hidetomoments = dataBean.getHidetomoments();
                    if (hidetomoments == 0) {
                        no_see_she.setToggleOff();
                    } else {
                        no_see_she.setToggleOn();
                    }
                }
            }
        });
    }

    @OnClick({R.id.aty_friend_setting_remarks, R.id.aty_friend_setting_dele})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.aty_friend_setting_remarks:
                //进行备注的设置
                Bundle bundle = new Bundle();
                // The current nick and user id are passed so the edit screen has the contact's
                // data, and the screen is started with request code 291.
                bundle.putString("nick", profileBean.getNick());
                bundle.putString("userid", profileBean.getUserid());
                startActivityForResult(EditNIckAty.class, bundle, 291);
                break;
            case R.id.aty_friend_setting_dele:
                // Deletion only happens through the positive button; the negative button is given
                // no listener.
                new CustomDialog.Builder(activity)
                        .setTitle("温馨提示").setMessage("将联系人“" + profileBean.getNick() + "”删除，同时删除与该联系人的聊天记录")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除联系人", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //手动将其删除
                                manager.deleFriendData(profileBean.getUserid(), new FriendSettingManager.onDeleSuccessListener() {
                                    @Override
                                    public void onListener(String userid) {
                                        // After the server confirms the deletion, the local chat
                                        // history is cleared, an EventMsgBean with code 2 is
                                        // posted on the default EventBus, and FriendAty is
                                        // started. deleDialogue returns at once, so its broadcast
                                        // may be sent after FriendAty has started.
                                        deleDialogue();
                                        EventBus.getDefault().post(new EventMsgBean(2, ""));
                                        startActivity(FriendAty.class, null);
                                    }
                                });
                            }
                        }).setCancelable(true).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the stored chat messages between the logged-in phone number and this friend on a
     * BgThread, away from the UI thread. A return of -1 counts as failure and sends nothing. Any
     * other count, including 0, sends the UPDATE_MSG_LIST broadcast so message lists can refresh.
     */
    private void deleDialogue() {
        new BgThread() {
            @Override
            public void doTask() {
                long num = ChatMsgManager.deleteAllChatMsg(Config.getUserPhone(), profileBean.getUserid());
                if (num != -1) {//删除成功
                    Intent updateIntent = new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST");
                    activity.sendBroadcast(updateIntent);
                }
            }
        }.start();
    }

    /**
     * Branches on resultCode, not requestCode. A result of 291 carries the new remark in the
     * "nick" extra; it updates profileBean and the label, and this screen then passes result code
     * 18 on to its own caller. Any other result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 291://设置好友备注成功：界面显示也要改变
                String nick = data.getStringExtra("nick");
                if (profileBean != null) {
                    profileBean.setNick(nick);
                    setting_nick.setText(nick);
                    setResult(18);
                }
                break;
        }
    }
}
