/*
 * Calls ShareSocialManager directly on a MainActivity, passing ShortLink an article URL, a title
 * and a channel code. Results are read from the clipboard, started activities, toasts and the
 * server's MediaPart. Channel 0 copies the bracketed title followed by the short link. Channel 13
 * starts an intent that wraps a mail intent carrying the same link, and the server stores only one
 * short link for both calls. Empty and non-URL input are checked through toasts. shareTencentWeibo
 * must show a dialog titled 扫一扫 that holds an image.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.server.MediaPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jaldania.lyygbuyer.im.manager.ShareAPPManagerTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an article: 微信分享 copies a pass-phrase with the short link (SH1), e-mail carries it; empty and bad links. */
public class ShareSocialManagerTest extends AppTest {

    @Test
    public void passPhraseAndMailCarryTheShortLink() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShareSocialManager share = new ShareSocialManager(main, true, 3, true); // 头条文章，如 ShareInfoWebActivity
        // The article lives on the test server, so follow can resolve the short link back to it.
        String article = server.url() + "/itver/note/headline/page?pid=3&from=app";
        share.ShortLink(article, "夏装上新", 0);
        final ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The phrase is not on the clipboard when ShortLink returns, so the test waits for a
        // primary clip.
        waitFor("pass-phrase", () -> clip.hasPrimaryClip());
        String phrase = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The phrase is 【title】 plus the link. For 夏装上新 the bracketed prefix is six characters, so
        // dropping six characters leaves the link.
        String link = phrase.substring("【夏装上新】".length());
        assertEquals(article, follow(link));

        share.ShortLink(article, "夏装上新", 13);
        waitFor("mail", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent wraps the mail intent under EXTRA_INTENT, so the link is read from
        // the inner intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, mail.getStringExtra(Intent.EXTRA_TEXT)); // 同一链接得到同一短链
        // A single stored entry shows that the second call reused the first short link.
        assertEquals(1, server.part(MediaPart.class).shortLinks.size());

        share.ShortLink("", "夏装上新", 1);
        // This is read without waiting, because the empty URL must be rejected within the call
        // itself.
        assertEquals("分享网址不能为空", ShadowToast.getTextOfLatestToast());
        share.ShortLink("夏装上新", "夏装上新", 1);
        // Text that is not a URL must end in this toast, which arrives after the call, so the test
        // waits for it.
        waitForToast("转换失败");

        share.shareTencentWeibo("夏装上新", "", article, null); // 二维码海报：标题和二维码图片都在
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals("扫一扫", ((TextView) poster.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((ViewGroup) poster.findViewById(R.id.dialog_content)).getChildAt(0) instanceof ImageView);
    }
}
