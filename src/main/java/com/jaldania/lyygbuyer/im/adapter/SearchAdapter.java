/*
 * Binds CollectInfo records to a ListView row layout, reusing rows through a view holder kept in
 * the row tag and loading each row's logo with PicassoUtils. Beside this runs a background image
 * pipeline: a worker thread started in the constructor takes ImageLoadTask objects from tasks in
 * FIFO order and resolves each through loadBitmap's memory, file and network lookups. It then
 * posts the task to mHandler, which sets the bitmap on the ImageView whose tag equals the task
 * path. The worker sleeps on its own monitor while tasks is empty, and stopWorkThread ends it.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SearchAdapter extends BaseAdapter {

    /**
     * 消息处理类中消息类型的标识
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
    private Context context;
    private ArrayList<CollectInfo> collect;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Queue shared between producers and the worker; whatever adds a task must then call notify on
     * workThread inside synchronized(workThread), or a sleeping worker will not wake.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<SearchAdapter.ImageLoadTask>();
    private Thread workThread;
    private boolean isLoop = true; // 线程循环标识
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>(); // 软引用内存缓存

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * adapter; the adapter must be created on the main thread for the view updates to be allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    // 通过具有唯一标识的tag找到指定ImageView
                    ImageView iv = (ImageView) listView.findViewWithTag(task.path);
                    // The row may have scrolled away or been reused for another path, giving null,
                    // and a failed load leaves bitmap null; in either case the row is left
                    // unchanged.
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public SearchAdapter(Context context, ArrayList<CollectInfo> collect,
                         ListView listView) {
        this.context = context;
        this.collect = collect;
        this.listView = listView;

        this.inflater = LayoutInflater.from(context);

        // 初始化线程
        workThread = new Thread() {
            @Override
            public void run() {
                // isLoop is checked once per pass, so after stopWorkThread the task in progress
                // finishes before the loop exits.
                while (isLoop) {
                    // 处理请求
                    if (!tasks.isEmpty()) {
                        // 取出第一个任务
                        ImageLoadTask task = tasks.remove(0);
                        // 加载图片
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        // 发送到mHandler中处理
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            // 阻塞当前线程
                            synchronized (workThread) {
                                workThread.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop then rechecks isLoop and the
                            // queue.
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
        return collect.size();
    }

    @Override
    public Object getItem(int position) {
        return collect.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderForSearch holder;
        CollectInfo ci = collect.get(position);
        if (convertView == null) {
            holder = new ViewHolderForSearch();
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.item_search, null);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.mall_logo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.mall_title);
            holder.tvCid = (TextView) convertView.findViewById(R.id.mall_comp_id);
            holder.tvExttime = (TextView) convertView.findViewById(R.id.mall_exttime);
            holder.tvDsp = (TextView) convertView.findViewById(R.id.mall_snick);
            holder.tvId = (TextView) convertView.findViewById(R.id.mall_id);
            holder.tvMallId = (TextView) convertView.findViewById(R.id.mall_param);
            holder.tvWxnum = (TextView) convertView.findViewById(R.id.mall_wxnum);
            holder.tvViews = (TextView) convertView.findViewById(R.id.mall_views);
            holder.mall_vip = (ImageView) convertView.findViewById(R.id.mall_vip);
            // Keeping the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderForSearch) convertView.getTag();
        }
        // The bracketed label and tvMallId both show the mall id, e.g. id 12 gives 【12号店】 and 12.
        holder.tvId.setText("【" + ci.getMallid()
                + "号店】");
        holder.tvMallId.setText(ci.getMallid() + "");
        holder.tvTitle.setText(ci.getTitle());
        holder.tvDsp.setText(ci.getDsp());
        holder.tvCid.setText(ci.getCompid() + "");
        holder.tvViews.setText(ci.getViews() + "");
        holder.tvWxnum.setText(ci.getWxnum() + "");
        // The logo URL is APIConstants.API_MALL_LOGO followed by the record's image name.
        PicassoUtils.setImage(context, holder.ivLogo, APIConstants.API_MALL_LOGO + ci.getImg());
        // Approvetype 0 hides the badge and any other value shows it; both branches are set
        // because rows are recycled.
        if (ci.getApprovetype() == 0) {
            holder.mall_vip.setVisibility(View.GONE);
        } else {
            holder.mall_vip.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * 加载图片
     *
     * @param task
     */
    public Bitmap loadBitmap(ImageLoadTask task) {

        // Lookup order is memory, then the cache-dir file named by task.path, then the network;
        // the first non-null result is returned.
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = maps.get(task.path);
        // The garbage collector can clear a SoftReference, so both the map entry and its referent
        // are checked.
        if (ref != null && ref.get() != null) {
            Log.i("info", "从内存缓存中读取的Bitmap...");
            bitmap = ref.get();
        } else {
            // 如果内存没有, 从文件缓存中读取
            String path = new File(context.getCacheDir(), task.path)
                    .getAbsolutePath();
            Bitmap b = BitmapUtils.loadBitmap(path);

            // A file hit is returned as is and is not added to maps.
            if (b != null) {
                Log.i("info", "从文件缓存中读取...");
                bitmap = b;
            } else {
                // 从网络中读取
                try {


                    // Requests the logo with w=300, h=300 and cp=1 query parameters, then decodes
                    // the bytes with 100 and 100 passed to BitmapUtils.loadBitmap.
                    String path2 = APIConstants.API_MALL_LOGO+task.path + "?w=" + 300 + "&h=" + 300 + "&cp=1";
                    HttpEntity e = HttpUtils.getEntity(0, path2, null);
                    b = BitmapUtils.loadBitmap(EntityUtils.toByteArray(e), 100, 100);
                    // 写入内存缓存和文件缓存
                    // 写入到内存缓存
                    ref = new SoftReference<Bitmap>(b);
                    // Only network loads fill the memory map and the cache-dir file, both keyed by
                    // task.path.
                    maps.put(task.path, ref);
                    // 写入到文件缓存
                    File file = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(b, file);

                    bitmap = b;
                } catch (Exception e) {
                    // On any failure bitmap stays null, which mHandler treats as nothing to show.
                    e.printStackTrace();
                }

            }


        }

        return bitmap;
    }

    /**
     * Clearing isLoop first and then notifying under the worker's monitor wakes a worker blocked
     * in wait, so it sees the false flag and returns; until this runs the thread keeps running.
     */
    public void stopWorkThread() {
        // 停止线程的循环
        isLoop = false;
        synchronized (workThread) {
            //唤醒线程,使线程能结束循环
            workThread.notify();
        }
    }

    class ViewHolderForSearch {
        ImageView ivLogo;
        ImageView mall_vip;
        TextView tvTitle;
        TextView tvId;
        TextView tvCid;
        TextView tvDsp;
        TextView tvExttime;
        TextView tvWxnum;
        TextView tvViews;
        TextView tvMallId;
    }


    class ImageLoadTask {
        /**
         * Serves as the memory-cache key, the file name under getCacheDir, the URL suffix, and the
         * tag the target ImageView must carry.
         */
        String path;
        /**
         * Filled by the worker before the task is posted to mHandler.
         */
        Bitmap bitmap;
    }

    /**
     * Appends to the list object given to the constructor, so the caller's list grows too.
     */
    public void addMoreData(ArrayList<CollectInfo> classStates) {
        collect.addAll(classStates);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference; later addMoreData calls append to this one.
     */
    public void refreshState(ArrayList<CollectInfo> collect) {
        this.collect = collect;
        notifyDataSetChanged();
    }

    /**
     * Clears in place without notifying, so the caller must follow with a notify or a refreshState
     * call before the ListView next reads the count.
     */
    public void clearEarlyData() {
        if (collect != null && collect.size() != 0)
            collect.clear();
    }
}
