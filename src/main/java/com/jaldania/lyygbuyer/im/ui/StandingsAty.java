/*
 * Leaderboard screen listing the top num staff by points, with the user's own ranking in a header
 * row. initView connects the RecyclerView and pull-to-refresh to a RecycStandingAdapter, then
 * sends two independent requests: initData fills the list and initPerData fills the header holder.
 * A refresh in either direction repeats both requests. Item clicks open a profile: the header at
 * position 0 maps to the current user, and every other position maps to the list data shifted by
 * one.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycStandingAdapter;
import com.jaldania.lyygbuyer.im.bean.StandingBean;
import com.jaldania.lyygbuyer.im.bean.StandingDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class StandingsAty extends BaseActivity implements RecycStandingAdapter.onItemClickListener,SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.standing_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.standing_refresh_layout)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Number of ranked entries requested; also shown in the header text, for example top 100.
     */
    private int num = 100;
	private RecycStandingAdapter adapter;
	private Activity activity=this;
	private StandingDataBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_standing);
		// Fills the @ViewInject fields; it must follow setContentView and come before initView,
		// which uses them.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // The activity is passed as the adapter's click listener, receiving onitemClicklistener
        // and onVipClicklistener.
        adapter = new RecycStandingAdapter(activity,this);
		recycler.setAdapter(adapter);
		initData(num);
		initPerData();
	}

	private void initPerData() {
		user.getPerStandingData(new VolleyInterface(activity) {
			@Override
			public void onMySuccess(String content) {
				dataBean = gsonUtil.resolveJSONObject(content, StandingDataBean.class);

                // The header row is fed through the adapter's title holder rather than the list
                // data.
                RecycStandingAdapter.TitleHolder holder = adapter.getTitleHolder();
				holder.item_name.setText("积分排名前"+num+"的店员");
				PicassoUtils.setImage(mContext,holder.logo,dataBean.getPortrait());
				holder.name.setText(dataBean.getNick());
				holder.vip.setText(dataBean.getLv().getName());
				holder.integral.setText("总分 "+dataBean.getLv().getCurIntegral());
                holder.distance.setText(dataBean.getUpTipMsg());
                // The VIP badge is shown only when approve equals 1.
                if (dataBean.getApprove()==1){
                    holder.vip_icon.setVisibility(View.VISIBLE);
                }else {
                    holder.vip_icon.setVisibility(View.GONE);
                }
			}
			@Override
			public void onMyError(String content) {
				CommonIntentUtils.displayMsg("个人数据加载失败，请尝试刷新");
			}
		});
	}

	private void initData(int num) {
		// Old entries are cleared when the request is sent, not when the reply arrives.
		adapter.clearData();
		user.getStandingData(num, new VolleyInterface(activity) {
			@Override
			public void onMySuccess(String content) {
				StandingBean standingBean = gsonUtil.resolveJSONObject(content, StandingBean.class);
				// refreshLayout is handed to the adapter with the entries; on error the spinner is
				// stopped here instead.
				adapter.addData(standingBean.getData(),refreshLayout);
			}
			@Override
			public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
			}
		});
	}

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The swipe direction is ignored, so both directions reload the same data.
        initData(num);
        initPerData();
    }

    @Override
	public void onVipClicklistener(int position) {
		showDialog();
	}

	@Override
	public void onitemClicklistener(int position) {
		// Position 0 is the header holding the user's own data, so it opens the user's profile via
		// Config.getUserPhone(); a tap at position 3 opens the profile of data entry 2.
		if(position==0){
			ProfileActivity.start(activity, Config.getUserPhone(), null, null);
		}else{
			StandingDataBean dataBean = (StandingDataBean) adapter.getData().get(position -1);
			ProfileActivity.start(activity, dataBean.getUserid(), null, null);
		}
	}

	private void showDialog(){
		// An OutOfMemoryError while building or sizing the dialog is caught and ignored, so the
		// screen stays open.
		try {
			ImageView view = new ImageView(activity);
			view.setImageResource(R.mipmap.photo_vip);
			new CustomDialog.Builder(activity)
                    .setContentView(view)
                    .setCancelable(true)
                    .create().show();
			ViewGroup.LayoutParams pls = view.getLayoutParams();
			// Sizes the image to a square five sixths of the screen width, for example 900 by 900
			// on a 1080-pixel screen, after the dialog has been created and shown.
			pls.width = (int) (ScreenUtils.getScreenWidth(activity) / 6 * 5);
			pls.height = (int) (ScreenUtils.getScreenWidth(activity) / 6 * 5);
			view.setLayoutParams(pls);
		}catch (OutOfMemoryError e){

		}
	}
}
