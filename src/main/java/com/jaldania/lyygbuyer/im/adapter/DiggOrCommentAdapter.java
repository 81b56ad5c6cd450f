/*
 * Fills a ListView with notices of comments, likes and reposts on the user's posts, and loads each
 * row's portrait on one background thread. getView binds a PushOpt's text to the row. If the
 * portrait URL is not in the soft-reference map, getView queues an ImageLoadTask and wakes the
 * worker. The worker drains the queue in order, runs loadBitmap (memory map, then cache file, then
 * HTTP) and posts each task to mHandler. mHandler looks the ImageView up by the task's tag, so a
 * row rebound to another item in the meantime gets no stale image. The task list and wait/notify
 * share the workThread monitor, and stopWorkThread ends the loop.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MsgTextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 动态消息列表：别人对我的动态的评论、点赞、转载通知
 */
public class DiggOrCommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PushOpt> pushOpts;
    private ListView listView;
    /**
     * Called with the sender's id when a row's portrait or nickname is tapped. getView calls it
     * without a null check, so a listener must be supplied.
     */
    private onClicklistener listener;

    public interface onClicklistener {
        /**
         * 点击头像或昵称，进入该用户资料
         */
        void onListener(String userid);
    }

    /**
     * 图片加载线程相关部分，异步显示头像
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<>();

    /**
     * path is the full portrait URL and also the cache key. tag is that URL plus "_" plus the row
     * position, the same value set on the ImageView. The worker fills bitmap before posting the
     * task.
     */
    class ImageLoadTask {
        String path;
        String tag;
        Bitmap bitmap;
    }

    private boolean isLoop = true;
    /**
     * Memory cache keyed by the portrait URL without query. Soft references let the VM reclaim
     * bitmaps, so every read checks get() for null as well as the entry.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();
    private Thread workThread;

    private static final int HANDLER_LOAD_IMAGE_SUCCESS = 1;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // findViewWithTag searches only the list's current children. If the row
                    // scrolled away or was rebound with a different tag, iv is null and the bitmap
                    // stays only in the cache for the next bind.
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
            }
        }
    };

    public DiggOrCommentAdapter(Context context, ArrayList<PushOpt> pushOpts, ListView listView, onClicklistener listener) {
        this.context = context;
        this.pushOpts = pushOpts;
        this.listView = listView;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);

        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    ImageLoadTask task = null;
                    // Taking a task and waiting hold the same monitor that getView and
                    // stopWorkThread use to notify. A notify therefore cannot slip in between the
                    // isEmpty check and wait().
                    synchronized (workThread) {
                        if (!tasks.isEmpty()) {
                            // remove(0) serves tasks first in, first out, in the order rows were
                            // bound.
                            task = tasks.remove(0);
                        } else {
                            try {
                                // wait() releases the lock until a notify arrives. task is still
                                // null afterwards, so the loop re-checks isLoop and the queue
                                // before doing any work.
                                workThread.wait(); // 工作线程休眠等待
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (task != null) {
                        // Loading runs outside the lock, so slow disk or network work never blocks
                        // getView from queueing more tasks.
                        task.bitmap = loadBitmap(task);
                        // 向UI线程发送已处理好的任务，UI线程显示图片
                        Message msg = mHandler.obtainMessage(HANDLER_LOAD_IMAGE_SUCCESS);
                        msg.obj = task;
                        // The task is posted even when bitmap is null. The handler, bound to the
                        // looper of the thread that built the adapter, skips it.
                        mHandler.sendMessage(msg);
                    }
                }
            }
        };
        workThread.start();
    }

    /**
     * 加载图片 (内存缓存-->文件缓存-->网络)
     */
    private Bitmap loadBitmap(ImageLoadTask task) {
        // First step: a live memory entry returns at once without touching disk.
        SoftReference<Bitmap> ref = maps.get(task.path);
        if (ref != null && ref.get() != null) {
            return ref.get();
        }
        // The cache file name is "opt_" plus the URL's hashCode, e.g. a hash of -12345 gives
        // "opt_-12345" in the app cache directory.
        File cacheFile = new File(context.getCacheDir(), "opt_" + task.path.hashCode());
        Bitmap bitmap = BitmapUtils.loadBitmap(cacheFile.getAbsolutePath());
        if (bitmap == null) {
            try {
                // The size query is appended only to the request URL. The cache file and the map
                // key stay tied to the bare path.
                HttpEntity entity = HttpUtils.getEntity(HttpUtils.METHOD_GET, task.path + "?w=50&h=50&cp=6", null);
                byte[] bytes = EntityUtils.toByteArray(entity);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    BitmapUtils.save(bitmap, cacheFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // Bitmaps from disk or network go into the memory map, so the next getView for this
            // URL sets them directly without queueing.
            maps.put(task.path, new SoftReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    @Override
    public int getCount() {
        return pushOpts.size();
    }

    @Override
    public Object getItem(int position) {
        return pushOpts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the id, so ids change when data is replaced or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushOpt pushOpt = pushOpts.get(position);
        ViewHolder holder;
        // A new row inflates and stores a ViewHolder. A recycled row reuses its holder, so every
        // field below must be reset on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_digg_or_comment, parent, false);
            holder = new ViewHolder();
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.opt_item_portrait);
            holder.tvNick = (TextView) convertView.findViewById(R.id.opt_item_nick);
            holder.tvMessage = (MsgTextView) convertView.findViewById(R.id.opt_item_message);
            holder.tvTime = (TextView) convertView.findViewById(R.id.opt_item_time);
            holder.tvStateTitle = (TextView) convertView.findViewById(R.id.opt_item_state_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvNick.setText(pushOpt.getOptNick());
        // Type 1 and any unknown type show the message through setMessageText. Types 2 and 3 show
        // fixed text and ignore the message.
        switch (pushOpt.getOptType()) {
            case 1: // 评论
                holder.tvMessage.setMessageText(pushOpt.getOptMessage());
                break;
            case 2: // 点赞
                holder.tvMessage.setText("赞了你的动态");
                break;
            case 3: // 转载
                holder.tvMessage.setText("转载了你的动态");
                break;
            default:
                holder.tvMessage.setMessageText(pushOpt.getOptMessage());
                break;
        }
        holder.tvTime.setText(TimeUtils.getStringTimeDisplay(pushOpt.getOptFormatTime()));
        holder.tvStateTitle.setText(pushOpt.getOptTitle());

        // 头像
        holder.ivPortrait.setImageResource(R.mipmap.ic_launcher);
        // Reset the image and clear the tag before binding. A recycled row with no usable portrait
        // then matches no task queued for its earlier item.
        holder.ivPortrait.setTag(null);
        String portrait = pushOpt.getOptPortrait();
        // An empty portrait or the literal "nil" keeps the default image and queues nothing.
        if (!TextUtils.isEmpty(portrait) && !"nil".equals(portrait)) {
            // Any string without "http" is treated as relative and gets the CDN base prepended.
            // One containing "http" is used as it stands.
            if (!portrait.contains("http")) {
                portrait = Config.getCdn_img_url() + portrait;
            }
            ImageLoadTask task = new ImageLoadTask();
            task.path = portrait;
            // Adding the position keeps tags distinct when two rows share one URL, e.g.
            // "…/a.jpg_2" and "…/a.jpg_7".
            task.tag = portrait + "_" + position;
            holder.ivPortrait.setTag(task.tag);
            SoftReference<Bitmap> ref = maps.get(portrait);
            if (ref != null && ref.get() != null) {
                holder.ivPortrait.setImageBitmap(ref.get());
            } else {
                // Queueing and notify happen under the worker's lock. A URL queued twice before it
                // is cached is fetched once; the second task hits the memory map in loadBitmap.
                synchronized (workThread) {
                    tasks.add(task);
                    workThread.notify();
                }
            }
        }

        // One listener serves both portrait and nickname and captures this position's PushOpt.
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListener(pushOpt.getOptFromId());
            }
        };
        holder.ivPortrait.setOnClickListener(userClick);
        holder.tvNick.setOnClickListener(userClick);
        return convertView;
    }

    /**
     * 下拉刷新：替换为新数据
     */
    public void refreshData(ArrayList<PushOpt> list) {
        // The adapter now holds the caller's list itself. Later addMoreData and clearData change
        // that list.
        this.pushOpts = list;
        notifyDataSetChanged();
    }

    /**
     * 加载更多：追加数据
     */
    public void addMoreData(ArrayList<PushOpt> list) {
        // Appends into whichever list the adapter holds, which is the caller's own list passed to
        // the constructor or refreshData.
        this.pushOpts.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        pushOpts.clear();
        notifyDataSetChanged();
    }

    //停止线程
    public void stopWorkThread() {
        // Clear the flag first, then notify under the lock, so a waiting worker wakes, sees isLoop
        // false and exits. A task already loading still finishes and posts its result.
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    class ViewHolder {
        ImageView ivPortrait;
        TextView tvNick;
        MsgTextView tvMessage;
        TextView tvTime;
        TextView tvStateTitle;
    }
}
