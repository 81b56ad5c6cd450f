/*
 * Shows a feed of state entries in a pull-to-refresh list under a profile header, keeps a local
 * copy of the feed, and handles commenting and sharing for its items. On view creation, background
 * BgThread jobs read the cached header images and cached states from the local store and post
 * results to MainHandler, which applies them to the views. Once the activity exists and the
 * network is up, a PublicStateTask requests page 1, and every list that reaches updateListView is
 * routed by the isFirstUpdate, isRefresh and isAdd flags into creating the adapter, replacing and
 * re-caching the data, or appending a page. Pull-down reloads page 1, and pull-up asks for the
 * next page using the start, total and pageSize values the task reports through
 * mOnLoadingListener. A broadcast receiver triggers refreshes, opens the comment input bar for a
 * chosen state, and fills the static share fields before showing a bottom share dialog.
 */
package com.jaldania.lyygbuyer.im.fragment;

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

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.PublicStateAdapter;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.manager.CommentManager;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.manager.StateManager;
import com.jaldania.lyygbuyer.im.manager.UserManager;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.task.PublicStateTask;
import com.jaldania.lyygbuyer.im.ui.BaseMainHandler;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MsgEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态Fragment
 */
public class PublicStateFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ImageView mNewstate;
    private ListView mStateListView;
    private TextView btnSendText;

    private FrameLayout mChatOperLy;
    private MsgEditText msgEdit;

    /**
     * Static fields, so every instance of this fragment shares these header views; onCreateView
     * rebinds them to the newest header each time it runs.
     */
    private static ImageView mThumb;
    private static ImageView mportrait;
    private static TextView mName;
    private PublicStateAdapter publicStateAdapter;
    private ArrayList<StateInfo> stateList;

    /**
     * Codes for messages posted from background threads and dispatched on msg.what in
     * MainHandler.doMainTask.
     */
    private final int GET_PERSON_UPDATE_INFO = 1;
    private final int GET_FAIL_INFO_RESULT = 2;
    private final int GET_AVATAR_DOWNLOAD_RESULT = 3;
    private final int GET_BG_DOWNLOAD_RESULT = 4;
    private final int GET_OPTLAST_AVATAR_DOWNLOAD_RESULT = 5;
    private final int GET_QUERY_PICTURE_FROM_LOCAL_RESULT = 6;
    private final int GET_QUERY_STATE_FROM_LOCAL_RESULT = 7;
    /**
     * Stays true until a non-null list creates the adapter in updateListView; onActivityCreated
     * sets it again before the first network request.
     */
    private boolean isFirstUpdate = true;
    private View mHeaderView;
    private PublicStateTask stateTask;
    /**
     * True while the next list should replace the adapter's data (page 1 reload) instead of being
     * appended.
     */
    private boolean isRefresh;
    /**
     * Allows exactly one extra page request after the count check in loadData says the end is
     * near; a pull-down refresh sets it back to true.
     */
    private boolean hasOtherData = true;
    private boolean isReadOptMsg = false;
    private boolean isShared;

    private ShareSocialManager shareSocialManager;

    /**
     * One-based page number sent as the "current" query parameter; pull-down resets it to 1 and
     * each next-page request increments it first.
     */
    private int mCurrentPage = 1;
    /**
     * Set by pull-up before loadData; updateListView only appends a list while this is true, then
     * clears it.
     */
    private boolean isAdd = false;

    /**
     * Server-reported item count that loadData compares against the adapter count to decide
     * whether more pages exist.
     */
    private int total;

    /**
     * Page size for next-page requests; overwritten by the value the task reports, and forced back
     * to 20 for the final extra page.
     */
    private int pageSize = 20;

    private int start;

    /**
     * Reply hint and target state chosen by the last comment-edit broadcast; the send button uses
     * both.
     */
    private String hintName;
    private StateInfo stateInfo;
    private Dialog dialog;
    /**
     * Share metadata copied from the last ShareInfo; auditstatus selects which share entries
     * ShareUtils returns.
     */
    private int auditstatus;
    private int issue;
    private int pagetype;
    private String wemallUrl;
    /**
     * Static share fields filled by the share broadcast and read by the share grid's item click
     * handler when a target is picked.
     */
    static String shareTitle;
    static String decription;
    static String thumb;
    static String shareurl;
    private upDatePulicStateReceiver mUpdatePulicStatereceiver;
    private LinearLayout mOptMsgLayout;
    private TextView mOptMsgCount;
    private ImageView mOptAvatar;

    /**
     * Copies the paging values the task reports into fields; each of the three keys must map to a
     * non-null Integer, because the values are unboxed into int fields.
     */
    PublicStateTask.OnLoadingListener mOnLoadingListener = new PublicStateTask.OnLoadingListener() {

        @Override
        public void onLoginEnd(Map<String, Integer> mapParam) {
            start = mapParam.get("start");
            total = mapParam.get("total");
            pageSize = mapParam.get("pageSize");
        }
    };

    /**
     * Count shown in the header notice and passed to the message list screen; values above 99
     * display as "+99".
     */
    private int optMsgCount = 0;

    /**
     * Created with this fragment so background jobs can post results back through obtainMessage
     * and sendToTarget.
     */
    private BaseMainHandler mHandler = new MainHandler(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any drag on the list hides the comment bar and the keyboard; returning false leaves the
        // event to the list, so scrolling still works.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mChatOperLy.setVisibility(FrameLayout.GONE);
                CommonUtils.hideKeyBoard(getActivity());

                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        mNewstate = (ImageView) view.findViewById(R.id.new_state);
        mNewstate.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.state_fresh);
        // The header is inflated against the list parent but not attached, then given AbsListView
        // params so it can later be added as a ListView header.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView = inflater.inflate(R.layout.state_header_layout,
                mPullToRefreshListView, false);
        mHeaderView.setLayoutParams(layoutParams);

        mChatOperLy = (FrameLayout) view.findViewById(R.id.chat_oper_layout);
        msgEdit = (MsgEditText) view.findViewById(R.id.msg_input);
        btnSendText = (TextView) view.findViewById(R.id.send_text);
        btnSendText.setOnClickListener(this);
        // Send stays disabled until the text watcher sees non-empty input.
        btnSendText.setEnabled(false);

        mOptMsgLayout = (LinearLayout) mHeaderView.findViewById(R.id.opt_show_msg_layout);
        // Hidden until MainHandler has a notice to show.
        mOptMsgLayout.setVisibility(LinearLayout.GONE);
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
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text enables send, including only spaces; writeCommentToState
                // trims the text and ignores a blank result.
                if (s.toString().equals("")) {
                    btnSendText.setEnabled(false);

                } else {

                    btnSendText.setEnabled(true);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        msgEdit.addTextChangedListener(textWatcher);
        // Both lookups run on separate background threads, so the header images and the cached
        // list can arrive in either order.
        queryOwnPicture(Config.getUserPhone());
        LoadDataFromLocal(Config.getUserPhone());
        return view;
    }

    /**
     * 将获取的动态信息存放到SqlLite中
     *
     * @param stateList 动态信息
     * @param userPhone 用户电话号码
     */
    private void UpdateDataToLocal(final ArrayList<StateInfo> stateList,final String userPhone) {

        // Replaces the cached feed: entries are marked as not personal, the old public entries
        // ("1") for this user and their comments are deleted, then the new list and its comments
        // are inserted.
        new BgThread() {
            public void doTask() {
                for (int i = 0; i < stateList.size(); i++) {
                    // Changes the passed StateInfo objects themselves, so the same objects held by
                    // the adapter are also marked.
                    stateList.get(i).setIsPersonState(false);
                }

                ArrayList<StateInfo> stateInfos = StateManager
                        .QueryStateInfoByuserPhone(userPhone, "1");
                if (stateInfos != null && stateInfos.size() != 0) {
                    // Comments go first because they are found through the cached states that the
                    // next call deletes.
                    CommentManager.deleteAllCommentByPid(stateInfos);
                    StateManager.DeleteAllStateInfoByuserPhone(
                            userPhone, "1");
                }
                StateManager.insertIntoStateTable(stateList);
                CommentManager.insertIntoCommentTable(stateList);
            };
        }.start();
    }

    /**
     * 从SqlLite加载动态信息
     *
     * @param userPhone 登录用户的电话号码
     */
    @SuppressWarnings("unchecked")
    private void LoadDataFromLocal(final String userPhone) {
        new BgThread() {
            public void doTask() {
                // Writes the shared stateList field from the background thread; MainHandler reads
                // it back when the message arrives.
                stateList = StateManager.QueryStateInfoByuserPhone(userPhone, "1");
                // Nothing is posted for an empty cache, so the list has no adapter until a network
                // result arrives.
                if (stateList != null && stateList.size() != 0) {
                    stateList = CommentManager.queryAllCommentByPid(stateList);
                    Message message = mHandler
                            .obtainMessage(GET_QUERY_STATE_FROM_LOCAL_RESULT);
                    message.sendToTarget();
                }
            };
        }.start();
    }

    /**
     * 查询本地是否有用户个人信息
     */
    private void queryOwnPicture(final String userPhone) {

        new BgThread() {
            public void doTask() {
                PersonInfo personInfo = UserManager
                        .queryUserInfoByUserPhone(userPhone);
                // Only an existing local record is posted; otherwise the header keeps its layout
                // defaults.
                if (personInfo != null) {
                    Message message = mHandler
                            .obtainMessage(GET_QUERY_PICTURE_FROM_LOCAL_RESULT);
                    message.obj = personInfo;
                    message.sendToTarget();
                }
            };
        }.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPullToRefreshListView.setPullToRefreshEnabled(true);
        // 3: 同时支持下拉刷新和上拉加载
        mPullToRefreshListView.setMode(3);
        mPullToRefreshListView.setOnRefreshListener(refreshlistener);
        // Shows the current time as the last refresh time before any load has finished.
        mPullToRefreshListView.setLastRefrshTime(TimeUtils
                .getTimeDisplay(System.currentTimeMillis()));
        mStateListView = mPullToRefreshListView.getRefreshableView();
        mStateListView.setSelector(R.drawable.transparent);
        // The header is added here, before updateListView calls setAdapter, which older platform
        // versions require for addHeaderView.
        mStateListView.addHeaderView(mHeaderView);
        mStateListView.setOnItemClickListener(this);
        mStateListView.setOnTouchListener(this);

        mUpdatePulicStatereceiver = new upDatePulicStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.SHARE_PUBLIC_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
        // Registered here and unregistered in onDestroy; the receiver drives refreshes, comment
        // editing and sharing.
        CommonUtils.registerReceiver(getActivity(), mUpdatePulicStatereceiver, intentFilter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline, no task starts and isFirstUpdate stays true, so a cached list from
        // LoadDataFromLocal still creates the adapter.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils
                    .displayMsg(getString(R.string.internet_message));

        } else {

            // Example: if the cached list arrives first, updateListView creates the adapter and
            // sets isRefresh, so this page 1 result then replaces the data and is written back to
            // the cache.
            stateTask = new PublicStateTask(PublicStateFragment.this);
            stateTask.setOnLoadingLister(mOnLoadingListener);
            stateTask
                    .execute(APIConstants.API_UPDATE_PUBLIC_STATE
                            + "?current=1&size=20&promote="
                            + Config.getUserPhone());
            isFirstUpdate = true;
            updateHeader();
            updateOptMsg();

        }
    }

    public void updateOptMsg() {
    }

    public void updateHeader() {

        // Fetches the user's profile through ContactsService off the main thread and posts either
        // the success code with the PersonInfo or the failure code.
        new BgThread() {
            @Override
            public void doTask() {

                try {
                    String phone = Config.getUserPhone();
                    PersonInfo personInfo;
                    personInfo = ContactsService.getPersonInfo(phone);
                    if (personInfo != null) {
                        Message message = mHandler.obtainMessage(GET_PERSON_UPDATE_INFO);
                        message.obj = personInfo;
                        message.sendToTarget();
                    } else {
                        Message message = mHandler.obtainMessage(GET_FAIL_INFO_RESULT);
                        message.sendToTarget();
                    }

                } catch (Exception e) {
                    // An exception ends the job without posting any message, so the header keeps
                    // its current name.
                    e.printStackTrace();
                }

            }
        }.start();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_text:
                // Sends the typed text as a reply to the state chosen by the last comment-edit
                // broadcast.
                msgEdit.setHint(hintName);
                writeCommentToState(null, stateInfo);
                break;
            case R.id.new_state:
                IntentUtils.intoPublishStateActivity (getActivity());
                break;
            case R.id.opt_show_msg_layout://跳转到点评消息intent
                // Passes the current count to the list screen and hides the notice at once.
                IntentUtils.intoOptMsgListActivity(getActivity(), optMsgCount);
                mOptMsgLayout.setVisibility(LinearLayout.GONE);
                CommonIntentUtils.displayMsg("跳转到详细点赞评论列表");
                break;
            // The share dialog's cancel button routes here because showSharePanel sets this
            // fragment as its click listener.
            case R.id.popwindowCancel:
                dismissWindow();
                break;
            case R.id.person_state_portrait:
                // Opening the personal page needs the network; it passes the phone number from
                // Config as the user id along with the stored avatar and nick.
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils
                            .displayMsg(getString(R.string.internet_message));

                } else {
                    HashMap<String, String> hashMap = new HashMap();
                    hashMap.put("userId", Config.getUserPhone());
                    hashMap.put("portrait", Config.getAvatarName());
                    hashMap.put("nick", Config.getUserName());
                    IntentUtils.intoPersonStatePageActivity(getActivity(),hashMap);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    public void updateListView(ArrayList<StateInfo> stateList) {
        // A null list only shows an error; no flags change, so the next list is routed the same
        // way.
        if (stateList == null) {
            CommonIntentUtils.displayMsg("网络错误！");
        } else {
            if (isFirstUpdate) {
                // If the fragment is detached, no adapter is made and isFirstUpdate stays true, so
                // the next list tries again.
                if (getActivity() != null) {
                    isRefresh = true;
                    publicStateAdapter = new PublicStateAdapter(getActivity(),
                            stateList, mStateListView);
                    mStateListView.setAdapter(publicStateAdapter);

                    isFirstUpdate = false;
                }
            } else {
                // Refresh path: stops the pull indicator, replaces the adapter's data and rewrites
                // the local cache with the new list.
                if (isRefresh) {
                    mPullToRefreshListView.onRefreshComplete();
                    publicStateAdapter.refreshState(stateList);
                    isRefresh = false;
                    UpdateDataToLocal(stateList,Config.getUserPhone());
                } else {

                    // Append path for a pull-up page; a list that arrives while neither isRefresh
                    // nor isAdd is set is dropped.
                    if (isAdd) {
                        isAdd = false;
                        mPullToRefreshListView.onRefreshComplete();
                        publicStateAdapter.addMoreData(stateList);

                    }
                }
            }
        }
    }

    /**
     * Also stores the nick so the next onCreateView can show it from Config before any network
     * call.
     */
    public void UpdateUI(PersonInfo pio) {
        mName.setText(pio.getNick());
        Config.saveUserName(pio.getNick());
    }

    /**
     * Receives messages posted by the background jobs in this fragment and applies their results
     * to the views.
     */
    class MainHandler extends BaseMainHandler<PublicStateFragment> {
        public MainHandler(PublicStateFragment fragment) {
            super(fragment);
        }

        @Override
        public void doMainTask(PublicStateFragment fragment, Message msg) {
            switch (msg.what) {
                case GET_PERSON_UPDATE_INFO:

                    PersonInfo personInfo = (PersonInfo) msg.obj;
                    if (personInfo != null) {
                        UpdateUI(personInfo);
                    }

                    break;
                case GET_AVATAR_DOWNLOAD_RESULT:
                    Bitmap bitmapAV = (Bitmap) msg.obj;
                    if (bitmapAV != null) {
                        mportrait.setImageBitmap(bitmapAV);
                    }
                    break;
                case GET_BG_DOWNLOAD_RESULT:
                    Bitmap orBitmap = (Bitmap) msg.obj;
                    mThumb.setImageBitmap(orBitmap);
                    break;

                case GET_OPTLAST_AVATAR_DOWNLOAD_RESULT:

                    // The broadcast goes out each time this message arrives, before the avatar is
                    // checked.
                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    getActivity().sendBroadcast(intent);
                    Bitmap optAvatar = (Bitmap) msg.obj;
                    if (optAvatar != null) {
                        mOptMsgLayout.setVisibility(View.VISIBLE);
                        mOptAvatar.setImageBitmap(optAvatar);
                        // Example: a count of 150 is shown as "+99条新消息" and a count of 7 as
                        // "7条新消息".
                        if (optMsgCount <= 99) {
                            mOptMsgCount.setText(optMsgCount + "条新消息");
                        } else {
                            mOptMsgCount.setText("+99" + "条新消息");
                        }
                    } else {
                        // Without an avatar bitmap, the notice is shown only for a non-zero count.
                        if (optMsgCount != 0) {
                            mOptMsgLayout.setVisibility(View.VISIBLE);
                            if (optMsgCount <= 99) {
                                mOptMsgCount.setText(optMsgCount + "条新消息");
                            } else {
                                mOptMsgCount.setText("+99" + "条新消息");
                            }
                        }
                    }

                    break;


                case GET_QUERY_PICTURE_FROM_LOCAL_RESULT:
                    PersonInfo personInfo1 = (PersonInfo) msg.obj;
                    // Decodes each locally stored image path into the portrait and background
                    // views; BitmapFactory.decodeFile returns null for an unreadable file, which
                    // clears the image.
                    if (personInfo1.getCanvas() != "") {
                        Bitmap bitmap = BitmapFactory.decodeFile(personInfo1.getCanvas());
                        mportrait.setImageBitmap(bitmap);
                    }
                    if (personInfo1.getBg() != "") {
                        Bitmap bitmap = BitmapFactory.decodeFile(personInfo1.getBg());
                        mThumb.setImageBitmap(bitmap);
                    }
                    break;

                case GET_QUERY_STATE_FROM_LOCAL_RESULT:
                    // Passes the field filled by LoadDataFromLocal through the same routing as
                    // network results.
                    updateListView(stateList);
                    break;

            }
        }

    }

    @Override
    public void onDestroy() {

        if (publicStateAdapter != null) {
            // Stops the adapter's worker thread before the fragment goes away.
            publicStateAdapter.stopWorkThread();


        }
        // The adapter's receiver is a static field, so it is unregistered through the activity and
        // set to null so no later instance unregisters it again.
        if (publicStateAdapter != null
                && PublicStateAdapter.myStateBroadCastReceiver != null) {
            getActivity().unregisterReceiver(
                    PublicStateAdapter.myStateBroadCastReceiver);
            PublicStateAdapter.myStateBroadCastReceiver = null;

        }
        if (mUpdatePulicStatereceiver != null) {
            getActivity().unregisterReceiver(mUpdatePulicStatereceiver);

        }

        // Cleared even when it was already null, so a later onDestroy skips the unregister.
        mUpdatePulicStatereceiver = null;
        super.onDestroy();

    }

    /* 刷新事件处理：下拉时刷新数据，上拉时加载更多 */
    PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkConnected()) {
                // Pull-down: resets paging and the one-extra-page allowance, reloads the header,
                // sends the menu broadcast, then restarts the page 1 request.
                if (mPullToRefreshListView.hasPullFromTop()) { //下拉刷新
                    mCurrentPage = 1;
                    updatePersonInfo();
                    hasOtherData = true;
                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    getActivity().sendBroadcast(intent);
                    reFreshData();
                } else { // 上拉更多
                    // Set before loadData so updateListView accepts the appended page; loadData
                    // clears it again when it cannot load.
                    isAdd = true;

                    loadData();

                }
            } else {
                // When offline, the indicator is stopped here because no task will finish it.
                mPullToRefreshListView.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }
    };

    /**
     * 刷新
     */
    private void reFreshData() {
        if (stateTask != null) {
            // Cancels any request still running so an older response cannot overwrite the reload.
            stateTask.cancel(true);
        }
        stateTask = new PublicStateTask(PublicStateFragment.this);
        stateTask.setOnLoadingLister(mOnLoadingListener);
        stateTask
                .execute(APIConstants.API_UPDATE_PUBLIC_STATE
                        + "?current=1&size=20&promote="
                        + Config.getUserPhone());
        // Marks the coming result as a replacement for updateListView.
        isRefresh = true;
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Paging needs an earlier task and a non-empty adapter; otherwise the pull-up is ended at
        // once.
        if (stateTask != null && publicStateAdapter != null && publicStateAdapter.getCount() > 0) {

            int currentCunt = publicStateAdapter.getCount();
            // Example: with 20 items and total 65, 40 < 65, so page 2 is requested with the
            // reported pageSize; with 60 items and total 65, 80 ≥ 65 sends control to the else
            // branch.
            if ((currentCunt + 20) < total) {

                mCurrentPage++;
                String Lurl = APIConstants.API_UPDATE_PUBLIC_STATE
                        + "?current=" + mCurrentPage + "&size=" + pageSize
                        + "&promote=" + Config.getUserPhone();
                if (stateTask != null) {
                    stateTask.cancel(true);
                }
                stateTask = new PublicStateTask(PublicStateFragment.this);
                stateTask.setOnLoadingLister(mOnLoadingListener);
                stateTask.execute(Lurl);
                // Left false so the result takes the append path, since isAdd was set by the
                // pull-up.
                isRefresh = false;
            } else {

                // Continuing the example: 60 items with total 65 and hasOtherData still true
                // requests one last page of 20 and clears the flag, so the next pull-up reports
                // that everything is loaded.
                if (hasOtherData && total >= 20) {


                    mCurrentPage++;
                    pageSize = 20;

                    String Lurl = APIConstants.API_UPDATE_PUBLIC_STATE
                            + "?current=" + mCurrentPage + "&size=" + pageSize
                            + "&promote=" + Config.getUserPhone();
                    if (stateTask != null) {
                        stateTask.cancel(true);
                    }
                    stateTask = new PublicStateTask(PublicStateFragment.this);
                    stateTask.setOnLoadingLister(mOnLoadingListener);

                    stateTask.execute(Lurl);
                    isRefresh = false;
                    hasOtherData = false;

                } else {
                    CommonIntentUtils.displayMsg("数据加载完毕！");
                    mPullToRefreshListView.onRefreshComplete();
                    hasOtherData = false;

                }

            }
        } else {
            isAdd = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 定位到某个特定的位置
     *
     * @param pos 列表中的位置
     */
    private void setListViewPos(int pos) {
        // Smooth scrolling is used from API level 8 on; earlier versions jump straight to the
        // position.
        if (Build.VERSION.SDK_INT >= 8) {
            mStateListView.smoothScrollToPosition(pos);
        } else {
            mStateListView.setSelection(pos);
        }
    }

    /**
     * 在该动态上发布评论
     *
     * @param pid
     * @param stateInfo 被评论的动态
     */
    private void writeCommentToState(String pid, StateInfo stateInfo) {

        // The text is trimmed, so blank input sends nothing and leaves the bar open.
        String msg = msgEdit.getText().toString().trim();
        if ((msg != null && !msg.isEmpty())) {
            // The comment is broadcast with the target StateInfo under "TOCOMMENT" and the text
            // under "editcomment"; the input is cleared and the bar and keyboard hidden before
            // sending.
            Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_EDIT_STATE");
            Bundle bundle = new Bundle();
            bundle.putSerializable("TOCOMMENT", stateInfo);
            intent.putExtra("editcomment", msg);
            intent.putExtras(bundle);
            msgEdit.setText("");
            mChatOperLy.setVisibility(FrameLayout.GONE);
            CommonUtils.hideKeyBoard(getActivity());
            getActivity().sendBroadcast(intent);

        }
    }

    /**
     * 关闭窗口
     */
    private void dismissWindow() {
        // Only a dialog that is showing is dismissed and released; isShared is cleared in every
        // case.
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
            dialog = null;
        }
        isShared = false;
    }

    /**
     * 显示底部分享条
     */
    private void showSharePanel() {
        // Closes any earlier panel first, so the dialog field only ever refers to the newest one.
        dismissWindow();

        // The share entries shown depend on the audit status taken from the last ShareInfo.
        final List<ShareBean> data = ShareUtils.GetData(auditstatus, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 宽度
        int height = metric.heightPixels; // 高度

        dialog = new Dialog(getActivity(), R.style.popup_dialog);
        Window mWindow = dialog.getWindow();

        // The dialog window spans the full width, is as tall as its content, and is anchored to
        // the bottom of the screen.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is given the screen's pixel width measured above.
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
            contentView.findViewById(R.id.popwindowCancel)
                    .setOnClickListener(this);
            GridView share_grid = (GridView) contentView
                    .findViewById(R.id.share_menu_grid);
            SharemenuAdapter shareMenuAdapter = new SharemenuAdapter(data,
                    getActivity());
            share_grid.setAdapter(shareMenuAdapter);

            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Each menu label picks a ShareSocialManager call made with the static share
                    // fields, then closes the panel; a label with no matching case does nothing
                    // and leaves it open.
                    switch (data.get(position).getName()) {
                        case "微信":
                            shareSocialManager.shareWX(
                                    shareTitle, decription, shareurl, thumb);

                            dismissWindow();
                            break;
                        case "朋友圈":
                            shareSocialManager.shareCircle(
                                    shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "QQ":
                            shareSocialManager.shareQQ(
                                    shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "二维码":
                            shareSocialManager
                                    .shareTencentWeibo(
                                            shareTitle, decription,
                                            shareurl, thumb);

                            dismissWindow();
                            break;
                        case "短信":
                            // The same ShortLink call serves several labels; only the last integer
                            // argument differs between them.
                            shareSocialManager.ShortLink(
                                    shareurl,
                                    shareTitle, 12);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.ShortLink(
                                    shareurl,
                                    shareTitle, 13);
                            dismissWindow();
                            break;
                        case "复制链接":
                            shareSocialManager.ShortLink(
                                    shareurl,
                                    shareTitle, 1);
                            dismissWindow();
                            break;
                        case "新浪微博":
                            shareSocialManager
                                    .shareSinaWeibo(
                                            shareTitle, decription,
                                            shareurl, thumb);
                            dismissWindow();
                            break;
                        case "微信分享":
                            shareSocialManager.ShortLink(
                                    shareurl, shareTitle,
                                    0);
                            dismissWindow();
                            break;
                    }
                }
            });
        }
        // Created before show, so it already exists when the first grid click can happen.
        shareSocialManager = new ShareSocialManager(getActivity());
        dialog.show();
        isShared = true;
    }

    public void updatePersonInfo() {
        // Reloading the personal info means reloading the header name.
        updateHeader();
    }

    // 动态信息更新接收器
    class upDatePulicStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; the four handled actions match the filter built in
            // onViewCreated.
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE":// 更新
                    reFreshData(); // 刷新

                    break;
                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME":
                    updateOptMsg();
                    break;
                case "com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE":// 接收到编辑评论事件的intent;
                    // Opens the comment bar with the keyboard focused on the input.
                    mChatOperLy.setVisibility(FrameLayout.VISIBLE);
                    CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
                    int position = intent.getIntExtra("position", 0);

                    hintName = intent.getStringExtra("tonick");
                    // The reply hint is the recipient's nick with a reply prefix; onClick sets it
                    // again on send.
                    hintName = "回复: " + hintName;
                    msgEdit.setHint(hintName);

                    // Stored as the target that the next send will comment on.
                    stateInfo = (StateInfo) intent
                            .getSerializableExtra("COMMENT");

                    break;
                case "com.jaldania.weizhuanbao.SHARE_PUBLIC_STATE":// 接收到转发事件的intent;
                    ShareInfo shareInfo = null;
                    CommonUtils.hideKeyBoard(getActivity());
                    // A broadcast without a ShareInfo only hides the keyboard.
                    shareInfo = (ShareInfo) intent
                            .getSerializableExtra("SHARE_PUBLIC_ITEM");
                    if (shareInfo != null) {
                        shareTitle = shareInfo.getTitle();
                        decription = shareInfo.getDecription();
                        auditstatus = shareInfo.getAuditstatus();
                        issue = shareInfo.getIssue();
                        pagetype = shareInfo.getPagetype();
                        // A thumb value containing "http" is used as given; any other value is
                        // treated as relative and prefixed with API_MALL_LOGO.
                        if (shareInfo.getThumb().contains("http"))
                            thumb = shareInfo.getThumb();
                        else
                            thumb = APIConstants.API_MALL_LOGO
                                    + shareInfo.getThumb();
                        shareurl = shareInfo.getUrl();
                        showSharePanel();
                    }

                    break;
                default:
                    break;
            }
        }

    }

}
