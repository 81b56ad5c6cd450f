/*
 * Robolectric test that drives the contacts tab end to end against the in-process test server,
 * with the phone's address book supplied by a fake content provider. The single test registers
 * that provider, logs in, starts the message service and waits for its socket, then opens the main
 * screen and finds the contacts fragment. It syncs the address book through a confirm dialog,
 * checks merging, dialing and search, adds a contact on the server side and pulls to refresh, then
 * deletes a row and checks the server and friend tables. The helpers share the `main` field, which
 * `open()` sets and the dial check later reads.
 */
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
import com.jaldania.lyygbuyer.im.adapter.RecycContactsAdapter;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.server.ContactsPart;
import com.jaldania.lyygbuyer.server.FriendsPart;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsFrgtTest extends AppTest {
    /**
     * Logged-in user's phone number, used as the user id in every server call and in the contact
     * path posted to.
     */
    static final String ME = "13800000001";

    /** The phone's address book: rows of Phone.CONTENT_URI (contact id, name, number, type, label). */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row gives values in the column order of the comment above, so a query whose
         * projection is not exactly those five columns makes `addRow` throw. The two rows with
         * contact id "2" are one person with two numbers, and the test expects them merged into
         * one list entry.
         */
        static final Object[][] ROWS = {{"1", "张三", "139 0000 0002", 2, null}, {"2", "李四", "+86 13700000003", 2, null},
                {"2", "李四", "13600000004", 3, null}};

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, selection, arguments and sort order and always returns every row of
         * ROWS, so any filtering or ordering the app needs must happen after the query.
         */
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

    /**
     * Set by `open()`; the dial check reads the activity this started through `shadowOf(main)`.
     */
    MainActivity main;

    /**
     * Starts the service and waits until the server reports ME online before it builds
     * MainActivity, so the screen comes up with a live socket. It returns the first ContactsFrgt
     * the fragment manager holds, or fails the test if there is none.
     */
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

    /**
     * Presses the positive button of the most recently shown dialog. `getLatestDialog` gives null
     * when no dialog has been shown, so call this only right after an action that opens one.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_positiveButton).performClick();
    }

    /**
     * Reads display names from the adapter's backing list, not from views, so the result matches
     * data order even for rows not laid out.
     */
    static List<String> names(RecycContactsAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (ContactsBean c : adapter.getSendBeen()) names.add(c.getName());
        return names;
    }

    @Test
    public void syncsSearchesRefreshesAndDeletesTheAddressBook() throws IOException {
        // Registering under ContactsContract.AUTHORITY routes the fragment's phone-number queries
        // to AddressBook instead of the real contacts store.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        account("13900000002", "654321");
        FriendsPart friends = server.part(FriendsPart.class);
        // Makes the account with 张三's number a friend of ME, so after the sync that contact is
        // expected to be typed as a user (usertype 1).
        friends.befriend(ME, "13900000002");
        ContactsFrgt frgt = open();
        final View view = frgt.getView();
        waitFor("empty state", new Check() {
            public boolean ok() {
                return view.findViewById(R.id.message_empty).getVisibility() == View.VISIBLE;
            }
        });
        // Tapping the empty-state view starts the sync, which asks for confirmation first.
        view.findViewById(R.id.message_empty).performClick();
        confirm();
        waitForToast("同步成功");
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.aty_contacts_listview_lv);
        final RecycContactsAdapter adapter = (RecycContactsAdapter) list.getAdapter();
        waitFor("two rows", new Check() {
            public boolean ok() {
                return adapter.getSendBeen().size() == 2;
            }
        });
        assertEquals(Arrays.asList("李四", "张三"), names(adapter));
        // Bean index 1 is 张三, whose number 139 0000 0002 belongs to the befriended account.
        assertEquals(1, adapter.getSendBeen().get(1).getUsertype());
        assertTrue(adapter.getSendBeen().get(0).getCache_phones().contains("13600000004"));
        // 张三只有一个号码：电话图标拨的是号码本身
        RecyclerView.Adapter rows = list.getAdapter();
        // Adapter positions run one ahead of the bean list: bean index 1 (张三) is adapter position
        // 2.
        RecyclerView.ViewHolder zhang = rows.createViewHolder(list, rows.getItemViewType(2));
        rows.bindViewHolder(zhang, 2);
        zhang.itemView.findViewById(R.id.item_post_phone).performClick();
        // With a single number, the dial intent uses that number with its spaces gone: "139 0000
        // 0002" becomes tel:13900000002.
        assertEquals("tel:13900000002", shadowOf(main).getNextStartedActivity().getData().toString());

        ((TextView) view.findViewById(R.id.aty_contacts_search_content)).setText("张");
        // Typing into the search box alone narrows the list, without pressing the search button.
        assertEquals(Arrays.asList("张三"), names(adapter));
        view.findViewById(R.id.aty_contacts_search_btn).performClick();

        // 另一台设备添加了联系人：下拉刷新只取变化的部分
        Request add = new Request.Builder().url(server.url() + "/itver/remote/al/" + ME + "/add")
                .post(new FormBody.Builder().add("params", "{\"aid\":\"b2\",\"name\":\"阿五\",\"phone\":\"13500000005\","
                        + "\"starlevel\":5}").build()).build();
        // Posts straight to the server's per-user address-list endpoint, as another device would.
        // `close()` releases the response body.
        new OkHttpClient().newCall(add).execute().close();
        // A refresh from the top is expected to pick up the server-side addition without a new
        // address-book sync.
        frgt.onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor("three rows", new Check() {
            public boolean ok() {
                return adapter.getSendBeen().size() == 3;
            }
        });
        assertEquals(Arrays.asList("阿五", "李四", "张三"), names(adapter));
        // The contact added with starlevel 5 sorts first and gets "★" as its section letter rather
        // than a letter.
        assertEquals("★", adapter.getSendBeen().get(0).getSortLetters());

        // Adapter position 3 is bean index 2, 张三, following the one-ahead offset above.
        frgt.onItemLongBack(3);
        confirm();
        waitForToast("删除成功");
        waitFor("two rows", new Check() {
            public boolean ok() {
                return adapter.getSendBeen().size() == 2;
            }
        });
        assertEquals(Arrays.asList("阿五", "李四"), names(adapter));
        // The server's contact store drops to two, so the delete reached the server and did not
        // only change the local list.
        assertEquals(2, server.part(ContactsPart.class).contacts.size());
        assertTrue(friends.friend(ME, "13900000002") == null && friends.friend("13900000002", ME) == null); // 好友关系一并删除
    }
}
