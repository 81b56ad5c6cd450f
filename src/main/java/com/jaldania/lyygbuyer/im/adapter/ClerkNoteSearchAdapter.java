/*
 * Backs a ListView of search results (CollectInfo), showing shop number, title, description, ids,
 * views and counts, with each logo set through PicassoUtils. A worker thread started in the
 * constructor drains the tasks queue through loadBitmap, which tries a soft-reference map, then a
 * cache-dir file, then a download from API_MALL_LOGO. It posts each result to mHandler, which sets
 * the bitmap on the view tagged with task.path. addMoreData, refreshState and clearEarlyData
 * change the list and notify the ListView, and stopWorkThread ends the worker.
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

public class ClerkNoteSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CollectInfo> collect;
	private LayoutInflater inflater;
	private ListView listView;

	public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
	private Thread workThread;
	private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
	private boolean isLoop = true;

	/**
	 * Memory cache keyed by task.path. Entries may be cleared by the GC, so callers check
	 * ref.get().
	 */
	private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Looks views up by task.path and, unlike a full refresh, only updates the matched ImageView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_IMAGE_SUCCESS:
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				ImageView iv = (ImageView) listView.findViewWithTag(task.path);
				if (iv != null) {
					if (task.bitmap != null) {
						iv.setImageBitmap(task.bitmap);
					}
				}
				break;
			default:
				break;
			}
		}

		;
	};

	public ClerkNoteSearchAdapter(Context context,
			ArrayList<CollectInfo> collect, ListView listView) {
		super();
		this.context = context;

		this.collect = collect;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		// Takes the oldest task, loads it and posts it. When the queue is empty it waits on
		// workThread's monitor until stopWorkThread notifies it.
		workThread = new Thread() {
			@Override
			public void run() {
				while (isLoop) {
					if (!tasks.isEmpty()) {
						ImageLoadTask task = tasks.remove(0);
						Bitmap bitmap = loadBitmap(task);
						task.bitmap = bitmap;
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
		return collect.size();
	}

	/**
	 * Returns the live list, so the caller's changes affect the adapter directly.
	 */
	public ArrayList<CollectInfo> getData(){
		return this.collect;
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
		CollectInfo ci = collect.get(position);

		if (convertView == null) {
			ViewHolderForSearch holder = new ViewHolderForSearch();
			convertView = inflater.inflate(R.layout.item_search, null);
			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.mall_logo);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.mall_title);
			holder.tvCid = (TextView) convertView
					.findViewById(R.id.mall_comp_id);

			holder.tvExttime = (TextView) convertView
					.findViewById(R.id.mall_exttime);
			holder.tvDsp = (TextView) convertView.findViewById(R.id.mall_snick);
			holder.tvId = (TextView) convertView.findViewById(R.id.mall_id);
			holder.tvMallId = (TextView) convertView
					.findViewById(R.id.mall_param);
			holder.tvWxnum = (TextView) convertView
					.findViewById(R.id.mall_wxnum);
			holder.tvViews = (TextView) convertView
					.findViewById(R.id.mall_views);

			convertView.setTag(holder);
		}

		// Read after both branches: it is the holder just stored for new rows, or the one stored
		// earlier for recycled rows.
		ViewHolderForSearch holder = (ViewHolderForSearch) convertView.getTag();
		// Example: mallid 42 shows "【42号店】".
		holder.tvId.setText("【" + (ci.getMallid()) + "号店】");
		// Numbers are turned into strings first, because setText(int) would treat them as resource
		// ids.
		holder.tvMallId.setText("" + ci.getMallid());
		holder.tvTitle.setText(ci.getTitle());
		holder.tvDsp.setText(ci.getDsp());
		holder.tvCid.setText(String.valueOf(ci.getCompid()));
		holder.tvViews.setText(String.valueOf(ci.getViews()));
		holder.tvWxnum.setText(String.valueOf(ci.getWxnum()));
		PicassoUtils.setImage(context, holder.ivLogo, ci.getImg());

		return convertView;
	}

	/**
	 * Tiers in order: memory, then cache file, then download of API_MALL_LOGO + path + size query.
	 * The bytes are passed to BitmapUtils.loadBitmap with 100, 100 and the result is stored in
	 * both caches. Returns null if an exception is caught.
	 */
	public Bitmap loadBitmap(ImageLoadTask task) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> ref = maps.get(task.path);
		if (ref != null && ref.get() != null) {
			Log.i("info", "从内存缓存中读取的Bitmap...");
			bitmap = ref.get();
		} else {
			String path = new File(context.getCacheDir(), task.path)
					.getAbsolutePath();
			Bitmap bit = BitmapUtils.loadBitmap(path);
			if (bit != null) {
				Log.i("info", "从文件缓存中读取...");
				bitmap = bit;
			} else {
				try {
					String httpPath = APIConstants.API_MALL_LOGO + task.path
							+ "?w=300&h=300&cp=1";
					HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
					byte[] by = EntityUtils.toByteArray(entity);
					Bitmap bitmap2 = BitmapUtils.loadBitmap(by, 100, 100);
					maps.put(task.path, new SoftReference<Bitmap>(bitmap2));
					File target = new File(context.getCacheDir(), task.path);
					BitmapUtils.save(bitmap2, target);
					bitmap = bitmap2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Sets the flag before notifying, so the woken worker sees false and exits its loop.
	 */
	public void stopWorkThread() {
		isLoop = false;

		synchronized (workThread) {
			workThread.notify();
		}
	}

	public void addMoreData(ArrayList<CollectInfo> classStates) {
		this.collect.addAll(classStates);
		notifyDataSetChanged();
	}

	public void refreshState(ArrayList<CollectInfo> collect) {
		this.collect = collect;
		notifyDataSetChanged();
	}

	public void clearEarlyData() {
		// Tolerates a null list. Notifies the ListView even when nothing was cleared.
		if (collect != null) {
			if (collect.size() != 0) {
				this.collect.clear();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * path is the cache key, the file name, the URL suffix and the view tag. bitmap is set by the
	 * worker.
	 */
	class ImageLoadTask {
		String path;
		Bitmap bitmap;
	}

	class ViewHolderForSearch {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvExttime;
		TextView tvDsp;
		TextView tvId;
		TextView tvCid;
		TextView tvMallId;
		TextView tvViews;
		TextView tvWxnum;
	}

}
