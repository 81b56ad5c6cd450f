/*
 * Shows a paged feed of posts in a RecyclerView whose adapter row 0 is a profile header, so every
 * feed row sits at list index position minus one. Pulling down reloads page 1 and pulling up loads
 * the next page; a successful page 1 response is cached as JSON and used when the device is
 * offline. Tapping a post's more button opens a shared popup for like, comment, share and chat.
 * Comment and reply taps store their target in fields that writeComment later reads when the
 * bottom input panel is sent. Background threads and MomentUtils report back through MainHandler
 * message codes, and a broadcast receiver registered in initView triggers reloads and item updates
 * from other screens.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMomentAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.AvatarInfo;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.bean.MomentBean;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.OptCommentBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.OptMsgManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.ui.AddMomentActivity;
import com.jaldania.lyygbuyer.im.ui.BaseMainHandler;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.MomentImagePreviewActivity;
import com.jaldania.lyygbuyer.im.ui.PerMomentAty;
import com.jaldania.lyygbuyer.im.ui.ProfileActivity;
import com.jaldania.lyygbuyer.im.ui.StateDetailPageWebActivity;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.LimitUtils;
import com.jaldania.lyygbuyer.im.utils.MomentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.SDCardUtils;
import com.jaldania.lyygbuyer.im.utils.ShareDialogUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.MsgEditText;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块
 */
