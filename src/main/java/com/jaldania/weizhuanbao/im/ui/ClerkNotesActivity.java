/*
 * Shows the user's notes in a pull-to-refresh list and lets the user open drafts, delete a note on
 * long press, submit a note and share one from a bottom panel. Each fetch is a fresh
 * ClerkNoteListTask, and its listener copies the paging numbers back into fields. Three flags,
 * isFirstUpdateMAll, isRefresh and isAdd, decide whether updateListView builds, replaces or
 * extends the list. Two broadcast actions supply the note to submit and the data to share. Delete
 * and submit results come back to the UI thread as messages on mHandler.
 */
package com.jaldania.weizhuanbao.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.adapter.ClerkAdapter;
import com.jaldania.weizhuanbao.im.adapter.SharemenuAdapter;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.ClerkInfo;
import com.jaldania.weizhuanbao.im.bean.MallDataBean;
import com.jaldania.weizhuanbao.im.bean.ShareBean;
import com.jaldania.weizhuanbao.im.bean.ShareInfo;
import com.jaldania.weizhuanbao.im.manager.ShareSocialManager;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.weizhuanbao.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.task.ClerkNoteListTask;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;
import com.jaldania.weizhuanbao.im.utils.ShareUtils;
import com.jaldania.weizhuanbao.im.utils.StringUtils;
import com.jaldania.weizhuanbao.im.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the back, add, empty-state and share-cancel clicks. A row click opens a draft and a long
 * press offers deletion.
 */
