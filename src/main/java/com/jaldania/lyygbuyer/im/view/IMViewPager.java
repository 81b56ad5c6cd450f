/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the superclass and treats
 * the event as unhandled.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：多指缩放图片时ViewPager会抛出pointerIndex越界异常,这里忽略
 */
public class IMViewPager extends ViewPager {

    public IMViewPager(Context context) {
        super(context);
    }

    public IMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the child, such as a zoomable
            // image, keeps the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is dropped as unhandled rather than crashing the app; paging goes on with
            // the next event the superclass accepts.
            return false;
        }
    }
}
