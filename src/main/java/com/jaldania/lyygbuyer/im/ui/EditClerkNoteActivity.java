/*
 * Builds a note from typed blocks and publishes it or saves it as a draft. The block types are
 * text, image, shop, product, ad, web address, form and audio, and they live in a
 * ClerkNoteEditAdapter. initialData either seeds one empty text block, which becomes the title, or
 * loads an existing note on a BgThread; both results pass through MainHandler into
 * addNewItemToListView. The first batch creates the adapter via getLimit, and later batches are
 * inserted at the shared position field. Picking a block type opens NoteDialogFrgt; the choice
 * returns through onClickListener(String,int), and blocks come back through onActivityResult,
 * EventBus, the web-address dialog or the audio upload callback. Publishing runs validation, then
 * NumberLimit, showReleaseDialog, getGsonString and prePublish, and the HTTP result goes back to
 * MainHandler.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ClerkNoteEditAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ClerkNote;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.NoteTableBean;
import com.jaldania.lyygbuyer.im.bean.ProductBean;
import com.jaldania.lyygbuyer.im.fragment.AudioDialogFrgt;
import com.jaldania.lyygbuyer.im.fragment.ClerNoteFrgt;
import com.jaldania.lyygbuyer.im.fragment.NoteDialogFrgt;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.SpeakerUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides handling its own clicks, the activity receives the block-type choice from the picker
 * fragment, recordings from the audio dialog, and play/finish events from the adapter's audio
 * rows, through the overrides further down.
 */
