/*
 * Final registration step, where the user sets a password. The finish button is shown only while
 * the password length is 6 to 16; a click sends the phone number from Config and the password from
 * a background thread. The server's reply is handed to MainHandler on the main thread: "success"
 * opens login and resets the message badge preferences, and any other text is shown as is. Both
 * back paths return to the phone-check screen.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.service.RegisterService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.view.ClearEditText;

/**
 * 设置密码，完成注册
 */
public class RegisterFinishActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_REGISTER_RESULT_INFO = 1;
    private static final int GET_FAIL_INFO = 2;
    private ClearEditText pwd_set;
    private TextView finish;
    /**
     * The handler receives the activity and passes it to doMainTask as handlerObj.
     */
    private BaseMainHandler mHandle = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);
        setBaseUrl();
        pwd_set = (ClearEditText) findViewById(R.id.register_edt_pwd);
        finish = (TextView) findViewById(R.id.register_finish);
        finish.setVisibility(View.GONE);
        finish.setOnClickListener(this);
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit: 5 characters hide the button, 6 through 16 show it,
                // and 17 hide it again.
                if (TextUtils.isEmpty(pwd_set.getText().toString()) || pwd_set.getText().length() < 6 || pwd_set.getText().length() > 16) {
                    finish.setVisibility(View.GONE);
                } else {
                    finish.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        //addTextChangedListener
        pwd_set.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_finish:
                // The network call runs off the main thread; on an exception only a stack trace is
                // printed and no message is sent, so the user sees nothing.
                new BgThread() {
                    @Override
                    public void doTask() {
                        try {
                            String obj = RegisterService.registerFinish(Config.getUserPhone(), pwd_set.getText().toString());
                            // The message is bound to mHandle, and sendToTarget delivers it to
                            // doMainTask on the main thread.
                            Message msg = mHandle.obtainMessage(GET_REGISTER_RESULT_INFO);
                            msg.obj = obj;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
        }
    }

    @Override
    public void back(View v) {
        // The toolbar back and the system back key both go to the phone-check screen instead of
        // the previous one.
        IntentUtils.intoCheckPhoneToRegister(this);
    }

    @Override
    public void onBackPressed() {
        IntentUtils.intoCheckPhoneToRegister(this);
    }

    /**
     * Being static, the class keeps no implicit reference to the activity.
     */
    static class MainHandler extends BaseMainHandler<RegisterFinishActivity> {
        public MainHandler(RegisterFinishActivity obj) {
            super(obj);
        }

        @Override
        public void doMainTask(RegisterFinishActivity handlerObj, Message msg) {
            switch (msg.what) {
                case GET_REGISTER_RESULT_INFO:
                    String showInfo = (String) msg.obj;
                    // Only the exact text "success" counts; any other reply is treated as an error
                    // to display.
                    if (showInfo.equals("success")) {
                        CommonIntentUtils.displayMsg("注册成功！");
                        IntentUtils.intoLoginActivity(handlerObj);
                        // Clears the unread dot and count so a newly registered account starts
                        // with no message badge.
                        SharePreUtil.saveBooleanData(handlerObj, "message_dot", false);
                        SharePreUtil.saveIntData(handlerObj, "message_num", 0);
                    } else {
                        CommonIntentUtils.displayMsg(showInfo);
                    }
                    break;
                // A failure message carries its text in obj and is shown unchanged.
                case GET_FAIL_INFO:
                    String failMsg = (String) msg.obj;
                    CommonIntentUtils.displayMsg(failMsg);
                    break;
            }
        }
    }
}
