/*
 * Tests PicturePickActivity: choosing photos for a new moment, previewing one and sending it, the
 * selection limit, and taking a photo with the camera. gallery puts real JPEG files behind
 * MediaStore rows so the picker's album loading finds them. Because the album list is static, open
 * and the tests reset it and wait until it is reloaded. Results travel back through back, which
 * hands the started activity's result to the activity that started it. The picked paths are read
 * from the grid of AddMomentActivity or from the RESULT_KEY extra.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos from MediaStore's albums (at most 9), their preview, and the camera, handed back to a new moment. */
public class PicturePickActivityTest extends AppTest {

    /** Photos taken earlier: rows in MediaStore's image table (Robolectric's media provider) with real JPEG files. */
    public static List<String> gallery(int count) throws Exception {
        PicturePickActivity.mPictureAlbums = null; // 上一个测试留下的相册
        List<String> paths = new ArrayList<>();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < count; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            // RELATIVE_PATH lets the provider choose the file path, which is read back from the
            // DATA column.
            v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            v.put(MediaStore.Images.Media.WIDTH, 640);
            v.put(MediaStore.Images.Media.HEIGHT, 480);
            // insert returns the new row's URI; querying it gives the path the provider assigned.
            Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            c.close();
            // The folders are created before the file is written to that path.
            f.getParentFile().mkdirs();
            // A real decodable 640×480 JPEG, matching the WIDTH and HEIGHT put in the row.
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        return paths;
    }

    static PicturePickActivity open(Activity from) {
        PicturePickActivity.mPictureAlbums = null; // a static: the albums of an earlier test may still be there
        final PicturePickActivity picker = next(from, PicturePickActivity.class);
        // Albums load asynchronously; a non-null list means the load finished.
        waitFor("albums", () -> PicturePickActivity.mPictureAlbums != null);
        return picker;
    }

    /** Ticks the picture at a grid position (0 is the camera). */
    static void tick(PicturePickActivity picker, int position) {
        // Clicks the selected checkbox of the item at that position; clicking the item view itself
        // at position 0 opens the camera instead.
        list(picker, R.id.recycle_view).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selected).performClick();
    }

    /** Hands the result the started activity set back to the one that started it. */
    public static void back(Activity from, Activity started) {
        // The started activity's own intent is the request to answer, with the result code and
        // intent that activity set.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void pickedPhotosGoToTheNewMoment() throws Exception {
        logIn("13800000001", "123456");
        List<String> photos = gallery(3);
        AddMomentActivity moment = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        GridView grid = (GridView) moment.findViewById(R.id.add_moment_gridview);
        // In an empty grid, position 0 is the add button, which opens the picker.
        grid.performItemClick(null, 0, 0);
        PicturePickActivity picker = open(moment);
        tick(picker, 1);
        tick(picker, 3);
        // Two ticked out of at most nine.
        assertEquals("确定(2/9)", ((android.widget.Button) picker.findViewById(R.id.btn_right)).getText().toString());
        click(picker, R.id.btn_right);
        back(moment, picker);
        assertEquals(3, grid.getAdapter().getCount()); // two photos and the add button
        // the photos were all taken at the same moment, so the album's order among them is open
        assertTrue(photos.contains(grid.getAdapter().getItem(0)) && photos.contains(grid.getAdapter().getItem(1))
                && !grid.getAdapter().getItem(0).equals(grid.getAdapter().getItem(1)));
    }

    @Test
    public void previewSelectsAndSends() throws Exception {
        List<String> photos = gallery(3);
        AddMomentActivity moment = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        ((GridView) moment.findViewById(R.id.add_moment_gridview)).performItemClick(null, 0, 0);
        PicturePickActivity picker = open(moment);
        // Tapping the image rather than the checkbox opens the preview; grid position 2 is the
        // second photo of three, hence the title 2/3.
        list(picker, R.id.recycle_view).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album_img).performClick();
        ShowAlbumPictureActivity preview = next(picker, ShowAlbumPictureActivity.class);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // icon_right selects the shown photo and pic_Send sends the selection back to the picker,
        // which then sets its own result.
        click(preview, R.id.icon_right);
        click(preview, R.id.pic_Send);
        back(picker, preview);
        // One photo was selected, so the result array has one path.
        String[] sent = shadowOf(picker).getResultIntent().getStringArrayExtra(PicturePickActivity.RESULT_KEY);
        assertEquals(1, sent.length);
        assertTrue(photos.contains(sent[0])); // the photos were all taken at the same moment: their order is open
    }

    @Test
    public void limitAndCamera() throws Exception {
        gallery(2);
        // With 8 images already chosen only 9 - 8 = 1 more may be picked, so the second tick is
        // refused.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class).putExtra("alreadySelectedImages", 8);
        PicturePickActivity picker = Robolectric.buildActivity(PicturePickActivity.class, start).setup().get();
        waitFor("albums", () -> PicturePickActivity.mPictureAlbums != null);
        tick(picker, 1);
        tick(picker, 2);
        assertEquals("您最多只能选择1张图", ShadowToast.getTextOfLatestToast());
        // The selection is a static list on PicturePickActivity; the refused tick left it at one.
        assertEquals(1, PicturePickActivity.mSelectedPicture.size());

        // No activity handles image capture yet, so the camera cell only shows a toast.
        list(picker, R.id.recycle_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("没有照相机", ShadowToast.getTextOfLatestToast());
        // 装上相机应用：拍照写入应用给的文件并答 RESULT_OK
        ComponentName camera = new ComponentName("com.android.camera", "Camera");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The camera is registered as an activity matching ACTION_IMAGE_CAPTURE in the default
        // category, so the next tap starts it for a result.
        shadowOf(picker.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(picker.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // targetSdk 22 makes Android turn the file:// output into a MediaStore scan, which Robolectric's media provider lacks
        picker.getApplicationInfo().targetSdkVersion = 30;
        list(picker, R.id.recycle_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker names the output file in EXTRA_OUTPUT; the test writes the photo there
        // itself, as the camera app would.
        String path = ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
        // RESULT_OK with no data: the picker uses the file it asked for.
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, null);
        // The photo just taken is returned alone, and the picker finishes.
        assertArrayEquals(new String[]{path}, shadowOf(picker).getResultIntent().getStringArrayExtra(PicturePickActivity.RESULT_KEY));
        assertEquals(true, picker.isFinishing());
    }
}
