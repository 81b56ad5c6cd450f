/*
 * Composes and publishes a moment made of text, picked images and an optional shop or product
 * link. Picked image paths collect in imageList from the picker result, and a shop or product
 * chosen elsewhere arrives by broadcast at SelectReceiver, which turns it into spread. Sending
 * validates the input, disables the send button and uploads the images one at a time, each
 * upload's callback starting the next and adding its returned URL to urls. After the last upload,
 * postMoment submits text, urls and link together. Any failure goes through failed, which restores
 * the button and dialog so the user can retry.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.AddMomentPictureAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.UploadPhotoBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;
import com.jaldania.lyygbuyer.im.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表朋友圈动态：文字、最多9张图片、可附带一个店铺或商品链接
 */
public class AddMomentActivity extends BaseActivity {

    @ViewInject(R.id.add_moment_hint)
    private TextView hint;
    @ViewInject(R.id.add_moment_content)
    private EditText content;
    @ViewInject(R.id.add_moment_gridview)
    private MyGridView gridView;
    @ViewInject(R.id.add_moment_link)
    private TextView link;
    @ViewInject(R.id.add_moment_link_delete)
    private TextView link_delete;
    @ViewInject(R.id.add_moment_send)
    private TextView send;

    /**
     * Lets the anonymous listeners and callbacks below refer to the activity directly.
     */
    private Activity activity = this;
    /**
     * Local paths of the chosen images in pick order; appended in onActivityResult and read by
     * index in uploadImage.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private AddMomentPictureAdapter adapter;
    private LoadingDialog dialog;
    /**
     * Image URLs returned by the upload API in upload order; sendMoment replaces it with a fresh
     * array before each send, so a retry never carries URLs from an earlier attempt.
     */
    private JSONArray urls = new JSONArray();
    private JSONObject spread;  //推广链接，空表示没有
    /**
     * Registered in onCreate and unregistered in onDestroy; the field holds the same instance for
     * both calls.
     */
    private SelectReceiver receiver;

