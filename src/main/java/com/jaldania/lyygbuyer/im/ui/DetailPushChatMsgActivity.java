/*
 * Runs a one-to-one chat screen for the peer whose id and nickname come in the launching intent.
 * It first asks LatestChatMsgTask for up to 20 stored messages and shows them through
 * MessageAdapter, then pages older ones in on pull-down using an offset and limit that matchOffset
 * recomputes from the task's total and size counts. Every outgoing item (text, picture, voice
 * clip, mall or product card, or a text handed in by an event) goes through AsySendMsgTask, which
 * builds a PushChat and adds it to the adapter. Incoming messages arrive as broadcasts:
 * ChatMsgAdapterBR starts a background query, and MainHandler appends its result on the handler's
 * thread, while EventBus events drive the add-friend bar and the earpiece/speaker toggle. onCreate
 * registers the bus and receiver that onDestroy later unregisters, and both methods broadcast
 * whether a chat with this peer is open.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.MessageAdapter;
import com.jaldania.lyygbuyer.im.adapter.SmileyPageAdapter;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.EventUserMsgBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.bean.MsgUserData;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.biz.PrivateChatBiz;
import com.jaldania.lyygbuyer.im.chatrecorder.MediaManager;
import com.jaldania.lyygbuyer.im.chatrecorder.view.AudioRecordButton;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.AudioMediaManager;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.pageindicator.IconPageIndicator;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.record.RecordFinishListener;
import com.jaldania.lyygbuyer.im.record.audiorecord.AudioRecordDialog;
import com.jaldania.lyygbuyer.im.task.LatestChatMsgTask;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.CopyUtils;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.IMMsgRelativeLayout;
import com.jaldania.lyygbuyer.im.view.MsgEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for nearly every button, the smiley pager's listener, the
 * message list's touch listener and the recording button's finish listener, so each of those
 * callbacks lands in a method of this class.
 */
public class DetailPushChatMsgActivity extends BaseActivity implements View.OnClickListener, SmileyPageAdapter.OnSmileyClickListener, View.OnTouchListener, AudioRecordButton.AudioRecordFinishListener {
    private Bitmap image;
    private RelativeLayout msgSettings;
    private TextView title;
    private Button msgMore;
    private String photoPath;
    /**
     * Target file of the camera capture: toImageCapture sets it before starting request 205, the
     * 205 result branch reads it, and that branch then clears it.
     */
    private String imagePath;
    /**
     * The text of this label, either the earpiece or the speaker string, is the only record of the
     * current playback route; onClick and event tag 7 both read it to decide which mode to apply
     * next.
     */
    @ViewInject(R.id.audio_state)
    private TextView audio_state;
    @ViewInject(R.id.audio_state_icon)
    private ImageView audio_icon;
    @ViewInject(R.id.audio_state_layout)
    private LinearLayout audio_layout;
    @ViewInject(R.id.item_logo)
    private ImageView item_logo;
    @ViewInject(R.id.item_name)
    private TextView item_name;
    @ViewInject(R.id.item_send)
    private TextView item_send;
    @ViewInject(R.id.add_friend_layout)
    private LinearLayout add_friend_layout;
    /**
     * Holds the load in flight; each new load cancels the previous task first, so at most one
     * result is expected to reach updateListView.
     */
    private LatestChatMsgTask latestChatMsgTask;
    private LinearLayout toast_layout;
    private Button mbtnVoice;
    private Button btnSendText;

    /**
     * Request code for the camera branch of onActivityResult; toImageCapture itself starts its
     * capture with 205, and picked images are handled under 107.
     */
    private static final int REQUEST_CAMERA = 1;

    private CopyUtils copyUtils;

    /**
     * Set true whenever this activity shows the soft keyboard and false whenever it hides it.
     */
    private boolean isShowSoftKey;

    /**
     * Running sum of the size values reported by every load, added to in matchOffset; nothing in
     * this class resets it, so it only grows while the activity lives.
     */
    private int readSize;

    private int softHeight;

    private PullToRefreshListView mPullToMsgListView;
    private ListView mListView;
    /**
     * The first non-empty load replaces the adapter wholesale and scrolls to the bottom; after
     * this turns false, loads are merged through addDataFromLocal instead.
     */
    private boolean isFirstUpdate = true;
    private LinearLayout backlayout;
    private TextView back_layout_tv;

    private MsgEditText msgEdit;
    private LinearLayout mOperPanel;
    private String[] smileys;
    /**
     * Paging window for older history: offset starts at 0 so the first query begins at the newest
     * rows, and limit starts at 0 so a pull before any count callback reports that nothing is
     * left.
     */
    private int offset;
    private int limit;

    private View mInputEditLayout;
    private Button mSendMessage;
    private ImageView mSendExpression;
    private AudioRecordButton mInputSoundLayout;

    private View mSendMenu;
    private Random random;
    private AudioMediaManager audioMediaManager;
    private String message = "";

    /**
     * Peer values default to empty strings and are overwritten from the intent extras in initData.
     */
    private String chatFromId = "";
    private String chatNick = "";
    private String companyId = "";
    private String isRemind = "";
    private String fromAvatar = "";
    private int unReadCount = 0;
    private View mSimleyView;
    private MessageAdapter mAdapter;
    private ChatMsgAdapterBR chatMsgAdapterBR;
    private float mSeconds;

    private static final int PRIVATE_RECEIVE_MESSAGE = 1;

