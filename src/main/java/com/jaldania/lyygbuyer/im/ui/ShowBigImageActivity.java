/*
 * Shows one chat image full size, using the in-memory cache first, then the local file, then a
 * download. updateView chooses the source. A successful download writes the image as JPEG into the
 * chat image cache, caches a resized copy in memory, and stores the new local path on the PushChat
 * and in the message store on a background thread. It then calls updateView again so the cached
 * copy is displayed. MaxRequest is raised after each such download, and no further download is
 * started once it equals 3.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.photoview.PhotoView;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.Header;

/**
 * 查看聊天大图
 *
 */
public class ShowBigImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bitmap last found in the memory cache; updateView reads it to decide whether any loading is
	 * needed.
	 */
	private Bitmap bitmap;
	private ProgressBar loadLocalPb;
	private ProgressDialog pd;
	private PhotoView image;
	private boolean isDownloaded;
	private PushChat pushChat;
	private String localFilePath;
	// 显示的图片加载出错时显示
	private int default_res = R.drawable.default_chat_bad_image;
	private int MaxRequest=0;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imimage_view);
		image = (PhotoView) this.findViewById(R.id.show_image);
		loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
		findViewById(R.id.image_title_save).setOnClickListener(this);
		// The extras must carry a serializable PushChat under "pushchat"; it supplies both the
		// local and remote paths.
		pushChat = (PushChat) getIntent().getExtras().getSerializable("pushchat");
		updateView(pushChat);
	}

	/**
	 * 将图片数据下载回来
	 */
	private void downLoadFile(String remotePath){
		// Without a network a message is shown and nothing is requested.
		if (!CommonUtils.isNetworkConnected()) {
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// The handler rejects responses of any other content type, and these go to onFailure.
			String[] allowedTypes = new String[] { "image/png", "image/jpeg" };
			client.get(ShowBigImageActivity.this, remotePath, new BinaryHttpResponseHandler(allowedTypes) {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] binaryData) {
					// 保存图片
					String tempPath = FileUtils.getPhotoFileName(1);
					tempPath = FileCache.getAppChatImageCacheDirectory()+ tempPath;
					Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					File file = FileUtils.creatNewFile(1, tempPath);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					int quality = 100;
					OutputStream stream;
					try {
						// Any file already at that path is replaced.
						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();
						stream = new FileOutputStream(file);
						bmp.compress(format, quality, stream);
						stream.close();
						// The memory cache is keyed by the new local path, so the following
						// updateView finds the bitmap there and shows it without another load.
						ImageCache.getInstance().cacheToMemory(tempPath, BitmapUtils.ratio(tempPath, 350, 200));
						pushChat.setChatFileLocalPath(tempPath);
						// Saves the new local path with the message, so a later visit can use the
						// file instead of downloading again.
						updateDateToLocal(pushChat);
						MaxRequest++;
						updateView(pushChat);
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable error) {
					CommonIntentUtils.displayMsg("加载失败!");
				}
			});
		}
	}

	private void updateView(PushChat pushChat){
		String localFilePath = pushChat.getChatFileLocalPath();
		String remotepath =pushChat.getChatFileRemotePath();
		loadLocalPb.setVisibility(View.VISIBLE);
		// The memory cache is checked only when a local path exists.
		if (localFilePath != null)
			bitmap = ImageCache.getInstance().getBitmapFromMemory(localFilePath);
		if (bitmap == null){
			if (localFilePath != null && new File(localFilePath).exists()) {
				LoadLocalBigImgTask task = new LoadLocalBigImgTask(this, localFilePath, image, loadLocalPb);
				// From API 11 the task runs on the thread pool rather than the default serial
				// executor, so it is not queued behind other AsyncTasks.
				if (Build.VERSION.SDK_INT > 10) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				} else {
					task.execute();
				}
			}else {
				// A download starts only for a non-empty remote path and while MaxRequest is not
				// 3; at 3 the user is told to look later.
				if (remotepath != null && !remotepath.equals("")){
					if(MaxRequest!=3){
						downLoadFile(remotepath);
					}else {
						CommonIntentUtils.displayMsg("稍后查看，亲。");
					}
				}
			}
		}else {
			image.setImageBitmap(bitmap);
			loadLocalPb.setVisibility(View.GONE);
		}
	}

	private void updateDateToLocal(final PushChat pushChat){
		// Runs ChatMsgManager.updateMsgContent on a BgThread so the write stays off the UI thread.
		new BgThread() {
			public void doTask() {
				PushChat chat = pushChat;
				ChatMsgManager.updateMsgContent(chat);
			}
		}.start();
	}

	/**
	 * Decodes a local file off the main thread with BitmapUtils.getimage, then shows it and caches
	 * it under its path; a null result is replaced by default_res and not cached.
	 */
	class LoadLocalBigImgTask extends AsyncTask<String, Void, Bitmap> {

		private ProgressBar pb;
		private PhotoView photoView;
		private Context context;
		private String path;

		public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar pb) {
			super();
			this.context = context;
			this.path = path;
			this.photoView = photoView;
			this.pb = pb;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = BitmapUtils.getimage(path);
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			pb.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
			if (result != null) {
				ImageCache.getInstance().cacheToMemory(path, result);
			} else
				result = BitmapFactory.decodeResource(context.getResources(), default_res);
			photoView.setImageBitmap(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.image_title_save:
				CommonIntentUtils.displayMsg("已保存到本地");
				break;
		}
	}
}