    /**
     * @param hint 发布次数等提示（MO6 的 errMsg）
     */
    public static void start(Activity activity, String hint) {
        // The hint extra is optional; onCreate shows the hint view only when it is non-empty.
        Intent intent = new Intent(activity, AddMomentActivity.class);
        intent.putExtra("hint", hint);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_add_moment);
        // Injection must run after setContentView and before any injected view is used below.
        ViewUtils.inject(this);
        String hintText = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hintText)) {
            hint.setText(hintText);
            hint.setVisibility(View.VISIBLE);
        }
        dialog = new LoadingDialog(activity);
        adapter = new AddMomentPictureAdapter(imageList, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image is the add cell. With 3 images, position 3
                // opens the picker and positions 0 to 2 do nothing here. The current image count
                // is passed to the picker.
                if (position == imageList.size()) {//添加图片
                    IntentUtils.intoPicturePickActivity(activity, imageList.size());
                }
            }
        });
        receiver = new SelectReceiver();
        // Registered through CommonUtils, so on newer Android versions the receiver is not
        // exported; it must be unregistered in onDestroy.
        CommonUtils.registerReceiver(this, receiver, new IntentFilter("com.jaldania.weizhuanbao.ADDMOMENT_STATE"));
    }

    @OnClick({R.id.add_moment_send, R.id.add_moment_link_layout, R.id.add_moment_link_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_moment_send:
                sendMoment();
                break;
            case R.id.add_moment_link_layout:
                showLinkDialog();
                break;
            case R.id.add_moment_link_delete:
                // With spread cleared, postMoment sends the blank placeholder link, and the label
                // and delete button return to the no-link state.
                spread = null;
                link.setText("添加店铺或商品链接");
                link_delete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 选择链接类型：店铺 / 商品（从关注的店铺里选）
     */
    private void showLinkDialog() {
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(activity);
        builder.setItems(new String[]{"店铺链接", "商品链接"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Bundle bundle = new Bundle();
                // state is true only for the second item, the product link. The chosen shop or
                // product comes back as a broadcast to SelectReceiver, not as an activity result.
                bundle.putBoolean("state", which == 1);
                bundle.putInt("activity", 0);
                startActivity(SelectMallAty.class, bundle);
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    private void sendMoment() {
        String text = content.getText().toString().trim();
        // The text is trimmed first, so whitespace-only text with no images counts as empty.
        if (TextUtils.isEmpty(text) && imageList.size() == 0) {
            CommonIntentUtils.displayMsg("请输入内容或添加图片");
            return;
        }
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            return;
        }
        // Disabling send blocks a second submission while uploads run; failed re-enables it, and a
        // successful post finishes the activity.
        send.setEnabled(false);
        dialog.show();
        urls = new JSONArray();
        // With no images, uploadImage(0) goes straight to postMoment.
        uploadImage(0);
    }

    /**
     * 依次上传图片，全部成功后发表
     */
    private void uploadImage(final int index) {
        // Recursion ends when index reaches the list size. With 3 images, uploads run for 0, 1 and
        // 2, and the call with 3 posts the moment.
        if (index == imageList.size()) {
            postMoment();
            return;
        }
        File file;
        try {
            file = PhotoUtils.compress(imageList.get(index), 480f, 800f, 300);
        } catch (IOException e) {
            // If compression fails, the original file is uploaded unchanged.
            file = new File(imageList.get(index));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Config.getUserPhone());
        params.addBodyParameter("p", "1");
        // The part name is the file's own name, and each request carries one image.
        params.addBodyParameter(file.getName(), file);
        new UploadFileDao().sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
            @Override
            public void onSuccess(String result) {
                UploadPhotoBean photoBean = gsonUtil.resolveJSONObject(result, UploadPhotoBean.class);
                // Only a parsed bean whose state is "success" counts; a null bean or any other
                // state is routed to onFailure.
                if (photoBean != null && "success".equals(photoBean.getState())) {
                    urls.put(photoBean.getUrl());
                    // The next upload starts only after this URL is stored, so urls keeps the same
                    // order as imageList.
                    uploadImage(index + 1);
                } else {
                    onFailure(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                // One failed image aborts the whole send, and the next sendMoment discards the
                // URLs already collected.
                failed("图片上传失败，请重试");
            }
        });
    }

    private void postMoment() {
        // Working on a local keeps spread null while the placeholder is built, so the no-link
        // state survives a failed post.
        JSONObject spreadObj = spread;
        if (spreadObj == null) {
            // Without a link, the request still carries a link object, with blank name and url.
            spreadObj = new JSONObject();
            try {
                spreadObj.put("name", "");
                spreadObj.put("url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The text is read from the field again at post time and trimmed as in sendMoment.
        user.addMoment(content.getText().toString().trim(), urls, spreadObj, new VolleyInterface(activity, dialog) {
            @Override
            public void onMySuccess(String result) {
                BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                // On success, the refresh broadcast lets moment lists reload before this screen
                // closes. Otherwise the server's errMsg is shown, or a generic message when it is
                // empty.
                if ("success".equals(backBean.getError())) {
                    CommonIntentUtils.displayMsg("发表成功");
                    sendBroadcast(new Intent("com.jaldania.weizhuanbao.REFRESH_MOMMENT_DATA"));
                    finish();
                } else {
                    failed(TextUtils.isEmpty(backBean.getErrMsg()) ? "发表失败" : backBean.getErrMsg());
                }
            }

            @Override
            public void onMyError(String result) {
                // A null message re-enables send and closes the dialog without a toast of its own.
                failed(null);
            }
        });
    }

    private void failed(String msg) {
        send.setEnabled(true);
        // The check lets failed run whether or not the loading dialog is still showing.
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
        // Only a successful result for request code 107 is handled. Picked paths are appended to
        // those already chosen rather than replacing them.
        if (resultCode == RESULT_OK && requestCode == 107) {
            String[] images = data.getStringArrayExtra(PicturePickActivity.RESULT_KEY);
            if (images != null) {
                Collections.addAll(imageList, images);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * SelectMallAty / SelectProductAty 选中的店铺或商品
     * type 0：店铺（title、mallId）；type 1：商品（title、productId、mallId）
     */
    class SelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra defaults to 0, the shop case.
            int type = intent.getIntExtra("type", 0);
            String title = intent.getStringExtra("title");
            String mallId = intent.getStringExtra("mallId");
            String url;
            // A new object replaces spread on every broadcast, so the latest pick wins and no
            // productId lingers from an earlier product pick.
            spread = new JSONObject();
            try {
                if (type == 0) {
                    // Shop link: the collect URL with the mall id as s and the user's phone as
                    // promote.
                    url = APIConstants.COLLECT_QR_URL + "?s=" + mallId + "&promote=" + Config.getUserPhone();
                } else {
                    String productId = intent.getStringExtra("productId");
                    // Product link: the same base with /index replaced by /item, plus the product
                    // id as p.
                    url = APIConstants.COLLECT_QR_URL.replace("/index", "/item") + "?s=" + mallId + "&p=" + productId
                            + "&promote=" + Config.getUserPhone();
                    spread.put("productId", productId);
                }
                spread.put("name", title);
                spread.put("url", url);
                spread.put("mallId", mallId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label prefix follows type, and the delete button appears so the link can be
            // removed.
            link.setText((type == 0 ? "店铺：" : "商品：") + title);
            link_delete.setVisibility(View.VISIBLE);
        }
    }
}
