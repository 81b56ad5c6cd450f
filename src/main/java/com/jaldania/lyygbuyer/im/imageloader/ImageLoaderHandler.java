/*
 * Base loader callback that hops to the main thread. A worker calls sendLoadedMessage, the bitmaps
 * travel in a Message, and handleMessage passes them to handleImageLoaded on the UI thread.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 图片加载回调的基类：工作线程加载完图片后，通过Handler把图片送回主线程处理
 */
public class ImageLoaderHandler extends Handler implements ImageLoaderCallback {

    private static final int MSG_IMAGE_LOADED = 1;

    protected String imageKey; // 图片的标识(url或uri)

    public ImageLoaderHandler(String imageKey) {
        // Bound to the main looper whichever thread constructs it.
        super(Looper.getMainLooper());
        this.imageKey = imageKey;
    }

    @Override
    public Bitmap doCustomTask(Bitmap bitmap) {
        return null; // 默认不加工
    }

    @Override
    public boolean handleImageLoaded(Bitmap... bitmap) {
        // True only for a non-empty array with a non-null first bitmap; e.g. a single null gives
        // false.
        return bitmap != null && bitmap.length > 0 && bitmap[0] != null;
    }

    @Override
    public void sendLoadedMessage(Bitmap... bitmap) {
        obtainMessage(MSG_IMAGE_LOADED, bitmap).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_IMAGE_LOADED) {
            handleImageLoaded((Bitmap[]) msg.obj);
        }
    }
}
