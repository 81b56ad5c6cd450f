/*
 * Scans QR codes through MipcaActivityCapture without a camera, by handing handleDecode synthetic
 * preview frames. openScanner reaches the scanner from the contacts tab's popup or from the
 * collect tab's title bar. It takes the request MainActivity started and builds the scanner from
 * that intent. handBack then delivers the scanner's result code and intent to MainActivity as the
 * answer to that same request. The tests check the screen MainActivity opens for a scanned card,
 * and how a blank frame or an empty code is handled.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.CollectFragment;
import com.jaldania.lyygbuyer.im.fragment.ContactsFrgt;
import com.jaldania.lyygbuyer.im.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code from the 通讯录 menu (扫一扫) and the 关注 title bar. */
public class MipcaActivityCaptureTest extends MeScreens {
    static final String PHONE = "13800000038";

    /** A camera preview frame (NV21) that shows a QR code of the text, or nothing when text is null. */
    static byte[] frame(String text, int size) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at half that many
        // bytes: for size 300, 90000 + 45000 = 135000 bytes.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so only the luma plane written below carries the picture.
        Arrays.fill(nv21, (byte) 128);
        // A fresh BitMatrix has no set modules, so a null text yields a frame that is all light.
        BitMatrix m = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) nv21[y * size + x] = (byte) (m.get(x, y) ? 16 : 235);
        return nv21;
    }

    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the scanner from the tab's own button and returns it with the request that started it. */
    static MipcaActivityCapture openScanner(MainActivity main, int tab) {
        // Tab 3 opens the scanner from the popup of the contacts page's sync button; any other tab
        // uses the collect page's title bar.
        if (tab == 3) {
            page(main, ContactsFrgt.class).findViewById(R.id.aty_contacts_sync).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.pop_qr_layout).performClick();
        } else {
            page(main, CollectFragment.class).findViewById(R.id.collect_title_qr).performClick();
        }
        // Peeked, not taken, so handBack can still take the same request later.
        ShadowActivity.IntentForResult scan = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
    }

    /** The scanner's result handed back to the screen that asked for it. */
    static void handBack(MainActivity main, MipcaActivityCapture capture) {
        // Takes the request MainActivity started and answers it with whatever result the scanner
        // set.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    static MainActivity mainOn(int tab) {
        Config.saveFirsthometab(tab);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void scanningAFriendsCardOpensTheirProfile() throws Exception {
        logIn(PHONE, "secret1");
        for (int tab : new int[]{3, 1}) {
            MainActivity main = mainOn(tab);
            MipcaActivityCapture capture = openScanner(main, tab);
            // handleDecode returns the decoded text, and the scanner sets SCANNIN_RESPONSE_CODE as
            // its result.
            assertEquals("LYYG_13900000001", capture.handleDecode(frame("LYYG_13900000001", 300), 300, 300));
            assertEquals(Config.SCANNIN_RESPONSE_CODE, shadowOf(capture).getResultCode());
            handBack(main, capture);
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            // The LYYG_ prefix is dropped: the profile gets the bare number 13900000001 as uid.
            assertEquals("13900000001", profile.getStringExtra("uid"));
        }
    }

    @Test
    public void aFrameWithoutACodeKeepsScanningAndAnEmptyCodeIsInvalid() throws Exception {
        logIn(PHONE, "secret1");
        MainActivity main = mainOn(3);
        MipcaActivityCapture capture = openScanner(main, 3);
        // A frame without a code decodes to null, and the scanner stays open for further frames.
        assertNull(capture.handleDecode(frame(null, 300), 300, 300));
        assertFalse(capture.isFinishing());
        // An empty result from the scanner is answered directly, and MainActivity rejects it with
        // a toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Config.SCANNIN_RESPONSE_CODE,
                new Intent().putExtra("result", ""));
        waitForToast("该二维码无效");
    }
}
