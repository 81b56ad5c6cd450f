/*
 * Edits an existing contact one field at a time, each change sent on its own. The same rows as on
 * the add screen are built from the ContactsDetailsBean extra and shown in a vertical RecyclerView
 * whose click callback hands the row to ContactsMsgManager.editItem. Confirmed edits return
 * through InfoListener, which updates the row, tracks a changed mobile number and sets isEdit.
 * Leaving by the title back button or by the system back key runs refreshData(isEdit) before the
 * activity closes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycContactsMsgAdapter;
import com.jaldania.lyygbuyer.im.bean.ContactsDetailsBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.manager.ContactsMsgManager;
import com.jaldania.lyygbuyer.im.manager.EditUserInfoManager;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;


/**
 * @title 编辑联系人信息（每项单独提交）
 */
public class ContactsMsgAty extends BaseActivity implements RecycContactsMsgAdapter.ItemClickListener,
        ContactsMsgManager.EditInfoListener {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.aty_contacts_msg_listview_lv)
    private RecyclerView recycler;
    private Activity activity = this;
    private RecycContactsMsgAdapter adapter;
    private ContactsMsgManager manager;
    private String[] occs;
    private String[] stars;
    /**
     * Set once any field is confirmed and never cleared, so refreshData learns whether anything
     * changed during this visit.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_contacts_msg);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        ContactsDetailsBean detailsBean = (ContactsDetailsBean) bundle.getSerializable("data");
        String aid = bundle.getString("aid");
        boolean isState = bundle.getBoolean("state");
        title.setText("编辑联系人");
        occs = getResources().getStringArray(R.array.occ);
        stars = getResources().getStringArray(R.array.contacts_stars);
        // The manager starts with the contact's current phone; InfoListener replaces it when row 3
        // changes.
        manager = new ContactsMsgManager(activity, user, gsonUtil, aid, isState, detailsBean.getResult().getPhone());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RecycContactsMsgAdapter(activity, this, isState);
        recycler.setAdapter(adapter);
        // FirstAddData fills the list once; later changes go through updateData by id.
        adapter.FirstAddData(manager.processData(detailsBean, isState, occs, stars));
    }

    @Override
    public void onItemClickListener(int position) {
        MineDateBean bean = adapter.getDate().get(position);
        // The row is looked up by adapter position, and the editor reports back through
        // InfoListener.
        manager.editItem(bean, "修改", occs, stars, this);
    }

    @Override
    public void InfoListener(int id, MineDateBean mineDateBean, int state) {
        adapter.updateData(id, mineDateBean);//列表位置与id一致
        if (id == 3) {//个人手机改了，之后的修改用新号码
            manager.setPhone(mineDateBean.getContent());
        }
        isEdit = true;
        // The cached contacts data state is cleared after every confirmed edit, as the add screen
        // does after a save.
        Config.saveContatctsDataState("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The photo flow matches the add screen: album 0 and camera 1 go to cropping, code 2
        // applies the cropped image to row 0, and other codes or non-OK results do nothing.
        switch (requestCode) {
            case 0://相册
            case 1://拍照
                EditUserInfoManager.startPhotoZoom(requestCode, data, activity);
                break;
            case 2://裁剪完成，上传头像
                if (data != null) {
                    manager.getImageToView("camera", "camera_path", data, adapter.getDate().get(0), this);
                }
                break;
        }
    }

    @Override
    public void back(View v) {
        // Both exits call refreshData before finishing; without either override, leaving that way
        // would skip it.
        manager.refreshData(isEdit);
        super.back(v);
    }

    @Override
    public void onBackPressed() {
        manager.refreshData(isEdit);
        super.onBackPressed();
    }
}
