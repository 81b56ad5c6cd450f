/*
 * Shows a moment's linked article or mall page in a WebView and wraps it with back navigation, a
 * menu, a share panel, a follow (collect) action, and payment or chat handoffs that special URLs
 * trigger. onCreate reads the MomentDataBean and the extras, picks the start URL and the follow
 * state, and then calls setViewLoad, which wires the views, both WebView clients, the "control"
 * JavaScript bridge and a receiver for message counts. As pages start and finish, the
 * WebViewClient updates shared fields: the mall flag, the current URL, the share permission and
 * url_cache. The menu, share and back handlers read those fields later. Background work returns
 * through two handlers so its results are applied on the main thread, and page functions are
 * invoked by loading javascript: URLs.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.WebMsgBean;
import com.jaldania.lyygbuyer.im.bean.WxPayBean;
import com.jaldania.lyygbuyer.im.bean.WxPayInfo;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CollectUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.utils.UpdateSQUtils;
import com.jaldania.lyygbuyer.im.utils.WebViewUtils;
import com.jaldania.lyygbuyer.im.view.MeunpopWindow;
import com.jaldania.lyygbuyer.wxapi.WxUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈文章详情
 */

public class StateDetailPageWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Moment passed in the "data" extra. Its URLs, favorite flags, ids and audit status seed the
     * fields below, and it is rebroadcast after a successful follow.
     */
    private MomentDataBean data;
    /**
     * URL of the current page. It starts as the initial URL and onPageStarted overwrites it with
     * each page that starts loading.
     */
    String index;
    String name;
    /**
     * These share fields are static, so every instance of this activity shares them, and they keep
     * the values MainHandler last fetched until the next fetch.
     */
    static String shareurl;
    static String thumb;
    static String shareTitle;
    static String decription;
    private String pid;
    private String userId;
    View backLayout;
    View mEmptyView;
    WebView contentView;
    TextView title;
    ImageView ivShare;
    ImageView is_Menu;
    /**
     * True when the moment is already followed. When it is false, onCreate starts the 15-second
     * prompt timer, and the value is also passed to the menu popup.
     */
    private boolean isCollect;
    private ShareSocialManager shareSocialManager;
    private LinearLayout finsh;
    String currentUrl;
    private ProgressBar progress;
    private Dialog dialog;
    /**
     * Set while the share dialog is showing and cleared by dismissWindow.
     */
    private boolean isShared;
    /**
     * Last URL routed through shouldOverrideUrlLoading.
     */
    private String Pageurl;
    /**
     * Whether the current page may be shared. onPageStarted computes it for each page, and it is
     * passed to ShareUtils.GetData to build the panel entries.
     */
    private boolean shareState;
    private int auditstatus;
    /*是否是商城页面*/
    private boolean Iswemall = false;
    /**
     * Last URL seen that contains "wemall". When the mall flag is set, loadShareInfo sends it
     * URL-encoded.
     */
    private String wemallUrl;
    private MeunpopWindow mPopwindow;
    private TimeCount count;
    private CollectUtils collectUtils;
    /**
     * Initial URL, kept unchanged for the whole visit, unlike index. Follow requests and the
     * reload after payment use it.
     */
    private String shopString;
    public  MallMsgBroadCast mallMsgBroadCast;
    private UpdateSQUtils updateSQUtils;
    private int issue;
    private int pagetype;
    /*用来记录动态的列表位置，如果从某个动态进入，需要传过来，收藏完以后也要update详情的*/
    private int postion;
    /**
     * Broadcast action given by the caller. CollectMall sends the updated moment under this action
     * so the list that opened the page can refresh its row.
     */
    private String state;
    /**
     * Position used for the extra profile-page broadcast. It defaults to 1 when the extra is
     * missing, and 0 suppresses that broadcast.
     */
    private int moment_index;


    /**
     * Main-thread handler, passed only to UpdateSQUtils in onCreate. For what == 0 it reads a user
     * id from obj and a count from arg1, then pushes the count into the page by calling
     * wezbToChatNum. The count is skipped only when a stored chat record exists for that user with
     * reminders turned off; when there is no record, it is pushed.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0){
                String pushUserId=(String) msg.obj;
                int num=(int) msg.arg1;
                PushChat ps= Dbutils.userMsgData(pushUserId);
                if(ps!=null){
                    if(ps.isRemind()){
                        String call = "javascript:wezbToChatNum(\"" + num + "\")";
                        contentView.loadUrl(call);
                    }
                }else{
                    String call = "javascript:wezbToChatNum(\"" + num + "\")";
                    contentView.loadUrl(call);
                }
            }
            return false;
        }
    });
    /**
     * Receives the share-link result from the background thread started in loadShareInfo.
     */
    private BaseMainHandler mHandler=new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_detail_page_web);
        Bundle bundle = getIntent().getExtras();
        /*拿到整个数据对象*/
        data= (MomentDataBean) bundle.getSerializable("data");
        /*初始化收藏弹窗Utils*/
        collectUtils=new CollectUtils(this);
        name = bundle.getString("title");
        boolean isUrl = bundle.getBoolean("isUrl",false);
        // With isUrl set, the URL and follow flag come from the spread or company params, and the
        // list-position extras are read. The "index" extra must then hold a decimal string,
        // because Integer.valueOf throws otherwise. Without isUrl, the moment's own URL is used
        // and it counts as already followed, so no prompt timer starts.
        if(isUrl) {
            /*传的是个对象*/
            index = data.getSpreadparams().getUrl();
            // An empty spread URL means the moment came from a company page, so both the URL and
            // the favorite flag are read from the company params instead.
            if(TextUtils.isEmpty(index)) {
                /*从公司主页来的，url需要不同拿*/
                index = data.getCompanyparams().getUrl();
                if(TextUtils.isEmpty(data.getCompanyparams().getFavorite())) {
                    /*没有收藏*/
                    isCollect=false;
                }else{
                    isCollect=true;
                }
            }else{
                if(TextUtils.isEmpty(data.getSpreadparams().getFavorite())) {
                    /*没有收藏*/
                    isCollect = false;
                }else{
                    isCollect=true;
                }

            }
            /*要更新的时候使用*/
            postion= Integer.valueOf(bundle.getString("index"));

            state=bundle.getString("state");
            /*如果是从用户信息页，那么这个值为零，这样在更新的时候判断一下*/
            moment_index=bundle.getInt("moment_index",1);

        }else {
            index = data.getUrl();
            isCollect=true;
        }
        // shopString freezes this starting URL, while index later tracks each page that starts.
        shopString =index;
        issue=data.getIssue();
        pagetype=data.getPagetype();
        /*审核状态*/
        auditstatus= data.getAuditstatus();
        /*记录id*/
        pid=data.getPid();
        /*记录用户id*/
        userId=data.getUserid();

        /*记录页面历史*/
        if(url_cache.size()!=0){
            // url_cache is a field initialized at construction, so it already exists here. It is
            // reset so the history holds only the first URL.
            url_cache.clear();
        }
        if(!isCollect){
            // 15 * 1000 ms in total with 1000 ms ticks, so TimeCount.onFinish runs about 15
            // seconds after opening. If a follow succeeds earlier, isCollect is already true by
            // then and no prompt appears.
            count= new TimeCount(15*1000, 1000);
            count.start();
        }
        url_cache.add(index);
        TextView tvName= (TextView) findViewById(R.id.title_web);
        tvName.setText(name.toString());

        // handler is given to UpdateSQUtils here. This is the only place it is passed on, so the
        // what == 0 messages it handles arrive through that object.
        updateSQUtils=new UpdateSQUtils(handler);
        setViewLoad();
    }
    /**
     * Binds the title-bar views and the WebView, enables JavaScript, exposes JsInteration to page
     * scripts as "control", installs both clients and loads index. The bridge and clients are set
     * before loadUrl so the first page already has them. It also registers MallMsgBroadCast, which
     * onDestroy unregisters.
     */
    public  void setViewLoad() {
        title = (TextView) findViewById(R.id.title);
        ivShare = (ImageView) findViewById(R.id.icon_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(this);
        finsh= (LinearLayout) findViewById(R.id.dongtai_web_finsh);
        finsh.setOnClickListener(this);

        is_Menu= (ImageView) findViewById(R.id.icon_menu);
        is_Menu.setOnClickListener(this);

        //设置相应的菜单显示状态
        WebViewUtils.SettingState(is_Menu ,  index);

        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.icon_right).setOnClickListener(this);
        contentView = (WebView)findViewById(R.id.content_webView);
        progress= (ProgressBar) findViewById(R.id.state_progress);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);

        WebSettings settings = contentView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach JsInteration through the name "control". Only its methods annotated
        // with JavascriptInterface are callable from the page.
        contentView.addJavascriptInterface(new JsInteration(),"control");
        settings.setAppCacheEnabled(false);
        //将所有的连接的打开方式都改成客户端打开
        contentView.setWebViewClient(new WebViewClientImpl());

        //设置UserAgent
       WebViewUtils.SetUserAgent(contentView);
        contentView.setWebChromeClient(new WebChromeClientImpl());
        //加载url
        contentView.loadUrl(index);

        mallMsgBroadCast=new MallMsgBroadCast();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT");
        CommonUtils.registerReceiver(this, mallMsgBroadCast,intentFilter);

        //监听返回键
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed here only when the WebView has history. Otherwise false lets
                // the activity's own back handling run, which reaches onBackPressed and finishes.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //判断触摸UI事件的类型
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //判断是否可以返回
                        if (contentView.canGoBack()) {
                            //返回上一个页面
                            onBackPressed();
                            //结束此次事件
                            return true;

                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * After a payment flow sets the pay flag, the starting URL is reloaded with "&rc=1" appended
     * and the flag is cleared, so the reload happens once. The menu icon and its tag (0 for none,
     * 1 for unread) are refreshed from the database, and the page's wezbGetUser is invoked.
     */
    @Override
    protected void onResume() {
        //购买之后需要跳回到原来的url
        if(Config.getWxpayState()){
            contentView.loadUrl(shopString+"&rc=1");
            Config.saveWxpayState(false);
        }

        if(Dbutils.getUserMsgUnreadNum() <= 0){
            is_Menu.setImageResource( R.mipmap.icon_menu);
            // onClick casts this tag back to an int, so it must be set here before the menu can be
            // tapped.
            is_Menu.setTag(0);
        } else{
            is_Menu.setImageResource(R.mipmap.icon_menu_msg);
            is_Menu.setTag(1);
        }

        getJs(contentView);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.close:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_right_out);
                break;
            case R.id.icon_right:
                contentView.reload();
                break;
            case R.id.icon_share:
                loadShareInfo();
                break;
            case R.id.icon_menu:
                // Tag 1 means unread messages exist. The popup gets that flag together with the
                // follow state and three callbacks.
                boolean hasMsg=((int)is_Menu.getTag()==0)?false:true;
                mPopwindow =new  MeunpopWindow(hasMsg,true,isCollect,this,
                        new MeunpopWindow.MessageCallBack() {
                            @Override
                            public void onClick(View view) {
                               /*进入留言箱*/
                                IntentUtils.intoMallMsgAty(StateDetailPageWebActivity.this);
                                MeunpopWindow.dismiss(mPopwindow);
                            }
                        },new MeunpopWindow.CollectCallBack() {
                    @Override
                    public void onClick(View view) {
                        /*收藏*/
                        CollectMall(shopString);
                        MeunpopWindow.dismiss(mPopwindow);
                    }
                },new MeunpopWindow.MoCallBack() {
                    @Override
                    public void onClick(View view) {
                        /*暂定*/
                        ToastUtil.showToast(StateDetailPageWebActivity.this,"暂定");
                    }
                });
                mPopwindow.showPopupWindow(is_Menu);
                break;
            case R.id.dongtai_web_finsh:
                finish();
                break;

            // The share dialog's cancel view uses this activity as its click listener, so its
            // clicks arrive here.
            case R.id.popwindowCancel:
                dismissWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 收藏商家接口对接
     * @param url
     */
    public void CollectMall(String url){
        // Sends a follow request built from the "s" content of url. If the response's error field
        // is "success", it marks the moment followed, broadcasts so follow lists refresh, and
        // sends the updated moment back to the opener.
        final String param= StringUtils.getContent("s",url);
        user.getDataCollect(param,new VolleyInterface(this) {
            @Override
            public void onMySuccess(String result) {

                ToastUtil.showSystem(result);
                final BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                if(backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("关注成功");
                    isCollect=true;
                    if(count!=null){
                        // onFinish is called directly with isCollect now true, so it only closes
                        // the menu popup and skips the follow prompt.
                        count.onFinish();
                    }
                    Intent intent=new Intent("com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA");
                    sendBroadcast(intent);
                    data.getSpreadparams().setFavorite("1");
                    // The action is the caller's "state" extra, so only the opener listening on
                    // that action receives the updated moment for position postion.
                    Intent intentData=new Intent(state);
                    intentData.putExtra("index",postion);
                    intentData.putExtra("data",data);
                    sendBroadcast(intentData);
                    /*如果是从个人详情过来，多发送一个广播*/
                    if(state.equals("com.jaldania.weizhuanbao.PERCOMMENT_COLLECT")&& moment_index!=0){
                        /*是从个人详情页过来*/
                        Intent intentperData=new Intent("com.jaldania.weizhuanbao.MOMMENT_COLLECT_DATA");
                        intentperData.putExtra("index",moment_index);
                        intentperData.putExtra("data",data);
                        sendBroadcast(intentperData);
                    }
                }else {
                    CommonIntentUtils.displayMsg("关注失败");
                }

            }

            @Override
            public void onMyError(String result) {
            }
        });
    }

    /**
     * 释放资源
     */
    private void dismissWindow() {
        // Closes the share dialog if it is showing and drops the reference, so showSharePanel
        // builds a fresh one. isShared is cleared even when no dialog existed.
        if (dialog != null&& dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        isShared = false;
    }

    /**
     * Builds a bottom-anchored dialog with a grid of share targets that ShareUtils.GetData returns
     * for the audit status and the page's share permission. Each recognized label calls
     * ShareSocialManager with the static title, description, URL and thumbnail that MainHandler
     * fetched, then closes the panel. A label that matches no case does nothing.
     */
    private void showSharePanel() {
        // Closing any earlier panel first keeps only one share dialog open at a time.
        dismissWindow();
        //获取分享菜单数据
        final List<ShareBean> data= ShareUtils.GetData(auditstatus , shareState);

        //重新定义布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels;

        dialog = new Dialog(this, R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content width is the screen width in pixels (for example 1080 on a 1080-pixel-wide
        // screen), and the height wraps the grid.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        //设置触摸dialog以外的地方是否否掉dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // In this method, data and contentView are locals that shadow the fields: they are the
        // share list and the inflated layout, not the moment or the WebView.
        if (contentView != null) {
            View cancelTextView = contentView.findViewById(R.id.popwindowCancel);
            cancelTextView.setOnClickListener(this);
            GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
            SharemenuAdapter adapter = new SharemenuAdapter(data, this);
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (data.get(position).getName()) {
                        case "微信":
                            shareSocialManager.shareWX(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "朋友圈":
                            shareSocialManager.shareCircle(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "QQ":
                            shareSocialManager.shareQQ(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "微信分享":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 0);
                            dismissWindow();
                            break;
                        case "二维码":
                            shareSocialManager.shareTencentWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "新浪微博":
                            shareSocialManager.shareSinaWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "短信":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 1 + 11);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 2 + 11);
                            dismissWindow();
                            break;
                        case "复制链接":
                            shareSocialManager.ShortLink(shareurl, shareTitle, 1);
                            dismissWindow();
                            break;
                    }
                }
            });
        }
        // The manager is created after the listeners are attached but before show. The listeners
        // read it only when an item is tapped, and by then it exists.
        shareSocialManager = new ShareSocialManager(this);
        dialog.show();
        isShared = true;
    }
    /*获取分享链接数据*/
    public void loadShareInfo(){

        // Fetches share metadata off the main thread, using the encoded mall URL on a mall page
        // and otherwise the moment's pid with the user's phone. The result goes to mHandler as
        // GET_SUCCESS_INFO, which fills the share fields and opens the panel. On an exception no
        // message is posted and no panel appears.
        new BgThread(){
            @Override
            public void doTask() {
                try {
                    ShareInfo shareInfo=null;
                    if(Iswemall){
                        // The mall URL is encoded as UTF-8 so the whole URL, including its query,
                        // travels as one parameter value.
                        shareInfo= ContactsService.getShareLinKInfo(URLEncoder.encode(wemallUrl, "UTF-8"));
                    }else{
                        shareInfo= ContactsService.getPersonShareLinKInfo(pid, Config.getUserPhone());
                    }
                    Message msg=mHandler.obtainMessage(GET_SUCCESS_INFO);
                    msg.obj=shareInfo;
                    msg.sendToTarget();
                }catch (Exception e){
                    e.getStackTrace();
                }
            }
        }.start();
    }

    /**
     * ACTION_DIAL opens the dialer with the tel: URI filled in but does not place the call.
     * Failures such as a missing dialer app are caught and logged.
     */
    protected void postCall(String tel) {
        try {
            /*调用外部拨号界面*/
            Intent it = new Intent();
            Uri uri = Uri.parse(tel);
            it.setAction(Intent.ACTION_DIAL);

            it.setData(uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static final int GET_SUCCESS_INFO=1;
    private static final int GET_FAIL_INFO=2;
    private static ShareInfo shareToInfo;
    /**
     * Runs on the main thread, so it can update views and show the share dialog using results from
     * the background thread.
     */
    class MainHandler extends BaseMainHandler<Activity>{
        public MainHandler(Activity activity)
        {
            super(activity);
        }
        @Override
        public void doMainTask(Activity aty,  Message msg) {

            switch (msg.what){
                case GET_SUCCESS_INFO:
                    shareToInfo = (ShareInfo)msg.obj;
                    shareTitle = shareToInfo.getTitle();
                    decription = shareToInfo.getDecription();
                    // A thumbnail without "http" is treated as a relative path and prefixed with
                    // API_MALL_LOGO, so "a.png" becomes API_MALL_LOGO + "a.png".
                    if(shareToInfo.getThumb().contains("http")){
                        thumb = shareToInfo.getThumb();
                    } else{
                        thumb = APIConstants.API_MALL_LOGO + shareToInfo.getThumb();
                    }
                    shareurl = shareToInfo.getUrl();
                    showSharePanel();
                    break;

                case GET_FAIL_INFO:
                    CommonIntentUtils.displayMsg("获取连接失败！");
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Shows a pay-or-share dialog for a parsed WxPayInfo, with text and submit action chosen by
     * Config.getIs_Share. With "0", submit copies the pay URL to the clipboard; with "1", it
     * shares the link after a network check. For any other value the layout keeps its default text
     * and neither button gets a listener. is_share only chooses between two texts in the "0" case.
     */
    private void showUpdateApkDialog(final WxPayInfo wxPayInfo,boolean is_share) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown. Setting the window content afterwards replaces it.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.wx_pay_dialog);
        TextView text= (TextView) window.findViewById(R.id.update_apk_info);
        if(Config.getIs_Share().equals("0")){
            if(is_share) {
                text.setText(this.getString(R.string.copy_text));
            }else{
                text.setText(this.getString(R.string.daifu_text));
            }
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.copy(wxPayInfo.getUrl(), StateDetailPageWebActivity.this);
                    IntentUtils.displayMsg(StateDetailPageWebActivity.this.getString(R.string.copy_message));
                    dialog.cancel();
                }
            });
            window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }else if(Config.getIs_Share().equals("1")){
            text.setText(this.getString(R.string.wxy_text));
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isNetworkConnected()){
                        CommonIntentUtils.displayMsg(StateDetailPageWebActivity.this.getString(R.string.internet_message));
                        dialog.cancel();
                    }else {
                        // This shareSocialManager was created in shouldOverrideUrlLoading just
                        // before the dialog opened.
                        shareSocialManager.shareWX(wxPayInfo.getTitle(), wxPayInfo.getDecription(), wxPayInfo.getUrl(), wxPayInfo.getThumb());
                        dialog.cancel();
                    }
                }
            });
            window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Loading a javascript: URL runs the page's wezbGetUser function in the current page without
     * navigating. It is called on resume, after each page finishes, on message-count broadcasts
     * and after returning from chat.
     */
    public void getJs(WebView view) {
        String call="javascript:wezbGetUser()";
        view.loadUrl(call);
    }

    //用来记录页面历史
    private ArrayList<String> url_cache=new ArrayList<>();
    //监听回退
    @Override
    public void onBackPressed() {
        // url_cache holds the starting URL plus every finished URL and is used to restore the menu
        // state. On going back, a single entry is reused; otherwise the last entry is dropped and
        // the new last one drives the menu. For example, [A, B] becomes [A] and the menu follows
        // A. Without history, the activity finishes with the slide-out animation.
        if (contentView.canGoBack()) {
            contentView.goBack();//返回上一页面
            // finsh is the close control, made visible once the user has gone back inside the
            // page.
            finsh.setVisibility(View.VISIBLE);
            if(url_cache.size()!=0){
                if(url_cache.size()==1){
                    WebViewUtils.SettingState(is_Menu , url_cache.get(url_cache.size()-1));
                }else {
                    url_cache.remove(url_cache.size() - 1);
                    WebViewUtils.SettingState(is_Menu, url_cache.get(url_cache.size() - 1));
                }
            }
        }else {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_right_out);
        }
    }

    /*JAVA和JS通信*/
    public class JsInteration {
        /*如果采用addJavaScriptInterface(obj,name);方式注册，则不需要注解，5.0以上需要JavascriptInterface注解*/
        /*如果采用WebChromeClient方法从web触发java ,则在其它方法里*/
        @JavascriptInterface
        public void onSumResult(String result) {
            // Page script calls onSumResult through "control". It runs on a WebView background
            // thread, not the main thread, and hands the raw string to updateSQUtils.sss.
            updateSQUtils.sss(result);
        }
    }
    /*接受消息取消箭头显示广播*/
    public class MallMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the message-count action is handled. "MsgCount" must hold a decimal string,
            // because Integer.parseInt throws otherwise, including on null. A positive count
            // switches to the unread icon and tag 1; zero or less restores the plain icon and tag
            // 0.
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT":
                    String Msgnum=intent.getStringExtra("MsgCount");
                    int count = Integer.parseInt(Msgnum);
                    /*更新商家接口的消息数量*/
                    getJs(contentView);
                    if(count <= 0){
                        is_Menu.setImageResource( R.mipmap.icon_menu);
                        is_Menu.setTag(0);
                    } else{
                        is_Menu.setImageResource(R.mipmap.icon_menu_msg);
                        is_Menu.setTag(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 时间记录，15秒时间点提示
     */
    class TimeCount extends CountDownTimer implements CollectUtils.onClickListener {

        /**
         * Counts down once. When it finishes, it closes the menu popup and, if the moment is not
         * yet followed, shows the CollectUtils follow dialog with this object as its listener. The
         * dialog's follow button then runs CollectMall on the starting URL, and cancel does
         * nothing.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * onTick does no work; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //这是每次间隔所做的工作
        }

        @Override
        public void onFinish() {
            //倒计时完毕会调用此方法
            if(mPopwindow !=null){
                MeunpopWindow.dismiss(mPopwindow);
            }
            if(!isCollect) {
                collectUtils.showFocusMallDialog(this);
            }
        }

        @Override
        public void clickCollect(View view) {
            CollectMall(shopString);
        }

        @Override
        public void clickCancel(View view) {

        }
    }

    //WebViewClientImpl :自定义WebViewClient
    class WebViewClientImpl extends WebViewClient{

        /**
         * 打开连接的方式
         * @param view
         * @param url
         * @return 返回true，程序将打开连接的方式改的客户端自己打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the dialer and are consumed. "wemall" URLs mark the page as a mall
            // page, and those carrying a pay or chat marker are handled natively and consumed.
            // Every other URL is recorded in Pageurl and loaded in this WebView.
            if (url.startsWith("tel:")) {
                postCall(url);
                return true;
            }  else if (url.contains("wemall")){

                Pageurl=url;
                //如果url包含wemall说明为商城页面
                Iswemall=true;
                wemallUrl=url;
                String urlText=url;
                // Pay and chat URLs carry URL-encoded JSON from the first "{" to the end, so the
                // URL must contain "{". Without it, indexOf returns -1 and substring(-1) throws.
                if(urlText.contains("remote/pay?") || urlText.contains("wezb/pay?") || url.contains("wzb/chat?")){
                    //截取json部分
                    if(urlText.contains("remote/pay?")){
                        int first=urlText.indexOf("{");
                        String jsonText=urlText.substring(first);
                        try {
                            //对编码部分进行解码
                            String newString= URLDecoder.decode(jsonText, "UTF-8");
                            // Type 0 shows the dialog with the copy text. Type 1 shows it with the
                            // other text when Is_Share is "0" and otherwise shares at once. Other
                            // types do nothing.
                            WxPayInfo wxPayInfo = JSONParser.parseWxPayInfo(newString);
                            // A new manager is created here because showSharePanel may not have
                            // run yet, and both the dialog and the direct share need one.
                            shareSocialManager = new ShareSocialManager(StateDetailPageWebActivity.this);
                            if(wxPayInfo.getType()==0)
                            {
                                showUpdateApkDialog(wxPayInfo, true);
                            }
                            else if(wxPayInfo.getType()==1)
                            {
                                if(Config.getIs_Share().equals("0")){
                                    showUpdateApkDialog(wxPayInfo,false);
                                }else{
                                    shareSocialManager.shareWX(wxPayInfo.getTitle(),wxPayInfo.getDecription(),wxPayInfo.getUrl(),wxPayInfo.getThumb());
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else if(urlText.contains("wezb/pay?")){
                        int first=urlText.indexOf("{");
                        String jsonText=urlText.substring(first);
                        try {
                            String newString= URLDecoder.decode(jsonText, "UTF-8");
                            WxPayBean wxPay = JSONParser.getWxPay(newString);
                            WxUtils wxUtils=new WxUtils(StateDetailPageWebActivity.this);
                            // Builds the payment request from the decoded WxPayBean and hands it
                            // to WxUtils.
                            wxUtils.genPayReq(wxPay);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }else if(url.contains("wzb/chat?")){
                        /*发起聊天*/
                        int first=url.indexOf("{");
                        String jsonText=url.substring(first);
                        try {
                            String newString= URLDecoder.decode(jsonText, "UTF-8");
                            WebMsgBean bean = GsonUtil.getInstance().resolveJSONObject(newString,WebMsgBean.class);
                            // The stored chat record, if any, supplies the remind setting and the
                            // unread count. Without one, the chat opens with reminders on and 0
                            // unread.
                            PushChat ps= Dbutils.userMsgData(bean.getUserid());
                            /*默认是强提醒*/
                            String isRemind= "1";
                            int unReadMsgCount=0;
                            /*不为空则赋值标记是否是强提醒*/
                            if(ps!=null){
                                isRemind=ps.isRemind()?"1":"0";
                                unReadMsgCount=ps.getChatmsgcount();
                            }
                            IntentUtils.intoDetailMsgListActivity(StateDetailPageWebActivity.this,true,bean.getUserid() ,bean.getNick() ,unReadMsgCount,bean.getCompid(),isRemind,bean.getPortrait());

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning true stops the WebView from loading the pay or chat URL itself.
                    return true;
                }
                Pageurl=url;
                view.loadUrl(Pageurl);
                return false;
            }else{
                //如果url不包含wemall说明不是商城页面
                Iswemall=false;
                Pageurl=url;
                view.loadUrl(Pageurl);
                return false;
            }

        }

        /**
         * 结束加载页面
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished URL is appended, including pages reached by going back.
            url_cache.add(url);
            progress.setVisibility(View.GONE);
            // Asks the newly loaded page for user data through wezbGetUser.
            getJs(contentView);
            super.onPageFinished(view, url);
        }

        /**
         * 开始加载页面
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recomputes the per-page state before content arrives: the mall flag and URL, menu
            // state, share permission and index. It then shows the bar at 20, the base that
            // onProgressChanged scales from.
            if (url.contains("wemall")){
                //如果url包含wemall说明为商城页面
                Iswemall=true;
                wemallUrl=url;
            }else{
                //如果url不包含wemall说明不是商城页面
                Iswemall=false;
            }
            //设置相应的菜单显示状态
            WebViewUtils.SettingState(is_Menu ,  url);

            //判断此连接是否允许分享
            shareState=WebViewUtils.ShareState(url);

            currentUrl=url;
            if(currentUrl!=null){
                index=currentUrl;
            }
            progress.setProgress(20);
            progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the progress bar on load errors so it does not stay at its last value.
            progress.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void  onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
            handler.cancel(); // 证书有误时不继续加载
        }


    }

    //WebChromeClientImpl :自定义WebChromeClient
    class WebChromeClientImpl extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Maps 0-100 onto 20-100 so the bar never drops below the 20 set in onPageStarted: 0
            // gives 20, 50 gives 60 and 100 gives 100.
            int p=newProgress*80/100+20;
            StateDetailPageWebActivity.this.progress.setProgress(p);

        }
    }

    @Override
    protected void onDestroy() {
        // isCollect is forced to true before onFinish runs, so no follow dialog appears while the
        // activity is being destroyed; onFinish then only closes the popup.
        isCollect=true;
        if(count!=null){
            count.onFinish();
        }
        if(mallMsgBroadCast !=null){
            // Matches the registration made in setViewLoad.
            unregisterReceiver(mallMsgBroadCast);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 308 is handled. The returned userid's unread count is cleared in the
        // database, the page is asked for user data, and wezbToChatNum is called with "0" so the
        // page shows no unread chat.
        switch(resultCode){
            case 308:
                String userid=data.getStringExtra("userid");
                /*删除未读数，隐藏箭头*/
                Dbutils.userMsgSQUnreadUpdate(userid);
                /*更新商家接口的消息数量*/
                getJs(contentView);
                /*增加回调*/
                String call = "javascript:wezbToChatNum(\"" + 0 + "\")";
                contentView.loadUrl(call);
                break;
            default:
                break;
        }
    }

}
