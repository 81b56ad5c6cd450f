package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private int ringLineWidth;
    private int ringColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private int ringWidth;

    private final Paint paint = new Paint();
    private float density;

    private int backgroundColor;
    private Resources res;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        res = context.getResources();
        density = context.getResources().getDisplayMetrics().density;
        // 画笔初始化
        paint.setAntiAlias(true);

        ringLineWidth = (int) (13 * density);
        ringWidth = (int) (53*density);

        ringColor = 0x7fffffff;
        backgroundColor = 0xffffffff;
        progressColor = 0xffe16600;
        textColor = 0xffe16600;
        textSize = (int) (14 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量自己的尺寸
        setMeasuredDimension(ringWidth + ringLineWidth * 2, ringWidth + ringLineWidth * 2);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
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

    public synchronized void setProgress(int p) {
        if (p < 0 || p > max) {
            return;
        }
        progress = p;
        postInvalidate();
    }

    public void setRingColor(int ringColorRes) {
        this.ringColor = res.getColor(ringColorRes);
    }

    public void setProgressColor(int progressColorRes) {
        this.progressColor = res.getColor(progressColorRes);
    }

    public void setTextColor(int textColorRes) {
        this.textColor = res.getColor(textColorRes);
    }

    public void setTextSize(int textSize) {
        this.textSize = (int) (textSize * density);
    }

    public void setRingWidthDip(int ringWidthDip) {
        this.ringWidth = (int) (ringWidthDip * density);
    }

    public void setRingLineWidthDip(int ringLineWidthDip) {
        this.ringLineWidth = (int) (ringLineWidthDip * density);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreY = getHeight() / 2; // 获取圆心的y坐标
        int radius = (ringWidth / 2); // 圆环的半径

        // 初始化进度条外圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        paint.setStrokeWidth(ringLineWidth); // 设置圆环的宽度
        canvas.drawCircle(centre, centreY, radius, paint); // 画出圆环

        // 初始化进度条圆弧
        final RectF oval = new RectF(centre - radius, centreY - radius, centre
                + radius, centreY + radius);
        paint.setColor(progressColor);
        canvas.drawArc(oval, 270, max > 0 ? progress * 360 / max : 0, false, paint); // 根据进度画圆弧

        // 内部圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(centre, centreY, radius - ringLineWidth / 2, paint);

        // 初始化文字
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体为默认并加粗

        String strProgress = (int) (1000.0 * (progress / (10.0 * max))) + "%";
        float textWidth = paint.measureText(strProgress); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // 画出进度百分比
        canvas.drawText(strProgress, centre - textWidth / 2, textSize / 2 + centreY, paint);
        super.onDraw(canvas);
    }
}
