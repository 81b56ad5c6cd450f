/*
 * Shows and edits the signed-in user's profile: nickname, avatar, background picture, gender,
 * birth date, occupation and signature, plus a share panel and logout. When the view is created, a
 * background thread first posts any cached row from the local user table, then, when online, posts
 * the profile fetched through ContactsService; MainHandler fills the views from both on the main
 * thread. Each edit goes through doUpdateTask on a BgThread, which posts the server reply back. On
 * "success" the handler updates the view and writes the value to the local table through
 * UpdateUiToLocal. Picture edits run camera or gallery, a crop activity, getImageToView and
 * UploadPhoto, and the upload reply feeds the returned URL back into doUpdateTask.
 */
package com.jaldania.weizhuanbao.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.SharemenuAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.AvatarInfo;
import com.jaldania.weizhuanbao.im.bean.PersonInfo;
import com.jaldania.weizhuanbao.im.bean.ShareBean;
import com.jaldania.weizhuanbao.im.internet.UploadFileDao;
import com.jaldania.weizhuanbao.im.manager.ShareSocialManager;
import com.jaldania.weizhuanbao.im.manager.UserManager;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.ui.BaseMainHandler;
import com.jaldania.weizhuanbao.im.utils.AvatarUtils;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CacheUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.CompatUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.FileUtils;
import com.jaldania.weizhuanbao.im.utils.Folders;
import com.jaldania.weizhuanbao.im.utils.ImageUtils;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.MBitmapUtils;
import com.jaldania.weizhuanbao.im.utils.PhotoUtils;
import com.jaldania.weizhuanbao.im.utils.PicassoUtils;
import com.jaldania.weizhuanbao.im.utils.SDCardUtils;
import com.jaldania.weizhuanbao.im.utils.SharePreUtil;
import com.jaldania.weizhuanbao.im.utils.ShareUtils;
import com.jaldania.weizhuanbao.im.utils.StringUtils;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;
import com.jaldania.weizhuanbao.im.utils.UIUtils;
import com.jaldania.weizhuanbao.im.widget.DateTimeSelectorDialogBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener{
	private TextView mPersonLoginId;
	private static ImageView mPersonLoginAvatar;
	private RelativeLayout mLayout_avatar;
	private LinearLayout mPersonName;
	private RelativeLayout mLayout_exit;
	private static AsyncHttpClient personClient;
	private DateTimeSelectorDialogBuilder dialogBuilder;
	/**
	 * Message "what" codes handled by MainHandler. Several of them are also passed to
	 * UpdateUiToLocal as the type argument of UserManager.updateUserTable, so renumbering one
	 * changes what that call receives as well as which switch case runs.
	 */
	private static final int GET_FAIL_INFO_RESULT = 5;
	private static final int GET_AVATAR_INFO_RESULT= 6;
	private static final int GET_BG_INFO_RESULT = 11;
	private static final int GET_AVATAR_DOWNLOAD_RESULT= 8;
	private static final int GET_BG_DOWNLOAD_RESULT = 9; //取个人中心背景图
	private AvatarUtils avatarUtils;
	private CacheUtils cacheUtils;
	/**
	 * Type codes that select a branch in doUpdateTask. They are a separate space from the message
	 * codes, so type_user_sign (15) and GET_UPDATE_PERSON_GENDER_INFO_RESULT (15) can share a
	 * value.
	 */
	private static final int type_user_gender = 12;
	private static final int type_user_occ = 13;
	private static final int type_user_sign = 15;	//更新个人中心签名字段
	private static final int type_user_birthdate = 14;	//更新个人中心生日字段
	private static final int GET_UPDATE_PERSON_GENDER_INFO_RESULT = 15;
	private static final int GET_UPDATE_PERSON_BIRTH_INFO_RESULT = 16;
	private static final int GET_UPDATE_PERSON_SIGN_INFO_RESULT = 17;
	private static final int GET_UPDATE_PERSON_OCC_INFO_RESULT = 18;
	private static final int GET_UPDATE_UI_FROM_LOCAL = 19;//用本地数据库更新UI
	private static final int GET_UPDATE_PERSON_AVATAR_INFO_RESULT = 20;
	private static final int GET_UPDATE_PERSON_NICK_INFO_RESULT = 3;
	private static final int GET_UPDATE_PERSON_BG_INFO_RESULT = 21;	//更新个人中心背景图
	/**
	 * Occupation names loaded from R.array.occ. Both the server and the local table store an
	 * occupation as its index in this array, and the profile loaders use that index to read back
	 * the text.
	 */
	private String[] occs;

	/**
	 * Set on the loader thread when the local user table has no row for this phone. It tells
	 * UpdateUiFromNetWork to insert a row instead of updating one, and is cleared after that
	 * insert.
	 */
	private boolean isFirstUpdate = false;

    private static TextView mLoginOcc;
    /**
     * The pending values chosen by the user. They are set before a request is sent so that the
     * matching handler case can show them once the server answers "success".
     */
    private  String occ = "";
	private  static TextView mLoginGender;
    private  String gender = "男";
    private static TextView mLoginBirthdate;
    private static TextView mLoginName;
	private static TextView mLoginSign;
    private  String signature = "";
    private  String birthdate = "";
	private static final int GET_PERSON_INFO_RESULT = 4;
	/**
	 * Either "TYPE_AVATAR" or "TYPE_GB". onClick sets it before the picker opens, and
	 * getImageToView reads it to decide whether the cropped picture becomes the avatar or the
	 * background.
	 */
	private static String ImageType;
	private static final int type_login_Id = 1;
	private static final int type_login_name = 2;
	private static final int type_user_avatar = 7;
	private static final int type_user_bg = 10;	//更新个人中心背景图更新字段
	private RelativeLayout mLayout_bg;
	private static ImageView mBgImage;
	/**
	 * Files holding the saved avatar and background pictures. getImageToView sets them,
	 * UploadPhoto sends them, and after a successful upload they are renamed to the name the
	 * server returns.
	 */
	private static File tempFile = null;
	private static File bgFile = null;
    /**
     * Cropped bitmaps from the last pick. The handler checks them for null before showing the
     * avatar toast and before saving the background name locally.
     */
    private Bitmap Avatarbmp;
    private Bitmap Bgbmp;
    /**
     * Becomes true once the user starts picking a new picture. While it is true, the
     * download-result cases leave the image views alone, so a late network download does not
     * replace the picture the user just chose.
     */
    private boolean isRefresh;
	private Uri imageUri = null;
	private Bundle savedState;
	private Dialog dialog;
	private ShareSocialManager shareSocialManager;
	/**
	 * Every background thread in this class posts its results here, so all view changes run on the
	 * main thread.
	 */
	private BaseMainHandler mHandler =new MainHandler(this);

	private UploadFileDao uploadFileDao = new UploadFileDao();

	

	/**
	 * Date-picker callback. The picked text is kept for display, but it is sent with dashes turned
	 * into commas. For example, "1990-05-01" is sent as "1990,05,01", and the loaders reverse this
	 * with replace(",", "-").
	 */
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		birthdate = selectedDate;
		doUpdateTask(type_user_birthdate,selectedDate.replace("-",","));
	}

	/**
	 * 处理UI更新的逻辑
	 */
	class MainHandler extends BaseMainHandler<PersonFragment> {

		/**
		 * Creates a new instance.
		 */
		public MainHandler(PersonFragment ref) {
			super(ref);
		}

		/**
		 * Dispatches on msg.what and works directly on the enclosing fragment's fields and static
		 * views. Each update case treats the reply string "success" as saved, and any other string
		 * as a failure toast.
		 */
		@Override
		public void doMainTask(PersonFragment entity, Message msg) {
			AvatarInfo avatarInfo;
			AvatarInfo BgInfo;
			switch (msg.what) {
                //处理个人中心昵称编辑功能
				case GET_UPDATE_PERSON_NICK_INFO_RESULT:
					String showInfo = (String) msg.obj;
					// doUpdateTask has already saved the nickname to Config before the request, so
					// Config.getUserName() here returns the new nickname.
					if ( showInfo.equals("success")) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						mLoginName.setText(Config.getUserName());
						UpdateUiToLocal(type_login_name,Config.getUserName());
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
                //网络获取的个人信息
				case GET_PERSON_INFO_RESULT:
					PersonInfo personInfo = (PersonInfo) msg.obj;
					if (personInfo != null) {
							UpdateUiFromNetWork(personInfo);
					}
					break;

                //处理头像上传后的结果
				case GET_AVATAR_INFO_RESULT:
					// After a successful upload, the returned URL is saved as the profile's canvas
					// field through a second request. The local file takes the server's file name,
					// and a COMMENT_PHOTO broadcast is sent for any receivers in the app.
					avatarInfo = (AvatarInfo) msg.obj;
					if ("success".equals(avatarInfo.getState())) {
						doUpdateTask(type_user_avatar, avatarInfo.getUrl());
						FileUtils.reAvatarName(tempFile,avatarInfo.getName());
						Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
						getActivity().sendBroadcast(intent);
					} else {
						CommonIntentUtils.displayMsg("上传失败！");
					}
					break;
           //显示下载的头像
				case GET_AVATAR_DOWNLOAD_RESULT:
					// The bitmap may be null when the download failed. In that case the current
					// image stays as it is.
					Bitmap bitmap = (Bitmap) msg.obj;
					if(!isRefresh){
						if (bitmap != null) {
							mPersonLoginAvatar.setImageBitmap(bitmap);
						}
						isRefresh = false;
					}
					break;
				case GET_BG_DOWNLOAD_RESULT:
					Bitmap Bgbitmap = (Bitmap) msg.obj;
					if(!isRefresh){
						if (Bgbitmap != null) {
							mBgImage.setImageBitmap(Bgbitmap);
						}
						isRefresh = false;
					}
					break;
				case GET_BG_INFO_RESULT:
					BgInfo = (AvatarInfo) msg.obj;
					if ("success".equals(BgInfo.getState())) {
						doUpdateTask(type_user_bg, BgInfo.getUrl());
						FileUtils.reBgName(bgFile,BgInfo.getName());
						Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
						getActivity().sendBroadcast(intent);
					} else {
						CommonIntentUtils.displayMsg("上传失败！");
					}
					break;
				// Gender is stored locally as 1 for "男" and 0 otherwise. This matches the "1"/"0"
				// sent in showUpdateGenderWindow and the getSex()==0 test used by both loaders.
				case GET_UPDATE_PERSON_GENDER_INFO_RESULT:
					String genderinfo = (String) msg.obj;
					if ("success".equals(genderinfo)) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						mLoginGender.setText(gender);
						UpdateUiToLocal(GET_UPDATE_PERSON_GENDER_INFO_RESULT,gender.equals("男") ? 1: 0);
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
				case GET_UPDATE_PERSON_BIRTH_INFO_RESULT:
					String birthinfo = (String) msg.obj;
					if ("success".equals(birthinfo)) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						mLoginBirthdate.setText(birthdate);// 生日出生日期时间选择控件
						UpdateUiToLocal(GET_UPDATE_PERSON_BIRTH_INFO_RESULT,birthdate);
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
				case GET_UPDATE_PERSON_SIGN_INFO_RESULT:
					String signinfo = (String) msg.obj;
					if ("success".equals(signinfo)) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						mLoginSign.setText(signature);
						UpdateUiToLocal(GET_UPDATE_PERSON_SIGN_INFO_RESULT,signature);
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
				case GET_UPDATE_PERSON_OCC_INFO_RESULT:
					String occinfo = (String) msg.obj;
					if ("success".equals(occinfo)) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						mLoginOcc.setText(occ);
						// Finds the index of occ by reference comparison. This succeeds because
						// SettingClickListener only sends a request when occ is an element of
						// occs, taken from occs itself or from a list copy holding the same string
						// objects.
						int i = 0;
						for (; i < occs.length; i++) {
							if (occ == occs[i]) {
								break;
							}
						}
						UpdateUiToLocal(GET_UPDATE_PERSON_OCC_INFO_RESULT,i);
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
				// Cached profile read from the local table by UpdatePersonInfoByNetWork.
				case GET_UPDATE_UI_FROM_LOCAL:
					PersonInfo personInfo1 = (PersonInfo) msg.obj;
					InitialUiFromLocal(personInfo1);
					break;
				case GET_UPDATE_PERSON_AVATAR_INFO_RESULT:
					String pictureInfo= (String) msg.obj;
					// The server name of the avatar is stored locally on every success. The toast
					// appears only when a bitmap was picked in this session.
					if ("success".equals(pictureInfo)) {
						if(Avatarbmp!=null){
							CommonIntentUtils.displayMsg("修改成功 ！");
						}
						UpdateUiToLocal(GET_UPDATE_PERSON_AVATAR_INFO_RESULT, Config.getAvatarName());
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
				case GET_UPDATE_PERSON_BG_INFO_RESULT:
					String bgInfo= (String)msg.obj;
					if ("success".equals(bgInfo)) {
						CommonIntentUtils.displayMsg("修改成功 ！");
						// The background name is written locally only when a background bitmap was
						// picked in this session.
						if(Bgbmp!=null) {
							UpdateUiToLocal(GET_UPDATE_PERSON_BG_INFO_RESULT, Config.getBgName());
						}
					} else {
						CommonIntentUtils.displayMsg("修改失败，请重试！");
					}
					break;
		    default:
			   break;
		    }

	    }
	}

	/**
	 * 将网络数据库更新到本地数据库
	 */
	public void UpdateUiToLocal(final int type, final Object object) {
        // The database write runs off the main thread and is keyed by the user phone kept in
        // Config. Nothing is posted back, so the views do not wait for it.
        new BgThread(){
            @Override
            public void doTask() {
                UserManager.updateUserTable(Config.getUserPhone(), type,object);
            }
        }.start();
	}

	/**
	 * 从本地数据库初始化UI
	 */
	public void InitialUiFromLocal(PersonInfo personInfo) {
		// The upload and download paths are restored into Config from the cached row, so they are
		// set even before the network profile arrives.
		Config.saveUpLoadPath(personInfo.getUploadPath());
		Config.saveDownLoad(personInfo.getFilePath());
		mLoginName.setText(personInfo.getNick());
		// Birth dates are stored with commas and shown with dashes.
		mLoginBirthdate.setText(personInfo.getBirth().replace(",","-"));
		// getOcc() must be a valid index into occs. A value outside the array throws here.
		occ = occs[personInfo.getOcc()];
		mLoginOcc.setText(occ);
		mLoginSign.setText(personInfo.getUserSign());
		String gender = personInfo.getSex()==0? "女" : "男";
		mLoginGender.setText(gender);
		    // getCanvas() and getBg() are read as local file paths. decodeFile returns null when a
		    // file cannot be read, and the current image is then left unchanged.
		    Bitmap bmp = BitmapFactory.decodeFile(personInfo.getCanvas());
				if (bmp != null) {
					mPersonLoginAvatar.setImageBitmap(bmp);
				}
		Bitmap bmp2 = BitmapFactory.decodeFile(personInfo.getBg());
			    if (bmp2 != null) {
				mBgImage.setImageBitmap(bmp2);
			}
	}
	/**
	 * 将网络上的数据更新到UI和本地数据库并缓存图片
	 */
	public void UpdateUiFromNetWork(final PersonInfo pio) {
		// Fills the views with the same mapping as InitialUiFromLocal, then saves the nickname,
		// paths and share flag to Config for other screens.
		mLoginName.setText(pio.getNick());
		mLoginBirthdate.setText(pio.getBirth().replace(",","-"));
		occ = occs[pio.getOcc()];
		mLoginOcc.setText(occ);
		mLoginSign.setText(pio.getUserSign());
		String gender = pio.getSex()==0? "女" : "男";
		mLoginGender.setText(gender);
		Config.saveUserName(pio.getNick());
		Config.saveUpLoadPath(pio.getUploadPath());
		Config.saveDownLoad(pio.getFilePath());
		Config.saveIs_Share(pio.getIs_share()+"");
		// The avatar is downloaded off the main thread and the bitmap, possibly null, is posted
		// for display. The avatar name is then written to the local table.
		if ( !"".equals(pio.getCanvas())&& pio != null) {
			new BgThread(){
				@Override
				public void doTask() {
					Bitmap bitmap  = BitmapUtils.downLoadAvatarBitmap(pio.getCanvas(), "TYPE_AVATAR");
						Message msg = mHandler.obtainMessage(GET_AVATAR_DOWNLOAD_RESULT);
						msg.obj = bitmap;
						msg.sendToTarget();
					UpdateUiToLocal(GET_UPDATE_PERSON_AVATAR_INFO_RESULT, Config.getAvatarName());
				}
			}.start();
		}

		// The background follows the same steps. When the server has no background, the stored
		// background name is cleared.
		if ( !"".equals(pio.getBg())&& pio != null) {
			new BgThread(){
				@Override
				public void doTask() {
					Bitmap bitmap  =BitmapUtils.downLoadAvatarBitmap(pio.getBg(),"TYPE_GB");
						Message msg = mHandler.obtainMessage(GET_BG_DOWNLOAD_RESULT);
						msg.obj = bitmap;
						msg.sendToTarget();
					UpdateUiToLocal(GET_UPDATE_PERSON_BG_INFO_RESULT, Config.getBgName());
				}
			}.start();
		}else{
			Config.saveBgName("");
		}

		// Inserts the server row when no local row existed at load time. Otherwise it overwrites
		// the row for the current phone.
		new BgThread(){
			@Override
			public void doTask() {
				if(isFirstUpdate) {
					UserManager.insertUserTable(pio);
					isFirstUpdate = false;
				}else{
					UserManager.updateUserTable(Config.getUserPhone(), pio);
				}
			}
		}.start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_person, container, false);
		mLayout_exit = (RelativeLayout) v.findViewById(R.id.layout_exit);
		mLayout_exit.setOnClickListener(this);
		mPersonLoginId = (TextView) v.findViewById(R.id.person_LoginId);
		// The login id shown here is the user phone. doUpdateTask reads it back from this view as
		// the userId of each request.
		mPersonLoginId.setText(Config.getUserPhone());
		mPersonLoginAvatar = (ImageView) v.findViewById(R.id.person_avatar_image);
		mPersonName = (LinearLayout) v.findViewById(R.id.layout_name);
		mPersonName.setOnClickListener(this);
		mLayout_avatar = (RelativeLayout) v.findViewById(R.id.layout_avatar);
		mLayout_avatar.setOnClickListener(this);
		mLayout_bg = (RelativeLayout) v.findViewById(R.id.layout_bg);
		mLayout_bg.setOnClickListener(this);
		mLoginName = (TextView) v.findViewById(R.id.login_name);
		mBgImage = (ImageView) v.findViewById(R.id.person_bg); //个人中心样图
		v.findViewById(R.id.layout_gender).setOnClickListener(this);
		v.findViewById(R.id.layout_birthdate).setOnClickListener(this);
        v.findViewById(R.id.layout_occ).setOnClickListener(this);
        v.findViewById(R.id.layout_signature).setOnClickListener(this);
		mLoginOcc = (TextView) v.findViewById(R.id.login_occ);
		mLoginGender = (TextView) v.findViewById(R.id.login_gender);
		mLoginSign = (TextView) v.findViewById(R.id.login_signature);
		mLoginBirthdate = (TextView) v.findViewById(R.id.login_birthdate);
		// occs is loaded before the profile request starts, because both handler paths index into
		// it.
		occs = getResources().getStringArray(R.array.occ);
		UpdatePersonInfoByNetWork();
		avatarUtils = new AvatarUtils(getActivity());
		cacheUtils=new CacheUtils(getActivity());
		v.findViewById(R.id.layout_share_app).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.layout_avatar://头像
				if (!CommonUtils.isNetworkConnected()) {
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
				} else {
					// ImageType must be set before the picker opens, since the activity result
					// does not carry which picture is being changed.
					ImageType = "TYPE_AVATAR";
					showUpdateAvatarWindow(tempFile, true);
				}
				break;
			case R.id.layout_bg://个人中心背景图
				if (!CommonUtils.isNetworkConnected()) {
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
				} else {
					ImageType = "TYPE_GB";
					showUpdateAvatarWindow(bgFile,false);
				}
				break;
			case R.id.layout_name:
				// Nicknames are limited to 15 characters, and signatures to 50 characters further
				// down.
				openSettingDialog(type_login_name, "修改昵称", mLoginName.getText().toString(), 15);
				break;
			case R.id.layout_gender:
				showUpdateGenderWindow();
				break;
			case R.id.layout_birthdate: //生日出生日期时间选择控件
				// The date dialog is built once, then reused on later taps.
				if(dialogBuilder == null) {
					dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(getActivity());
					dialogBuilder.setOnSaveListener(this);
				}
				dialogBuilder.show();
				break;
			case R.id.layout_occ: {
				// Picks which row to preselect. With occs [A, B, C] and current text "B", i
				// becomes 1. With current text "X", items becomes [X, A, B, C] and i stays 0,
				// pointing at X. Empty text also gives 0.
				occ = mLoginOcc.getText().toString().trim();
				List<String> list = new ArrayList<>(Arrays.asList(occs));
				String[] items = occs;
				int i = 0;
				if (!TextUtils.isEmpty(occ)) {
					//当前职位不在列表中时插到最前面
					if (!list.contains(occ)) {
						list.add(0, occ);
						items = list.toArray(new String[list.size()]);
					} else {
						for (; i < occs.length && !occ.equals(occs[i]); i++) {
						}
					}
				}
				UIUtils.showSingleDialog(getActivity(), "修改职位", items, i, new SettingClickListener(items));
				break;
			}
			case R.id.layout_signature:
				openSettingDialog(type_user_sign, "修改签名", mLoginSign.getText().toString().trim(), 50);
				break;
			case R.id.layout_share_app://分享应用
				showSharePanel();
				break;
			// Logout clears the login flag, opens the login screen and overwrites two cache files
			// with empty content.
			case R.id.layout_exit:
				//退出登录并清除缓存
				Config.saveUserInfoBooleanValue("is_user_login", false);
				IntentUtils.intoLoginActivity(getActivity());
				cacheUtils.saveToRom_collect("","recomment_cache.txt") ;
				cacheUtils.saveToRom_collect("","collect_cache.txt") ;
				break;
			// The share panel's cancel button routes here, because showSharePanel registers this
			// fragment as its click listener.
			case R.id.popwindowCancel:
				dismissWindow();
				break;
			default:
				break;
		}
	}

	/**
	 *显示修改图片的对话框
	 */
	public void showUpdateAvatarWindow(final File tempFile, boolean needCrop) {
		// The first item (index 0) opens the camera and any other item opens the gallery. Both set
		// isRefresh so that pending downloads no longer change the views.
		AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(getActivity());
		builder.setItems(R.array.send_image_oper, new DialogInterface.OnClickListener() {
               @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
						startCamera();
						isRefresh = true;
                    } else {
						startAlbums();
						isRefresh = true;
                    }
               }
           }).create();
		builder.show().setCanceledOnTouchOutside(true);
    }


	/**
	 * 从网络取得更新信息和图片信息
	 */
	public void UpdatePersonInfoByNetWork() {
		// The local row is posted before the network request runs. Both messages go to the same
		// handler from one thread, so the network profile is processed second and overwrites the
		// cached values in the views. Any exception is printed and nothing further is posted.
		new BgThread(){
			@Override
			public void doTask() {
			try {
				String phone = Config.getUserPhone();

				PersonInfo personInfo2 = UserManager.queryUserInfoByUserPhone(phone);
				if(personInfo2 == null) {
					isFirstUpdate = true;
				}else{
					isFirstUpdate = false;
					Message ms = mHandler.obtainMessage(GET_UPDATE_UI_FROM_LOCAL);
					ms.obj = personInfo2;
					ms.sendToTarget();
				}
				if(CommonUtils.isNetworkConnected()){
					PersonInfo personInfo = ContactsService.getPersonInfo(phone);
					if (personInfo!= null) {
						Message message = mHandler.obtainMessage(GET_PERSON_INFO_RESULT);
						message.obj = personInfo;
						message.sendToTarget();
					} else {
						Message message = mHandler.obtainMessage(GET_FAIL_INFO_RESULT);
						message.sendToTarget();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}.start();

	}

	/**
	 * The chosen gender text is stored before the request so the handler can show it. The server
	 * receives "1" for "男" and "0" for "女".
	 */
	public void showUpdateGenderWindow() {
		CompatUtils.getCompatDialogBuilder(getActivity())
				.setItems(R.array.user_gender, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							gender = "男";
							doUpdateTask(type_user_gender,"1");
						} else {
							gender = "女";
							doUpdateTask(type_user_gender,"0");

						}
					}
				}).create().show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only successful results are handled; cancelled pickers and crops are ignored.
	  if (resultCode == Activity.RESULT_OK) {
		  // Crops for request codes 201, 205, 199 and 207 are square and sized from
		  // R.dimen.size_46dp.
		  int aspectX = 1;
		  int aspectY = 1;
		  int size = getResources().getDimensionPixelSize(R.dimen.size_46dp);
		  // Code 0 comes from startAlbums, 1 from startCamera and 2 from startPhotoZoom. For codes
		  // 0 and 1, the source path and whether it was a camera shot are saved in shared
		  // preferences, because getImageToView reads them after the crop returns.
		  switch (requestCode) {
                //相册
              case 0:
				  //保存状态信息，供保存SharePref使用
				  SharePreUtil.saveBooleanData(getActivity(), "camera", false);
				  SharePreUtil.saveStringData(getActivity(), "camera_path", PhotoUtils.getRealFilePath(getActivity(), data.getData()));

				  startPhotoZoom(data.getData());
                  break;
                //拍照
              case 1:
				  if (SDCardUtils.isExitsSdcard()) {
					  // Reads the same file that startCamera passed as EXTRA_OUTPUT.
					  File cache_avatar_file = new File(Folders.getAppImageFolder(), "head_Portraits.jpg");
					  //保存状态信息，供保存SharePref使用
					  SharePreUtil.saveBooleanData(getActivity(), "camera", true);
					  SharePreUtil.saveStringData(getActivity(), "camera_path", cache_avatar_file.getAbsolutePath());

					  startPhotoZoom(Uri.fromFile(cache_avatar_file));

				  } else {
					  ToastUtil.showToast(getActivity(), "没有内存卡！");
				  }
                  break;
              // The crop result from startPhotoZoom carries the bitmap in its extras.
              case 2:
                  if (data != null) {
                      getImageToView(data);
					  isRefresh = true;

                  }
                  break;
				// Codes 201 and 205 crop into tempFile, the avatar file. Code 205 uses tempFile as
				// its own source and shows an error when it is null.
				case 201:
				    if (data != null&&data.getData()!=null){
						Uri imageUri = data.getData();
					   CommonIntentUtils.cropImageUri(PersonFragment.this, imageUri, tempFile, aspectX, aspectY, size, size);
					   }
					break;
				case 205: {
					if (tempFile==null) {
						CommonIntentUtils.displayMsg("操作错误！");
							break;
					      }
						Uri imageUri = Uri.fromFile(tempFile);
					   CommonIntentUtils.cropImageUri(PersonFragment.this, imageUri, tempFile, aspectX, aspectY, size, size);
					break;
				}
				// Codes 199 and 207 crop into bgFile through cropImageUri1, following the same
				// pattern as the avatar codes.
				case 199://添加剪裁功能
					if (data != null&&data.getData()!=null){
							Uri imageUri = data.getData();
							CommonIntentUtils.cropImageUri1(PersonFragment.this, imageUri, bgFile, aspectX, aspectY, size, size);
					}
					break;
				case 207:
					if (bgFile==null) {
						CommonIntentUtils.displayMsg("操作错误!");
						break;
					}
					String aa = bgFile.getAbsolutePath();
					if(aa==null) {
						CommonIntentUtils.displayMsg("kong");
						break;
						}
					imageUri = Uri.fromFile(bgFile);

					CommonIntentUtils.cropImageUri1(PersonFragment.this, imageUri, bgFile, aspectX, aspectY, size, size);
					break;
		  }
	  }

   }
	/**
	 * 打开相机
	 */
	public void startCamera() {
		// The camera writes its photo to head_Portraits.jpg in the app image folder, which is
		// where result code 1 looks for it.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Folders.getAppImageFolder(), "head_Portraits.jpg")));
			startActivityForResult(intentFromCapture, 1);
	}

	/**
	 * 添加打开相册功能的方法
	 */
	public void startAlbums() {
		Intent intentFromGallery = new Intent();
		// Before KitKat the gallery is opened with ACTION_GET_CONTENT for any image type. From
		// KitKat on it uses ACTION_PICK over external images.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intentFromGallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intentFromGallery,0);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 320x320 crop. With return-data true, the
		// cropped bitmap comes back in the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop＝true是设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	
	}
	

	/**
	 * 把图像设置到view上，并把路径存起来
	 */
    private void getImageToView(Intent picdata) {
    	// Nothing happens when the crop result has no extras.
    	Bundle extras = picdata.getExtras();
    	if(extras!=null){
                boolean isState = SharePreUtil.getBooleanData(getActivity(), "camera", false);
                String camera_path = SharePreUtil.getStringData(getActivity(), "camera_path", null);
                // The time in milliseconds gives each saved picture a new file name.
                String fileName = System.currentTimeMillis() + ".jpg";
		if ("TYPE_AVATAR".equals(ImageType)) {
			     Avatarbmp = (Bitmap) extras.get("data");
			     tempFile = new File(Folders.getAppImageFolder(), fileName);
			     try {
                  // The camera and gallery branches do the same thing. When a source path was
                  // saved, the original image at that path is compressed into the target file,
                  // which replaces the bitmap-based file. Otherwise the cropped bitmap itself is
                  // written.
                  if (isState) {
                    if (camera_path != null) {
                       tempFile = PhotoUtils.compress(camera_path, 480, 800,100);
					  }else{
					   MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
					   }
                  } else {
	                if (camera_path != null) {
	                    tempFile = PhotoUtils.compress(camera_path, 480, 800,100);
	                }else{
	                    MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
                    }
                 }
                  // The new avatar is shown from the local file before the upload, then sent with
                  // type 0.
                  PicassoUtils.setImage(getActivity(),mPersonLoginAvatar, "file://"+tempFile);
				  UploadPhoto(tempFile,0);
			      } catch (IOException e) {
			         e.printStackTrace();
		          }catch (OutOfMemoryError e) {
					  ToastUtil.showToast(getActivity(),  "加载失败，请稍后重试");
				 }
		} else {
			 Bgbmp = (Bitmap) extras.get("data");
			 bgFile = new File(Folders.getAppImageFolder(), fileName);
					try{
						if (isState) {
							if (camera_path != null) {
								// The background uses the same bounds as the avatar but passes 300
								// instead of 100 as the last compress argument, then uploads with
								// type 1.
								bgFile = PhotoUtils.compress(camera_path, 480, 800, 300);
							}else{
								MBitmapUtils.saveBitmap(Bgbmp, bgFile);
							}
						} else {
					      if (camera_path != null) {
								bgFile = PhotoUtils.compress(camera_path, 480, 800, 300);
							}else{
								MBitmapUtils.saveBitmap(Bgbmp, bgFile);
							}
					 }
							PicassoUtils.setImage(getActivity(),mBgImage, "file://"+bgFile);
							UploadPhoto(bgFile,1);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						ToastUtil.showToast(getActivity(),"加载失败，请稍后重试");
					}
				}
		      }
    }

	/**
	 * 上传图片
	 */
	private void UploadPhoto(final File imageFile, final int type) {
		// When offline, only the network toast is shown and no upload is made.
		if (!CommonUtils.isNetworkConnected()) {
			CommonIntentUtils.displayMsg(getString(R.string.internet_message));
		} else {
			UploadFileDao fileDao = new UploadFileDao();
			RequestParams params = new RequestParams();
			// The form carries the user phone, a fixed "p" value of "1", and the file under its
			// own name as the part name.
			params.addBodyParameter("userId", Config.getUserPhone());
			params.addBodyParameter("p","1");
			params.addBodyParameter(imageFile.getName(), imageFile);

			fileDao.sendFile(params, "http://203.0.113.10:8085/itver/user/upload", new UploadFileDao.DaoResultObject() {
				@Override
				public void onSuccess(String content) {
					// Both types parse the reply into an AvatarInfo. Missing keys come back as
					// empty strings or 0. A reply that is not a JSON object is printed and posts
					// nothing.
					try {
					// 上传头像成功
					if (type == 0) {
						JSONObject jsonObject = new JSONObject(content);
						AvatarInfo avatarInfo = new AvatarInfo();
						avatarInfo.setName(jsonObject.optString("name"));
						avatarInfo.setState(jsonObject.optString("state"));
						avatarInfo.setUrl(jsonObject.optString("url", ""));
						avatarInfo.setType(jsonObject.optString("type"));
						avatarInfo.setOriginalName(jsonObject.optString("originalName"));
						avatarInfo.setSize(jsonObject.optInt("size"));
						Message msg = mHandler.obtainMessage( GET_AVATAR_INFO_RESULT);
						msg.obj = avatarInfo;
						msg.sendToTarget();
					} else if (type == 1) {
						JSONObject jsonObject = new JSONObject(content);
						AvatarInfo avatarInfo = new AvatarInfo();
						avatarInfo.setName(jsonObject.optString("name"));
						avatarInfo.setState(jsonObject.optString("state"));
						avatarInfo.setUrl(jsonObject.optString("url", ""));
						avatarInfo.setType(jsonObject.optString("type"));
						avatarInfo.setOriginalName(jsonObject.optString("originalName"));
						avatarInfo.setSize(jsonObject.optInt("size"));
						// For type 1 the background is set from the local file again before the
						// result is posted.
						PicassoUtils.setImage(getActivity(),mBgImage,"file://"+imageFile);
						Message msg = mHandler.obtainMessage(GET_BG_INFO_RESULT);
							msg.obj = avatarInfo;
							msg.sendToTarget();
						}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				}
				@Override
				public void onFailure(String msg) {
					CommonIntentUtils.displayMsg("更新失败！");
						}

                    });
		 }
	}

	//弹出修改信息的对话框
	public void openSettingDialog(final int modifyType, String title, String oriValue,final int words) {
        // words is the maximum length of the text, enforced both on the starting value and on
        // typing.
        final Dialog dialog = new Dialog(getActivity(), R.style.no_frame_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_info_update, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
        final EditText content_editText = (EditText) view.findViewById(R.id.content_editText);
		final TextView leave_textView = (TextView) view.findViewById(R.id.leave_textView);
		final Button save_button = (Button) view.findViewById(R.id.btn_right);



		// An over-long starting value is trimmed and cut. For example, with words 15, a
		// 20-character value keeps its first 15 characters.
		if(oriValue.length() >words) {
	    	oriValue = oriValue.trim().substring(0, words);
		}
		//动态监听文本输入框的非空控制显示修改按钮的颜色
		content_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = content_editText.getText();
				int len = editable.length();

				// Extra text is cut back to words characters and the cursor is clamped to the new
				// end. The nested setText fires this watcher again, but the length is then within
				// the limit, so it does not loop.
				if (len > words) {
					CommonIntentUtils.displayMsg("超过最大"+words+"个字!");
					int selEndindex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, words);
					content_editText.setText(newStr);
					editable = content_editText.getText();
					int newLen = editable.length();
					if (selEndindex > newLen) {
						selEndindex = editable.length();
					}
					Selection.setSelection(editable, selEndindex);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Save is disabled while the field is empty.
				if (TextUtils.isEmpty(s)) {
					save_button.setEnabled(false);
				} else {
					save_button.setEnabled(true);
				}
				// For example, with words 50 and 12 characters typed, the counter reads
				// "还可以输入38个字".
				if (words>0&&s.length() <= words) {
					leave_textView.setText("还可以输入" + (words - s.length()) + "个字");
		}

			}


		});
		titleView.setText(title);
		// Setting the text after the watcher is attached runs afterTextChanged, so the save button
		// and counter start in the right state.
		content_editText.setText(oriValue);
		if (oriValue != null) {
			content_editText.setSelection(oriValue.length());
		}

			save_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the request starts. The result arrives later as a
					// handler message.
					dialog.dismiss();
					doUpdateTask(modifyType, content_editText.getText().toString());
				}
			});

		// Back is handled on key-up only and consumed, so the dialog closes once per press.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (event.getAction() == KeyEvent.ACTION_UP) {
							dialog.dismiss();
							return true;
						}
				}
				return false;
			}

		});

		dialog.setContentView(view);
		Window w = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Shown as a full-width bottom sheet. The focus flags are cleared so the EditText can take
		// input, and the soft keyboard opens with the dialog.
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

