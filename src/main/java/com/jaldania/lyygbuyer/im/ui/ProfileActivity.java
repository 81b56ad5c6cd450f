/*
 * Shows another user's profile, loaded from the server by user id, and runs the friend actions
 * offered on it. A launcher puts the user id, an optional company id and an optional
 * friend-request bean into the intent; onCreate reads them, then requests the profile and fills
 * the views in viewOptions once the response arrives. A non-null company id switches to a reduced
 * shop layout; otherwise album thumbnails, membership level, shop row, company name and the friend
 * button are shown. The friend button's text serves as state: onClick reads it to choose between
 * accepting a request, opening a chat or sending a friend request, and each successful request
 * rewrites it to the chat label.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.AlbumBean;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.bean.ProfileBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.FriendSettingManager;
import com.jaldania.lyygbuyer.im.tool.Toolkit;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivity {

	/**
	 * Intent extra keys shared by both start overloads and initIntentData; they must stay in step.
	 */
	private static final String USER_ID = "uid";
	private static final String COMP_ID = "compid";
	private static final String VERIFY = "verify";
	@ViewInject(R.id.aty_file_companyname)
	private TextView companyname;
	@ViewInject(R.id.aty_file_companyname_layout)
	private LinearLayout companyname_layout;
	@ViewInject(R.id.aty_file_avatar)
	private SelectableRoundedImageView avatar;
	@ViewInject(R.id.aty_file_id)
	private TextView id;
	@ViewInject(R.id.aty_file_name)
	private TextView name;
	@ViewInject(R.id.aty_file_signature)
	private TextView signature;
	/*******************************
	 * 朋友操作相关
	 ********************************/
	@ViewInject(R.id.profile_header_title_menu)
	private ImageView menu;
	@ViewInject(R.id.aty_file_add_friend)
	private Button add_friend;
	/*******************************
	 * 会员相关
	 ********************************/
	@ViewInject(R.id.aty_file_vip)
	private ImageView vip;
	@ViewInject(R.id.aty_file_vip_layout)
	private LinearLayout vip_layout;
	@ViewInject(R.id.aty_file_vip_num)
	private TextView vip_num;
	@ViewInject(R.id.aty_file_vip_name)
	private TextView vip_name;
	/*******************************
	 * 商城相关
	 ********************************/
	@ViewInject(R.id.aty_file_mall_layout)
	private LinearLayout mall_layout;
	@ViewInject(R.id.aty_file_mall_logo)
	private ImageView mall_logo;
	@ViewInject(R.id.aty_file_mall_name)
	private TextView mall_name;
	/*******************************
	 * 标签相关
	 ********************************/
	@ViewInject(R.id.aty_file_per_layout)
	private LinearLayout per_layout;
	@ViewInject(R.id.aty_file_img_layout)
	private LinearLayout img_layout;
	@ViewInject(R.id.aty_file_img_1)
	private ImageView img_1;
	@ViewInject(R.id.aty_file_img_2)
	private ImageView img_2;
	@ViewInject(R.id.aty_file_img_3)
	private ImageView img_3;
	private String uid;
	/**
	 * Friend request being answered; non-null only when the launcher passed one, which makes the
	 * button offer acceptance.
	 */
	private FriendPostBean data;
	private Context mContext;
	/**
	 * Stays null unless the launcher supplied a company id, and that null test is what selects the
	 * personal layout in viewOptions.
	 */
	private String compId = null;
	/**
	 * Null until the first successful response, so every click branch that reads it checks for
	 * null first.
	 */
	private ProfileBean profileBean;
	private FriendSettingManager manager;

	/**
	 * 公司id不为null，为商城接口
	 *
	 * @param uid
	 * @param compId
	 */
	public static void start(Activity activity, String uid, String compId, FriendPostBean data) {
		// Uses plain startActivity, so no result code comes back to the caller.
		Intent intent = new Intent();
		intent.setClass(activity, ProfileActivity.class);
		intent.putExtra(USER_ID, uid);
		intent.putExtra(COMP_ID, compId);
		intent.putExtra(VERIFY, data);
		activity.startActivity(intent);
	}

	/**
	 * Passes no company id, so compId stays null and the personal layout is used; result code
	 * 0x123, set after a successful friend action, reaches the caller through request code 0x123.
	 */
	public static void start(Activity activity, String uid, FriendPostBean data) {
		Intent intent = new Intent();
		intent.setClass(activity, ProfileActivity.class);
		intent.putExtra(USER_ID, uid);
		intent.putExtra(VERIFY, data);
		activity.startActivityForResult(intent, 0x123);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建并且注册（bind）view
		setContentView(R.layout.activity_profile);
		// Must follow setContentView so the annotated fields find their views, and precede
		// initIntentData and initDatas, which touch those views and need uid and compId.
		ViewUtils.inject(this);
		mContext = this; // 获取到context
		initIntentData();
		initDatas();
	}

	/**
	 * The company id chooses the shop or personal branch; the id and name block at the end runs in
	 * both.
	 */
	private void viewOptions(ProfileBean bean) {
		if (compId != null) {
			// 商城 请求 隐藏 部分内容
			add_friend.setVisibility(View.GONE);
			per_layout.setVisibility(View.GONE);
			vip_layout.setVisibility(View.GONE);
			companyname_layout.setVisibility(View.GONE);
			mall_layout.setVisibility(View.VISIBLE);
			vip.setVisibility(View.GONE);
			// This fixed id gets a bundled icon and no shop row; the same id is labelled specially
			// at the end and is excluded from avatar preview in onClick.
			if (bean.getUserid().equals("LYB549hjke8")) {
				avatar.setImageResource(R.mipmap.servermsg);
				mall_layout.setVisibility(View.GONE);
			} else {
				// In shop mode the portrait is used as a complete address, while the personal
				// branch prefixes APIConstants.API_AVATAR.
				if (bean.getPortrait() != null && !bean.getPortrait().equals("")) {
					PicassoUtils.setImage(mContext, avatar, bean.getPortrait());
				}
				// The shop row stays only when a thumbnail exists; otherwise it is hidden.
				if (bean.getMall().getThumb() != null) {
					PicassoUtils.setImage(mContext, mall_logo, bean.getMall().getThumb());
					mall_name.setText(bean.getMall().getTitle());
				} else {
					mall_layout.setVisibility(View.GONE);
				}
			}
		} else {
			/*******************************
			 * 标签相关
			 ********************************/
			per_layout.setVisibility(View.VISIBLE);

			selectPhoto(bean);

			/*******************************
			 * 用户头像相关
			 ********************************/
			if (bean.getPortrait() != null && !bean.getPortrait().equals("")) {
				// The portrait here is a relative path joined to the avatar base address.
				PicassoUtils.setImage(mContext, avatar, APIConstants.API_AVATAR + bean.getPortrait());
			}

			/*******************************
			 * 会员相关
			 ********************************/
			if (bean.getLevel() != null && bean.getLevel().getName() != null) {
				vip_layout.setVisibility(View.VISIBLE);
				// For example a current score of 120 shows as "（120分）".
				vip_num.setText("（" + bean.getLevel().getCurIntegral() + "分）");
				vip_name.setText(bean.getLevel().getName());
			} else {
				vip_layout.setVisibility(View.GONE);
			}

			/*******************************
			 * 商城相关
			 ********************************/
			mall_layout.setVisibility(View.VISIBLE);
			if (bean.getMall() != null) {
				if (bean.getMall().getUrl() != null) {
					PicassoUtils.setImage(mContext, mall_logo, bean.getMall().getThumb());
					mall_name.setText(bean.getMall().getTitle());
				}
			}

			/*******************************
			 * 添加朋友相关
			 ********************************/
			if (!bean.getUserid().equals(Config.getUserPhone())) {// 不是自己的实现
				add_friend.setVisibility(View.VISIBLE);
				// A pending request takes priority over the verify flag.
				if (data != null) {//是否来自验证:同意
					add_friend.setText("通过验证");
				} else {
					// A verify value of 1 goes straight to the chat label and shows the settings
					// menu; any other value offers adding.
					if (bean.getVerify() == 1) {//判断是否验证
						settingMenu();
					} else {//不需要验证
						add_friend.setText("添加为好友");
					}
				}
			}


			/*******************************
			 * 公司名称相关
			 ********************************/
			companyname_layout.setVisibility(View.VISIBLE);
			// An empty company name leaves the layout's text in place.
			if (!TextUtils.isEmpty(bean.getCompName())) {
				companyname.setText(bean.getCompName());
			}

			if (bean.getApprove() == 1) {
				vip.setVisibility(View.VISIBLE);
			} else {
				vip.setVisibility(View.GONE);
			}
		}
		/*******************************
		 * 自己信息相关
		 ********************************/
		if (bean.getUserid().equals("LYB549hjke8")) {
			id.setText("系统消息");
			name.setText("系统消息");
		} else {
			String id_num = bean.getUserid();
			// Only ids recognised as mobile numbers are masked: "13812345678" keeps its first
			// three and last four digits and becomes "138****5678"; other ids show unchanged.
			if (Toolkit.isMobile(id_num)) {
				id_num = id_num.substring(0, 3) + "****" + id_num.substring(id_num.length() - 4, id_num.length());
			}
			id.setText(id_num);
			name.setText(bean.getNick());
			signature.setText(bean.getRemark());
		}
	}


	/**
	 * One thumbnail per album entry, up to three; zero entries make the row INVISIBLE so it still
	 * holds its space, and a count above three matches no case and leaves the row untouched.
	 */
	private void selectPhoto(ProfileBean bean) {
		switch (bean.getAlbum().size()) {
			case 0:
				img_layout.setVisibility(View.INVISIBLE);//占位
				break;
			case 1:
				img_layout.setVisibility(View.VISIBLE);
				img_1.setVisibility(View.VISIBLE);
				img_2.setVisibility(View.GONE);
				img_3.setVisibility(View.GONE);
				PicassoUtils.setImage(mContext, img_1, ((AlbumBean) bean.getAlbum().get(0)).getThumb());
				break;
			case 2:
				img_layout.setVisibility(View.VISIBLE);
				img_1.setVisibility(View.VISIBLE);
				img_2.setVisibility(View.VISIBLE);
				img_3.setVisibility(View.GONE);
				PicassoUtils.setImage(mContext, img_1, ((AlbumBean) bean.getAlbum().get(0)).getThumb());
				PicassoUtils.setImage(mContext, img_2, ((AlbumBean) bean.getAlbum().get(1)).getThumb());
				break;
			case 3:
				img_layout.setVisibility(View.VISIBLE);
				img_1.setVisibility(View.VISIBLE);
				img_2.setVisibility(View.VISIBLE);
				img_3.setVisibility(View.VISIBLE);
				PicassoUtils.setImage(mContext, img_1, ((AlbumBean) bean.getAlbum().get(0)).getThumb());
				PicassoUtils.setImage(mContext, img_2, ((AlbumBean) bean.getAlbum().get(1)).getThumb());
				PicassoUtils.setImage(mContext, img_3, ((AlbumBean) bean.getAlbum().get(2)).getThumb());
				break;
		}
	}

	private void initDatas() {
		// Also called from onActivityResult, so each success replaces profileBean and redraws
		// every view from the new data.
		user.getUserData(uid, compId, new VolleyInterface(this) {

			@Override
			public void onMySuccess(String result) {
				profileBean = gsonUtil.resolveJSONObject(result, ProfileBean.class);
				viewOptions(profileBean);
			}

			@Override
			public void onMyError(String result) {
				CommonIntentUtils.displayMsg("" + result);
			}
		});
	}

	private void initIntentData() {
		// The manager shares the inherited user and gsonUtil helpers and later stores the
		// conversation created by a friend action.
		manager = new FriendSettingManager(this, user, gsonUtil);
		Intent intent = getIntent();
		uid = intent.getStringExtra(USER_ID);
		compId = intent.getStringExtra(COMP_ID);
		// Null when the launcher passed no request bean.
		data = (FriendPostBean) intent.getSerializableExtra(VERIFY);
	}

	@OnClick({R.id.profile_header_title_menu, R.id.aty_file_avatar, R.id.aty_file_mall_layout, R.id.aty_file_per_layout,
			R.id.aty_file_add_friend})
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the settings screen only after the profile has loaded; it is started with
			// request code 0x12.
			case R.id.profile_header_title_menu:
				if (profileBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", profileBean);
					startActivityForResult(FriendPostSettingAty.class, bundle, 0x12);
				}
				break;
			case R.id.aty_file_avatar:
				if (profileBean != null && !profileBean.getUserid().equals("LYB549hjke8")) {
					if (!TextUtils.isEmpty(profileBean.getPortrait())) {//判空
						String url = profileBean.getPortrait();
						// Portraits lacking "http" are treated as relative and get the avatar base
						// prefix, so both forms preview correctly as a single-item gallery opened
						// at index 0.
						if (!url.contains("http")) {
							url = APIConstants.API_AVATAR + url;
						}
						ArrayList<String> list = new ArrayList<String>();
						list.add(url);
						MomentImagePreviewActivity.startImagePagerActivity(mContext, list, 0);
					} else {//头像路径错误
						CommonIntentUtils.displayMsg("头像信息是空的");
					}
				}
				break;
			case R.id.aty_file_mall_layout:
				if (profileBean != null) {
					if (profileBean.getMall() != null) {
						// The shop page opens only when a non-empty URL exists, which can differ
						// from the thumbnail test used when drawing the row.
						if (!TextUtils.isEmpty(profileBean.getMall().getUrl())) {
							IntentUtils.intoDetailWebViewActivity(this, profileBean.getMall().getUrl());
						}
					}
				}
				break;
			case R.id.aty_file_per_layout:
				Bundle bundle = new Bundle();
				// Uses uid from the intent, so this works even before the profile has loaded.
				bundle.putString("userid", uid);//标签详情所用
				startActivity(PerMomentAty.class, bundle);
				break;
			case R.id.aty_file_add_friend:
				if (profileBean != null) {
					// The label set by viewOptions or settingMenu decides the action; any other
					// text, such as the layout default, does nothing.
					String send_msg = add_friend.getText().toString();
					if (send_msg.equals("通过验证")) {
						agreePost();
					} else if (send_msg.equals("发消息")) {
						// A null portrait becomes "", which then yields just the avatar base
						// address.
						String s = profileBean.getPortrait() == null ? "" : profileBean.getPortrait();
						if (!s.contains("http")) s = APIConstants.API_AVATAR + s;
						IntentUtils.intoDetailMsgListActivity(this, true, profileBean.getUserid(), profileBean.getNick(), 10, "0", "1", s);
					} else if (send_msg.equals("添加为好友")) {
						// This uses getUserVerify, not the getVerify flag read in viewOptions:
						// when it is 1 the user writes a verification message in MsgVerifyAty,
						// otherwise the request is sent directly.
						if (profileBean.getUserVerify() == 1) {
							Bundle b = new Bundle();
							b.putString("id", profileBean.getUserid());
							b.putString("nick", profileBean.getNick());
							startActivity(MsgVerifyAty.class, b);
						} else {
							SendFriendPost();
						}
					}
				}
				break;
		}
	}

	/**
	 * 发送添加好友请求
	 */
	private void SendFriendPost() {
		// Sends a request with an empty third argument. Only an error field equal to "success"
		// changes state; other responses and network errors produce no feedback.
		user.getSendFriend(profileBean.getUserid(), profileBean.getNick(), "", new VolleyInterface(this) {
			//访问网络成功
			@Override
			public void onMySuccess(String result) {
				BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
				if (backBean.getError().equals("success")) {
					settingMenu();
					if (!TextUtils.isEmpty(backBean.getErrMsg())) {//判断消息id
						// errMsg is both stored locally as the conversation key and shown to the
						// user below.
						manager.saveDataToLocal(backBean.getErrMsg(), profileBean.getNick(), profileBean.getUserid(), profileBean.getPortrait());
					}
					CommonIntentUtils.displayMsg("" + backBean.getErrMsg());
					// Lets a caller that used the startActivityForResult overload see that a
					// friend action succeeded.
					setResult(0x123);
					EventBus.getDefault().post(new EventMsgBean(8));
					EventBus.getDefault().post(new EventMsgBean(2, ""));
				}
			}

			//访问网络失败
			@Override
			public void onMyError(String result) {

			}
		});
	}

	/**
	 * 朋友操作下，设置状态
	 */
	private void settingMenu() {
		// Shared by the verify case and both success paths; the text set here is what onClick
		// later matches to open a chat.
		add_friend.setText("发消息");
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * 接受同意添加好友
	 */
	private void agreePost() {
		// Acts on the request bean rather than profileBean; this is reachable only through the
		// accept label, which viewOptions sets only when data is non-null.
		user.getAddFriend(data.getUserid(), data.getNick(), new VolleyInterface(this) {
			//访问网络成功
			@Override
			public void onMySuccess(String result) {
				BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
				if (backBean.getError().equals("success")) {
					// Marks the request as handled and persists it before the UI changes, so the
					// stored request list reflects the acceptance.
					data.setSend(true);
					Dbutils.saveAndUpdateFriendPostData(data);
					settingMenu();
					if (!TextUtils.isEmpty(backBean.getErrMsg())) {
						manager.saveDataToLocal(backBean.getErrMsg(), data.getNick(), data.getUserid(), data.getPortrait());
					}
					CommonIntentUtils.displayMsg("" + backBean.getErrMsg());
					setResult(0x123);
					EventBus.getDefault().post(new EventMsgBean(2, ""));
					EventBus.getDefault().post(new EventMsgBean(1));
				}
			}

			//访问网络失败
			@Override
			public void onMyError(String result) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the profile when a returning screen reports result code 0x12, so changes made in
		// the settings screen appear here.
		switch (resultCode) {
			case 0x12:
				initDatas();
				break;
		}
	}
}
