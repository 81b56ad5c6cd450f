/*
 * Lists the clerk's withdrawal records in a RecyclerView with paging: pulling down reloads page 1,
 * and pulling up requests the next page of `num` rows. The page field is shared between onRefresh,
 * which resets or advances it, and the error callback, which rolls it back after a failed page. An
 * empty response shows either an "all loaded" toast or the empty layout, depending on whether rows
 * are already shown. Tapping a row opens a web page with that record's url, but only when the
 * network is connected.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.WthdrawAdapter;
import com.jaldania.weizhuanbao.im.bean.WthdrawBean;
import com.jaldania.weizhuanbao.im.bean.WthdrawDataBean;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class WthdrawAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, WthdrawAdapter.OnItemClickListener {

    private Activity activity = this;

    @ViewInject(R.id.wthdraw_listview_lv)
    private RecyclerView recycler;

    @ViewInject(R.id.wthdraw_refresh_layout)
    private SwipyRefreshLayout refreshLayout;

    @ViewInject(R.id.wthdraw_empty)
    private LinearLayout wthdraw_empty;

    private WthdrawAdapter adapter;

    //页码
    private int page = 1;

    //条数
    private int num = 50;

    /**
     * Handed to the adapter at construction and cleared when page 1 reloads.
     */
    private ArrayList<WthdrawDataBean> data = new ArrayList<WthdrawDataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_wthdraw);
        ViewUtils.inject(this);

        initView();

        initData(page, num);

    }

    private void initView() {

        refreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新时的颜色值,颜色值需要定义在xml中
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new WthdrawAdapter(data, activity, this);
        recycler.setAdapter(adapter);
    }

    /**
     * The page parameter shadows the field, so the error callback can compare the page that was
     * requested with the field's current value.
     */
    private void initData(final int page,int num){

        // Page 1 means a fresh load, so both this list and the adapter's list are emptied before
        // the request. Later pages append to what is shown.
        if (page == 1) {
            data.clear();
            adapter.clearData();
        }

        user.getWthdrawData(page, num, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {

                ToastUtil.showSystem(content);

                WthdrawBean wthdrawBean = gsonUtil.resolveJSONObject(content, WthdrawBean.class);
                // This local list shadows the field and holds only the rows from this page.
                ArrayList<WthdrawDataBean> data = wthdrawBean.getData();

                adapter.addData(data, refreshLayout);


                // An empty page while rows are shown means the end of the list was reached. An
                // empty page with no rows at all shows the empty layout. A non-empty page leaves
                // the empty layout unchanged.
                if (data.size() == 0 && adapter.getItemCount() != 0) {
                    // 数据已经全部加载,已经没有更多的数据
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                }else if(data.size() == 0 && adapter.getItemCount() == 0){
                    // 没有任何数据时显示空布局
                    if(adapter.getItemCount() == 0){
                        wthdraw_empty.setVisibility(View.VISIBLE);
                    }else{
                        wthdraw_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMyError(String content) {
                // Undoes the pull-up increment only if the field still holds the failed page. For
                // example, if page 3 fails while the field is 3, the field drops to 2 so the next
                // pull retries page 3. If a pull-down has since reset the field to 1, nothing
                // changes.
                if (page > 1 && page == WthdrawAty.this.page) WthdrawAty.this.page--;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新
     *
     * @param direction
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // 下拉刷新
            page = 1;
            // Resetting page to 1 makes initData clear the existing rows before the reload.
            initData(page, num);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // 上拉加载
            page++;
            // The field is advanced before the request; onMyError steps it back if this page
            // fails.
            initData(page, num);
        }
    }

    @Override
    public void onItemClick(int position) {

        // Without a connection only a toast is shown, and the web page is not opened.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
        } else {
            HashMap<String, String> hashMap = new HashMap<>();

            String title = "店员提现";
            // position indexes adapter.getList(), and the record's url is passed under the key
            // urTx together with a fixed title.
            String urTx = adapter.getList().get(position).getUrl();
            hashMap.put("title", title);
            hashMap.put("urTx", urTx);

            IntentUtils.intoOrderDetailWebViewActivity(activity, hashMap, false);
        }
    }
}
