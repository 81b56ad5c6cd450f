/*
 * Shows a paged list of follow-up records with keyword search, pull-to-refresh at both ends,
 * deletion, audio playback and entry points for adding image-text or voice records. initViews
 * registers on EventBus, creates a ContactsManager in mode 2, attaches the adapter and wires the
 * search watcher and refresh layout; viewOptions then loads the first page. Every load goes
 * through initDate with the shared page counter and search keyword msg, where page 1 replaces the
 * adapter's items and later pages append. A new keyword, an upload result or a tag 17 event resets
 * page to 1 and reloads. onDestroy resets the audio mode and unregisters from EventBus.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycAllConstactsAdapter;
import com.jaldania.lyygbuyer.im.base.BasalActivity;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.RecordDetailsBean;
import com.jaldania.lyygbuyer.im.chatrecorder.MediaManager;
import com.jaldania.lyygbuyer.im.fragment.AudioDialogFrgt;
import com.jaldania.lyygbuyer.im.fragment.ContactsDialogFrgt;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.SpeakerUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.jaldania.lyygbuyer.im.widget.MyWatcher;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.List;

/**
 * @Description: 全部详情记录
 */
public class AllConstactDetailsAty extends BasalActivity implements SwipyRefreshLayout.OnRefreshListener, RecycAllConstactsAdapter.onClickListener,
        ContactsDialogFrgt.DataCallBack, AudioDialogFrgt.onAudioDialogCallBack, ContactsManager.onCallBack, MyWatcher.onMsgCallBack, View.OnTouchListener {
    @ViewInject(R.id.aty_all_contacts_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.aty_contacts_search_content)
    private ClearEditText search_content;
    @ViewInject(R.id.aty_contacts_search_btn)
    private TextView search_btn;
    @ViewInject(R.id.aty_all_contacts_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;
    @ViewInject(R.id.message_empty_text)
    private TextView message_empty_text;
    /**
     * One-based number of the most recently requested page; a bottom pull increments it before the
     * request and a failed request may roll it back.
     */
    private int page = 1;
    /**
     * Current search keyword, null until MyWatcher reports one through onMsgBack; every request
     * sends it along with the page number.
     */
    private String msg;
    private ContactsDialogFrgt noteDialog;
    private AudioDialogFrgt audioDialog;
    private ContactsManager contactsManager;
    private RecycAllConstactsAdapter adapter;

    @ViewInject(R.id.audio_state_layout)
    private LinearLayout audio_layout;
    @ViewInject(R.id.audio_state_icon)
    private ImageView audio_icon;
    @ViewInject(R.id.audio_state)
    private TextView audio_state;
    private Activity activity = this;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_all_constactdetails;
    }

    @Override
    protected void initViews() {
        // Needed for ReceiverMessage to get events; paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        message_empty_text.setText("暂无备忘录");
        contactsManager = new ContactsManager(activity, 2);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecycAllConstactsAdapter(activity, this, contactsManager);
        recycler.setAdapter(adapter);
        // Lets onTouch close the keyboard whenever the list is touched.
        recycler.setOnTouchListener(this);
        // MyWatcher is given the clear button and this activity, and reports typed text back
        // through onMsgBack.
        search_content.addTextChangedListener(new MyWatcher(search_btn, this));
        search_content.setHint("搜索备忘录内容");
        //下拉刷新上拉加载相关
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
    }

    @Override
    protected void viewOptions() {
        initDate(page, msg);
    }

    @OnClick({R.id.audio_state_layout, R.id.aty_all_contacts_add, R.id.aty_contacts_search_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aty_all_contacts_add:
                initPopupWindow();
                break;
            case R.id.audio_state_layout:
                // The label text doubles as the current mode: it is flipped between the earpiece
                // and speaker strings first, and the updated label view is then handed to
                // settingAudioState with the layout and icon.
                String STATE = audio_state.getText().toString();
                if (STATE.equals(getString(R.string.earpiece))) {//切换到扬声器模式
                    audio_state.setText(getString(R.string.speaker));
                } else {//切换到听筒模式
                    audio_state.setText(getString(R.string.earpiece));
                }
                contactsManager.settingAudioState(true, audio_layout, audio_icon, audio_state);
                break;
            case R.id.aty_contacts_search_btn:
                // Clears the query, hides the clear button and closes the keyboard; the list
                // itself is reloaded only if the watcher reports the change.
                search_content.setText("");
                search_btn.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(activity);
                break;
        }
    }

    /**
     * 弹出
     */
    private void initPopupWindow() {
        // The dialog instance is created once and reused on later taps.
        if (noteDialog == null) {
            noteDialog = new ContactsDialogFrgt();
        }
        noteDialog.show(getSupportFragmentManager(), "ContactsDialogFrgt");
    }

    /**
     * 录音Dialog
     */
    private void initAudioDialog() {
        if (audioDialog == null) {
            audioDialog = new AudioDialogFrgt();
        }
        // A fresh Bundle marks the recording as a "contacts" recording each time the dialog is
        // shown.
        Bundle bundle = new Bundle();
        bundle.putString("type", "contacts");
        audioDialog.setArguments(bundle);
        audioDialog.show(getSupportFragmentManager(), "AudioDialogFrgt");
    }

    /**
     * 获取最近跟进相关数据
     *
     * @param load_Page 页数
     */
    private void initDate(int load_Page, String msg) {
        user.getAllRecordDetailsData(load_Page, msg, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                ToastUtil.showSystem(result);
                RecordDetailsBean detailsBean = contactsManager.contentToJson(result);
                List<RecordDetailsBean.DataBean> datas = detailsBean.getData();
                // The empty view appears only when the reply is empty and the adapter still holds
                // no items, judged before the reply is added.
                if (datas.size() == 0 && adapter.getItemCount() == 0) {//判断是否数据为空
                    message_empty.setVisibility(View.VISIBLE);
                } else {
                    message_empty.setVisibility(View.GONE);
                }
                // An empty reply while items are already shown and no search text is typed is
                // treated as the end of the list, so only the spinner is stopped and the adapter
                // is left untouched.
                if (datas.size() == 0 && adapter.getItemCount() != 0 && TextUtils.isEmpty(search_content.getText().toString())) {//当展示为0时
                    CommonIntentUtils.displayMsg("数据已全部加载!");
                    refreshLayout.setRefreshing(false);
                } else {
                    // With a search active, an empty reply shows a notice but still falls through
                    // to the adapter, so a page 1 search with no match is passed to
                    // addAndCleanDate with an empty list.
                    if (!TextUtils.isEmpty(search_content.getText().toString()) && datas.size() == 0) {
                        CommonIntentUtils.displayMsg("暂无跟进记录!");
                    }
                    // Page 1 goes to addAndCleanDate and any later page to addData; both also
                    // receive the refresh layout.
                    if (load_Page == 1) {
                        adapter.addAndCleanDate(datas, refreshLayout);
                    } else {
                        adapter.addData(datas, refreshLayout);
                    }
                }
            }

            @Override
            public void onMyError(String error) {
                // Rolls back only when the failed page is above 1 and is still the current page:
                // if page 3 fails, page returns to 2 so the next bottom pull asks for page 3
                // again, while a late failure for an older page leaves the counter alone.
                if (load_Page > 1 && load_Page == page)
                    page--;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param swipyRefreshLayoutDirection
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Top pull restarts at page 1; bottom pull asks for the next page.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            initDate(page, msg);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            page++;
            initDate(page, msg);
        }
    }

    @Override
    public void onAudioClickListener(int click_position, final RecycAllConstactsAdapter.MyAllHolder holder) {
        // click_position indexes the adapter's current data list, so it must match the holder that
        // was tapped.
        final RecordDetailsBean.DataBean dataBean = adapter.getDatas().get(click_position);
        holder.voice.setBackgroundResource(R.drawable.play_rec_audio_anim);
        // The background is swapped to the playback animation before being cast, so the cast
        // relies on that drawable being an AnimationDrawable.
        final AnimationDrawable anim = (AnimationDrawable) holder.voice.getBackground();
        anim.start();
        contactsManager.settingAudioState(true, audio_layout, audio_icon, audio_state);
        // When playback completes, the audio state is switched back with false, the animation is
        // stopped and the static voice icon is restored.
        MediaManager.playSound(dataBean.getAudio_file(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                contactsManager.settingAudioState(false, audio_layout, audio_icon, audio_state);
                anim.stop();
                holder.voice.setBackgroundResource(R.drawable.chatfrom_voice_playing);
            }
        });
    }

    @Override
    public void onDeleListener(final int poition) {
        // Positions at or beyond the item count are ignored, so no dialog is shown for them.
        if (poition < adapter.getItemCount()) {
            final RecordDetailsBean.DataBean dataBean = adapter.getDatas().get(poition);
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle("温馨提示");
            builder.setMessage("您确定要删除这条记录么？");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The row is removed only once ContactsManager reports the deletion
                            // back, using the position it returns.
                            contactsManager.deleDetailsData(dataBean.getRid(), poition, new ContactsManager.onDeleCallBack() {
                                @Override
                                public void onDeleListener(int position) {
                                    adapter.removeData(position);
                                }
                            });
                        }
                    });
            builder.setNegativeButton("取消", null);
            builder.setCancelable(true);
            builder.create().show();
        }
    }

    @Override
    public void onNameListener(int poition) {
        Bundle bundle = new Bundle();
        RecordDetailsBean.DataBean dataBean = adapter.getDatas().get(poition);
        // Builds a minimal ContactsBean from the record's al_ id, portrait and name fields for
        // ContactDetailsAty.
        ContactsBean bean = new ContactsBean();
        bean.setAid(dataBean.getAl_id());
        bean.setPortrait(dataBean.getAl_portrait());
        bean.setName(dataBean.getAl_name());
        bundle.putSerializable("data", bean);
        startActivity(ContactDetailsAty.class, bundle);
    }

    @Override
    public void onMultiImageViewclick(int DataPosition, int PhotoPosition) {
        RecordDetailsBean.DataBean dataBean = adapter.getDatas().get(DataPosition);
        // Opens the preview on the record's conts list, starting at the tapped photo.
        MomentImagePreviewActivity.startImagePagerActivity(activity, dataBean.getConts(), PhotoPosition);
    }

    @Override
    public void onClickListener(String name, int position) {
        // The menu is matched by its label text, so these strings must equal the labels sent by
        // ContactsDialogFrgt.
        switch (name) {
            case "添加图文":
                Bundle bundle = new Bundle();
                // The user's phone number is used as the aid, with type 2, for the image-text
                // record screen.
                bundle.putString("aid", Config.getUserPhone());
                bundle.putInt("type", 2);
                startActivity(AddDetailsAty.class, bundle);
                break;
            case "添加语音":
                initAudioDialog();
                break;
        }
    }

    @Override
    public void onAudioBack(final float second, String filePath, String text) {
        //上传录音文件到服务器
        contactsManager.uploadAudioToServer(Config.getUserPhone(), new File(filePath), this);
    }

    /**
     * EventBus 接收刷新后的数据
     *
     * @param eventMsgBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean eventMsgBean) {
        switch (eventMsgBean.getTag()) {
            // Tag 17 is the only event handled here; it reloads from the first page.
            case 17:
                page = 1;
                initDate(page, msg);
                break;
        }
    }

    @Override
    public void onBackListener(BackBean backBean) {
        page = 1;
        initDate(page, msg);
    }

    @Override
    public void onErrorListener() {

    }

    @Override
    public void onMsgBack(String msg) {
        // A new keyword restarts paging so results are not appended after the old query's pages.
        this.msg = msg;
        page = 1;
        initDate(page, msg);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.aty_all_contacts_listview_lv:
                // Returning true on ACTION_DOWN consumes that event after closing the keyboard;
                // other actions and other views return false.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonUtils.hideKeyBoard(activity);
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity销毁时，恢复到默认设置（要么听筒模式，要么扬声器模式）
        SpeakerUtils.setAudioMode(activity, 0);
        EventBus.getDefault().unregister(this);
    }
}
