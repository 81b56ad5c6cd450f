/*
 * Fills a ListView with order rows from OrderBean items and also runs a background image loader.
 * The loader thread takes ImageLoadTask entries off the shared tasks list and resolves each bitmap
 * through loadBitmap. It then posts the task to mHandler, which puts the bitmap into the ImageView
 * carrying the task's tag. When the list is empty the thread waits on its own monitor until
 * notified; stopWorkThread clears isLoop and notifies it so the loop ends. Row images in getView
 * are set through PicassoUtils.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.OrderBean;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 *  订单管理适配器
 */

public class OrderAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The msg.what value for a finished load; the handler ignores any other value.
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
    /**
     * 保存所有需要加载图片的任务
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    private ArrayList<OrderBean> orderBeans;

    private ListView listView;

    /**
     * 控制线程是否运行的开关，true时运行，false时停止工作
     */
    private boolean isLoop = true;
    /**
     * 用于保存加载过的图片，图片数量可能很多，使用软引用，以确保不产生OOM
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * 异步加载图片的线程
     */
    private Thread workThread;
    /**
     * 随机数生成器
     */
    private Random random;

    public OrderAdapter(Context context, ArrayList<OrderBean> orderBeans, ListView listView) {
        this.context = context;
        this.orderBeans = orderBeans;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        random = new Random();
        // The thread is created and started in the constructor, so each adapter runs its own
        // loader until stopWorkThread is called.
        workThread=new Thread(){
            public void run() {
                while (isLoop) {
                    if (!tasks.isEmpty()) {
                        // Tasks are served in insertion order, oldest first.
                        ImageLoadTask task=tasks.remove(0);
                        Bitmap bitmap=loadBitmap(task);
                        task.bitmap=bitmap;
                        Message msg=new Message();
                        msg.what=HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj=task;
                        mHandler.sendMessage(msg);
                    }else{
                        try {
                            // wait must hold the thread object's monitor, the same one
                            // stopWorkThread locks for notify; otherwise Java throws
                            // IllegalMonitorStateException.
                            synchronized (workThread) {
                                workThread.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        };

        workThread.start();
    }

    /**
     * Runs on the worker thread and looks in three places in turn: the soft-reference map, a file
     * named after the path under the app cache directory, then the network with a fixed size query
     * appended. Only a network load writes to the map and the cache file, so a bitmap read from
     * disk is not added to the map. Any failure during download, decode or save is printed and
     * leaves the result null, and the handler then skips that task.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        // 首先尝试从maps中获取，如果得到，直接使用；
        SoftReference<Bitmap> ref = maps.get(task.path);
        if (ref != null && ref.get() != null) {
            bitmap = ref.get();
        } else {
            File cacheDir = context.getCacheDir();

            // 如果maps中没有，尝试从缓存目录中获取；
            String cachepath = new File(cacheDir, task.path).getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(cachepath);
            if (bit != null) {
                bitmap = bit;
            } else {
                // 如果缓存目录中也没有，考虑从网络下载；
                try {
                    String httppath = task.path + "?w=300&h=300&cp=6";
                    HttpEntity entity = HttpUtils.getEntity(0, httppath, null);
                    // 需要使用本地缓存目录保存loadimages，下次需要相同的图片时，先找本地。
                    byte[] content = EntityUtils.toByteArray(entity);
                    bit = BitmapFactory.decodeByteArray(content, 0, content.length);
                    // 继续放入maps中，然后向本地缓存目录存入一个文件;
                    maps.put(task.path, new SoftReference<Bitmap>(bit));
                    File targetFile = new File(cacheDir, task.path);
                    BitmapUtils.save(bit, targetFile);
                    bitmap = bit;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    /**
     * Created with the field initializers, before the constructor starts the worker. It is bound
     * to the looper of the constructing thread, so image updates run there.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task=(ImageLoadTask) msg.obj;
                    // The view is looked up by tag when the message arrives. If no row carries the
                    // tag any more, or the load failed, nothing is drawn.
                    ImageView iv=(ImageView) listView.findViewWithTag(task.tag);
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
     * 一个图片加载任务，以图片地址为主
     *
     */
    class ImageLoadTask {
        /**
         * 图片地址
         */
        String path;
        /**
         * 图片绑定的标签，对应某个具体的ImageView控件
         */
        String tag;
        /**
         * 图片地址对应的图片
         */
        Bitmap bitmap;
    }

    @Override
    public int getCount() {
        return orderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return orderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderBean orderBean = orderBeans.get(position);
        ViewHolderForCollect holder = null;
        // Views are inflated and looked up only when no recycled row is given; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolderForCollect();
            convertView = inflater.inflate(R.layout.item_order, null);
            holder.iv_Pic = (CircleImageView) convertView.findViewById(R.id.icon_order);
            holder.tv_title = (TextView) convertView.findViewById(R.id.title);
            holder.tv_shop_title = (TextView) convertView.findViewById(R.id.title_shop);
            holder.tv_shopid = (TextView) convertView.findViewById(R.id.shop_id);
            holder.tv_price = (TextView) convertView.findViewById(R.id.order_total);
            holder.tv_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.pay_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderForCollect) convertView.getTag();
        }
        holder.tv_title.setText(orderBean.getTitle());
        holder.tv_price.setText(""+orderBean.getTotal());
        holder.tv_shop_title.setText(orderBean.getShoptitle());
        holder.tv_shopid.setText("【"+orderBean.getShopid()+"号店】");
        holder.tv_time.setText(orderBean.getTime());
        // A pay status of 0 shows unpaid in red; any other value shows paid in green.
        if(orderBean.getPstatus()==0){
            holder.tv_pay_status.setText("未支付");
            holder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.tv_pay_status.setText("已支付");
            holder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.green));
        }
        PicassoUtils.setGuideImage(context,holder.iv_Pic,orderBean.getThumb());
        return convertView;
    }
    class ViewHolderForCollect{
        CircleImageView iv_Pic;//左侧头像
        TextView tv_title;//标题
        TextView tv_shop_title;
        TextView tv_shopid;
        TextView tv_price;//总价格
        TextView tv_pay_status;//支付状态
        TextView tv_time;//时间
    }
    public void stopWorkThread() {
        // Notifies under the same lock the worker waits on, so a waiting worker wakes, sees isLoop
        // false and leaves the loop.
        isLoop = false;

        synchronized(workThread){
            workThread.notify();
        }
    }

    public void addMoreData(ArrayList<OrderBean> list){
        this.orderBeans.addAll(list);
        this.notifyDataSetChanged();
    }
    public void refreshState(ArrayList<OrderBean> list){
        // Replaces the reference, so later addMoreData and clear calls modify the caller's list.
        this.orderBeans=list;
        this.notifyDataSetChanged();
    }
    public void clearAllData(){
        orderBeans.clear();
        notifyDataSetChanged();
    }

    public void clearEarlyData(){
        // Clears the list without calling notifyDataSetChanged, so the list view is not told about
        // the change.
        if(orderBeans!=null&&orderBeans.size()!=0){
            orderBeans.clear();
        }
    }
}
