/*
 * Subclasses the zoomable image view from the photoview package under this package and passes both
 * constructors through, adding no behaviour of its own.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大图浏览页用的可缩放图片,同photoview.PhotoView
 */
public class PhotoView extends com.jaldania.lyygbuyer.im.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
