/*
 * Backs a ListView of saved shops, binding each CollectInfo to a recycled row view and wiring its
 * pin, QR and delete buttons to a per-row CommonViewClickListener. Button actions run server calls
 * on BgThread workers and report back through mHandler, which runs on the thread that built the
 * adapter and applies the results to the list. A broadcast receiver registered in the constructor
 * moves a newly collected recommended shop up behind the pinned ones. A separate worker thread
 * drains an ImageLoadTask queue through a memory, file and network cache and is ended with
 * stopWorkThread.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.manager.ShopManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 我的收藏适配器
 */

public class CollectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is stored by reference, so clearAllData, deletions and moves here change
     * the caller's list too, while refreshState swaps in a different list.
     */
    private ArrayList<CollectInfo> collect;
    private SimpleDateFormat simpleDateFormat;
    public updateCollectBroadCastReceiver updateCollectBroadCastReceiver;
    private int TargetSize;//目标数组长度
    private int OrigSize;//原始数组长度
    /**
     * Counts pinned non-recommended items; getView adds one each time it binds a pinned row, so it
     * is reset in addMoreData and refreshState and recounted from the list in the receiver before
     * being used as an insert index.
     */
    private int StarSize;//置顶的数量
    private ListView listView;
    /**
     * Starts at the pre-append size in addMoreData, moves up by one when the receiver promotes an
     * item and down by one on each delete.
     */
    private int firstRDposition;//被置顶的item位置

    private Random random;
    /**
     * Image view of the most recently opened QR dialog; HANDLER_COLLECT_QR_SUCCESS writes into
     * whatever this points at when the message arrives, so a newer dialog takes the image.
     */
    private ImageView qr;
    //加载图片的任务队列
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();

    private Thread workThread;
    /**
     * Checked once per worker loop pass; stopWorkThread clears it so the worker exits after its
     * current task or wake-up.
     */
    private boolean isLoop=true;

    /**
     * Message codes for mHandler; each background path posts one of these with its payload in
     * msg.obj.
     */
    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
    public static final int HANDLER_RETURN_ERROR = 1;
    public static final int HANDLER_COLLECT_DELETE_SUCCESS = 2;
    public static final int HANDLER_COLLECT_QR_SUCCESS = 3;
    public static final int HANDLER_MALL_COLLECT_TOP_SUCCESS = 4;
    private OnItemClickListener listener;

    //引入碎片缓存  <url路径,Bitmap>
    private Map<String,SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Both size markers start at the initial list size. mHandler is a field initializer, which
     * Java runs before this constructor body, so it exists before the worker starts posting to it.
     */
    public CollectAdapter(Context context, ArrayList<CollectInfo> collect,ListView listView,OnItemClickListener listener) {
        super();
        this.context = context;
        this.collect = collect;
        this.listView=listView;
        inflater = LayoutInflater.from(context);
        this.listener=listener;
        random=new Random();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        OrigSize=collect.size();
        TargetSize=collect.size();
        updateCollectBroadCastReceiver=new updateCollectBroadCastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_COLLECT_BY_MALL_RECOMMEND");
        CommonUtils.registerReceiver(context, updateCollectBroadCastReceiver,intentFilter);
        // The worker takes tasks from the front of the queue one at a time and hands each result
        // to mHandler, since the ImageView must be touched on the UI thread; with an empty queue
        // it waits on its own monitor until notified.
        workThread = new Thread(){
            public void run() {
                while(isLoop){
                    if(!tasks.isEmpty()){
                        //取出第一个任务并加载图片
                        ImageLoadTask task = tasks.remove(0);
                        // Can be null when every cache level misses and the download fails; the
                        // handler then sets nothing.
                        Bitmap bitmap = loadBitmap(task);
                        //保存加载结果，交给Handler设置到ImageView
                        task.bitmap=bitmap;

                        Message msg = new Message();
                        msg.what=HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj=task;
                        mHandler.sendMessage(msg);

                    }else{
                        try {
                            // wait needs the monitor of the object it is called on, hence the
                            // synchronized block; stopWorkThread notifies on the same object.
                            synchronized (workThread) {
                                workThread.wait();//让线程等待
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
     * 当界面要求显示图片时，调用此方法
     * @param task
     */
    public Bitmap loadBitmap(ImageLoadTask task){
        Bitmap bitmap = null;
        //1. 用路径地址去碎片缓存中，查找是否有Bitmap
        SoftReference<Bitmap> ref = maps.get(task.path);
        if(ref!=null && ref.get()!=null){//都不能为null，才可以从内存中读取
            Log.i("info", "从内存缓存中读取的Bitmap...");
            return ref.get();
        }

        //2. 判断文件缓存中，是否存在所需要的图片
        //图片文件缓存路径为应用的缓存目录
        String path = new File(context.getCacheDir(),task.path).getAbsolutePath();
        //从文件中读取对应的图片信息
        bitmap = BitmapUtils.loadBitmap(path);
        if(bitmap!=null){
            Log.i("info", "从文件缓存中读取...");
            return bitmap;
        }

        //3. 联网获取数据
        try {
            // The query asks the server for a 300 by 300 image; only the request URL carries it,
            // while both cache keys use the bare task.path.
            String http_path=task.path+"?w=300&h=300&cp=6";//宽,高,裁剪方式;
            HttpEntity entity = HttpUtils.getEntity(0, http_path, null);
            byte[] data = EntityUtils.toByteArray(entity);
            Bitmap downloaded = BitmapFactory.decodeByteArray(data, 0, data.length);


            //往内存中存放图片
            maps.put(task.path,new SoftReference<Bitmap>(downloaded));
            //往文件中存放图片
            File destFile = new File(context.getCacheDir(),task.path);
            BitmapUtils.save(downloaded, destFile);
            bitmap = downloaded;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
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
        // The row position doubles as its id, so ids shift when items move or are removed.
        return position;
    }
    /**
     * Returns the same handler that the adapter's background work posts to.
     */
    public  Handler getHandler (){
        return mHandler;
    }
    /**
     * 取得要显示的视图 - 该方法将在每个Item显示之前调用
     *
     * @param position 要显示的Item的位置
     * @param convertView 缓存的视图对象
     * @param parent 父视图对象
     * @return 显示的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 取得当前条目的数据模型
        final CollectInfo ci = collect.get(position);

        // 视图持有者对象
        ViewHolderForCollect holder = null;
        // A new listener capturing this row's item is built on every bind and set on all three
        // buttons below, even for recycled views, so a reused view never acts on the item it
        // showed before.
        CommonViewClickListener mCommonViewClickListener = getCommonViewClickListener(ci,position);
        // Only a freshly inflated view pays for the findViewById lookups; the holder is stored as
        // the view's tag and read back on reuse.
        if (convertView == null) {
            // 创建视图持有者对象
            holder = new ViewHolderForCollect();

            // 使用视图填充器，将全部的详情信息层布局文件转换为View对象
            convertView = inflater.inflate(R.layout.item_collect,parent,false);

            // 初始化视图持有者对象
            // 获得布局对象
            holder.lyItemCollect = (LinearLayout) convertView.findViewById(R.id.item_collect_layout);
            holder.ivLogo = (CircleImageView) convertView.findViewById(R.id.mall_logo);
            holder.collect_item=(LinearLayout)convertView.findViewById(R.id.collect_item);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.mall_delete);
            holder.ivCollect = (ImageView) convertView.findViewById(R.id.mall_collect);

            holder.ivQRCode = (ImageView) convertView.findViewById(R.id.mall_QR);
            holder.tvmallurl = (TextView) convertView.findViewById(R.id.collect_mall_url);
            holder.tvTitleLine = (TextView) convertView.findViewById(R.id.recommend_mall_title_line);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.mall_title);
            holder.tvCid = (TextView) convertView.findViewById(R.id.mall_comp_id);
            holder.tvExttime = (TextView) convertView.findViewById(R.id.mall_exttime);
            holder.tvId = (TextView) convertView.findViewById(R.id.mall_id);
            holder.tvMallId = (TextView) convertView.findViewById(R.id.mall_param);
            holder.tvSnick = (TextView) convertView.findViewById(R.id.mall_snick);
            holder.tvWxnum = (TextView) convertView.findViewById(R.id.mall_wxnum);
            holder.tvViews = (TextView) convertView.findViewById(R.id.mall_views);
            holder.tvFanum = (TextView) convertView.findViewById(R.id.mall_fanum);
            holder.tvMallMaxCommission = (TextView) convertView.findViewById(R.id.mall_maxcommission);
            holder.tvIsRecommend = (TextView) convertView.findViewById(R.id.mall_is_recommend);
            holder.tvCredits = (TextView) convertView.findViewById(R.id.mall_credits);
            holder.lyNormalItem = (LinearLayout) convertView.findViewById(R.id.normal_item_for_mall);
            holder.mall_vip = (ImageView) convertView.findViewById(R.id.mall_vip);
            holder.mall_zhiding = (LinearLayout) convertView.findViewById(R.id.mall_zhiding);
            holder.zhiding_icon = (ImageView) convertView.findViewById(R.id.mall_zhiding_icon);
            convertView.setTag(holder);

        } else {
            // 复用缓存视图对象
            holder = (ViewHolderForCollect) convertView.getTag();
        }

        // 为按钮绑定监听器
        holder.ivDelete.setOnClickListener(mCommonViewClickListener);
        holder.ivCollect.setOnClickListener(mCommonViewClickListener);
        holder.ivQRCode.setOnClickListener(mCommonViewClickListener);
        // 填充视图持有者对象的数据
        if(ci.getApprovetype()==0){
            holder.mall_vip.setVisibility(View.GONE);
        }else{
            holder.mall_vip.setVisibility(View.VISIBLE);
        }

        // A mall id of -1 marks an unknown shop and is shown with a NULL label instead of the
        // number.
        if(ci.getMallid()==-1){
            holder.tvId.setText("【NULL号店】");
        }else{
            holder.tvId.setText("【"+ci.getMallid() +"号店】");
        }

        // Raw mall id kept as plain text in a view, next to the bracketed label above.
        holder.tvMallId.setText(""+ci.getMallid());

        holder.tvTitle.setText(ci.getTitle());

        // Recommended rows show the description, commission and credits and open the shop through
        // listener with its mall id; collected rows show the pin area and store -1 placeholders in
        // the commission and credit views.
        if(ci.isRecommend()){
            holder.tvSnick.setText(ci.getDsp());
            holder.mall_zhiding.setVisibility(View.GONE);
            holder.tvIsRecommend.setText("ture");
            holder.tvMallMaxCommission.setText(String.valueOf(ci.getMaxcommission()));
            holder.tvCredits.setText(ci.getCredits()+"");
            holder.collect_item.setVisibility(View.VISIBLE);
            // Attached on each bind so the closure holds this row's item rather than one from an
            // earlier bind.
            holder.collect_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemCollectClick(v,ci.getMallid());
                }
            });
        }else{
            holder.tvSnick.setText(ci.getSnick());
            holder.mall_zhiding.setVisibility(View.VISIBLE);
            holder.tvIsRecommend.setText("false");
            holder.tvMallMaxCommission.setText("-1");
            holder.tvCredits.setText("-1");
            holder.collect_item.setVisibility(View.GONE);
        }

        holder.tvmallurl.setText(ci.getMallurl());

        holder.tvCid.setText(String.valueOf(ci.getCompid()));

        // Counts pass through formatNumber, so for example 12345 views show as 1.234万.
        holder.tvViews.setText(String.valueOf(formatNumber(ci.getViews())));
        holder.tvWxnum.setText(String.valueOf(formatNumber(ci.getWxnum())));
        holder.tvFanum.setText(String.valueOf(formatNumber(ci.getFanum())));

        // -1 marks a missing time; otherwise the value goes to DateFormat.format(Object), which
        // reads a number as epoch milliseconds.
        if(ci.getTime()==-1){
            holder.tvExttime.setText("未知时间");
        }else{
            holder.tvExttime.setText(simpleDateFormat.format(ci.getTime()));
        }

        //非推荐商铺显示置顶标识，并统计置顶数量
        if(!ci.isRecommend()){
            // Each bind of a pinned row adds one to StarSize, so scrolling the same row back into
            // view counts it again.
            if(ci.getIstop()==0){
                holder.zhiding_icon.setVisibility(View.GONE);
            }else{
                StarSize++;
                holder.zhiding_icon.setVisibility(View.VISIBLE);
            }
        }
        // The logo is loaded through PicassoUtils, not through the adapter's own ImageLoadTask
        // queue.
        PicassoUtils.setImage(context, holder.ivLogo, ci.getMallthumb());

        // 返回视图对象
        return convertView;
    }

    /**
     * The notify wakes a worker parked in wait so it rereads the cleared flag and leaves its loop.
     */
    public void stopWorkThread(){
        isLoop = false;
        synchronized(workThread){
            workThread.notify();
        }
    }

    /**
     * Records the pre-append size as OrigSize and firstRDposition and the expected size as
     * TargetSize, resets StarSize for getView to recount, and appends the new items only when the
     * current list is empty.
     */
    public void addMoreData(ArrayList<CollectInfo> collectInfo) {
        OrigSize=collect.size();
        StarSize=0;
        TargetSize=collect.size()+collectInfo.size();
        firstRDposition=OrigSize;
        if(collect.size()==0){
            collect.addAll(collectInfo);
        }
        notifyDataSetChanged();

    }
    /**
     * Adopts the given list instead of copying it; OrigSize follows its size and StarSize is
     * zeroed for getView to recount.
     */
    public void refreshState(ArrayList<CollectInfo> collect) {
        OrigSize=collect.size();
        StarSize=0;
        this.collect=collect;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is cleared as well.
     */
    public void clearAllData(){
        collect.clear();
        notifyDataSetChanged();
    }
    /**
     * Handles the broadcast sent after a recommended shop has been collected; its extras
     * recommendPosition, recommendTime and recommendFid all arrive as strings.
     */
    class updateCollectBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action) {
                case "com.jaldania.weizhuanbao.UPDATE_COLLECT_BY_MALL_RECOMMEND":
                    int pos;
                    try{
                        // A missing or non-numeric position ends handling with no change to the
                        // list.
                        pos= Integer.parseInt(intent.getStringExtra("recommendPosition"));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        break;
                    }
                           //推荐项位于pos-1，将其移到置顶项之后
                           if(pos>0&&pos<=collect.size()){
                               try{
                                   // Recounted from the list here rather than read as is, since
                                   // getView raises it on every rebind of a pinned row.
                                   StarSize=0;
                                   for(CollectInfo c:collect){
                                       if(!c.isRecommend()&&c.getIstop()!=0){
                                           StarSize++;
                                       }
                                   }
                                   CollectInfo collectInfo=(CollectInfo)collect.get(pos-1);
                                   if(collectInfo!=null){
                                       String time=intent.getStringExtra("recommendTime");
                                       collectInfo.setExttime(time);
                                       // A missing or bad recommendFid throws here and is caught
                                       // below before the list is reordered, though the new time
                                       // has already been set.
                                       Long fid=Long.parseLong(intent.getStringExtra("recommendFid"));
                                       collectInfo.setFid(fid);
                                       //最后将其标记为已经收藏
                                       collectInfo.setIsRecommend(false);
                                   }
                                   // Inserting first and removing second relies on StarSize being
                                   // at most pos-1: with 5 items, 2 pinned and pos 4, the item at
                                   // index 3 is inserted at index 2, shifting the old copy to
                                   // index 4, which remove(pos) then drops.
                                   collect.add(StarSize,collectInfo);
                                   collect.remove(pos);
                                   firstRDposition=firstRDposition+1;
                                   notifyDataSetChanged();
                               }catch (Exception e){
                                   e.printStackTrace();
                               }

                           }


                    break;
            }
        }
    }
    /**
     * Collect控件事件监听类
     */
    public class CommonViewClickListener implements View.OnClickListener {
        CollectInfo collectInfo;
        int postion;

        CommonViewClickListener(final CollectInfo collectInfo,int postion) {
            this.collectInfo = collectInfo;
            this.postion=postion;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, as one listener serves all three buttons of a
            // row.
            switch (v.getId()){
                case R.id.mall_collect:
                    setMallToTop();
                    break;
                case R.id.mall_QR:
                    showRQDialog();
                    break;
                case R.id.mall_delete:
                    showDeleteDialog(String.valueOf(collectInfo.getFid()));

                    break;
            }
        }
        /**
         * Toggles pinning on the server by fid, sending 1 when the item is unpinned and 0 when
         * pinned; items with fid -1 are ignored. The new istop value is written into the item on
         * the worker thread before posting, and the handler then puts it into every list entry
         * with the same mall id.
         */
        public void setMallToTop(){
            if(collectInfo.getFid()!=-1){
                new BgThread() {
                    @Override
                    public void doTask() {
                        if(collectInfo.getIstop()==0){
                            String res_str= ContactsService.getMallCollectTop("1", String.valueOf(collectInfo.getFid()));
                            if("success".equals(res_str)){
                                Message msg = new Message();
                                msg.what=HANDLER_MALL_COLLECT_TOP_SUCCESS;
                                collectInfo.setIstop(1);
                                msg.obj=collectInfo;
                                mHandler.sendMessage(msg);
                            }else{
                                Message msg = new Message();
                                msg.what=HANDLER_RETURN_ERROR;
                                msg.obj="网络请求错误，请检查网络！！";
                                mHandler.sendMessage(msg);
                            }
                        }else{
                            String res_str= ContactsService.getMallCollectTop("0", String.valueOf(collectInfo.getFid()));
                            if("success".equals(res_str)){
                                Message msg = new Message();
                                msg.what=HANDLER_MALL_COLLECT_TOP_SUCCESS;
                                collectInfo.setIstop(0);
                                msg.obj=collectInfo;
                                mHandler.sendMessage(msg);
                            }else{
                                Message msg = new Message();
                                msg.what=HANDLER_RETURN_ERROR;
                                msg.obj="网络请求错误，请检查网络！！";
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }

        }
        /**
         * Shows the dialog before setting its content view, since an AlertDialog installs its own
         * layout when shown and would replace a view set earlier.
         */
        public void showRQDialog(){
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.mall_qr_code_dialog);
            // Kept in the adapter field so the handler can fill it once the code bitmap arrives.
            qr= (ImageView) window.findViewById(R.id.rq_code);
            // Without a network the dialog stays open with no image and only a message is shown.
            if(!CommonUtils.isNetworkConnected()) {
                CommonIntentUtils.displayMsg("暂无网络！");
            }else{
                new BgThread() {
                    @Override
                    public void doTask() {
                        Bitmap bitmap=null;
                        // The link carries the shop's mall id and the user's phone as the promote
                        // parameter; the whole string is URL-encoded before BitmapUtils turns it
                        // into a code image.
                        String s="http://www.shop-host.example/wemall/page/index"+"?s="+collectInfo.getMallid()+"&promote="+ Config.getUserPhone();
                        try {
                            bitmap = BitmapUtils.loadQrBitmap(URLEncoder.encode(s, "UTF-8"));
                            if(bitmap!=null){
                                Message msg = new Message();
                                msg.what=HANDLER_COLLECT_QR_SUCCESS;
                                msg.obj=bitmap;
                                mHandler.sendMessage(msg);
                            }else{
                                Message msg = new Message();
                                msg.what=HANDLER_RETURN_ERROR;
                                msg.obj="网络请求错误！！";
                                mHandler.sendMessage(msg);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
        /**
         * Items with fid -1 get no dialog. On confirm the server delete runs in the background and
         * the dialog is cancelled at once without waiting; on success the local shop record is
         * also deleted by mall id and mobile, and the fid is posted so the handler removes the
         * row.
         */
        public void showDeleteDialog(final String fid){
            if(collectInfo.getFid()!=-1){
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.common_select_popup_window);
                View submitBtn = window.findViewById(R.id.collect_submit);
                View cancelBtn = window.findViewById(R.id.cancel);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network the dialog just closes and nothing is sent.
                        if(!CommonUtils.isNetworkConnected()) {
                            CommonIntentUtils.displayMsg("请检查网络！！");
                            dialog.cancel();
                        }else{
                            new BgThread() {
                                @Override
                                public void doTask() {
                                    String res_str= ContactsService.getCollectDeleteResultInfo(fid);
                                    if("success".equals(res_str)){
                                        ShopManager.DeleteShopByMallId(""+collectInfo.getMallid(),collectInfo.getMobile());
                                        Message msg = new Message();
                                        msg.what=HANDLER_COLLECT_DELETE_SUCCESS;
                                        msg.obj=fid;
                                        mHandler.sendMessage(msg);
                                    }else{
                                        Message msg = new Message();
                                        msg.what=HANDLER_RETURN_ERROR;
                                        msg.obj="网络请求错误，请检查网络！！";
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }.start();
                            dialog.cancel();
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
            }
        }
    }
    /**
     * Caches a row's child views so rebinding avoids findViewById; several text views hold raw
     * values such as the mall id, recommend flag, commission and credits as strings.
     */
    class ViewHolderForCollect {
        protected CircleImageView ivLogo;

        protected ImageView mall_vip;//商城认证

        protected ImageView ivDelete;
        protected ImageView ivCollect;//商铺置顶按钮

        protected ImageView ivQRCode;//商铺的二维码

        protected LinearLayout mall_zhiding;//商铺置顶标识区域
        protected LinearLayout collect_item;//商铺推荐区域
        protected ImageView zhiding_icon;//商铺置顶标识

        protected LinearLayout lyNormalItem;
        protected LinearLayout lyItemCollect;

        protected TextView tvmallurl;

        protected TextView tvTitleLine;
        protected TextView tvTitle;//标题

        protected TextView tvCid;//公司ID

        protected TextView tvExttime;

        protected TextView tvMallId;//商铺ID
        protected TextView tvId;//商铺ID

        protected TextView tvSnick;

        protected TextView tvWxnum;
        protected TextView tvViews;//商城浏览数
        protected TextView tvFanum;//关注数
        protected TextView tvMallMaxCommission;//推荐价格
        protected TextView tvIsRecommend;//是否为商城推荐

        protected TextView tvCredits;//金币数量

    }
    /**
     * path is at once the memory cache key, the file name under the cache directory and the
     * download base; tag is matched with findViewWithTag to find the target view; bitmap is filled
     * in by the worker.
     */
    class ImageLoadTask {
        String path;
        Bitmap bitmap;
        String tag;
    }
    /**
     * Called when the recommend area of a recommended row is clicked, with that shop's mall id.
     */
    public interface OnItemClickListener{
        public void onItemCollectClick(View view,long mallid);
    }
    /**
     * Makes a fresh listener per call, so each row's listener holds its own item and position.
     */
    public CommonViewClickListener getCommonViewClickListener(CollectInfo collectInfo,int postion){
        CommonViewClickListener commonViewClickListener=new CommonViewClickListener(collectInfo,postion);
        return commonViewClickListener;
    }

    /**
     * Built as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the adapter, and every background result is applied to the list
     * there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //加载图片成功
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    //对应的缓存任务
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    //根据任务的tag获取对应的视图对象
                    ImageView iv=(ImageView) listView.findViewWithTag(task.tag);
                    // The view is null when the row has scrolled off or was reused under another
                    // tag, and the bitmap is null when loading failed; either way nothing is set.
                    if(iv!=null&&task.bitmap!=null){
                        iv.setImageBitmap(task.bitmap);//为视图的图片组件设置图片
                    }
                    break;
                case HANDLER_RETURN_ERROR:
                    String showInfo = (String) msg.obj;
                    CommonIntentUtils.displayMsg(showInfo);
                    break;
                case HANDLER_COLLECT_DELETE_SUCCESS:
                    // The posted fid string is compared with each item's fid as text; only the
                    // first match is removed before the loop breaks.
                    String fid = (String) msg.obj;
                    CommonIntentUtils.displayMsg("成功取消关注【" +fid+"号店】");
                    for(int i=0;i<collect.size();i++){
                        CollectInfo coo=(CollectInfo)collect.get(i);
                        if(String.valueOf(coo.getFid()).equals(fid)){
                            // Removing a pinned item lowers the pin count so later inserts land
                            // behind the remaining pinned rows.
                            if(coo.getIstop()==1){
                                StarSize--;
                            }
                            collect.remove(coo);
                            TargetSize=0;
                            OrigSize=collect.size();
                            firstRDposition=firstRDposition-1;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case HANDLER_COLLECT_QR_SUCCESS:
                    Bitmap bitmap=(Bitmap) msg.obj;
                    // Sets the image on the view of the most recently opened QR dialog.
                    qr.setImageBitmap(bitmap);
                    break;
                case HANDLER_MALL_COLLECT_TOP_SUCCESS:
                    CollectInfo co=(CollectInfo) msg.obj;
                    // Every entry with the same mall id is replaced by the updated item, notifying
                    // once per match; the UPDATE_COLLECT broadcast goes out afterwards even if
                    // nothing matched.
                    for(int i=0;i<collect.size();i++){
                        CollectInfo coo=(CollectInfo)collect.get(i);
                        if(String.valueOf(coo.getMallid()).equals(String.valueOf(co.getMallid()))){
                            collect.set(i, co);
                            CollectAdapter.this.notifyDataSetChanged();
                        }
                    }
                    //通知收藏数据已更新
                    Intent intent=new Intent("com.jaldania.weizhuanbao.UPDATE_COLLECT");
                    context.sendBroadcast(intent);
                    break;
            }
        };
    };

    /**
     * Shortens a count by its digit length and cuts extra digits instead of rounding: 12345 gives
     * 1.234万, 123456 gives 12.345万, 1234567 gives 1.234百万, 12345678 gives 12.34百万 and 123456789
     * gives 1.234亿. Up to four characters are returned as is, a minus sign counting as one, and
     * ten or more characters give an empty string.
     */
    private String formatNumber(int number) {
        String temp= String.valueOf(number);
        String result="";
        switch (temp.length()){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:result=temp;
                break;
            case 5:result=temp.substring(0,1)+"."+temp.substring(1,4)+"万";
                break;
            case 6:result=temp.substring(0,2)+"."+temp.substring(2,5)+"万";
                break;
            case 7:result=temp.substring(0,1)+"."+temp.substring(1,4)+"百万";
                break;
            case 8:result=temp.substring(0,2)+"."+temp.substring(2,4)+"百万";
                break;
            case 9:result=temp.substring(0,1)+"."+temp.substring(1,4)+"亿";
                break;
        }
        return result;
    }
}
