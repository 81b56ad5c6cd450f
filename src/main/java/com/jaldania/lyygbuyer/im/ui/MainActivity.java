package com.jaldania.lyygbuyer.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.UpdateApkInfo;
import com.jaldania.lyygbuyer.im.fragment.CollectFragment;
import com.jaldania.lyygbuyer.im.fragment.ContactsFrgt;
import com.jaldania.lyygbuyer.im.fragment.MomentFragment;
import com.jaldania.lyygbuyer.im.fragment.NewMsgFrgt;
import com.jaldania.lyygbuyer.im.fragment.OrderFragment;
import com.jaldania.lyygbuyer.im.fragment.PersonFragment;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.manager.DownLoadManager;
import com.jaldania.lyygbuyer.im.manager.OptMsgManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序的主界面
 * 六个子fragment ： 1.消息 2.关注 3.动态 4.通讯录 5.应用 6.我
 * <p/>
 */
public class MainActivity extends BaseActivity {


    private List<Fragment> mFragments; // 放置fragment页面集合
    private TabHost mTabHost;
    private TextView tvCount, tvCount2; // 显示消息的个数
    private TextView tvDot, tvCount3; // 头条红点、好友请求数
    private MomentFragment momentFragment; // 动态页面
    public static final int POS_STATE = 0; // 动态
    public static final int POS_RECENT = 1; // 最近联系人
    public static final int POS_CLASS = 2;
    private static final int DOWNLOAD_APP_ERRROR = 3; // 下载失败
    private static final int UPTATE_APP_CLIENT_OK = 1;  // 获得版本
    private static final int UPTATE_APP_ERROR = 2;  // 获取版本失败
    private static final int QUERY_MSG_COUNT = 4;  // 查询消息数目
    private ServerMsgBroadCast serverMsgBroadCast;  // 接受信息

    private int tabid; // 点击的tab

    private AlertDialog dialog; // 弹出退出框
    private View tab1, tab2;
    private View[] tabViews = new View[6]; // 各tab的view

    private Thread shopThread = null; // 判断商品推荐线程
    private BaseMainHandler mHandler = new MainHandler(this);
    private NoSlideViewPager mViewPager;

    private int optCount, msgCount; // 消息的个数（包括操作消息和聊天消息）

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Config.saveUserInfoBooleanValue("is_user_login", true);

        mFragments = new ArrayList<Fragment>();
        momentFragment = new MomentFragment();
        mFragments.add(new NewMsgFrgt()); // 消息
        mFragments.add(new CollectFragment()); // 关注
        mFragments.add(momentFragment); // 动态
        mFragments.add(new ContactsFrgt()); // 通讯录
        mFragments.add(new OrderFragment()); // 应用
        mFragments.add(new PersonFragment()); // 我的

