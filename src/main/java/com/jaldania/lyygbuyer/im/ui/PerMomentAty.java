/*
 * Shows one user's moments in a RecyclerView with a profile header, paged from the server by
 * pulling the list down (reload) or up (next page). onCreate reads the user id and index from the
 * intent extras, and initView wires the adapter, refresh layout, touch listener and broadcast
 * receiver. Adapter callbacks open a popup of actions, an inline comment bar, detail pages or an
 * image preview. Between opening the bar and sending, the comment target is held in shared fields.
 * Background threads and MomentUtils post results by message code to MainHandler, which updates
 * the adapter or header on the main thread; camera and album picks go through onActivityResult
 * into a crop.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMomentAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.AvatarInfo;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MomentBean;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.OptCommentBean;
import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.LimitUtils;
import com.jaldania.lyygbuyer.im.utils.MomentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.SDCardUtils;
import com.jaldania.lyygbuyer.im.utils.ShareDialogUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.MsgEditText;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**个人动态页
 * */
public class PerMomentAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,RecycMomentAdapter.OnItemClickListener,View.OnTouchListener{

	@ViewInject(R.id.moment_refresh_layout)
	private SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.moment_listview_lv)
	private RecyclerView  recycler;
	@ViewInject(R.id.moment_title_add_iv)
	ImageView add_iv;
	@ViewInject(R.id.com_back)
	LinearLayout back;
	@ViewInject(R.id.title)
	TextView title;

	/**
	 * Built lazily on the first showMore call and reused afterwards; the popup's child views below
	 * are looked up once, when it is built.
	 */
	public PopupWindow mMorePopupWindow;
	private LinearLayout canCommentLayout;
	private LinearLayout layout_digg;
	private LinearLayout layout_chat;
	private LinearLayout layout_share;
	private TextView like ;
	/**
	 * Natural size of the popup content, measured once and used to place the popup to the left of
	 * the more button, centred on it vertically.
	 */
	private int mShowMorePopupWindowWidth;
	private int mShowMorePopupWindowHeight;
	@ViewInject(R.id.chat_oper_layout)
	private FrameLayout mChatOperLy;
	@ViewInject(R.id.msg_input)
	private MsgEditText msgEdit;
	private RecycMomentAdapter momentAdapter;
	private MomentUtils momentUtils;
	private PerMomentReceiver momentReceiver;
	/**
	 * Given to MomentUtils in initView, so both this activity's threads and MomentUtils report
	 * back through it by message code.
	 */
	private BaseMainHandler mHandler=new MainHandler(this);
	private ShareDialogUtils shareDialogUtils;
	/**
	 * Hint shown in the comment bar, such as "回复: " plus a nickname; it is re-applied when the bar
	 * is clicked.
	 */
	private String hintName;
	private String userid;
	/**
	 * 1-based page number of the last requested page; num is the page size sent with every
	 * request.
	 */
	private int page = 1;
	private int num = 20;
	/**
	 * Read from the extras with default 1 and passed on as "moment_index" to the detail page.
	 */
	private int index;
	private LinearLayoutManager manager;
	/**
	 * Moment the pending comment or reply targets; it is set before the comment bar opens and read
	 * by writeComment.
	 */
	private MomentDataBean momentBean;
	/**
	 * Same list object the adapter is built on; it is cleared when page 1 is loaded.
	 */
	private List<MomentDataBean> data = new ArrayList<MomentDataBean>();
	private Activity activity=this;
	/**
	 * Which kind of pending text the bar holds; onItemClick sets a reply and writCommentContent
	 * sets a comment, always both flags together.
	 */
	private boolean isComment;
	private boolean isReply;
	/**
	 * Adapter position of the target moment, which is the list index plus one because the header
	 * sits at position 0.
	 */
	private int pos;
	/**
	 * Nickname and user id of the reply target; writCommentContent sets only cache_nick and leaves
	 * cache_userid as it was.
	 */
	private String cache_nick;
	private String cache_userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_moment);
		ViewUtils.inject(this);

		// The starting intent must carry extras with a "userid" string; "index" falls back to 1.
		Bundle bundle = getIntent().getExtras();
		userid = bundle.getString("userid");
		index=bundle.getInt("index",1);
		initView();//初始化控件
	}

	/**
	 * Loads one page of the user's moments; page 1 first empties both the local list and the
	 * adapter so that a top refresh replaces the items instead of appending.
	 */
	private void initData(int page, int step) {
		if (page == 1) {
			data.clear();
			momentAdapter.clearData();
		}

		user.getMomentData(userid, page, step, new VolleyInterface(activity) {
			@Override
			public void onMySuccess(String result) {
				// The response is parsed into a MomentBean and its items are appended to the
				// adapter, which also receives the refresh layout.
				MomentBean momentBean = gsonUtil.resolveJSONObject(result, MomentBean.class);
				ArrayList<MomentDataBean> bean = momentBean.getData();
				momentAdapter.addData(bean, refreshLayout);
				// An empty page while items are already shown means the end has been reached; an
				// empty page with no items at all reveals the header's empty view.
				if (bean.size() == 0&&momentAdapter.getMomentList().size() != 0) {
					CommonIntentUtils.displayMsg("数据已全部加载!");
				} else if(bean.size() == 0&&momentAdapter.getMomentList().size() == 0){
					if (momentAdapter.getMomentList().size() == 0) {
						momentAdapter.getHeaderHolder().moment_empty.setVisibility(View.VISIBLE);
					} else {
						momentAdapter.getHeaderHolder().moment_empty.setVisibility(View.GONE);
					}
				}
				
			}

			@Override
			public void onMyError(String error) {
				// Rolls the counter back only if it still points at the failed page. For example,
				// a bottom swipe sets page to 3 and the request fails, so page returns to 2 and
				// the next swipe asks for 3 again; if a refresh has meanwhile reset page to 1, it
				// is left alone.
				if (page > 1 && PerMomentAty.this.page == page)
					PerMomentAty.this.page = page - 1;
				refreshLayout.setRefreshing(false);
			}
		});
	}

	@OnClick({ R.id.com_back,R.id.chat_oper_layout})
	public void onClick(View v) {
		// Only the comment bar's send area is handled; every other id falls to default.
		switch (v.getId()) {
			case R.id.chat_oper_layout:
				// Re-applies the current hint before the text is read and sent.
				msgEdit.setHint(hintName);
				writeComment();
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		title.setText("个人动态");
		back.setVisibility(View.VISIBLE);
		add_iv.setVisibility(View.GONE);
		momentUtils=new MomentUtils(activity,user,gsonUtil,mHandler);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);

		// The layout manager is kept in a field because MainHandler passes it with the recycler to
		// adapter.updateData.
		manager = new LinearLayoutManager(activity);
		recycler.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		momentAdapter = new RecycMomentAdapter(activity,data,this,false);
		recycler.setAdapter(momentAdapter);
		// Scrolling the list closes the comment bar; see onTouch.
		recycler.setOnTouchListener(this);
		shareDialogUtils=new ShareDialogUtils(activity,activity);

		// Listens for three actions: header reload, full reload and single-item update. The
		// receiver is unregistered in onDestroy.
		momentReceiver=new PerMomentReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_PHOTO");
		intentFilter.addAction("com.jaldania.weizhuanbao.COMMENT_UPDATE");
		intentFilter.addAction("com.jaldania.weizhuanbao.PERCOMMENT_COLLECT");
		CommonUtils.registerReceiver(activity, momentReceiver,intentFilter);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Top resets to page 1; bottom advances by one. For example, after the first page (page 1,
		// 20 items) a pull up requests page 2 with 20 items.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
			initData(page, num);
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			page = page + 1;
			initData(page, num);
		}
	}
	/**
	 * Fetches the user's PersonInfo off the main thread and posts what=1 with it, or what=2 when
	 * it is null; MainHandler has a case only for 1.
	 */
	public void updateHeader(){
		new BgThread(){
			@Override
			public void doTask() {
				try {
					PersonInfo personInfo=ContactsService.getPersonInfo(userid);
					if(personInfo!=null){
						Message msg=mHandler.obtainMessage(1);
						msg.obj=personInfo;
						msg.sendToTarget();
					}else{
						Message msg=mHandler.obtainMessage(2);
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Fills the header's name and signature. The background and portrait images load only when
	 * their file names are non-empty, using API_AVATAR as the URL prefix.
	 */
	public void UpdateUI(PersonInfo personInfo){
		momentAdapter.getHeaderHolder().mName.setText(personInfo.getNick());
		momentAdapter.getHeaderHolder().signature.setText(personInfo.getUserSign());
		if((!"".equals(personInfo.getBg())&&personInfo!=null)){
			PicassoUtils.setImage(activity, momentAdapter.getHeaderHolder().mThumb,APIConstants.API_AVATAR + personInfo.getBg());
		}
		if((!"".equals(personInfo.getCanvas())&&personInfo!=null)){
			PicassoUtils.setImage(activity, momentAdapter.getHeaderHolder().mPortrait,APIConstants.API_AVATAR + personInfo.getCanvas());
		}
	}
	/**
	 * 评论信息
	 * */
	private void writeComment() {
		// Trimmed text that is empty only shows a toast and leaves the bar open; otherwise the bar
		// is cleared and hidden first, then the text is sent.
		String msg = msgEdit.getText().toString().trim();
		if (TextUtils.isEmpty(msg)) {
			CommonIntentUtils.displayMsg("内容不能为空");
		} else {
			msgEdit.setText("");
			mChatOperLy.setVisibility(View.GONE);
			CommonUtils.hideKeyBoard(activity);
			// Mode 0 sends a new comment or reply using the target fields set when the bar was
			// opened; mode 1 (see showDelSelectedDialog) deletes one.
			momentUtils.commentData(0,cache_nick,cache_userid,momentBean, msg,pos,0,isReply,isComment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// A first back press closes an open comment bar and keyboard; only a press with the bar
		// hidden finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mChatOperLy.getVisibility() == View.VISIBLE) {
				mChatOperLy.setVisibility(View.GONE);
				CommonUtils.hideKeyBoard(activity);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onClick(View view,RecycMomentAdapter.ContentViewHolder hoder, int position) {
		// Adapter position 0 is the header, so moments are read at position - 1; the first moment,
		// at position 1, is list index 0. The other item callbacks below use the same offset.
		showMore(view, (MomentDataBean) momentAdapter.getMomentList().get(position-1),position);
	}

	@Override
	public void onItemClick(View parent, RecycMomentAdapter.ContentViewHolder holder, int i, int position) {
		// i is the moment's adapter position; position is the index of the tapped comment within
		// that moment's optcomment list.
		MomentDataBean dataBean=(MomentDataBean) momentAdapter.getMomentList().get(i-1);
		isReply=true;
		isComment=false;
		OptCommentBean commentBean=(OptCommentBean) dataBean.getOptcomment().get(position);
		String targetUserId = commentBean.getUserid();
		//自己的评论不显示回复框，改为弹出操作框
		if(!Config.getUserPhone().equals(targetUserId)){
			cache_nick = commentBean.getNick();
			cache_userid=commentBean.getUserid();
			momentBean=dataBean;
			pos=i;
			hintName="回复: " + commentBean.getNick();
			msgEdit.setHint(hintName);
			mChatOperLy.setVisibility(View.VISIBLE);
			CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
		}else{
			// Argument order matters: the comment index becomes the dialog's i and the moment's
			// adapter position becomes its pos.
			showDelSelectedDialog(dataBean,position,i);
		}
	}
	@Override
	public void onMsgClick(View v,RecycMomentAdapter.HeaderViewHolder hoder) {
	}
	@Override
	public void onDeleClick(int position) {
		showDeleteDialog((MomentDataBean) momentAdapter.getMomentList().get(position-1),position);
	}
	@Override
	public void onUserMomentClick(int position) {
		// Only a tap on the header (position 0) opens the profile of this page's user.
		if(position==0){
			ProfileActivity.start(this,userid,null,null);
		}
	}
	@Override
	public void onItemClick(int position) {
		// Opens the detail page with isUrl false and no index; onLookClick and onCompanyCallBack
		// build the same bundle with isUrl true plus the extras below.
		MomentDataBean data = (MomentDataBean) momentAdapter.getMomentList().get(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putBoolean("isUrl", false);
		bundle.putString("title", "动态");
		startActivity(StateDetailPageWebActivity.class, bundle);
	}
	@Override
	public void onLookClick(int position) {
		MomentDataBean data = (MomentDataBean) momentAdapter.getMomentList().get(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putBoolean("isUrl", true);
		bundle.putString("title", "动态");
		bundle.putString("index",""+position);
		// "state" carries the action name that PerMomentReceiver listens for.
		bundle.putString("state","com.jaldania.weizhuanbao.PERCOMMENT_COLLECT");
		bundle.putInt("moment_index",index);
		startActivity(StateDetailPageWebActivity.class, bundle);
	}
	@Override
	public void onMultiImageViewclick(int DataPosition,int PhotoPosition) {
		MomentDataBean data = (MomentDataBean) momentAdapter.getMomentList().get(DataPosition - 1);
		MomentImagePreviewActivity.startImagePagerActivity(activity,data.getPhotocollections(), PhotoPosition);
	}
	@Override
	public void onBgClick(int position) {
		// The background can be changed only on the current user's own page; the dialog offers
		// camera or album.
		if(userid.equals(Config.getUserPhone())){
			momentUtils.showBgDialog(new MomentUtils.onDialogListener() {
				@Override
				public void onCameraListener() {
					startCamera();
				}
				@Override
				public void onAlbumsListener() {
					startAlbums();
				}
			});
		}
	}
	@Override
	public void onCompanyCallBack(int position) {
		MomentDataBean data = (MomentDataBean) momentAdapter.getMomentList().get(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putBoolean("isUrl", true);
		bundle.putString("title", "动态");
		bundle.putString("index",""+position);
		bundle.putString("state","com.jaldania.weizhuanbao.PERCOMMENT_COLLECT");
		bundle.putInt("moment_index", index);
		startActivity(StateDetailPageWebActivity.class, bundle);
	}

	/**
	 * 显示动态更多操作的window
	 * @param moreBtnView
	 * @param stateInfo
	 */
	private void showMore(View moreBtnView, MomentDataBean stateInfo,int position) {
		// A fresh listener bound to this moment is created on every call and set on all four
		// action views, so the reused popup always acts on the last tapped moment.
		MomentClickListener momentClickListener=new MomentClickListener(stateInfo,position);
		if (mMorePopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(R.layout.layout_more, null, false);

			mMorePopupWindow = new PopupWindow(content,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// popup dismiss it.
			mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMorePopupWindow.setOutsideTouchable(true);
			mMorePopupWindow.setTouchable(true);
			// Measuring with 0, 0 (UNSPECIFIED) yields the content's natural size before the popup
			// has ever been shown.
			content.measure(0, 0);
			mShowMorePopupWindowWidth = content.getMeasuredWidth();
			mShowMorePopupWindowHeight = content.getMeasuredHeight();
			View parent = mMorePopupWindow.getContentView();
			layout_digg = (LinearLayout) parent.findViewById(R.id.digg_layout);
			layout_share = (LinearLayout) parent.findViewById(R.id.can_share_layout);
			canCommentLayout = (LinearLayout) parent.findViewById(R.id.can_comment_layout);
			layout_chat = (LinearLayout) parent.findViewById(R.id.can_chat_layout);
			like = (TextView) parent.findViewById(R.id.like);
		}
		layout_chat.setOnClickListener(momentClickListener);
		layout_digg.setOnClickListener(momentClickListener);
		layout_share.setOnClickListener(momentClickListener);
		canCommentLayout.setOnClickListener(momentClickListener);
		// The like label reflects the moment's current liked state each time the popup opens.
		boolean isDigg=stateInfo.isDigg();
		if(isDigg){
			like.setText("已赞");
		}else{
			like.setText("点赞");
		}
		// Tapping the more button while the popup is showing only dismisses it.
		if (mMorePopupWindow.isShowing()) {
			mMorePopupWindow.dismiss();
		} else {
			int heightMoreBtnView = moreBtnView.getHeight();
			if(mChatOperLy.getVisibility()==View.VISIBLE){
				mChatOperLy.setVisibility(View.GONE);
				CommonUtils.hideKeyBoard(activity);
			}

			// The x offset of minus the popup width puts the popup left of the button. For
			// example, with a 40px popup and a 60px button, y = -(40+60)/2 = -50, so the popup's
			// top lands 10px below the button's top and both are centred at 30px.
			mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
		}
	}
	/**自己评论的操作弹框，第一项删除该评论
	 * */
	private void showDelSelectedDialog(final MomentDataBean data, final int i,final int pos) {
		// Item 0 of send_digg_oper deletes the comment through commentData mode 1, with comment
		// index i and moment position pos; any other item only closes the dialog.
		AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder2(activity);
		builder.setItems(R.array.send_digg_oper, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which ==0) {
					momentUtils.commentData(1,null,null,data, null,pos,i,false,false);
					dialog.cancel();
				} else {
					dialog.cancel();
				}
			}
		}).create();
		Dialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * After confirmation, the delete request runs from a BgThread. The item at this adapter
	 * position is removed only when the response's error field equals "success"; errors are
	 * ignored.
	 */
	private void showDeleteDialog(final MomentDataBean stateInfo, final int position) {
		final String userid = stateInfo.getUserid();
		final String pid = String.valueOf(stateInfo.getPid());
		new CustomDialog.Builder(activity).setTitle("温馨提示").setMessage("您确定要删除这条动态么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						new BgThread(){
							@Override
							public void doTask() {
								user.getDeleteMonment(userid,pid, new VolleyInterface(activity) {
									@Override
									public void onMySuccess(String result) {
										BackBean backBean=gsonUtil.resolveJSONObject(result,BackBean.class);
										if(backBean.getError().equals("success")){
											momentAdapter.removeData(position);
										}
									}
									@Override
									public void onMyError(String error) {}
								});
							}
						}.start();
					}
				}).setNegativeButton("取消", null).setCancelable(true).create().show();
	}
	/**点击分享按钮显示弹出框*/
	public void loadShareInfo(final MomentDataBean stateInfo){
		// Fetches the share link for the moment off the main thread and copies the moment's audit
		// status, issue and page type into it. A null result posts what=6 with a message;
		// otherwise what=7 opens the share panel.
		new BgThread(){
			@Override
			public void doTask() {
				try {
					String pid=String.valueOf(stateInfo.getPid());
					String userId= Config.getUserPhone();
					ShareInfo shareInfo=ContactsService.getPersonShareLinKInfo(pid,userId);
					if(shareInfo!=null){
						shareInfo.setAuditstatus(stateInfo.getAuditstatus());
						shareInfo.setIssue(stateInfo.getIssue());
						shareInfo.setPagetype(stateInfo.getPagetype());
					}
					if(shareInfo==null){
						Message msg=mHandler.obtainMessage(6);
						msg.obj="连接服务器失败,请重试！";
						msg.sendToTarget();
					}else{
						Message msg=mHandler.obtainMessage(7);
						msg.obj=shareInfo;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.getStackTrace();
				}

			}
		}.start();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A drag on the list hides the comment bar; returning false lets the RecyclerView still
		// scroll.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if(mChatOperLy.getVisibility()==View.VISIBLE){
					mChatOperLy.setVisibility(View.GONE);
					CommonUtils.hideKeyBoard(activity);
				}
				break;
		}
		return false;
	}
	/**
	 * 启动相机
	 */
	public void startCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is written to a fixed file in the app image folder; case 1 of onActivityResult
		// rebuilds the same path.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Folders.getAppImageFolder(), "head_Portraits.jpg")));
		startActivityForResult(intentFromCapture, 1);
	}

	/**
	 * 打开相册
	 */
	public void startAlbums() {
		Intent intentFromGallery = new Intent();
		// Below API 19 a GET_CONTENT picker for image types is used; from 19 on, ACTION_PICK on
		// external images. Both report back with request code 0.
		if (Build.VERSION.SDK_INT < 19) {
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intentFromGallery=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intentFromGallery, 0);
	}

	/**
	 * 剪切图片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 320x320; with return-data set, the cropped image
		// comes back in the result intent under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 0 is the album pick, 1 is the camera shot, and 2 is the finished crop.
		// Codes 0 and 1 both lead to startPhotoZoom.
		switch (requestCode) {
			case 0:
				if (data != null && data.getData() != null) {
					// Records in preferences that the source came from the album, with its real
					// file path, before cropping.
					SharePreUtil.saveBooleanData(activity,"camera",false);
					SharePreUtil.saveStringData(activity,"camera_path",PhotoUtils.getRealFilePath(activity,data.getData()));
					startPhotoZoom(data.getData());
				}
				break;
			case 1:
				// Cropping a camera shot needs external storage; without it, only a toast is
				// shown.
				if (SDCardUtils.isExitsSdcard()) {
					File cache_avatar_file = new File(Folders.getAppImageFolder(), "head_Portraits.jpg");
					SharePreUtil.saveBooleanData(activity,"camera",true);
					SharePreUtil.saveStringData(activity,"camera_path",cache_avatar_file.getAbsolutePath());
					startPhotoZoom(Uri.fromFile(cache_avatar_file));
				} else {
					ToastUtil.showToast(activity, "没有内存卡！");
				}
				break;

			// 裁剪完成，交给momentUtils处理裁剪后的图片
			case 2:
				if (data != null) {
					// The cropped result intent is handed to momentUtils.getImageToView.
					momentUtils.getImageToView(data);
				}
				break;
		}
	}

	/**
	 * One instance per showMore call, holding the tapped moment and its adapter position. Every
	 * action first checks the network and shows a message when it is offline.
	 */
	class MomentClickListener implements View.OnClickListener {

		private MomentDataBean stateinfo;
		private int position;

		public MomentClickListener(MomentDataBean stateinfo, int position) {
			this.stateinfo = stateinfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!CommonUtils.isNetworkConnected()) {
				CommonIntentUtils.displayMsg(getString(R.string.internet_message));
			} else {
				switch (v.getId()) {
					case R.id.digg_layout:
						diggState();
						break;

					case R.id.can_chat_layout:
						toChat();
						break;
					case R.id.can_share_layout:
						shareState();
						break;
					case R.id.can_comment_layout:
						writCommentContent();//评论
						break;
				}
			}
		}
		/**
		 * 点击评论按钮，出现消息输入框
		 * */
		private void writCommentContent() {
			if (!CommonUtils.isNetworkConnected()) {
				CommonIntentUtils.displayMsg(getString(R.string.internet_message));
			} else{
				if (mMorePopupWindow.isShowing()) mMorePopupWindow.dismiss();
				isComment=true;
				isReply=false;
				momentBean = stateinfo;
				pos=position;
				cache_nick = stateinfo.getNick();
				hintName = "回复: " + stateinfo.getNick();
				msgEdit.setHint(hintName);
				mChatOperLy.setVisibility(View.VISIBLE);
				LimitUtils.addTextChage(msgEdit, 200);
				CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
			}
		}
		/**点击分享
		 * */
		private void shareState() {
			if (!CommonUtils.isNetworkConnected()) {
				CommonIntentUtils.displayMsg(getString(R.string.internet_message));
			} else{
				loadShareInfo(stateinfo);
				disMiss();
			}
		}

		/**
		 * 是否可以进入聊天页面
		 * */
		private void toChat() {
			disMiss();
			disMiss();
			// Chat is refused for the user's own moment. A moment with verify 1 opens chat,
			// prefixing the portrait with API_AVATAR when it holds no "http"; any other moment
			// opens the author's profile.
			if(stateinfo.getUserid().equals(Config.getUserPhone())){
				CommonIntentUtils.displayMsg("无法与自己私聊");
			}else if(stateinfo.getVerify()==1){
				String portrait = stateinfo.getPortrait();
				if(!portrait.contains("http")){
					portrait=APIConstants.API_AVATAR+portrait;
				}
				IntentUtils.intoDetailMsgListActivity(activity,true,stateinfo.getUserid(), stateinfo.getNick(), 10, "0", "1",portrait);
			}else{
				ProfileActivity.start(activity,stateinfo.getUserid(),null,null);
			}
		}

		private void disMiss() {
			if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
				mMorePopupWindow.dismiss();
			}
		}

		/**点赞、取消点赞*/
		private void diggState() {
			if (!CommonUtils.isNetworkConnected()) {
				CommonIntentUtils.displayMsg(getString(R.string.internet_message));
			} else {
				boolean isDigg = stateinfo.isDigg();
				// Flips the label at once, then sends mode 0 to unlike a liked moment or mode 1 to
				// like it.
				if (isDigg) {
					like.setText("点赞");
					momentUtils.MomentDigg(0,stateinfo,position);
				} else {
					like.setText("已赞");
					momentUtils.MomentDigg(1,stateinfo,position);
				}
			}
		}
	}
	/**
	 * Runs on the main thread: 1 fills the header, 6 shows a text, 7 opens the share panel, 8 to
	 * 11 pass a moment and its arg1 position to adapter.updateData, and 13 and 14 handle the
	 * background upload and save.
	 */
	class MainHandler extends BaseMainHandler<PerMomentAty> {
		public MainHandler(PerMomentAty fragment) {
			super(fragment);
		}

		@Override
		public void doMainTask(PerMomentAty fragment, Message msg) {
			switch (msg.what) {
				case 1:
					PersonInfo personInfo=(PersonInfo) msg.obj;
					if(personInfo!=null){
						UpdateUI(personInfo);
					}
					break;
				case 6:
					String info=(String) msg.obj;
					CommonIntentUtils.displayMsg(info);
					break;
				case 7:
					CommonUtils.hideKeyBoard(activity);
					ShareInfo shareInfo = (ShareInfo) msg.obj;
					if(shareInfo!=null){
						shareDialogUtils.showSharePanel(shareInfo,false);
					}
					break;
				case 8:
					MomentDataBean DeStateinfo = (MomentDataBean) msg.obj;
					int del_digg = (int) msg.arg1;
					momentAdapter.updateData(del_digg,DeStateinfo, recycler,manager);
					if (mMorePopupWindow != null && mMorePopupWindow.isShowing())
						mMorePopupWindow.dismiss();
					break;
				case 9:
					MomentDataBean dataBean = (MomentDataBean) msg.obj;
					int digg = (int) msg.arg1;
					momentAdapter.updateData(digg, dataBean, recycler,manager);
					if (mMorePopupWindow != null && mMorePopupWindow.isShowing())
						mMorePopupWindow.dismiss();
					break;
				case 10:
					MomentDataBean comment = (MomentDataBean) msg.obj;
					int arg1 = (int) msg.arg1;
					momentAdapter.updateData(arg1,comment, recycler,manager);
					break;
				case 11:
					MomentDataBean dele_comment = (MomentDataBean) msg.obj;
					int delse_arg1 = (int) msg.arg1;
					momentAdapter.updateData(delse_arg1,dele_comment, recycler,manager);
					break;
				case 13:
					AvatarInfo BgInfo=(AvatarInfo) msg.obj;
					// On success, shows the new background, sends its URL through upLoadBg and
					// renames the local file; any other state shows an upload failure.
					if("success".equals(BgInfo.getState())){
						PicassoUtils.setImage(activity, momentAdapter.getHeaderHolder().mThumb,APIConstants.API_AVATAR+BgInfo.getUrl());
						momentUtils.upLoadBg(BgInfo.getUrl());
						FileUtils.reBgName(BgInfo.getFile(), BgInfo.getName());
					}else{
						CommonIntentUtils.displayMsg("上传失败！");
					}
					break;
				case 14:
					String bgInfo=(String) msg.obj;
					// On success, stores the new background name locally and broadcasts two
					// actions; COMMENT_PHOTO also reaches this activity's own receiver, which
					// reloads the header.
					if("success".equals(bgInfo)){
						CommonIntentUtils.displayMsg("修改成功 ！");
						momentUtils.UpdateUiToLocal(21,Config.getBgName());
						Intent intent1=new Intent("com.jaldania.weizhuanbao.UPDATE_PER_BG_DATA");
						activity.sendBroadcast(intent1);
						Intent intent=new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
						activity.sendBroadcast(intent);
					}else{
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
			}
		}
	}
	class PerMomentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// COMMENT_PHOTO reloads the header, COMMENT_UPDATE reloads page 1, and
			// PERCOMMENT_COLLECT replaces the moment at the intent's int "index" (default 1) with
			// the serialized "data" extra.
			switch (intent.getAction()) {
				case "com.jaldania.weizhuanbao.COMMENT_PHOTO":
					updateHeader();
					break;
				case "com.jaldania.weizhuanbao.COMMENT_UPDATE":
					page = 1;
					initData(page, num);
					break;
				case "com.jaldania.weizhuanbao.PERCOMMENT_COLLECT":
					MomentDataBean moment=(MomentDataBean) intent.getSerializableExtra("data");
					int position=intent.getIntExtra("index", 1);
					momentAdapter.updateData(position, moment);
					break;
				default:
					break;
			}
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		if(momentReceiver!=null){
			activity.unregisterReceiver(momentReceiver);
		}
	}
}
