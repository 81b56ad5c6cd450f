/*
 * Backs a ListView with a list of PushOpt records and runs one background thread for fetching row
 * thumbnails. The thread loops while isLoop is set, takes ImageLoadTask entries from the front of
 * the shared tasks list, fills each through loadBitmap and posts it to mHandler; when the list is
 * empty it waits on the thread object until stopWorkThread notifies it. loadBitmap tries a
 * soft-reference memory cache, then a file in the app cache directory, then a download.
 */
package com.jaldania.lyygbuyer.im.wheelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldania.lyygbuyer.im.bean.PushOpt;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 操作记录显示的列表Adapter
 */
public class OptMsgListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PushOpt> pushOptArrayList;
	private LayoutInflater layoutInflater;

	private ListView listView;

    private ArrayList<ImageLoadTask> tasks = new ArrayList<>();

    private static final int HANDLER_LOAD_IMAGE_SUCCESS = 1;

    /**
     * Read by the worker on each pass, and the loop exits once it sees false; it starts false, so
     * the loop body runs only if it is true at the thread's first check.
     */
    private boolean isLoop = false;

    private Thread workThread;
    /**
     * Memory cache keyed by image path; soft references let the garbage collector drop bitmaps
     * under memory pressure, and a cleared reference counts as a miss.
     */
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();

	public OptMsgListAdapter(Context context,
                             ArrayList<PushOpt> optArrayList, ListView listView) {
		this.context = context;
		this.pushOptArrayList = optArrayList;
		this.listView = listView;
		layoutInflater = LayoutInflater.from(context);

        workThread = new Thread() {
            @Override
            public void run() {
                while(isLoop) {
                    if(!tasks.isEmpty()) {
                        // Tasks are served oldest first.
                        ImageLoadTask task = tasks.remove(0);
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        // mHandler was created during construction, so the message is handled on
                        // the looper of the thread that built the adapter.
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            // Waits on the thread object's own monitor, the same one
                            // stopWorkThread notifies.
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
     * Returns null if every level misses and the download throws, since the exception is only
     * printed; only a downloaded bitmap is put into maps, so a file-cache hit is not stored in
     * memory.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> reference = maps.get(task.path);
        if(reference != null && reference.get() != null){
            bitmap = reference.get();
        } else {
            // The task path is resolved under the cache directory, e.g. path "a/b.png" gives
            // <cacheDir>/a/b.png.
            String fileCachePath = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap fileCacheBitmap = BitmapUtils.loadBitmap(fileCachePath);
            if(fileCacheBitmap != null) {
                bitmap = fileCacheBitmap;
            } else {
                try {
                    // A fixed query string is appended to the path to form the request URL.
                    String url = task.path +"?w=30&h=30&cp=6";
                    HttpEntity entity = HttpUtils.getEntity(0, url, null);
                    byte[] b = EntityUtils.toByteArray(entity);
                    Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                    maps.put(task.path, new SoftReference<Bitmap>(bm));
                    File file = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(bm, file);
                    bitmap = bm;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

	@Override
	public int getCount() {
		return pushOptArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return pushOptArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    class ViewHolderForOPt {
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        return null;
	}
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    class ImageLoadTask {
        String path;
        Bitmap bitmap;
    }

    /**
     * Clears the flag before notifying so the woken worker rechecks it and leaves the loop; notify
     * needs the monitor held, hence the synchronized block.
     */
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }
}
