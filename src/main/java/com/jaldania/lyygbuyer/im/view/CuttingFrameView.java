/*
 * Draws a translucent black mask around a centred square frame with a thin white border, and crops
 * that square out of a rendering of the whole window. takeScreenShot depends on the frame computed
 * in onSizeChanged, so it works only after layout. It turns the mask off while rendering so the
 * crop shows only the content underneath.
 */
package com.jaldania.lyygbuyer.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片裁剪框：中间正方形透明框,四周半透明遮罩;takeScreenShot截取框内的画面
 */
public class CuttingFrameView extends View {
    private Rect mFrame = new Rect();
    private Paint mMaskPaint = new Paint();
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read by onDraw; it is false only during the window render inside takeScreenShot.
     */
    private boolean isShowMask = true;

    public CuttingFrameView(Context context) {
        this(context, null);
    }

    public CuttingFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A stroke of one dp, which is density pixels.
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is four fifths of the shorter side, centred: a 1000×1500 view gets an 800 px
        // square from (100, 350) to (900, 1150).
        int size = Math.min(w, h) * 4 / 5;
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        mFrame.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isShowMask) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Four rectangles above, below, left of and right of the frame cover everything except the
        // frame, which stays unmasked.
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }

    /**
     * 截取裁剪框内的画面
     */
    public Bitmap takeScreenShot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a bitmap with zero width or height
        // cannot be created.
        Bitmap screen = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // 截图时不画遮罩和边框
        isShowMask = false;
        decorView.draw(new Canvas(screen));
        isShowMask = true;
        // invalidate redraws the mask on screen after the flag is restored.
        invalidate();
        int[] location = new int[2];
        // The frame is in this view's coordinates, so the view's offset in the window is added to
        // map it onto the window bitmap.
        getLocationInWindow(location);
        Bitmap bitmap = Bitmap.createBitmap(screen, location[0] + mFrame.left, location[1] + mFrame.top,
                mFrame.width(), mFrame.height());
        screen.recycle();
        return bitmap;
    }
}
