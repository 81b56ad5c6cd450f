/*
 * Shows a pull-to-refresh vertical list of the user's collected malls, and falls back to a
 * recommended list when the collection is empty. When the view is created it restores both lists
 * from two cache files, or starts a top refresh if either cache is empty. Pulling down reloads
 * collection page 1, and pulling up loads the next page of whichever list isAdd marks as shown.
 * Network results are parsed with gson, the first page of each list is written back to its cache
 * file, and the data goes to NewCollectAdapter. Adapter clicks, NewCollectManager callbacks and
 * two broadcast actions all lead back into these request methods.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.NewCollectAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.MallBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.NewCollectManager;
import com.jaldania.lyygbuyer.im.ui.MenuAty;
import com.jaldania.lyygbuyer.im.ui.MipcaActivityCapture;
import com.jaldania.lyygbuyer.im.ui.SearchMallAty;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 首页收藏Frgt
 */
public class NewCollectFrgt extends BaseFragment implements NewCollectAdapter.OnItemClickListener, NewCollectManager.SuccessListener {

    /**
     * Injected by ViewUtils.inject in onCreateView, so both views are null until that call
     * returns.
     */
    @ViewInject(R.id.collect_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.collect_listview_lv)
    private RecyclerView recycler;
    private Activity activity;
    /**
     * One-based page counters, bumped before a load-more request and rolled back by the error
     * callbacks.
     */
    private int page = 1;
    private int recommentPage = 1;
    /**
     * Set at the start of each request, not on success, and read by the bottom swipe and by
     * onMoreClick to choose which list to extend.
     */
    private int isAdd = 0; //0：收藏列表；1：推荐收藏列表
    private MallBean collectData;//收藏数据源
    private MallBean recommentData;//推荐收藏数据源
    private NewCollectAdapter mallAdapter;
    /**
     * Registered in initView and unregistered both there, when re-created, and in onDestroy.
     */
    private NewCollectReceiver collectReceiver;
    private CacheUtils cacheUtils;
    private NewCollectManager collectManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aty_newcollect, container, false);
        // Injection must come before initView, which uses recycler and refreshLayout.
        ViewUtils.inject(this, v);
        // The page counters are reset each time the view is created.
        initNum();
        initView();
        return v;
    }

    private void initView() {
        // Runs before activity is reassigned, so a receiver from an earlier view is removed
        // through the activity that registered it; on the first call collectReceiver is null and
        // activity is not touched.
        if (collectReceiver != null)
            activity.unregisterReceiver(collectReceiver);
        activity = getActivity();
        cacheUtils = new CacheUtils(activity);
        collectManager = new NewCollectManager(activity, user, gson, this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mallAdapter = new NewCollectAdapter(activity, this);
        recycler.setAdapter(mallAdapter);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Both actions are told apart in NewCollectReceiver.onReceive.
        IntentFilter filter = new IntentFilter("com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA");
        filter.addAction("com.jaldania.weizhuanbao.UPATE_QR_DATA");
        collectReceiver = new NewCollectReceiver();
        CommonUtils.registerReceiver(activity, collectReceiver, filter);
        // Called last because it needs cacheUtils, the adapter and refreshListener to be ready.
        initLocalData();
    }

    private void initLocalData() {
        String picCache = cacheUtils.loadFromRom_collect("collect_cache.txt");
        String recommentCache = cacheUtils.loadFromRom_collect("recomment_cache.txt");
        // Both cache files must be non-empty; otherwise a network refresh of collection page 1
        // runs instead.
        if (!TextUtils.isEmpty(picCache) && !TextUtils.isEmpty(recommentCache)) {
            collectData = gson.resolveJSONObject(picCache, MallBean.class);
            recommentData = gson.resolveJSONObject(recommentCache, MallBean.class);
            // Collected malls take priority, and the recommended cache is shown only when the
            // collected total is 0; if both totals are 0, nothing is shown and no request is made.
            if (collectData.getTotal() > 0) {
                ArrayList<MallDataBean> data = collectData.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setRecommend(false);
                }
                isAdd = 0;
                mallAdapter.FirstAddData(data, refreshLayout, collectData.getTotal());
            } else if (recommentData.getTotal() > 0) {
                ArrayList<MallDataBean> data = recommentData.getData();
                ArrayList<MallDataBean> cache_data = new ArrayList<MallDataBean>();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setRecommend(true);
                    // Only items whose favorite value is 0 are kept, and the filtered list
                    // replaces the bean's data.
                    if (data.get(i).getFavorite() == 0) {
                        cache_data.add(data.get(i));
                    }
                }
                recommentData.setData(cache_data);
                isAdd = 1;
                mallAdapter.FirstAddData(recommentData.getData(), refreshLayout, collectData.getTotal());
            }
        } else {
            refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @OnClick({R.id.collect_title_qr, R.id.collect_title_type, R.id.collect_search_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_title_qr:
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(activity, MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(openCameraIntent, 101);
                break;
            case R.id.collect_title_type:
                IntentUtils.intoDetailWebViewActivity(activity, APIConstants.REMEN_TYPE + Config.getUserPhone());
                break;
            case R.id.collect_search_layout:
                startActivity(SearchMallAty.class, null);
                activity.overridePendingTransition(R.anim.search_alpha_enter, R.anim.search_alpha_exit);
                break;
        }
    }

    /**
     * The parameter shadows the page field; onMyError compares the two to decide on a rollback.
     */
    private void initData(final int page) {
        isAdd = 0;
        user.getColloctData(page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                collectData = gson.resolveJSONObject(result, MallBean.class);
                // Only the first page is cached, which is what initLocalData later restores.
                if (page == 1) {
                    cacheUtils.saveToRom_collect(result, "collect_cache.txt");
                }
                ArrayList<MallDataBean> data = collectData.getData();
                // An empty collection clears the list and switches to recommended page 1 with
                // isJump true, which also sets isAdd to 1.
                if (collectData.getTotal() == 0) {
                    mallAdapter.clearData();
                    recommentPage = 1;
                    initRecomment(recommentPage, true);
                } else if (data.size() == 0 && mallAdapter.getItemCount() != 0) {
                    CommonIntentUtils.displayMsg("查看更多店铺请在上面用关键词搜索");
                    refreshLayout.setRefreshing(false);
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setRecommend(false);
                    }
                    // Page 1 replaces the adapter contents; later pages are appended.
                    if (page == 1)
                        mallAdapter.FirstAddData(data, refreshLayout, collectData.getTotal());
                    else
                        mallAdapter.addData(data, refreshLayout, collectData.getTotal());
                }
            }

            @Override
            public void onMyError(String error) {
                // The rollback happens only if the field still equals this request's page, so it
                // does not undo a newer bump. For example, if page 2 fails while the field is 2,
                // the field drops to 1 and the next pull retries page 2. Page 1 is never rolled
                // back.
                if (page > 1 && NewCollectFrgt.this.page == page)
                    NewCollectFrgt.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecomment(final int recommentPage, final boolean isJump) {
        isAdd = 1;
        user.getRecommentData(recommentPage, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                recommentData = gson.resolveJSONObject(result, MallBean.class);
                if (recommentPage == 1) {
                    cacheUtils.saveToRom_collect(result, "recomment_cache.txt");
                }
                ArrayList<MallDataBean> data = recommentData.getData();
                ArrayList<MallDataBean> cache_data = new ArrayList<MallDataBean>();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setRecommend(true);
                    if (data.get(i).getFavorite() == 0)
                        cache_data.add(data.get(i));
                }
                recommentData.setData(cache_data);
                // From here on, data is the filtered list.
                data = recommentData.getData();
                //isJump：true 刷新或加载更多时提示；false 点击更多时进入MenuAty
                if (data.size() == 0 && mallAdapter.getItemCount() != 0) {
                    if (isJump) {
                        CommonIntentUtils.displayMsg("查看更多店铺请在上面用关键词搜索");
                        refreshLayout.setRefreshing(false);
                    } else {
                        startActivity(MenuAty.class, null);
                    }
                } else {
                    // The first recommended page goes into an empty adapter with FirstAddData.
                    // Otherwise items are appended and the total is the current count plus the new
                    // ones: 5 collected rows plus 3 kept recommendations gives 8.
                    if (recommentPage == 1 && mallAdapter.getItemCount() == 0)
                        mallAdapter.FirstAddData(data, refreshLayout, data.size());
                    else
                        mallAdapter.addData(data, refreshLayout, mallAdapter.getItemCount() + data.size());
                }
            }

            @Override
            public void onMyError(String error) {
                if (recommentPage > 1 && NewCollectFrgt.this.recommentPage == recommentPage)
                    NewCollectFrgt.this.recommentPage = recommentPage - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Also invoked directly with TOP by initLocalData when a cache is missing.
     */
    SwipyRefreshLayout.OnRefreshListener refreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Offline, the spinner stops and no page counter changes.
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                refreshLayout.setRefreshing(false);
                return;
            }
            if (direction == SwipyRefreshLayoutDirection.TOP) {//刷新数据
                mallAdapter.clearData();
                // A top refresh always reloads the collection first; recommendations follow only
                // when the collected total comes back as 0.
                isDateRefresh();
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {//往底部滑动
                if (isAdd == 0) {//加载更多收藏
                    page++;
                    initData(page);
                } else {//加载更多推荐
                    recommentPage++;
                    initRecomment(recommentPage, true);
                }
            }
        }
    };

    /**
     * Resets only the collection page; recommentPage keeps its value until a recommended page 1 is
     * requested.
     */
    private void isDateRefresh() {
        page = 1;
        initData(page);
    }

    private void initNum() {
        page = 1;
        recommentPage = 1;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's current mall list.
        MallDataBean bean = mallAdapter.getMallList().get(position);
        if (bean.isRecommend()) {//推荐
            // Recommended items open with the mall id, position and bean as extra arguments;
            // collected items open with just their URL.
            IntentUtils.intoDetailWebViewActivity(activity, bean.getMallurl(), false, bean.getMallid(), position, bean);
        } else {
            IntentUtils.intoDetailWebViewActivity(activity, bean.getMallurl());
        }
    }

    @Override
    public void onLongItemClick(int position) {
        collectManager.showCollectDialog(mallAdapter.getMallList().get(position), position);
    }

    @Override
    public void onBtnClick(View view, int position) {
        MallDataBean bean = mallAdapter.getMallList().get(position);
        collectManager.CollectMall(bean.getMallid(), view);
    }

    @Override
    public void onMoreClick() {
        // From the collection list, recommended page 1 loads with isJump false, so an empty result
        // opens MenuAty instead of showing a hint.
        if (isAdd == 0) {//加载更多推荐
            recommentPage = 1;
            initRecomment(recommentPage, false);
        } else {
            startActivity(MenuAty.class, null);//进入首页
        }
    }

    @Override
    public void MallTopSuccess(final int index, int top, final MallDataBean mallBean) {
        // top 0 unpins and 1 pins; any other value changes nothing.
        switch (top) {
            case 0://取消置顶
                mallBean.setIstop(0);
                // When unpinning, the manager finds the mall's current index in the list by mall
                // id; when pinning, the target index is always 0.
                int collect_index = collectManager.getMallIndex(mallAdapter.getMallList(), mallBean.getMallid());
                mallAdapter.updateData(collect_index, index, mallBean);
                break;
            case 1://置顶
                mallBean.setIstop(1);
                mallAdapter.updateData(0, index, mallBean);
                break;
        }
    }

    @Override
    public void CollectMallSuccess() {
        // Collecting or deleting a mall reloads the collection from page 1.
        isDateRefresh();
    }

    @Override
    public void DeleCollectMallSuccess() {
        isDateRefresh();
    }

    public class NewCollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA":
                    isDateRefresh();
                    break;
                case "com.jaldania.weizhuanbao.UPATE_QR_DATA":
                    // The "url" extra is passed to the manager, which collects the mall by that
                    // URL.
                    String shareUrl = intent.getStringExtra("url");
                    collectManager.CollectMallUrl(shareUrl);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initView registered.
        if (collectReceiver != null)
            activity.unregisterReceiver(collectReceiver);
    }
}
