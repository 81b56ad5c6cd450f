/*
 * Turns a bitmap into a circular avatar by drawing its centred square, clipped to a circle, onto a
 * new ARGB_8888 bitmap.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 圆形头像
 */
public class RoundAvatarImageViewLoaderHandler {

    /**
     * 取图片中间的正方形裁成圆形，失败时返回原图
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // A null bitmap throws here.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output;
        try {
            output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was painted, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the crop; e.g. a 300x200 bitmap gives size 200, left 50 and top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
