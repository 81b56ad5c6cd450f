/*
 * Backs a chat ListView with a list of PushChat items, binding a different row layout for text
 * (type 0), image (1), voice (2) and type 7 card messages, and driving the send state of each
 * outgoing message. getView picks or reuses a row, caches its widgets in a MsgViewHolder, then
 * hands off to a per-type handle method. That method sets the time label, avatar and click
 * listeners and, for status 2, starts an upload, send or download through AsyncHttpClient. Network
 * callbacks change the PushChat's status, persist it on a BgThread through ChatMsgManager, and
 * call updateSendView, which toggles the progress and resend widgets on the UI thread and
 * refreshes the list. A worker thread started in the constructor decodes bitmaps queued in tasks
 * and posts them to mHandler until stopWorkThread ends it.
 */
package com.jaldania.weizhuanbao.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.base.FileCache;
import com.jaldania.weizhuanbao.im.base.ImageCache;
import com.jaldania.weizhuanbao.im.bean.ClerkInfo;
import com.jaldania.weizhuanbao.im.bean.MessageBijiBean;
import com.jaldania.weizhuanbao.im.bean.PushChat;
import com.jaldania.weizhuanbao.im.manager.AudioMediaManager;
import com.jaldania.weizhuanbao.im.manager.ChatMsgManager;
import com.jaldania.weizhuanbao.im.ui.DetailPushChatMsgActivity;
import com.jaldania.weizhuanbao.im.ui.ProfileActivity;
import com.jaldania.weizhuanbao.im.ui.ShowBigImageActivity;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.FileUtils;
import com.jaldania.weizhuanbao.im.utils.GsonUtil;
import com.jaldania.weizhuanbao.im.utils.HttpUtils;
import com.jaldania.weizhuanbao.im.utils.ImageUtils;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.PicassoUtils;
import com.jaldania.weizhuanbao.im.utils.ScreenUtils;
import com.jaldania.weizhuanbao.im.utils.StringUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.jaldania.weizhuanbao.im.view.CircleImageView;
import com.jaldania.weizhuanbao.im.view.CopyPopupWindow;
import com.jaldania.weizhuanbao.im.view.MsgTextView;
import com.jaldania.weizhuanbao.im.widget.CustomDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's PushChat list and changes it in place when messages are appended;
 * only addDataFromLocal swaps in a different list object.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * View type ids given to ListView for recycling. getItemViewType only ever returns the first
     * six (0 to 5) or -1, which matches the count of 6 from getViewTypeCount.
     */
    private static final int MESSAGE_TYPE_RECV_COMMON = 0;
    private static final int MESSAGE_TYPE_SENT_COMMON = 1;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_VOICE = 4;
    private static final int MESSAGE_TYPE_SENT_VOICE = 5;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 6;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 7;
    private static final int MESSAGE_TYPE_RECV_FILE = 8;
    private static final int MESSAGE_TYPE_SENT_FILE = 9;

    public static final String IMAGE_DIR = "chat/image";
    public static final String VOICE_DIR = "chat/audio";
    public static final String VIDEO_DIR = "chat/video";

    /**
     * Kept as an Activity rather than a plain Context because updateSendView needs runOnUiThread,
     * and saveDataToLocal and addReceiveDataFromNet cast it to DetailPushChatMsgActivity.
     */
    private Activity context;

    private ListView listView;

    /**
     * Ordered oldest first: new messages are appended at the end, and older history loaded from
     * the database is put in front by addDataFromLocal.
     */
    private ArrayList<PushChat> pushChats;

    private CopyPopupWindow copyPopupWindow;

    /**
     * The voice-animation views of the received and sent rows that were last tapped. Each tap
     * first resets both to their static background and clears them, so afterwards only the tapped
     * row's view is held.
     */
    private View fromanimView;
    private View toanimView;
    private GsonUtil gsonUtil = new GsonUtil();

    /**
     * Scratch slot for the holder of the row being bound in getView. The handle methods receive it
     * as an argument, and their callbacks capture that argument rather than reading this field
     * later.
     */
    private MsgViewHolder holder;
    /**
     * Rebuilt on every bind, so the field only ever points at the listener of the most recently
     * bound row.
     */
    private CommonMsgViewClickListener commonMsgViewClickListener;
    private AudioOrVideoMsgViewClickListener audioOrVideoMsgViewClickListener;

    private Random random;
    private LayoutInflater inflater;
    private Bundle bundle;

    /**
     * The image worker runs while isLoop is true; stopWorkThread clears the flag and notifies the
     * worker so that it can leave its wait.
     */
    private Thread workThread;
    private boolean isLoop = true;
    /**
     * Time label of the row bound last. The handle methods compare against it to hide a label that
     * repeats the one just shown, so the result depends on the order in which rows are bound.
     */
    private String TimeBar = "";
    private int mMaxItemWidth;
    private int mMinItemWidth;

    /**
     * File ids that may be sent to the peer. Each sendPictureMsgToC request checks for its id in
     * lockResC when it starts and consumes it.
     */
    private ArrayList<String> AryfileId;
    /**
     * Message keys registered by addSendDataFromNet; lockResS lets an upload go ahead only when
     * its key is present.
     */
    private ArrayList<String> UniqueMsgId;
    /**
     * Keys of text sends still in flight. Rebinding a status-2 row calls sendCommonMsgInBackground
     * again, and this list stops a second post for the same key.
     */
    private ArrayList<String> mSendtasks = new ArrayList<String>();
    /**
     * FIFO queue for the worker thread: tasks are taken from index 0 and the finished task is
     * posted back to mHandler.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    /**
     * Memory cache for loadBitmap, keyed by task path. Soft references let the garbage collector
     * free the bitmaps under memory pressure.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();

    private AudioMediaManager mAudioMediaManager;
    /**
     * List size at the last refresh; refresh compares it with the current size to decide whether
     * the list should jump to the bottom.
     */
    private int Orsize;

    /**
     * One unit of work for the image worker: path is both the source and the cache key, tag is how
     * the finished bitmap finds its ImageView again through findViewWithTag, and bitmap is filled
     * in by the worker.
     */
    class ImageLoadTask {
        String path;
        String tag;
        Bitmap bitmap;
    }

    /**
     * 工作线程，异步加载图片
     */
    public MessageAdapter(Activity act, ArrayList<PushChat> chatMList, ListView lv) {

        // Stores the caller's list itself, so messages the caller adds later show up here after a
        // refresh.
        this.listView = lv;
        this.pushChats = chatMList;
        this.context = act;
        inflater = LayoutInflater.from(act);
        copyPopupWindow = new CopyPopupWindow(act);
        random = new Random();
        bundle = new Bundle();
        AryfileId = new ArrayList<String>();
        UniqueMsgId = new ArrayList<String>();

        // Worker loop: takes the oldest task, loads its bitmap off the main thread and posts the
        // task to mHandler. When the queue is empty it waits on the thread object's own monitor
        // until notified.
        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    if (!tasks.isEmpty()) {
                        ImageLoadTask task = tasks.remove(0);
                        Log.i("MM", "开始下载..");
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_DETAIL_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        // Views may only be touched on the main thread, so the result is handed to
                        // mHandler instead of being applied here.
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            // wait must hold the monitor of the object that notify is called on;
                            // stopWorkThread synchronizes on the same workThread object.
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

    private static final int HANDLER_DETAIL_LOAD_IMAGE_SUCCESS = 1;

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * creates the adapter, which is expected to be the main thread, so handleMessage may touch
     * views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DETAIL_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // The row may have been recycled while the bitmap loaded. If no view in the
                    // list still carries the task's tag, the lookup yields null and the bitmap is
                    // dropped.
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //初始化Bitmap
    public Bitmap loadBitmap(ImageLoadTask task) {
        //判断缓存中的SoftReference是否在
        Bitmap bitmap = null;
        // Looks in three places in turn: the soft memory cache, then a file under the app cache
        // directory named by task.path, then a fresh decode from the network or from a local file.
        // A hit at any level skips the levels after it.
        SoftReference<Bitmap> bitmapCache = maps.get(task.path);
        // A SoftReference may have been cleared by the garbage collector, so get() is checked as
        // well as the map entry.
        if (bitmapCache != null && bitmapCache.get() != null) {
            //获取对应的bitmap
            bitmap = bitmapCache.get();
        } else {

            String path = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                bitmap = bit;
            } else {
                //如果bitmap没有，重新create
                try {
                    Bitmap newBitmap;
                    // A path containing "http:" is fetched over HTTP with fixed query parameters
                    // appended, and the response bytes are decoded. Any other path is decoded
                    // directly as a local file.
                    if (task.path.contains("http:")) {
                        String newpath = task.path + "?w=30" + "&h=30" + "&cp=6";
                        HttpEntity entity = HttpUtils.getEntity(0, newpath, null);

                        byte[] bytes = EntityUtils.toByteArray(entity);
                        newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        newBitmap = BitmapFactory.decodeFile(task.path);
                    }
                    //保存图片
                    maps.put(task.path, new SoftReference<Bitmap>(newBitmap));
                    //保存到缓存目录
                    File targetFile = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(newBitmap, targetFile);
                    bitmap = newBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * When the list size changed since the last call, ALWAYS_SCROLL makes the notify jump to the
     * bottom; when it didn't, NORMAL keeps a status-only refresh from scrolling. Example: Orsize
     * 10 and one message appended gives size 11, so the list scrolls; a later status refresh still
     * sees 11 and does not scroll.
     */
    public void refresh() {
        if (pushChats.size() != Orsize) {
            Orsize = pushChats.size();
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return pushChats.size();
    }

    public Object getItem(int position) {
        return pushChats.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever addDataFromLocal puts items in
        // front.
        return position;
    }

    //    6种
    public int getViewTypeCount() {
        return 6;
    }

    public int getItemViewType(int position) {
        // Combines message type and direction: received rows get the even id, sent rows the odd
        // one. For example, a sent image (type 1, not incoming) gives 3. Any other type, such as
        // 7, returns -1, which ListView treats as ITEM_VIEW_TYPE_IGNORE, so those rows are never
        // recycled and always reach getView with a null convertView.
        PushChat chatM = pushChats.get(position);
        int type = -1;
        if (chatM.getChatMsgType() == 0) {
            type = chatM.isComMsg() ? MESSAGE_TYPE_RECV_COMMON : MESSAGE_TYPE_SENT_COMMON;
        } else if (chatM.getChatMsgType() == 1) {
            type = chatM.isComMsg() ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        } else if (chatM.getChatMsgType() == 2) {
            type = chatM.isComMsg() ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        }
        return type;
    }

    //根据创建不同的视图
    @SuppressLint("InflateParams")
    private View createViewByMessage(PushChat chatM, int position) {
        // The default branch comes first but Java matches cases by value, so every type other than
        // 1, 2 and 7 gets a text layout. Inflating with a null parent is why the InflateParams
        // lint warning is suppressed; the ListView supplies layout params when it adds the row.
        View view = null;
        switch (chatM.getChatMsgType()) {

            default:
                view = chatM.isComMsg() ? inflater.inflate(R.layout.chatting_item_msg_text_left, null) : inflater.inflate(
                        R.layout.chatting_item_msg_text_right, null);

                break;
            case 1:
                view = chatM.isComMsg() ? inflater.inflate(R.layout.row_received_picture, null) : inflater
                        .inflate(R.layout.row_sent_picture, null);
                break;
            case 2:
                view = chatM.isComMsg() ? inflater.inflate(R.layout.row_received_voice, null) : inflater
                        .inflate(R.layout.row_sent_voice, null);
                break;
            case 7:
                view = inflater.inflate(R.layout.chatting_item_msg_bulk, null);
                break;
        }

        return view;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


//      通过Position来获得信息
        final PushChat pushChat = pushChats.get(position);

        // Recycling is keyed by getItemViewType, so a reused view has the same layout and
        // direction as this row, and the holder stored in its tag has the right fields filled.
        if (convertView == null) {
            holder = new MsgViewHolder();
            convertView = createViewByMessage(pushChat, position);


            // Each layout uses its own view ids, so only the fields for this message type are
            // looked up and the rest stay null. Any exception during lookup is ignored, and the
            // fields after the failing line stay unset.
            if (pushChat.getChatMsgType() == 0) {
                try {
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
                    holder.tvContent = (MsgTextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.msg_send_pb);
                } catch (Exception e) {
                }

            } else if (pushChat.getChatMsgType() == 7) {


                try {
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.msg_send_pb);

                    holder.group_layout = (LinearLayout) convertView.findViewById(R.id.msg_group_layout);
                    holder.group_photo = (ImageView) convertView.findViewById(R.id.msg_group_photo);


                    holder.group_title = (TextView) convertView.findViewById(R.id.msg_group_title);
                    holder.group_time = (TextView) convertView.findViewById(R.id.msg_group_time);
                    holder.group_logo = (CircleImageView) convertView.findViewById(R.id.msg_group_logo);
                    holder.group_nick = (TextView) convertView.findViewById(R.id.msg_group_nick);

                    // The card area is fixed at half the screen height; for example, a
                    // 1920-pixel-tall screen gives a 960-pixel card.
                    ViewGroup.LayoutParams para;
                    para = holder.group_layout.getLayoutParams();
                    //设置图片的高度为屏幕高度的一半
                    para.height = ScreenUtils.getScreenHeight(context) / 2;
                    holder.group_layout.setLayoutParams(para);

                } catch (Exception e) {

                }
            } else if (pushChat.getChatMsgType() == 1) {

                try {
                    //image
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.image_tv_sendtime);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.image_tv_username);
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.image_content_picture);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.image_msg_send_pb);
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.image_resend_img_layout);
                } catch (Exception e) {
                }


            } else if (pushChat.getChatMsgType() == 2) {
                try {

                    // The received and sent voice layouts use the same ids, so both branches find
                    // the same views.
                    boolean isCommig = pushChat.isComMsg();
                    if (isCommig) {
                        holder.iv_Voiceanim = (ImageView) convertView.findViewById(R.id.iv_voice_anim);
                        holder.lyTouchPlay = (RelativeLayout) convertView.findViewById(R.id.touch_play_layout);
                    } else {
                        holder.lyTouchPlay = (RelativeLayout) convertView.findViewById(R.id.touch_play_layout);
                        holder.iv_Voiceanim = (ImageView) convertView.findViewById(R.id.iv_voice_anim);
                    }
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.tv_unRead = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                } catch (Exception e) {
                }

            }


            // Storing the holder in the view's tag lets a recycled row skip every findViewById
            // call above.
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }


        //根据收到的消息内容，进行不同的分类处理，显示与内容相关的内容
        switch (pushChat.getChatMsgType()) {

            case 0:
                handleTextMessage(pushChat, holder, position);
                break;
            case 1:
                handleImageMessage(pushChat, holder, position, convertView);
                break;
            case 2:
                handleAudioMessage(pushChat, holder, position, convertView);
                break;
            case 7:
                handleBijiMessage(pushChat, holder, position);
                break;

            default:
                break;
        }

        return convertView;
    }


    //固定处理消息
    private void handleTextMessage(final PushChat pushChat, MsgViewHolder holder, int position) {
        //根据返回的数据进行判断是自己发送还是他人发送
        final boolean isCommig = pushChat.isComMsg();


        boolean isSend = pushChat.isSendSuccess();

        // The label is hidden when it equals the one shown for the row bound just before. Example:
        // two messages both labelled "10:05" bound in scroll order show the label on the first and
        // hide it on the second; binding them in the other order flips which one shows it.
        if (TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()))) {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(TimeBar);
        } else {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());

            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(TimeBar);
        }