public class EditClerkNoteActivity extends BaseActivity implements View.OnClickListener, ClerNoteFrgt.DataCallBack, AudioDialogFrgt.onAudioDialogCallBack, ClerkNoteEditAdapter.audioClickListener {
    //判断是否是新建
    private boolean mNotesIsNew = false;
    /**
     * Stays true until the first non-empty batch reaches addNewItemToListView; that batch builds
     * the adapter through getLimit, and every later batch is appended to it.
     */
    private boolean isFirstAdd = true;
    private RelativeLayout addNewitem;
    private RelativeLayout delItem;
    private LayoutInflater mInflater;
    private ListView listView;
    private ClerkNoteEditAdapter clerkNoteEditAdapter;
    private PopupWindow mPopupWindow;
    private NoteDialogFrgt noteDialog;
    private AudioDialogFrgt audioDialog;
    /**
     * Insert index handed to the adapter for every new block. It is set by the footer add button
     * to the last adapter row, or by the NOTES_ADD_ITEMS broadcast, before the type picker result
     * arrives.
     */
    private int position;
    private RelativeLayout backLy;
    private boolean isSee;
    private Dialog mDialog;
    /**
     * Paths returned by the picture picker in the last image result; in the ad flow only the last
     * one is kept, in tempStr.
     */
    private String[] images;
    private boolean checkout = true;
    /**
     * num is compared with total in changeSize and in the upload-failure handler branch to decide
     * when every image upload has reported back; changeSize resets num to 0 once all succeed.
     */
    private int num = 0;
    private TextView notetitle;
    private TextView finish;
    private RelativeLayout menu;
    /**
     * Shop id remembered from the shop picked for a product (request 541), then stamped on the
     * product block built for request 540.
     */
    private int mallId = 0;
    private TextView audio_state;
    private ImageView audio_icon;
    private LinearLayout audio_layout;
    private ContactsManager manager;
    private String errMsg;
    /**
     * True only while an ad block is being built: it makes the image result chain into the shop
     * picker, and makes request 543 build a type-4 ad block instead of a shop block.
     */
    private boolean isAds;
    private String tempStr;
    /**
     * Message codes dispatched by MainHandler.doMainTask; background threads and HTTP callbacks
     * post these so list and dialog work happens in the handler.
     */
    private static final int NOTE_EDITS_DEL = 1;
    private static final int NOTE_EDITS_PUBLISH = 2;
    private static final int NOTE_EDITS_PUBLISH_FAIL = 3;
    private static final int NOTE_PUSH_NEED_EDIT_NOTE = 4;
    private static final int NOTE_EDITS_DEL_FAIL = 5;
    private static final int NOTE_CREAT_EMPTY_EDIT_NOTE = 6;
    private static final int HANDLER_DETAIL_LOAD_IMAGE_SUCCESS = 7;
    private static final int HANDLER_DETAIL_LOAD_IMAGE_FAIL = 8;
    private View mBottomview;
    /**
     * Blocks of an existing note, filled by the loading BgThread and read by the handler when
     * NOTE_PUSH_NEED_EDIT_NOTE arrives, so the write happens before that message is sent.
     */
    private ArrayList<ClerkNote> clerkNotes;
    /**
     * Note id from the intent; 0 when absent. getGsonString forces it to 0 for new notes, and the
     * reject text is read only when it is non-zero.
     */
    private int pid;
    /**
     * Number of failed image blocks and incomplete ad blocks counted by cleckEmptyClerkNote. It is
     * reset on each finish click and by the reload dialog, and while above 0 the release dialog
     * buttons open showReloadPic instead of posting.
     */
    private int failNum = 0;
    private boolean isLoop = true;
    private EditNoteReceiver editNoteReceiver;
    /**
     * showOpt and dis point at views of the reload dialog; they are assigned only in
     * showReloadPic, and changeSize and the upload-failure branch write to them.
     */
    private LinearLayout showOpt;
    private TextView dis;
    /**
     * Remaining upload count shown in the reload dialog; changeSize decrements it, and the failure
     * branch resets it to the number of failures.
     */
    private int size;
    private Thread workThread;
    private int total;
    private BaseMainHandler mHandler = new MainHandler(this);
    /**
     * Last payload built by a release dialog button; it is kept so the reload dialog can post the
     * same JSON.
     */
    private String json = "";
    /**
     * Rejection text from the intent; when it is not an empty string, the loaded note is followed
     * by the non-cancelable reject dialog.
     */
    private String reject = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_clerk_note);
        // Registered before the views and data are set up so that table events reach
        // ReceiverMessage; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The views must exist before initialData, which immediately sets texts on the title,
        // finish button and delete row.
        initialView();
        initialData();
    }

    /**
     * Runs once per successful upload message. For example, with total 3 and num 3 but only 2
     * successes, it shows the retry option and the text for 1 failed image. When all succeed, it
     * closes the reload dialog and inserts the successes at position.
     */
    private synchronized void changeSize() {
        size--;
        dis.setText("剩余上传个数:"+size);
        if (num==total){
            int successCount = successlTasks.size();
            int failCount = total - successCount;
            if (successCount!=total){
                showOpt.setVisibility(View.VISIBLE);
                dis.setText("您有" + failCount + "张图上传失败，是否重新上传？");
            }else if (successCount==total){
                dialog.cancel();
                num = 0;
                addNewItemToListView(successlTasks,position);//追加数据
                successlTasks.clear();
            }else{
                dialog.cancel();
            }
        }
        // Once the counter reaches zero, the collected successes are inserted again and the list
        // is cleared. If the branch above has already cleared them, addNewItemToListView ignores
        // the empty list.
        if(size<=0){
            addNewItemToListView(successlTasks,position);//追加数据
            successlTasks.clear();
        }
    }

    private void initialData() {
        // The receiver lets the adapter's rows ask for an insert at a given row (NOTES_ADD_ITEMS);
        // onDestroy unregisters it.
        editNoteReceiver = new EditNoteReceiver();
        isFirstAdd = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.NOTES_ADD_ITEMS");
        intentFilter.addAction("com.jaldania.weizhuanbao.NOTES_EDIT_WORDS_OPT");
        CommonUtils.registerReceiver(this, editNoteReceiver, intentFilter);
        pid = getIntent().getIntExtra("pid", 0);
        if (pid != 0) {
            reject = getIntent().getStringExtra("reject");
        }
        // Defaults to true when the extra is absent, so a bare launch builds a new note with the
        // delete row hidden.
        mNotesIsNew = getIntent().getBooleanExtra("isNewBuild", true);
        if (mNotesIsNew) {
            finish.setText("发布");
            isFirstAdd = true;
            notetitle.setText("新笔记");
            delItem.setVisibility(View.GONE);
            // Only posts a message; the empty title block is built in the handler.
            new BgThread() {
                @Override
                public void doTask() {
                    mHandler.sendEmptyMessage(NOTE_CREAT_EMPTY_EDIT_NOTE);
                }
            }.start();
        } else {
            finish.setText("完成");
            notetitle.setText("编辑笔记");
            delItem.setVisibility(View.VISIBLE);
            //加载编辑笔记
            new BgThread() {
                @Override
                public void doTask() {
                    // The loaded list is written here and handed to the list only through the
                    // NOTE_PUSH_NEED_EDIT_NOTE message below.
                    clerkNotes = ContactsService.getPushResult(pid, user, EditClerkNoteActivity.this);
                    // Reset so that the loaded blocks create the adapter rather than being
                    // appended to one.
                    isFirstAdd = true;
                    mHandler.sendEmptyMessage(NOTE_PUSH_NEED_EDIT_NOTE);
                }
            }.start();
        }
    }

    private void initialView() {
        manager = ContactsManager.getInstance(this);
        listView = (ListView) findViewById(R.id.note_edit_list);
        //音频
        audio_state = (TextView) findViewById(R.id.audio_state);
        audio_icon = (ImageView) findViewById(R.id.audio_state_icon);
        audio_layout = (LinearLayout) findViewById(R.id.audio_state_layout);
        audio_layout.setOnClickListener(this);
        mInflater = LayoutInflater.from(this);
        // The footer is inflated against the list view without being attached, so its width
        // matches the list, and it gets explicit list layout params before being added.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomview = mInflater.inflate(R.layout.note_bottom_menu, listView, false);
        mBottomview.setLayoutParams(layoutParams);
        // As a footer, the add and delete buttons scroll below the last block rather than staying
        // fixed.
        listView.addFooterView(mBottomview);
        backLy = (RelativeLayout) findViewById(R.id.back_layout);
        backLy.setOnClickListener(this);
        notetitle = (TextView) findViewById(R.id.note_title);
        finish = (TextView) findViewById(R.id.notes_edit_finish);
        finish.setOnClickListener(this);
        //添加
        addNewitem = (RelativeLayout) mBottomview.findViewById(R.id.notes_edit_new_item);
        addNewitem.setOnClickListener(this);
         //删除
        delItem = (RelativeLayout) mBottomview.findViewById(R.id.notes_edit_del_item);
        delItem.setOnClickListener(this);
         //菜单
        menu = (RelativeLayout) mBottomview.findViewById(R.id.edit_add_or_del_frame);

    }

    /**
     * Runs on the main thread. Tag 13 turns the received field beans into a new type-6 form block
     * inserted at position. Tag 14 replaces the beans of the existing block at the event's row and
     * asks the adapter to redraw only that row.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean msgBean){
        if (msgBean.getTag()==13){
            ArrayList<NoteTableBean> tableBeen = msgBean.getTableBeen();
            ArrayList<ClerkNote> table = new ArrayList<>();
            ClerkNote clerkNote_table = new ClerkNote();
            clerkNote_table.setLoadStat(1);
            clerkNote_table.setIsNewCreat(true);
            clerkNote_table.setNotesType(6);
            clerkNote_table.setTable_bean(tableBeen);
            table.add(clerkNote_table);
            addNewItemToListView(table, position);
        }else if (msgBean.getTag()==14){
            ArrayList<NoteTableBean> tableBeen = msgBean.getTableBeen();
            // A row index outside the adapter's list throws here before the null check is reached.
            ClerkNote clerkNote = clerkNoteEditAdapter.getClerkNotes().get(msgBean.getPosition());
            if (clerkNote!=null){
                clerkNote.setTable_bean(tableBeen);
                clerkNoteEditAdapter.updateItem(clerkNote,msgBean.getPosition());
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_layout: //返回
                CommonUtils.hideKeyBoard(this);
                showExitDialog();
                break;
            case R.id.audio_state_layout: //音频切换
                // Flips the label between the earpiece and speaker strings, then lets
                // ContactsManager apply the audio state to the three indicator views.
                String s = audio_state.getText().toString();
                if (s.equals(getString(R.string.earpiece))) {
                    audio_state.setText(getString(R.string.speaker));
                } else {
                    audio_state.setText(getString(R.string.earpiece));
                }
                ContactsManager.getInstance(this).settingAudioState(true, audio_layout, audio_icon, audio_state);
                break;
            case R.id.notes_edit_finish: //完成按钮|发布

                CommonUtils.hideKeyBoard(this);
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                } else {
                    if (clerkNoteEditAdapter != null) {
                        // Each value reports whether a newly added item has finished publishing
                        // its upload; a single false stops the finish action with a wait message.
                        HashMap<String, Boolean> sendMaps = clerkNoteEditAdapter.newItemsIsPublishing();
                        Iterator<String> iterator = sendMaps.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Boolean value = sendMaps.get(key);
                            if (!value) {
                                CommonIntentUtils.displayMsg("您的图片暂未上传完成，请稍后!");
                                return;
                            }
                        }
                        // Reset before cleckEmptyClerkNote recounts failed images and incomplete
                        // ad blocks for this attempt.
                        failNum=0;
                        ArrayList<ClerkNote> clerkList = clerkNoteEditAdapter.toPublishNote();
                        if ( clerkList == null || clerkList.size() == 0) {
                            CommonIntentUtils.displayMsg("请新建笔记!");
                            return;
                        }else{
                            //判断标题是否为空
                            if (clerkList.get(0).getDis().equals("")){
                                CommonIntentUtils.displayMsg("请编辑标题!");
                                return;
                            }
                            //判断内容是否为空
                            ArrayList<ClerkNote> newNotes = cleckEmptyClerkNote(clerkList);
                            // When the title survives the filter it is entry 0, so a size of 1
                            // means only the title has content. For example, a title plus one
                            // blank text block gives size 1 and shows the fill-in message.
                            int num_size = newNotes.size();
                            if (num_size==0||num_size==1){
                                CommonIntentUtils.displayMsg("请填写内容!");
                                return;
                            }
                        }
                        // Publishing continues only after the server's quota answer, which decides
                        // which release dialog is shown.
                        NumberLimit(clerkList);

                    } else {
                        CommonIntentUtils.displayMsg("请新建笔记!");
                    }
                }
                break;
            case R.id.notes_edit_new_item: //添加数据
                // The dialog is shown first; position is set right after, before the user's choice
                // arrives asynchronously.
                getPopupWindowInstance();
                CommonUtils.hideKeyBoard(this);
                if (clerkNoteEditAdapter==null){
                    position = 0;
                }else{
                    position = clerkNoteEditAdapter.getCount() - 1; //定义添加的位置为列表底部
                }
                break;
            case R.id.notes_edit_del_item: //删除数据
                CommonUtils.hideKeyBoard(this);
                showDelDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 视频笔记
     */
    private void showDialog() {
        mDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        View view = View.inflate(this, R.layout.add_movie_dialog_layout, null);

        final ClearEditText edit = (ClearEditText) view.findViewById(R.id.movie_et);

        // Tapping the dim outer area closes the web-address dialog.
        view.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // An empty listener makes the inner panel clickable, so taps inside it are consumed and
        // don't reach the outer dismiss listener.
        view.findViewById(R.id.movie_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        view.findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    CommonIntentUtils.displayMsg("网址内容不可以为空");
                } else {
                    ArrayList<ClerkNote> clerkNote_movies = new ArrayList<>();
                    ClerkNote clerkNote_movie = new ClerkNote();
                    clerkNote_movie.setLoadStat(1);
                    clerkNote_movie.setIsNewCreat(true);
                    // The entered address is kept in the description field, which getGsonString
                    // sends as the type-5 data.
                    clerkNote_movie.setDis(s);
                    //网址type为5
                    clerkNote_movie.setNotesType(5);
                    clerkNote_movies.add(clerkNote_movie);
                    addNewItemToListView(clerkNote_movies, position);
                    mDialog.dismiss();
                }
            }
        });


        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        mDialog.show();
        // The window is resized after show(), once the dialog's window exists. Zero decor padding
        // plus MATCH_PARENT on both sides makes the dialog fill the screen, anchored at the
        // bottom.
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
    }

    public void prePublish(String json, final int type) {
        // getGsonString returns null when validation fails, so a failed build sends nothing.
        if (json == null || json == "") {
            return;
        }
        // Marks a request as in flight; the release dialog buttons refuse to post while it is
        // false. Only the publish-failure message sets it back to true, and success closes the
        // activity.
        isSend = false;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("ACCEPT", "application/json,text/javascript,*/*;q=0.01");
        client.addHeader("X-Requested-With", "XMLHttpRequest");
        // Ten-second timeout for the post, given in milliseconds.
        client.setTimeout(10 * 1000);
        RequestParams requestParams = new RequestParams();
        String url;
        try {
            url = APIConstants.API_NOTE_EDIT_SAVE;
            // The whole note travels as a JSON string in the single form field "params".
            requestParams.put("params", json);
            client.post(this, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String byteSting = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(byteSting);
                        // The server signals success with the value "success" under "error". A
                        // missing key falls back to a failure text, which takes the failure
                        // branch.
                        String result = jsonObject.optString("error", "操作失败，请重试！");
                        if ("success".equals(result)) {
                            Message message = new Message();
                            message.what = NOTE_EDITS_PUBLISH;
                            // Carries the draft flag (0 publish, 1 draft) so the handler can show
                            // the matching toast.
                            message.arg1 = type;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(NOTE_EDITS_PUBLISH_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    mHandler.sendEmptyMessage(NOTE_EDITS_PUBLISH_FAIL);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped, except for requests 543, 541 and 540. Those
        // pass through even when cancelled and rely on their own data null checks; for example, a
        // cancelled 543 reaches its case with null data and adds nothing.
        if (resultCode != RESULT_OK && requestCode != 543 && requestCode != 541 && requestCode != 540) {
            return;
        }
        switch (requestCode) {
            case 107: //图片
                // In the ad flow the picture is not added yet. The last returned path is held in
                // tempStr, and the shop picker opens with request 543 so the ad block can carry a
                // shop id.
                if (isAds) {
                    images = data.getStringArrayExtra("images");
                    if (images != null) {
                        // Only the last path survives: for paths a then b, tempStr ends as b.
                        for (String image : images) {
                            tempStr=image;
                        }
                        IntentUtils.intoSelectMallActivity(this, 543);
                    } else {
                        CommonIntentUtils.displayMsg("失败啦！");
                    }
                } else {
                    images = data.getStringArrayExtra("images");
                    if (images != null) {
                        // Each picked path becomes a type-1 image block with load state 2, keeping
                        // the local path both as the local and as the original path.
                        ArrayList<ClerkNote> clerkNotes = new ArrayList<>();
                        for (String image : images) {
                            ClerkNote clerkNote = new ClerkNote();

                            clerkNote.setLoadStat(2);
                            clerkNote.setNotesType(1);
                            clerkNote.setNoteLocalpath(image);
                            clerkNote.setOrPath(image);
                            clerkNote.setIsNewCreat(true);
                            clerkNote.setUserid(Config.getUserPhone());
                            clerkNotes.add(clerkNote);

                            // A preview is decoded at the size argument 200 and cached in memory
                            // under the path, where the list can find it. The first decode failure
                            // returns before any block, including those already built in this
                            // loop, is added.
                            Bitmap bitmap = BitmapUtils.getimage(image, 200);
                            if (bitmap == null) {
                                CommonIntentUtils.displayMsg("图片加载失败");
                                return;
                            } else {
                                ImageCache.getInstance().cacheToMemory(image, bitmap);
                            }
                        }
                        addNewItemToListView(clerkNotes, position);
                    } else {
                        CommonIntentUtils.displayMsg("失败啦！");
                    }
                }
                break;
            case 541:
                if (data != null) {
                    Bundle mallBundle = data.getBundleExtra("shop");
                    MallDataBean mallData = (MallDataBean) mallBundle.getSerializable("collect");
                    if (mallData == null) {
                        CommonIntentUtils.displayMsg("加载失败。。");
                    }
                    // The shop id is kept for the product block that the case 540 result builds.
                    mallId = Integer.valueOf(mallData.getMallid());
                    IntentUtils.intoProductActivity(EditClerkNoteActivity.this,Integer.valueOf(mallData.getCompid()));
                }
                break;
            case 542: //商品收藏
                if (data != null) {
                    Bundle collectBundle = data.getBundleExtra("shop");
                    CollectInfo collectInfo = (CollectInfo) collectBundle.getSerializable("collect");
                    if (collectInfo == null) {
                        CommonIntentUtils.displayMsg("加载失败。。");
                    }
                }
                break;
            case 543://店铺
                // Builds a shop block (type 2) from the picked shop, or an ad block (type 4) from
                // the stored picture path when isAds is set; both get the shop id and the user
                // phone.
                if (data != null) {
                    ArrayList<ClerkNote> clerkNotesMall = new ArrayList<>();
                    Bundle mallBundle = data.getBundleExtra("shop");
                    MallDataBean mallData = (MallDataBean) mallBundle.getSerializable("collect");
                    if (mallData == null) {
                        CommonIntentUtils.displayMsg("加载失败。。");
                    }
                    ClerkNote clerkNotemall = new ClerkNote();
                    clerkNotemall.setLoadStat(2);
                    if (isAds) {
                        clerkNotemall.setNotesType(4);
                        clerkNotemall.setNoteLocalpath(tempStr);
                        clerkNotemall.setOrPath(tempStr);
                    }else{
                    clerkNotemall.setNotesType(2);//2咱为店铺
                    clerkNotemall.setNote_mall_dis(mallData.getSnick());
                    clerkNotemall.setCompid(Integer.valueOf(mallData.getCompid()));
                    clerkNotemall.setFocus(mallData.getFanum());
                    clerkNotemall.setNote_mall_read_num(mallData.getViews());
                    clerkNotemall.setNote_mall_name(mallData.getTitle());
                    clerkNotemall.setNote_mall_number(Integer.valueOf(mallData.getFid()));
                    clerkNotemall.setNote_mall_shar_num(mallData.getWxnum());
                    clerkNotemall.setPicPath(mallData.getMallthumb());
                    }
                    clerkNotemall.setMallId(Integer.valueOf(mallData.getMallid()));
                    clerkNotemall.setIsNewCreat(true);
                    clerkNotemall.setUserid(Config.getUserPhone());
                    clerkNotesMall.add(clerkNotemall);
                    if (isAds) {
                        try {
                            // The ad picture is decoded with the size argument 1024 and cached
                            // under its local path before the block is added. A failed decode
                            // exits the switch without adding it, and an OutOfMemoryError is
                            // printed and also adds nothing.
                            Bitmap bitmap = BitmapUtils.getimage(clerkNotemall.getNoteLocalpath(), 1024);
                            if (bitmap == null) {
                                CommonIntentUtils.displayMsg("图片加载失败");
                                break;
                            } else {
                                ImageCache.getInstance().cacheToMemory(clerkNotemall.getNoteLocalpath(), bitmap);
                                addNewItemToListView(clerkNotesMall, position);
                            }
                        } catch (OutOfMemoryError ex) {
                            System.out.println(ex.toString());
                        }
                    } else {
                        addNewItemToListView(clerkNotesMall, position);
                    }
                }
                break;
            case 540://商品定位
                // Builds a type-3 product block from the returned product, using the shop id
                // remembered when the shop was picked under request 541.
                if (data != null) {
                    Bundle productBundle = data.getBundleExtra("shopp");
                    ProductBean productBean = (ProductBean) productBundle.getSerializable("product");
                    if (productBean == null) {
                        CommonIntentUtils.displayMsg("加载失败。。");
                    }
                    ArrayList<ClerkNote> clerkNoteList = new ArrayList<>();
                    ClerkNote clerkNotep = new ClerkNote();
                    clerkNotep.setLoadStat(2);//商品
                    clerkNotep.setPicPath(productBean.getThumb());
                    clerkNotep.setCompid(productBean.getCompId());
                    clerkNotep.setTitle(productBean.getTitle());
                    clerkNotep.setMallId(mallId);
                    clerkNotep.setDis(productBean.getDsp());//描述
                    clerkNotep.setPrice(productBean.getPrice());//商品金额
                    clerkNotep.setNotesType(3);
                    clerkNotep.setUserid(productBean.getUserId());
                    clerkNotep.setProductid(productBean.getProductId());
                    clerkNoteList.add(clerkNotep);
                    addNewItemToListView(clerkNoteList, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获得popWindow实例
     */
    private void getPopupWindowInstance() {
        initPopupWindow();
    }

    private void dismissPopupWindow() {
        // The reference is dropped after dismissing, so the next initPopupWindow builds a fresh
        // fragment.
        if (noteDialog != null) {
            noteDialog.dismiss();
            noteDialog = null;
        }
    }

    /**
     * 发布对话框
     * @param clerkList
     * @param isState
     * @param message
     */
    private void showReleaseDialog(final ArrayList<ClerkNote> clerkList, boolean isState,String message) {
        final AlertDialog dialog = new AlertDialog.Builder(EditClerkNoteActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        TextView title = (TextView) window.findViewById(R.id.create_cancel_title);
        title.setVisibility(View.GONE);
        TextView dis = (TextView) window.findViewById(R.id.dialog_title);
        dis.setText(getString(R.string.release_title));
        TextView tvRight = (TextView) window.findViewById(R.id.dialog_reight_botton);
        tvRight.setText("立即发布");
        TextView tvleft = (TextView) window.findViewById(R.id.dialog_left_botton);
        tvleft.setText("保存草稿");
        RelativeLayout collect_submit = (RelativeLayout) window.findViewById(R.id.collect_submit);
        View line = window.findViewById(R.id.dialog_line);
        if (isState){
            collect_submit.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText("条数限制");
            tvleft.setText("确定");
            dis.setText(message+"点击确定即可保存笔记到草稿");
            collect_submit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        collect_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is built first, and its filter pass may raise failNum, so the check
                // below also sees failures found in this pass.
                json = getGsonString(clerkList, 0);
                if (failNum>0){
                    showReloadPic(json,0);
                }else{
                    // isSend is false while a previous post is still pending, so a second tap only
                    // shows the in-progress toast.
                    if (!isSend) {
                        CommonIntentUtils.displayMsg("正在发布中");
                        return;
                    }
                    prePublish(json, 0);
                }
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                json = getGsonString(clerkList, 1);
                if (failNum>0){
                    showReloadPic(json,1);
                }else{
                    if (!isSend) {
                        CommonIntentUtils.displayMsg("正在保存中");
                        return;
                    }
                    prePublish(json, 1);
                }
            }
        });
    }

    /**
     * 判断条数限制
     */
    public void NumberLimit(final ArrayList<ClerkNote> clerkList) {
         // Status "1" allows publishing, "0" means the limit was hit and carries the server
         // message, and "2" shows a network toast. Any other status, or an error callback, does
         // nothing.
         user.getNumberLimit(1, new VolleyInterface(EditClerkNoteActivity.this) {
             @Override
             public void onMySuccess(String content) {
                 BackBean backBean = gsonUtil.resolveJSONObject(content, BackBean.class);
                 if (backBean.getStatus().equals("1")) {
                     showReleaseDialog(clerkList,true,"");
                 } else if (backBean.getStatus().equals("0")) {
                     showReleaseDialog(clerkList,false,backBean.getErrMsg());
                 } else if (backBean.getStatus().equals("2")) {
                     CommonIntentUtils.displayMsg("网络异常");
                 }

             }
             @Override
             public void onMyError(String content) {
             }
         });
    }

    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(EditClerkNoteActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        TextView tv = (TextView) window.findViewById(R.id.create_cancel_title);
        tv.setVisibility(View.GONE);
        TextView titleView = (TextView) window.findViewById(R.id.dialog_title);
        TextView tvRight = (TextView) window.findViewById(R.id.dialog_reight_botton);
        tvRight.setText("确定");
        // Confirming leaves without saving anything, using the same slide-out animation as
        // onBackPressed.
        window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyBoard(EditClerkNoteActivity.this);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_right_out);
                dialog.cancel();
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 驳回对话框
     * @param reject
     */
    private void showRefectDialog(String reject) {
        final AlertDialog dialog = new AlertDialog.Builder(EditClerkNoteActivity.this).create();
        dialog.show();
        // Cannot be dismissed with back or an outside tap; the only way out is the confirm button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rejected_popup_window);
        TextView textView = (TextView) window.findViewById(R.id.reject_dsp);
        textView.setText(reject);

        TextView tvRight = (TextView) window.findViewById(R.id.dialog_reight_botton);
        tvRight.setText("确定");
        window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rejection is acknowledged for this note id on a BgThread before the dialog
                // closes; the result isn't checked.
                new BgThread() {
                    @Override
                    public void doTask() {
                        ContactsService.getRectipt(pid);
                    }
                }.start();
                dialog.cancel();
            }
        });
    }

    /**
     * 重新提交
     * @param json
     * @param type
     */
    private void showReloadPic(final String json, final int type) {
        // Assigned to the shared dialog field rather than a local, so changeSize can close it;
        // showOpt and dis are wired here for the same reason.
        dialog = new AlertDialog.Builder(EditClerkNoteActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        TextView tv = (TextView) window.findViewById(R.id.create_cancel_title);
        tv.setVisibility(View.GONE);
        View line = window.findViewById(R.id.line_show);
        line.setVisibility(View.VISIBLE);
        showOpt = (LinearLayout) window.findViewById(R.id.select_cancel_or_true);
        showOpt.setVisibility(View.VISIBLE);
        dis = (TextView) window.findViewById(R.id.dialog_title);
        dis.setVisibility(View.VISIBLE);
        dis.setText("您有"+failNum+"张图片上传失败,点击确定重新上传。");
        TextView tvRight = (TextView) window.findViewById(R.id.dialog_reight_botton);
        tvRight.setText("确定");
        window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming retries the uploads: the adapter is refreshed and failNum cleared,
                // leaving the user in the editor.
                clerkNoteEditAdapter.refresh();
                checkout = false;
                failNum = 0;
                dialog.cancel();
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout = true;
                // The other button posts the payload built earlier, which already excludes failed
                // images and incomplete ad blocks, so publishing from here drops them.
                prePublish(json, type);
                dialog.cancel();
            }
        });
    }

    /**
     * 获得json数据
     * @param clerkNotes
     * @param type
     * @return
     */
    private String getGsonString(ArrayList<ClerkNote> clerkNotes, int type) {

        // The first block's text becomes the "title" field, and the loop below starts at index 1
        // so the title isn't repeated in "cont".
        String title = clerkNotes.get(0).getDis();
        if (title.equals("")) {
            CommonIntentUtils.displayMsg("请编辑标题!");
            return null;
        } else {
            title.replace("\"", "\\\"");
        }
        // New notes send pid 0, even if a pid came in the intent.
        if (mNotesIsNew) {
            pid = 0;
        }
        // The filter has side effects: image blocks in load state 3 are reset to 2 and counted in
        // failNum, so running it twice does not count them twice.
        ArrayList<ClerkNote> newNotes = cleckEmptyClerkNote(clerkNotes);
        int num_size = newNotes.size();
        if (num_size==0){
            CommonIntentUtils.displayMsg("请填写内容!");
            return null;
        }
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", pid);
            jsonObject.put("title", title);
            jsonObject.put("draft", type);

            JSONArray jsonArray = new JSONArray();
            if (num_size==1){
                CommonIntentUtils.displayMsg("请填写内容!");
                return null;
            }
            // Resulting shape: {"pid","title","draft","cont":[{"type","data"}],"userId"}. Text and
            // web-address data are the text, image data is the uploaded picture path, and shop
            // data is the shop id.
            for (int i = 1; i < num_size; i++) {
                JSONObject noteObject = new JSONObject();
                ClerkNote clerkNote = newNotes.get(i);
                switch (clerkNote.getNotesType()) {
                    case 0: //文字
                        noteObject.put("type", 0);
                        noteObject.put("data", clerkNote.getDis());
                        break;
                    case 1: //图片
                        noteObject.put("type", 1);
                        noteObject.put("data", clerkNote.getPicPath());
                        break;
                    case 2: //店铺
                        noteObject.put("type", 2);
                        noteObject.put("data", clerkNote.getMallId());
                        break;
                    case 3: //商品
                        noteObject.put("type", 3);
                        JSONObject productObject = new JSONObject();
                        productObject.put("productId", clerkNote.getProductid());
                        productObject.put("mallId", clerkNote.getMallId());
                        productObject.put("compId", clerkNote.getCompid());
                        // Product and ad data are nested objects serialised to strings, while form
                        // data and audio data below are embedded as real JSON values.
                        noteObject.put("data", productObject.toString());
                        break;
                    case 4: //广告
                        noteObject.put("type", 4);
                        JSONObject mallObject = new JSONObject();
                        mallObject.put("url", clerkNote.getPicPath());
                        mallObject.put("mallId", clerkNote.getMallId());
                        noteObject.put("data", mallObject.toString());
                        break;
                    case 5: //网址
                        noteObject.put("type", 5);
                        noteObject.put("data", clerkNote.getDis());
                        break;
                    case 6: //表格
                        noteObject.put("type", 6);
                        List<NoteTableBean> table_bean = clerkNote.getTable_bean();
                        JSONArray array = new JSONArray();
                        // Every form field sends label, name, type and visible. A field named
                        // "submit" adds only its background; any other field adds required, and
                        // "gender" also adds its options.
                        for (int a = 0; a < table_bean.size(); a++) {
                            JSONObject fieldObject = new JSONObject();
                            NoteTableBean bean = table_bean.get(a);
                            fieldObject.put("label", bean.getLabel());
                            fieldObject.put("name", bean.getName());
                            fieldObject.put("type", bean.getType());
                            fieldObject.put("visible", bean.getVisible());
                            if (bean.getName().equals("submit")) {
                                fieldObject.put("background", bean.getBackground());
                            } else {
                                if (bean.getName().equals("gender")) {
                                    fieldObject.put("option", bean.getOption());
                                }
                                fieldObject.put("required", bean.getRequired());
                            }
                            array.put(fieldObject);
                        }
                        noteObject.put("data", array);
                        break;
                    case 7: //音频
                        noteObject.put("type", 7);
                        JSONObject audioObject = new JSONObject();
                        // Audio data holds the recognised text, the uploaded file URL and the
                        // length in whole seconds.
                        audioObject.put("text", clerkNote.getUploadMp3Content());
                        audioObject.put("url", clerkNote.getUploadUrl());
                        audioObject.put("time", clerkNote.getUploadMp3Time());
                        noteObject.put("data", audioObject);
                        break;
                    default:
                        break;
                }
                // A block with an unhandled type still goes into the array as an empty object.
                jsonArray.put(noteObject);
            }

            jsonObject.put("cont", jsonArray);
            jsonObject.put("userId", Config.getUserPhone());

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 判断内容是否为空
     * @param clerkNotes
     * @return
     */
    private ArrayList<ClerkNote> cleckEmptyClerkNote(ArrayList<ClerkNote> clerkNotes) {
        //判断内容是否为空,都为空则返回
        ArrayList<ClerkNote> clerkNotes1 = new ArrayList<>();
        for (int i = 0; i < clerkNotes.size(); i++) {
            ClerkNote clerkNote = clerkNotes.get(i);
            switch (clerkNote.getNotesType()){
                case 0:
                    if (clerkNote.getDis()==null||"".equals(clerkNote.getDis().trim())){
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 1:
                    // Load state 3 counts as a failed upload: it raises failNum, is reset to 2 for
                    // a retry, and the block is skipped.
                    if (clerkNote.getLoadStat()==3){
                        failNum++;
                        clerkNote.setLoadStat(2);
                        continue;
                    }
                    String strPath = clerkNote.getPicPath();
                    if (strPath==null||"".equals(strPath)){
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 2:
                    int mallid = clerkNote.getMallId();
                    if (mallid==0){
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 3:
                    int mallid2 = clerkNote.getMallId();
                    int product = clerkNote.getProductid();
                    if (mallid2==0||product==0){
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 4:
                    int mallid1 = clerkNote.getMallId();
                    String url = clerkNote.getPicPath();
                    // Ad blocks without a shop id or with an empty picture URL are both counted in
                    // failNum and skipped.
                    if (mallid1==0||"".equals(url)){
                        failNum++;
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 5:
                    if (clerkNote.getDis()==null&&"".equals(clerkNote.getDis().trim())){
                        continue;
                    }
                    clerkNotes1.add(clerkNote);
                    break;
                case 6:
                    if (clerkNote.getTable_bean().size()!=0){
                        clerkNotes1.add(clerkNote);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(clerkNote.getUploadUrl())) {
                        clerkNotes1.add(clerkNote);
                    }
                    break;
            }
        }

        return clerkNotes1;
    }

    /**
     * 删除对话框
     */
    private void showDelDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(EditClerkNoteActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        TextView tv = (TextView) window.findViewById(R.id.create_cancel_title);
        tv.setVisibility(View.GONE);
        TextView titleView = (TextView) window.findViewById(R.id.dialog_title);
        titleView.setText("是否删除该笔记？");
        TextView tvRight = (TextView) window.findViewById(R.id.dialog_reight_botton);
        tvRight.setText("确定");
        window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyBoard(EditClerkNoteActivity.this);
                // A new note has nothing stored yet, so the handler just closes the screen; an
                // existing note is first deleted by id on a BgThread.
                if (mNotesIsNew) {
                    mHandler.sendEmptyMessage(NOTE_EDITS_DEL);
                } else {
                    //删除当前笔记
                    new BgThread() {
                        @Override
                        public void doTask() {

                            // The result is compared with "success" to choose between the deleted
                            // and delete-failed messages.
                            String result = ContactsService.getDelNoteResult(pid + "");
                            if ("success".equals(result)) {
                                mHandler.sendEmptyMessage(NOTE_EDITS_DEL);
                            } else {
                                mHandler.sendEmptyMessage(NOTE_EDITS_DEL_FAIL);
                            }
                        }
                    }.start();
                }

                dialog.cancel();
            }
        });

        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
    }

    /**
     * 初始化对话框
     */
    private void initPopupWindow() {
        // Reuses the fragment while it is still referenced; dismissPopupWindow clears the
        // reference after each choice.
        if (noteDialog == null) {
            noteDialog = new NoteDialogFrgt();
        }
        noteDialog.show(getSupportFragmentManager(), "NoteDialogFrgt");
    }

    @Override
    public void onClickListener(String name,int index) {
        switch (name) {
            case "文字":
                dismissPopupWindow();
                ArrayList<ClerkNote> clerkNotes = new ArrayList<>();
                ClerkNote clerkNote = new ClerkNote();
                clerkNote.setLoadStat(1);
                clerkNote.setIsNewCreat(true);
                clerkNote.setDis("");
                // Focus goes to the row after the insert index; for example, inserting at position
                // 3 focuses row 4, the new text block.
                clerkNote.setFocusPosition(position+1);
                clerkNote.setNotesType(0);
                clerkNotes.add(clerkNote);
                addNewItemToListView(clerkNotes, position);
                break;
            case "图片":
                isAds = false;
                dismissPopupWindow();
                IntentUtils.intoPicturePickActivity(this, 0);
                break;
            case "店铺":
                isAds=false;
                dismissPopupWindow();
                // A shop block comes back through request 543 with isAds false.
                IntentUtils.intoSelectMallActivity(this, 543);
                break;
            case "商品":
                isAds=false;
                dismissPopupWindow();
                // A product is picked in two steps: a shop first (request 541), then the product,
                // whose result arrives as request 540.
                IntentUtils.intoSelectMallActivity(this, 541);
                break;
            case "广告":
                // Set before the picker opens, because the image result and the later 543 result
                // both branch on it.
                isAds=true;
                dismissPopupWindow();
                IntentUtils.intoPicturePickActivity(this, 8);
                break;
            case "视频":
                dismissPopupWindow();
                showDialog();
                break;
            case "表单":
                dismissPopupWindow();
                Bundle bundle = new Bundle();
                // The form editor is opened with the add_table tag; new form blocks are added when
                // ReceiverMessage gets tag 13.
                bundle.putString("tag","add_table");
                startActivity(NoteTableAty.class,bundle);
                break;
            case "语音":
                dismissPopupWindow();
                initAudioDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 语音
     */
    private void initAudioDialog() {
        if (audioDialog == null) {
            audioDialog = new AudioDialogFrgt();
        }

        // The dialog is reused, but its arguments are set before every show.
        Bundle bundle = new Bundle();
        bundle.putString("type","note");
        audioDialog.setArguments(bundle);
        audioDialog.show(getSupportFragmentManager(), "AudioDialogFrgt");
    }
    @Override
    public void onAudioBack(final float second, final String filePath, final String text) {

        // The recording is uploaded first, and a block is created only once the upload callback
        // returns a URL.
        manager.uploadAudioToServer(new File(filePath), new ContactsManager.onUploadAudioCallBack() {
            @Override
            public void onAudioCallBack(String uploadUrl) {
                ArrayList<ClerkNote> clerkNote_movies = new ArrayList<>();
                ClerkNote note_audio = new ClerkNote();
                note_audio.setLoadStat(1);
                note_audio.setNotesType(7);
                note_audio.setUploadUrl(uploadUrl);
                // The length is truncated to whole seconds; for example, 3.8 s is stored as 3.
                note_audio.setUploadMp3Time((int) second);
                note_audio.setUploadMp3Content(text);
                clerkNote_movies.add(note_audio);
                addNewItemToListView(clerkNote_movies, position);
            }
        });
    }

    /**
     * 添加新的笔记Item
     *
     */
    public void addNewItemToListView(ArrayList<ClerkNote> clerkNotes, int position) {
        if (clerkNotes != null && clerkNotes.size() != 0) {
            if (isFirstAdd) {
                isFirstAdd = false;
                getLimit(clerkNotes);
            } else {
                isSee = false;
                clerkNoteEditAdapter.addNewItems(clerkNotes, position, isSee);//追加数据
            }
        }
    }

    private void getLimit(final ArrayList<ClerkNote> clerkNotes) {
        // The quota request only gathers the limit message for the adapter. On success, a
        // non-empty message is kept in errMsg; in both callbacks the adapter is created with the
        // blocks and attached. On error, errMsg keeps any earlier value or stays null.
        user.getNumberLimit(1, new VolleyInterface(EditClerkNoteActivity.this) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gsonUtil.resolveJSONObject(content, BackBean.class);
                if (!TextUtils.isEmpty(backBean.getErrMsg())){
                    errMsg = backBean.getErrMsg();
                }
                clerkNoteEditAdapter = new ClerkNoteEditAdapter(EditClerkNoteActivity.this, clerkNotes, listView, errMsg,EditClerkNoteActivity.this);
                listView.setAdapter(clerkNoteEditAdapter);
            }
            @Override
            public void onMyError(String content) {
                clerkNoteEditAdapter = new ClerkNoteEditAdapter(EditClerkNoteActivity.this, clerkNotes, listView, errMsg,EditClerkNoteActivity.this);
                listView.setAdapter(clerkNoteEditAdapter);
            }
        });
    }

      @Override
    public void onBackPressed() {

        // Reached from the handler after a delete or a successful publish; it closes the screen
        // without the exit confirmation.
        System.gc();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    public void onClickListener() {
        // Called by the adapter when an audio row is tapped, to switch the indicator into its
        // active state.
        ContactsManager.getInstance(this).settingAudioState(true, audio_layout, audio_icon, audio_state);
    }

    @Override
    public void onPlayComplete() {
        // Restores the indicator once playback finishes.
        ContactsManager.getInstance(this).settingAudioState(false, audio_layout, audio_icon, audio_state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by the exit confirmation, so edits aren't lost by
        // accident.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.hideKeyBoard(this);
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class EditNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.NOTES_ADD_ITEMS": //在笔记中添加数据
                    // The row index comes from the broadcast, defaulting to the adapter's current
                    // count; the block-type picker then opens for that spot.
                    int num = clerkNoteEditAdapter.getCount();
                    position = intent.getIntExtra("position",num);
                    getPopupWindowInstance();
                    break;
                case "com.jaldania.weizhuanbao.NOTES_EDIT_WORDS_OPT":
                    intent.getBooleanExtra("showbottom", false);
                    break;
                default:
                    break;
            }
        }
    }

    class MainHandler extends BaseMainHandler<EditClerkNoteActivity> {

        public MainHandler(EditClerkNoteActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(EditClerkNoteActivity activity, Message msg) {
            switch (msg.what) {
                case NOTE_EDITS_DEL: //删除完成
                    onBackPressed();
                    break;
                case NOTE_EDITS_PUBLISH: //发布
                    // arg1 holds the draft flag sent with the post: 0 shows the published toast,
                    // anything else the saved toast.
                    int type = msg.arg1;
                    if (type == 0) {
                        CommonIntentUtils.displayMsg("发布成功!");
                    } else {
                        CommonIntentUtils.displayMsg("保存成功!");
                    }
                    onBackPressed();
                    break;
                case NOTE_EDITS_PUBLISH_FAIL: //发布失败
                    // Re-enables the release dialog buttons so the user can send again.
                    isSend = true;
                    CommonIntentUtils.displayMsg("发送失败，点击重新发送!");
                    break;
                case NOTE_PUSH_NEED_EDIT_NOTE: //已有笔记
                    CommonUtils.hideKeyBoard(EditClerkNoteActivity.this);
                    // isFirstAdd was reset by the loading thread, so this call creates the adapter
                    // from the loaded blocks.
                    addNewItemToListView(clerkNotes, position);
                    if (!"".equals(reject)) {
                        showRefectDialog(reject);
                    }
                    break;
                case NOTE_CREAT_EMPTY_EDIT_NOTE:
                    //准备生成笔记的方法
                    ArrayList<ClerkNote> clerkNotes = new ArrayList<>();
                    ClerkNote clerkNote = new ClerkNote();
                    clerkNote.setLoadStat(1);
                    clerkNote.setIsNewCreat(true);
                    clerkNote.setDis("");
                    clerkNote.setNotesType(0);
                    clerkNotes.add(clerkNote);
                    addNewItemToListView(clerkNotes, position);

                    break;
               case HANDLER_DETAIL_LOAD_IMAGE_SUCCESS:
                    // Each uploaded image is collected, and changeSize decides whether all uploads
                    // are done and the batch can be inserted.
                    ClerkNote successtask = (ClerkNote) msg.obj;
                    successlTasks.add(successtask);
                   changeSize();
                    break;
               case HANDLER_DETAIL_LOAD_IMAGE_FAIL:
                    ClerkNote failtask = (ClerkNote) msg.obj;
                    failTasks.add(failtask);
                   // Once every upload has reported, the remaining count is set to the number of
                   // failures, and, if there are any, the reload dialog offers a retry.
                   if (num==total){
                       int s = failTasks.size();
                       size=s;
                       if (s!=0){
                           showOpt.setVisibility(View.VISIBLE);
                           dis.setText("您有" + s + "张图上传失败，是否重新上传？");
                       }
                    }
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations from startup, resets the audio mode to
        // normal after any speaker or earpiece switching, and stops the adapter's worker thread if
        // the adapter was ever created.
        EventBus.getDefault().unregister(this);
        this.unregisterReceiver(editNoteReceiver);
        SpeakerUtils.setAudioMode(this, AudioManager.MODE_NORMAL);
        if (clerkNoteEditAdapter!=null){
            clerkNoteEditAdapter.stopWorkThread();
        }
    }

    /**
     * The reload dialog, shared between showReloadPic, which creates it, and changeSize, which
     * closes it.
     */
    private AlertDialog dialog;
    /**
     * True when no publish request is pending; prePublish clears it and the publish-failure
     * message restores it.
     */
    private boolean isSend = true;
    private ArrayList<ClerkNote> failTasks = new ArrayList<>(); //上传服务器失败的集合
    /**
     * Images reported as uploaded, waiting in changeSize to be inserted at position as one batch.
     */
    private ArrayList<ClerkNote> successlTasks = new ArrayList<>();
}
