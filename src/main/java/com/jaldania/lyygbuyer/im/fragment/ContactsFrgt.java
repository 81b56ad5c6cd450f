/*
 * Shows the signed-in user's contacts in a RecyclerView, lets the user search them and jump by
 * letter, and syncs them with the server. Rows are read first from the local database, then
 * initData fetches from the server on a worker thread, writes the result into Dbutils and reads it
 * back. Sort then hands the letter-ordered list to mHandler, which replaces allData and refreshes
 * the adapter and the empty view. Searches filter allData into the adapter without changing it. A
 * device sync goes synchronizeData → message 2 upload, and its result comes back as EventBus tags
 * 15 or 16.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycContactsAdapter;
import com.jaldania.lyygbuyer.im.bean.ContactsAllBean;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.ui.AllConstactDetailsAty;
import com.jaldania.lyygbuyer.im.ui.ContactDetailsAty;
import com.jaldania.lyygbuyer.im.ui.ContactsAddAty;
import com.jaldania.lyygbuyer.im.ui.FriendPostDataAty;
import com.jaldania.lyygbuyer.im.ui.FriendRecomAty;
import com.jaldania.lyygbuyer.im.ui.MipcaActivityCapture;
import com.jaldania.lyygbuyer.im.ui.ProfileActivity;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.EmptyUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.CharacterParser;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.view.ContactsComparator;
import com.jaldania.lyygbuyer.im.view.ContactsMenuWindow;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;
import com.jaldania.lyygbuyer.im.view.SideBar;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Registers with EventBus in onCreateView and unregisters in onDestroy. The adapter's position 0
 * is a header row, so contact positions are offset by one in both directions.
 */
