/*
 * Shows and edits the current user's profile as a RecyclerView of rows. The profile is read from
 * the local database through Dbutils, or fetched from the server when nothing is stored, and
 * processData turns it into rows. A row tap opens the matching EditUserInfoManager dialog, and the
 * manager reports the new value back through InfoListener, which refreshes that row and writes the
 * change with updateSQdata. Avatar and background changes go through the gallery or camera, crop
 * and upload steps in onActivityResult, with cache_data remembering which image row is being
 * edited.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMineAdapter;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.EditUserInfoManager;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息：头像、背景、昵称、性别、生日、职位、公司、签名
 */
public class MineAty extends BaseActivity implements RecycMineAdapter.ItemClickListener, EditUserInfoManager.EditInfoListener {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.aty_mine_listview_lv)
    private RecyclerView recycler;
    private Activity activity = this;
    private RecycMineAdapter adapter;
    private EditUserInfoManager manager;
    private MineBean mineBean;
    private MineDateBean cache_data;//正在修改的图片项
    /**
     * Occupation names from R.array.occ; a profile's occ value is used directly as the index into
     * this array.
     */
    private String[] occs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine);
        ViewUtils.inject(this);
        title.setText("个人信息");
        occs = getResources().getStringArray(R.array.occ);
        manager = new EditUserInfoManager(activity, user, gsonUtil);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RecycMineAdapter(activity, this);
        recycler.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // The stored copy is used when present so the page fills without a network call; only a
        // null result triggers getMineUserInfo.
        mineBean = Dbutils.getUserInfoData();
        if (mineBean != null) {
            adapter.FirstAddData(processData(mineBean));
        } else {
            user.getMineUserInfo(new VolleyInterface(activity) {
                @Override
                public void onMySuccess(String result) {
                    // The server answers with a JSON array, and its first element is taken as the
                    // profile.
                    List<MineBean> mineBeen = gsonUtil.resolveJSONArray(result, MineBean.class);
                    mineBean = mineBeen.get(0);
                    adapter.FirstAddData(processData(mineBean));
                }

                @Override
                public void onMyError(String result) {
                }
            });
        }
    }

    /**
     * id 与 EditUserInfoManager.updateSQdata 对应：0头像 1背景 2昵称 3性别 4生日 5职位 6签名 8二维码 9公司
     */
    private ArrayList<MineDateBean> processData(MineBean bean) {
        ArrayList<MineDateBean> data = new ArrayList<>();
        // Image rows display the local value when one is stored and fall back to the server value,
        // while the last constructor argument always keeps the server value.
        String canvas = TextUtils.isEmpty(bean.getLocal_canvas()) ? bean.getCanvas() : bean.getLocal_canvas();
        String bg = TextUtils.isEmpty(bean.getLocal_bg()) ? bean.getBg() : bean.getLocal_bg();
        // Stored dates use commas, so "1990,01,02" is shown as "1990-01-02"; a null date becomes
        // an empty string.
        String birth = bean.getBirthDate() == null ? "" : bean.getBirthDate().replace(",", "-");
        data.add(new MineDateBean(0, 2, "头像", canvas, bean.getCanvas()));
        data.add(new MineDateBean(1, 3, "背景图", bg, bean.getBg()));
        data.add(new MineDateBean(2, 1, "昵称", bean.getNick(), bean.getNick()));
        data.add(new MineDateBean(8, 4, "我的二维码", "", ""));
        // Gender 0 is shown as female and any other value as male.
        data.add(new MineDateBean(3, 1, "性别", bean.getGender() == 0 ? "女" : "男", bean.getGender() == 0 ? "女" : "男"));
        data.add(new MineDateBean(4, 1, "出生日期", birth, birth));
        data.add(new MineDateBean(5, 1, "职位", occs[bean.getOcc()], occs[bean.getOcc()]));
        data.add(new MineDateBean(9, 1, "公司名称", bean.getCompanyname(), bean.getCompanyname()));
        data.add(new MineDateBean(6, 1, "个性签名", bean.getSignature(), bean.getSignature()));
        return data;
    }

    @Override
    public void onItemClickListener(int position) {
        // Dispatch is by the row's id, not its position, because the list order (0, 1, 2, 8, 3, 4,
        // 5, 9, 6) differs from the id order.
        MineDateBean bean = adapter.getDate().get(position);
        switch (bean.getId()) {
            case 0:
            case 1:
                // Kept so the crop result in onActivityResult knows whether the avatar row or the
                // background row is being replaced.
                cache_data = bean;
                manager.EditPhotoDialog();
                break;
            case 2:
                manager.EditTextDialog(2, "修改昵称", bean, 10, this);
                break;
            case 3:
                manager.EditGenderDialog(3, bean, this);
                break;
            case 4:
                manager.EditBirthDialog(4, bean, this);
                break;
            case 5:
                manager.EditOccDialog(occs, 5, bean, this);
                break;
            case 6:
                manager.EditTextDialog(6, "修改个性签名", bean, 30, this);
                break;
            case 8:
                startActivity(QrAty.class, null);
                break;
            case 9:
                manager.EditTextDialog(9, "修改公司名称", bean, 30, this);
                break;
        }
    }

    @Override
    public void InfoListener(int id, MineDateBean mineDateBean) {
        // Finds the row with the given id and replaces only that row; the database update below
        // runs even when no row matched.
        ArrayList<MineDateBean> data = adapter.getDate();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                adapter.updateData(i, mineDateBean);
                break;
            }
        }
        manager.updateSQdata(id, mineBean, mineDateBean);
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
                // Gallery (0) and camera (1) results go to EditUserInfoManager.startPhotoZoom, and
                // the crop result is then handled under request code 2.
                EditUserInfoManager.startPhotoZoom(requestCode, data, activity);
                break;
            case 2://裁剪完成，上传头像或背景图
                // Both the returned data and the remembered row are required; if either is
                // missing, the upload is skipped.
                if (data != null && cache_data != null) {
                    manager.getImageToView(data, cache_data, this);
                }
                break;
        }
    }
}
