package com.jaldania.weizhuanbao.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.RecycMomentAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.BackBean;
import com.jaldania.weizhuanbao.im.bean.MomentBean;
import com.jaldania.weizhuanbao.im.bean.MomentDataBean;
import com.jaldania.weizhuanbao.im.bean.OptCommentBean;
import com.jaldania.weizhuanbao.im.bean.PersonInfo;
import com.jaldania.weizhuanbao.im.bean.ShareInfo;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.manager.OptMsgManager;
import com.jaldania.weizhuanbao.im.manager.UserManager;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.ui.AddMomentActivity;
import com.jaldania.weizhuanbao.im.ui.BaseMainHandler;
import com.jaldania.weizhuanbao.im.ui.MainActivity;
import com.jaldania.weizhuanbao.im.ui.MomentImagePreviewActivity;
import com.jaldania.weizhuanbao.im.ui.PerMomentAty;
import com.jaldania.weizhuanbao.im.ui.StateDetailPageWebActivity;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CacheUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.CompatUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.LimitUtils;
import com.jaldania.weizhuanbao.im.utils.MomentUtils;
import com.jaldania.weizhuanbao.im.utils.PicassoUtils;
import com.jaldania.weizhuanbao.im.utils.ShareDialogUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;
import com.jaldania.weizhuanbao.im.view.MsgEditText;
import com.jaldania.weizhuanbao.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态界面,首页
 * 
 * 
 */

