/*
 * Robolectric tests for the followed-shops tab of the main screen: listing, logos, pinning,
 * unfollowing, recommendations when nothing is followed, and the QR-code dialog. Follows are made
 * on the server before MainActivity is built, so the first load already sees them. Lists are read
 * by laying them out at 1080×4000 and joining each row's mall title, and the waits compare that
 * joined string. A long press opens a list dialog whose item 0 pins, item 1 shows the QR code and
 * item 2 unfollows.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewCollectFrgtTest extends AppTest {
    static final String ME = "13800000001";
    /**
     * Set by `start()` so assertions can read the server's follow records.
     */
    ShopsPart shops;
    MainActivity main;

    /** Logs in, follows the given shops on the server, and opens the main screen with its 关注 tab. */
    void start(String... mallids) {
        // Each id is posted to the same route the app uses after scanning a shop link, which makes
        // ME follow that shop. Follows show newest first: "1001", "1002", "1003" list as 零嘴铺, 果然好,
        // 鲜果园, so 1003 is first.
        logIn(ME, "123456");
        shops = server.part(ShopsPart.class);
        for (String id : mallids) shops.route("/remote/qrcode/link", link(id), null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the form fields for that route: the user id and a link whose `s` parameter carries
     * the shop id and whose `promote` parameter carries ME.
     */
    static java.util.Map<String, String> link(String mallid) {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("userId", ME);
        p.put("url", "http://www.promo-host.example?s=" + mallid + "&promote=" + ME);
        return p;
    }

    static RecyclerView list(MainActivity main) {
        return list(main, R.id.collect_listview_lv);
    }

    /** A list laid out as on a phone screen. */
    public static RecyclerView list(Activity a, int id) {
        // Measuring and laying out at 1080×4000 makes the RecyclerView create child views for
        // every row that fits, so child index matches list position.
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The titles a list shows, top to bottom. */
    public static String titles(Activity a, int id) {
        // Each row must have a `mall_title` TextView. For three rows the result reads like
        // "鲜果园,零嘴铺,果然好", with no trailing comma.
        RecyclerView rv = list(a, id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(i == 0 ? "" : ",").append(((TextView) rv.getChildAt(i).findViewById(R.id.mall_title)).getText());
        return b.toString();
    }

    /**
     * Compares the whole joined string, so both order and row count must match.
     */
    public static void waitForList(final Activity a, final int id, final String expected) {
        waitFor("list " + expected, new Check() {
            public boolean ok() {
                return titles(a, id).equals(expected);
            }
        });
    }

    static void waitForList(MainActivity main, String expected) {
        waitForList(main, R.id.collect_listview_lv, expected);
    }

    /**
     * Position is a child index of the laid-out list. The latest dialog must be the AlertDialog
     * the long press opened, or the cast fails.
     */
    static void longPress(MainActivity main, int position, int item) {
        list(main).getChildAt(position).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(item);
    }

    @Test
    public void followedShopsPinAndUnfollow() {
        start("1001", "1002", "1003");
        waitForList(main, "零嘴铺,果然好,鲜果园");
        final android.widget.ImageView logo = (android.widget.ImageView) list(main).getChildAt(0).findViewById(R.id.mall_logo);
        waitFor("shop logo", () -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 16); // 服务器给出的店标
        longPress(main, 2, 0); // 置顶 鲜果园
        waitForList(main, "鲜果园,零嘴铺,果然好");
        // After pinning, the server's first follow record is expected to carry `istop` = 1.
        assertEquals(1, shops.followsOf(ME).get(0).istop);
        longPress(main, 1, 2); // 取消关注 零嘴铺
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positiveButton).performClick();
        waitForList(main, "鲜果园,果然好");
        assertEquals(2, shops.followsOf(ME).size());
    }

    /**
     * With no follows the tab lists four recommended shops. Following the one at position 1 (果然好,
     * id 1002) switches the tab to followed shops, leaving only that shop.
     */
    @Test
    public void recommendationsWhenNothingFollowedAndFollowOne() {
        start();
        waitForList(main, "鲜果园,果然好,零嘴铺,衣橱");
        list(main).getChildAt(1).findViewById(R.id.collect_item).performClick();
        waitForToast("关注成功");
        waitForList(main, "果然好");
        assertEquals("1002", shops.followsOf(ME).get(0).mallid);
    }

    /**
     * The QR image is read back pixel by pixel and decoded with ZXing; `decode` throws when it
     * finds no code, which the method signature lets through.
     */
    @Test
    public void qrDialogShowsTheShopLink() throws Exception {
        start("1001");
        waitForList(main, "鲜果园");
        longPress(main, 0, 1);
        final android.widget.ImageView qr = (android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.rq_code);
        waitFor("qr", new Check() {
            public boolean ok() {
                return qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }
        });
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The encoded link differs from the one used to follow: it points at the shop's index
        // page, with the same `s` and `promote` values.
        assertEquals("http://www.shop.example/wemall/page/index?s=1001&promote=" + ME, text);
    }
}
