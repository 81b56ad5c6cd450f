/*
 * Shows dialogs that let the user change one profile field at a time (text fields, gender, birth
 * date, occupation, avatar or background photo). Each change is sent to the server through
 * editUserInfo, and only a reply whose error field is "success" hands the updated MineDateBean to
 * the caller's EditInfoListener. The photo path needs a fixed order of calls. EditPhotoDialog
 * starts the camera (request 1) or the gallery (request 0), the caller passes that result to
 * startPhotoZoom(int, Intent, Activity), which records the source in shared preferences and starts
 * a crop (request 2), and the crop result goes to getImageToView, which uploads the file and then
 * calls editUserInfo with the returned URL. updateSQdata then copies the bean into MineBean, saves
 * it to the database and, for ids 0 to 2, broadcasts a refresh.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.bean.UploadPhotoBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.MBitmapUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.SDCardUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.utils.UIUtils;
import com.jaldania.lyygbuyer.im.widget.DateTimeSelectorDialogBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;

/**
 * 修改个人相关资料的管理类
 */
public class EditUserInfoManager {
    /**
     * Context for every dialog, preference read or write, broadcast and startActivityForResult
     * call, so results come back to this activity.
     */
    private Activity activity;
    /**
     * Bitmaps taken from the crop result's "data" extra in getImageToView; they are saved to a
     * file only when no source path was recorded.
     */
    private Bitmap Avatarbmp, Bgbmp;
    private User user;
    private GsonUtil gson;

    /**
     * Created lazily on the first EditBirthDialog call and then reused. Its save listener is set
     * only at creation, so later calls reuse the id, bean and listener captured by the first call.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;

    public EditUserInfoManager(Activity activity, User user, GsonUtil gson) {
        this.activity = activity;
        this.user = user;
        this.gson = gson;
    }

    /**
     * Called only after the server confirms the change, with the field id that was passed in and
     * the bean already holding the new value.
     */
    public interface EditInfoListener {
        void InfoListener(int id, MineDateBean mineDateBean);
    }

