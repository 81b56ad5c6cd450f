/*
 * Headline list built on BasalActivity's hooks: getLayoutId supplies the layout, initViews wires
 * the RecyclerView, adapter and swipe layout, and viewOptions loads the data. The first page is
 * shown from a local text cache, then fetched again from the server and written back to the cache.
 * Bottom pulls append later pages. Tapping a headline packs its fields into a ClerkInfo and opens
 * it in the share web view.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ItemClickListener;
import com.jaldania.lyygbuyer.im.adapter.RecycMessageAdapter;
import com.jaldania.lyygbuyer.im.base.BasalActivity;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.MessageBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.recyclerview.DividerItemDecoration;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * 头条
 */
public class HeadLinesAty extends BasalActivity implements SwipyRefreshLayout.OnRefreshListener,ItemClickListener
{
    private Activity               activity = this;
    /**
     * Created in initViews and read in viewOptions, so initViews has to run first.
     */
    private CacheUtils             cache;
    @ViewInject(R.id.message_listview_recycler)
    private RecyclerView           recycler;
    private RecycMessageAdapter    adapter;
    @ViewInject(R.id.message_refresh_layout)
    private SwipyRefreshLayout     refreshLayout;

    private int                    page     = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frgt_message;
    }

    @Override
    protected void initViews()
    {
        cache = new CacheUtils(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new RecycMessageAdapter(activity, this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
    }

    @OnClick({R.id.message_note_add})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.message_note_add:
                // The add button opens the notes list; it is bound through the xUtils @OnClick
                // annotation.
                IntentUtils.intoNotesListActivity(getActivity());
                break;
        }
    }

    /**
     * Shows the cached first page straight away, then requests page 1 from the server; on success
     * the cached rows are replaced and the cache is rewritten. If nothing is cached (null or empty
     * text), the list stays empty until the request returns.
     */
    @Override
    protected void viewOptions()
    {
        String result = cache.loadFromRom_collect("headline_cache.txt");
        if (!TextUtils.isEmpty(result))
        {
            MessageBean messageBean = gsonUtil.resolveJSONObject(result, MessageBean.class);
            List<MessageBean.MessageDataBean> data = messageBean.getData();
            adapter.addAndCleanDate(data, refreshLayout);
        }
        initData(page);
    }

    /**
     * The page parameter shadows the field, so each callback sees the page it asked for even if
     * the field changes before the response arrives.
     */
    private void initData(int page)
    {
        user.getHeadlinesData(page, new VolleyInterface(activity)
        {
            @Override
            public void onMySuccess(String content)
            {
                // Shows the raw response text in a system toast on every success.
                ToastUtil.showSystem(content);
                MessageBean messageBean = gsonUtil.resolveJSONObject(content, MessageBean.class);
                List<MessageBean.MessageDataBean> data = messageBean.getData();
                // An empty page while rows are already shown ends paging. An empty first page with
                // no rows still goes to the page 1 branch, which clears the list.
                if (data.size() == 0 && adapter.getItemCount() != 0)
                {//数据加载完毕
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                } else
                {
                    // Only page 1 responses are written to headline_cache.txt, so the cache holds
                    // the last successful first page and never a later page.
                    if (page == 1)
                    {//加载的首页
                        adapter.addAndCleanDate(data, refreshLayout);
                        //将其保存本地
                        cache.saveToRom_collect(content, "headline_cache.txt");
                    } else
                    {
                        adapter.addData(data, refreshLayout);
                    }
                }
            }

            @Override
            public void onMyError(String content)
            {
                // Same rollback as in the recommended list: a failed page 4 turns the field back
                // to 3, unless a top refresh has already reset it to 1.
                if (page > 1 && HeadLinesAty.this.page == page)
                    HeadLinesAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction)
    {
        if (direction == SwipyRefreshLayoutDirection.TOP)
        {
            page = 1;
            initData(page);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM)
        {
            page++;
            initData(page);
        }
    }

    @Override
    public void onItemClickListener(int position)
    {
        MessageBean.MessageDataBean messageDataBean = adapter.getDatas().get(position);
        ClerkInfo clerkInfo = new ClerkInfo();
        // The thumb is set to the fixed text 头条, and the user id is the logged-in phone number
        // from Config.
        clerkInfo.setThumb("头条");
        clerkInfo.setUrl(messageDataBean.getUrl());
        // Integer.parseInt throws NumberFormatException when pid is not a plain decimal integer,
        // which would end this click handler.
        clerkInfo.setPid(Integer.parseInt(messageDataBean.getPid()));
        clerkInfo.setUserid(Config.getUserPhone());
        clerkInfo.setAuditstatus(messageDataBean.getAuditstatus());
        clerkInfo.setIssue(messageDataBean.getIssue());
        IntentUtils.intoShareInfoWebViewActivity(activity,clerkInfo);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClickListener(int position) {

    }
}
