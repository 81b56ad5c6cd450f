/*
 * Checks that the My QR card screen shows the logged-in phone number and writes a QR image whose
 * content is that number with a "LYYG_" prefix. The test first gives the account an avatar held by
 * the replacement server, because the card image is built only after the avatar loads. It then
 * opens the card from the Me page. Because the image is written asynchronously, the test polls
 * twice: first until exactly one file exists in the QR folder, then until that file decodes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;

/** My QR card. */
public class QrAtyTest extends MeScreens {
    static final String PHONE = "13800000037";

    /**
     * Copies every ARGB pixel row by row, using the width as the stride, and hands the array to
     * ZXing. MultiFormatReader throws when it finds no code, and the caller's poll relies on that
     * to retry.
     */
    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void myCardIsAQrCodeOfMyPhone() throws Exception {
        ReplacementServer.Account a = logIn(PHONE, "secret1");
        ByteArrayOutputStream avatar = new ByteArrayOutputStream();
        // A blank 40x40 PNG is enough as an avatar, since only the QR content is checked.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, avatar);
        server.files.put("img/me.png", avatar.toByteArray());
        a.canvas = "img/me.png";
        MineAty mine = mine(mainOnMe());
        item(mine, 3).performClick();// 我的二维码
        QrAty qrAty = next(mine, QrAty.class);
        assertEquals(PHONE, text(qrAty.getWindow().getDecorView(), R.id.aty_qr_id));
        // 头像载入后才生成二维码图片，再交给 aty_qr_qr 显示；这里读那张图片（Glide 在 JDK 17 下读本地文件需要
        // --add-opens java.base/java.io=ALL-UNNAMED；Robolectric 的 Canvas 不画缩放的位图，中间的头像看不到）
        waitFor("qr image", () -> Folders.getQrFolder().listFiles().length == 1);
        final File card = Folders.getQrFolder().listFiles()[0];
        final String[] text = {null};
        // A half-written file can make BitmapFactory return null or give an unreadable image, and
        // the exception is swallowed so the poll tries again.
        waitFor("qr written", () -> {
            try {
                text[0] = decode(BitmapFactory.decodeFile(card.getPath()));
            } catch (Exception notYet) {
            }
            return text[0] != null;
        });
        // The QR text is the phone number with the fixed prefix "LYYG_".
        assertEquals("LYYG_" + PHONE, text[0]);
    }
}
