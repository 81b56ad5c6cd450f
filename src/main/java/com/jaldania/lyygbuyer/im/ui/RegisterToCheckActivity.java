/*
 * Registration first step: the phone number is normalized, then rejected if it is not 11
 * characters long or if the device is offline, and otherwise sent to a CheckTask. The task's
 * listener disables the next button and shows a loading dialog when it starts. When it ends it
 * restores both and branches on the returned code. "success" stores the phone and opens the next
 * registration screen, an empty code shows the network message, and any other code is shown to the
 * user as is. Both the back view and the system back key go to the login screen.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.task.CheckTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;

/**
 * 注册第一步：输入手机号，检查是否可以注册
 */
public class RegisterToCheckActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText phoneView;
    private Button next;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_register_check);
        setBaseUrl();//还没有登录过，总帐号URL可能为空
        dialog = new LoadingDialog(this);
        phoneView = (ClearEditText) findViewById(R.id.register_check_phone);
        next = (Button) findViewById(R.id.register_check_next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_check_next:
                // The phone is final so the listener below can save it after a successful check;
                // the length test runs on the normalized string, not the raw text.
                final String phone = StringUtils.normalizeNumber(phoneView.getText().toString());
                // TextUtils.isEmpty also covers a null result from normalization.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    IntentUtils.displayMsg("请输入正确的手机号！");
                    break;
                }
                if (!CommonUtils.isNetworkConnected()) {
                    IntentUtils.displayMsg(getString(R.string.internet_message));
                    break;
                }
                CheckTask checkTask = new CheckTask(this);
                checkTask.setOnCheckListener(new CheckTask.OnCheckListener() {
                    @Override
                    public void onLoginStart() {
                        // Disabling the button stops a second tap from starting another check
                        // while this one runs.
                        next.setEnabled(false);
                        dialog.show();
                    }

                    @Override
                    public void onLoginEnd(String apicode) {
                        next.setEnabled(true);
                        // Checking first avoids dismissing a dialog that is no longer showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if ("success".equals(apicode)) {//可以注册
                            Config.saveUserPhone(phone);
                            IntentUtils.intoRegisterNextActivity(RegisterToCheckActivity.this);
                        } else if (TextUtils.isEmpty(apicode)) {
                            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                        } else {
                            // Any other code is shown verbatim as the reason registration is
                            // refused.
                            CommonIntentUtils.displayMsg(apicode);
                        }
                    }
                });
                // The listener is set before execute so that both the start and end callbacks
                // reach it.
                checkTask.execute(phone);
                break;
        }
    }

    @Override
    public void back(View v) {
        IntentUtils.intoLoginActivity(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key leads to login instead of finishing this
        // screen.
        IntentUtils.intoLoginActivity(this);
    }
}
