/*
 * Shows a pull-to-refresh list of the user's favorited shops followed by recommended shops.
 * Favorites and recommendations are fetched by two independent requests; each sets its own
 * completion flag and posts message 0, and the handler merges and hands data to the adapter only
 * once both flags are set. The first page of each response is cached to a file, and on creation
 * that cache is replayed before any network call; if either cache is empty, a top refresh runs
 * instead. Pulling up pages through favorites first, then through recommendations. Dialog, button,
 * scan and broadcast actions go through NewCollectManager, whose success callbacks either refresh
 * everything or update a single adapter row.
 */
package com.jaldania.weizhuanbao.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.NewCollectAdapter;
import com.jaldania.weizhuanbao.im.bean.MallBean;
import com.jaldania.weizhuanbao.im.bean.MallDataBean;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.manager.NewCollectManager;
import com.jaldania.weizhuanbao.im.ui.MipcaActivityCapture;
import com.jaldania.weizhuanbao.im.ui.SearchMallAty;
import com.jaldania.weizhuanbao.im.utils.CacheUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CompatUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class NewCollectFrgt extends BaseFragment implements NewCollectAdapter.OnItemClickListener, NewCollectManager.SuccessListener {


    private Activity activity;
    private NewCollectAdapter mallAdapter;
    @ViewInject(R.id.collect_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.collect_refresh_layout)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Both pages start at 1, and a top refresh resets them to 1; the handler reads "both equal 1"
     * as a first load.
     */
    private int page = 1;//收藏的page
    private int recommentPage = 1;//推荐的page

    private CacheUtils cacheUtils;

    private MallBean collectData;//收藏的店铺数据
    private MallBean recommentData;//推荐的店铺数据

    /**
     * These two flags gate the handler, so a merge waits until every outstanding request has
     * answered.
     */
    private boolean isCollect;//收藏的数据是否请求完毕
    private boolean isRecomment;//推荐的数据是否请求完毕

    /**
     * 0 means favorites still have further pages; 1 means the last favorites page has been reached
     * and recommendations were appended, so the next pull-up fetches recommendations instead.
     */
    private int isAdd;//是否已经将推荐的数据添加了

    /**
     * Running count of recommended shops kept after filtering, summed across pages; together with
     * the favorites total it caps how many items the list may hold.
     */
    private int recommentData_num;

    //下拉刷新
    SwipyRefreshLayout.OnRefreshListener refreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // A top refresh clears both flags and the recommendation count, then starts both
            // requests, so the handler only merges after both fresh responses arrive.
            if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
                isCollect = false;
                isRecomment = false;
                recommentData_num = 0;

                page = 1;
                initData(page);

                recommentPage = 1;
                initRecomment(recommentPage);
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                // Only one request is started here, so only its own flag is cleared. The other
                // flag is still true from the previous load, which lets the handler merge as soon
                // as this single response lands.
                if (isAdd == 0) {//此时仍然不需要数据是新的数据
                    isCollect = false;
                    page += 1;
                    initData(page);
                } else {//此时就需要推荐的数据啦啦啦
                    isRecomment = false;
                    recommentPage += 1;
                    initRecomment(recommentPage);
                }
            }
        }
    };

    /**
     * Both network callbacks and the cache loader post message 0 here, so merging and adapter
     * updates happen in handleMessage rather than inside either callback.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (isCollect && isRecomment) {//当数据请求结束,并且本地数据加载结束时候
                        // On a first load the adapter still holds the previous items, so its count
                        // is treated as 0 to keep the cap check from ending the refresh early.
                        int mallAdapter_data_num = (page == 1 && recommentPage == 1) ? 0 : mallAdapter.getItemCount();

                        // Example: 45 favorites in total plus 10 kept recommendations give a cap
                        // of 55; if the adapter already shows 55 items, the user is told to search
                        // instead and the spinner stops.
                        if (mallAdapter_data_num >= (collectData.getTotal() + recommentData_num)) {
                            CommonIntentUtils.displayMsg("查看更多店铺请在上面用关键词搜索");
                            refreshLayout.setRefreshing(false);
                            return false;
                        }

                        // Once recommendations are being paged, the favorites are already on
                        // screen, so the batch starts empty; otherwise it starts from the current
                        // favorites page.
                        ArrayList<MallDataBean> data = recommentPage > 1 ? new ArrayList<MallDataBean>() : new ArrayList<MallDataBean>(collectData.getData());
                        // Assumes 20 favorites per page. With a total of 45, page 2 gives 45 > 40,
                        // so isAdd stays 0 and favorites keep paging; page 3 gives 45 <= 60, so
                        // the recommended shops are appended and isAdd becomes 1.
                        if (collectData.getTotal() <= page * 20) {
                            data.addAll(recommentData.getData() );
                            isAdd = 1;
                        } else if (collectData.getTotal() > page * 20) {
                            isAdd = 0;
                        }
                        // The first-page batch goes to FirstAddData and every later batch goes to
                        // addData; both also receive the refresh layout.
                        if (page == 1 && recommentPage == 1) {
                            mallAdapter.FirstAddData(data,refreshLayout);
                        } else {
                            mallAdapter.addData(data,refreshLayout);
                        }
                    } else {
                        // One request is still pending; the message from the later response
                        // performs the merge.
                        return false;
                    }
                    break;
            }
            return false;
        }
    });
    private NewCollectManager collectManager;
    private NewCollectReceiver collectReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_newcollect, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        activity = getActivity();
        cacheUtils = new CacheUtils(activity);
        // The fragment passes itself as the SuccessListener, so manager results come back through
        // MallTopSuccess, CollectMallSuccess and DeleCollectMallSuccess.
        collectManager = new NewCollectManager(activity, user, gson, this);

        //设置RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mallAdapter = new NewCollectAdapter(activity, this);
        recycler.setAdapter(mallAdapter);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // Any broadcast with this action triggers a full top refresh. The receiver is registered
        // on the host activity and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA");
        collectReceiver = new NewCollectReceiver();
        activity.registerReceiver(collectReceiver, filter);

        // Runs last because the handler it triggers reads mallAdapter and refreshLayout, which
        // must already be set.
        initLocalData();
    }

    //在加载网络数据前先加载本地数据
    private void initLocalData() {
        String cache = cacheUtils.loadFromRom_collect("collect_cache.txt");
        String cache2 = cacheUtils.loadFromRom_collect("recomment_cache.txt");
        // Both caches must be non-empty. If only one has data, nothing is shown from cache and a
        // network refresh runs instead.
        if (cache != null && !cache.equals("") && cache2 != null && !cache2.equals("")) {
            collectData = gson.resolveJSONObject(cache, MallBean.class);
            ToastUtil.showSystem("" + collectData.getData().size());
            recommentData = gson.resolveJSONObject(cache2, MallBean.class);

            ArrayList<MallDataBean> dataBeen = collectData.getData();
            for (int i = 0; i < dataBeen.size(); i++)
                dataBeen.get(i).setRecommend(false);

            // The cache holds the raw response, so the favorited-shop filter from initRecomment is
            // applied again here: only entries with favorite == 0 are kept.
            ArrayList<MallDataBean> dataBeen2 = recommentData.getData();
            ArrayList<MallDataBean> cache_data = new ArrayList<MallDataBean>();
            for (int i = 0; i < dataBeen2.size(); i++) {
                dataBeen2.get(i).setRecommend(true);
                if(dataBeen2.get(i).getFavorite()==0){
                    cache_data.add(dataBeen2.get(i));
                }
            }
            recommentData.setData(cache_data);

            recommentData_num += recommentData.getData().size();
            // Both flags are set and both pages are still 1, so the handler treats the cached data
            // as a complete first load.
            isCollect = true;
            isRecomment = true;
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        } else {//无缓存时就自动刷新
            refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @OnClick({R.id.collect_title_qr, R.id.collect_title_type, R.id.collect_search_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the scanner with request code 101; onActivityResult matches that code and
            // expects result 102 with the scanned text.
            case R.id.collect_title_qr:
                Intent intent = new Intent();
                intent.setClass(activity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 101);
                break;
            case R.id.collect_title_type:
                // Opens the shop category page in a web view, passing the user's phone as the
                // userId query parameter.
                IntentUtils.intoDetailWebViewActivity(activity, "http://203.0.113.10:8085/itver/remote/mall/category?userId=" + Config.getUserPhone());
                break;
            case R.id.collect_search_layout:
                startActivity(SearchMallAty.class, null);
                // The search screen opens with a fade transition.
                activity.overridePendingTransition(R.anim.search_alpha_enter, R.anim.search_alpha_exit);
                break;
        }
    }

    //获取收藏的店铺数据
    private void initData(final int page) {
        // The page parameter shadows the field, so the callbacks see the page this request was
        // made for. Only page 1 is cached, so the cache always holds the first page.
        user.getColloctData(page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                collectData = gson.resolveJSONObject(content, MallBean.class);
                final ArrayList<MallDataBean> data = collectData.getData();

                //将数据缓存到本地,防止返回时候重新加载
                if (page == 1) {
                    cacheUtils.saveToRom_collect(content, "collect_cache.txt");
                }

                for (int i = 0; i < data.size(); i++)
                    data.get(i).setRecommend(false);
                isCollect = true;
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onMyError(String content) {
                // On error the flag stays false, so no merge happens until a later request for
                // this list succeeds; only the spinner is stopped.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //获取推荐的店铺数据
    private void initRecomment(final int recommentPage) {
        user.getRecommentData(recommentPage, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                recommentData = gson.resolveJSONObject(content, MallBean.class);
                ArrayList<MallDataBean> data = recommentData.getData();

                //将数据缓存到本地,防止返回时候重新加载
                if (recommentPage == 1) {
                    cacheUtils.saveToRom_collect(content, "recomment_cache.txt");
                }

                // Shops with favorite != 0 are dropped so a shop the user already favorited does
                // not appear twice; only the kept shops are added to recommentData_num.
                ArrayList<MallDataBean> cache_data = new ArrayList<MallDataBean>();
                for (int i = 0; i < data.size(); i++)
                {
                    data.get(i).setRecommend(true);
                    if(data.get(i).getFavorite()==0){
                        cache_data.add(data.get(i));
                    }
                }

                recommentData.setData(cache_data);

                recommentData_num += recommentData.getData().size();

                isRecomment = true;
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        MallDataBean data = (MallDataBean) mallAdapter.getMallList().get(position);
        // Recommended shops open with extra arguments (mall id, position and the bean itself);
        // favorited shops open by URL only.
        if (data.isRecommend()) {
            IntentUtils.intoDetailWebViewActivity(activity, data.getMallurl(), false, data.getMallid(), position, data);
        } else {
            IntentUtils.intoDetailWebViewActivity(activity, data.getMallurl());
        }
    }

    @Override
    public void onLongItemClick(int position) {
        showCollectDialog((MallDataBean) mallAdapter.getMallList().get(position), position);
    }

    //收藏点击
    @Override
    public void onBtnClick(int position) {
        MallDataBean data = (MallDataBean) mallAdapter.getMallList().get(position);
        // On success the manager calls CollectMallSuccess, which reloads both lists.
        collectManager.CollectMall(data.getMallid());
    }

    //长按Item后弹出的Dialog列表
    private void showCollectDialog(final MallDataBean dataBean, final int index) {
        String[] s;
        // For a favorited shop, the first menu entry is relabeled as pin or unpin to match its
        // istop state. Recommended shops use the second menu array.
        if (!dataBean.isRecommend()) {
            s = getResources().getStringArray(R.array.mall_collect_oper);
            if (dataBean.getIstop() == 0)
                s[0] = "置顶";
            else
                s[0] = "取消置顶";
        } else {
            s = getResources().getStringArray(R.array.mall_collect_oper_2);
        }
        AlertDialog.Builder buidler = CompatUtils.getCompatDialogBuilder(activity);
        buidler.setItems(s, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!dataBean.isRecommend()) {
                    switch (which) {
                        case 0:
                            // Passes the target state: 1 when the shop is not pinned, 0 when it
                            // is. MallTopSuccess later receives this same value.
                            collectManager.MallTop(index, dataBean, dataBean.getFid(), dataBean.getIstop() == 0 ? 1 : 0);
                            break;
                        case 1:
                            collectManager.showRQDialog(dataBean.getMallid());
                            break;
                        case 2:
                            // Deletion goes by the favorite id (fid), not the mall id.
                            collectManager.DeleCollectMall(dataBean.getFid());
                            break;
                    }
                } else {
                    switch (which) {
                        case 0:
                            collectManager.CollectMall(dataBean.getMallid());
                            break;
                        case 1:
                            collectManager.showRQDialog(dataBean.getMallid());
                            break;
                    }
                }
            }
        }).create();
        // Tapping outside the dialog closes it.
        buidler.show().setCanceledOnTouchOutside(true);
    }

    //二维码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101://二维码扫描请求
                // The scanned text under the "result" key is sent to the manager to favorite that
                // shop.
                if (resultCode == 102) {//扫描成功后收藏该店铺
                    String url = data.getExtras().getString("result");
                    collectManager.CollectMallUrl(url);
                }
                break;
        }
    }

    @Override
    public void MallTopSuccess(int index, int top, MallDataBean dataBean) {
        // On unpin, the manager computes the shop's new position from the current list; on pin,
        // the shop moves to position 0. Both pass the old index too.
        switch (top) {
            case 0:
                dataBean.setIstop(0);
                int mallIndex = collectManager.getMallIndex(mallAdapter.getMallList(), dataBean.getMallid());
                mallAdapter.updateData(mallIndex, index, dataBean);
                break;
            case 1:
                dataBean.setIstop(1);
                mallAdapter.updateData(0, index, dataBean);
                break;
        }
    }

    @Override
    public void CollectMallSuccess() {
        // A new favorite changes the totals and the recommendation filter, so both lists reload
        // from page 1.
        refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void DeleCollectMallSuccess() {
        refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that initView registered on the same activity.
        if (collectReceiver != null)
            activity.unregisterReceiver(collectReceiver);
    }

    public class NewCollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // This is the same action string used by the filter in initView.
                case "com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA":
                    refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                    break;
            }
        }
    }
}
