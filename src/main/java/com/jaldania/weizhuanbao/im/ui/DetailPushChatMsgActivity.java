/*
 * Runs a one-to-one chat screen that loads stored messages in pages, shows new arrivals, and sends
 * text, image, voice and other message types through MessageAdapter. A LatestChatMsgTask loads
 * history; its count callback feeds matchOffset, which sets the limit and offset the next
 * pull-to-refresh load uses. Incoming-message broadcasts start a background query whose results
 * collect in mDataArrays and reach the list through MainHandler on the main thread. Outgoing
 * messages are built in AsySendMsgTask and added straight to the adapter with a running total in
 * tempTotal. A start broadcast in initData is paired with a stop broadcast in onDestroy, and the
 * receiver registered in initView is unregistered there too.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.MessageAdapter;
import com.jaldania.weizhuanbao.im.adapter.SmileyPageAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.base.FileCache;
import com.jaldania.weizhuanbao.im.base.ImageCache;
import com.jaldania.weizhuanbao.im.bean.PushChat;
import com.jaldania.weizhuanbao.im.biz.PrivateChatBiz;
import com.jaldania.weizhuanbao.im.manager.AudioMediaManager;
import com.jaldania.weizhuanbao.im.manager.ChatMsgManager;
import com.jaldania.weizhuanbao.im.pageindicator.IconPageIndicator;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.weizhuanbao.im.record.RecordFinishListener;
import com.jaldania.weizhuanbao.im.record.audiorecord.AudioRecordDialog;
import com.jaldania.weizhuanbao.im.task.LatestChatMsgTask;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.CopyUtils;
import com.jaldania.weizhuanbao.im.utils.Dbutils;
import com.jaldania.weizhuanbao.im.utils.FileUtils;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.PhotoUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.jaldania.weizhuanbao.im.view.AudioRecorderButton;
import com.jaldania.weizhuanbao.im.view.IMMsgRelativeLayout;
import com.jaldania.weizhuanbao.im.view.MsgEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click, smiley and list-touch listener, so every control in the input bar and the
 * send menu routes into the single onClick switch below.
 */
public class DetailPushChatMsgActivity extends BaseActivity implements View.OnClickListener, SmileyPageAdapter.OnSmileyClickListener, View.OnTouchListener {
    private MsgEditText msgEdit;
    private Button mSendMessage, mbtnVoice;
    private Button btnSendText;
    private LinearLayout mOperPanel;
    private AudioRecorderButton mInputSoundLayout;
    private ImageView mSendExpression;
    private PullToRefreshListView mPullToMsgListView;
    private ListView mListView;
    private MessageAdapter mAdapter;
    private LayoutInflater mInflater;
    private View mSimleyView;
    private View mSendMenu;
    private RelativeLayout msgSettings;
    private Button msgMore;
    private View mInputEditLayout;
    private AudioMediaManager audioMediaManager;
    private Random random;
    private static final int PRIVATE_RECEIVE_MESSAGE = 1;
    private boolean isFirstUpdate = true;
    private boolean isClear;
    private Bundle mTellMsgQuick;

