/*
 * Shows a web page in a WebView and connects it to native features. WebViewClientImpl passes every
 * navigation to handleUrl, which dials tel: links, turns pay links into a copy, share or payment
 * flow, and opens chat links as a chat screen; any other URL loads normally. The page gets the
 * user and unread counts through calls to wezbGetUser and wezbToChatNum after loads, on resume, on
 * the unread broadcast and when a chat returns. Share info is fetched on a BgThread and handed
 * back through handler. When the mall is not followed, a 15 second TimeCount offers to follow it,
 * and a successful follow reports result 292 to the caller.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.WebMsgBean;
import com.jaldania.lyygbuyer.im.bean.WxPayBean;
import com.jaldania.lyygbuyer.im.bean.WxPayInfo;
import com.jaldania.lyygbuyer.im.manager.NewCollectManager;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CollectUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ShareDialogUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.UpdateSQUtils;
import com.jaldania.lyygbuyer.im.utils.WebViewUtils;
import com.jaldania.lyygbuyer.im.view.MeunpopWindow;
import com.jaldania.lyygbuyer.wxapi.WxUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 通用网页（店铺、商品、分类、安全中心等）
 * extras: url；favorite 是否已关注（未关注时15秒后提示关注，菜单可关注）；mallid、postion、info 来自店铺列表；
 * 关注成功后 setResult(292)，列表据此刷新
 */
@SuppressLint("JavascriptInterface")
public class DetailWebViewActivity extends BaseActivity implements NewCollectManager.CollectListener {

    @ViewInject(R.id.detail_web_webview)
    private WebView contentView;
    @ViewInject(R.id.detail_web_title)
    private TextView title;
    @ViewInject(R.id.detail_web_progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.detail_web_share)
    private TextView share;
    @ViewInject(R.id.detail_web_menu)
    private ImageView is_Menu;
    @ViewInject(R.id.detail_web_finsh)
    private View finsh;

    private String index;   //首页地址
    /**
     * Updated in onPageStarted, so it tracks the page on screen; sharing uses it, while following
     * and the pay-return reload use index.
     */
    private String currentUrl;
    /**
     * Defaults to true when the favorite extra is missing, in which case no follow prompt timer
     * starts.
     */
    private boolean isCollect;
    private String mallid;
    private int postion;
    private Serializable info;
    private NewCollectManager collectManager;
    private CollectUtils collectUtils;
    private TimeCount count;
    private MeunpopWindow mPopwindow;
    private ShareSocialManager shareSocialManager;
    private ShareDialogUtils shareDialogUtils;
    private UpdateSQUtils updateSQUtils;
    private MallMsgBroadCast mallMsgBroadCast;

    private static final int GET_SUCCESS_INFO = 1;
    private static final int GET_FAIL_INFO = 2;

