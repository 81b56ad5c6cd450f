/*
 * Gathers the contact actions used by the address book and the follow-up record screens. Reading
 * the phone's contacts yields a JSON array for syncing. Calling, texting and inviting launch
 * system apps and, when asked, add a follow-up record through User.getAddDetails. Deletions,
 * record parsing and audio upload or download report back through the small callback interfaces
 * declared here. Upload results and cached downloads reach their callbacks through main-thread
 * handlers.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ClerkNote;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.RecordDetailsBean;
import com.jaldania.lyygbuyer.im.bean.ShareAppBean;
import com.jaldania.lyygbuyer.im.bean.UploadPhotoBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.SpeakerUtils;
import com.lidroid.xutils.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录：读取手机通讯录、拨打电话、发短信、邀请，删除联系人和跟进记录，跟进记录的录音上传/下载
 */
public class ContactsManager {

    private Context context;
    /**
     * Sent as the first argument of every getAddDetails call; it is separate from the record kind
     * passed to addDetails.
     */
    private int type; // 1：单个联系人的跟进记录（aid）；2：全部跟进记录（userId）
    private User user = new User();
    private GsonUtil gson = GsonUtil.getInstance();
    /**
     * Lets dowloadAudio report cached or empty-url results asynchronously on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ContactsManager(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Returns a new instance on every call, fixed to type 1.
     */
    public static ContactsManager getInstance(Context context) {
        return new ContactsManager(context, 1);
    }

    /**
     * 添加记录、上传录音的结果
     */
    public interface onCallBack {
        void onBackListener(BackBean backBean);

        void onErrorListener();
    }

    /**
     * Receives the position given to the delete call, and only after the server confirms success.
     */
    public interface onDeleCallBack {
        void onDeleListener(int position);
    }

    /**
     * 笔记录音上传成功，返回录音地址
     */
    public interface onUploadAudioCallBack {
        void onAudioCallBack(String uploadUrl);
    }

    /**
     * 跟进记录录音下载完成（audio_file 为本地路径）
     */
    public interface onDowlaodCallBack {
        void onSuccessListener(RecordDetailsBean.DataBean dataBean, int position);

        void onErrorListener();
    }

    /**
     * 笔记录音下载完成（uploadFilePath 为本地路径）
     */
    public interface onNoteDowlaodCallBack {
        void onSuccessListener(ClerkNote dataBean, int position);

        void onErrorListener();
    }

    /**
     * Internal result of dowloadAudio: either a local file path or a bare error.
     */
    private interface onFileCallBack {
        void onFile(String path);

        void onError();
    }

