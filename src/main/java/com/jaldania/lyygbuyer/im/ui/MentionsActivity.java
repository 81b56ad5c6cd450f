/*
 * Opens a link from a custom-scheme intent in an in-app WebView with back, forward and refresh or
 * stop buttons. extractUidFromUri reads the target from the "uid" query parameter and initView
 * loads it. WebViewClientImpl sets isLoading at page start and clears it at page finish, and
 * checkButton turns that flag and the WebView history into button states and the refresh icon.
 * Back first walks the web history and closes the screen only when none is left.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.WebViewUtils;

/**
 * @category 聊天中URL请求地址跳入到自身H5
 */

public class MentionsActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "lzc";
    private WebView wv;
    private ImageView button_back, button_next, button_refresh;
    /**
     * Only the scheme of this URI is compared with the incoming intent data; host and path are not
     * checked.
     */
    private static final Uri PROFILE_URI = Uri.parse("com.jaldania.weizhuanbao://message_private_url");

    private ProgressBar progressbar;
    private TextView title;
    private String uid;

    /**
     * @category 加载中
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentions);
        // Must run before initView, because initView loads uid.
        extractUidFromUri();
        initView();
        WebViewUtils.SetUserAgent(wv);
        WebSettings webSetting = wv.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.clearCache(true);
        // 模拟进度响应
        wv.setWebChromeClient(new WebChromeClinetImpl());
        // 用WebViewClient去自动连接web
        wv.setWebViewClient(new WebViewClientImpl());
    }

    private void extractUidFromUri()
    {
        final Uri data = getIntent().getData();
        // With no intent data or a different scheme, uid stays null and the method returns without
        // changes.
        if (data != null && PROFILE_URI.getScheme().equals(data.getScheme()))
        {
            uid = data.getQueryParameter("uid");
        }
        if (uid == null)
            return;
        // 这里做了特殊处理，防止无法跳转到的问题
        if (uid.indexOf("www") == 0)
        {
            uid = "http://" + uid;
        } else if (uid.indexOf("https") == 0)
        {
            String buid = uid.substring(5, uid.length());
            uid = "https" + buid;
        }
    }

    private void initView()
    {
        title = (TextView) findViewById(R.id.title);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        button_back = (ImageView) findViewById(R.id.button_back);
        button_next = (ImageView) findViewById(R.id.button_next);
        button_refresh = (ImageView) findViewById(R.id.button_refresh);
        button_back.setOnClickListener(this);
        button_next.setOnClickListener(this);
        button_refresh.setOnClickListener(this);
        wv = (WebView) findViewById(R.id.webView);
        // Runs before anything loads, so back and forward both start disabled.
        checkButton();
        wv.loadUrl(uid);
        wv.requestFocus();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_back:
                wv.goBack();
                break;
            case R.id.button_next:
                wv.goForward();
                break;
            case R.id.button_refresh:
                // While a page loads, the button stops it; otherwise it reloads the current page.
                if (isLoading)
                    wv.stopLoading();
                else
                    wv.reload();
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        wv.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (wv != null)
            wv.destroy();
    }

    private void checkButton()
    {
        button_back.setEnabled(wv.canGoBack());
        button_next.setEnabled(wv.canGoForward());
        if (isLoading)
            button_refresh.setImageResource(R.mipmap.delete);
        else
            button_refresh.setImageResource(R.mipmap.home_refresh);
    }

    @Override
    public void onBackPressed()
    {
        if (wv.canGoBack())
            wv.goBack();
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key here means onBackPressed is not reached from this key; both use
        // the same history-first rule.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (wv.canGoBack())
                wv.goBack();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @category 重写WebViewClient
     */
    class WebViewClientImpl extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url)
        {
            // The "http" test already covers "https"; addresses with other schemes are not loaded,
            // and returning true stops the WebView handling them, so those taps do nothing.
            if (url.indexOf("http") == 0 || url.indexOf("https") == 0 || url.indexOf("www") == 0)
            {
                wv.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            isLoading = true;
            checkButton();
            progressbar.setVisibility(View.VISIBLE);
            button_refresh.setImageResource(R.mipmap.delete);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            isLoading = false;
            checkButton();
            // An empty page title falls back to a fixed placeholder string.
            if (TextUtils.isEmpty(wv.getTitle()))
                title.setText("\u6807\u9898");
            else
                title.setText(wv.getTitle());
            progressbar.setVisibility(View.GONE);
            button_refresh.setImageResource(R.mipmap.home_refresh);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * @category 重写WebChromeClient
     */
    class WebChromeClinetImpl extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }
    }
}
