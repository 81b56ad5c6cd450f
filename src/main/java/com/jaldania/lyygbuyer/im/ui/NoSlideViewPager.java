/*
 * ViewPager whose finger swiping can be switched off with setScanScroll(false). While it is off,
 * both touch methods return false without calling the superclass, so the pager neither intercepts
 * nor drags and touches reach its children.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指左右滑动翻页的ViewPager
 */
public class NoSlideViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }
}
