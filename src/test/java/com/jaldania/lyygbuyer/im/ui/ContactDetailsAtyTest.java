/*
 * Covers a contact's life across the add, detail and field-edit screens, checking each step in the
 * contacts part of the test server. fill() drives the add screen through its list rows and edit
 * dialogs, and edit() types into whichever dialog opened last and saves. details() opens the
 * detail screen from a bean carrying only an aid. The second test checks the add screen's input
 * rules.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.server.ContactsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactDetailsAtyTest extends AppTest {
    static final String ME = "13800000001";

    /** Types into the open edit dialog and saves it. */
    static void edit(String text) {
        // Relies on ShadowDialog's latest dialog, so the click that opens the edit dialog must
        // come first.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.content_editText)).setText(text);
        d.findViewById(R.id.btn_right).performClick();
    }

    static ContactsAddAty addScreen() {
        // Every add screen built here uses aid "a1" with state false; the first test then reads
        // the new contact back under that key.
        Intent intent = new Intent().putExtra("aid", "a1").putExtra("state", false);
        return Robolectric.buildActivity(ContactsAddAty.class, intent).setup().get();
    }

    static void fill(ContactsAddAty add, String name, String phone) {
        ListView list = (ListView) add.findViewById(R.id.aty_contacts_add_listview);
        // Positions 1 and 3 each open an edit dialog; the first gets the name and the second the
        // phone, then title_ok saves.
        list.performItemClick(null, 1, 1);
        edit(name);
        list.performItemClick(null, 3, 3);
        edit(phone);
        click(add, R.id.title_ok);
    }

    /**
     * Only the aid is set, so the screen has to load the rest from the server, which the caller
     * waits for.
     */
    static ContactDetailsAty details(String aid) {
        ContactsBean bean = new ContactsBean();
        bean.setAid(aid);
        return Robolectric.buildActivity(ContactDetailsAty.class, new Intent().putExtra("data", bean)).setup().get();
    }

    @Test
    public void addViewEditCallAndDeleteAContact() {
        logIn(ME, "123456");
        final ContactsPart part = server.part(ContactsPart.class);
        fill(addScreen(), "王五", "13500000005");
        waitForToast("添加成功");
        assertEquals("王五", part.contacts.get("a1").name);

        final ContactDetailsAty details = details("a1");
        // The phone field shows the stored number only once that load has answered.
        waitFor("detail", new Check() {
            public boolean ok() {
                return "13500000005".equals(((TextView) details.findViewById(R.id.aty_contacts_details_id)).getText().toString());
            }
        });
        assertEquals("暂无公司信息", ((TextView) details.findViewById(R.id.aty_contacts_details_company)).getText().toString());

        click(details, R.id.title_layout);
        ContactsMsgAty msg = next(details, ContactsMsgAty.class);
        RecyclerView fields = (RecyclerView) msg.findViewById(R.id.aty_contacts_msg_listview_lv);
        // Position 9 may be off screen. Scrolling and idling the main looper lets the RecyclerView
        // bind it; otherwise findViewHolderForAdapterPosition returns null.
        fields.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        fields.findViewHolderForAdapterPosition(9).itemView.performClick();
        edit("乐语公司");
        waitForToast("修改成功");
        assertEquals("乐语公司", part.contacts.get("a1").compname);

        click(details, R.id.aty_contacts_details_phone);
        // Tapping the phone starts a tel: intent and also sends a call record, which arrives
        // later, hence the wait for one record.
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:13500000005", call.getDataString());
        waitFor("call record", new Check() {
            public boolean ok() {
                return part.records.size() == 1;
            }
        });
        assertEquals("拨打电话：13500000005", part.records.get(0).title);

        click(details, R.id.aty_contacts_details_add);
        // The more button opens a popup window whose delete item raises a confirm dialog.
        // Confirming empties the server part and finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_dele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitForToast("删除成功");
        assertTrue(part.contacts.isEmpty());
        assertTrue(details.isFinishing());
    }

    @Test
    public void addNeedsAPhoneAndRefusesOneAlreadyListed() {
        logIn(ME, "123456");
        ContactsAddAty add = addScreen();
        // Saving with nothing filled in is rejected with the required-phone toast before any
        // contact exists.
        click(add, R.id.title_ok);
        waitForToast("手机号为必填项");
        fill(add, "王五", "13500000005");
        waitForToast("添加成功");
        // A fresh add screen with the same phone is refused, leaving one stored contact.
        fill(addScreen(), "王六", "13500000005");
        waitForToast("该联系人已存在");
        assertEquals(1, server.part(ContactsPart.class).contacts.size());
    }
}
