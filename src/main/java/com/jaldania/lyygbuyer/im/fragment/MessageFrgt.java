package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ItemClickListener;
import com.jaldania.lyygbuyer.im.adapter.RecycMessageAdapter;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.MessageBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.recyclerview.DividerItemDecoration;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * 头条（关注页的第二个面板），首页数据缓存在本地
 */
public class MessageFrgt extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener, ItemClickListener {

    @ViewInject(R.id.headlines_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.headlines_recycler)
    private RecyclerView recycler;

    private Activity activity;
    private CacheUtils cache;
    private RecycMessageAdapter adapter;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgt_headlines, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        activity = getActivity();
        cache = new CacheUtils(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(new DividerItemDecoration(activity, 1));
        adapter = new RecycMessageAdapter(activity, this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        String result = cache.loadFromRom_collect(CacheUtils.CACHE_NAME_HEADERLINES);
        if (!TextUtils.isEmpty(result)) {
            MessageBean messageBean = gson.resolveJSONObject(result, MessageBean.class);
            adapter.addAndCleanDate(messageBean.getData(), refreshLayout);
        }
        initData(page);
    }

    private void initData(final int page) {
        user.getHeadlinesData(page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                MessageBean messageBean = gson.resolveJSONObject(content, MessageBean.class);
                List<MessageBean.MessageDataBean> data = messageBean.getData();
                if (data.size() == 0 && page > 1) {//数据加载完毕
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                } else if (page == 1) {
                    adapter.addAndCleanDate(data, refreshLayout);
                    cache.saveToRom_collect(content, CacheUtils.CACHE_NAME_HEADERLINES);
                } else {
                    adapter.addData(data, refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
        } else {
            page++;
        }
        initData(page);
    }

    @Override
    public void onItemClickListener(int position) {
        MessageBean.MessageDataBean messageDataBean = adapter.getDatas().get(position);
        ClerkInfo clerkInfo = new ClerkInfo();
        clerkInfo.setThumb("头条");
        clerkInfo.setUrl(messageDataBean.getUrl());
        clerkInfo.setPid(Integer.parseInt(messageDataBean.getPid()));
        clerkInfo.setUserid(Config.getUserPhone());
        clerkInfo.setAuditstatus(messageDataBean.getAuditstatus());
        clerkInfo.setIssue(messageDataBean.getIssue());
        IntentUtils.intoShareInfoWebViewActivity(activity, clerkInfo);
    }

    @Override
    public void onItemLongClickListener(int position) {
    }
}
