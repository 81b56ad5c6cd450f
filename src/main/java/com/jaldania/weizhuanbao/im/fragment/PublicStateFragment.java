/*
 * Shows the signed-in user's own feed as a pull-to-refresh list. A header above the list holds the
 * avatar, the background image, the name and a bar counting unread notices. On creation,
 * background threads first fill the header and the list from local storage. If the device is
 * online, a PublicStateTask then fetches page one, and the profile and notice count are reloaded.
 * Every background result comes back as a Message code that MainHandler handles. Pulling from the
 * top restarts at page one and saves it locally, pulling from the bottom appends further pages,
 * and a broadcast receiver reloads, comments or shares on request from other screens.
 */
package com.jaldania.weizhuanbao.im.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.PublicStateAdapter;
import com.jaldania.weizhuanbao.im.adapter.SharemenuAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.PersonInfo;
import com.jaldania.weizhuanbao.im.bean.ShareBean;
import com.jaldania.weizhuanbao.im.bean.ShareInfo;
import com.jaldania.weizhuanbao.im.bean.StateInfo;
import com.jaldania.weizhuanbao.im.manager.CommentManager;
import com.jaldania.weizhuanbao.im.manager.OptMsgManager;
import com.jaldania.weizhuanbao.im.manager.ShareSocialManager;
import com.jaldania.weizhuanbao.im.manager.StateManager;
import com.jaldania.weizhuanbao.im.manager.UserManager;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.task.PublicStateTask;
import com.jaldania.weizhuanbao.im.ui.BaseMainHandler;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.ShareUtils;
import com.jaldania.weizhuanbao.im.utils.StringUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.jaldania.weizhuanbao.im.view.MsgEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人动态显示页面
 */
