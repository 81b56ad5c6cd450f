/*
 * Shows two paged lists of share-to-earn items, one fed from APIConstants.PLATFORM_DATA and one
 * from APIConstants.BUSINESS_DATA, switched by a radio group, and opens a bottom share panel when
 * a broadcast carries a ShareInfo. Which list is "current" is decided everywhere by whether
 * refreshListView is VISIBLE, so nearly every method branches on that one check to pick the URL,
 * flags, page counter and adapter. All requests share one ShareMoneyTask field that is cancelled
 * before a new one starts; its listener stores the server's paging numbers. Before each request
 * the code sets first-load, refresh or append flags, and the public updateListView reads them to
 * decide how to apply the rows it receives.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ShareMoney2Adapter;
import com.jaldania.lyygbuyer.im.adapter.ShareMoneyAdapter;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.ShareMoney;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.task.ShareMoneyTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity hosting both lists and the share panel; it is its own click, list-item and radio-group
 * listener.
 */
public class ShareMoneyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup mGroup;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Rows of the first list; onItemClick indexes into it, so it must match what the adapter
	 * shows.
	 */
	private ArrayList<ShareMoney> shareMoneys;
	private ShareMoneyAdapter adapter;
	/**
	 * True while a pull-from-top reload of the first list is pending, so updateListView replaces
	 * the data instead of appending.
	 */
	private boolean isRefresh;
	/**
	 * True while a next-page request for the first list is pending, so updateListView appends.
	 */
	private boolean isAdd;
	/**
	 * True until the first list gets a non-empty result and its adapter is built; while true,
	 * later results are treated as a first load.
	 */
	private boolean isFirstUpdateMAll;
	private LinearLayout share_empty;
	private ShareMoneyTask shareMoneyTask;
	private ShareMoneyBroad shareMoneyBroad;
	/**
	 * Allows one last request when fewer than a page of rows remain; reset to true on every pull
	 * from the top.
	 */
	private boolean hasOtherData;

	private PullToRefreshListView refreshListView_2;
	private ListView listView_2;
	private ArrayList<ShareMoney> shareMoneys_2;
	private ShareMoney2Adapter adapter_2;
	private boolean isRefresh_2;
	private boolean isAdd_2;
	private boolean isFirstButton_2;
	private boolean hasOtherData_2;
	private RadioButton mBtn_1;
	private RadioButton mBtn_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_money);
		initView();
		initData();

	}

	private void initView() {
		// The second list starts in the same first-load state as the first list.
		isFirstButton_2 = true;
		hasOtherData_2 = true;
		share_empty = (LinearLayout) findViewById(R.id.share_empty);
		share_empty.setVisibility(View.GONE);

		refreshListView_2 = (PullToRefreshListView) findViewById(R.id.note_list_pull_money_2);
		refreshListView_2.setPullToRefreshEnabled(true);
		refreshListView_2.setMode(3);
		refreshListView_2.setLastRefrshTime(TimeUtils
				.getTimeDisplay(System.currentTimeMillis()));
		refreshListView_2.setOnRefreshListener(refreshlistener);
		listView_2 = refreshListView_2.getRefreshableView();
		listView_2.setSelector(R.drawable.transparent);
		listView_2.setOnItemClickListener(this);

		// 切换两个列表的按钮组
		mGroup = (RadioGroup) findViewById(R.id.sharemoney_radiogroup);
		mGroup.setOnCheckedChangeListener(this);

		// isFirstUpdateMAll and hasOtherData start true so the first response builds the adapter
		// and a final partial page can still be fetched.
		isFirstUpdateMAll = true;
		hasOtherData = true;
		refreshListView = (PullToRefreshListView) findViewById(R.id.note_list_pull_money);
		findViewById(R.id.back_layout).setOnClickListener(this);
		refreshListView.setPullToRefreshEnabled(true);
		refreshListView.setMode(3);
		refreshListView.setLastRefrshTime(TimeUtils
				.getTimeDisplay(System.currentTimeMillis()));
		refreshListView.setOnRefreshListener(refreshlistener);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setOnItemClickListener(this);

		// The receiver listens for the SHARE_MONEY action to open the share panel; onDestroy
		// unregisters it.
		shareMoneyBroad = new ShareMoneyBroad();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jaldania.weizhuanbao.SHARE_MONEY");
		CommonUtils.registerReceiver(this, shareMoneyBroad, intentFilter);
	}

	/**
	 * Task 回调
	 */
	ShareMoneyTask.OnLoadingListener mOnLoadingListener = new ShareMoneyTask.OnLoadingListener() {

		// Copies paging numbers from the task; every key must be present, because unboxing a
		// missing (null) Integer into an int field throws NullPointerException.
		@Override
		public void onLoginEnd(Map<String, Integer> mapParam) {
			start = mapParam.get("start");
			// total is shared by both lists and is compared against adapter counts in loadData.
			total = mapParam.get("total");
			pageSize = mapParam.get("pageSize");
			collectCurrentNum = mapParam.get("currentpage");
			tmpCollectNum = mapParam.get("collectNUM");
		}

	};

	/**
	 * Requests page 1 with 20 rows for whichever list is visible, cancelling any task still
	 * running.
	 */
	private void initData() {
		if (CommonUtils.isNetworkConnected()) {
			if (shareMoneyTask != null) {
				shareMoneyTask.cancel(true);
			}
			shareMoneyTask = new ShareMoneyTask(this);
			shareMoneyTask.setOnLoadingLister(mOnLoadingListener);

			// At startup refreshListView is visible, so the first call loads the platform list;
			// onCheckedChanged calls this again for the business list.
			if (refreshListView.getVisibility() == View.VISIBLE) {
				shareMoneyTask
						.execute(APIConstants.PLATFORM_DATA + "?userId="
								+ Config.getUserPhone() + "&current=1&size=20");

			} else {
				shareMoneyTask
						.execute(APIConstants.BUSINESS_DATA + "?userId="
								+ Config.getUserPhone() + "&current=1&size=20");
			}

		} else {
			// With no network only refreshListView's refresh indicator is completed, even when the
			// second list is the one showing.
			refreshListView.onRefreshComplete();
			IntentUtils.displayMsg(getString(R.string.internet_message));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.popwindowCancel:
			dismissWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a ClerkInfo from the tapped row and opens the share-info web page for it, refusing
	 * when offline.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!CommonUtils.isNetworkConnected()) {
			IntentUtils.displayMsg(getString(R.string.internet_message));
		} else {
			if (refreshListView.getVisibility() == View.VISIBLE) {
				// Position 1 maps to element 0, so each list position is shifted down by one
				// before indexing the data.
				ShareMoney shareMoney = shareMoneys.get(position - 1);
				ClerkInfo clerkInfo = new ClerkInfo();
				// The thumb field is filled with the fixed label "分享赚钱", not an image.
				clerkInfo.setThumb("分享赚钱");
				clerkInfo.setUrl(shareMoney.getUrl());
				clerkInfo.setPid(shareMoney.getPid());
				clerkInfo.setUserid(Config.getUserPhone());
				clerkInfo.setAuditstatus(shareMoney.getAuditstatus());
				clerkInfo.setIssue(shareMoney.getIssue());
				IntentUtils.intoShareInfoWebViewActivity(this, clerkInfo);
			} else {
				ShareMoney shareMoney = shareMoneys_2.get(position - 1);
				ClerkInfo clerkInfo = new ClerkInfo();
				clerkInfo.setThumb("分享赚钱");
				clerkInfo.setUrl(shareMoney.getUrl());
				clerkInfo.setPid(shareMoney.getPid());
				clerkInfo.setUserid(Config.getUserPhone());
				clerkInfo.setAuditstatus(shareMoney.getAuditstatus());
				clerkInfo.setIssue(shareMoney.getIssue());
				System.out.println(shareMoney.getIssue()+"<----Issue-2");
				IntentUtils.intoShareInfoWebViewActivity(this, clerkInfo);
			}

		}
	}

	/**
	 * Applies a response to the visible list in one of three modes chosen by flags: first load
	 * builds the adapter, refresh clears and reloads it, append adds rows; if no flag is set the
	 * rows are ignored.
	 */
	public void updateListView(ArrayList<ShareMoney> mall) {
		if (refreshListView.getVisibility() == View.VISIBLE) {
			if (isFirstUpdateMAll) {
				// A null result on first load changes nothing and leaves the first-load flag set.
				if (mall != null) {
					shareMoneys = mall;
					// An empty first result hides the list and shows share_empty; the first-load
					// flag stays true, so the next non-empty result still builds the adapter.
					if (shareMoneys.size() <= 0) {
						refreshListView.setVisibility(View.GONE);
						share_empty.setVisibility(View.VISIBLE);
					}
					else{
						isFirstUpdateMAll = false;
						share_empty.setVisibility(View.GONE);
						refreshListView.setVisibility(View.VISIBLE);
						refreshListView.onRefreshComplete();
						adapter = new ShareMoneyAdapter(this, mall, listView);
						listView.setAdapter(adapter);						
					}

				}

			} else if (isRefresh) {
				listView.setVisibility(View.VISIBLE);
				refreshListView.onRefreshComplete();
				isRefresh = false;
				adapter.clearAllData();
				shareMoneys = mall;
				// 等于0不刷新
				if (mall.size() != 0)
					adapter.refreshState(mall);
			} else if (isAdd) {
				refreshListView.onRefreshComplete();
				isFirstUpdateMAll = false;
				isAdd = false;
				adapter.addMoreData(mall);
			}
		} else {
			// Same three modes for the second list, using its own flags and adapter.
			if (isFirstButton_2) {
				if (mall != null) {
					shareMoneys_2 = mall;
					if (shareMoneys_2.size() <= 0) {
						refreshListView_2.setVisibility(View.GONE);
						share_empty.setVisibility(View.VISIBLE);
					}
					else{
						isFirstButton_2 = false;
						refreshListView_2.setVisibility(View.VISIBLE);
						share_empty.setVisibility(View.GONE);
						refreshListView_2.onRefreshComplete();
						adapter_2 = new ShareMoney2Adapter(this, mall, listView_2);
						listView_2.setAdapter(adapter_2);
						listView_2.setVisibility(View.VISIBLE);
					}

				}

			} else if (isRefresh_2) {
				listView_2.setVisibility(View.VISIBLE);
				refreshListView_2.onRefreshComplete();
				isRefresh_2 = false;
				adapter_2.clearAllData();
				shareMoneys_2 = mall;
				// 等于0不刷新
				if (mall.size() != 0)
					adapter_2.refreshState(mall);
			} else if (isAdd_2) {
				refreshListView_2.onRefreshComplete();
				isFirstButton_2 = false;
				isAdd_2 = false;
				adapter_2.addMoreData(mall);
			}
		}


	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shared by both lists: a pull from the top restarts paging at page 1 and re-enables the final
	 * partial page, any other pull loads the next page.
	 */
	PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (CommonUtils.isNetworkConnected()) {

				if (refreshListView.getVisibility() == View.VISIBLE) {
					if ((refreshListView.hasPullFromTop())) {
						mCurrentPage = 1;
						hasOtherData = true;
						reFreshData();
					} else {
						loadData();
					}
				} else {
					if ((refreshListView_2.hasPullFromTop())) {
						mCurrentPage_2 = 1;
						hasOtherData_2 = true;
						reFreshData();
					} else {
						loadData();
					}
				}

			} else {
				// Offline, only the visible list's refresh indicator is stopped and a message is
				// shown.
				if (refreshListView.getVisibility() == View.VISIBLE) {
					refreshListView.onRefreshComplete();
				} else {
					refreshListView_2.onRefreshComplete();
				}
				IntentUtils.displayMsg(getString(R.string.internet_message));
			}

		}
	};
	/**
	 * Page counters are per list, but pageSize is shared and is overwritten by loadData and by
	 * onLoginEnd.
	 */
	private int mCurrentPage = 1, pageSize = 20;
	private int mCurrentPage_2 = 1;
	private int start, total,
			tmpCollectNum, collectCurrentNum;

	/**
	 * Requests the next page for the visible list. Example with total 55: at 20 rows, 20+20<55 so
	 * page 2 is asked with pageSize; at 40 rows, 60≥55 so, if hasOtherData, page 3 is asked,
	 * pageSize becomes 15 and hasOtherData turns false; the next call only shows "数据加载完毕！".
	 */
	private void loadData() {
		// 加载数据
		if (refreshListView.getVisibility() == View.VISIBLE) {
			isAdd = true;
			// Nothing is requested unless a task already ran and the adapter holds rows, though
			// isAdd has already been set.
			if (shareMoneyTask != null && adapter != null && adapter.getCount() > 0) {
				int currentCunt = adapter.getCount();
				if (currentCunt + 20 < total) {
					mCurrentPage++;
					String Lurl = APIConstants.PLATFORM_DATA + "?userId="
							+ Config.getUserPhone() + "&current="
							+ mCurrentPage + "&size=" + pageSize;

					if (shareMoneyTask != null) {
						shareMoneyTask.cancel(true);
					}
					shareMoneyTask = new ShareMoneyTask(ShareMoneyActivity.this);
					shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
					shareMoneyTask.execute(Lurl);
					isRefresh = false;

				} else {
					if (hasOtherData) {
						mCurrentPage++;
						// pageSize is stored as the remaining count; the request in this branch is
						// built with size 20.
						pageSize = total - currentCunt;
						String Lurl = APIConstants.PLATFORM_DATA + "?userId="
								+ Config.getUserPhone() + "&current="
								+ mCurrentPage + "&size=" + 20;

						if (shareMoneyTask != null) {
							shareMoneyTask.cancel(true);
						}
						shareMoneyTask = new ShareMoneyTask(
								ShareMoneyActivity.this);
						shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
						shareMoneyTask.execute(Lurl);
						isRefresh = false;
						hasOtherData = false;
					} else {
						CommonIntentUtils.displayMsg("数据加载完毕！");
						refreshListView.onRefreshComplete();
					}
				}

			}
		} else {
			// Same paging rules for the second list, compared against the same shared total.
			isAdd_2 = true;
			if (shareMoneyTask != null && adapter_2 != null && adapter_2.getCount() > 0) {
				int currentCunt = adapter_2.getCount();
				if (currentCunt + 20 < total) {
					mCurrentPage_2++;
					String Lurl = APIConstants.BUSINESS_DATA + "?userId="
							+ Config.getUserPhone() + "&current="
							+ mCurrentPage_2 + "&size=" + pageSize;

					if (shareMoneyTask != null) {
						shareMoneyTask.cancel(true);
					}
					shareMoneyTask = new ShareMoneyTask(ShareMoneyActivity.this);
					shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
					shareMoneyTask.execute(Lurl);
					isRefresh_2 = false;

				} else {
					if (hasOtherData_2) {
						mCurrentPage_2++;
						pageSize = total - currentCunt;
						String Lurl = APIConstants.BUSINESS_DATA + "?userId="
								+ Config.getUserPhone() + "&current="
								+ mCurrentPage_2 + "&size=" + 20;

						if (shareMoneyTask != null) {
							shareMoneyTask.cancel(true);
						}
						shareMoneyTask = new ShareMoneyTask(
								ShareMoneyActivity.this);
						shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
						shareMoneyTask.execute(Lurl);
						isRefresh_2 = false;
						hasOtherData_2 = false;
					} else {
						CommonIntentUtils.displayMsg("数据加载完毕！");
						refreshListView_2.onRefreshComplete();
					}
				}

			}
		}
	}

	/**
	 * Reloads page 1 with 20 rows for the visible list, replacing any running task.
	 */
	private void reFreshData() {
		if (refreshListView.getVisibility() == View.VISIBLE) {
			String url = APIConstants.PLATFORM_DATA + "?userId="
					+ Config.getUserPhone() + "&current=1&size=" + 20;

			if (shareMoneyTask != null) {
				shareMoneyTask.cancel(true);
			}

			shareMoneyTask = new ShareMoneyTask(this);
			shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
			shareMoneyTask.execute(url);

			// The refresh flag is set only once an adapter exists; before that the response goes
			// down the first-load path in updateListView.
			if (!isFirstUpdateMAll) {
				isRefresh = true;
			}
		} else {
			String url = APIConstants.BUSINESS_DATA + "?userId="
					+ Config.getUserPhone() + "&current=1&size=" + 20;

			if (shareMoneyTask != null) {
				shareMoneyTask.cancel(true);
			}

			shareMoneyTask = new ShareMoneyTask(this);
			shareMoneyTask.setOnLoadingLister(mOnLoadingListener);
			shareMoneyTask.execute(url);

			if (!isFirstButton_2) {
				isRefresh_2 = true;
			}
		}

	}

	/**
	 * State of the share panel: the manager that performs shares, the item being shared, whether
	 * the panel is shown, and the dialog itself.
	 */
	private ShareSocialManager shareSocialManager;
	private ShareInfo shareInfo;
	private boolean isShared;
	private Dialog dialog;

	/**
	 * 关闭分享面板
	 */
	public void dismissWindow() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;

		}
		isShared = false;
	}

	/**
	 * Stores the item and opens the panel for it, the same path the broadcast receiver takes.
	 */
	public void showShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
		showSharePanel();
	}

	/**
	 * 展示分享面板
	 */
	public void showSharePanel() {
		// Closing any open panel first keeps at most one share dialog.
		this.dismissWindow();
		// Menu entries come from ShareUtils.GetData for the item's audit status; the grid shows
		// them in that order.
		final List<ShareBean> data = ShareUtils.GetData(
				shareInfo.getAuditstatus()  ,false);

		View contentView = LayoutInflater.from(ShareMoneyActivity.this).inflate(
				R.layout.share_menu_2, null);

		DisplayMetrics metric = new DisplayMetrics();
		// Screen width is used as the content view's width so the panel spans the bottom of the
		// screen.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）
		dialog = new Dialog(ShareMoneyActivity.this,
				R.style.popup_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 背景层宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 背景层高度

		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		// Android requires requestWindowFeature before content is set, so this call must stay
		// ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
			contentView.findViewById(R.id.popwindowCancel)
					.setOnClickListener(this);
			GridView share_grid = (GridView) contentView
					.findViewById(R.id.share_menu_grid);
			SharemenuAdapter adapter = new SharemenuAdapter(data,
					ShareMoneyActivity.this);
			share_grid.setAdapter(adapter);
			share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Dispatches on the entry's display name; each case calls the share manager
					// and then closes the panel, and names not listed do nothing.
					switch (data.get(position).getName()) {
						case "微信":

							shareSocialManager.shareWX(shareInfo.getTitle(),
									shareInfo.getDecription(), shareInfo.getUrl(),
									shareInfo.getThumb());
						dismissWindow();
							break;
						case "朋友圈":

							shareSocialManager.shareCircle(shareInfo.getTitle(),
									shareInfo.getDecription(), shareInfo.getUrl(),
									shareInfo.getThumb());
						dismissWindow();
							break;
						case "QQ":

							shareSocialManager.shareQQ(shareInfo.getTitle(),
									shareInfo.getDecription(), shareInfo.getUrl(),
									shareInfo.getThumb());
						dismissWindow();
							break;
						case "二维码":

							shareSocialManager.shareTencentWeibo(
									shareInfo.getTitle(), shareInfo.getDecription(),
									shareInfo.getUrl(), shareInfo.getThumb());

						dismissWindow();
							break;
						// "短信", "邮箱", "复制链接" and "微信分享" all go through ShortLink, differing only
						// in the integer code passed.
						case "短信":
							shareSocialManager.ShortLink(shareInfo.getUrl(),
									shareInfo.getTitle(), 12);
						dismissWindow();
							break;
						case "邮箱":
							shareSocialManager.ShortLink(shareInfo.getUrl(),
									shareInfo.getTitle(), 13);
						dismissWindow();
							break;
						case "复制链接":
							shareSocialManager.ShortLink(shareInfo.getUrl(),
									shareInfo.getTitle(), 1);
						dismissWindow();
							break;
						case "新浪微博":
							shareSocialManager.shareSinaWeibo(
									shareInfo.getTitle(), shareInfo.getDecription(),
									shareInfo.getUrl(), shareInfo.getThumb());
						dismissWindow();
							break;
						case "微信分享":
							shareSocialManager.ShortLink(shareInfo.getUrl(),
									shareInfo.getTitle(), 0);
						dismissWindow();
							break;
						default:
							break;
					}
				}

			});
		}
		// The manager is created after the grid listener is set but before show, so it exists by
		// the time any entry can be tapped.
		shareSocialManager = new ShareSocialManager(ShareMoneyActivity.this,
				shareInfo.getPid());
		dialog.show();

		isShared = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareMoneyBroad);
		if (adapter != null) {
			adapter.stopWorkThread();
		}
	}

	/**
	 * Handler bound to this activity; doMainTask has no message cases.
	 */
	class MainHandler extends BaseMainHandler<ShareMoneyActivity> {

		public MainHandler(ShareMoneyActivity activity) {
			super(activity);
		}

		@Override
		public void doMainTask(final ShareMoneyActivity activity, Message msg) {
			switch (msg.what) {

			}

		}

	}

	private BaseMainHandler mHandler = new MainHandler(this);

	/**
	 * Receives the SHARE_MONEY action, reads the Serializable "shareNote" extra into shareInfo,
	 * and opens the panel when it is present.
	 */
	class ShareMoneyBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.jaldania.weizhuanbao.SHARE_MONEY":
					Bundle bundle = intent.getExtras();
					shareInfo = (ShareInfo) bundle.getSerializable("shareNote");
					if (shareInfo != null) {
						showSharePanel();
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Switching lists only toggles visibility; the second list is fetched on its first selection,
	 * while the first list is never reloaded here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.sharemoney_radiobutton_1:
				refreshListView.setVisibility(View.VISIBLE);
				refreshListView_2.setVisibility(View.GONE);
				// share_empty is shared by both lists, so it is hidden on every switch.
				share_empty.setVisibility(View.GONE);
				break;
			case R.id.sharemoney_radiobutton_2:
				share_empty.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				refreshListView_2.setVisibility(View.VISIBLE);
				if (isFirstButton_2)
					initData();
				break;
			default:
				break;
		}

	}

}
