/*
 * Displays a bitmap loaded from a local Uri in an ImageView, using the view's tag to detect reuse:
 * the constructor tags the view with the Uri, and handleImageLoaded shows and memory-caches the
 * bitmap only if the tag still matches.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.im.base.ImageCache;

public class LocalUriImageViewLoaderHandler extends ImageLoaderHandler {

    private ImageView imageView;
    protected Uri imgUrl;

    public LocalUriImageViewLoaderHandler(ImageView imageView, Uri imgUrl) {
        // The Uri must be non-null, since its string form is taken before any check.
        super(imgUrl.toString());

        this.imageView = imageView;
        this.imgUrl = imgUrl;
        if (imageView != null) {
            imageView.setTag(imgUrl);
        }
    }

    @Override
    public boolean handleImageLoaded(Bitmap... bmp) {
        boolean isSucess = super.handleImageLoaded(bmp);
        if (isSucess && imageView != null) {
            Uri forUrl = (Uri) imageView.getTag();
            if (bmp != null && bmp.length > 0 && imgUrl.equals(forUrl)) {
                imageView.setImageBitmap(bmp[0]);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageCache.getInstance().cacheToMemory(forUrl.toString(), bmp[0]);
                isSucess = true;
            }
        } else
            isSucess = false;
        // The view is released after one call, so any later call returns false.
        imageView = null;
        return isSucess;
    }

}
