/*
 * Turns a list of PushChat messages into chat rows, using a left layout for received messages and
 * a right layout for sent ones, each with a time header, nickname, linkified text and an avatar.
 * Avatars load on a worker thread that drains a task queue and posts each bitmap to the
 * main-thread handler, which finds the ImageView by its tag. Outgoing messages are posted to the
 * chat API and then saved to the local database on a BgThread. On a failed send, the message's
 * format time is queued for a second thread, which forwards it to the handler to refresh the list.
 * Both threads start in the constructor and run until stopWorkThread clears their loop flags.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MsgTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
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

public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * Message codes understood by mHandler: the worker sends code 1 and the send thread sends code
     * 2.
     */
    private static final int HANDLER_DETAIL_LOAD_IMAGE_SUCCESS = 1;
    private static final int HANDLER_DETAIL_SEND_MSG_FAIL = 2;
    private static final int ITEMCOUNT = 2;
    private ArrayList<PushChat> coll;
    private LayoutInflater mInflater;
    private Context context;
    private CommonMsgViewClickListener commonMsgViewClickListener;
    private AsyncHttpClient client;
    /**
     * Display label of the row getView bound most recently, compared with the next row to decide
     * whether its time header shows.
     */
    private String timeShow = "";
    /**
     * Failure callbacks add to this queue and sendThread removes from its head, so entries are
     * handled oldest first.
     */
    private ArrayList<String> mSendtasks = new ArrayList<>();//发送信息的数据处理队列
    /**
     * Guarded by the workThread monitor: getView adds tasks and the worker removes them, both
     * inside synchronized (workThread).
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    private boolean isLoop = true;
    private boolean isContinueLoop = true;
    private Random random;
    /**
     * Bitmaps are keyed by image path. Soft references let the VM reclaim them under memory
     * pressure, so a hit must still check ref.get() for null.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();
    private Thread workThread;
    private Thread sendThread;
    private ListView listView;
    public ChatMsgViewAdapter(Context context, ArrayList<PushChat> coll, ListView listview) {
        this.context = context;
        this.listView = listview;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        random = new Random();
        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    ImageLoadTask task;
                    // Locks on the thread object itself, the same monitor that getView and
                    // stopWorkThread notify.
                    synchronized (workThread) {
                        task = tasks.isEmpty() ? null : tasks.remove(0);
                    }
                    if (task != null) {
                        Log.i("MM", "开始下载..");
                        // Runs here rather than on the UI thread because loadBitmap may do a
                        // blocking HTTP download.
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_DETAIL_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        // Views may only be touched on the UI thread, so the filled task is handed
                        // to mHandler instead of being applied here.
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            synchronized (workThread) {
                                // Emptiness is checked again under the lock, so a task that
                                // getView adds and notifies between the unlocked removal and this
                                // wait is not slept through.
                                if (tasks.isEmpty()) {
                                    workThread.wait();
                                }
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();
        sendThread = new Thread() {
            @Override
            public void run() {
                while (isContinueLoop) {
                    if (!mSendtasks.isEmpty()) {
                        // Takes the oldest failed time tag and forwards it to the handler as
                        // HANDLER_DETAIL_SEND_MSG_FAIL.
                        String timeTag = mSendtasks.remove(0);
                        Message msg = mHandler.obtainMessage(HANDLER_DETAIL_SEND_MSG_FAIL);
                        msg.obj = timeTag;
                        msg.sendToTarget();
                    } else {
                        try {
                            // Sleeps until a send failure callback or stopWorkThread notifies this
                            // monitor.
                            synchronized (sendThread) {
                                sendThread.wait();
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        sendThread.start();
    }

    /*
     * 加载图片
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        // Lookup order: memory map, then a file under the app cache dir, then a decode from the
        // local path or a download. Returns null when every step fails or an exception is thrown.
        SoftReference<Bitmap> ref = maps.get(task.path);
        Bitmap bitmap = null;
        if (ref != null && ref.get() != null) {
            bitmap = ref.get();
        } else {
            // The task path is resolved relative to the cache dir, and isInCacheDir decides
            // whether that file may be read or written.
            File cacheFile = new File(context.getCacheDir(), task.path);
            boolean cacheable = isInCacheDir(cacheFile);
            if (cacheable) {
                String path = cacheFile.getAbsolutePath();
                Bitmap bit = BitmapUtils.loadBitmap(path);
                if (bit != null) {
                    // A cache-dir hit returns at once and does not populate the memory map.
                    return bit;
                }
            }

            try {
                Bitmap bitmap1;
                // Only paths containing "http:" are downloaded. Any other path is passed to
                // decodeFile as a local file path.
                if (!task.path.contains("http:")) {
                    bitmap1 = BitmapFactory.decodeFile(task.path);
                } else {
                    String httpPath = task.path + "?w=30&h=30&cp=6";
                    HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                    byte[] bytes = EntityUtils.toByteArray(entity);
                    bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                // If decoding returned null, this stores an empty reference, which the ref.get()
                // check above treats as a miss on the next call.
                maps.put(task.path, new SoftReference<Bitmap>(bitmap1));
                if (cacheable) {
                    BitmapUtils.save(bitmap1, cacheFile);
                }
                bitmap = bitmap1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Canonical paths resolve ".." and symlinks, so a task path like "../x" lands outside the
     * cache dir and yields false. The trailing separator stops a sibling such as "cache2" from
     * matching the prefix "cache". An IOException also yields false, which turns off file caching
     * for that path.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = context.getCacheDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Received messages map to 0 and sent messages to 1, matching the two types reported by
     * getViewTypeCount.
     */
    public int getItemViewType(int position) {
        PushChat entity = coll.get(position);
        return entity.isComMsg() ? IMsgViewType.IMVT_COM_MSG
                : IMsgViewType.IMVT_TO_MSG;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A fresh row is inflated on every call, and each call also queues its own avatar task.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushChat pushChat = coll.get(position);
        boolean isComming = pushChat.isComMsg();// 是否是接收信息。true接收 false发送
        int type = this.getItemViewType(position);
        View view;
        // Type 0 (IMVT_COM_MSG, a received message) selects the left-hand layout.
        if (type == 0) {
            view = mInflater.inflate(
                    R.layout.chatting_item_msg_text_left, null);
        } else {
            view = mInflater.inflate(
                    R.layout.chatting_item_msg_text_right, null);
        }

        ViewHolder holder = new ViewHolder();
        holder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
        holder.tvUserName = (TextView) view.findViewById(R.id.tv_username);
        holder.tvContent = (MsgTextView) view.findViewById(R.id.tv_chatcontent);
        holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_userhead);
        holder.rlResend = (RelativeLayout) view.findViewById(R.id.resend_img_layout);
        // The listener is bound to this row's message. The field only ever holds the listener of
        // the last row bound.
        commonMsgViewClickListener = new CommonMsgViewClickListener(pushChat);
        holder.rlResend.setOnClickListener(commonMsgViewClickListener);
        // The resend control is shown only for a message this user sent whose success flag is
        // false.
        if (isComming) {
            holder.rlResend.setVisibility(View.GONE);
        } else {
            if (pushChat.isSendSuccess()) {
                holder.rlResend.setVisibility(View.GONE);
            } else {
                holder.rlResend.setVisibility(View.VISIBLE);
            }
        }

        // The header is hidden when this row's label equals the label of the previously bound row.
        // For example, two rows bound in turn that both display "10:05" show the header only on
        // the first. The result depends on the order in which getView is called.
        boolean showTime = timeShow.equals(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        if (showTime) {
            timeShow = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.GONE);
            holder.tvSendTime.setText(timeShow);
        } else {
            timeShow = TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime());
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(timeShow);
        }
        holder.tvUserName.setText(pushChat.getChatNick());
        holder.tvContent.setMessageText(pushChat.getChatMessage());
        //匹配文字中的url连接
        this.extracUrlLink(holder.tvContent);
        String url;
        // Received rows show the other party's portrait, and sent rows show the user's own
        // portrait.
        if (isComming) {
            url = pushChat.getChatPortrait();
        } else {
            url = pushChat.getChatUserPortrait();
        }
        ImageLoadTask task = new ImageLoadTask();
        task.path = url;
        task.tag = task.path + random.nextInt(19);
        holder.ivAvatar.setTag(task.tag);
        // The task is queued and the worker is woken under the same monitor the worker waits on.
        synchronized (workThread) {
            tasks.add(task);
            workThread.notify();
        }

        return view;
    }

    /**
     * Clears both loop flags first, then notifies, so each waiting thread wakes, sees false and
     * exits. The worker finishes any download in progress before stopping.
     */
    public void stopWorkThread() {
        isLoop = false;
        isContinueLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
        synchronized (sendThread) {
            sendThread.notify();
        }

    }

    /**
     * 刷新本地数据
     */
    public void refreshDataFromLocal(ArrayList<PushChat> pushChats) {
        coll = pushChats;
        notifyDataSetChanged();
    }

    /**
     * 添加本地数据
     */
    public void addDataFromLocal(ArrayList<PushChat> pushChats) {
        // Prepends: with coll [c,d] and pushChats [a,b], the result is [a,b,c,d]. The caller's
        // list becomes the backing list.
        pushChats.addAll(coll);
        coll = pushChats;
        notifyDataSetChanged();
    }

    /**
     * 添加网络信息
     */
    public void addReceiveDataFromNet(ArrayList<PushChat> pushChats, int tempSize, int size) {
        //更新UI信息
        for (int i = 0; i < pushChats.size(); i++) {
            // Each message is appended, then the activity's offset is updated and the list
            // refreshed. The context must be a DetailPushChatMsgActivity or the cast throws.
            PushChat pushChat = pushChats.get(i);
            int end = coll.size();
            coll.add(end, pushChat);
            ((DetailPushChatMsgActivity) context).matchOffset(tempSize, size);
            notifyDataSetChanged();
        }


    }

    /**
     * 添加自己发送的信息
     */
    public void addSendDataFromNet(ArrayList<PushChat> pushChats, final int tempSize) {
        //更新UI信息
        for (int i = 0; i < pushChats.size(); i++) {
            final PushChat pushChat = pushChats.get(i);
            final int end = coll.size();
            coll.add(end, pushChat);

            // end is the size before the add, so a list of 5 gets the new item at index 5 and
            // selection moves to index 4.
            notifyDataSetChanged();
            //跳转到最底部
            listView.setSelection(end - 1);
            //发送信息到网络
            client = new AsyncHttpClient();
            // Requests time out after 10000 ms.
            client.setTimeout(10000);
            // Only the message text is escaped with JSONObject.quote. The other fields are
            // inserted into the JSON text as they are, and msgType is written unquoted.
            RequestParams requestParams = new RequestParams();
            //request data
            requestParams.put("params", "{\"from\":\"" + pushChat.getUserPhone() + "\",\"to\":\""
                    + pushChat.getChatFromMsgId() + "\",\"toType\":\""
                    + pushChat.getChatCompanyId() + "\",\"msgType\":"
                    + pushChat.getChatMsgType() + ",\"message\":"
                    + JSONObject.quote(pushChat.getChatMessage()) + "}");
            //发送信息给网络
            client.post(context,APIConstants.API_SEND_CHAT_MSG, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The message is saved with whatever success flag it already has.
                    saveDataToLocal(pushChat, tempSize);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The flag is set to false before saving, so the stored copy records the send
                    // as failed.
                    pushChat.setSendSuccess(false);
                    saveDataToLocal(pushChat, tempSize);
                    // Queuing the time tag and notifying wakes sendThread, which passes the tag on
                    // to the handler.
                    mSendtasks.add(pushChat.getChatFormatTime());
                    synchronized (sendThread) {
                        sendThread.notify();
                    }

                }
            });
        }
    }

    /**
     * 保存至本地
     */
    public void saveDataToLocal(final PushChat pushChat, final int tempSize) {
        // BgThread runs doTask off the UI thread.
        new BgThread() {//添加线程保存到本地
            @Override
            public void doTask() {
                long id = ChatMsgManager.insertMessage(pushChat);
                // A return of -1 means the insert failed. Only a successful insert calls
                // matchOffset, and it does so from this background thread.
                if (id != -1) {//判断是否保存成功
                    ((DetailPushChatMsgActivity) context).matchOffset(tempSize, 1);
                }

            }
        }.start();
    }

    /**
     * 更改本地发送状态
     */
    public void updateDateToLocal(final PushChat pushChat) {
        //保存
        new BgThread() {//添加线程保存到本地
            @Override
            public void doTask() {
                // Finds the stored row by phone, from-id and format time, and writes the message's
                // current status.
                ChatMsgManager.updateMsgByType(
                        pushChat.getUserPhone(),
                        pushChat.getChatFromMsgId(), pushChat.getChatFormatTime(),
                        pushChat.getStatus(),
                        false);

            }
        }.start();
    }

    //重新发送信息
    public void reSendMsgToNet(final PushChat pushChat) {
        //发送信息到网络
        client = new AsyncHttpClient();
        // Requests time out after 10000 ms.
        client.setTimeout(10000);
        RequestParams requestParams = new RequestParams();
        //request data
        requestParams.put("params", "{\"from\":\"" + pushChat.getUserPhone() + "\",\"to\":\""
                + pushChat.getChatFromMsgId() + "\",\"toType\":\""
                + pushChat.getChatCompanyId() + "\",\"msgType\":"
                + pushChat.getChatMsgType() + ",\"message\":"
                + JSONObject.quote(pushChat.getChatMessage()) + "}");
        //发送信息给网络
        client.post(context,APIConstants.API_SEND_CHAT_MSG, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // On success the flag becomes true before the local row is updated.
                pushChat.setSendSuccess(true);
                //保存
                updateDateToLocal(pushChat);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The flag is reset to false, which undoes the value set when the resend was
                // clicked.
                pushChat.setSendSuccess(false);
                mSendtasks.add(pushChat.getChatFormatTime());
                synchronized (sendThread) {
                    sendThread.notify();//唤醒发送线程
                }

            }
        });
    }

    /**
     * 删除本地数据
     */
    public void DeletAllDataFromLocal() {
        // Clears the list in place, so a list the caller handed in is emptied as well.
        coll.clear();
        notifyDataSetChanged();
    }

    /**
     * A no-argument Handler runs on the looper of the thread that constructs the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DETAIL_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // Returns null if no view currently has this tag, for example after the row
                    // was rebound with a new task. In that case the bitmap is dropped.
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
                case HANDLER_DETAIL_SEND_MSG_FAIL:
                    String timeTag = (String) msg.obj;
                    PushChat pushChat;
                    //循环遍历当控数组
                    for (int i = coll.size(); i > 0; i--) {
                        pushChat = coll.get(i - 1);
                        if (pushChat.equals(timeTag)) {
                            pushChat.setSendSuccess(false);
                            break;
                        }
                    }
                    notifyDataSetChanged();//通知UI更新
                    break;
            }
        }
    };

    /**
     * Carries one avatar request from getView to the worker, which fills in bitmap, and then on to
     * the handler, which matches on tag.
     */
    class ImageLoadTask {
        Bitmap bitmap;
        String path;
        String tag;
    }

    class CommonMsgViewClickListener implements View.OnClickListener {
        private PushChat pushChat;

        public CommonMsgViewClickListener(PushChat pushChat) {
            this.pushChat = pushChat;
        }

        @Override
        public void onClick(View v) {
            // No resend is attempted without a network connection.
            if (!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg("请检查网络!");
            } else {
                switch (v.getId()) {
                    case R.id.resend_img_layout:
                        CommonIntentUtils.displayMsg("请求重新发送");
                        // Setting the flag to true at once hides the resend control while the
                        // request is pending.
                        pushChat.setSendSuccess(true);
                        notifyDataSetChanged();
                        reSendMsgToNet(pushChat);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created for each row inside getView and never attached to the view, so it is not reused.
     */
    class ViewHolder {
        private TextView tvSendTime;
        private TextView tvUserName;
        private MsgTextView tvContent;
        private boolean isComMsg = false;
        private ImageView ivAvatar;
        private LinearLayout lySenderror;
        private RelativeLayout rlResend;
    }

    /**
     * Values returned by getItemViewType. getView picks the left layout for 0 and the right layout
     * otherwise.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;

    }

    private void extracUrlLink(TextView v){
        Pattern wikiWordMatcher = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\.]+)");
        // Produces the scheme followed by "/?uid=", and Linkify appends the matched text to build
        // each link target.
        String mentionsScheme = String.format("%s/?%s=", "com.jaldania.weizhuanbao://message_private_url", "uid");
        Linkify.addLinks(v, wikiWordMatcher, mentionsScheme);
    }



}
