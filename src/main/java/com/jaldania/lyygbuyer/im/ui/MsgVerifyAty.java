/*
 * Sends a friend request to the user given by the "id" and "nick" extras, with an editable
 * verification message prefilled from Config.getUserName(). The send button stays disabled while
 * the request is in flight and is re-enabled on any failure. On success the screen posts two
 * EventMsgBean events (8, then 2 with empty text) and closes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 好友验证：填写验证信息，发送添加好友请求
 */
public class MsgVerifyAty extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_msg_verify_remark)
    private ClearEditText remark;
    private String id;
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_msg_verify);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        nick = getIntent().getStringExtra("nick");
        title.setText("好友验证");
        ok.setText("发送");
        remark.setText("我是" + Config.getUserName());
        // Places the cursor at the end so the user can extend the prefilled message.
        remark.setSelection(remark.getText().length());
    }

    @OnClick(R.id.title_ok)
    public void onClick(View view) {
        // Disabling the button before the call keeps repeated taps from sending duplicate
        // requests.
        ok.setEnabled(false);
        user.getSendFriend(id, nick, remark.getText().toString(), new VolleyInterface(this) {
            @Override
            public void onMySuccess(String result) {
                BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                // The server signals success with the error field equal to "success"; any other
                // value is treated as a rejection.
                if (backBean.getError().equals("success")) {
                    // The server's errMsg is preferred for the toast, and an empty one falls back
                    // to a fixed text.
                    CommonIntentUtils.displayMsg(TextUtils.isEmpty(backBean.getErrMsg()) ? "发送成功" : backBean.getErrMsg());
                    EventBus.getDefault().post(new EventMsgBean(8));
                    EventBus.getDefault().post(new EventMsgBean(2, ""));
                    finish();
                } else {
                    ok.setEnabled(true);
                    CommonIntentUtils.displayMsg(TextUtils.isEmpty(backBean.getErrMsg()) ? "发送失败" : backBean.getErrMsg());
                }
            }

            @Override
            public void onMyError(String result) {
                // Network errors only re-enable the button, so the user can retry.
                ok.setEnabled(true);
            }
        });
    }
}
