/*
 * Paged list of recommended friends in a RecyclerView inside a SwipyRefreshLayout. Pulling from
 * the top reloads page 1, pulling from the bottom asks for the next page, and the page field
 * tracks which page was requested last. Each response is parsed with gsonUtil into a
 * RecomFriendBean and then either appended to RcycReomAdapter or ends paging with a message.
 * Tapping an entry opens its profile, and tapping the header opens network friend search.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RcycReomAdapter;
import com.jaldania.lyygbuyer.im.bean.RecomFriendBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * 推荐好友
 */
public class FriendRecomAty extends BaseActivity
        implements SwipyRefreshLayout.OnRefreshListener,
        RcycReomAdapter.OnItemClickListener {
    private Activity activity = this;

    @ViewInject(R.id.friend_recommend_refresh)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.friend_recommend_listview)
    private RecyclerView recycler;
    private RcycReomAdapter adapter;

    /**
     * Last page requested. A top refresh resets it to 1, a bottom refresh increments it before the
     * request, and a failed request may roll it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_recomfriend);
        ViewUtils.inject(this);
        initView();
        initData(page);
    }

    /**
     * Page 1 clears the adapter before the request goes out, so a top refresh replaces the list
     * instead of appending to it.
     */
    private void initData(int page) {
        if (page == 1) {
            adapter.clearData();
        }
        user.getRecomFriendData(page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                // An empty body ends paging at once, without parsing.
                if (TextUtils.isEmpty(content)) {
                    CommonIntentUtils.displayMsg("推荐好友已加载完毕，可通过上方搜索添加更多好友");
                    refreshLayout.setRefreshing(false);
                } else {
                    RecomFriendBean recomFriendBean = gsonUtil.resolveJSONObject(content, RecomFriendBean.class);
                    List<RecomFriendBean.RecomFriendDataBean> data = recomFriendBean.getData();
                    // Paging ends when data is null, or when a later page comes back empty while
                    // rows are already shown. An empty page while the list is also empty still
                    // falls through to addData.
                    if (data == null || (data.size() == 0 && adapter.getlistCount() != 0)) {
                        CommonIntentUtils.displayMsg("推荐好友已加载完毕，可通过上方搜索添加更多好友");
                        refreshLayout.setRefreshing(false);
                    } else {
                        adapter.addData(data, refreshLayout);
                    }
                }
            }

            @Override
            public void onMyError(String content) {
                // The page parameter shadows the field. If a bottom pull moved the field to 3 and
                // page 3 fails, the field goes back to 2, so the next pull asks for 3 again. If a
                // top refresh has already reset the field to 1, the late failure leaves it alone.
                // Page 1 is never rolled back.
                if (page > 1 && FriendRecomAty.this.page == page)
                    FriendRecomAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        adapter = new RcycReomAdapter(activity, this);
        recycler.setAdapter(adapter);
    }

    /**
     * Any direction other than TOP or BOTTOM does nothing.
     */
    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            initData(page);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            page++;
            initData(page);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is shifted down by one before indexing the adapter's list, so position 1
        // opens the first entry.
        RecomFriendBean.RecomFriendDataBean dataBean = (RecomFriendBean.RecomFriendDataBean) adapter.getList().get(position - 1);
        ProfileActivity.start(activity,dataBean.getUserid(),null,null);
    }

    @Override
    public void onHeaderClick() {
        // Type 0 makes FriendSearchAty run its network search instead of the local database
        // search.
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        startActivity(FriendSearchAty.class,bundle);
    }
}
