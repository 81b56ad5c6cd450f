/*
 * Drives the login screen: it fills the phone and password fields from saved config, loads stored
 * user records on a background thread, and passes work to the main thread through MainHandler,
 * which fills in a saved password once the typed phone matches a record. The login button runs
 * LoginTask with the normalized 11-digit phone and password. mLoginListener shows a progress
 * dialog, then acts on the reply code: it saves the remember choice and password and opens the
 * main screen, or shows the unregistered dialog or an error message. personInfos is written by the
 * background thread and read by the handler.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.PersonInfo;
import com.jaldania.weizhuanbao.im.manager.UserManager;
import com.jaldania.weizhuanbao.im.task.LoginTask;
import com.jaldania.weizhuanbao.im.utils.CacheUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.CompatUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.DeviceParameter;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.NetworkUtils;
import com.jaldania.weizhuanbao.im.utils.StringUtils;
import com.jaldania.weizhuanbao.im.utils.UIUtils;
import com.jaldania.weizhuanbao.im.view.ToggleButton;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameView,pwdView;
	private Button mLogin_btn;
	private TextView mForgetPwd,mRegister;
	private ToggleButton mRemenberBtn;
	/**
	 * Holds the last normalized number, set by the text watcher and by the login click.
	 */
	private String phone;
	private CacheUtils cacheUtils;
	private boolean pwd_flag;
	/**
	 * Set by the background query in initData and null until it finishes; the OPERATION_USER_INFO
	 * case checks for that.
	 */
	private ArrayList<PersonInfo> personInfos;
	/**
	 * Message codes for MainHandler: PREPARE_USER_INFO follows a non-null record load, and
	 * OPERATION_USER_INFO carries a typed 11-digit phone in msg.obj.
	 */
	private static final int PREPARE_USER_INFO = 1;
	private static final int OPERATION_USER_INFO = 2;
	private static final int LOGIN_SUCCESS_INFO = 3;
	private BaseMainHandler mHandler = new MainHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initData();
		NetworkUtils.checkNetworkState(LoginActivity.this);
	}

	/**
	 * Queries every stored user off the main thread and posts PREPARE_USER_INFO only for a
	 * non-null result, so that handler case can iterate personInfos without a null check.
	 */
	private void initData() {
		new BgThread() {
			@Override
			public void doTask() {
				personInfos = UserManager.queryAllUserInfo();
				if(personInfos != null){
					Message msg = mHandler.obtainMessage(PREPARE_USER_INFO);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	private void initViews() {
		cacheUtils = new CacheUtils(this);
		nameView = (EditText) findViewById(R.id.user_phone);
		pwdView = (EditText) findViewById(R.id.pwd);
		// The saved password is shown only when the remember flag is set; MainHandler may later
		// replace it with a matching record's password.
		if (Config.getUserInfoBooleanValue("pwd_flag")) {
			pwdView.setText(Config.getUserPwd());
		}
		nameView.setText(StringUtils.normalizeNumber(Config.getUserPhone()));
		TextView mVersionName = (TextView) findViewById(R.id.versionName);
		mVersionName.setText(CommonUtils.getCurrentVersionName());
		mLogin_btn = (Button) findViewById(R.id.login_btn);
		mLogin_btn.setOnClickListener(this);
		mForgetPwd = (TextView) findViewById(R.id.forget_pwd);
		mForgetPwd.setOnClickListener(this);
		mRemenberBtn = (ToggleButton) findViewById(R.id.splitbutton);

		// The toggle's starting state comes from the second flag getter, and the listener writes
		// the flag back on each change, so the remember choice is stored before any login.
		boolean state = Config.getUserInfoBooleanValue2("pwd_flag");
		if (state) {
			mRemenberBtn.setToggleOn();
		} else {
			mRemenberBtn.setToggleOff();
		}
		mRemenberBtn.toggle();
		mRemenberBtn.toggle(true);
		mRemenberBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					Config.saveUserInfoBooleanValue("pwd_flag", true);
				} else {
					Config.saveUserInfoBooleanValue("pwd_flag", false);
				}
			}
		});
		
		mRegister = (TextView)findViewById(R.id.register_btn);
		mRegister.setOnClickListener(this);
		
		// Keeps the login button enabled only while the phone field has text; afterTextChanged
		// also normalizes the input and posts it for lookup in personInfos.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (!TextUtils.isEmpty(nameView.getText())) {
					mLogin_btn.setEnabled(true);
				} else {
					mLogin_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(nameView.getText().toString().trim())) {
					mLogin_btn.setEnabled(false);
				} else {
					phone = nameView.getText().toString().trim();
					phone = StringUtils.normalizeNumber(phone);
					// For example, typing the eleventh digit posts OPERATION_USER_INFO with that
					// number, while a normalized result of any other length posts nothing.
					if (phone.length() == 11) {
						Message msg = mHandler.obtainMessage(OPERATION_USER_INFO);
						msg.obj = phone;
						msg.sendToTarget();
					}
				}
			}
		};
		nameView.addTextChangedListener(tw);
	}

	@Override
	public void onClick(View v) {
		String pwd;
		switch (v.getId()) {
		case R.id.login_btn:
			// Without a connection only a message is shown, but the cache clearing after this
			// branch still runs.
			if (!CommonUtils.isNetworkConnected()) {
				IntentUtils.displayMsg(getString(R.string.internet_message));
			} else {
				phone = nameView.getText().toString();
				pwd = pwdView.getText().toString();
				phone = StringUtils.normalizeNumber(phone);
				// The check applies to the normalized number; any length other than 11 returns
				// here, before the caches are cleared.
				if(phone.length() != 11){
					IntentUtils.displayMsg("请输入正确的手机号！");
					return;
				}
				// An empty password skips the login without a message; the phone is saved before
				// the task starts, so it persists whether or not login succeeds.
				if (!TextUtils.isEmpty(pwd)) {
					Config.saveUserPhone(phone);
					LoginTask loginTask = new LoginTask(this);
					loginTask.setOnLoginListener(mLoginListener);
					CompatUtils.executeAsyncTask(loginTask, phone, pwd);
				}
			}
			/* Clear cache when login */
			cacheUtils.saveToRom_collect("", "recomment_cache.txt");
			cacheUtils.saveToRom_collect("", "collect_cache.txt");
			break;
		// Needs a connection and a normalized 11-digit number, then stores the device id and phone
		// in Config before opening the forgot-password screen.
		case R.id.forget_pwd: {
			if (!CommonUtils.isNetworkConnected()) {
				IntentUtils.displayMsg(getString(R.string.internet_message));
				return;
			}
			String phone = nameView.getText().toString();
			phone = StringUtils.normalizeNumber(phone);
			if(phone.length() != 11){
				IntentUtils.displayMsg("请输入正确的手机号！");
				return;
			}
			String udid = DeviceParameter.getDeviceId();
			Config.saveUserUdId(udid);
			Config.saveUserPhone(phone);
			IntentUtils.intoForgetPwdActivity(this);
			break;
		}
		case R.id.register_btn:
			IntentUtils.intoCheckPhoneToRegister(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录操作后的监听回调
	 */
	LoginTask.OnLoginListener mLoginListener = new LoginTask.OnLoginListener() {
		// Kept between onLoginStart and onLoginEnd so the same progress dialog is dismissed; it is
		// made non-cancelable while login runs.
		Dialog dialog;
		@Override
		public void onLoginStart() {
			dialog = showCustomProgressDialog("登录中...", null);
			dialog.setCancelable(false);
		}
		@Override
		public void onLoginEnd(String apiCode) {
			dismissDialog(dialog);
			// Any code other than the three matched ones is reported as a network error. The
			// toggle state and typed password are saved only on success.
			if (apiCode.equals("success")) {
				CommonIntentUtils.displayMsg("登录成功！");
				Config.saveUserInfoBooleanValue("pwd_flag", mRemenberBtn.getState());
				Config.saveUserPwd(pwdView.getText().toString());
				IntentUtils.intoMainActivity(LoginActivity.this);
			} else if (apiCode.equals("unregistered")) {
				showNoRegisterDialog2();
			} else if ("token error".equals(apiCode)) {
				CommonIntentUtils.displayMsg("密码或账号错误！");
			} else {
				CommonIntentUtils.displayMsg("网络异常，请检查网络！！");
			}
		}
	};

	private void showNoRegisterDialog() {
		UIUtils.showConfirmDialog(this, getString(R.string.login_error), getString(R.string.phone_no_register, Config.getUserPhone()),
		    getString(R.string.register),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				IntentUtils.intoForgetPwdActivity(LoginActivity.this);
				finish();
			}
		}
		, getString(R.string.modify) ,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				nameView.requestFocusFromTouch();
				nameView.setSelection(nameView.getText().length());
			}
		}, null, null);
	}
	
	/**
	 * show() runs before setContentView on the dialog's window, and the text views are looked up
	 * from that window. Register closes the dialog and opens the phone check for registration;
	 * Cancel only closes it.
	 */
	private void showNoRegisterDialog2() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.double_btn_dialog);
		
		TextView content = (TextView) window.findViewById(R.id.content_textView);
		content.setText("您的手机号暂未注册，您可以通过注册来登录！");
		TextView register = (TextView) window.findViewById(R.id.btn1_textView);
		register.setText("注册");
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				IntentUtils.intoCheckPhoneToRegister(LoginActivity.this);
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn2_textView);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Runs on the main thread, where the views can be changed. Both cases scan personInfos for a
	 * record whose user id equals the phone, fill the password if remembering is on, enable login,
	 * and stop at the first match.
	 */
	class MainHandler extends BaseMainHandler<LoginActivity> {
		public MainHandler(LoginActivity t) {
			super(t);
		}
		@Override
		public void doMainTask(LoginActivity activity, Message msg) {
			String phone;
			switch (msg.what) {
			case PREPARE_USER_INFO:
				for (int i = 0; i < personInfos.size(); i++) {
					PersonInfo personInfo = personInfos.get(i);
					// Matches against the phone saved in Config, guarding against it being null.
					if (Config.getUserPhone() != null && Config.getUserPhone().equals(personInfo.getUserId())) {
						if (Config.getUserInfoBooleanValue("pwd_flag")) {
							pwdView.setText(personInfo.getPwd());
						}
						mLogin_btn.setEnabled(true);
						break;
					}
				}
				break;
			case OPERATION_USER_INFO:
				phone = (String) msg.obj;
				// This null check is needed because typing can post this message before the
				// background query has set personInfos.
				if(personInfos != null){
					for (int i = 0; i < personInfos.size(); i++) {
						PersonInfo personInfo = personInfos.get(i);
						if(phone.equals(personInfo.getUserId())){
							if (Config.getUserInfoBooleanValue("pwd_flag")) {
								pwdView.setText(personInfo.getPwd());
							}
							mLogin_btn.setEnabled(true);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Touches that no child view handles reach here. On release, the soft keyboard is toggled with
	 * HIDE_NOT_ALWAYS when the input method is active.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);// 没有焦点时，隐藏键盘
			if (inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
