/*
 * Draws an animated GIF with android.graphics.Movie. setGifImage decodes the bytes twice: once as
 * a still bitmap for the ImageView and once as a Movie. onDraw then picks the frame from elapsed
 * uptime, draws it scaled to fit the padded area, and keeps requesting frames while the animation
 * can still advance. Without a usable Movie the view falls back to plain ImageView drawing.
 */
package com.jaldania.lyygbuyer.im.gifview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示gif动画(用Movie解码);静态首帧同时设为ImageView的图片
 */
public class GifView extends ImageView {
    private Movie mMovie;
    private long mMovieStart;
    /**
     * Playback position in ms; it is kept across pauses, so playback resumes at the same frame.
     */
    private int mCurrentTime;
    private boolean isLoop = false;
    private boolean isPause = false;
    // Movie是一次性解码的,三种方式效果相同,保留以兼容调用
    private GifImageType mGifImageType = GifImageType.SYNC_DECODER;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie不支持硬件加速绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImageType(GifImageType type) {
        mGifImageType = type;
    }

    /**
     * 循环播放
     */
    public void setLoopAnimation() {
        isLoop = true;
    }

    public void setGifImage(byte[] gif) {
        // gif must hold the whole file in memory; a null array throws here.
        setImageBitmap(BitmapFactory.decodeByteArray(gif, 0, gif.length));
        mMovie = Movie.decodeByteArray(gif, 0, gif.length);
        // A zero start marks the timeline as unanchored, so the next onDraw begins at the first
        // frame.
        mMovieStart = 0;
        mCurrentTime = 0;
        isPause = false;
        invalidate();
    }

    public void pauseGifAnimation() {
        isPause = true;
    }

    public void destroy() {
        mMovie = null;
        setImageBitmap(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No movie or a zero-sized one falls back to the still bitmap set by setGifImage.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = mMovie.duration();
        if (!isPause) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                // Anchors the start so that time continues from mCurrentTime; e.g. paused at 400
                // ms and redrawn at uptime 10000, the start becomes 9600.
                mMovieStart = now - mCurrentTime;
            }
            mCurrentTime = (int) (now - mMovieStart);
            if (duration > 0 && mCurrentTime >= duration) {
                // Looping wraps by modulo, e.g. 2500 ms into a 1000 ms gif shows 500; without
                // looping it holds the last frame.
                mCurrentTime = isLoop ? mCurrentTime % duration : duration;
            }
        } else {
            // Clearing the start while paused makes the next unpaused draw re-anchor at
            // mCurrentTime.
            mMovieStart = 0;
        }
        // A zero duration pins the frame at time 0.
        mMovie.setTime(duration > 0 ? mCurrentTime : 0);

        // 按FIT_CENTER/CENTER_INSIDE居中绘制
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the whole frame inside the padded area; e.g. a 100x50 gif in 200x200 gets min(2, 4)
        // = 2 and is offset 50 px down.
        float scale = Math.min(w / mMovie.width(), h / mMovie.height());
        if (getScaleType() == ScaleType.CENTER_INSIDE) {
            // CENTER_INSIDE never enlarges; every other scale type uses the fit scale.
            scale = Math.min(scale, 1f);
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (w - mMovie.width() * scale) / 2,
                getPaddingTop() + (h - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();

        // Stops requesting frames when paused, when duration is 0, or once a non-looping gif
        // reaches its end.
        if (!isPause && duration > 0 && (isLoop || mCurrentTime < duration)) {
            postInvalidateOnAnimation();
        }
    }
}
