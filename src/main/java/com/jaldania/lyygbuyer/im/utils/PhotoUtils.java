/*
 * Shrinks photos for upload. compressToBytes decodes the file with a sample size that fits the
 * short side to ww and the long side to hh. It then re-encodes the image as JPEG, lowering quality
 * in steps of 10 until the data fits maxKb or quality reaches 10. One compress writes the result
 * to a new timestamp-named file in the app image folder and throws when decoding fails. The other
 * returns a bitmap and can overwrite the source. The class also resolves a file or content Uri to
 * a path and checks whether a file's dimensions can be read.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片压缩与路径
 */
public class PhotoUtils {

    /**
     * 把照片缩小到 ww x hh 以内、压缩到 maxKb 以内，另存为新文件（供上传）
     */
    public static File compress(String path, float ww, float hh, int maxKb) throws IOException {
        byte[] data = compressToBytes(path, ww, hh, maxKb);
        if (data == null) {
            // A null result means the file could not be decoded.
            throw new IOException("图片解码失败: " + path);
        }
        File file = new File(Folders.getAppImageFolder(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /**
     * 把照片缩小到 ww x hh 以内、压缩到 maxKb 以内；save 为 true 时覆盖原文件
     */
    public static Bitmap compress(String path, float ww, float hh, int maxKb, boolean save) {
        byte[] data = compressToBytes(path, ww, hh, maxKb);
        if (data == null) {
            return null;
        }
        if (save) {
            try {
                // This overwrites the original file; write errors are only logged, and the bitmap
                // is still returned.
                FileOutputStream out = new FileOutputStream(path);
                out.write(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The bitmap comes from the compressed bytes, so it carries the JPEG quality loss.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] compressToBytes(String path, float ww, float hh, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // ww 对应短边，hh 对应长边
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Matching by short and long side ignores orientation. Example: 3000x4000 with ww 480 and
        // hh 800 gives 3000/480 = 6.25 and 4000/800 = 5.0, so the larger ratio 6.25 becomes a
        // sample size of 6.
        options.inSampleSize = Math.max(1, (int) Math.max(shortSide / ww, longSide / hh));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division: with maxKb 100, any size under 103424 bytes passes. The loop stops at
        // quality 10 even if the data is still too large.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 从Uri取文件真实路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A null or "file" scheme is already a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are queried for the MediaStore DATA column; the result is null when there
        // is no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 检查图片文件是否可用：能读出宽高返回 true，文件损坏返回 false
     */
    public static boolean isDamage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // true means the image is readable: both decoded dimensions are positive. A missing or
        // broken file leaves them non-positive.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
