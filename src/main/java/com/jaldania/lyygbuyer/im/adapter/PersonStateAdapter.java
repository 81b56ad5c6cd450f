/*
 * Shows a list of posts, one row each, with author, text, time, images, a line of likers and a
 * nested comment list, and handles liking, unliking, commenting, replying, deleting a comment,
 * deleting one's own post and fetching share data. Each network call runs on a BgThread, which
 * reports its result to mHandler through a Message.what code. The handler runs on the main thread,
 * updates stateList and redraws. Comment text is not typed here: a click broadcasts
 * COMMENT_PERSON_SPANAL_STATE, and the receiver registered in the constructor later gets
 * COMMENT_PERSON_EDIT_STATE with the text. Fields such as LinshiNick, LinshiPhone, isComment,
 * isHuiFu and the index fields carry the target of that comment from the click to the later step,
 * so only one pending target exists at a time.
 */
package com.jaldania.lyygbuyer.im.adapter;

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
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MsgTextView;
import com.jaldania.lyygbuyer.im.view.NoScrollListView;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class PersonStateAdapter extends BaseAdapter {
    /**
     * Codes 0 to 7 are the Message.what values that mHandler switches on. Each background step
     * picks one of them to report its outcome.
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;// 图片加载
    public static final int HANDLER_RETURN_ERROR = 1;// 出现异常
    public static final int HANDLER_DET_SUCCESS = 2;// 删除成功;
    public static final int HANDLER_DIGG_SUCCESS = 3;// 点赞操作成功
    public static final int HANDLER_DEL_DIGG_SUCCESS = 4;// 取消点赞操作成功
    public static final int HANDLER_COMMENT_SUCCESS = 5;// 评论操作成功
    public static final int HANDLER_DEL_COMMENT_SUCCESS = 6;// 取消评论操作成功
    public static final int GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO = 7;//获取分享出去的：分享链接，分享的url,pid,直接获取数据,发送分享广播
    private Context context;
    private ArrayList<StateInfo> stateList;
    /**
     * Holds the receiver that the constructor registers. No method in this class unregisters it.
     */
    public myPersonStateBroadCastReceiver myPersonStateBroadCastReceiver;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * The popup views layout_digg, layout_share, canCommentLayout, like and parent are looked up
     * once when showMore first builds the popup. They stay null until that first call.
     */
    private LinearLayout layout_digg = null;
    private LinearLayout layout_share = null;
    private LinearLayout canCommentLayout = null;

    private View parent = null;
    /**
     * Loop condition for the image worker thread. stopWorkThread sets it to false.
     */
    private boolean isLoop = true;
    private TextView like;
    /**
     * Read once when the adapter is built. getView compares each post's owner id to it to decide
     * whether the delete option shows.
     */
    private String personUserId = Config.getUserPhone();

    private Thread workThread;// 启动加载图片线程
    /**
     * The worker always takes tasks from index 0, so they load in the order they were added. maps
     * caches decoded bitmaps by task path through soft references, so the runtime can reclaim them
     * under memory pressure.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();
    private PopupWindow mMorePopupWindow;
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Nickname and user id of the person the next comment is addressed to. For a top-level comment
     * LinshiPhone is null; for a reply it is the id of the tapped comment's author. The receiver
     * reads both fields when the text arrives.
     */
    private String LinshiNick;
    private String LinshiPhone;
    /**
     * These are Boolean objects that stay null until the first comment or reply click.
     * DiggOrCommentToState unboxes both, so one of those clicks must come before a comment is
     * posted.
     */
    private Boolean isComment;
    private Boolean isHuiFu;
    /**
     * index_pos_huifu is the index of the tapped comment in its post's comment list, and
     * index_pos_huifu_pos is that post's row. list_index_position is the row in which the handler
     * stores a post after a new comment.
     */
    public int index_pos_huifu;
    private int index_pos_huifu_pos;
    public int list_index_position;
    /**
     * getView builds a new comment adapter for every row it binds, so this field only holds the
     * one built last.
     */
    PingLunAdapter pingLunAdapter;
    //自定义的listener
    class CommonViewClickListener implements View.OnClickListener {
        /**
         * Each listener is tied to one post and its row position when it is created. One switch on
         * the view id serves the row's detail area, its delete text and more button, and the
         * popup's like, comment and share entries.
         */
        StateInfo stateinfo;
        int position;

        public CommonViewClickListener(StateInfo stateInfo, int position) {
            this.stateinfo = stateInfo;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            Intent intent;
            switch (view.getId()) {
                // Collects the post's page URL, id, owner and three status numbers as strings
                // under fixed keys. The numbers become text by concatenation with an empty string.
                case R.id.detail_person_state_page_layout:
                    String url = stateinfo.getPageURL();
                    String pid = String.valueOf(stateinfo.getPid());
                    String userId = stateinfo.getUserid();
                    int auditstatus = stateinfo.getAuditstatus();
                    int issue = stateinfo.getIssue();
                    int pagetype = stateinfo.getPagetype();
                    String title = "动态";
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("title", title);
                    hashMap.put("urTx", url);
                    hashMap.put("pid", pid);
                    hashMap.put("userId", userId);
                    hashMap.put("auditstatus", "" + auditstatus);
                    hashMap.put("issue", "" + issue);
                    hashMap.put("pagetype", "" + pagetype);
                    break;
                // getView only attaches this listener to rows whose post belongs to the current
                // user, so other users' posts cannot be deleted from here.
                case R.id.state_person_cancel1://当为自己的页面显示该外显
                    showDeleteDialog(stateinfo);
                    break;
                case R.id.person_more_btn:
                    showMore(view, stateinfo, position);
                    break;
                // The popup label and the post's isDigg flag change right away, before the server
                // answers. When liking, the flag is set only after the request thread has started.
                case R.id.digg_layout:
                    if (!CommonUtils.isNetworkConnected()) {//判断网络
                        CommonIntentUtils.displayMsg("暂无网络,请检查网络!");
                    } else {
                        // like is the popup's label, which showMore sets up. This case therefore
                        // only runs from a click inside the popup.
                        boolean isDigg = stateinfo.isDigg();
                        if (isDigg) {
                            like.setText("点赞");
                            stateinfo.setIsDigg(false);
                            CancelDiggOrCommentToState("TYPE_DIGG", stateinfo);
                            CommonIntentUtils.displayMsg("取消点赞");
                        } else {
                            like.setText("已赞");
                            DiggOrCommentToState("TYPE_DIGG", stateinfo, null, null, null);
                            stateinfo.setIsDigg(true);
                        }
                    }
                    break;
                // Records a top-level comment target: isComment true, isHuiFu false, the post
                // author's nick and no target id. list_index_position is saved so the handler can
                // replace this row later. The broadcast asks another component to collect the
                // text.
                case R.id.can_comment_layout:
                    if (!CommonUtils.isNetworkConnected()) {//判断网络
                        CommonIntentUtils.displayMsg("暂无网络,请检查网络!");
                    } else {
                        // mMorePopupWindow is not null here, because this listener is only
                        // attached to this id inside the popup that showMore built.
                        if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();
                        isComment = true;
                        isHuiFu = false;
                        LinshiNick = stateinfo.getNick();
                        LinshiPhone = null;
                        intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PERSON_SPANAL_STATE");
                        intent.putExtra("position", position);
                        intent.putExtra("tonick", LinshiNick);
                        Bundle bundle = new Bundle();
                        list_index_position = position;
                        bundle.putSerializable("COMMENT", stateinfo);
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    }
                    break;
                // loadShareInfo only starts a background request, so the popup closes at once
                // without waiting for the share data.
                case R.id.can_share_layout:
                    if (CommonUtils.isNetworkConnected()) {
                        loadShareInfo(stateinfo);
                        if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();
                    } else CommonIntentUtils.displayMsg("未连接网络!");
                    break;
            }
        }

    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so addMoreData and deletions
     * change the caller's list too.
     */
    public PersonStateAdapter(Context context, ArrayList<StateInfo> stateList, ListView listView) {
        //注册广播
        this.context = context;
        this.stateList = stateList;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        myPersonStateBroadCastReceiver = new myPersonStateBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldania.weizhuanbao.COMMENT_PERSON_EDIT_STATE");
        // The filter holds only the edit-state action, so that broadcast is the only one the
        // receiver handles.
        CommonUtils.registerReceiver(context, myPersonStateBroadCastReceiver, filter);

        //处理图片异步加载--启动子线程加载
        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    if (!tasks.isEmpty()) {
                        ImageLoadTask task = tasks.remove(0);
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        // The task object carries both the path and the loaded bitmap. This lets
                        // the handler find the matching ImageView by its tag.
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            synchronized (workThread) {
                                workThread.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();
    }

    @Override
    public int getCount() {
        // Counts whichever list is current; refreshState can swap in a different list.
        return stateList.size();
    }

    @Override
    public Object getItem(int position) {
        return stateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes for later rows after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new listener is made on every bind, so the views of a recycled row act on the post and
        // position they now show.
        final StateInfo stateInfo = stateList.get(position);
        CommonViewClickListener commonViewClickListener = new CommonViewClickListener(stateInfo, position);
        ViewHolderForPublicState viewHolderForPublicState;
        // View-holder pattern: a new row inflates its layout and finds its views once, then caches
        // them in the tag. A recycled row reads them back from the tag.
        if (convertView == null) {
            viewHolderForPublicState = new ViewHolderForPublicState();
            convertView = inflater.inflate(R.layout.item_person_state, null);

            viewHolderForPublicState.ivPortrait = (ImageView) convertView.findViewById(R.id.portrait1);
            viewHolderForPublicState.ivThumb = (ImageView) convertView.findViewById(R.id.state_thummb1);
            viewHolderForPublicState.tvDsp = (MsgTextView) convertView.findViewById(R.id.state_dsp1);
            viewHolderForPublicState.tvformatTime = (TextView) convertView.findViewById(R.id.state_time1);
            viewHolderForPublicState.tvUserId = (TextView) convertView.findViewById(R.id.state_userId1);
            viewHolderForPublicState.tvNick = (TextView) convertView.findViewById(R.id.state_nick1);
            viewHolderForPublicState.tvTitle = (MsgTextView) convertView.findViewById(R.id.state_title1);
            viewHolderForPublicState.tvpid = (TextView) convertView.findViewById(R.id.state_pid1);
            viewHolderForPublicState.ibMoreBtn = (RelativeLayout) convertView.findViewById(R.id.person_more_btn);
            viewHolderForPublicState.tvpageURL = (TextView) convertView.findViewById(R.id.state_page_url1);
            viewHolderForPublicState.lyLike = (LinearLayout) convertView.findViewById(R.id.person_like_layout);
            viewHolderForPublicState.replyList = (NoScrollListView) convertView.findViewById(R.id.person_replyList);
            viewHolderForPublicState.lyDetailPage = (LinearLayout) convertView.findViewById(R.id.detail_person_state_page_layout);
            viewHolderForPublicState.tvStateCancel = (TextView) convertView.findViewById(R.id.state_person_cancel1);
            convertView.setTag(viewHolderForPublicState);
        }
        viewHolderForPublicState = (ViewHolderForPublicState) convertView.getTag();
        viewHolderForPublicState.lyDetailPage.setOnClickListener(commonViewClickListener);
        viewHolderForPublicState.ibMoreBtn.setOnClickListener(commonViewClickListener);

        //动态人的可控性
        if (personUserId.equals(stateInfo.getUserid())) {
            viewHolderForPublicState.tvStateCancel.setVisibility(View.VISIBLE);
            viewHolderForPublicState.tvStateCancel.setOnClickListener(commonViewClickListener);
        } else {
            viewHolderForPublicState.tvStateCancel.setVisibility(View.GONE);
        }

        //为动态显示点赞评论信息
        ArrayList<OptComment> optThumbs = stateInfo.getmOptThumb();
        // Recomputes isDigg on every bind. Each like by another user sets it to false, and the
        // first like by the current user sets it to true and stops the loop. For likers [A, me, B]
        // it ends as true. An empty list leaves the earlier value.
        if (optThumbs != null) {
            for (int i = 0; i < optThumbs.size(); i++) {
                OptComment oc = optThumbs.get(i);
                String optoUserId = oc.getOuserid();
                if (optoUserId.equals(Config.getUserPhone())) {
                    stateInfo.setIsDigg(true);
                    break;
                } else {
                    stateInfo.setIsDigg(false);
                }
            }
        }

        ArrayList<OptComment> optComments = stateInfo.getmOptComment();
        // A null comment list hides the nested list. A non-null but empty list still shows it,
        // just with no rows.
        if (optComments != null) {
            int count = stateInfo.getmOptComment().size();
            ArrayList<OptComment> lt = stateInfo.getmOptComment();
            pingLunAdapter = new PingLunAdapter(context, lt);
            viewHolderForPublicState.replyList.setAdapter(pingLunAdapter);
            viewHolderForPublicState.replyList.setVisibility(View.VISIBLE);
        } else {
            viewHolderForPublicState.replyList.setVisibility(View.GONE);
        }
        // Both indexes are set before the branch, so the delete path below also knows which
        // comment and row it works on.
        viewHolderForPublicState.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                isHuiFu = true;
                isComment = false;
                index_pos_huifu = pos;
                index_pos_huifu_pos = position;
                int count = stateInfo.getmOptComment().size();
                ArrayList<OptComment> lt = stateInfo.getmOptComment();
                String number = lt.get(pos).getOuserid();
                Intent sendIntent;
                // A comment by someone else starts a reply addressed to its author. A comment by
                // the current user opens the delete menu instead.
                if (!Config.getUserPhone().equals(number)) {
                    sendIntent = new Intent("com.jaldania.weizhuanbao.COMMENT_PERSON_SPANAL_STATE");
                    sendIntent.putExtra("position", position);
                    Bundle bundle = new Bundle();
                    LinshiNick = lt.get(pos).getOnick();
                    LinshiPhone = lt.get(pos).getOuserid();
                    sendIntent.putExtra("tonick", LinshiNick);
                    list_index_position = position;
                    bundle.putSerializable("COMMENT", stateInfo);
                    sendIntent.putExtras(bundle);
                    context.sendBroadcast(sendIntent);
                } else {
                    showDelSelectedDialog(stateInfo);
                }
            }
        });


        //为动态显示点赞信息
        viewHolderForPublicState.lyLike.setTag(stateInfo.getPid());
        // The like layout is tagged with the post id just above, so the handler can find this
        // row's view with findViewWithTag after a like or an unlike.
        if (stateInfo.getmOptThumb() != null) {
            showLike(viewHolderForPublicState.lyLike, stateInfo);
        } else {
            viewHolderForPublicState.lyLike.setVisibility(View.GONE);
            viewHolderForPublicState.lyLike.setTag(stateInfo.getPid());
        }

        viewHolderForPublicState.tvUserId.setText(stateInfo.getUserid());
        viewHolderForPublicState.tvDsp.setText(stateInfo.getDsp());
        viewHolderForPublicState.tvTitle.setText(stateInfo.getTitle());
        viewHolderForPublicState.tvNick.setText(stateInfo.getNick());
        // TimeUtils turns the post's exttime into display text.
        viewHolderForPublicState.tvformatTime.setText(TimeUtils.getStringTimeDisplay(stateInfo.getExttime()));
        viewHolderForPublicState.tvpid.setText(String.valueOf(stateInfo.getPid()));
        viewHolderForPublicState.tvpageURL.setText(stateInfo.getPageURL());

        // Both images load through PicassoUtils, not through the worker queue of this class.
        PicassoUtils.setImage(context,viewHolderForPublicState.ivThumb,stateInfo.getThumb());
        PicassoUtils.setImage(context, viewHolderForPublicState.ivPortrait, stateInfo.getPortraitURL());
        return convertView;
    }

    /**
     * Joins likers' nicknames with a separator, then cuts the last character with substring. For
     * Ann and Bo, "Ann、Bo、" becomes "Ann、Bo". At 99 or more likes the cut turns "99+赞>>" into
     * "99+赞>". Null entries are skipped. A null or empty list hides the layout.
     */
    public void showLike(LinearLayout mLikeLayout, StateInfo stateInfo) {
        ArrayList<OptComment> optThumbs = stateInfo.getmOptThumb();
        String nameString = "";
        if (optThumbs != null && optThumbs.size() != 0) {
            int dianzan = optThumbs.size();
            if (dianzan >= 99) {
                nameString = "99+赞>>";
            } else {
                for (int j = 0; j < dianzan; j++) {
                    OptComment oc = optThumbs.get(j);
                    if (oc != null) {
                        nameString += oc.getOnick() + "、";
                    }
                }
            }
            // Clearing the layout first keeps repeated calls on the same row from stacking several
            // like lines.
            mLikeLayout.removeAllViews();
            mLikeLayout.setVisibility(View.VISIBLE);
            TextView likeView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            likeView.setLayoutParams(params);
            likeView.setTextSize(14);
            likeView.setTextColor(context.getResources().getColor(R.color.common_blue));
            likeView.setPadding(5, 1, 0, 3);
            likeView.setLineSpacing(1, 1);
            likeView.setText("赞 ：" + nameString.substring(0, nameString.length() - 1));
            mLikeLayout.addView(likeView);
        } else {
            mLikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag first, then notifies under the same monitor the worker waits on. A waiting
     * worker wakes, sees isLoop false and leaves its loop. A worker busy on a task finishes it and
     * exits at the next check.
     */
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    /**
     * Tries three sources in order: the soft-reference memory cache, a file in the app cache
     * directory named by task.path, then an HTTP download. A file hit is not put back into the
     * memory map. Any exception during the download leaves the result null. This method runs on
     * the worker thread.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = maps.get(task.path);
        // A soft reference can be cleared by the garbage collector, so the entry counts as a hit
        // only when get() still returns a bitmap.
        if (ref != null && ref.get() != null) {
            Log.i("info", "从内存缓存中读取的Bitmap...");
            bitmap = ref.get();
        } else {
            File cacheDir = context.getCacheDir();
            File cacheFile = new File(cacheDir, task.path);
            String absolutePath = cacheFile.getAbsolutePath();
            bitmap = BitmapUtils.loadBitmap(absolutePath);
            if (bitmap != null) {
                Log.i("info", "从文件缓存中读取...");
            } else {
                try {
                    String httpPath;
                    // A path that already holds a URL is used as it is. Any other path is prefixed
                    // with API_AVATAR, so "a.jpg" becomes API_AVATAR + "a.jpg?w=200&h=200&cp=1".
                    if (task.path.contains("http")) {
                        httpPath = task.path + "?w=200&h=200&cp=1";
                    } else {
                        httpPath = APIConstants.API_AVATAR + task.path + "?w=200&h=200&cp=1";
                    }
                    HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                    Bitmap downloaded = BitmapUtils.loadBitmap(EntityUtils.toByteArray(entity), 100, 100);
                    // The downloaded image, decoded to 100 by 100, goes into the memory map and is
                    // then written to the cache file. The next load of that path finds it there.
                    maps.put(task.path, new SoftReference<Bitmap>(downloaded));
                    File file = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(downloaded, file);
                    bitmap = downloaded;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //刷新状态，新产生动态时
    public void refreshState(ArrayList<StateInfo> stateList) {
        // Replaces the list reference itself, so later calls to addMoreData append to this new
        // list.
        this.stateList = stateList;
        notifyDataSetChanged();
    }

    //加载更多数据
    public void addMoreData(ArrayList<StateInfo> stateList) {
        // Appends to the current list in place, which is the caller's list when it came from the
        // constructor or from refreshState.
        this.stateList.addAll(stateList);
        notifyDataSetChanged();
    }

    //视图的设置，删除，点赞评论
    class ViewHolderForPublicState {
        ImageView ivPortrait;
        ImageView ivThumb;
        MsgTextView tvDsp;
        TextView tvformatTime;
        TextView tvUserId;
        TextView tvNick;
        MsgTextView tvTitle;
        TextView tvpid;
        TextView tvpageURL;
        TextView portraitURL;
        RelativeLayout ibMoreBtn;
        LinearLayout lyLike;
        NoScrollListView replyList;
        LinearLayout lyDetailPage;
        TextView tvStateCancel;
    }

    //点赞评论
    private void showMore(View view, final StateInfo stateInfo, int pos) {
        // Builds the popup only once and reuses it. Each call rebinds the popup entries to the
        // current post, and a call made while the popup is showing closes it instead, which makes
        // the button a toggle.
        CommonViewClickListener commonViewClickListener = new CommonViewClickListener(stateInfo, pos);
        if (mMorePopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = layoutInflater.inflate(R.layout.layout_more, null, false);
            mMorePopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置允许在外点击消失
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // With the background drawable set just above, a touch outside the popup closes it.
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            // The popup is measured once, with no size limit. That size places the popup on every
            // later call.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = rootView.getMeasuredWidth();
            mShowMorePopupWindowHeight = rootView.getMeasuredHeight();
            /* 设置弹出窗口特征 */
            parent = mMorePopupWindow.getContentView();// 实例化弹出窗口借口布局文件的父容器
            layout_digg = (LinearLayout) parent.findViewById(R.id.digg_layout);
            layout_share = (LinearLayout) parent.findViewById(R.id.can_share_layout);
            canCommentLayout = (LinearLayout) parent.findViewById(R.id.can_comment_layout);
            like = (TextView) parent.findViewById(R.id.like);
        }
        // Listeners are rebound on every call because the popup outlives any single row.
        layout_digg.setOnClickListener(commonViewClickListener);
        layout_share.setOnClickListener(commonViewClickListener);
        //如果点赞，点击后改变文字为已赞
        boolean isDigg = stateInfo.isDigg();
        // The label follows isDigg as last computed in getView or changed by a like click.
        if (isDigg) like.setText("已赞");
        else like.setText("点赞");
        canCommentLayout.setOnClickListener(commonViewClickListener);

        TextView comment = (TextView) parent.findViewById(R.id.comment);
        if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();// 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
        else {
            int heightMoreBtnView = view.getHeight();
            // showAsDropDown places the popup below the button's bottom-left corner. The x offset
            // moves it left so only 20 px overlap the button, and the y offset centres it on the
            // button. With a 300 by 80 popup and a 60 px button: x is -280 and y is -70, so the
            // popup spans -10 to 70 around a button from 0 to 60, both centred at 30.
            int xPos = -(mShowMorePopupWindowWidth - 20);
            int yPos = -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2;
            mMorePopupWindow.showAsDropDown(view, xPos, yPos);
        }
    }

    //删除提示
    private void showDeleteDialog(final StateInfo stateInfo) {
        // Asks for confirmation, then deletes on a background thread using the post id and the
        // post owner's id.
        final String userid = stateInfo.getUserid();
        final String pid = String.valueOf(stateInfo.getPid());
        new CustomDialog.Builder(context).setTitle("温馨提示")
                .setMessage("您确定要删除该动态吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new BgThread() {//开启线程删除
                            @Override
                            public void doTask() {
                                String strState = ContactsService.getStateDeleteResultInfo(pid, userid);
                                // Only the exact answer "success" counts as deleted. The post
                                // object is sent to the handler, which removes it from stateList
                                // with remove(Object), matching by equals.
                                if ("success".equals(strState)) {
                                    Message message = mHandler.obtainMessage(HANDLER_DET_SUCCESS);
                                    message.obj = stateInfo;
                                    message.sendToTarget();
                                } else {
                                    Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                                    message.sendToTarget();
                                }
                            }
                        }.start();
                    }
                }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }

    /*
		操作对话框:删除
		 */
    private void showDelSelectedDialog(final StateInfo stateInfo) {
        // Shows a list dialog built from R.array.send_digg_oper. Item 0 deletes the comment at
        // index_pos_huifu, and any other item only closes the dialog.
        CompatUtils.getCompatDialogBuilder2(context)//兼容性写法
                .setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:// 删除
                        CancelDiggOrCommentToState("TYPE_COMMENT", stateInfo);
                        dialog.cancel();
                        break;
                    default:
                        dialog.cancel();
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Takes the post from the "TOCOMMENT" extra and the text from "editcomment", then posts the
     * comment to LinshiPhone and LinshiNick from the last click. Null or empty text is ignored.
     */
    public class myPersonStateBroadCastReceiver extends BroadcastReceiver {

        myPersonStateBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String msg;
            switch (action) {
                case "com.jaldania.weizhuanbao.COMMENT_PERSON_EDIT_STATE":
                    // A Serializable extra in a broadcast is delivered as a new object, not the
                    // instance held in stateList. This is why the handler puts the updated post
                    // back by row index.
                    StateInfo otstateInfo = (StateInfo) intent.getSerializableExtra("TOCOMMENT");//发送过来的stateInfo
                    msg = intent.getStringExtra("editcomment");
                    if (msg != null && !msg.isEmpty()) {
                        DiggOrCommentToState("TYPE_COMMENT", otstateInfo, msg, LinshiPhone, LinshiNick);
                    }
                    break;

            }
        }
    }

    /*
		获取分享链接的详细数据
	 */
    public void loadShareInfo(final StateInfo stateInfo) {
        // Fetches share data for this post on behalf of the current user, not the post owner. A
        // null result reports a connection error with a message.
        new BgThread() {
            public void doTask() {
                try {
                    String pid = String.valueOf(stateInfo.getPid());
                    String userId = Config.getUserPhone();
                    ShareInfo shareInfo = null;

                    shareInfo = ContactsService.getPersonShareLinKInfo(pid, userId);//加载分享数据
                    if (shareInfo == null) {
                        Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                        message.obj = "连接服务器失败,请重试！";
                        message.sendToTarget();
                    } else {
                        // The post's audit status, issue and page type are copied into the share
                        // data before it is broadcast.
                        shareInfo.setAuditstatus(stateInfo.getAuditstatus());
                        shareInfo.setIssue(stateInfo.getIssue());
                        shareInfo.setPagetype(stateInfo.getPagetype());
                        Message msg = mHandler.obtainMessage(GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO);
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
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the adapter, which must be the main thread because the handler changes views. As a
     * field initializer it already exists before the constructor body starts the worker thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // When the row has scrolled away or shows another image, no view carries this
                    // tag and the bitmap is not displayed.
                    ImageView iv = (ImageView) listView.findViewWithTag(task.path);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
                case HANDLER_RETURN_ERROR://出现异常
                    String showInfo = (String) msg.obj;
                    CommonIntentUtils.displayMsg(showInfo);
                    break;
                case HANDLER_DET_SUCCESS://删除成功
                    CommonIntentUtils.displayMsg("删除成功!");
                    // remove(Object) matches by equals, so the list must still contain the deleted
                    // post object or one equal to it.
                    stateList.remove(msg.obj);
                    notifyDataSetChanged();
                    break;
                case HANDLER_DIGG_SUCCESS://点赞操作成功
                    StateInfo stateInfo = (StateInfo) msg.obj;
                    // When the row is off screen the lookup returns null. In that case only
                    // notifyDataSetChanged redraws the like line.
                    LinearLayout likely = (LinearLayout) listView.findViewWithTag(stateInfo.getPid());
                    if (likely != null) showLike(likely, stateInfo);
                    if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();
                    notifyDataSetChanged();
                    break;
                case HANDLER_DEL_DIGG_SUCCESS://取消点赞操作成功
                    StateInfo DeStateinfo = (StateInfo) msg.obj;
                    // Same lookup by post id as in the like case above.
                    LinearLayout Delikely = (LinearLayout) listView.findViewWithTag(DeStateinfo.getPid());
                    showLike(Delikely, DeStateinfo);
                    if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();
                    notifyDataSetChanged();
                    break;
                case HANDLER_COMMENT_SUCCESS:
                    StateInfo comment = (StateInfo) msg.obj;
                    // list_index_position comes from the last comment click. If a user comments on
                    // row 3, row 3 gets the updated post that now holds the new comment.
                    stateList.set(list_index_position, comment);
                    notifyDataSetChanged();
                    break;
                case HANDLER_DEL_COMMENT_SUCCESS:
                    StateInfo DelComment = (StateInfo) msg.obj;
                    // index_pos_huifu_pos is the row saved by the reply-list click that opened the
                    // delete menu.
                    stateList.set(index_pos_huifu_pos, DelComment);
                    notifyDataSetChanged();
                    break;
                case GET_SHARE_PUBLIC_ITEM_SUCCESS_INFO://获取分享出去的：分享链接，分享的url,pid,直接获取数据,发送分享广播
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    // Hands the share data, under the key "SHARE_PUBLIC_ITEM", to whichever
                    // component listens for SHARE_PERSON_STATE.
                    Intent intent = new Intent("com.jaldania.weizhuanbao.SHARE_PERSON_STATE");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SHARE_PUBLIC_ITEM", shareInfo);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    break;
            }
        }
    };

    /**
     * path serves as the memory-cache key, the cache file name, the download path and the
     * ImageView tag. The worker fills bitmap.
     */
    class ImageLoadTask {
        String path;// 路径
        Bitmap bitmap;// 加载的图片对象
    }

    /*
        取消点赞/评论
    */
    private void CancelDiggOrCommentToState(String TPYE, final StateInfo stateInfo) {
        // The request body is of the form {optId:'id',userId:'id'}. Only the answer "success"
        // removes the local record and redraws. Any other answer shows a network error.
        if (stateInfo != null) {
            switch (TPYE) {
                case "TYPE_DIGG":
                    new BgThread() {
                        @Override
                        public void doTask() {
                            ArrayList<OptComment> optThumbs = stateInfo.getmOptThumb();
                            String optid = null;
                            OptComment DeoptThumb = null;
                            // Keeps the last like by the current user. For [me with op1, B, me
                            // with op3] the optid is op3. With no match, nothing is sent and no
                            // message is posted.
                            for (int i = 0; i < optThumbs.size(); i++) {
                                OptComment oc = optThumbs.get(i);
                                String optoUserId = oc.getOuserid();
                                if (optoUserId.equals(Config.getUserPhone())) {
                                    optid = oc.getOpid();
                                    DeoptThumb = oc;
                                }
                            }
                            if (optid != null) {
                                String userid = Config.getUserPhone();
                                StringBuilder sb = new StringBuilder();
                                sb.append("{optId:'").append(optid).append("',userId:'").append(userid).append("'}");
                                String getCommentS = ContactsService.getCancelDiggOrCommentResult(sb.toString());
                                if (getCommentS != null && "success".equals(getCommentS)) {
                                    stateInfo.removeItemsToThumbArray(DeoptThumb);
                                    Message message = mHandler.obtainMessage(HANDLER_DEL_DIGG_SUCCESS);
                                    message.obj = stateInfo;
                                    message.sendToTarget();
                                } else {
                                    Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                                    message.obj = "网络连接失败!!";
                                    message.sendToTarget();
                                }
                            }
                        }
                    }.start();
                    break;
                case "TYPE_COMMENT":
                    // The network is checked only on this path. The like path is checked by its
                    // caller in the click listener.
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg("请连接网络！!");
                    } else {
                        new BgThread() {
                            @Override
                            public void doTask() {
                                ArrayList<OptComment> optComments = stateInfo.getmOptComment();
                                // index_pos_huifu must be a valid index in this post's comment
                                // list; the reply click on this post sets it.
                                OptComment oc = optComments.get(index_pos_huifu);
                                String optid = null;
                                String userid = Config.getUserPhone();
                                optid = oc.getOpid();
                                StringBuilder sb = new StringBuilder();
                                sb.append("{optId:'").append(optid).append("',userId:'").append(userid).append("'}");
                                String getCommentS = ContactsService.getCancelDiggOrCommentResult(sb.toString());
                                if (getCommentS != null && "success".equals(getCommentS)) {
                                    stateInfo.removeItemsToCommentArray(oc);
                                    Message message = mHandler.obtainMessage(HANDLER_DEL_COMMENT_SUCCESS);
                                    message.obj = stateInfo;
                                    message.sendToTarget();
                                } else {
                                    Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                                    message.obj = "网络连接失败!!";
                                    message.sendToTarget();
                                }
                            }
                        }.start();
                    }
                    break;
            }
        }
    }

    /**
     * 点赞状态评论区块
     *
     * @param TPYE        /点赞，行为类型
     * @param stateInfo   /具体动态，对象
     * @param msg         //评论，空传入点赞
     * @param touserid    /对方的id,评论区对话
     * @param tonicknname //区分显示
     */
    private void DiggOrCommentToState(String TPYE, final StateInfo stateInfo, String msg, String touserid, String tonicknname) {

        // Sends a like (type 0) or a comment (type 1) on a BgThread. Any non-null answer counts as
        // success and is kept as the new record's opid, so a later cancel can refer to it. The
        // record is added locally, and the handler then redraws.
        if (stateInfo != null) {
            switch (TPYE) {
                case "TYPE_DIGG":
                    new BgThread() {

                        @Override
                        public void doTask() {
                            String userid = Config.getUserPhone();
                            int type = 0;
                            StringBuilder sb = new StringBuilder();
                            sb.append("{type:")
                                    .append(type)
                                    .append(",pid:")
                                    .append(stateInfo.getPid())
                                    .append(",userId:")
                                    .append(userid)
                                    .append("}");
                            // The body is of the form {type:0,pid:<pid>,userId:<id>}, with the
                            // user id left unquoted.
                            String getCommentS = ContactsService.getDiggOrCommentResult(sb.toString());
                            if (getCommentS == null) {
                                Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                                message.obj = "网络请求失败,稍后重试!";
                                message.sendToTarget();
                            } else {
                                // The local like record holds the current user's name and id, so
                                // getView's check marks this post as liked on the next bind.
                                OptComment optThumb = new OptComment();
                                optThumb.setOpid(getCommentS);
                                optThumb.setOnick(Config.getUserName());
                                optThumb.setOuserid(Config.getUserPhone());
                                stateInfo.addItemsToThumbArray(optThumb);//向赞数组中添加数据,点赞操作
                                Message message = mHandler.obtainMessage(HANDLER_DIGG_SUCCESS);
                                message.obj = stateInfo;
                                message.sendToTarget();
                            }
                        }
                    }.start();
                    break;
                case "TYPE_COMMENT":
                    new BgThread() {

                        @Override
                        public void doTask() {
                            String userid = Config.getUserPhone();
                            int type = 1;
                            String dearNick = Config.getUserName();
                            // escape the comment text so it cannot break out of the quoted value
                            String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'");
                            // Backslashes are doubled before quotes are escaped, so the backslash
                            // put in front of a quote is not doubled again. Example: it's becomes
                            // it\'s, and a\b becomes a\\b.
                            StringBuilder sb = new StringBuilder();
                            sb.append("{type:")
                                    .append(type)
                                    .append(",pid:")
                                    .append(stateInfo.getPid())
                                    .append(",userId:")
                                    .append(userid)
                                    .append(",message:'")
                                    .append(safeMsg)
                                    .append("',toUser:'")
                                    .append(touserid)
                                    .append("'}");
                            // StringBuilder appends a null String as the text null, so a top-level
                            // comment, whose touserid is null, sends toUser:'null'.
                            String getCommentS = ContactsService.getDiggOrCommentResult(sb.toString());
                            if (getCommentS == null) {
                                Message message = mHandler.obtainMessage(HANDLER_RETURN_ERROR);
                                message.obj = "网络请求失败,稍后重试!";
                                message.sendToTarget();
                            } else {
                                OptComment optThumb = new OptComment();
                                optThumb.setOpid(getCommentS);
                                optThumb.setOnick(Config.getUserName());
                                optThumb.setOuserid(Config.getUserPhone());
                                // The local record keeps the text as typed. Escaping applies only
                                // to the request body.
                                optThumb.setOmessage(msg);
                                // The target user is recorded only when touserid is non-null,
                                // non-empty and not the word "nill".
                                if (touserid != null && !"".equals(touserid) && !"nill".equals(touserid)) {
                                    optThumb.setOtouser(touserid);
                                }
                                // isComment and isHuiFu are read when the worker runs and reflect
                                // the last click. Only a reply stores the nickname of the person
                                // answered.
                                if (!isComment && isHuiFu) {//当不是评论时
                                    optThumb.setOtonick(tonicknname);
                                }
                                stateInfo.addItemsToCommentArray(optThumb);//向评论数组中添加数据
                                Message message = mHandler.obtainMessage(HANDLER_COMMENT_SUCCESS);
                                message.obj = stateInfo;
                                message.sendToTarget();
                            }
                        }
                    }.start();
                    break;

            }
        }
    }

}
