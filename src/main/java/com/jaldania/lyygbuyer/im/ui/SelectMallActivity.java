/*
 * Shows a pull-to-refresh list of malls and hands the tapped one back to the caller as an activity
 * result. Start-up runs onCreate, then initView, then initLocalData. initLocalData fills the
 * adapter from the JSON in collect_cache.txt when that file has content, and otherwise asks the
 * server for page 1. Pulling down restarts at page 1 and pulling up asks for the next page. Both
 * go through initData, which shares the page counter and the adapter with its response callbacks.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.SelectMallAdapter;
import com.jaldania.lyygbuyer.im.bean.MallBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class SelectMallActivity extends BaseActivity implements
        SelectMallAdapter.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.select_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.select_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.collect_mall_empty)
    private LinearLayout collect_mall_empty;

    private SelectMallAdapter mallAdapter;
    private ArrayList<MallDataBean> data = new ArrayList<MallDataBean>();

    /**
     * Last page requested, counting from 1. It is raised before a bottom-pull request and rolled
     * back in onMyError if that request fails.
     */
    private int page = 1;
    private Activity activity = this;

    private CacheUtils cacheUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_select);
        // Binds the @ViewInject fields, so it must run before initView, which uses recycler and
        // refreshLayout.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {

        cacheUtils = new CacheUtils(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);

        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter must exist before initLocalData runs, because both the cache path and
        // initData read its item count.
        mallAdapter = new SelectMallAdapter(activity, data, this);
        recycler.setAdapter(mallAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        initLocalData();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        if(direction == SwipyRefreshLayoutDirection.TOP) {

            page = 1;
            initData(page);

        } else if(direction == SwipyRefreshLayoutDirection.BOTTOM) {

            page++;
            initData(page);
        }
    }

    private void initLocalData() {

        // With cached content the list is filled without a network call. The page counter stays at
        // 1, so the first bottom pull asks for page 2.
        String cache = cacheUtils.loadFromRom_collect("collect_cache.txt");

        if(cache == null || cache.equals("")) {

            initData(page);

        } else {

            MallBean collectData = gsonUtil.resolveJSONObject(cache, MallBean.class);
            ArrayList<MallDataBean> data = collectData.getData();

            // The empty view is shown only when the cache has no rows and the adapter holds
            // nothing yet.
            if(data.size() == 0 && mallAdapter.getItemCount() == 0) {

                collect_mall_empty.setVisibility(View.VISIBLE);

            } else {

                collect_mall_empty.setVisibility(View.GONE);
            }

            mallAdapter.addData(data, refreshLayout);
        }
    }

    private void initData(int page) {

        // Page 1 means a fresh list, so old rows are dropped before the request is sent; later
        // pages add to what is already shown.
        if(page == 1) {

            data.clear();
            mallAdapter.clearData();
        }

        // The callbacks run when the request completes, so page inside them is this call's
        // argument, which may differ from the field by then.
        user.getColloctData(page, new VolleyInterface(activity) {

            @Override
            public void onMySuccess(String content) {

                MallBean mallBean = gsonUtil.resolveJSONObject(
                        content, MallBean.class);

                ArrayList<MallDataBean> data = mallBean.getData();

                // An empty response hides the list only when nothing is listed at all; an empty
                // later page keeps the rows already shown.
                if(data.size() == 0 && mallAdapter.getItemCount() == 0) {

                    collect_mall_empty.setVisibility(View.VISIBLE);

                } else {

                    collect_mall_empty.setVisibility(View.GONE);
                }

                // An empty page with rows already listed means the end was reached. The all-loaded
                // notice is shown and the spinner is stopped here, because addData, which is
                // handed refreshLayout, is not called in this case.
                if(data.size() == 0 && mallAdapter.getItemCount() != 0) {

                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);

                } else {

                    mallAdapter.addData(data, refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {

                // Example: a bottom pull moves page from 2 to 3. If page 3 fails and no other pull
                // has changed the field, it goes back to 2, so the next bottom pull asks for page
                // 3 again. A top pull in between sets the field to 1 and blocks the rollback.
                if (page > 1 && SelectMallActivity.this.page == page)
                    SelectMallActivity.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(int position) {

        // The position indexes the adapter's own list, which is the list that was drawn.
        MallDataBean mallDataBean = (MallDataBean) mallAdapter.getMallList().get(position);


        Bundle bundle = new Bundle();
        bundle.putSerializable("collect", mallDataBean);

        Intent sendIntent = new Intent();
        // The caller finds the mall serialized under key collect, inside a Bundle stored under key
        // shop, together with result code 0x220.
        sendIntent.putExtra("shop", bundle);
        setResult(0x220, sendIntent);
        finish();

    }
}