    /**
     * Created on the main thread, so results posted from the background share thread can touch
     * views and the WebView here.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // obj holds a user id and arg1 the count. The count reaches the page only when
                // there is no local chat record for that id or its remind flag is on.
                case 0://店铺未读消息数
                    PushChat ps = Dbutils.userMsgData((String) msg.obj);
                    if (ps == null || ps.isRemind()) {
                        contentView.loadUrl("javascript:wezbToChatNum(\"" + msg.arg1 + "\")");
                    }
                    break;
                case GET_SUCCESS_INFO:
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    // A thumb without "http" is treated as relative and prefixed with
                    // API_MALL_LOGO; empty thumbs are left as they are.
                    if (!TextUtils.isEmpty(shareInfo.getThumb()) && !shareInfo.getThumb().contains("http")) {
                        shareInfo.setThumb(APIConstants.API_MALL_LOGO + shareInfo.getThumb());
                    }
                    shareDialogUtils.showSharePanel(shareInfo, false);
                    break;
                case GET_FAIL_INFO:
                    CommonIntentUtils.displayMsg("获取连接失败！");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_detail_web);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        index = intent.getStringExtra("url");
        currentUrl = index;
        isCollect = intent.getBooleanExtra("favorite", true);
        mallid = intent.getStringExtra("mallid");
        if (TextUtils.isEmpty(mallid) && !TextUtils.isEmpty(index)) {
            // With no mallid extra, the id is taken from the s parameter of the start URL, the
            // same parameter the shop links built in AddMomentActivity use.
            mallid = StringUtils.getContent("s", index);
        }
        postion = intent.getIntExtra("postion", 0);
        info = intent.getSerializableExtra("info");
        if (intent.getBooleanExtra("state", false)) {//刚关注过：返回时刷新关注列表
            setResult(292);
        }

        collectManager = new NewCollectManager(this, user, gsonUtil, this);
        collectUtils = new CollectUtils(this);
        shareDialogUtils = new ShareDialogUtils(this, this);
        // UpdateSQUtils receives handler, so anything it posts arrives in the callback above.
        updateSQUtils = new UpdateSQUtils(handler);

        WebSettings settings = contentView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page reaches native code as the JS object control; see JsInteration.
        contentView.addJavascriptInterface(new JsInteration(), "control");
        WebViewUtils.SetUserAgent(contentView);
        contentView.setWebViewClient(new WebViewClientImpl());
        contentView.setWebChromeClient(new WebChromeClientImpl());
        // The menu state is set for the start URL here and again for each later page in
        // onPageStarted.
        WebViewUtils.SettingState(is_Menu, index);
        contentView.loadUrl(index);

        mallMsgBroadCast = new MallMsgBroadCast();
        CommonUtils.registerReceiver(this, mallMsgBroadCast, new IntentFilter("com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT"));

        // The follow prompt runs only when the caller reports the mall as not followed.
        if (!isCollect) {
            count = new TimeCount(15 * 1000, 1000);
            count.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信支付后回到原来的页面
        if (Config.getWxpayState()) {
            // The flag is cleared right after, so this reload of index with rc=1 appended happens
            // once per flag set.
            contentView.loadUrl(index + "&rc=1");
            Config.saveWxpayState(false);
        }
        // Runs before any click can reach onClick, so the menu tag is always an Integer when the
        // menu button reads it.
        setMenuIcon(Dbutils.getUserMsgUnreadNum());
        getJs(contentView);
    }

    private void setMenuIcon(int count) {
        // Tag 0 means no unread messages and 1 means some; the menu click passes it to
        // MeunpopWindow as hasMsg.
        if (count <= 0) {
            is_Menu.setImageResource(R.mipmap.icon_menu);
            is_Menu.setTag(0);
        } else {
            is_Menu.setImageResource(R.mipmap.icon_menu_msg);
            is_Menu.setTag(1);
        }
    }

    @OnClick({R.id.detail_web_back, R.id.detail_web_finsh, R.id.detail_web_refresh, R.id.detail_web_share, R.id.detail_web_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_web_back:
                onBackPressed();
                break;
            case R.id.detail_web_finsh:
                // Closes the whole page at once, bypassing WebView history.
                finish();
                break;
            case R.id.detail_web_refresh:
                contentView.reload();
                break;
            case R.id.detail_web_share:
                loadShareInfo();
                break;
            case R.id.detail_web_menu:
                boolean hasMsg = (Integer) is_Menu.getTag() != 0;
                // A new popup is built on each click and kept in mPopwindow, so TimeCount can
                // dismiss it before showing the follow dialog.
                mPopwindow = new MeunpopWindow(hasMsg, true, isCollect, this,
                        new MeunpopWindow.MessageCallBack() {
                            @Override
                            public void onClick(View view) {//留言箱
                                IntentUtils.intoMallMsgAty(DetailWebViewActivity.this);
                                MeunpopWindow.dismiss(mPopwindow);
                            }
                        }, new MeunpopWindow.CollectCallBack() {
                            @Override
                            public void onClick(View view) {//关注
                                collectMall();
                                MeunpopWindow.dismiss(mPopwindow);
                            }
                        }, new MeunpopWindow.MoCallBack() {
                            @Override
                            public void onClick(View view) {
                                MeunpopWindow.dismiss(mPopwindow);
                            }
                        });
                mPopwindow.showPopupWindow(is_Menu);
                break;
        }
    }

    private void collectMall() {
        // Following needs a mall id, from the extra or the URL's s parameter; without one, only a
        // message is shown.
        if (TextUtils.isEmpty(mallid)) {
            CommonIntentUtils.displayMsg("该商品未在商城中！");
            return;
        }
        // The start URL index is sent, not the page currently shown.
        collectManager.CollectMall(mallid, index);
    }

    /**
     * 关注成功
     */
    @Override
    public void CollectMallSuccess(String mallurl, int state) {
        // Marking the mall followed stops a pending TimeCount from offering to follow and changes
        // the flag passed to later menus.
        isCollect = true;
        if (count != null) {
            count.cancel();
        }
        sendBroadcast(new Intent("com.jaldania.weizhuanbao.UPATE_NEWCOLLECT_DATA"));
        Intent data = new Intent();
        data.putExtra("postion", postion);
        data.putExtra("info", info);
        // This replaces any earlier setResult(292) from onCreate and adds back the postion and
        // info the caller passed in.
        setResult(292, data);
    }

