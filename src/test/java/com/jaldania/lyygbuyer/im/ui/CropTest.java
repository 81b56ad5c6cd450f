/*
 * Drives an avatar change from MineAty through the gallery pick and system crop results, and also
 * runs ClippingPageActivity on its own. Activity results are fed back with receiveResult in the
 * order the screen starts them. The pick comes first, then the crop, whose return-data bitmap ends
 * up uploaded once the account's canvas field names a stored file. gallery() and list() are shared
 * helpers from other test classes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static com.jaldania.lyygbuyer.im.ui.PicturePickActivityTest.gallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system crop app's result becomes the new avatar (P3 upload, P2 save); ClippingPageActivity saves to the image cache. */
public class CropTest extends AppTest {

    @Test
    public void croppedPhotoBecomesTheAvatar() throws Exception {
        // The returned account is the object the server updates, so its canvas field shows the
        // saved avatar.
        final ReplacementServer.Account me = logIn("13800000001", "123456");
        gallery(1);
        final MineAty mine = Robolectric.buildActivity(MineAty.class).setup().get();
        // Row 0 can be clicked only once the profile list has laid out its rows.
        waitFor("profile", () -> list(mine, R.id.aty_mine_listview_lv).getChildCount() > 0);
        list(mine, R.id.aty_mine_listview_lv).getChildAt(0).performClick(); // 头像
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 相册
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result points at a content URI under the external images table, which the crop
        // request must pass on unchanged.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // 系统裁剪应用：1:1、320x320，裁好的图随 return-data 返回
        ShadowActivity.IntentForResult crop = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        // The requested size of 320 matches the bitmap built below, so the crop result has the
        // size that was asked for.
        assertEquals(320, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // canvas begins with "img/" only after the upload and save, and that key must exist in the
        // server's file map.
        waitFor("avatar saved", () -> me.canvas.startsWith("img/"));
        assertTrue(server.files.containsKey(me.canvas));
    }

    @Test
    public void clippingPageSavesToTheImageCache() throws Exception {
        List<String> photos = gallery(1);
        // The activity gets the gallery file's path and the output name. The right title button
        // then saves and finishes with RESULT_OK, leaving a non-empty clip.jpg in the image cache
        // directory.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClippingPageActivity.class)
                .putExtra("path", photos.get(0)).putExtra("name", "clip.jpg");
        ClippingPageActivity clip = Robolectric.buildActivity(ClippingPageActivity.class, start).setup().get();
        click(clip, R.id.btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(clip.isFinishing());
        assertTrue(new File(FileCache.getAppImageCacheDirectory(), "clip.jpg").length() > 0);
    }
}