public class MomentFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener, RecycMomentAdapter.OnItemClickListener,
		View.OnTouchListener {

	private BaseMainHandler mHandler = new MainHandler(this);

	@ViewInject(R.id.chat_oper_layout)
	private FrameLayout mChatOperLy;
	@ViewInject(R.id.moment_listview_lv)
    private RecyclerView recycler;
	@ViewInject(R.id.msg_input)
	private MsgEditText msgEdit;
	@ViewInject(R.id.com_back)
	LinearLayout back;
	private LinearLayout canCommentLayout;
	public PopupWindow mMorePopupWindow;
	private LinearLayout layout_digg,layout_share;
	private TextView like;

	@ViewInject(R.id.moment_refresh_layout)
	private SwipyRefreshLayout mSwipyRefreshLayout;

	private int mShowMorePopupWindowWidth;
	private int mShowMorePopupWindowHeight;
	private ShareDialogUtils mShareDialog;
	private LinearLayoutManager manager;

	private int optMsgCount;
	private RecycMomentAdapter mMomentListAdapter;
	private int page = 1;
	private int num = 20;
	private MomentUtils momentUtils;
	private boolean isComment;
	private boolean isReply;
	private String cache_nick;
	private String cache_userid;
	private PulicStateReceiver receiver;
	private Activity activity;
	private MomentDataBean momentBean;
	private int pos;
	private String hintName;
	private List<MomentDataBean> data = new ArrayList<MomentDataBean>();
	private CacheUtils cacheUtils;

	public MomentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View view = inflater.inflate(R.layout.fragment_moment, container, false);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	/**
	 * 加载数据,无网络时加载缓存
	 */
	private void initLocalData() {
		if (CommonUtils.isNetworkConnected()) {
			page = 1;
			initData(page, num);
		} else {
			String cache = cacheUtils.loadFromRom();
			if (cache != null && !cache.equals("")) {
				MomentBean momentBean = gson.resolveJSONObject(cache,
						MomentBean.class);
				ArrayList<MomentDataBean> bean = momentBean.getData();
				data.clear();
				mMomentListAdapter.clearData();
				mMomentListAdapter.addData(bean, mSwipyRefreshLayout);
			}
		}
	}

	/**
	 * 加载数据
	 * */
	private void initData(final int page, int num) {
		if (!CommonUtils.isNetworkConnected()) {
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
			mSwipyRefreshLayout.setRefreshing(false);
		} else {
			if (page == 1) {
				data.clear();
				mMomentListAdapter.clearData();
			}
			user.getMomentData("", page, num, new VolleyInterface(activity) {

				@Override
				public void onMySuccess(String content) {
					ToastUtil.showSystem(content);
					MomentBean momentBean = gson.resolveJSONObject(content,
							MomentBean.class);
					ArrayList<MomentDataBean> bean = momentBean.getData();
					if (bean.size() == 0
							&& mMomentListAdapter.getMomentList().size() != 0) {
						CommonIntentUtils.displayMsg("数据已全部加载!");
						mSwipyRefreshLayout.setRefreshing(false);
					} else {
						mMomentListAdapter.addData(bean, mSwipyRefreshLayout);
						if (page == 1) {
							cacheUtils.saveToRom(content);
						}
					}
				}

				@Override
				public void onMyError(String content) {
					mSwipyRefreshLayout.setRefreshing(false);
				}
			});

		}
	}

	@OnClick({ R.id.moment_title_add_iv, R.id.chat_oper_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moment_title_add_iv:
			AddMomentActivity.start(activity);
			break;
		case R.id.chat_oper_layout:
			msgEdit.setHint(hintName);
			writeComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */

	private void initView() {
		activity = getActivity();
		cacheUtils = new CacheUtils(activity);
		back.setVisibility(View.GONE);
		momentUtils = new MomentUtils(activity, user, gson,
				mHandler);
		mSwipyRefreshLayout.setOnRefreshListener(this);
		mSwipyRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);
		manager = new LinearLayoutManager(activity);
		recycler.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mMomentListAdapter = new RecycMomentAdapter(activity, data,this,true);
		recycler.setAdapter(mMomentListAdapter);
		recycler.setOnTouchListener(this);
		mShareDialog = new ShareDialogUtils(activity, activity);
		receiver = new PulicStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaldania.weizhuanbao.COMMENT_PHOTO");
		filter.addAction("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
		filter.addAction("com.jaldania.weizhuanbao.REFRESH_MOMMENT_DATA");
		filter.addAction("com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * 加载数据
	 * */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
			initData(page, num);
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			page++;
			initData(page, num);
		}
	}

	/**
	 * 查询头像信息
	 * */
	private void queryAvatar() {
		new BgThread() {
			@Override
			public void doTask() {
				PersonInfo personInfo = UserManager
						.queryUserInfoByUserPhone(Config
								.getUserPhone());
				if (personInfo != null) {
					Message msg = mHandler.obtainMessage(5);
					msg.obj = personInfo;
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 更新头像
	 */
	public void updateHeader() {
		new BgThread() {
			@Override
			public void doTask() {
				try {
					String userPhone = Config.getUserPhone();
					PersonInfo personInfos = ContactsService
							.getPersonInfo(userPhone);
					if (personInfos != null) {
						Message mesage = mHandler.obtainMessage(1);
						mesage.obj = personInfos;
						mesage.sendToTarget();
					} else {
						Message mesage = mHandler.obtainMessage(2);
						mesage.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 更新界面
	 * */
	public void UpdateUI(final PersonInfo pio) {
		mMomentListAdapter.getHeaderHolder().mName.setText(pio.getNick());
		Config.saveUserName(pio.getNick());
		if (!"".equals(pio.getCanvas()) && pio != null) {
			PicassoUtils.setImage(activity,
					mMomentListAdapter.getHeaderHolder().mPortrait,
					"http://203.0.113.1:8085/" + pio.getCanvas());
			new BgThread() {
				@Override
				public void doTask() {
					Bitmap downLoadAvatarBitmap = BitmapUtils
							.downLoadAvatarBitmap(pio.getCanvas(), "TYPE_AVATAR");
					Message msg = mHandler.obtainMessage(3);
					msg.obj = downLoadAvatarBitmap;
					msg.sendToTarget();

				}
			}.start();
		}
		if (!"".equals(pio.getBg()) && pio != null) {
			PicassoUtils.setImage(activity,
					mMomentListAdapter.getHeaderHolder().mThumb,
					"http://203.0.113.1:8085/" + pio.getBg());
			new BgThread() {
				@Override
				public void doTask() {
					Bitmap decodeFile = BitmapUtils.downLoadAvatarBitmap(
							pio.getBg(), "TYPE_GB");
					Message msg = mHandler.obtainMessage(4);
					msg.obj = decodeFile;
					msg.sendToTarget();
				}

			}.start();
		}
	}

	/**
	 * 发送输入框中的评论
	 * */
	private void writeComment() {
		String content = msgEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CommonIntentUtils.displayMsg("内容不能为空");
		} else {
			msgEdit.setText("");
			mChatOperLy.setVisibility(View.GONE);
			CommonUtils.hideKeyBoard(activity);
			momentUtils.commentData(0, cache_nick, cache_userid, momentBean,
					content, pos, 0, isReply, isComment);

		}
	}

	/**
	 * 返回键:收起评论输入框,否则关闭界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, MainActivity activity) {
		if (keyCode == event.KEYCODE_BACK) {
			if (mChatOperLy != null && mChatOperLy.getVisibility() == View.VISIBLE) {
				CommonUtils.hideKeyBoard(activity);
				mChatOperLy.setVisibility(View.GONE);
			} else {
				try {
					activity.finish();
				} catch (NullPointerException e) {
				}
			}
		}
		return false;
	}

	// 1.更多
	@Override
	public void onClick(View view, RecycMomentAdapter.ContentViewHolder hoder, int position) {
		showMore(view, mMomentListAdapter.getMomentList().get(position-1), position);
	}

	// 2.评论
	@Override
	public void onItemClick(final View view,
			RecycMomentAdapter.ContentViewHolder hoder, int position, int pos) {
		final MomentDataBean stateinfo = mMomentListAdapter.getMomentList().get(position-1);
		isReply = true;
		isComment = false;
		OptCommentBean optCommentBean = stateinfo.getOptcomment().get(pos);
		if (!Config.getUserPhone().equals(optCommentBean.getUserid())) {
			cache_nick = optCommentBean.getNick();
			cache_userid = optCommentBean.getUserid();
			momentBean = stateinfo;
			this.pos = position;
			hintName = "回复: " + optCommentBean.getNick();
			msgEdit.setHint(hintName);
			mChatOperLy.setVisibility(View.VISIBLE);
			CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
		} else {
			showDelSelectedDialog(stateinfo, pos,position);
		}
	}

	// 3.消息提示
	@Override
   public void onMsgClick(View view, RecycMomentAdapter.HeaderViewHolder hoder) {
		IntentUtils.intoOptMsgListActivity(getActivity(),
				optMsgCount);
		mMomentListAdapter.getHeaderHolder().opt_msg_layout.setVisibility(View.GONE);
	}

	// 4.点击删除
	@Override
	public void onDeleClick(final int position) {
		showDeleteDialog(mMomentListAdapter.getMomentList().get(position-1), position);
	}

	// 5.头像
	@Override
	public void onUserMomentClick(final int position) {
		Bundle bundle = new Bundle();
		if (position != 0) {
			bundle.putSerializable("userid", mMomentListAdapter.getMomentList().get(position-1).getUserid());
		}else{
			bundle.putString("userid", Config.getUserPhone());
		}
		bundle.putInt("index", position);
		startActivity(PerMomentAty.class, bundle);
	}

	//全文点击
	@Override
	public void onItemClick(int postion) {
		MomentDataBean mMomentDataBean = mMomentListAdapter.getMomentList().get(postion-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mMomentDataBean);
		bundle.putBoolean("isUrl", false);
		bundle.putString("title", "动态");
		startActivity(StateDetailPageWebActivity.class, bundle);
	}

	// 打开网页
	@Override
	public void onLookClick(int postion) {
		MomentDataBean mMomentDataBean = mMomentListAdapter.getMomentList().get(postion-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mMomentDataBean);
		bundle.putBoolean("isUrl", true);
		bundle.putString("title", "动态");
		bundle.putString("index", postion+"");
		bundle.putString("state", "com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
		startActivity(StateDetailPageWebActivity.class, bundle);
	}

    //图片点击
	@Override
	public void onMultiImageViewclick(int DataPosition, int PhotoPosition) {
		MomentDataBean momentinfo = mMomentListAdapter.getMomentList().get(DataPosition-1);
		MomentImagePreviewActivity.startImagePagerActivity(activity,
				momentinfo.getPhotocollections(), PhotoPosition);
	}

	/**
	 * 更多项
	 * */
	private void showMore(View moreBtnView, final MomentDataBean stateInfo, int position) {
		OnMoreItemClickListener itemClickListener = new OnMoreItemClickListener(
				stateInfo,position);
		if (null == mMorePopupWindow) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View parent = inflater.inflate(R.layout.layout_more, null, false);
			mMorePopupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMorePopupWindow.setOutsideTouchable(true);
			mMorePopupWindow.setTouchable(true);
			parent.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			mShowMorePopupWindowWidth = parent.getMeasuredWidth();
			mShowMorePopupWindowHeight = parent.getMeasuredHeight();
			View contentView = mMorePopupWindow.getContentView();
			 layout_digg = (LinearLayout) contentView
					.findViewById(R.id.digg_layout);
			layout_share = (LinearLayout) contentView
					.findViewById(R.id.can_share_layout);
			canCommentLayout = (LinearLayout) contentView
					.findViewById(R.id.can_comment_layout);

			 like = (TextView) contentView.findViewById(R.id.like);
		}
		layout_digg.setOnClickListener(itemClickListener);
		layout_share.setOnClickListener(itemClickListener);
		canCommentLayout.setOnClickListener(itemClickListener);
		boolean isDigg = stateInfo.isDigg();
		if (isDigg) {
			like.setText("已赞");
		} else {
			like.setText("点赞");
		}

		if (mMorePopupWindow.isShowing()) {
			mMorePopupWindow.dismiss();
		} else {
			final int heightMoreBtnView = moreBtnView.getHeight();
			mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth,
					-(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
		}
	}

	/**
	 * 更多菜单中点赞、评论、分享的点击监听
	 */
	class OnMoreItemClickListener implements View.OnClickListener {

		private MomentDataBean stateinfo;
		private int position;

		public OnMoreItemClickListener(MomentDataBean stateInfo, int position) {
			super();
			this.stateinfo = stateInfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!CommonUtils.isNetworkConnected()) {
				CommonIntentUtils.displayMsg(getString(R.string.internet_message));
				return;
			}
			switch (v.getId()) {
			case R.id.digg_layout:
				if (!CommonUtils.isNetworkConnected()) {
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
					return;
				}
				boolean isDigg = stateinfo.isDigg();
				if (isDigg) {
					like.setText("点赞");
					momentUtils.MomentDigg(0, stateinfo, position);
				}else {
					like.setText("已赞");
					momentUtils.MomentDigg(1, stateinfo, position);
				}
				
				break;
			case R.id.can_comment_layout:
				if (!CommonUtils.isNetworkConnected()) {
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
					return;
				}
				if (mMorePopupWindow.isShowing())
					mMorePopupWindow.dismiss(); // 关闭菜单
				isComment = true;
				isReply = false;
				momentBean = stateinfo;
				pos = position;
				cache_nick = stateinfo.getNick();
				hintName = "回复: " + stateinfo.getNick();
				msgEdit.setHint(hintName);
				mChatOperLy.setVisibility(View.VISIBLE);
				LimitUtils.addTextChage(msgEdit, 200);
				CommonUtils.showKeyBoard2(mChatOperLy, msgEdit);
				break;
			case R.id.can_share_layout:
				if (!CommonUtils.isNetworkConnected()) {
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
					return;
				}
				loadShareInfo(stateinfo);
				if (mMorePopupWindow != null && mMorePopupWindow.isShowing())
					mMorePopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 删除自己的评论
	 * */
	private void showDelSelectedDialog(final MomentDataBean stateInfo,
			final int i,final int pos) {
		AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder2(activity);
		builder.setItems(R.array.send_digg_oper,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							momentUtils.commentData(1, null, null, stateInfo, null, pos, i,
									false, false);
							dialog.cancel();
						} else {
							dialog.cancel();
						}
					}
				}).create();
		builder.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * 加载分享数据
	 * */
	public void loadShareInfo(final MomentDataBean stateInfo) {
		new BgThread() {
			@Override
			public void doTask() {
				try {
					String pid = String.valueOf(stateInfo.getPid());
					String userId = Config.getUserPhone();
					ShareInfo info = ContactsService
							.getPersonShareLinKInfo(pid, userId);
					if (info == null) {
						Message message = mHandler.obtainMessage(6);
						message.obj="连接服务器失败,请重试！";
						message.sendToTarget();
					} else {
						info.setAuditstatus(stateInfo.getAuditstatus());
						info.setIssue(stateInfo.getIssue());
						info.setPagetype(stateInfo.getPagetype());
						Message message = mHandler.obtainMessage(7);
						message.obj=info;
						message.sendToTarget();
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 更新操作提醒数字
	 */
	public void updateOptMsg() {
		new BgThread() {
			@Override
			public void doTask() {
				int count = OptMsgManager.getUnreadOptMsgCountByUserPhone(Config
						.getUserPhone());
				if (count > 0) {
					optMsgCount = count;
					String StrAvatar = OptMsgManager.getLastPushOptMsg(Config
							.getUserPhone());
					if (StrAvatar != null && !StrAvatar.equals("")) {
						Bitmap bitmap = BitmapUtils.downLoadAvatarBitmap(StrAvatar, "");
						Message msg = mHandler.obtainMessage(12);
						msg.obj = bitmap;
						msg.sendToTarget();
					}
				}
			}
		}.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mChatOperLy.getVisibility() == View.VISIBLE) {
				mChatOperLy.setVisibility(View.GONE);
				CommonUtils.hideKeyBoard(getActivity());
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 删除
	 * */
	private void showDeleteDialog(final MomentDataBean info,
			final int position) {
		String userid = info.getUserid();
		String pid = String.valueOf(info.getPid());
		new CustomDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("您确定要删除这条动态么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						new BgThread() {
							@Override
							public void doTask() {
								user.getDeleteMonment(userid, pid,
										new VolleyInterface(getActivity()) {

											@Override
											public void onMySuccess(
													String content) {
												BackBean backBean = gson
														.resolveJSONObject(
																content,
																BackBean.class);
												if (backBean.getError().equals("success")) {
													mMomentListAdapter
															.removeData(position);
												}
											}

											@Override
											public void onMyError(
													String content) {

											}

										});
							}

						}.start();
					}
				}).setNegativeButton("取消", null).setCancelable(true)
				.create(false).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			activity.unregisterReceiver(receiver);
	}

	class MainHandler extends BaseMainHandler<MomentFragment> {

		public MainHandler(MomentFragment observer) {
			super(observer);
		}

		@Override
		public void doMainTask(MomentFragment hiContext, Message msg) {
			switch (msg.what) {

			// 本地查询到的头像和背景
			case 5:
				PersonInfo query = (PersonInfo) msg.obj;
				if (!"".equals(query.getCanvas())) {
	            	 Bitmap bt=  BitmapFactory.decodeFile(query.getCanvas());
	            	 mMomentListAdapter.getHeaderHolder().mPortrait.setImageBitmap(bt);
				}
				
				if (!"".equals(query.getBg())) {
					Bitmap decodeFile = BitmapFactory.decodeFile(query.getBg());
					mMomentListAdapter.getHeaderHolder().mThumb.setImageBitmap(decodeFile);
				}

				
				break;

			// 服务器返回的个人信息
			case 1:
				PersonInfo pi = (PersonInfo) msg.obj;
				if (pi != null) {
					UpdateUI(pi);
				}
				break;

			// 下载完成的头像
			case 3:
				Bitmap bt = (Bitmap) msg.obj;
				break;
			// 下载完成的背景图
			case 4:
				Bitmap bg = (Bitmap) msg.obj;
				break;

			// 分享信息获取失败
			case 6:
				String showInfo = (String) msg.obj;
				CommonIntentUtils.displayMsg(showInfo);
				break;
			// 显示分享面板
			case 7:
				CommonUtils.hideKeyBoard(activity);
				ShareInfo info = (ShareInfo) msg.obj;
				if (info != null) {
					mShareDialog.showSharePanel(info, false);
				}
				break;

			case 8:
				MomentDataBean DeStateinfo = (MomentDataBean) msg.obj;
				int del_digg = msg.arg1;
				mMomentListAdapter.updateData(del_digg, DeStateinfo,recycler,manager);
				if (mMorePopupWindow !=null&& mMorePopupWindow.isShowing())
					mMorePopupWindow.dismiss(); // 关闭菜单
				break;

			case 9:
				MomentDataBean dataBean = (MomentDataBean) msg.obj;
				int digg = msg.arg1;
				mMomentListAdapter.updateData(digg, dataBean,recycler,manager);
				if (mMorePopupWindow !=null&& mMorePopupWindow.isShowing())
					mMorePopupWindow.dismiss(); // 关闭菜单
				break;
			case 10:
				MomentDataBean comment = (MomentDataBean) msg.obj;
				int arg1 = msg.arg1;
				mMomentListAdapter.updateData(arg1, comment,recycler,manager);
				break;
			case 11:
				MomentDataBean dele_comment = (MomentDataBean) msg.obj;
				int delse_arg1 = msg.arg1;
				mMomentListAdapter.updateData(delse_arg1, dele_comment,recycler,manager);
				break;
			// 新消息提醒
			case 12:
				Intent intent = new Intent(
						"com.jaldania.weizhuanbao.UPTATE_BOTTOM_MENU_MSG_SHOW_COUNT_2");
				getActivity().sendBroadcast(intent);

				Bitmap optAvatar = (Bitmap) msg.obj;
				if (optAvatar != null) {
					mMomentListAdapter.getHeaderHolder().opt_msg_layout.setVisibility(
							View.VISIBLE);
					mMomentListAdapter.getHeaderHolder().opt_msg_avatar.setImageBitmap(optAvatar);
					if (optMsgCount <= 99) {
						mMomentListAdapter.getHeaderHolder().opt_msg_count.setText(optMsgCount
								+ "条新消息");
					} else {
						mMomentListAdapter.getHeaderHolder().opt_msg_count.setText("+99条新消息");
					}
				} else if (optMsgCount != 0) {
					mMomentListAdapter.getHeaderHolder().opt_msg_layout.setVisibility(
							View.VISIBLE);
					if (optMsgCount <= 99) {
						mMomentListAdapter.getHeaderHolder().opt_msg_count.setText(optMsgCount
								+ "条新消息");
					} else {
						mMomentListAdapter.getHeaderHolder().opt_msg_count.setText("+99条新消息");
					}
				}

				break;
			default:
				break;
			}
		}
	}

	class PulicStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String preStr = "com.jaldania.weizhuanbao.";
			switch (intent.getAction()) {
			case preStr + "COMMENT_PHOTO":
				queryAvatar();
				updateHeader();
				break;
			case preStr + "UPDATE_PUBLIC_STATE_REMIND_FRAME":
				updateOptMsg();
				initLocalData();
				break;
			case preStr + "REFRESH_MOMMENT_DATA":
				MomentFragment.this.page = 1;
				initData(page, num);
				break;

			case preStr + "MOMMENT_COLLECT_DATA":
				MomentDataBean mMomentDataBean = (MomentDataBean) intent.getSerializableExtra("data");
				int position = intent.getIntExtra("index",1);
				mMomentListAdapter.updateData(position,mMomentDataBean);
				break;
			default:
				break;
			}
		}
	}

}
