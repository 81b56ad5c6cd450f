/*
 * Follows shops by scanning QR codes from the main screen's follow tab, and checks the toasts and
 * the follows that the server records. frame renders a code as an NV21 camera frame; scan taps the
 * scan icon, lets the real capture activity decode that frame, and passes its result back to the
 * main screen as the system would. One code is scanned twice, and two bad codes are tried after
 * it.
 */
package com.jaldania.lyygbuyer.im.fragment;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.DetailWebViewActivity;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.MipcaActivityCapture;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Follow a shop by scanning its QR code from the 关注 tab. */
public class CollectFragmentTest extends AppTest {
    /**
     * The same phone number is used for logging in and for looking up follows on the server.
     */
    static final String ME = "13800000001";

    /** A camera preview frame (NV21) that shows the QR code of the text. */
    static byte[] frame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luminance plane followed by chroma at a quarter of that size, so 240
        // gives 57,600 + 28,800 = 86,400 bytes. A chroma value of 128 means no colour.
        byte[] nv21 = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
        return nv21;
    }

    /** Taps the scan icon, shows the camera the code, and hands the scanner's result back to the tab. */
    static void scan(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.collect_title_qr).performClick();
        // The request is only peeked here, because next() consumes the started activity and the
        // intent is still needed for receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        MipcaActivityCapture capture = next(main, MipcaActivityCapture.class);
        assertEquals(text, capture.handleDecode(frame(text, 240), 240, 240));
        waitFor("scanner closes", capture::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanAShopCodeFollowsItAndTheRepliesOfTheLinkRule() throws Exception {
        logIn(ME, "123456");
        ShopsPart shops = server.part(ShopsPart.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String code = "http://www.shop.example/wemall/page/index?s=1004&promote=13900009999";
        scan(main, code);
        waitForToast("关注成功");
        assertEquals("1004", shops.followsOf(ME).get(0).mallid);

        // A second scan of the same code gives the already-followed toast and opens the web detail
        // screen.
        scan(main, code);
        waitForToast("您已经关注该店铺！");
        assertEquals(DetailWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A link without an s parameter and a link naming an unknown shop each get their own toast
        // and add no follow.
        scan(main, "http://www.shop.example/wemall/page/index");
        waitForToast("该商品未在商城中！");
        scan(main, "http://www.shop.example/wemall/page/index?s=77");
        waitForToast("您扫描的店铺不存在！");
        assertEquals(1, shops.followsOf(ME).size());
    }
}
