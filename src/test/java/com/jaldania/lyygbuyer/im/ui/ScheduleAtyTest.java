/*
 * Takes one reminder through add, edit and delete from a contact's schedule screen. After each
 * step it checks both the record in the server's ContactsPart and the RecyclerView list on the
 * schedule screen. The contact is first added through ContactDetailsAtyTest's helpers and then
 * opened by the id "a1".
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.server.ContactsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleAtyTest extends AppTest {
    static final String ME = "13800000001";

    @Test
    @SuppressWarnings("deprecation")
    public void addEditAndDeleteAReminder() {
        logIn(ME, "123456");
        final ContactsPart part = server.part(ContactsPart.class);
        ContactDetailsAtyTest.fill(ContactDetailsAtyTest.addScreen(), "王五", "13500000005");
        waitForToast("添加成功");
        // Clears the contact's "添加成功" toast so that the later wait for the same text can only be
        // met by the reminder's own toast.
        ShadowToast.reset();

        ContactDetailsAty details = ContactDetailsAtyTest.details("a1");
        click(details, R.id.aty_contacts_details_schedule);
        ScheduleAty schedule = next(details, ScheduleAty.class);
        click(schedule, R.id.title_ok);
        AddScheduleAty add = next(schedule, AddScheduleAty.class);
        click(add, R.id.aty_add_schedule_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Walks the picker dialog's first content child by index: child 1 is the DatePicker, child
        // 2 the TimePicker, and the second view inside child 0 is clicked to apply the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) root.getChildAt(1)).updateDate(2030, 4, 6);
        ((TimePicker) root.getChildAt(2)).setCurrentHour(14);
        ((TimePicker) root.getChildAt(2)).setCurrentMinute(30);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        type(add, R.id.aty_add_schedule_content, "回访王五");
        click(add, R.id.title_ok);
        waitForToast("添加成功");
        // DatePicker months are zero-based, so updateDate(2030, 4, 6) is 6 May, and 14:30 gives
        // "203005061430" (yyyyMMddHHmm).
        assertEquals("203005061430", part.reminds.get(0).time);

        final RecyclerView list = (RecyclerView) schedule.findViewById(R.id.aty_schedule_listview_lv);
        waitFor("reminder listed", new Check() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // Runs pending main-thread work so the row's views are bound before their state text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未提醒", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_state)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddScheduleAty edit = next(schedule, AddScheduleAty.class);
        type(edit, R.id.aty_add_schedule_content, "回访王五，带样品");
        // Clicking the state control switches the reminder off, which the assertion of reminded ==
        // 0 below checks. The time must stay as it was.
        click(edit, R.id.aty_add_schedule_state);
        click(edit, R.id.title_ok);
        waitForToast("修改成功");
        assertEquals("回访王五，带样品", part.reminds.get(0).cont);
        assertEquals(0, part.reminds.get(0).reminded); // 关掉了提醒
        assertEquals("203005061430", part.reminds.get(0).time);

        // Saving reloads the list, so the test waits until row 0 has a view holder again before
        // long-pressing it.
        waitFor("list reloaded", new Check() {
            public boolean ok() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // A long press opens a confirmation dialog, and its positive button deletes the reminder
        // on the server and from the list.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitForToast("删除成功");
        assertTrue(part.reminds.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
