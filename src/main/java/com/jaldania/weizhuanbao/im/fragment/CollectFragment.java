/*
 * Shows the user's followed shops in a pull-to-refresh list and lets the user search shops, follow
 * them, scan a QR code to follow, and page through recommended shops once the followed list runs
 * out. Views are built in onCreateView and onViewCreated, cached shops are read on a background
 * thread, and the first network page is requested in onActivityCreated. CollectTask and
 * ReCommendTask results arrive in updateListView tagged TYPE_COLLECT or TYPE_SEARCH. Their paging
 * numbers arrive through the loading listeners. The shared flags isFirstUpdateMAll,
 * isFirstUpdateSearch, isRefresh and isAdd decide whether a result creates the adapter, replaces
 * its rows or appends to them. numBer decides which list a pull gesture reloads, and background
 * work reports back through MainHandler messages.
 */
package com.jaldania.weizhuanbao.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.CollectAdapter;
import com.jaldania.weizhuanbao.im.adapter.SearchAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.BackBean;
import com.jaldania.weizhuanbao.im.bean.CodeBean;
import com.jaldania.weizhuanbao.im.bean.CollectInfo;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.manager.MallManger;
import com.jaldania.weizhuanbao.im.manager.ShopManager;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.task.CollectTask;
import com.jaldania.weizhuanbao.im.task.ReCommendTask;
import com.jaldania.weizhuanbao.im.ui.BaseMainHandler;
import com.jaldania.weizhuanbao.im.ui.MainActivity;
import com.jaldania.weizhuanbao.im.ui.MipcaActivityCapture;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.CompatUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons, as item and long-click listener for both lists,
 * and as the follow-button callback target of CollectAdapter.
 */
public class CollectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CollectAdapter.OnItemClickListener{
	/**
	 * Message codes for MainHandler.doMainTask; each value must stay distinct because the handler
	 * switches on msg.what.
	 */
	private final static int GET_RQCOLLECT_RESULT = 1;
	private final static int Fail_GET_INFO = 2;
	private final static int GET_COLLECT_RESULT = 3;
	private final static int SEARCH_FALSE = 4;
	private final static int SEARCH_OK = 5;
	private final static int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT = 6;
	private final static int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT_EXIST = 7;
	private final static int GET_RECOMMEND_REQUEST_SUCCESS = 8;
	private final static int GET_LOCAL_SHOP_INFO = 9;
	private final static int GET_RECOMMEND_REQUEST_SUCCESS_ASSID = 10;
	private final static int GET_TUIJIAN_GUANZHU = 15;
	/**
	 * Page size used in request URLs and in the recommend max-page arithmetic; the literal 20
	 * compared in the loading listeners matches it.
	 */
	private final static int mLoadDataCount = 20;
	/**
	 * Holds the last QR scan result string passed back from the scanner activity.
	 */
	private static String WebUrl = null;

