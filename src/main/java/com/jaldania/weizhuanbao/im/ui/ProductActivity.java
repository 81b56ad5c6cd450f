/*
 * Lets the user pick a product from the shop whose id arrives in the "compid" extra, and returns
 * it to the caller with result code 539. One screen holds two pull-to-refresh lists: the normal
 * list loads the shop's products on create, and the search list shows results for a typed query.
 * Only one list is visible at a time. The static numBer (88 normal, 77 search) tells the refresh
 * listeners which list to reload or page. Every request runs through the one ProductTask in
 * collectTask, using the same type tags that updateListView branches on, and the flags
 * isFirstUpdate*, isRefresh, isAdd and hasOtherData decide whether a result builds an adapter,
 * replaces its data or appends a page.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.ProductNormalAdapter;
import com.jaldania.weizhuanbao.im.adapter.ProductSearchAdapter;
import com.jaldania.weizhuanbao.im.bean.ProductBean;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.weizhuanbao.im.task.ProductTask;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class ProductActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Chooses which list refresh and paging act on: 88 for the normal list, 77 for search. It is
	 * set only by the two Show...PullListView methods and read by both refresh listeners.
	 */
	private static int numBer=88;//识别出数据的编号
	private static final int mLoadDataCount=20;
	private TextView title;
	private EditText metSearch;
	private ImageView ivDeleteText;
	private Button mBtnSearch;
	private ProductNormalAdapter collectadapter;
	private ListView lv_collect;
	private int Compid;
	/**
	 * Page size sent with normal-list paging requests; onLoginEnd overwrites it, and loadData
	 * overwrites it when it requests the last page.
	 */
	private int pageSize=20;
	private String searchText;
	/**
	 * Total item count copied in by onLoginEnd; loadData compares the adapter count against it to
	 * decide whether another page exists.
	 */
	private int total;
	
	private PullToRefreshListView mPullListNormal; 
	private PullToRefreshListView mPullListSearch; 
	private int currentCollectpageSize=20;
	private int start;
	private int collectCurrentNum;
	private int recommendCurrentNum;
	private int tmpRecommendNum;
	private int tmpCollectNum;
	/**
	 * Items that onItemClick indexes into. Replaced on the first search result and on first or
	 * refreshed normal results, but not when pages are appended.
	 */
	private ArrayList<ProductBean> collect;
	
	private static final int GET_RQCOLLECT_RESULT=1;
	private static final int Fail_GET_INFO=2;
	private static final int GET_COLLECT_RESULT=3;
	/**
	 * setSearchBarStatus switches on the literal values 4 and 5, so these two constants must keep
	 * those values.
	 */
	private static final int SEARCH_FALSE=4;
	private static final int SEARCH_OK=5;
	private static final int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT=6;
	private static final int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT_EXIST=7;
	private static final int GET_RECOMMEND_REQUEST_SUCCESS=8;
	private static final int GET_LOCAL_SHOP_INFO=9;
	private boolean isFirstUpdateMAll=true;//是否是首次加载全部商铺
	private boolean isFirstUpdateSearch=true;//是否是首次加载搜索商铺
	private boolean isRefresh=false;//是否下拉刷新
	/**
	 * Cleared when loadData requests the last, partial page; reset to true by a pull from the top
	 * or a new search.
	 */
	private boolean hasOtherData=true;//是否还有其他数据
	private TextView mCancelSearch;
	/**
	 * Set by a non-empty search; makes the back control leave search mode instead of finishing the
	 * activity.
	 */
	private boolean isSearch=false;
	private ArrayList<ProductBean> shop=new ArrayList<ProductBean>();
	private boolean mIsStart=true;
	private ListView lv_search;
	/**
	 * Page number for paging requests; reset to 1 by a new search or a pull from the top, and
	 * incremented before each more-data request.
	 */
	private int mCurrentPage=1;
	/**
	 * Set when a more-data load starts; updateListView appends a later normal-list result only
	 * while it is true, then clears it.
	 */
	private boolean isAdd=false;
	/**
	 * The current request; every path that starts a new one cancels the previous task first.
	 */
	ProductTask collectTask;
	private ImageView scan_qr_code;
	private ProductSearchAdapter searchAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		mPullListNormal=(PullToRefreshListView) findViewById(R.id.notes_product_normal);
		mPullListSearch=(PullToRefreshListView) findViewById(R.id.notes_product_search);
		title=(TextView) findViewById(R.id.notes_select_product_title);
		findViewById(R.id.back_layout).setOnClickListener(this);
		// Runs after title is looked up because it ends with setSearchBarStatus(SEARCH_FALSE),
		// which writes to title.
		InitialSearchBar();
		mPullListNormal.setPullToRefreshEnabled(true);
        mPullListNormal.setMode(3);
        mPullListNormal.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        mPullListNormal.setOnRefreshListener(refreshlistener);
        lv_collect = mPullListNormal.getRefreshableView();
        lv_collect.setSelector(R.drawable.transparent);
        lv_collect.setOnItemClickListener(this);
        
        mPullListSearch.setPullToRefreshEnabled(true);
        mPullListSearch.setMode(3);
        mPullListSearch.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        mPullListSearch.setOnRefreshListener(refreshlistenerS);
        // The search list starts hidden; ShowSearchHideCollectPullListView reveals it once a query
        // is sent.
        mPullListSearch.setVisibility(View.GONE);
        lv_search = mPullListSearch.getRefreshableView();
        lv_search.setSelector(R.drawable.transparent);
        lv_search.setOnItemClickListener(this);
        lv_search.setVisibility(View.GONE);
        
        // A missing extra yields 0. Only a message is shown, and loading still proceeds with that
        // id.
        Compid = getIntent().getIntExtra("compid", 0);
        if (Compid==0) {
			//错误提示
        	CommonIntentUtils.displayMsg("请选择商铺!");
		}
		final String url="http://203.0.113.10:8085/itver/remote/product/"+Compid;
		ToastUtil.showSystem(url);
		if (collectTask!=null) {
			collectTask.cancel(true);
		}
		// Makes the first TYPE_COLLECT result build the normal adapter.
		isFirstUpdateMAll=true;
		collectTask=new ProductTask(this);
		collectTask.setOnLoadingLister(mOnLoadingListener);
		collectTask.execute(url,"TYPE_COLLECT",Compid+"");
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			// In search mode, back returns to the normal list and locks the search bar again;
			// otherwise it leaves the activity.
			if (isSearch) {
				isRefresh=false;
				//更改title为返回
				mCancelSearch.setText("返回");

				CommonUtils.hideKeyBoard(this);
				ShowCollectHideSearchPullListView();
				setSearchBarStatus(SEARCH_FALSE);
			}else {
				onBackPressed();
			}
			break;
		case R.id.notes_ivDeleteText:
			// Clearing the text also fires afterTextChanged, which hides the clear icon as well.
			metSearch.setText("");
			mPullListSearch.setVisibility(View.GONE);
			ivDeleteText.setVisibility(View.GONE);
			break;
		case R.id.notes_btnSearch:
			// Empties earlier results before a new query, so results later appended via
			// addMoreData start from an empty adapter.
			if (searchAdapter!=null) {
				searchAdapter.clearEarlyData();
			}
			mCancelSearch.setText("返回搜索");
			//进行搜索服务器操作及更新UI
			String search=metSearch.getText().toString();
			String url="";
			if ("".equals(metSearch.getText().toString())) {
				CommonIntentUtils.displayMsg("请输入商铺名称或编号！");
				// An empty query disables the button; touching the field re-enables it through
				// setSearchBarStatus(SEARCH_OK).
				mBtnSearch.setEnabled(false);
			}else {
				isSearch=true;
				// Paging for the new query starts over from page 1.
				mCurrentPage=1;
				hasOtherData=true;
				mPullListSearch.setVisibility(View.VISIBLE);
				ShowSearchHideCollectPullListView();
				searchText=metSearch.getText().toString();
				//进行网络请求
				url="http://203.0.113.10:8085/itver/remote/product/"+Compid;
				if (collectTask!=null) {
					collectTask.cancel(true);
				}
				CommonUtils.hideKeyBoard(this);
				collectTask=new ProductTask(this);
				collectTask.setOnLoadingLister(mOnLoadingListener);
				// Search requests pass the query as a fourth argument after the TYPE_SEARCH tag
				// and the shop id.
				collectTask.execute(url,"TYPE_SEARCH",Compid+"",metSearch.getText().toString());
			}
			break;
			
		default:
			break;
		}
	}
	ProductTask.OnLoadingListener mOnLoadingListener=new ProductTask.OnLoadingListener() {
		@Override
		public void onLoginEnd(Map<String, Integer> mapParam) {
			start=mapParam.get("start");
			total=mapParam.get("total");
			pageSize=mapParam.get("pageSize");
			collectCurrentNum=mapParam.get("currentpage");
			tmpCollectNum=mapParam.get("collectNUM");
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts position down by one to index collect, so row position 1 maps to collect.get(0).
		// Both lists share this handler and read from the same collect.
		ProductBean productBean =collect.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", productBean);
		Intent sendIntent = new Intent();
		sendIntent.putExtra("shopp", bundle);
		// Sends the chosen product back in a Bundle under "product", wrapped in the "shopp" extra,
		// with result code 539.
		this.setResult(539, sendIntent);
		finish();
		
	}
	/***1.初始化搜索框*/
	public void InitialSearchBar() {
		metSearch=(EditText) findViewById(R.id.notes_etSearch);
		// Touching the field switches the bar into search mode; returning false lets the EditText
		// still handle the touch itself.
		metSearch.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSearchBarStatus(SEARCH_OK);
				return false;
			}
		});
		//给搜索框添加文字变化监听器，如果不输入文字不显示X
		ivDeleteText=(ImageView) findViewById(R.id.notes_ivDeleteText);
		ivDeleteText.setOnClickListener(this);
		metSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		mBtnSearch=(Button) findViewById(R.id.notes_btnSearch);
		mBtnSearch.setOnClickListener(this);
		
		mCancelSearch=(TextView) findViewById(R.id.title_web);
		mCancelSearch.setText("返回");
		
		// Starts with the box locked and the search button disabled.
		setSearchBarStatus(SEARCH_FALSE);
	}
	/***2.设置搜索框状态*/
	public void setSearchBarStatus(int type) {
		switch (type) {
		case 4:
			//在搜索结果页OR首页
			title.setText(R.string.clerk_notes_add_product);
			//搜索框不能编辑
			metSearch.setFocusable(false);
			metSearch.setText("");
			metSearch.clearFocus();
			
			mBtnSearch.setEnabled(false);
			
			ivDeleteText.setVisibility(View.GONE);

			mCancelSearch.setVisibility(View.VISIBLE);
			// Leaving search also drops the old results held by the search adapter.
			if (searchAdapter!=null) {
				searchAdapter.clearEarlyData();
			}
			break;
		case 5:
			//获取焦点，必须按顺寻否则没有光标
			mCancelSearch.setText("返回搜索");
			// Entering search mode hides the normal list; the search list stays hidden until a
			// query runs.
			mPullListNormal.setVisibility(View.GONE);
			title.setText(R.string.clerk_notes_search_product);
			metSearch.setFocusableInTouchMode(true);
			metSearch.setFocusable(true);
			metSearch.requestFocus();

			mCancelSearch.setVisibility(View.VISIBLE);
			mBtnSearch.setEnabled(true);

			break;

		default:
			break;
		}
	}
    //更新几个ListView 看是呢过再改成那种通用的更新方法
    public void updateListView(ArrayList<ProductBean> collect, String type) {
		// Treats a null list as a failed request: it shows a message and changes no list.
		if (collect==null) {
			CommonIntentUtils.displayMsg("网络异常！");
			return;
		}
		if (type.equals("TYPE_SEARCH")) {
			if (collect.size() <= 0) {
				//没数据
				mPullListSearch.setVisibility(View.GONE);
			} else {
				//有数据
				if (isFirstUpdateSearch==true) {
					//第一次更新
					this.collect=collect;
					mPullListSearch.setVisibility(View.VISIBLE);
					isFirstUpdateSearch=false;
					// Builds the search adapter only once; later searches reuse it.
					searchAdapter=new ProductSearchAdapter(this, collect,lv_search);
					lv_search.setAdapter(searchAdapter);
				}else {
					//不是第一次更新
					if (isRefresh) {
						//如果是刷新
						mPullListSearch.onRefreshComplete();
						mPullListSearch.setVisibility(View.VISIBLE);
						// A pull from the top of the search list sets isRefresh through
						// reFreshData, so its results replace the adapter's data here.
						searchAdapter.refreshState(collect);
						isRefresh=false;
					}else {
						//如果不是刷新是丰富
						mPullListSearch.onRefreshComplete();
						// Otherwise the results are appended. This path serves more-data pages and
						// also a new query after the first one, whose adapter onClick has already
						// emptied with clearEarlyData.
						searchAdapter.addMoreData(collect);
					}
				}
				
			}
		}else if (type.equals("TYPE_COLLECT")) {
			if (isFirstUpdateMAll==true) {
				//第一次更新
				if (collect!=null) {
					this.collect=collect;
					// An empty first result keeps isFirstUpdateMAll true, so the next TYPE_COLLECT
					// result takes this first-load path again.
					if (collect.size()<= 0) {
						//没数据
						mPullListNormal.setVisibility(View.GONE);
					} else {
						//有数据
						isFirstUpdateMAll=false;
						mPullListNormal.setVisibility(View.VISIBLE);
						mPullListNormal.onRefreshComplete();
						collectadapter=new ProductNormalAdapter(this, collect,lv_collect);
						lv_collect.setAdapter(collectadapter);
					}
				}
			}else {
				//不是第一次更新
				if (isRefresh) {
					//如果是刷新
					lv_collect.setVisibility(View.VISIBLE);
					mPullListNormal.onRefreshComplete();
					isRefresh=false;
					this.collect=collect;
					// Clears the adapter before loading the new items; an empty result leaves the
					// list empty.
					collectadapter.clearAllData();
					if (collect.size() != 0) {
						collectadapter.refreshState(collect);
					}
				}else {
					// A normal-list result that arrives with neither isRefresh nor isAdd set makes
					// no change here.
					if (isAdd==true) {
						mPullListNormal.onRefreshComplete();
						isFirstUpdateMAll=false;
						isAdd=false;
						collectadapter.addMoreData(collect);
					}
				}
			}
		}
	}

	private BaseMainHandler mHandler = new MainHandler(this);
	
	class MainHandler extends BaseMainHandler<ProductActivity>{
		public MainHandler(ProductActivity fragment) {
			super(fragment);
		}

		@Override
		public void doMainTask(ProductActivity fragment, Message msg) {
			int what = msg.what;
			switch (what) {
			
			default:
				break;
			}
		}
	}
	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Offline, the pull ends at once and a message is shown.
			if (CommonUtils.isNetworkConnected()) {
				// A pull from the top reloads page 1; a pull from the bottom loads the next page.
				// numBer picks normal or search handling.
				if (mPullListNormal.hasPullFromTop()) {
					mCurrentPage=1;
					isRefresh=true;
					hasOtherData=true;
					reFreshData(numBer);
				}else {
					isRefresh=false;
					loadData(numBer);
				}
			} else {
				mPullListNormal.onRefreshComplete();
				IntentUtils.displayMsg(getString(R.string.internet_message));
			}
		}
	};
	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener refreshlistenerS = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (CommonUtils.isNetworkConnected()) {
				// Unlike the normal-list listener, this one does not set isRefresh for a top pull;
				// reFreshData sets it in the search case, while isAdd is set here before loadData.
				if (mPullListSearch.hasPullFromTop()) {
					mCurrentPage=1;
					hasOtherData=true;
					reFreshData(numBer);
				}else {
					isAdd=true;
					loadData(numBer);
				}
			} else {
				mPullListSearch.onRefreshComplete();
				IntentUtils.displayMsg(getString(R.string.internet_message));
			}
		}
	};
	/***重设数据*/
	@SuppressWarnings("unchecked")
	private void reFreshData(int nUmber) {
		// 88 reloads the shop's full list; 77 reruns the saved searchText.
		switch (nUmber) {
		case 88:
			//全部商铺
			String url="http://203.0.113.10:8085/itver/remote/product/"+Compid;
			if (collectTask!=null) {
				collectTask.cancel(true);
			}
			collectTask=new ProductTask(this);
			collectTask.setOnLoadingLister(mOnLoadingListener);
			collectTask.execute(url,"TYPE_COLLECT",Compid+"");
			// isRefresh only matters once the adapter exists; before the first non-empty load, the
			// result takes the first-load path anyway.
			if (!isFirstUpdateMAll) {
				isRefresh=true;
			}
			break;
		case 77:
			//搜索出来的商铺
			String urlS="http://203.0.113.10:8085/itver/remote/product/"+Compid;
			if (collectTask!=null) {
				collectTask.cancel(true);
			}
			collectTask=new ProductTask(this);
			collectTask.setOnLoadingLister(mOnLoadingListener);
			collectTask.execute(urlS,"TYPE_SEARCH",Compid+"",searchText);
			// A search refresh always sets isRefresh, so updateListView replaces the search
			// adapter's data.
			isRefresh=true;
			break;
		default:
			break;
		}
	}
	/***丰富网络加载更新数据*/
	@SuppressWarnings("unchecked")
	private void loadData(int nUmber) {
		switch (nUmber) {
		case 88:
			// Set before the checks so that updateListView appends the next TYPE_COLLECT result.
			isAdd=true;
			//所有商铺更新
			if (collectTask!=null) {
				// Nothing is requested while the adapter holds no items.
				if (collectadapter.getCount()>0) {
					int currentCunt=collectadapter.getCount();
					// Example with total 50. At 20 items, 20+20<50, so page 2 is fetched with
					// pageSize. At 40 items, 60<50 fails, so the last page is fetched once with
					// pageSize set to 50-40=10 and hasOtherData cleared. The next pull only shows
					// the finished message.
					if (currentCunt+20<total) {
						mCurrentPage++;
						String Lurl="http://203.0.113.10:8085/itver/remote/product/"+Compid+"?current="+mCurrentPage+"&size="+pageSize;
						if (collectTask!=null) {
							collectTask.cancel(true);
						}
						collectTask=new ProductTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener);
						collectTask.execute(Lurl,"TYPE_COLLECT",Compid+"");
						isRefresh=false;
					}else {
						if (hasOtherData==true) {
							mCurrentPage++;
							pageSize=total-currentCunt;
							String Lurl="http://203.0.113.10:8085/itver/remote/product/"+Compid+"?current="+mCurrentPage+"&size="+20;
							if (collectTask!=null) {
								collectTask.cancel(true);
							}
							collectTask=new ProductTask(this);
							collectTask.setOnLoadingLister(mOnLoadingListener);
							collectTask.execute(Lurl,"TYPE_COLLECT",Compid+"");
							isRefresh=false;
							hasOtherData=false;
						}else {
							// All pages are loaded: the pull indicator is closed without a
							// request.
							CommonIntentUtils.displayMsg("数据加载完毕！");
							mPullListNormal.onRefreshComplete();
						}
					}
				}
			}
			break;
		case 77:
			//搜索出来的商铺
			if (collectTask!=null) {
				// Search paging follows the normal-list rules, but its URL carries only the page
				// number, and searchText goes as the fourth task argument.
				if (searchAdapter.getCount()>0) {
					int currentCunt=searchAdapter.getCount();
					if (currentCunt+20<total) {
						mCurrentPage++;
						String Lurl="http://203.0.113.10:8085/itver/remote/product/"+Compid+"?current="+mCurrentPage;
						if (collectTask!=null) {
							collectTask.cancel(true);
						}
						collectTask=new ProductTask(this);
						collectTask.setOnLoadingLister(mOnLoadingListener);
						collectTask.execute(Lurl,"TYPE_SEARCH",Compid+"",searchText);
						isRefresh=false;
					}else {
						if (hasOtherData==true) {
							mCurrentPage++;
							pageSize=total-currentCunt;
							String Lurl="http://203.0.113.10:8085/itver/remote/product/"+Compid+"?current="+mCurrentPage;
							if (collectTask!=null) {
								collectTask.cancel(true);
							}
							collectTask=new ProductTask(this);
							collectTask.setOnLoadingLister(mOnLoadingListener);
							collectTask.execute(Lurl,"TYPE_SEARCH",Compid+"",searchText);
							isRefresh=false;
							hasOtherData=false;
						}else {
							CommonIntentUtils.displayMsg("数据加载完毕！");
							mPullListSearch.onRefreshComplete();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/*根据点击显示隐藏搜索结果*/
	public void ShowCollectHideSearchPullListView() {
		//未搜索
		numBer=88;
		// Hides the search list and shows the normal list; numBer is set to 88 first, so later
		// pulls reload and page the normal list.
		lv_search.setVisibility(View.GONE);
		mPullListSearch.setVisibility(View.GONE);
		
		lv_collect.setVisibility(View.VISIBLE);
		mPullListNormal.setVisibility(View.VISIBLE);
	}
	/***根据搜索结果变更UI*/
	public void ShowSearchHideCollectPullListView() {
		// Setting 77 makes the refresh listeners reload and page search results.
		numBer=77;
		mPullListSearch.setVisibility(View.VISIBLE);
		
		lv_collect.setVisibility(View.GONE);
		mPullListNormal.setVisibility(View.GONE);
		
		lv_search.setVisibility(View.VISIBLE);
	}
	/**停止适配器的工作线程*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Adapters exist only after a non-empty first result, hence the null checks before their
		// worker threads are stopped.
		if (collectadapter!=null) {
			collectadapter.stopWorkThread();
		}
		if (searchAdapter!=null) {
			searchAdapter.stopWorkThread();
		}
		
	}
}
