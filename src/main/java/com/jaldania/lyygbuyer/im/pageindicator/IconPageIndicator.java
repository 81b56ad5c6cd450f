/*
 * Shows one icon per ViewPager page in a horizontally scrolling, centered row and keeps the icon
 * of the current page selected. setViewPager registers the indicator as the pager's page-change
 * listener and builds the icons from the pager's adapter, which must be an IconPagerAdapter. Later
 * page selections move the selection, and every pager callback is forwarded to the optional
 * listener set with setOnPageChangeListener. mSelectedIndex is shared by notifyDataSetChanged and
 * selectIcon, so a rebuild keeps the previous selection while it still fits.
 */
package com.jaldania.lyygbuyer.im.pageindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图标页码指示器：每页一个图标(adapter的getIconResId,选中状态用selector),当前页为selected
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the centered icon row stretch to the full width when the icons are
        // narrower than the view.
        setFillViewport(true);
        mIconsLayout = new LinearLayout(context);
        mIconsLayout.setGravity(Gravity.CENTER);
        addView(mIconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so this is never added as its listener twice;
        // a different earlier pager is unhooked first.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must come first, since mViewPager is used here without a null check.
        mViewPager.setCurrentItem(item);
        selectIcon(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
        int count = iconAdapter.getIconCount();
        // 4dp converted to pixels, e.g. density 2.0 gives 8px on each side of every icon.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setPadding(padding, padding, padding, padding);
            view.setImageResource(iconAdapter.getIconResId(i));
            mIconsLayout.addView(view);
        }
        // Clamps the old selection to the new icon count; with zero icons it becomes -1, so
        // selectIcon marks nothing selected.
        if (mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }
        selectIcon(mSelectedIndex);
        requestLayout();
    }

    private void selectIcon(int item) {
        mSelectedIndex = item;
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            mIconsLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectIcon(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