public class MomentFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,
        RecycMomentAdapter.OnItemClickListener, View.OnTouchListener {

    /**
     * Kept so handler cases 8 to 11 can pass it, together with recycler, to the adapter's
     * updateData.
     */
    private LinearLayoutManager manager;
    private ShareDialogUtils shareDialogUtils;
    /**
     * Created with this fragment when the fragment is constructed. It receives results from the
     * background threads here (codes 6, 7 and 12) and is also handed to MomentUtils in initView.
     */
    private BaseMainHandler mHandler = new MainHandler(this);
    @ViewInject(R.id.moment_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.moment_listview_lv)
    private RecyclerView recycler;
    private RecycMomentAdapter momentAdapter;

    /**
     * The 1-based feed page that was last requested. A top refresh and two of the broadcasts reset
     * it to 1, a bottom pull raises it, and a failed later page lowers it by one.
     */
    private int page = 1;
    /**
     * Page size sent with every feed request.
     */
    private int num = 20;
    /**
     * The same list instance is given to the adapter's constructor. It is cleared together with
     * the adapter whenever page 1 is loaded online.
     */
    private List<MomentDataBean> data = new ArrayList<>();
    private Activity activity;
    @ViewInject(R.id.chat_oper_layout)
    private FrameLayout mChatOperLy;
    @ViewInject(R.id.msg_input)
    private MsgEditText msgEdit;

    /**
     * These popup child views, and like, stay null until showMore first builds the popup. After
     * that they are reused for every post.
     */
    private LinearLayout canCommentLayout;
    private LinearLayout layout_share;
    private LinearLayout layout_chat;
    private LinearLayout layout_digg;
    private CacheUtils cacheUtils;
    @ViewInject(R.id.com_back)
    LinearLayout back;
    public PopupWindow mMorePopupWindow;
    private TextView like;
    /**
     * Measured once, when the popup is created, from its unconstrained content size. showMore uses
     * both values to place the popup beside the button.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private MomentUtils momentUtils;

    /**
     * Reply target state. onItemClick fills it for a reply to someone's comment, and the comment
     * action in MomentClickListener fills it for a top-level comment. writeComment passes it
     * unchanged to MomentUtils.commentData.
     */
    private String cache_nick, cache_userid;
    private String hintName;
    private boolean isReply;
    private boolean isComment;
    private MomentDataBean momentBean;
    private int pos;
    /**
     * Written on the background thread in updateOptMsg and read on the main thread by handler case
     * 12. It is only set when the unread count is positive, so nothing in this class resets it to
     * zero.
     */
    private int optMsgCount;
    private PulicStateReceiver pulicStateReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the host activity's window to pan rather than resize when the keyboard opens, so
        // the bottom comment panel stays visible. The setting affects the whole activity, not just
        // this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_moment, container, false);
        // Must run before initView, because initView dereferences the injected fields back,
        // refreshLayout and recycler. The click handler onClick is also bound here.
        ViewUtils.inject(this, view);// 注入view和事件
        initView();
        return view;
    }

    /**
     * Online, this reloads from the network using the current page, which the caller has just set
     * to 1. Offline, it replaces the adapter contents with the cached page 1 JSON, and does
     * nothing if no cache has been saved yet.
     */
    private void initLocalData() {
        if (CommonUtils.isNetworkConnected()) {
            initData(page, num);
        } else {
            String cache = cacheUtils.loadFromRom();
            // The cache only exists after some online page 1 load has succeeded, so on a first run
            // offline this branch is skipped and the list is left as it is.
            if (cache != null && !cache.equals("")) {
                MomentBean momentBean = gson.resolveJSONObject(cache, MomentBean.class);
                ArrayList<MomentDataBean> bean = momentBean.getData();
                momentAdapter.clearData();
                momentAdapter.addData(bean, refreshLayout);
            }
        }
    }

    /**
     * The page parameter shadows the field and is captured by the callbacks. This lets an error
     * compare the request's own page with the field's current value, which may have changed in the
     * meantime.
     */
    private void initData(final int page, int num) {
        if (CommonUtils.isNetworkConnected()) {
            // A page 1 load replaces the feed, so the list and the adapter are emptied before the
            // request instead of when the response arrives.
            if (page == 1) {
                data.clear();
                momentAdapter.clearData();
            }

            user.getMomentData("", page, num, new VolleyInterface(activity) {
                @Override
                public void onMySuccess(String content) {
                    MomentBean momentBean = gson.resolveJSONObject(content, MomentBean.class);
                    ArrayList<MomentDataBean> bean = momentBean.getData();
                    // An empty page with rows already shown means the end of the feed, so only a
                    // message is shown. An empty page with an empty list still goes to addData,
                    // which is given the layout, presumably so it can stop the spinner.
                    if (bean.size() == 0 && momentAdapter.getMomentList().size() != 0) {
                        CommonIntentUtils.displayMsg("数据已全部加载!");
                        refreshLayout.setRefreshing(false);
                    } else {
                        momentAdapter.addData(bean, refreshLayout);
                        if (page == 1) {
                            // Only the first page is cached, so the offline view in initLocalData
                            // shows at most one page.
                            cacheUtils.saveToRom(content);
                        }
                    }
                }

                @Override
                public void onMyError(String content) {
                    // Undoes the bottom pull's increment so the same page is asked for again. For
                    // example, a failed page 3 sets the field back to 2, and the next pull
                    // requests 3. If a top refresh has already reset the field to 1, it is left
                    // alone.
                    if (page > 1 && MomentFragment.this.page == page)
                        MomentFragment.this.page = page - 1;
                    refreshLayout.setRefreshing(false);
                }
            });

        } else {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            // The same rollback as in onMyError, for when the request is never sent because the
            // device is offline.
            if (page > 1 && MomentFragment.this.page == page)
                MomentFragment.this.page = page - 1;
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Both the title add button and the whole comment panel are bound here. Tapping the panel
     * sends the typed comment.
     */
    @OnClick({R.id.moment_title_add_iv, R.id.chat_oper_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_title_add_iv:
                user.getNumberLimit(0, new VolleyInterface(activity) {
                    @Override
                    public void onMySuccess(String content) {
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        // Only statuses "1", "0" and "2" are handled, and an unknown status or a
                        // network error does nothing. On status "1", errMsg is passed on to
                        // AddMomentActivity rather than shown.
                        if (backBean.getStatus().equals("1")) {
                            AddMomentActivity.start(activity, backBean.getErrMsg());
                        } else if (backBean.getStatus().equals("0")) {
                            new CustomDialog.Builder(activity)
                                    .setTitle("温馨提示")
                                    .setMessage(backBean.getErrMsg())
                                    .setPositiveButton("好", null)
                                    .setCancelable(true)
                                    .create().show();
                        } else if (backBean.getStatus().equals("2")) {
                            CommonIntentUtils.displayMsg("网络异常");
                        }
                    }

                    @Override
                    public void onMyError(String content) {
                    }
                });
                break;
            case R.id.chat_oper_layout:
                // Restores the hint before sending, using the reply target stored by the last
                // comment or reply tap.
                msgEdit.setHint(hintName);
                writeComment();
                break;

            default:
                break;
        }
    }

    /**
     * Must run after view injection. It creates the helpers that later methods rely on, and
     * registers the receiver, which stays registered until onDestroy rather than onDestroyView.
     */
    private void initView() {
        activity = getActivity();
        cacheUtils = new CacheUtils(activity);
        back.setVisibility(View.GONE);
        // MomentUtils receives mHandler, which is how like, comment and background results reach
        // MainHandler cases 8 to 14.
        momentUtils = new MomentUtils(activity, user, gson, mHandler);

        // refreshLayout
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // Recycler
        manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // adapter
        momentAdapter = new RecycMomentAdapter(activity, data, this, true);
        recycler.setAdapter(momentAdapter);
        // The touch listener hides the comment panel as soon as the list is dragged. See onTouch.
        recycler.setOnTouchListener(this);

        shareDialogUtils = new ShareDialogUtils(activity, activity);

        // The receiver listens for four actions. It is unregistered in onDestroy.
        pulicStateReceiver = new PulicStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_PHOTO");
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
        intentFilter.addAction("com.jaldania.weizhuanbao.REFRESH_MOMMENT_DATA");
        intentFilter.addAction("com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
        CommonUtils.registerReceiver(activity, pulicStateReceiver, intentFilter);
    }

    /**
     * A top pull always restarts at page 1. A bottom pull increments before loading, so page 2
     * becomes 3, and initData lowers it again if that load fails.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            initData(page, num);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            page++;
            initData(page, num);
        }
    }

    /**
     * Fills the header from the locally stored profile first, if there is one, and then always
     * refreshes it from the network through updateHeader.
     */
    private void queryAvatar() {// 当更新新头像时生效
        MineBean infoData = Dbutils.getUserInfoData();
        if (infoData != null) {
            setDtatToView(infoData);
        }
        updateHeader();
    }

    /**
     * Loads the nickname, avatar and header background into the adapter's header holder. Each
     * image prefers the local file and falls back to the remote URL if loading the local file
     * fails.
     */
    private void setDtatToView(final MineBean infoData) {
        momentAdapter.getHeaderHolder().mName.setText(infoData.getNick());
        // 加载头像和背景图片，优先加载本地有缓存数据
        if (TextUtils.isEmpty(infoData.getLocal_canvas()) && !TextUtils.isEmpty(infoData.getCanvas())) {
            PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mPortrait, infoData.getCanvas(), 1);
        } else if (!TextUtils.isEmpty(infoData.getCanvas())) {
            PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mPortrait, infoData.getLocal_canvas(), 2, new PicassoUtils.onListener() {
                @Override
                public void onSuccessListener() {
                }

                @Override
                public void onErrorListener() {
                    PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mPortrait, infoData.getCanvas(), 1);
                }
            });
        }

        // The same rule as for the avatar, applied to the header background with bg_login as the
        // placeholder image.
        if (TextUtils.isEmpty(infoData.getLocal_bg()) && !TextUtils.isEmpty(infoData.getBg())) {
            PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mThumb, infoData.getBg(), R.mipmap.bg_login, 1);
        } else if (!TextUtils.isEmpty(infoData.getBg())) {
            PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mThumb, infoData.getLocal_bg(), R.mipmap.bg_login, 2, new PicassoUtils.onListener() {
                @Override
                public void onSuccessListener() {
                }

                @Override
                public void onErrorListener() {
                    PicassoUtils.setTypeImage(activity, momentAdapter.getHeaderHolder().mThumb, infoData.getBg(), R.mipmap.bg_login, 1);
                }
            });
        }
    }

    /**
     * 联网更新头像信息
     */
    public void updateHeader() {
        // Fetches the profile from the server, shows it in the header, and stores the nickname in
        // Config. Errors are ignored, which leaves the header showing whatever was loaded before.
        user.getUserInfo(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                // The response is a JSON array, and only its first element is used.
                MineBean mineBean = gson.resolveJSONArray(content, MineBean.class).get(0);
                setDtatToView(mineBean);
                Config.saveUserName(mineBean.getNick());
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 写留言
     */
    private void writeComment() {
        // Sends the typed text as a comment or a reply, depending on the flags last set by
        // onItemClick or the comment action. Empty or whitespace-only text is rejected before the
        // panel is closed.
        String msg = msgEdit.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            CommonIntentUtils.displayMsg("内容不能为空");
        } else {
            msgEdit.setText("");
            mChatOperLy.setVisibility(View.GONE);
            CommonUtils.hideKeyBoard(activity);
            // Passes 0 as the first argument, while deleting a comment in showDelSelectedDialog
            // passes 1. The rest is the stored reply target and the adapter position pos.
            momentUtils.commentData(0,cache_nick,cache_userid,momentBean,msg,pos,0,isReply,isComment);
        }
    }

    /**
     * Called by the host activity on key events. The MainActivity parameter shadows the activity
     * field. Back closes the comment panel if it is open, and otherwise finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, MainActivity activity) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChatOperLy != null && mChatOperLy.getVisibility() == View.VISIBLE) {
                CommonUtils.hideKeyBoard(activity);
                mChatOperLy.setVisibility(View.GONE);
            } else {
                try {
                    activity.finish();
                } catch (NullPointerException e) {

                }
            }
        }
        // Always returns false, even for the back key, so this method never reports a key as
        // consumed.
        return false;
    }


    @Override
    public void onClick(View view, RecycMomentAdapter.ContentViewHolder hoder, int position) {
        // Adapter positions count the header as 0, so the tapped row's post is at list index
        // position minus one. For example, position 3 reads element 2.
        showMore(view, momentAdapter.getMomentList().get(position - 1),position);
    }

    @Override
    public void onItemClick(View view, RecycMomentAdapter.ContentViewHolder hoder, int position, int i) {// 点击评论
        MomentDataBean dataBean = momentAdapter.getMomentList().get(position - 1);
        isReply = true;
        isComment = false;
        OptCommentBean commentBean = dataBean.getOptcomment().get(i);
        // The current user's id is their phone number, as given by Config.getUserPhone. Tapping
        // someone else's comment starts a reply, while tapping your own offers to delete it.
        if (!Config.getUserPhone().equals(commentBean.getUserid())) {// 点击别人的评论
            cache_nick = commentBean.getNick();
            cache_userid = commentBean.getUserid();
            momentBean = dataBean;
            pos = position;
            hintName = "回复: " + commentBean.getNick();
            msgEdit.setHint(hintName);
            mChatOperLy.setVisibility(View.VISIBLE);
            CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
        } else {// 点击自己的评论
            showDelSelectedDialog(dataBean, i,position);
        }
    }

    @Override
    public void onMsgClick(View view, RecycMomentAdapter.HeaderViewHolder hoder) {// 微小白消息promt点击进去消息列表
        // Opens the message list with the count cached by updateOptMsg, then hides the header
        // prompt.
        IntentUtils.intoOptMsgListActivity(getActivity(),optMsgCount);
        momentAdapter.getHeaderHolder().opt_msg_layout.setVisibility(View.GONE);
    }

    @Override
    public void onDeleClick(int position) {
        showDeleteDialog(momentAdapter.getMomentList().get(position - 1), position);
    }

    @Override
    public void onUserMomentClick(int position) {// 点击的朋友圈用户id   userid
        Bundle bundle = new Bundle();
        // Position 0 is the header, which stands for the current user, so their own id is sent.
        // Any other position sends the author of the post at position minus one.
        if (position != 0) {
            bundle.putSerializable("userid", momentAdapter.getMomentList().get(position - 1).getUserid());
        } else {
            bundle.putString("userid", Config.getUserPhone());
        }
        bundle.putInt("index",position);
        startActivity(PerMomentAty.class, bundle);
    }

    @Override
    public void onItemClick(int position) {// 点击详情
        MomentDataBean data = momentAdapter.getMomentList().get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putBoolean("isUrl", false);
        bundle.putString("title", "动态");
        startActivity(StateDetailPageWebActivity.class, bundle);
    }

    @Override
    public void onLookClick(int position) {// 点击查看全文
        MomentDataBean data = momentAdapter.getMomentList().get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putBoolean("isUrl", true);
        bundle.putString("title", "动态");
        bundle.putString("index",""+position);
        // The action string matches one the receiver in this fragment handles, which replaces the
        // post at the given index. Note that the index is put here as a String, while the receiver
        // reads it with getIntExtra.
        bundle.putString("state", "com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
        startActivity(StateDetailPageWebActivity.class, bundle);
    }

    @Override
    public void onMultiImageViewclick(int DataPosition, int PhotoPosition) {// 点击查看大图
        MomentDataBean data = momentAdapter.getMomentList().get(DataPosition - 1);
        MomentImagePreviewActivity.startImagePagerActivity(activity, data.getPhotocollections(), PhotoPosition);
    }

    @Override
    public void onBgClick(int position) {// 点击修改朋友圈头部背景
        // Shows the camera or album choice. Either path ends in onActivityResult with a crop, and
        // then an upload reported through handler cases 13 and 14.
        momentUtils.showBgDialog(new MomentUtils.onDialogListener() {
            @Override
            public void onCameraListener() {
                startCamera();
            }

            @Override
            public void onAlbumsListener() {
                startAlbums();
            }
        });
    }

    @Override
    public void onCompanyCallBack(int position) {// 点击查看公司信息
        MomentDataBean data = momentAdapter.getMomentList().get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putBoolean("isUrl", true);
        bundle.putString("title", "动态");
        bundle.putString("index",""+position);
        bundle.putString("state", "com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
        startActivity(StateDetailPageWebActivity.class, bundle);
    }

    /**
     * Shows or hides the action popup next to a post's more button. One popup is shared by every
     * post, and a fresh listener bound to this post and position is attached on each call.
     */
    private void showMore(View moreBtnView, final MomentDataBean stateInfo, int position) {
        MomentClickListener momentClickListener = new MomentClickListener(stateInfo, position);
        // The popup is built once, on first use. Its child views and measured size are cached in
        // fields and reused for every later post.
        if (mMorePopupWindow == null) {// 初始化赞，评论，分享的对象
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = inflater.inflate(R.layout.layout_more, null, false);
            mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touches outside the window dismiss it on older
            // platform versions.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);

            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();

            View parent = mMorePopupWindow.getContentView();
            layout_digg = (LinearLayout) parent.findViewById(R.id.digg_layout);
            layout_share = (LinearLayout) parent.findViewById(R.id.can_share_layout);
            canCommentLayout = (LinearLayout) parent.findViewById(R.id.can_comment_layout);
            layout_chat = (LinearLayout) parent.findViewById(R.id.can_chat_layout);
            like = (TextView) parent.findViewById(R.id.like);
        }

        // Listeners are rebound on every call, so the popup always acts on the post that was
        // tapped last.
        layout_chat.setOnClickListener(momentClickListener);
        layout_digg.setOnClickListener(momentClickListener);
        layout_share.setOnClickListener(momentClickListener);
        canCommentLayout.setOnClickListener(momentClickListener);

        /**
         * if isDigg = true 当前用户已赞数据
         * if isDigg = false 当前用户未赞数据
         */
        boolean isDigg = stateInfo.isDigg();
        if (isDigg) {
            like.setText("已赞");
        } else {
            like.setText("点赞");
        }

        // Tapping while the popup is open only dismisses it. Because the popup is shared, tapping
        // a different post's button at that moment also just closes it.
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();

            // The popup is placed to the left of the button and vertically centred on it. For
            // example, a popup 120 high and a button 40 high give a y offset of -80. The popup
            // then starts 40 above the button's top, so both centres sit 20 below the button's
            // top.
            mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth,
                    -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
        }

    }

    /**
     * Handles the four popup actions for one post. position is the adapter position, which
     * includes the header offset. Every action is refused with a message while the device is
     * offline.
     */
    class MomentClickListener implements View.OnClickListener {
        private MomentDataBean stateinfo;
        private int position;

        public MomentClickListener(MomentDataBean stateInfo, int position) {
            stateinfo = stateInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            } else {
                switch (v.getId()) {
                    case R.id.can_chat_layout:
                        disMiss();
                        // Chatting with yourself is refused. The user id is compared with the
                        // phone number stored in Config.
                        if (stateinfo.getUserid().equals(Config.getUserPhone())) {
                            CommonIntentUtils.displayMsg("无法与自己私聊");
                        } else {
                            if (stateinfo.getVerify() == 1) {
                                String portrait = stateinfo.getPortrait();
                                // A portrait value without "http" is treated as a relative path
                                // and prefixed with APIConstants.API_AVATAR, so a bare file name
                                // becomes API_AVATAR + name.
                                if (!portrait.contains("http")) {
                                    portrait = APIConstants.API_AVATAR + portrait;
                                }
                                IntentUtils.intoDetailMsgListActivity(activity, true, stateinfo.getUserid(), stateinfo.getNick(), 10, "0", "1", portrait);
                            } else {
                                ProfileActivity.start(activity, stateinfo.getUserid(), null, null);
                            }
                        }
                        break;
                    case R.id.can_comment_layout:
                        if (!CommonUtils.isNetworkConnected()) {
                            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                        } else {
                            if (mMorePopupWindow.isShowing()) {
                                mMorePopupWindow.dismiss();
                            }
                            /**
                             *   首条 comment
                             */
                            isComment = true;
                            isReply = false;
                            momentBean = stateinfo;
                            pos = position;
                            // Sets up a top-level comment on this post. cache_nick is taken from
                            // the post's author, while cache_userid is not assigned in this
                            // branch.
                            cache_nick = stateinfo.getNick();
                            hintName = "回复: " + stateinfo.getNick();
                            msgEdit.setHint(hintName);
                            mChatOperLy.setVisibility(View.VISIBLE);
                            // Limits the input to 200 characters through LimitUtils before the
                            // keyboard opens.
                            LimitUtils.addTextChage(msgEdit,200);
                            CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
                        }
                        break;
                    case R.id.digg_layout:
                        if (!CommonUtils.isNetworkConnected()) {
                            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                        } else {
                            // The label flips at once, before the request is sent. MomentDigg gets
                            // 0 to remove a like and 1 to add one, and the popup stays open until
                            // handler case 8 or 9 closes it.
                            if (stateinfo.isDigg()) {// true已点
                                like.setText("点赞");
                                momentUtils.MomentDigg(0,stateinfo,position);
                            } else {// false未点赞
                                like.setText("已赞");
                                momentUtils.MomentDigg(1,stateinfo,position);
                            }
                        }
                        break;
                    case R.id.can_share_layout:
                        if (!CommonUtils.isNetworkConnected()) {
                            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                        } else {
                            // The share info is fetched on a background thread, and the panel
                            // opens later from handler case 7.
                            loadShareInfo(stateinfo);
                            disMiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Guarded because the popup may not have been created yet, or may already be closed.
         */
        private void disMiss() {
            if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
                mMorePopupWindow.dismiss();
            }
        }
    }


    /**
     * 删除我的朋友圈评论
     *
     * @param i
     */
    private void showDelSelectedDialog(final MomentDataBean data, final int i,final int pos) {
        // Offers actions on one of the user's own comments. Only item 0 acts, deleting comment i
        // on the post at adapter position pos; every choice closes the dialog.
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder2(activity);
        builder.setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    momentUtils.commentData(1,null,null,data,null,pos,i,false,false);
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        }).create();
        AlertDialog selselect = builder.show();
        selselect.setCanceledOnTouchOutside(true);
    }


    /**
     * Load share info
     *
     * @param stateInfo
     */
    public void loadShareInfo(final MomentDataBean stateInfo) {
        // Runs the blocking share link lookup off the main thread. It then posts code 6 with an
        // error text, or code 7 with the ShareInfo, to mHandler, which shows the result on the
        // main thread.
        new BgThread() {
            @Override
            public void doTask() {
                try {

                    String pid = String.valueOf(stateInfo.getPid());
                    String userId = Config.getUserPhone();
                    ShareInfo shareInfo = ContactsService.getPersonShareLinKInfo(pid, userId);

                    // A null result is reported to the user as a server connection failure through
                    // case 6.
                    if (shareInfo == null) {
                        Message message = mHandler.obtainMessage(6);
                        message.obj = "连接服务器失败,请重试！";
                        message.sendToTarget();
                    } else {
                        // Copies the audit status, issue and page type from the post into the
                        // ShareInfo before it is shown in the share panel.
                        shareInfo.setAuditstatus(stateInfo.getAuditstatus());
                        shareInfo.setIssue(stateInfo.getIssue());
                        shareInfo.setPagetype(stateInfo.getPagetype());

                        Message msg = mHandler.obtainMessage(7);
                        msg.obj = shareInfo;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception ends the thread without posting a message, so the user gets no
                    // share panel and no error text.
                    e.getStackTrace();
                }
            }
        }.start();
    }


    /**
     * Runs on the main thread. Cases 6, 7 and 12 are posted by this fragment's background threads,
     * and the remaining cases are not sent anywhere in this class. The cases use the outer
     * fragment's fields directly rather than the fragment parameter.
     */
    class MainHandler extends BaseMainHandler<MomentFragment> {

        public MainHandler(MomentFragment fragment) {
            super(fragment);
        }

        @Override
        public void doMainTask(MomentFragment fragment, Message msg) {
            switch (msg.what) {
                case 6:// 网络库出错返回
                    String showInfo = (String) msg.obj;
                    CommonIntentUtils.displayMsg(showInfo);
                    break;
                case 7:
                    // The keyboard is hidden before the share panel opens. A null ShareInfo is
                    // ignored.
                    CommonUtils.hideKeyBoard(activity);
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    if (shareInfo != null) {
                        shareDialogUtils.showSharePanel(shareInfo, false);
                    }
                    break;
                case 8:
                    MomentDataBean DeStateinfo = (MomentDataBean) msg.obj;
                   int del_digg = msg.arg1;
                   // arg1 and the post are passed to the adapter's updateData. Cases 8 and 9 then
                   // close the action popup, while cases 10 and 11 leave it alone.
                   momentAdapter.updateData(del_digg, DeStateinfo,recycler,manager);
                    if (mMorePopupWindow!= null && mMorePopupWindow.isShowing()) {
                        mMorePopupWindow.dismiss();
                    }
                    break;
                case 9:// 赞
                    MomentDataBean dataBean = (MomentDataBean) msg.obj;
                   int digg = msg.arg1;
                   momentAdapter.updateData(digg,dataBean,recycler,manager);
                    if (mMorePopupWindow!= null && mMorePopupWindow.isShowing()) {
                        mMorePopupWindow.dismiss();
                    }
                    break;
                case 10:// 评论
                    MomentDataBean comment = (MomentDataBean) msg.obj;
                    int arg1 = msg.arg1;
                   momentAdapter.updateData(arg1,comment,recycler,manager);
                    break;
                case 11:
                    MomentDataBean dele_comment = (MomentDataBean) msg.obj;
                    int delse_arg1 = msg.arg1;
                   momentAdapter.updateData(delse_arg1,dele_comment,recycler,manager);
                    break;
                case 12://微小白消息
                    // 通知显示消息条数
                    Intent intent = new Intent("com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
                    // Tells other screens to refresh their unread count badge before this header
                    // is updated.
                    getActivity().sendBroadcast(intent);
                    Bitmap optAvatar = (Bitmap) msg.obj;
                    if (optAvatar != null) {
                        momentAdapter.getHeaderHolder().opt_msg_layout.setVisibility(View.VISIBLE);
                        momentAdapter.getHeaderHolder().opt_msg_avatar.setImageBitmap(optAvatar);
                        // Counts above 99 are capped in the label. For example, 150 shows as
                        // "+99条新消息", while 42 shows as "42条新消息".
                        if (optMsgCount <= 99) {
                            momentAdapter.getHeaderHolder().opt_msg_count.setText(optMsgCount + "条新消息");
                        } else {
                            momentAdapter.getHeaderHolder().opt_msg_count.setText("+99条新消息");
                        }
                    } else {
                        // With no avatar bitmap, the prompt is still shown when the count is
                        // nonzero, but the avatar image is left as it was.
                        if (optMsgCount != 0) {
                            momentAdapter.getHeaderHolder().opt_msg_layout.setVisibility(View.VISIBLE);
                            if (optMsgCount <= 99) {
                                momentAdapter.getHeaderHolder().opt_msg_count.setText(optMsgCount + "条新消息");
                            } else {
                                momentAdapter.getHeaderHolder().opt_msg_count.setText("+99条新消息");
                            }
                        }
                    }
                    break;
                case 13:// 上传背景图片返回数据
                    AvatarInfo BgInfo = (AvatarInfo) msg.obj;
                    // On success, the new background is shown from API_AVATAR plus the returned
                    // URL, and the URL is passed to momentUtils.upLoadBg. The file is then renamed
                    // with FileUtils.reBgName using the returned name.
                    if ("success".equals(BgInfo.getState())) {
                        PicassoUtils.setImage(activity, momentAdapter.getHeaderHolder().mThumb, APIConstants.API_AVATAR + BgInfo.getUrl());
                        momentUtils.upLoadBg(BgInfo.getUrl());
                        FileUtils.reBgName(BgInfo.getFile(), BgInfo.getName());
                    } else {
                        CommonIntentUtils.displayMsg("上传失败！");
                    }
                    break;
                case 14:
                    String bgInfo = (String) msg.obj;
                    if ("success".equals(bgInfo)) {
                        CommonIntentUtils.displayMsg("修改成功 ！");
                        // On success, the local profile is updated with Config.getBgName() through
                        // code 21, and a broadcast tells other screens to refresh the profile
                        // background.
                        momentUtils.UpdateUiToLocal(21,Config.getBgName());
                        // 更新个人信息背景
                        Intent intent1 = new Intent("com.jaldania.weizhuanbao.UPDATE_PER_BG_DATA");
                        activity.sendBroadcast(intent1);
                    } else {
                        CommonIntentUtils.displayMsg("修改失败，请重试！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开启异步任务更新微小白消息
     */
    public void updateOptMsg() {
        // Reads the unread count and the last message's avatar off the main thread, then posts the
        // downloaded bitmap, which may be null, to handler case 12.
        new BgThread() {
            @Override
            public void doTask() {
                int count = OptMsgManager.getUnreadOptMsgCountByUserPhone(Config
                        .getUserPhone());
                // When the count is 0, or no avatar string is stored, no message is sent and the
                // header prompt is left unchanged.
                if (count > 0) {
                    optMsgCount = count;
                    String StrAvatar = OptMsgManager.getLastPushOptMsg(Config
                            .getUserPhone());
                    if (StrAvatar != null && StrAvatar != "") {
                        Bitmap bitmap = BitmapUtils.downLoadAvatarBitmap(
                                StrAvatar, "");
                        Message msg = mHandler
                                .obtainMessage(12);
                        msg.obj = bitmap;
                        msg.sendToTarget();
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Dragging the list closes an open comment panel and its keyboard. Other touch actions are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mChatOperLy.getVisibility() == View.VISIBLE) {
                    mChatOperLy.setVisibility(View.GONE);
                    CommonUtils.hideKeyBoard(getActivity());
                }
                break;
            default:
                break;
        }
        // Returns false so the RecyclerView still gets the event and scrolls normally.
        return false;
    }

    /**
     * The camera writes its photo to a fixed file in the app image folder. onActivityResult case 1
     * reads the same path, so each capture overwrites the previous one.
     */
    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Folders.getAppImageFolder(), "head_Portraits.jpg")));
        startActivityForResult(intent, 1);
    }

    public void startAlbums() {
        Intent intent = new Intent();
        // Below API 19 the generic content picker is used, filtered to images. On API 19 and
        // later, the media store's external images are picked directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 裁减图片
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop of 320 by 320 pixels with the image returned in the result
        // intent. The result comes back as request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Request codes: 0 for album, 1 for camera, 2 for crop. Cases 0 and 1 save the source path to
     * shared preferences and start the crop, and case 2 passes the cropped result to MomentUtils.
     * resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:// 相册
                if (data != null) {
                    if (data.getData() != null) {
                        // The "camera" flag records whether the image came from the camera (true)
                        // or the album (false), and "camera_path" holds its file path.
                        SharePreUtil.saveBooleanData(getActivity(), "camera",
                                false);
                        SharePreUtil.saveStringData(getActivity(),
                                "camera_path",
                                PhotoUtils.getRealFilePath(getActivity(),
                                        data.getData()));
                        startPhotoZoom(data.getData());
                    }
                }
                break;
            case 1:// 相机
                // Without external storage there is no captured file to crop, so only a toast is
                // shown.
                if (SDCardUtils.isExitsSdcard()) {
                    File cache_avatar_file = new File(Folders.getAppImageFolder(), "head_Portraits.jpg");
                    SharePreUtil.saveBooleanData(getActivity(), "camera", true);
                    SharePreUtil.saveStringData(getActivity(), "camera_path", cache_avatar_file.getAbsolutePath());
                    startPhotoZoom(Uri.fromFile(cache_avatar_file));
                } else {
                    ToastUtil.showToast(getActivity(), "没有内存卡！");
                }
                break;
            case 2:// 剪裁
                // A null intent, for example from a cancelled crop, is ignored.
                if (data != null) {
                    momentUtils.getImageToView(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除朋友圈动态
     *
     * @param stateInfo
     * @param position
     */
    private void showDeleteDialog(final MomentDataBean stateInfo, final int position) {
        // Asks for confirmation, then requests deletion of the post with the given user id and
        // post id. On success, the adapter removes the row at this adapter position.
        final String userid = stateInfo.getUserid();
        final String pid = String.valueOf(stateInfo.getPid());
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("温馨提示").setMessage("您确定要删除这条动态么？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                new BgThread() {
                    @Override
                    public void doTask() {
                        user.getDeleteMonment(userid, pid, new VolleyInterface(getActivity()) {
                            @Override
                            public void onMySuccess(String content) {
                                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                                // The row is removed only when the server's error field equals
                                // "success". Any other reply, or a network error, leaves the list
                                // unchanged.
                                if (backBean.getError().equals("success")) {
                                    momentAdapter.removeData(position);
                                }
                            }

                            @Override
                            public void onMyError(String content) {

                            }
                        });
                    }
                }.start();
            }
        }).setNegativeButton("取消", null)
                .setCancelable(true).create()
                .show();
    }

    /**
     * Handles the four actions registered in initView. Each one either refreshes the header,
     * reloads page 1, or replaces a single post.
     */
    class PulicStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.COMMENT_PHOTO":
                    queryAvatar();
                    break;
                case "com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME":
                    updateOptMsg();
                    // page is reset before initLocalData because that method loads the current
                    // page when online.
                    page = 1;
                    initLocalData();
                    break;
                case "com.jaldania.weizhuanbao.REFRESH_MOMMENT_DATA":
                    page = 1;
                    initData(page, num);
                    break;
                case "com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA":
                    MomentDataBean moment = (MomentDataBean) intent.getSerializableExtra("data");
                    // The index defaults to 1 when the extra is missing. That is the first post's
                    // adapter position, since position 0 is the header.
                    int position = intent.getIntExtra("index", 1);
                    momentAdapter.updateData(position, moment);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers destruction before initView ran. The receiver is unregistered on the
        // same activity it was registered with.
        if (pulicStateReceiver != null) {
            activity.unregisterReceiver(pulicStateReceiver);
        }
    }
}
