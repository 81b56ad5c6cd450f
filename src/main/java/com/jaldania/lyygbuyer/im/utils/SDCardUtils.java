/*
 * Checks whether external storage is mounted and saves a bitmap as full-quality JPEG into a
 * directory, creating the directory first; write errors are only logged.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具
 */
public class SDCardUtils {

    /**
     * SD卡是否可用
     */
    public static boolean isExitsSdcard() {
        // MEDIA_MOUNTED means mounted read-write; a read-only mount reports a different state and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把图片保存到 dir 目录下，文件名 name
     */
    public static void saveMyBitmap(String dir, String name, Bitmap bitmap) {
        File file = new File(dir, name);
        // dir is the new file's parent, so this creates dir itself when missing.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
