/*
 * Binds ProductBean rows into a ListView and loads each row's thumbnail on a background thread.
 * getView tags the row's ImageView and queues an ImageLoadTask. workThread takes tasks in order
 * and resolves each bitmap from a soft-reference memory cache, then a file under the app cache
 * directory, then the network. It posts the result to mHandler, which sets it only on a view in
 * listView that still carries that tag. Removing and adding tasks, and the empty-queue wait, all
 * use the workThread monitor; stopWorkThread ends the loop.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.jaldania.lyygbuyer.im.bean.ProductBean;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class ProductSearchAdapter extends BaseAdapter{

    public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;

	
	private Context context;
	private ArrayList<ProductBean> collect = new ArrayList<ProductBean>();
    private String read = "阅读数 ：";
    private String share= "分享数 ：";
	private String focus = "关注数 ：";

    /**
     * Queue filled by getView and drained from the front by workThread.
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
    private boolean isLoop = true;
    /**
     * Memory cache keyed by the bare image path; entries the garbage collector has cleared count
     * as misses.
     */
    private Map<String ,SoftReference<Bitmap>> maps = new HashMap<String ,SoftReference<Bitmap>>();
    
    
	class ViewHolderForCollect {

		ImageView iv_Pic;
		TextView tv_title;
		TextView tv_price;

		TextView tv_ds;
	}
	
	private Thread workThread;
	private ListView listView;
	
    class ImageLoadTask {
        String tag;//标记
        String path;//图片路径
        Bitmap bitmap;//结果图片
    }
    

	private LayoutInflater inflater;
	private Random random ;
	public ProductSearchAdapter(Context context, ArrayList<ProductBean>collect, ListView listView) {
		this.context = context;
		this.collect = collect;
		this.listView =  listView;
		inflater =  LayoutInflater.from(context);
		random = new Random();
		workThread = new Thread(){
			public void run() {
				while(isLoop){
					// This emptiness check is unlocked; the removal below holds the same monitor
					// that getView holds while adding.
					if (!tasks.isEmpty()) {
						ImageLoadTask task;
						synchronized (workThread) {
							task = tasks.remove(0);
						}
						Bitmap bitmap = loadBitmap(task);
						task.bitmap = bitmap;
						Message msg = new Message();
						msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
						msg.obj = task;
						mHandler.sendMessage(msg);
					} else {
						try {
							synchronized (workThread) {//task为空 后台线程阻塞
								// Re-checking under the lock means a task is not missed: getView
								// adds and notifies under this same lock, so either the list is
								// already non-empty here or the notify arrives after wait has
								// started.
								if (tasks.isEmpty()) {
									workThread.wait();
								}
							}
						} catch (InterruptedException  e) {
							e.printStackTrace();
						}
					}
				}
			};
		};
		workThread.start();
	}
	/**
	 * Runs on workThread; it returns null when the memory cache, the file and the network all
	 * fail.
	 */
	public Bitmap loadBitmap(ImageLoadTask task){
		Bitmap bitmap = null;
		SoftReference<Bitmap> softReference = maps.get(task.path);
		if (softReference != null && softReference.get()!=null) {//内存中读
			Log.i("info", "从内存缓存中读取的Bitmap...");
			bitmap = softReference.get();
		}else{//从文件或者从网络加载
			//先尝试中本地文件加载
			String fileName = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap localBitmap = BitmapUtils.loadBitmap(fileName);
            if(localBitmap!=null){//从本地加载到Bitmap
            	Log.i("info", "从文件缓存中读取...");
                // A file hit is returned without being put into maps.
                bitmap = localBitmap;
            }else{
				//最后去网络加载
				try {
					//加上图片尺寸和质量参数
					String path = task.path+"?w=300&h=300&cp=6"
;
					HttpEntity entity = HttpUtils.getEntity(0, path, null);
					byte[] result = EntityUtils.toByteArray(entity);
					Bitmap netBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
					maps.put(task.path, new SoftReference<Bitmap>(netBitmap));
					//保存图片
					File file = new File(context.getCacheDir(), task.path);
					BitmapUtils.save(netBitmap, file);
					bitmap = netBitmap;
				} catch (Exception e) {
					// Any failure leaves bitmap null, and the handler then leaves the ImageView
					// unchanged.
					e.printStackTrace();
				}
            	
            }
		}
		return bitmap;
	}


	/**
	 * Created during field initialization, so it runs on the Looper of the thread that constructs
	 * the adapter.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case HANDLER_LOAD_IMAGE_SUCCESS:
				ImageLoadTask imageLoadTask = (ImageLoadTask) msg.obj;
				// If the row has since been re-tagged for another product, no view matches and the
				// result is dropped.
				ImageView iv = (ImageView) listView.findViewWithTag(imageLoadTask.tag);
				//防止ListVIew快速滑动产生异步
				if (iv != null) {
					if (imageLoadTask.bitmap != null) {
						iv.setImageBitmap(imageLoadTask.bitmap);
					}

				}
				break;
			default:
				break;
			}
		};
	};
	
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
		
		ProductBean product = collect.get(position);
		if(convertView==null){
			ViewHolderForCollect holder = new ViewHolderForCollect();
			convertView = inflater.inflate(R.layout.item_products, null);
			holder.iv_Pic = (ImageView)convertView.findViewById(R.id.notes_product_pic);
			holder.tv_ds = (TextView)convertView.findViewById(R.id.notes_mall_dis);
			holder.tv_title = (TextView)convertView.findViewById(R.id.notes_product_name);
			holder.tv_price = (TextView)convertView.findViewById(R.id.notes_product_price);
			convertView.setTag(holder);
		}

		ViewHolderForCollect holder = (ViewHolderForCollect) convertView.getTag();
		
		holder.tv_title.setText(product.getTitle());
		holder.tv_price.setText(product.getPrice()+"");
		holder.tv_ds.setText(product.getDsp());
		//用带随机后缀的tag标记图片控件
		ImageLoadTask task = new ImageLoadTask();
		// The path serves as both the memory-cache key and the cache file name.
		task.path = product.getThumb();
		// The suffix is 0..14: with thumb "a.jpg" and a draw of 7, the tag is "a.jpg7".
		task.tag = product.getThumb() + random.nextInt(15);
		holder.iv_Pic.setTag(task.tag);
		//让后台线程停止阻塞
		synchronized (workThread) {
			// Adding and notifying under the lock pairs with the re-check before wait in
			// workThread.
			tasks.add(task);
			workThread.notify();
		}

			return convertView;
	}
	
	public void stopWorkThread(){
		// Clearing the flag alone would not wake a thread blocked in wait, so it is notified as
		// well.
		isLoop = false;
		synchronized (workThread) {
			workThread.notify();
		}
	}

	public void addMoreData(ArrayList<ProductBean> classStates) {
		collect.addAll(classStates);
		notifyDataSetChanged();
	}

    /*
     * 加载数据*/
	public void refreshState(ArrayList<ProductBean> pingLunModels) {
		
	// Replaces the reference, so addMoreData and the clear methods then act on this new list.
	this.collect  = pingLunModels;
		notifyDataSetChanged();
		
	}
	/**清除所有数据*/
	public void clearAllData() {
		// Clears the list object in place, so a caller holding the same list sees it emptied too.
		collect.clear();
		notifyDataSetChanged();
	}
	/**清除较早之前的数据*/
	public void clearEarlyData() {
		// Unlike clearAllData, this does not notify the ListView.
		if (collect!=null&&collect.size()!=0) {
			collect.clear();
		}
	}
}
