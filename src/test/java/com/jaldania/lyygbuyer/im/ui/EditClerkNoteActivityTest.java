/*
 * Tests creating and editing clerk notes in EditClerkNoteActivity against the test server's
 * NotesPart. Helpers open the editor from the notes list or from an intent, wait for its items,
 * type into item rows, add items through the + row and the NoteDialogFrgt menu, and finish through
 * the publish dialog. In that dialog collect_submit publishes and cancel saves a draft. Each test
 * then reads the note the server stored and checks its title, draft flag and cont items. Each
 * item's type and data depend on its kind: text, image, video, form, voice, shop or product.
 */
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
        // The adapter is null until the items are shown, which shown() waits on. Otherwise the
        // wrapped ClerkNoteEditAdapter is returned.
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
        // A fresh row is drawn for the position and its EditText set. The later title and content
        // checks rely on that text reaching the note item.
        View row = items(edit).getView(position, null, list(edit));
        ((EditText) row.findViewById(R.id.notes_dis)).setText(text);
    }

    /** "+" under the items, then the named entry of the item menu. */
    static void addItem(EditClerkNoteActivity edit, String name) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list(edit).getAdapter();
        // The + control is in the last row the list shows, after the items.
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
        // The grid follows the order of the note_data string array, so the name's index there is
        // the grid position clicked. An unknown name gives -1.
        int i = Arrays.asList(edit.getResources().getStringArray(R.array.note_data)).indexOf(name);
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    /** 完成/发布, then the button of the publish dialog. */
    static void finish(EditClerkNoteActivity edit, final int button) {
        // The wait requires the dialog to be showing with the wanted button before that button is
        // clicked.
        click(edit, R.id.notes_edit_finish);
        waitFor("publish dialog", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(button) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * A blank 40 by 30 bitmap is encoded as JPEG at quality 90. This gives real image bytes for
     * uploads and for files the server serves.
     */
    static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static String picture() throws Exception {
        // The picked picture is written to a fixed cache file, and its absolute path is what the
        // picker result carries.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note_pic.jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(jpeg());
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void newNoteWithTextAndImageIsPublished() throws Exception {
        logIn(PHONE, "123456");
        final EditClerkNoteActivity edit = newNote();
        // Item 0 is the title. The first text item added becomes position 1.
        typeItem(edit, 0, "周末特卖");
        addItem(edit, "文字");
        typeItem(edit, 1, "全场八折");
        addItem(edit, "图片");
        // The image entry starts PicturePickActivity for a result. Handing back the file path
        // starts the upload.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PicturePickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", new String[]{picture()}));
        waitFor("image uploaded with P3", new Check() {
            public boolean ok() {
                // The upload counts as done when the server holds a file and no entry in
                // newItemsIsPublishing is still false.
                return !server.files.isEmpty() && !items(edit).newItemsIsPublishing().containsValue(false);
            }
        });

        finish(edit, R.id.collect_submit);
        waitForToast("发布成功!");
        assertTrue(edit.isFinishing());
        // Only this note exists on the server, so the first value is the one just published.
        NotesPart.Note n = notes().notes.values().iterator().next();
        assertEquals("周末特卖", n.title);
        assertEquals(0, n.draft);
        JsonArray cont = n.cont;
        // The title is not in cont. cont holds just the text and image items, in the order they
        // were added.
        assertEquals(2, cont.size());
        assertEquals("全场八折", cont.get(0).getAsJsonObject().get("data").getAsString());
        String url = cont.get(1).getAsJsonObject().get("data").getAsString();
        // The image data is a file key followed by a query. The part before ? must be a key in the
        // server's files.
        assertTrue(url, server.files.containsKey(url.substring(0, url.indexOf('?'))));
    }

    NotesPart.Note draft(String title, int issue, String rejectmsg) {
        NotesPart.Note n = new NotesPart.Note();
        // The pid is fixed at 41, and issue and rejectmsg are passed in so the rejection test can
        // reuse this draft.
        n.pid = 41;
        n.userId = PHONE;
        n.title = title;
        n.draft = 1;
        n.issue = issue;
        n.rejectmsg = rejectmsg;
        n.exttime = "2024-01-01 10:00:00";
        server.files.put("img/old.jpg", jpeg());
        n.cont.add(item(0, "旧内容"));
        // The image item's data is the file key put in server.files above, followed by a width and
        // height query.
        n.cont.add(item(1, "img/old.jpg?w=40&h=30"));
        notes().notes.put(n.pid, n);
        return n;
    }

    static JsonObject item(int type, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("data", data);
        return o;
    }

    @Test
    public void draftIsLoadedEditedAndSavedAsDraft() {
        logIn(PHONE, "123456");
        NotesPart.Note n = draft("旧标题", 0, null);
        final ClerkNotesActivity notesList = Robolectric.buildActivity(ClerkNotesActivity.class).setup().get();
        final ListView rows = ClerkNotesActivityTest.rows(notesList);
        waitFor("notes list", new Check() {
            public boolean ok() {
                return rows.getAdapter() != null;
            }
        });
        // The click must land on the single draft. The editor then shows three items: the title
        // and the draft's two cont items.
        rows.performItemClick(null, 1, 0);
        final EditClerkNoteActivity edit = shown(next(notesList, EditClerkNoteActivity.class));
        // The draft's text item sits at position 1, after the title.
        assertEquals(3, items(edit).getCount());
        assertEquals("旧内容", items(edit).getClerkNotes().get(1).getDis());

        typeItem(edit, 0, "新标题");
        // The video entry asks for a URL in a dialog, and the confirmed URL becomes a new item of
        // type 5.
        addItem(edit, "视频");
        Dialog url = ShadowDialog.getLatestDialog();
        ((EditText) url.findViewById(R.id.movie_et)).setText("http://video.example/1");
        url.findViewById(R.id.dialog_positive_button).performClick();
        // cancel in the finish dialog saves the note as a draft rather than publishing it.
        finish(edit, R.id.cancel);
        waitForToast("保存成功!");
        assertEquals(1, notes().notes.size());
        assertEquals("新标题", n.title);
        assertEquals(1, n.draft);
        assertEquals(3, n.cont.size());
        // The old image item keeps its stored data unchanged, query included, while the new video
        // item follows it.
        assertEquals("img/old.jpg?w=40&h=30", n.cont.get(1).getAsJsonObject().get("data").getAsString());
        assertEquals(5, n.cont.get(2).getAsJsonObject().get("type").getAsInt());
        assertEquals("http://video.example/1", n.cont.get(2).getAsJsonObject().get("data").getAsString());
    }

    @Test
    public void emptyTitleOrContentIsRefusedAndQuotaAllowsOnlyADraft() {
        logIn(PHONE, "123456");
        // A daily limit of 0 shows in the title hint and leaves saving a draft as the only choice.
        notes().dailyLimit = 0;
        EditClerkNoteActivity edit = newNote();
        EditText title = (EditText) items(edit).getView(0, null, list(edit)).findViewById(R.id.notes_dis);
        assertEquals("请输入标题（今日发布已达上限0条，）", title.getHint().toString());
        // An empty title is refused first, then a title with no content items.
        click(edit, R.id.notes_edit_finish);
        waitForToast("请编辑标题!");
        typeItem(edit, 0, "只有标题");
        click(edit, R.id.notes_edit_finish);
        waitForToast("请填写内容!");

        addItem(edit, "文字");
        typeItem(edit, 1, "内容");
        finish(edit, R.id.cancel);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("条数限制", ((android.widget.TextView) d.findViewById(R.id.create_cancel_title)).getText().toString());
        // With the quota used, the dialog's title is the limit text and its publish button is
        // gone. Cancel saves a draft with draft 1.
        assertEquals(View.GONE, d.findViewById(R.id.collect_submit).getVisibility());
        waitForToast("保存成功!");
        assertEquals(1, notes().notes.values().iterator().next().draft);
    }

    @Test
    public void rejectionIsAcknowledged() {
        logIn(PHONE, "123456");
        final NotesPart.Note n = draft("被驳回的笔记", 3, "图片不清晰");
        // The reject extra makes the editor show the message in a dialog. Confirming it sends N6,
        // after which the server's note has issue 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditClerkNoteActivity.class)
                .putExtra("isNewBuild", false).putExtra("pid", n.pid).putExtra("reject", n.rejectmsg);
        Robolectric.buildActivity(EditClerkNoteActivity.class, intent).setup();
        waitFor("rejection dialog", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.reject_dsp) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("图片不清晰", ((android.widget.TextView) d.findViewById(R.id.reject_dsp)).getText().toString());
        d.findViewById(R.id.collect_submit).performClick();
        waitFor("N6 acknowledgement", new Check() {
            public boolean ok() {
                return n.issue == 0;
            }
        });
    }

    @Test
    public void formItemWithColouredButtonIsPublished() {
        logIn(PHONE, "123456");
        EditClerkNoteActivity edit = newNote();
        typeItem(edit, 0, "报名表");
        addItem(edit, "表单");
        final NoteTableAty form = next(edit, NoteTableAty.class);
        final android.support.v7.widget.RecyclerView rows =
                (android.support.v7.widget.RecyclerView) form.findViewById(R.id.aty_table_recycler);
        // The last row of the form list holds the button settings. The wait needs that holder laid
        // out before any clicks.
        final int last = rows.getAdapter().getItemCount() - 1;
        waitFor("form rows", new Check() {
            public boolean ok() {
                return rows.findViewHolderForAdapterPosition(last) != null;
            }
        });
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout1).performClick(); // 手机 off
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_layout1).performClick(); // 性别 on
        rows.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item_layout2).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        // The swatch is the third child of the picker's second row. The colour of its
        // ColorDrawable is what must be published.
        View swatch = ((android.view.ViewGroup) ((android.view.ViewGroup) colours.findViewById(R.id.colorpicker)).getChildAt(1)).getChildAt(2);
        swatch.performClick();
        int picked = ((android.graphics.drawable.ColorDrawable) swatch.getBackground()).getColor();
        colours.findViewById(R.id.colordialog_layout_ok).performClick();
        click(form, R.id.aty_table_create);
        assertTrue(form.isFinishing());

        finish(edit, R.id.collect_submit);
        waitForToast("发布成功!");
        JsonArray fields = notes().notes.values().iterator().next().cont.get(0).getAsJsonObject().getAsJsonArray("data");
        // The first toggled row ends off and the second on. The published fields are therefore
        // name, gender with two options, and a third entry carrying the picked background.
        assertEquals(3, fields.size());
        assertEquals("name", fields.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("gender", fields.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(2, fields.get(1).getAsJsonObject().getAsJsonArray("option").size());
        // Masking with 0xffffff drops the alpha byte before six lowercase hex digits are written.
        // For example, opaque 0xffff0000 becomes #ff0000.
        assertEquals(String.format("#%06x", picked & 0xffffff), fields.get(2).getAsJsonObject().get("background").getAsString());
    }

    /** The recorder can't record here: the test hands the dialog a finished recording, as its record button does. */
    @Test
    public void voiceItemIsUploadedAndPublished() throws Exception {
        logIn(PHONE, "123456");
        final EditClerkNoteActivity edit = newNote();
        typeItem(edit, 0, "语音笔记");
        addItem(edit, "语音");
        // Idling the looper lets the voice dialog fragment attach before it is found by tag.
        idle();
        com.jaldania.lyygbuyer.im.fragment.AudioDialogFrgt voice = (com.jaldania.lyygbuyer.im.fragment.AudioDialogFrgt)
                edit.getSupportFragmentManager().findFragmentByTag("AudioDialogFrgt");
        ((android.widget.TextView) voice.getView().findViewById(R.id.audio_dialog_text)).setText("欢迎光临");
        File amr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        FileOutputStream out = new FileOutputStream(amr);
        // The file holds just the AMR header line, enough for a file to upload.
        out.write("#!AMR\n".getBytes());
        out.close();
        // onFinish gets 3.4 seconds and the path. The published time is 3, so the seconds reach
        // the note as a whole number.
        voice.onFinish(3.4f, amr.getAbsolutePath());
        waitFor("voice item", new Check() {
            public boolean ok() {
                // Two items means the voice item was added after the title.
                return items(edit).getCount() == 2;
            }
        });
        finish(edit, R.id.collect_submit);
        waitForToast("发布成功!");
        JsonObject data = notes().notes.values().iterator().next().cont.get(0).getAsJsonObject().getAsJsonObject("data");
        assertEquals("欢迎光临", data.get("text").getAsString());
        assertEquals(3, data.get("time").getAsInt());
        assertTrue(server.files.containsKey(data.get("url").getAsString()));
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Shop and product items are chosen in SelectMallActivity/ProductActivity (K-part screens): their results are handed back. */
    @Test
    public void shopAndProductItemsArePublishedAsObjects() {
        logIn(PHONE, "123456");
        EditClerkNoteActivity edit = newNote();
        typeItem(edit, 0, "好店推荐");
        // The logo is served under img/logo.jpg, which the shop and product thumb URLs point at.
        server.files.put("img/logo.jpg", jpeg());
        com.jaldania.lyygbuyer.im.bean.MallDataBean mall = new com.jaldania.lyygbuyer.im.bean.MallDataBean();
        mall.setMallid("12");
        mall.setCompid("7");
        mall.setFid("3");
        mall.setTitle("小店");
        mall.setViews(30);
        mall.setWxnum(5);
        mall.setMallthumb(server.url() + "/files/img/logo.jpg");
        android.os.Bundle shop = new android.os.Bundle();
        shop.putSerializable("collect", mall);
        addItem(edit, "店铺");
        // A shop comes back with code 0x220 and a Bundle under shop. The drawn row then shows the
        // views count 30 and the wxnum count 5.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 0x220, new Intent().putExtra("shop", shop));
        View shopRow = items(edit).getView(1, null, list(edit));
        assertEquals("阅读: 30", ((android.widget.TextView) shopRow.findViewById(R.id.notes_dianpu_readnum)).getText().toString());
        assertEquals("分享: 5", ((android.widget.TextView) shopRow.findViewById(R.id.notes_dianpu_sharenum)).getText().toString());
        addItem(edit, "商品");
        // A product first needs its shop chosen. The editor then starts the product picker with
        // compid 7, read from that shop.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 0x220, new Intent().putExtra("shop", shop));
        Intent products = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(7, products.getIntExtra("compid", 0));
        com.jaldania.lyygbuyer.im.bean.ProductBean product = new com.jaldania.lyygbuyer.im.bean.ProductBean();
        product.setProductId(99);
        product.setCompId(7);
        product.setTitle("茶叶");
        product.setThumb(server.url() + "/files/img/logo.jpg");
        android.os.Bundle chosen = new android.os.Bundle();
        chosen.putSerializable("product", product);
        // The product comes back under the extra shopp, as a Bundle holding a ProductBean.
        shadowOf(edit).receiveResult(products, Activity.RESULT_OK, new Intent().putExtra("shopp", chosen));

        finish(edit, R.id.collect_submit);
        waitForToast("发布成功!");
        JsonArray cont = notes().notes.values().iterator().next().cont;
        // A shop item publishes only its mall id as data. A product item publishes an object
        // combining the shop's mall id with the product and company ids.
        assertEquals(12, cont.get(0).getAsJsonObject().get("data").getAsInt());
        JsonObject p = cont.get(1).getAsJsonObject().getAsJsonObject("data");
        assertEquals(12, p.get("mallId").getAsInt());
        assertEquals(99, p.get("productId").getAsInt());
        assertEquals(7, p.get("compId").getAsInt());
    }
}
