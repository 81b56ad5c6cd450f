/*
 * Shows two paged lists of shareable posts, one per radio tab, each inside its own swipe layout.
 * Pulling down reloads page 1 and pulling up fetches the next page, with a separate page counter
 * per list. initPlatformData and initBusinessData clear a list on page 1, request a page and
 * append the result through the adapter, rolling the counter back if the request fails. Tapping an
 * item's share control builds a ShareInfo and opens the share panel, while tapping the item opens
 * a web view with a ClerkInfo. onCheckedChanged swaps the visible list and uses the isPlatform and
 * isBusiness flags to decide whether to show the shared empty view.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycShareMoneyAdapter;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.ShareMoneyBean;
import com.jaldania.lyygbuyer.im.bean.ShareMoneyDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareDialogUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 分享赚钱
 */
public class ShareMoneyAty extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.sharemoney_radiogroup)
	private RadioGroup mGroup;
	@ViewInject(R.id.sharemoney_radiobutton_1)
	private RadioButton platform;
	@ViewInject(R.id.sharemoney_radiobutton_2)
	private RadioButton business;
	@ViewInject(R.id.share_empty)
	private LinearLayout share_empty;
	// 视图
	@ViewInject(R.id.money_platform_refresh_layout)
	private SwipyRefreshLayout platform_refresh; // 下拉刷新
	@ViewInject(R.id.money_platform_recycler)
	private RecyclerView platform_recycler; // 列表
	// 視圖
	@ViewInject(R.id.money_business_refresh_layout)
	private SwipyRefreshLayout business_refresh; // 下拉刷新
	@ViewInject(R.id.money_business_recycler)
	private RecyclerView business_recycler; // 列表
	private ShareDialogUtils dialogUtils;
	/**
	 * Kept so the anonymous listeners and callbacks below can pass the activity, since inside them
	 * plain this refers to the inner object.
	 */
	private ShareMoneyAty activity = this;
	private RecycShareMoneyAdapter platform_adapter, business_adapter; // 视图适配器
	private ArrayList<ShareMoneyDataBean> platform_data = new ArrayList<ShareMoneyDataBean>();
	private ArrayList<ShareMoneyDataBean> business_data = new ArrayList<ShareMoneyDataBean>();
	private LinearLayoutManager business_manager, platform_manager; // 布局管理器
	/**
	 * Both counters start at 1, go back to 1 on a top pull and go up by one before each bottom
	 * pull, and onMyError moves them back down.
	 */
	private int platform_page = 1, business_page = 1; // 当前页数
	private ShareInfo shareInfo;
	/**
	 * Set only once addData has run for that list, so the tab switch shows the empty view only for
	 * a list that has finished loading, not for one that has never loaded.
	 */
	private boolean isPlatform, isBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_sharemoney);
		ViewUtils.inject(this);
		// Must run before the loads, because both load methods call clearData on adapters that
		// initView creates.
		initView();
		initPlatformData(platform_page);
		// 显示分享赚钱提示框
		ShowDialog();
		initBusinessData(business_page);
	}

	/**
	 * 分享赚钱页面提示框
	 */
	private void ShowDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage("分享这个里面的任何一篇文章给好友，可以马上获得积分与提成。").setPositiveButton("好", null).setCancelable(true).create().show();

	}

	// 初始化视图
	private void initView() {
		dialogUtils = new ShareDialogUtils(activity, activity);
		// The listener is set before the platform button is checked, so that checking it can go
		// through onCheckedChanged and hide the business list.
		mGroup.setOnCheckedChangeListener(this);
		platform.setChecked(true);
		// 平台视图
		platform_refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) { // 下拉刷新
					platform_page = 1;
					initPlatformData(platform_page);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) { // 上拉加载
					// Increments before loading, so a failed request has to undo it in onMyError.
					platform_page++;
					initPlatformData(platform_page);
				}
			}
		});
		platform_refresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light);
		platform_manager = new LinearLayoutManager(activity);
		platform_recycler.setLayoutManager(platform_manager);
		platform_manager.setOrientation(LinearLayoutManager.VERTICAL);
		platform_adapter = new RecycShareMoneyAdapter(activity, platform_data, new RecycShareMoneyAdapter.OnItemClickListener() {
			@Override
			public void onItemShareClick(int position) {
				// The position is looked up in the adapter's own list, not in platform_data.
				ShareMoneyDataBean shareMoney = platform_adapter.getMallList().get(position);
				shareInfo = new ShareInfo();
				shareInfo.setPid(shareMoney.getPid());
				shareInfo.setTitle(shareMoney.getTitle());
				// The post title is reused as the share description.
				shareInfo.setDecription(shareMoney.getTitle());
				shareInfo.setThumb(shareMoney.getThumb());
				shareInfo.setUrl(shareMoney.getUrl());
				shareInfo.setAuditstatus(shareMoney.getAuditstatus());
				shareInfo.setIssue(shareMoney.getIssue());// 设置期号。
				dialogUtils.showSharePanel(shareInfo, true);
			}

			@Override
			public void onItemClick(int position) {
				ShareMoneyDataBean shareMoney = platform_adapter.getMallList().get(position);
				ClerkInfo clerkInfo = new ClerkInfo();
				// The thumb field gets the fixed page label instead of the post's thumb.
				clerkInfo.setThumb("分享赚钱");
				clerkInfo.setUrl(shareMoney.getUrl());
				clerkInfo.setPid(shareMoney.getPid());
				// The current user's phone from Config is used as the user id.
				clerkInfo.setUserid(Config.getUserPhone());
				clerkInfo.setAuditstatus(shareMoney.getAuditstatus());
				clerkInfo.setIssue(shareMoney.getIssue());//设置期号。
				IntentUtils.intoShareInfoWebViewActivity(activity, clerkInfo);
			}
		});
		platform_recycler.setAdapter(platform_adapter);
		// 推荐视图
		business_refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) { // 下拉刷新
					business_page = 1;
					initBusinessData(business_page);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) { // 上拉加载
					business_page++;
					initBusinessData(business_page);
				}
			}
		});
		business_refresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light);
		business_manager = new LinearLayoutManager(activity);
		business_recycler.setLayoutManager(business_manager);
		business_manager.setOrientation(LinearLayoutManager.VERTICAL);
		business_adapter = new RecycShareMoneyAdapter(activity, business_data, new RecycShareMoneyAdapter.OnItemClickListener() {
			@Override
			public void onItemShareClick(int position) {
				ShareMoneyDataBean shareMoney = business_adapter.getMallList().get(position);
				shareInfo = new ShareInfo();
				shareInfo.setPid(shareMoney.getPid());
				shareInfo.setTitle(shareMoney.getTitle());
				shareInfo.setDecription(shareMoney.getTitle());
				shareInfo.setThumb(shareMoney.getThumb());
				shareInfo.setUrl(shareMoney.getUrl());
				shareInfo.setAuditstatus(shareMoney.getAuditstatus());
				shareInfo.setIssue(shareMoney.getIssue());//设置期号。
				dialogUtils.showSharePanel(shareInfo, true);
			}

			@Override
			public void onItemClick(int position) {
				ShareMoneyDataBean shareMoney = business_adapter.getMallList().get(position);
				ClerkInfo clerkInfo = new ClerkInfo();
				clerkInfo.setThumb("分享赚钱");
				clerkInfo.setUrl(shareMoney.getUrl());
				clerkInfo.setPid(shareMoney.getPid());
				clerkInfo.setUserid(Config.getUserPhone());
				clerkInfo.setAuditstatus(shareMoney.getAuditstatus());
				clerkInfo.setIssue(shareMoney.getIssue());// 设置期号。
				IntentUtils.intoShareInfoWebViewActivity(activity, clerkInfo);
			}
		});
		business_recycler.setAdapter(business_adapter);
	}

	// 加载推广帖子
	private void initBusinessData(int business_page) {
		// On page 1 both the backing list and the adapter are cleared, so a refresh replaces the
		// rows instead of appending to them.
		if (business_page == 1) {
			business_data.clear();
			business_adapter.clearData();
		}
		user.getBusinessData(business_page, new VolleyInterface(activity) {
			@Override
			public void onMySuccess(String content) {
				// The parameter shadows the field: in the callbacks, business_page is the page
				// that was requested and ShareMoneyAty.this.business_page is the current counter.
				ShareMoneyBean moneyBean = gsonUtil.resolveJSONObject(content, ShareMoneyBean.class);
				ArrayList<ShareMoneyDataBean> data = moneyBean.getData();
				// The empty view appears only when the business tab is checked and both the
				// response and the adapter are empty. Every other response hides it, including a
				// non-empty one that arrives while the other tab is showing.
				if (business.isChecked() && data.size() == 0 && business_adapter.getItemCount() == 0) {
					share_empty.setVisibility(View.VISIBLE);
				} else {
					share_empty.setVisibility(View.GONE);
				}
				// An empty page after earlier rows means the end of the list, so a toast is shown,
				// the spinner is stopped and nothing is added. Any other response is appended and
				// marks the list as loaded, including an empty one that arrives while the tab is
				// not checked.
				if (business.isChecked() && data.size() == 0 && business_adapter.getItemCount() != 0) {
					CommonIntentUtils.displayMsg("数据已全部加载!");
					business_refresh.setRefreshing(false);
				} else {
					business_adapter.addData(data, business_refresh); // 添加频道数据
					isBusiness = true;
				}

			}

			@Override
			public void onMyError(String content) {
				// Rolls back only if no other pull has moved the counter since this request. For
				// example, if the counter is 3 and the page 3 request fails, the counter goes to 2
				// and the next bottom pull asks for page 3 again. If a top pull has reset it to 1
				// in the meantime, it stays 1.
				if (business_page > 1 && ShareMoneyAty.this.business_page == business_page)
					ShareMoneyAty.this.business_page = business_page - 1;
				business_refresh.setRefreshing(false);
			}
		});
	}

	/**
	 * 加载频道中推荐的帖子
	 * 
	 * @param platform_page
	 */
	private void initPlatformData(int platform_page) {
		if (platform_page == 1) {
			platform_data.clear();
			platform_adapter.clearData();
		}
		user.getPlatformData(platform_page, new VolleyInterface(activity) {
			@Override
			public void onMySuccess(String content) {
				ShareMoneyBean moneyBean = gsonUtil.resolveJSONObject(content, ShareMoneyBean.class);
				ArrayList<ShareMoneyDataBean> data = moneyBean.getData();
				// Same end-of-list and empty-view rules as the business list, checked against the
				// platform tab and adapter.
				if (platform.isChecked() && data.size() == 0 && platform_adapter.getItemCount() == 0) {
					share_empty.setVisibility(View.VISIBLE);
				} else {
					share_empty.setVisibility(View.GONE);
				}
				if (platform.isChecked() && data.size() == 0 && platform_adapter.getItemCount() != 0) {
					CommonIntentUtils.displayMsg("数据已全部加载!");
					platform_refresh.setRefreshing(false);
				} else {
					platform_adapter.addData(data, platform_refresh); // 添加频道数据
					isPlatform = true;
				}

			}

			@Override
			public void onMyError(String content) {
				// Same rollback as the business list: the counter drops by one only if it still
				// equals the failed page and that page is above 1.
				if (platform_page > 1 && ShareMoneyAty.this.platform_page == platform_page)
					ShareMoneyAty.this.platform_page = platform_page - 1;
				platform_refresh.setRefreshing(false);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only one swipe layout is visible at a time, and the empty view is worked out again for
		// whichever tab is now shown.
		switch (checkedId) {
			case R.id.sharemoney_radiobutton_1:
				business_refresh.setVisibility(View.GONE);
				platform_refresh.setVisibility(View.VISIBLE);
				// Needs both an empty adapter and a finished load, so a tab whose first request is
				// still pending shows no empty view.
				if (platform_adapter.getItemCount() == 0 && isPlatform) {
					share_empty.setVisibility(View.VISIBLE);
				} else {
					share_empty.setVisibility(View.GONE);
				}
				break;

			case R.id.sharemoney_radiobutton_2:
				platform_refresh.setVisibility(View.GONE);
				business_refresh.setVisibility(View.VISIBLE);
				// Same test for the business list, using the isBusiness flag set by
				// initBusinessData.
				if (business_adapter.getItemCount() == 0 && isBusiness) {
					share_empty.setVisibility(View.VISIBLE);
				} else {
					share_empty.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
}
