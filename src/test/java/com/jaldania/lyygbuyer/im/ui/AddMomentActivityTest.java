/*
 * Covers posting a moment from the feed. The first test opens AddMomentActivity from
 * MomentFragment's add button and feeds a cached file through the picture picker's result. It then
 * sends the shop broadcast, types text and sends. Finally it checks that MomentsPart stored the
 * shop and an uploaded photo, and that the feed card shows both. The second test checks that an
 * empty post is refused, and that a zero daily limit makes the add button show a dialog.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.MomentFragment;
import com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest;
import com.jaldania.lyygbuyer.server.MomentsPart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddMomentActivityTest extends AppTest {
    @Test
    public void postTextPhotoAndShopLinkThenFeedShowsIt() throws IOException {
        logIn("13800000001", "123456");
        final MomentFragment f = MomentFragmentTest.feed(0);
        f.getView().findViewById(R.id.moment_title_add_iv).performClick();
        final Activity main = f.getActivity();
        // The add screen is started as an activity, so the test waits for a queued start before
        // taking it with next.
        waitFor("add screen", new Check() {
            public boolean ok() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        AddMomentActivity add = next(main, AddMomentActivity.class);
        // Only checks that the hint text contains the string 10.
        assertTrue(((android.widget.TextView) add.findViewById(R.id.add_moment_hint)).getText().toString().contains("10"));

        // The photo is a plain file of text bytes, so the test checks only that it is uploaded and
        // referenced.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes());
        out.close();
        android.widget.GridView grid = (android.widget.GridView) add.findViewById(R.id.add_moment_gridview);
        // Grid position 0 opens the picker. The picker's started intent is consumed and answered
        // with the photo path under RESULT_KEY.
        grid.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(PicturePickActivity.RESULT_KEY, new String[]{photo.getPath()}));
        // SelectMallAty 选中店铺后的广播
        add.sendBroadcast(new Intent("com.jaldania.weizhuanbao.ADDMOMENT_STATE").putExtra("type", 0)
                .putExtra("title", "小店").putExtra("mallId", "m1"));
        type(add, R.id.add_moment_content, "新到的货");
        click(add, R.id.add_moment_send);
        waitForToast("发表成功");
        // get(0) relies on the server holding no earlier moment in this test, so the first entry
        // is this post.
        MomentsPart.Moment m = server.part(MomentsPart.class).moments.get(0);
        assertEquals("小店", m.spread.get("name").getAsString());
        // The moment's first photo entry must be a key in the server's uploaded files, which ties
        // the stored reference to a real upload.
        assertTrue(server.files.containsKey(m.photos.get(0).getAsString()));
        MomentFragmentTest.cards(f, 1);
        String card = MomentFragmentTest.shown(f, 1);
        // card is passed as the failure message, so a mismatch prints what the feed showed.
        assertTrue(card, card.contains("新到的货") && card.contains("小店"));
    }

    @Test
    public void emptyMomentIsNotSentAndUsedUpQuotaShowsDialog() {
        logIn("13800000001", "123456");
        AddMomentActivity add = org.robolectric.Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        // Nothing has been typed and no photo picked, so the send must be refused.
        click(add, R.id.add_moment_send);
        waitForToast("请输入内容或添加图片");

        // With a zero limit, the add button is expected to show the quota dialog.
        server.part(MomentsPart.class).dailyLimit = 0;
        MomentFragment f = MomentFragmentTest.feed(0);
        f.getView().findViewById(R.id.moment_title_add_iv).performClick();
        waitFor("quota dialog", new Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("今天已发表0条动态，明天再来吧", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_message)).getText().toString());
    }
}