    /**
     * Registered in initView and unregistered in onDestroy; the null check there guards the case
     * where initView never ran.
     */
    private ChatMsgAdapterBR chatMsgAdapterBR;
    /**
     * Filled from the "chatFromId" intent extra in initData and used as the peer key for every
     * database query, broadcast and outgoing message.
     */
    private String chatFromId = "";
    private boolean isShowSoftKey;
    /**
     * Holds the count from the latest receive broadcast and is used only to size the background
     * query in AsyUpdateUI; unReadCount below is the separate count taken from the launching
     * intent.
     */
    private int unReadcount;
    private String[] smileys;
    private TextView back_layout_tv;
    private String chatNick = "";
    private LinearLayout backlayout;
    private String message = "";
    private String companyId = "";
    private String isRemind = "";
    private String fromAvatar = "";
    private int unReadCount = 0;
    /**
     * Called by the history task with its "total" and "size" counts; it stores them, seeds
     * tempTotal so new outgoing messages keep counting from the stored total, and lets matchOffset
     * derive the next page.
     */
    LatestChatMsgTask.OnGetCountListener onGetCountListener = new LatestChatMsgTask.OnGetCountListener() {
        @Override
        public void onTotalCount(Map<String, Integer> map) {
            total = map.get("total");
            tempTotal = total;
            size = map.get("size");
            matchOffset(map.get("total"), map.get("size"));
        }
    };
    /**
     * Page window for the next history load: limit is how many to fetch and offset how many are
     * already read, both set only by matchOffset; limit 0 tells the refresh listener there is
     * nothing left.
     */
    private int limit;
    private int offset;
    private LatestChatMsgTask latestChatMsgTask;
    private int total;
    /**
     * Running message count used only for outgoing messages, pre-incremented in AsySendMsgTask, so
     * it runs ahead of total, which only MainHandler advances.
     */
    private int tempTotal;
    /**
     * Cumulative number of history messages reported as loaded so far, summed across every
     * matchOffset call.
     */
    private int readSize;
    private int size;
    private int softHeight;
    private int orCount;
    private String photoPath;
    private TextView title;
    private LinearLayout toast_layout;
    private PushChat pushChat = null;
    private PrivateChatBiz PrivateChatBiz = null;
    /**
     * Duration of the last voice recording, set in audioFinish just before AsySendMsgTask(2, ...)
     * reads it, so the two calls must stay in that order.
     */
    private float mSeconds;
    private CopyUtils copyUtils;

    /**
     * When a hold-to-speak recording ends, stores its length and sends the recorded file as a
     * voice message, which is type 2.
     */
    AudioRecorderButton.AudioFinishRecorderListener audioFinish = new AudioRecorderButton.AudioFinishRecorderListener() {

        @Override
        public void onFinish(float seconds, String filePath) {
            mSeconds = seconds;
            AsySendMsgTask(2, filePath);
        }
    };

    /**
     * Shared buffer: the background thread in AsyUpdateUI appends new messages, and MainHandler
     * hands them to the adapter and swaps in a fresh list so the next batch starts empty.
     */
    private ArrayList<PushChat> mDataArrays = new ArrayList<PushChat>();
    private BaseMainHandler mainHandler = new MainHandler(this);

    /**
     * Runs on the main thread so adapter and list changes happen there and never on the query
     * thread in AsyUpdateUI.
     */
    class MainHandler extends BaseMainHandler<DetailPushChatMsgActivity> {

        public MainHandler(DetailPushChatMsgActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(DetailPushChatMsgActivity activity, Message msg) {
            switch (msg.what) {
                case PRIVATE_RECEIVE_MESSAGE:

                    // Both counters grow by the batch size; with total 12 and 3 new messages,
                    // total becomes 15, and the adapter gets the new total and size along with the
                    // messages.
                    total += mDataArrays.size();
                    size += mDataArrays.size();
                    mAdapter.addReceiveDataFromNet(mDataArrays, total, size);
                    // A new list replaces the old one instead of clearing it, since the adapter
                    // received a reference to the old list.
                    mDataArrays = new ArrayList<PushChat>();
                    // Scrolls to the last row so the newly arrived messages are visible.
                    mListView.setSelection(mAdapter.getCount() - 1);
                    break;

                default:
                    break;

            }
        }
    }

    // 后台查询新收到的消息,更新UI
    private void AsyUpdateUI(final int Unreadcount) {
        // The database query runs on a BgThread; only the PRIVATE_RECEIVE_MESSAGE message goes
        // back to the main thread, and arg1 carries the count, which MainHandler does not read.
        new BgThread() {
            @Override
            public void doTask() {
                ArrayList<PushChat> pushChats = ChatMsgManager.queryPrivateChatMsgByType(Config.getUserPhone(), chatFromId, Unreadcount, true);
                // An empty or null result sends nothing, so the list and counters stay as they
                // were.
                if (pushChats == null || pushChats.size() == 0)
                    return;
                // Copies the query result in reverse order, so the last element the query returned
                // becomes the first one appended to mDataArrays.
                for (int i = pushChats.size() - 1; i >= 0; i--) {
                    mDataArrays.add(pushChats.get(i));
                }
                Message message = mainHandler.obtainMessage(PRIVATE_RECEIVE_MESSAGE);
                message.arg1 = Unreadcount;
                message.sendToTarget();
            }
        }.start();
    }

