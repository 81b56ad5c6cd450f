/*
 * Opens the shop page in DetailWebViewActivity from the test server, then acts as the page itself.
 * load() fetches the same HTML over HTTP and extracts the link targets and the seller id, which
 * the test hands to the WebViewClient and the registered control bridge. Each intercepted link is
 * checked by the activity, toast or dialog it produces. The second test advances the main looper's
 * clock to reach the delayed follow prompt.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page from the server, its intercepted links and the `control` bridge. */
public class DetailWebViewActivityTest extends AppTest {
    static final String ME = "13800000001";

    /** What a browser would load: the page's links by id, and the seller its script asks the bridge about. */
    static Map<String, String> load(String url) throws Exception {
        // The anchor pattern needs id directly before href; each match maps id to href in page
        // order, e.g. an anchor with id tel gives the key tel. Only the first onSumResult argument
        // is kept, stored under the key "onSumResult" beside the link ids.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Map<String, String> links = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<a id=\"(\\w+)\" href=\"([^\"]+)\"").matcher(html);
        while (m.find()) links.put(m.group(1), m.group(2));
        Matcher s = Pattern.compile("control\\.onSumResult\\(\"(\\w+)\"\\)").matcher(html);
        if (s.find()) links.put("onSumResult", s.group(1));
        return links;
    }

    @Test
    public void shopPageLinksAndBridge() throws Exception {
        logIn(ME, "123456");
        Intent open = new Intent().putExtra("url", server.url() + "/itver/wemall/page/index?s=1001&promote=" + ME);
        final DetailWebViewActivity page = Robolectric.buildActivity(DetailWebViewActivity.class, open).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.detail_web_webview);
        final ShadowWebView shadow = shadowOf(web);
        Map<String, String> links = load(open.getStringExtra("url"));

        // 网页问店主的未读消息数
        Object control = shadow.getJavascriptInterface("control");
        // The bridge object comes back untyped, so its onSumResult method is found and called by
        // reflection with the seller id taken from the page.
        control.getClass().getMethod("onSumResult", String.class).invoke(control, links.get("onSumResult"));
        assertEquals("13900001001", links.get("onSumResult"));
        // The reply reaches the page as a javascript: URL, so the last URL loaded into the WebView
        // shows the unread count passed back.
        waitFor("unread count", new Check() {
            public boolean ok() {
                return "javascript:wezbToChatNum(\"0\")".equals(shadow.getLastLoadedUrl());
            }
        });

        // A true return means the client handles the tel link itself, which it does by starting a
        // dial intent with the same number.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.get("tel")));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001001", dial.getDataString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.get("chat"));
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The chat link opens a chat screen with the seller's id and nick as extras.
        assertEquals("13900001001", chat.getStringExtra("chatFromId"));
        assertEquals("鲜果园店主", chat.getStringExtra("chatNick"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.get("pay"));
        // The pay link is checked only by the toast it raises.
        waitForToast("您还没有安装微信，无法使用微信支付");

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.get("daifu"));
        // The daifu link opens a dialog that contains the update_apk_info view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.update_apk_info) != null);
    }

    @Test
    public void unfollowedShopAsksToFollowAfter15Seconds() {
        logIn(ME, "123456");
        Intent open = new Intent().putExtra("url", server.url() + "/itver/wemall/page/index?s=1003&promote=" + ME)
                .putExtra("favorite", false);
        DetailWebViewActivity page = Robolectric.buildActivity(DetailWebViewActivity.class, open).setup().get();
        // favorite false marks the shop as not followed; idling 16 seconds of main looper time
        // lets the 15-second follow prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ShadowDialog.getLatestDialog().findViewById(R.id.collect_submit).performClick();
        waitForToast("关注成功");
        // Confirming follows the shop on the server, and the page sets result code 292 for its
        // caller.
        assertEquals("1003", server.part(ShopsPart.class).followsOf(ME).get(0).mallid);
        assertEquals(292, shadowOf(page).getResultCode());
    }
}
