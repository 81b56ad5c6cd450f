/*
 * Shows one user's timeline of states in a pull-to-refresh list under a profile header, and lets
 * the viewer reply to a state or share it. onCreate reads the user id, portrait and nick from the
 * intent, fills the header, and starts a PersonStateTask for page 1. Pulling from the top reloads
 * page 1, while pulling from the bottom asks for the next page using the start, total and page
 * size the task reports back. Lookups, cache reads and writes, and image loading run on BgThread
 * and post their results to MainHandler by message code, and the handler updates the views. When
 * the user id equals the signed-in phone, the header and list are first filled from local tables,
 * and each refreshed first page is written back. A broadcast receiver links in the adapter's rows:
 * it triggers reloads, opens the reply bar for a state, and opens the share dialog.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.PersonStateAdapter;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.adapter.SmileyPageAdapter;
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
import com.jaldania.lyygbuyer.im.pageindicator.IconPageIndicator;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.task.PersonStateTask;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.IMMsgRelativeLayout;
import com.jaldania.lyygbuyer.im.view.MsgEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonStateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, SmileyPageAdapter.OnSmileyClickListener {
    /**
     * Message codes posted to mHandler by the background jobs; doMainTask switches on them.
     */
    private static final int GET_PERSON_INFO_RESULT = 1;
    private static final int GET_FAIL_INFO_RESULT = 2;
    private static final int GET_BG_DOWNLOAD_RESULT = 3;
    private static final int GET_QUERY_STATE_FROM_LOCAL_RESULT = 4;
    private static final int GET_QUERY_PICTURE_FROM_LOCAL_RESULT = 5;
    /**
     * These header views are static, so every instance of this activity shares them and they point
     * at the most recently created header.
     */
    private static ImageView mBgimage;
    private static ImageView mPortrait;
    private static TextView mName;
    /**
     * Page index for next-page requests; a pull from the top resets it to 1, and loadData
     * increments it before each request.
     */
    private int mCurrentPage;
    private PullToRefreshListView mPullToRefreshListView;          //下拉listview控件
    private PersonInfo personInfo = null;
    /**
     * Set by reFreshData so that updateListView replaces the list contents instead of appending;
     * updateListView clears it again.
     */
    private boolean isRefresh;
    private View mHeaderView;
    private ListView mStateListView;
    private LayoutInflater mInflater;
    /**
     * The single current load; reFreshData and loadData cancel it before replacing it.
     */
    private PersonStateTask stateTask;// 生活状态获取任务
    private ArrayList<StateInfo> stateList;
    private PersonStateAdapter personStateAdapter;
    private upDatePersonStateReceiver mUpdatePersonStatereceiver;
    private FrameLayout mChatOperLy;
    private LinearLayout mOperPanel;
    private MsgEditText msgEdit;
    private TextView btnSendText;
    private View mSimleyView;
    private ImageView msgMore;
    private View mInputTextLayout;
    private View mTopDivider;
    private String[] smileys;
    private ProgressBar bgProgressBar;
    private String hintName;
    private String userId;
    private String portraitPath;
    private String signtext;
    private TextView sign;
    private String nick;
    /**
     * Stays true until the adapter has been built. The first non-null list creates the adapter,
     * and cached rows are shown only while this is still true.
     */
    private boolean isFirstUpdate = true;
    /**
     * Paging values reported by the task; total bounds loadData, and pageSize is the size sent on
     * regular next-page requests.
     */
    private int start, total, pageSize = 20;
    /**
     * Copies the paging numbers out of the map the task reports; the map must hold start, total
     * and pageSize, since each value is unboxed into an int field.
     */
    PersonStateTask.OnLoadingListener mOnLoadingListener = new PersonStateTask.OnLoadingListener() {
        @Override
        public void onLoginEnd(Map<String, Integer> mapParam) {
            start = mapParam.get("start");
            total = mapParam.get("total");
            pageSize = mapParam.get("pageSize");
        }
    };
    private RelativeLayout msgSettings;
    private ImageView mSendMessage;
    private ImageView mSendExpression;
    private StateInfo stateInfo;
    /**
     * Single target for every worker-thread result in this activity.
     */
    private BaseMainHandler mHandler = new PersonStateActivity.MainHandler(PersonStateActivity.this);
    /**
     * The pull direction decides the request: from the top resets paging and reloads page 1, from
     * the bottom hands off to loadData. With no network the spinner is closed at once so the list
     * does not stay in a refreshing state.
     */
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkConnected()) {
                if (mPullToRefreshListView.hasPullFromTop()) {
                    mCurrentPage = 1;
                    // Resetting this lets the last-page branch of loadData run again after a
                    // reload.
                    hasOtherData = true;
                    reFreshData();
                } else {
                    loadData();
                }
            } else {
                mPullToRefreshListView.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }
    };
    private Dialog dialog;
    private int auditstatus;
    private int issue;
    /**
     * Share fields are static; the receiver writes them just before calling showSharePanel, and
     * the dialog's item listener reads them when an entry is tapped.
     */
    static String thumb;
    static String shareurl;
    static String shareTitle;
    static String decription;
    private int pagetype;
    private ShareSocialManager shareSocialManager;
    /**
     * Lets loadData make one final request once less than a full extra page remains; it is cleared
     * after that request and set again when the end message is shown.
     */
    private boolean hasOtherData = true;
    /**
     * True while the share dialog is up; dismissWindow clears it.
     */
    private boolean isShared;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mChatOperLy.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(this);
                break;
        }
        return false;
    }

    @Override
    public void onSmileyClickPos(int position) {
        if (position >= 0 && position < smileys.length) {
            int id = getResources().getIdentifier("smiley_" + position, "mipmap", getPackageName());
            msgEdit.addSmiley(id, smileys[position]);
        } else if (position == -1) {
            msgEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_state);
        mInflater = LayoutInflater.from(this);
        // The smiley panel is inflated once without a parent; addPanel later places it into
        // mOperPanel.
        mSimleyView = mInflater.inflate(R.layout.smiley_input, null);
        mSendMessage = (ImageView) findViewById(R.id.send_message);
        mSendMessage.setOnClickListener(this);
        mSendExpression = (ImageView) findViewById(R.id.send_expression);
        mSendExpression.setOnClickListener(this);
        mInputTextLayout = findViewById(R.id.input_text_layout);
        mTopDivider = findViewById(R.id.top_divider);
        btnSendText = (TextView) findViewById(R.id.send_text);
        btnSendText.setVisibility(View.VISIBLE);
        btnSendText.setOnClickListener(this);
        // Stays disabled until the text watcher sees input.
        btnSendText.setEnabled(false);
        mOperPanel = (LinearLayout) findViewById(R.id.oper_layout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.person_state_refresh);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated against the list to get correct layout params but not attached; addHeaderView
        // attaches it, and a list header needs the AbsListView params set below.
        mHeaderView = getLayoutInflater().inflate(R.layout.state_header_layout2, mPullToRefreshListView, false);
        mHeaderView.setLayoutParams(params);
        // These extras drive the header and every request. userId is compared with the signed-in
        // phone throughout to decide whether this is the user's own page.
        userId = getIntent().getStringExtra("userId");
        portraitPath = getIntent().getStringExtra("portrait");
        nick = getIntent().getStringExtra("nick");

        //初始化下拉listview控件
        mPullToRefreshListView.setPullToRefreshEnabled(true); //是否启动下拉功能
        mPullToRefreshListView.setMode(3); //上拉和下拉
        mPullToRefreshListView.setOnRefreshListener(refreshlistener);
        mPullToRefreshListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        mStateListView = mPullToRefreshListView.getRefreshableView();
        mStateListView.setSelector(R.drawable.transparent);
        mStateListView.addHeaderView(mHeaderView);
        mPortrait = (ImageView) mHeaderView.findViewById(R.id.person_state_portrait2);
        mBgimage = (ImageView) mHeaderView.findViewById(R.id.person_state_bg2);
        mName = (TextView) mHeaderView.findViewById(R.id.state_name2);
        sign = (TextView) mHeaderView.findViewById(R.id.sign_text);
        bgProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.bg_progressBar);

        ((TextView) findViewById(R.id.title_web)).setText("动态");
        findViewById(R.id.back_layout).setOnClickListener(this);

        // initialUI needs the header views found above and the extras read earlier.
        initialUI();
        stateTask = new PersonStateTask(this);
        stateTask.setOnLoadingLister(mOnLoadingListener);
        // Requests the first page of 20 rows; because isFirstUpdate is true, its result builds the
        // adapter.
        stateTask.execute(APIConstants.API_UPDATE_PUBLIC_STATE
                + "?userId=" + userId + "&current=1&size=20&promote="
                + Config.getUserPhone());
        isFirstUpdate = true;
        mUpdatePersonStatereceiver = new upDatePersonStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_PERSON_SPANAL_STATE");
        intentFilter.addAction("com.jaldania.weizhuanbao.SHARE_PERSON_STATE");
        // The three actions come from elsewhere in the app and the list adapter: reload the list,
        // open the reply bar for a state, and open the share dialog.
        CommonUtils.registerReceiver(this, mUpdatePersonStatereceiver, intentFilter);
        mChatOperLy = (FrameLayout) findViewById(R.id.person_chat_oper_layout);
        msgEdit = (MsgEditText) findViewById(R.id.msg_input);
        IMMsgRelativeLayout contentView = (IMMsgRelativeLayout) findViewById(R.id.content_view_person);
        // When the keyboard appears, the smiley button replaces the send-message icon so the user
        // can switch to the smiley panel.
        contentView.setOnKeyboradListener(new IMMsgRelativeLayout.OnKeyboradListener() {
            @Override
            public void onKeyboradChange(boolean isVisible) {
                if (isVisible) {
                    mSendExpression.setVisibility(View.VISIBLE);
                    mSendMessage.setVisibility(View.GONE);
                }
            }
        });
        msgEdit.addTextChangedListener(textWatcher);
        msgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CommonUtils.hideKeyBoard(PersonStateActivity.this);
                }
            }
        });
        // A tap on the edit box closes the smiley panel if it is open and brings up the keyboard;
        // returning true consumes the down event.
        msgEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mOperPanel.getVisibility() == View.VISIBLE) {
                        mOperPanel.setVisibility(View.GONE);
                        mOperPanel.removeAllViewsInLayout();
                    }
                    CommonUtils.showKeyBoard(msgEdit);
                    return true;
                }
                return false;
            }
        });
        // On the user's own page, the local sign, images and cached states load in the background.
        // The cached list reaches the screen only if it arrives before the network's first page.
        if (userId.equals(Config.getUserPhone())) {
            queryOwnPicture(Config.getUserPhone());
            LoadDataFromLocal(Config.getUserPhone());
        }

        // Smiley texts use the same indexes as the smiley_N resources in onSmileyClickPos.
        smileys = getResources().getStringArray(R.array.smiley_values);
        ViewPager viewPager = (ViewPager) mSimleyView.findViewById(R.id.smiley_content);
        IconPageIndicator mIndicator = (IconPageIndicator) mSimleyView.findViewById(R.id.indicator);
        SmileyPageAdapter adapter = new SmileyPageAdapter(this);
        adapter.setOnSmileyClickListener(this);
        viewPager.setAdapter(adapter);
        // The indicator tracks which page of smileys is visible, starting at page 0.
        mIndicator.setViewPager(viewPager, 0);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the empty string disables sending. Whitespace-only text enables the button, and
            // writeCommentToState then ignores it after trimming.
            if (s.toString().equals("")) {
                btnSendText.setEnabled(false);
            } else {
                btnSendText.setVisibility(View.VISIBLE);
                btnSendText.setEnabled(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Reads the user's own record from the local user table on a worker thread. Nothing is posted
     * when no record is found, so the header keeps what initialUI set.
     */
    private void queryOwnPicture(final String userPhone) {
        new BgThread() {
            public void doTask() {
                PersonInfo personInfo = UserManager.queryUserInfoByUserPhone(userPhone);
                if (personInfo != null) {
                    Message message = mHandler.obtainMessage(GET_QUERY_PICTURE_FROM_LOCAL_RESULT);
                    message.obj = personInfo;
                    message.sendToTarget();
                }
            }

            ;

        }.start();

    }

    /**
     * Loads cached states of type "0" for the user, attaches their comments, and posts the list; a
     * null result posts nothing.
     */
    private void LoadDataFromLocal(final String userPhone) {
        new BgThread() {
            public void doTask() {
                ArrayList<StateInfo> localList = StateManager.QueryStateInfoByuserPhone(userPhone, "0");
                if (localList != null) {
                    localList = CommentManager.queryAllCommentByPid(localList);
                    Message message = mHandler.obtainMessage(GET_QUERY_STATE_FROM_LOCAL_RESULT);
                    message.obj = localList;
                    message.sendToTarget();
                }
            }

            ;

        }.start();
    }

    /**
     * The portrait source depends on whose page this is. On the own page, a path containing the
     * marker string below is first decoded directly, then the same name is tried under the cache
     * dir, and that image wins if it loads. Other users' portraits are handed to PicassoUtils. The
     * background comes from a saved file on the own page; otherwise profile info is fetched over
     * the network and arrives as GET_PERSON_INFO_RESULT.
     */
    public void initialUI() {
        mName.setText(nick);
        bgProgressBar.setVisibility(View.GONE);
        System.out.println(userId + "<----userid");
        if (!"".equals(portraitPath) && portraitPath != null) {
            if (userId.equals(Config.getUserPhone())) {
                if (portraitPath.contains("jaldania")) {
                    Bitmap bit = BitmapFactory.decodeFile(portraitPath);
                    if (bit != null) {
                        mPortrait.setImageBitmap(bit);
                    }
                }
                String path = new File(getCacheDir(), portraitPath)
                        .getAbsolutePath();
                Bitmap bit = BitmapUtils.loadBitmap(path);
                if (bit != null) {
                    mPortrait.setImageBitmap(bit);
                }
            } else {
                PicassoUtils.setImage(this, mPortrait, portraitPath);
            }
        }
        if (Config.getUserPhone().equals(userId)
                && Config.getBgName() != null && !"".equals(Config.getBgName())) {
            Bitmap bitmap = BitmapFactory.decodeFile(Config.getBgName());
            mBgimage.setImageBitmap(bitmap);
        } else {
            getPersonDetialInfo();
        }
    }

    /**
     * Shows the sign and resolves the background image. A copy cached under the cache dir is
     * posted straight back as GET_BG_DOWNLOAD_RESULT; otherwise it is downloaded on a worker
     * thread and posted the same way. Either way, the handler is the one place that sets the image
     * and hides the progress bar. An empty bg name only hides the progress bar.
     */
    public void UpdateUI(final PersonInfo pio) {
        bgProgressBar.setVisibility(View.VISIBLE);
        sign.setText(pio.getUserSign());
        sign.setVisibility(View.VISIBLE);
        if (!"".equals(pio.getBg()) && pio != null) {
            String path = new File(getCacheDir(), pio.getBg())
                    .getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                Message msg = mHandler
                        .obtainMessage(GET_BG_DOWNLOAD_RESULT);
                msg.obj = bit;
                msg.sendToTarget();
            } else {
                new BgThread() {
                    public void doTask() {
                        // 后台 下载URl
                        Bitmap bitmap = BitmapUtils.loadBgPicture(PersonStateActivity.this, pio.getBg());
                        Message msg = mHandler
                                .obtainMessage(GET_BG_DOWNLOAD_RESULT);
                        msg.obj = bitmap;
                        msg.sendToTarget();
                    }

                    ;

                }.start();
            }
        } else {
            bgProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the user's cached states of type "0" with a new first page. Each state is marked as
     * a personal state, and the old comments are deleted using the old state list before the
     * states themselves go. The new states and their comments are then inserted, all on a worker
     * thread.
     */
    private void UpdateDataToLocal(final ArrayList<StateInfo> stateList, final String userPhone) {
        new BgThread() {
            public void doTask() {
                for(int i=0;i<stateList.size();i++){
                    stateList.get(i).setIsPersonState(true);
                }
                ArrayList<StateInfo> stateInfos = StateManager.QueryStateInfoByuserPhone(userPhone, "0");
                if (stateInfos != null && stateInfos.size() != 0) {
                    CommentManager.deleteAllCommentByPid(stateInfos);
                    StateManager.DeleteAllStateInfoByuserPhone(userPhone, "0");
                }
                StateManager.insertIntoStateTable(stateList);
                CommentManager.insertIntoCommentTable(stateList);

            }

            ;

        }.start();
    }

    /**
     * Network lookup of the page owner's profile. A found record is posted as
     * GET_PERSON_INFO_RESULT and a null one as GET_FAIL_INFO_RESULT; an exception is only printed,
     * and then no message is posted.
     */
    public void getPersonDetialInfo() {
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
        } else {
            new BgThread() {
                @Override
                public void doTask() {
                    try {
                        String phone = userId;
                        PersonInfo personInfo = ContactsService
                                .getPersonInfo(phone);
                        if (personInfo != null) {
                            Message message = mHandler
                                    .obtainMessage(GET_PERSON_INFO_RESULT);
                            message.obj = personInfo;
                            message.sendToTarget();
                        } else {
                            Message message = mHandler
                                    .obtainMessage(GET_FAIL_INFO_RESULT);
                            message.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * The first non-null list builds the adapter and the item listener. After that, a refresh
     * replaces the rows and, on the own page, rewrites the local cache; any other list is appended
     * as the next page. A null list only shows a network error message.
     */
    public void updateListView(ArrayList<StateInfo> stateList) {
        if (stateList == null) {
            CommonIntentUtils.displayMsg("网络错误！");
        } else {
            if (isFirstUpdate) {
                this.stateList = stateList;
                personStateAdapter = new PersonStateAdapter(this, stateList, mStateListView);
                mStateListView.setAdapter(personStateAdapter);
                mStateListView.setOnItemClickListener(this);
                isFirstUpdate = false;
            } else {
                if (isRefresh) {
                    mPullToRefreshListView.onRefreshComplete();
                    personStateAdapter.refreshState(stateList);
                    isRefresh = false;
                    if (userId.equals(Config.getUserPhone())) {
                        UpdateDataToLocal(stateList, Config.getUserPhone());
                    }
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                    personStateAdapter.addMoreData(stateList);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int result = view.getId();

    }

    /**
     * Stops the adapter's worker and unregisters this activity's receiver, plus the adapter's own
     * receiver when present; the adapter stays null if no list ever arrived.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (personStateAdapter != null) {
            personStateAdapter.stopWorkThread();
        }
        unregisterReceiver(mUpdatePersonStatereceiver);
        if (personStateAdapter != null && personStateAdapter.myPersonStateBroadCastReceiver != null) {
            unregisterReceiver(personStateAdapter.myPersonStateBroadCastReceiver);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // The keyboard is hidden first; the panel swap and the hiding of the smiley button
            // both run 200 ms later.
            case R.id.send_expression:
                CommonUtils.hideKeyBoard(this);
                addPanel(mSimleyView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSendExpression.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case R.id.send_text:
                // Sends the reply for the state chosen by the last comment broadcast; stateInfo is
                // null if none has arrived.
                msgEdit.setHint(hintName);
                writeCommentToState(null, stateInfo);
                break;
            case R.id.popwindowCancel:
                dismissWindow();
                break;
        }
    }

    /**
     * Swaps the given view into the bottom panel after 200 ms and makes the input row and divider
     * visible if they are hidden. The view is returned at once, before it has been added.
     */
    private View addPanel(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInputTextLayout.getVisibility() != View.VISIBLE) {
                    mInputTextLayout.setVisibility(View.VISIBLE);
                    mTopDivider.setVisibility(View.VISIBLE);
                }
                mOperPanel.removeAllViewsInLayout();
                mOperPanel.addView(view);
                mOperPanel.setVisibility(View.VISIBLE);
            }
        }, 200);

        return view;
    }

    /**
     * Cancels any running load and starts a new page-1 task. A fresh task object is created each
     * time instead of running the old one again, and isRefresh makes updateListView replace the
     * rows.
     */
    private void reFreshData() {
        if (stateTask != null) {
            stateTask.cancel(true);
        }
        stateTask = new PersonStateTask(this);
        stateTask.setOnLoadingLister(mOnLoadingListener);
        stateTask.execute(APIConstants.API_UPDATE_PUBLIC_STATE
                + "?userId=" + userId + "&current=1&size=20&promote="
                + Config.getUserPhone());
        isRefresh = true;
    }

    /**
     * Picks the next request from the row count and the reported total. With total 55: at 20 rows,
     * 20 + 20 < 55, so page 2 is requested with pageSize. At 40 rows, 60 is not below 55, so one
     * last request is made, pageSize becomes 55 - 40 = 15 and hasOtherData turns false. At 55 rows
     * neither branch holds, so the end message shows and hasOtherData resets. Nothing is requested
     * while the adapter is missing or empty.
     */
    private void loadData() {
        if (stateTask != null) {
            if (personStateAdapter != null && personStateAdapter.getCount() > 0) {
                int currentCunt = personStateAdapter.getCount();
                if (currentCunt + 20 < total) {
                    mCurrentPage++;
                    String Lurl = APIConstants.API_UPDATE_PUBLIC_STATE
                            + "?userId=" + userId + "&current=" + mCurrentPage
                            + "&size=" + pageSize + "&promote="
                            + Config.getUserPhone();
                    if (stateTask != null) {
                        stateTask.cancel(true);
                    }
                    stateTask = new PersonStateTask(this);
                    stateTask.setOnLoadingLister(mOnLoadingListener);
                    stateTask.execute(Lurl);
                    isRefresh = false;
                } else if (hasOtherData && total >= 20) {
                    mCurrentPage++;
                    pageSize = total - currentCunt;
                    String Lurl = APIConstants.API_UPDATE_PUBLIC_STATE
                            + "?userId=" + userId + "&current=" + mCurrentPage
                            + "&size=" + 20 + "&promote="
                            + Config.getUserPhone();
                    if (stateTask != null) {
                        stateTask.cancel(true);
                    }
                    stateTask = new PersonStateTask(this);
                    stateTask.setOnLoadingLister(mOnLoadingListener);
                    stateTask.execute(Lurl);
                    isRefresh = false;
                    hasOtherData = false;
                } else {
                    // End of data: the spinner is closed here because no task will reach
                    // updateListView.
                    CommonIntentUtils.displayMsg("数据加载完毕！");
                    mPullToRefreshListView.onRefreshComplete();
                    hasOtherData = true;

                }
            }
        }
    }

    /**
     * The dialog reference is cleared only when the dialog was showing; isShared is cleared either
     * way.
     */
    private void dismissWindow() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        isShared = false;
    }

    /**
     * Replaces any open dialog with a full-width dialog anchored at the bottom, holding a grid of
     * share targets chosen by auditstatus.
     */
    private void showSharePanel() {
        dismissWindow();
        final List<ShareBean> data = ShareUtils.GetData(auditstatus, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        dialog = new Dialog(this, R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content width is the screen width in pixels read above.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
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
            contentView.findViewById(R.id.popwindowCancel).setOnClickListener(
                    this);
            GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
            SharemenuAdapter adapter = new SharemenuAdapter(data, this);
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Each entry is matched by its label and calls the share method for that
                    // target with the static title, description, link and thumbnail. The
                    // link-based entries go through ShortLink with a numeric target code. Every
                    // handled entry closes the dialog; an unmatched label does nothing.
                    switch (data.get(position).getName()) {
                        case "微信":
                            shareSocialManager.shareWX(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "朋友圈":
                            shareSocialManager.shareCircle(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "新浪微博":
                            shareSocialManager.shareSinaWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "QQ":
                            shareSocialManager.shareQQ(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "二维码":
                            shareSocialManager.shareTencentWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "复制链接":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 1);
                            dismissWindow();
                            break;
                        case "微信分享":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 0);
                            dismissWindow();
                            break;
                        case "短信":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 12);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 13);
                            dismissWindow();
                            break;
                    }
                }
            });
        }
        // Created before show, so it exists by the time any grid item can be tapped.
        shareSocialManager = new ShareSocialManager(this);
        dialog.show();
        isShared=true;
    }

    /**
     * Trims the input and does nothing when it is empty. Otherwise it broadcasts the text under
     * "editcomment" with the target state under "TOCOMMENT", then clears the box and hides the bar
     * and the keyboard.
     */
    private void writeCommentToState(String pid, StateInfo stateInfo) {
        String msg = msgEdit.getText().toString().trim();
        if (msg != null && !msg.isEmpty()) {
            Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PERSON_EDIT_STATE");
            Bundle bundle = new Bundle();
            bundle.putSerializable("TOCOMMENT", stateInfo);
            intent.putExtra("editcomment", msg);
            intent.putExtras(bundle);
            msgEdit.setText("");
            mChatOperLy.setVisibility(View.GONE);
            CommonUtils.hideKeyBoard(PersonStateActivity.this);
            sendBroadcast(intent);
        }

    }


    /**
     * Handles the three actions registered in onCreate.
     */
    class upDatePersonStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE":
                    //获取动态界面刷新
                    reFreshData();
                    break;
                case "com.jaldania.weizhuanbao.COMMENT_PERSON_SPANAL_STATE":
                    //获取个人动态评论信息
                    mChatOperLy.setVisibility(View.VISIBLE);
                    CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
                    // position is read only for the log line.
                    int position = intent.getIntExtra("position", 0);
                    hintName = intent.getStringExtra("tonick");
                    // The hint becomes the reply prefix plus the target's nick; send_text sets the
                    // same hint again.
                    hintName = "回复: " + hintName;
                    msgEdit.setHint(hintName);
                    // The state being replied to; send_text passes it on.
                    stateInfo = (StateInfo) intent.getSerializableExtra("COMMENT");
                    Log.i("SHOW", "" + position);
                    break;
                case "com.jaldania.weizhuanbao.SHARE_PERSON_STATE":
                    //获取分享信息
                    CommonUtils.hideKeyBoard(PersonStateActivity.this);
                    ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("SHARE_PUBLIC_ITEM");
                    if (shareInfo != null) {
                        shareTitle = shareInfo.getTitle();
                        decription = shareInfo.getDecription();
                        auditstatus = shareInfo.getAuditstatus();
                        issue = shareInfo.getIssue();
                        pagetype = shareInfo.getPagetype();
                        // A thumbnail without "http" is treated as relative and prefixed with the
                        // API logo base.
                        if (shareInfo.getThumb().contains("http")) {
                            thumb = shareInfo.getThumb();
                        } else {
                            thumb = APIConstants.API_MALL_LOGO + shareInfo.getThumb();
                        }
                        shareurl = shareInfo.getUrl();
                        showSharePanel();

                    }
                    break;
            }
        }
    }

    /**
     * Receives results posted by the background jobs, keyed by message code, and applies them to
     * the views instead of touching views from the worker threads.
     */
    class MainHandler extends BaseMainHandler<PersonStateActivity> {

        public MainHandler(PersonStateActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(final PersonStateActivity activity, Message msg) {
            switch (msg.what) {
                case GET_PERSON_INFO_RESULT:
                    PersonInfo personInfo = (PersonInfo) msg.obj;
                    if (personInfo != null) {
                        UpdateUI(personInfo);
                    }
                    break;
                // A null bitmap only hides the progress bar.
                case GET_BG_DOWNLOAD_RESULT:
                    Bitmap bgbitmap = (Bitmap) msg.obj;
                    if (bgbitmap != null) {
                        mBgimage.setImageBitmap(bgbitmap);
                        bgProgressBar.setVisibility(View.GONE);
                    }
                    bgProgressBar.setVisibility(View.GONE);
                    break;
                case GET_QUERY_STATE_FROM_LOCAL_RESULT:
                    ArrayList<StateInfo> localStates = (ArrayList<StateInfo>) msg.obj;
                    // Cached rows are used only while no list has been shown yet, so they never
                    // replace a network result that came first.
                    if (isFirstUpdate && localStates != null && localStates.size() != 0) {
                        updateListView(localStates);
                    }
                    break;
                case GET_QUERY_PICTURE_FROM_LOCAL_RESULT:
                    PersonInfo personInfo1 = (PersonInfo) msg.obj;
                    // An empty sign hides the label. Canvas and bg hold file paths that are
                    // decoded straight into the portrait and the background.
                    signtext = personInfo1.getUserSign();
                    if ("".equals(signtext)) {
                        sign.setVisibility(View.GONE);
                    } else {
                        sign.setText(signtext);
                        sign.setVisibility(View.VISIBLE);
                    }
                    if (!"".equals(personInfo1.getCanvas())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(personInfo1.getCanvas());
                        mPortrait.setImageBitmap(bitmap);
                    }
                    if (!"".equals(personInfo1.getBg())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(personInfo1.getBg());
                        mBgimage.setImageBitmap(bitmap);
                    }
                    break;

            }
        }
    }


}
