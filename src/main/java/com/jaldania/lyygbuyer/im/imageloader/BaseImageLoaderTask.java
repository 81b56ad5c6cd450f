/*
 * Loads one bitmap on whatever thread runs it: run calls the subclass's doTask, which picks one of
 * the final getters for a URL, a content Uri or a file path, then passes a non-null result through
 * the callback's doCustomTask and sendLoadedMessage. URL loading first checks the shared
 * ImageCache, may then download into the file the cache maps to that URL, and finally scales the
 * result to the requested size. A task is single-use, because run clears its callback and cache
 * references when it finishes.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.HttpClient;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片加载的基类，支持3种类型的图片地址
 * 本类提供了三种类型的获取基本加载过程：从缓存，从本地，从网置
 */
public abstract class BaseImageLoaderTask implements Runnable {

    public static final int TYPE_IMAGE_URL = 1; // 表示传入的目标地址将以url的方式解析
    public static final int TYPE_IMAGE_URI = 2; // 表示传入的目标地址将以Uri的方式解析
    public static final int TYPE_IMAGE_FILE_PATH = 3; // 表示传入的目标地址将以FilePath的方式解析
    
    protected Object imageLink;
    protected int imageLinkType;
    protected ImageLoaderCallback callback; // 一个回调接口的引用
    /**
     * A value of -1 in both width and height means no size limit; it selects the disk-only lookup
     * and the unscaled download path.
     */
    protected int imageWidth = -1; // imageView的最大允许宽度，保证不给缓存返回一个超过imageView宽度的未压缩bitmap
    protected int imageHeight = -1; // imageView的最大允许高度，保证不给缓存返回一个超过imageView高度的未压缩bitmap
    protected Context appContext; // APP的context的应用
    protected ImageCache imageCache; // 缓存管理对象
    protected boolean cacheOnly;//仅仅加载缓存的记录

    public BaseImageLoaderTask(ImageLoaderCallback callback, boolean cacheOnly,int reqWidth, int reqHeight) {
        this.callback = callback;
        this.cacheOnly = cacheOnly;
        this.imageWidth = reqWidth;
        this.imageHeight = reqHeight;
        appContext = TAppication.getInstance();
        imageCache = ImageCache.getInstance();
    }

    /**
     * doTask执行的任务由子类重写
     * @return 返回的bitmap
     */
    public abstract Bitmap doTask(); 
    
    /**
     * 加载一个bitmap并交给回调处理
     */
    @Override
    public final void run() {

        Bitmap bitmap = doTask();
        
        // When doTask returns null nothing is sent, so the callback never hears of a failed or
        // skipped load.
        if (callback != null&&bitmap!=null) {
            Bitmap adjustBitmap=callback.doCustomTask(bitmap);
            if(adjustBitmap!=null)
                bitmap = adjustBitmap;
            callback.sendLoadedMessage(bitmap);
        }

        // Because these are cleared, a task must not be run twice; a URL task would then call
        // getBitmapFromUrl with a null imageCache.
        callback = null;
        imageCache = null;
    }

    /**
     * 从缓存(内存或磁盘)中获取目标或如果都没有命中缓存且网络可用则联网获取目标
     * @param url
     * @return
     */
    public final Bitmap getBitmapFromUrl(String url) {

        Bitmap bitmap = null;
        // Both limits at -1 consult only the disk cache; any limit set passes the size to
        // getBitmapFromCache instead.
        if (imageWidth == -1 && imageHeight == -1)
            bitmap = imageCache.getBitmapFromDisk(url);
        else
            bitmap = imageCache.getBitmapFromCache(url, imageWidth, imageHeight);
        
        //若传参cacheOnly则就仅仅做缓存命中查找
        if (bitmap == null && !cacheOnly && CommonUtils.isNetworkConnected()) { 
            bitmap = downloadBitmapFromNet(url);
        }
        // Scaling applies to cache hits and downloads alike, using the same limits.
        if (bitmap != null)
            bitmap = ImageUtils.scaleToTargetBitmap(bitmap, imageWidth, imageHeight);

        return bitmap;
    }

    /**
     * 从本地获取目标图片
     * @param uri
     * @return
     */
    public final Bitmap getBitmapFromUri(Uri uri) {

        Bitmap bitmap = null;
        try {
			bitmap = ImageUtils.decodeSampledBitmapFromUri(uri, imageWidth, imageHeight, appContext);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        return bitmap;
    }

    /**
     * 从本地获取目标图片
     * @param filePath
     * @return
     */
    public final Bitmap getBitmapFromFilePath(String filePath) {

        Bitmap bitmap = null;
        bitmap = ImageUtils.decodeSampledBitmapFromFile(filePath, imageWidth, imageHeight);
        return bitmap;
    }

    /**
     * 从网络下载获取目标
     * @param imgUrl
     * @return
     */
    public final Bitmap downloadBitmapFromNet(String imgUrl) {
        // The download writes straight into the file ImageCache assigns to this URL key, so the
        // image lands where the cache keeps it.
        File aimfile = ImageCache.getInstance().getFileForKey(imgUrl);
        boolean isSuccess = HttpClient.download(imgUrl, aimfile); 
        Bitmap bmp = null;
        // On a failed download bmp stays null and no file is decoded.
        if (isSuccess) {
        	if(imageWidth != -1 && imageHeight != -1){// 若限制了宽高则先压缩
				bmp = ImageUtils.decodeSampledBitmapFromFile(aimfile.getPath(), imageWidth, imageHeight);
			}else{//没有宽高限制就直接读取图片
				bmp = ImageUtils.readImageFromFile(aimfile);
			}
        }
        return bmp;
    }
}