public class ClerkNotesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout emptyly;
    /**
     * Note picked by the NOTES_ISSUE broadcast. sendTougao takes its pid and the submit handlers
     * change its issue state, so it must be set before a submit is started.
     */
    private ClerkInfo clerkInfo;

    private ClerkAdapter adapter;
    /**
     * True until the last, partial page has been requested. loadData then clears it, so the next
     * pull-up only reports that loading is finished.
     */
    private boolean hasOtherData;
    /**
     * Set by reFreshData once the list has been shown. It tells updateListView to replace the rows
     * instead of appending.
     */
    private boolean isRefresh;
    /**
     * Set on every loadData call and cleared when updateListView appends a page.
     */
    private boolean isAdd;
    /**
     * Stays true until a non-empty first page builds the adapter. An empty first result leaves it
     * true, so the next result is again treated as a first page.
     */
    private boolean isFirstUpdateMAll;
    /**
     * One-based page index sent as the current parameter. initData, onRestart and a pull from the
     * top reset it to 1.
     */
    private int mCurrentPage;
    /**
     * Server total copied in by mOnLoadingListener. loadData compares it with the adapter count to
     * decide whether more pages remain.
     */
    private int total;
    private int start;
    private int collectCurrentNum;
    private int recommendCurrentNum;
    private int tmpCollectNum;
    /**
     * Message codes read by mHandler: delete success and failure, then submit success and failure.
     */
    private final int NOTE_EDITS_DEL = 1;
    private final int NOTE_EDITS_DEL_FAIL = 2;

    private final int NOTE_EDITS_TOUGAO = 3;
    private final int NOTE_EDITS_TOUGAO_FAIL = 4;
    /**
     * Share panel dialog. It is null before the first panel and after dismissWindow has closed a
     * showing panel.
     */
    private Dialog dialog;

    private boolean isShared;
    /**
     * Size used in the full-page URL. Both the task's reported pageSize and loadData's remainder
     * case overwrite it.
     */
    private int pageSize = 20;
    private int pid;

    private ShareInfo shareInfo;
    private ShareSocialManager shareSocialManager;
    private ClerkListReceiver clerkListReceiver;

    private ClerkNoteListTask clerkNoteListTask;
    /**
     * Copies the paging numbers the task reports into fields. Each Map.get result is unboxed into
     * an int, so a missing key throws NullPointerException.
     */
    private ClerkNoteListTask.OnLoadingListener mOnLoadingListener = new ClerkNoteListTask.OnLoadingListener() {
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
     * Rows behind the list. Row index equals list position minus one because of the
     * pull-to-refresh header, and the list is replaced on a first load or a refresh.
     */
    private ArrayList<ClerkInfo> clerkInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_notes);
        initView();
        initData();
    }

    /**
     * Cancels any running fetch before starting another, so an older result cannot arrive after
     * the reset. It then asks for page 1 with 20 rows.
     */
    private void initData() {
        if (clerkNoteListTask != null) {
            clerkNoteListTask.cancel(true);
        }
        mCurrentPage = 1;
        hasOtherData = true;
        isFirstUpdateMAll = true;
        clerkNoteListTask = new ClerkNoteListTask(this);
        clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
        clerkNoteListTask.execute(new String[]{"http://203.0.113.10:8085/itver/note/query?userId=" + Config.getUserPhone() + "&current=1&size=20"});
    }

    /**
     * Reloads from page 1 every time the activity restarts. isFirstUpdateMAll is set again, so the
     * result rebuilds the adapter rather than appending to it.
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
        clerkNoteListTask.execute(new String[]{"http://203.0.113.10:8085/itver/note/query?userId=" + Config.getUserPhone() + "&current=1&size=20"});
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.note_list_pull);
        emptyly = (LinearLayout) findViewById(R.id.empty_note_ly);
        emptyly.setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.add_new_note).setOnClickListener(this);
        refreshListView.setPullToRefreshEnabled(true);
        refreshListView.setMode(3);
        refreshListView.setLastRefrshTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
        refreshListView.setOnRefreshListener(refreshlistener);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Registered here and unregistered in onDestroy; the two must stay paired.
        clerkListReceiver = new ClerkListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.LIST_NOTES_SHARE");
        intentFilter.addAction("com.jaldania.weizhuanbao.NOTES_ISSUE");
        registerReceiver(clerkListReceiver, intentFilter);
    }

    /**
     * Fetches the next page when the user pulls up from the bottom. Which branch runs depends on
     * how many rows the adapter already holds compared with the server total.
     */
    private void loadData() {
        isAdd = true;
        // Runs only once a task exists and the adapter holds at least one row.
        if (clerkNoteListTask != null && adapter != null && adapter.getCount() > 0) {
            int currentCunt = adapter.getCount();
            // With 40 rows shown and a total of 75, 40 + 20 = 60 < 75. A full next page is
            // requested at the current pageSize.
            if (currentCunt + 20 < total) {
                mCurrentPage++;
                String Lurl = "http://203.0.113.10:8085/itver/note/query?userId=" + Config.getUserPhone() + "&current=" + mCurrentPage + "&size=" + pageSize;
                if (clerkNoteListTask != null) {
                    clerkNoteListTask.cancel(true);
                }
                clerkNoteListTask = new ClerkNoteListTask(this);
                clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
                clerkNoteListTask.execute(new String[]{Lurl});
                isRefresh = false;
            } else if (hasOtherData) {
                mCurrentPage++;
                pageSize = total - currentCunt;
                String Lurl = "http://203.0.113.10:8085/itver/note/query?userId=" + Config.getUserPhone() + "&current=" + mCurrentPage + "&size=" + 20;
                if (clerkNoteListTask != null) {
                    clerkNoteListTask.cancel(true);
                }
                clerkNoteListTask = new ClerkNoteListTask(this);
                clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
                clerkNoteListTask.execute(new String[]{Lurl});
                isRefresh = false;
                hasOtherData = false;
            } else {
                CommonIntentUtils.displayMsg("数据加载完毕！");
                refreshListView.onRefreshComplete();
            }
        }

    }

    /**
     * A pull from the top reloads page 1; a pull from the bottom pages forward. Without a network
     * it only closes the indicator and shows the network message.
     */
    private PullToRefreshBase.OnRefreshListener refreshlistener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkConnected()) {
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
     * Re-requests page 1 with 20 rows after cancelling any running fetch.
     */
    private void reFreshData() {
        String url = "http://203.0.113.10:8085/itver/note/query?userId=" + Config.getUserPhone() + "&current=1&size=20";
        if (clerkNoteListTask != null) {
            clerkNoteListTask.cancel(true);
        }
        clerkNoteListTask = new ClerkNoteListTask(this);
        clerkNoteListTask.setOnLoadingLister(mOnLoadingListener);
        clerkNoteListTask.execute(new String[]{url});
        // Before the list has been shown once, isRefresh stays false, so the result goes through
        // the first-load branch of updateListView.
        if (!isFirstUpdateMAll) {
            isRefresh = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;

            case R.id.empty_note_ly:
                // Both the empty-state tap and the add button open the editor in new-note mode
                // with pid 0.
                IntentUtils.intoEditNotesActivity(this, true, 0, "");
                break;

            case R.id.add_new_note:
                IntentUtils.intoEditNotesActivity(this, true, 0, "");
                break;
            // The share panel registers this activity as the click listener of its cancel view.
            case R.id.popwindowCancel:
                dismissWindow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 544 for request 542 is handled. Its bundle under "shop" carries the
        // chosen MallDataBean under "collect".
        if (resultCode == 544) {
            switch (requestCode) {
                case 542:
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("shop");
                        MallDataBean collectInfo = (MallDataBean) bundle.getSerializable("collect");
                        if (collectInfo == null) {
                            CommonIntentUtils.displayMsg("加载失败。。");
                            return;
                        }
                        // clerkInfo must already be set by the NOTES_ISSUE broadcast. Also, compid
                        // must be a decimal integer string, or Integer.valueOf throws.
                        sendTougao(clerkInfo.getPid(), Integer.valueOf(collectInfo.getCompid()));
                    }
                    break;
            }
        }
    }

    /**
     * Submits note pid to the company compid. The values go into a JSON object in the query
     * string, and the result is posted to mHandler as a submit success or failure.
     */
    public void sendTougao(int pid, int compid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://203.0.113.10:8085/itver/note/issue?params={\"pid\":" + pid + ",\"compId\":" + compid + ","
                + "\"userId\": \"" + Config.getUserPhone() + "\"}", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String api_code = new String(bytes);
                try {
                    // Reads the "error" field, using a failure text when it is absent. If the body
                    // is not JSON, api_code keeps the raw body, so only a body of exactly
                    // "success" counts.
                    api_code = new JSONObject(api_code).optString("error", "操作失败，请重试！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("success".equals(api_code)) {
                    mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO);
                } else {
                    mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO_FAIL);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport or HTTP failure is reported the same way as a non-success reply.
                mHandler.sendEmptyMessage(NOTE_EDITS_TOUGAO_FAIL);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position minus one skips the header. Only drafts (draft == 1) open in the editor with
        // their pid; other notes show a message.
        ClerkInfo clerkInfo = clerkInfos.get(position - 1);
        int pid = clerkInfo.getPid();
        if (clerkInfo.getDraft() == 1) {
            IntentUtils.intoEditNotesActivity(this, false, pid, "");
        } else {
            CommonIntentUtils.displayMsg("您当前无法查看您的笔记信息");
        }
    }

    /**
     * Applies a fetched page by checking, in order: null, then isFirstUpdateMAll, then isRefresh,
     * then isAdd. Only the first matching branch runs.
     */
    public void updateListView(ArrayList<ClerkInfo> clerkInfos) {
        // A null list marks a failed fetch. The flags are left as they are, so the next result is
        // applied the same way.
        if (clerkInfos == null) {
            CommonIntentUtils.displayMsg("网络异常！");
        } else if (isFirstUpdateMAll) {
            if (clerkInfos != null) {
                this.clerkInfos = clerkInfos;
                // An empty first page shows the empty layout and hides the list, and no adapter is
                // created yet.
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
        } else if (isRefresh) {
            listView.setVisibility(View.VISIBLE);
            refreshListView.onRefreshComplete();
            isRefresh = false;
            adapter.clearAllData();
            this.clerkInfos = clerkInfos;
            if (clerkInfos.size() == 0) {
                emptyly.setVisibility(View.VISIBLE);
            } else {
                emptyly.setVisibility(View.GONE);
                adapter.refreshState(clerkInfos);
            }
        } else if (isAdd) {
            refreshListView.onRefreshComplete();
            isFirstUpdateMAll = false;
            isAdd = false;
            adapter.addMoreData(clerkInfos);
        }
    }

    /**
     * Carries delete and submit results from background threads to doMainTask on the UI thread.
     */
    private BaseMainHandler mHandler = new MainHandler(this);

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the list position to the row, skipping the header, and asks to confirm the delete.
        final ClerkInfo clerkInfo = clerkInfos.get(position - 1);
        showDialog(clerkInfo, position, "是否删除该笔记？", false);
        return true;
    }


    /**
     * When isOk is true it shows a one-button notice that only closes. When false it shows the
     * delete confirmation used by onItemLongClick, with a cancel button.
     */
    private void showDialog(final ClerkInfo clerkInfo, final int position, String message, boolean isOk) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        View viewBg = window.findViewById(R.id.create_cancel_title);
        viewBg.setVisibility(View.GONE);
        TextView dis = (TextView) window.findViewById(R.id.dialog_title);
        View line = window.findViewById(R.id.dialog_line);
        RelativeLayout submit = (RelativeLayout) window.findViewById(R.id.collect_submit);
        RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel);
        dis.setText(message);
        TextView dialog_reight_botton = (TextView) window.findViewById(R.id.dialog_reight_botton);
        dialog_reight_botton.setText("确定");
        if (isOk) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request runs on a background thread. The list position travels in
                    // message.obj so the handler can remove the matching row on the UI thread.
                    new BgThread() {
                        @Override
                        public void doTask() {
                            String result = ContactsService.getDelNoteResult(clerkInfo.getPid() + "");
                            if ("success".equals(result)) {
                                Message message = mHandler.obtainMessage(NOTE_EDITS_DEL);
                                message.obj = position;
                                message.sendToTarget();
                            } else {
                                mHandler.sendEmptyMessage(NOTE_EDITS_DEL_FAIL);
                            }
                        }
                    }.start();
                    // The dialog closes at once, without waiting for the delete result.
                    dialog.cancel();
                }
            });
        }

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
     * Runs on the UI thread and updates the row list, the adapter and the submitted note according
     * to the message code.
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
                    // list position includes the pull-to-refresh header
                    int position = (int) msg.obj;
                    // Removes by index, so the rows must not have shifted between the long press
                    // and this message.
                    clerkInfos.remove(position - 1);
                    adapter.refreshState(clerkInfos);
                    CommonIntentUtils.displayMsg("删除成功!");
                    break;
                case NOTE_EDITS_DEL_FAIL:
                    CommonIntentUtils.displayMsg("删除失败!");
                    break;
                case NOTE_EDITS_TOUGAO:
                    CommonIntentUtils.displayMsg("投稿成功!");
                    // Marks the note from the NOTES_ISSUE broadcast as issued (2) and redraws its
                    // row; the failure case below resets it to 0.
                    clerkInfo.setIssue(2);
                    adapter.updateList(clerkInfo);
                    break;
                case NOTE_EDITS_TOUGAO_FAIL:
                    CommonIntentUtils.displayMsg("成功失败!");
                    clerkInfo.setIssue(0);
                    adapter.updateList(clerkInfo);
                    break;
            }
        }
    }

    /**
     * Closes the share panel only if it is showing, and always clears isShared.
     */
    public void dismissWindow() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        this.isShared = false;
    }

    public void showShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        showSharePanel();
    }

    /**
     * Replaces any open panel with a new bottom-anchored, full-width share dialog. Its entries
     * come from ShareUtils.GetData for the note's audit status.
     */
    public void showSharePanel() {
        dismissWindow();
        final List<ShareBean> data = ShareUtils.GetData(shareInfo.getAuditstatus(), false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        dialog = new Dialog(this, R.style.popup_dialog);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width MATCH_PARENT and BOTTOM gravity make the panel sit across the foot of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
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
            share_grid.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Dispatches on each entry's display name, so the cases must match the
                            // names ShareUtils.GetData returns. Each listed entry closes the panel
                            // after acting.
                            switch (data.get(position).getName()) {
                                case "微信":
                                    shareSocialManager.shareWX(shareInfo.getTitle(),
                                            shareInfo.getDecription(),
                                            shareInfo.getUrl(),
                                            shareInfo.getThumb());
                                    dismissWindow();
                                    break;

                                case "朋友圈":
                                    shareSocialManager.shareCircle(shareInfo.getTitle(),
                                            shareInfo.getDecription(),
                                            shareInfo.getUrl(),
                                            shareInfo.getThumb());
                                    dismissWindow();
                                    break;
                                case "QQ":
                                    shareSocialManager.shareQQ(shareInfo.getTitle(),
                                            shareInfo.getDecription(),
                                            shareInfo.getUrl(),
                                            shareInfo.getThumb());
                                    dismissWindow();
                                    break;
                                case "新浪微博":
                                    shareSocialManager.shareSinaWeibo(shareInfo.getTitle(),
                                            shareInfo.getDecription(),
                                            shareInfo.getUrl(),
                                            shareInfo.getThumb());
                                    dismissWindow();
                                    break;
                                case "腾讯微博":
                                    shareSocialManager.shareTencentWeibo(shareInfo.getTitle(),
                                            shareInfo.getDecription(),
                                            shareInfo.getUrl(),
                                            shareInfo.getThumb());
                                    dismissWindow();
                                    break;
                                case "邮箱":
                                    shareSocialManager.shareMail(
                                            shareInfo.getUrl(),
                                            shareInfo.getTitle()
                                    );
                                    dismissWindow();
                                    break;
                                case "短信":
                                    shareSocialManager.shareSMS(shareInfo.getUrl(), shareInfo.getTitle());
                                    dismissWindow();
                                    break;
                                case "复制链接":
                                    StringUtils.copy(shareInfo.getUrl(), ClerkNotesActivity.this);
                                    IntentUtils.displayMsg(getString(R.string.copy_message));
                                    dismissWindow();
                                    break;
                            }
                        }
                    }
            );
        }
        // Created before show, so the field is set before any grid click can read it.
        shareSocialManager = new ShareSocialManager(this, shareInfo.getPid());
        dialog.show();
        this.isShared = true;
    }

    /**
     * Reacts to two actions: LIST_NOTES_SHARE opens the share panel, and NOTES_ISSUE stores the
     * note to submit.
     */
    class ClerkListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.LIST_NOTES_SHARE":
                    Bundle bundle = intent.getExtras();
                    shareInfo = (ShareInfo) bundle.getSerializable("shareNote");
                    // A missing "shareNote" extra leaves the panel closed.
                    if (shareInfo != null) {
                        showSharePanel();
                    }
                    break;

                case "com.jaldania.weizhuanbao.NOTES_ISSUE":
                    Bundle bundle1 = intent.getExtras();
                    // Only stores the note. The submit itself starts later in onActivityResult,
                    // which reads this field.
                    clerkInfo = (ClerkInfo) bundle1.getSerializable("notespid");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView. The adapter's worker thread is also
        // stopped if an adapter was ever created.
        unregisterReceiver(clerkListReceiver);
        if (adapter != null) {
            adapter.stopWorkThread();
        }
    }
}