    /**
     * 读取手机通讯录，生成同步用的JSON：[{name, phone, phones:[{pid, label, tel}]}]
     */
    public String getModile() {
        // Keyed by contact id; the query sorts by CONTACT_ID, so the output follows id order.
        LinkedHashMap<String, JSONObject> contacts = new LinkedHashMap<>();
        // Remembers id_tel pairs so that a number stored twice for one contact is added once.
        HashSet<String> added = new HashSet<>();
        Cursor cursor = null;
        try {
            // Reads only phone-number rows, so a contact with no number never appears.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String tel = formatPhone(cursor.getString(2));
                // Skips rows whose number is empty after formatting, and pairs already added.
                if (TextUtils.isEmpty(tel) || !added.add(id + "_" + tel)) {
                    continue;
                }
                JSONObject contact = contacts.get(id);
                // A contact's first number becomes phone, and the name falls back to that number
                // when blank. Later numbers go to phones, so phones never repeats the first; e.g.
                // three numbers give phone plus phones with pid 1 and 2.
                if (contact == null) {
                    contact = new JSONObject();
                    contact.put("name", TextUtils.isEmpty(name) ? tel : name);
                    contact.put("phone", tel);
                    contact.put("phones", new JSONArray());
                    contacts.put(id, contact);
                } else {
                    JSONArray phones = contact.getJSONArray("phones");
                    JSONObject phone = new JSONObject();
                    phone.put("pid", String.valueOf(phones.length() + 1));
                    // Localized label from the type code, or the custom LABEL text for a custom
                    // type.
                    phone.put("label", ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                            cursor.getInt(3), cursor.getString(4)).toString());
                    phone.put("tel", tel);
                    phones.put(phone);
                }
            }
        } catch (Exception e) { // 没有读取通讯录的权限等
            // A failure midway keeps the contacts collected so far, so the result may be partial,
            // or "[]" if nothing was collected.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally so that the cursor is released even when a row throws.
                cursor.close();
            }
        }
        JSONArray array = new JSONArray();
        for (JSONObject contact : contacts.values()) {
            array.put(contact);
        }
        return array.toString();
    }

    //去掉空格、横线和+86
    private String formatPhone(String phone) {
        // Null becomes empty, which getModile then skips.
        if (phone == null) {
            return "";
        }
        // Any non-digit goes; e.g. +86 followed by an 11-digit number becomes 13 digits starting
        // with 86.
        phone = phone.replaceAll("[^0-9]", "");
        // Only exactly 13 digits are trimmed, so an 11-digit number that happens to start with 86
        // stays whole.
        if (phone.startsWith("86") && phone.length() == 13) {
            phone = phone.substring(2);
        }
        return phone;
    }

    /**
     * 打电话，isRecord时记一条跟进记录（记录类型type）
     */
    public void postCall(String tel, String aid, int type, boolean isRecord, onCallBack callBack) {
        Intent intent;
        // With CALL_PHONE granted the number is called at once; otherwise the dialer opens with it
        // filled in.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        } else {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        }
        // The record is added as soon as the intent starts, not after a call connects, with an
        // empty cont and no urls.
        if (startIntent(intent) && isRecord) {
            addDetails(aid, "拨打电话：" + tel, type, "", new JSONArray(), callBack);
        }
    }

    /**
     * 发短信，isRecord时把短信内容记为跟进记录（记录类型type）
     */
    public void sendSms(int type, String aid, String tel, String content, boolean isRecord, onCallBack callBack) {
        sendSms(type, aid, tel, content, "发送短信：" + tel, isRecord, callBack);
    }

    private void sendSms(int type, String aid, String tel, String content, String title, boolean isRecord, onCallBack callBack) {
        // smsto with sms_body only pre-fills the message for the user to send, yet the record is
        // added as soon as the app opens.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        intent.putExtra("sms_body", content);
        if (startIntent(intent) && isRecord) {
            addDetails(aid, title, type, content, new JSONArray(), callBack);
        }
    }

    /**
     * 邀请未注册的联系人：用短信发送app的分享链接
     */
    public void setShare(final String aid, final String tel, final boolean isRecord, final onCallBack callBack) {
        // The SMS is composed only inside the success callback, so nothing opens when fetching the
        // share text fails.
        user.getShareAppMessage(new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                ShareAppBean shareAppBean = gson.resolveJSONObject(result, ShareAppBean.class);
                if (shareAppBean == null || TextUtils.isEmpty(shareAppBean.getUrl())) {
                    CommonIntentUtils.displayMsg("获取邀请内容失败，请稍候尝试");
                    return;
                }
                // Message format: the title in 【】, then the description, a space and the url.
                String content = "【" + shareAppBean.getTitle() + "】" + shareAppBean.getDescription() + " " + shareAppBean.getUrl();
                // Invitations are recorded with record kind 3 and an invite title.
                sendSms(3, aid, tel, content, "邀请好友：" + tel, isRecord, callBack);
            }

            @Override
            public void onMyError(String result) {
                CommonIntentUtils.displayMsg("获取邀请内容失败，请稍候尝试");
            }
        });
    }

    private boolean startIntent(Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CommonIntentUtils.displayMsg("没有可用的应用");
            return false;
        }
    }

    /**
     * 添加跟进记录 类型0图片1音频2视频3文字（conts为图片地址）
     */
    public void addDetails(String aid, String title, int type, String cont, JSONArray conts, final onCallBack callBack) {
        user.getAddDetails(this.type, aid, title, type, cont, conts, new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                BackBean backBean = gson.resolveJSONObject(result, BackBean.class);
                // Success needs BackBean.error to equal success. Any other reply shows a toast and
                // calls onErrorListener, while a network error calls it without a toast.
                if (backBean != null && "success".equals(backBean.getError())) {
                    if (callBack != null) {
                        callBack.onBackListener(backBean);
                    }
                } else {
                    CommonIntentUtils.displayMsg("添加记录失败");
                    if (callBack != null) {
                        callBack.onErrorListener();
                    }
                }
            }

            @Override
            public void onMyError(String result) {
                if (callBack != null) {
                    callBack.onErrorListener();
                }
            }
        });
    }

    /**
     * 删除跟进记录
     */
    public void deleDetailsData(String rid, final int position, final onDeleCallBack callBack) {
        user.getDeleDetailsData(rid, new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                // Shares deleResult with deleContactsData, so both give the same toasts and pass
                // the position back unchanged.
                deleResult(result, position, callBack);
            }

            @Override
            public void onMyError(String result) {

            }
        });
    }

    /**
     * 删除联系人（同时删除好友关系）
     */
    public void deleContactsData(String aid, final int position, final onDeleCallBack callBack) {
        user.getDeleContactsData(aid, new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                deleResult(result, position, callBack);
            }

            @Override
            public void onMyError(String result) {

            }
        });
    }

    private void deleResult(String result, int position, onDeleCallBack callBack) {
        BackBean backBean = gson.resolveJSONObject(result, BackBean.class);
        if (backBean != null && "success".equals(backBean.getError())) {
            CommonIntentUtils.displayMsg("删除成功");
            // callBack is used without a null check, so callers must pass one.
            callBack.onDeleListener(position);
        } else {
            CommonIntentUtils.displayMsg("删除失败,请稍候尝试");
        }
    }

    /**
     * 联系人有修改时通知通讯录刷新
     */
    public void refreshData(boolean isEdit) {
        if (isEdit) {
            // Posts an EventMsgBean with code 8 on the default EventBus; nothing is posted when
            // isEdit is false.
            EventBus.getDefault().post(new EventMsgBean(8));
        }
    }

    /**
     * 解析跟进记录 {data:[...]}；图片记录的 cont 可为地址数组，放入 conts
     */
    public RecordDetailsBean contentToJson(String content) {
        RecordDetailsBean detailsBean = new RecordDetailsBean();
        ArrayList<RecordDetailsBean.DataBean> list = new ArrayList<>();
        try {
            // A missing or non-array data field yields an empty list.
            JSONArray data = new JSONObject(content).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                RecordDetailsBean.DataBean dataBean = new RecordDetailsBean.DataBean();
                dataBean.setRid(getString(item, "rid"));
                dataBean.setTitle(getString(item, "title"));
                // A missing conttype reads as 0, the image kind, so its string cont may still be
                // parsed as urls below.
                dataBean.setConttype(item.optInt("conttype"));
                dataBean.setTime(getString(item, "time"));
                dataBean.setAl_id(getString(item, "al_id"));
                dataBean.setAl_name(getString(item, "al_name"));
                dataBean.setAl_portrait(getString(item, "al_portrait"));

                JSONArray urls = item.optJSONArray("conts");
                Object cont = item.opt("cont");
                if (cont instanceof JSONArray) {
                    if (urls == null) {
                        // When both exist, conts wins; an array-valued cont skips setCont, so cont
                        // keeps the bean's default.
                        urls = (JSONArray) cont;
                    }
                } else {
                    dataBean.setCont(getString(item, "cont"));
                    // getString never returns null, so startsWith cannot fail. E.g. a cont of
                    // ["a.jpg","b.jpg"] gives two conts; invalid JSON here throws and ends parsing
                    // of all later items.
                    if (urls == null && dataBean.getConttype() == 0 && dataBean.getCont().startsWith("[")) {
                        urls = new JSONArray(dataBean.getCont());
                    }
                }
                ArrayList<String> conts = new ArrayList<>();
                for (int j = 0; urls != null && j < urls.length(); j++) {
                    conts.add(urls.getString(j));
                }
                // conts is set on every item, empty when no urls were found.
                dataBean.setConts(conts);
                list.add(dataBean);
            }
        } catch (JSONException e) {
            // The items parsed before the error are kept, and the bean is returned, never null.
            e.printStackTrace();
        }
        detailsBean.setData(list);
        return detailsBean;
    }

    private String getString(JSONObject object, String key) {
        // Maps missing keys and JSON null to "", because optString alone turns a JSON null into
        // the text null.
        return object.isNull(key) ? "" : object.optString(key);
    }

    /**
     * 耳机/扬声器提示：播放时显示当前模式并切换声音输出，播放结束时隐藏
     */
    public void settingAudioState(boolean isPlay, LinearLayout layout, ImageView icon, TextView state) {
        if (isPlay) {
            layout.setVisibility(View.VISIBLE);
            // The label text is the only state. If it already shows the earpiece string, earpiece
            // mode applies; any other text is replaced by the speaker string.
            if (context.getString(R.string.earpiece).equals(state.getText().toString())) {
                icon.setImageResource(R.mipmap.audio_earpiece);
                SpeakerUtils.setAudioMode(context, AudioManager.MODE_IN_COMMUNICATION);
            } else {
                state.setText(context.getString(R.string.speaker));
                icon.setImageResource(R.mipmap.audio_speaker);
                SpeakerUtils.setAudioMode(context, AudioManager.MODE_NORMAL);
            }
        } else {
            // Hiding leaves the audio mode as it was; only the play branch changes it.
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 上传跟进记录的录音，成功后添加一条录音记录
     */
    public void uploadAudioToServer(final String aid, File file, final onCallBack callBack) {
        // Sends p 1 here and p 2 for note recordings. After a successful upload, a record of kind
        // 1 is added with the returned url as cont.
        uploadAudio(file, "1", new onUploadAudioCallBack() {
            @Override
            public void onAudioCallBack(String uploadUrl) {
                addDetails(aid, "", 1, uploadUrl, new JSONArray(), callBack);
            }
        }, callBack);
    }

    /**
     * 上传笔记的录音
     */
    public void uploadAudioToServer(File file, onUploadAudioCallBack callBack) {
        // Without an onCallBack, an upload failure here only shows a toast.
        uploadAudio(file, "2", callBack, null);
    }

    private void uploadAudio(File file, String p, final onUploadAudioCallBack audioCallBack, final onCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Config.getUserPhone());
        params.addBodyParameter("p", p);
        // The file part is named after the file itself, so its name becomes the form field key.
        params.addBodyParameter(file.getName(), file);
        new UploadFileDao().sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
            @Override
            public void onSuccess(String content) {
                UploadPhotoBean photoBean = gson.resolveJSONObject(content, UploadPhotoBean.class);
                // A parse failure or any other state goes through onFailure, so both failure paths
                // give the same toast and onErrorListener.
                if (photoBean != null && "success".equals(photoBean.getState())) {
                    // audioCallBack is called without a null check, so it must be non-null.
                    audioCallBack.onAudioCallBack(photoBean.getUrl());
                } else {
                    onFailure(content);
                }
            }

            @Override
            public void onFailure(String msg) {
                CommonIntentUtils.displayMsg("录音上传失败，请重试");
                if (callBack != null) {
                    callBack.onErrorListener();
                }
            }
        });
    }

    /**
     * 下载跟进记录的录音（cont为录音地址）
     */
    public void dowloadAudioToServer(final RecordDetailsBean.DataBean dataBean, final int position, final onDowlaodCallBack callBack) {
        // On success the local path is written into audio_file, and the same bean object comes
        // back with its position.
        dowloadAudio(dataBean.getCont(), new onFileCallBack() {
            @Override
            public void onFile(String path) {
                dataBean.setAudio_file(path);
                callBack.onSuccessListener(dataBean, position);
            }

            @Override
            public void onError() {
                callBack.onErrorListener();
            }
        });
    }

    /**
     * 下载笔记的录音
     */
    public void dowloadAudioToServer(final ClerkNote clerkNote, final int position, final onNoteDowlaodCallBack callBack) {
        // Same flow for notes: it reads uploadUrl and writes uploadFilePath.
        dowloadAudio(clerkNote.getUploadUrl(), new onFileCallBack() {
            @Override
            public void onFile(String path) {
                clerkNote.setUploadFilePath(path);
                callBack.onSuccessListener(clerkNote, position);
            }

            @Override
            public void onError() {
                callBack.onErrorListener();
            }
        });
    }

    //下载到缓存目录，已下载过的直接使用；结果总是稍后在主线程回调
    private void dowloadAudio(String url, final onFileCallBack callBack) {
        // An empty url reports onError without touching the network.
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError();
                }
            });
            return;
        }
        // A relative path gets the CDN prefix from Config; any url containing http anywhere is
        // used as it is.
        if (!url.contains("http")) {
            url = Config.getCdn_img_url() + url;
        }
        // The cache name is the last path segment without its query; e.g. .../v/a1.amr?t=5 gives
        // a1.amr.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf("?"));
        }
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        // Prefixing the hex hash of the full url keeps same-named files from different urls apart.
        final File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
        // A zero-length file counts as missing, so an empty leftover is downloaded again.
        if (file.exists() && file.length() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFile(file.getAbsolutePath());
                }
            });
            return;
        }
        // FileAsyncHttpResponseHandler writes the body straight into the cache file.
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                callBack.onFile(response.getAbsolutePath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                // The partial file is deleted so that a later call does not take it for a finished
                // download.
                deleteTargetFile();
                callBack.onError();
            }
        });
    }
}
