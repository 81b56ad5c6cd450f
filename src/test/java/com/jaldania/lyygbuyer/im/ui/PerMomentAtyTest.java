/*
 * Opens a user's personal moments page from the feed, and changes my own cover picture. The server
 * is seeded with moments of two friends, one of them Bob. The tests check that Bob's page lists
 * only his moments, newest first, and that it lists none once Bob's friend record for me hides
 * them. The cover test goes through the album dialog, a pick result and a crop result, then checks
 * that the uploaded file is served.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.MomentFragment;
import com.jaldania.lyygbuyer.server.FriendsPart;
import com.jaldania.lyygbuyer.server.MomentsPart;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.cards;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.feed;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.list;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.moment;
import static com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerMomentAtyTest extends AppTest {
    static final String ME = "13800000001", BOB = "13900000002";

    @Test
    public void nameInFeedOpensThatUsersMoments() {
        account(BOB, "123456").nick = "鲍勃";
        account("13700000003", "123456");
        MomentsPart part = server.part(MomentsPart.class);
        // Bob's two moments bracket a third user's, so his page must leave out the one in between.
        moment(part, BOB, "鲍勃一");
        moment(part, "13700000003", "别人的");
        moment(part, BOB, "鲍勃二");
        server.part(FriendsPart.class).befriend(ME, BOB);
        server.part(FriendsPart.class).befriend(ME, "13700000003");
        logIn(ME, "123456");
        MomentFragment f = feed(3);
        // The tap in feed row 1 is expected to open Bob's page, as the header check below
        // confirms.
        list(f).getChildAt(1).findViewById(R.id.item_moment_content_username_tv).performClick();
        PerMomentAty page = next(f.getActivity(), PerMomentAty.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.moment_listview_lv);
        // Only Bob's two moments appear, newest first: 鲍勃二 in card 1, 鲍勃一 in card 2.
        cards(list, 2);
        assertTrue(shown(list, 1).contains("鲍勃二") && shown(list, 2).contains("鲍勃一"));
        // The header name loads on its own, so it is waited for.
        final TextView name = (TextView) page.findViewById(R.id.moment_user_info_username_tv);
        waitFor("header", new Check() {
            public boolean ok() {
                return "鲍勃".equals(name.getText().toString());
            }
        });

        server.part(FriendsPart.class).friend(BOB, ME).hfm = 1; // 鲍勃不让我看他的朋友圈：他的主页上也不给我看
        // A second visit loads the page again after the change; zero cards and the empty view are
        // expected.
        list(f).getChildAt(1).findViewById(R.id.item_moment_content_username_tv).performClick();
        final PerMomentAty hidden = next(f.getActivity(), PerMomentAty.class);
        cards((RecyclerView) hidden.findViewById(R.id.moment_listview_lv), 0);
        waitFor("empty page", () -> hidden.findViewById(R.id.moment_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownPageChangesTheCoverFromTheAlbum() throws IOException {
        ReplacementServer.Account me = logIn(ME, "123456");
        MomentFragment f = feed(0);
        // The username in the feed's own header opens my own page, which has no moments.
        f.getView().findViewById(R.id.moment_user_info_username_tv).performClick();
        PerMomentAty page = next(f.getActivity(), PerMomentAty.class);
        cards((RecyclerView) page.findViewById(R.id.moment_listview_lv), 0);
        page.findViewById(R.id.moment_header_bg_iv).performClick();
        // The cover dialog's dialog_collect_url button is the album choice, which starts a pick
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collect_url).performClick();

        // The file only needs to exist for the pick result; the picture itself comes back from
        // crop as a bitmap.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes());
        out.close();
        // The album choice must start an ACTION_PICK intent, which the test answers with the
        // file's URI.
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        waitForToast("修改成功 ！");
        // me.bg names the uploaded file; it is also the assertion message, so a failure shows the
        // key that was missing.
        assertTrue(me.bg, server.files.containsKey(me.bg));
    }
}
