/*
 * Builds QR codes with zxing's QRCodeWriter. createQRBitmap encodes the content as UTF-8 with a
 * one-module margin and paints set modules black and the rest white into an ARGB bitmap. It can
 * also draw a logo scaled to a fifth of the width and height at the centre. createQRImage reuses
 * it and writes the bitmap as full-quality JPEG. It returns false when encoding, compression or
 * writing fails.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeUtils {

    /**
     * 生成二维码图片并保存到 filePath；logo 不为空时画在中间
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        Bitmap bitmap = createQRBitmap(content, width, height, logo);
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // The result is compress's own success flag.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 生成二维码Bitmap；logo 不为空时画在中间
     */
    public static Bitmap createQRBitmap(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间盖上logo仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The matrix is requested at width x height, so below it is read one cell per output
            // pixel.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The row-major index y * width + x matches setPixels with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // logo 占二维码宽高的1/5
            int logoW = width / 5;
            int logoH = height / 5;
            // Integer centring. Example: at 250 wide, the logo is 50 wide and spans x 100 to 150.
            int left = (width - logoW) / 2;
            int top = (height - logoH) / 2;
            // A null source rect draws the whole logo, scaled into the destination rectangle.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}
