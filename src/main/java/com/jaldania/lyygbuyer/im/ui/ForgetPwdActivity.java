/*
 * Runs the password-reset screen for the phone number stored in Config. The user types a new
 * password twice, requests an SMS code, then submits. Each network call runs on a BgThread worker,
 * which hands its string result to MainHandler as a Message tagged GET_SENDED_CODE_INFO or
 * GET_SUBMIT_INFO, and the handler shows the outcome on the main thread. The get-code button is
 * gated twice: the TextWatcher enables it only while both password fields have text, and TimeCount
 * blocks clicks for 60 seconds after each request. The pwd field is shared state: the submit
 * worker writes it, and the handler and updateLocalPwd read it after a successful reset.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.manager.UserManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    //忘记密码GUI
    private static final int GET_SENDED_CODE_INFO = 1;
    private static final int GET_SUBMIT_INFO = 2;
    /**
     * Bound to this activity so worker threads can post their results back to the main thread
     * through doMainTask.
     */
    private BaseMainHandler mHandler = new MainHandler(this);//创建Handler

    private ClearEditText userPhone;
    private ClearEditText password;
    private ClearEditText mInputCode;
    private Button mGet_code;

    private Button mSubmit;
    private ClearEditText re_password;
    private TimeCount time;
    /**
     * New password captured by the submit worker when it runs; MainHandler and updateLocalPwd read
     * it afterwards, so it holds the last submitted value.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        super.setBaseUrl();

        initViews();

    }

    public void initViews() {
        userPhone = (ClearEditText) findViewById(R.id.username);
        // The phone comes from Config and the field cannot be edited, so the reset always targets
        // the saved account.
        userPhone.setText(Config.getUserPhone());//设置用户名
        userPhone.setEnabled(false);//不可输入
        password = (ClearEditText) findViewById(R.id.reset_pwd);
        re_password = (ClearEditText) findViewById(R.id.reset_re_pwd);
        mInputCode = (ClearEditText) findViewById(R.id.input_v_code);

        mGet_code = (Button) findViewById(R.id.get_v_code);
        mGet_code.setOnClickListener(this);//获取验证码
        mGet_code.setEnabled(false);//无点击效果

        mSubmit = (Button) findViewById(R.id.reset_submit);
        mSubmit.setOnClickListener(this);

        // One watcher is shared by both password fields and rechecks both on every change, so
        // clearing either field disables the code button again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(password.getText().toString()) &&
                        !TextUtils.isEmpty(re_password.getText().toString())) {//当密码和确认密码都不为空时
                    mGet_code.setEnabled(true);
                } else {//否则无法点击
                    mGet_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        password.addTextChangedListener(textWatcher);//添加监听
        re_password.addTextChangedListener(textWatcher);

        // Created once here and restarted on every code request; onDestroy cancels it.
        time = new TimeCount(60000, 1000);//60秒，间隔1秒

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_v_code://获取验证码
                if (!CommonUtils.isNetworkConnected()) {
                    IntentUtils.displayMsg("请检查网络");
                    return;
                }
                // The countdown starts before the request is sent and runs whatever the outcome;
                // an exception in the worker is only printed, so no message reaches the handler.
                time.start();//开始计时
                new BgThread() {
                    @Override
                    public void doTask() {
                        try {
                            // The request uses the phone from Config rather than the field text;
                            // the two match because the field is disabled.
                            String resultInfo = ContactsService.getCheckCodeResultInfo(Config.getUserPhone());
                            Message msg = mHandler.obtainMessage(GET_SENDED_CODE_INFO);
                            msg.obj = resultInfo;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            case R.id.reset_submit://提交

                // Submission needs a phone, a non-empty password and code, and two matching
                // entries. The confirm field is only compared, so an empty confirm fails the
                // equals check against a non-empty password.
                if (!TextUtils.isEmpty(userPhone.getText()) &&
                        !TextUtils.isEmpty(password.getText().toString()) &&
                        !TextUtils.isEmpty(mInputCode.getText().toString()) &&
                        password.getText().toString().equals(re_password.getText().toString())) {//用户名，密码，短信验证都不为空且两次密码一致
                    if (CommonUtils.isNetworkConnected()) {
                        new BgThread() {
                            @Override
                            public void doTask() {
                                // Field values are read when the worker runs, not at click time.
                                String phone = userPhone.getText().toString();//用户名
                                pwd = password.getText().toString();//重置密码
                                String code = mInputCode.getText().toString();//验证码
                                try {
                                    String resultInfo = ContactsService.getResetPwdResultInfo(phone, pwd, code);
                                    Message msg = mHandler.obtainMessage(GET_SUBMIT_INFO);
                                    msg.obj = resultInfo;
                                    msg.sendToTarget();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        IntentUtils.displayMsg("网络加载失败");
                    }
                } else {
                    IntentUtils.displayMsg("请正确填写信息！");
                }
                break;
        }
    }


    /**
     * 自定义计时类
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mGet_code.setText("重新验证");
            mGet_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickable is switched off on every tick and back on in onFinish. This is separate
            // from setEnabled, which the TextWatcher controls.
            mGet_code.setClickable(false);
            // Integer division gives whole seconds; for example, 59500 ms left shows "59秒".
            mGet_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 返回按钮方法
     *
     * @param v
     */
    @Override
    public void back(View v) {
        // Both this button and the system back key go to the login screen.
        IntentUtils.intoLoginActivity(ForgetPwdActivity.this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so later ticks don't update the button after the activity is gone.
        time.cancel();
    }

    @Override
    public void onBackPressed() {
        IntentUtils.intoLoginActivity(ForgetPwdActivity.this);
    }

    /**
     * 自定义的MainHandler类
     */
    class MainHandler extends BaseMainHandler<ForgetPwdActivity> {

        public MainHandler(ForgetPwdActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(ForgetPwdActivity activity, Message msg) {
            // Both replies carry their text in msg.obj as a String.
            String showInfo = (String) msg.obj;//返回信息
            switch (msg.what) {
                case GET_SENDED_CODE_INFO:

                    // An exact "success" shows a fixed message; any other text from the service is
                    // shown unchanged.
                    if (showInfo.equals("success")) {
                        CommonIntentUtils.displayMsg("发送成功！");
                    } else {
                        CommonIntentUtils.displayMsg(showInfo);
                    }
                    break;

                case GET_SUBMIT_INFO:
                    String resultInfo = (String) msg.obj;
                    if ("success".equals(resultInfo)) {
                        CommonIntentUtils.displayMsg("重置成功！");
                        // On success the steps run in order: the password is saved to Config, the
                        // database update starts on a worker, then the login screen opens.
                        Config.saveUserPwd(pwd);//更新配置文件中的用户密码
                        updateLocalPwd();//更新本地数据库中的用户密码
                        IntentUtils.intoLoginActivity(activity);//跳转到登录界面
                    } else {//返回信息有误
                        CommonIntentUtils.displayMsg(resultInfo + "错误！");
                    }
                    break;
            }


        }
    }

    /**
     * 重置成功后 更新本地数据库中的用户密码
     */
    private void updateLocalPwd() {
        new BgThread(){
            @Override
            public void doTask() {
                // Runs off the main thread with the phone from Config and the pwd captured at
                // submit; the value 22 is passed as it stands.
                UserManager.updateUserTable(Config.getUserPhone(), 22, pwd);
            }
        }.start();

    }
}
