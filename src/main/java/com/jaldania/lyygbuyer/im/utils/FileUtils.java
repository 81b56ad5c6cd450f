/*
 * File helpers for chat media and uploads. They build timestamp names for photos and audio, create
 * files or the default cache folders, and write a shrunken JPEG copy of an image under
 * cache/compress. They also rename an uploaded background and store its path through Config, and
 * read whole files or their first bytes. Most failures are logged rather than thrown: compressFile
 * falls back to the source file, and the read methods return whatever was read.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.TAppication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 以当前时间命名的照片文件名
     */
    public static String getPhotoFileName() {
        return getPhotoFileName(1);
    }

    /**
     * 以当前时间命名的文件名：type 2 语音（.mp3），其他为图片（.jpg）
     */
    public static String getPhotoFileName(int type) {
        // Millisecond precision in the name keeps files from calls in different milliseconds
        // apart.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        return type == 2 ? "AUDIO_" + time + ".mp3" : "IMG_" + time + ".jpg";
    }

    /**
     * 创建文件（先建好所在目录）；path 为空时只创建该类型的默认目录：type 2 语音，其他为聊天图片
     */
    public static File creatNewFile(int type, String path) {
        // With a null path the directory itself is returned, not a file inside it.
        if (path == null) {
            File dir = new File(type == 2 ? FileCache.getAppChatAudioCacheDirectory()
                    : FileCache.getAppChatImageCacheDirectory());
            dir.mkdirs();
            return dir;
        }
        return creatNewFile(path);
    }

    public static File creatNewFile(String path) {
        File file = new File(path);
        // createNewFile leaves an existing file as it is, and its failures are only logged, so a
        // File is returned in every case.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 压缩图片（最大480x800，JPEG质量80）后另存，供上传
     */
    public static File compressFile(String path) {
        return compressFile(path, 80);
    }

    /**
     * 压缩图片（最大480x800，JPEG质量 quality）后另存到缓存目录，文件名不变
     */
    public static File compressFile(String path, int quality) {
        File src = new File(path);
        // The output keeps the source's name, so compressing the same path again overwrites the
        // earlier copy.
        File file = new File(TAppication.getInstance().getCacheDir(), "compress/" + src.getName());
        file.getParentFile().mkdirs();
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(path, 480, 800);
        // Input that cannot be decoded returns the original file uncompressed.
        if (bitmap == null) {
            return src;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure also returns the original, so callers get a file to upload on every
            // path.
            return src;
        }
        return file;
    }

    /**
     * 上传背景图成功后，把本地文件改成服务器返回的文件名，并记为本地背景图
     */
    public static void reBgName(File file, String name) {
        File newFile = new File(file.getParentFile(), name);
        // If the rename fails, the old path is saved instead, so a background path is recorded
        // either way.
        if (file.renameTo(newFile)) {
            Config.saveBgName(newFile.getAbsolutePath());
        } else {
            Config.saveBgName(file.getAbsolutePath());
        }
    }

    /**
     * 读出整个文件
     */
    public static byte[] readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream; the data is copied in 4096-byte chunks.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {
            // On an error, the bytes read so far (possibly none) are returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * 读出文件头（前16字节），用于判断图片类型
     */
    public static byte[] readFileHeader(File file) {
        byte[] header = new byte[16];
        int len = 0;
        try {
            InputStream in = new FileInputStream(file);
            // One read may return fewer than 16 bytes; -1 for an empty file is clamped to 0, which
            // gives an empty array.
            len = Math.max(in.read(header), 0);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is trimmed to the bytes actually read.
        byte[] result = new byte[len];
        System.arraycopy(header, 0, result, 0, len);
        return result;
    }
}
