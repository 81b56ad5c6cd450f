/*
 * Decodes image files and content Uris into Bitmaps at a reduced power-of-two sample size, shrinks
 * Bitmaps to fit a box, and loads images into ImageViews through Picasso. Each sampled decode
 * makes two passes over one Options object: a bounds-only pass fills outWidth and outHeight, a
 * sample size is picked from them, then the real decode runs. For every width and height limit
 * here, a value of zero or below means no limit.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、缩放与加载
 */
public class ImageUtils {

    /**
     * 图片路径转为上传标记用的key（文件名）
     */
    public static String ChangeImagePath(String path) {
        // With no slash, lastIndexOf gives -1, so the whole string comes back; "a/b/c.jpg" gives
        // "c.jpg".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 按目标宽高采样解码图片文件；宽高为-1时不压缩
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels, so its
        // return value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 上传用：采样解码，使像素总数不超过 maxPixels
     */
    public static Bitmap decodeSampledBitmapFromFileForUpload(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The long cast keeps the product from overflowing int. Example: 4000x3000 with maxPixels
        // 1,000,000 tries 1 (12,000,000), then 2 (3,000,000), then 4, which gives 1000x750 =
        // 750,000 and stops.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按目标宽高采样解码Uri指向的图片
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight, Context context)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decoding consumes a stream, so the bounds pass and the real decode each open their own.
        // A FileNotFoundException from openInputStream goes to the caller.
        InputStream boundsIn = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsIn, null, options);
        } finally {
            closeQuietly(boundsIn);
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Ignores a null stream and swallows close errors, so a failed close never replaces the
     * decoded result or an exception already thrown.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 从媒体库Uri取图片文件路径
     */
    public static String getImagePathFromUri(Uri uri) {
        return PhotoUtils.getRealFilePath(TAppication.getInstance(), uri);
    }

    public static Bitmap readImageFromFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 把图片等比缩小到目标宽高以内；宽高为-1或图片已够小时原样返回
     */
    public static Bitmap scaleToTargetBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Returns the same Bitmap object when either target is zero or below, or when the image
        // already fits.
        if (targetWidth <= 0 || targetHeight <= 0
                || (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight)) {
            return bitmap;
        }
        // The smaller ratio fits both sides and keeps the aspect ratio: 800x600 into 400x400 uses
        // min(0.5, 0.667) = 0.5 and gives 400x300. Math.max keeps each side at least 1 pixel.
        float scale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * 加载本地路径或网络地址的图片到ImageView，最大 width x height
     */
    public static void setImageViewBitmap(String path, ImageView imageView, int width, int height, int defaultRes) {
        Picasso picasso = Picasso.with(imageView.getContext());
        // Anything starting with "http", https included, loads as a URL; any other string is read
        // as a local file path.
        RequestCreator request = path.startsWith("http") ? picasso.load(path) : picasso.load(new File(path));
        into(request, imageView, width, height, defaultRes);
    }

    /**
     * 加载Uri指向的图片到ImageView，最大 width x height
     */
    public static void setImageViewBitmap(Uri uri, ImageView imageView, int width, int height, int defaultRes) {
        into(Picasso.with(imageView.getContext()).load(uri), imageView, width, height, defaultRes);
    }

    private static void into(RequestCreator request, ImageView imageView, int width, int height, int defaultRes) {
        // centerInside keeps the ratio inside width x height, onlyScaleDown leaves smaller images
        // at their own size, and defaultRes shows both while loading and on failure.
        request.resize(width, height)
                .centerInside()
                .onlyScaleDown()
                .placeholder(defaultRes)
                .error(defaultRes)
                .into(imageView);
    }

    /**
     * 把Drawable缩放到指定大小（用于表情图片）
     */
    public static Drawable zoomDrawable(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Doubling stops before either side would drop below its target. Example: 3000x2000 for
        // 500x500 gives 4 and decodes as 750x500, because 8 would make it only 375 wide.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
