/*
 * Searches shops by keyword and pages through the results; a search starts from the button or the
 * keyboard's search action. key is captured only when a search starts, so later page loads reuse
 * the last submitted keyword even if the box has changed since. Tapping a shop not yet followed
 * (favorite 0) opens a bottom dialog to follow or visit it, while other shops open directly. A
 * successful follow marks the matching rows and sends a broadcast; a 291/292 result from the shop
 * page reloads page 1.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycSearchAdapter;
import com.jaldania.lyygbuyer.im.bean.MallBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.NewCollectManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 搜索店铺：未关注的店铺可直接关注或进入店铺
 */
public class SearchMallAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        RecycSearchAdapter.OnItemClickListener, NewCollectManager.CollectListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.searchmall_content)
    private ClearEditText content;
    @ViewInject(R.id.searchmall_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.searchmall_recycler)
    private RecyclerView recycler;

    private Activity activity = this;
    private RecycSearchAdapter adapter;
    private NewCollectManager collectManager;
    private Dialog dialog;
    /**
     * Empty until the first non-blank search. While it is empty, initData only stops the refresh
     * indicator.
     */
    private String key = "";
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_searchmall);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        collectManager = new NewCollectManager(activity, user, gsonUtil, this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new RecycSearchAdapter(activity, this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        content.setOnEditorActionListener(this);
    }

    @OnClick({R.id.searchmall_btn, R.id.searchmall_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchmall_btn:
                search();
                break;
            case R.id.searchmall_cancel:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed. Returning false leaves other actions to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        key = content.getText().toString().trim();
        // Whitespace-only input trims to empty. It shows a prompt and leaves key and page
        // unchanged.
        if (TextUtils.isEmpty(key)) {
            CommonIntentUtils.displayMsg("请输入搜索内容");
            return;
        }
        CommonUtils.hideKeyBoard(activity);
        page = 1;
        initData(page);
    }

    private void initData(final int page) {
        // Guards against refresh pulls made before any search has run.
        if (TextUtils.isEmpty(key)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        user.getSearchMall(key, page, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                MallBean mallBean = gsonUtil.resolveJSONObject(result, MallBean.class);
                ArrayList<MallDataBean> data = mallBean.getData();
                // No rows on page 1, or no rows at all, clears the adapter so results for the
                // previous keyword do not remain. Example: a new keyword whose page 1 is empty
                // clears the list and shows the no-shops message.
                if (data.size() == 0 && (page == 1 || adapter.getItemCount() == 0)) {
                    adapter.cleanData();
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg("没有搜索到相关店铺");
                } else if (data.size() == 0) {
                    refreshLayout.setRefreshing(false);
                    CommonIntentUtils.displayMsg(getString(R.string.internet_all));
                } else {
                    adapter.clearAndAddDate(data, refreshLayout, page);
                }
            }

            @Override
            public void onMyError(String result) {
                // Roll the page back only while it still matches this request, so the next bottom
                // pull retries the failed page. Page 1 is never rolled back.
                if (page > 1 && SearchMallAty.this.page == page)
                    SearchMallAty.this.page = page - 1;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Any direction other than TOP loads the next page with the current key.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
        } else {
            page++;
        }
        initData(page);
    }

    @Override
    public void onItemClick(int position) {
        MallDataBean bean = adapter.getMallList().get(position);
        // favorite 0 means not followed and shows the choice dialog. Any other value opens the
        // shop page directly.
        if (bean.getFavorite() == 0) {
            showCollectDialog(bean, position);
        } else {
            IntentUtils.intoDetailWebViewActivity(activity, bean.getMallurl());
        }
    }

    /**
     * 未关注的店铺：关注 / 进入店铺
     */
    private void showCollectDialog(final MallDataBean bean, final int position) {
        // A new full-screen dialog is built on each call. The field holds the latest one, which
        // the click handlers dismiss.
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        View view = View.inflate(activity, R.layout.dialog_collect_layout, null);
        TextView collect = (TextView) view.findViewById(R.id.dialog_collect_url);
        TextView visit = (TextView) view.findViewById(R.id.dialog_url);
        collect.setText("关注该店铺");
        visit.setText("进入店铺");
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the request is sent here. The success result arrives through
                // CollectMallSuccess.
                collectManager.CollectMall(bean.getMallid(), bean.getMallurl());
            }
        });
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtils.intoDetailWebViewActivity(activity, bean.getMallurl(), false, bean.getMallid(), position, bean);
            }
        });
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancle).setOnClickListener(cancel);
        // Tapping the dialog's background layout cancels as well.
        view.findViewById(R.id.dialog_layout).setOnClickListener(cancel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        // The window is widened to full width and anchored to the bottom after show().
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * 关注成功：标记为已关注并刷新关注列表
     */
    @Override
    public void CollectMallSuccess(String mallurl, int state) {
        for (MallDataBean bean : adapter.getMallList()) {
            // Matches by shop URL, so every row with that URL is marked followed. A null URL marks
            // nothing.
            if (mallurl != null && mallurl.equals(bean.getMallurl())) {
                bean.setFavorite(1);
            }
        }
        // Sent on every success, even when no listed row matched.
        sendBroadcast(new Intent("com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 292) {//在店铺页面里关注了
            // Reloads the first page for the last submitted key. If key is empty, initData returns
            // without a request.
            page = 1;
            initData(page);
        }
    }
}
