/*
 * Shows one filtered tab of the user's orders in a RecyclerView inside a SwipyRefreshLayout, with
 * the filter taken from the title passed to newInstance. initView sets up the list and calls
 * initStatus, which maps the title to a server state code, sets the page counter num and calls
 * initData. Pulling down reloads page 1 and pulling up requests the next page. initData clears the
 * list for page 1, fetches a page through user.getOrderData, and its callback appends results,
 * shows the empty view, or rolls num back on error.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycOrderAdapter;
import com.jaldania.lyygbuyer.im.bean.OrderDataBean;
import com.jaldania.lyygbuyer.im.bean.RecycOrderBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener, RecycOrderAdapter.OnItemClickListener {
    /**
     * Key that newInstance writes and initView reads, so both must use this same key.
     */
    private static final String BUNDLE_TITLE = "title";

    @ViewInject(R.id.order_refresh_layout)
    private SwipyRefreshLayout refreshLayout;

    @ViewInject(R.id.order_listview_lv)
    private RecyclerView recycler;

    private RecycOrderAdapter orderAdapter;
    private String mTitle;
    private int state;

    /**
     * Number of the most recently requested page: reset to 1 on refresh, raised by one for each
     * load-more, and lowered again when that request fails.
     */
    private int num = 1;
    @ViewInject(R.id.order_empty)
    private LinearLayout order_empty;
    private Activity activity;
    /**
     * Backing list shared with the adapter; inside onMySuccess a local list of the same name is
     * used instead.
     */
    private ArrayList<OrderDataBean> data = new ArrayList<>();


    /**
     * The title goes into the arguments Bundle, which Android keeps when it recreates the
     * fragment, so the tab keeps its filter.
     */
    public static OrderListFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);
        OrderListFragment simpleFragment = new OrderListFragment();
        simpleFragment.setArguments(bundle);
        return simpleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ViewUtils.inject(this, view);
        activity = getActivity();
        initView();
        return view;
    }

    private void initView() {
        // Assumes the fragment came from newInstance; without arguments getArguments returns null
        // and this line throws.
        mTitle = getArguments().getString(BUNDLE_TITLE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderAdapter = new RecycOrderAdapter(data, activity, this);
        recycler.setAdapter(orderAdapter);
        initStatus(mTitle, true);
    }

    /**
     * When ment is true the list restarts at page 1, and when it is false the next page is loaded;
     * for example, two load-mores move num from 1 to 3 and a pull-down resets it to 1. A title
     * matching no case sends no request.
     */
    private void initStatus(String mTitle, boolean ment) {
        switch (mTitle) {
            case "全部":
                state = 2;
                if (ment) {
                    num = 1;
                    initData(num, state);
                } else {
                    num++;
                    initData(num, state);
                }
                break;
            case "已支付":
                state = 1;
                if (ment) {
                    num = 1;
                    initData(num, state);
                } else {
                    num++;
                    initData(num, state);
                }
                break;
            case "未支付": //0为未支付，1为已支付 2为所有，3为未评价，4为已评价
                state = 0;
                if (ment) {
                    num = 1;
                    initData(num, state);
                } else {
                    num++;
                    initData(num, state);
                }
                break;
            case "已评价":
                state = 4;
                if (ment) {
                    num = 1;
                    initData(num, state);
                } else {
                    num++;
                    initData(num, state);
                }
                break;
            case "未评价":
                state = 3;
                if (ment) {
                    num = 1;
                    initData(num, state);
                } else {
                    num++;
                    initData(num, state);
                }
                break;
        }

    }


    private void initData(int num, int state) {
        // On page 1 both the field list and the adapter are emptied before the request, so a
        // refresh replaces the rows rather than appending to them.
        if (num == 1) {
            data.clear();
            orderAdapter.clearData();
        }
        user.getOrderData(num, state, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                RecycOrderBean recycOrderBean = gson.resolveJSONObject(content, RecycOrderBean.class);
                ArrayList<OrderDataBean> data = recycOrderBean.getData();
                // No rows at all, so the list is hidden and the tappable empty view is shown; the
                // else branch below still passes the empty page to addData.
                if (data.size() == 0 && orderAdapter.getItemCount() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    order_empty.setVisibility(View.VISIBLE);
                }
                // An empty page while rows already exist means there are no more pages, so the
                // user gets a message and the spinner stops.
                if (data.size() == 0 && orderAdapter.getItemCount() != 0) {
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);
                } else {
                    orderAdapter.addData(data, refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {
                // Undoes a failed load-more only if no later request has changed num; for example,
                // num goes from 2 to 3, page 3 fails, num returns to 2, and the next pull asks for
                // page 3 again.
                if (num > 1 && OrderListFragment.this.num == num)
                    OrderListFragment.this.num = num - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the top refreshes and a pull from the bottom loads more; any other direction
        // does nothing.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            initStatus(mTitle, true);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            initStatus(mTitle, false);
        }
    }


    @Override
    public void onItemClick(int position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", "订单");
        // The detail URL is read from the adapter's own list at the clicked position and sent
        // under the key "urTx".
        hashMap.put("urTx", ((OrderDataBean) orderAdapter.getOrder_list().get(position)).getUrl());
        IntentUtils.intoOrderDetailWebViewActivity(getActivity(), hashMap, true);
    }

    @OnClick({R.id.order_empty})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_empty:
                // Reverses what the empty case in initData did, then reloads page 1.
                refreshLayout.setVisibility(View.VISIBLE);
                order_empty.setVisibility(View.GONE);
                initStatus(mTitle, true);
                break;
        }
    }
}
