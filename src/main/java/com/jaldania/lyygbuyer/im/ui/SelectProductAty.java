/*
 * Lists the products of one mall, optionally filtered by a search keyword, and broadcasts the
 * tapped product before closing. The mall id, company id and activity extra come from the
 * launching intent, in the keys SelectMallAty uses. initView must run before the first initData,
 * because initData clears the adapter on page 1. The search button, both refresh directions and
 * the response callbacks share the page counter. Every request after start-up takes its keyword
 * from the text box.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.MallProductAdapter;
import com.jaldania.lyygbuyer.im.bean.MallProductBean;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.KeyBoardUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectProductAty extends BaseActivity implements
        SwipyRefreshLayout.OnRefreshListener,
        MallProductAdapter.OnItemClickListener {

    @ViewInject(R.id.product_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.product_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.aty_select_content)
    private ClearEditText content;
    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;

    private MallProductAdapter productAdapter;
    private ArrayList<MallProductDataBean> data = new ArrayList<MallProductDataBean>();

    private int page = 1;
    private Activity activity = this;
    private String mallId;
    private String compid;
    private int isActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_product);
        ViewUtils.inject(this);
        initView();
        // The first request uses an empty keyword.
        initData(page, "");
    }

    @OnClick({R.id.aty_search_btn})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.aty_search_btn:

                // A new search always starts over at page 1, which clears the previous results
                // before the request.
                page = 1;
                initData(page, content.getText().toString());
                // The keyboard is hidden after the request has been sent.
                KeyBoardUtils.hide_keyboard_from(activity, content);

                break;

        }
    }

    /**
     * The content parameter is the keyword and hides the content field. Inside onMySuccess, the
     * same name is reused again for the response body.
     */
    private void initData(int page, String content) {

        if(page == 1) {

            data.clear();
            productAdapter.clearData();
        }

        // Keyword and page are sent along with the mall id and company id taken from the launching
        // extras.
        user.getMallProduct(mallId, compid, page, content, new VolleyInterface(activity) {

            @Override
            public void onMySuccess(String content) {

                ToastUtil.showSystem(content);
                MallProductBean mallBean = gsonUtil.resolveJSONObject(
                        content, MallProductBean.class);

                ArrayList<MallProductDataBean> data = mallBean.getData();

                // The placeholder appears only when neither this reply nor the adapter has any
                // products.
                if(data.size() == 0 && productAdapter.getItemCount() == 0) {

                    message_empty.setVisibility(View.VISIBLE);

                } else {

                    message_empty.setVisibility(View.GONE);
                }

                // An empty page after earlier results marks the end of the list, so the spinner is
                // stopped here because addData is skipped.
                if(data.size() == 0 && productAdapter.getItemCount() != 0) {

                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);

                } else {

                    productAdapter.addData(data, refreshLayout);
                }
            }

            @Override
            public void onMyError(String content) {

                // Example: if page 4 fails while the counter still reads 4, the counter drops to 3
                // and the next bottom pull requests page 4 again.
                if (page > 1 && SelectProductAty.this.page == page)
                    SelectProductAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {

        // The extras must be present. Missing string keys read as null and a missing activity key
        // reads as 0.
        Bundle bundle = getIntent().getExtras();
        compid = bundle.getString("compid");
        mallId = bundle.getString("mallId");
        isActivity = bundle.getInt("activity");

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);

        manager.setOrientation(LinearLayoutManager.VERTICAL);

        productAdapter = new MallProductAdapter(activity, data, this);
        recycler.setAdapter(productAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        if(direction == SwipyRefreshLayoutDirection.TOP) {

            page = 1;
            // Both directions reread the text box, so text typed but not yet searched applies to
            // the next pull.
            initData(page, content.getText().toString());

        } else if(direction == SwipyRefreshLayoutDirection.BOTTOM) {

            page++;
            initData(page, content.getText().toString());
        }
    }

    @Override
    public void onItemClick(int position) {

        // Same split as in SelectMallAty: the value 9 gets ACTION_MSG_MALL, and any other value
        // gets ADDMOMENT_STATE.
        if(isActivity == 9) {

            Intent intent = new Intent("com.jaldania.weizhuanbao.ACTION_MSG_MALL");
            intent.putExtra("type", 1);
            // Type 1 marks a product choice. The whole product object is sent, together with the
            // mall id it came from.
            intent.putExtra("product", (Serializable) productAdapter.getProductList().get(position));
            intent.putExtra("mallId", mallId);
            sendBroadcast(intent);
            finish();

        } else {

            // This action receives only the title, product id and mall id.
            Intent intent = new Intent("com.jaldania.weizhuanbao.ADDMOMENT_STATE");
            intent.putExtra("type", 1);
            intent.putExtra("title", ((MallProductDataBean) productAdapter.getProductList().get(position)).getTitle());
            intent.putExtra("productId", ((MallProductDataBean) productAdapter.getProductList().get(position)).getId());
            intent.putExtra("mallId", mallId);
            sendBroadcast(intent);
            finish();
        }
    }

}
