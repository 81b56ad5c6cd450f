/*
 * Shows a paged list of withdrawal records in a RecyclerView, loaded through `user.getWthdrawData`
 * and appended to the adapter page by page. Pulling down reloads from page 1, and pulling up
 * requests the next page. The `page` field is shared by the refresh handler and the error
 * callback. Tapping a row opens a web view on that row's url. `onCreate` must inject the views and
 * build the adapter before the first load, because `initData` clears the adapter on page 1.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.WthdrawAdapter;
import com.jaldania.lyygbuyer.im.bean.WthdrawBean;
import com.jaldania.lyygbuyer.im.bean.WthdrawDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 店员提现记录
 */
public class WthdrawAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        WthdrawAdapter.OnItemClickListener {

    /**
     * Filled by `ViewUtils.inject` in `onCreate`; null before that call.
     */
    @ViewInject(R.id.wthdraw_refresh_layout)
    private SwipyRefreshLayout refreshLayout;

    @ViewInject(R.id.wthdraw_listview_lv)
    private RecyclerView recycler;

    private WthdrawAdapter adapter;

    @ViewInject(R.id.wthdraw_empty)
    private LinearLayout wthdraw_empty;

    private Activity activity = this;

    /**
     * 1-based page index: a pull-down sets it to 1, a pull-up increments it before the request,
     * and a failed request may roll it back.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int num = 50;
    
    /**
     * Handed to the adapter at construction and cleared on each page-1 reload.
     */
    private ArrayList<WthdrawDataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wthdraw);
        // Must run before `initView`, otherwise `refreshLayout` and `recycler` are still null
        // there.
        ViewUtils.inject(this);
        initView();
        initData(page, num);
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new WthdrawAdapter(data, activity, this);
        recycler.setAdapter(adapter);
    }

    private void initData(final int page, int num) {
        // Page 1 is a full reload, so old rows are dropped before the request; later pages append
        // to what is shown.
        if (page == 1) {
            data.clear();
            adapter.clearData();
        }
        user.getWthdrawData(page, num, new VolleyInterface(activity) {

            @Override
            public void onMySuccess(String content) {
                // 获取数据成功之后的操作
                ToastUtil.showSystem(content);
                WthdrawBean wthdrawBean = gsonUtil.resolveJSONObject(content, WthdrawBean.class);
                // This local list shadows the field of the same name; the response rows reach the
                // screen only through `addData`.
                ArrayList<WthdrawDataBean> data = wthdrawBean.getData();
                adapter.addData(data, refreshLayout);
                // An empty page while rows are already shown means the end was reached, e.g. page
                // 3 returns 0 rows after 100 are listed. Otherwise the empty view shows only when
                // the adapter holds no rows at all.
                if (data.size() == 0 && adapter.getItemCount() != 0) {
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                } else {
                    if (adapter.getItemCount() == 0) {
                        wthdraw_empty.setVisibility(View.VISIBLE);
                    } else {
                        wthdraw_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMyError(String content) {
                // Rolls back only if the counter still equals the failed page, so a newer reset or
                // increment is not undone; e.g. page 3 fails while page is 3, page becomes 2, and
                // the next pull-up retries 3.
                if (page > 1 && WthdrawAty.this.page == page)
                    WthdrawAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉事件
            page = 1;
            initData(page, num);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {//上拉事件
            // Incremented before the request; `onMyError` restores it if this page fails.
            page++;
            initData(page, num);
        }
    }

    @Override
    public void onItemClick(int position) {
        // With no connection, a message is shown and no page is opened.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String title = "店员提现";
        // `position` indexes the adapter's own list, which holds the appended rows of every loaded
        // page.
        String urTx = ((WthdrawDataBean) adapter.getList().get(position)).getUrl();
        hashMap.put("title", title);
        hashMap.put("urTx", urTx);
        IntentUtils.intoOrderDetailWebViewActivity(activity, hashMap, false);
    }
}
