/*
 * An ImageView drawn through one Matrix that starts scaled to cover the view and centred, then is
 * panned by dragging and zoomed by pinching. setImageDrawable and onSizeChanged reset the matrix.
 * onTouchEvent passes each event to the scale detector and translates by the movement of the
 * pointers' centroid, so pinch and drag both apply within the same event stream.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可自由拖动、双指缩放的图片(裁剪页使用)
 */
public class PerfectControlImageView extends ImageView {
    /**
     * The only transform applied; each change is followed by setImageMatrix so the view redraws
     * with it.
     */
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    /**
     * The pointer count when the baseline mLastX/mLastY was taken; 0 means no gesture is in
     * progress.
     */
    private int mLastPointerCount;

    public PerfectControlImageView(Context context) {
        this(context, null);
    }

    public PerfectControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    // 图片铺满控件并居中
    private void initMatrix() {
        Drawable d = getDrawable();
        // mMatrix is checked because setImageDrawable can run inside the ImageView constructor,
        // before this class's field initializers have run. A zero width means the view is not laid
        // out yet.
        if (d == null || mMatrix == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the image cover the view: a 200×100 image in a 400×400 view
        // scales by max(2, 4) = 4 to 800×400, then shifts by (400 − 800) / 2 = −200 horizontally
        // and 0 vertically.
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // 多个手指取中心点
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Taking a new baseline when a finger is added or lifted keeps the jump in the centroid
        // from moving the image.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
        }
        // Always consuming the event keeps the following MOVE and UP events coming to this view.
        return true;
    }
}
