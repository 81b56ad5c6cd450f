package com.jaldania.lyygbuyer.im.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class WebViewUtils {

    public static void SetUserAgent(WebView webView) {
        String userAgent = webView.getSettings().getUserAgentString();// 取得可編輯的UA
        webView.getSettings().setUserAgentString(userAgent + "ebuy/0707");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static void SettingState(ImageView is_Menu, String url) {
        //商城显示分享。非商城默认不显示
        if (!url.contains("wemall") && !url.contains("anti-fake")) {
            is_Menu.setVisibility(View.GONE);
        } else {
            is_Menu.setVisibility(View.VISIBLE);
        }
    }

    public static boolean ShareState(String url) {
        boolean is_Menu = false;
        if (url.contains("wemall")) {
            is_Menu = true;
        }
        return is_Menu;
    }
}
