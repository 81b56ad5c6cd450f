package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ClerkNoteEditAdapter;
import com.jaldania.lyygbuyer.server.NotesPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditClerkNoteActivityTest extends AppTest {
    static final String PHONE = "13800000028";

    NotesPart notes() {
        return server.part(NotesPart.class);
    }

    static ListView list(EditClerkNoteActivity edit) {
        return (ListView) edit.findViewById(R.id.note_edit_list);
    }

    static ClerkNoteEditAdapter items(EditClerkNoteActivity edit) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list(edit).getAdapter();
        return a == null ? null : (ClerkNoteEditAdapter) a.getWrappedAdapter();
    }

    /** The note screen once its items are shown (after the MO6 quota reply). */
    static EditClerkNoteActivity shown(final EditClerkNoteActivity edit) {
        waitFor("note items", new Check() {
            public boolean ok() {
                return items(edit) != null;
            }
        });
        return edit;
    }

    EditClerkNoteActivity newNote() {
        ClerkNotesActivity notesList = Robolectric.buildActivity(ClerkNotesActivity.class).setup().get();
        click(notesList, R.id.add_new_note);
        return shown(next(notesList, EditClerkNoteActivity.class));
    }

    /** Types into the text item at the position, as the user does in its row. */
    static void typeItem(EditClerkNoteActivity edit, int position, String text) {
        View row = items(edit).getView(position, null, list(edit));
        ((EditText) row.findViewById(R.id.notes_dis)).setText(text);
    }

    /** "+" under the items, then the named entry of the item menu. */
    static void addItem(EditClerkNoteActivity edit, String name) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list(edit).getAdapter();
        a.getView(a.getCount() - 1, null, list(edit)).findViewById(R.id.notes_edit_new_item).performClick();
        waitFor("item menu", new Check() {
            public boolean ok() {
                android.support.v4.app.DialogFragment menu = (android.support.v4.app.DialogFragment)
                        edit.getSupportFragmentManager().findFragmentByTag("NoteDialogFrgt");
                return menu != null && menu.getView() != null && menu.getView().findViewById(R.id.frgt_note_gridview) != null;
            }
        });
        GridView grid = (GridView) ((android.support.v4.app.DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("NoteDialogFrgt")).getView().findViewById(R.id.frgt_note_gridview);
        int i = Arrays.asList(edit.getResources().getStringArray(R.array.note_data)).indexOf(name);
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    /** 完成/发布, then the button of the publish dialog. */
    static void finish(EditClerkNoteActivity edit, final int button) {
        click(edit, R.id.notes_edit_finish);
        waitFor("publish dialog", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(button) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    String picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note_pic.jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void newNoteWithTextAndImageIsPublished() throws Exception {
        logIn(PHONE, "123456");
        final EditClerkNoteActivity edit = newNote();
        typeItem(edit, 0, "周末特卖");
        addItem(edit, "文字");
        typeItem(edit, 1, "全场八折");
        addItem(edit, "图片");
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PicturePickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", new String[]{picture()}));
        waitFor("image uploaded with P3", new Check() {
            public boolean ok() {
                return !server.files.isEmpty() && !items(edit).newItemsIsPublishing().containsValue(false);
            }
        });

        finish(edit, R.id.collect_submit);
        waitForToast("发布成功!");
        assertTrue(edit.isFinishing());
        NotesPart.Note n = notes().notes.values().iterator().next();
        assertEquals("周末特卖", n.title);
        assertEquals(0, n.draft);
        JsonArray cont = n.cont;
        assertEquals(2, cont.size());
        assertEquals("全场八折", cont.get(0).getAsJsonObject().get("data").getAsString());
        String url = cont.get(1).getAsJsonObject().get("data").getAsString();
        assertTrue(url, server.files.containsKey(url.substring(0, url.indexOf('?'))));
    }
}
