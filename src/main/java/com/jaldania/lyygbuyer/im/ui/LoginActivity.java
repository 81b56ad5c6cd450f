/*
 * Runs the phone-and-password login screen. On creation it fills the fields from saved Config
 * values, loads stored accounts in a BgThread and hands them to MainHandler, which fills in a
 * saved password and enables the login button when an account matches the phone. A text watcher on
 * the phone field keeps the button state in step and posts a lookup once the normalized number has
 * 11 characters. Clicks on login, forgot-password and register check connectivity and the number
 * where needed, save the phone to Config, and then go through LoginManager or IntentUtils.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.manager.LoginManager;
import com.jaldania.lyygbuyer.im.manager.UserManager;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.DeviceParameter;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.NetworkUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;
import com.jaldania.lyygbuyer.im.view.ToggleButton;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mForgetPwd, mRegister;
    private Button mLogin_btn;
    private ToggleButton mRemenberBtn;
    private LoadingDialog dialog;
    private LoginManager loginManager;
    private EditText nameView, pwdView;
    private CacheUtils cacheUtils;
    /**
     * Assigned from the background query in initData and read in MainHandler; it stays null until
     * that query returns, and it also stays null if the query yields null.
     */
    private ArrayList<PersonInfo> personInfos;
    /**
     * Holds the last normalized phone from the watcher or the login click; the forget_pwd branch
     * uses a local of the same name and leaves this field unchanged.
     */
    private String phone;

    /**
     * Message codes for mHandler: 1 is posted once stored accounts have loaded, and 2 is posted
     * when the typed phone reaches 11 characters.
     */
    private static final int PREPARE_USER_INFO = 1;
    private static final int OPERATION_USER_INFO = 2;
    private static final int LOGIN_SUCCESS_INFO = 3;

    private BaseMainHandler mHandler = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before initData, because the handler cases that the query triggers
        // write to pwdView and mLogin_btn.
        initViews();
        initData();
        NetworkUtils.checkNetworkState(LoginActivity.this);
    }

    private void initData() {
        // The account query runs off the UI thread, and a message is sent only for a non-null
        // list, so the PREPARE_USER_INFO branch can iterate without a null check.
        new BgThread() {
            public void doTask() {
                personInfos = UserManager.queryAllUserInfo();
                if (personInfos != null) {
                    Message msg = mHandler.obtainMessage(PREPARE_USER_INFO);
                    msg.sendToTarget();
                }
            }
        }.start();
    }

    class MainHandler extends BaseMainHandler<LoginActivity> {
        public MainHandler(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(LoginActivity activity, Message msg) {
            switch (msg.what) {
                case PREPARE_USER_INFO:
                    // Compares each stored account with the saved phone and stops at the first
                    // match; the login button is enabled on any match, but the password is filled
                    // only when pwd_flag is set.
                    for (int i = 0; i < personInfos.size(); i++) {
                        PersonInfo personInfo = personInfos.get(i);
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
                    // This is a local that shadows the field; it carries the normalized
                    // 11-character number posted by afterTextChanged.
                    String phone = (String) msg.obj;
                    // Needed because the user can type an 11-digit number before the background
                    // query finishes, or the query may have returned null.
                    if (personInfos != null) {
                        for (int i = 0; i < personInfos.size(); i++) {
                            PersonInfo personInfo = personInfos.get(i);
                            if (phone.equals(personInfo.getUserId())) {
                                if (Config.getUserInfoBooleanValue("pwd_flag")) {
                                    pwdView.setText(personInfo.getPwd());
                                }
                                mLogin_btn.setEnabled(true);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void initViews() {
        dialog = new LoadingDialog(this);
        cacheUtils = new CacheUtils(this);
        loginManager = new LoginManager(gsonUtil, user, this);
        nameView = (EditText) findViewById(R.id.user_phone);
        pwdView = (EditText) findViewById(R.id.pwd);

        if (Config.getUserInfoBooleanValue("pwd_flag")) {
            pwdView.setText(Config.getUserPwd());
        }
        // Both prefills run before the TextWatcher is added at the end of this method, so they do
        // not post OPERATION_USER_INFO or change the button state.
        nameView.setText(StringUtils.normalizeNumber(Config.getUserPhone()));
        TextView mVersionName = (TextView) findViewById(R.id.versionName);
        mVersionName.setText(CommonUtils.getCurrentVersionName());

        mLogin_btn = (Button) findViewById(R.id.login_btn);
        mLogin_btn.setOnClickListener(this);
        mForgetPwd = (TextView) findViewById(R.id.forget_pwd);
        mForgetPwd.setOnClickListener(this);
        mRemenberBtn = (ToggleButton) findViewById(R.id.splitbutton);
        // 获取是否记住密码的状态
        boolean state = Config.getUserInfoBooleanValue2("pwd_flag");
        if (state) {
            mRemenberBtn.setToggleOn();
        } else {
            mRemenberBtn.setToggleOff();
        }
        mRemenberBtn.toggle();
        mRemenberBtn.toggle(true);
        // 密码监听开关事件
        mRemenberBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                if (on) {
                    // Persists the choice at once; initViews and both handler cases read pwd_flag
                    // to decide whether a stored password is shown.
                    Config.saveUserInfoBooleanValue("pwd_flag", true);
                } else {
                    Config.saveUserInfoBooleanValue("pwd_flag", false);
                }
            }
        });

        mRegister = (TextView) findViewById(R.id.register_btn);
        mRegister.setOnClickListener(this);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the untrimmed text, so a lone space enables the button here;
                // afterTextChanged runs next and disables it again for whitespace-only input.
                if (!TextUtils.isEmpty(nameView.getText())) {
                    mLogin_btn.setEnabled(true);
                } else {
                    mLogin_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed check; for example, "   " gives an empty string and the button is
                // disabled.
                if (TextUtils.isEmpty(nameView.getText().toString().trim())) {
                    mLogin_btn.setEnabled(false);
                } else {
                    phone = nameView.getText().toString().trim();
                    phone = StringUtils.normalizeNumber(phone);
                    // Only an exact length of 11 posts a lookup; for example, 10 digits posts
                    // nothing and leaves the button enabled, while typing the 11th digit asks the
                    // handler to match a stored account.
                    if (phone.length() == 11) {
                        Message message = mHandler.obtainMessage(OPERATION_USER_INFO);
                        message.obj = phone;
                        message.sendToTarget();
                    }
                }
            }
        };
        nameView.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The connectivity check comes first, so offline taps never reach number
                // validation or LoginManager.
                if (!CommonUtils.isNetworkConnected()) {
                    IntentUtils.displayMsg(getString(R.string.internet_message));
                    break;
                }
                phone = nameView.getText().toString();
                String pwd = pwdView.getText().toString();
                phone = StringUtils.normalizeNumber(phone);
                if (phone.length() != 11) {
                    IntentUtils.displayMsg("请输入正确的手机号！");
                    break;
                }
                // An empty password ends the click silently, with no message and no login attempt.
                if (TextUtils.isEmpty(pwd)) {
                    break;
                } else {
                    // The phone is saved before the login call, whatever the result, so the next
                    // launch prefills this number.
                    Config.saveUserPhone(phone);
                    // The remember-toggle state and the loading dialog are passed in, and
                    // navigation happens only through the two callbacks.
                    loginManager.login(phone, pwd,
                            mRemenberBtn.getState(), true, dialog,
                            new LoginManager.onBackCall() {
                                @Override
                                public void onSuccessLisener() {
                                    CommonIntentUtils.displayMsg("登录成功！");
                                    IntentUtils.intoMainActivity(LoginActivity.this);
                                }
                                @Override
                                public void onDialogLisener() {
                                    IntentUtils.intoCheckPhoneToRegister(LoginActivity.this);
                                }
                            });
                }
                break;
            case R.id.forget_pwd:
                if (!CommonUtils.isNetworkConnected()) {
                    IntentUtils.displayMsg(getString(R.string.internet_message));
                    break;
                }
                // This local shadows the field, so the forget-password path does not update the
                // phone field.
                String phone = nameView.getText().toString();
                phone = StringUtils.normalizeNumber(phone);
                if (phone.length() != 11) {
                    IntentUtils.displayMsg("请输入正确的手机号！");
                    break;
                }
                // The device id and the validated phone are stored in Config before the
                // forget-password screen opens.
                String udid = DeviceParameter.getDeviceId();
                Config.saveUserUdId(udid);
                Config.saveUserPhone(phone);
                IntentUtils.intoForgetPwdActivity(LoginActivity.this);
                break;
            case R.id.register_btn:
                IntentUtils.intoCheckPhoneToRegister(LoginActivity.this);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only finger releases are handled; this method sees touches that the child views did
            // not consume.
            case MotionEvent.ACTION_UP:
                // 屏幕点击事件，输入法处理
                InputMethodManager inputMethodManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    // toggleSoftInput flips the keyboard's visibility rather than only hiding it,
                    // with HIDE_NOT_ALWAYS as the hide flag.
                    inputMethodManager.toggleSoftInput(
                            0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        // The return value always comes from the superclass, so this handler never marks an event
        // as consumed.
        return super.onTouchEvent(event);
    }
}