public class PublicStateFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Message "what" codes posted by the background threads and switched on in
     * MainHandler.doMainTask; each value must stay distinct, or two results would take the same
     * branch.
     */
    private final int GET_PERSON_UPDATE_INFO = 1;
    private final int GET_FAIL_INFO_RESULT = 2;
    private final int GET_AVATAR_DOWNLOAD_RESULT = 3;
    private final int GET_BG_DOWNLOAD_RESULT = 4;
    private final int GET_OPTLAST_AVATAR_DOWNLOAD_RESULT = 5;
    private final int GET_QUERY_PICTURE_FROM_LOCAL_RESULT = 6;
    private final int GET_QUERY_STATE_FROM_LOCAL_RESULT = 7;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mStateListView;

    private View mHeaderView;
    private TextView btnSendText;

    /**
     * These header views are static, so they are shared by every instance of this fragment; each
     * onCreateView overwrites them with the views of the newest header.
     */
    private static ImageView mportrait;//个人头像
    private static ImageView mThumb;// 背景图像
    private static TextView mName;// 名字
    private PublicStateAdapter publicStateAdapter;
    /**
     * Registered on the activity in onViewCreated and unregistered in onDestroy; the field is
     * nulled afterwards.
     */
    private upDatePulicStateReceiver mUpdatePulicStatereceiver;
    private FrameLayout mChatOperLy; //评论编辑控件

    private MsgEditText msgEdit;
    /**
     * Set by the COMMENT_SPANAL_STATE broadcast with a reply prefix, and put back as the hint when
     * the send button is pressed.
     */
    private String hintName; //评论的对象的姓名
    /**
     * Item chosen for a comment by the COMMENT_SPANAL_STATE broadcast; it is sent out again,
     * serialized, with the COMMENT_EDIT_STATE broadcast.
     */
    private StateInfo stateInfo;//评论的对象

    /**
     * True until a non-null list has built the adapter; updateListView uses it to choose between
     * creating the adapter and refreshing or appending to it.
     */
    private boolean isFirstUpdate = true;

    /**
     * Page index for paging requests: reset to 1 on a pull from the top and increased by loadData
     * before each further page.
     */
    private int mCurrentPage; //当前请求的页数

    /**
     * start, pageSize and total are overwritten by mOnLoadingListener with the paging values the
     * task reports; loadData compares the adapter count against total.
     */
    private int start;
    private int pageSize = 20;
    private int total;

    /**
     * Filled on a background thread by LoadDataFromLocal, then read on the handler side when
     * GET_QUERY_STATE_FROM_LOCAL_RESULT arrives.
     */
    private ArrayList<StateInfo> stateList;

    private ImageView mNewstate; // 发布个人动态图标

    /**
     * Share dialog built by showSharePanel and released by dismissWindow.
     */
    private Dialog dialog;
    //分享相关
    private String wemallUrl;
    /**
     * When set, the next non-null result in updateListView replaces the list and is written to
     * local storage.
     */
    private boolean isRefresh;
    private boolean isShared;
    private int auditstatus;
    private int issue;
    private int pagetype;
    /**
     * Lets loadData request one more page once the count check says all data is loaded; set back
     * to true on every pull from the top.
     */
    private boolean hasOtherData = true; //是否有其他数据
    private LinearLayout mOptMsgLayout; //点赞评论通知控件
    private TextView mOptMsgCount;
    private ImageView mOptAvatar;
    private boolean isReadOptMsg = false;

    private ShareSocialManager shareSocialManager;

    /**
     * Set by a pull from the bottom so that updateListView appends the next result instead of
     * replacing the list.
     */
    private boolean isAdd = false;

    /**
     * Current loading task; each new request cancels it first, so only the newest request's result
     * is expected.
     */
    private PublicStateTask stateTask;

    /**
     * Share fields are static; the SHARE_PUBLIC_STATE broadcast sets them, and the item clicks in
     * the share dialog read them.
     */
    static String thumb;
    static String shareTitle;
    static String decription;
    static String shareurl;

    /**
     * Both pull directions arrive here; hasPullFromTop tells them apart.
     */
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Offline, the refresh animation is ended at once and a message is shown; no request
            // is made.
            if (CommonUtils.isNetworkConnected()) {
                // A pull from the top resets paging, reloads the header and restarts at page one,
                // with hasOtherData true again; any other pull asks loadData for the next page
                // with isAdd set.
                if (mPullToRefreshListView.hasPullFromTop()) {
                    mCurrentPage = 1;
                    updatePersonInfo();
                    hasOtherData = true;
                    // Same action MainHandler sends after counting notices, broadcast so receivers
                    // elsewhere can update their count.
                    Intent updateIntent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    getActivity().sendBroadcast(updateIntent);
                    reFreshData();
                } else {
                    isAdd = true;
                    loadData();
                }
            } else {
                mPullToRefreshListView.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }

    };

    /**
     * A moving finger on the list hides the comment panel and the keyboard; returning false leaves
     * the event to the list so it still scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                mChatOperLy.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(getActivity());
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);

        mNewstate = (ImageView) view.findViewById(R.id.new_state);
        mNewstate.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.state_fresh);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        // The header is inflated with the pull view as parent only for its layout params and is
        // not attached here; onViewCreated adds it to the inner ListView.
        mHeaderView = inflater.inflate(R.layout.state_header_layout, mPullToRefreshListView, false);

        mHeaderView.setLayoutParams(layoutParams);

        mChatOperLy = (FrameLayout) view.findViewById(R.id.chat_oper_layout);
        msgEdit = (MsgEditText) view.findViewById(R.id.msg_input);

        btnSendText = (TextView) view.findViewById(R.id.send_text);
        btnSendText.setOnClickListener(this);
        // The send button stays disabled until the text watcher sees text.
        btnSendText.setEnabled(false);
        mOptMsgLayout = (LinearLayout) mHeaderView.findViewById(R.id.opt_show_msg_layout);
        // The notice bar stays hidden until MainHandler has a count to show.
        mOptMsgLayout.setVisibility(View.GONE);
        mOptMsgLayout.setOnClickListener(this);
        mOptMsgCount = (TextView) mHeaderView.findViewById(R.id.show_opt_msg_count);
        mOptAvatar = (ImageView) mHeaderView.findViewById(R.id.opt_show_avatar_view);

        mportrait = (ImageView) mHeaderView.findViewById(R.id.person_state_portrait);
        mportrait.setOnClickListener(this);
        mThumb = (ImageView) mHeaderView.findViewById(R.id.person_state_bg);
        mName = (TextView) mHeaderView.findViewById(R.id.state_name);
        if (Config.getUserName() != null && Config.getUserName() != "") {
            mName.setText(Config.getUserName());
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, enables send; writeCommentToState trims
                // and ignores blank text.
                if (s.toString().equals("")) {

                    btnSendText.setEnabled(false);
                } else {
                    btnSendText.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        msgEdit.addTextChangedListener(textWatcher);
        //先从本地加载数据

        queryOwnPicture(Config.getUserPhone());


        // Both cached loads, the profile pictures above and then the feed, run on background
        // threads and post to mHandler, so stored content can show before any network reply.
        LoadDataFromLocal(Config.getUserPhone());


        return view;
    }

    /**
     * Replaces the stored copy of the user's items, selected with the "1" argument, by the given
     * list: it clears the person-state flag on each item, deletes the old comments and then the
     * old items, and inserts the new items followed by their comments.
     */
    private void UpdateDataToLocal(final ArrayList<StateInfo> stateList, final String userPhone) {

        new BgThread() {
            @Override
            public void doTask() {
                //首先获取到stateList的数据，然后取出来设置IdPresonState为false，然后入库
                for (int i = 0; i < stateList.size(); i++) {

                    // Changes the StateInfo objects of the passed list itself, on this background
                    // thread.
                    stateList.get(i).setIsPersonState(false);

                }

                // The old rows are read first so their comments can be deleted by item before the
                // items themselves are removed.
                ArrayList<StateInfo> stateInfos = StateManager.QueryStateInfoByuserPhone(userPhone, "1");
                if (stateInfos != null && stateInfos.size() != 0) {
                    CommentManager.deleteAllCommentByPid(stateInfos);
                    StateManager.DeleteAllStateInfoByuserPhone(userPhone, "1");
                }


                StateManager.insertIntoStateTable(stateList);
                CommentManager.insertIntoCommentTable(stateList);
            }
        }.start();
    }

    /**
     * Reads the stored items and attaches their comments; when nothing is stored, no message is
     * posted and the list stays empty until the network result arrives.
     */
    private void LoadDataFromLocal(final String userPhone) {

        new BgThread() {
            @Override
            public void doTask() {
                stateList = StateManager.QueryStateInfoByuserPhone(userPhone, "1");

                if (stateList != null && stateList.size() != 0) {

                    // stateList is replaced by the list that queryAllCommentByPid returns.
                    stateList = CommentManager.queryAllCommentByPid(stateList);

                    Message message = mHandler.obtainMessage(GET_QUERY_STATE_FROM_LOCAL_RESULT);

                    message.sendToTarget();
                }


            }
        }.start();


    }

    /**
     * Posts the locally stored profile only when one exists; MainHandler decodes its canvas and bg
     * values as file paths.
     */
    private void queryOwnPicture(final String userPhone) {

        new BgThread() {
            @Override
            public void doTask() {
                PersonInfo pi = UserManager.queryUserInfoByUserPhone(userPhone);
                if (pi != null) {
                    Message message = mHandler.obtainMessage(GET_QUERY_PICTURE_FROM_LOCAL_RESULT);
                    message.obj = pi;
                    message.sendToTarget();
                }
            }
        }.start();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPullToRefreshListView.setPullToRefreshEnabled(true);
        // Pull setup must come before getRefreshableView is used below, since refreshlistener
        // relies on it.
        mPullToRefreshListView.setMode(3);
        mPullToRefreshListView.setOnRefreshListener(refreshlistener);
        // The "last refreshed" label starts at the current time.
        mPullToRefreshListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));

        mStateListView = mPullToRefreshListView.getRefreshableView();
        mStateListView.setSelector(R.drawable.transparent);
        // The header is added before updateListView calls setAdapter; older Android versions need
        // addHeaderView to come first.
        mStateListView.addHeaderView(mHeaderView);
        mStateListView.setOnItemClickListener(this);
        // Hooks onTouch so that scrolling hides the comment panel.
        mStateListView.setOnTouchListener(this);
        //需要注册广播来刷新添加状态

        mUpdatePulicStatereceiver = new upDatePulicStateReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.SHARE_PUBLIC_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");

        // Registered on the activity, not the fragment, so onDestroy must unregister it from
        // getActivity().
        getActivity().registerReceiver(mUpdatePulicStatereceiver, intentFilter);

    }

    /**
     * Offline, only a message is shown and the cached content from onCreateView stays. Online,
     * page one is requested, with isFirstUpdate true so the first result builds the adapter, and
     * the header and notice count are refreshed in parallel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!CommonUtils.isNetworkConnected()) {

            CommonIntentUtils.displayMsg(getString(R.string.internet_message));

        } else {

            stateTask = new PublicStateTask(this);
            stateTask.setOnLoadingLister(mOnLoadingListener);

            // Page 1 with size 20, matching the initial pageSize.
            stateTask.execute("http://203.0.113.10:8085/itver/user/page/query?current=1&size=20&promote=" + Config.getUserPhone());

            isFirstUpdate = true;


            updateHeader();
            updateOptMsg();


        }
    }


    /**
     * Counts unread notices for the user. Only when the count is above zero does it store the
     * count and, if a last-push avatar string exists, download that bitmap and post it. For
     * example, 3 unread with an avatar string posts GET_OPTLAST_AVATAR_DOWNLOAD_RESULT, and the
     * handler then shows "3" in the bar. Without an avatar string nothing is posted.
     */
    public void updateOptMsg() {
        new BgThread() {
            @Override
            public void doTask() {

                int count = OptMsgManager.getUnreadOptMsgCountByUserPhone(Config.getUserPhone());

                if (count > 0) {

                    // optMsgCount is written here on a background thread and read on the handler
                    // side and in onClick.
                    optMsgCount = count;

                    String StrAvatar = OptMsgManager.getLastPushOptMsg(Config.getUserPhone());

                    if (StrAvatar != null && StrAvatar != ""){

                        // The bitmap may be null; the handler then still shows the bar when
                        // optMsgCount is non-zero.
                        Bitmap bitmap = BitmapUtils.downLoadAvatarBitmap(StrAvatar, "");

                        Message msg = mHandler.obtainMessage(GET_OPTLAST_AVATAR_DOWNLOAD_RESULT);

                        msg.obj = bitmap;

                        msg.sendToTarget();

                    }
                }
            }
        }.start();

    }


    /**
     * Fetches the profile through ContactsService. On success the PersonInfo goes to UpdateUI
     * through the handler; on a null profile the fail code is posted. An exception is only
     * printed, and nothing is posted.
     */
    public void updateHeader() {
        new BgThread() {
            @Override
            public void doTask() {
                try {

                    String phone = Config.getUserPhone();
                    PersonInfo pio = ContactsService.getPersonInfo(phone);
                    if (pio != null) {

                        Message message = mHandler.obtainMessage(GET_PERSON_UPDATE_INFO);
                        message.obj = pio;
                        message.sendToTarget();

                    } else {
                        // MainHandler has no case for this code, so it falls to default and
                        // changes nothing.
                        Message message = mHandler.obtainMessage(GET_FAIL_INFO_RESULT);
                        message.sendToTarget();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }.start();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.send_text:
                // The reply hint is put back before sending, because writeCommentToState clears
                // the text.
                msgEdit.setHint(hintName);
                writeCommentToState(null, stateInfo);
                break;
            case R.id.new_state:
                IntentUtils.intoPublishStateActivity(getActivity());
                break;
            case R.id.opt_show_msg_layout:
                //点击跳转详细点赞评论列表
                IntentUtils.intoOptMsgListActivity(getActivity(), optMsgCount);
                // The notice list is opened with the current count, and the bar is hidden until
                // updateOptMsg shows it again.
                mOptMsgLayout.setVisibility(View.GONE);
                CommonIntentUtils.displayMsg("跳转到详细点赞评论列表");

                break;
            // The cancel button inside the share dialog is wired to this listener in
            // showSharePanel.
            case R.id.popwindowCancel:
                dismissWindow();
                break;
            // Offline shows a message; online opens the user's own state page with id, avatar name
            // and nick taken from Config.
            case R.id.person_state_portrait: {

                if (!CommonUtils.isNetworkConnected()) {

                    CommonIntentUtils.displayMsg(getString(R.string.internet_message));

                } else {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("userId", Config.getUserPhone());
                    hashMap.put("portrait", Config.getAvatarName());
                    hashMap.put("nick", Config.getUserName());
                    IntentUtils.intoPersonStatePageActivity(getActivity(), hashMap);
                }

            }
            break;
            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.getId();
    }

    /**
     * 接口回调更新适配器
     */
    public void updateListView(ArrayList<StateInfo> stateList) {

        // A null list means the task failed: a message is shown and the list is left unchanged.
        if (stateList == null ) {

            CommonIntentUtils.displayMsg("网络错误！");

        } else {
            // The first result builds the adapter. If the fragment is detached (getActivity() is
            // null), isFirstUpdate stays true and the next result tries again.
            if (isFirstUpdate) {
                if (getActivity() != null) {
                    // isRefresh is set so the following result replaces this one. For example, the
                    // cached list from LoadDataFromLocal builds the adapter, then the page-one
                    // network result takes the refresh branch and is saved locally.
                    isRefresh = true;
                    publicStateAdapter = new PublicStateAdapter(getActivity(), stateList, mStateListView);
                    mStateListView.setAdapter(publicStateAdapter);
                    isFirstUpdate = false;
                }
            } else {

                // Refresh path: ends the pull animation, replaces the items and saves them to
                // local storage.
                if (isRefresh) {
                    mPullToRefreshListView.onRefreshComplete();
                    publicStateAdapter.refreshState(stateList);
                    isRefresh = false;

                    UpdateDataToLocal(stateList, Config.getUserPhone());
                } else if (isAdd) {
                    isAdd = false;
                    mPullToRefreshListView.onRefreshComplete();
                    publicStateAdapter.addMoreData(stateList);
                }
            }
        }
    }

    /**
     * 更新个人头部信息
     *
     * @param pio
     */

    public void UpdateUI(final PersonInfo pio) {

        // The nick is shown and saved to Config first; avatar and background then download on
        // separate threads, and each posts its own result code.
        mName.setText(pio.getNick());
        Config.saveUserName(pio.getNick());

        // The avatar is downloaded only when getCanvas is a non-empty string; its bitmap returns
        // as GET_AVATAR_DOWNLOAD_RESULT.
        if (!"".equals(pio.getCanvas()) && pio != null) {

            new BgThread() {
                @Override
                public void doTask() {
                    Bitmap bitmap = BitmapUtils.downLoadAvatarBitmap(pio.getCanvas(), "TYPE_AVATAR");

                    Message msg = mHandler.obtainMessage(GET_AVATAR_DOWNLOAD_RESULT);

                    msg.obj = bitmap;

                    msg.sendToTarget();


                }
            }.start();


        }


        // The background is downloaded only when getBg is non-empty; its bitmap returns as
        // GET_BG_DOWNLOAD_RESULT.
        if (!"".equals(pio.getBg()) && pio != null) {
            new BgThread() {
                @Override
                public void doTask() {
                    Bitmap bitmap = BitmapUtils.downLoadAvatarBitmap(pio.getBg(), "TYPE_GB");
                    Message msg = mHandler.obtainMessage(GET_BG_DOWNLOAD_RESULT);
                    msg.obj = bitmap;

                    msg.sendToTarget();
                }
            }.start();
        }

    }

    @Override
    public void onDestroy() {
        // Stops the adapter's worker before the view goes away.
        if (publicStateAdapter != null) {
            publicStateAdapter.stopWorkThread();
        }

        // The adapter's receiver is a static field; it is nulled after unregistering so a later
        // destroy won't unregister it twice.
        if (publicStateAdapter != null && PublicStateAdapter.myStateBroadCastReceiver != null) {
            getActivity().unregisterReceiver(PublicStateAdapter.myStateBroadCastReceiver);
            PublicStateAdapter.myStateBroadCastReceiver = null;
        }

        if (mUpdatePulicStatereceiver != null) {
            getActivity().unregisterReceiver(mUpdatePulicStatereceiver);
        }
        mUpdatePulicStatereceiver = null;

        super.onDestroy();
    }

    //下拉刷新数据
    private void reFreshData() {
        // Cancels any running task and starts a page-one request; isRefresh makes updateListView
        // replace the list and save it locally.
        if (stateTask != null) {
            stateTask.cancel(true);
        }
        stateTask = new PublicStateTask(this);
        stateTask.setOnLoadingLister(mOnLoadingListener);
        stateTask.execute("http://203.0.113.10:8085/itver/user/page/query?current=1&size=20&promote=" + Config.getUserPhone());
        isRefresh = true;
    }

    //加载更多数据
    private void loadData() {
        // Runs only when a task exists and the adapter already holds items; otherwise it ends the
        // pull animation and clears isAdd.
        if (stateTask != null && publicStateAdapter != null && publicStateAdapter.getCount() > 0) {
            int currentCunt = publicStateAdapter.getCount();
            // For example, with 20 items shown and total 65, 40 < 65, so the next page is
            // requested. With 50 shown, 70 is not below 65: the second branch fetches one more
            // page and clears hasOtherData, so the next bottom pull shows the end message. With
            // total 12, it goes straight to the message.
            if (currentCunt + 20 < total) {
                mCurrentPage++;
                String Lurl = "http://203.0.113.10:8085/itver/user/page/query?current=" + mCurrentPage + "&size=" + pageSize + "&promote=" + Config.getUserPhone();
                if (stateTask != null) {
                    stateTask.cancel(true);
                }
                stateTask = new PublicStateTask(this);
                stateTask.setOnLoadingLister(mOnLoadingListener);
                stateTask.execute(Lurl);
                // isRefresh is cleared so the result goes through the append branch, with isAdd
                // set by refreshlistener.
                isRefresh = false;
            } else if (hasOtherData && total >= 20) {
                mCurrentPage++;
                // pageSize is set back to 20 because mOnLoadingListener may have overwritten it
                // with the reported value.
                pageSize = 20;
                String Lurl = "http://203.0.113.10:8085/itver/user/page/query?current=" + mCurrentPage + "&size=" + pageSize + "&promote=" + Config.getUserPhone();
                if (stateTask != null) {
                    stateTask.cancel(true);
                }
                stateTask = new PublicStateTask(this);
                stateTask.setOnLoadingLister(mOnLoadingListener);
                stateTask.execute(Lurl);
                isRefresh = false;
                hasOtherData = false;
            } else {
                // No more pages: a message is shown, the animation ends and hasOtherData stays
                // false until the next pull from the top.
                CommonIntentUtils.displayMsg("数据加载完毕！");
                mPullToRefreshListView.onRefreshComplete();
                hasOtherData = false;


            }

        } else {
            mPullToRefreshListView.onRefreshComplete();
            isAdd = false;
        }
    }

    //加载完成后返回分页参数
    private PublicStateTask.OnLoadingListener mOnLoadingListener = new PublicStateTask.OnLoadingListener() {

        // Copies the task's paging values into the fields loadData reads. Each key must be
        // present, because unboxing a missing Integer into an int throws a NullPointerException.
        @Override
        public void onLoginEnd(Map<String, Integer> mapParam) {
            //获取起始页个数
            start = mapParam.get("start");
            total = mapParam.get("total");
            pageSize = mapParam.get("pageSize");


        }
    };

    //设置listview自动切换到指定位置
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mStateListView.smoothScrollToPosition(pos);
        } else {
            mStateListView.setSelection(pos);
        }
    }

    /**
     * Sends nothing when the trimmed text is empty. Otherwise it broadcasts COMMENT_EDIT_STATE
     * with the target item and the text, then clears the box and hides the panel and keyboard.
     */
    private void writeCommentToState(String pid, StateInfo stateInfo) {

        String msg = msgEdit.getText().toString().trim();
        if (msg != null && !msg.isEmpty()) {
            Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_EDIT_STATE");
            Bundle bundle = new Bundle();
            bundle.putSerializable("TOCOMMENT", stateInfo);
            intent.putExtra("editcomment", msg);
            intent.putExtras(bundle);
            msgEdit.setText("");
            mChatOperLy.setVisibility(View.GONE);
            CommonUtils.hideKeyBoard(getActivity());
            getActivity().sendBroadcast(intent);
        }

    }


    /**
     * Dismisses and drops the dialog only if it is showing; isShared is cleared in every case.
     */
    private void dismissWindow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        isShared = false;
    }

    /**
     * Closes any open dialog first, so only one share panel exists at a time. It builds a
     * full-width dialog at the bottom whose grid lists the entries ShareUtils returns for
     * auditstatus.
     */
    private void showSharePanel() {
        dismissWindow();
        final List<ShareBean> data = ShareUtils.GetData(auditstatus, false);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final View contentView = mInflater.inflate(R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;  // 屏幕高度（像素）

        dialog = new Dialog(getActivity(), R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content width is the screen width in pixels taken from the display metrics above.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        if (contentView != null) {
            contentView.findViewById(R.id.popwindowCancel).setOnClickListener(this);
            final GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
            SharemenuAdapter adapter = new SharemenuAdapter(data, getActivity());
            share_grid.setAdapter(adapter);

            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each entry name maps to one ShareSocialManager call using the static share
                    // fields, then the dialog closes; a name that matches no case does nothing and
                    // leaves the dialog open.
                    String shareName = data.get(position).getName();
                    switch (shareName) {
                        case "微信":
                            shareSocialManager.shareWX(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "朋友圈":
                            shareSocialManager.shareCircle(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "QQ":
                            shareSocialManager.shareQQ(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "腾讯微博":
                            shareSocialManager.shareTencentWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "短信":
                            shareSocialManager.shareSMS(shareurl, shareTitle);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.shareMail(shareurl, shareTitle);
                            dismissWindow();
                            break;
                        case "复制链接":
                            StringUtils.copy(shareurl, getActivity());
                            IntentUtils.displayMsg(getString(R.string.copy_message));
                            dismissWindow();
                            break;
                        case "新浪微博":
                            shareSocialManager.shareSinaWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                    }
                }
            });

        }

        // The manager is created before show, so it exists before any grid item can be clicked.
        shareSocialManager = new ShareSocialManager(getActivity());
        dialog.show();
        isShared = true;


    }

    private int optMsgCount = 0;

    /**
     * Every background thread in this fragment posts its result through this handler.
     */
    private BaseMainHandler mHandler = new MainHandler(this);

    /**
     * Dispatches each result code to the view update it needs; the background threads only post
     * and never touch views.
     */
    class MainHandler extends BaseMainHandler<PublicStateFragment> {

        public MainHandler(PublicStateFragment fragment) {
            super(fragment);
        }

        @Override
        public void doMainTask(PublicStateFragment fragment, Message msg) {
            switch (msg.what) {

                case GET_PERSON_UPDATE_INFO:
                    PersonInfo pio = (PersonInfo) msg.obj;
                    if (pio != null) {
                        UpdateUI(pio);
                    }
                    break;
                case GET_AVATAR_DOWNLOAD_RESULT:

                    // A failed avatar download leaves the current image in place.
                    Bitmap bitmapAV = (Bitmap) msg.obj;
                    if (bitmapAV != null) {
                        mportrait.setImageBitmap(bitmapAV);
                    }

                    break;
                case GET_BG_DOWNLOAD_RESULT:
                    // The background is set even when the bitmap is null.
                    Bitmap orBitmap = (Bitmap) msg.obj;
                    mThumb.setImageBitmap(orBitmap);
                    break;

                // Broadcasts first, then shows the bar. Counts above 99 are capped: 150 unread
                // shows "+99", and 42 shows "42" followed by the label text.
                case GET_OPTLAST_AVATAR_DOWNLOAD_RESULT: {

                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    getActivity().sendBroadcast(intent);

                    Bitmap optAvatar = (Bitmap) msg.obj;
                    if (optAvatar != null) {
                        mOptMsgLayout.setVisibility(View.VISIBLE);
                        mOptAvatar.setImageBitmap(optAvatar);
                        if (optMsgCount <= 99) {
                            mOptMsgCount.setText(optMsgCount + "条新消息");
                        } else {
                            mOptMsgCount.setText("+99条新消息");
                        }
                    } else {
                        // Without an avatar bitmap, the bar is shown only for a non-zero count,
                        // with the same 99 cap.
                        if (optMsgCount != 0) {
                            mOptMsgLayout.setVisibility(View.VISIBLE);
                            if (optMsgCount <= 99) {
                                mOptMsgCount.setText(optMsgCount + "条新消息");
                            } else {
                                mOptMsgCount.setText("+99条新消息");
                            }
                        }
                    }
                }
                break;
                case GET_QUERY_PICTURE_FROM_LOCAL_RESULT:

                    // canvas and bg are used here as local file paths; BitmapFactory.decodeFile
                    // returns null for a path it can't decode.
                    PersonInfo pi = (PersonInfo) msg.obj;
                    if (pi.getCanvas() != "") {

                        Bitmap bitmap = BitmapFactory.decodeFile(pi.getCanvas());
                        mportrait.setImageBitmap(bitmap);
                    }

                    if (pi.getBg() != "") {

                        Bitmap bitmap = BitmapFactory.decodeFile(pi.getBg());
                        mThumb.setImageBitmap(bitmap);
                    }

                    break;
                case GET_QUERY_STATE_FROM_LOCAL_RESULT:
                    // Hands the cached list from LoadDataFromLocal to updateListView.
                    updateListView(stateList);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handles the four actions registered in onViewCreated.
     */
    class upDatePulicStateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE":
                    // Another screen asked for a reload: page one is fetched again and replaces
                    // the list.
                    reFreshData();

                    break;

                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME":
                    // Recounts unread notices and updates the bar.
                    updateOptMsg();
                    break;

                case "com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE":
                    // Opens the comment panel with the keyboard, sets the hint to the reply prefix
                    // plus the nick, and keeps the target item for the send button.
                    mChatOperLy.setVisibility(View.VISIBLE);
                    CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
                    intent.getIntExtra("position", 0);

                    hintName = intent.getStringExtra("tonick");
                    hintName = "回复: " + hintName;
                    msgEdit.setHint(hintName);
                    stateInfo = (StateInfo) intent.getSerializableExtra("COMMENT");
                    break;

                case "com.jaldania.weizhuanbao.SHARE_PUBLIC_STATE":
                    // Reads the shared item. A thumb containing "http" is kept as it is; otherwise
                    // it is prefixed with a fixed base string. The dialog is then shown with these
                    // values.
                    CommonUtils.hideKeyBoard(getActivity());
                    ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("SHARE_PUBLIC_ITEM");
                    if (shareInfo != null) {
                        shareTitle = shareInfo.getTitle();
                        decription = shareInfo.getDecription();
                        auditstatus = shareInfo.getAuditstatus();
                        issue = shareInfo.getIssue();
                        pagetype = shareInfo.getPagetype();
                        if (shareInfo.getThumb().contains("http")) {
                            thumb = shareInfo.getThumb();
                        } else {
                            thumb = "http://cdn.example" + shareInfo.getThumb();
                        }

                        shareurl = shareInfo.getUrl();
                        showSharePanel();
                    }
                    break;
            }
        }
    }

    public void updatePersonInfo() {
        // Used by a pull from the top to reload the header profile.
        updateHeader();
    }

}
