/*
 * Drives the profile tab's share entry end to end. The test logs in, opens MainActivity on tab
 * index 5 and taps the share item twice, once for each channel. choose finds the showing dialog's
 * grid and clicks the item whose ShareBean name matches. follow reads a link's redirect target
 * without following it. The copy channel must run first, because the SMS check reuses the link it
 * put on the clipboard.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 分享给朋友 loads the app's card (P5) and offers the article share's channels; copy and SMS carry the short link (SH1). */
public class ShareAPPManagerTest extends AppTest {

    /** Clicks a channel of the share panel that is showing, by its name. */
    public static void choose(String name) {
        // A one-element array lets the lambda store the dialog it found, since a lambda can only
        // capture effectively final locals.
        final Dialog[] panel = {null};
        // The dialog must be showing and must contain the grid, so an older or hidden dialog is
        // not taken for the panel.
        waitFor("share panel", () -> (panel[0] = ShadowDialog.getLatestDialog()) != null && panel[0].isShowing()
                && panel[0].findViewById(R.id.share_menu_grid) != null);
        GridView grid = (GridView) panel[0].findViewById(R.id.share_menu_grid);
        // Items are scanned in order and the first exact name match wins, so duplicate names
        // resolve to the lowest position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((ShareBean) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // No view is passed; the index serves as both position and id, e.g. the third
                // channel is clicked as position 2, id 2.
                grid.performItemClick(null, i, i);
                return;
            }
        // Reached only when no item matches.
        throw new AssertionError("no channel " + name);
    }

    /** Where the short link leads: the server's redirect. */
    public static String follow(String shortLink) throws Exception {
        // With redirects off, the response is the redirect itself. Try-with-resources closes it.
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shortLink).build()).execute()) {
            // This is null when the header is absent, which makes the caller's equality check
            // fail.
            return r.header("Location");
        }
    }

    @Test
    public void shareTheAppByLinkAndSms() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(5);
        waitFor("我的", () -> main.findViewById(R.id.frgt_person_share_friend) != null);
        click(main, R.id.frgt_person_share_friend);
        choose("复制链接");
        waitForToast("已复制到剪贴板");
        String link = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // A server at base URL U must answer with Location U/download/lyyg.apk.
        assertEquals(server.url() + "/download/lyyg.apk", follow(link));

        click(main, R.id.frgt_person_share_friend);
        choose("短信");
        // peek leaves the intent queued, so the next line can consume it.
        waitFor("sms", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // contains rather than equals lets the body hold text around the link.
        assertEquals(true, sms.getStringExtra("sms_body").contains(link));
    }
}
