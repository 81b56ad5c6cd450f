/*
 * Decodes, crops, encodes, saves and rounds Android bitmaps through static helpers. Each thumbnail
 * loader first reads only the image bounds, picks a sample size from them and then decodes again
 * at the reduced size. The save and byte-array helpers compress with a given format and quality,
 * and their shorter overloads use quality 100. Null inputs give null or do nothing, except in the
 * two clipping methods, which do not check their arguments.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MBitmapUtils {

    /**
     * The private constructor keeps the class static-only.
     */
    private MBitmapUtils() {}

    public static Bitmap getThumbnailFromByteArray(byte[] byteArray, int maxWidth, int maxHeight) {
        Bitmap ret = null;
        if (byteArray != null && maxWidth > 0 && maxHeight > 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);
            int nw = opt.outWidth;
            int nh = opt.outHeight;
            int inSampleSize = 1;
            // Grows the divisor only while both dimensions still exceed their limits, so the
            // result may stay larger than the box on one side. Example: 4000x3000 with limits
            // 1000x1000 stops at 3 (1333x1000), and because the decoder rounds inSampleSize down
            // to a power of two, the image is decoded at 2000x1500.
            while (nw/inSampleSize > maxWidth && nh/inSampleSize > maxHeight) {
                inSampleSize++;
            }
            opt.inSampleSize = inSampleSize;
            // The flag must be cleared, or the second call would again return only bounds and no
            // bitmap.
            opt.inJustDecodeBounds = false;
            ret = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);
        }
        return ret;
    }

    public static Bitmap getThumbnailFromLocal(String localFilePath, int maxWidth, int maxHeight) {
        Bitmap ret = null;
        if (localFilePath != null && maxWidth > 0 && maxHeight > 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFilePath, opt);
            int nw = opt.outWidth;
            int nh = opt.outHeight;
            int inSampleSize = 1;
            // Same sampling rule as getThumbnailFromByteArray, applied to a file path.
            while (nw/inSampleSize > maxWidth && nh/inSampleSize > maxHeight) {
                inSampleSize++;
            }
            opt.inSampleSize = inSampleSize;
            opt.inJustDecodeBounds = false;
            ret = BitmapFactory.decodeFile(localFilePath, opt);
        }
        return ret;
    }

    /**
     * The rectangle holds fractions of the size, not pixels. Example: for a 200x100 bitmap and
     * (0.25, 0, 0.75, 1), the crop is x=50, y=0, w=100, h=100; fractions are truncated to ints.
     */
    public static Bitmap clipBitmapByAreaRatio(Bitmap bitmap, RectF areaRatioRectF) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return clipBitmap(bitmap, (int)(w*areaRatioRectF.left), (int)(h*areaRatioRectF.top), (int)(w*(areaRatioRectF.right-areaRatioRectF.left)), (int)(h*(areaRatioRectF.bottom-areaRatioRectF.top)));
    }

    public static Bitmap clipBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        // Bitmap.createBitmap throws IllegalArgumentException when the region goes outside the
        // source.
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    public static void saveBitmap(Bitmap src, File local) throws IOException {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Picks PNG only when the path ends in ".png" in any letter case; every other name, and a
        // null file, keeps JPEG.
        if (local != null && local.getAbsolutePath().toLowerCase(Locale.US).endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        }
        saveBitmap(src, format, 100, local);
    }

    public static void saveBitmap(Bitmap src, Bitmap.CompressFormat format, int quality, File local) throws IOException {
        if (src != null && local != null) {
            FileOutputStream localFileOutputStream = new FileOutputStream(local);
            src.compress(format, quality, localFileOutputStream);
            localFileOutputStream.close();
        }
    }

    public static byte[] getByteArray(Bitmap src) throws IOException {
        // Uses JPEG at quality 100, so any transparency in src is lost.
        return getByteArray(src, Bitmap.CompressFormat.JPEG, 100);
    }

    public static byte[] getByteArray(Bitmap src, Bitmap.CompressFormat format, int quality) throws IOException {
        byte[] data = null;
        if (src != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            src.compress(format, quality, byteArrayOutputStream);
            data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        }
        return data;
    }

    public static Bitmap getRoundedCorner(Bitmap src, float rx, float ry) {
        Bitmap ret = null;
        if (src == null) {
            ret = null;
        } else if (!(rx <= 0) && !(ry <= 0)) {
            try {
                ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(ret);
                Paint paint = new Paint();
                Rect bitmapRect = new Rect(0, 0, src.getWidth(), src.getHeight());
                RectF rectF = new RectF(new Rect(0, 0, src.getWidth(), src.getHeight()));
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.BLACK);
                // Draws an opaque rounded shape as a mask; the SRC_IN mode set next keeps source
                // pixels only where this mask is painted, so the corners stay transparent.
                canvas.drawRoundRect(rectF, rx, ry, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Rect src_ = new Rect(0, 0, src.getWidth(), src.getHeight());
                canvas.drawBitmap(src, src_, bitmapRect, paint);
            } catch (Exception e) {
                ret = src;
            }
        } else ret = src;
        return ret;
    }

}
