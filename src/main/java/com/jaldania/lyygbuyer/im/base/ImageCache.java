/*
 * Two-level bitmap cache shared through a lazily created singleton. Lookups check the in-memory
 * LruCache first, then decode the file named by the key's MD5 in the FileCache image directory.
 * Every successful disk read is put back into memory. saveToDisk is static and writes to whatever
 * file it is given; callers pair it with getFileForKey to place a bitmap where the readers will
 * find it.
 */
package com.jaldania.lyygbuyer.im.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.jaldania.lyygbuyer.im.bean.PicType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存(LruCache) + 磁盘(FileCache图片目录，文件名为key的MD5)
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> memoryCache;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private ImageCache() {
        // 使用最大可用内存的1/8作为内存缓存
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times the number of rows, so eviction follows actual pixel memory.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * 缓存到内存
     */
    public void cacheToMemory(String key, Bitmap bitmap) {
        // Null bitmaps, such as those from a failed decode, are not stored, because LruCache
        // rejects null values.
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemory(String key) {
        return memoryCache.get(key);
    }

    /**
     * 从磁盘读取原图
     */
    public Bitmap getBitmapFromDisk(String key) {
        // Returns null when no file exists; a decode failure also yields null, which is returned
        // without being cached.
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        cacheToMemory(key, bitmap);
        return bitmap;
    }

    /**
     * 先查内存，再按宽高压缩读取磁盘
     */
    public Bitmap getBitmapFromCache(String key, int reqWidth, int reqHeight) {
        Bitmap bitmap = getBitmapFromMemory(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more still stays at or above a requested
        // size. Example: a 2000 px wide file with reqWidth 500 goes 1, 2, 4 and stops because 2000
        // / 8 = 250 < 500, so it decodes at 500 px. A request size of 0 or less ignores that
        // dimension; if both are, the full image is decoded.
        while ((reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth)
                || (reqHeight > 0 && options.outHeight / (sampleSize * 2) >= reqHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // Stored under the plain key, so later memory hits return this sampled bitmap.
        cacheToMemory(key, bitmap);
        return bitmap;
    }

    public File getFileForKey(String key) {
        return new File(getFilePathForKey(key));
    }

    public String getFilePathForKey(String key) {
        // The key is hashed, so any string, such as a URL, becomes a valid file name.
        return FileCache.getAppImageCacheDirectory() + md5(key);
    }

    /**
     * 按图片类型压缩保存到文件
     */
    public static void saveToDisk(File file, Bitmap bitmap, PicType picType) {
        if (bitmap == null) {
            return;
        }
        // Any type other than PNG is written as JPEG. The quality of 90 affects JPEG only, since
        // PNG is lossless.
        Bitmap.CompressFormat format = picType == PicType.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream stream = null;
        try {
            // Overwrites an existing file. Write errors are printed and swallowed, so callers get
            // no failure signal.
            stream = new FileOutputStream(file);
            bitmap.compress(format, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // BigInteger drops leading zeros, so %032x pads the result back to a fixed 32 hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Used only if MD5 is unavailable; the file name is then the key's decimal hash code.
            return String.valueOf(key.hashCode());
        }
    }
}