    class ChatMsgAdapterBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles three actions registered in initView; the show-private-message case reads
            // its "msg" extra and changes nothing on screen.
            switch (intent.getAction()) {

                case "com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_MESSAGE":
                    String message = intent.getStringExtra("msg");
                    break;

                case "com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE":
                    // A message has arrived, so the empty placeholder is hidden and the list shown
                    // before the new messages are loaded.
                    if (toast_layout.getVisibility() == View.VISIBLE) {
                        toast_layout.setVisibility(View.GONE);
                    }
                    if (mPullToMsgListView.getVisibility() == View.GONE) {
                        mPullToMsgListView.setVisibility(View.VISIBLE);
                    }
                    // The "Unreadcount" extra defaults to 0 when absent, and that count is passed
                    // to the background query as the number of messages to fetch.
                    unReadcount = intent.getIntExtra("Unreadcount", 0);
                    AsyUpdateUI(unReadcount);
                    break;
                case "com.jaldania.weizhuanbao.DETAIL_EMPTY_MSG_LIST":
                    // Clears the adapter and deletes this peer's stored messages, then sets
                    // isClear so later updateListView calls no longer switch the placeholder and
                    // list visibility.
                    mAdapter.DeletAllDataFromLocal();
                    ChatMsgManager.deleteAllChatMsg(Config.getUserPhone(), chatFromId);
                    isClear = true;
                    if (toast_layout.getVisibility() == View.GONE) {
                        toast_layout.setVisibility(View.VISIBLE);
                    }
                    if (mPullToMsgListView.getVisibility() == View.VISIBLE) {
                        mPullToMsgListView.setVisibility(View.GONE);
                    }
                    // Tells other screens that this peer's message list changed, identifying the
                    // peer by chatFromId.
                    Intent intent1 = new Intent("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST");
                    intent1.putExtra("chatFromId", chatFromId);
                    sendBroadcast(intent1);
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_push_chat_msg);
        initView();
        initData();
    }

