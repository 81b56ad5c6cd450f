/*
 * Lists the schedule reminders of the contact whose "aid" comes in the intent, with paging through
 * pulls at both ends. getData clears on a first-page load, then has the adapter replace or append
 * rows and toggles the empty view. The add button and item taps open AddScheduleAty with the aid,
 * plus the tapped item for a tap. A long press confirms and then deletes through ScheduleManager.
 * An EventBus event tagged 11 reloads page 1. Registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycScheduleAdapter;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.ScheduleBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ScheduleManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * @Description: 联系人的日程提醒列表
 */
public class ScheduleAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        RecycScheduleAdapter.OnItemClickListener {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_schedule_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.aty_schedule_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;
    @ViewInject(R.id.message_empty_text)
    private TextView empty_text;
    private Activity activity = this;
    private RecycScheduleAdapter adapter;
    private ScheduleManager manager;
    private String aid;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_schedule);
        ViewUtils.inject(this);
        // Registered for the activity's whole life, so events posted while it is in the background
        // still reload the list.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        aid = getIntent().getStringExtra("aid");
        title.setText("日程提醒");
        ok.setText("添加");
        empty_text.setText("暂无日程");
        manager = new ScheduleManager(gsonUtil, user, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RecycScheduleAdapter(activity, this);
        recycler.setAdapter(adapter);
        // BOTH enables the top pull for reload and the bottom pull for the next page.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        page = 1;
        getData(page, true);
    }

    /**
     * isAdd true means a fresh first page whose rows replace the list. false appends a later page.
     */
    private void getData(int page, final boolean isAdd) {
        // Cleared before the request, so a failed reload leaves the list empty.
        if (page == 1 && isAdd) {
            adapter.clearData();
        }
        user.getScheduleData(aid, page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                ScheduleBean scheduleBean = gsonUtil.resolveJSONObject(content, ScheduleBean.class);
                List<ScheduleBean.ScheduleDataBean> data = scheduleBean.getData();
                // The empty view shows only when this response has no rows and the adapter holds
                // none, e.g. the first page returning an empty array.
                if (data.size() == 0 && adapter.getItemCount() == 0) {
                    message_empty.setVisibility(View.VISIBLE);
                } else {
                    message_empty.setVisibility(View.GONE);
                }
                if (data.size() == 0) {
                    // "All loaded" appears only when rows already exist. The refresh indicator is
                    // stopped here; the other branches hand the layout to the adapter.
                    if (adapter.getItemCount() != 0) {
                        CommonIntentUtils.displayMsg("数据已全部加载!");
                    }
                    refreshLayout.setRefreshing(false);
                } else if (isAdd) {
                    adapter.cleanAndAddDate(data, refreshLayout);
                } else {
                    adapter.addData(data, refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {
                // Undo the page increment only if no newer request has changed the field since,
                // keeping the next bottom pull on the failed page. Page 1 is never rolled back.
                if (page > 1 && ScheduleAty.this.page == page)
                    ScheduleAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only TOP and BOTTOM trigger loads. Any other direction does nothing.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            getData(page, true);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            page += 1;
            getData(page, false);
        }
    }

    @OnClick(R.id.title_ok)
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        startActivity(AddScheduleAty.class, bundle);
    }

    @Override
    public void onItemClickListener(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        // The tapped item is passed as a Serializable along with the aid.
        bundle.putSerializable("data", adapter.getData().get(position));
        startActivity(AddScheduleAty.class, bundle);
    }

    @Override
    public void onItemLongClickListener(final int position) {
        // Captured before the dialog opens, so the sid deleted is that of the item pressed.
        final ScheduleBean.ScheduleDataBean dataBean = adapter.getData().get(position);
        new CustomDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("您确定要删除这条日程么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.deleData(position, dataBean.getSid(), new ScheduleManager.CallBack() {
                            @Override
                            public void onDeleBack(int position) {
                                // Removal uses the position the callback returns. When that
                                // empties the list, the empty view comes back.
                                adapter.removeData(position);
                                if (adapter.getItemCount() == 0) {
                                    message_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .create().show();
    }

    /**
     * 添加或修改日程后刷新
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean msgBean) {
        switch (msgBean.getTag()) {
            // Only tag 11 reacts. Every other tag is ignored.
            case 11:
                page = 1;
                getData(page, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
