/*
 * Shows a points leaderboard: a list of the top `num` clerks fetched from the server, and a
 * personal card for the current user, both reloaded on swipe refresh. initView wires the refresh
 * layout, adapter and list, then starts both requests. initPerData fills the personal card and
 * keeps the parsed bean in dataBean, so a tap on the card can open that user's profile. Taps on a
 * list row or its logo open ProfileActivity for that row's userid, and taps on a VIP badge, in the
 * card or in a row, show the same VIP dialog.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.StandingAdapter;
import com.jaldania.weizhuanbao.im.bean.StandingBean;
import com.jaldania.weizhuanbao.im.bean.StandingDataBean;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.PicassoUtils;
import com.jaldania.weizhuanbao.im.utils.ScreenUtils;
import com.jaldania.weizhuanbao.im.view.CircleImageView;
import com.jaldania.weizhuanbao.im.view.MyListview;
import com.jaldania.weizhuanbao.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class StandingsAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, StandingAdapter.onItemClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.aty_standing_refresh)
    private SwipyRefreshLayout refresh;

    @ViewInject(R.id.aty_standing_listview)
    private MyListview list;

    @ViewInject(R.id.aty_standing_logo)

    private CircleImageView logo;

    @ViewInject(R.id.aty_standing_name)
    private TextView name;

    @ViewInject(R.id.aty_standing_vip)
    private TextView vip;

    @ViewInject(R.id.aty_standing_integral)
    private TextView integral;

    @ViewInject(R.id.aty_standing_item_name)
    private TextView item_name;

    @ViewInject(R.id.aty_standing_distance)
    private TextView distance;

    @ViewInject(R.id.aty_standing_per_layout)
    private LinearLayout per_layout;

    @ViewInject(R.id.aty_standing_content_layout)
    private LinearLayout content_layout;

    private StandingAdapter adapter;

    private ArrayList<StandingDataBean> data = new ArrayList<StandingDataBean>();

    /**
     * Leaderboard size. It is sent with every list request and built into the heading, so 70 gives
     * the heading "积分排名前70的店员".
     */
    private int num = 70;

    /**
     * The current user's own standing. It stays null until initPerData succeeds, and onClick
     * checks it before opening a profile.
     */
    private StandingDataBean dataBean;

    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_standing);

        ViewUtils.inject(this);

        initView();
    }

    private void initView() {

        // Posted so it runs after layout, when getMeasuredWidth reports the real width. It caps
        // the nick at the content width less 75dp, so a long name cannot run into that margin.
        content_layout.post(new Runnable() {
            @Override
            public void run() {
                int width = content_layout.getMeasuredWidth();
                name.setMaxWidth(width - ScreenUtils.dp2px(activity, 75));
            }
        });

        refresh.setOnRefreshListener(this);
        // 设置下拉刷新时的颜色值,颜色值需要定义在xml中
        refresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        item_name.setText("积分排名前" + num + "的店员");

        adapter = new StandingAdapter(activity, data, this);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The list request and the personal request start one after the other without waiting, so
        // their responses may arrive in either order.
        initData(num);

        initPerData();
    }

    @OnClick({R.id.aty_standing_layout,R.id.aty_standing_vip})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.aty_standing_layout:
                // dataBean is null until the personal request succeeds, and the userid may be
                // absent; in either case the tap does nothing.
                if(dataBean != null && dataBean.getUserid() != null){
                    ProfileActivity.start(activity,dataBean.getUserid(),null);
                }
                break;
            case R.id.aty_standing_vip:
                showDialog();
                break;
        }
    }

    private void initPerData(){
        user.getPerStandingData(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                dataBean = gsonUtil.resolveJSONObject(content,StandingDataBean.class);

                // The card only becomes visible after a successful response; on error it keeps its
                // layout visibility and only a toast is shown.
                per_layout.setVisibility(View.VISIBLE);

                PicassoUtils.setImage(mContext,logo,dataBean.getPortrait());
                name.setText(dataBean.getNick());
                vip.setText(dataBean.getLv().getName());
                integral.setText("总分 " + dataBean.getLv().getCurIntegral());
                // Builds text such as "还差 120 分升级为" followed by the next level's name, from the lv
                // object's nextLv and nextLvName.
                distance.setText("还差 " + dataBean.getLv().getNextLv() + " 分升级为" + dataBean.getLv().getNextLvName());
            }

            @Override
            public void onMyError(String content) {
                CommonIntentUtils.displayMsg("个人数据加载失败，请尝试刷新");
            }
        });
    }

    private void initData(final int num){
        // Empties the list that was handed to the adapter at construction; the new rows arrive
        // later through addData.
        data.clear();

        user.getStandingData(num, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                StandingBean standingBean = gsonUtil.resolveJSONObject(content,StandingBean.class);

                // Passes the parsed rows and the refresh layout to the adapter. Only the error
                // path below stops the spinner directly.
                adapter.addData(standingBean.getData(),refresh);
            }

            @Override
            public void onMyError(String content) {
                // Stops the spinner so a failed load does not leave it running.
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Both swipe directions reload the same top-num list and the personal card; this screen
        // does no paging.
        initData(num);
        initPerData();
    }

    @Override
    public void onVipClicklistener(int position) {
        showDialog();
    }

    @Override
    public void onLogoClicklistener(int position) {
        // position indexes the adapter's own list, so it must match the rows the adapter is
        // showing.
        StandingDataBean bean = adapter.getData().get(position);
        ProfileActivity.start(activity,bean.getUserid(),null);
    }

    private void showDialog(){
        ImageView img = new ImageView(activity);
        img.setImageResource(R.mipmap.photo_vip);

        img.setBackgroundColor(Color.parseColor("#00000000"));

        // Shows vip_layout inflated into a cancelable CustomDialog, so a tap outside or the back
        // key closes it.
        new CustomDialog.Builder(activity)
                .setContentView(LayoutInflater.from(activity).inflate(R.layout.vip_layout, null))
                .setCancelable(true).create(true).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into adapter.getData().
        StandingDataBean bean = adapter.getData().get(position);

        ProfileActivity.start(activity,bean.getUserid(),null);
    }
}
