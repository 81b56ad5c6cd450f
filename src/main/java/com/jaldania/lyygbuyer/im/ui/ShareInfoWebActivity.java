package com.jaldania.lyygbuyer.im.ui;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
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
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.WebMsgBean;
import com.jaldania.lyygbuyer.im.bean.WxPayBean;
import com.jaldania.lyygbuyer.im.bean.WxPayInfo;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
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

public class ShareInfoWebActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_SUCCESS_INFO = 1;
    private static final int GET_FAIL_INFO = 2;
    WebView contentView;
    TextView title;
    ProgressBar progress;
    ImageView ivShare;
    String index;
    View mEmptyView;
    private UpdateSQUtils updateSQUtils;

    public Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0) {
                String userId = (String) msg.obj;
                int count=msg.arg1;
                PushChat ps = Dbutils.userMsgData(userId);
                if (ps != null) {
                    if (ps.isRemind()) {
                        String call = "javascript:wezbToChatNum(\"" + count + "\")";
                        contentView.loadUrl(call);
                    }
                } else {
                    String call = "javascript:wezbToChatNum(\"" + count + "\")";
                    contentView.loadUrl(call);
                }
            }
            return false;
        }
    });
    private LinearLayout finsh;
    private MeunpopWindow mPopwindow;
    public MallMsgBroadCast mallMsgBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_info_web);
        clerkInfo= (ClerkInfo) getIntent().getExtras().getSerializable("clerkInfo");
        issue=clerkInfo.getIssue();
        pid=clerkInfo.getPid();
        userId=clerkInfo.getUserid();
        index = clerkInfo.getUrl();
        auditstatus=clerkInfo.getAuditstatus();
        shopString=index;

        if(url_cache.size()!=0){
            url_cache.clear();
        }
        url_cache.add(index);
        back_text= (TextView) findViewById(R.id.back_text);
        back_text.setText(clerkInfo.getThumb());
        updateSQUtils=new UpdateSQUtils(handler);
        setViewLoad();
    }

    public void setViewLoad(){
        title = (TextView) findViewById(R.id.title);
        ivShare = (ImageView) findViewById(R.id.icon_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(this);
        is_Menu= (ImageView) findViewById(R.id.icon_menu);
        is_Menu.setOnClickListener(this);
        finsh= (LinearLayout) findViewById(R.id.share_web_finsh);
        finsh.setOnClickListener(this);

        WebViewUtils.SettingState(is_Menu,index);
        findViewById(R.id.back_to_early).setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.icon_right).setOnClickListener(this);
        contentView = (WebView) findViewById(R.id.content_webView);
        mEmptyView =findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);

        WebViewUtils.SetUserAgent(contentView);

        WebSettings settings = contentView.getSettings();
        settings.setJavaScriptEnabled(true);

        contentView.addJavascriptInterface(new JsInteration(),"control");
        
        settings.setAppCacheEnabled(false);

        contentView.setWebViewClient(new WebViewClientImpl());
        contentView.setWebChromeClient(new WebChromeClientImpl());
        contentView.setDownloadListener(new WebViewDownLoadListener());
        contentView.loadUrl(index);
        lastUrl=index;
        String index=this.index;

        mallMsgBroadCast = new MallMsgBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT");
        CommonUtils.registerReceiver(this, mallMsgBroadCast, filter);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isflag=false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (contentView.canGoBack()) {

                        onBackPressed();
                        isflag= true;

                    }
                }
                return isflag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.close:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_right_out);
                break;
            case R.id.back_to_early:
                onBackPressed();
                break;
            case R.id.icon_right:
                contentView.reload();
                break;
            case R.id.icon_share:
                if(!CommonUtils.isNetworkConnected()){
                    CommonIntentUtils.displayMsg("请检查网络！");
                }else {
                    new BgThread() {
                        @Override
                        public void doTask() {
                            try {
                                ShareInfo shareInfo;
                                if(Iswemall){
                                    shareInfo = ContactsService.getShareLinKInfo(URLEncoder.encode(wemallUrl,"UTF-8"));
                                }else{
                                    shareInfo = ContactsService.getPersonShareLinKInfo(pid + "", userId);
                                }

                                if (shareInfo != null) {
                                    Message msg = mHandler.obtainMessage(GET_SUCCESS_INFO);
                                    msg.obj = shareInfo;
                                    msg.sendToTarget();
                                } else {
                                    Message msg = mHandler.obtainMessage(GET_FAIL_INFO);
                                    msg.sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                break;
            case R.id.share_web_finsh:
                finish();
                break;
            case R.id.icon_menu:
                boolean state= (int) is_Menu.getTag()!=0;
                mPopwindow = new MeunpopWindow(state, true, true, this, new MeunpopWindow.MessageCallBack() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intoMallMsgAty(ShareInfoWebActivity.this);
                        mPopwindow.dismiss(mPopwindow);
                    }
                }, new MeunpopWindow.CollectCallBack() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new MeunpopWindow.MoCallBack() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(ShareInfoWebActivity.this,"暂定");
                    }
                });
                mPopwindow.showPopupWindow(is_Menu);
                break;
            case R.id.popwindowCancel:
                dismissWindow();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private BaseMainHandler mHandler = new MainHandler(this);

    class MainHandler extends BaseMainHandler<Activity> {

        public MainHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(Activity activity, Message msg) {
            switch (msg.what) {
                case GET_SUCCESS_INFO:
                    shareToInfo= (ShareInfo) msg.obj;
                    shareTitle= shareToInfo.getTitle();
                    decription= shareToInfo.getDecription();
                    if(shareToInfo.getThumb().contains("http")){
                        thumb = shareToInfo.getThumb();
                    }else{
                        thumb = APIConstants.API_MALL_LOGO+shareToInfo.getThumb();
                    }

                    shareurl= shareToInfo.getUrl();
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

    private void dismissWindow(){
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
                dialog=null;
            }
        }
        isShared = false;
    }


    private static ShareInfo shareToInfo;
    static String shareTitle;
    static String decription;
    static String shareurl;
    static String thumb;
    private Dialog dialog;
    private ClerkInfo clerkInfo;
    private int issue;
    private int pid;
    private int auditstatus;
    private String userId;
    private boolean shareState;
    private ShareSocialManager shareSocialManager;
    private boolean isShared;
    private String payPageurl;
    String shopString;


    private void showSharePanel() {

        final List<ShareBean> data = ShareUtils.GetData(auditstatus,shareState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.share_menu_2, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        dialog = new Dialog(this, R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 准备要添加的内容View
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
            GridView share_menu= (GridView) contentView.findViewById(R.id.share_menu_grid);
            SharemenuAdapter adapter = new SharemenuAdapter(data, this);
            share_menu.setAdapter(adapter);
            share_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                        case "二维码":
                            shareSocialManager.shareTencentWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "新浪微博":
                            shareSocialManager.shareSinaWeibo(shareTitle, decription, shareurl, thumb);
                            dismissWindow();
                            break;
                        case "短信":
                            shareSocialManager.ShortLink(shareurl,shareTitle,12);
                            dismissWindow();
                            break;
                        case "邮箱":
                            shareSocialManager.ShortLink(shareurl,shareTitle,13);
                            dismissWindow();
                            break;
                        case "复制链接":
                            shareSocialManager.ShortLink(shareurl,shareTitle,1);
                            dismissWindow();
                            break;
                        case "微信分享":
                            shareSocialManager.ShortLink(shareurl,shareTitle,0);
                            dismissWindow();
                            break;
                    }
                }
            });
        }

        if(((clerkInfo.getThumb().equals("分享赚钱"))||(clerkInfo.getThumb().equals("头条")))&& !Iswemall){
            shareSocialManager = new ShareSocialManager(this, true,pid,true);
        }else{
            shareSocialManager = new ShareSocialManager(this,pid);
        }

        dialog.show();
        isShared = true;
    }

    protected void postCall(String url) {
        try {
            Log.i("SHOW1",lastUrl);
            Intent it = new Intent();
            isJump=true;
            Uri uri = Uri.parse(url);
            it.setAction(Intent.ACTION_DIAL);
            it.setData(uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateApkDialog(final WxPayInfo wxPayInfo, boolean is_share) {
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window=dialog.getWindow();
        window.setContentView(R.layout.wx_pay_dialog);
        TextView text= (TextView) window.findViewById(R.id.update_apk_info);
        if(Config.getIs_Share().equals("0")) {
            if (is_share){
                text.setText(getString(R.string.copy_text));
            }else{
                text.setText(getString(R.string.daifu_text));
            }
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.copy(wxPayInfo.getUrl(),ShareInfoWebActivity.this);
                    IntentUtils.displayMsg(getString(R.string.copy_message));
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
            text.setText(getString(R.string.wxy_text));
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isNetworkConnected()){
                        CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                        dialog.cancel();
                    }else{
                        shareSocialManager.shareWX( wxPayInfo.getTitle(),wxPayInfo.getDecription(),wxPayInfo.getUrl(),wxPayInfo.getThumb());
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

    @Override
    protected void onPause() {
        Log.i("SHOW1","pause"+lastUrl);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("SHOW1","resume"+lastUrl);
        if(isJump){
            contentView.loadUrl(lastUrl);
            isJump=false;
        }
        if(Config.getWxpayState()){
            contentView.loadUrl(shopString+"&rc=1");
            Config.saveWxpayState(false);
        }
        if(Dbutils.getUserMsgUnreadNum()<=0){
            is_Menu.setImageResource(R.mipmap.icon_menu);
            is_Menu.setTag(0);
        }else{
            is_Menu.setImageResource(R.mipmap.icon_menu_msg);
            is_Menu.setTag(1);
        }
        getJs(contentView);
        super.onResume();
    }

    private ArrayList<String> url_cache = new ArrayList<>();
    private boolean Iswemall;
    private String wemallUrl;

    @Override
    public void onBackPressed() {
        if (contentView.canGoBack()) {
                contentView.goBack();
                finsh.setVisibility(View.VISIBLE);
                if(url_cache.size()!=0){
                    if (url_cache.size()==1) {
                        WebViewUtils.SettingState(is_Menu,url_cache.get(url_cache.size() - 1));
                    }else{
                        url_cache.remove(url_cache.size() - 1);
                        WebViewUtils.SettingState(is_Menu,url_cache.get(url_cache.size() - 1));
                    }
                }
            } else {
                finish();
            overridePendingTransition(R.anim.stay, R.anim.push_right_out);
            }
    }

    String currentUrl;
    static  String lastUrl="";
    private boolean isJump;
    private TextView back_text;

    class WebViewClientImpl extends WebViewClient {
        boolean isLoadError=false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean intercepted;
            if(url.startsWith("tel:")||(url.contains("remote/pay?"))||(url.contains("wezb/pay?"))||(url.contains("wzb/chat?"))){
                if(url.startsWith("tel:")) {
                    postCall(url);
                    intercepted=true;
                }else if(url.contains("remote/pay?")||(url.contains("wezb/pay?"))) {
                    lastUrl=url;
                    if(lastUrl.contains("remote/pay?")){
                        int first=lastUrl.indexOf("{");
                        String s=lastUrl.substring(first);
                        try {
                            String newString= URLDecoder.decode(s,"UTF-8");
                            WxPayInfo wxPayInfo=JSONParser.parseWxPayInfo(newString);
                            shareSocialManager=new ShareSocialManager(ShareInfoWebActivity.this);
                            if(wxPayInfo.getType()==0){
                                //分享链接
                                showUpdateApkDialog(wxPayInfo, true);
                            }else if(wxPayInfo.getType()==1){
                                //代付链接
                                if(Config.getIs_Share().equals("0")){
                                    showUpdateApkDialog(wxPayInfo,false);
                                }else{
                                    shareSocialManager.shareWX(wxPayInfo.getTitle(),wxPayInfo.getDecription(),wxPayInfo.getUrl(),wxPayInfo.getThumb());
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else if(lastUrl.contains("wezb/pay?")){
                        int first=lastUrl.indexOf("{");
                        String s=lastUrl.substring(first);
                        try {
                            String newString= URLDecoder.decode(s,"UTF-8");
                            WxPayBean wxpay=JSONParser.getWxPay(newString);
                            WxUtils wxUtils=new WxUtils(ShareInfoWebActivity.this);
                            wxUtils.genPayReq(wxpay);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    intercepted=true;
                }else if(url.contains("wzb/chat?")){
                    lastUrl=url;
                    int first=lastUrl.indexOf("{");
                    String s=lastUrl.substring(first);
                    try {
                        String newString= URLDecoder.decode(s,"UTF-8");
                        WebMsgBean bean= GsonUtil.getInstance().resolveJSONObject(newString,(WebMsgBean.class));
                        PushChat ps = Dbutils.userMsgData(bean.getUserid());
                        int unReadMsgCount;
                        String isRemind;
                        if (ps != null) {
                            if (ps.isRemind()) {
                                isRemind = "1";
                            } else {
                                isRemind = "0";
                            }
                            unReadMsgCount = ps.getChatmsgcount();
                        } else {
                            isRemind = "1";
                            unReadMsgCount = 0;
                        }
                        IntentUtils.intoDetailMsgListActivity(ShareInfoWebActivity.this, true, bean.getUserid(), bean.getNick(), unReadMsgCount, bean.getCompid(), isRemind, bean.getPortrait());
                        intercepted=true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        intercepted=true;
                    }

                }else {
                    intercepted=true;
                }
            }else{
                payPageurl=url;
                index=url;
                view.loadUrl(payPageurl);
                intercepted=false;
            }
            return intercepted;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, currentUrl);
            url_cache.add(url);
            getJs(contentView);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if(url.contains("wemall")){
                Iswemall=true;
                wemallUrl=url;
            }else{
                Iswemall=false;
            }

            WebViewUtils.SettingState(is_Menu,url);
            shareState = WebViewUtils.ShareState(url);

            if(url.startsWith("tel")){
                currentUrl=lastUrl;
            }
            if(currentUrl!=null){
                index=url;
            }

            progress.setProgress(20);
            progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, currentUrl, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            int p = newProgress * 80 / 100 + 20;
            progress.setProgress(p);
        }
    }

    class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            CommonIntentUtils.displayMsg("开始下载....");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    ImageView is_Menu;

    public void getJs(WebView view) {
        String call = "javascript:wezbGetUser()";
        view.loadUrl(call);
    }

    @Override
    protected void onDestroy() {
        if (mallMsgBroadCast != null) {
            unregisterReceiver(mallMsgBroadCast);
        }
        super.onDestroy();
    }

    //广播接收器
    public class MallMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT":
                {
                    String Msgnum=intent.getStringExtra("MsgCount");
                    int count=Integer.parseInt(Msgnum);
                    getJs(contentView);
                    if(count<=0){
                        is_Menu.setImageResource(R.mipmap.icon_menu);
                        is_Menu.setTag(0);
                    }else{
                        is_Menu.setImageResource(R.mipmap.icon_menu_msg);
                        is_Menu.setTag(1);
                    }
                }
                break;
                default:
                {
                }
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 308:
            {
                String userid = data.getStringExtra("userid");
                Dbutils.userMsgSQUnreadUpdate(userid);
                getJs(contentView);
                String call="javascript:wezbToChatNum(\"" + "0" + "\")";
                contentView.loadUrl(call);
            }
            break;
            default:
                break;
        }
    }

    public class JsInteration{
        @JavascriptInterface
        public void onSumResult (String result) {
            updateSQUtils.sss(result);
        }
    }
}