    /**
     * 商城页面分享：取分享信息后弹出分享面板
     */
    private void loadShareInfo() {
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(getString(R.string.internet_message));
            return;
        }
        // Captured on the main thread, so the task shares the page on screen when share was
        // tapped, even if currentUrl changes meanwhile.
        final String url = currentUrl;
        new BgThread() {
            @Override
            public void doTask() {
                Message msg;
                try {
                    // The URL is UTF-8 encoded before it goes to the service. A null result and
                    // any exception both end in GET_FAIL_INFO.
                    ShareInfo shareInfo = ContactsService.getShareLinKInfo(URLEncoder.encode(url, "UTF-8"));
                    msg = handler.obtainMessage(shareInfo == null ? GET_FAIL_INFO : GET_SUCCESS_INFO, shareInfo);
                } catch (Exception e) {
                    msg = handler.obtainMessage(GET_FAIL_INFO);
                }
                // Delivers the result to handler on the main thread.
                msg.sendToTarget();
            }
        }.start();
    }

    protected void postCall(String url) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; a failure to start it
            // is logged and ignored.
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调用网页的 wezbGetUser
    public void getJs(WebView view) {
        // Runs the page's wezbGetUser function. It is called after each load, on resume, on unread
        // changes and after a chat returns.
        view.loadUrl("javascript:wezbGetUser()");
    }

    @Override
    public void onBackPressed() {
        if (contentView.canGoBack()) {
            contentView.goBack();
            // Once the user has gone back in history, the finsh button appears so they can leave
            // the page in one tap.
            finsh.setVisibility(View.VISIBLE);
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.push_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 308 carries a userid. That contact's unread count is cleared locally, the page is
        // asked for wezbGetUser, and the page is shown a count of zero.
        if (resultCode == 308) {//聊天返回：清除该店铺未读数
            Dbutils.userMsgSQUnreadUpdate(data.getStringExtra("userid"));
            getJs(contentView);
            contentView.loadUrl("javascript:wezbToChatNum(\"0\")");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from showing the follow dialog after the activity is gone.
        if (count != null) {
            count.cancel();
        }
        if (mallMsgBroadCast != null) {
            unregisterReceiver(mallMsgBroadCast);
        }
        super.onDestroy();
    }

    /**
     * 支付链接：复制链接（代付）或分享到微信
     */
    private void showPayDialog(final WxPayInfo wxPayInfo, boolean is_share) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Showing the dialog first lets the custom layout set on its window below replace the
        // default dialog content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.wx_pay_dialog);
        TextView text = (TextView) window.findViewById(R.id.update_apk_info);
        window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // An Is_Share value of "0" selects copy mode, where the button copies the pay URL with
        // copy_text when is_share is true and daifu_text otherwise. Any other value turns the
        // button into a shareWX call.
        if (Config.getIs_Share().equals("0")) {
            text.setText(getString(is_share ? R.string.copy_text : R.string.daifu_text));
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.copy(wxPayInfo.getUrl(), DetailWebViewActivity.this);
                    IntentUtils.displayMsg(getString(R.string.copy_message));
                    dialog.cancel();
                }
            });
        } else {
            text.setText(getString(R.string.wxy_text));
            window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                    } else {
                        // handleUrl creates shareSocialManager before it ever calls this method,
                        // so the manager is set by the time the button can be pressed.
                        shareSocialManager.shareWX(wxPayInfo.getTitle(), wxPayInfo.getDecription(), wxPayInfo.getUrl(), wxPayInfo.getThumb());
                    }
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * 拦截网页里的支付、聊天、电话链接
     */
    private boolean handleUrl(String url) throws UnsupportedEncodingException {
        // tel: links are checked first and never reach the JSON parsing below.
        if (url.startsWith("tel:")) {
            postCall(url);
            return true;
        }
        // Only these three URL markers are intercepted; returning false lets the WebView load any
        // other URL itself.
        if (!url.contains("remote/pay?") && !url.contains("wezb/pay?") && !url.contains("wzb/chat?")) {
            return false;
        }
        // The JSON payload runs from the first '{' to the end of the URL and is URL-decoded, so
        // for example %22 becomes a double quote.
        String json = URLDecoder.decode(url.substring(url.indexOf("{")), "UTF-8");
        if (url.contains("remote/pay?")) {
            WxPayInfo wxPayInfo = JSONParser.parseWxPayInfo(json);
            shareSocialManager = new ShareSocialManager(this);
            // Type 0 shows the dialog with the share wording. Type 1 shows the daifu dialog in
            // copy mode and shares straight away otherwise. Other types do nothing, but the URL
            // still counts as handled.
            if (wxPayInfo.getType() == 0) {
                showPayDialog(wxPayInfo, true);
            } else if (wxPayInfo.getType() == 1) {
                if (Config.getIs_Share().equals("0")) {
                    showPayDialog(wxPayInfo, false);
                } else {
                    shareSocialManager.shareWX(wxPayInfo.getTitle(), wxPayInfo.getDecription(), wxPayInfo.getUrl(), wxPayInfo.getThumb());
                }
            }
        } else if (url.contains("wezb/pay?")) {
            WxPayBean wxPay = JSONParser.getWxPay(json);
            // The parsed bean is handed to WxUtils.genPayReq to start the payment request.
            new WxUtils(this).genPayReq(wxPay);
        } else {
            WebMsgBean bean = GsonUtil.getInstance().resolveJSONObject(json, WebMsgBean.class);
            PushChat ps = Dbutils.userMsgData(bean.getUserid());
            // With no local chat record, the chat opens with remind on and zero unread.
            String isRemind = "1";  //默认强提醒
            int unReadMsgCount = 0;
            if (ps != null) {
                isRemind = ps.isRemind() ? "1" : "0";
                unReadMsgCount = ps.getChatmsgcount();
            }
            IntentUtils.intoDetailMsgListActivity(this, true, bean.getUserid(), bean.getNick(), unReadMsgCount, bean.getCompid(), isRemind, bean.getPortrait());
        }
        return true;
    }

    class WebViewClientImpl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // handleUrl returns true when it has consumed the URL, so the WebView does not
                // load it.
                if (handleUrl(url)) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                // A decoding failure also returns true, so the intercepted URL is dropped instead
                // of loaded.
                e.printStackTrace();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currentUrl follows each new page, so sharing targets what is on screen.
            currentUrl = url;
            WebViewUtils.SettingState(is_Menu, url);
            share.setVisibility(WebViewUtils.ShareState(url) ? View.VISIBLE : View.GONE);
            // A load shows 20 percent at once, and onProgressChanged fills in the rest.
            progressBar.setProgress(20);
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Each finished load, including reloads and history moves, runs wezbGetUser again on
            // the new page.
            getJs(contentView);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书有误时不继续加载
        }
    }

    class WebChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Maps 0 to 100 onto 20 to 100; for example, 50 gives 50 * 80 / 100 + 20 = 60, so the
            // bar never drops below the 20 set in onPageStarted.
            progressBar.setProgress(newProgress * 80 / 100 + 20);
        }

        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);
            // The title bar follows the page's document title.
            title.setText(t);
        }
    }

    /**
     * JS调用：网页查询某个商家的未读消息数
     */
    public class JsInteration {
        @JavascriptInterface
        public void onSumResult(String result) {
            // Runs on a WebView background thread, not the main thread; the page's string goes to
            // updateSQUtils, which holds handler.
            updateSQUtils.sss(result);
        }
    }

    /**
     * 新消息时更新菜单图标和网页的未读数
     */
    public class MallMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // MsgCount arrives as a string and is parsed to set the icon; the page is then asked
            // for wezbGetUser again.
            setMenuIcon(Integer.parseInt(intent.getStringExtra("MsgCount")));
            getJs(contentView);
        }
    }

    /**
     * 15秒后提示关注本店
     */
    class TimeCount extends CountDownTimer implements CollectUtils.onClickListener {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are ignored; only the finish after the full 15 seconds matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // An open menu is closed first so it does not sit over the follow dialog.
            if (mPopwindow != null) {
                MeunpopWindow.dismiss(mPopwindow);
            }
            // The dialog is skipped if the mall was followed meanwhile or the activity is closing.
            if (!isCollect && !isFinishing()) {
                // The timer itself is the click listener, so the dialog's collect button ends in
                // collectMall.
                collectUtils.showFocusMallDialog(this);
            }
        }

        @Override
        public void clickCollect(View view) {
            collectMall();
        }

        @Override
        public void clickCancel(View view) {
        }
    }
}
