/*
 * Tests three web screens (moment detail, article share and order) that all show the same shop
 * page. For each one, the test passes the page's chat link to the screen's WebViewClient and
 * expects a chat with the shop's id to start. It also checks that the moment screen loads links
 * from non-mall pages itself. A second test reads the order page's HTML for the phone request it
 * makes to the "control" JavaScript interface. It makes that call by reflection, then checks that
 * the call menu dials the returned number.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.server.EarningsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.jaldania.lyygbuyer.im.ui.DetailWebViewActivityTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moment, article and order web screens, each with the shop page's chat link; the order page's phone bridge. */
public class WebScreensTest extends AppTest {
    static final String ME = "13800000001";

    /**
     * Gives the Robolectric shadow of the WebView with this id, which exposes the client, the
     * JavaScript interfaces and the last loaded URL.
     */
    static ShadowWebView web(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id));
    }

    @Test
    public void eachScreenOpensTheChatOfTheShopPage() throws Exception {
        logIn(ME, "123456");
        String url = server.url() + "/itver/wemall/page/index?s=1001&promote=" + ME;
        // load returns the shop page's named links, and the "chat" entry is the one used here.
        Map<String, String> links = load(url);
        MomentDataBean moment = new MomentDataBean();
        moment.setUrl(url);
        Bundle b = new Bundle();
        b.putSerializable("data", moment);
        b.putString("title", "动态详情");
        ClerkInfo article = new ClerkInfo();
        article.setUrl(url);
        // Each screen receives the same URL in its own form: a MomentDataBean under "data", a
        // ClerkInfo under "clerkInfo", or a plain "url" string.
        Activity[] screens = {
                Robolectric.buildActivity(StateDetailPageWebActivity.class, new Intent().putExtras(b)).setup().get(),
                Robolectric.buildActivity(ShareInfoWebActivity.class, new Intent().putExtra("clerkInfo", article)).setup().get(),
                Robolectric.buildActivity(OrderWebActivity.class, new Intent().putExtra("url", url)).setup().get()};
        // Indexed in step with the screens array. The first two screens share the content_webView
        // id, and the order screen uses its own.
        int[] webs = {R.id.content_webView, R.id.content_webView, R.id.order_content_webView};
        for (int i = 0; i < 3; i++) {
            ShadowWebView w = web(screens[i], webs[i]);
            // Calls the client's override hook directly with the chat link, as the WebView would
            // on a tap. The assertion message is the screen's class name, so a failure names the
            // screen.
            w.getWebViewClient().shouldOverrideUrlLoading((WebView) screens[i].findViewById(webs[i]), links.get("chat"));
            Intent chat = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(screens[i].getClass().getSimpleName(), "13900001001", chat.getStringExtra("chatFromId"));
        }
        // 动态详情只拦截商城(wemall)页面的链接，其他页面照常加载
        WebView moments = (WebView) screens[0].findViewById(R.id.content_webView);
        // Returns false for a non-wemall page and loads the URL itself, so it becomes the last
        // loaded URL.
        assertFalse(shadowOf(moments).getWebViewClient().shouldOverrideUrlLoading(moments, server.url() + "/itver/note/page?pid=1"));
        assertEquals(server.url() + "/itver/note/page?pid=1", shadowOf(moments).getLastLoadedUrl());
    }

    @Test
    public void orderPageGivesTheShopPhoneToTheCallMenu() throws Exception {
        logIn(ME, "123456");
        EarningsPart.Order order = server.part(EarningsPart.class).addOrder(ME, "红富士苹果", "25.00", "鲜果园", false, true);
        OrderWebActivity page = Robolectric.buildActivity(OrderWebActivity.class,
                new Intent().putExtra("url", order.url).putExtra("title", "订单详情").putExtra("type", true)).setup().get();
        // Fetches the order page over HTTP to find the digits the page passes to
        // control.requestTelFromServer.
        String html = new OkHttpClient().newCall(new Request.Builder().url(order.url).build()).execute().body().string();
        Matcher m = Pattern.compile("control\\.requestTelFromServer\\(\"(\\d+)\"\\)").matcher(html);
        assertTrue(m.find());
        Object control = web(page, R.id.order_content_webView).getJavascriptInterface("control");
        // The interface object's class is not visible to the test, so its method is invoked by
        // reflection, the same way the page's script would call it.
        control.getClass().getMethod("requestTelFromServer", String.class).invoke(control, m.group(1));
        // The options menu is a PopupWindow, and its call entry starts a dial intent with a tel:
        // URI.
        click(page, R.id.order_option_tv);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals("tel:13900001001", dial.getDataString());
    }
}
