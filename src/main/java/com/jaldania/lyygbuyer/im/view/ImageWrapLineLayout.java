/*
 * Lays out children in a grid of five per row, each child sized like the first, with equal
 * horizontal gaps. onMeasure measures all children, counts rows without a trailing invisible
 * child, and reports the stored width and a height of rows times child height plus gaps. onLayout
 * recomputes the gap from the real width and places each child by its index. mDeviceWidth starts
 * from a saved preference and is replaced with the actual width at every layout pass.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.im.utils.Config;

public class ImageWrapLineLayout extends LinearLayout {
    private static final int MAX_LINE_COUNT = 5;

    private int mDeviceWidth;

    public ImageWrapLineLayout(Context context) {
        this(context, null);
    }

    public ImageWrapLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeviceWidth = Config.getIntPreference("physicalWidth",0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 执行子视图的测量
        measureChildren(widthMeasureSpec, heightMeasureSpec);

		/*-检测最后一个孩子，如果不可见则不计入数量*/
        int count = getChildCount();
        if (count > 0) {
            View lastView = getChildAt(count - 1);
            if (lastView.getVisibility() != VISIBLE) {
                // A hidden last child does not add a row, e.g. six children with the sixth hidden
                // still measure as one row.
                count --;
            }
        } else {
            setMeasuredDimension(Math.max(mDeviceWidth, getSuggestedMinimumWidth()),
                    Math.max(getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
            return;
        }
		/*-获取第一个子元素的高度*/
        View view = getChildAt(0);
        int height = view.getMeasuredHeight();
        //-计算行数
        int linecount = (count - 1) / MAX_LINE_COUNT + 1;
		/*-取保存的屏幕宽度*/
        int usableWidth = mDeviceWidth;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
		/*-要达到的建议尺寸*/
        int desiredWidth = Math.max(usableWidth, getSuggestedMinimumWidth());
        // paddingTop also serves as the vertical gap between rows. With child height 100, top and
        // bottom padding 10 and 2 rows, this gives 200+10+10+10=230.
        int desiredHeight = Math.max(height * linecount + paddingTop + paddingBottom
                + (linecount - 1) * paddingTop, getSuggestedMinimumHeight());
		/*-设置本视图的测量尺寸*/
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/*-获取孩子数量*/
        int count = getChildCount();
        if (count > 0) {
			/*-左右边界*/
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            // Stored so the next onMeasure reports the measured layout width instead of the
            // preference value.
            mDeviceWidth = r-l;
			/*-可用宽度*/
            int usableWidth = r - l - (paddingLeft + paddingRight);
			/*-获取第一个子元素的长度和宽度*/
            View view = getChildAt(0);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
			/*-自动计算左右间距*/
            int space = (usableWidth - width * MAX_LINE_COUNT) / (MAX_LINE_COUNT + 1);
            int vspace = paddingTop;
			/*-子元素循环显示，实现多行显示布局*/
            for (int i = 0; i < count; i++) {
				/*-读子元素*/
                View childView = getChildAt(i);
				/*-row为当前行，col为当前列*/
                int col = i % MAX_LINE_COUNT;
                int row = i / MAX_LINE_COUNT;
				/*-动态计算显示坐标*/
                int left = paddingLeft + col + col * (width + space) + space;
                int top = paddingTop + row + row * (height + vspace);
                int right = left + width;
                int bottom = top + height;
				/*-调用布局显示*/
                childView.layout(left, top, right, bottom);
            }
        }
    }
}
