/*
 * Lists comment and like notifications (PushOpt) loaded in pages by OptMsgTask, with a reply
 * panel. onCreate uses the "optcount" extra as the first limit and starts a load. The task's count
 * callback then updates size, total, readSize, offset and limit for the next page. updateListView
 * creates, refreshes or appends to the adapter depending on isFirstUpdate, isRefresh and
 * isLoadMore. Background work for delete-all and reply reports back to the UI thread through
 * MainHandler messages.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.DiggOrCommentAdapter;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.manager.OptMsgManager;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.task.OptMsgTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.LimitUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MsgEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息列表Activity
 *
 */
public class OptMsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener, View.OnTouchListener
		,DiggOrCommentAdapter.onClicklistener{

	private DiggOrCommentAdapter mAdapter;
	private PullToRefreshListView mPullToMsgListView;
	private ListView mListView;
	private RelativeLayout clear_button;
	private LinearLayout backlayout;

	private TextView jiazaiShow;

	private TextView btnSendText;
	// 评论输入面板
	private FrameLayout mChatOperLy;
	// 输入评论的edittext
	private MsgEditText msgEdit;

	private OptMsgTask latestChatMsgTask; // 查询最新聊天列表的异步任务
	/**
	 * Initial count from the intent, or -1 when the extra is absent; a top pull reloads this many
	 * rows.
	 */
	private int optcount=-1;
	private int offset;
	/**
	 * A limit of 0 means no more pages, and a bottom pull then only shows the finished message.
	 */
	private int limit;
	private boolean isFirstUpdate = true; // 是否是第一次更新
	private boolean isLoadMore = false;
	private BaseMainHandler mainHandler = new MainHandler(this);
	private int orCount;
	private static final int DELETE_ALL_OPT_MSG_SUCCESS=1;
	private static final int RESPONSE_COMMENT_SUCCESS = 2;
	
	 /**
	  * Paging example: total 25, first batch size 10 gives readSize 10, offset 10 and limit 10;
	  * next size 10 gives offset 20, limit 5; then size 5 gives limit 0.
	  */
	 OptMsgTask.OnOptMsgListener onGetCountListener = new OptMsgTask.OnOptMsgListener() {

			@Override
			public void onTotalCount(Map<String, Integer> map) {
				size = map.get("size");
				total = map.get("total");
				// The loading hint is decided before limit is recomputed below, so it uses the
				// limit from the previous request.
				if (total>optcount&&limit!=0){
					jiazaiShow.setVisibility(View.VISIBLE);
				}else{
					jiazaiShow.setVisibility(View.GONE);
				}
				
				readSize += size;
				// For totals of 10 or less, offset becomes the batch size and limit the unread
				// rest; total 8 with size 8 gives limit 0.
				if (total <=10) {


					offset = size;
					limit = total -readSize;
				
				} else {

					offset = readSize;
					int getNum = total - readSize;
					if (getNum <10) {


						limit = getNum;
					} else {
						limit = 10;
					}

				}
			}
		};
	private String pid;
	private String touserId;
	private int readSize;
	private int total;
	private int size;
	private String hintName;
	private boolean isRefresh = false;
	
	private ArrayList<PushOpt> mDataArrays = new ArrayList<PushOpt>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opt_clear_all:
			deleteAllData();
			break;
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.send_text:
			writeCommentToState();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(null != mAdapter){
			// The clicked position is shifted down by one before indexing the adapter, so position
			// 1 reads item 0.
			PushOpt pushOpt = (PushOpt) mAdapter.getItem(position - 1);
			// pid and touserId are kept for writeCommentToState, which builds the reply from them.
			pid = pushOpt.getOptId();
			touserId = pushOpt.getOptFromId();
			CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);//打开对话框键盘
			hintName = "回复:" + pushOpt.getOptNick();
			mChatOperLy.setVisibility(View.VISIBLE);
			jiazaiShow.setVisibility(View.GONE);
			msgEdit.setHint(hintName);
		}
	}
	/* PullToRefreshListView的监听 */
	private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {

			// The refresh query is started with explicit arguments, so resetting limit, offset and
			// readSize after it does not affect that request.
			if (mPullToMsgListView.hasPullFromTop()) {
				//刷新
				RefreshFromLocal(optcount, 0);
				limit= optcount;
				offset=0;
				readSize = 0;
				isRefresh = true;
				isLoadMore = false;
			} else {
				// With limit 0, nothing more is requested and the pull is closed at once.
				if (limit == 0) {
					CommonIntentUtils.displayMsg("数据加载完毕！");
					mPullToMsgListView.onRefreshComplete();
					jiazaiShow.setVisibility(View.GONE);
				} else {
					//加载更多
					isRefresh = false;
					isLoadMore = true;
					LoadMsgFromLocal();
				}
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Any move hides the reply panel and keyboard; returning false leaves the touch to
				// the other handlers.
				mChatOperLy.setVisibility(View.GONE);
				CommonUtils.hideKeyBoard(this);
				break;

			default:
				break;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opt_msg_list);
		clear_button = (RelativeLayout) findViewById(R.id.opt_clear_all);
		clear_button.setOnClickListener(this);
		backlayout=(LinearLayout) findViewById(R.id.back_layout);
		backlayout.setOnClickListener(this);
		//对话框面板的控件
		mChatOperLy = (FrameLayout) findViewById(R.id.opt_oper_layout);
		mChatOperLy.setVisibility(View.GONE);
		msgEdit = (MsgEditText) findViewById(R.id.msg_input);
		jiazaiShow = (TextView)findViewById(R.id.jiazai_show_button);
		jiazaiShow.setVisibility(View.GONE);
		
		btnSendText = (TextView) findViewById(R.id.send_text);
		btnSendText.setOnClickListener(this);
		btnSendText.setEnabled(false);
		mPullToMsgListView = (PullToRefreshListView) findViewById(R.id.detail_opt_list);
		// 设置是否可以下拉刷新
		mPullToMsgListView.setPullToRefreshEnabled(true);
		// 上下均可拉动
		mPullToMsgListView.setMode(3);
		//设置监听接口
		mPullToMsgListView.setOnRefreshListener(refreshlistener);
		// 设置最后更新时间
		mPullToMsgListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
		mListView = mPullToMsgListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
				
		optcount = this.getIntent().getIntExtra("optcount", -1);
		// The first request asks for optcount rows from offset 0.
		limit = optcount;
		//从本地获取数据
		LoadMsgFromLocal();
			
		LimitUtils.addTextChage(msgEdit, btnSendText, 200);
	}
	
	/**
	 * 获取最新消息列表
	 */
	public void LoadMsgFromLocal() {
		// A still-running query is cancelled before a new one replaces it in latestChatMsgTask.
		if (latestChatMsgTask != null) {
			latestChatMsgTask.cancel(true);
		}
		
		latestChatMsgTask = new OptMsgTask(this);
		latestChatMsgTask.setOnGetCountListener(onGetCountListener);
		// Arguments are the user phone, the row count and the start offset, all as strings.
		latestChatMsgTask.execute(Config.getUserPhone(), limit + "",offset + "");
	}
	
	/**
	 * 获取最新消息列表
	 */
	public void RefreshFromLocal(int orCount, int offset) {
		if (latestChatMsgTask != null) {
			latestChatMsgTask.cancel(true);
		}
		
		latestChatMsgTask = new OptMsgTask(this);
		latestChatMsgTask.setOnGetCountListener(onGetCountListener);
		latestChatMsgTask.execute(Config.getUserPhone(), orCount + "",offset + "");
	}

	/**
	 * 清空所有评论和赞，类似擦除所有
	 */
	public void deleteAllData() {
		BgThread bgThread = new BgThread() {
			@Override
			public void doTask() {
				int result = OptMsgManager.deleteAllOptMsg(Config.getUserPhone());
				// A result of -1 is treated as failure, and then no UI update is sent.
				if (result != -1) {
					Message msg = mainHandler.obtainMessage(DELETE_ALL_OPT_MSG_SUCCESS);
					msg.sendToTarget();
				}
			}
		};
		bgThread.start();
	}


	public void updateListView(ArrayList<PushOpt> optmsg){
		//判断接收数据是否为空
		if(optmsg==null){
			mPullToMsgListView.onRefreshComplete();
			CommonIntentUtils.displayMsg("网络异常，请重试!");
		}else{
			if(optmsg.size()>0){
				toUptateOptmsg();
			}

			// A new adapter is built on the first non-empty result, or when a refresh or load-more
			// arrives before any adapter exists; isRefresh is then set so later results replace
			// the list instead of appending.
			if((isFirstUpdate&&optmsg.size()>0)||(mAdapter==null&&(isRefresh||isLoadMore))){
				isFirstUpdate = false;
				isRefresh = true;
				mPullToMsgListView.setVisibility(View.VISIBLE);
				mPullToMsgListView.onRefreshComplete();
				mAdapter = new DiggOrCommentAdapter(this,optmsg,mListView,this);
				mListView.setAdapter(mAdapter);
			}else if(isRefresh&&optmsg.size()>=0){
				
				mPullToMsgListView.setVisibility(View.VISIBLE);
				mPullToMsgListView.onRefreshComplete();
				mAdapter.refreshData(optmsg);
			}else if(isLoadMore){
				isLoadMore = false;
				mAdapter.addMoreData(optmsg);
				mPullToMsgListView.onRefreshComplete();
				// The view moves to the start of the appended batch; with 30 rows and size 10,
				// selection goes to 20.
				mListView.setSelection(mListView.getCount()-size);
			}else{
				CommonIntentUtils.displayMsg("加载异常！");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null!=mAdapter){
			mAdapter.stopWorkThread();
		}

	}

	class MainHandler extends BaseMainHandler<Activity> {

		public MainHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void doMainTask(Activity activity, Message msg) {
			switch (msg.what) {
			case DELETE_ALL_OPT_MSG_SUCCESS:
				if (mAdapter != null) {
					mAdapter.clearData();
				}
				// Clearing the paging state makes later bottom pulls report that everything is
				// loaded.
				limit = 0;
				offset = 0;
				readSize =0;
				break;
			case RESPONSE_COMMENT_SUCCESS:
				CommonIntentUtils.displayMsg("回复成功!");
				// Other screens listening for this action are told to reload their data.
				Intent intent = new Intent("com.jaldania.weizhuanbao.REFRESH_MOMMENT_DATA");
				sendBroadcast(intent);
				break;
			}
		}
	}
	/**
	 * 回复评论
	 */
	private void writeCommentToState(){
		final String msg = msgEdit.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected.
		if(null != msg && !"".equals(msg)){
			msgEdit.setText("");
			mChatOperLy.setVisibility(View.GONE);
			CommonUtils.hideKeyBoard(this);  // 隐藏软键盘
			new BgThread() {

				@Override
				public void doTask() {
					// 转义引号，避免内容改变请求参数的结构
					String safeMsg = msg.replace("\\", "\\\\").replace("'", "\\'");
					// pid and userId go in unquoted, while message and toUser are wrapped in
					// single quotes.
					String param = "{type:1,pid:"+pid+",userId:"+Config.getUserPhone()+",message:'"+safeMsg+"',"+"toUser:'"+touserId+"'}";
					// Any non-null service result counts as success.
					if(null!=ContactsService.getDiggOrCommentResult(param)){
						Message message = mainHandler.obtainMessage(RESPONSE_COMMENT_SUCCESS);
						message.sendToTarget();
					}
				}
			}.start();
		}else{
			CommonIntentUtils.displayMsg("消息不为空!");
		}
	}
	/**
	 * 更新已读
	 */
	public void toUptateOptmsg() {
		BgThread bgThread = new BgThread() {
			@Override
			public void doTask() {
				int result = OptMsgManager.updateAllOptMsg(Config.getUserPhone());
				// When marking as read succeeds, a broadcast asks for the bottom menu count to be
				// updated.
				if (result != -1) {
					Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
					sendBroadcast(intent);
				}
			}
		};
		bgThread.start();
	}
	@Override
	public void onListener(String userid) {
		// Opens the profile of the user id the adapter reports.
		ProfileActivity.start(OptMsgListActivity.this, userid, null, null);
	}
}
