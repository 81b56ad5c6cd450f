/*
 * Binds ShareMoney rows to a ListView, showing title, formatted time, two counts and a thumbnail,
 * and turns a tap on a row's share area into a broadcast carrying a ShareInfo. A worker thread
 * started in the constructor takes ImageLoadTask entries from the tasks queue, resolves each
 * bitmap from a soft-reference map, the app cache directory or HTTP, and posts it to mHandler.
 * mHandler runs on the constructing thread's Looper, sets each bitmap on the ImageView matching
 * the task's tag, and sends the share broadcast. The worker waits on its own monitor while the
 * queue is empty, and stopWorkThread makes it exit.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.ShareMoney;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class ShareMoneyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ListView listView;
    private Random random;
    /**
     * Reassigned in each getView call, so it only refers to the most recently bound row.
     */
    MoneyHoler moneyHolder = null;
    /**
     * The list is kept by reference: clearAllData and addMoreData modify the caller's list, and
     * refreshState replaces it.
     */
    private ArrayList<ShareMoney> shareMoneys;
    /**
     * Shared by all share broadcasts; each share overwrites the "shareNote" entry before the
     * bundle is copied into a new Intent.
     */
    private Bundle bundle;
    /**
     * Message codes for mHandler: 0 delivers a finished ImageLoadTask, 1 a ShareInfo to broadcast,
     * 2 a share failure reported through CommonIntentUtils.
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0x00;
    public static final int GET_SUCCESS_SHARE_INFO = 0x01;
    public static final int GET_FAIL_INFO = 0x02;

    /**
     * Consumed from index 0, so tasks run in the order added. A producer must also notify
     * workThread, since the worker waits on that monitor while the list is empty.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<>();
    /**
     * Read by the worker before each task or wait and cleared by stopWorkThread.
     */
    private boolean isLoop = true;

    private String share = "分享: ";
    private String read = "阅读: ";

    /**
     * path is the key for both caches and the base of the download URL, tag must match the tag of
     * the target ImageView, and bitmap is set by the worker and stays null when loading fails.
     */
    class ImageLoadTask {
        String path;
        Bitmap bitmap;
        String tag;
    }

    /**
     * Keyed by task.path; soft references can be cleared under memory pressure, so a present entry
     * may still return null.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();

    private Thread workThread;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, which
     * must have one; all cases below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // Finds the view by tag only when the result arrives; a recycled or
                    // scrolled-away row yields null and the bitmap is discarded.
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    // Rebinds the rows after every completed task, including failed ones.
                    refresh();
                    break;
                case GET_SUCCESS_SHARE_INFO:
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    Intent intent = new Intent("com.jaldania.weizhuanbao.SHARE_MONEY");
                    // putExtras copies the bundle into this Intent, so reusing the bundle for the
                    // next share leaves this Intent unchanged.
                    bundle.putSerializable("shareNote", shareInfo);
                    intent.putExtras(bundle);
                    // Receivers for this fixed action find the ShareInfo under "shareNote".
                    context.sendBroadcast(intent);
                    break;
                case GET_FAIL_INFO:
                    CommonIntentUtils.displayMsg("分享失败!");
                    break;
                default:
                    break;

            }
        }
    };
    private SimpleDateFormat simpleDateFormat;

    /**
     * The worker starts here, so every adapter instance keeps one thread running until
     * stopWorkThread is called.
     */
    public ShareMoneyAdapter(Context context, ArrayList<ShareMoney> shareMoneys, ListView listView) {
        this.context = context;
        this.shareMoneys = shareMoneys;
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
        random = new Random();
        bundle = new Bundle();
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {

                    // Removes the oldest task, loads it on this thread, and posts the result for
                    // the handler's thread, where views may be changed.
                    if (!tasks.isEmpty()) {
                        ImageLoadTask task = tasks.remove(0);
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        // Waits on the thread object's own monitor, which stopWorkThread and
                        // producers notify. An interrupt is logged and the loop checks isLoop
                        // again.
                        synchronized (workThread) {
                            try {
                                workThread.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        workThread.start();
    }

    /**
     * Called on the worker thread. Tries the memory map, then a file under the cache directory,
     * then a download; only a download stores into the map and writes the file. Exceptions are
     * only logged, so a total failure returns null.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;

        SoftReference<Bitmap> ref = maps.get(task.path);
        if (ref != null && ref.get() != null) {
            Log.i("info", "从内存缓存中读取的Bitmap...");
            bitmap = ref.get();

        } else {
            // The same task.path serves as the file name under getCacheDir.
            String path = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                Log.i("info", "从文件缓存中读取...");
                bitmap = bit;
            } else {
                try {

                    String httpPath = task.path;
                    // Example: for path "img/a.jpg" the request goes to
                    // "img/a.jpg?w=300&h=300&cp=6", but both caches use "img/a.jpg".
                    httpPath += "?w=300&h=300&cp=6";
                    HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                    byte[] bytes = EntityUtils.toByteArray(entity);
                    // If the bytes cannot be decoded this is null; the map then holds a reference
                    // to null, so the next lookup falls through to file and network again.
                    Bitmap bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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
     * Every data change and every finished image load rebinds the list through this call.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shareMoneys.size();
    }

    @Override
    public Object getItem(int position) {
        return shareMoneys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each bind creates a listener for this row's item, so a recycled view's click targets the
        // row it currently shows.
        ShareMoney shareMoney = shareMoneys.get(position);
        CommonViewClickListener commonViewClickListener = new CommonViewClickListener(shareMoney);
        // Child lookups happen only on inflation; recycled rows reuse the holder stored in the
        // tag.
        if (convertView == null) {

            moneyHolder = new MoneyHoler();
            convertView = layoutInflater.inflate(R.layout.item_share_money, null);

            moneyHolder.tvTitle = (TextView) convertView.findViewById(R.id.share_title);
            moneyHolder.tvExttime = (TextView) convertView.findViewById(R.id.time_bi);
            moneyHolder.tvThumb = (ImageView) convertView.findViewById(R.id.share_logo);
            moneyHolder.tvRead = (TextView) convertView.findViewById(R.id.share_views);
            moneyHolder.tvwx = (TextView) convertView.findViewById(R.id.share_wxnum);
            moneyHolder.tvShare = (RelativeLayout) convertView.findViewById(R.id.share_note);

            convertView.setTag(moneyHolder);
        } else {
            moneyHolder = (MoneyHoler) convertView.getTag();
        }
        moneyHolder.tvShare.setOnClickListener(commonViewClickListener);
        moneyHolder.tvTitle.setText(shareMoney.getTitle());
        moneyHolder.tvExttime.setText(TimeUtils.getStringTimeDisplay(shareMoney.getExttime()));
        // The "" concatenation picks setText(CharSequence); an int alone would be treated as a
        // resource id.
        moneyHolder.tvwx.setText(shareMoney.getWxsharenum() + "");
        moneyHolder.tvRead.setText(shareMoney.getReadnum() + "");
        // Thumbnails load via PicassoUtils, separate from the worker queue.
        PicassoUtils.setGuideImage(context, moneyHolder.tvThumb, shareMoney.getThumb());

        return convertView;
    }

    /**
     * Clears the held list, which may be the caller's own list.
     */
    public void clearAllData() {
        shareMoneys.clear();
        refresh();
    }

    /**
     * Subsequent clearAllData and addMoreData calls operate on this list instead of the
     * constructor's.
     */
    public void refreshState(ArrayList<ShareMoney> shareMoneys) {
        this.shareMoneys = shareMoneys;
        refresh();
    }

    /**
     * Adds the new rows at the end; duplicates are kept.
     */
    public void addMoreData(ArrayList<ShareMoney> shareMoneys) {
        this.shareMoneys.addAll(shareMoneys);
        refresh();
    }

    class MoneyHoler {

        TextView tvTitle;
        TextView tvExttime;
        TextView tvRead;
        TextView tvwx;
        ImageView tvThumb;
        RelativeLayout tvShare;

    }

    /**
     * Sets the flag first, then notifies under the worker's monitor; a waiting worker wakes, sees
     * false and ends, while one busy in loadBitmap completes that task before exiting.
     */
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    /**
     * Remembers the ShareMoney bound with it in getView.
     */
    class CommonViewClickListener implements View.OnClickListener {
        private ShareMoney shareMoney;

        CommonViewClickListener(ShareMoney shareMoney) {
            this.shareMoney = shareMoney;
        }

        @Override
        public void onClick(View v) {
            // Sharing starts only for the share_note view; any other id is ignored.
            switch (v.getId()) {
                case R.id.share_note:
                    // The ShareInfo is assembled on a BgThread and passed to mHandler, which sends
                    // the broadcast on its own thread.
                    new BgThread() {
                        @Override
                        public void doTask() {

                            try {
                                ShareInfo shareInfo = new ShareInfo();
                                shareInfo.setPid(shareMoney.getPid());
                                shareInfo.setTitle(shareMoney.getTitle());
                                // The title is reused as the description.
                                shareInfo.setDecription(shareMoney.getTitle());
                                shareInfo.setThumb(shareMoney.getThumb());
                                shareInfo.setUrl(shareMoney.getUrl());
                                shareInfo.setAuditstatus(shareMoney.getAuditstatus());
                                shareInfo.setIssue(shareMoney.getIssue());
                                if (shareInfo != null) {
                                    // obtainMessage reuses a pooled Message that already targets
                                    // mHandler, so sendToTarget can deliver it directly.
                                    Message msg = mHandler.obtainMessage(GET_SUCCESS_SHARE_INFO);
                                    msg.obj = shareInfo;
                                    msg.sendToTarget();
                                } else {
                                    Message msg = mHandler.obtainMessage(GET_FAIL_INFO);
                                    msg.sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
            }

        }
    }

}
