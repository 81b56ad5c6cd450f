/*
 * Concrete loader task that stores one image link with its type and, when run, picks the
 * base-class getter that decodes it.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageLoaderTask extends BaseImageLoaderTask {

    /**
     * 
     * @param imageLink 
     * @param imageLinkType TYPE_IMAGE_URL / TYPE_IMAGE_URI / TYPE_IMAGE_FILE_PATH
     * @param callback
     * @param reqWidth 
     * @param reqHeight
     */
    public ImageLoaderTask(Object imageLink, int imageLinkType,ImageLoaderCallback callback, boolean cacheOnly,int reqWidth,
            int reqHeight) {
        super(callback,cacheOnly, reqWidth, reqHeight);
        this.imageLink = imageLink;
        this.imageLinkType = imageLinkType;
    }

    @Override
    public Bitmap doTask() {
        Bitmap bitmap = null;
        // The link is cast per type, so URL and file-path links must be Strings and Uri links must
        // be Uris; an unknown type returns null, and run then delivers nothing.
        switch (imageLinkType) {
        case TYPE_IMAGE_URL:
            bitmap = getBitmapFromUrl((String) imageLink);
            break;
        case TYPE_IMAGE_URI:
            bitmap = getBitmapFromUri((Uri) imageLink);
            break;
        case TYPE_IMAGE_FILE_PATH:
            bitmap = getBitmapFromFilePath((String) imageLink);
            break;
        default:
            break;
        }

        return bitmap;
    }
}
