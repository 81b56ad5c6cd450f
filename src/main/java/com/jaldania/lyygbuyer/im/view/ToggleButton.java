/*
 * Draws an on/off switch as a rounded track with a white knob, and flips state on each click.
 * State lives in toggleOn, while spotPos is the knob position from 0 (left, off) to 1 (right, on).
 * onDraw uses spotPos both to place the knob and to pick the track colour. takeEffect moves
 * spotPos to match toggleOn, either at once or through a 200 ms animation that redraws on every
 * frame. Only toggle calls the listener; setToggleOn and setToggleOff change state silently.
 */
package com.jaldania.lyygbuyer.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并回调
 */
public class ToggleButton extends View {
    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_COLOR = 0xffdadbda;

    private boolean toggleOn = false;
    private float spotPos = 0;// 圆点位置 0:左(关) 1:右(开)
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks go through toggle(), so a user tap always animates and notifies the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean getState() {
        return toggleOn;
    }

    /**
     * 切换开关(带动画)并回调
     */
    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        toggleOn = !toggleOn;
        takeEffect(animate);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /**
     * Jumps straight to on with no animation and no listener call, even when the switch is already
     * on.
     */
    public void setToggleOn() {
        toggleOn = true;
        takeEffect(false);
    }

    public void setToggleOff() {
        toggleOn = false;
        takeEffect(false);
    }

    private void takeEffect(boolean animate) {
        // Cancelling first stops a running animation from writing spotPos after the new target is
        // chosen.
        if (animator != null) {
            animator.cancel();
        }
        float end = toggleOn ? 1 : 0;
        if (animate) {
            // Starts from the current spotPos rather than from 0 or 1, so toggling mid-slide
            // reverses from wherever the knob is.
            animator = ValueAnimator.ofFloat(spotPos, end).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spotPos = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            spotPos = end;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30 dp. resolveSize keeps that for an unspecified spec, takes the smaller
        // value for AT_MOST, and uses the parent's size for EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - radius * 2) / 2;
        // 底色：开为绿色,关为灰色
        rect.set(left, top, left + w, top + radius * 2);
        // The colour flips at the halfway point of the knob's travel, so during an animation the
        // track changes mid-slide.
        paint.setColor(spotPos > 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 白色圆点
        float border = radius / 10;
        // The knob centre runs from left + radius to left + w - radius. With w = 150 and radius =
        // 45, a spotPos of 0.5 puts it at left + 45 + 60 * 0.5 = left + 75.
        float cx = left + radius + (w - radius * 2) * spotPos;
        paint.setColor(0xffffffff);
        // Shrinking the knob by a tenth of the radius leaves a thin ring of track colour around
        // it.
        canvas.drawCircle(cx, top + radius, radius - border, paint);
    }
}
