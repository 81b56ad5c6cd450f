/*
 * Crops the image to fill the view and clips its drawing to a circle centred in the view, with a
 * diameter equal to the shorter side.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像)
 */
public class CircleImageView extends ImageView {
    private Path mPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        // The path is rebuilt only when the size changes; for example, a 100×80 view gets a circle
        // of radius 40 at (50, 40).
        mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save and restore confine the clip to this draw pass, so nothing drawn later on the
        // canvas is clipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
