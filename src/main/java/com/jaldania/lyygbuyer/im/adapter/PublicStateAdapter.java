/*
 * Backs a ListView of posts (StateInfo) and turns taps on each row into actions: opening a
 * profile, like and unlike, comment and reply, deleting a comment or the post, and sharing. Each
 * server call runs on a BgThread, and its result comes back as a Message to mHandler, which runs
 * on the Looper of the thread that built the adapter; the handler updates stateList, calls
 * notifyDataSetChanged, or sends a broadcast. Commenting takes two steps: the adapter broadcasts
 * COMMENT_SPANAL_STATE and stores the reply target in shared fields, then the receiver registered
 * in the constructor gets the typed text in COMMENT_EDIT_STATE and posts it using those fields. A
 * worker thread started in the constructor drains an ImageLoadTask queue through loadBitmap until
 * stopWorkThread ends it.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.OptComment;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.NoScrollListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Holds the row data, the shared popup and the reply-target state, all owned by the thread that
 * runs mHandler and getView.
 */
public class PublicStateAdapter extends BaseAdapter {

    /**
     * The caller's list object, not a copy: addMoreData appends to it, refreshState swaps it for
     * another, and the handler removes or replaces entries in it.
     */
    private ArrayList<StateInfo> stateList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Also used as the monitor for wait and notify between the worker loop and stopWorkThread.
     */
    private Thread workThread;

    private Random random;
    private ListView listView;
    /**
     * The what codes that mHandler dispatches on; each background task posts one of them with its
     * result in obj.
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0x00;
    public static final int HANDLER_RETURN_ERROR = 0x01;
    public static final int HANDLER_DET_SUCCESS = 0x02;
    public static final int HANDLER_DIGG_SUCCESS = 0x03;
    public static final int HANDLER_DEL_DIGG_SUCCESS = 0x04;
    public static final int HANDLER_COMMENT_SUCCESS = 0x05;
    public static final int HANDLER_DEL_COMMENT_SUCCESS = 0X06;
    public static final int GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO = 0X07;
    /**
     * Public and static, so each new adapter replaces the receiver held here with its own
     * instance.
     */
    public static myStateBroadCastReceiver myStateBroadCastReceiver;
    /**
     * Row index recorded when a comment or reply is started; the comment and delete-comment
     * results are written back at this index, so it must still point at the same row when the
     * server answers.
     */
    public int list_index_position;
    /**
     * Nick and user id of the person being replied to, captured when composing starts and read
     * when COMMENT_EDIT_STATE arrives; the phone is null for a comment on the post itself.
     */
    private String LinshiNick , LinshiPhone;
    /**
     * Set together as opposite flags: isComment for a comment on the post, isHuiFu for a reply to
     * a comment; they decide whether the new comment records a reply nick.
     */
    private Boolean isHuiFu, isComment;
    /**
     * Index of the tapped comment inside the post's comment list; the TYPE_COMMENT branch of
     * CancelDiggOrCommentToState deletes the comment at this index.
     */
    public int index_pos_huifu;
    private int index_pos_huifu_pos;
    /**
     * Reassigned on every getView call, so it holds the holder of whichever row was bound last.
     */
    ViewHolderForPublicState viewHolder = null;

    /**
     * The worker loop keeps running while this is true; stopWorkThread clears it.
     */
    private boolean isLoop = true;

    // 分享、点赞、评论 三个图标
    private LinearLayout layout_digg = null, layout_share = null,
            canCommentLayout = null;
    /**
     * Content view of the popup, looked up once when the popup is first built.
     */
    private View parent = null;
    /**
     * Measured once when the popup is created and reused to place it next to the tapped button.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Like label inside the shared popup; showMore sets it from the row's isDigg flag and a like
     * tap flips it at once, before the server answers.
     */
    private TextView like;
    /**
     * Built lazily by showMore and then shared by every row; each opening rebinds its click
     * targets to the row that opened it.
     */
    private PopupWindow mMorePopupWindow;
    /**
     * Read once when the adapter is built; getView compares it with each post owner to show the
     * delete control only on the user's own posts.
     */
    private String personUserId = Config.getUserPhone();

    /**
     * One pending image load: path is the memory-cache key, the file name under the cache
     * directory and the source of the URL; tag is used to find the target ImageView; bitmap is
     * filled in by the worker.
     */
    class ImageLoadTask {
        public String path;
        public String tag;
        public Bitmap bitmap;
    }

