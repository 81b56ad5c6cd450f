/*
 * Bitmap helpers: downsampled decoding from files or bytes, saving bitmaps as full-quality JPEG,
 * turning drawables and QR content into bitmaps, and downloading images into the app cache. A
 * downloaded avatar is stored in the cache directory under the MD5 of its URL plus ".jpg". Both
 * downLoadAvatarBitmap variants get that same path from getAvatarCacheFile. The MineBean variant
 * then records the path as the local avatar or background and saves the user info. Relative image
 * addresses get the image server base prepended before download.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.MineBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 位图工具：解码、保存、下载
 */
public class BitmapUtils {

    /**
     * 从文件缓存读取图片，没有时返回null
     */
    public static Bitmap loadBitmap(String path) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按宽高采样解码图片数据
     */
    public static Bitmap loadBitmap(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // The smaller integer ratio is used, at least 1. Example: a 2000x1000 image for 500x400
        // gives min(4, 2) = 2, about 1000x500. width and height must be positive, or the integer
        // division throws.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 保存图片到文件（文件缓存）
     */
    public static void save(Bitmap bitmap, File file) throws IOException {
        // The file must have a parent path; the directories are created before the stream opens.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 JPEG; JPEG has no alpha, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * 保存图片到指定路径，返回该路径
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        try {
            save(bitmap, new File(path));
        } catch (IOException e) {
            // A failed write is only logged; the path is returned whether or not the file was
            // written.
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 读取并压缩图片（最大480x800，100KB以内）
     */
    public static Bitmap getimage(String path) {
        return getimage(path, 100);
    }

    /**
     * 读取并压缩图片（最大480x800，size KB以内）
     */
    public static Bitmap getimage(String path, int size) {
        // save is false, so the source file stays untouched; in PhotoUtils 480 bounds the short
        // side and 800 the long side.
        return PhotoUtils.compress(path, 480, 800, size, false);
    }

    /**
     * 按像素宽高采样读取图片
     */
    public static Bitmap ratio(String path, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The larger ratio is used here, so the result fits inside pixelW x pixelH. Example:
        // 2000x1000 into 500x400 gives max(4.0, 2.5) = 4.
        options.inSampleSize = Math.max(1, (int) Math.max(options.outWidth / pixelW, options.outHeight / pixelH));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1 and get a 1x1 bitmap instead of making
        // createBitmap fail.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 下载背景图，缓存到 cacheDir/背景图地址（与读取缓存时的路径一致）
     */
    public static Bitmap loadBgPicture(Context context, String bg) {
        File file = new File(context.getCacheDir(), bg);
        // bg may contain subfolders, so the parent directories are created before downloading.
        file.getParentFile().mkdirs();
        if (!HttpClient.download(getFullUrl(bg), file)) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 生成二维码图片，参数为URL编码后的内容
     */
    public static Bitmap loadQrBitmap(String encodedContent) {
        try {
            // The content is URL-decoded as UTF-8, then drawn 250x250 with no logo.
            return QRCodeUtils.createQRBitmap(URLDecoder.decode(encodedContent, "UTF-8"), 250, 250, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载头像（或其他图片），返回图片
     */
    public static Bitmap downLoadAvatarBitmap(String url, String type) {
        File file = getAvatarCacheFile(url);
        if (!HttpClient.download(getFullUrl(url), file)) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 下载并缓存自己的头像(TYPE_AVATAR)或背景图，记下本地路径并更新用户数据库
     */
    public static Bitmap downLoadAvatarBitmap(String url, String type, MineBean mineBean) {
        // Reuses the plain download, then builds the same MD5-named file again to get its absolute
        // path.
        Bitmap bitmap = downLoadAvatarBitmap(url, type);
        if (bitmap != null) {
            String localPath = getAvatarCacheFile(url).getAbsolutePath();
            // Any type other than "TYPE_AVATAR" is stored as the background path.
            if ("TYPE_AVATAR".equals(type)) {
                mineBean.setLocal_canvas(localPath);
            } else {
                mineBean.setLocal_bg(localPath);
            }
            // User info is saved only when the download and decode succeeded.
            Dbutils.saveAndUpdateUserInfo(mineBean);
        }
        return bitmap;
    }

    private static File getAvatarCacheFile(String url) {
        return new File(TAppication.getInstance().getCacheDir(), StringUtils.getMD5Str(url) + ".jpg");
    }

    /**
     * 相对地址前加图片服务器地址
     */
    private static String getFullUrl(String url) {
        // Any URL containing "http" is used as is; every other one is appended to
        // APIConstants.API_AVATAR.
        return url.contains("http") ? url : APIConstants.API_AVATAR + url;
    }
}
