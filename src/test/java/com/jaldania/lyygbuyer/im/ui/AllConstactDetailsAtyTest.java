/*
 * Checks contact records against the test server. After contact 王五 is added through the
 * ContactDetailsAtyTest helpers, a text record and a voice record are added on contact a1's
 * details screen. AllConstactDetailsAty then adds a picture record and must list three records
 * newest first, and one record is deleted through the confirm dialog. addMenu taps the record
 * menu's first item to reach AddDetailsAty. file writes small byte arrays to cache files, which
 * are used as the recording and the photo.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycAllConstactsAdapter;
import com.jaldania.lyygbuyer.im.adapter.RecycContDetailsAdapter;
import com.jaldania.lyygbuyer.im.bean.RecordDetailsBean;
import com.jaldania.lyygbuyer.server.ContactsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllConstactDetailsAtyTest extends AppTest {
    /**
     * Phone number of the account logged in by the test.
     */
    static final String ME = "13800000001";

    /**
     * Writes body to the activity's cache directory under name and returns the file. An existing
     * file of that name is overwritten.
     */
    static File file(Activity a, String name, byte[] body) throws IOException {
        File f = new File(a.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(body);
        out.close();
        return f;
    }

    /** Picks 添加图文 in the record menu and returns the AddDetailsAty it opens. */
    static AddDetailsAty addMenu(FragmentActivity a) {
        // Running queued main-looper tasks first lets the dialog fragment be added, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // If the fragment or its view is not there yet, this line throws a NullPointerException
        // instead of waiting.
        GridView menu = (GridView) a.getSupportFragmentManager().findFragmentByTag("ContactsDialogFrgt").getView()
                .findViewById(R.id.contacts_dialog_gridview);
        // Item 0 is 添加图文, which starts AddDetailsAty.
        menu.performItemClick(null, 0, 0);
        return next(a, AddDetailsAty.class);
    }

    @Test
    public void recordsTextVoiceAndPicturesPerContactAndForAll() throws IOException {
        logIn(ME, "123456");
        final ContactsPart part = server.part(ContactsPart.class);
        ContactDetailsAtyTest.fill(ContactDetailsAtyTest.addScreen(), "王五", "13500000005");
        waitForToast("添加成功");
        // Clearing toasts keeps this 添加成功 from satisfying the next check for the same text.
        ShadowToast.reset();

        // 某个联系人：文字记录和语音记录
        final ContactDetailsAty details = ContactDetailsAtyTest.details("a1");
        click(details, R.id.aty_contacts_details_recording);
        AddDetailsAty text = addMenu(details);
        type(text, R.id.aty_add_details_content, "约了周五见面");
        click(text, R.id.title_ok);
        waitForToast("添加成功");
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.aty_contacts_details_listview_lv);
        waitFor("text record listed", new Check() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // Calls the recording callback directly with a length of 2f and a three-byte file,
        // bypassing the recorder screen.
        details.onAudioBack(2f, file(details, "voice.amr", new byte[]{1, 2, 3}).getPath(), "");
        // Two items, with a non-null audio_file on the first, mean the voice record was saved and
        // its file fetched back.
        waitFor("voice record downloaded", new Check() {
            public boolean ok() {
                List<?> data = ((RecycContDetailsAdapter) list.getAdapter()).getData();
                return data.size() == 2 && ((RecordDetailsBean.DataBean) data.get(0)).getAudio_file() != null;
            }
        });
        // The voice record sits at index 0, so the newest record comes first.
        RecordDetailsBean.DataBean voice = (RecordDetailsBean.DataBean) ((RecycContDetailsAdapter) list.getAdapter()).getData().get(0);
        assertEquals(1, voice.getConttype());
        // The fetched file must hold exactly the recorded bytes 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(new File(voice.getAudio_file()).toPath()));

        // 全部记录：带图片的记录，列出所有记录，删除一条
        final AllConstactDetailsAty all = Robolectric.buildActivity(AllConstactDetailsAty.class).setup().get();
        click(all, R.id.aty_all_contacts_add);
        AddDetailsAty pics = addMenu(all);
        ((GridView) pics.findViewById(R.id.aty_add_details_gridview)).performItemClick(null, 0, 0);
        // The picker start is taken from the for-result queue, so its intent can be answered
        // through receiveResult.
        Intent pick = shadowOf(pics).getNextStartedActivityForResult().intent;
        String image = file(pics, "p.jpg", new byte[]{9, 9}).getPath();
        shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PicturePickActivity.RESULT_KEY, new String[]{image}));
        type(pics, R.id.aty_add_details_content, "样品图");
        click(pics, R.id.title_ok);
        waitForToast("添加成功");
        final RecyclerView records = (RecyclerView) all.findViewById(R.id.aty_all_contacts_listview_lv);
        // The count is three: a1's text and voice records plus the new picture record.
        waitFor("three records", new Check() {
            public boolean ok() {
                return records.getAdapter().getItemCount() == 3;
            }
        });
        // Index 0 is the newest record, the picture one with one content item. Index 2, the
        // oldest, carries the contact name 王五.
        RecordDetailsBean.DataBean newest = ((RecycAllConstactsAdapter) records.getAdapter()).getDatas().get(0);
        assertEquals("样品图", newest.getTitle());
        assertEquals(1, newest.getConts().size());
        assertEquals("王五", ((RecycAllConstactsAdapter) records.getAdapter()).getDatas().get(2).getAl_name());

        // Scrolling and then idling binds the third row, so findViewHolderForAdapterPosition does
        // not return null.
        records.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        records.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.aty_contdetails_item_date_dele).performClick();
        // Deletion waits for the positive button, so this tap is what sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitForToast("删除成功");
        // Three records minus the deleted one leaves two in ContactsPart.
        assertEquals(2, part.records.size());
    }
}
