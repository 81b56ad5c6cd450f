/*
 * Friend search screen that searches either the server or the local friend table, chosen by the
 * "type" extra. Tapping the search button clears the old results, disables the button and hides
 * the keyboard, then runs one search. The result either fills RecycSearchFriendAdapter or shows
 * the empty-message view, and the button is enabled again. Tapping a result opens that user's
 * profile.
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
import com.jaldania.lyygbuyer.im.adapter.RecycSearchFriendAdapter;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.bean.SearchFriendBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 本地搜索好友/网络搜索好友
 */
public class FriendSearchAty extends BaseActivity
        implements RecycSearchFriendAdapter.OnItemClickListener {
    private Activity activity = this;
    @ViewInject(R.id.aty_friend_search_title)
    private TextView title;
    @ViewInject(R.id.aty_friend_search_content)
    private ClearEditText content;
    @ViewInject(R.id.aty_friend_search_btn)
    private TextView btn;
    @ViewInject(R.id.aty_friend_search_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;

    private RecycSearchFriendAdapter adapter;
    /**
     * 0 runs a network search and 1 a local database search. It is read once from the "type" extra
     * in initView and is 0 when the extra is missing.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_friendsearch);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        //0表示网络[默认值], 1表示本地
        type = getIntent().getIntExtra("type", 0);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecycSearchFriendAdapter(activity, this);
        recycler.setAdapter(adapter);
        // Opens the soft keyboard on the search box as soon as the screen is built.
        CommonUtils.showKeyBoard(content);
        if (type == 0) {
            title.setText("网络搜索好友");
            content.setHint("搜索手机号/昵称/关键词");
        } else {
            title.setText("本地搜索好友");
            content.setHint("搜索手机号/昵称");
        }
    }

    @OnClick({R.id.aty_friend_search_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aty_friend_search_btn://搜索
                // The query is used as typed, with no trimming, and an empty string is passed on
                // as it is.
                String s = content.getText().toString();
                // Old results are cleared and the button disabled before searching, and each
                // completion path below enables it again. A type other than 0 or 1 starts no
                // search, so the button stays disabled.
                adapter.ClearData();
                btn.setEnabled(false);
                CommonUtils.hideKeyBoard(activity);
                if (type == 0) {
                    initWebData(s);
                } else if (type == 1) {
                    initLocalData(s);
                }
                break;
        }
    }

    private void initWebData(CharSequence s) {
        //进行网络好友搜索
        user.getSearchFriend(s.toString(), new VolleyInterface(activity) {
            // Inside this callback, content is the response string and hides the ClearEditText
            // field of the same name.
            @Override
            public void onMySuccess(String content) {
                //1.解析数据
                SearchFriendBean searchFriendBean = gsonUtil.resolveJSONObject(content, SearchFriendBean.class);
                List<FriendBean.FriendDataBean> data = searchFriendBean.getData();
                // The adapter was cleared when the search started, so the empty view appears when
                // this search returns no rows. Otherwise the empty view is hidden and the rows are
                // added.
                if (data.size() == 0 && adapter.getItemCount() == 0) {//没有找到相关数据
                    btn.setEnabled(true);
                    message_empty.setVisibility(View.VISIBLE);
                } else {
                    message_empty.setVisibility(View.GONE);
                    adapter.addData(data);
                    btn.setEnabled(true);
                }
            }

            @Override
            public void onMyError(String content) {
                // A failed request only enables the button again; the old results were already
                // cleared, and the empty view keeps its last visibility.
                btn.setEnabled(true);
            }
        });
    }

    /**
     * Runs at once on the calling thread with a fuzzy match from Dbutils, then applies the same
     * empty-view rule as the network search.
     */
    private void initLocalData(CharSequence s) {
        //进行本地好友搜索
        List<FriendBean.FriendDataBean> data = Dbutils.getFuzzyFriendData(s.toString());
        if (data.size() == 0 && adapter.getItemCount() == 0) {//没有找到相关数据
            btn.setEnabled(true);
            message_empty.setVisibility(View.VISIBLE);
        } else {
            message_empty.setVisibility(View.GONE);
            adapter.addData(data);
            btn.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter data directly, with no header offset.
        FriendBean.FriendDataBean dataBean = adapter.getData().get(position);
        ProfileActivity.start(activity,dataBean.getUserid(),null,null);
    }
}
