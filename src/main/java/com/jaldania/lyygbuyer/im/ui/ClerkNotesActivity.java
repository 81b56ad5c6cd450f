/*
 * Shows the signed-in user's notes in a pull-to-refresh list, paging through the server's note
 * list twenty at a time and letting the user delete a note, submit one, or share one. Each load
 * builds a ClerkNoteListTask whose OnLoadingListener stores the paging totals, and updateListView
 * then builds, replaces or extends the adapter according to the isFirstUpdateMAll, isRefresh and
 * isAdd flags. Deletes and submissions run off the UI path and report back through mHandler. Two
 * broadcast actions, caught by ClerkListReceiver, either open the share panel or store the note
 * that a later activity result submits.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ClerkAdapter;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.task.ClerkNoteListTask;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons, the empty view and the share panel's
 * cancel button, and as the list's item and long-press listener.
 */
public class ClerkNotesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    private ClerkListReceiver clerkListReceiver;
    private int recommendCurrentNum;
    private int collectCurrentNum;
    private LinearLayout emptyly;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ClerkAdapter adapter;
    private ClerkNoteListTask clerkNoteListTask;
    /**
     * True while the last, shorter page is still to be fetched; loadData clears it after
     * requesting that page and a pull from the top sets it again.
     */
    private boolean hasOtherData = true;
    /**
     * Set by reFreshData once the first page has been shown, so updateListView replaces the
     * adapter's rows instead of appending them.
     */
    private boolean isRefresh;
    /**
     * Total note count reported by the last load; loadData compares it with the adapter's row
     * count to decide whether another page exists.
     */
    private int total;
    private int tmpCollectNum;
    private int start;
    /**
     * Page number of the last requested page, starting at 1; loadData increments it before each
     * next-page request.
     */
    private int mCurrentPage = 1;
    /**
     * Notes from the latest first load or refresh; item clicks, long presses and deletes index
     * into this list.
     */
    private ArrayList<ClerkInfo> clerkInfos;
    /**
     * Set by loadData so updateListView appends the incoming notes; cleared once they are added.
     */
    private boolean isAdd;
    /**
     * True until a non-empty first page has been shown; while true, updateListView builds a new
     * adapter instead of changing the existing one.
     */
    private boolean isFirstUpdateMAll;
    /**
     * True while the share panel is open; dismissWindow clears it.
     */
    private boolean isShared;
    private Dialog dialog;
    private ShareSocialManager shareSocialManager;
    private int pid;
    private ShareInfo shareInfo;
    /**
     * The four NOTE_EDITS codes are the message what values that mHandler's doMainTask switches
     * on.
     */
    private final int NOTE_EDITS_DEL = 1;
    private final int NOTE_EDITS_DEL_FAIL = 2;
    /**
     * Note stored by the NOTES_ISSUE broadcast; onActivityResult submits it and doMainTask updates
     * its issue state.
     */
    private ClerkInfo clerkInfo;
    private final int NOTE_EDITS_TOUGAO = 3;
    private final int NOTE_EDITS_TOUGAO_FAIL = 4;
    /**
     * Page size used in next-page URLs; each load result overwrites it, and loadData also sets it
     * before the last page.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_notes);
        initView();
        initData();
    }

    /**
     * Starts the first page load with a fresh task and marks the next result as the first update.
     */
    private void initData() {
        // Any running task is cancelled before the field is replaced, so the field always holds
        // the newest request.
        if (clerkNoteListTask != null) {
            clerkNoteListTask.cancel(true);
        }
        isFirstUpdateMAll = true;
        clerkNoteListTask = new ClerkNoteListTask(this);
        clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
        clerkNoteListTask.execute(new String[]{APIConstants.CLERKNOTES_URL + "?userId=" + Config.getUserPhone() + "&current=1&size=20"});
    }


    /**
     * Coming back to the activity restarts paging from page one and treats the result as a first
     * update, so the list is rebuilt from the server.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (clerkNoteListTask != null) {
            clerkNoteListTask.cancel(true);
        }
        mCurrentPage = 1;
        hasOtherData = true;
        isFirstUpdateMAll = true;
        clerkNoteListTask = new ClerkNoteListTask(this);
        clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
        clerkNoteListTask.execute(new String[]{APIConstants.CLERKNOTES_URL + "?userId=" + Config.getUserPhone() + "&current=1&size=20"});
    }

    /**
     * Wires the header buttons, the pull-to-refresh list and the broadcast receiver; it must run
     * before initData because the load result needs refreshListView and listView.
     */
    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.note_list_pull);
        emptyly = (LinearLayout) findViewById(R.id.empty_note_ly);
        emptyly.setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.add_new_note).setOnClickListener(this);
        refreshListView.setPullToRefreshEnabled(true);
        // pull from both the top and the bottom
        refreshListView.setMode(3);
        refreshListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        refreshListView.setOnRefreshListener(refreshlistener);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Listens for a share request and for a note chosen for submission.
        clerkListReceiver = new ClerkListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.LIST_NOTES_SHARE");
        intentFilter.addAction("com.jaldania.weizhuanbao.NOTES_ISSUE");
        CommonUtils.registerReceiver(this, clerkListReceiver, intentFilter);

    }

    /**
     * Receives paging figures after each load; every key must be present because unboxing a
     * missing value throws NullPointerException.
     */
    ClerkNoteListTask.OnLoadingListener mOnLoadingListener = new ClerkNoteListTask.OnLoadingListener() {
        @Override
        public void onLoginEnd(Map<String, Integer> mapParam) {
            start = mapParam.get("start");
            total = mapParam.get("total");
            pageSize = mapParam.get("pageSize");
            collectCurrentNum = mapParam.get("currentpage");
            tmpCollectNum = mapParam.get("collectNUM");
        }
    };

    /**
     * Requests the next page when the user pulls from the bottom, and only when a task exists and
     * the adapter already has rows; otherwise only isAdd is set.
     */
    private void loadData() {
        isAdd = true;
        if (clerkNoteListTask != null && adapter != null && adapter.getCount() > 0) {
            int currentCunt = adapter.getCount();
            String Lurl;
            // Example with total 45: at 20 rows, 20+20 < 45, so page 2 is requested; at 40 rows,
            // 40+20 is not below 45, so the else-if branch requests page 3 as the last one; after
            // that, only the loaded-complete message shows.
            if (currentCunt + 20 < total) {
                mCurrentPage++;
                Lurl = APIConstants.CLERKNOTES_URL + "?userId=" + Config.getUserPhone() + "&current=" + mCurrentPage + "&size=" + pageSize;
                if (clerkNoteListTask != null) {
                    clerkNoteListTask.cancel(true);
                }
                clerkNoteListTask = new ClerkNoteListTask(this);
                clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
                clerkNoteListTask.execute(new String[]{Lurl});
                isRefresh = false;
            } else if (hasOtherData) {
                mCurrentPage++;
                // pageSize becomes the remaining count, 45 - 40 = 5 in the example above, while
                // the URL still asks for 20 rows.
                pageSize = total - currentCunt;
                Lurl = APIConstants.CLERKNOTES_URL + "?userId=" + Config.getUserPhone() + "&current=" + mCurrentPage + "&size=" + 20;
                if (clerkNoteListTask != null) {
                    clerkNoteListTask.cancel(true);
                }
                clerkNoteListTask = new ClerkNoteListTask(this);
                clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
                clerkNoteListTask.execute(new String[]{Lurl});
                isRefresh = false;
                hasOtherData = false;
            } else {
                // Nothing is left to load, so the bottom refresh indicator is closed here because
                // no task will complete it.
                CommonIntentUtils.displayMsg("数据加载完毕！");
                refreshListView.onRefreshComplete();
            }
        }
    }


    /**
     * Reloads page one for a pull from the top; the caller has already reset mCurrentPage and
     * hasOtherData.
     */
    private void reFreshData() {
        String url = APIConstants.CLERKNOTES_URL + "?userId=" + Config.getUserPhone() + "&current=1&size=" + 20;
        if (clerkNoteListTask != null) {
            clerkNoteListTask.cancel(true);
        }
        clerkNoteListTask = new ClerkNoteListTask(this);
        clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
        clerkNoteListTask.execute(new String[]{url});
        // Before the first non-empty page has been shown, isRefresh stays false so the result
        // takes the first-update path and can create the adapter.
        if (!isFirstUpdateMAll) {
            isRefresh = true;
        }

    }

    /**
     * Receives results from the delete thread and the submit request; its doMainTask makes the
     * list and adapter changes.
     */
    private BaseMainHandler mHandler = new MainHandler(this);

    /**
     * The empty view and the add button both open the editor for a new note.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.empty_note_ly:
                IntentUtils.intoEditNotesActivity(this, true, 0, "");
                break;
            case R.id.add_new_note:
                IntentUtils.intoEditNotesActivity(this, true, 0, "");
                break;
            // The cancel button in the share panel also routes here, because showSharePanel
            // registers this activity as its click listener.
            case R.id.popwindowCancel:
                dismissWindow();
                break;
        }
    }

    /**
     * Picks a reload or a next-page load from the direction of the pull; without a network the
     * indicator is closed at once and a message is shown.
     */
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkConnected()) {
                // A pull from the top starts paging over from page one and allows the final short
                // page again.
                if (refreshListView.hasPullFromTop()) {
                    mCurrentPage = 1;
                    hasOtherData = true;
                    reFreshData();
                } else {
                    loadData();
                }
            } else {
                refreshListView.onRefreshComplete();
                IntentUtils.displayMsg(getString(R.string.internet_message));
            }
        }

    };


    /**
     * Handles the result of the store picker: only result code 544 with request code 542 submits
     * the stored note to the chosen store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 544) {
            switch (requestCode) {
                case 542:
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("shop");
                        // The chosen store comes inside the "shop" bundle under "collect"; a
                        // missing one shows a load-failure message and stops.
                        MallDataBean collectInfo = (MallDataBean) bundle.getSerializable("collect");
                        if (collectInfo == null) {
                            CommonIntentUtils.displayMsg("加载失败。。");
                            return;
                        }
                        // The store id arrives as a string and is parsed with Integer.valueOf,
                        // which throws NumberFormatException on non-numeric text.
                        sendTougao(clerkInfo.getPid(), Integer.valueOf(collectInfo.getCompid()));
                    }
                    break;
            }
        }
    }

    /**
     * Sends the submit request and reports the outcome to mHandler as NOTE_EDITS_TOUGAO or
     * NOTE_EDITS_TOUGAO_FAIL.
     */
    public void sendTougao(final int pid, final int compid) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The query carries a JSON object with the note id, store id and user phone, built by
        // string concatenation.
        client.get(APIConstants.CLERKNOTES_TOUGAO_URL + "?params={\"pid\":" + pid + ",\"compId\":" + compid + ",\"userId\": \"" + Config.getUserPhone() + "\"}",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        String api_code = new String(bytes);
                        try {
                            JSONObject jsonObject = new JSONObject(api_code);
                            // The outcome is read from the "error" field, which defaults to a
                            // failure message; if the body is not JSON, the raw body text is
                            // compared instead.
                            api_code = jsonObject.optString("error", "操作失败，请重试！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the exact value "success" counts as a successful submission; any
                        // other value, including the default, reports failure.
                        if ("success".equals(api_code)) {
                            mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO);
                        } else {
                            mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO_FAIL);
                    }
                });
    }

    /**
     * Opens a note for editing, or shows a message if the note is already published.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one higher than the index in clerkInfos, so position 1 reads index
        // 0.
        ClerkInfo clerkInfo = clerkInfos.get(position - 1);
        int pid = clerkInfo.getPid();
        // A draft value of 1 marks a note that can still be edited.
        if (clerkInfo.getDraft() == 1) {
            IntentUtils.intoEditNotesActivity(this, false, pid, "");
        } else {
            CommonIntentUtils.displayMsg("该笔记已发布成功，不可再次编辑");
        }
    }

    /**
     * Receives a list of notes and, from the loading flags, builds the adapter, replaces its rows
     * or appends to them.
     */
    public void updateListView(ArrayList<ClerkInfo> clerkInfos) {
        // A null list is treated as a network error and only closes the refresh indicator.
        if (clerkInfos == null) {
            CommonIntentUtils.displayMsg("网络异常！");
            refreshListView.onRefreshComplete();
        } else if (isFirstUpdateMAll) {
            if (clerkInfos != null) {
                this.clerkInfos = clerkInfos;
                // The refresh indicator is only completed in the non-empty branch.
                if (clerkInfos.size() <= 0) {
                    emptyly.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                } else {
                    emptyly.setVisibility(View.GONE);
                    isFirstUpdateMAll = false;
                    refreshListView.setVisibility(View.VISIBLE);
                    refreshListView.onRefreshComplete();
                    adapter = new ClerkAdapter(this, clerkInfos, listView);
                    listView.setAdapter(adapter);
                }
            }
        } else {
            // Refresh path: the old rows are cleared before the new page replaces them, and an
            // empty result shows the empty view.
            if (isRefresh) {
                listView.setVisibility(View.VISIBLE);
                refreshListView.onRefreshComplete();

                isRefresh = false;
                // The adapter must already exist here, which holds because this branch is only
                // reached after a non-empty first update.
                adapter.clearAllData();
                this.clerkInfos = clerkInfos;
                if (clerkInfos.size() == 0) {
                    emptyly.setVisibility(View.VISIBLE);
                } else {
                    emptyly.setVisibility(View.GONE);
                    adapter.refreshState(clerkInfos);
                }
            } else {
                // Append path: rows are added only when loadData started this load; otherwise the
                // result is ignored.
                if (isAdd) {
                    refreshListView.onRefreshComplete();
                    isFirstUpdateMAll = false;
                    isAdd = false;
                    adapter.addMoreData(clerkInfos);
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position offset as in onItemClick applies.
        final ClerkInfo clerkInfo = clerkInfos.get(position - 1);
        final int position2 = position;
        // Passing false gives the two-button form whose confirm button deletes the note.
        showDialog(clerkInfo, position2, "是否删除该笔记？", false);
        return true;

    }

    /**
     * Shows a confirm dialog: when isOk is true it has a single button that only closes it; when
     * false, confirm deletes the given note and cancel closes it.
     */
    private void showDialog(ClerkInfo clerkInfo, final int position, String message, boolean isOk) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // show() runs before the window's content is set, so the custom layout takes the place of
        // the one the dialog builds on show.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        window.findViewById(R.id.create_cancel_title).setVisibility(View.GONE);
        TextView dis = (TextView) window.findViewById(R.id.dialog_title);
        View line = window.findViewById(R.id.dialog_line);
        RelativeLayout submit = (RelativeLayout) window.findViewById(R.id.collect_submit);
        RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel);

        dis.setText(message);
        TextView leftText = (TextView) window.findViewById(R.id.dialog_reight_botton);
        leftText.setText("确定");
        if (isOk) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            final ClerkInfo finalClerkInfo = clerkInfo;
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The delete call runs on a background thread, and its result goes back
                    // through mHandler with the raw list position as the message object.
                    new BgThread() {
                        @Override
                        public void doTask() {
                            String result = ContactsService.getDelNoteResult(finalClerkInfo.getPid() + "");
                            if ("success".equals(result)) {
                                Message message = mHandler.obtainMessage(NOTE_EDITS_DEL);
                                message.obj = position;
                                message.sendToTarget();
                            } else {
                                mHandler.sendEmptyMessage(NOTE_EDITS_DEL_FAIL);
                            }
                        }
                    }.start();
                    // The dialog closes right away; success or failure is reported later through a
                    // message.
                    dialog.cancel();
                }
            });
        }
        // The single-button form hides the divider and the cancel button.
        if (isOk) {
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }


    }

    /**
     * Closes the share panel if it is showing and clears the field, so a later showSharePanel
     * starts from a new dialog.
     */
    public void dismissWindow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        isShared = false;
    }

    /**
     * Applies background results to the list and the adapter; it reads the outer activity's fields
     * directly.
     */
    class MainHandler extends BaseMainHandler<ClerkNotesActivity> {


        public MainHandler(ClerkNotesActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(ClerkNotesActivity activity, Message msg) {
            switch (msg.what) {
                case NOTE_EDITS_DEL:
                    if (clerkInfos.size() == 0) {
                        adapter.refreshState(clerkInfos);
                    }
                    // The position in the message is the list position, so one is subtracted
                    // before removing from clerkInfos; for example, position 3 removes index 2.
                    int position = (int) msg.obj;
                    clerkInfos.remove(position - 1);
                    adapter.refreshState(clerkInfos);
                    CommonIntentUtils.displayMsg("删除成功!");
                    break;
                case NOTE_EDITS_DEL_FAIL:
                    CommonIntentUtils.displayMsg("删除失败!");
                    break;
                case NOTE_EDITS_TOUGAO:
                    CommonIntentUtils.displayMsg("投稿成功!");
                    // After a successful submission the stored note gets issue state 2 and its row
                    // is updated.
                    clerkInfo.setIssue(2);
                    adapter.updateList(clerkInfo);
                    break;
                case NOTE_EDITS_TOUGAO_FAIL:
                    CommonIntentUtils.displayMsg("成功失败!");
                    // After a failed submission the stored note's issue state goes back to 0.
                    clerkInfo.setIssue(0);
                    adapter.updateList(clerkInfo);
                    break;
            }
        }
    }

    /**
     * Stores the note to share and opens the share panel for it.
     */
    public void showShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        showSharePanel();
    }

    /**
     * Builds a bottom-anchored, full-width share dialog whose grid items call ShareSocialManager
     * methods with the stored shareInfo; shareInfo must be set before this is called.
     */
    public void showSharePanel() {
        dismissWindow();
        // Which share items are offered depends on the note's audit status.
        final List<ShareBean> data = ShareUtils.GetData(shareInfo.getAuditstatus(), false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int width = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        // Width comes from the display metrics so the content spans the screen; height wraps the
        // content.
        dialog = new Dialog(this, R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        if (contentView != null) {
            contentView.findViewById(R.id.popwindowCancel).setOnClickListener(this);
            GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
            SharemenuAdapter adapter = new SharemenuAdapter(data, this);
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The action is chosen by the item's display name, so the names from
                    // ShareUtils must match these case labels exactly; each handled item closes
                    // the panel after sharing.
                    String name = data.get(position).getName();
                    switch (name) {
                        case "微信":
                            shareSocialManager.shareWX(shareInfo.getTitle(), shareInfo.getDecription(), shareInfo.getUrl(), shareInfo.getThumb());
                            dismissWindow();
                            break;
                        case "朋友圈":
                            shareSocialManager.shareCircle(shareInfo.getTitle(), shareInfo.getDecription(), shareInfo.getUrl(), shareInfo.getThumb());
                            dismissWindow();
                            break;

                        case "QQ":
                            shareSocialManager.shareQQ(shareInfo.getTitle(), shareInfo.getDecription(), shareInfo.getUrl(), shareInfo.getThumb());
                            dismissWindow();
                            break;

                        case "二维码":
                            shareSocialManager.shareTencentWeibo(shareInfo.getTitle(), shareInfo.getDecription(), shareInfo.getUrl(), shareInfo.getThumb());
                            dismissWindow();
                            break;

                        case "短信":
                            shareSocialManager.ShortLink(shareInfo.getUrl(), shareInfo.getTitle(), 12);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.ShortLink(shareInfo.getUrl(), shareInfo.getTitle(), 13);
                            dismissWindow();
                            break;
                        case "复制链接":
                            shareSocialManager.ShortLink(shareInfo.getUrl(), shareInfo.getTitle(), 1);
                            dismissWindow();
                            break;

                        case "新浪微博":
                            shareSocialManager.shareSinaWeibo(shareInfo.getTitle(), shareInfo.getDecription(), shareInfo.getUrl(), shareInfo.getThumb());
                            dismissWindow();
                            break;
                        case "微信分享":
                            shareSocialManager.ShortLink(shareInfo.getUrl(), shareInfo.getTitle(), 0);
                            dismissWindow();
                            break;
                    }
                }
            });
        }
        // The manager is created after the click listener is set but before the dialog shows, so a
        // click always finds it assigned for the current note.
        shareSocialManager = new ShareSocialManager(this, shareInfo.getPid());
        dialog.show();
        isShared = true;
    }

    /**
     * Releases the broadcast receiver and stops the adapter's worker thread; the adapter exists
     * only if a non-empty page was ever shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(clerkListReceiver);
        if (adapter != null) {
            adapter.stopWorkThread();
        }
    }

    /**
     * LIST_NOTES_SHARE opens the share panel for the note sent in "shareNote"; NOTES_ISSUE stores
     * the note sent in "notespid" for a later submission.
     */
    class ClerkListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.LIST_NOTES_SHARE":
                    Bundle bundle = intent.getExtras();
                    // The share panel opens only if the extra holds a note.
                    shareInfo = (ShareInfo) bundle.getSerializable("shareNote");
                    if (shareInfo != null)
                        showSharePanel();
                    break;
                case "com.jaldania.weizhuanbao.NOTES_ISSUE":
                    Bundle pidBundle = intent.getExtras();
                    // Only stores the note; the submission itself starts from onActivityResult.
                    clerkInfo = (ClerkInfo) pidBundle.getSerializable("notespid");
                    break;
                default:
            }
        }
    }
}
