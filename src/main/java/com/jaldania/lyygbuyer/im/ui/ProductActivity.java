/*
 * Lets the user pick one product of the shop whose id arrives in the "compid" intent extra, and
 * returns it to the caller. On creation it starts a TYPE_COLLECT ProductTask for the shop's
 * product list. Typing a term and pressing the search button starts a TYPE_SEARCH task and swaps
 * the normal pull-to-refresh list for the search one. Each task is given mOnLoadingListener, whose
 * callback stores the paging numbers, and updateListView builds, replaces or extends the adapters
 * from result lists. Pull-down reloads the first page and pull-up asks for the next; the static
 * numBer (88 normal, 77 search) and the flags isRefresh, isAdd, hasOtherData and the two
 * isFirstUpdate flags decide which request goes out and how its result is merged.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ProductNormalAdapter;
import com.jaldania.lyygbuyer.im.adapter.ProductSearchAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.ProductBean;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.task.ProductTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Map;

public class ProductActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int Fail_GET_INFO = 2;
    private static final int GET_COLLECT_RESULT = 3;
    private static final int GET_LOCAL_SHOP_INFO = 9;
    private static final int GET_RECOMMEND_REQUEST_SUCCESS = 8;
    private static final int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT = 6;
    private static final int GET_REQUEST_COLLECT_FROM_SEARCH_LIST_RESULT_EXIST = 7;
    private static final int GET_RQCOLLECT_RESULT = 1;
    private static final int SEARCH_FALSE = 4;
    private static final int SEARCH_OK = 5;
    private static final int mLoadDataCount = 20;
    /**
     * Static, so it outlives a single instance; onCreate resets it to 88. 88 selects the
     * normal-list branch and 77 the search branch in reFreshData and loadData, and the two
     * Show...PullListView methods switch between them.
     */
    private static int numBer = 88;
    private ListView lv_collect;
    private int Compid;
    private ListView lv_search;
    private ProductNormalAdapter collectadapter;
    private ProductSearchAdapter searchAdapter;
    /**
     * The one ProductTask for both lists; every place that starts a request calls cancel(true) on
     * the previous one first, and loadData only pages when this is non-null.
     */
    ProductTask collectTask;

    private ImageView scan_qr_code;
    private int tmpCollectNum;
    private int tmpRecommendNum;
    private int collectCurrentNum;
    private int recommendCurrentNum;
    private int start;
    private int pageSize = 20;
    /**
     * Filled by mOnLoadingListener; loadData compares the adapter's row count with total to decide
     * whether another page exists.
     */
    private int total;
    ProductTask.OnLoadingListener mOnLoadingListener = new ProductTask.OnLoadingListener() {
        @Override
        public void onLoginEnd(Map<String, Integer> mapParam) {
            // All five keys must be present: the map values are Integer, and unboxing a missing
            // entry into an int field throws NullPointerException. currentpage goes into
            // collectCurrentNum, not mCurrentPage, which loadData counts on its own.
            start = mapParam.get("start");
            total = mapParam.get("total");
            pageSize = mapParam.get("pageSize");
            collectCurrentNum = mapParam.get("currentpage");
            tmpCollectNum = mapParam.get("collectNUM");
        }
    };
    private int currentCollectpageSize = 20;
    private boolean isFirstUpdateMAll = true;
    private boolean isFirstUpdateSearch = true;
    /**
     * True when the next result should replace the rows instead of extending them; updateListView
     * clears it once used.
     */
    private boolean isRefresh = false;
    /**
     * Allows one last page request once fewer than 20 rows remain beyond the current count; set
     * back to true on every pull-down and every new search.
     */
    private boolean hasOtherData = true;
    /**
     * Set by the first search; from then on the back button first leaves search mode instead of
     * closing.
     */
    private boolean isSearch = false;
    private ArrayList<ProductBean> collect;
    /**
     * 门店数据
     */
    private ArrayList<ProductBean> shop = new ArrayList<ProductBean>();
    private PullToRefreshListView mPullListNormal;
    private PullToRefreshListView mPullListSearch;
    private boolean mIsStart = true;
    /**
     * Appended as current= to page URLs; reset to 1 on pull-down and new search, incremented
     * before each page request.
     */
    private int mCurrentPage = 1;
    /**
     * Marks the next TYPE_COLLECT result as a further page to append; updateListView drops a
     * non-refresh TYPE_COLLECT result unless this is set.
     */
    private boolean isAdd = false;
    /**
     * 搜索框
     */
    private EditText metSearch;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 取消查询
     */
    private TextView mCancelSearch;
    /**
     * 清除字符
     */
    private ImageView ivDeleteText;
    /**
     * 查询按钮
     */
    private Button mBtnSearch;
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a network no request is made, and onRefreshComplete is called at once so the
            // pull indicator is released.
            if (CommonUtils.isNetworkConnected()) {
                // hasPullFromTop tells a pull-down (reload page 1) from a pull-up at the bottom
                // (fetch the next page).
                if (mPullListNormal.hasPullFromTop()) {
                    // 下拉刷新
                    mCurrentPage = 1;
                    isRefresh = true;
                    hasOtherData = true;
                    // reFreshData also sets isRefresh itself, but for the normal list only once an
                    // adapter exists.
                    reFreshData(numBer);

                } else {
                    // 上拉刷新
                    isRefresh = false;
                    loadData(numBer);

                }
            } else {
                mPullListNormal.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }
    };
    private String searchText;
    private PullToRefreshBase.OnRefreshListener refreshlistenerS = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkConnected()) {
                if (mPullListSearch.hasPullFromTop()) {
                    // 下拉刷新
                    mCurrentPage = 1;
                    hasOtherData = true;
                    // isRefresh is not set here; reFreshData sets it in its search branch.
                    reFreshData(numBer);

                } else {
                    // 上拉刷新
                    isAdd = true;
                    loadData(numBer);
                }
            } else {
                mPullListSearch.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // In search mode the cancel label doubles as state: 返回 means the search list is
                // already closed, so back leaves the activity; any other label (返回搜索) means a
                // search is shown, and back returns to the normal list first.
                if (isSearch) {
                    if (mCancelSearch.getText().toString().equals("返回")) {
                        onBackPressed();
                    } else {
                        isRefresh = false;
                        mCancelSearch.setText("返回");
                        CommonUtils.hideKeyBoard(ProductActivity.this);
                        // Puts numBer back to 88 so later pulls act on the normal list;
                        // setSearchBarStatus(4) then disables the field and clears the search
                        // adapter.
                        ShowCollectHideSearchPullListView();
                        setSearchBarStatus(4);
                    }
                } else {
                    onBackPressed();
                }
                break;

            case R.id.notes_btnSearch:
                if (searchAdapter != null) {
                    searchAdapter.clearEarlyData();
                }
                mCancelSearch.setText("返回搜索");
                // An empty term only shows a hint and disables the button; touching the field
                // calls setSearchBarStatus(5), which enables it again.
                if (TextUtils.isEmpty(metSearch.getText().toString())) {
                    CommonIntentUtils.displayMsg("请输入商铺名称或编号！");
                    mBtnSearch.setEnabled(false);
                } else {
                    isSearch = true;
                    mCurrentPage = 1;
                    hasOtherData = true;
                    mPullListSearch.setVisibility(View.VISIBLE);
                    ShowSearchHideCollectPullListView();
                    // Kept for reFreshData and loadData, so later pulls repeat the searched term
                    // even if the field is edited afterwards.
                    searchText = metSearch.getText().toString();
                    String url = APIConstants.MALL_PRODUCT + Compid;
                    if (collectTask != null) {
                        collectTask.cancel(true);
                    }
                    CommonUtils.hideKeyBoard(this);
                    collectTask = new ProductTask(this);
                    collectTask.setOnLoadingLister(mOnLoadingListener);
                    // Asks for the first page, as the URL has no current=. isFirstUpdateSearch is
                    // never set back to true, so only the first search with results creates
                    // searchAdapter; later searches reach refreshState or addMoreData in
                    // updateListView depending on isRefresh.
                    collectTask.execute(url, "TYPE_SEARCH", Compid + "", metSearch.getText().toString());
                }
                break;
            case R.id.notes_ivDeleteText:
                // Setting empty text also fires afterTextChanged, which hides the delete icon as
                // well.
                metSearch.setText("");
                mPullListSearch.setVisibility(View.GONE);
                ivDeleteText.setVisibility(View.GONE);
                break;
        }
    }

    private BaseMainHandler mHandler = new MainHandler(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both lists share this listener; getItemAtPosition reads through the clicked list's
        // adapter. The caller finds the item in the bundle extra "shopp" under key "product", with
        // result code 539.
        ProductBean productBean = (ProductBean) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", productBean);
        Intent sendIntent = new Intent();
        sendIntent.putExtra("shopp", bundle);
        setResult(539, sendIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // numBer is static and may still hold 77 from an earlier instance, so it is reset before
        // the lists are wired.
        numBer = 88;
        setContentView(R.layout.activity_product);
        mPullListNormal = (PullToRefreshListView) findViewById(R.id.notes_product_normal);
        mPullListSearch = (PullToRefreshListView) findViewById(R.id.notes_product_search);
        title = (TextView) findViewById(R.id.notes_select_product_title);
        findViewById(R.id.back_layout).setOnClickListener(this);
        // Must come after title is found, since it ends in setSearchBarStatus(4), which sets the
        // title text.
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
        mPullListSearch.setVisibility(View.GONE);
        lv_search = mPullListSearch.getRefreshableView();
        lv_search.setSelector(R.drawable.transparent);
        lv_search.setOnItemClickListener(this);
        lv_search.setVisibility(View.GONE);
        Compid = getIntent().getIntExtra("compid", 0);
        // A missing extra reads as 0; only a hint is shown and the request below still runs with
        // id 0.
        if (Compid == 0) {
            CommonIntentUtils.displayMsg("请选择商铺!");
        }
        String url = APIConstants.MALL_PRODUCT + Compid;
        if (collectTask != null) {
            collectTask.cancel(true);
        }
        // Guarantees the first non-empty result goes through the adapter-creating branch of
        // updateListView.
        isFirstUpdateMAll = true;
        collectTask = new ProductTask(this);
        collectTask.setOnLoadingLister(mOnLoadingListener);
        // Arguments are URL, result type and shop id as a string; search requests pass the term as
        // a fourth argument.
        collectTask.execute(url, "TYPE_COLLECT", Compid + "");
    }

    /**
     * 初始化搜索
     */
    public void InitialSearchBar() {
        metSearch = (EditText) findViewById(R.id.notes_etSearch);
        metSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch switches the bar to input mode; returning false leaves the event to
                // the EditText so it still handles the touch itself.
                setSearchBarStatus(5);
                return false;
            }
        });
        ivDeleteText = (ImageView) findViewById(R.id.notes_ivDeleteText);
        ivDeleteText.setOnClickListener(this);
        // This is for Delete Search Text
        metSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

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

        mBtnSearch = (Button) findViewById(R.id.notes_btnSearch);
        mBtnSearch.setOnClickListener(this);

        mCancelSearch = (TextView) findViewById(R.id.title_web);
        mCancelSearch.setText("返回");
        // Starts in normal-list state; this call relies on metSearch, mBtnSearch, ivDeleteText and
        // mCancelSearch being assigned above.
        setSearchBarStatus(4);
    }

    /**
     * 设置搜索栏状态：4为普通列表，5为搜索输入
     */
    public void setSearchBarStatus(int type) {
        // Values other than 4 and 5 change nothing.
        switch (type) {
            case 4:
                title.setText(R.string.clerk_notes_add_product);
                // The field cannot take focus in this state; the touch listener's call with 5
                // makes it focusable again.
                metSearch.setFocusable(false);
                metSearch.clearFocus();
                mBtnSearch.setEnabled(false);
                ivDeleteText.setVisibility(View.GONE);
                mCancelSearch.setVisibility(View.VISIBLE);
                if (searchAdapter != null) {
                    searchAdapter.clearEarlyData();
                }
                break;
            case 5:
                mCancelSearch.setText("返回搜索");
                // Hides the normal list but neither shows the search list nor changes numBer; both
                // happen only when a search runs.
                mPullListNormal.setVisibility(View.GONE);
                title.setText(R.string.clerk_notes_search_product);
                metSearch.setFocusableInTouchMode(true);
                metSearch.setFocusable(true);
                metSearch.requestFocus();
                mCancelSearch.setVisibility(View.VISIBLE);
                mBtnSearch.setEnabled(true);
                break;
        }
    }

    /**
     * 这个方法进行刷新数据
     *
     * @param collect1，显示为转发人的商铺，为收藏的商铺，为推荐商铺，为搜索出的商铺
     */
    public void updateListView(ArrayList<ProductBean> collect1, String type) {
        // A null list stops here with an error hint, so the branches below can rely on a list.
        if (collect1 == null) {
            CommonIntentUtils.displayMsg("网络异常！");
            return;
        }
        if (type.equals("TYPE_SEARCH")) {
            //查询的数据
            if (collect1.size() <= 0) {
                // An empty search result only hides the list; the adapter and its earlier rows
                // stay as they are.
                mPullListSearch.setVisibility(View.GONE);
            } else {//isFirstUpdateSearch标志搜索是否第一次更新
                if (isFirstUpdateSearch) {
                    this.collect = collect1;
                    mPullListSearch.setVisibility(View.VISIBLE);
                    isFirstUpdateSearch = false;
                    searchAdapter = new ProductSearchAdapter(this, collect1, lv_search);
                    lv_search.setAdapter(searchAdapter);
                } else {
                    // After the first search, a result from a pull-down replaces the rows and any
                    // other result is appended.
                    if (isRefresh) {
                        mPullListSearch.onRefreshComplete();
                        mPullListSearch.setVisibility(View.VISIBLE);
                        searchAdapter.refreshState(collect1);
                        isRefresh = false;
                    } else { //上拉刷新则添加数据
                        mPullListSearch.onRefreshComplete();
                        searchAdapter.addMoreData((ArrayList<ProductBean>) collect1);
                    }
                }
            }
        } else if (type.equals("TYPE_COLLECT")) {
            //如果是第一次更新数据最先获取第一页
            if (isFirstUpdateMAll) {
                //假如取到的数据不为空
                if (collect1 != null) {
                    //查询的数据
                    this.collect = collect1;
                    if (collect1.size() <= 0) {
                        mPullListNormal.setVisibility(View.GONE);
                    } else {
                        isFirstUpdateMAll = false;
                        mPullListNormal.setVisibility(View.VISIBLE);
                        mPullListNormal.onRefreshComplete();
                        collectadapter = new ProductNormalAdapter(this, collect1, lv_collect);
                        lv_collect.setAdapter(collectadapter);
                    }
                }
            } else {
                // After the first page, a pull-down result replaces the rows; any other result is
                // appended only when isAdd is set, and dropped otherwise.
                if (isRefresh) {
                    lv_collect.setVisibility(View.VISIBLE);
                    mPullListNormal.onRefreshComplete();
                    isRefresh = false;
                    this.collect = collect1;
                    // Runs even when the new list is empty, so a pull-down that finds nothing
                    // leaves the normal list without rows.
                    collectadapter.clearAllData();
                    if (collect1.size() != 0) {
                        collectadapter.refreshState(collect1);
                    }
                } else {
                    if (isAdd) { //上拉刷新则添加数据
                        mPullListNormal.onRefreshComplete();
                        isFirstUpdateMAll = false;
                        isAdd = false;
                        collectadapter.addMoreData((ArrayList<ProductBean>) collect1);
                    }
                }
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param nUmber
     */
    private void reFreshData(int nUmber) {
        // Only 77 (search) and 88 (normal list) are handled.
        switch (nUmber) {
            case 77://如果是搜索进行的下拉刷新
                // Reloads the search from its first page, without current=, reusing the stored
                // searchText.
                String urlS = APIConstants.MALL_PRODUCT + Compid;
                if (collectTask != null) {
                    collectTask.cancel(true);
                }
                collectTask = new ProductTask(this);
                collectTask.setOnLoadingLister(mOnLoadingListener);
                collectTask.execute(urlS, "TYPE_SEARCH", Compid + "", searchText);
                isRefresh = true;
                break;
            case 88:
                String url = APIConstants.MALL_PRODUCT + Compid;
                if (collectTask != null) {
                    collectTask.cancel(true);
                }
                collectTask = new ProductTask(this);
                collectTask.setOnLoadingLister(mOnLoadingListener);
                collectTask.execute(url, "TYPE_COLLECT", Compid + "");
                //如果是第一次获取数据则不置为true
                if (!isFirstUpdateMAll) {
                    isRefresh = true;
                }
                break;
        }
    }

    /**
     * 上拉读取数据
     */
    private void loadData(int nUmber) {
        switch (nUmber) {
            case 77://如果搜索非空则进行执行搜索动作
                // Paging happens only once the list has rows. With total 55 and 20 rows, 20 + 20 <
                // 55 asks for page 2; at 40 rows 60 < 55 fails, so while hasOtherData is true one
                // last page is asked and hasOtherData turns false; the next pull only shows the
                // done hint.
                if (collectTask != null && searchAdapter != null && searchAdapter.getCount() > 0) {
                    int currentCunt = searchAdapter.getCount();
                    if (currentCunt + 20 < total) {
                        mCurrentPage++;
                        // Search pages carry only current=, no size.
                        String Lurl = APIConstants.MALL_PRODUCT + Compid + "?current=" + mCurrentPage;
                        if (collectTask != null) {
                            collectTask.cancel(true);
                        }
                        collectTask = new ProductTask(this);
                        collectTask.setOnLoadingLister(mOnLoadingListener);
                        collectTask.execute(Lurl, "TYPE_SEARCH", Compid + "", searchText);
                        isRefresh = false;
                    } else {
                        if (hasOtherData) {
                            mCurrentPage++;
                            // The remaining count, e.g. 55 - 40 = 15.
                            pageSize = total - currentCunt;
                            String Lurl = APIConstants.MALL_PRODUCT + Compid + "?current=" + mCurrentPage;
                            if (collectTask != null) {
                                collectTask.cancel(true);
                            }
                            collectTask = new ProductTask(this);
                            collectTask.setOnLoadingLister(mOnLoadingListener);
                            collectTask.execute(Lurl, "TYPE_SEARCH", Compid + "", searchText);
                            isRefresh = false;
                            hasOtherData = false;
                        } else {
                            // Completing the refresh here releases the pull indicator, since no
                            // request will do it.
                            CommonIntentUtils.displayMsg("数据加载完毕！");
                            mPullListSearch.onRefreshComplete();
                        }
                    }
                }
                break;
            case 88:
                //商铺收藏点击上拉刷新
                isAdd = true;
                // When this fails no request is sent.
                if (collectTask != null && collectadapter != null && collectadapter.getCount() > 0) {
                    int currentCunt = collectadapter.getCount();
                    if (currentCunt + 20 < total) {
                        mCurrentPage++;
                        // size= carries pageSize, which by now may hold the value last reported
                        // through mOnLoadingListener.
                        String Lurl = APIConstants.MALL_PRODUCT + Compid + "?current=" + mCurrentPage + "&size=" + pageSize;
                        if (collectTask != null) {
                            collectTask.cancel(true);
                        }
                        collectTask = new ProductTask(this);
                        collectTask.setOnLoadingLister(mOnLoadingListener);
                        collectTask.execute(Lurl, "TYPE_COLLECT", Compid + "");
                        isRefresh = false;
                    } else {
                        if (hasOtherData) {
                            mCurrentPage++;
                            pageSize = total - currentCunt;
                            // This last-page URL sends size=20 while pageSize holds the remainder
                            // computed just above.
                            String Lurl = APIConstants.MALL_PRODUCT + Compid + "?current=" + mCurrentPage + "&size=20";
                            if (collectTask != null) {
                                collectTask.cancel(true);
                            }
                            collectTask = new ProductTask(this);
                            collectTask.setOnLoadingLister(mOnLoadingListener);
                            collectTask.execute(Lurl, "TYPE_COLLECT", Compid + "");
                            isRefresh = false;
                            hasOtherData = false;
                        } else {
                            CommonIntentUtils.displayMsg("数据加载完毕！");
                            mPullListNormal.onRefreshComplete();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示收藏隐藏搜索
     */
    public void ShowCollectHideSearchPullListView() {
        // Pulls on either list now use the normal-list branch.
        numBer = 88;
        lv_search.setVisibility(View.GONE);
        mPullListSearch.setVisibility(View.GONE);
        lv_collect.setVisibility(View.VISIBLE);
        mPullListNormal.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索隐藏收藏
     */
    public void ShowSearchHideCollectPullListView() {
        // Pulls on either list now use the search branch.
        numBer = 77;
        mPullListSearch.setVisibility(View.VISIBLE);
        lv_collect.setVisibility(View.GONE);
        mPullListNormal.setVisibility(View.GONE);
        lv_search.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either adapter is null if its list never received a non-empty result, hence the checks.
        if (collectadapter != null) {
            collectadapter.stopWorkThread();
        }
        if (searchAdapter != null) {
            searchAdapter.stopWorkThread();
        }
    }

    /**
     * Handler tied to this activity through BaseMainHandler; doMainTask reads msg.what and takes
     * no further action.
     */
    class MainHandler extends BaseMainHandler<ProductActivity> {
        public MainHandler(ProductActivity fragment) {
            super(fragment);
        }

        @Override
        public void doMainTask(ProductActivity fragment, Message msg) {
            int what = msg.what;
        }
    }

}
