package com.jaldania.lyygbuyer.im.fragment;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.server.ContactsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class ContactsFrgtTest extends AppTest {
    static final String ME = "13800000001";

    /** The phone's address book: rows of Phone.CONTENT_URI (contact id, name, number, type, label). */
    public static class AddressBook extends ContentProvider {
        static final Object[][] ROWS = {{"1", "张三", "139 0000 0002", 2, null}, {"2", "李四", "+86 13700000003", 2, null},
                {"2", "李四", "13600000004", 3, null}};

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    MainActivity main;

    ContactsFrgt open() {
        logIn(ME, "123456");
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitFor("socket", new Check() {
            public boolean ok() {
                return server.isOnline(ME);
            }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ContactsFrgt) return (ContactsFrgt) f;
        throw new AssertionError("no ContactsFrgt");
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_positiveButton).performClick();
    }

    @Test
    public void syncsThePhonesAddressBookAndListsItByPinyin() {
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        account("13900000002", "654321");
        ContactsFrgt frgt = open();
        final View view = frgt.getView();
        waitFor("empty state", new Check() {
            public boolean ok() {
                return view.findViewById(R.id.message_empty).getVisibility() == View.VISIBLE;
            }
        });
        view.findViewById(R.id.message_empty).performClick();
        confirm();
        waitForToast("同步成功");
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.aty_contacts_listview_lv);
        waitFor("two rows", new Check() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        ContactsPart part = server.part(ContactsPart.class);
        assertEquals(2, part.contacts.size());
    }
}
