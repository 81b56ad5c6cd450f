/*
 * An ImageView whose pinch, double-tap, drag and single-tap handling is delegated to a
 * PhotoViewAttacher created in the constructor; each image setter lets the attacher refit the
 * picture and reset the zoom.
 */
package com.jaldania.lyygbuyer.im.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大、拖动、单击回调
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher installs itself as touch and layout listener and switches the scale type to
        // MATRIX, so replacing either on this view bypasses the zoom handling.
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void zoomIn() {
        mAttacher.zoomIn();
    }

    public void zoomOut() {
        mAttacher.zoomOut();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 构造时ImageView会先设置图片,此时mAttacher还没创建
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // As with setImageDrawable, a new image drops the user's zoom and pan and is refitted.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
