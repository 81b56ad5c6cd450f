/*
 * Lists mall entries in pages. On a tap it either moves on to product selection or broadcasts the
 * chosen mall, depending on the boolean state extra read in initView. At startup initView builds
 * the RecyclerView and adapter and shows any rows cached in collect_cache.txt, and then initData
 * fetches page 1 from the network. Pulls go through onRefresh into initData, with page holding the
 * page to request. Each way a request can finish either stops the refresh spinner or passes it to
 * the adapter with the new rows.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.SelectMallAdapter;
import com.jaldania.weizhuanbao.im.bean.MallBean;
import com.jaldania.weizhuanbao.im.bean.MallDataBean;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.utils.CacheUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * Description:选择活动(商品)界面
 */
public class SelectMallAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,SelectMallAdapter.OnItemClickListener {
    private Activity activity=this;
    @ViewInject(R.id.select_listview_lv) private RecyclerView recycler;
    private SelectMallAdapter mallAdapter;
    private ArrayList<MallDataBean> data=new ArrayList<MallDataBean>();
    @ViewInject(R.id.select_refresh_layout) private SwipyRefreshLayout refreshLayout;//刷新控件
    private int page=1;//第一页
    /**
     * Picks what a tap does: true continues to SelectProductAty, false broadcasts the mall and
     * closes. A missing key reads as false.
     */
    private boolean state;
    @ViewInject(R.id.collect_mall_empty) private LinearLayout collect_mall_empty;
    private CacheUtils cacheUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select);
        ViewUtils.inject(this);
        initView();
        // Runs after initView, so the adapter exists. Because the page is 1, initData at once
        // clears whatever initLocalData just added and then requests fresh rows.
        initData(page);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction==SwipyRefreshLayoutDirection.TOP){
            page=1;
            initData(page);
        }else if(direction==SwipyRefreshLayoutDirection.BOTTOM){
            // A bottom pull appends the next page, for example page 2 after the first load. A top
            // pull restarts at 1 and clears the list first.
            page++;
            initData(page);
        }
    }

    /**初始化view**/
    private void initView() {
        cacheUtils=new CacheUtils(activity);
        // getExtras is used without a null check, so callers must start this screen with extras
        // attached.
        Bundle bundle=getIntent().getExtras();
        state=bundle.getBoolean("state");
        LinearLayoutManager manager=new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mallAdapter=new SelectMallAdapter(activity,data,this);
        recycler.setAdapter(mallAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        initLocalData();
    }


    private void initLocalData() {
        String cache= cacheUtils.loadFromRom_collect("collect_cache.txt");
        // Nothing is fetched when the cache is empty, because onCreate requests page 1 anyway.
        if (cache!=null&&!cache.equals("")){
            MallBean collectData=gsonUtil.resolveJSONObject(cache,MallBean.class);
            ArrayList<MallDataBean> mDatas = collectData.getData();
            if (mDatas.size()==0 && mallAdapter.getItemCount()==0){
                collect_mall_empty.setVisibility(View.VISIBLE);
            }else{
                collect_mall_empty.setVisibility(View.GONE);
            }
            mallAdapter.addData(mDatas,refreshLayout);
        }
    }

    private void initData(final int page) {
        if (page==1){
            data.clear();
            mallAdapter.clearData();
        }
        user.getColloctData(page,new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                MallBean mallBean = gsonUtil.resolveJSONObject(content, MallBean.class);
                ArrayList<MallDataBean> mDatas = mallBean.getData();
                if (mDatas.size()==0 && mallAdapter.getItemCount()==0){
                    collect_mall_empty.setVisibility(View.VISIBLE);
                }else{
                    collect_mall_empty.setVisibility(View.GONE);
                }
                // Reached when a later page comes back empty, for example page 2 after 10 rows.
                // The all-loaded message is shown and the spinner stops, with the list left
                // unchanged.
                if (mDatas.size()==0 && mallAdapter.getItemCount() !=0){
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);
                }else{
                    mallAdapter.addData(mDatas,refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (state){
            Bundle bundle=new Bundle();
            // compid and mallId go under the keys SelectProductAty reads in its initView. There,
            // compid drives the product query and mallId is only passed on in its broadcast.
            bundle.putString("compid",mallAdapter.getMallList().get(position).getCompid());
            bundle.putString("mallId",mallAdapter.getMallList().get(position).getMallid());
            startActivity(SelectProductAty.class,bundle);
            finish();
        }else {
            // Type 0 marks a mall pick. SelectProductAty sends this same action with type 1 for a
            // product, so a receiver tells the two apart by type.
            Intent intent=new Intent("com.jaldania.weizhuanbao.ADDMOMENT_STATE");
            intent.putExtra("type",0);
            intent.putExtra("title",mallAdapter.getMallList().get(position).getTitle());
            intent.putExtra("mallId",mallAdapter.getMallList().get(position).getMallid());
            sendBroadcast(intent);
            finish();
        }
    }
}
