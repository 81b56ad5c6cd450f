/*
 * Tests the clerk notes list. note() seeds notes straight into the test server's NotesPart,
 * openList reaches ClerkNotesActivity through MainActivity's note entry, and the tests act on rows
 * drawn by the list's adapter. One test walks a row's submit, copy, share, preview, edit and
 * delete actions, checking the server's notes after each. The other triggers a pull-up refresh
 * through reflection and checks that the second page joins the first without duplicates.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshBase;
import com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView;
import com.jaldania.lyygbuyer.server.NotesPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClerkNotesActivityTest extends AppTest {
    static final String PHONE = "13800000027";

    /**
     * pid is the number of notes so far plus one, so notes seeded in order get 1, 2, 3. exttime
     * embeds the pid, so each note gets a distinct time. Each note carries one text item of type 0
     * whose data is its title plus a fixed suffix.
     */
    NotesPart.Note note(String title, int draft) {
        NotesPart notes = server.part(NotesPart.class);
        NotesPart.Note n = new NotesPart.Note();
        n.pid = notes.notes.size() + 1;
        n.userId = PHONE;
        n.title = title;
        n.draft = draft;
        n.exttime = "2024-01-0" + n.pid + " 10:00:00";
        JsonObject text = new JsonObject();
        text.addProperty("type", 0);
        text.addProperty("data", title + "的内容");
        n.cont.add(text);
        notes.notes.put(n.pid, n);
        return n;
    }

    ClerkNotesActivity openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.frgt_person_note);
        final ClerkNotesActivity list = next(main, ClerkNotesActivity.class);
        waitFor("notes list", new Check() {
            public boolean ok() {
                // The test treats a non-null adapter as the first page being loaded.
                return rows(list).getAdapter() != null;
            }
        });
        return list;
    }

    static ListView rows(ClerkNotesActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.note_list_pull)).getRefreshableView();
    }

    /** Row i of the list (0 = newest), as the adapter draws it. */
    static View row(ClerkNotesActivity list, int i) {
        ListView lv = rows(list);
        // Header views come before the data rows, so i is shifted by the header count. getView
        // with null draws a fresh row for that position.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    @Test
    public void listSubmitShareCopyDeleteAndOpenDraft() {
        logIn(PHONE, "123456");
        NotesPart.Note published = note("已发布笔记", 0);
        NotesPart.Note draft = note("草稿笔记", 1);
        final ClerkNotesActivity list = openList();
        final ListView lv = rows(list);
        // Data rows are the adapter count minus headers and footers. Both seeded notes must show.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

        // 投稿: choose the company in SelectMallActivity, N5 puts the note under review
        row(list, 1).findViewById(R.id.clerk_tougao).performClick();
        // Row 1 is the published note, because row 0 is the newest and the draft was seeded last.
        // Idling the looper lets the click start SelectMallActivity for a result before its intent
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent select = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SelectMallActivity.class.getName(), select.getComponent().getClassName());
        MallDataBean company = new MallDataBean();
        company.setCompid("7");
        Bundle shop = new Bundle();
        shop.putSerializable("collect", company);
        // Result code 0x220 and a Bundle under shop holding a MallDataBean are what the list reads
        // back. The server's note must then show issue 2 and compId 7, taken from compid "7".
        shadowOf(list).receiveResult(select, 0x220, new Intent().putExtra("shop", shop));
        waitForToast("投稿成功!");
        assertEquals(2, published.issue);
        assertEquals(7, published.compId);

        // 复制 the link, 分享 through MO7
        row(list, 1).findViewById(R.id.clerk_copy).performClick();
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the server's note page URL with the published note's pid.
        assertEquals(server.url() + "/itver/note/page?pid=" + published.pid, clip.getText().toString());
        row(list, 1).findViewById(R.id.clerk_note_share).performClick();
        waitFor("share panel", new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.share_menu_grid) != null;
            }
        });

        // 预览 opens the note's page; the row keeps its own thumbnail
        ClerkInfo shown = (ClerkInfo) lv.getAdapter().getItem(1 + lv.getHeaderViewsCount());
        // The item is read at 1 plus the header count, the same row the buttons were clicked on.
        // Its thumbnail must be the same object value before and after preview.
        String thumb = shown.getThumb();
        row(list, 1).findViewById(R.id.clerk_preview).performClick();
        assertEquals(ShareInfoWebActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(thumb, shown.getThumb());

        // a tap on the draft opens it for editing
        lv.performItemClick(null, 1, 0);
        // performItemClick positions include header views. Position 1 must start
        // EditClerkNoteActivity for the draft's pid, with isNewBuild false. The default true makes
        // a missing extra fail the check.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditClerkNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(draft.pid, edit.getIntExtra("pid", 0));
        assertFalse(edit.getBooleanExtra("isNewBuild", true));

        // long press → 删除 (N4)
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        // The long press used the same position as the tap, so the confirmed delete removes the
        // draft. The published note must stay, leaving one data row.
        ShadowDialog.getLatestDialog().findViewById(R.id.collect_submit).performClick();
        waitForToast("删除成功!");
        assertFalse(server.part(NotesPart.class).notes.containsKey(draft.pid));
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertTrue(server.part(NotesPart.class).notes.containsKey(published.pid));
    }

    /** 上拉加载下一页：第 2 页接在第 1 页后面，不重复。 */
    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        logIn(PHONE, "123456");
        for (int i = 0; i < 25; i++) note("笔记" + i, 0);
        final ClerkNotesActivity list = openList();
        final ListView lv = rows(list);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.note_list_pull);
        // currentMode and onRefreshListener are private to PullToRefreshBase. Reflection sets
        // pull-up mode and then calls the listener as a finished pull would.
        Field mode = PullToRefreshBase.class.getDeclaredField("currentMode");
        mode.setAccessible(true);
        mode.setInt(pull, PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
        Field listener = PullToRefreshBase.class.getDeclaredField("onRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor("page 2", new Check() {
            public boolean ok() {
                // Twenty-five data rows means the next page was appended to the first. The set of
                // titles must then hold 25 distinct entries, so no row appears twice.
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 25;
            }
        });
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < 25; i++)
            titles.add(((TextView) row(list, i).findViewById(R.id.clerk_title)).getText().toString());
        assertEquals(25, titles.size());
    }
}
