/*
 * Runs the daily check-in screen. On creation it builds a vertical list backed by the `data`
 * field, then requests the list of check-ins and the user's own check-in header; pulling down from
 * the top repeats both requests. Tapping the header button sends a check-in. Status "1" reloads
 * the header and the list, and status "2" opens a dialog of recent records. Tapping a row opens
 * that user's profile. `perCardBean` is shared between the header request and the rules dialog.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.CardRecordAdapter;
import com.jaldania.lyygbuyer.im.adapter.RecycCardAdapter;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.CardBean;
import com.jaldania.lyygbuyer.im.bean.PerCardBean;
import com.jaldania.lyygbuyer.im.bean.RecordBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 打卡页面
 */
public class CardAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,RecycCardAdapter.OnItemClickListener {

    @ViewInject(R.id.item_header_card_btn_icon)
    private ImageView btn_icon;
    @ViewInject(R.id.item_header_card_content)
    private TextView card_content;
    @ViewInject(R.id.item_header_card_all_integral)
    private TextView card_all_integral;
    @ViewInject(R.id.item_header_card_number)
    private TextView card_number;
    @ViewInject(R.id.aty_card_recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.aty_card_refresh)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.item_header_card_num)
    private TextView card_num;

    /**
     * Created in initView, so initView must run before any initData call, which dereferences it.
     */
    private RecycCardAdapter adapter;
    private CardRecordAdapter recordAdapter;

    /**
     * Handed to the adapter's constructor, so the list and the adapter start on the same instance.
     */
    private ArrayList<CardBean.CardDataBean> data = new ArrayList<>();
    private ArrayList<RecordBean.RecordDataBean> recordBean = new ArrayList<>();

    /**
     * Null until the first header response arrives; showDialog checks for this.
     */
    private PerCardBean perCardBean;

    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_card);
        ViewUtils.inject(this);
        initView();
        // The argument true makes initData clear the list before requesting. Swapping this line
        // with initView would reach adapter.clearData while adapter is still null.
        isDataRefresh(true);
        initHeaderData();
    }


    /**
     * 初始化头部数据
     * */
    private void initHeaderData(){
        user.getPerCardData(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                perCardBean = gsonUtil.resolveJSONObject(content,PerCardBean.class);
                ArrayList<PerCardBean.PerCardInfoBean> info =  perCardBean.getInfo();

                // A non-empty info list means the user has checked in today. Its first entry
                // supplies the ranking and the points, which are shown as the sum of integral and
                // extintegral; for example, 5 and 3 display as 8.
                if(info != null &&  info.size() != 0 ){
                    btn_icon.setVisibility(View.VISIBLE);
                    card_content.setText("打卡成功");
                    card_number.setText("今日打卡排在"+info.get(0).getRanking() +"位 获得"+(info.get(0).getIntegral() +info.get(0).getExtintegral())+"积分");
                }else{
                    btn_icon.setVisibility(View.GONE);
                    card_content.setText("立即打卡");
                    // The not-yet-checked-in prompt shows a fixed figure rather than a value from
                    // the response.
                    card_number.setText(Html.fromHtml("<font color='#666666'>现在打卡可获得</font><font color='#ff3600'>5</font></font><font color='#666666'>积分</font>"));
                }
                // Credit is updated in both branches.
                card_all_integral.setText(perCardBean.getCredit() + "");
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 初始化数据
     * */
    private void initData(final boolean isState){
        // With isState true, both the field list and the adapter's list are emptied right away,
        // before the request is sent. The screen stays empty until the response arrives, and the
        // new rows replace the old ones instead of following them.
        if(isState){
            data.clear();
            adapter.clearData();
        }

        user.getCardData(100,new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {

                CardBean cardBean = gsonUtil.resolveJSONObject(content,  CardBean.class);
                // This local list shadows the `data` field and holds only the rows from this
                // response.
                ArrayList<CardBean.CardDataBean> data = cardBean.getData();

                card_num.setText("今日" + cardBean.getTotal());

                // An empty response while the adapter already holds rows ends the spinner here
                // with an "all loaded" message. An empty response on an empty adapter still
                // reaches the add calls below. The refresh path, which has already cleared the
                // list, uses addData. The post-check-in path (isState false) uses FirstAddData on
                // the uncleared list. The refresh layout is passed along with the rows.
                if(data.size() == 0 && adapter.getListSize() !=0){
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);
                }else {
                    if(isState){
                        adapter.addData(data, refreshLayout);
                    }else {
                        adapter.FirstAddData(data, refreshLayout);
                    }
                }
            }

            @Override
            public void onMyError(String content) {

                // Without this line, a failed request would leave the spinner running.
                refreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * 初始化view
     * */
    private void initView() {

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter =  new RecycCardAdapter(data,this,this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {

        // Only a pull from the top reloads anything; a pull from any other direction is ignored
        // here.
        if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
            isDataRefresh(true);
            initHeaderData();
        }

    }

    /**
     * 打卡点击事件
     * */
    @OnClick({R.id.item_header_card_btn,R.id.item_header_card_rule})
    public void onClick(View view){

        switch (view.getId()){

            case R.id.item_header_card_btn:   //打卡点击事件
                onPunchCard();
                break;

            case R.id.item_header_card_rule:   //规则点击事件
                showDialog();
                break;

        }

    }

    public void onPunchCard(){

        // The icon stays disabled until the request returns, and each callback re-enables it.
        btn_icon.setEnabled(false);
        user.getPunchCard(new VolleyInterface(activity) {


            @Override
            public void onMySuccess(String content) {
                btn_icon.setEnabled(true);
                BackBean backBean = gsonUtil.resolveJSONObject(content,BackBean.class);
                // Status "1" refreshes the header and then the list without clearing it. Status
                // "0" shows a network error, and "2" shows the record dialog. Any other status
                // changes nothing on screen.
                if(backBean.getStatus().equals("1")){
                    initHeaderData();
                    isDataRefresh(false);
                }else if(backBean.getStatus().equals("0")){
                    CommonIntentUtils.displayMsg("网络异常");
                }else if(backBean.getStatus().equals("2")){
                    showRecordDialog();
                }
            }

            @Override
            public void onMyError(String content) {
                btn_icon.setEnabled(true);
            }
        });

    }

    /**
     * 是否刷新数据
     * */
    private void isDataRefresh(boolean boo){
        initData(boo);
    }

    /**
     * 添加dialog
     * */
    private void showDialog(){
        // Until the header response has set perCardBean, tapping the rules link does nothing.
        if(perCardBean != null){
            StringBuffer buffer = new StringBuffer();
            buffer.append("每天打卡所获").append(perCardBean.getIntegral()).append("积分\n")
                    .append("连续打卡").append(perCardBean.getContinuedays()).append("天可获得额外").append(perCardBean.getContinueintegral()).append("积分");

            new CustomDialog.Builder(this).setTitle("奖励规则").setMessage(buffer.toString())
                    .setPositiveButton("好",null)
                    .setCancelable(true)
                    .create()
                    .show();
        }

    }


    private void showRecordDialog(){

        // The previous adapter was built on the same `recordBean` field list, and it is cleared
        // before a new adapter replaces it.
        if(recordAdapter != null){
            recordAdapter.clearData();
        }

        // Inflating with a null parent leaves the view without layout params until the dialog adds
        // it. This is why the width is adjusted only after show().
        View view = LayoutInflater.from(activity).inflate(R.layout.card_record_dialog,null);
        ListView list = (ListView) view.findViewById(R.id.card_record_list);
        recordAdapter = new CardRecordAdapter(recordBean,activity);
        list.setAdapter(recordAdapter);


        // The dialog appears only once the records load; on failure a message is shown instead.
        getRecordData(view);

    }


    private void getRecordData(final View view){
        user.getRecordData(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {

                RecordBean recordBean = gsonUtil.resolveJSONObject(content,RecordBean.class);
                ArrayList<RecordBean.RecordDataBean> data = recordBean.getData();
                // At most the first seven records are kept. For example, 10 records give
                // subList(0, 7) and 4 records give subList(0, 4). The result is a view of the
                // response list, not a copy.
                List<RecordBean.RecordDataBean> recordDataBeen = data.subList(0,data.size()<7?data.size():7);
                recordAdapter.addData(recordDataBeen);
                new CustomDialog.Builder(activity).setContentView(view).setCancelable(true).create().show();
                // The view is read only after show(), because that call attaches it to the dialog
                // and gives it layout params.
                ViewGroup.LayoutParams pls = view.getLayoutParams();
                // The division happens before the multiplication. A 1080 px screen gives 1080 / 6
                // * 5 = 900, and a 1000 px screen gives 166 * 5 = 830.
                pls.width = ScreenUtils.getScreenWidth(activity)/6*5;
                view.setLayoutParams(pls);
            }

            @Override
            public void onMyError(String content) {
                CommonIntentUtils.displayMsg("加载失败");
            }
        });
    }

    /**
     * 每个item的点击事件
     * */
    @Override
    public void onItemClickListener(int position) {
        // The position indexes the adapter's own list, and that row's user id opens the profile.
        CardBean.CardDataBean cardDataBean = adapter.getDataBeen().get(position);
        ProfileActivity.start(activity, cardDataBean.getUserid(), null, null);
    }
}
