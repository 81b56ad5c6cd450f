/*
 * Builds cache directory paths under external storage and creates each directory when it is
 * requested. The chat image and chat audio directories sit inside the image cache directory.
 */
package com.jaldania.lyygbuyer.im.base;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件缓存目录，返回的路径以"/"结尾
 */
public class FileCache {
    /**
     * Computed once, when the class loads.
     */
    private static final String APP_IMAGE_CACHE = Environment.getExternalStorageDirectory() + "/weizhuanbao/Imgcache/";

    /**
     * 图片缓存目录
     */
    public static String getAppImageCacheDirectory() {
        return mkdirs(APP_IMAGE_CACHE);
    }

    /**
     * 聊天图片缓存目录
     */
    public static String getAppChatImageCacheDirectory() {
        return mkdirs(APP_IMAGE_CACHE + "chat/image/");
    }

    /**
     * 聊天语音缓存目录
     */
    public static String getAppChatAudioCacheDirectory() {
        return mkdirs(APP_IMAGE_CACHE + "chat/audio/");
    }

    /**
     * The result of directory creation is ignored; the path is returned either way, so callers may
     * receive a directory that does not exist.
     */
    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
