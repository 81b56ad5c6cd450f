/*
 * Builds the rows of a contact's editable fields and runs one edit dialog per field, keyed by the
 * row id 0 to 11. Each dialog writes the picked value into its MineDateBean row. Then, when the
 * isState field is true, it sends that one field to the server and reports EDIT_DATA; otherwise it
 * only reports ADD_DATA through EditInfoListener. A new contact is saved later in one request:
 * addContactsData gathers every row into a JSON object through congfigParameter. The avatar is
 * handled in two steps: EditPhotoDialog opens the camera or album, and getImageToView takes the
 * returned Intent, saves or compresses the image and uploads it before the same edit-or-add
 * branch. The row id ties together editItem, the dialogs, the server field keys and
 * congfigParameter.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ContactsDetailsBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.bean.UploadPhotoBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.tool.Toolkit;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.MBitmapUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.utils.UIUtils;
import com.jaldania.lyygbuyer.im.widget.DateTimeSelectorDialogBuilder;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsMsgManager {

    private Activity      activity;
    private GsonUtil      gson;
    private User          user;
    /**
     * Picks the branch in every dialog callback: true sends a single-field edit for an existing
     * contact, false only updates the local row for a contact being added.
     */
    private boolean       isState;
    /**
     * Sent with every single-field edit and as the "aid" key of the add payload.
     */
    private String        aid;
    /**
     * Passed as the state argument of EditInfoListener.InfoListener so the caller can tell a local
     * add from a confirmed server edit.
     */
    public static final int ADD_DATA  = 0x001;
    public static final int EDIT_DATA = 0x002;
    /**
     * Created lazily by the first birthday edit and reused afterwards.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;
    /**
     * Sent with every single-field edit; setPhone can replace it after construction.
     */
    private String phone ;

    public ContactsMsgManager(Activity activity, User user, GsonUtil gson, String aid, boolean isState,String phone) {
        this.activity = activity;
        this.aid = aid;
        this.user = user;
        this.gson = gson;
        this.phone = phone;
        this.isState = isState;
    }

    @NonNull
    public ArrayList<MineDateBean> processData(ContactsDetailsBean detailsBean, boolean isState, String[] occs, String[] stars) {
        ArrayList<MineDateBean> dateBean = new ArrayList<>();
        ContactsDetailsBean.ResultBean mineBean;
        if (isState) {
            mineBean = detailsBean.getResult();
            dateBean.add(new MineDateBean(0, 2, "头像", mineBean.getPortrait(), mineBean.getPortrait()));
            dateBean.add(new MineDateBean(1, 1, "姓名", mineBean.getName(), mineBean.getName()));
            // Server gender 0 is shown as 女; any other value is shown as 男, which matches the
            // "0"/"1" that EditGenderDialog sends.
            dateBean.add(new MineDateBean(2, 1, "性别", mineBean.getGender() == 0 ? "女":"男", mineBean.getGender() == 0 ? "女":"男"));
            dateBean.add(new MineDateBean(3, 1, activity.getString(R.string.contacts_add_phone), mineBean.getPhone(), mineBean.getPhone()));
            // Shows only the first work phone's tel, or an empty string when the list is empty,
            // but it keeps the whole list on the row so later edits can rewrite it.
            dateBean.add(new MineDateBean(4, 1, activity.getString(R.string.contacts_add_work_phone), mineBean.getPhones().size() == 0 ? "":mineBean.getPhones().get(0).getTel(), mineBean.getPhones().size() == 0 ? "": mineBean.getPhones().get(0).getTel(), mineBean.getPhones()));
            // The server star level is 1-based and the stars array is 0-based. A level of 3 shows
            // stars[2], and a level of 0 is clamped to stars[0].
            dateBean.add(new MineDateBean(5, 1, "星级", stars[mineBean.getStarlevel() == 0 ? 0: mineBean.getStarlevel() - 1], stars[mineBean.getStarlevel() == 0 ? 0: mineBean.getStarlevel() - 1]));
            dateBean.add(new MineDateBean(6, 1, "QQ号", mineBean.getQq(), mineBean.getQq()));
            dateBean.add(new MineDateBean(7, 1, "微信号", mineBean.getWechat(), mineBean.getWechat()));
            dateBean.add(new MineDateBean(8, 1, "邮箱", mineBean.getEmail(), mineBean.getEmail()));
            dateBean.add(new MineDateBean(9, 1, "公司名称", mineBean.getCompname(), mineBean.getCompname()));
            // compocc is used directly as an index into occs, so the server value must lie within
            // the array's range.
            dateBean.add(new MineDateBean(10, 1, "职位", occs[mineBean.getCompocc()], occs[mineBean.getCompocc()]));
            // The birthday is stored with commas and shown with dashes, for example "1990,5,1"
            // becomes "1990-5-1". EditBirthDialog and congfigParameter convert it back.
            dateBean.add(new MineDateBean(11, 1, "出生日期", mineBean.getBirthday().replace(",", "-") ,
                    mineBean.getBirthday().replace(",", "-")));
        } else {
            // Blank rows for a new contact. They use the same ids as the filled branch, so
            // editItem and congfigParameter treat them alike.
            dateBean.add(new MineDateBean(0, 2, "头像", "", ""));
            dateBean.add(new MineDateBean(1, 1, "姓名", "", ""));
            dateBean.add(new MineDateBean(2, 1, "性别", "", ""));
            dateBean.add(new MineDateBean(3, 1, "个人手机", "", ""));
            dateBean.add(new MineDateBean(4, 1, "工作手机", "", ""));
            dateBean.add(new MineDateBean(5, 1, "星级", "", ""));
            dateBean.add(new MineDateBean(6, 1, "QQ号", "", ""));
            dateBean.add(new MineDateBean(7, 1, "微信号", "", ""));
            dateBean.add(new MineDateBean(8, 1, "邮箱", "", ""));
            dateBean.add(new MineDateBean(9, 1, "公司名称", "", ""));
            dateBean.add(new MineDateBean(10, 1, "职位", "", ""));
            dateBean.add(new MineDateBean(11, 1, "出生日期", "", ""));
        }
        return dateBean;
    }

    /**
     * Gives nine blank rows and leaves out ids 1, 3 and 4 (name, personal phone and work phone).
     * The remaining rows keep their usual ids, so dispatch by id still works.
     */
    public ArrayList<MineDateBean> processData() {
        ArrayList<MineDateBean> dateBean = new ArrayList<>();
        dateBean.add(new MineDateBean(0, 2, "头像", "", ""));
        dateBean.add(new MineDateBean(2, 1, "性别", "", ""));
        dateBean.add(new MineDateBean(5, 1, "星级", "", ""));
        dateBean.add(new MineDateBean(6, 1, "QQ号", "", ""));
        dateBean.add(new MineDateBean(7, 1, "微信号", "", ""));
        dateBean.add(new MineDateBean(8, 1, "邮箱", "", ""));
        dateBean.add(new MineDateBean(9, 1, "公司名称", "", ""));
        dateBean.add(new MineDateBean(10, 1, "职位", "", ""));
        dateBean.add(new MineDateBean(11, 1, "出生日期", "", ""));
        return dateBean;
    }



    //多功能系的EditText弹出框
    public void EditTextDialog(final int id, String title, final MineDateBean mineDateBean, final int words,
                               final EditInfoListener listener) {
         // A bottom-anchored text editor. id chooses the server key and the validation on save,
         // and words is the maximum length, which the counter and the truncation both enforce.
         final Dialog dialog = new Dialog(activity, R.style.no_frame_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_info_update, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        final EditText content_editText = (EditText) view.findViewById(R.id.content_editText);
        final TextView leave_textView = (TextView) view.findViewById(R.id.leave_textView);
        final Button save_button = (Button) view.findViewById(R.id.btn_right);

        // Prefill value: empty or "nil" becomes blank. A value longer than words is trimmed and
        // then cut; with words 11, " 138001380001 " is trimmed to 12 characters and then cut to
        // its first 11.
        String oriValue = mineDateBean.getContent();
        if (TextUtils.isEmpty(oriValue) || oriValue.equals("nil")) {
            oriValue = "";
        }
        if (oriValue.length() > words) {
            oriValue = oriValue.trim().substring(0, Math.min(words, oriValue.trim().length()));
        }

        // Attached before the prefill setText, so afterTextChanged also runs for the initial value
        // and sets the save button and counter from it.
        content_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //最大输入
                Editable editable = content_editText.getText();
                int len = editable.length();
                // Over the limit: the text is cut to words characters and the cursor is clamped to
                // the new length. The inner setText runs this callback again with len equal to
                // words, so it does not cut a second time.
                if (len > words) {
                    CommonIntentUtils.displayMsg("超过最大" + words + "个字!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, words);
                    content_editText.setText(newStr);
                    editable = content_editText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 姓名和个人手机不能为空
                if (id == 1 || id == 3) {
                    if (TextUtils.isEmpty(s)) {
                        save_button.setEnabled(false);
                    } else {
                        save_button.setEnabled(true);
                    }
                } else {
                    save_button.setEnabled(true);
                }
                // The remaining-characters counter only updates while the text fits the limit.
                if (words > 0) {
                    if (s.length() <= words) {
                        leave_textView.setText("还可以输入" + (words - s.length()) + "个字");
                    }
                }
            }
        });

        // 弹出框的标题
        titleView.setText(title);
        // 给content_editText初始化要显示的内容
        content_editText.setText(oriValue);
        if (oriValue != null) {
            content_editText.setSelection(oriValue.length());
        }

        // Maps the row id to the server field key. Ids 3 and 4 stop here with a message when the
        // text is not a valid mobile number, though id 4 accepts an empty value. Ids with no
        // mapping keep a null key.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = content_editText.getText().toString();
                String key = null;
                if (id == 1) {
                    key = "name";
                } else if (id == 6) {
                    key = "qq";
                } else if (id == 7) {
                    key = "wechat";
                } else if (id == 8) {
                    key = "email";
                } else if (id == 9) {
                    key = "compname";
                } else if (id == 3) {
                    key = "phone";
                    if (!Toolkit.isMobile(content)) {
                        CommonIntentUtils.displayMsg("非法的手机号");
                        return;
                    }
                } else if (id == 4) {
                    // 工作电话
                    key = "phones";
                    if (!TextUtils.isEmpty(content)) {
                        if (!Toolkit.isMobile(content)) {
                            CommonIntentUtils.displayMsg("非法的手机号");
                            return;
                        }
                    }
                    // When there is no work phone yet, one entry is created with a 32-character
                    // hex pid, which is a random UUID with its dashes removed. Otherwise every
                    // existing entry gets the same label and the new tel, even an empty one.
                    ArrayList<MineDateBean.MinePhonesBean> phones = mineDateBean.getPhones();
                    if (phones.size() == 0) {
                        String pid = UUID.randomUUID().toString().replace("-", "");
                        phones.add(new MineDateBean.MinePhonesBean(pid, activity.getString(R.string.contacts_add_work_phone), content));
                    } else {
                        for (int i = 0; i < phones.size(); i++) {
                            phones.get(i).setLabel(activity.getString(R.string.contacts_add_work_phone));
                            phones.get(i).setTel(content);
                        }
                    }
                    mineDateBean.setPhones(phones);
                }
                // The row bean takes the new value and the dialog closes before any request is
                // sent, so the bean holds the edit whatever the server answers.
                mineDateBean.setContent(content);
                mineDateBean.setFile(content);
                dialog.dismiss();
                if (isState) {
                    editUserInfo(id, key, content, mineDateBean, listener);
                } else {
                    addUserInfo(id, mineDateBean, listener);
                }
            }
        });

        // Back is handled only on key up. It closes the dialog without saving.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });

        dialog.setContentView(view);
        Window w = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing these flags lets the EditText take focus and show the soft keyboard inside the
        // dialog, and STATE_VISIBLE opens the keyboard as soon as the dialog shows.
        w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    //生日选择器
    public void EditBirthDialog(final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // The save listener is registered only on the first call, so it stays bound to the id,
        // bean and listener passed that first time; later calls just show the same builder again.
        if (dialogBuilder == null) {
            dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(activity);
            dialogBuilder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
                @Override
                public void onSaveSelectedDate(String selectedDate) {
                    mineDateBean.setContent(selectedDate);
                    mineDateBean.setFile(selectedDate);
                    if(isState){
                        // The selected date uses dashes and the server format uses commas, for
                        // example "1990-05-01" is sent as "1990,05,01".
                        editUserInfo(id, "birthday", selectedDate.replace("-", ","), mineDateBean, listener);
                    }else{
                        addUserInfo(id, mineDateBean, listener);
                    }
                }
            });
        }
        dialogBuilder.show();
    }

    //多选项选择器
    public  void EditOccDialog(final String[] occs, String dialog_name, final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // Preselects the option whose text matches the current content. When nothing matches, the
        // first option is preselected.
        String occ = mineDateBean.getContent();
        int i = 0;
        for(int j = 0; j < occs.length; j++){
            if(occs[j].equals(occ)){
                i = j; break;
            }
        }
        // The server gets an index, not the text. Occupation sends the 0-based index, while star
        // level is 1-based, so picking the third star option (index 2) sends "3". Add mode sends
        // nothing here; congfigParameter finds the index again from the text.
        UIUtils.showSingleDialog(activity, dialog_name, occs, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                mineDateBean.setContent(occs[i]);
                mineDateBean.setFile(occs[i]);
                String key = null;
                //请求网络
                if (id == 10) {
                    key = "compocc";
                } else if (id == 5){
                    key = "starlevel";
                    i++;
                }
                if(isState){
                    editUserInfo(id, key, i+"", mineDateBean, listener);
                }else{
                    addUserInfo(id, mineDateBean, listener);
                }
            }
        });
    }


    //照片选择器
    public void EditPhotoDialog() {
        // Option 0 starts the camera and any other option starts the album. The picked image is
        // not handled here; getImageToView takes the returned Intent.
        AlertDialog.Builder withCustomTitle = CompatUtils.getCompatDialogBuilder(activity);
        withCustomTitle.setItems(R.array.send_image_oper,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            EditUserInfoManager.startCamera(activity);
                        } else {
                            EditUserInfoManager.startAlbums(activity);
                        }
                    }
                }).create();

        AlertDialog alertDialog = withCustomTitle.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    //性别选择器
    public void EditGenderDialog(final int id, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // Option 0 shows 男 and sends "1"; any other option shows 女 and sends "0".
        AlertDialog.Builder withCustomTitle = CompatUtils.getCompatDialogBuilder(activity);
        withCustomTitle.setItems(R.array.user_gender,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mineDateBean.setContent(which == 0 ? "男" : "女");
                        mineDateBean.setFile(which == 0 ? "男" : "女");
                        if(isState){
                            editUserInfo(id, "gender", (which == 0 ? "1" : "0"), mineDateBean, listener);
                        }else{
                            addUserInfo(id, mineDateBean, listener);
                        }
                    }
                }).create();
        AlertDialog alertDialog = withCustomTitle.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    //得到裁剪后的图片显示到界面
    public void getImageToView(String share_key, String share_key_path, Intent data,
                               MineDateBean cache_data, EditInfoListener listener) {
        // Runs only when the Intent has extras. If the preferences hold a camera path, that file
        // is compressed to 480×800 at quality 100; otherwise the "data" bitmap is written to a new
        // timestamp-named jpg in the app image folder. On an IOException (logged) or
        // OutOfMemoryError (toast) nothing is uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            boolean isState = SharePreUtil.getBooleanData(activity, share_key, false);
            String camera_path = SharePreUtil.getStringData(activity, share_key_path, null);
            String fileName = System.currentTimeMillis() + ".jpg";
            Bitmap Avatarbmp = (Bitmap) extras.get("data");
            File tempFile = new File(Folders.getAppImageFolder(), fileName);
            try {
                if(isState){
                    if (camera_path != null){
                        tempFile = PhotoUtils.compress(camera_path, 480f, 800f, 100);
                    }else{
                        MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
                    }
                }else{
                    if (camera_path != null){
                        tempFile = PhotoUtils.compress(camera_path, 480f, 800f, 100);
                    }else{
                        MBitmapUtils.saveBitmap(Avatarbmp, tempFile);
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

    //上传照片
    private void UploadPhoto(final File file, final MineDateBean cache_data, final EditInfoListener listener) {
        // Without a network the user only sees a message and the file is not sent. The multipart
        // body carries the user phone, a fixed "p" of 1, and the file under its own name as the
        // part name.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(activity.getString(R.string.internet_message));
        } else {
            UploadFileDao fileDao = new UploadFileDao();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", Config.getUserPhone());
            params.addBodyParameter("p", "1");
            params.addBodyParameter(file.getName(), file);

            fileDao.sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
                @Override
                public void onSuccess(String content) {
                    UploadPhotoBean photoBean = gson.resolveJSONObject(content, UploadPhotoBean.class);
                    // Only a "success" state continues. file gets the remote URL, which
                    // congfigParameter sends as the portrait and the edit branch sends directly.
                    // content gets the local path for display. Any other response does nothing.
                    if (photoBean != null && photoBean.getState().equals("success")) {
                        cache_data.setFile(photoBean.getUrl());
                        cache_data.setContent(file.getAbsolutePath());
                        //网络请求
                        if (isState) {
                            editUserInfo(cache_data.getId(), "portrait", photoBean.getUrl(), cache_data, listener);
                        } else {
                            addUserInfo(cache_data.getId(), cache_data, listener);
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

    //添加联系人时刷新item
    public void addUserInfo(int id,final  MineDateBean mineDateBean,final EditInfoListener listener){
        // Makes no request. It only tells the caller to refresh the row; the data is sent later as
        // a whole by addContactsData.
        listener.InfoListener(id, mineDateBean, ADD_DATA);
    }
    //编辑
    public void editUserInfo(final int id, String key, String values, final MineDateBean mineDateBean, final EditInfoListener listener) {
        // key must not be null. For "phones" the values argument is ignored and the bean's whole
        // phone list is sent as a JSON array of pid, label, tel and usertype. Every other key
        // sends values as it is.
        if(key.equals("phones")){
            try {
                JSONArray array = new JSONArray();
                ArrayList<MineDateBean.MinePhonesBean> phones = mineDateBean.getPhones();
                for(int j = 0 ; j < phones.size(); j++){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", phones.get(j).getPid());
                    jsonObject.put("label", phones.get(j).getLabel());
                    jsonObject.put("tel", phones.get(j).getTel());
                    jsonObject.put("usertype",phones.get(j).getUsertype());
                    array.put(jsonObject);
                }
                postData(id, key, array, mineDateBean, listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            postData(id, key, values, mineDateBean, listener);
        }
    }
    //提交单项修改
    private void postData(final int id,String key,String values,final  MineDateBean mineDateBean,final EditInfoListener listener){
        // Shows the raw response, then reports EDIT_DATA only when BackBean's error field equals
        // "success". Other replies and network errors give no callback, so the caller gets no
        // signal.
        user.getEditContactsMsg(phone,aid,key,values, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                ToastUtil.showSystem(content);
                BackBean backBean = gson.resolveJSONObject(content,BackBean.class);
                if(backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("修改成功");
                    listener.InfoListener(id, mineDateBean, EDIT_DATA);
                }
            }

            @Override
            public void onMyError(String content) {
            }
        });
    }

    //工作phones
    private void postData(final int id,String key,JSONArray values,final  MineDateBean mineDateBean,final EditInfoListener listener){
        // JSONArray overload used only for the work phone list. Its response handling matches the
        // String version.
        user.getEditContactsMsg(phone,aid,key,values, new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                ToastUtil.showSystem(content);
                BackBean backBean = gson.resolveJSONObject(content,BackBean.class);
                if(backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("修改成功");
                    listener.InfoListener(id, mineDateBean, EDIT_DATA);
                }
            }

            @Override
            public void onMyError(String content) {
            }
        });
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    //添加联系人
    public void addContactsData(ArrayList<MineDateBean> dateBean, String[] occs, String[] stars,
                                final AddInfoListener listener) {
        // Phone and name must be non-empty, or a message is shown and nothing is sent. If either
        // key is absent from the payload, getString throws; the exception is only logged and the
        // request still goes out.
        JSONObject parameter = congfigParameter(dateBean,occs,stars);
        try {
            String phone = parameter.getString("phone");
            if(TextUtils.isEmpty(phone)){
                CommonIntentUtils.displayMsg("手机号为必填项");
                return;
            }
            String nick = parameter.getString("name");
            if(TextUtils.isEmpty(nick)){
                CommonIntentUtils.displayMsg("姓名为必填项");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // success calls addInfoListener, while "exists" and "format" only show messages. Any other
        // error value, or a network error, shows nothing.
        user.getAddContactsMsg(parameter.toString(), new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean =  gson.resolveJSONObject(content,BackBean.class);
                if (backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("添加成功");
                    listener.addInfoListener();
                }else if(backBean.getError().equals("exists")){
                    CommonIntentUtils.displayMsg("该联系人已存在");
                }else if (backBean.getError().equals("format")){
                    CommonIntentUtils.displayMsg("手机号码格式不对");
                }
            }

            @Override
            public void onMyError(String content) {
            }
        });
    }

    //整合参数
    public JSONObject congfigParameter(ArrayList<MineDateBean> dateBean, String[] occs, String[] stars) {
        // Writes one key per row id and ignores ids outside 0 to 11. The portrait uses the row's
        // file (the uploaded URL); the others use its content. The text choices for stars and
        // occupation become indexes through selectIndex, and a blank star level therefore becomes
        // 1. The work phones here leave out usertype, which editUserInfo sends.
        JSONObject object = new JSONObject();
        try {
            object.put("aid",aid);
            for (int i = 0; i < dateBean.size(); i++){
                MineDateBean mineDateBean = dateBean.get(i);
                switch (mineDateBean.getId()){
                    case 0:
                        object.put("portrait", mineDateBean.getFile()); break;
                    case 1:
                        object.put("name", mineDateBean.getContent()); break;
                    case 2:
                        object.put("gender", (mineDateBean.getContent() == "女" ? 0 : 1)); break;
                    case 3:
                        object.put("phone", mineDateBean.getContent()); break;
                    case 4:
                        ArrayList<MineDateBean.MinePhonesBean> phones = mineDateBean.getPhones();
                        JSONArray array = new JSONArray();
                        for(int j = 0 ; j < phones.size(); j++){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pid", phones.get(j).getPid());
                            jsonObject.put("label", phones.get(j).getLabel());
                            jsonObject.put("tel", phones.get(j).getTel());
                            array.put(jsonObject);
                        }
                        object.put("phones", array); break;
                    case 5:
                        // Star text matching stars[2] gives 3, which matches the 1-based level
                        // processData reads.
                        object.put("starlevel", selectIndex(stars, mineDateBean.getContent())+1); break;
                    case 6:
                        object.put("qq", mineDateBean.getContent()); break;
                    case 7:
                        object.put("wechat", mineDateBean.getContent()); break;
                    case 8:
                        object.put("email", mineDateBean.getContent()); break;
                    case 9:
                        object.put("compname", mineDateBean.getContent()); break;
                    case 10:
                        object.put("compocc", selectIndex(occs, mineDateBean.getContent())); break;
                    case 11:
                        // Converts the displayed dashes back to the server's commas, for example
                        // "1990-5-1" becomes "1990,5,1".
                        object.put("birthday", mineDateBean.getContent().replace("-", ",")); break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns the first index whose entry equals content, or 0 when none matches, so an unknown
     * value cannot be told apart from the first entry. content must not be null.
     */
    public int selectIndex(String[] nums,String content){
        int index = 0;
        for(int i = 0; i < nums.length; i++){
            if(content.equals(nums[i])){
                index = i; break;
            }
        }
        return index;
    }

    //刷新页面
    public void refreshData(boolean isEdit) {
        // Only for an edited contact: posts event code 9 and then 8 on the default EventBus for
        // subscribers to refresh.
        if (isEdit) {
            EventBus.getDefault().post(new EventMsgBean(9));
            EventBus.getDefault().post(new EventMsgBean(8));
        }
    }

    /**
     * 按资料项打开对应的编辑框；verb 为标题前缀（新建为空，修改为"修改"）
     */
    public void editItem(MineDateBean bean, String verb, String[] occs, String[] stars, EditInfoListener listener) {
        // Sends a row to its editor by id. Length limits are 16 for name, 11 for both phones, 15
        // for QQ, 20 for WeChat and 30 for email and company. Star level and occupation share the
        // single-choice dialog, and an id outside 0 to 11 does nothing.
        switch (bean.getId()) {
            case 0:
                EditPhotoDialog();
                break;
            case 1:
                EditTextDialog(1, verb + "姓名", bean, 16, listener);
                break;
            case 2:
                EditGenderDialog(2, bean, listener);
                break;
            case 3:
                EditTextDialog(3, verb + activity.getString(R.string.contacts_add_phone), bean, 11, listener);
                break;
            case 4:
                EditTextDialog(4, verb + activity.getString(R.string.contacts_add_work_phone), bean, 11, listener);
                break;
            case 5:
                EditOccDialog(stars, verb + "星级", 5, bean, listener);
                break;
            case 6:
                EditTextDialog(6, verb + "QQ号", bean, 15, listener);
                break;
            case 7:
                EditTextDialog(7, verb + "微信号", bean, 20, listener);
                break;
            case 8:
                EditTextDialog(8, verb + "邮箱", bean, 30, listener);
                break;
            case 9:
                EditTextDialog(9, verb + "公司名称", bean, 30, listener);
                break;
            case 10:
                EditOccDialog(occs, verb + "职位", 10, bean, listener);
                break;
            case 11:
                EditBirthDialog(11, bean, listener);
                break;
        }
    }

    //接口
    public interface EditInfoListener {
        /**
         * state is ADD_DATA after a local change or EDIT_DATA after the server accepted the edit.
         */
        void InfoListener(int id, MineDateBean mineDateBean, int state);
    }
    public interface AddInfoListener{
        /**
         * Called only after the add request comes back with "success".
         */
        void addInfoListener();
    }
}