    /**
     * Called by LatestChatMsgTask with the stored count for this peer ("total") and the number of
     * rows just returned ("size"); tempTotal is reset to total because AsySendMsgTask numbers each
     * sent message from it.
     */
    LatestChatMsgTask.OnGetCountListener onGetCountListener = new LatestChatMsgTask.OnGetCountListener() {
        @Override
        public void onTotalCount(Map<String, Integer> map) {
            total = map.get("total");
            tempTotal = total;
            size = map.get("size");
            // Recomputes offset and limit so the next pull-down asks for the next older slice.
            matchOffset(map.get("total"), map.get("size"));
        }
    };
    /**
     * The most recent outgoing message built by AsySendMsgTask; it is replaced on every send.
     */
    private PushChat pushChat = null;
    private PrivateChatBiz PrivateChatBiz = null;

    /**
     * Replaced by each received batch in MainHandler rather than appended to.
     */
    private ArrayList<PushChat> mDataArrays = new ArrayList<PushChat>();// 私信列表数据源
    private BaseMainHandler mainHandler = new MainHandler(this);

    /**
     * Any drag on the message list hides the keyboard and the operation panel; returning false
     * leaves the touch to the list so scrolling still works.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:// 在列表中滚动时，隐藏软键盘和自定义的panel
                CommonUtils.hideKeyBoard(this);
                if (this.mOperPanel.getVisibility() == View.VISIBLE) {
                    mOperPanel.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    /**
     * ViewUtils.inject must run before initView because initView already uses injected fields such
     * as audio_layout, and initData needs views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_push_chat_msg);
        ViewUtils.inject(this);

        // Registered before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Both panels are inflated once here with no parent and later swapped into mOperPanel by
        // addPanel, so the same view instances are reused each time a panel opens.
        copyUtils = new CopyUtils(this);
        mInflater = LayoutInflater.from(this);
        mSimleyView = mInflater.inflate(R.layout.smiley_input, null);
        mSendMenu = mInflater.inflate(R.layout.chat_send_menu, null);

        mSendMenu.findViewById(R.id.btn_publish_iphoto).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_icam).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_ivoice).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_ivideo).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_product).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_mall).setOnClickListener(this);

        mSendExpression = (ImageView) findViewById(R.id.send_expression);
        mSendExpression.setOnClickListener(this);

        msgEdit = (MsgEditText) findViewById(R.id.msg_input);
        // The input starts non-focusable; its click listener shows the keyboard, and the
        // send_message button makes it focusable again when leaving voice mode.
        msgEdit.setFocusable(false);

        btnSendText =(Button)findViewById(R.id.send_text);
        // The send button starts hidden and disabled; the text watcher swaps it with the more
        // button once the input holds any text.
        btnSendText.setVisibility(View.GONE);
        btnSendText.setOnClickListener(this);
        btnSendText.setEnabled(false);

        mOperPanel = (LinearLayout) findViewById(R.id.oper_layout);

        mPullToMsgListView = (PullToRefreshListView) findViewById(R.id.detail_msg_list);
        mPullToMsgListView.setPullToRefreshEnabled(true);

        title = (TextView) findViewById(R.id.detail_chat_msg_title);


        mPullToMsgListView.setMode(1);
        mPullToMsgListView.setOnRefreshListener(refreshlistener);
        // The last-refresh label is set once, at start-up.
        mPullToMsgListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        mListView = mPullToMsgListView.getRefreshableView();
        mListView.setOnTouchListener(this);
        // With normal transcript mode the list follows newly added rows only while it is already
        // scrolled to the bottom.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        msgSettings = (RelativeLayout) findViewById(R.id.msg_settings);
        msgSettings.setOnClickListener(this);

        backlayout = (LinearLayout) findViewById(R.id.back_layout);
        backlayout.setOnClickListener(this);

        chatMsgAdapterBR = new ChatMsgAdapterBR();

        // The four actions handled in ChatMsgAdapterBR; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.DETAIL_EMPTY_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_MESSAGE");
        intentFilter.addAction("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE");
        intentFilter.addAction("com.jaldania.weizhuanbao.ACTION_MSG_MALL");
        CommonUtils.registerReceiver(this, chatMsgAdapterBR, intentFilter);

        msgMore = (Button) findViewById(R.id.send_more);
        msgMore.setOnClickListener(this);
        msgMore.setVisibility(View.VISIBLE);

        mInputSoundLayout = (AudioRecordButton) findViewById(R.id.btn_press_to_speak);
        mInputSoundLayout.setVisibility(View.GONE);
        mInputSoundLayout.setAudioRecordFinishListener(this);

        audio_layout.setOnClickListener(this);

        mInputEditLayout = findViewById(R.id.edittext_layout);
        mInputEditLayout.setVisibility(View.VISIBLE);
        mbtnVoice = (Button) findViewById(R.id.btn_set_mode_voice);
        mbtnVoice.setVisibility(View.VISIBLE);
        mbtnVoice.setOnClickListener(this);
        mSendMessage = (Button) findViewById(R.id.send_message);
        mSendMessage.setVisibility(View.GONE);
        mSendMessage.setOnClickListener(this);
        CommonUtils.hideKeyBoard(this);		//隐藏软键盘

        IMMsgRelativeLayout mLayoutContainer = (IMMsgRelativeLayout) findViewById(R.id.content_view);
        // Only the keyboard-shown case is handled; hiding the keyboard leaves the expression
        // button as it was.
        mLayoutContainer.setOnKeyboradListener(new IMMsgRelativeLayout.OnKeyboradListener() {
            @Override
            public void onKeyboradChange(boolean show) {
                if (show)
                    mSendExpression.setVisibility(View.VISIBLE);
            }
        });

        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check is on the raw text, so input made only of spaces still shows the send
                // button; the send handler trims it and then ignores it.
                if (charSequence.toString().equals("")) {
                    btnSendText.setEnabled(false);
                    btnSendText.setVisibility(View.GONE);
                    msgMore.setVisibility(View.VISIBLE);
                } else {
                    btnSendText.setEnabled(true);
                    btnSendText.setVisibility(View.VISIBLE);
                    msgMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Losing focus hides the keyboard, so leaving the input never leaves a keyboard open with
        // no field to type into.
        msgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {
                    CommonUtils.hideKeyBoard(DetailPushChatMsgActivity.this);
                    isShowSoftKey = false;
                }
            }
        });

        msgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the panel as well as hiding it detaches the smiley or menu view so
                // addPanel can add it again later.
                if (mOperPanel.getVisibility() == View.VISIBLE) {
                    mOperPanel.setVisibility(View.GONE);
                    mOperPanel.removeAllViewsInLayout();
                }
                CommonUtils.showKeyBoard(msgEdit);
                isShowSoftKey = true;
            }
        });
    }


    public void initData() {
        // Must run after initView, since it reads mSimleyView, title, back_layout_tv's layout and
        // mListView created there.
        random = new Random();

        audioMediaManager = AudioMediaManager.getInstance();
        // Index i of this array is the text inserted for the image resource named smiley_i, as
        // matched in onSmileyClickPos.
        smileys = getResources().getStringArray(R.array.smiley_values);
        ViewPager viewPager = (ViewPager) mSimleyView.findViewById(R.id.smiley_content);
        IconPageIndicator mIndicator = (IconPageIndicator) mSimleyView.findViewById(R.id.indicator);
        SmileyPageAdapter adapter = new SmileyPageAdapter(this);
        adapter.setOnSmileyClickListener(this);
        viewPager.setAdapter(adapter);
        mIndicator.setViewPager(viewPager, 0);

        back_layout_tv = (TextView) findViewById(R.id.back_layout_tv);

        Intent intent = getIntent();
        chatFromId = getIntent().getStringExtra("chatFromId");
        chatNick = getIntent().getStringExtra("chatNick");
        // A missing extra gives 0, and with 0 the read-state updates skip the database call.
        unReadCount = getIntent().getIntExtra("unReadMsg", 0);
        companyId = getIntent().getStringExtra("companyid");
        isRemind = getIntent().getStringExtra("isremind");
        fromAvatar = getIntent().getStringExtra("fromAvatar");

        boolean isback = intent.getBooleanExtra("isback", false);
        if (isback) {
            back_layout_tv.setVisibility(View.INVISIBLE);
        } else {
            back_layout_tv.setVisibility(View.VISIBLE);
        }

        // The result intent carrying the peer id with code 308 is set up front, so the caller
        // receives it however the screen is closed.
        Intent intent_result = new Intent();
        intent_result.putExtra("userid", chatFromId);
        setResult(308, intent_result);
        title.setText(chatNick);

        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }

        // 通知服务正在聊天
        Intent notifi = new Intent("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");                  //正在聊天状态
        // The broadcast carries this peer's id with isNeedActivetalk true; onDestroy sends the
        // same action with false, so listeners can tell whether a chat with this peer is on
        // screen.
        mTellMsgQuick = new Bundle();
        mTellMsgQuick.putString("privateChatFromId", chatFromId);
        mTellMsgQuick.putBoolean("isNeedActivetalk", true);
        notifi.putExtras(mTellMsgQuick);
        sendBroadcast(notifi);
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(onGetCountListener);
        // The first load asks for 20 rows at offset 0; later pulls use the limit and offset
        // computed by matchOffset.
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_person", chatFromId, "20", "" + offset);
        toast_layout = (LinearLayout) findViewById(R.id.toast_layout);

        // An empty adapter is attached right away, so a message sent before the first load returns
        // has a list to go into.
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, new ArrayList<PushChat>(), mListView);
            mListView.setAdapter(mAdapter);
        }

    }

    /**
     * 查询聊天记录成功，更新列表
     */
    public void updateListView(ArrayList<PushChat> pushChats) {
        // A null list means the query failed, so the spinner is closed and a network error toast
        // shown. Otherwise, unless the history was cleared, a non-empty batch marks messages read
        // and shows the list, while an empty batch with an empty adapter shows the empty hint. The
        // first non-empty batch then gets a new adapter, later batches are merged in, and an empty
        // batch reports that loading is complete.
        if (pushChats == null) {
            mPullToMsgListView.onRefreshComplete();
            CommonIntentUtils.displayMsg("网络异常，请重试!");
        } else {
            if (!isClear) {
                if (pushChats.size() > 0) {
                    // The first row's chatFromMsgId is used as the key for marking this
                    // conversation read.
                    UpdateMsgReadState(pushChats.get(0).getChatFromMsgId());
                    toast_layout.setVisibility(View.GONE);
                    mPullToMsgListView.setVisibility(View.VISIBLE);
                } else if (pushChats.size() == 0 && mAdapter.getCount() == 0) {//查询消息本地为0，并且列表没数据显示空提示
                    toast_layout.setVisibility(View.VISIBLE);
                    mPullToMsgListView.setVisibility(View.GONE);
                }
            }
            // Clears this peer's unread count in the local database after every successful query,
            // including an empty one.
            Dbutils.userMsgSQUnreadUpdate(chatFromId);
            if (isFirstUpdate && pushChats.size() > 0) {
                isFirstUpdate = false;
                mPullToMsgListView.setVisibility(View.VISIBLE);
                mPullToMsgListView.onRefreshComplete();
                mAdapter = new MessageAdapter(this, pushChats, mListView);
                mListView.setAdapter(mAdapter);
                // Jumps to the last row so the newest message is visible after the first load.
                mListView.setSelection(mListView.getCount() - 1);
            } else if (pushChats.size() > 0) {
                mPullToMsgListView.setVisibility(View.VISIBLE);
                mPullToMsgListView.onRefreshComplete();
                mAdapter.addDataFromLocal(pushChats);
            } else {
                mPullToMsgListView.onRefreshComplete();
                CommonIntentUtils.displayMsg("加载完毕!");
            }
        }
    }

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only a pull from the top loads older history; limit 0, as matchOffset sets once
            // every stored row has been read, stops loading and closes the spinner.
            if (mPullToMsgListView.hasPullFromTop()) {
                if (limit != 0 && offset >= 0) {
                    LoadMsgFromLocal();
                } else {
                    CommonIntentUtils.displayMsg("数据加载完毕！");
                    mPullToMsgListView.onRefreshComplete();
                }
            } else {
                CommonIntentUtils.displayMsg("正在加载...");
                mPullToMsgListView.onRefreshComplete();
            }
        }
    };

    /**
     * total is the stored count reported by the task and grows by each received batch; size grows
     * the same way; tempTotal starts from total and is pre-incremented for each sent message.
     */
    private int total;
    private int size;
    private int tempTotal;

    /**
     * 获取更早的聊天记录
     */
    public void LoadMsgFromLocal() {
        // Cancels any running load and queries limit rows starting at offset, the window left by
        // the previous matchOffset call.
        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(onGetCountListener);
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_person", chatFromId, "" + limit, "" + offset);
    }


    /*
     * 异步更新消息已读状态
     */
    public void UpdateMsgReadState(final String chatFromid) {
        // Runs only when the screen was opened with unread messages; on a BgThread it marks this
        // peer's messages read and then broadcasts so the bottom menu badge can refresh.
        final int readstate_false = 0;
        if (unReadCount != readstate_false) {
            new BgThread() {
                @Override
                public void doTask() {
                    ChatMsgManager.updateMsgByType(Config.getUserPhone(), chatFromid);
                    // 更新底部菜单
                    Intent sendupdateMenu = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    sendBroadcast(sendupdateMenu);
                }
            }.start();
        }

    }

    /*
     * 异步更新消息已读状态
     */
    public void UpdateMsgReadState(final String chatFromid, final int type) {
        // Same gate as the overload above, but passes a message type to the update and sends no
        // badge broadcast.
        final int readstate_false = 0;
        if (unReadCount != readstate_false) {
            new BgThread() {
                @Override
                public void doTask() {
                    ChatMsgManager.updateMsgByType(Config.getUserPhone(), chatFromid, type);
                }
            }.start();
        }

    }


    //-----------------------------------音频管理--------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is resumed and paused together with the activity, so audio does not keep
        // playing while the screen is hidden.
        MediaManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    //------------------------------消息列表接收广播，并处理--------------------------------------

    private Bundle mTellMsgQuick;            //保存广播携带的数据
    /**
     * Last Unreadcount extra from the receive broadcast, the number of new rows to fetch; it is
     * separate from unReadCount, which comes from the launching intent.
     */
    private int unReadcount;    //未读消息条数


    /**
     * Tag 3 shows the add-friend bar for the user in the event, tag 6 sends the event's text as a
     * type-106 message, and tag 7 shows or hides the route toggle; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventUserMsgBean msgBean) {
        switch (msgBean.getTag()) {
            //申请添加好友
            case 3:
                final MsgUserData msgUserData = msgBean.getMsgUserData();
                add_friend_layout.setVisibility(View.VISIBLE);
                item_logo.setVisibility(View.VISIBLE);
                item_send.setVisibility(View.VISIBLE);
                item_name.setText("添加对方为好友");

                PicassoUtils.setImage(this, item_logo, msgUserData.getAvatar());
                item_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreePost(msgUserData);
                    }
                });


                break;
            case 6:
                String receiverMessage = msgBean.getMessage();
                AsySendMsgTask(106, receiverMessage, null, null);
                break;
            case 7:
                if (TextUtils.isEmpty(msgBean.getMessage())) {
                    audio_layout.setVisibility(View.VISIBLE);
                    String state = audio_state.getText().toString();
                    // When the toggle appears, the route named by the label is applied again so
                    // the label and the AudioManager state agree.
                    if (state.equals(getString(R.string.earpiece))) {
                        setAudioMode(this, AudioManager.MODE_IN_COMMUNICATION);
                    } else {
                        setAudioMode(this, AudioManager.MODE_NORMAL);
                    }
                } else {
                    audio_layout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Accepts only MODE_NORMAL and MODE_IN_COMMUNICATION and ignores any other value. Normal turns
     * the speakerphone on and labels the toggle speaker; in-communication turns it off and labels
     * it earpiece. The final setMode(audioMode) runs last in both branches, so it is the mode left
     * in effect.
     */
    public void setAudioMode(Context ctx, int audioMode) {
        if (audioMode == AudioManager.MODE_NORMAL || audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (audioMode == AudioManager.MODE_NORMAL) {
                audioManager.setSpeakerphoneOn(true);//扬声器播放
                audio_state.setText(getString(R.string.speaker));
                audio_icon.setImageResource(R.mipmap.audio_speaker);
            } else if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setSpeakerphoneOn(false);//使用听筒播放
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audio_state.setText(getString(R.string.earpiece));
                audio_icon.setImageResource(R.mipmap.audio_earpiece);
            }
            audioManager.setMode(audioMode);
        }
    }

    /**
     * Sets the same routing as the two-argument form but leaves the label and icon untouched; it
     * is used on destroy and before opening the picker or camera.
     */
    public void setAudioMode(Context ctx, int audioMode, boolean b) {
        if (audioMode == AudioManager.MODE_NORMAL || audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (audioMode == AudioManager.MODE_NORMAL) {
                audioManager.setSpeakerphoneOn(true);//扬声器播放
            } else if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setSpeakerphoneOn(false);//使用听筒播放
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setMode(audioMode);
        }
    }

    /**
     * Sends the friend request for the user in the event. On "success" it posts EventMsgBean(2,
     * ""), saves the friend locally, marks the adapter's messages as content type 1, hides the bar
     * and updates stored messages in the background. Any other reply shows the server message in a
     * toast, and onMyError is empty, so on a network error the bar stays visible.
     */
    private void agreePost(final MsgUserData msgUserData) {
        user.getAddFriend(msgUserData.getUserid(), msgUserData.getNick(), new VolleyInterface(this) {
            @Override
            public void onMySuccess(String result) {
                BackBean bean = gsonUtil.resolveJSONObject(result, BackBean.class);
                if (bean.getError().equals("success")) {
                    EventBus.getDefault().post(new EventMsgBean(2, ""));
                    Dbutils.saveAndUpdateFriendData(msgUserData.getNick(), msgUserData.getAvatar(), msgUserData.getUserid());
                    mAdapter.updateContentType(1);
                    add_friend_layout.setVisibility(View.GONE);
                    UpdateMsgContentType(msgUserData.getUserid());
                } else {
                    ToastUtil.showSystem(bean.getErrMsg() + "添加失败");
                }
            }

            @Override
            public void onMyError(String msg) {

            }
        });
    }

    /**
     * 更新用户数据为好友状态
     */
    public void UpdateMsgContentType(final String userid) {
        // Runs on a BgThread so the database update stays off the calling thread.
        new BgThread() {
            @Override
            public void doTask() {
                ChatMsgManager.updateMsgByContentType(userid, 1);
            }
        }.start();
    }

    /**
     * Order of teardown: tell listeners the chat ended, stop the adapter's worker, unregister the
     * receiver, release media, leave the event bus, and return audio to speaker before
     * super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        // 通知服务没有聊天
        Intent notifiEnd = new Intent("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");        //未聊天状态
        mTellMsgQuick = new Bundle();
        mTellMsgQuick.putString("privateChatFromId", chatFromId);
        mTellMsgQuick.putBoolean("isNeedActivetalk", false);
        notifiEnd.putExtras(mTellMsgQuick);
        sendBroadcast(notifiEnd);
        if (mAdapter != null) {
            mAdapter.stopWorkThread();
        }
        if (chatMsgAdapterBR != null) {
            unregisterReceiver(chatMsgAdapterBR);
        }
        MediaManager.release();
        EventBus.getDefault().unregister(this);// 注销事件订阅
        setAudioMode(this, AudioManager.MODE_NORMAL, false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.msg_settings:
                IntentUtils.intoDetailMsgSettingActivity(this, chatFromId, chatNick);
                break;
            case R.id.audio_state_layout:
                // Toggles the route: an earpiece label switches to speaker (MODE_NORMAL), anything
                // else switches to earpiece (MODE_IN_COMMUNICATION).
                String state = audio_state.getText().toString();
                if (state.equals(getString(R.string.earpiece))) {
                    setAudioMode(this, AudioManager.MODE_NORMAL);
                } else {
                    setAudioMode(this, AudioManager.MODE_IN_COMMUNICATION);
                }
                break;
            case R.id.send_expression:
                CommonUtils.hideKeyBoard(this);
                isShowSoftKey = false;
                // Keyboard is hidden first; addPanel shows the smiley pager 200 ms later.
                addPanel(mSimleyView);
                break;
            case R.id.send_message:
                // Leaves voice mode: clears the panel, shows the text input and voice button,
                // makes the input focusable again and opens the keyboard.
                mOperPanel.removeAllViewsInLayout();
                mOperPanel.setVisibility(View.GONE);
                mInputEditLayout.setVisibility(View.VISIBLE);
                mInputSoundLayout.setVisibility(View.GONE);
                msgEdit.setFocusable(true);
                mbtnVoice.setVisibility(View.VISIBLE);
                mSendMessage.setVisibility(View.GONE);
                CommonUtils.showKeyBoard(msgEdit);
                isShowSoftKey = true;
                break;
            case R.id.send_more:
                CommonUtils.hideKeyBoard(this);
                //显示自定义软键盘页面
                addPanel(mSendMenu);
                //语音输入模式下切换回文字输入模式
                if (mInputSoundLayout.getVisibility() == View.VISIBLE) {
                    mOperPanel.removeAllViewsInLayout();
                    mOperPanel.setVisibility(View.GONE);
                    mInputEditLayout.setVisibility(View.VISIBLE);
                    mInputSoundLayout.setVisibility(View.GONE);
                    msgEdit.setFocusable(true);
                    mbtnVoice.setVisibility(View.VISIBLE);
                    mSendMessage.setVisibility(View.GONE);
                    isShowSoftKey = true;
                }
                break;
            case R.id.send_text:
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(this.getString(R.string.internet_message));
                } else if (!TextUtils.isEmpty(msgEdit.getText().toString().trim())) {
                    message = msgEdit.getText().toString().trim();
                    // Type 0 falls through to the default branch of AsySendMsgTask, which stores
                    // the text as a plain message.
                    AsySendMsgTask(0, message, null, null);
                    msgEdit.setText("");
                    if (toast_layout.getVisibility() == View.VISIBLE) {
                        toast_layout.setVisibility(View.GONE);
                    }
                    if (mPullToMsgListView.getVisibility() == View.GONE) {
                        mPullToMsgListView.setVisibility(View.VISIBLE);
                    }
                }


                break;
            case R.id.btn_set_mode_voice:
                // Enters voice mode: the panel and text input are hidden, the hold-to-talk button
                // and the back-to-text button are shown, and the keyboard is closed.
                mOperPanel.removeAllViewsInLayout();
                mOperPanel.setVisibility(View.GONE);
                mSendMessage.setVisibility(View.VISIBLE);
                mbtnVoice.setVisibility(View.GONE);
                msgEdit.setFocusable(false);
                mInputSoundLayout.setVisibility(View.VISIBLE);
                mInputEditLayout.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(this);
                break;
            case R.id.btn_publish_iphoto:   //照片
                // Playback is set back to speaker without touching the toggle label before leaving
                // for the picker.
                setAudioMode(this, AudioManager.MODE_NORMAL, false);
                CommonIntentUtils.displayMsg("照片");
                IntentUtils.intoPicturePickActivity(this, 0);
                break;

            case R.id.btn_publish_icam:     //相机
                setAudioMode(this, AudioManager.MODE_NORMAL, false);
                CommonIntentUtils.displayMsg("相机");
                toImageCapture();
                break;
            case R.id.btn_publish_ivideo:       //小视频
                CommonIntentUtils.displayMsg("暂未开放视频");
                break;

            case R.id.btn_publish_mall:  //商城
                // Mall and product selection both open SelectMallAty with activity 9 and differ
                // only in the state flag, false here and true for products.
                Bundle bundle = new Bundle();
                bundle.putBoolean("state", false);
                bundle.putInt("activity", 9);
                startActivity(SelectMallAty.class, bundle);
                break;

            case R.id.btn_publish_ivoice:       //音频
                CommonIntentUtils.displayMsg("录音");
                // The dialog reports duration as an int, which onFinish takes as its seconds
                // value.
                AudioRecordDialog.showAudioRecordWindow(this, new RecordFinishListener() {
                    @Override
                    public void onRecordFinishCallBack(String filePath, String recordFileKey, String url, String thumb, int duration) {
                        onFinish(duration, filePath);
                    }
                });
                break;

            case R.id.btn_publish_product:  //商品
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("state", true);
                bundle2.putInt("activity", 9);
                startActivity(SelectMallAty.class, bundle2);
                break;

            default:
                break;
        }
    }

    private void toImageCapture() {
        // If no app can handle the capture intent a toast is shown. Otherwise a new file is
        // created under the chat image cache with a generated name and its file Uri passed as
        // EXTRA_OUTPUT, so the 205 result reads the photo from imagePath rather than from the
        // returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            IntentUtils.displayMsg("没有照相机");
        } else {
            // 图片名字
            String timeStamp = FileUtils.getPhotoFileName(); // 照片命名
            imagePath = FileCache.getAppChatImageCacheDirectory() + timeStamp;
            // 注意图片存储空间是否已满
            Uri tempImageUri = Uri.fromFile(FileUtils.creatNewFile(1, imagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
            startActivityForResult(intent, 205);
        }
    }

    /**
     * Only RESULT_OK results are handled, and the operation panel is closed before any of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            HideSendMore();
            switch (requestCode) {
                case REQUEST_CAMERA:
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
                    if (data != null) {
                        Uri photoUri = data.getData();
                        try {
                            image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            image = (Bitmap) extras.getParcelable("data");
                        }
                    }
                    AsySendMsgTask(1, BitmapUtils.saveBitmap(image, photoPath), null, null);
                    break;
                case 107:
                    // Each selected path is compressed, cached in memory under that path, and sent
                    // as a type-1 image with the original path as its local file.
                    String[] images = data.getStringArrayExtra("images");
                    if (!CommonUtils.isNetworkConnected()) {
                        IntentUtils.displayMsg("未连接网络!!");
                    } else if (images != null) {
                        for (String str : images) {
                            Bitmap bitmap = PhotoUtils.compress(str, 480, 800, 100, false);
                            ImageCache.getInstance().cacheToMemory(str, bitmap);
                            AsySendMsgTask(1, str, null, null);
                        }
                    }
                    break;
                case 205:
                    // The 205 branch passes 300 where the 107 branch passes 100 as the fourth
                    // compress argument.
                    final int uploadImgWH = 300;
                    Bitmap bitmap = PhotoUtils.compress(imagePath, 480, 800, uploadImgWH, false);
                    ImageCache.getInstance().cacheToMemory(imagePath, bitmap);
                    // Whatever path saveBitmap returns becomes the message's local file path.
                    AsySendMsgTask(1, BitmapUtils.saveBitmap(bitmap, imagePath), null, null);
                    // 保存照片到相册
                    Uri picUri = Uri.fromFile(new File(imagePath));
                    CommonIntentUtils.galleryAddPic(DetailPushChatMsgActivity.this, picUri);
                    // Cleared so a later result cannot reuse this capture's path.
                    imagePath = null;
                    break;
            }
        }
    }

    /**
     * Hides and empties the operation panel if it is showing; called before handling picked media
     * or a mall selection.
     */
    private void HideSendMore() {
        if (this.mOperPanel.getVisibility() == View.VISIBLE) {
            mOperPanel.setVisibility(View.GONE);
            mOperPanel.removeAllViewsInLayout();
        }
    }

    /**
     * Accumulates size into readSize, then sets the next window. With total 10 or less, offset
     * becomes size and limit total minus readSize; total 8 and size 8 give limit 0, so the next
     * pull reports that loading is complete. Above 10, offset is readSize and limit is the
     * remainder capped at 10: if the task reports total 35 and size 20, the result is offset 20
     * and limit 10; with size 10 next, offset 30 and limit 5; with size 5 next, limit 0.
     */
    public void matchOffset(int total, int size) {
        readSize += size;
        if (total <= 10) {
            offset = size;
            limit = total - readSize;
        } else {
            offset = readSize;
            int getNum = total - readSize;
            if (getNum < 10) {
                limit = getNum;
            } else {
                limit = 10;
            }
        }
    }

    /**
     * 延迟后将view放入操作面板并显示
     */
    private View addPanel(final View view) {
        // The panel is filled after a 200 ms delay on a Handler of the calling thread; the same
        // view is returned at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOperPanel.removeAllViewsInLayout();
                mOperPanel.addView(view);
                mOperPanel.setVisibility(View.VISIBLE);
            }
        }, 200);
        return view;
    }

    /**
     * Positions inside the smiley array insert the matching mipmap looked up by name, so 5 inserts
     * smiley_5 with smileys[5]; -1 sends a delete key press to the input; any other value is
     * ignored.
     */
    @Override
    public void onSmileyClickPos(int position) {
        if (position >= 0 && position < smileys.length) {
            int id = getResources().getIdentifier("smiley_" + position, "mipmap", getPackageName());
            msgEdit.addSmiley(id, smileys[position]);
        } else if (position == -1) {
            msgEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * Runs on the calling thread and only when a network is available. It copies approve from the
     * newest incoming message, scanning from the end of the adapter's list, fills the fields
     * shared by every outgoing message, and then sets content by type: 1, 3 and 4 as a local file
     * path, 2 as a voice path with mSeconds truncated to whole seconds, 106 and unknown types as
     * text, and 9 as text plus mall data and mall type.
     */
    private void AsySendMsgTask(int FileType, String content, String MallData, String malltype) {
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg("请检查网络!");
        } else {
            pushChat = new PushChat();
            if (mAdapter.getPushChats().size() > 0) {
                for (int i = mAdapter.getPushChats().size() - 1; i >= 0; i--) {
                    boolean comMsg = mAdapter.getPushChats().get(i).isComMsg();
                    if (comMsg) {
                        int approve = mAdapter.getPushChats().get(i).getApprove();
                        pushChat.setApprove(approve);
                        break;
                    }
                }
            }
            pushChat.setSendSuccess(true);
            pushChat.setChatCompanyId(companyId);
            pushChat.setChatFormatTime(TimeUtils.FormatTimeString_2());
            // The message key is the formatted time, the literal "WZB" and a random number from 0
            // to 999.
            pushChat.setChatMsgKey(TimeUtils.FormatTimeString() + "WZB" + random.nextInt(1000));
            pushChat.setUserPhone(Config.getUserPhone());
            pushChat.setChatFromMsgId(chatFromId);
            pushChat.setChatToid(Config.getUserPhone());
            pushChat.setChatNick(chatNick);
            pushChat.setChatMsgAlert(false);
            pushChat.setStatus(2);
            pushChat.setChatPortrait(fromAvatar);
            pushChat.setChatUserPortrait(Config.getAvatarName());
            pushChat.setIsComMsg(false);
            pushChat.setChatReadState(true);
            // Only the string "1" marks the message as a reminder.
            pushChat.setIsRemind(isRemind.equals("1") ? true : false);
            switch (FileType) {
                case 1:
                    pushChat.setChatMsgType(1);
                    pushChat.setChatFileLocalPath(content);
                    break;
                case 2:
                    pushChat.setChatMsgType(2);
                    pushChat.setChatReadState(true);
                    pushChat.setChatMessage(content);
                    pushChat.setChatFileLocalPath(content);
                    pushChat.setChatFileRecordTime((int) mSeconds);
                    break;
                case 3:
                    pushChat.setChatMsgType(3);
                    pushChat.setChatFileLocalPath(content);
                    break;
                case 4:
                    pushChat.setChatMsgType(4);
                    pushChat.setChatFileLocalPath(content);
                    break;
                case 106:
                    pushChat.setChatMsgType(106);
                    pushChat.setChatMessage(content);
                    break;
                case 9:
                    pushChat.setChatMsgType(9);
                    pushChat.setChatMessage(content);
                    pushChat.setMallData(MallData);
                    pushChat.setMallType(malltype);
                    break;
                default:
                    pushChat.setChatMsgType(0);
                    pushChat.setChatMessage(content);
                    break;
            }
            // Pre-incrementing numbers each sent message after the loaded rows; with a reported
            // total of 35 the first send passes 36, the next 37.
            mAdapter.addSendDataFromNet(pushChat, ++tempTotal);
            if (toast_layout.getVisibility() == View.VISIBLE) {
                toast_layout.setVisibility(View.GONE);
            }
            if (mPullToMsgListView.getVisibility() == View.GONE) {
                mPullToMsgListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches the four actions registered in initView; its jsonObject is rebuilt for every mall
     * action.
     */
    class ChatMsgAdapterBR extends BroadcastReceiver {
        private JSONObject jsonObject;

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.DETAIL_EMPTY_MSG_LIST":
                    // Clearing empties the adapter and deletes this peer's stored messages
                    // directly in onReceive, sets isClear so later loads no longer toggle the
                    // empty hint, and broadcasts two list-update intents so other screens refresh.
                    mAdapter.DeletAllDataFromLocal();
                    ChatMsgManager.deleteAllChatMsg(Config.getUserPhone(), chatFromId);
                    isClear = true;
                    if (toast_layout.getVisibility() == View.GONE) {
                        toast_layout.setVisibility(View.VISIBLE);
                    }
                    if (mPullToMsgListView.getVisibility() == View.VISIBLE) {
                        mPullToMsgListView.setVisibility(View.GONE);
                    }
                    Intent intent1 = new Intent("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST");
                    intent1.putExtra("chatFromId", chatFromId);
                    sendBroadcast(intent1);
                    sendBroadcast(new Intent("com.jaldania.weizhuanbao.UPDATE_MSG_LIST"));
                    break;
                case "com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_MESSAGE":
                    String msg = intent.getStringExtra("msg");
                    break;
                case "com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE":
                    // The list is made visible before the new rows are fetched, so the first
                    // received message never lands on a hidden list.
                    if (toast_layout.getVisibility() == View.VISIBLE) {
                        toast_layout.setVisibility(View.GONE);
                    }
                    if (mPullToMsgListView.getVisibility() == View.GONE) {
                        mPullToMsgListView.setVisibility(View.VISIBLE);
                    }
                    unReadcount = intent.getIntExtra("Unreadcount", 0);
                    AsyUpdateUI(unReadcount);
                    break;
                case "com.jaldania.weizhuanbao.ACTION_MSG_MALL":
                    HideSendMore();
                    jsonObject = new JSONObject();
                    // Type 0 sends a mall card whose text is a JSON object holding mallId; type 1
                    // sends a product card with productId and mallId; any other type sends
                    // nothing. In both cases the selected bean is also serialized to JSON as the
                    // mall data.
                    int type = intent.getIntExtra("type", 0);
                    if (type == 0) {
                        MallDataBean mallDataBean = (MallDataBean) intent.getSerializableExtra("mall");
                        try {
                            jsonObject.put("mallId", mallDataBean.getMallid());
                            AsySendMsgTask(9, jsonObject.toString(), gsonUtil.toJson(mallDataBean), type + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 1) {
                        MallProductDataBean productDataBean = (MallProductDataBean) intent.getSerializableExtra("product");
                        String mallId = intent.getStringExtra("mallId");
                        try {
                            jsonObject.put("productId", productDataBean.getId());
                            jsonObject.put("mallId", mallId);
                            AsySendMsgTask(9, jsonObject.toString(), gsonUtil.toJson(productDataBean), type + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * On a BgThread it fetches the Unreadcount newest messages for this peer, reverses the
     * returned order, and posts the list to mainHandler with the count in arg1; a null or empty
     * result posts nothing.
     */
    private void AsyUpdateUI(final int Unreadcount) {
        new BgThread() {
            @Override
            public void doTask() {
                ArrayList<PushChat> pushChats = ChatMsgManager.queryPrivateChatMsgByType(Config.getUserPhone(), chatFromId, Unreadcount, true);
                if (pushChats == null || pushChats.size() == 0) {
                    return;
                } else {
                    ArrayList<PushChat> received = new ArrayList<PushChat>();
                    for (int i = pushChats.size() - 1; i >= 0; i--) {
                        received.add(pushChats.get(i));
                    }
                    Message message = mainHandler.obtainMessage(PRIVATE_RECEIVE_MESSAGE);
                    message.arg1 = Unreadcount;
                    message.obj = received;
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Applies received batches posted by AsyUpdateUI.
     */
    class MainHandler extends BaseMainHandler<DetailPushChatMsgActivity> {

        public MainHandler(DetailPushChatMsgActivity t) {
            super(t);
        }

        @Override
        public void doMainTask(DetailPushChatMsgActivity t, Message msg) {
            switch (msg.what) {
                case PRIVATE_RECEIVE_MESSAGE:
                    mDataArrays = (ArrayList<PushChat>) msg.obj;
                    // Both counters grow by the batch size, so a total of 35 with 3 new rows
                    // becomes 38; tempTotal is not changed here.
                    total = total + mDataArrays.size();
                    size = size + mDataArrays.size();
                    mAdapter.addReceiveDataFromNet(mDataArrays, total, size);
                    // Scrolls to the last row so the newly received message is visible.
                    mListView.setSelection(mAdapter.getCount() - 1);
                    break;
            }
        }
    }

    private LayoutInflater mInflater;
    /**
     * Set true when the history is cleared and never reset in this class.
     */
    private boolean isClear;

    /**
     * Called by the hold-to-talk button and by the recording dialog; the length is stored first
     * because the type-2 branch of AsySendMsgTask reads mSeconds.
     */
    @Override
    public void onFinish(float second, String filePath) {
        mSeconds = second;
        AsySendMsgTask(2, filePath, null, null);
    }
}
