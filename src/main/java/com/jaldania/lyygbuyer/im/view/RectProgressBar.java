/*
 * Draws a progress box: a translucent fill over the part not yet reached, plus a bold centered
 * percentage. The shorter constructors chain to the three-argument one, which sets the defaults.
 * setSize fixes the measured size, and setProgress triggers a redraw.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平矩形上升样式的 ProgressBar
 * 支持进度显示样式修改
 */
public class RectProgressBar extends View {

    private float density;//显示密度比例
    private Resources res;

    private int textColor;
    private int textSize;

    private int max = 100;
    private int progress = 0;
    private int progressColor;

    private final Paint paint = new Paint();

    private int mWidth;
    private int mHeight;

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        res = context.getResources();
        density = context.getResources().getDisplayMetrics().density;

        paint.setAntiAlias(true);
        progressColor = 0xB2000000;
        textColor = 0xFFE16600;
        textSize = (int) (14 * density);
    }

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This ignores the parent's measure specs and takes the larger of the suggested minimum
        // and the setSize values, which stay 0 until setSize is called.
        int width = Math.max(getSuggestedMinimumWidth(), mWidth);
        int height = Math.max(getSuggestedMinimumHeight(), mHeight);

        setMeasuredDimension(width, height);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Negatives clamp to 0, and progress is pulled down to the new max.
        if (max < 0) {
            max = 0;
        }

        if (progress > max) {
            progress = max;
        }

        this.max = max;
    }


    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range values are dropped, not clamped, so the last valid progress stays.
        if (progress < 0 || progress > max) {
            return;
        }

        this.progress = progress;
        postInvalidate();
    }

    /**
     * Takes a color resource id, not the raw ARGB value the constructor uses.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = res.getColor(progressColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = res.getColor(textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = (int) (textSize * density);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // This is scaled against 100: with height 200 and progress 30, progressH is 60, so the
        // overlay covers y 60 to 200.
        int progressH = (int) (progress * height / 100.0);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);

        canvas.drawRect(0, progressH, width, height, paint);

        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // This equals progress * 100 / max, truncated: 30 of 100 gives 30/1000*1000 = 30, shown as
        // "30%".
        String textProgress = (int) (progress / (max * 10.0) * 1000) + "%";
        float percentW = paint.measureText(textProgress);

        // The baseline sits textSize/2 below the middle; with height 100 and textSize 28 it lands
        // at y 64.
        canvas.drawText(textProgress, (width / 2 - percentW / 2f), (height / 2 + textSize / 2), paint);

        super.onDraw(canvas);
    }

    /**
     * 设置大小
     *
     * @param width  控件宽度
     * @param height 控件高度
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        requestLayout();
    }

}
