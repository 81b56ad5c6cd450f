/*
 * Turns a list of PushChat chat records into ListView rows, one row per record, with the layout
 * picked from the record's type code (0 text, 1 image, 2 voice, 7 note push, 9 mall or product
 * card, 105 and 106 notices) and whether it is incoming. getView inflates or reuses a row, fills
 * the shared MsgViewHolder, then passes it to a per-type handle method that sets the time label,
 * avatar, content and send state. An outgoing record in status 2 is sent from inside that binding:
 * images and voice first go to the file server through sendPictureMsgToS, then every kind goes
 * over the socket in sendMsgInBackground. Each result comes back through updateSendView, which
 * refreshes on the UI thread, and updateDateToLocal, which saves on a BgThread. A background
 * workThread with mHandler loads queued bitmaps and runs until stopWorkThread is called.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.EventUserMsgBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.bean.MessageBijiBean;
import com.jaldania.lyygbuyer.im.bean.MsgErrorBean;
import com.jaldania.lyygbuyer.im.bean.MsgUserData;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.chatrecorder.MediaManager;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.socket.MsgSocketEcho;
import com.jaldania.lyygbuyer.im.socket.UserSocket;
import com.jaldania.lyygbuyer.im.socket.WebSocketBean;
import com.jaldania.lyygbuyer.im.socket.WebSocketInteractor;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.ui.MsgVerifyAty;
import com.jaldania.lyygbuyer.im.ui.MyFormAty;
import com.jaldania.lyygbuyer.im.ui.ProfileActivity;
import com.jaldania.lyygbuyer.im.ui.ScheduleAty;
import com.jaldania.lyygbuyer.im.ui.ShowBigImageActivity;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.jaldania.lyygbuyer.im.view.MsgTextView;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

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
 * 各种消息的适配器.
 *
 * <p>这个适配器的存在确保了不同消息类型数据的统一.</p>
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * 文本接收.
     */
    private static final int MESSAGE_TYPE_RECV_COMMON = 0;
    /**
     * 文本发送.
     */
    private static final int MESSAGE_TYPE_SENT_COMMON = 1;
    /**
     * 图片接收.
     */
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    /**
     * 图片发送.
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    /**
     * 语音接收.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE = 4;
    /**
     * 语音发送.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE = 5;
    /**
     * 视频接收.
     */
    private static final int MESSAGE_TYPE_RECV_VIDEO = 6;
    /**
     * 视频发送.
     */
    private static final int MESSAGE_TYPE_SENT_VIDEO = 7;
    /**
     * 文件接收.
     */
    private static final int MESSAGE_TYPE_RECV_FILE = 8;
    /**
     * 文件发送.
     */
    private static final int MESSAGE_TYPE_SENT_FILE = 9;

    //比较会话时间
    private String TimeBar = "";
    public static final String IMAGE_DIR = "chat/image";
    public static final String VOICE_DIR = "chat/audio";
    public static final String VIDEO_DIR = "chat/video";
    /**
     * The voice animation views that are currently playing, one for incoming rows (from) and one
     * for outgoing rows (to); a new voice click first puts each one back to its idle background
     * and clears it, so at most one of each animates.
     */
    private View fromanimView;
    private View toanimView;
    /**
     * Loop flag for workThread; stopWorkThread clears it and then wakes the thread, which rechecks
     * this flag and leaves its loop.
     */
    private boolean isLoop = true;
    /**
     * Holder of the row that getView bound most recently; isRightVipState reads this field instead
     * of taking a parameter, so it has to be called during the same getView pass that set it.
     */
    private MsgViewHolder holder;
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<PushChat> pushChats;
    private AudioOrVideoMsgViewClickListener audioOrVideoMsgViewClickListener;
    private CommonMsgViewClickListener commonMsgViewClickListener;
    /**
     * File ids of media messages handed to the socket send; an id is appended after each
     * successful upload and on each send of a record that already has a file id.
     */
    private ArrayList<String> AryfileId;
    /**
     * Message keys registered by addSendDataFromNet; lockResS looks an upload's key up here when
     * that upload starts.
     */
    private ArrayList<String> UniqueMsgId;
    /**
     * Item count seen at the last refresh, used to decide whether the list should jump to its
     * bottom.
     */
    private int Orsize;
    /**
     * Parses the JSON stored in messages (mall data, note payloads, error notices and socket
     * replies) into bean objects.
     */
    private GsonUtil gsonUtil = new GsonUtil();
    private User user = new User();
    private Random random;
    /**
     * One Bundle shared by every image click listener: each click puts its own record under
     * "pushchat" before starting ShowBigImageActivity, overwriting what the previous click stored.
     */
    private Bundle bundle;
    private ListView listView;
    private ArrayList<String> mSendtasks = new ArrayList<String>();
    /**
     * Queue of bitmap jobs for workThread, taken from the head with remove(0), so jobs run in the
     * order they were added.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    /**
     * Memory cache from task path to bitmap; SoftReference lets the collector reclaim bitmaps
     * under memory pressure, and loadBitmap treats a cleared reference like a missing entry.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();
    private Thread workThread;

    /**
     * Keeps the given list as the backing list itself, so later additions or clears through this
     * adapter also change the caller's list. Must be built on a thread with a Looper (normally the
     * main thread), because the mHandler field initializer creates a Handler bound to the
     * constructing thread before this body runs. The worker thread starts here and keeps running
     * until stopWorkThread.
     */
    public MessageAdapter(final Activity context, final ArrayList<PushChat> pushChats,
                          final ListView listView) {
        this.listView = listView;
        this.pushChats = pushChats;
        this.context = context;
        inflater = LayoutInflater.from(context);

        //推送第一条符合条件的接收消息的发送方信息
        for (int i = 0; i < pushChats.size(); i++) {
            // Only the first record that is incoming and has contact type 2 is announced:
            // EventUserMsgBean code 3 carries that sender's id, portrait and nick, and the break
            // stops after one post. With no matching record nothing is posted.
            if (pushChats.get(i).isComMsg() && pushChats.get(i).getContacttype() == 2) {
                EventBus.getDefault().post(new EventUserMsgBean(3, new MsgUserData(pushChats.get(i).getChatFromMsgId(), pushChats.get(i).getChatPortrait(), pushChats.get(i).getChatNick())));
                break;
            }
        }

        random = new Random();
        bundle = new Bundle();
        AryfileId = new ArrayList<>();
        UniqueMsgId = new ArrayList<>();

        // Takes the head job, loads its bitmap (which can hit the network) off the main thread,
        // and hands the filled task to mHandler so the ImageView is set on the main thread. On an
        // empty queue it waits on this thread object's monitor; stopWorkThread notifies the same
        // monitor, after which the loop condition is checked again.
        workThread = new Thread() {
            @Override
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

    /**
     * Looks in three places in turn: the soft-reference map, a file under the app cache directory
     * at the task's path, then the source itself. A source path containing "http:" is downloaded
     * with "?w=30&h=30&cp=6" appended; any other path is decoded as a local file. Only that third
     * step fills the map and writes the cache file, so a hit on the cache file alone does not fill
     * the map. Any exception in the third step is printed and the method returns null, which
     * mHandler ignores.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        SoftReference<Bitmap> ref = maps.get(task.path);
        Bitmap bitmap = null;
        if (ref != null && ref.get() != null) {
            bitmap = ref.get();
        } else {
            //本地有吗?
            String path = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                bitmap = bit;
            } else {
                try {
                    Bitmap bitmap1;
                    if (!task.path.contains("http:")) {
                        bitmap1 = BitmapFactory.decodeFile(task.path);
                    } else {
                        String httpPath = task.path + "?w=30&h=30&cp=6";
                        HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);

                        byte[] bytes = EntityUtils.toByteArray(entity);
                        bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    // Storing under the same path key in memory and under getCacheDir() means the
                    // next request for this path is answered by the first or second lookup without
                    // another download.
                    maps.put(task.path, new SoftReference<Bitmap>(bitmap1));
                    //存到缓存目录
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
     * If the item count changed since the last call, ALWAYS_SCROLL makes this notify scroll to the
     * bottom; otherwise NORMAL keeps the position. Example: Orsize 10, one message appended, size
     * 11, so the list scrolls and Orsize becomes 11; a later status-only update with 11 items does
     * not scroll.
     */
    public void refresh() {
        if (pushChats.size() != Orsize) {
            Orsize = pushChats.size();
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pushChats.size();
    }

    /**
     * Returns the current backing list itself; addDataFromLocal can later switch the adapter to a
     * different list object.
     */
    public ArrayList<PushChat> getPushChats() {
        return this.pushChats;
    }

    @Override
    public Object getItem(int position) {
        return pushChats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Only type codes 0, 1 and 2 map to the constants 0 to 5 (received or sent). Codes 7, 9, 105,
     * 106 and any other value return -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so
     * those rows are never put in the recycler and always reach getView with a null convertView. A
     * reused view therefore always belongs to the same type and direction as the row it is handed
     * to.
     */
    @Override
    public int getItemViewType(int position) {
        PushChat pushChat = pushChats.get(position);
        int type = -1;
        if (pushChat.getChatMsgType() == 0) {
            type = pushChat.isComMsg() ? MESSAGE_TYPE_RECV_COMMON : MESSAGE_TYPE_SENT_COMMON;
        } else if (pushChat.getChatMsgType() == 1) {
            type = pushChat.isComMsg() ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        } else if (pushChat.getChatMsgType() == 2) {
            type = pushChat.isComMsg() ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        }
        return type;
    }

    /**
     * Picks the layout from the same type code and direction. Types 7, 105 and 106 use one layout
     * for both directions, and unknown codes fall back to the text layouts. Inflating with a null
     * parent, the reason for the lint suppression, means the root's layout_ attributes are not
     * applied.
     */
    @SuppressLint("InflateParams")
    private View createViewByMessage(PushChat pushChat, int position) {

        View view = null;
        switch (pushChat.getChatMsgType()) {
            case 0:
                view = pushChat.isComMsg() ? inflater.inflate(R.layout.chatting_item_msg_text_left, null) :
                        inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                break;

            case 1:
                view = pushChat.isComMsg() ? inflater.inflate(R.layout.row_received_picture, null) :
                        inflater.inflate(R.layout.row_sent_picture, null);
                break;

            case 2:
                view = pushChat.isComMsg() ? inflater.inflate(R.layout.row_received_voice, null) :
                        inflater.inflate(R.layout.row_sent_voice, null);
                break;

            case 7:
                view = inflater.inflate(R.layout.chatting_item_msg_bulk, null);
                break;
            case 9:
                view = pushChat.isComMsg() ? inflater.inflate(R.layout.chatting_item_msg_mall_left, null) :
                        inflater.inflate(R.layout.chatting_item_msg_mall, null);
                break;
            case 105:
                view = inflater.inflate(R.layout.chatting_item_msg_add_msg_success, null);
                break;
            case 106:
                view = inflater.inflate(R.layout.chatting_item_msg_add_msg_error, null);
                break;

            default:
                view = pushChat.isComMsg() ? inflater.inflate(R.layout.chatting_item_msg_text_left, null) :
                        inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                break;
        }

        return view;
    }

    /**
     * New rows get a fresh MsgViewHolder filled only with the fields their type's layout uses,
     * stored as the view tag; reused rows get that tag back. Image rows look up image_-prefixed
     * ids, including image_resend_img_layout. The empty catch blocks only keep a failed lookup or
     * cast from stopping row creation; fields found before the failure stay set. After binding,
     * the matching handle method fills the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PushChat pushChat = pushChats.get(position);
        if (convertView == null) {
            holder = new MsgViewHolder();
            convertView = createViewByMessage(pushChat, position);
            if (pushChat.getChatMsgType() == 0) {
                try {
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
                    holder.tvContent = (MsgTextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.msg_send_pb);
                    holder.vip = (ImageView) convertView.findViewById(R.id.item_vip);
                } catch (Exception e) {

                }
            } else if (pushChat.getChatMsgType() == 7) {
                try {
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.msg_send_pb);
                    holder.vip = (ImageView) convertView.findViewById(R.id.item_vip);
                    holder.group_layout = (LinearLayout) convertView.findViewById(R.id.msg_group_layout);
                    holder.group_photo = (ImageView) convertView.findViewById(R.id.msg_group_photo);
                    holder.group_title = (TextView) convertView.findViewById(R.id.msg_group_title);
                    holder.group_time = (TextView) convertView.findViewById(R.id.msg_group_time);
                    holder.group_logo = (CircleImageView) convertView.findViewById(R.id.msg_group_logo);
                    holder.group_nick = (TextView) convertView.findViewById(R.id.msg_group_nick);
                    holder.group_content = (TextView) convertView.findViewById(R.id.msg_group_content);

                    //布局高度设为屏幕高度的一半
                    ViewGroup.LayoutParams pl = holder.group_layout.getLayoutParams();
                    // The note card is fixed to half the screen height, for example 960 pixels on
                    // a 1920 pixel tall screen.
                    pl.height = ScreenUtils.getScreenHeight(context) / 2;
                    holder.group_layout.setLayoutParams(pl);
                } catch (Exception e) {
                }
            } else if (pushChat.getChatMsgType() == 105) {
                try {
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.iv_success_msg = (TextView) convertView.findViewById(R.id.tv_success_msg);
                } catch (Exception e) {
                }
            } else if (pushChat.getChatMsgType() == 106) {
                try {
                    holder.iv_error_msg = (TextView) convertView.findViewById(R.id.tv_error_msg);
                } catch (Exception e) {

                }
            } else if (pushChat.getChatMsgType() == 9) {
                try {
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.msg_send_pb);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.vip = (ImageView) convertView.findViewById(R.id.item_vip);
                    holder.iv_title = (TextView) convertView.findViewById(R.id.iv_title);
                    holder.iv_content = (TextView) convertView.findViewById(R.id.iv_content);
                    holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.iv_layout = (LinearLayout) convertView.findViewById(R.id.iv_layout);
                    holder.iv_price = (TextView) convertView.findViewById(R.id.iv_content_price);

                } catch (Exception e) {
                }

            } else if (pushChat.getChatMsgType() == 1) {
                try {
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.image_tv_sendtime);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.image_tv_username);
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.image_content_picture);
                    holder.vip = (ImageView) convertView.findViewById(R.id.item_vip);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.image_msg_send_pb);
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.image_resend_img_layout);
                } catch (Exception e) {

                }
            } else if (pushChat.getChatMsgType() == 2) {

                try {
                    holder.lyTouchPlay = (FrameLayout) convertView.findViewById(R.id.touch_play_layout);
                    holder.iv_Voiceanim = (ImageView) convertView.findViewById(R.id.iv_voice_anim);
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.vip = (ImageView) convertView.findViewById(R.id.item_vip);
                    holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.tv_unRead = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.rlResend = (RelativeLayout) convertView.findViewById(R.id.resend_img_layout);
                    holder.pbBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);

                } catch (Exception e) {
                }
            }
            convertView.setTag(holder);

        } else {

            holder = (MsgViewHolder) convertView.getTag();
        }
        // Unknown type codes get the text layout from createViewByMessage but no handler, so their
        // views keep what the layout inflated.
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
            case 9:
                handleMallMessage(pushChat, holder, position);
                break;
            case 105:
                handleAddSucessMessage(pushChat, holder, position);
                break;
            case 106:
                handleErrorMessage(pushChat, holder, position);
                break;
            default:
                break;
        }
        //消息接收到放是否为客服，推送对象
        if (pushChat.isComMsg() && pushChat.getContacttype() == 2) {
            // Posted on every bind of an incoming contact-type-2 row, not just once, so the event
            // fires again whenever such a row scrolls into view, and the last row bound decides
            // what receivers see.
            EventBus.getDefault().post(new EventUserMsgBean(3, new MsgUserData(pushChat.getChatFromMsgId(), pushChat.getChatPortrait(), pushChat.getChatNick())));
        }
        return convertView;
    }

    /**
     * 功能：拓客通消息类型处理（友好提示）
     *
     * @param pushChat
     * @param holder
     * @param position
     */
    private void handleErrorMessage(final PushChat pushChat, final MsgViewHolder holder, int position) {

        //获取消息内容
        String chatMessage = pushChat.getChatMessage();
        // The message text is JSON with the same fields MsgErrorBean holds: type, text, user id
        // and nick, the shape sendErrorMsg serialises. "is_block" only shows the text;
        // "not_verify" shows it and makes it open MsgVerifyAty with the "id" and "nick" extras. An
        // empty message leaves the row as inflated. These rows are never reused (see
        // getItemViewType), so no click listener from another row carries over.
        if (!TextUtils.isEmpty(chatMessage)) {
            //转换为对象
            final MsgErrorBean msgErrorBean = gsonUtil.resolveJSONObject(chatMessage, MsgErrorBean.class);

            if (msgErrorBean.getType().equals("is_block")) {
                //你已被加入黑名单或已注销用户
                holder.iv_error_msg.setText("" + msgErrorBean.getMsg());
            } else if (msgErrorBean.getType().equals("not_verify")) {
                //未认证用户去认证
                holder.iv_error_msg.setText(msgErrorBean.getMsg());
                holder.iv_error_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MsgVerifyAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", msgErrorBean.getUerid());
                        bundle.putString("nick", msgErrorBean.getNick());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 功能：拓客通添加客户消息类型处理
     *
     * @param pushChat
     * @param holder
     * @param position
     */
    private void handleAddSucessMessage(PushChat pushChat, MsgViewHolder holder, int position) {
        //时间显示判读
        boolean sameTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        // Notice rows take part in the shared time-label comparison like other rows and then show
        // the raw message text.
        setTime(pushChat, holder, sameTime);

        //内容显示
        holder.iv_success_msg.setText(pushChat.getChatMessage());
    }

    /**
     * 功能：修改聊天内容的类型
     *
     * @param type
     */
    public void updateContentType(int type) {
        // Overwrites the contact type of every loaded record and rebinds, which changes whether
        // incoming rows pass the contact-type-2 check that triggers the sender event in getView.
        for (int i = 0; i < pushChats.size(); i++) {
            pushChats.get(i).setContacttype(type);
        }
        notifyDataSetChanged();
    }

    /**
     * 功能：商城消息类型处理
     *
     * @param pushChat
     * @param holder
     * @param position
     */
    private void handleMallMessage(final PushChat pushChat, final MsgViewHolder holder, int position) {

        // The mall type is stored as a string and parsed with Integer.valueOf, so a non-numeric
        // value throws NumberFormatException. Type 0 is a mall card with the price hidden,
        // preferring mallthumb over thumb for the icon. Type 1 is a product card showing "￥" plus
        // the price. Any other value leaves the card's text and icon unchanged. Avatar and
        // send-state handling then follow the same rules as text rows.
        boolean isCommig = pushChat.isComMsg();
        //时间显示判读
        boolean sameTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        setTime(pushChat, holder, sameTime);
        if (Integer.valueOf(pushChat.getMallType()) == 0) {
            //商城类型
            holder.iv_price.setVisibility(View.GONE);
            // mallDataBean and productDataBean are fields overwritten by whichever row was bound
            // last, so the click listener below parses the JSON again instead of reading them.
            mallDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallDataBean.class);
            if (TextUtils.isEmpty(mallDataBean.getMallthumb())) {
                PicassoUtils.setImage(context, holder.iv_icon, mallDataBean.getThumb());
            } else {
                PicassoUtils.setImage(context, holder.iv_icon, mallDataBean.getMallthumb());
            }
            holder.iv_title.setText(mallDataBean.getTitle());
            holder.iv_content.setText(mallDataBean.getDsp());
        } else if (Integer.valueOf(pushChat.getMallType()) == 1) {
            //商品类型
            productDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallProductDataBean.class);
            holder.iv_price.setVisibility(View.VISIBLE);
            holder.iv_price.setText("￥" + productDataBean.getPrice());
            holder.iv_title.setText(productDataBean.getTitle());
            holder.iv_content.setText(productDataBean.getDsp());
            PicassoUtils.setImage(context, holder.iv_icon, productDataBean.getThumb());
        }
        holder.iv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For mall cards mallurl wins when present, otherwise url; product cards always
                // open their url. Both go to the in-app web view.
                if (Integer.valueOf(pushChat.getMallType()) == 0) {
                    MallDataBean mallDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallDataBean.class);
                    String mallurl = mallDataBean.getMallurl();
                    if (TextUtils.isEmpty(mallurl)) {
                        IntentUtils.intoDetailWebViewActivity(context, mallDataBean.getUrl());
                    } else {
                        IntentUtils.intoDetailWebViewActivity(context, mallurl);
                    }
                } else if (Integer.valueOf(pushChat.getMallType()) == 1) {
                    MallProductDataBean productDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallProductDataBean.class);
                    IntentUtils.intoDetailWebViewActivity(context, productDataBean.getUrl());
                }
            }
        });
        if (isCommig) { //接收到的消息
            String url = pushChat.getChatPortrait();
            //点击用户头像进入个人中心
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpProcessing(pushChat);
                }
            });
            // Messages from this fixed sender id always show the bundled servermsg icon instead of
            // a loaded portrait.
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (url.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, url);
                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + url);
                }
            }
            //头像加载
            isLeftVipState(pushChat, holder);
        } else {  //发出的消息

            String url = pushChat.getChatUserPortrait();
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null, null);
                }
            });
            PicassoUtils.setTypeImage(context, holder.ivAvatar, url, 1);
            //头像加载
            isRightVipState();
        }
        if (!isCommig) {
            commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
            holder.rlResend.setOnClickListener(commonMsgViewClickListener);
            // Status codes: 1 sent, 2 sending, 3 failed. Status 2 starts the send from inside
            // binding; sendMsgInBackground sets status 1 before sending, so a later rebind of this
            // row does not send it again.
            switch (pushChat.getStatus()) {
                case 1: //success
                    holder.pbBar.setVisibility(View.GONE);
                    holder.rlResend.setVisibility(View.GONE);
                    break;
                case 2: //发送中
                    holder.rlResend.setVisibility(View.GONE);
                    holder.pbBar.setVisibility(View.VISIBLE);
                    sendMsgInBackground(pushChat, holder);
                    break;
                case 3: //failure
                    holder.rlResend.setVisibility(View.VISIBLE);
                    holder.pbBar.setVisibility(View.GONE);
                    break;
            }

        } else {
            holder.pbBar.setVisibility(View.GONE);
            holder.rlResend.setVisibility(View.GONE);
        }
    }

    //siid点击进入个人中心
    private void jumpProcessing(PushChat pushChat) {
        // A company id of "0" opens the profile without a company, except for the fixed sender id,
        // which always passes its company id; any other company id is passed through. Example:
        // company "0" with an ordinary sender id gives ProfileActivity.start(context, id, null,
        // null).
        if (pushChat.getChatCompanyId().equals("0")) {
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId(), null);
            } else {
                ProfileActivity.start(context, pushChat.getChatFromMsgId(), null, null);
            }
        } else {
            ProfileActivity.start(context, pushChat.getChatFromMsgId(), pushChat.getChatCompanyId(), null);
        }
    }

    /**
     * 功能：文本消息类型处理
     *
     * @param pushChat
     * @param holder
     * @param position
     */
    private void handleTextMessage(final PushChat pushChat, final MsgViewHolder holder, int position) {

        // Text rows show the time label, nick, message and avatar, then the send state; incoming
        // rows always hide the progress bar and the resend button.
        boolean isCommig = pushChat.isComMsg();
        //时间显示判读
        boolean sameTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        setTime(pushChat, holder, sameTime);
        holder.tvUserName.setText(pushChat.getChatNick());
        //文本显示和相关功能
        setTextClick(holder, pushChat);
        extracUrlLink(holder.tvContent);
        //头像显示
        setAvatar(pushChat, holder, isCommig);
        //重发或发送中
        if (!isCommig) {
            commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
            holder.rlResend.setOnClickListener(commonMsgViewClickListener);
            switch (pushChat.getStatus()) {
                case 1: //success
                    holder.pbBar.setVisibility(View.GONE);
                    holder.rlResend.setVisibility(View.GONE);
                    break;
                case 2: //发送中
                    holder.rlResend.setVisibility(View.GONE);
                    holder.pbBar.setVisibility(View.VISIBLE);
                    sendMsgInBackground(pushChat, holder);
                    break;
                case 3: //failure
                    holder.rlResend.setVisibility(View.VISIBLE);
                    holder.pbBar.setVisibility(View.GONE);
                    break;
            }

        } else {
            holder.pbBar.setVisibility(View.GONE);
            holder.rlResend.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：文本相关功能实现，包括跳转和复制
     *
     * @param holder
     * @param pushChat
     */
    private void setTextClick(final MsgViewHolder holder, PushChat pushChat) {
        //复制文本
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            // Long press opens a dialog built from the R.array.copy items; choosing any item
            // copies what the text view currently shows, markers already cut off, and confirms
            // with a message.
            @Override
            public boolean onLongClick(View v) {
                new CustomDialog.Builder(context)
                        .setTitle("请选择").setItems(R.array.copy, new CustomDialog.Builder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        StringUtils.copy(holder.tvContent.getText().toString(), context);
                        IntentUtils.displayMsg(context.getString(R.string.copy_message));
                    }
                }).setCancelable(true).create().show();
                return true;
            }
        });

        // Messages may end in an action marker. The marker is looked for in this order: order,
        // then remind, then form, and only the first found is acted on; plain messages are shown
        // as they are.
        String chatMessage = pushChat.getChatMessage();
        String yg_order = "yg://order/";
        String yg_remind = "yg://remind/";
        String yg_form = "yg://form";
        if (chatMessage.contains(yg_order) || chatMessage.contains(yg_remind) || chatMessage.contains(yg_form)) {
            //包含特定字符串的消息进行处理
            //进行截取、截取的id为后台传递语义id
            if (chatMessage.contains(yg_order)) {
                final String order = chatMessage.substring(chatMessage.lastIndexOf(yg_order) + yg_order.length(), chatMessage.length());
                chatMessage = chatMessage.substring(0, Math.max(0, chatMessage.lastIndexOf(yg_order) - 3));
                holder.tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String order_detail_url = Config.getOrder_detail_url();
                        // The order URL template must contain both "{yg}" and "{id}"; "{yg}"
                        // becomes the account URL and "{id}" the order id, and the page opens
                        // titled "订单". If either placeholder is missing, the click does nothing.
                        if (order_detail_url.contains("{yg}") && order_detail_url.contains("{id}")) {
                            //接口存在才进行替换操作
                            order_detail_url = order_detail_url.replace("{yg}", Config.getAccount_url()).replace("{id}", order);
                            //在此进行跳转
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("title", "订单");
                            hashMap.put("urTx", order_detail_url);
                            IntentUtils.intoOrderDetailWebViewActivity(context, hashMap, true);
                        }
                    }
                });
            } else if (chatMessage.contains(yg_remind)) {
                // Same cut as the order case; the id after the last remind marker is passed to
                // ScheduleAty under "aid".
                final String remind = chatMessage.substring(chatMessage.lastIndexOf(yg_remind) + yg_remind.length(), chatMessage.length());
                chatMessage = chatMessage.substring(0, Math.max(0, chatMessage.lastIndexOf(yg_remind) - 3));
                holder.tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ScheduleAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("aid", remind);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else if (chatMessage.contains(yg_form)) {
                // The form marker has no id, so only the text before it is kept and a click opens
                // MyFormAty.
                chatMessage = chatMessage.substring(0, Math.max(0, chatMessage.lastIndexOf(yg_form) - 3));
                holder.tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyFormAty.class);
                        context.startActivity(intent);
                    }
                });
            }
            // Marked messages always end with the "【点击查看详情】" hint so the reader knows the text can
            // be tapped.
            holder.tvContent.setMessageText(chatMessage + "【点击查看详情】");
        } else {
            //正常显示消息
            holder.tvContent.setMessageText(chatMessage);
        }
    }

    /**
     * 功能：时间显示处理
     *
     * @param pushChat
     * @param holder
     * @param sameTime
     */
    private void setTime(PushChat pushChat, MsgViewHolder holder, boolean sameTime) {
        // Both branches store this row's label in TimeBar and set the text; only visibility
        // differs. TimeBar holds the label of the row bound just before, so when rows are bound
        // top to bottom a row hides its label if it matches the row above. Example: two messages
        // whose display labels are equal show the label only on the first.
        if (sameTime) {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(TimeBar);
        } else {
            TimeBar = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(TimeBar);
        }
    }

    /**
     * 功能：用户头像处理
     *
     * @param pushChat
     * @param holder
     * @param isCommig
     */
    private void setAvatar(final PushChat pushChat, MsgViewHolder holder, boolean isCommig) {
        if (isCommig) {
            String url = pushChat.getChatPortrait();
            //点击用户头像进入个人中心
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpProcessing(pushChat);
                }
            });
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (url.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, url);
                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + url);
                }
            }
            //头像加载
            isLeftVipState(pushChat, holder);
        } else {  //发出的消息
            String url = pushChat.getChatUserPortrait();
            //点击用户头像跳转进入个人中心
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null, null);
                }
            });
            PicassoUtils.setTypeImage(context, holder.ivAvatar, url, 1);
            //头像加载
            isRightVipState();
        }
    }

    /**
     * [功能: 是否认证显示图标事件处理]
     */
    private void isLeftVipState(final PushChat pushChat, MsgViewHolder holder) {
        // Incoming rows show the verified badge from the record's approve flag, where only 1
        // counts as verified.
        if (pushChat.getApprove() == 1) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
    }

    /**
     * Outgoing rows take the verified badge from Config.getApprove(), the current user's flag, and
     * write it through the holder field rather than a parameter.
     */
    private void isRightVipState() {

        if (Config.getApprove() == 1) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
    }

    /**
     * [功能: 笔记推送消息类型-处理事件]
     *
     * @param pushChat
     * @param holder
     * @param position
     */
    private void handleBijiMessage(final PushChat pushChat, final MsgViewHolder holder, int position) {
        // The message text is JSON for MessageBijiBean. sameTime is forced false so note cards
        // always show their time label, and the TimeBar comparison for the next row restarts from
        // this card's label.
        boolean isCommig = pushChat.isComMsg();
        String url = pushChat.getChatPortrait();
        final MessageBijiBean data = gsonUtil.resolveJSONObject(pushChat.getChatMessage(), MessageBijiBean.class);

        //Date时间显示
        boolean sameTime = false;
        setTime(pushChat, holder, sameTime);

        //内容
        holder.group_time.setText(TimeUtils.FormatTimeString(pushChat.getChatFormatTime()));
        holder.group_title.setText(data.getTitle());
        // A description that is null or the literal text "nil" hides the content line instead of
        // showing it.
        if (data.getDsp() == null || data.getDsp().equals("nil")) {
            holder.group_content.setVisibility(View.GONE);
        } else {
            holder.group_content.setVisibility(View.VISIBLE);
            holder.group_content.setText(data.getDsp());
        }

        // The nick is cut at its first "@": "name@x" shows "name"; nicks without "@" are shown
        // whole.
        if (pushChat.getChatNick().contains("@")) {
            String chatNick = pushChat.getChatNick();
            String substring = chatNick.substring(0, chatNick.indexOf("@"));
            holder.group_nick.setText(substring);
        } else {
            holder.group_nick.setText(pushChat.getChatNick());
        }
        holder.group_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpProcessing(pushChat);
            }
        });
        if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
            holder.group_logo.setImageResource(R.mipmap.servermsg);
        } else {
            PicassoUtils.setImage(context, holder.group_logo, url);
        }

        //头像加载
        isLeftVipState(pushChat, holder);
        PicassoUtils.setImage(context, holder.group_photo, data.getThumb());

        // Tapping the card opens the shared-info web view with a ClerkInfo built from the note's
        // url, pid, audit status and issue, the current user's phone, and the thumb text "推送消息".
        holder.group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClerkInfo clerkInfo = new ClerkInfo();
                clerkInfo.setThumb("推送消息");
                clerkInfo.setUrl(data.getUrl());
                clerkInfo.setPid(data.getPid());
                clerkInfo.setUserid(Config.getUserPhone());
                clerkInfo.setAuditstatus(data.getAuditstatus());
                clerkInfo.setIssue(data.getIssue());
                IntentUtils.intoShareInfoWebViewActivity(context, clerkInfo);
            }
        });
        if (!isCommig) {
            commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
            holder.rlResend.setOnClickListener(commonMsgViewClickListener);
            switch (pushChat.getStatus()) {
                case 1: //success
                    holder.pbBar.setVisibility(View.GONE);
                    holder.rlResend.setVisibility(View.GONE);
                    break;
                case 2: //发送中
                    holder.rlResend.setVisibility(View.GONE);
                    holder.pbBar.setVisibility(View.VISIBLE);
                    sendMsgInBackground(pushChat, holder);
                    break;
                case 3: //failure
                    holder.rlResend.setVisibility(View.VISIBLE);
                    holder.pbBar.setVisibility(View.GONE);
                    break;
            }

        } else {
            holder.pbBar.setVisibility(View.GONE);
            holder.rlResend.setVisibility(View.GONE);
        }
    }

    /**
     * [功能: 处理语音聊天消息显示]
     *
     * @param pushChat 数据
     * @param holder   载体
     * @param position 位置
     */
    private void handleAudioMessage(final PushChat pushChat, final MsgViewHolder holder, int position, View view) {
        // Voice rows set the length text but keep it hidden; updateSendView shows it once status
        // reaches 1. Incoming rows can be played only when status is 1 or a file id is present,
        // and show the unread dot while the record's alert flag is set. Unlike text rows, the
        // resend and progress handling below applies to both directions.
        boolean isCommig = pushChat.isComMsg();
        boolean isread = pushChat.isChatMsgAlert();                //获得语音是否有未读提示
        pushChat.isSendSuccess();
        //时间显示判读
        boolean sameTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        setTime(pushChat, holder, sameTime);
        holder.tv_length.setText("" + pushChat.getChatFileRecordTime());
        //不动画内容
        holder.tv_length.setVisibility(View.GONE);
        pushChat.getChatFileRecordTime();
        holder.iv_voice.setVisibility(View.VISIBLE);
        //设置语音背景动画
        audioOrVideoMsgViewClickListener = new AudioOrVideoMsgViewClickListener(pushChat, holder);
        holder.lyTouchPlay.setOnClickListener(audioOrVideoMsgViewClickListener);
        if (isCommig) { //接收到的消息
            if (pushChat.getStatus() == 1 || pushChat.getChatFileId() != null) {
                holder.lyTouchPlay.setEnabled(true);
            } else {
                holder.lyTouchPlay.setEnabled(false);
            }
            //未读图标显示
            if (isread) {
                holder.tv_unRead.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unRead.setVisibility(View.GONE);
            }
            String url = pushChat.getChatPortrait();
            //点击用户头像进入个人中心
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpProcessing(pushChat);
                }
            });
            if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                holder.ivAvatar.setImageResource(R.mipmap.servermsg);
            } else {
                if (url.contains("http")) {
                    PicassoUtils.setImage(context, holder.ivAvatar, url);
                } else {
                    PicassoUtils.setImage(context, holder.ivAvatar, "file://" + url);
                }
            }
            //头像加载
            isLeftVipState(pushChat, holder);
        } else {  //发出的消息
            holder.tv_unRead.setVisibility(View.GONE);
            String url = pushChat.getChatUserPortrait();
            //点击用户头像进入个人中心
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, pushChat.getUserPhone(), null, null);
                }
            });
            PicassoUtils.setTypeImage(context, holder.ivAvatar, url, 1);
            //头像加载
            isRightVipState();
        }
        commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
        holder.rlResend.setOnClickListener(commonMsgViewClickListener);

        //发送中的语言处理
        switch (pushChat.getStatus()) {
            case 1: //success
                holder.pbBar.setVisibility(View.GONE);
                holder.rlResend.setVisibility(View.GONE);
                break;
            case 2: //发送中
                holder.rlResend.setVisibility(View.GONE);
                holder.pbBar.setVisibility(View.VISIBLE);
                // An outgoing voice with no file id has not been uploaded yet: status is set to 1
                // first so a rebind during the upload does not start another, then
                // sendPictureMsgToS uploads and sends. With a file id the file is already on the
                // server, so only the socket send runs.
                if (!isCommig) {
                    if (pushChat.getChatFileId() == null) {
                        pushChat.setStatus(1);
                        sendPictureMsgToS(pushChat, holder);
                    } else {
                        AryfileId.add(pushChat.getChatFileId());
                        sendMsgInBackground(pushChat, holder);
                    }
                } else {
                    //等待接受文件
                    downLoadFile(pushChat, holder);
                }
                break;
            case 3: //failure
                holder.rlResend.setVisibility(View.VISIBLE);
                holder.pbBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * [功能: 处理图片消息发送事件]
     *
     * @param pushChat
     * @param holder
     * @param position
     * @param view
     */
    private void handleImageMessage(final PushChat pushChat, final MsgViewHolder holder, int position, View view) {
        // The progress bar is tagged with the row position. Local and remote images both go
        // through showImageView; the avatar and name follow the text-row rules, and the status
        // handling mirrors the voice case.
        holder.pbBar.setTag(position);
        boolean isCommig = pushChat.isComMsg();
        pushChat.isSendSuccess();
        if (pushChat.isComMsg()) {
            showImageView(holder.ivPicture, pushChat);
        } else {
            showImageView(holder.ivPicture, pushChat);
        }
        //时间显示判读
        boolean sameTime = TimeBar.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));

        setTime(pushChat, holder, sameTime);
        holder.tvUserName.setText(pushChat.getChatNick());
        setAvatar(pushChat, holder, isCommig);
        //发送中
        commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat, holder);
        holder.rlResend.setOnClickListener(commonMsgViewClickListener);
        switch (pushChat.getStatus()) {
            case 1: //success
                holder.pbBar.setVisibility(View.GONE);
                holder.rlResend.setVisibility(View.GONE);
                break;
            case 2: //发送中
                holder.pbBar.setVisibility(View.VISIBLE);
                holder.rlResend.setVisibility(View.GONE);
                if (!isCommig) {
                    if (pushChat.getChatFileId() == null) {
                        pushChat.setStatus(1);
                        sendPictureMsgToS(pushChat, holder);
                    } else {
                        AryfileId.add(pushChat.getChatFileId());
                        sendMsgInBackground(pushChat, holder);
                    }
                } else {
                    //等待接受文件
                    pushChat.setStatus(1);
                    // Setting status 1 before the download starts means a rebind of this row while
                    // the download runs does not start a second download.
                    downLoadFile(pushChat, holder);
                }
                break;
            case 3: //failure
                holder.rlResend.setVisibility(View.VISIBLE);
                holder.pbBar.setVisibility(View.GONE);
                break;
        }
    }

    //下載语言图片文件
    private void downLoadFile(final PushChat pushChat, final MsgViewHolder holder) {
        // Downloads an incoming image or voice from the URL stored in the message text. Without a
        // network it only shows a notice and leaves the status unchanged; on failure the record is
        // marked failed (3), saved, and its row shows the resend button.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg("未连接网络!");
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(context, pushChat.getChatMessage(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    switch (pushChat.getChatMsgType()) {
                        case 1://图片
                            // The local name is the last path segment of the URL including its
                            // leading "/", appended to the image cache directory; for example
                            // ".../files/abc123" becomes the cache directory plus "/abc123".
                            String localPath = pushChat.getChatMessage();
                            int end = localPath.lastIndexOf("/");
                            localPath = localPath.substring(end, localPath.length());
                            localPath = FileCache.getAppChatImageCacheDirectory() + localPath;
                            pushChat.setChatFileLocalPath(localPath);
                            downLoadImage(pushChat, holder, bytes);
                            break;
                        case 2://语音
                            downLoadAudio(pushChat, holder, bytes);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonIntentUtils.displayMsg("加载失败!");
                    pushChat.setStatus(3); //failure
                    updateDateToLocal(pushChat);
                    updateSendView(pushChat, holder);
                }
            });
        }
    }

    /**
     * 保存图片到本地
     */
    public void downLoadImage(PushChat pushChat, MsgViewHolder holder, byte[] bytes) {

        // Decodes the downloaded bytes and writes them again as PNG, deleting any existing file
        // first; the quality value is ignored for lossless PNG. On success the record is marked
        // sent and read, the bitmap is cached in memory under the local path, and the record is
        // saved and its row refreshed. Any exception is swallowed and leaves the record as it was.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        File file = FileUtils.creatNewFile(pushChat.getChatMsgType(), pushChat.getChatFileLocalPath());
        int opt = 100;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, opt, stream);
            if (stream != null)
                stream.close();

            pushChat.setStatus(1);
            pushChat.setChatReadState(true);
            ImageCache.getInstance().cacheToMemory(pushChat.getChatFileLocalPath(), bitmap);
            updateDateToLocal(pushChat);
            updateSendView(pushChat, holder);
        } catch (Exception e) {
        }
    }

    /**
     * handle-下载Audio语音文件
     *
     * @param pushChat
     * @param holder
     */
    public void downLoadAudio(PushChat pushChat, MsgViewHolder holder, byte[] bytes) {
        // The file name comes from FileUtils.getPhotoFileName with its extension swapped for
        // ".mp3" (for example "x.jpg" becomes "x.mp3"). That bare name becomes the record's file
        // id, and the full path is the audio cache directory plus the name. After writing, the
        // file is registered through galleryAddVoice; on any error the record is marked failed and
        // its row updated, without saving.
        String tempPath = FileUtils.getPhotoFileName(pushChat.getChatMsgType());
        int end = tempPath.lastIndexOf(".");
        tempPath = tempPath.substring(0, end);
        tempPath += ".mp3";
        String fileId = tempPath;
        tempPath = FileCache.getAppChatAudioCacheDirectory() + tempPath;
        File file = FileUtils.creatNewFile(pushChat.getChatMsgType(), tempPath);
        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            stream.write(bytes);
            if (stream != null)
                stream.close();

            Uri contentUri = Uri.fromFile(file);
            CommonIntentUtils.galleryAddVoice(context, contentUri);

            pushChat.setChatFileLocalPath(tempPath);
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
     * [功能: 图片或语音上传到文件服务器]
     *
     * @param pushChat handle图片信息
     * @param holder   view图片
     */
    private void sendPictureMsgToS(final PushChat pushChat, final MsgViewHolder holder) {
        // Uploads an image (compressed through FileUtils.compressFile) or a voice file (sent as
        // is) with multipart POST. Other type codes leave the file null, so the put below throws
        // and the outer catch marks the record failed.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("ACCEPT", "application/json,text/javascript,*/*;q=0.01");
        client.addHeader("X-Requested-With", "XMLHttpRequest");
        // Each upload builds its own client with a 10000 ms timeout, so cancelling this client in
        // lockResS affects only this upload.
        client.setTimeout(10000);

        RequestParams requestParams = new RequestParams();
        File file = null;
        switch (pushChat.getChatMsgType()) {
            case 1://图片
                file = compressImage(pushChat.getChatFileLocalPath());
                break;
            case 2://语音
                file = new File(pushChat.getChatFileLocalPath());
                break;
            default:
                break;
        }
        // The upload address ends in "9" plus the user phone from its eighth character on: for
        // "12345678901", num is "8901" and the path suffix is "98901". A phone shorter than seven
        // characters makes substring throw before the try block.
        final String num = Config.getUserPhone().substring(7, Config.getUserPhone().toString().length());
        String upLoad = Config.getUpLoadPath();
        try {
            // The multipart field is named after the file and sent as "application/octet-stream".
            requestParams.put(file.getName(), file, "application/octet-stream");
            client.post(upLoad + "9" + num, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // Runs when the request starts; lockResS cancels this upload unless the
                    // record's key was registered by addSendDataFromNet.
                    String uniqueId = pushChat.getChatMsgKey();
                    lockResS(client, uniqueId);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    String byteSting = new String(bytes);
                    try {
                        // The server answers with JSON whose "id" is the stored file's id.
                        JSONObject jsonObject = new JSONObject(byteSting);
                        String fileId = jsonObject.optString("id");
                        if (fileId != null && fileId != "") {
                            String remmotePath = Config.getDownLoadPath();
                            // The download URL is the download base plus "9" + num + "/" + fileId,
                            // mirroring the upload path. Example: num "8901" and id "abc" give
                            // base + "98901/abc".
                            remmotePath += ("9" + num + "/" + fileId);
                            pushChat.setChatFileRemotePath(remmotePath);
                            // The message text is replaced by the remote URL, so the socket send
                            // carries the URL and a receiving client downloads from its message
                            // text in downLoadFile.
                            pushChat.setChatMessage(remmotePath);
                            pushChat.setChatFileId(fileId);
                            pushChat.setStatus(1);
                            AryfileId.add(fileId);
                            updateDateToLocal(pushChat);
                            sendMsgInBackground(pushChat, holder);
                        } else {
                            // With no usable id, the server's "errMsg", when present, is kept on
                            // the record, which is then marked failed, saved and shown with the
                            // resend button.
                            if (!jsonObject.isNull("errMsg")) {
                                pushChat.setErrorMsg(jsonObject.optString("errMsg"));
                            }
                            pushChat.setSendSuccess(false);
                            pushChat.setStatus(3); //failure
                            updateDateToLocal(pushChat);
                            updateSendView(pushChat, holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Network or HTTP failures end the same way as a missing id: failed, saved,
                    // resend button shown.
                    pushChat.setSendSuccess(false);
                    pushChat.setStatus(3); //failure
                    updateDateToLocal(pushChat);
                    updateSendView(pushChat, holder);
                }
            });

        } catch (Exception e) {
            e.getStackTrace();
            pushChat.setSendSuccess(false);
            pushChat.setStatus(3); //failure
            updateDateToLocal(pushChat);
            updateSendView(pushChat, holder);
        }
    }

    /**
     * [功能: 发送错误消息]
     *
     * @param errMsg
     * @param pushChat
     * @param type
     */
    private void sendErrorMsg(String errMsg, PushChat pushChat, String type) {
        //  类型实例化
        MsgErrorBean msgErrorBean = new MsgErrorBean(type, errMsg, pushChat.getChatFromMsgId(), pushChat.getChatNick());
        //  事件总线传递数
        EventBus.getDefault().post(new EventUserMsgBean(6, gsonUtil.toJson(msgErrorBean)));
    }

    /**
     * Synchronized on the adapter, so upload starts on different threads check the key list one at
     * a time. cancelAllRequests(true) stops the given client's requests and allows them to be
     * interrupted. Keys enter UniqueMsgId only through addSendDataFromNet, so an upload started
     * for a record that was not added that way is cancelled as soon as it starts.
     */
    public synchronized void lockResS(AsyncHttpClient client, String unique) {
        if (!UniqueMsgId.contains(unique)) {
            client.cancelAllRequests(true);
        } else {
            UniqueMsgId.remove(UniqueMsgId);
        }
    }

    /**
     * [功能: 压缩并加载图片]
     *
     * @return
     */
    private File compressImage(String FileLocalPath) {
        // Hands the path to FileUtils.compressFile and returns the file it gives for upload.
        File file = FileUtils.compressFile(FileLocalPath);
        return file;
    }

    /**
     * [功能: 加载聊天图片]
     *
     * @param imageView 图片容器
     * @param pushChat  数据
     */
    private boolean showImageView(final ImageView imageView, final PushChat pushChat) {
        // Prefers the local file when its path is set and exists, otherwise loads from the remote
        // path; both are limited to 480 by 800 with default_chat_bad_image as the error image. A
        // tap opens ShowBigImageActivity with the whole record serialised into the shared bundle.
        // Always returns true.
        String fileLocalPath = pushChat.getChatFileLocalPath();
        String fileRemotePath = pushChat.getChatFileRemotePath();
        if (fileLocalPath != null && new File(fileLocalPath).exists()) {
            ImageUtils.setImageViewBitmap(fileLocalPath, imageView, 480, 800, R.drawable.default_chat_bad_image);
        } else if (fileRemotePath != "") {
            ImageUtils.setImageViewBitmap(fileRemotePath, imageView, 480, 800, R.drawable.default_chat_bad_image);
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
     * handle-保存聊天数据到本地
     *
     * @param pushChat
     * @param tempSize
     */
    public void saveDataToLocal(final PushChat pushChat, final int tempSize) {
        new BgThread() {
            @Override
            public void doTask() {
                // The insert runs on a BgThread. Unless it returns -1, matchOffset(tempSize, 1) is
                // called on the hosting activity from that background thread, so the adapter's
                // Activity has to be a DetailPushChatMsgActivity or the cast throws.
                if (ChatMsgManager.insertMessage(pushChat) != -1) {
                    ((DetailPushChatMsgActivity) context).matchOffset(tempSize, 1);
                }
            }
        }.start();
    }

    private void sendMsgInBackground(final PushChat pushChat, final MsgViewHolder holder) {
        // Status 1 is set before sending so a rebind while waiting for the reply does not send
        // again. The payload is built by UserSocket.sendMsg from the record's sender id, company
        // id, message text and type code.
        pushChat.setStatus(1);
        MsgSocketEcho.sendMsgToServer(
                UserSocket.getInstance().sendMsg(
                        pushChat.getChatFromMsgId(),
                        pushChat.getChatCompanyId(),
                        pushChat.getChatMessage(),
                        pushChat.getChatMsgType()),
                new WebSocketBean(new WebSocketInteractor() {
                    @Override
                    public void onGetMessage(long type, final String message) {
                        ToastUtil.showSystem("发送返回：  " + message);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply is parsed on the UI thread as BackBean and switched on
                                // its error field. Any value other than the four handled below
                                // leaves the record at status 1 with its row unchanged.
                                final BackBean backBean = gsonUtil.resolveJSONObject(message, BackBean.class);
                                switch (backBean.getError()) {
                                    case "success"://成功
                                        pushChat.setSendSuccess(true);
                                        pushChat.setStatus(1); //success
                                        updateSendView(pushChat, holder);
                                        updateDateToLocal(pushChat);
                                        break;
                                    // "is_block" and "not_verify" both mark the record failed;
                                    // when the server gave a non-empty errMsg, it is stored on the
                                    // record and posted through sendErrorMsg as EventUserMsgBean
                                    // code 6 carrying MsgErrorBean JSON, the format that type-106
                                    // rows display.
                                    case "is_block":
                                        if (!TextUtils.isEmpty(backBean.getErrMsg())) {
                                            pushChat.setErrorMsg(backBean.getErrMsg());
                                            sendErrorMsg(backBean.getErrMsg(), pushChat, "is_block");
                                        }
                                        pushChat.setSendSuccess(false);
                                        pushChat.setStatus(3); //failure
                                        updateSendView(pushChat, holder);
                                        updateDateToLocal(pushChat);
                                        break;
                                    case "not_verify":
                                        if (!TextUtils.isEmpty(backBean.getErrMsg())) {
                                            pushChat.setErrorMsg(backBean.getErrMsg());
                                            sendErrorMsg(backBean.getErrMsg(), pushChat, "not_verify");
                                        }
                                        pushChat.setSendSuccess(false);
                                        pushChat.setStatus(3); //failure
                                        updateSendView(pushChat, holder);
                                        updateDateToLocal(pushChat);
                                        break;
                                    case "fail"://失败
                                        pushChat.setSendSuccess(false);
                                        pushChat.setStatus(3); //failure
                                        updateSendView(pushChat, holder);
                                        updateDateToLocal(pushChat);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // A socket error is treated as a failed send; updateSendView posts its own
                        // work to the UI thread, so this works from whatever thread calls onError.
                        pushChat.setSendSuccess(false);
                        pushChat.setStatus(3); //failure
                        updateSendView(pushChat, holder);
                        updateDateToLocal(pushChat);
                    }
                }));
    }

    /**
     * [功能: 更新消息发送进度和状态]
     *
     * @param pushChat
     * @param holder
     */
    private void updateSendView(final PushChat pushChat, final MsgViewHolder holder) {
        // Maps the record's status onto the given holder: 1 hides the progress bar and resend
        // button, 2 shows progress, anything else shows resend. Voice rows at status 1 also show
        // the length and, if incoming, enable playback. Codes 3 and 4 change nothing, and every
        // other code, text included, uses the last branch. refresh() then rebinds the visible rows
        // from their records, so the record's status is what finally shows.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (pushChat.getChatMsgType()) {
                    case 1://图片
                        if (pushChat.getStatus() == 1) {
                            holder.rlResend.setVisibility(View.GONE);
                            holder.pbBar.setVisibility(View.GONE);
                        } else if (pushChat.getStatus() == 2) {
                            holder.pbBar.setVisibility(View.VISIBLE);
                            holder.rlResend.setVisibility(View.GONE);
                        } else {
                            holder.pbBar.setVisibility(View.GONE);
                            holder.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2://语音
                        if (pushChat.getStatus() == 1) {
                            holder.rlResend.setVisibility(View.GONE);
                            if (pushChat.isComMsg()) {
                                holder.lyTouchPlay.setEnabled(true);
                            }
                            holder.pbBar.setVisibility(View.GONE);
                            holder.tv_length.setVisibility(View.VISIBLE);
                        } else if (pushChat.getStatus() == 2) {
                            holder.pbBar.setVisibility(View.VISIBLE);
                            holder.rlResend.setVisibility(View.GONE);
                            holder.tv_length.setVisibility(View.GONE);
                        } else {
                            holder.tv_length.setVisibility(View.GONE);
                            holder.pbBar.setVisibility(View.GONE);
                            holder.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3://视频
                        break;
                    case 4://文件
                        break;
                    default://文本
                        if (pushChat.getStatus() == 1) {
                            holder.rlResend.setVisibility(View.GONE);
                            holder.pbBar.setVisibility(View.GONE);
                        } else if (pushChat.getStatus() == 2) {
                            holder.pbBar.setVisibility(View.VISIBLE);
                            holder.rlResend.setVisibility(View.GONE);
                        } else {
                            holder.pbBar.setVisibility(View.GONE);
                            holder.rlResend.setVisibility(View.VISIBLE);
                        }
                        break;

                }
                refresh();
            }
        });
    }

    /**
     * handle-添加 览聊天数据
     *
     * @param list
     */
    public void addDataFromLocal(ArrayList<PushChat> list) {
        // Puts older records in front: the current records are appended after the given list, and
        // the adapter then uses that list object. Example: current [m5, m6] and list [m1..m4] give
        // [m1..m6]. The count change makes refresh scroll to the bottom.
        list.addAll(pushChats);
        pushChats = list;
        refresh();
    }

    /**
     * handle-接受聊天数据
     *
     * @param pushChats
     * @param total
     * @param size
     */
    public void addReceiveDataFromNet(ArrayList<PushChat> pushChats, int total, int size) {
        // Appends each record to the end of the backing list, calling matchOffset(total, size) and
        // refresh once per record. Incoming records are marked read and saved; the parameter hides
        // the field, so this. refers to the adapter's list.
        for (int i = 0; i < pushChats.size(); i++) {
            PushChat pushChat = pushChats.get(i);
            boolean isCome = pushChat.isComMsg();
            int end = this.pushChats.size();
            this.pushChats.add(end, pushChat);
            ((DetailPushChatMsgActivity) context).matchOffset(total, size);
            refresh();
            if (isCome) {
                pushChat.setChatReadState(true);
                updateDateToLocal(pushChat);
            }
        }
    }

    /**
     * hanlde-发送数据到网络
     *
     * @param pushChat
     * @param tempSize
     */
    public void addSendDataFromNet(PushChat pushChat, int tempSize) {
        // The key is registered before the row is bound, so lockResS lets this record's upload
        // through when it starts. end is the size before the add, so setSelection receives the
        // index of the previous last row. The record is then inserted in storage on a background
        // thread.
        int end = this.pushChats.size();
        UniqueMsgId.add(pushChat.getChatMsgKey());
        this.pushChats.add(end, pushChat);
        refresh();
        listView.setSelection(end - 1);
        saveDataToLocal(pushChat, tempSize);
    }

    /**
     * handle-清除数据
     */
    public void DeletAllDataFromLocal() {
        // Clears the backing list, and so the caller's list too, since it is shared; this method
        // does not touch stored messages.
        pushChats.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新消息列表
     *
     * @param pushChat
     */
    private void updateDateToLocal(final PushChat pushChat) {
        // Writes the record's current fields to storage on a BgThread; callers change status or
        // read state first and then call this.
        new BgThread() {
            @Override
            public void doTask() {
                ChatMsgManager.updateMsgContent(pushChat);
            }
        }.start();
    }

    /**
     * 功能:停止线程
     */
    public void stopWorkThread() {//加同步锁
        // The flag must be cleared before notifying: the woken thread checks isLoop and leaves its
        // loop. notify has to be called while holding workThread's monitor, the same one the
        // thread waits on. A thread in the middle of a load finishes that job first.
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    /**
     * handle-显示链接
     * @param v
     */
    private void extracUrlLink(TextView v) {
        Pattern wikiWordMatcher = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\.]+)");
        String mentionsScheme = String.format("%s/?%s=", "com.jaldania.weizhuanbao://message_private_url", "uid");
        Linkify.addLinks(v, wikiWordMatcher, mentionsScheme);
    }


    /**
     * handle-语音聊天点击
     */
    class AudioOrVideoMsgViewClickListener implements View.OnClickListener {
        /**
         * Built anew on every bind, so each listener holds the record and holder of the row it was
         * bound with.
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
                    //取消语言未读状态
                    EventBus.getDefault().post(new EventUserMsgBean(7));
                    // Playing marks the voice read and clears its alert; the EventUserMsgBean code
                    // 7 posted just before announces playback to subscribers.
                    mpushChat.setChatReadState(true);
                    mpushChat.setChatMsgAlert(false);
                    final boolean isCome = mpushChat.isComMsg();

                    // Any view still animating from an earlier click is put back to its idle
                    // background first, so only one voice row animates per direction.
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
                        // The background set just before is an animation list, which is why
                        // getBackground can be cast to AnimationDrawable and started.
                        AnimationDrawable anim = (AnimationDrawable) fromanimView.getBackground();
                        anim.start();

                    } else {
                        toanimView = mholder.iv_Voiceanim;
                        toanimView.setBackgroundResource(R.drawable.play_sent_audio_anim);
                        AnimationDrawable anim = (AnimationDrawable) toanimView.getBackground();
                        anim.start();
                    }
                    // Plays the local file; on completion posts code 7 with "成功" and puts the idle
                    // background back on whichever view the field holds at that time.
                    MediaManager.playSound(mpushChat.getChatFileLocalPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //播放完毕 反馈话题
                            //停止动画播放
                            EventBus.getDefault().post(new EventUserMsgBean(7, "成功"));
                            if (isCome) {
                                fromanimView.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                            } else {
                                toanimView.setBackgroundResource(R.drawable.chatto_voice_playing);
                            }

                        }
                    });
                    // The rebind triggered through updateSendView hides the unread dot; only
                    // incoming voices are saved, because only they carry a read state to store.
                    updateSendView(mpushChat, mholder);
                    if (isCome) {
                        updateDateToLocal(mpushChat);
                    }
                    break;

            }
        }
    }

    /**
     * handle-信息状态处理
     */
    class CommonMsgViewClickListener implements View.OnClickListener {
        /**
         * Handles a resend tap on either resend id, since image rows use image_resend_img_layout.
         * Without a network it only shows a notice. Otherwise it sets status 2 and calls
         * updateSendView, whose refresh rebinds the row, and the type handler's status-2 branch
         * then performs the actual upload or send.
         */
        private PushChat pushChat;
        private MsgViewHolder holder;

        public CommonMsgViewClickListener(PushChat pushChat, MsgViewHolder holder) {
            this.pushChat = pushChat;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg("请检查网络!");
            } else {
                switch (v.getId()) {
                    case R.id.resend_img_layout: //重发
                    case R.id.image_resend_img_layout:
                        pushChat.setStatus(2); //重发
                        updateSendView(pushChat, holder);
                        break;
                }
            }
        }
    }

    /**
     * Holds view fields for every row layout together; each row fills only the fields its type's
     * branch in getView looks up, and the rest stay null.
     */
    class MsgViewHolder {

        private RelativeLayout rlResend;
        private TextView tvUserName;
        private TextView iv_success_msg;
        private TextView iv_error_msg;
        private TextView tvSendTime;
        private MsgTextView tvContent;
        private ImageView ivAvatar;
        private ProgressBar pbBar;
        private ImageView vip;
        //图片
        private ImageView ivPicture;
        //语音
        private ImageView tv_unRead;
        private TextView tv_length;
        private ImageView iv_voice;
        //语音动画
        private ImageView iv_Voiceanim;

        //拓客通的属性
        private TextView iv_title;
        private TextView iv_content;
        private ImageView iv_icon;
        private LinearLayout iv_layout;
        private TextView iv_price;

        private TextView group_title;
        private TextView group_time;
        //题图
        private ImageView group_photo;
        private TextView group_content;
        //头像
        private CircleImageView group_logo;
        //名字
        private TextView group_nick;

        private LinearLayout group_layout;
        public FrameLayout lyTouchPlay;

        private LinearLayout lySenderror;

    }

    /**
     * One bitmap job for workThread: path is both the cache key and the source (a URL containing
     * "http:" or a local file), tag is matched through findViewWithTag to find the target
     * ImageView, and bitmap is filled in by the worker.
     */
    class ImageLoadTask {
        Bitmap bitmap;
        String tag;
        String path;
    }

    private static final int HANDLER_DETAIL_LOAD_IMAGE_SUCCESS = 1;

    /**
     * Runs on the thread the adapter was built on. It looks up the view carrying the task's tag
     * among the list's current views; if that view is no longer attached, or loading gave no
     * bitmap, the result is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DETAIL_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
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

    /**
     * Scratch beans for the mall row being bound; handleMallMessage overwrites them on every bind
     * of a type-9 row.
     */
    private MallDataBean mallDataBean = null;
    private MallProductDataBean productDataBean = null;
}