    /**
     * FIFO queue for the worker thread, which takes entries from the head.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();

    /**
     * Memory cache keyed by task path; soft references let the runtime reclaim bitmaps under
     * memory pressure, after which loadBitmap falls back to the file cache.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Applies every background result on the adapter's thread, so the list and the views are only
     * changed there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The ImageView is looked up by tag at delivery time; if no view in the list
                // carries that tag any more, findViewWithTag returns null and the bitmap is
                // dropped.
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
                case HANDLER_RETURN_ERROR:
                    String showInfo = (String) msg.obj;
                    CommonIntentUtils.displayMsg(showInfo);
                    break;
                // Removes the deleted post by object: ArrayList.remove(Object) removes the first
                // element equal to the StateInfo that was passed to the delete task.
                case HANDLER_DET_SUCCESS:
                    StateInfo showinfo = (StateInfo) msg.obj;
                    CommonIntentUtils.displayMsg("删除成功！");
                    stateList.remove(showinfo); // 删除此动态
                    notifyDataSetChanged();
                    break;
                // The like row is found by the pid that getView set as its tag, redrawn from the
                // updated thumb list, and the popup is closed since the like was started from it.
                case HANDLER_DIGG_SUCCESS:
                    StateInfo stateInfo = (StateInfo) msg.obj;
                    LinearLayout likely = (LinearLayout) listView.findViewWithTag(stateInfo.getPid());
                    showLike(likely, stateInfo);
                    if (mMorePopupWindow.isShowing()) {
                        mMorePopupWindow.dismiss(); // 隐藏
                    }
                    notifyDataSetChanged();
                    break;
                case HANDLER_DEL_DIGG_SUCCESS:
                    StateInfo DeStateinfo = (StateInfo) msg.obj;
                    LinearLayout Delikely = (LinearLayout) listView
                            .findViewWithTag(DeStateinfo.getPid());
                    showLike(Delikely, DeStateinfo);
                    if (mMorePopupWindow.isShowing()) {
                        mMorePopupWindow.dismiss(); // 隐藏
                    }
                    notifyDataSetChanged();
                    break;
                // Writes the returned StateInfo, which already holds the new comment, back at the
                // row saved in list_index_position, then asks for a relayout and a rebind.
                case HANDLER_COMMENT_SUCCESS:
                    StateInfo comment = (StateInfo) msg.obj;
                    stateList.set(list_index_position, comment);
                    listView.requestLayout();
                    notifyDataSetChanged();
                    break;
                case HANDLER_DEL_COMMENT_SUCCESS:
                    StateInfo DelComment = (StateInfo) msg.obj;
                    stateList.set(list_index_position, DelComment);
                    notifyDataSetChanged();
                    break;
                // Puts the ShareInfo into a Bundle under SHARE_PUBLIC_ITEM and sends it as a
                // SHARE_PUBLIC_STATE broadcast for whatever component does the sharing.
                case GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO:
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    Intent intent = new Intent(
                            "com.jaldania.weizhuanbao.SHARE_PUBLIC_STATE");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SHARE_PUBLIC_ITEM", shareInfo);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    PingLunAdapter pingLunAdapter;

    /**
     * Registers the comment-text receiver before starting the worker; the worker waits on its own
     * monitor whenever the queue is empty.
     */
    public PublicStateAdapter(Context context, ArrayList<StateInfo> stateList,
                              ListView listView) {
        this.context = context;
        this.stateList = stateList;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.random = new Random();

        myStateBroadCastReceiver = new myStateBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //设置接收广播的类型
        intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_EDIT_STATE");
        CommonUtils.registerReceiver(context, myStateBroadCastReceiver, intentFilter);

        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    // Checks the queue before waiting, so entries added while the worker was busy
                    // are handled without a wake-up.
                    if (!tasks.isEmpty()) {
                        // remove(0) takes the oldest task first; the decoded bitmap, possibly
                        // null, travels back inside the same task object.
                        ImageLoadTask task = tasks.remove(0);
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        // Only a notify on the workThread monitor wakes this wait; stopWorkThread
                        // sends one after clearing isLoop so the loop can exit.
                        try {
                            // 当前线程调用阻塞方法的同时，持有对象锁
                            synchronized (workThread) {
                                // 调动阻塞方法后，当前线程释放持有的锁
                                workThread.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ;
        };
        // Started once here; after stopWorkThread ends the loop it is not restarted.
        workThread.start();// 启动线程
    }

    /**
     * Row count follows the current stateList, so it changes after refreshState, addMoreData or a
     * delete.
     */
    public int getCount() {
        return stateList.size();
    }

    public Object getItem(int position) {
        return stateList.get(position);
    }

    /**
     * Uses the position as the id, so ids shift when rows above are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Built per row bind and per popup opening, capturing that row's StateInfo and position;
     * onClick dispatches on the clicked view's id.
     */
    class CommonViewClickListener implements View.OnClickListener {
        StateInfo stateinfo;
        int position;

        public CommonViewClickListener(StateInfo stateInfo, int position) {
            this.stateinfo = stateInfo;
            this.position = position;
        }

        public void onClick(View v) {
            // Runs before the switch, so every action here, including opening a profile or the
            // delete dialog, needs a network connection.
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg("请检查网络!");
                return;
            }
            switch (v.getId()) {
                // Portrait and nick taps both open the author's profile page with a map of userId,
                // portrait and nick.
                case R.id.portrait:
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("userId", stateinfo.getUserid());
                    hashMap.put("portrait", stateinfo.getPortraitURL());
                    hashMap.put("nick", stateinfo.getNick());
                    IntentUtils.intoPersonStatePageActivity(context, hashMap);
                    break;
                case R.id.more_btn:
                    showMore(v, stateinfo, position);
                    break;
                case R.id.state_nick:
                    HashMap<String, String> hashMap2 = new HashMap<String, String>();
                    hashMap2.put("userId", stateinfo.getUserid());
                    hashMap2.put("portrait", stateinfo.getPortraitURL());
                    hashMap2.put("nick", stateinfo.getNick());
                    IntentUtils.intoPersonStatePageActivity(context, hashMap2);
                    break;
                // Starts a comment on the post itself: reply mode off, no target user, the post
                // author's nick as tonick, and the row index saved for the later result.
                case R.id.can_comment_layout:
                    if (!CommonUtils.isNetworkConnected()){
                        CommonIntentUtils.displayMsg("未连接网络!");
                        return;
                    }
                    if (mMorePopupWindow.isShowing()) {
                        mMorePopupWindow.dismiss(); // 隐藏
                    }
                    isComment = true;
                    isHuiFu = false;
                    LinshiNick = stateinfo.getNick();
                    LinshiPhone = null;
                    // The StateInfo travels under COMMENT with the position; the typed text is
                    // expected back in a COMMENT_EDIT_STATE broadcast handled by
                    // myStateBroadCastReceiver.
                    Intent intent = new Intent(
                            "com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE");
                    intent.putExtra("position", position);
                    intent.putExtra("tonick",LinshiNick);
                    Bundle bundle = new Bundle();
                    list_index_position = position;
                    bundle.putSerializable("COMMENT", stateinfo);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    break;
                case R.id.digg_layout:
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg("暂无网络,请检查网络!");
                        return;
                    }
                    // The row's isDigg flag, computed in getView from the thumb list, decides
                    // between like and unlike; unlike clears the flag before the request, like
                    // sets it right after starting one.
                    if (stateinfo.isDigg()) {
                        like.setText("点赞");
                        stateinfo.setIsDigg(false);
                        CancelDiggOrCommentToState("TYPE_DIGG", stateinfo);
                        CommonIntentUtils.displayMsg("取消点赞");
                    } else {
                        like.setText("已赞");
                        DiggOrCommentToState("TYPE_DIGG", stateinfo, null, null, null);
                        stateinfo.setIsDigg(true);
                    }
                    break;
                // Shares only when connected; the popup closes at once while the share link loads
                // in the background.
                case R.id.can_share_layout:
                    if (CommonUtils.isNetworkConnected()){
                        loadShareInfo(stateinfo);
                        if (mMorePopupWindow.isShowing()) {
                            mMorePopupWindow.dismiss(); // 隐藏
                        }
                    }else{
                        CommonIntentUtils.displayMsg("未连接网络!");
                    }
                    break;
                case R.id.state_detail_page_layout:

                    // Collects the post's page data into a map; 0+auditstatus+"" adds the ints
                    // first and then turns the sum into text, so 0+3+"" gives "3".
                    int auditstatus = stateinfo.getAuditstatus();
                    int issue = stateinfo.getIssue();
                    int pagetype = stateinfo.getPagetype();
                    String title = "动态";
                    String url = stateinfo.getPageURL();
                    String pid = String.valueOf(stateinfo.getPid());
                    String userId = stateinfo.getUserid();
                    HashMap<String, String> hashMap1 = new HashMap<String, String>();
                    hashMap1.put("title",title);
                    hashMap1.put("urTx", url);
                    hashMap1.put("pid", pid);
                    hashMap1.put("userId", userId);
                    hashMap1.put("auditstatus", 0+auditstatus+"");
                    hashMap1.put("issue", 0+issue+"");
                    hashMap1.put("pagetype", 0+pagetype+"");
                    break;

                // This control is only visible on the user's own posts, as set in getView.
                case R.id.state_person_cancel:
                    showDeleteDialog(stateinfo);
                    break;
            }
        }
    }

