/*
 * Shows the user's friend list in a RecyclerView, sorted by the pinyin of each nickname, with a
 * letter side bar that jumps to the first friend under a letter. On start, rows come from the
 * local database first. initData then asks the server and, when it returns friends or rows are
 * already shown, replaces the local table with the server list and re-sorts. Every list that
 * reaches the adapter passes through Sort, which copies the beans in filledData to attach a sort
 * letter before ordering them. Pull-to-refresh and an EventBus message with tag 2 both re-run the
 * server load; the activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycFriendAdapter;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.view.CharacterParser;
import com.jaldania.lyygbuyer.im.view.PinyinComparator;
import com.jaldania.lyygbuyer.im.view.SideBar;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友
 */
public class FriendAty extends BaseActivity implements RecycFriendAdapter.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener, SideBar.OnTouchingLetterChangedListener {

    //加载控件
    @ViewInject(R.id.friend_listview_recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.friend_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;

    private Activity activity;
    private RecycFriendAdapter adapter;
    private LinearLayoutManager manager;

    /**
     * Initial backing list handed to the adapter; later lists reach the adapter through
     * FirstAddData.
     */
    private ArrayList<FriendBean.FriendDataBean> data = new ArrayList<>();

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列列表里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgt_friend);
        ViewUtils.inject(this);
        // Registration lets ReceiverMessage receive tag-2 events, such as those FriendPostDataAty
        // posts after a request is accepted.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        activity = this;

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        // The side bar shows the touched letter in the dialog TextView.
        sideBar.setTextView(dialog);


        manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new RecycFriendAdapter(data, activity, this);
        recycler.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        sideBar.setOnTouchingLetterChangedListener(this);

        //获取本地数据、排序
        initLocalData();

    }

    private void initLocalData() {
        List<FriendBean.FriendDataBean> friendData = Dbutils.getAllFriendData();
        // Local rows are shown only when the table has any; the server call runs either way.
        if (friendData.size() != 0) {
            Sort(friendData);
        }
        //获取服务器数据
        initData();
    }

    private void initData() {
        user.getFriendData(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                FriendBean friendBean = gsonUtil.resolveJSONObject(result, FriendBean.class);
                List<FriendBean.FriendDataBean> data = friendBean.getData();

                // The spinner is stopped here only when neither the server nor the screen has
                // rows. Otherwise the table is wiped and rewritten, so an empty server list with
                // rows already on screen still clears the table and passes an empty list to the
                // adapter.
                if (data.size() == 0 && adapter.getFriendData().size() == 0) {
                    refreshLayout.setRefreshing(false);
                } else {


                    // Deleting before saving keeps friends that were removed on the server from
                    // lingering locally.
                    Dbutils.DeleAllFriendData();
                    Dbutils.saveAndUpdateFriendData(data);
                    Sort(data);

                }


            }

            @Override
            public void onMyError(String content) {
                // On error only the spinner stops; the current list stays.
                refreshLayout.setRefreshing(false);


            }
        });
    }

    private void Sort(List<FriendBean.FriendDataBean> data) {
        ArrayList<FriendBean.FriendDataBean> friendDataBeen = filledData(data);
        // Sorts the copies, not the list passed in, so the database keeps the server order.
        Collections.sort(friendDataBeen, pinyinComparator);
        adapter.FirstAddData(friendDataBeen, refreshLayout);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's own list, which holds the sorted copies.
        FriendBean.FriendDataBean dataBean = adapter.getFriendData().get(position);
        ProfileActivity.start(activity, dataBean.getUserid(), null, null);
    }

    @Override
    public void onItemLongClick(final int position) {
        final FriendBean.FriendDataBean dataBean = adapter.getFriendData().get(position);
        new CustomDialog.Builder(activity)
                .setTitle("请选择")
                .setItems(R.array.friend_long_click,
                        new CustomDialog.Builder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // Only the first entry of friend_long_click is handled; other
                                // indexes do nothing here.
                                switch (index) {
                                    case 0:
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nick", dataBean.getNick());
                                        bundle.putString("userid", dataBean.getUserid());

                                        startActivity(EditNIckAty.class, bundle);

                                        break;

                                }
                            }
                        })
                .setCancelable(true)
                .create()
                .show();
    }

    @OnClick({R.id.aty_friend_search_layout, R.id.aty_friend_add})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.aty_friend_search_layout:
                Bundle bundle = new Bundle();
                // The value 1 is passed to the search screen as it stands.
                bundle.putInt("type", 1);
                startActivity(FriendSearchAty.class, bundle);
                break;

            case R.id.aty_friend_add:

                startActivity(FriendRecomAty.class,null);
                break;

        }

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        initData();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            // An offset of 0 puts the first matching row at the top of the list.
            manager.scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * 为列表填充数据
     */
    private ArrayList<FriendBean.FriendDataBean> filledData(List<FriendBean.FriendDataBean> date) {
        ArrayList<FriendBean.FriendDataBean> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            // The new bean copies only nick, userid, portrait and approve, so other fields of the
            // source bean do not reach the list.
            FriendBean.FriendDataBean sortModel = new FriendBean.FriendDataBean();
            sortModel.setNick(date.get(i).getNick());
            sortModel.setUserid(date.get(i).getUserid());
            sortModel.setPortrait(date.get(i).getPortrait());
            sortModel.setApprove(date.get(i).getApprove());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getNick());
            // An empty pinyin falls back to "#"; otherwise the first character is uppercased, so
            // "zhangsan" gives "Z".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 判断tag，执行添加好友后要执行的操作
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean msgBean) {
        // Only tag 2 is handled; it reloads from the server.
        switch (msgBean.getTag()) {
            case 2:
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
