/*
 * Lists friend requests stored in the local database and lets the user accept one. Accepting calls
 * the server through user.getAddFriend. On success the row is marked as sent, redrawn and saved
 * back to the database, and EventBus messages with tags 8, 2 and 1 are posted so other screens can
 * react; FriendAty reloads on tag 2. Returning from another screen with result code 291 reloads
 * the list from the database and also posts tag 2.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycFriendPostAdapter;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.FriendSettingManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendPostDataAty extends BaseActivity implements RecycFriendPostAdapter.OnItemClickListener {

    @ViewInject(R.id.aty_frienddata_recycler)
    private RecyclerView recycler;

    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;
    @ViewInject(R.id.message_empty_text)
    private TextView empty_text;

    private RecycFriendPostAdapter adapter;

    private Activity activity = this;
    private FriendSettingManager manager;
    private ArrayList<FriendPostBean> data = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_frienddata);
        ViewUtils.inject(this);

        initView();

        initData();

    }

    private void initData() {
        List<FriendPostBean> friendData = Dbutils.getFriendPostData();
        // The empty view appears only when both the database and the adapter are empty. Otherwise
        // the database rows go to the adapter, even an empty list if the adapter already holds
        // rows.
        if (friendData.size() == 0 && adapter.getItemCount() == 0) {
            message_empty.setVisibility(View.VISIBLE);
        } else {
            message_empty.setVisibility(View.GONE);
            adapter.FirstAddData(friendData);
        }



    }

    private void initView() {
        empty_text.setText("暂无加好友请求信息");
        manager = new FriendSettingManager(activity, user, gsonUtil);
        // This local named manager hides the FriendSettingManager field for the rest of the
        // method. The field is assigned on the line before, and the next two lines use the layout
        // manager.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new RecycFriendPostAdapter(data, activity, this);
        recycler.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        FriendPostBean friendPostBean = adapter.getFriendData().get(position);
        // When isSend is false the request is not yet accepted, and the request bean is passed to
        // the profile screen; otherwise the plain profile opens.
        if (!friendPostBean.isSend()) {
            ProfileActivity.start(activity,friendPostBean.getUserid(),friendPostBean);
        }else {
            ProfileActivity.start(activity, friendPostBean.getUserid(), null, null);
        }

    }

    @Override
    public void onSendClick(int position) {
        agreePost(position);
    }

    /**
     * 同意好友申请
     */
    private void agreePost(final int position) {
        final FriendPostBean postBean = adapter.getFriendData().get(position);
        user.getAddFriend(postBean.getUserid(), postBean.getNick(), new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                // Only "success" changes anything; other replies and network errors leave the row
                // as it is.
                if (backBean.getError().equals("success")) {

                    // The row is looked up again by position when the reply arrives, so the list
                    // must not have shifted in the meantime.
                    FriendPostBean friendPostBean = adapter.getFriendData().get(position);
                    friendPostBean.setSend(true);

                    adapter.updateData(position, friendPostBean);

                    Dbutils.saveAndUpdateFriendPostData(friendPostBean);

                    // The data is saved through FriendSettingManager only when errMsg has text.
                    if (!TextUtils.isEmpty(backBean.getErrMsg())) {
                        manager.saveDataToLocal(backBean.getErrMsg(), postBean.getNick(), postBean
                                .getUserid(), postBean.getPortrait());
                    }

                    // Appending "" makes a null message show as the text "null".
                    CommonIntentUtils.displayMsg(backBean.getErrMsg() + "");
                    EventBus.getDefault()
                            .post(new EventMsgBean(8));
                    EventBus.getDefault().post(new EventMsgBean(2, ""));
                    EventBus.getDefault().post(new EventMsgBean(1));

                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only resultCode 291 is matched, as it stands; requestCode is not checked.
            case 291:
                initData();

                EventBus.getDefault().post(new EventMsgBean(2, ""));
                break;
        }
    }
}