    /**
     * Rebinds a recycled row or inflates a new one, then reattaches listeners that capture this
     * position's StateInfo.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 通过索引position获取对应item的实体
        StateInfo stateInfo = stateList.get(position);
        final CommonViewClickListener commonViewClickListener = new CommonViewClickListener(
                stateInfo, position);


        // Views are looked up once per inflated row and cached in the holder stored as the row's
        // tag.
        if (convertView == null) {
            // 动态item的View对象
            viewHolder = new ViewHolderForPublicState();
            convertView = inflater.inflate(R.layout.item_public_state, null);
            viewHolder.ivPortrait = (ImageView) convertView
                    .findViewById(R.id.portrait);
            viewHolder.ivThumb = (ImageView) convertView
                    .findViewById(R.id.state_thummb);
            viewHolder.tvDsp = (TextView) convertView
                    .findViewById(R.id.state_dsp);
            viewHolder.tvformatTime = (TextView) convertView
                    .findViewById(R.id.state_time);
            viewHolder.tvUserId = (TextView) convertView
                    .findViewById(R.id.state_userId);
            viewHolder.tvNick = (TextView) convertView
                    .findViewById(R.id.state_nick);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.state_title);
            viewHolder.tvpid = (TextView) convertView
                    .findViewById(R.id.state_pid);
            viewHolder.tvpageURL = (TextView) convertView
                    .findViewById(R.id.state_page_url);
            viewHolder.ibMoreBtn = (RelativeLayout) convertView
                    .findViewById(R.id.more_btn);
            viewHolder.tvStateCancel = (TextView) convertView
                    .findViewById(R.id.state_person_cancel);
            viewHolder.replyList = (NoScrollListView) convertView
                    .findViewById(R.id.replyList);
            viewHolder.lyLike = (LinearLayout) convertView
                    .findViewById(R.id.like_layout);
            viewHolder.lyDetailPage = (LinearLayout) convertView
                    .findViewById(R.id.state_detail_page_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderForPublicState) convertView.getTag();
        }
        //给该LinearLayout 点击事件
        viewHolder.lyDetailPage.setOnClickListener(commonViewClickListener);
        viewHolder.ivPortrait.setOnClickListener(commonViewClickListener);
        viewHolder.ibMoreBtn.setOnClickListener(commonViewClickListener);
        viewHolder.tvNick.setOnClickListener(commonViewClickListener);

        // Shows the delete control only when the post's user id equals the logged-in user id read
        // at construction.
        if (personUserId.equals(stateInfo.getUserid())) {
            viewHolder.tvStateCancel.setVisibility(View.VISIBLE);
            viewHolder.tvStateCancel.setOnClickListener(commonViewClickListener);
        }else {
            viewHolder.tvStateCancel.setVisibility(View.GONE);
        }

        // Recomputes isDigg from the thumb list: an entry that is not the user clears the flag and
        // the loop goes on, the user's entry sets it and stops; for thumbs [A, me] the flag is
        // false after A and true after me. A null or empty list leaves the flag as it was.
        ArrayList<OptComment> optThumbs = stateInfo.getmOptThumb();
        if (optThumbs != null) {
            for (int i = 0; i < optThumbs.size(); i++) {
                if (optThumbs.get(i).getOuserid().equals(Config.getUserPhone())) {
                    stateInfo.setIsDigg(true);
                    break;
                }
                stateInfo.setIsDigg(false);
            }
        }

        // A new PingLunAdapter is built on each bind so the nested list shows this post's
        // comments; with no comment list the nested list is hidden.
        ArrayList<OptComment> optComments = stateInfo.getmOptComment();
        if (optComments != null) {
            ArrayList<OptComment> optComments1 = stateInfo.getmOptComment();
            pingLunAdapter = new PingLunAdapter(context, optComments1);
            viewHolder.replyList.setAdapter(pingLunAdapter);
            viewHolder.replyList.requestLayout();
            viewHolder.replyList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyList.setVisibility(View.GONE);
        }

        // Tapping a comment either starts a reply to its author or, when the user wrote it, offers
        // to delete it; both paths record the comment index first, which the delete path needs.
        viewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int commentposition, long arg3) {
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg("请检查网络!");
                } else {
                    isHuiFu = true;
                    isComment = false;
                    index_pos_huifu = commentposition;
                    index_pos_huifu_pos = position;
                    int commentSize = stateInfo.getmOptComment().size();
                    ArrayList<OptComment> optComments = stateInfo
                            .getmOptComment();
                    String number = optComments.get(commentposition)
                            .getOuserid();
                    // Replies go only to other users' comments; the user's own comment opens the
                    // delete dialog instead.
                    if (!Config.getUserPhone().equals(number)) { // 判断当前登录者是否为该评论的发布者
                        Intent intent = new Intent(
                                "com.jaldania.weizhuanbao.COMMENT_SPANAL_STATE");
                        intent.putExtra("position", position);

                        Bundle bundle = new Bundle();
                        // The reply target is saved in the shared fields so the receiver can send
                        // it with the typed text.
                        LinshiNick = optComments
                                .get(commentposition)
                                .getOnick();
                        LinshiPhone = optComments
                                .get(commentposition)
                                .getOuserid();
                        intent.putExtra("tonick", LinshiNick);
                        list_index_position = position;
                        bundle.putSerializable("COMMENT", stateInfo);
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    } else {
                        showDelSelectedDialog(stateInfo);
                    }
                }
            }
        });
        // The pid tag lets mHandler find this like layout again after a like or unlike result.
        viewHolder.lyLike.setTag(stateInfo.getPid());

        // The like line is shown only when there is at least one thumb.
        if (stateInfo.getmOptThumb() != null && stateInfo.getmOptThumb().size() != 0) {
            showLike(viewHolder.lyLike, stateInfo);
        } else {
            viewHolder.lyLike.setVisibility(View.GONE);
            viewHolder.lyLike.setTag(stateInfo.getPid());
        }
        viewHolder.tvUserId.setText(stateInfo.getUserid());
        viewHolder.tvDsp.setText(stateInfo.getDsp());
        viewHolder.tvTitle.setText(stateInfo.getTitle());
        viewHolder.tvNick.setText(stateInfo.getNick());
        viewHolder.tvformatTime.setText(TimeUtils.getStringTimeDisplay(stateInfo
                .getExttime()));
        // The portrait ImageView is tagged with its URL, matching the kind of tag the image-load
        // handler searches for.
        viewHolder.ivPortrait.setTag(stateInfo.getPortraitURL());
        viewHolder.tvpid.setText(String.valueOf(stateInfo.getPid()));
        viewHolder.tvpageURL.setText(stateInfo.getPageURL());

        // Thumbnail and portrait are loaded through PicassoUtils, not through the adapter's own
        // worker queue.
        PicassoUtils.setImage(context, viewHolder.ivThumb, stateInfo.getThumb());
        PicassoUtils.setImage(context, viewHolder.ivPortrait,
                stateInfo.getPortraitURL());

        return convertView;
    }

    /**
     * Offers the items of send_digg_oper for the user's own comment; item 0 deletes the comment at
     * index_pos_huifu and any other item just closes the dialog.
     */
    private void showDelSelectedDialog(final StateInfo stateInfo) {
        CompatUtils.getCompatDialogBuilder2(context).setItems(
                R.array.send_digg_oper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            CancelDiggOrCommentToState("TYPE_COMMENT", stateInfo);
                            dialog.cancel();
                        } else {
                            dialog.cancel();
                        }
                    }
                }).create().show();
    }

    /**
     * Gets the composed text and target post back, then posts the comment with the reply target
     * saved when composing began.
     */
    public class myStateBroadCastReceiver extends BroadcastReceiver {
        myStateBroadCastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.COMMENT_EDIT_STATE":
                    StateInfo stateInfo = (StateInfo) intent
                            .getSerializableExtra("TOCOMMENT");
                    String msg = intent.getStringExtra("editcomment");
                    // Null or empty text is ignored, so no request is made.
                    if (msg != null && !msg.isEmpty()) {
                        DiggOrCommentToState("TYPE_COMMENT", stateInfo, msg, LinshiPhone, LinshiNick);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the layout from scratch with one TextView per comment; a reply reads nick 回复
     * tonick: message, a plain comment reads nick: message.
     */
    public void showComment(LinearLayout mCommentLayout, StateInfo stateInfo) {
        ArrayList<OptComment> optComments = stateInfo.getmOptComment();
        if (optComments == null) {
            mCommentLayout.setVisibility(View.GONE);
        } else {
            // Clearing old children first keeps repeated calls on the same layout from stacking
            // duplicates.
            mCommentLayout.removeAllViews();
            mCommentLayout.setVisibility(View.VISIBLE);
            int length = optComments.size();
            for (int i = 0; i < length; i++) {
                OptComment comment = optComments.get(i);
                String commmentName = comment.getOnick();
                String msg = comment.getOmessage();
                String tonick = comment.getOtonick();
                TextView t = new TextView(context);
                t.setLayoutParams(new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)));
                t.setTextSize(14);
                t.setPadding(5, 0, 0, 0);
                t.setLineSpacing(3f, 1.5f);
                if (tonick != null && !tonick.isEmpty()) {
                    t.setText(commmentName + " 回复 " + tonick + ": " + msg);
                } else {
                    t.setText(commmentName + ": " + msg);
                }
                mCommentLayout.addView(t);
            }
        }
    }

    /**
     * Draws one TextView listing who liked the post, or hides the layout when the thumb list is
     * null or empty.
     */
    public void showLike(LinearLayout mLikeLayout, StateInfo stateInfo) {
        ArrayList<OptComment> optThumbs = stateInfo.getmOptThumb();
        String nameString = "";
        if (optThumbs == null || optThumbs.size() == 0) {
            mLikeLayout.setVisibility(View.GONE);
        } else {
            int dianzan = optThumbs.size();
            // With 99 or more thumbs the names are replaced by a fixed count label.
            if (dianzan >= 99) {
                nameString = "99+赞>>";
            } else {
                for (int i = 0; i < dianzan; i++) {
                    OptComment optThumbs1 = optThumbs.get(i);
                    if (optThumbs1 != null) {
                        // Each nick is followed by a separator; for nicks A and B this builds A、B、
                        // and the substring below drops the final character to give A、B.
                        nameString += optThumbs1.getOnick() + "、";
                    }
                }
            }

            mLikeLayout.removeAllViews();
            mLikeLayout.setVisibility(View.VISIBLE);
            TextView l = new TextView(context);
            l.setLayoutParams(new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)));
            l.setTextSize(14);
            l.setTextColor(context.getResources().getColor(R.color.common_blue));
            l.setPadding(5, 1, 0, 3);
            l.setLineSpacing(1f, 1f);
            // The last character is always cut; with the fixed label 99+赞>> that leaves 99+赞>.
            l.setText("赞 ：" + nameString.substring(0, nameString.length() - 1));
            mLikeLayout.addView(l);
        }
    }

    /**
     * Clears the flag, then notifies under the same monitor the worker waits on, so an idle worker
     * wakes, sees the flag and exits; a worker that is busy finishes its current task first.
     */
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    /**
     * Toggles the shared action popup next to the tapped button, pointing its like, share and
     * comment items at this row.
     */
    private void showMore(View moreBtnView, StateInfo stateInfo, int position) {
        //此处初始化每个点击事件
        final CommonViewClickListener commonViewClickListener = new CommonViewClickListener(
                stateInfo, position);

        // The popup and its child views are built and measured only once; later calls reuse them.
        if (mMorePopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = layoutInflater.inflate(R.layout.layout_more, null, false);
            mMorePopupWindow = new PopupWindow(
                    content,
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            //PopupWindow设置背景
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);

            //计算出“更多” 布局内容的宽高
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();
            //总的布局定位
            parent = mMorePopupWindow.getContentView();
            layout_digg = (LinearLayout) parent.findViewById(R.id.digg_layout);
            layout_share = (LinearLayout) parent
                    .findViewById(R.id.can_share_layout);
            canCommentLayout = (LinearLayout) parent
                    .findViewById(R.id.can_comment_layout);
            like = (TextView) parent.findViewById(R.id.like);
        }
        // Listeners are rebound on each opening so the items act on the row whose button was
        // tapped last.
        layout_digg.setOnClickListener(commonViewClickListener);
        layout_share.setOnClickListener(commonViewClickListener);
        boolean isDigg = stateInfo.isDigg();
        if (isDigg) {
             like.setText("已赞");
        } else {
             like.setText("点赞");
        }
        canCommentLayout.setOnClickListener(commonViewClickListener);

        // A second tap on a more button closes the popup instead of moving it.
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {

            //height为“更多”点击按钮的高度
            int heightMoreBtnView = moreBtnView.getHeight();
            // The x offset -(width - 20) moves the popup left of the button; the y offset centres
            // it on the button, so with width 300, height 80 and button height 60 the offsets are
            // -280 and -(80+60)/2 = -70, the popup starting 10 pixels above the button's top.
            mMorePopupWindow.showAsDropDown(moreBtnView,
                    -(mShowMorePopupWindowWidth - 20), -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
        }
    }

    /**
     * Tries three tiers in order: the soft-reference memory map, a file named by the path under
     * the cache directory, then the network; returns null when all fail.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = maps.get(task.path);
        if (ref != null && ref.get() != null) {
            Log.i("info", "从内存缓存中读取的Bitmap...");
            bitmap = ref.get();
        } else {
            // A file-cache hit is returned without being added to the memory map.
            String path = new File(context.getCacheDir(), task.path)
                    .getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                Log.i("info", "从文件缓存中读取...");
                bitmap = bit;
            } else {
                try {
                    String httpPath = "";
                    // A path that contains http is used as the full URL; anything else is appended
                    // to APIConstants.API_AVATAR; both get the w=200, h=200 and cp=1 query.
                    if (task.path.contains("http")) {
                        httpPath = task.path + "?w=200&h=200&cp=1";
                    } else {
                        httpPath = APIConstants.API_AVATAR + task.path + "?w=200&h=200&cp=1";
                    }
                    HttpEntity entity = HttpUtils
                            .getEntity(0, httpPath, null);
                    // The downloaded bytes are decoded through BitmapUtils with arguments 100 and
                    // 100, then kept in memory and written to the file cache under the same path.
                    Bitmap bitmap1 = BitmapUtils.loadBitmap(
                            EntityUtils.toByteArray(entity), 100, 100);
                    maps.put(task.path, new SoftReference<Bitmap>(bitmap1));
                    File targetFile = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(bitmap1, targetFile);
                    bitmap = bitmap1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Swaps in the given list object; later addMoreData calls append to that new list.
     */
    public void refreshState(ArrayList<StateInfo> stateInfos) {
        this.stateList = stateInfos;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list object, which the caller also holds.
     */
    public void addMoreData(ArrayList<StateInfo> stateInfos) {
        this.stateList.addAll(stateInfos);
        notifyDataSetChanged();
    }

    /**
     * Asks for confirmation with a custom layout, then deletes the post on a background thread.
     */
    private void showDeleteDialog(final StateInfo stateInfo) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is set after show(), since the AlertDialog installs its own content
        // when first shown and would replace an earlier one.
        window.setContentView(R.layout.common2_select_popup_window);

        TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
        dialogTitle.setText("您确定要删除该动态吗？");

        final String userid = stateInfo.getUserid();
        final String pid = String.valueOf(stateInfo.getPid());
        window.findViewById(R.id.collect_submit).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        new BgThread() {
                            public void doTask() {
                                String result = ContactsService
                                        .getStateDeleteResultInfo(pid, userid);
                                // Only the exact result string success counts; on success the
                                // StateInfo goes back so the handler can remove it from the list.
                                if ("success".equals(result)) { // 如果删除动态成功
                                    Message msg = mHandler
                                            .obtainMessage(HANDLER_DET_SUCCESS);
                                    msg.obj = stateInfo;
                                    msg.sendToTarget();
                                } else {
                                    Message msg = mHandler
                                            .obtainMessage(HANDLER_RETURN_ERROR);
                                    msg.sendToTarget();
                                }
                            }
                        }.start();
                    }
                });
        window.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

    }

    /**
     * Undoes the user's like or deletes a comment on the server and, on success, removes the same
     * entry from the local StateInfo before the handler redraws.
     */
    private void CancelDiggOrCommentToState(String TPYE,
                                            final StateInfo stateInfo) {
        if (stateInfo != null) {
            switch (TPYE) {
                case "TYPE_DIGG":
                    new BgThread() {
                        public void doTask() {
                            OptComment DeoptThumb = null;
                            ArrayList<OptComment> optThumbs = stateInfo
                                    .getmOptThumb();
                            String optid = null;
                            // Scans all thumbs and keeps the last one written by the user; if none
                            // matches, no request is made and no message is posted.
                            for (int i = 0; i < optThumbs.size(); i++) {
                                OptComment optThumb = optThumbs.get(i);
                                if (optThumb.getOuserid().equals(
                                        Config.getUserPhone())) {
                                    optid = optThumb.getOpid();
                                    DeoptThumb = optThumb;
                                }
                            }
                            if (optid != null) {
                                String userid = Config.getUserPhone();
                                // The request body is a single-quoted key string, for example
                                // {optId:'17',userId:'<phone>'}.
                                String param = "{optId:'" + optid
                                        + "',userId:'" + userid + "'}";
                                String result = ContactsService
                                        .getCancelDiggOrCommentResult(param);
                                // Any result other than success, including null, is reported as a
                                // connection failure and the local lists stay unchanged.
                                if (result == null
                                        || !("success".equals(result))) {
                                    Message message = mHandler
                                            .obtainMessage(HANDLER_RETURN_ERROR);
                                    message.obj = "网络连接失败!!";
                                    message.sendToTarget();
                                } else {
                                    stateInfo
                                            .removeItemsToThumbArray(DeoptThumb);
                                    Message message = mHandler
                                            .obtainMessage(HANDLER_DEL_DIGG_SUCCESS);
                                    message.obj = stateInfo;
                                    message.sendToTarget();
                                }
                            }
                        }
                    }.start();
                    break;
                // Deletes the comment at index_pos_huifu, the index saved when the comment was
                // tapped, so that index must still be valid for this post.
                case "TYPE_COMMENT":
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg("请连接网络！!");
                        return;
                    }
                    new BgThread() {
                        public void doTask() {
                            ArrayList<OptComment> optComments = stateInfo.getmOptComment();
                            OptComment optComment = optComments.get(index_pos_huifu);
                            String userid = Config.getUserPhone();
                            String optid = optComment.getOpid();
                            String param = "{optId:'" + optid
                                    + "',userId:'" + userid + "'}";
                            String result = ContactsService
                                    .getCancelDiggOrCommentResult(param);
                            if (result == null
                                    || !("success".equals(result))) {
                                Message message = mHandler
                                        .obtainMessage(HANDLER_RETURN_ERROR);
                                message.obj = "网络连接失败!!";
                                message.sendToTarget();
                            } else {
                                stateInfo.removeItemsToCommentArray(optComment);
                                Message message = mHandler
                                        .obtainMessage(HANDLER_DEL_COMMENT_SUCCESS);
                                message.obj = stateInfo;
                                message.sendToTarget();
                            }
                        }
                    }.start();
                    break;
            }
        }
    }

    /**
     * Sends a like (type 0) or a comment (type 1) and, when the server returns an id, adds a
     * matching OptComment to the local StateInfo so the row can redraw without a reload.
     */
    private void DiggOrCommentToState(String TPYE,
                                      final StateInfo stateInfo, final String msg,
                                      final String touserid, final String tonick) {
        if (stateInfo != null) {
            switch (TPYE) {
                case "TYPE_DIGG":
                    new BgThread() {
                        public void doTask() {
                            int type = 0; // 点赞型 0
                            // Builds an unquoted body such as {type:0,pid:42,userId:<phone>}; the
                            // returned string is taken as the new thumb's id.
                            String param = "{type:" + type + ",pid:"
                                    + stateInfo.getPid() + ",userId:"
                                    + Config.getUserPhone() + "}";
                            String result = ContactsService
                                    .getDiggOrCommentResult(param);
                            // A null result is the only failure here; any other string counts as
                            // success.
                            if (result == null) {
                                Message message = mHandler
                                        .obtainMessage(HANDLER_RETURN_ERROR);
                                message.obj = "网络请求失败,稍后重试!";
                                message.sendToTarget();
                            } else {
                                // 新增的
                                OptComment optThumb = new OptComment();
                                optThumb.setOpid(result);
                                optThumb.setOnick(Config.getUserName());
                                optThumb.setOuserid(Config.getUserPhone());
                                stateInfo.addItemsToThumbArray(optThumb);

                                Message message = mHandler
                                        .obtainMessage(HANDLER_DIGG_SUCCESS);
                                message.obj = stateInfo;
                                message.sendToTarget();
                            }
                        }
                    }.start();
                    break;
                case "TYPE_COMMENT":

                    new BgThread() {
                        public void doTask() {
                            int type = 1; // 点赞型 0 评论型 1
                            // touser 可为空，为空：为对动态内容的回复；非空，为对指定评论的回复
                            String name = Config.getUserName();
                            // 转义引号，避免内容改变请求参数的结构
                            String safeMsg = msg.replace("\\", "\\\\").replace("'", "\\'");
                            // Concatenation turns a null touserid into the text null, so a comment
                            // on the post itself sends toUser:'null'.
                            String param = "{type:" + type + ",pid:"
                                    + stateInfo.getPid() + ",userId:"
                                    + Config.getUserPhone() + ",message:'"
                                    + safeMsg + "',toUser:'" + touserid + "'}";
                            String result = ContactsService
                                    .getDiggOrCommentResult(param);
                            if (result == null) {
                                Message message = mHandler
                                        .obtainMessage(HANDLER_RETURN_ERROR);
                                message.obj = "网络请求失败,稍后重试!";
                                message.sendToTarget();
                            } else {
                                // 新增的
                                OptComment optComment = new OptComment();
                                optComment.setOpid(result);
                                optComment.setOnick(Config.getUserName());
                                optComment.setOuserid(Config.getUserPhone());
                                optComment.setOmessage(msg);
                                // The target user is stored only when it is not null, empty or the
                                // literal nill.
                                if (touserid != null && !"".equals(touserid) && !"nill".equals(touserid)) {
                                    optComment.setOtouser(touserid);
                                }
                                // The reply nick is recorded only in reply mode, which the
                                // comment-tap handler set before composing began.
                                if (!isComment && isHuiFu) {
                                    optComment.setOtonick(tonick);
                                }
                                stateInfo.addItemsToCommentArray(optComment);
                                Message message = mHandler
                                        .obtainMessage(HANDLER_COMMENT_SUCCESS);
                                message.obj = stateInfo;
                                message.sendToTarget();
                            }
                        }
                    }.start();
                    break;
                default:

                    break;
            }

        }
    }

    /**
     * Fetches the share link for this post and user, copies the post's audit status, issue and
     * page type into it, and hands it to mHandler to broadcast.
     */
    public void loadShareInfo(final StateInfo stateInfo) {
        new BgThread() {
            @Override
            public void doTask() {
                try {
                    String pid = String.valueOf(stateInfo.getPid());
                    String userId = Config.getUserPhone();

                    ShareInfo shareInfo = ContactsService
                            .getPersonShareLinKInfo(pid, userId);
                    // A null ShareInfo is reported as a server connection failure.
                    if (shareInfo == null) {
                        Message message = mHandler
                                .obtainMessage(HANDLER_RETURN_ERROR);
                        message.obj = "连接服务器失败,请重试！";
                        message.sendToTarget();
                    } else {
                        //这里我们动态类中的信息解析 添加进去 待分享的动态里
                        shareInfo.setAuditstatus(stateInfo.getAuditstatus());
                        shareInfo.setIssue(stateInfo.getIssue());
                        shareInfo.setPagetype(stateInfo.getPagetype());
                        Message msg = mHandler
                                .obtainMessage(GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO);
                        msg.obj = shareInfo;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }.start();
    }

    /**
     * Caches one inflated row's views, found once and kept as that row's tag for reuse.
     */
    class ViewHolderForPublicState {
        ImageView ivPortrait;
        TextView portraitURL;
        TextView tvNick;
        TextView tvUserId;
        TextView tvDsp;
        TextView tvTumb;
        TextView tvTitle;
        TextView tvformatTime;
        ImageView ivThumb;
        TextView tvpid;
        TextView tvpageURL;
        LinearLayout lyComment;
        LinearLayout lyLike,lyDetailPage;
        NoScrollListView replyList;
        TextView tvStateCancel;
        RelativeLayout ibMoreBtn;
    }
}