    /**
     * Builds the input bar, the smiley and send-menu panels, the pull-to-refresh list and the
     * receiver, and wires their listeners; panels inflated here are attached only later by
     * addPanel.
     */
    public void initView() {
        copyUtils = new CopyUtils(this);
        mInflater = LayoutInflater.from(this);
        mSimleyView = mInflater.inflate(R.layout.smiley_input, null);
        mSendMenu = mInflater.inflate(R.layout.chat_send_menu, null);
        mSendMenu.findViewById(R.id.btn_publish_iphoto).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_icam).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_ivoice).setOnClickListener(this);
        mSendMenu.findViewById(R.id.btn_publish_ivideo).setOnClickListener(this);

        mSendExpression = (ImageView) findViewById(R.id.send_expression);
        mSendExpression.setOnClickListener(this);

        msgEdit = (MsgEditText) findViewById(R.id.msg_input);
        // The edit box starts unfocusable; taps are handled by the click listener below, which
        // opens the keyboard itself, and the text-mode button makes it focusable again.
        msgEdit.setFocusable(false);

        btnSendText = (Button) findViewById(R.id.send_text);
        btnSendText.setVisibility(View.GONE);
        btnSendText.setOnClickListener(this);
        btnSendText.setEnabled(false);

        mOperPanel = (LinearLayout) findViewById(R.id.oper_layout);
        mPullToMsgListView = (PullToRefreshListView) findViewById(R.id.detail_msg_list);
        mPullToMsgListView.setPullToRefreshEnabled(true);

        title = (TextView) findViewById(R.id.detail_chat_msg_title);
        // The refresh listener below only loads history on a pull from the top, so mode 1 is the
        // setting under which it reaches LoadMsgFromLocal.
        mPullToMsgListView.setMode(1);
        mPullToMsgListView.setOnRefreshListener(refreshlistener);
        mPullToMsgListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        mListView = mPullToMsgListView.getRefreshableView();
        mListView.setOnTouchListener(this);
        // TRANSCRIPT_MODE_NORMAL keeps the list pinned to the bottom when rows are added while the
        // last row is already visible.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        msgSettings = (RelativeLayout) findViewById(R.id.msg_settings);
        msgSettings.setOnClickListener(this);

        backlayout = (LinearLayout) findViewById(R.id.back_layout);
        backlayout.setOnClickListener(this);

        chatMsgAdapterBR = new ChatMsgAdapterBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.DETAIL_EMPTY_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_MESSAGE");//开启私聊
        intentFilter.addAction("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_RECEIVE_MESSAGE");
        // From API 33 a receiver for non-system broadcasts has to declare whether it is exported,
        // so the RECEIVER_NOT_EXPORTED variant is used there and the older two-argument call below
        // that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatMsgAdapterBR, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatMsgAdapterBR, intentFilter);
        }

        msgMore = (Button) findViewById(R.id.send_more);
        msgMore.setOnClickListener(this);
        msgMore.setVisibility(View.VISIBLE);

        mInputSoundLayout = (AudioRecorderButton) findViewById(R.id.btn_press_to_speak);
        mInputSoundLayout.setVisibility(View.GONE);
        mInputSoundLayout.setAudioFinishRecorderListener(audioFinish);

        mInputEditLayout = findViewById(R.id.edittext_layout);
        mInputEditLayout.setVisibility(View.VISIBLE);

        mbtnVoice = (Button) findViewById(R.id.btn_set_mode_voice);
        mbtnVoice.setVisibility(View.VISIBLE);
        mbtnVoice.setOnClickListener(this);

        mSendMessage = (Button) findViewById(R.id.send_message);
        mSendMessage.setVisibility(View.GONE);
        mSendMessage.setOnClickListener(this);

        // 去除随机键盘
        CommonUtils.hideKeyBoard(this);
        IMMsgRelativeLayout contentView = (IMMsgRelativeLayout) findViewById(R.id.content_view);
        // When the keyboard opens, the smiley button is shown again; closing the keyboard leaves
        // it as it is.
        contentView.setOnKeyboradListener(new IMMsgRelativeLayout.OnKeyboradListener() {

            @Override
            public void onKeyboradChange(boolean isVisible) {
                if (isVisible) {
                    mSendExpression.setVisibility(View.VISIBLE);
                }
            }
        });

        msgEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the more button; any text, spaces included, swaps it for an
                // enabled send button, and send_text trims the text before sending anything.
                if (s.toString().equals("")) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        msgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus hides the keyboard and clears isShowSoftKey, so the flag follows
                // what is on screen.
                if (!hasFocus) {
                    CommonUtils.hideKeyBoard(DetailPushChatMsgActivity.this);
                    isShowSoftKey = false;
                }
            }
        });
        msgEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the box closes any open smiley or menu panel before the keyboard is
                // shown, so both never appear together.
                if (mOperPanel.getVisibility() == View.VISIBLE) {
                    mOperPanel.setVisibility(View.GONE);
                    mOperPanel.removeAllViewsInLayout();
                }
                CommonUtils.showKeyBoard(msgEdit);
                isShowSoftKey = true;
            }
        });
    }

    /**
     * Reads the chat peer from the intent, builds the smiley pager, announces the chat to the rest
     * of the app, and starts the first history load; it needs the views from initView.
     */
    public void initData() {
        random = new Random();

        audioMediaManager = AudioMediaManager.getInstance();
        smileys = getResources().getStringArray(R.array.smiley_values);
        ViewPager viewPager = (ViewPager) mSimleyView.findViewById(R.id.smiley_content);
        IconPageIndicator mIndicator = (IconPageIndicator) mSimleyView.findViewById(R.id.indicator);
        SmileyPageAdapter adapter = new SmileyPageAdapter(this);
        adapter.setOnSmileyClickListener(this);
        viewPager.setAdapter(adapter);
        mIndicator.setViewPager(viewPager, 0);
        back_layout_tv = (TextView) findViewById(R.id.back_layout_tv);
        chatFromId = getIntent().getStringExtra("chatFromId");
        chatNick = getIntent().getStringExtra("chatNick");
        unReadCount = getIntent().getIntExtra("unReadMsg", 0);
        companyId = getIntent().getStringExtra("companyid");
        isRemind = getIntent().getStringExtra("isremind");
        fromAvatar = getIntent().getStringExtra("fromAvatar");
        // The "isback" extra hides the back label when true and shows it otherwise, absence
        // counting as false.
        boolean isback = getIntent().getBooleanExtra("isback", false);
        if (isback) {
            back_layout_tv.setVisibility(View.INVISIBLE);
        } else {
            back_layout_tv.setVisibility(View.VISIBLE);
        }
        // Result code 308 returns this peer's id under "userid" to whichever activity started this
        // one.
        Intent intent = new Intent();
        intent.putExtra("userid", chatFromId);
        setResult(308, intent);

        // The first page is sized by the unread count from the intent, falling back to 10; with 4
        // unread the first load asks for 4 messages at offset 0.
        int temPCount = unReadCount;
        if (unReadCount == 0)
            temPCount = 10;
        title.setText(chatNick);

        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }
        // 通知主页进入此界面 下发准备开始主动请求说话

        Intent notifi = new Intent("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");
        mTellMsgQuick = new Bundle();
        mTellMsgQuick.putString("privateChatFromId", chatFromId);
        mTellMsgQuick.putBoolean("isNeedActivetalk", true);
        notifi.putExtras(mTellMsgQuick);
        sendBroadcast(notifi);
        // 获取本地数据
        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(onGetCountListener);
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_person", chatFromId, temPCount + "", offset + "");

        toast_layout = (LinearLayout) findViewById(R.id.toast_layout);

        // An adapter over the shared mDataArrays is installed here; updateListView may later
        // replace it with one built from the first loaded batch.
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mDataArrays, mListView);
            mListView.setAdapter(mAdapter);
        }
    }

    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Only a pull from the top loads older messages; limit 0 means matchOffset found
            // nothing left, and offset below 0 is also treated as the end.
            if (mPullToMsgListView.hasPullFromTop()) {
                if (limit == 0 || offset < 0) {
                    CommonIntentUtils.displayMsg("数据加载完毕！");
                    mPullToMsgListView.onRefreshComplete();
                } else {
                    LoadMsgFromLocal();
                }
            } else {
                CommonIntentUtils.displayMsg("正在加载...");
                mPullToMsgListView.onRefreshComplete();
            }
        }
    };

    // 更新消息界面列表
    public void updateListView(ArrayList<PushChat> pushChats) {

        if (pushChats == null) {
            mPullToMsgListView.onRefreshComplete();
            CommonIntentUtils.displayMsg("网络异常，请重试!");

        } else {

            // Placeholder switching is skipped after the list has been emptied, so the cleared
            // view stays as the empty-list handler set it.
            if (!isClear) {
                if (pushChats.size() > 0) {
                    // Marking messages read happens only when the batch has messages, keyed by the
                    // first message's sender id.
                    UpdateMsgReadState(pushChats.get(0).getChatFromMsgId());

                    toast_layout.setVisibility(View.GONE);
                    mPullToMsgListView.setVisibility(View.VISIBLE);
                } else if (pushChats.size() == 0 && mAdapter.getCount() == 0) {

                    toast_layout.setVisibility(View.VISIBLE);
                    mPullToMsgListView.setVisibility(View.GONE);
                }
            }

            // Runs for every non-null batch, empty ones included.
            Dbutils.userMsgSQUnreadUpdate(chatFromId);
            if (isFirstUpdate && pushChats.size() > 0) {
                isFirstUpdate = false;
                mPullToMsgListView.setVisibility(View.VISIBLE);
                mPullToMsgListView.onRefreshComplete();
                // The first non-empty batch gets a fresh adapter and list binding, then scrolls to
                // the bottom so the newest message is visible.
                mAdapter = new MessageAdapter(this, pushChats, mListView);
                mListView.setAdapter(mAdapter);
                mListView.setSelection(mListView.getCount() - 1);
            } else if (pushChats.size() > 0) {
                mPullToMsgListView.setVisibility(View.VISIBLE);
                mPullToMsgListView.onRefreshComplete();
                mAdapter.addDataFromLocal(pushChats);

                // Older messages are added to an existing list, and selecting count minus size
                // keeps the view near where the user was; with 30 rows and size 10 it selects row
                // 20.
                mListView.setSelection(mListView.getCount() - size);

            } else {
                mPullToMsgListView.onRefreshComplete();
                CommonIntentUtils.displayMsg("加载完毕!");

            }
        }
    }

    // 加载数据
    public void LoadMsgFromLocal() {

        if (latestChatMsgTask != null) {
            latestChatMsgTask.cancel(true);
        }

        latestChatMsgTask = new LatestChatMsgTask(this);
        latestChatMsgTask.setOnGetCountListener(onGetCountListener);
        // Uses the limit and offset last computed by matchOffset, not the first page size used in
        // initData.
        latestChatMsgTask.execute(Config.getUserPhone(), "type_chat_msg_person", chatFromId, limit + "", offset + "");

    }

    // 背景线程更新消息读取状态和是否提示状态
    public void UpdateMsgReadState(final String chatFromid) {

        if (unReadCount != 0) {
            new BgThread() {

                @Override
                public void doTask() {
                    ChatMsgManager.updateMsgByType(Config.getUserPhone(), chatFromid);
                    Intent sendupdateMenu = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    sendBroadcast(sendupdateMenu);
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioMediaManager.MediaResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioMediaManager.MediaPause();
    }

    @Override
    protected void onDestroy() {

        // 页面销毁的时候 通知sev 暂停主动发起说话请求
        Intent notifiEnd = new Intent("com.jaldania.weizhuanbao.MAYBE_PRIVATE_CHAT_MESSAGE_START");
        mTellMsgQuick = new Bundle();
        mTellMsgQuick.putString("privateChatFromId", chatFromId);
        mTellMsgQuick.putBoolean("isNeedActivetalk", false);
        notifiEnd.putExtras(mTellMsgQuick);
        sendBroadcast(notifiEnd);

        if (mAdapter != null)
            mAdapter.stopWorkThread();
        if (chatMsgAdapterBR != null) {
            unregisterReceiver(chatMsgAdapterBR);
        }
        audioMediaManager.MediaRelease();

        super.onDestroy();

    }

    /**
     * Shares the value 1 with PRIVATE_RECEIVE_MESSAGE, but the two are used in different places:
     * one as a handler what code, this one as a result request code.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.msg_settings:
                IntentUtils.intoDetailMsgSettingActivity(this, chatFromId, chatNick);
                break;

            case R.id.send_expression:
                // The keyboard is hidden first and the smiley panel is attached 200 ms later by
                // addPanel.
                CommonUtils.hideKeyBoard(this);
                isShowSoftKey = false;
                addPanel(mSimleyView);
                break;
            case R.id.send_message:
                // Returns from voice mode to text mode: clears the panel, swaps the hold-to-speak
                // button for the edit box, makes the box focusable, and opens the keyboard.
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

                // addPanel fills the panel after 200 ms, so in voice mode the block below clears
                // it at once and the menu is still put back afterwards, now beside the text input.
                addPanel(mSendMenu);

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

                // With no network nothing is sent and the typed text stays in the box.
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                    return;
                }
                if (!TextUtils.isEmpty(msgEdit.getText().toString().trim())) {
                    message = msgEdit.getText().toString().trim();
                    // Sends as type 0, text; the box is emptied afterwards, which through the text
                    // watcher hides the send button again.
                    AsySendMsgTask(0, message);

                    msgEdit.setText("");
                    if (toast_layout.getVisibility() == View.VISIBLE)
                        toast_layout.setVisibility(View.GONE);
                    if (mPullToMsgListView.getVisibility() == View.GONE)
                        mPullToMsgListView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_set_mode_voice:

                // Switches to voice mode: closes any panel, hides the edit box and keyboard, and
                // shows the hold-to-speak button and the button that returns to text.
                mOperPanel.removeAllViewsInLayout();
                mOperPanel.setVisibility(View.GONE);
                mSendMessage.setVisibility(View.VISIBLE);
                mbtnVoice.setVisibility(View.GONE);
                msgEdit.setFocusable(false);
                mInputSoundLayout.setVisibility(View.VISIBLE);
                mInputEditLayout.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(this);
                break;
            case R.id.btn_publish_iphoto:
                CommonIntentUtils.displayMsg("照片");
                IntentUtils.intoPicturePickActivity(this, 0);
                break;
            case R.id.btn_publish_icam:
                CommonIntentUtils.displayMsg("相机");
                toImageCapture();
                break;
            case R.id.btn_publish_ivoice:
                CommonIntentUtils.displayMsg("录音");

                // The recording callback here does nothing with the recorded file, so this path
                // sends no message.
                AudioRecordDialog.showAudioRecordWindow(this, new RecordFinishListener() {

                    @Override
                    public void onRecordFinishCallBack(String filePath, String recordFileKey, String url, String thumb, int duration) {

                    }
                });
                break;
            case R.id.btn_publish_ivideo:
                CommonIntentUtils.displayMsg("暂未开放视频");
                break;

            default:
                break;
        }

    }

    private Bitmap image;

    /**
     * Asks the camera to write straight into a new file in the chat image cache, keeping that path
     * in imagePath so request 205 can read it after the camera returns.
     */
    private void toImageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returning null means no installed app can take a picture, so a message
        // is shown instead of launching.
        if (intent.resolveActivity(getPackageManager()) == null) {
            IntentUtils.displayMsg("没有照相机");
        } else {
            String timeStamp = FileUtils.getPhotoFileName();
            imagePath = FileCache.getAppChatImageCacheDirectory() + timeStamp;
            Uri tempImageUri = Uri.fromFile(FileUtils.creatNewFile(1, imagePath));// 生成路径
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, tempImageUri);
            startActivityForResult(intent, 205);

        }

    }

    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result first closes the send menu panel; cancelled or failed results
        // change nothing.
        if (resultCode == RESULT_OK) {
            HideSendMore();
            switch (requestCode) {
                // Request code 1: scans the photoPath file, takes the bitmap from the returned
                // Uri, saves it to photoPath, and sends that as an image, type 1.
                case REQUEST_CAMERA:
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
                    Log.e("ChatDebug", String.valueOf(new File(photoPath).length()));
                    if (null != data) {
                        Uri photoUri = data.getData(); // 初步处理拍取的图片并保存
                        try {
                            image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            image = extras.getParcelable("data");
                        }
                    }
                    AsySendMsgTask(1, BitmapUtils.saveBitmap(image, photoPath));
                    break;
                case 107:
                    // Request 107 carries picked file paths in "images"; each one is compressed,
                    // cached in memory under its own path, and sent as a separate image message.
                    String[] images = data.getStringArrayExtra("images");
                    if (!CommonUtils.isNetworkConnected()) {
                        IntentUtils.displayMsg("未连接网络!!");
                        return;
                    }
                    if (images != null)
                        for (String image : images) {
                            ImageCache.getInstance().cacheToMemory(image, PhotoUtils.compress(image, 480.0F, 800.0F, 100, false)); // 此区域以后需要做够处理
                            AsySendMsgTask(1, image);
                        }
                    break;
                case 205:
                    // Request 205 is the camera capture started in toImageCapture: the file is
                    // compressed, cached under its path, saved back, sent as type 1, and added to
                    // the gallery.
                    Bitmap bitmap = PhotoUtils.compress(imagePath, 480.0F, 800.0F, 300, false);
                    ImageCache.getInstance().cacheToMemory(imagePath, bitmap); // 此处得到bitmap就可以保存bitmap到本地
                    AsySendMsgTask(1, BitmapUtils.saveBitmap(bitmap, imagePath));
                    Uri picUri = Uri.fromFile(new File(imagePath));
                    CommonIntentUtils.galleryAddPic(this, picUri);
                    // Cleared so a later result cannot reuse the previous capture's path.
                    imagePath = null;
                    break;
                default:
                    break;
            }
        }
    }

    private void HideSendMore() {
        if (mOperPanel.getVisibility() == View.VISIBLE) {
            mOperPanel.setVisibility(View.GONE);
            mOperPanel.removeAllViewsInLayout();
        }
    }

    /**
     * Turns the counts reported by a load into the next page window. Over 10 total: with total 25
     * and size 10, readSize 10 gives offset 10 and limit 10; then size 10 gives 20 and limit 5;
     * then size 5 gives 25 and limit 0, which stops refresh. Up to 10 total: total 7 and size 7
     * give offset 7 and limit 0.
     */
    public void matchOffset(int total, int size) {
        readSize += size;
        // The parameters shadow the total and size fields, which the listener has already set to
        // the same values.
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
     * Fills mOperPanel with the given view after a 200 ms delay on a Handler created on the
     * calling main thread, replacing whatever the panel held; it returns the view at once, before
     * the panel is filled.
     */
    private View addPanel(final View view) {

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

    @Override
    public void onSmileyClickPos(int position) {
        // A valid position uses the mipmap resource named smiley_ plus the index, so position 3
        // inserts smiley_3 with smileys[3] as its text; -1 acts as a delete key, and any other
        // position is ignored.
        if (position >= 0 && position < smileys.length) {
            int id = getResources()
                    .getIdentifier("smiley_" + position, "mipmap", getPackageName());
            msgEdit.addSmiley(id, smileys[position]);
        } else if (position == -1) {
            msgEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * Builds an outgoing PushChat and adds it to the adapter. FileType picks the message type: 1
     * image, 2 voice, 3 video, 4 map, and any other value, 0 included, text. With no network
     * nothing is built or sent.
     */
    private void AsySendMsgTask(int FileType, String content) {

        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg("请检查网络!");
        } else {
            pushChat = new PushChat();
            pushChat.setSendSuccess(true);
            pushChat.setChatCompanyId(companyId);
            pushChat.setChatFormatTime(TimeUtils.FormatTimeString());
            // The message key is the formatted time, the literal WZB, and a random number from 0
            // to 999.
            pushChat.setChatMsgKey(TimeUtils.FormatTimeString() + "WZB" + random.nextInt(1000));
            pushChat.setUserPhone(Config.getUserPhone());
            pushChat.setChatFromMsgId(chatFromId);
            pushChat.setChatToid(Config.getUserPhone());
            pushChat.setChatNick(chatNick); // 需要修改
            pushChat.setChatMsgAlert(false);
            pushChat.setStatus(2);

            pushChat.setChatPortrait(fromAvatar);
            pushChat.setChatUserPortrait(Config.getAvatarName());
            pushChat.setIsComMsg(false);
            pushChat.setChatReadState(true);
            // The reminder flag is true only when the "isremind" intent extra is exactly "1".
            pushChat.setIsRemind(isRemind.equals("1") ? true : false);
            switch (FileType) {
                default:
                    // type 为text
                    pushChat.setChatMsgType(0);
                    pushChat.setChatMessage(content);

                    break;
                case 1:
                    pushChat.setChatFileLocalPath(content); // local
                    pushChat.setChatMsgType(1);
                    break;
                case 2:
                    // The duration is truncated to whole seconds, so a 3.7 second recording is
                    // stored as 3.
                    pushChat.setChatFileRecordTime((int) mSeconds);
                    pushChat.setChatFileLocalPath(content);
                    pushChat.setChatReadState(true);
                    pushChat.setChatMessage(content); // 给语音随便设置一个属性
                    pushChat.setChatMsgType(2);

                    break;
                case 3:
                    // type 为video
                    pushChat.setChatFileLocalPath(content);
                    pushChat.setChatMsgType(3);

                    break;
                case 4:
                    // type 为guide Map
                    pushChat.setChatFileLocalPath(content);
                    pushChat.setChatMsgType(4);
                    break;

            }
            // Pre-increments tempTotal, so each outgoing message is counted before being handed to
            // the adapter, and the first send after a load of 15 passes 16.
            mAdapter.addSendDataFromNet(pushChat, ++tempTotal);
            if (toast_layout.getVisibility() == View.VISIBLE)
                toast_layout.setVisibility(View.GONE);
            if (mPullToMsgListView.getVisibility() == View.GONE)
                mPullToMsgListView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag on the message list hides the keyboard and the open panel; returning false lets
        // the list still scroll.
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                CommonUtils.hideKeyBoard(this);
                if (mOperPanel.getVisibility() == View.VISIBLE) {
                    mOperPanel.setVisibility(View.GONE);
                }
                break;
        }
        return false;

    }
}