public class ContactsFrgt extends BaseFragment implements
        SwipyRefreshLayout.OnRefreshListener, SideBar.OnTouchingLetterChangedListener,
        RecycContactsAdapter.onItemCallBack, TextView.OnEditorActionListener, ClearEditText.onDeleCallBack, View.OnTouchListener {

    @ViewInject(R.id.aty_contacts_refresh_layout)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.aty_contacts_listview_lv)
    private RecyclerView recycler;
    @ViewInject(R.id.aty_contacts_search_content)
    private ClearEditText content;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    @ViewInject(R.id.aty_contacts_sync)
    private LinearLayout sync_layout;
    @ViewInject(R.id.aty_contacts_search_btn)
    private TextView search_btn;
    @ViewInject(R.id.message_empty)
    private LinearLayout message_empty;
    @ViewInject(R.id.message_empty_text)
    private TextView empty_text;
    /**
     * Cached in initView and used as the Context for dialogs, the loading dialog, the manager and
     * navigation.
     */
    private Activity activity;
    private RecycContactsAdapter adapter;
    private CharacterParser characterParser;
    private ContactsComparator contactsComparator;
    private boolean isInitView;
    /**
     * Full sorted contact list. Only Sort's posted runnable refills it, and the delete callback
     * removes single entries. Search results are separate lists, so clearing a search can always
     * restore from here.
     */
    private ArrayList<ContactsBean> allData = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Shown without a cancel option during a sync. It is closed only by the upload error branch in
     * message 2 or by event tags 15 and 16.
     */
    private LoadingDialog loadingDialog;
    private ContactsManager manager;

    /**
     * Filters live while the user types, so the keyboard's search key only needs to hide the
     * keyboard.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Empty text is ignored here, so deleting the query does not restore the full list. That
        // is done by the search button or by onDeleListener.
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                search_btn.setVisibility(View.VISIBLE);
                isSearch(s.toString().toLowerCase());
            }
        }
    };

    /**
     * Views must be injected before initView, because initView configures the injected widgets.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.aty_contacts, container, false);
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    /**
     * Wires listeners, the layout manager and the adapter, then starts loading. The adapter must
     * be set before initLocaData, because Sort reads its item count.
     */
    private void initView() {
        activity = getActivity();
        loadingDialog = new LoadingDialog(activity);
        empty_text.setText("点击导入通讯录");

        characterParser = CharacterParser.getInstance();
        contactsComparator = new ContactsComparator();

        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        content.setOnEditorActionListener(this);
        content.setCallBack(this);
        content.addTextChangedListener(watcher);

        manager = ContactsManager.getInstance(activity);
        layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        // Orientation is set after the manager is attached. For a LinearLayoutManager this still
        // takes effect, because it re-lays out on change.
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        adapter = new RecycContactsAdapter(activity, this);
        recycler.setAdapter(adapter);
        recycler.setOnTouchListener(this);

        refreshLayout.setOnRefreshListener(this);
        // Gives the pull-to-refresh spinner four cycling colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        initLocaData();
    }

    /**
     * Shows cached rows right away when the database has any, then always asks the server for
     * fresh data.
     */
    private void initLocaData() {
        //读取本地联系人数据
        ArrayList<ContactsBean> datas = Dbutils.getContactsData();
        if (datas.size() > 0) {
            Sort(datas);
        }
        initData();
    }

    /**
     * Clears allData before the request. Until the response is sorted, a search sees an empty list
     * and calls initData again.
     */
    private void initData() {
        allData.clear();
        user.getContactsData(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(final String content) {
                // Parsing, database writes and sorting run off the calling thread. Sort posts the
                // result back through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsAllBean allBean = gson.resolveJSONObject(content, ContactsAllBean.class);
                        ArrayList<ContactsBean> object = allBean.getResult();
                        // Stores the response timestamp. Delete and sync reset this stored value
                        // to an empty string before reloading.
                        Config.saveContatctsDataState(allBean.getTimetamp());
                        for (int i = 0; i < object.size(); i++) {
                            ContactsBean contactsBean = object.get(i);
                            // Tags each row with the current user's phone and serialises its phone
                            // list into cache_phones as JSON. An empty phone list leaves
                            // cache_phones untouched.
                            contactsBean.setLogin_userid(Config.getUserPhone());

                            if (contactsBean.getPhones().size() != 0)
                                contactsBean.setCache_phones(gson.toJson(contactsBean.getPhones()));
                        }

                        // State 0 marks a full pull, so local rows are cleared before the new ones
                        // are saved.
                        if (allBean.getState() == 0) { //全部拉取 需本地传删除数据
                            Dbutils.saveDeleContacts(); //删除本地
                        }

                        Dbutils.saveAndUpdateContacts(object);

                        // Reads back from the database rather than sorting the response. The
                        // displayed list is then the merged local state, not just what this
                        // response contained.
                        object = Dbutils.getContactsData();

                        Sort(object);
                    }
                }).start();
            }

            // Only stops the spinner. allData stays empty from the clear above, so the list shows
            // whatever the adapter held before.
            @Override
            public void onMyError(String content) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Computes letters and sorts on the calling thread, then swaps allData and updates the UI on
     * the handler. Messages 3 and 4 toggle the empty view, and message 5 refills the adapter.
     */
    private void Sort(List<ContactsBean> friends) {
        final ArrayList<ContactsBean> friendDataBeen = filledData(friends);
        Collections.sort(friendDataBeen, contactsComparator);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                allData.clear();
                allData.addAll(friendDataBeen);
                // The empty view is shown only when there are no contacts, the adapter still holds
                // just its header row (count 1), and no search is active. Otherwise an empty
                // result during a search would show the import prompt.
                if (allData.size() == 0 && adapter.getItemCount() == 1 && search_btn.getVisibility() != View.VISIBLE) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(4);
                }
                mHandler.sendEmptyMessage(5);
            }
        });
    }


    /**
     * Sets each bean's section letter in place and copies it into a new list, which
     * contactsComparator then orders.
     */
    private ArrayList<ContactsBean> filledData(List<ContactsBean> data) {
        ArrayList<ContactsBean> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            ContactsBean sortModel = data.get(i);
            sortModel.setLogin_userid(Config.getUserPhone());

            // Star level 5 puts the contact under "★". Otherwise the letter is the first character
            // of getSelling(name), upper-cased. For example, a string starting "w" gives "W", and
            // one starting "3" falls to "#".
            if (data.get(i).getStarlevel() == 5) {
                sortModel.setSortLetters("★");
            } else {
                String sortString = characterParser.getSelling(data.get(i).getName()).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }

            mSortList.add(sortModel);

        }
        return mSortList;

    }

    /**
     * With no contacts loaded, a search triggers a reload instead of filtering. Only the watcher
     * calls this, with lower-cased text.
     */
    private void isSearch(String content) {
        if (allData.size() == 0) {
            initData();
        } else {
            if (TextUtils.isEmpty(content)) {
                adapter.cleanAndAddDate(allData, refreshLayout);
            } else {
                ArrayList<ContactsBean> chats = new ArrayList<>();

                for (int i = 0; i < allData.size(); i++) {
                    // Matches when the query is a case-insensitive substring of name, phone,
                    // compname, yg_nick or yg_contact_alias. Empty fields are skipped. For
                    // example, "li" matches a contact whose company name contains "Li". Because &&
                    // binds tighter than ||, each field check is self-contained.
                    if  (((!EmptyUtils.isEmpty(allData.get(i).getName()))&&allData.get(i).getName().toLowerCase().contains(content))||
                            (!(EmptyUtils.isEmpty(allData.get(i).getPhone())))&&allData.get(i).getPhone().toLowerCase().contains(content)||
                            (!(EmptyUtils.isEmpty(allData.get(i).getCompname()))&&allData.get(i).getCompname().toLowerCase().contains(content))||
                            (!(EmptyUtils.isEmpty(allData.get(i).getYg_nick()))&&allData.get(i).getYg_nick().toLowerCase().contains(content))||
                            (!(EmptyUtils.isEmpty(allData.get(i).getYg_contact_alias()))&&allData.get(i).getYg_contact_alias().toLowerCase().contains(content))
                           ) {
                        chats.add(allData.get(i));
                    }
                }
                // Shows the filtered copy and leaves allData intact.
                adapter.cleanAndAddDate(chats, refreshLayout);
            }
        }

    }


    // 主线程
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean bean) {

        // Tag 1 refreshes the friend-request header, and tag 8 reloads contacts. Tags 15 and 16
        // end a sync started by synchronizeData: both close the loading dialog, failure re-enables
        // the empty view, and success reloads.
        switch (bean.getTag()) {
            case 1:
                mHandler.sendEmptyMessage(1);
                break;
            case 8:
                initData();
                break;
            case 15:
                CommonIntentUtils.displayMsg("同步失败，请尝试重新同步");
                message_empty.setEnabled(true);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;

            case 16:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                CommonIntentUtils.displayMsg("同步成功");
                initData();
                break;

            default:
                break;
        }

    }

    /**
     * Live filtering already happened in the watcher, so the search key only hides the keyboard
     * and consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtils.hideKeyBoard(activity);
            return true;
        }

        return false;
    }

    /**
     * Pulling refreshes only when no search is active. Otherwise the spinner stops at once so the
     * filtered view is not replaced.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        String searchText = content.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            initData();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * getPositionForSection answers in contact-list indices. One is added to skip the header row,
     * and -1 means no contact has that letter.
     */
    @Override
    public void onTouchingLetterChanged(String value) {
        int position = adapter.getPositionForSection(value.charAt(0));
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position + 1, 0);
        }
    }

    /**
     * Adapter position p maps to getSendBeen().get(p - 1) because of the header row.
     */
    @Override
    public void onItemBack(int position) {
        if (!indexDeal(position)) {
            Bundle bundle = new Bundle();
            final ContactsBean bean = adapter.getSendBeen().get(position - 1);
            bundle.putSerializable("data", bean);
            this.startActivity(ContactDetailsAty.class, bundle);
        }
    }

    /**
     * True when the position lies past the adapter's last row. For example, with 6 rows (header
     * plus 5 contacts), position 6 is rejected.
     */
    private boolean indexDeal(int position) {
        if (position >= adapter.getItemCount()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Asks for confirmation, because deleting also removes the friend relationship.
     */
    @Override
    public void onItemLongBack(final int position) {
        if (!indexDeal(position)) {
            final ContactsBean bean = adapter.getSendBeen().get(position - 1);
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle("温馨提示");
            builder.setMessage("删除该联系人将会同时删除你们的好友关系");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    manager.deleContactsData(bean.getAid(), position, new ContactsManager.onDeleCallBack() {
                        @Override
                        public void onDeleListener(int poition) {
                            // Drops only the first entry with the same aid, then resets the stored
                            // timestamp and reloads from the server.
                            if (allData != null && allData.size() != 0) {
                                for (int i = 0; i < allData.size(); i++) {
                                    ContactsBean bean1 = allData.get(i);
                                    if (bean1.getAid().equals(bean.getAid())) {
                                        allData.remove(i);
                                        break;
                                    }
                                }
                            }
                            Config.saveContatctsDataState("");
                            initData();
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", null);
            builder.setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * The labels in photos and the entries in phones are used index-aligned. A single label calls
     * phones[0] directly, and otherwise the chosen index picks the number to call.
     */
    @Override
    public void onPostPhoneBack(final List<MineDateBean.MinePhonesBean> phones, ArrayList<String> photos) {
        if (photos.size() == 1) {
            manager.postCall(phones.get(0).getTel(), null,0,false,null);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle("请选择");
            builder.setItems(photos, new CustomDialog.Builder.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    manager.postCall(phones.get(which).getTel(),null, 0, false, null);
                }
            });

            builder.setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * Same index pairing as onPostPhoneBack. A usertype of 0 shares to that number, and any other
     * value opens ProfileActivity for it.
     */
    @Override
    public void onPostOtherBack(final List<MineDateBean.MinePhonesBean> phones, ArrayList<String> others) {
        if (others.size() == 1) {
            if (phones.get(0).getUsertype() == 0) {
                manager.setShare(null, phones.get(0).getTel(), false, null);
            } else {
                ProfileActivity.start(activity, phones.get(0).getTel(), null, null);
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle("请选择");
            builder.setItems(others, new CustomDialog.Builder.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    MineDateBean.MinePhonesBean bean = phones.get(which);
                    if (bean.getUsertype() == 0) { //分享
                        manager.setShare(null, bean.getTel(), false, null);
                    } else { //私信
                        ProfileActivity.start(activity, bean.getTel(), null, null);
                    }
                }
            });

            builder.setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * These three header callbacks ignore the position and each opens a fixed screen.
     */
    @Override
    public void onHeaderClick(int position) {
        startActivity(FriendPostDataAty.class, null);
    }

    @Override
    public void onHeaderAddClick(int position) {
        this.startActivity(FriendRecomAty.class, null);
    }

    @Override
    public void onHeaderAllClick(int position) {
        this.startActivity(AllConstactDetailsAty.class, null);
    }

    /**
     * Called once the adapter's header view exists. Message 1 writes the friend-request count only
     * after this flag is set.
     */
    @Override
    public void onInItView() {
        isInitView = true;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Created as a field, so it dispatches on the looper of the thread that constructs the
     * fragment. Sort and synchronizeData depend on it to move work back from their worker threads.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Counts friend requests not yet received. A positive count also reloads
                    // contacts and shows the count on the header badge.
                    long notReceived = Dbutils.getNotReceived();

                    if (isInitView) {
                        if (notReceived > 0) {
                            initData();
                            adapter.getHeaderHolder().dot.setVisibility(View.VISIBLE);
                            adapter.getHeaderHolder().dot.setText(notReceived + "");
                            adapter.getHeaderHolder().content.setText("有" + notReceived + "个加好友请求信息");
                        } else {
                            adapter.getHeaderHolder().dot.setVisibility(View.INVISIBLE);
                            adapter.getHeaderHolder().content.setText("暂无加好友请求信息");
                        }

                    } else {
                        adapter.getHeaderHolder().dot.setVisibility(View.INVISIBLE);
                        adapter.getHeaderHolder().content.setText("暂无加好友请求信息");
                    }

                    // Sent on every message 1, whatever the count, so other listeners can update
                    // their friend data.
                    Intent intent = new Intent(
                            "com.jaldania.weizhuanbao.UPATE_FRIEND_DATA_MAIN");
                    getActivity().sendBroadcast(intent);

                    break;
                // Uploads the JSON built by synchronizeData. The success branch is empty, and the
                // error branch re-enables the empty view and closes the dialog.
                case 2:
                    String json = (String) msg.obj;
                    ToastUtil.showSystem("json串： " + json);
                    user.getSyncData(json, new VolleyInterface(activity) {
                        @Override
                        public void onMySuccess(String content) {
                        }

                        @Override
                        public void onMyError(String content) {
                            message_empty.setEnabled(true);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });

                    break;
                case 3:
                    message_empty.setVisibility(View.VISIBLE);

                    break;
                case 4:
                    message_empty.setVisibility(View.GONE);

                    break;
                // Always sent after 3 or 4, so the adapter and the enabled empty view reflect the
                // new allData.
                case 5:
                    adapter.cleanAndAddDate(allData, refreshLayout);
                    message_empty.setEnabled(true);

                    break;
                default:

                    break;
            }
            // Returning false is harmless here, because this Handler has no handleMessage override
            // to fall through to.
            return false;
        }
    });

    @OnClick({R.id.aty_contacts_sync, R.id.aty_contacts_search_btn,
            R.id.message_empty})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens a popup menu anchored to the sync layout with four actions: sync, add a
            // contact, friend recommendations and QR scan.
            case R.id.aty_contacts_sync:

                new ContactsMenuWindow(activity, new ContactsMenuWindow.SyncCallBack() {
                    @Override
                    public void onClick(View view) {
                        showSynDialog();
                    }
                }, new ContactsMenuWindow.AddCallBack() {
                    @Override
                    public void onClick(View v) {
                        // A random UUID without dashes is a 32-character hex id for the new
                        // contact. "state" false together with null "data" signals a new contact
                        // rather than an edit.
                        String aid = UUID.randomUUID().toString().replace("-", "");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", null);
                        bundle.putString("aid", aid);
                        bundle.putBoolean("state", false);
                        startActivity(ContactsAddAty.class, bundle);
                    }
                }, new ContactsMenuWindow.FriendCallBack() {
                    @Override
                    public void onClick(View v) {
                        startActivity(FriendRecomAty.class, null);
                    }
                }, new ContactsMenuWindow.QrCallBack() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 101 is matched in onActivityResult.
                        startActivityForResult(intent, 101);
                    }
                }).showPopupWindow(sync_layout);
                break;
            // setText("") fires the watcher, but the watcher ignores empty text. So the full list
            // is restored explicitly here.
            case R.id.aty_contacts_search_btn:
                content.setText("");
                search_btn.setVisibility(View.GONE);
                CommonUtils.hideKeyBoard(activity);
                adapter.cleanAndAddDate(allData, refreshLayout);
                break;
            case R.id.message_empty:
                showSynDialog();
                break;

        }
    }

    /**
     * Confirms before syncing, because a sync resets the stored timestamp and shows a blocking
     * dialog.
     */
    private void showSynDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认同步通讯录？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                synchronizeData();

            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Disables the empty view so repeated taps cannot start parallel syncs. manager.getModile runs
     * on a worker thread, and its JSON reaches mHandler as message 2.
     */
    private void synchronizeData() {
        Config.saveContatctsDataState("");
        message_empty.setEnabled(false);
        loadingDialog.setTitle("正在同步");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = manager.getModile();
                Message message = new Message();
                message.obj = json;
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Only request 101 with result code 102 is handled. The "http" check runs first, so a URL
     * containing "LYYG_" is broadcast rather than opened as a profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == 102) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");

                    if (TextUtils.isEmpty(scanResult)) {
                        CommonIntentUtils.displayMsg("该二维码无效");
                    } else if (scanResult.contains("http")) {
                        Intent intent = new Intent("com.jaldania.weizhuanbao.UPATE_QR_DATA");
                        intent.putExtra("url", scanResult);
                        activity.sendBroadcast(intent);
                    } else if (scanResult.contains("LYYG_")) {
                        // Keeps everything after the 5-character prefix. For example, "LYYG_abc"
                        // opens the profile for "abc". This assumes the prefix is at the start.
                        String result = scanResult.substring("LYYG_".length(), scanResult.length());
                        ProfileActivity.start(activity, result, null, null);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Called when the search box's clear control is used. It restores the full list, or reloads
     * when nothing is loaded yet.
     */
    @Override
    public void onDeleListener() {

        if (allData.size() > 0) {
            adapter.cleanAndAddDate(allData, refreshLayout);
        } else {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView, so events stop arriving once the fragment is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A touch-down on the list hides the keyboard and returns true, so this listener consumes that
     * event. All other actions return false and reach the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.aty_contacts_listview_lv:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CommonUtils.hideKeyBoard(activity);
                        return true;
                }
                break;

            default:
                break;
        }

        return false;
    }
}
