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
        manager = new ContactsMsgManager(activity, user, gsonUtil, aid, isState, detailsBean.getResult().getPhone());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RecycContactsMsgAdapter(activity, this, isState);
        recycler.setAdapter(adapter);
        adapter.FirstAddData(manager.processData(detailsBean, isState, occs, stars));
    }

    @Override
    public void onItemClickListener(int position) {
        MineDateBean bean = adapter.getDate().get(position);
        switch (bean.getId()) {
            case 0:
                manager.EditPhotoDialog();
                break;
            case 1:
                manager.EditTextDialog(1, "修改姓名", bean, 16, this);
                break;
            case 2:
                manager.EditGenderDialog(2, bean, this);
                break;
            case 3:
                manager.EditTextDialog(3, "修改" + getString(R.string.contacts_add_phone), bean, 11, this);
                break;
            case 4:
                manager.EditTextDialog(4, "修改" + getString(R.string.contacts_add_work_phone), bean, 11, this);
                break;
            case 5:
                manager.EditOccDialog(stars, "修改星级", 5, bean, this);
                break;
            case 6:
                manager.EditTextDialog(6, "修改QQ号", bean, 15, this);
                break;
            case 7:
                manager.EditTextDialog(7, "修改微信号", bean, 20, this);
                break;
            case 8:
                manager.EditTextDialog(8, "修改邮箱", bean, 30, this);
                break;
            case 9:
                manager.EditTextDialog(9, "修改公司名称", bean, 30, this);
                break;
            case 10:
                manager.EditOccDialog(occs, "修改职位", 10, bean, this);
                break;
            case 11:
                manager.EditBirthDialog(11, bean, this);
                break;
        }
    }

    @Override
    public void InfoListener(int id, MineDateBean mineDateBean, int state) {
        adapter.updateData(id, mineDateBean);//列表位置与id一致
        if (id == 3) {//个人手机改了，之后的修改用新号码
            manager.setPhone(mineDateBean.getContent());
        }
        isEdit = true;
        Config.saveContatctsDataState("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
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
        manager.refreshData(isEdit);
        super.back(v);
    }

    @Override
    public void onBackPressed() {
        manager.refreshData(isEdit);
        super.onBackPressed();
    }
}
