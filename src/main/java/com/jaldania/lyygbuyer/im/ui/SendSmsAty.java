/*
 * Composes a text message and sends it through ContactsManager to one entry from the phones extra.
 * For each entry, the text after the first occurrence of mark is what goes out as the recipient.
 * With one entry it is used directly; with more, a dialog lets the user pick one. When the manager
 * calls back through onBackListener, an event is posted on EventBus and the screen closes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.LimitUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SendSmsAty extends BaseActivity implements ContactsManager.onCallBack {

    @ViewInject(R.id.aty_send_sms_content)
    private ClearEditText send_content;

    private ContactsManager manager;
    private String aid;
    private ArrayList<String> phones = new ArrayList<String>();
    private Activity activity = this;
    private String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_sendsms);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {

        manager = ContactsManager.getInstance(this);
        // aid, phones and mark are read once here and used on every send.
        Bundle bundle = getIntent().getExtras();
        aid = bundle.getString("aid");
        phones = bundle.getStringArrayList("phones");
        mark = bundle.getString("mark");
        LimitUtils.addTextChage(send_content, 200);
    }

    @OnClick(R.id.aty_send_sms_send)
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.aty_send_sms_send:

                final String content = send_content.getText().toString();

                // An empty message is rejected with a notice before any entry is looked at.
                if(TextUtils.isEmpty(content)) {

                    CommonIntentUtils.displayMsg("内容不可以为空");
                    return;
                }

                // With no entries the tap does nothing.
                if(phones.size() == 0) return;

                // Exactly one entry skips the chooser.
                if(phones.size() > 0 && phones.size() <= 1) {

                    String s = phones.get(0);
                    // Example: with mark ":" the entry "home:12345" yields "12345", because the
                    // cut starts just past the first mark.
                    String substring = s.substring(s.indexOf(mark) + mark.length(), s.length());
                    sendSms(substring, content);

                } else {

                    // The dialog lists the full entries, including the text before mark. The
                    // chosen one is cut the same way as a single entry.
                    new CustomDialog.Builder(activity)
                            .setTitle("请选择发送的手机号")
                            .setItems(phones, new CustomDialog.Builder.OnItemClickListener() {

                                @Override
                                public void onItemClick(int index) {

                                    String s = phones.get(index);
                                    String substring = s.substring(s.indexOf(mark) + mark.length(), s.length());
                                    sendSms(substring, content);
                                }
                            })
                            .setCancelable(true)
                            .create().show();
                }

                break;
        }
    }

    private void sendSms(String phones, String content) {

        // This activity is passed as the callback, so the outcome arrives in onBackListener or
        // onErrorListener.
        manager.sendSms(3, aid, phones, content, true, this);
    }

    @Override
    public void onBackListener(BackBean backBean) {

        // Subscribers are told with EventMsgBean(10) before the screen closes.
        EventBus.getDefault().post(new EventMsgBean(10));
        finish();
    }

    /**
     * On error the screen stays open with the typed text kept, so the user can send again.
     */
    @Override
    public void onErrorListener() { }
}