	private View v;
	/**
	 * 88 selects the followed list and 77 the search list for reFreshData and loadData; being
	 * static, the value is shared by every instance of this fragment.
	 */
	private static int numBer = 88; //用来判断该刷新哪一种类型的List
	/**
	 * Background threads and MallManger post their results here so view work happens through the
	 * handler instead of on the worker thread.
	 */
	public BaseMainHandler mHandler = new MainHandler(this);
	private PullToRefreshListView mPullToRefreshListView, mPullToRefreshListViewS;
	private int pageSize = 20;
	private int currentCollectpageSize = mLoadDataCount;
	/**
	 * Paging numbers from the last CollectTask result; loadData compares the adapter's row count
	 * against total to decide whether another page exists.
	 */
	private int start, total;
	/**
	 * Stays true until a non-empty followed list has created collectadapter; while true,
	 * updateListView builds a new adapter instead of refreshing or appending.
	 */
	private boolean isFirstUpdateMAll = true;
	private boolean isFirstUpdateSearch = true;
	private boolean isRefresh = false;
	/**
	 * Allows one final short page in loadData after the full-page test fails; cleared once that
	 * page is requested and reset by every top refresh.
	 */
	private boolean hasOtherData = true;
	private boolean isEmptyCollect = false;
	/**
	 * Once set by a loading listener, pulling up on the followed list pages recommendations
	 * instead of followed shops.
	 */
	private boolean startRecommend = false;
	/**
	 * Blocks further recommend requests; set when the last page is reached or a short page is
	 * requested.
	 */
	private boolean stopRecommendRequest = false;
	private boolean finishLoadRecommend = false;
	/**
	 * Set when a search is submitted; while true, the end of the followed list does not trigger
	 * recommendations.
	 */
	private boolean isSearch = false;
	private boolean waitRecommend = false;
	private ListView lv_collect;
	private ListView lv_search;
	private RelativeLayout mEmptyLayout, mEmptyLayout_search;
	private CollectAdapter collectadapter;
	private SearchAdapter searchAdapter;
	/**
	 * Rows currently behind collectadapter; onItemClick reads it at position - 1, so it must stay
	 * aligned with the adapter.
	 */
	private ArrayList<CollectInfo> collect = new ArrayList<CollectInfo>();
	private ArrayList<CollectInfo> collect_search = new ArrayList<CollectInfo>();
	/**
	 * Shops read from the local store by loadFromLocal; written on a background thread before
	 * GET_LOCAL_SHOP_INFO is posted.
	 */
	private ArrayList<CollectInfo> shop = new ArrayList<CollectInfo>();
	private UpdateUIBroadCastReceiver mUpdateUIbroadcastreceiver;
	private ImageView scan_qr_code;
	private EditText metSearch;
	private static WebView contentWebView;
	private Button mBtnSearch;
	private ImageView ivDeleteText;
	private TextView title,mCancelSearch;
	private Activity activity;
	private PopupWindow mPopupWindow;
	private String searchText;
	private int collectNum, collectCurrentNum;
	private int startRecommendPage, totalRecommendSize, recommendPageSize,recommendCurrentNum;
	private int tmpRecommendNum, tmpCollectNum;
	private boolean mIsStart = true;
	/**
	 * Holds the single search result the user just followed; cleared before each new entry.
	 */
	private ArrayList<CollectInfo> mCache = new ArrayList<CollectInfo>();
	/**
	 * Page number of the next followed or search request; reset to 1 on every top refresh.
	 */
	private int mCurrentPage = 1;
	private Dialog dialog;
	/**
	 * Marks the next result as an appended page, so updateListView adds rows instead of replacing
	 * them; cleared once the append is applied.
	 */
	private boolean isAdd = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container,
				false);
		activity = getActivity();
		scan_qr_code = (ImageView) view.findViewById(R.id.scan_qr_code);
		scan_qr_code.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.class_name);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.collect_state);
		mPullToRefreshListViewS = (PullToRefreshListView) view.findViewById(R.id.search_state);
		mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		mEmptyLayout.setVisibility(View.GONE);
		mEmptyLayout_search = (RelativeLayout) view.findViewById(R.id.empty_search_layout);
		mEmptyLayout_search.setVisibility(View.GONE);

		InitialSearchBar(view);
		// Runs the store read on a worker thread; its result comes back through mHandler as
		// GET_LOCAL_SHOP_INFO.
		loadFromLocal(Config.getUserPhone());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPullToRefreshListView.setPullToRefreshEnabled(true);
		mPullToRefreshListView.setMode(3);
		mPullToRefreshListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
		mPullToRefreshListView.setOnRefreshListener(refreshlistener);
		// Item listeners go on the inner ListView, not on the pull-to-refresh wrapper; only this
		// list gets a long-click listener.
		lv_collect = mPullToRefreshListView. getRefreshableView();
		lv_collect.setSelector(R.drawable.transparent);
		lv_collect.setOnItemClickListener(this);
		lv_collect.setOnItemLongClickListener(this);

		mPullToRefreshListViewS.setPullToRefreshEnabled(true);
		mPullToRefreshListViewS.setMode(3);
		mPullToRefreshListViewS.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
		mPullToRefreshListViewS.setOnRefreshListener(refreshlistenerS);
		// The search list stays hidden until a search is submitted.
		mPullToRefreshListViewS.setVisibility(View.GONE);
		lv_search = mPullToRefreshListViewS. getRefreshableView();
		lv_search.setSelector(R.drawable.transparent);
		lv_search.setOnItemClickListener(this);
		lv_search.setVisibility(View.GONE);

		// Registered on the hosting activity here and unregistered in onDestroyView, so the two
		// calls must stay paired across the view lifecycle.
		mUpdateUIbroadcastreceiver = new UpdateUIBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_COLLECT");//在这里设置需要过滤的动作
		intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_COLLECT_DATA");
		intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_COLLECT_DATA_REFRESH");
		getActivity().registerReceiver(mUpdateUIbroadcastreceiver, intentFilter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(!CommonUtils.isNetworkConnected()){
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {
			collectTask = new CollectTask(this);
			collectTask.setOnLoadingLister(mOnLoadingListener);
			collectTask.execute("http://203.0.113.10:8085/itver/user/favorite/query?userId="+Config.getUserPhone()+"&current="+mCurrentPage+"&size="+mLoadDataCount,"TYPE_COLLECT");
			// Keeps the first result on the adapter-creating path of updateListView even if the
			// cached-shop result arrived earlier with an empty list.
			isFirstUpdateMAll = true;
		}

	}

	/**
	 * Wires the search field, its clear icon, the search button and the cancel label, and leaves
	 * the bar in followed-list mode.
	 */
	public void InitialSearchBar(View view) {
		metSearch = (EditText) view.findViewById(R.id.etSearch);
		metSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the field switches into search mode; returning false lets the
				// EditText still handle the touch for focus and cursor placement.
				setSearchBarStatus(5);
				return false;
			}
		});
		metSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon only while the field has text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		mBtnSearch = (Button) view.findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(this);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		ivDeleteText.setOnClickListener(this);
		mCancelSearch = (TextView) view.findViewById(R.id._search_cancel);
		mCancelSearch.setOnClickListener(this);
		// Must come after ivDeleteText and mCancelSearch are found, because mode 4 hides them and
		// its setText("") fires the text watcher that uses ivDeleteText.
		setSearchBarStatus(4);
	}

	/**
	 * Only 4 (followed-list mode) and 5 (search mode) are handled; any other value leaves the bar
	 * unchanged.
	 */
	public void setSearchBarStatus(int type) {
		switch (type) {
			case 4:
				title.setText(R.string.collect);
				// In followed-list mode the field cannot take focus, so the next touch goes
				// through the touch listener and re-enters search mode.
				metSearch.setFocusable(false);
				metSearch.setText("");
				metSearch.clearFocus();
				mBtnSearch.setEnabled(false);
				ivDeleteText.setVisibility(View.GONE);
				mCancelSearch.setVisibility(View.GONE);
				// Pushes the current search result list back into the search adapter when leaving
				// search mode.
				if (searchAdapter != null) {
					searchAdapter.refreshState(collect_search);
				}

				break;
			case 5:
				mEmptyLayout.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.GONE);
				title.setText("\u641c\u7d22\u5e97\u94fa") ;
				metSearch.setFocusableInTouchMode(true);
				metSearch.setFocusable(true);
				metSearch.requestFocus();
				mCancelSearch.setVisibility(View.VISIBLE);
				// Re-enables the search button, which an empty-text search disables.
				mBtnSearch.setEnabled(true);
				break;
		}

	}

	/**
	 * Shows the followed list and pulls its refresh header down, used after a scan-follow
	 * succeeds.
	 */
	public void getCollectInfo(){
		ShowCollectHideSearchPullListView();
		mPullToRefreshListView.pullRefreshViewDown();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.scan_qr_code:
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 101 is matched in onActivityResult to read the scan result.
				startActivityForResult(intent, 101);
				break;

			case R.id._search_cancel:
				CommonUtils.hideKeyBoard(getActivity());
				ShowCollectHideSearchPullListView();
				setSearchBarStatus(4);
				// Reloads page 1 of followed shops, so the list is current after leaving search.
				Refresh();
				break;
			case R.id.btnSearch:
				// Drops the previous search rows before a new query so the next result does not
				// mix with them.
				if (searchAdapter != null) {
					searchAdapter.clearEarlyData();
					collect_search.clear();
				}
				// With empty text only a prompt is shown and the button is disabled; touching the
				// field again re-enables it through mode 5.
				if ("".equals(metSearch.getText().toString())) {

					CommonIntentUtils.displayMsg("\u8bf7\u8f93\u5165\u5546\u94fa\u540d\u79f0\u6216\u7f16\u53f7\uff01");

					mBtnSearch.setEnabled(false);

				} else {
					isSearch = true;

					mPullToRefreshListViewS.setVisibility(View.VISIBLE);
					ShowSearchHideCollectPullListView();
					// Stored so reFreshData and loadData can repeat the same query for refresh and
					// paging.
					searchText = metSearch.getText().toString();
					// Makes an existing search adapter replace its rows; the first search still
					// goes through the isFirstUpdateSearch branch, which is checked earlier.
					isRefresh = true;
					String url ="http://203.0.113.10:8085/itver/remote/mall/query?fuzzy="+encodeQuery(metSearch.getText().toString())+"&userId="+Config.getUserPhone();
					// Cancels any in-flight load so a late followed-list result cannot overwrite
					// the search results.
					if (collectTask != null){
						collectTask.cancel(true);
					}
					CommonUtils.hideKeyBoard(getActivity());

					collectTask = new CollectTask(this);
					collectTask.setOnLoadingLister(mOnLoadingListener_search);
					collectTask.execute(url, "TYPE_SEARCH");

				}
				break;
			case R.id.ivDeleteText:
				metSearch.setText("");
				mPullToRefreshListViewS.setVisibility(View.GONE);
				ivDeleteText.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * Form-encodes the query as UTF-8, e.g. "a b" becomes "a+b". Every Java platform must support
	 * UTF-8, so the raw-text fallback is not reached in practice.
	 */
	private static String encodeQuery(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	//显示更新关注
	public void ShowCollectHideSearchPullListView() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		numBer = 88;
		mEmptyLayout_search.setVisibility(View.GONE);
		lv_search.setVisibility(View.GONE);
		mPullToRefreshListViewS.setVisibility(View.GONE);
		lv_collect.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.VISIBLE);
	}

	//搜索显示
	public void ShowSearchHideCollectPullListView() {
		numBer = 77;
		mEmptyLayout.setVisibility(View.GONE);
		mEmptyLayout_search.setVisibility(View.GONE);
		mPullToRefreshListViewS.setVisibility(View.VISIBLE);
		lv_collect.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.GONE);
		lv_search.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 101:
				if (resultCode == 102) {
					final String url = data.getExtras().getString("result");
					WebUrl = url;
					//取得返回的结果
					new BgThread() {
						@Override
						public void doTask() {
							String userId = Config.getUserPhone();
							CodeBean result = ContactsService.getRQCollectResultInfo_2(url,userId);
							Message msg = mHandler.obtainMessage(GET_RQCOLLECT_RESULT);
							msg.obj = result;
							msg.sendToTarget();

						}
					}.start();
				}
				break;

			case 291:
				ToastUtil.showToast(getActivity(), "\u5173\u6ce8\u6210\u529f");
				break;
		}
	}

	//更新收藏信息
	CollectTask collectTask;
	/**
	 * Records the paging numbers of a followed-list load and decides whether recommendations
	 * follow it. Example: collectNUM 7 is below 20, so recommendations start; with start 40,
	 * collectNUM 12 and total 52 they also start, because the last page is reached while not
	 * searching.
	 */
	CollectTask.OnLoadingListener mOnLoadingListener = new CollectTask.OnLoadingListener() {
		@Override
		public void onLoginEnd(Map<String, Integer> mapParam) {
			//记录收藏的数据
			start = mapParam.get("start");
			total = mapParam.get("total");
			pageSize = mapParam.get("pageSize");
			collectCurrentNum = mapParam.get("currentpage");
			tmpCollectNum = mapParam.get("collectNUM");
			// Any earlier recommend task is cancelled before a new one may start, so two recommend
			// streams never append at once.
			if (reCommendTask != null) {
				reCommendTask.cancel(true);
			}
			//如果数据不足20个，或已加载到最后且不是搜索状态，则开始加载推荐列表
			if (tmpCollectNum<20 || (start+tmpCollectNum==total && !isSearch)
					) {
				// Switches the followed list's pull-up gesture from loadData to loadRecommendDate.
				startRecommend = true;
				reCommendTask = new ReCommendTask(CollectFragment.this);
				reCommendTask.setOnLoadingLister(onRecommendListener);
				reCommendTask.execute("http://203.0.113.10:8085/itver/remote/mall/recommend?userId="+Config.getUserPhone()+"&current=1&size="+mLoadDataCount, "TYPE_COLLECT");
			}
		}
	};
	/**
	 * Same bookkeeping for search loads, but recommendations start only for a short page outside
	 * search mode; while isSearch is true nothing is started.
	 */
	CollectTask.OnLoadingListener mOnLoadingListener_search = new CollectTask.OnLoadingListener() {
		@Override
		public void onLoginEnd(Map<String, Integer> mapParam) {
			start = mapParam.get("start");
			total = mapParam.get("total");
			pageSize = mapParam.get("pageSize");
			collectCurrentNum = mapParam.get("currentpage");
			tmpCollectNum = mapParam.get("collectNUM");
			if (reCommendTask != null) {
				reCommendTask.cancel(true);
			}
			if (tmpCollectNum<20 && !isSearch) {
				startRecommend = true;
				reCommendTask = new ReCommendTask(CollectFragment.this);
				reCommendTask.setOnLoadingLister(onRecommendListener);
				reCommendTask.execute("http://203.0.113.10:8085/itver/remote/mall/recommend?userId="+Config.getUserPhone()+"&current=1&size="+mLoadDataCount, "TYPE_COLLECT");
			}
		}
	};
	//推荐列表加载任务
	ReCommendTask reCommendTask;
	/**
	 * Computes the number of recommend pages and decides whether more can be requested. Example:
	 * total 45 gives 45/20 = 2 with remainder 5, so maxPage is 3. After page 1, 45 - 20 = 25 is
	 * capped to 20; after page 2 the remainder 5 sets finishLoadRecommend.
	 */
	ReCommendTask.OnRecommendListener onRecommendListener = new ReCommendTask.OnRecommendListener() {

		@Override
		public void onLoginEnd(Map<String, Integer> mapParam) {
			startRecommendPage = mapParam.get("start");
			totalRecommendSize = mapParam.get("total");
			recommendPageSize = mapParam.get("pageSize");
			recommendCurrentNum = mapParam.get("currentpage");
			tmpRecommendNum = mapParam.get("collectNUM");

			int maxPage = totalRecommendSize/mLoadDataCount;
			if (totalRecommendSize%mLoadDataCount != 0) {
				maxPage ++;
			}
			// Recommend rows come back as TYPE_COLLECT, and this flag makes updateListView append
			// them after the followed shops.
			isAdd = true;

			// With total 0, maxPage is 0 and never equals the page number, so recommendPageSize
			// becomes negative and loadRecommendDate stops on its next call.
			if (recommendCurrentNum == maxPage) {
				finishLoadRecommend = true;
				stopRecommendRequest = true;
			}else if (!finishLoadRecommend){
				recommendPageSize = totalRecommendSize-recommendCurrentNum*mLoadDataCount;
				if (recommendPageSize>mLoadDataCount) {
					recommendPageSize = mLoadDataCount;
				}else {
					finishLoadRecommend = true;
				}
			}
		}
	};


	/**
	 * Applies a loaded list to the matching view; a null list means the request failed and only
	 * the network message is shown. Within each type the branch order matters, because a first
	 * update is checked before refresh, and refresh before append.
	 */
	public void updateListView(ArrayList<CollectInfo> collect, String type) {
		if (collect == null) {

			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {

			if (type.equals("TYPE_SEARCH")) {
				// An empty search result shows the no-shop layout and leaves the adapter
				// untouched.
				if (collect.size() <= 0) {
					//显示没有店铺界面
					mEmptyLayout_search.setVisibility(View.VISIBLE);
					mPullToRefreshListViewS.setVisibility(View.GONE);
					isEmptyCollect = true;
				} else if (isFirstUpdateSearch) {
					collect_search = collect;
					mEmptyLayout_search.setVisibility(View.GONE);
					mPullToRefreshListViewS.setVisibility(View.VISIBLE);
					isFirstUpdateSearch = false;
					searchAdapter = new SearchAdapter(getActivity(),
							collect,lv_search);
					lv_search.setAdapter(searchAdapter);
				} else if (isRefresh) {
					collect_search = collect;
					mPullToRefreshListViewS.onRefreshComplete();
					mEmptyLayout_search.setVisibility(View.GONE);
					mPullToRefreshListViewS.setVisibility(View.VISIBLE);
					searchAdapter.refreshState(collect);
					isRefresh = false;
				}else if (isAdd) {
					mPullToRefreshListViewS.onRefreshComplete();
					isAdd = false;
					searchAdapter.addMoreData(collect);
				}
			} else if (type.equals("TYPE_COLLECT")) {
				// Re-enables the follow button disabled in onItemCollectClick once a followed-list
				// result arrives.
				if (v != null) {
					v.setEnabled(true);
				}
				if (isFirstUpdateMAll) {
					if (collect != null) {
						this.collect = collect;
						// An empty followed list shows the empty layout and keeps
						// isFirstUpdateMAll true, so the next non-empty result still creates the
						// adapter.
						if (collect.size() <= 0) {
							//显示没有店铺界面
							mEmptyLayout.setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.GONE);
							isEmptyCollect = true;
							waitRecommend = true;
						} else {
							// When the fragment is detached no adapter is built, and
							// isFirstUpdateMAll stays true, so a later result retries.
							if (getActivity() != null) {
								isFirstUpdateMAll = false;
								isEmptyCollect = false;
								mEmptyLayout.setVisibility(View.GONE);
								mPullToRefreshListView.setVisibility(View.VISIBLE);
								mPullToRefreshListView.onRefreshComplete();
								Activity activity = getActivity();
								if (activity != null) {
									this.collect = collect;
									collectadapter = new CollectAdapter(activity, collect, lv_collect, this);
									lv_collect.setAdapter(collectadapter);
								}
							}
						}
					}
				} else if (isRefresh) {
					this.collect = collect;
					lv_collect.setVisibility(View.VISIBLE);
					mPullToRefreshListView.onRefreshComplete();
					isRefresh = false;
					// Clears the adapter before refreshState so a shorter reload does not leave
					// stale rows.
					collectadapter.clearAllData();

					collectadapter.refreshState(collect);
				} else if (isAdd && collect != null) {
					// 去掉已在关注列表中的推荐店铺
					for (int i = 0; i < this.collect.size(); i++) {
						for (int j = 0; j < collect.size(); j++) {
							if (this.collect.get(i).getMallid() == collect.get(j)
									.getMallid()) {
								if (collect.get(j).isRecommend()) {
									collect.remove(j);
									j--;
								}
							}
						}

					}
					// Keeps this.collect growing with the adapter so onItemClick's
					// collect.get(position - 1) can reach appended rows.
					this.collect.addAll(collect);
					mPullToRefreshListView.onRefreshComplete();
					isFirstUpdateMAll = false;
					isAdd = false;
					collectadapter.addMoreData(collect);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		if(!CommonUtils.isNetworkConnected()){
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {
			switch (view.getId()) {
				case R.id.item_collect_layout:
					TextView tvmallId = (TextView) view
							.findViewById(R.id.mall_param);
					final String mallId = tvmallId.getText().toString();
					final TextView tvMallurl = (TextView) view
							.findViewById(R.id.collect_mall_url);
					// An empty URL in the row's hidden text view means the row cannot be opened,
					// so only an error message is shown.
					if (tvMallurl.getText().toString().isEmpty()) {
						CommonIntentUtils.displayMsg("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff01");
					} else {
						String url = tvMallurl.getText().toString();
						TextView tvIsRecommend = (TextView) view
								.findViewById(R.id.mall_is_recommend);
						CollectInfo data = collect.get(position - 1);
						//如果是推荐
						if ("ture".equals(tvIsRecommend.getText().toString())) {

							IntentUtils.intoDetailWebViewActivity(getActivity(),url,false,mallId,position,data);
						} else {
							//普通店铺
							IntentUtils.intoDetailWebViewActivity(getActivity(),url);
						}
					}
					break;
				case R.id.item_search_layout:
					TextView tvMallId2 = (TextView) view.findViewById(R.id.mall_param);
					if (tvMallId2.getText().toString().isEmpty()) {
						CommonIntentUtils.displayMsg("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff01");
						break;
					}
					String mallid = tvMallId2.getText().toString();
					CollectInfo info = collect_search.get(position - 1);
					// An unfollowed search result (favorite 0) opens the follow-or-view dialog. A
					// followed one with a non-zero assid is resolved through MallManger, which
					// posts GET_RECOMMEND_REQUEST_SUCCESS_ASSID; otherwise its page opens
					// directly.
					if (info.getFavorite() == 0) {
						showSearchDialog(mallid, info.getMallurl(), position, info.getFavorite(), info);
					}else {
						if (info.getAssid() != 0) {
							MallManger manger = new MallManger(mHandler, position,GET_RECOMMEND_REQUEST_SUCCESS_ASSID, info.getMallurl(), 2, mallid, info);
							manger.search_Collect_assid();
						}else {
							IntentUtils.intoDetailWebViewActivity(getActivity(),info.getMallurl(),true);
						}

					}
					break;
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
								   long id) {
		CollectInfo item;
		if(!CommonUtils.isNetworkConnected()){
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {
			item = (CollectInfo) collectadapter.getItem(position-1);
			if (!item.isRecommend()) {
				showCollectDialog(item,position,0);
			}else{
				showCollectDialog(item,position,1);
			}
		}
		return true;
	}

	//从本地加载店铺信息

	private void loadFromLocal(final String userPhone) {
		new BgThread() {

			@Override
			public void doTask() {

				// 初始化
				ArrayList<CollectInfo> shop = null;
				shop = ShopManager.QueryShopByuserPhone_2(userPhone);
				if (shop != null && shop.size() != 0) {
					// Written before the message is sent, so the handler sees the new list when it
					// reads shop.
					CollectFragment.this.shop = shop;
					Message msg = mHandler.obtainMessage(GET_LOCAL_SHOP_INFO);
					msg.sendToTarget();
				}

				if (CommonUtils.isNetworkConnected()) {
					// 从服务器端加载数据
					updateShop();
				}
			}
		}.start();
	}


	/**
	 * Deletes this user's cached shops and then fetches mall info again; the delete must come
	 * first so the fetch does not leave duplicate rows.
	 */
	private void updateShop() {
		new BgThread() {

			@Override
			public void doTask() {
				//收藏信息表，获取所有商铺信息
				ShopManager.DeleteAllShopByuserPhone(Config.getUserPhone());
				ContactsService.getAllMallInfo(20, 0, 0,1);
			}
		}.start();
	}

	/**
	 * UPDATE_COLLECT always reloads followed shops; UPDATE_COLLECT_DATA reloads the search when
	 * the field has text and the followed list otherwise.
	 */
	class UpdateUIBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			switch (action) {

				case "com.jaldania.weizhuanbao.UPDATE_COLLECT":
					Refresh();
					break;

				case "com.jaldania.weizhuanbao.UPDATE_COLLECT_DATA":
					String s = metSearch.getText().toString();
					if (!TextUtils.isEmpty(s)) {
						Refresh_search();
					} else {
						Refresh();
					}
					break;

			}

		}

	}

	/**
	 * Runs on the thread of mHandler and gets the owning fragment from BaseMainHandler; each case
	 * reads msg.obj as the type its sender posts.
	 */
	public class MainHandler extends BaseMainHandler<CollectFragment> {

		public MainHandler(CollectFragment fragment) {
			super(fragment);
		}

		@Override
		public void doMainTask(CollectFragment fragment, Message msg) {
			switch (msg.what) {

				case GET_RQCOLLECT_RESULT:// 扫描关注返回的结果
					CodeBean code = ((CodeBean) msg.obj);
					String error = code.getError();
					// The error string is compared against fixed codes. On "success" a broadcast
					// goes out and the followed list is pulled down to reload. On "EXIST" the shop
					// page opens when a URL is present, and any other code shows a not-found
					// message.
					if ( "success".equals(error)) {
						CommonIntentUtils.displayMsg("\u5173\u6ce8\u6210\u529f\uff01");
						Intent updateIntent = new Intent(
								"com.jaldania.weizhuanbao.MSG_RECEIVE_NEW_MSG_PING");
						getActivity().sendBroadcast(updateIntent);
						getCollectInfo();
					}
					else if ("NOPARAMS".equals(error)) {
						CommonIntentUtils.displayMsg("\u8be5\u5546\u54c1\u672a\u5728\u5546\u57ce\u4e2d\uff01");
					}
					else if ("EXIST".equals(error)) {
						CommonIntentUtils.displayMsg("\u60a8\u5df2\u7ecf\u5173\u6ce8\u8be5\u5e97\u94fa\uff01");
						if (code.getMallurl() != null) {
							IntentUtils.intoDetailWebViewActivity(getActivity(),code.getMallurl(),true);
						}
					}
					else {
						CommonIntentUtils.displayMsg("\u60a8\u626b\u63cf\u7684\u5e97\u94fa\u4e0d\u5b58\u5728\uff01");
					}
					break;

				case Fail_GET_INFO:// 获取信息失败
					String showInfo = (String) msg.obj;
					CommonIntentUtils.displayMsg(showInfo);
					break;

				case GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT:
					String retResult = (String) msg.obj;
					// arg1 carries the list position, which is offset by one, so it is decremented
					// before indexing collect_search.
					int position = msg.arg1;
					position--;

					if ("success".equals(retResult)) {
						IntentUtils.displayMsg("\u5173\u6ce8\u6210\u529f\uff01\n\u60a8\u53ef\u4ee5\u5728\u5173\u6ce8\u5217\u8868\u4e2d\u67e5\u627e");
						numBer = 88;
						// Uses refresh mode only when an adapter already exists; otherwise the
						// reload goes through the first-update branch and creates one.
						isRefresh = !isFirstUpdateMAll;
						isSearch = false;
						if (mCache.size() != 0) {
							mCache.clear();
						}
						mCache.add(collect_search.get(position));

						mCurrentPage = 1;
						startRecommend = false;
						stopRecommendRequest = false;
						hasOtherData = true;

						// Resets paging and reloads followed shops, then switches the view back
						// and scrolls to the top when rows exist.
						reFreshData(numBer);
						ShowCollectHideSearchPullListView();
						if (collect != null) {
							if (collect.size() != 0) {
								lv_collect.setSelection(0);
							}
						}
						setSearchBarStatus(4);
					} else if ("EXIST".equals(retResult)) {
						CommonIntentUtils.displayMsg("\u60a8\u5df2\u7ecf\u5173\u6ce8\u8be5\u5e97\u94fa\uff01");
					} else {
						CommonIntentUtils.displayMsg(retResult);

					}
					break;

				case GET_RECOMMEND_REQUEST_SUCCESS:
					String retResult5 = (String) msg.obj;
					// msg.obj must hold at least four comma-separated fields: the first three are
					// rebroadcast as recommendTime, recommendFid and recommendPosition, and the
					// fourth is the URL opened afterwards.
					String[] tmpStr = retResult5.split(",");

					Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_COLLECT_BY_MALL_RECOMMEND");
					intent.putExtra("recommendTime", tmpStr[0]);
					intent.putExtra("recommendFid", tmpStr[1]);
					intent.putExtra("recommendPosition", tmpStr[2]);
					getActivity().sendBroadcast(intent);
					CommonIntentUtils.displayMsg("\u5173\u6ce8\u6210\u529f");
					IntentUtils.intoDetailWebViewActivity(getActivity(),tmpStr[3],true,true);
					break;

				// Shows the cached shops through the TYPE_COLLECT path, so they appear before the
				// network page arrives; collectNum counts how many times this happened.
				case GET_LOCAL_SHOP_INFO:
					if (shop.size() != 0) {
						CollectFragment.this.collectTask = new CollectTask(CollectFragment.this);
						updateListView(shop, "TYPE_COLLECT");
						collectNum++;
					}
					break;
				case GET_RECOMMEND_REQUEST_SUCCESS_ASSID:
					// Same comma layout as GET_RECOMMEND_REQUEST_SUCCESS; only the fourth field,
					// the URL, is used.
					String[] s = ((String) msg.obj).split(",");
					IntentUtils.intoDetailWebViewActivity(getActivity(),s[3],true,true);
					break;
				// Follow from the long-press menu on a recommended row succeeded; reloading moves
				// the shop into the followed part of the list.
				case GET_TUIJIAN_GUANZHU:
					CommonIntentUtils.displayMsg("\u5173\u6ce8\u6210\u529f");
					Refresh();
					break;
			}

		}
	}
	@Override
	public void onStop() {
		Log.i("YY", "---stop");
		super.onStop();
	}
	/**
	 * Called by the hosting MainActivity with itself as argument, and returns false on every path.
	 * Back in search mode returns to the followed list and reloads it; back otherwise finishes the
	 * activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, MainActivity activity) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCancelSearch != null && mCancelSearch.getVisibility() == View.VISIBLE) {
				ShowCollectHideSearchPullListView();
				setSearchBarStatus(4);
				isSearch = false;
				Refresh();
			} else {
				try {
					activity.finish();
				} catch (NullPointerException e) {

				}
			}
		} else
			return false;
		return false;
	}


	@Override
	public void onDestroyView() {
		if (collectadapter != null || searchAdapter != null) {
			if (collectadapter != null) {
				collectadapter.stopWorkThread();
				if (collectadapter.updateCollectBroadCastReceiver != null) {
					getActivity().unregisterReceiver(collectadapter.updateCollectBroadCastReceiver);
				}
			}
			if (searchAdapter != null) {
				searchAdapter.stopWorkThread();
			}
		}
		getActivity().unregisterReceiver(mUpdateUIbroadcastreceiver);
		super.onDestroyView();
	}

	/**
	 * 77 repeats the stored search from its first page. 88 resyncs the local cache and requests
	 * page 1 of followed shops.
	 */
	private void reFreshData(int nUmber){
		switch (nUmber){
			case 77:
				String urlS =  "http://203.0.113.10:8085/itver/remote/mall/query?fuzzy="+encodeQuery(searchText)+"&userId="+Config.getUserPhone();
				if (collectTask != null) {
					collectTask.cancel(true);
				}
				collectTask = new CollectTask(this);
				collectTask.setOnLoadingLister(mOnLoadingListener_search);
				collectTask.execute(urlS,"TYPE_SEARCH");
				isRefresh = true;
				break;

			case 88:
				updateShop();
				String url = "http://203.0.113.10:8085/itver/user/favorite/query?userId="+Config.getUserPhone()+"&current=1&size="+mLoadDataCount;
				if (collectTask != null) {
					collectTask.cancel(true);
				}

				collectTask = new CollectTask(this);
				collectTask.setOnLoadingLister(mOnLoadingListener);
				collectTask.execute(url,"TYPE_COLLECT");
				// isRefresh is set only after the first adapter exists, so a list that was empty
				// keeps using the first-update branch.
				if (!isFirstUpdateMAll) {
					//如果是第一次更新，则不需要执行刷新操作，即收藏列表为空的时候
					isRefresh = true;
				}
				break;
		}
	}

	/**
	 * Requests the next page when the adapter already has rows; with no rows nothing is requested.
	 * Example: 20 rows, total 55 gives 40 < 55, so the next page is fetched. With 40 rows, 60 is
	 * not below 55, so one final page is requested and hasOtherData is cleared; the next pull
	 * shows the end message.
	 */
	private void loadData(int nUmber){
		switch (nUmber){
			case 77:
				if (collectTask != null && searchAdapter.getCount()>0) {
					int currentCunt = searchAdapter.getCount();
					if (currentCunt+mLoadDataCount < total) {
						mCurrentPage++;
						String Lurl =  "http://203.0.113.10:8085/itver/remote/mall/query?fuzzy="+encodeQuery(searchText)+"&current="+mCurrentPage+"&userId="+Config.getUserPhone();

						if (collectTask != null) {
							collectTask.cancel(true);
						}
						collectTask = new CollectTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener_search);
						collectTask.execute(Lurl,"TYPE_SEARCH");
						isRefresh = false;
					} else if (hasOtherData) {
						mCurrentPage++;
						// Zero remaining rows means everything is already shown, so the end
						// message is shown and the refresh indicator is closed.
						pageSize = total-currentCunt;
						if (pageSize == 0) {
							CommonIntentUtils.displayMsg("\u67e5\u770b\u66f4\u591a\u5e97\u94fa\u8bf7\u5728\u4e0a\u9762\u7528\u5173\u952e\u8bcd\u641c\u7d22!");
							mPullToRefreshListViewS.onRefreshComplete();
							return;
						}
						String Lurl =  "http://203.0.113.10:8085/itver/remote/mall/query?fuzzy="+encodeQuery(searchText)+"&current="+mCurrentPage+"&userId="+Config.getUserPhone();

						if (collectTask != null) {
							collectTask.cancel(true);
						}
						collectTask = new CollectTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener_search);
						collectTask.execute(Lurl,"TYPE_SEARCH");
						isRefresh = false;
						hasOtherData = false;
					} else {
						CommonIntentUtils.displayMsg("\u67e5\u770b\u66f4\u591a\u5e97\u94fa\u8bf7\u5728\u4e0a\u9762\u7528\u5173\u952e\u8bcd\u641c\u7d22!");
						mPullToRefreshListViewS.onRefreshComplete();
					}
				}
				break;

			case 88:
				// Followed-list appends set isAdd here; search appends rely on refreshlistenerS
				// having set it.
				isAdd = true;
				if (collectTask != null && collectadapter.getCount()>0) {
					int currentCunt = collectadapter.getCount();
					if (currentCunt+mLoadDataCount < total) {
						mCurrentPage++;
						// This branch sends pageSize as the size parameter, while the final-page
						// branch below sends mLoadDataCount.
						String Lurl =  "http://203.0.113.10:8085/itver/user/favorite/query?userId="+Config.getUserPhone()+"&current="+mCurrentPage+"&size="+pageSize;

						if (collectTask != null) {
							collectTask.cancel(true);
						}
						collectTask = new CollectTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener);
						collectTask.execute(Lurl,"TYPE_COLLECT");
						isRefresh = false;
					} else if (hasOtherData) {
						mCurrentPage++;
						pageSize = total-currentCunt;
						String Lurl =  "http://203.0.113.10:8085/itver/user/favorite/query?userId="+Config.getUserPhone()+"&current="+mCurrentPage+"&size="+mLoadDataCount;

						if (collectTask != null) {
							collectTask.cancel(true);
						}
						collectTask = new CollectTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener);
						collectTask.execute(Lurl,"TYPE_COLLECT");
						isRefresh = false;
						hasOtherData = false;
					} else {
						CommonIntentUtils.displayMsg("\u67e5\u770b\u66f4\u591a\u5e97\u94fa\u8bf7\u5728\u4e0a\u9762\u7528\u5173\u952e\u8bcd\u641c\u7d22!");
						mPullToRefreshListView.onRefreshComplete();
					}
				}
				break;
		}
	}

	/**
	 * Pages recommended shops after the followed list ends, driven by recommendPageSize from
	 * onRecommendListener. A partial page, e.g. 5, is requested as the last one. A full page of 20
	 * requests the next page number, and 0 or a negative value stops paging with a message.
	 */
	private void loadRecommendDate() {
		if (stopRecommendRequest) {
			mPullToRefreshListView.onRefreshComplete();
			CommonIntentUtils.displayMsg("\u67e5\u770b\u66f4\u591a\u5e97\u94fa\u8bf7\u5728\u4e0a\u9762\u7528\u5173\u952e\u8bcd\u641c\u7d22!");
			// Resets the page counter so recommendations start again from page 1 on the next load.
			recommendCurrentNum = 0;
		}else {
			if (reCommendTask != null) {
				// The previous recommend task is cancelled so its result cannot append after this
				// one.
				reCommendTask.cancel(true);
			}
			if (recommendPageSize>0 && recommendPageSize<mLoadDataCount) {
				stopRecommendRequest = true;
				reCommendTask = new ReCommendTask(this);
				reCommendTask.setOnLoadingLister(onRecommendListener);
				recommendCurrentNum = recommendCurrentNum+1;
				reCommendTask.execute("http://203.0.113.10:8085/itver/remote/mall/recommend?userId="+Config.getUserPhone()+"&current="+recommendCurrentNum+"&size="+mLoadDataCount, "TYPE_COLLECT");


			} else if (recommendPageSize == mLoadDataCount) {
				recommendCurrentNum = recommendCurrentNum+1;
				reCommendTask = new ReCommendTask(this);
				reCommendTask.setOnLoadingLister(onRecommendListener);
				reCommendTask.execute("http://203.0.113.10:8085/itver/remote/mall/recommend?userId="+Config.getUserPhone()+"&current="+recommendCurrentNum+"&size="+mLoadDataCount, "TYPE_COLLECT");
			}else {
				stopRecommendRequest = true;
				CommonIntentUtils.displayMsg("\u67e5\u770b\u66f4\u591a\u5e97\u94fa\u8bf7\u5728\u4e0a\u9762\u7528\u5173\u952e\u8bcd\u641c\u7d22!");
				recommendPageSize = 0;
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Pulling from the top resets paging and recommend state and reloads whichever list numBer
	 * selects. Pulling up pages recommendations once startRecommend is set, and followed shops
	 * otherwise.
	 */
	private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (CommonUtils.isNetworkConnected()) {
				if (mPullToRefreshListView.hasPullFromTop()) {
					mCurrentPage = 1;
					startRecommend = false;
					stopRecommendRequest = false;
					hasOtherData = true;
					reFreshData(numBer);
				}else if (startRecommend) {
					isRefresh = false;
					loadRecommendDate();
				} else {
					loadData(numBer);
				}

			}else {
				// When offline the refresh indicator is closed so it does not keep spinning.
				mPullToRefreshListView.onRefreshComplete();
				IntentUtils.displayMsg(getString(R.string.internet_message));
			}
		}
	};

	/**
	 * Search-list version: a top pull reloads the stored query and a bottom pull appends the next
	 * page.
	 */
	private PullToRefreshBase.OnRefreshListener refreshlistenerS = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (CommonUtils.isNetworkConnected()) {
				if (mPullToRefreshListViewS.hasPullFromTop()) {
					mCurrentPage = 1;
					hasOtherData = true;
					reFreshData(numBer);
				}else {
					//上拉加载更多
					isAdd = true;
					loadData(numBer);
				}

			}else {
				mPullToRefreshListViewS.onRefreshComplete();
				IntentUtils.displayMsg(getString(R.string.internet_message));
			}
		}
	};

	//显示对话框
	private void showCollectDialog(final CollectInfo collectInfo, final int postion, final int type){
		String[] s;
		// 商铺长按时的操作（置顶等）
		if (type == 0) {
			s = getResources().getStringArray(R.array.mall_collect_oper);
			if(collectInfo.getIstop() == 0){
				s[0] = "\u7f6e\u9876";
			}else{
				s[0] = "\u53d6\u6d88\u7f6e\u9876";
			}

		}else{
			s = getResources().getStringArray(R.array.mall_collect_oper_2);
		}

		final CollectAdapter.CommonViewClickListener commonViewClickListener = collectadapter.getCommonViewClickListener(collectInfo,postion);
		AlertDialog.Builder buidler = CompatUtils.getCompatDialogBuilder(getActivity());
		buidler.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				if (type == 0) {
					switch (which) {
						case 0:
							commonViewClickListener.setMallToTop();
							break;
						case 1:
							commonViewClickListener.showRQDialog();
							break;
						case 2:
							// Opens the adapter's delete dialog and, at the same time, removes the
							// shop's local row on a worker thread.
							commonViewClickListener.showDeleteDialog(String.valueOf(collectInfo.getFid()));
							new BgThread() {

								@Override
								public void doTask() {
									ShopManager.DeleteShopByMallId("" + collectInfo.getMallid(),collectInfo.getMobile());
								}
							}.start();
							break;
					}
				}else{
					switch (which){
						case 0:
							// Follows a recommended shop; MallManger reports back with
							// GET_TUIJIAN_GUANZHU, which triggers a reload.
							MallManger mallManger = new MallManger(""+collectInfo.getMallid(),2,GET_TUIJIAN_GUANZHU,mHandler);
							mallManger.Recommend_collect();
							break;
						case 1:
							commonViewClickListener.showRQDialog();
							break;
					}
				}

			}
		}).create();
		buidler.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows a full-screen dialog for an unfollowed search result, offering follow, view or cancel.
	 * The dialog is kept in a field so switching back to the followed list can dismiss it.
	 */
	private void showSearchDialog(final String mallid, final String url, final int postion, final int favorite, final CollectInfo info){
		dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);// 创建自定义样式dialog
		View view = View.inflate(getActivity(), R.layout.dialog_collect_layout, null);
		TextView collect_url = (TextView) view
				.findViewById(R.id.dialog_collect_url);
		TextView tv_url = (TextView) view.findViewById(R.id.dialog_url);
		TextView cancle = (TextView) view.findViewById(R.id.dialog_cancle);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		collect_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The follow result comes back as GET_RECOMMEND_REQUEST_SUCCESS with the
				// comma-separated payload described in the handler.
				MallManger manger = new MallManger(CollectFragment.this.mHandler,postion,GET_RECOMMEND_REQUEST_SUCCESS,url,2,mallid,info);
				manger.search_Collect();
			}
		});
		tv_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				IntentUtils.intoDetailWebViewActivity(getActivity(),url,false,mallid,postion,info);
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// Window padding, full size and bottom gravity are applied through the window after
		// show().
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Reloads page 1 of followed shops and clears the recommend state, so pulling up pages
	 * followed shops again; when offline only a message is shown.
	 */
	private void Refresh(){
		if (!CommonUtils.isNetworkConnected()) {
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {
			mCurrentPage = 1;
			startRecommend = false;
			stopRecommendRequest = false;
			hasOtherData = true;
			reFreshData(88);

		}
	}

	/**
	 * Reloads the stored search from page 1; the recommend state is left as it is.
	 */
	private void Refresh_search(){
		if (!CommonUtils.isNetworkConnected()) {
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		}else {
			mCurrentPage = 1;
			hasOtherData = true;
			reFreshData(77);
		}
	}

	@Override
	public void onItemCollectClick(final View v, long mallid) {
		this.v = v;
		v.setEnabled(false);
		user.getDataCollect(""+mallid, new VolleyInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				BackBean backBean = gson.resolveJSONObject(result, BackBean.class);
				if (backBean.getError().equals("success")) {
					CommonIntentUtils.displayMsg("\u5173\u6ce8\u6210\u529f");
					Refresh();
				}else {
					CommonIntentUtils.displayMsg("\u5173\u6ce8\u5931\u8d25");
					v.setEnabled(true);
				}
			}

			@Override
			public void onMyError(String error) {
				v.setEnabled(true);
			}

		});
	}
}
