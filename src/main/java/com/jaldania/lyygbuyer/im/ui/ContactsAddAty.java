/*
 * Collects a new contact's fields and submits them all in one request. The extras give a
 * ContactsDetailsBean, an aid and a state flag, and ContactsMsgManager turns the bean into
 * editable rows that ContactsAddAdapter shows. Tapping a row hands it to the manager's editor,
 * whose result comes back through InfoListener and replaces that row in place. Saving gathers
 * every row and submits them; on success the cached contacts state is cleared, an event with code
 * 8 is posted and the screen closes. Photo results are cropped first and then applied to row 0.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ContactsAddAdapter;
import com.jaldania.lyygbuyer.im.bean.ContactsDetailsBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.manager.ContactsMsgManager;
import com.jaldania.lyygbuyer.im.manager.EditUserInfoManager;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @title 添加联系人：各项填好后一次提交
 */
public class ContactsAddAty extends BaseActivity implements ContactsMsgManager.EditInfoListener {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_contacts_add_listview)
    private ListView listView;
    private Activity activity = this;
    private ContactsAddAdapter adapter;
    private ContactsMsgManager manager;
    private String[] occs;
    private String[] stars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_contacts_add);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        ContactsDetailsBean detailsBean = (ContactsDetailsBean) bundle.getSerializable("data");
        String aid = bundle.getString("aid");
        boolean isState = bundle.getBoolean("state");
        title.setText("添加联系人");
        ok.setText("保存");
        occs = getResources().getStringArray(R.array.occ);
        stars = getResources().getStringArray(R.array.contacts_stars);
        // The last argument is the phone; it is empty because a new contact has no number yet,
        // while the edit screen passes the existing one.
        manager = new ContactsMsgManager(activity, user, gsonUtil, aid, isState, "");
        adapter = new ContactsAddAdapter(activity);
        listView.setAdapter(adapter);
        // occs and stars are loaded before this call because the manager maps them when it builds
        // the rows, and the same arrays go back to it on edit and on submit.
        adapter.addData(manager.processData(detailsBean, isState, occs, stars));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editItem(adapter.getDate(position));
            }
        });
    }

    private void editItem(MineDateBean bean) {
        // This screen passes an empty label, where the edit screen passes "修改"; the edited row
        // comes back in InfoListener.
        manager.editItem(bean, "", occs, stars, this);
    }

    @Override
    public void InfoListener(int id, MineDateBean mineDateBean, int state) {
        // Only the local row changes; nothing is sent to the server until the save button is
        // pressed.
        adapter.updateDate(mineDateBean);
    }

    @OnClick(R.id.title_ok)
    public void onClick(View view) {
        ArrayList<MineDateBean> data = new ArrayList<>();
        // Rows are read from 0 to getCount()-1, so the submitted list keeps the order shown on
        // screen.
        for (int i = 0; i < adapter.getCount(); i++) {
            data.add(adapter.getDate(i));
        }
        manager.addContactsData(data, occs, stars, new ContactsMsgManager.AddInfoListener() {
            @Override
            public void addInfoListener() {
                // These steps run only after a successful submit; if it fails, the screen stays
                // open with its rows intact.
                Config.saveContatctsDataState("");
                EventBus.getDefault().post(new EventMsgBean(8));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Album (0) and camera (1) results both go to the crop step; the cropped result is
            // handled under code 2.
            case 0://相册
            case 1://拍照
                EditUserInfoManager.startPhotoZoom(requestCode, data, activity);
                break;
            case 2://裁剪完成，上传头像
                if (data != null) {
                    // A null Intent from the crop is ignored; otherwise the image is applied to
                    // row 0 using the "camera" and "camera_path" keys.
                    manager.getImageToView("camera", "camera_path", data, adapter.getDate(0), this);
                }
                break;
        }
    }
}
