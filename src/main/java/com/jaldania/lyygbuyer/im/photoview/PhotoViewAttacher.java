/*
 * Adds pinch zoom, double-tap zoom, dragging and single-tap callbacks to an ImageView by drawing
 * it through a matrix. mBaseMatrix fits the drawable into the view, mSuppMatrix holds the user's
 * zoom and pan, and their product is what the view shows. Touch events feed both gesture detectors
 * and the drag logic, which edit mSuppMatrix and then call checkAndDisplayMatrix to center or
 * clamp the image and push the matrix. update must be called whenever the drawable changes.
 */
package com.jaldania.lyygbuyer.im.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、双击放大、拖动和单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Scales are relative to the fitted size from mBaseMatrix, so 1.0 means the image fitted to
     * the view.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();// 图片适应控件的矩阵
    private final Matrix mSuppMatrix = new Matrix();// 用户缩放、拖动的矩阵
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private float mLastX, mLastY;
    private int mLastPointerCount;
    private boolean isDragging;
    private int mTouchSlop;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mTouchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Pinching applies while below MAX_SCALE or shrinking, and while above half of
                // MIN_SCALE or growing; at 3.0 a factor of 1.1 is ignored but 0.9 applies.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double taps cycle 1.0 to 2.0, 2.0 to 3.0, and 3.0 or more back to 1.0, each
                // focused on the tap point.
                if (scale < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else if (scale < MAX_SCALE) {
                    setScale(MAX_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * 单击图片回调
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public float getScale() {
        // Only the X scale is read; every scale in this class is uniform, so it equals the Y
        // scale.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 以(focalX, focalY)为中心缩放到scale(带动画)
     */
    public void setScale(float scale, float focalX, float focalY) {
        SDK16.postOnAnimation(mImageView, new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    // 放大一级
    public void zoomIn() {
        // Steps by 1.5 and caps at MAX_SCALE, e.g. 2.5 would become 3.75 and is held at 3.0.
        setScale(Math.min(getScale() * 1.5f, MAX_SCALE), mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
    }

    // 缩小一级
    public void zoomOut() {
        // Divides by 1.5 and floors at MIN_SCALE, e.g. 1.2 would become 0.8 and is raised to 1.0.
        setScale(Math.max(getScale() / 1.5f, MIN_SCALE), mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
    }

    /**
     * 图片改变后重新计算
     */
    public void update() {
        updateBaseMatrix();
        // Resetting the user matrix shows the new image at fitted size with no zoom or pan left
        // from the previous one.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only size changes refit the base matrix; the user's zoom is kept and re-clamped to the
        // new bounds.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            // Without a drawable the event is left unconsumed so other handlers can take it.
            return false;
        }
        ViewParent parent = v.getParent();
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);

        // 多个手指取中心点
        float x = 0, y = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger moves the centroid, so the reference point is reset and
        // dragging must pass the slop again instead of jumping.
        if (count != mLastPointerCount) {
            isDragging = false;
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 先不让父控件(ViewPager)拦截
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (!isDragging) {
                    // Dragging starts only once the centroid has moved at least the touch slop, so
                    // jitter before a tap does not pan.
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (isDragging) {
                    mSuppMatrix.postTranslate(dx, dy);
                    checkAndDisplayMatrix();
                    mLastX = x;
                    mLastY = y;
                    // 单指拖到图片左右边缘时交给ViewPager翻页
                    RectF rect = getDisplayRect();
                    // Checked after clamping: moving right with the left edge at or inside the
                    // view, or left with the right edge at or inside it, means no more panning
                    // that way; at fitted width any rightward or leftward single-finger drag
                    // qualifies.
                    boolean atEdge = rect == null || (dx > 0 && rect.left >= 0)
                            || (dx < 0 && rect.right <= mImageView.getWidth());
                    if (count == 1 && !mScaleDetector.isInProgress() && atEdge && parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                // A pinch can leave the scale below 1.0; it is animated back to fitted size around
                // the view center.
                if (getScale() < MIN_SCALE) {
                    setScale(MIN_SCALE, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
                }
                break;
        }
        return true;
    }

    private Matrix getDrawMatrix() {
        // Base first, then user matrix, so zoom and pan act in view coordinates on the fitted
        // image; the same Matrix object is returned and overwritten on each call.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds to view coordinates in the shared mDisplayRect.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    // 图片小于控件时居中,大于控件时不留空白
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float deltaX = 0, deltaY = 0;
            // For a 1000px-high view, a 600px image with top 100 gets deltaY 100 and is centered
            // at top 200; a 1500px image with top 50 gets -50 so no gap shows above it.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        // With no drawable or no intrinsic size the base matrix stays identity.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        // CENTER scales uniformly so the whole image fits, then centers it in the view.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Linear progress over ZOOM_DURATION ms, clamped to 1 so the last frame lands exactly
            // on the target.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) * 1f / ZOOM_DURATION);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // The factor is relative to the current scale, so each frame applies only the
            // remaining step: going 1.0 to 2.0, halfway gives 1.5, and with the current scale at
            // 1.2 the factor is 1.25.
            float factor = scale / getScale();
            mSuppMatrix.postScale(factor, factor, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                // Posted again each frame until t reaches 1.
                SDK16.postOnAnimation(mImageView, this);
            }
        }
    }
}
