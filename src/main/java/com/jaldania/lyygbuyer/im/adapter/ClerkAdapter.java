/*
 * Shows a list of ClerkInfo notes in a ListView and handles the row actions for preview, copying
 * the link, submitting the note, and sharing it. getView binds each recycled row through a
 * ClerkHolder and gives it a listener tied to that row's ClerkInfo. Share requests run on a
 * BgThread and post their result to mHandler, which broadcasts it. Separately, a worker thread
 * started in the constructor takes ImageLoadTask objects from a shared queue and resolves each one
 * through memory, file and HTTP caches before handing it back to mHandler. The worker waits on its
 * own monitor when idle, and stopWorkThread ends it.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.app.Activity;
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
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.ui.ClerkNotesActivity;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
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

public class ClerkAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClerkInfo> clerkInfos;
	private SimpleDateFormat simpleDateFormat;
	private LayoutInflater layoutInflater;
    ClerkHolder clerkHolder = null;
    private ListView listView;
    private Random random;
	private Bundle bundle;

	public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
	public static final int GET_SUCCESS_SHARE_INFO = 1;
	public static final int GET_FAIL_INFO = 2;
	
	private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
	private Thread workThread;
	private boolean isLoop = true;
	private String share = "分享: ";
	private String read = "阅读: ";

	/**
	 * In-memory bitmap cache keyed by task path; soft references let the collector clear entries,
	 * so a present key can still yield null.
	 */
	private Map<String, SoftReference<Bitmap>> maps = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Built during field initialisation, so messages run on the Looper of the thread that
	 * constructs the adapter, which lets it touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_IMAGE_SUCCESS:
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				// Finds the target view by tag rather than by position, so a recycled row showing
				// different data is not updated.
				ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
				if (iv != null) {
					if (task.bitmap != null) {
						iv.setImageBitmap(task.bitmap);

					}
				}
				// Runs even when the download failed and no bitmap was set.
				refresh();
				break;
				case GET_SUCCESS_SHARE_INFO:
					ShareInfo shareInfo = (ShareInfo) msg.obj;
					Intent intent = new Intent("com.jaldania.weizhuanbao.LIST_NOTES_SHARE");
					// The same bundle field is reused for every share, so each broadcast
					// overwrites the previous "shareNote" value.
					bundle.putSerializable("shareNote",shareInfo);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					break;
				case GET_FAIL_INFO:
					CommonIntentUtils.displayMsg("分享失败!");
					break;
			default:
				break;
			}
		}

		;
	};
		
	public ClerkAdapter(Context context, ArrayList<ClerkInfo> clerkInfos,
		ListView listView) {
		super();
		this.context = context;
		this.clerkInfos = clerkInfos;
		this.listView = listView;
			layoutInflater = LayoutInflater.from(context);
			random = new Random();
			bundle = new Bundle();

		// Takes tasks from the head of the list, first in first out, and sends every result back
		// through mHandler, including a null bitmap.
		workThread = new Thread() {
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
							// Waits on the thread object's own monitor; stopWorkThread notifies on
							// the same object to end this wait.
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
	 * Tries the soft-reference map first, then a file under the cache directory named by
	 * task.path, then a download. Only the download path fills both caches; a file hit is not
	 * added to the map. Any exception is printed and the method returns null.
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
					// The query string is appended only to the request URL; the map key and the
					// cache file name use the bare path.
					String httpPath = task.path+"?w=300&h=300&cp=6";
					HttpEntity entity = HttpUtils.getEntity(0,
							httpPath, null);
					byte[] by = EntityUtils.toByteArray(entity);
					Bitmap bit1 = BitmapFactory.decodeByteArray(by, 0, by.length);
					maps.put(task.path, new SoftReference<Bitmap>(bit1));
					File target = new File(context.getCacheDir(), task.path);
					BitmapUtils.save(bit1 , target);
					bitmap = bit1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

		public void refresh() {
			notifyDataSetChanged();
		}

	@Override
	public int getCount() {
		return clerkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return clerkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The listener is recreated and reattached on every bind, so a reused row never keeps the
	 * previous row's ClerkInfo.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final ClerkInfo clerkInfo = clerkInfos.get(position);

			CommonViewClickListener commonViewClickListener = new CommonViewClickListener(clerkInfo);
		
		
		if (convertView == null) {
			clerkHolder = new ClerkHolder();
			convertView = layoutInflater.inflate(R.layout.item_clerk_notes, null);
			clerkHolder.tvTitle = (TextView) convertView.findViewById(R.id.clerk_title);
			clerkHolder.tvExttime = (TextView) convertView.findViewById(R.id.clerk_exttime);
			clerkHolder.tvThumb = (ImageView) convertView.findViewById(R.id.clerk_thumb);
			clerkHolder.tvRead = (TextView) convertView.findViewById(R.id.notes_read_num);
			clerkHolder.tvShare = (TextView) convertView.findViewById(R.id.notes_share_num);

			clerkHolder.rlPreview = (RelativeLayout) convertView.findViewById(R.id.clerk_preview);
			clerkHolder.tvTougao = (TextView) convertView.findViewById(R.id.tougao_tv);
			clerkHolder.ivTougao = (ImageView) convertView.findViewById(R.id.tvTougao);
			clerkHolder.rlCopy = (RelativeLayout) convertView.findViewById(R.id.clerk_copy);
			clerkHolder.rlShare = (RelativeLayout) convertView.findViewById(R.id.clerk_note_share);
			clerkHolder.rlTougao = (RelativeLayout) convertView
					.findViewById(R.id.clerk_tougao);
			clerkHolder.ivCheck = (ImageView) convertView.findViewById(R.id.checkstate);
			convertView.setTag(clerkHolder);
		} else {
			clerkHolder = (ClerkHolder) convertView.getTag();
		}

		clerkHolder.rlCopy.setOnClickListener(commonViewClickListener);
		clerkHolder.rlShare.setOnClickListener(commonViewClickListener);
		clerkHolder.rlPreview.setOnClickListener(commonViewClickListener);
		clerkHolder.rlTougao.setOnClickListener(commonViewClickListener);
		clerkHolder.tvTitle.setText(clerkInfo.getTitle());
			clerkHolder.tvExttime.setText(TimeUtils.getStringTimeDisplay(clerkInfo
					.getExttime()));

			clerkHolder.tvShare.setText(share+ clerkInfo.getWxsharenum());
			clerkHolder.tvRead.setText(read + clerkInfo.getReadnum());
		int issue = clerkInfo.getIssue();
		int draft = clerkInfo.getDraft();
		// A nonzero draft greys out the submit button. If draft is 0 and issue is 0, the button is
		// enabled. If draft is 0 and issue is nonzero, the status badge is shown: 2 checking, 1
		// checks, 3 checkfailed. Any other nonzero issue keeps whatever badge image the recycled
		// view had.
		if(draft == 0){
			if(issue != 0){
				clerkHolder.ivCheck.setVisibility(View.VISIBLE);
				clerkHolder.tvTougao.setTextColor(context.getResources().getColor(R.color.half_gray));
				clerkHolder.ivTougao.setImageResource(R.drawable.tougao_bg);
				if(issue == 2){
					clerkHolder.ivCheck.setImageResource(R.drawable.checking);
				}else if(issue == 1){
					clerkHolder.ivCheck.setImageResource(R.drawable.checks);
				}else if (issue == 3){
					clerkHolder.ivCheck.setImageResource(R.drawable.checkfailed);
				}
			}else{
				clerkHolder.tvTougao.setTextColor(context.getResources().getColor(R.color.gray));
				clerkHolder.ivTougao.setImageResource(R.drawable.tougao);
				clerkHolder.ivCheck.setVisibility(View.INVISIBLE);
			}
		}else{
			clerkHolder.tvTougao.setTextColor(context.getResources().getColor(R.color.half_gray));
			clerkHolder.ivTougao.setImageResource(R.drawable.tougao_bg);
			clerkHolder.ivCheck.setVisibility(View.INVISIBLE);
		}
			// Thumbnail URL without its query string
			if (clerkInfo.getState() == 2) {
				ImageLoadTask task = new ImageLoadTask();
				String path = clerkInfo.getThumb();
				// The text after the last '?' is dropped, so "x.jpg?a=1" becomes "x.jpg"; a path
				// without '?' is used unchanged. Rows whose state is neither 1 nor 2 get no
				// thumbnail call and keep the recycled image.
				int end = path.lastIndexOf("?");
				if(end != -1){
					path = path.substring(0,end);
				}
				PicassoUtils.setImage(context, clerkHolder.tvThumb, path);
			} else if (clerkInfo.getState() == 1) {
					ImageLoadTask task = new ImageLoadTask();
					String path = clerkInfo.getThumb();
					int end = path.lastIndexOf("?");
					if(end != -1){
						path = path.substring(0,end);
					}

				PicassoUtils.setImage(context, clerkHolder.tvThumb, path);



			}
		
		return convertView;
	}

	/**
	 * 当投稿点击后刷新列表状态 updateList
	 * 
	 * @param clerkInfo
	 */
	public void updateList(ClerkInfo clerkInfo) {
		// Matches on pid, copies only the issue value onto the first matching item, and stops; if
		// nothing matches, the list is still refreshed.
		for (int k = 0; k < clerkInfos.size(); k++) {
			ClerkInfo cInfo = clerkInfos.get(k);
			int pid = cInfo.getPid();
			if (clerkInfo.getPid() == pid) {
				this.clerkInfos.get(k).setIssue(clerkInfo.getIssue());
				break;
			}
		}
		refresh();
	}

	/**
	 * Clears the list in place, so a caller holding the same ArrayList sees it emptied too.
	 */
	public void clearAllData() {
		this.clerkInfos.clear();
		refresh();
	}

	/**
	 * Replaces the list reference, so later calls to addMoreData and clearAllData change the
	 * caller's list.
	 */
	public void refreshState(ArrayList<ClerkInfo> classStates) {
		this.clerkInfos = classStates;
		refresh();
	}

	public void addMoreData(ArrayList<ClerkInfo> classStates) {
		this.clerkInfos.addAll(classStates);
		refresh();
	}

	/**
	 * Clears the flag before notifying, so the woken loop sees false and exits; a task that is
	 * loading at that moment still finishes and posts its result.
	 */
	public void stopWorkThread() {
		isLoop = false;

		synchronized (workThread) {
			workThread.notify();
		}
	}

	class ClerkHolder {
		TextView tvTitle;
		TextView tvExttime;
		ImageView tvThumb;
		TextView tvRead;
		TextView tvShare;
		RelativeLayout rlPreview;
		RelativeLayout rlCopy;
		RelativeLayout rlShare;
		RelativeLayout rlTougao;
		TextView tvTougao;
		ImageView ivTougao;
		ImageView ivCheck;
	}

	/**
	 * The bitmap is filled by the worker thread and read in the handler; the tag must match the
	 * view tag that mHandler looks up.
	 */
	class ImageLoadTask {
		String path;
		Bitmap bitmap;
		String tag;
	}

	class CommonViewClickListener implements View.OnClickListener {
		ClerkInfo clerkInfo;

		CommonViewClickListener(ClerkInfo clerkInfo) {
			this.clerkInfo = clerkInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clerk_preview:// 预览
				// The thumbnail is replaced with a label only for the duration of the call and
				// restored afterwards; the cast requires the context to be an Activity.
				String thumb = clerkInfo.getThumb();
				clerkInfo.setThumb("笔记列表");
				IntentUtils.intoShareInfoWebViewActivity((Activity) context, clerkInfo);
				clerkInfo.setThumb(thumb);
				break;
			case R.id.clerk_copy:// 复制
				String url = clerkInfo.getUrl();
				StringUtils.copy(url, context);
				CommonIntentUtils.displayMsg("复制成功！");
				break;
			// Submission is allowed only when draft is 0 and issue is 0. Issue 1 and 2 show status
			// messages, and any other value is reported as rejected.
			case R.id.clerk_tougao://投稿
				int draft = clerkInfo.getDraft();
				if(draft == 0){
					int issue = clerkInfo.getIssue();
					if(issue == 0){
						Intent tougaoInntent = new Intent("com.jaldania.weizhuanbao.NOTES_ISSUE");
						Bundle bundle = new Bundle();
						// Marks the item as checking before it is serialized into the broadcast,
						// so receivers and the next bind see issue 2.
						clerkInfo.setIssue(2);
						bundle.putSerializable("notespid",clerkInfo);
						tougaoInntent.putExtras(bundle);
						context.sendBroadcast(tougaoInntent);
						// The context must be a ClerkNotesActivity for this cast; 542 is passed as
						// the request value.
						IntentUtils.intoSelectMallActivity((ClerkNotesActivity)context , 542);
					}else if(issue == 1){
						CommonIntentUtils.displayMsg("该笔记已投稿成功，可在'分享赚钱'中查看");
					}else if (issue == 2){
						CommonIntentUtils.displayMsg("该笔记正在审核中，请耐心等待");
					}else{
						//看状态是否是审核不通过
						CommonIntentUtils.displayMsg("您的投稿审核被拒绝");

					}
				}else{
					CommonIntentUtils.displayMsg("笔记需发布成功后才可以进行投稿操作");
				}

				break;
			case R.id.clerk_note_share://分享
				//This can't be executed in the UI thread.
				new BgThread() {
					@Override
					public void doTask() {
						try{
							// On success, auditstatus, issue and pid from the row are copied onto
							// the fetched ShareInfo before it is posted to the handler.
							ShareInfo shareInfo = ContactsService.getPersonShareLinKInfo("" + clerkInfo.getPid(),clerkInfo.getUserid());
							if(shareInfo != null){
								shareInfo.setAuditstatus(clerkInfo.getAuditstatus());
								shareInfo.setIssue(clerkInfo.getIssue());
								Message msg = mHandler.obtainMessage(GET_SUCCESS_SHARE_INFO);
								shareInfo.setPid(clerkInfo.getPid());
								msg.obj = shareInfo;
								msg.sendToTarget();
							}else{
								// A null result shows the failure message, but an exception is
								// only printed and posts no message.
								Message msg = mHandler.obtainMessage(GET_FAIL_INFO);
								msg.sendToTarget();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();
				break;

			}
		}
	}
}
