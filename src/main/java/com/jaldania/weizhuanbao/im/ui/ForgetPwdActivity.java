/*
 * Resets the password for the phone number held in Config. The phone field is filled from Config
 * and locked. The code button is enabled only while both password fields have text. Tapping it
 * starts a 60-second countdown and asks the server for a code on a background thread. Submit sends
 * phone, password and code on another background thread. Each reply is posted as a message to
 * MainHandler on the main thread, which shows the result and, on success, stores the password from
 * the shared pwd field in Config and the local user table before returning to login.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.manager.UserManager;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;

@SuppressWarnings("deprecation")
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText userPhone,password,re_password,mInputCode;
	private Button mGet_code;
	private RelativeLayout mSubmit;
	/**
	 * Countdown that relabels and locks the code button; created in initViews and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	/**
	 * Password of the last submit, set on the background thread just before the request and read
	 * by the handler to persist it once the server reports success.
	 */
	private String pwd;
	/**
	 * Message codes telling the handler which background request a reply belongs to.
	 */
	private static final int GET_SENDED_CODE_INFO = 1;
    private static final int GET_SUBMIT_INFO = 2;
    private ImageView back_;

	private BaseMainHandler mHandler = new MainHandler(this);
	
    /**
     * Writes pwd into the local user row for the current phone on a background thread, keeping the
     * database write off the main thread.
     */
    private void updateLocalPwd() {
        new BgThread() {
            public void doTask() {
                UserManager.updateUserTable(Config.getUserPhone(), 22, pwd);
            }
        }.start();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initViews();
	}
	
	public void initViews(){
		userPhone = (EditText)findViewById(R.id.username);
		userPhone.setText(Config.getUserPhone());
		// Only the number saved in Config (LoginActivity saves it before opening this screen) can
		// be reset, so the field is not editable.
		userPhone.setEnabled(false);
		back_ = (ImageView)findViewById(R.id.back_);
		back_.setOnClickListener(this);
		password = (EditText)findViewById(R.id.reset_pwd);
		re_password = (EditText)findViewById(R.id.reset_re_pwd);
		mInputCode = (EditText)findViewById(R.id.input_v_code);
		mGet_code = (Button)findViewById(R.id.get_v_code);
		mGet_code.setOnClickListener(this);
		// Starts disabled; the watcher below enables it only while both password fields are
		// non-empty, and whether they match is checked only on submit.
		mGet_code.setEnabled(false);
		mSubmit = (RelativeLayout)findViewById(R.id.reset_submit);
		mSubmit.setOnClickListener(this);
		
		TextWatcher edt_tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				if(!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(re_password.getText().toString())){
					mGet_code.setEnabled(true);
				}else{
					mGet_code.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		password.addTextChangedListener(edt_tw);
		re_password.addTextChangedListener(edt_tw);
		
		// 60000 ms in 1000 ms ticks; each tick shows whole seconds left by integer division, e.g.
		// 42500 ms shows 42.
		time = new TimeCount(60000, 1000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_v_code:
			if(!CommonUtils.isNetworkConnected()){
				IntentUtils.displayMsg("请检查网络");
				return;
			}
			// The countdown starts before the request, so the button stays locked even when the
			// request throws; an exception is only printed and no message is posted, so nothing is
			// shown.
			time.start();
			new BgThread() {
				@Override
				public void doTask() {
					try {
						String result = ContactsService.getCheckCodeResultInfo(Config.getUserPhone());
						Message msg = mHandler.obtainMessage(GET_SENDED_CODE_INFO);
						msg.obj = result;
						msg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.reset_submit:
			// Rejects an empty phone, password or code, or a confirmation that differs, e.g. "abc"
			// against "abd", before any network call.
			if(TextUtils.isEmpty(userPhone.getText()) || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(mInputCode.getText().toString()) || !password.getText().toString().equals(re_password.getText().toString())){
				IntentUtils.displayMsg("请正确填写信息！");
				return;
			}
			if (!CommonUtils.isNetworkConnected()) {
				IntentUtils.displayMsg("网络加载失败");
				return;
			}
				new BgThread() {
					@Override
					public void doTask() {
						String phone = userPhone.getText().toString();
						pwd = password.getText().toString();
						String code = mInputCode.getText().toString();
						try {
							String result = ContactsService.getResetPwdResultInfo(phone, pwd, code);
							Message msg = mHandler.obtainMessage(GET_SUBMIT_INFO);
							msg.obj = result;
							msg.sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();	
			break;
		case R.id.back_:
			IntentUtils.intoLoginActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so the timer no longer relabels the button after the activity is
		// gone.
		time.cancel();
	}
	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer {         
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }          
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// Only clickability is restored; the enabled state is still governed by the password
        	// watcher.
        	mGet_code.setText("重新验证");  
        	mGet_code.setClickable(true);  
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// Re-applied on every tick so the button stays unclickable until onFinish.
        	mGet_code.setClickable(false); 
        	mGet_code.setText(millisUntilFinished /1000+"秒");  
        }  
    }
    
    class MainHandler extends BaseMainHandler<ForgetPwdActivity> {
    	public MainHandler(ForgetPwdActivity t) {
			super(t);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void doMainTask(final ForgetPwdActivity activity, Message msg) {
			String showInfo;
			switch (msg.what) {
			case GET_SENDED_CODE_INFO:
				showInfo = (String) msg.obj;
				// The server replies "success" or an error text, which is shown as is.
				if(showInfo.equals("success")){
					CommonIntentUtils.displayMsg("发送成功！");
				}else{
					CommonIntentUtils.displayMsg(showInfo);
				}
				break;
			case GET_SUBMIT_INFO:
			    showInfo = (String) msg.obj;
				if("success".equals(showInfo)){
					CommonIntentUtils.displayMsg("重置成功！");
					// Password is saved both to Config and to the local table before returning to
					// login, so the login screen can prefill the new one.
					Config.saveUserPwd(pwd);
					updateLocalPwd();
					IntentUtils.intoLoginActivity(activity);
				}else{
					CommonIntentUtils.displayMsg(showInfo+"错误！");
				}
				break;
			default:
				break;
			}
		}
	}
    
}
