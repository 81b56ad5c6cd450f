/*
 * Screen for adding a follow-up record made of text, pictures or both. The grid's trailing cell
 * opens the picture picker, and its result (request 107) is appended to imageList. Saving uploads
 * the pictures one at a time and collects the returned URLs in urls, then posts through
 * user.getAddDetails; with no pictures the text is posted directly. On success it posts an
 * EventMsgBean and finishes. Every failure path calls failed, which re-enables the save button and
 * hides the dialog.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.AddMomentPictureAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.UploadPhotoBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;
import com.jaldania.lyygbuyer.im.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/**
 * @title 添加跟进记录（图文）
 * type 1：某个联系人的记录(aid 为联系人id)；type 2：全部联系人的记录(aid 为自己的手机号)
 */
public class AddDetailsAty extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_add_details_content)
    private ClearEditText content;
    @ViewInject(R.id.aty_add_details_gridview)
    private MyGridView gridView;
    /**
     * Gives the anonymous listeners below a plain reference to this activity.
     */
    private Activity activity = this;
    private ArrayList<String> imageList = new ArrayList<>();
    private AddMomentPictureAdapter adapter;
    private LoadingDialog dialog;
    /**
     * Holds the picture URLs in upload order; it is replaced with a new array before each upload
     * run, so a retry starts empty.
     */
    private JSONArray urls = new JSONArray();
    private String aid;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_add_details);
        ViewUtils.inject(this);
        aid = getIntent().getStringExtra("aid");
        // type defaults to 1 when the extra is missing; type and aid are passed on to the request
        // unchanged.
        type = getIntent().getIntExtra("type", 1);
        title.setText("添加跟进记录");
        ok.setText("保存");
        dialog = new LoadingDialog(activity);
        // The adapter shares imageList, so adding paths and calling notifyDataSetChanged updates
        // the grid.
        adapter = new AddMomentPictureAdapter(imageList, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last picture (position == size) is the add cell; the
                // current picture count is passed to the picker.
                if (position == imageList.size()) {//添加图片
                    IntentUtils.intoPicturePickActivity(activity, imageList.size());
                }
            }
        });
    }

    @OnClick(R.id.title_ok)
    public void onClick(View view) {
        String text = content.getText().toString().trim();
        // At least one of text or pictures is required.
        if (TextUtils.isEmpty(text) && imageList.size() == 0) {
            CommonIntentUtils.displayMsg("请输入内容或添加图片");
            return;
        }
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            return;
        }
        // Save stays disabled until success finishes the screen or failed re-enables it, so a
        // second tap cannot start a parallel upload.
        ok.setEnabled(false);
        dialog.show();
        if (imageList.size() == 0) {
            // Text-only record: empty title, content type 3, and the text sent as cont.
            postData("", 3, text);
        } else {
            urls = new JSONArray();
            uploadImage(0);
        }
    }

    /**
     * 依次上传图片，全部成功后提交记录
     */
    private void uploadImage(final int index) {
        // Base case after the last upload. Here the text goes as the title with content type 0 and
        // empty cont. Example: 3 pictures run uploadImage(0), (1), (2), and then (3) posts.
        if (index == imageList.size()) {
            postData(content.getText().toString().trim(), 0, "");
            return;
        }
        File file;
        try {
            // Compressed with 480, 800 and 100 as arguments; if compression throws IOException,
            // the original file is uploaded as it is.
            file = PhotoUtils.compress(imageList.get(index), 480f, 800f, 100);
        } catch (IOException e) {
            file = new File(imageList.get(index));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Config.getUserPhone());
        params.addBodyParameter("p", "1");
        // The form field is named after the file's own name.
        params.addBodyParameter(file.getName(), file);
        new UploadFileDao().sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
            @Override
            public void onSuccess(String result) {
                UploadPhotoBean photoBean = gsonUtil.resolveJSONObject(result, UploadPhotoBean.class);
                // The next upload starts only from this callback, so pictures upload strictly one
                // after another and urls keeps imageList's order.
                if (photoBean != null && "success".equals(photoBean.getState())) {
                    urls.put(photoBean.getUrl());
                    uploadImage(index + 1);
                } else {
                    // A response without a "success" state takes the same path as a network
                    // failure.
                    onFailure(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                failed("图片上传失败，请重试");
            }
        });
    }

    /**
     * 提交跟进记录 类型0图片3文字
     */
    private void postData(String title, int contType, String cont) {
        user.getAddDetails(type, aid, title, contType, cont, urls, new VolleyInterface(activity, dialog) {
            @Override
            public void onMySuccess(String result) {
                BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("添加成功");
                    // The event code depends on type: 10 when type is 1, otherwise 17.
                    EventBus.getDefault().post(new EventMsgBean(type == 1 ? 10 : 17));
                    finish();
                } else {
                    failed("添加失败");
                }
            }

            @Override
            public void onMyError(String result) {
                // Passes null, so failed shows no toast of its own here.
                failed(null);
            }
        });
    }

    private void failed(String msg) {
        ok.setEnabled(true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (msg != null) {
            CommonIntentUtils.displayMsg(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request 107 are used; the chosen paths are appended to
        // earlier ones rather than replacing them.
        if (resultCode == RESULT_OK && requestCode == 107) {
            String[] images = data.getStringArrayExtra(PicturePickActivity.RESULT_KEY);
            if (images != null) {
                Collections.addAll(imageList, images);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
