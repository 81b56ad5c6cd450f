/*
 * Lists one company's products in pages, optionally filtered by a search keyword, and broadcasts
 * the tapped product before closing. initView reads compid and mallId from the launching intent,
 * as SelectMallAty supplies them, and sets up the RecyclerView and adapter. onCreate then loads
 * page 1 with an empty keyword. The search button, pull-to-refresh and paging all go through
 * initData with the text currently in the search box, while page tracks the next page to request.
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
import com.jaldania.weizhuanbao.im.adapter.MallProductAdapter;
import com.jaldania.weizhuanbao.im.bean.MallProductBean;
import com.jaldania.weizhuanbao.im.bean.MallProductDataBean;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.KeyBoardUtils;
import com.jaldania.weizhuanbao.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class SelectProductAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, MallProductAdapter.OnItemClickListener {

    @ViewInject(R.id.product_listview_lv) private RecyclerView recycler;
    private MallProductAdapter productAdapter;
    private ArrayList<MallProductDataBean> data=new ArrayList<MallProductDataBean>();
    @ViewInject(R.id.product_refresh_layout) private SwipyRefreshLayout refreshLayout;//刷新控件
    @ViewInject(R.id.aty_select_content)
    private ClearEditText content;
    private int page=1;//第一页
    @ViewInject(R.id.message_empty) private LinearLayout message_empty;
    private Activity activity=this;
    /**
     * Not part of any request; it is only passed on in the broadcast when a product is tapped.
     */
    private String mallId;
    /**
     * Company id sent with every product request.
     */
    private String compid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_product);
        ViewUtils.inject(this);
        initView();
        // Must follow initView, which creates productAdapter and sets the compid that initData
        // sends.
        initData(page,"");
    }

    @OnClick(R.id.aty_search_btn)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.aty_search_btn:
                // A new search starts over at page 1, so initData clears the results for the
                // previous keyword before asking for the new ones.
                page=1;
                initData(page,content.getText().toString());
                KeyBoardUtils.hide_keyboard_from(activity,content);
                break;
        }
    }

    private void initData(final int page,String keyword) {
        // Page 1 empties both the list and the adapter before the request is sent, so later count
        // checks see only the new results.
        if (page==1){
            data.clear();
            productAdapter.clearData();
        }
        user.getMallProduct(compid,page,keyword,new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                MallProductBean mallBean = gsonUtil.resolveJSONObject(content, MallProductBean.class);
                ArrayList<MallProductDataBean> mDatas = mallBean.getData();
                if (mDatas.size()==0&& productAdapter.getItemCount()==0){
                    message_empty.setVisibility(View.VISIBLE);
                }else{
                    message_empty.setVisibility(View.GONE);
                }
                // For example, with 15 products shown and the next page empty, the all-loaded
                // message appears and the spinner is stopped without changing the list.
                if (mDatas.size()==0 && productAdapter.getItemCount() !=0){
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);
                }else{
                    productAdapter.addData(mDatas,refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        Bundle bundle=getIntent().getExtras();
        compid=bundle.getString("compid");
        mallId = bundle.getString("mallId");
        LinearLayoutManager manager=new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productAdapter =new MallProductAdapter(activity,data,this);
        recycler.setAdapter(productAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction==SwipyRefreshLayoutDirection.TOP){
            page=1;
            // Both directions read the search box at the moment of the pull, so a keyword that was
            // typed but never searched still applies to the page being loaded.
            initData(page,content.getText().toString());
        }else if(direction==SwipyRefreshLayoutDirection.BOTTOM){
            page++;
            initData(page,content.getText().toString());
        }
    }

    @Override
    public void onItemClick(int position) {
        // Same action SelectMallAty broadcasts, but with type 1 so receivers know a product rather
        // than a mall was chosen. The mallId is the one received from SelectMallAty.
        Intent intent=new Intent("com.jaldania.weizhuanbao.ADDMOMENT_STATE");
        intent.putExtra("type",1);
        intent.putExtra("title",productAdapter.getProductList().get(position).getTitle());
        intent.putExtra("productId",productAdapter.getProductList().get(position).getId());
        intent.putExtra("mallId",mallId);
        sendBroadcast(intent);
        finish();
    }
}