    /**
     * 自定义输入框弹窗
     *
     * @param id
     * @param title
     * @param mineDateBean
     * @param words
     * @param listener
     */
    public void EditTextDialog(final int id, String title, final MineDateBean mineDateBean, final int words, final EditInfoListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.no_frame_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_info_update, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        final EditText content_editText = (EditText) view.findViewById(R.id.content_editText);
        final TextView leave_textView = (TextView) view.findViewById(R.id.leave_textView);
        final Button save_button = (Button) view.findViewById(R.id.btn_right);

        // A null or empty original value becomes "". Only an over-long value is trimmed and then
        // cut. For example, with words 4, "  abcdef" (length 8) trims to "abcdef" and is cut to
        // "abcd".
        String oriValue = mineDateBean.getContent();
        if (TextUtils.isEmpty(oriValue)) {
            oriValue = "";
        }
        if (oriValue.length() > words) {
            oriValue = oriValue.trim().substring(0, Math.min(words, oriValue.trim().length()));
        }
        // The save button is disabled while the text is empty. The counter is refreshed only for a
        // positive limit, e.g. words 30 and 12 characters shows "还可以输入18个字".
        content_editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    save_button.setEnabled(false);
                } else {
                    save_button.setEnabled(true);
                }
                if (words > 0) {
                    if (s.length() <= words)
                        leave_textView.setText("还可以输入" + (words - s.length()) + "个字");
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Enforces the hard limit: the text is cut to its first `words` characters and the
                // cursor is put back, clamped to the new length. For example, pasting to 13
                // characters with the cursor at 13 and words 10 leaves 10 characters with the
                // cursor at 10. The setText call fires this watcher again, and that call stops
                // because the length no longer exceeds the limit.
                Editable editable = content_editText.getText();
                int len = editable.length();
                if (len > words) {
                    CommonIntentUtils.displayMsg("超过最大" + words + "个字!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();

                    String newStr = str.substring(0, words);
                    content_editText.setText(newStr);
                    editable = content_editText.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }

                    Selection.setSelection(editable, selEndIndex);

                }
            }

        });

        titleView.setText(title);
        // Setting the starting text fires the watcher, so the save button state and the counter
        // already match the original value before the dialog is shown.
        content_editText.setText(oriValue);
        // oriValue is never null at this point, so the cursor is always placed at the end of the
        // starting text.
        if (oriValue != null) {
            content_editText.setSelection(oriValue.length());
        }
        save_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent. The id chooses the server key: 2
                // is nick, 6 is signature and 9 is compName, and any other id sends a null key.
                dialog.dismiss();
                String key = null;
                if (id == 2) {
                    key = "nick";
                } else if (id == 6) {
                    key = "signature";
                } else if (id == 9) {
                    key = "compName";
                }
                // Both content and file get the typed text, so updateSQdata reads the same value
                // whichever field it uses.
                mineDateBean.setContent(content_editText.getText().toString());
                mineDateBean.setFile(content_editText.getText().toString());

                editUserInfo(id, key, content_editText.getText().toString(), mineDateBean, listener);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed only when it is released. Its press is not consumed.
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 抬起返回键时关闭并消费事件
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();// 使其消失
                        flag = true;
                    }
                }
                return flag;
            }
        });
        dialog.setContentView(view);
        Window w = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing these flags and asking for a visible soft input makes the keyboard open
        // together with the full-width bottom dialog.
        w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * 修改性别弹窗
     *
     * @param id
     * @param mineDateBean
     * @param listener
     */
    public void EditGenderDialog(final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // Item 0 shows "男" and sends "1", and any other item shows "女" and sends "0". updateSQdata
        // uses the same mapping when it stores the gender.
        CompatUtils.getCompatDialogBuilder(activity).setItems(R.array.user_gender, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mineDateBean.setContent(which == 0 ? "男" : "女");
                mineDateBean.setFile(which == 0 ? "男" : "女");
                if (which == 0)
                    editUserInfo(id, "gender", "1", mineDateBean, listener);
                else
                    editUserInfo(id, "gender", "0", mineDateBean, listener);
            }
        }).create().show();

    }

    /**
     * 生日修改提示框
     *
     * @param id
     * @param mineDateBean
     * @param listener
     */
    public void EditBirthDialog(final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        if (dialogBuilder == null) {
            dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(activity);
            dialogBuilder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
                @Override
                public void onSaveSelectedDate(String selectedDate) {
                    mineDateBean.setContent(selectedDate);
                    mineDateBean.setFile(selectedDate);
                    // The date is shown with dashes but sent with commas, e.g. "1990-05-12" is
                    // sent as "1990,05,12".
                    editUserInfo(id, "birthDate", selectedDate.replace("-", ","), mineDateBean, listener);
                }
            });
        }
        dialogBuilder.show();
    }

    /**
     * 修改职业弹窗
     *
     * @param id
     * @param mineDateBean
     * @param listener
     */
    public void EditOccDialog(final String[] occs, final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // Preselects the entry whose text equals the current content. If no entry matches, the
        // first entry is preselected.
        String occ = mineDateBean.getContent();
        int i = 0;
        for (int j = 0; j < occs.length; j++) {
            if (occs[j].equals(occ)) {
                i = j;
                break;
            }
        }
        UIUtils.showSingleDialog(activity, "修改职位", occs, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mineDateBean.setContent(occs[i]);
                mineDateBean.setFile(occs[i]);
                dialogInterface.dismiss();
                // The server gets the index as a string, e.g. the third entry sends "2".
                // updateSQdata later finds the index by matching the text against R.array.occ, not
                // against occs.
                editUserInfo(id, "occ", i + "", mineDateBean, listener);
            }
        });

    }

    /**
     * 弹出选择本地图片or拍照弹出框
     */
    public void EditPhotoDialog() {
        AlertDialog.Builder builder = CompatUtils.getCompatDialogBuilder(activity);
        builder.setItems(R.array.send_image_oper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the camera, and any other item opens the gallery.
                if (which == 0) {
                    startCamera(activity);
                } else {
                    startAlbums(activity);
                }
            }
        }).create();
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * 拍照
     */
    public static void startCamera(Activity activity) {
        // The camera writes the full image to the fixed file head_Portraits.jpg, and
        // startPhotoZoom reads that same file for any request code other than 0.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Folders.getAppImageFolder(), "head_Portraits.jpg")));
        activity.startActivityForResult(intentFromCapture, 1);
    }

    /**
     * 从本地相册获取图片
     */
    public static void startAlbums(Activity activity) {
        Intent intentFromGallery = new Intent();
        if (android.os.Build.VERSION.SDK_INT < 19) {
            intentFromGallery.setType("image/*");
            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            // 如果大于等于 API 19 的话 就调用这个方法
            intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intentFromGallery, 0);
    }

    /**
     * 相册(0)或拍照(1)返回后裁剪图片，记下原图路径供上传
     */
    public static void startPhotoZoom(int requestCode, Intent data, Activity activity) {
        // Code 0 is treated as a gallery pick and needs a data URI, so a cancelled pick does
        // nothing. It records camera=false and the resolved real file path. Any other code is
        // treated as a camera shot: it records camera=true and the fixed camera file, or shows a
        // toast when there is no SD card. getImageToView reads both preferences back.
        if (requestCode == 0) {
            if (data != null && data.getData() != null) {
                SharePreUtil.saveBooleanData(activity, "camera", false);
                SharePreUtil.saveStringData(activity, "camera_path", PhotoUtils.getRealFilePath(activity, data.getData()));
                startPhotoZoom(data.getData(), activity);
            }
        } else if (SDCardUtils.isExitsSdcard()) {
            File file = new File(Folders.getAppImageFolder(), "head_Portraits.jpg");
            SharePreUtil.saveBooleanData(activity, "camera", true);
            SharePreUtil.saveStringData(activity, "camera_path", file.getAbsolutePath());
            startPhotoZoom(Uri.fromFile(file), activity);
        } else {
            ToastUtil.showToast(activity, "没有内存卡！");
        }
    }

    /**
     * 裁剪图片
     */
    public static void startPhotoZoom(Uri uri, Activity activity) {
        // Asks for a 1:1 crop scaled to 320x320. return-data makes the cropped bitmap come back in
        // the "data" extra, which getImageToView reads. The request code is 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片大小
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 获取剪切后的图片保存成File,上传服务器
     */
    public void getImageToView(Intent data, final MineDateBean cache_data, final EditInfoListener listener) {
        // A result without extras is ignored and nothing is uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            final boolean isState = SharePreUtil.getBooleanData(activity, "camera", false);
            String camera_path = SharePreUtil.getStringData(activity, "camera_path", null);
            // The timestamped name, e.g. 1700000000000.jpg, is used only when the cropped bitmap
            // is saved directly. When a source path was recorded, the uploaded file is the
            // compressed copy of the original image, not the cropped bitmap.
            String fileName = System.currentTimeMillis() + ".jpg";
            // Id 0 is the avatar and is compressed with 100 as the last argument. Every other id
            // is the background and uses 300.
            if (cache_data.getId() == 0) {
                Avatarbmp = (Bitmap) extras.get("data");
                File tempFile = new File(Folders.getAppImageFolder(), fileName);
                try {
                    if (isState) {
                        if (camera_path != null) {
                            tempFile = PhotoUtils.compress(camera_path, 480, 800, 100);
                        } else {
                            MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
                        }
                    } else {
                        if (camera_path != null) {
                            tempFile = PhotoUtils.compress(camera_path, 480, 800, 100);
                        } else {
                            MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
                        }
                    }
                    UploadPhoto(tempFile, cache_data, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    ToastUtil.showToast(activity, "加载失败，请稍后重试");
                }
            } else {
                Bgbmp = (Bitmap) extras.get("data");
                File tempFile = new File(Folders.getAppImageFolder(), fileName);
                try {
                    if (isState) {
                        if (camera_path != null) {
                            tempFile = PhotoUtils.compress(camera_path, 480, 800, 300);
                        } else {
                            MBitmapUtils.saveBitmap(Bgbmp, tempFile);
                        }
                    } else {
                        if (camera_path != null) {
                            tempFile = PhotoUtils.compress(camera_path, 480, 800, 300);
                        } else {
                            MBitmapUtils.saveBitmap(Bgbmp, tempFile);
                        }
                    }
                    UploadPhoto(tempFile, cache_data, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    ToastUtil.showToast(activity, "加载失败，请稍后重试");
                }
            }
        }
    }

    /**
     * 上传头像或背景图
     *
     * @param file
     * @param cache_data
     * @param listener
     */
    private void UploadPhoto(final File file, final MineDateBean cache_data, final EditInfoListener listener) {
        // With no network, only a message is shown, and the listener is never called.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(activity.getString(R.string.internet_message));
        } else {
            UploadFileDao fileDao = new UploadFileDao();
            RequestParams params = new RequestParams();

            // The form sends the user phone, p=1, and a file part named after the file itself.
            params.addBodyParameter("userId", Config.getUserPhone());
            params.addBodyParameter("p", "1");
            params.addBodyParameter(file.getName(), file);// 文件本身

            fileDao.sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
                @Override
                public void onSuccess(String content) {
                    // A null parse or a state other than "success" ends the flow silently. On
                    // success, file holds the remote URL and content holds the local path, which
                    // updateSQdata stores as the canvas or bg and its local copy.
                    UploadPhotoBean photoBean = gson.resolveJSONObject(content, UploadPhotoBean.class);
                    if (photoBean != null) {
                        if (photoBean.getState().equals("success")) {
                            cache_data.setFile(photoBean.getUrl());
                            cache_data.setContent(file.getAbsolutePath());
                            // Id 0 updates the "canvas" key, and any other id updates "bg".
                            if (cache_data.getId() == 0)
                                editUserInfo(cache_data.getId(), "canvas", photoBean.getUrl(), cache_data, listener);
                            else
                                editUserInfo(cache_data.getId(), "bg", photoBean.getUrl(), cache_data,
                                        listener);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    CommonIntentUtils.displayMsg("更新失败！");
                }
            });
        }
    }

    /**
     * 网络请求更新个人资料
     *
     * @param key
     * @param values
     * @param mineDateBean
     */
    public void editUserInfo(final int id, String key, String values, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // Only an error field equal to "success" shows the toast and calls the listener. Network
        // errors are ignored, so the caller hears nothing on failure.
        user.getEditInfo(key, values, new VolleyInterface(activity) {

            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("修改成功");
                    listener.InfoListener(id, mineDateBean);
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });

    }

    /**
     * 更新数据库数据
     *
     * @param id
     * @param mineBean
     * @param mineDateBean
     */
    public void updateSQdata(int id, MineBean mineBean, MineDateBean mineDateBean) {
        // Copies the edited value into the cached profile. Ids 0 and 1 store both the remote URL
        // (file) and the local path (content). The other ids store content only, and an id not
        // listed here changes nothing but is still saved.
        switch (id) {
            case 0:
                mineBean.setCanvas(mineDateBean.getFile());
                mineBean.setLocal_canvas(mineDateBean.getContent());
                break;
            case 1:
                mineBean.setBg(mineDateBean.getFile());
                mineBean.setLocal_bg(mineDateBean.getContent());
                break;
            case 2:
                mineBean.setNick(mineDateBean.getContent());
                break;
            case 3:
                // "女" stores 0, and any other text stores 1, matching what EditGenderDialog sent.
                mineBean.setGender(mineDateBean.getContent().equals("女") ? 0 : 1);
                break;
            case 4:
                mineBean.setBirthDate(mineDateBean.getContent());
                break;
            case 5:
                // The index is found by text in R.array.occ. If no entry matches, the stored
                // occupation stays unchanged.
                String[] array = activity.getResources().getStringArray(R.array.occ);
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equals(mineDateBean.getContent())) {
                        mineBean.setOcc(i);
                        break;
                    }
                }
                break;
            case 6:
                mineBean.setSignature(mineDateBean.getContent());
                break;
            case 9:
                mineBean.setCompanyname(mineDateBean.getContent());
                break;
        }
        Dbutils.saveAndUpdateUserInfo(mineBean);
        // Only changes to the avatar, the background or the nick send both refresh broadcasts,
        // after the database write.
        if (id == 0 || id == 1 || id == 2) {
            // 通知更新朋友圈相应图片的数据
            Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_PER_BG_DATA");
            activity.sendBroadcast(intent);

            Intent intent2 = new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
            activity.sendBroadcast(intent2);
        }
    }

    /**
     * 缓存头像和背景图
     *
     * @param mineBean
     * @param type
     */
    public void cachePhoto(final MineBean mineBean, final String type) {
        // "TYPE_AVATAR" downloads the canvas URL. Any other type downloads the bg URL under the
        // "TYPE_GB" tag. Both downloads run on a BgThread, so this call returns at once.
        if ("TYPE_AVATAR".equals(type)) {
            //头像
            new BgThread() {
                @Override
                public void doTask() {
                    BitmapUtils.downLoadAvatarBitmap(mineBean.getCanvas(), "TYPE_AVATAR", mineBean);
                }
            }.start();

        } else {
            new BgThread() {
                @Override
                public void doTask() {
                    BitmapUtils.downLoadAvatarBitmap(mineBean.getBg(), "TYPE_GB", mineBean);
                }
            }.start();
        }
    }
}
