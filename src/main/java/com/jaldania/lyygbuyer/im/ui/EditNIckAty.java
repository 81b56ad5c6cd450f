/*
 * Lets the user change a friend's remark name: the current nick from the intent is prefilled, and
 * tapping save sends the trimmed text through FriendSettingManager.editSetting. Only after the
 * manager reports success does the screen post an EventMsgBean(2, "") on EventBus, return the new
 * remark to the caller under result code 291 with extra "nick", and close.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.manager.FriendSettingManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 修改好友备注
 */
public class EditNIckAty extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_edit_nick_content)
    private ClearEditText content;
    private String userid;
    private FriendSettingManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_nick);
        ViewUtils.inject(this);
        manager = new FriendSettingManager(this, user, gsonUtil);
        // Both extras come from the starting intent; userid names the friend whose remark
        // editSetting changes.
        userid = getIntent().getStringExtra("userid");
        String nick = getIntent().getStringExtra("nick");
        title.setText("修改备注");
        ok.setText("保存");
        content.setText(nick);
        // Places the cursor after the prefilled text so that typing appends to it.
        content.setSelection(content.getText().length());
    }

    @OnClick(R.id.title_ok)
    public void onClick(View view) {
        // Trimmed first, so input made only of spaces counts as empty and is rejected with a
        // message.
        final String alias = content.getText().toString().trim();
        if (TextUtils.isEmpty(alias)) {
            CommonIntentUtils.displayMsg("备注不能为空");
            return;
        }
        manager.editSetting(userid, alias, null, null, null, new FriendSettingManager.onSuccessListener() {
            @Override
            public void onListener() {
                CommonIntentUtils.displayMsg("修改成功");
                EventBus.getDefault().post(new EventMsgBean(2, ""));
                Intent intent = new Intent();
                intent.putExtra("nick", alias);
                setResult(291, intent);
                finish();
            }
        });
    }
}
