/*
 * Shows either a category's shop list or a shop search, chosen by the intent's "type" extra. In
 * category mode the "date" extra supplies the title and category tabs; tapping a tab resets to
 * page 1 and loads through user.getMenuMallChildData. Search mode hands loading to
 * MenuMallManager.initSearchDate. The page field is shared by tab taps, the search button and both
 * refresh directions. A top pull resets it to 1, a bottom pull increments it, and a failed
 * category request rolls it back.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMenuMallAdapter;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MenuBean;
import com.jaldania.lyygbuyer.im.bean.MenuMallBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.MenuMallManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * 分类下的店铺列表（type "init_date"）或店铺搜索（type "search_date"）
 */
public class MenuMallAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        RecycMenuMallAdapter.OnItemClickListener, MenuMallManager.getEditContent {

    @ViewInject(R.id.menumall_title)
    private TextView title;
    @ViewInject(R.id.menumall_search_content)
    private ClearEditText search_content;
    @ViewInject(R.id.menumall_search_btn)
    private TextView search_btn;
    @ViewInject(R.id.menumall_category_scroll)
    private View category_scroll;
    @ViewInject(R.id.menumall_category_layout)
    private LinearLayout category_layout;
    @ViewInject(R.id.menumall_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.menumall_recycler)
    private RecyclerView recycler;

    private Activity activity = this;
    private RecycMenuMallAdapter adapter;
    private MenuMallManager manager;
    /**
     * True only when "type" equals "search_date". Any other or missing type takes the category
     * path.
     */
    private boolean isSearch;
    private List<MenuBean.MenuResultBean.MenuCategoryBean> categorys;
    private String cateId;
    private String mContent = "";
    /**
     * 1-based page of the most recent request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_menumall);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        manager = new MenuMallManager(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RecycMenuMallAdapter(activity, this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // The activity is passed as the getEditContent callback. onEditContentListener is the only
        // place mContent changes.
        manager.addTextWatcher(search_content, search_btn, this);

        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras. getExtras() returning null would throw here.
        isSearch = "search_date".equals(bundle.getString("type"));
        if (isSearch) {
            title.setText("搜索店铺");
            category_scroll.setVisibility(View.GONE);
        } else {
            // Category mode requires "date" to hold a MenuResultBean, or the cast and the title
            // call fail.
            MenuBean.MenuResultBean resultBean = (MenuBean.MenuResultBean) bundle.getSerializable("date");
            title.setText(resultBean.getTitle());
            categorys = resultBean.getCategory();
            // "position" defaults to 0 and picks the first highlighted tab. That call also
            // triggers the first load.
            initCategory(bundle.getInt("position", 0));
        }
    }

    /**
     * 分类标签，点击切换分类
     */
    private void initCategory(int position) {
        // Clearing first keeps a repeated call from duplicating the tabs.
        category_layout.removeAllViews();
        for (int i = 0; i < categorys.size(); i++) {
            TextView tv = new TextView(activity);
            tv.setText(categorys.get(i).getTitle());
            tv.setPadding(24, 16, 24, 16);
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(index);
                }
            });
            category_layout.addView(tv);
        }
        selectCategory(position);
    }

    private void selectCategory(int position) {
        for (int i = 0; i < category_layout.getChildCount(); i++) {
            TextView tv = (TextView) category_layout.getChildAt(i);
            // Child i matches categorys.get(i) because tabs were added in list order. The chosen
            // tab is red and the rest are black.
            tv.setTextColor(getResources().getColor(i == position ? R.color.red : R.color.black));
        }
        // position must be a valid index into categorys, otherwise get throws.
        cateId = categorys.get(position).getId();
        page = 1;
        initData(page);
    }

    @OnClick({R.id.menumall_search_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menumall_search_btn:
                // Reloads page 1 with the current mContent. In category mode that text is also
                // sent with the selected cateId.
                CommonUtils.hideKeyBoard(activity);
                page = 1;
                initData(page);
                break;
        }
    }

    /**
     * The parameter shadows the field. The error callback compares the two to tell whether this
     * request is still the latest.
     */
    private void initData(final int page) {
        if (isSearch) {
            manager.initSearchDate(page, mContent, refreshLayout, adapter);
            return;
        }
        // A first-page load empties the list before the request, so old rows vanish even if the
        // request fails.
        if (page == 1)
            adapter.clearDate();
        user.getMenuMallChildData(cateId, page, mContent, "", "", new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                MenuMallBean menuMallBean = gsonUtil.resolveJSONObject(content, MenuMallBean.class);
                // Three outcomes. No data with an empty list shows the empty-mall message. No data
                // after earlier pages shows the all-loaded message. Otherwise the rows, the layout
                // and the page go to the adapter.
                if (menuMallBean.getData().size() == 0 && adapter.getItemCount() == 0) {
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg(getString(R.string.internet_empty_mall));
                } else if (menuMallBean.getData().size() == 0) {
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg(getString(R.string.internet_all));
                } else {
                    adapter.clearAndAddDate(menuMallBean.getData(), refreshLayout, page);
                }
            }

            @Override
            public void onMyError(String content) {
                // Roll back only if no newer request changed the field. For example, page 3
                // failing while the field is still 3 sets it to 2, so the next bottom pull asks
                // for 3 again. Page 1 is never rolled back.
                if (page > 1 && MenuMallAty.this.page == page)
                    MenuMallAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Any direction other than TOP is treated as loading the next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
        } else {
            page++;
        }
        initData(page);
    }

    @Override
    public void onEditContentListener(String content) {
        // Stored trimmed, so surrounding spaces never reach the request.
        mContent = content.trim();
    }

    /**
     * 打开店铺页面，页面内可关注
     */
    @Override
    public void onItemClick(int position) {
        // Opens the shop page. A fresh, empty MallDataBean is passed because this list's item is a
        // different type.
        MenuMallBean.MenuMallDataBean dataBean = adapter.getData().get(position);
        IntentUtils.intoDetailWebViewActivity(activity, dataBean.getMall_url(), false, dataBean.getMall_id(), position, new MallDataBean());
    }
}