//        显示对方的姓名
        String username = pushChat.getChatNick();

//        显示对方的聊天内容
        String content = pushChat.getChatMessage();

        //昵称
        holder.tvUserName.setText(username);

        holder.tvContent.setMessageText(content);
        // Any item chosen in the dialog copies the whole message text. Returning false reports the
        // long click as not consumed.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new CustomDialog.Builder(context).setTitle("请选择").setItems(R.array.copy, new CustomDialog.Builder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        StringUtils.copy(holder.tvContent.getText().toString(), context);
                        IntentUtils.displayMsg(context.getString(R.string.copy_message));
                    }
                }).setCancelable(true).create(false).show();
                return false;
            }
        });


        // Runs after setMessageText so that links are added to the text just set.
        extracUrlLink(holder.tvContent);


        String portraitPath;
        // Incoming rows show the sender's portrait, and a tap opens the sender's profile with
        // their company id. Outgoing rows show the user's own portrait, and a tap opens the
        // profile by the user's phone.
        if (isCommig) {
            portraitPath = pushChat.getChatPortrait();

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId());
                }
            });

            // One fixed sender id gets a bundled server icon instead of a loaded portrait.
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (portraitPath.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
                }
            }

        } else {
            portraitPath = pushChat.getChatUserPortrait();
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null);
                }
            });
            if (portraitPath.contains("http")) {
                PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

            } else {
                PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
            }

        }





        //点击状态
        if (!isCommig) {
            // Only outgoing text rows get a resend listener and a status display. Status 1 hides
            // both widgets, 2 shows the progress bar and starts the send, and 3 shows the resend
            // button. Any other status leaves the widgets as the recycled row had them.
            commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
            holder.rlResend.setOnClickListener(commonMsgViewClickListener);

            switch (pushChat.getStatus()) {
                case 1:
                    holder.pbBar.setVisibility(View.GONE);
                    holder.rlResend.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rlResend.setVisibility(View.GONE);
                    holder.pbBar.setVisibility(View.VISIBLE);
                    //发送消息
                    sendCommonMsgInBackground(pushChat, holder);
                    break;
                case 3:
                    holder.rlResend.setVisibility(View.VISIBLE);
                    holder.pbBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Incoming messages never show progress or resend, whatever their status.
            holder.pbBar.setVisibility(View.GONE);
            holder.rlResend.setVisibility(View.GONE);

        }
    }

    /**
     * Binds a type 7 card: the chat message holds JSON that is parsed into MessageBijiBean, whose
     * title, thumb, url, pid, audit status and issue fill the card and its click target. Unlike
     * text rows, the time label is always shown here.
     */
    private void handleBijiMessage(final PushChat pushChat, MsgViewHolder holder, int position) {
        //根据返回的数据进行判断是自己发送还是他人发送
        final boolean isCommig = pushChat.isComMsg();
        // Being a constant false, this always takes the second branch, so the label is always
        // visible, and TimeBar is still updated for the next row's comparison.
        final boolean showTime = false;

        String url = pushChat.getChatPortrait();

        final MessageBijiBean data = gsonUtil.resolveJSONObject(pushChat.getChatMessage(), MessageBijiBean.class);

        if (showTime) {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(TimeBar);
        } else {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());

            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(TimeBar);
        }

        holder.group_time.setText(TimeUtils.FormatTimeString(pushChat.getChatFormatTime()));
        holder.group_title.setText(data.getTitle());

        // Only the part of the nick before the first '@' is shown; for example, "abc@x" shows
        // "abc".
        if (pushChat.getChatNick().contains("@")) {
            String nick = pushChat.getChatNick();
            String substring = nick.substring(0, nick.indexOf("@"));
            holder.group_nick.setText(substring);
        } else {
            holder.group_nick.setText(pushChat.getChatNick());
        }

        holder.group_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId());
            }
        });
        if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
            holder.group_logo.setImageResource(R.mipmap.servermsg);
        } else {
            PicassoUtils.setImage(context, holder.group_logo, url);
        }

        // The thumb from the JSON is a path relative to a fixed server base.
        PicassoUtils.setImage(context, holder.group_photo, "http://203.0.113.1:8085/" + data.getThumb());

        // A tap packs the card's fields into a ClerkInfo with the current user's phone as user id
        // and opens the share web view with it.
        holder.group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClerkInfo clerkInfo = new ClerkInfo();

                clerkInfo.setThumb("群发消息");
                clerkInfo.setUrl(data.getUrl());

                clerkInfo.setPid(data.getPid());
                clerkInfo.setUserid(Config.getUserPhone());
                clerkInfo.setAuditstatus(data.getAuditstatus());
                clerkInfo.setIssue(data.getIssue());
                IntentUtils.intoShareInfoWebViewActivity(context, clerkInfo);
            }
        });
        //点击状态
        if (!isCommig) {
            // Same status handling as text rows: an outgoing card in status 2 is sent through
            // sendCommonMsgInBackground, which ignores repeat calls for a key already in flight.
            commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
            holder.rlResend.setOnClickListener(commonMsgViewClickListener);

            switch (pushChat.getStatus()) {
                case 1:
                    holder.pbBar.setVisibility(View.GONE);
                    holder.rlResend.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rlResend.setVisibility(View.GONE);
                    holder.pbBar.setVisibility(View.VISIBLE);
                    //发送消息
                    sendCommonMsgInBackground(pushChat, holder);
                    break;
                case 3:
                    holder.rlResend.setVisibility(View.VISIBLE);
                    holder.pbBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.pbBar.setVisibility(View.GONE);
            holder.rlResend.setVisibility(View.GONE);

        }
    }


    //语音
    private void handleAudioMessage(final PushChat pushChat, MsgViewHolder holder, int position, View convertView) {
        boolean isCommig = pushChat.isComMsg();
        // The alert flag drives the unread dot on incoming voice rows; playing the clip clears it.
        boolean isread = pushChat.isChatMsgAlert();
        boolean isSend = pushChat.isSendSuccess();

        int second = pushChat.getChatFileRecordTime();
        if (TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()))) {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(TimeBar);
        } else {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(TimeBar);
        }
        // The duration is filled in but kept hidden; updateSendView shows it only once the status
        // reaches 1.
        holder.tv_length.setText(second + "");

        holder.tv_length.setVisibility(View.GONE);

        second = pushChat.getChatFileRecordTime();

        holder.iv_voice.setVisibility(View.VISIBLE);
        audioOrVideoMsgViewClickListener = new AudioOrVideoMsgViewClickListener(pushChat, holder);
        holder.lyTouchPlay.setOnClickListener(audioOrVideoMsgViewClickListener);

        String portraitPath;
        if (isCommig) {

            // An incoming clip becomes playable once it is marked done or has a file id;
            // downLoadAudio sets both after a successful download.
            if (pushChat.getStatus() == 1 || pushChat.getChatFileId() != null) {
                holder.lyTouchPlay.setEnabled(true);
            } else {
                holder.lyTouchPlay.setEnabled(false);
            }

            if (isread) {
                holder.tv_unRead.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unRead.setVisibility(View.GONE);
            }

            portraitPath = pushChat.getChatPortrait();
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId());
                }
            });
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (portraitPath.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
                }
            }

        } else {
            holder.tv_unRead.setVisibility(View.GONE);
            portraitPath = pushChat.getChatUserPortrait();

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null);
                }
            });
            if (portraitPath.contains("http")) {
                PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

            } else {
                PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
            }
        }


        // Unlike text rows, voice rows get a resend listener in both directions, so a failed
        // download can be retried too.
        commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
        holder.rlResend.setOnClickListener(commonMsgViewClickListener);

        //文件是由服务器中转的，发送部分，
        switch (pushChat.getStatus()) {
            case 1:
                holder.pbBar.setVisibility(View.GONE);
                holder.rlResend.setVisibility(View.GONE);
                break;
            // Outgoing with no file id yet means the clip must be uploaded first. The status is
            // set to 1 before the upload starts, so a rebind while the upload runs takes case 1
            // and does not start it again. With a file id, only the message is sent. Incoming
            // clips are downloaded.
            case 2:
                holder.rlResend.setVisibility(View.GONE);
                holder.pbBar.setVisibility(View.VISIBLE);
                if (!isCommig) {

                    if (pushChat.getChatFileId() == null) {

                        //上传到服务器
                        pushChat.setStatus(1);
                        sendPictureMsgToS(pushChat, holder);
                    } else {
                        // The id must be in AryfileId before sendPictureMsgToC starts, because its
                        // onStart cancels the request when lockResC cannot find the id.
                        AryfileId.add(pushChat.getChatFileId());
                        sendPictureMsgToC(pushChat, holder);
                    }


                } else {
                    //从对方下载文件
                    downLoadFile(pushChat, holder);
                }
                break;
            case 3:
                holder.rlResend.setVisibility(View.VISIBLE);
                holder.pbBar.setVisibility(View.GONE);
                break;
        }
    }

    //图片消息
    private void handleImageMessage(final PushChat pushChat, MsgViewHolder holder, int position, View convertView) {
        // Tags the progress bar with the row's position; the tag is set here and read nowhere else
        // in this class.
        holder.pbBar.setTag(position);

        final boolean isCommig = pushChat.isComMsg();
        final boolean isSend = pushChat.isSendSuccess();

        if (pushChat.isComMsg()) {
            //刷新单个的Item
            showImageView(holder.ivPicture, pushChat);
        } else {
            //刷新单个的Item, 发送
            showImageView(holder.ivPicture, pushChat);
        }

        // True here means the label repeats the previous row's, so it is hidden.
        final boolean showTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        if (showTime) {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(TimeBar);
        } else {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());

            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(TimeBar);
        }

        holder.tvUserName.setText(pushChat.getChatNick());

        String portraitPath;
        if (isCommig) {

            portraitPath = pushChat.getChatPortrait();

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId());
                }
            });

            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (portraitPath.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
                }
            }


        } else {
            portraitPath = pushChat.getChatUserPortrait();
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null);
                }
            });
            if (portraitPath.contains("http")) {
                PicassoUtils.setImage(context, holder.ivAvatar, portraitPath);

            } else {
                PicassoUtils.setImage(context, holder.ivAvatar, "file://" + portraitPath);
            }
        }

        //图片是由服务器中转的


        commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
        // Both directions get a resend listener; the status switch below mirrors the voice
        // handling.
        holder.rlResend.setOnClickListener(commonMsgViewClickListener);

        //状态
        switch (pushChat.getStatus()) {

            case 1:
                //圆圈
                holder.pbBar.setVisibility(View.GONE);
                holder.rlResend.setVisibility(View.GONE);
                break;
            case 2:
                //发送
                holder.pbBar.setVisibility(View.VISIBLE);
                holder.rlResend.setVisibility(View.GONE);
                // Same as voice: an outgoing image is marked 1 before uploading so a rebind cannot
                // start a second upload, and an image that already has a file id only needs its
                // message sent.
                if (!isCommig) {

                    if (pushChat.getChatFileId() == null) {
                        //上传到服务器
                        pushChat.setStatus(1);
                        sendPictureMsgToS(pushChat, holder);
                    } else {
                        AryfileId.add(pushChat.getChatFileId());
                        sendPictureMsgToC(pushChat, holder);
                    }


                } else {
                    //从对方下载文件
                    pushChat.setStatus(1);
                    // An incoming image is marked 1 before the download so a rebind during the
                    // download does not start another one; a failed download resets it to 3 in the
                    // failure callback.
                    downLoadFile(pushChat, holder);
                }
                break;
            case 3:
                //感叹号
                holder.rlResend.setVisibility(View.VISIBLE);
                holder.pbBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The chat message of an incoming media row holds the download URL. On success the bytes are
     * routed by message type: images are written under the image cache, clips under the audio
     * cache, and type 3 is ignored.
     */
    private void downLoadFile(final PushChat pushChat, final MsgViewHolder holder) {
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg("未连接网络!");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(context, pushChat.getChatMessage(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                switch (pushChat.getChatMsgType()) {
                    case 1:
                        String url = pushChat.getChatMessage();
                        // The local file name is the last URL segment; for example,
                        // ".../files/abc.png" becomes "abc.png" under the image cache directory.
                        // An empty segment, "." or ".." is replaced by a generated name, so the
                        // path never names the directory itself or its parent.
                        int offset = url.lastIndexOf("/");
                        String name = url.substring(offset + 1, url.length());
                        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                            name = FileUtils.getPhotoFileName(pushChat.getChatMsgType());
                        }
                        url = FileCache.getAppChatImageCacheDirectory() + "/" + name;
                        pushChat.setChatFileLocalPath(url);
                        downLoadImage(pushChat, holder, binaryData);
                        break;
                    case 2:
                        downLoadAudio(pushChat, holder, binaryData);
                        break;
                    case 3:
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Marks the message failed and persists that, so the resend button appears and
                // survives a restart.
                CommonIntentUtils.displayMsg("加载失败!");
                pushChat.setStatus(3);
                updateDateToLocal(pushChat);
                updateSendView(pushChat, holder);
            }
        });

    }


    /**
     * Decodes the downloaded bytes and writes them back out as PNG, which is lossless and ignores
     * the quality value. An existing file is deleted first so the new image replaces it. After the
     * write, the bitmap is kept in ImageCache under the local path, and the message is marked done
     * and persisted. Any exception is ignored and the status is left unchanged.
     */
    public void downLoadImage(PushChat pushChat, MsgViewHolder holder, byte[] bs) {
        //download
        Bitmap backImage = BitmapFactory.decodeByteArray(bs, 0, bs.length);

        File picFile = FileUtils.creatNewFile(pushChat.getChatMsgType(), pushChat.getChatFileLocalPath());
        int quality = 100;
        try {

            if (picFile.exists()) {
                picFile.delete();
            }

            picFile.createNewFile();
            OutputStream pictureFile = new FileOutputStream(picFile);
            backImage.compress(Bitmap.CompressFormat.PNG, quality, pictureFile);

            if (pictureFile != null) {
                pictureFile.close();
            }
            pushChat.setStatus(1);
            ImageCache.getInstance().cacheToMemory(pushChat.getChatFileLocalPath(), backImage);
            updateDateToLocal(pushChat);
            updateSendView(pushChat, holder);


        } catch (Exception e) {
        }
    }


    /**
     * Saves a downloaded clip under a generated name whose extension is swapped for ".mp3"; for
     * example, "name.ext" becomes "name.mp3". The generated name is expected to contain a dot. On
     * success the path, status 1 and a file id equal to the file name are stored, which also makes
     * the row playable. On failure the status becomes 3 without being persisted.
     */
    public void downLoadAudio(PushChat pushChat, MsgViewHolder holder, byte[] bs) {

        //download
        String fileName = FileUtils.getPhotoFileName(pushChat.getChatMsgType());
        int offset = fileName.lastIndexOf(".");
        fileName = fileName.substring(0, offset);

        fileName += ".mp3";
        String fileId = fileName;
        // The name is appended to the cache directory with no separator added.
        String filePath = FileCache.getAppChatAudioCacheDirectory() + fileName;

        File picFile = FileUtils.creatNewFile(pushChat.getChatMsgType(), filePath);


        try {

            if (picFile.exists()) {
                picFile.delete();
            }

            picFile.createNewFile();
            OutputStream pictureFile = new FileOutputStream(picFile);
            pictureFile.write(bs);

            if (pictureFile != null) {
                pictureFile.close();
            }

            Uri uri = Uri.fromFile(picFile);
            CommonIntentUtils.galleryAddVoice(context, uri);
            pushChat.setChatFileLocalPath(filePath);
            pushChat.setStatus(1);
            pushChat.setChatFileId(fileId);
            updateDateToLocal(pushChat);
            updateSendView(pushChat, holder);


        } catch (Exception e) {
            e.printStackTrace();
            pushChat.setStatus(3);
            updateSendView(pushChat, holder);
        }
    }


    /**
     * Runs the MediaStore query on a BgThread, matching on both the full path and the display
     * name, and writes any duration found into the message. Every exception is only printed.
     */
    private synchronized void getVoiveFromMediaStore(final PushChat pushChat, final File file) {

        new BgThread() {
            @Override
            public void doTask() {
                try {
                    String selection = MediaStore.Audio.Media.DATA + " = ? AND " + MediaStore.Audio.Media.DISPLAY_NAME + " = ? ";

                    String[] selectionArg = new String[]{file.getAbsolutePath(), file.getName()};

                    String[] mCursorCols = new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DURATION};

                    Uri mBaseUri = Uri.fromFile(file);

                    ContentResolver resolver = context.getContentResolver();

                    Cursor mCurosr = resolver.query(mBaseUri,
                            mCursorCols, selection, selectionArg, null);

                    mCurosr.moveToFirst();
                    if (mCurosr.moveToNext()) {
                        int duration_index = mCurosr.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        pushChat.setChatFileRecordTime(mCurosr.getInt(duration_index / 1000));
                    }
                    mCurosr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Uploads the local file of an outgoing image or clip. Images are compressed first, and clips
     * are sent as they are. The server replies with an id, which becomes the message's download
     * URL; sendPictureMsgToC then sends that URL to the peer. The ACCEPT and X-Requested-With
     * headers ask for a JSON reply, and the timeout is 10 seconds.
     */
    private void sendPictureMsgToS(final PushChat pushChat, final MsgViewHolder holder) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("ACCEPT", "application/json,text/javascript,*/*;q=0.01");
        client.addHeader("X-Requested-With", "XMLHttpRequest");
        client.setTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        File file = null;
        switch (pushChat.getChatMsgType()) {
            case 1:
                //压缩照片区域
                file = compressImage(pushChat.getChatFileLocalPath());
                break;
            case 2:
                file = new File(pushChat.getChatFileLocalPath());
                break;
        }
        // Keeps the characters from index 7 onward of the user's phone, so an 11-character value
        // keeps its last four characters. The phone must be at least 7 characters long. The upload
        // URL is the configured upload path plus "9" plus this tail.
        String userPhone = Config.getUserPhone().substring(7, Config.getUserPhone().toString().length());
        String url = Config.getUpLoadPath();
        try {
            // The form field is named after the file and typed as raw bytes. A null file makes
            // getName throw, and that, like a missing file, lands in the catch below.
            params.put(file.getName(), file, "application/octet-stream");
            client.post(url + "9" + userPhone, params, new AsyncHttpResponseHandler() {

                // Each send makes its own client, so the cancel inside lockResS stops only this
                // upload when the message key was never registered by addSendDataFromNet.
                public void onStart() {
                    String key = pushChat.getChatMsgKey();
                    lockResS(client, key);
                }


                // The reply must be JSON with an "id" field; optString gives an empty string when
                // the field is missing.
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    String Strbyte = new String(binaryData);
                    try {
                        JSONObject object = new JSONObject(Strbyte);
                        String fileId = object.optString("id");
                        if (fileId != null && fileId != "") {
                            String downPath = Config.getDownLoadPath();
                            // The download URL is the configured download path, then "9" plus the
                            // same phone tail, then "/" and the id. It is stored as both the
                            // remote path and the message text, so it is what the peer receives.
                            downPath = downPath + "9" + userPhone + "/" + fileId;
                            pushChat.setChatFileRemotePath(downPath);
                            pushChat.setChatMessage(downPath);
                            pushChat.setChatFileId(fileId);
                            pushChat.setStatus(1);
                            // Queued before sendPictureMsgToC so that its lockResC check finds the
                            // id and lets the request through.
                            AryfileId.add(fileId);
                            updateDateToLocal(pushChat);
                            //把文件地址发送给对方
                            sendPictureMsgToC(pushChat, holder);
                        } else {
                            pushChat.setSendSuccess(false);
                            pushChat.setStatus(3);
                            updateDateToLocal(pushChat);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    CommonIntentUtils.displayMsg("上传FAIL");
                    pushChat.setSendSuccess(false);
                    pushChat.setStatus(3);
                    updateDateToLocal(pushChat);
                    updateSendView(pushChat, holder);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            // Failures thrown while building the request, such as a missing file, are handled like
            // a failed upload: the message is marked 3, persisted and shown with the resend
            // button.
            pushChat.setSendSuccess(false);
            pushChat.setStatus(3);
            updateDateToLocal(pushChat);
            updateSendView(pushChat, holder);
        }

    }


    /**
     * Sends the message to the peer through the server's send endpoint as one form field named
     * "params" holding hand-built JSON. "from", "to" and "toType" are written as strings without
     * escaping, msgType as a number, and message through JSONObject.quote. Example: from "u1", to
     * "u2", toType "c", type 1, message "hi" gives
     * {"from":"u1","to":"u2","toType":"c","msgType":1,"message":"hi"}.
     */
    private void sendPictureMsgToC(final PushChat pushChat, final MsgViewHolder holder) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        RequestParams params = new RequestParams();

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"from\":\"").append(pushChat.getUserPhone()).append("\",");
        sb.append("\"to\":\"").append(pushChat.getChatFromMsgId()).append("\",");
        sb.append("\"toType\":\"").append(pushChat.getChatCompanyId()).append("\",");
        sb.append("\"msgType\":").append(pushChat.getChatMsgType()).append(",");
        sb.append("\"message\":").append(JSONObject.quote(String.valueOf(pushChat.getChatMessage())));
        sb.append("}");

        String data = sb.toString();
        params.put("params", data);

        client.post(context, "http://203.0.113.1:8085/itver/remote/send/message", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        String fileId = pushChat.getChatFileId();
                        lockResC(client, fileId);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        String Strbyte = new String(binaryData);
                        try {
                            JSONObject object = new JSONObject(Strbyte);
                            // The server reports delivery with the value "success" in its "error"
                            // field; any other value marks the message failed. If the reply is not
                            // JSON, the exception is ignored and the status stays as it was.
                            String sucess = object.optString("error");
                            if ("success".equals(sucess)) {
                                pushChat.setSendSuccess(true);
                                pushChat.setStatus(1);
                                updateDateToLocal(pushChat);
                                updateSendView(pushChat, holder);
                            } else {
                                pushChat.setSendSuccess(false);
                                pushChat.setStatus(3);
                                updateDateToLocal(pushChat);
                                updateSendView(pushChat, holder);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        CommonIntentUtils.displayMsg("上传FAIL2");
                        pushChat.setSendSuccess(false);
                        pushChat.setStatus(3);
                        updateDateToLocal(pushChat);
                        updateSendView(pushChat, holder);
                    }
                });
    }

    //加锁FileID消息出现的错乱
    public synchronized void lockResC(AsyncHttpClient client, String fileId) {
        if (!AryfileId.contains(fileId)) {
            client.cancelAllRequests(true);
        } else {
            AryfileId.remove(fileId);
        }
    }

    //加锁 消息的也出现离乱
    public synchronized void lockResS(AsyncHttpClient client, String key) {
        if (!UniqueMsgId.contains(key)) {
            client.cancelAllRequests(true);
        } else {
            UniqueMsgId.remove(UniqueMsgId);
        }
    }


    private File compressImage(String url) {
        File file = null;
        file = FileUtils.compressFile(url);
        return file;
    }


    /**
     * Prefers the local file when it exists and otherwise uses the remote path, asking ImageUtils
     * for a bitmap within 480 by 800 with a fallback drawable. A tap opens ShowBigImageActivity
     * with the whole PushChat. The shared bundle is reused, and the "pushchat" key is overwritten
     * on each tap. The method always returns true.
     */
    private boolean showImageView(final ImageView imageView, final PushChat pushChat) {

        String localFile = pushChat.getChatFileLocalPath();
        String remoteFile = pushChat.getChatFileRemotePath();
        //先查询本地文件是否存在
        if (localFile != null && new File(localFile).exists()) {
            ImageUtils.setImageViewBitmap(localFile, imageView, 480, 800, R.drawable.default_chat_bad_image);
        } else if (remoteFile != "") {
            ImageUtils.setImageViewBitmap(remoteFile, imageView, 480, 800, R.drawable.default_chat_bad_image);
        }

        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                bundle.putSerializable("pushchat", pushChat);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return true;

    }


    /**
     * Inserts the message on a BgThread. Any result other than -1 counts as stored, and
     * matchOffset is then called on the activity from that background thread. context must be a
     * DetailPushChatMsgActivity for the cast.
     */
    public void saveDataToLocal(final PushChat pushChat, final int tempSize) {
        new BgThread() {
            @Override
            public void doTask() {
                long statues = ChatMsgManager.insertMessage(pushChat);
                if (statues != -1) {
                    ((DetailPushChatMsgActivity) context).matchOffset(tempSize, 1);
                }

            }
        }.start();
    }

    //发送数据到服务器
    public void sendCommonMsgInBackground(final PushChat pushChat, final MsgViewHolder holder) {
        // Refuses to post a second time while a send with the same key is still in flight. The key
        // is removed on both success and failure, so a later resend can post again.
        final String sendKey = pushChat.getChatMsgKey();
        if (mSendtasks.contains(sendKey)) {
            return;
        }
        mSendtasks.add(sendKey);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"from\":\"").append(pushChat.getUserPhone()).append("\",");
        sb.append("\"to\":\"").append(pushChat.getChatFromMsgId()).append("\",");
        sb.append("\"toType\":\"").append(pushChat.getChatCompanyId()).append("\",");
        sb.append("\"msgType\":").append(pushChat.getChatMsgType()).append(",");
        sb.append("\"message\":").append(JSONObject.quote(String.valueOf(pushChat.getChatMessage())));
        sb.append("}");
        String data = sb.toString();
        params.put("params", data);

        // Same JSON and endpoint as sendPictureMsgToC, but any HTTP success marks the message
        // delivered without reading the reply body.
        client.post(context, "http://203.0.113.1:8085/itver/remote/send/message", params, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                mSendtasks.remove(sendKey);
                pushChat.setSendSuccess(true);
                pushChat.setStatus(1);
                updateSendView(pushChat, holder);
                updateDateToLocal(pushChat);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                mSendtasks.remove(sendKey);
                pushChat.setSendSuccess(false);
                pushChat.setStatus(3);
                updateSendView(pushChat, holder);
                updateDateToLocal(pushChat);
            }
        });

    }

    /**
     * Network callbacks and background threads call this, so all view changes are posted to the UI
     * thread. For each type, status 1 hides the progress and resend widgets, 2 shows progress, and
     * any other value shows resend. Voice rows also toggle the duration text and enable playback
     * for incoming clips. Types 3 and 4 change nothing, and other types use the generic branch.
     */
    private void updateSendView(PushChat pushChat, MsgViewHolder holder) {
        //判断view
        final PushChat sendChat = pushChat;
        final MsgViewHolder holders = holder;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (sendChat.getChatMsgType()) {
                    //普通显示
                    case 0:
                        if (sendChat.getStatus() == 1) {
                            holders.rlResend.setVisibility(View.GONE);
                            holders.pbBar.setVisibility(View.GONE);
                        } else if (sendChat.getStatus() == 2) {
                            holders.pbBar.setVisibility(View.VISIBLE);
                            holders.rlResend.setVisibility(View.GONE);
                        } else {
                            holders.pbBar.setVisibility(View.GONE);
                            holders.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;

                    //图片显示
                    case 1:
                        if (sendChat.getStatus() == 1) {
                            holders.rlResend.setVisibility(View.GONE);
                            holders.pbBar.setVisibility(View.GONE);
                        } else if (sendChat.getStatus() == 2) {
                            holders.pbBar.setVisibility(View.VISIBLE);
                            holders.rlResend.setVisibility(View.GONE);
                        } else {
                            holders.pbBar.setVisibility(View.GONE);
                            holders.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;

                    //语音
                    case 2:
                        if (sendChat.getStatus() == 1) {
                            holders.rlResend.setVisibility(View.GONE);
                            if (sendChat.isComMsg()) {
                                holders.lyTouchPlay.setEnabled(true);
                            }
                            holders.pbBar.setVisibility(View.GONE);
                            holders.tv_length.setVisibility(View.VISIBLE);

                        } else if (sendChat.getStatus() == 2) {
                            holders.pbBar.setVisibility(View.VISIBLE);
                            holders.rlResend.setVisibility(View.GONE);

                            holders.tv_length.setVisibility(View.GONE);
                        } else {
                            holders.tv_length.setVisibility(View.GONE);
                            holders.pbBar.setVisibility(View.GONE);
                            holders.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Type 4 falls through to type 3, and neither changes any widget.
                    case 4:

                    case 3:
                        break;

                    default:
                        if (sendChat.getStatus() == 1) {
                            holders.rlResend.setVisibility(View.GONE);
                            holders.pbBar.setVisibility(View.GONE);
                        } else if (sendChat.getStatus() == 2) {
                            holders.pbBar.setVisibility(View.VISIBLE);
                            holders.rlResend.setVisibility(View.GONE);
                        } else {
                            holders.pbBar.setVisibility(View.GONE);
                            holders.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;

                }
                // Rebinds the visible rows. A row whose status was set to 2 then takes case 2 in
                // its handle method, which is how a resend actually starts.
                refresh();
            }
        });

    }

    //当本地获取到内容的时候
    public void addDataFromLocal(ArrayList<PushChat> addList) {
        // Puts the loaded history in front of the current messages and makes the caller's list the
        // new backing list. Example: current [c, d] and addList [a, b] give [a, b, c, d]. The size
        // change makes refresh scroll to the bottom.
        addList.addAll(pushChats);
        pushChats = addList;
        refresh();
    }

    //当从服务器获得内容的时候
    public void addReceiveDataFromNet(ArrayList<PushChat> pushchats, int tempSize, int msgType) {
        PushChat pushChat;
        for (int i = 0; i < pushchats.size(); i++) {
            pushChat = pushchats.get(i);
            final boolean isCommig = pushChat.isComMsg();
            int position = pushChats.size();
            pushChats.add(position, pushChat);                           //更新列表视图
            ((DetailPushChatMsgActivity) context).matchOffset(tempSize, msgType);
            refresh();
            if (isCommig) {
                pushChat.setChatReadState(true);
                updateDateToLocal(pushChat);
            }
        }
    }

    //发送本地获取到的数据
    public void addSendDataFromNet(PushChat pushChat, int tempSize) {
        //再发送数据的同时要，加本地保存
        //保存数据到本地仓库中去
        int offset = pushChats.size();
        // Registering the key lets lockResS allow this message's upload when it starts later.
        UniqueMsgId.add(pushChat.getChatMsgKey());
        pushChats.add(offset, pushChat);
        refresh();
        // offset is the old size, so this selects the row just before the new message; for
        // example, with 5 messages the new one lands at index 5 and row 4 is selected.
        listView.setSelection(offset - 1);
        saveDataToLocal(pushChat, tempSize);
    }

    //删除所有的本地消息
    public void DeletAllDataFromLocal() {
        // Calls notifyDataSetChanged directly rather than refresh, so Orsize keeps the old size
        // until the next refresh.
        pushChats.clear();
        notifyDataSetChanged();
    }

    private void updateDateToLocal(final PushChat pushChat) {
        new BgThread() {

            @Override

            public void doTask() {
                ChatMsgManager.updateMsgContent(pushChat);
            }
        }.start();
    }

    //结束线程列表
    public void stopWorkThread() {
        // The flag is cleared before notify so that the woken worker re-checks isLoop and leaves
        // the loop. A worker that is busy finishes its current task first.
        isLoop = false;
        //防止线程阻塞
        synchronized (workThread) {
            workThread.notify();
        }
    }

    //语音和视频的点击监听
    class AudioOrVideoMsgViewClickListener implements View.OnClickListener {
        /**
         * Holds the message and holder of the row it was made for, so a tap acts on that row even
         * though the adapter's own holder field has moved on.
         */
        private PushChat mpushChat;
        private MsgViewHolder mholder;

        public AudioOrVideoMsgViewClickListener(PushChat pushChat, MsgViewHolder holder) {
            this.mpushChat = pushChat;
            this.mholder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.touch_play_layout:

                    // Clearing the alert flag hides the unread dot when the refresh below rebinds
                    // the row.
                    mpushChat.setChatReadState(true);
                    mpushChat.setChatMsgAlert(false);
                    final boolean isCome = mpushChat.isComMsg();
                    // Stops any previous animation by restoring the static voice background on the
                    // row that was playing, whichever direction it was.
                    if (toanimView != null) {
                        toanimView.setBackgroundResource(R.drawable.chatto_voice_playing);
                        toanimView = null;
                    }
                    if (fromanimView != null) {
                        fromanimView.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        fromanimView = null;
                    }
                    if (isCome) {
                        fromanimView = mholder.iv_Voiceanim;
                        fromanimView.setBackgroundResource(R.drawable.play_rec_audio_anim);
                        // The cast requires the animation resource just set as the background to
                        // be an AnimationDrawable.
                        AnimationDrawable it = (AnimationDrawable) fromanimView.getBackground();
                        it.start();

                    } else {
                        toanimView = mholder.iv_Voiceanim;
                        toanimView.setBackgroundResource(R.drawable.play_sent_audio_anim);
                        AnimationDrawable te = (AnimationDrawable) toanimView.getBackground();
                        te.start();
                    }

                    mAudioMediaManager = AudioMediaManager.getInstance();
                    // Plays the clip from its local path. On completion the animated view for this
                    // direction is set back to the static background.
                    mAudioMediaManager.playSound(mpushChat.getChatFileLocalPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (isCome) {
                                fromanimView.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                            } else {
                                toanimView.setBackgroundResource(R.drawable.chatto_voice_playing);
                            }
                        }
                    });
                    // When the audio manager reports the file is missing, a message is shown and
                    // the animation is reset straight away.
                    mAudioMediaManager.setFileExistListener(new AudioMediaManager.FileExistCallbackListener() {
                        @Override
                        public void fileExist(boolean bl) {
                            if (!bl) {
                                CommonIntentUtils.displayMsg("文件已经被删除!");
                                if (isCome) {
                                    fromanimView.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                                } else {
                                    toanimView.setBackgroundResource(R.drawable.chatto_voice_playing);
                                }
                            }
                        }
                    });

                    // The refresh inside updateSendView redraws the row without its unread dot;
                    // only incoming clips have read state worth saving.
                    updateSendView(mpushChat, mholder);
                    if (isCome) {
                        updateDateToLocal(mpushChat);
                    }
                // The play case has no break, but it only falls through to default, which does
                // nothing.
                default:
                    break;
            }
        }

    }

    //消息的监听
    class CommonMsgViewClickListener implements View.OnClickListener {
        private PushChat pushChat;
        private MsgViewHolder holder;

        public CommonMsgViewClickListener(PushChat pushChat, MsgViewHolder holder) {
            this.pushChat = pushChat;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // A resend without a network connection is refused before any state changes.
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg("请检查网络!");
                return;
            }
            switch (v.getId()) {
                // Text and voice rows use one resend id and image rows use another; both handle
                // the tap the same way.
                case R.id.resend_img_layout:
                case R.id.image_resend_img_layout:
                    CommonIntentUtils.displayMsg("请求重新发送");
                    // Only the status is changed here. The refresh triggered by updateSendView
                    // rebinds the row, and its status-2 branch performs the actual send.
                    pushChat.setStatus(2);
                    updateSendView(pushChat, holder);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * One holder type serves every layout, so only the fields looked up for the row's message type
     * are set and the others stay null.
     */
    class MsgViewHolder {
        private ImageView ivAvatar;
        private ImageView ivPicture;
        private MsgTextView tvContent;
        private TextView tvUserName;
        private TextView tvSendTime;
        private ProgressBar pbBar;
        private LinearLayout group_layout;
        private ImageView group_photo;
        private TextView group_title;
        private TextView group_time;
        private CircleImageView group_logo;
        private TextView group_nick;
        private ImageView tv_unRead;
        private ImageView iv_voice;
        private TextView tv_length;
        private LinearLayout lySenderror;
        private ImageView iv_Voiceanim;
        private RelativeLayout rlResend;
        public RelativeLayout lyTouchPlay;
    }


    //把文本中的网址变成链接
    private void extracUrlLink(TextView v) {
        Pattern wikiWordMatcher = Pattern
                .compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\.]+)");

        // The prefix ends in "uid=". Linkify puts it in front of each match, so the matched text
        // becomes the uid value of an in-app link.
        String mentionsScheme = String.format("%s/?%s=",
                "com.jaldania.weizhuanbao://message_private_url",
                "uid");

        Linkify.addLinks(v, wikiWordMatcher, mentionsScheme);

    }

}