/**
 * 更新个人中心
 */
public void doUpdateTask(final int modifyType,final String value) {
	// When offline, only the network toast is shown and no request is made.
	if (!CommonUtils.isNetworkConnected()) {
		CommonIntentUtils.displayMsg(getString(R.string.internet_message));
	} else {
		new BgThread(){
		@Override
		public void doTask() {
		// Each branch sends the userId from the login-id view and a one-field JSON string as
		// "param". Its value is URL-encoded, except for occ, which is a plain index. If the
		// request throws, the error is printed and no message is posted, so no toast appears.
		HashMap<String, String> map = new HashMap<String, String>();
		String param;
		String result;
		switch(modifyType) {
            //更新昵称
			case type_login_name:
				// The nickname goes into Config before the request, and the handler reads it back
				// from there on success.
				Config.saveUserName(value);
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"nick\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result= ContactsService.getUpdatePersonResultInfo(map);
					Message msg =  mHandler.obtainMessage(GET_UPDATE_PERSON_NICK_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_avatar:
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"canvas\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result= ContactsService.getUpdatePersonResultInfo(map);
					Message msg =  mHandler.obtainMessage(GET_UPDATE_PERSON_AVATAR_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_bg:
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"bg\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result = ContactsService.getUpdatePersonResultInfo(map);
					Message msg = mHandler.obtainMessage(GET_UPDATE_PERSON_BG_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_gender:
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"gender\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result = ContactsService.getUpdatePersonResultInfo(map);
					Message msg = mHandler.obtainMessage(GET_UPDATE_PERSON_GENDER_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_birthdate: 
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"birthDate\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result = ContactsService.getUpdatePersonResultInfo(map);
					Message msg = mHandler.obtainMessage(GET_UPDATE_PERSON_BIRTH_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_sign:
				// The signature is stored on this thread so that the handler can display it once
				// the reply arrives.
				signature = value;
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"signature\":\""+StringUtils.encodeURL(value)+"\"}";
				map.put("param", param);
				try {
					result = ContactsService.getUpdatePersonResultInfo(map);
					Message msg = mHandler.obtainMessage(GET_UPDATE_PERSON_SIGN_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case type_user_occ:
				map.put("userId",mPersonLoginId.getText().toString());
				param = "{\"occ\":\""+value+"\"}";
				map.put("param", param);
				try {
					result = ContactsService.getUpdatePersonResultInfo(map);
					Message msg = mHandler.obtainMessage(GET_UPDATE_PERSON_OCC_INFO_RESULT);
					msg.obj = result;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		}.start();
		}
	}

	public Bitmap zoomBitmap(File file,int w,int h){
		// Keeps the aspect ratio. A landscape or square image is scaled to height h, and a
		// portrait image to width w. For example, with 800x600 and w = h = 300, newWidth =
		// 300*800/600 = 400 and newHeight = 300, so both scales are 0.5. Integer division rounds
		// the size down.
		Bitmap bitmapOrg = ImageUtils.readImageFromFile(file);
		// 获得图片的宽高
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		// 设置想要的大小
		int newWidth ;
		int newHeight ;
		if(width>=height) {
			newWidth = h * width / height;
			newHeight = h;
		}else{
			newHeight = w * height / width;
			newWidth = w;
		}
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
     super.onConfigurationChanged(newConfig);
	}

	/**
	 * The lifecycle overrides here only log under the tag "KK".
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("KK", "system has kill this fragment");
	}
		@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("KK", "system has kill this view");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("KK", "system has pause this fragment");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("KK", "system has stop this fragment");
	}

	private Bundle saveState() {
		Bundle state = new Bundle();
		state.putString("avatarPath","wodelaoda" );
		return state;
	}
	private String restoreState() {
		return savedState != null ? savedState.getString("avatarPath") : null;
	}


	private void showSharePanel(){
		// Any open panel is closed first, so repeated taps never stack dialogs.
		dismissWindow();//确保再次点击时，先关闭弹窗
		final List<ShareBean> data = ShareUtils.GetData();
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_menu_2, null);
		DisplayMetrics metric ;
		metric = new DisplayMetrics();
		// The screen width is read so the panel content can span the full display.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		int height = metric.heightPixels; // 屏幕高度


		// The dialog is kept in a field so that dismissWindow and the cancel button can close it.
		dialog = new Dialog(getActivity(), R.style.popup_dialog);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(contentView,new ViewGroup.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		if (contentView != null) {
			contentView.findViewById(R.id.popwindowCancel).setOnClickListener(this);//设置监听
			GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
			SharemenuAdapter adapter = new SharemenuAdapter(data,getActivity());
			share_grid.setAdapter(adapter);
			share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Dispatches on the label of each ShareBean from ShareUtils.GetData(). A label
					// with no case does nothing. Each matched item shares the same promotion text
					// and link, then closes the panel.
					switch (data.get(position).getName()) {
					case "微信":
						shareSocialManager.shareWX("推荐一个购物打折的应用！", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！", "http://shop.example/wemall/page/item?s=2610&p=50883", R.mipmap.icon_app);
						dismissWindow();
						break;
					case "朋友圈":
						shareSocialManager.shareCircle("推荐一个购物打折的应用！", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！", "http://shop.example/wemall/page/item?s=2610&p=50883", R.mipmap.icon_app);
						dismissWindow();
						break;
					case "QQ":
						shareSocialManager.shareQQ("推荐一个购物打折的应用！", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！", "http://shop.example/wemall/page/item?s=2610&p=50883", R.mipmap.icon_app);
						dismissWindow();
						break;
					case "新浪微博":
						shareSocialManager.shareSinaWeibo("推荐一个购物打折的应用！", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！", "http://shop.example/wemall/page/item?s=2610&p=50883", R.mipmap.icon_app);
						dismissWindow();
						break;
					case "腾讯微博":
						shareSocialManager.shareTencentWeibo("推荐一个购物打折的应用！", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！", "http://shop.example/wemall/page/item?s=2610&p=50883", R.mipmap.icon_app);
						dismissWindow();
						break;
					case "邮箱":
						shareSocialManager.shareMail("http://shop.example/wemall/page/item?s=2610&p=50883", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！");
						dismissWindow();
						break;
					case "短信":
						shareSocialManager.shareSMS("http://shop.example/wemall/page/item?s=2610&p=50883", "好物商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！");
						dismissWindow();
						break;
					case "复制链接":
						StringUtils.copy("http://shop.example/wemall/page/item?s=2610&p=50883", getActivity());
						IntentUtils.displayMsg(getString(R.string.copy_message));
						dismissWindow();
						break;
					}
				}
			});
		}
		// The share manager is created before show, and items can only be tapped after show, so it
		// is set by the time any item is clicked.
		shareSocialManager = new ShareSocialManager(getActivity());
		dialog.show();
	}
	private void dismissWindow(){
		// The field is cleared after dismissing, so later calls do nothing until a new panel is
		// shown.
		if(dialog!=null&& dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Handles a tap in the occupation list. array is either occs or the copy with the current text
	 * in front.
	 */
	class SettingClickListener implements DialogInterface.OnClickListener {

		String[] array;

		public SettingClickListener(String[] array) {
			this.array = array;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Maps the chosen text back to its index in occs. With items [X, A, B, C], tapping C
			// gives index 2 and sends "2". Tapping X, which is not in occs, gives -1, and no
			// request is sent.
			occ = array[which];
			int index = Arrays.asList(occs).indexOf(occ);
			if (index >= 0) {
				doUpdateTask(type_user_occ, index + "");
			}
		}
	}


}