        mViewPager = (NoSlideViewPager) findViewById(R.id.content);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new ViewAdapter(getSupportFragmentManager()));
        mViewPager.setScanScroll(false);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(createView(0)).setContent(android.R.id.tabcontent));
        mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator(createView(1)).setContent(android.R.id.tabcontent));
        mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator(createView(2)).setContent(android.R.id.tabcontent));
        mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator(createView(3)).setContent(android.R.id.tabcontent));
        mTabHost.addTab(mTabHost.newTabSpec("4").setIndicator(createView(4)).setContent(android.R.id.tabcontent));
        mTabHost.addTab(mTabHost.newTabSpec("5").setIndicator(createView(5)).setContent(android.R.id.tabcontent));
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int index = Integer.parseInt(tabId);
                tabid = index;
                mViewPager.setCurrentItem(index, false);
                mTabHost.getTabContentView().setVisibility(View.GONE);
            }
        });

        mTabHost.setCurrentTab(Config.getFirsthometab()); // 默认打开的TAB
        tab1 = tabViews[0]; // 显示消息数目的view
        tvCount = (TextView) tab1.findViewById(R.id.tv_count); // 显示消息数目的tab
        tab2 = tabViews[2]; // 显示消息操作数目的view
        tvCount2 = (TextView) tab2.findViewById(R.id.tv_counto); // 显示操作消息数
        tvDot = (TextView) tabViews[1].findViewById(R.id.tv_counto); // 头条红点
        tvCount3 = (TextView) tabViews[3].findViewById(R.id.tv_count); // 好友请求数
        // 广播
        serverMsgBroadCast = new ServerMsgBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldania.weizhuanbao.STOP_SERVER_AND_EXIT"); // 退出
        filter.addAction("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT"); // 改变消息的展示数目
        filter.addAction("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2"); // 改变消息操作的展示数目
        filter.addAction("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA_MAIN"); // 头条红点
        filter.addAction("com.jaldania.weizhuanbao.UPATE_FRIEND_DATA_MAIN"); // 好友请求数
        CommonUtils.registerReceiver(MainActivity.this, serverMsgBroadCast, filter);
        updateApkInfo();

        // 消息推送
        boolean isMessagePush = true;
        if (isMessagePush) {
            Intent intent = new Intent(this, MessageService.class);
            startService(intent);
        }

        updateUnreadMsgCount(); // 更新消息数目
    }

    /**
     * 添加布局文件
     */
    @SuppressLint("NewApi")
    private View createView(int layoutid) {
        View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_view, null);
        tabViews[layoutid] = v;
        TextView tv = (TextView) v.findViewById(R.id.tv);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        switch (layoutid) {
            case 0:
                tv.setText("消息");
                img.setImageResource(R.drawable.icon_msg);
                break;
            case 1:
                tv.setText("关注");
                img.setImageResource(R.drawable.icon_collect);
                break;
            case 2:
                tv.setText("动态");
                img.setImageResource(R.drawable.icon_state);
                break;
            case 3:
                tv.setText("通讯录");
                img.setImageResource(R.drawable.icon_contacts);
                break;
            case 4:
                tv.setText("应用");
                img.setImageResource(R.drawable.icon_order);
                break;
            case 5:
                tv.setText("我");
                img.setImageResource(R.drawable.icon_person);
                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (tabid == 2) {
            if (momentFragment != null)
                return momentFragment.onKeyDown(keyCode, event, this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private class ViewAdapter extends FragmentPagerAdapter {

        public ViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭服务
        Intent intent = new Intent(this, MessageService.class);
        stopService(intent);

        MainActivity.this.unregisterReceiver(serverMsgBroadCast);
    }

    private void handleIntent(Intent intent) {
        //0 未登录 进入到 登录界面
        if (!Config.isHasLogin()) {
            IntentUtils.intoLoginActivity(this);
        }
        int position = intent.getIntExtra("position", -1);
        if (position != -1 && (position < 4)) {
            mTabHost.setCurrentTab(position);
        }
        boolean isInviteContacts = intent.getBooleanExtra("isInviteContacts", false);
        if (isInviteContacts) {
            String classId = intent.getStringExtra("class_id");
            if (!TextUtils.isEmpty(classId)) {
            }
        }
    }

    /**
     * 退出操作
     */
    public void showExitMenu() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.common2_select_popup_window);
            TextView title = (TextView) window.findViewById(R.id.dialog_title);
            title.setText("您的账号已经被登录，点击确定重新登录。");
            window.findViewById(R.id.create_cancel_title).setVisibility(View.GONE);
            TextView collect_submit = ((TextView) window.findViewById(R.id.dialog_reight_botton));
            collect_submit.setText("确定");
            window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.saveUserInfoBooleanValue("is_user_login", false);
                    IntentUtils.intoLoginActivity(MainActivity.this);
                    dialog.cancel();
                }
            });
            window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.saveUserInfoBooleanValue("is_user_login", false);
                    TAppication.getInstance().exit();
                    dialog.cancel();
                }
            });
        }
    }

    class ServerMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.STOP_SERVER_AND_EXIT": // 退出
                    showExitMenu();
                    break;
                case "com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT":

                    String Msgnum = intent.getStringExtra("MsgCount");
                    int count = Integer.parseInt(Msgnum);
                    if (count <= 0) {
                        tvCount.setVisibility(View.GONE);
                    } else {
                        tvCount.setVisibility(View.VISIBLE);
                    }
                    tvCount.setText(Msgnum);
                    break;
                case "com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2": // 显示操作未读消息数据
                    updateUnreadMsgCount();
                    break;
                case "com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA_MAIN": // 头条红点
                    tvDot.setVisibility(intent.getBooleanExtra("state", false) ? View.VISIBLE : View.GONE);
                    break;
                case "com.jaldania.weizhuanbao.UPATE_FRIEND_DATA_MAIN": // 好友请求数
                    long notReceived = Dbutils.getNotReceived();
                    tvCount3.setVisibility(notReceived > 0 ? View.VISIBLE : View.GONE);
                    tvCount3.setText("" + notReceived);
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 291: // 刷新采集
                Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_COLLECT_DATA");
                sendBroadcast(intent);
                break;
            case 292: // 刷新采集
                Intent intent1 = new Intent("com.jaldania.weizhuanbao.UPDATE_COLLECT_DATA");
                sendBroadcast(intent1);
                break;
        }
    }

    class MainHandler extends BaseMainHandler<MainActivity> {

        public MainHandler(MainActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(final MainActivity activity, Message msg) {
            switch (msg.what) {
                case UPTATE_APP_CLIENT_OK:

                    UpdateApkInfo updateApkInfo = (UpdateApkInfo) msg.obj;
                    if (updateApkInfo != null) {
                        int currentVersionCode = CommonUtils.getCurrentVersionCode();
                        int newVersionCode = updateApkInfo.getVersionCode();
                        if (newVersionCode > currentVersionCode) {
                            showUpdateApkDialog(updateApkInfo);
                        }
                    }
                    break;
                case UPTATE_APP_ERROR:
                    CommonIntentUtils.displayMsg("连接服务器失败！");
                    break;
                case DOWNLOAD_APP_ERRROR:
                    CommonIntentUtils.displayMsg("下载失败！");
                    break;
                case QUERY_MSG_COUNT:

                    if (optCount != 0) { // 显示操作消息
                        tvCount2.setVisibility(View.VISIBLE);
                    } else {
                        tvCount2.setVisibility(View.GONE);
                    }

                    int Msgnum = (int) msg.obj;
                    if (Msgnum > 0) {
                        if (Msgnum > 99) {
                            tvCount.setVisibility(View.VISIBLE);
                            tvCount.setText("99+");
                        } else {
                            tvCount.setVisibility(View.VISIBLE);
                            tvCount.setText("" + Msgnum);
                        }
                    } else {
                        tvCount.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示版本更新的窗口
     */
    private void showUpdateApkDialog(final UpdateApkInfo updateImg) {
        final AlertDialog dialog1 = new AlertDialog.Builder(MainActivity.this).create();
        dialog1.show();
        dialog1.setCanceledOnTouchOutside(false);
        Window window = dialog1.getWindow();
        window.setContentView(R.layout.update_apk_dialog);
        TextView update_content = (TextView) window.findViewById(R.id.update_apk_info);
        update_content.setText(updateImg.getHint());
        window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                    dialog1.cancel();
                } else {
                    CommonIntentUtils.displayMsg("请求下载操作");
                    downLoadApk(updateImg.getUrl());
                    dialog1.cancel();
                }
            }
        });
        window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
    }

    /**
     * 更新apk
     */
    public void updateApkInfo() { // 只是在主页在查询
        // 检查是否有新版本的APK安装文件
        try {
            new BgThread() {
                @Override
                public void doTask() {
                    UpdateApkInfo updateApkInfo = ContactsService.getUpdateApkInfo();
                    if (updateApkInfo != null) {
                        Message msg = mHandler.obtainMessage(UPTATE_APP_CLIENT_OK);
                        msg.obj = updateApkInfo;
                        msg.sendToTarget();
                    } else {
                        Message msg = mHandler.obtainMessage(UPTATE_APP_ERROR);
                        msg.sendToTarget();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载apk
     */
    protected void downLoadApk(final String downloadUrl) {
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(downloadUrl, pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage(DOWNLOAD_APP_ERRROR);
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 查询消息的个数
     */
    private void updateUnreadMsgCount() {
        new BgThread() {
            @Override
            public void doTask() {
                optCount = OptMsgManager.getUnreadOptMsgCountByUserPhone(Config.getUserPhone());
                msgCount = ChatMsgManager.queryAllUnReaadMsgCount(Config.getUserPhone());
                Message msg = mHandler.obtainMessage(QUERY_MSG_COUNT);
                msg.obj = msgCount;
                msg.sendToTarget();
            }
        }.start();
    }

}
