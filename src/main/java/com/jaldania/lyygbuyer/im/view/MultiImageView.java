/*
 * Lays out one square image view per URL in a grid: a single image at two thirds of the width,
 * four images in two columns, and up to three columns otherwise. setList replaces all children and
 * starts loading each image. onMeasure gives every cell the same size and derives the height from
 * the row count; onLayout then places each child by its index using the measured cell size. A tap
 * reports the image's index to the listener.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.im.utils.PicassoUtils;

import java.util.List;

/**
 * 九宫格图片：一张时显示大图,四张时两列,其余三列;点击回调图片序号
 */
public class MultiImageView extends ViewGroup {
    /**
     * getCellSize always divides the width by this count, even when four images use only two
     * columns.
     */
    private static final int MAX_PER_ROW = 3;

    private OnItemClickListener mOnItemClickListener;
    /**
     * The gap between cells, 4 dp in pixels.
     */
    private int mGap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> lists) {
        removeAllViews();
        if (lists == null) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xffeeeeee);
            // Copied into a final local so each click reports its own index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            PicassoUtils.setTypeGuideImage(getContext(), imageView, lists.get(i), 1);
        }
    }

    private int getColumns() {
        int count = getChildCount();
        // Zero children give zero columns. onMeasure divides by this only when there is at least
        // one child, and with no children the loop in onLayout never runs.
        return count == 4 ? 2 : Math.min(count, MAX_PER_ROW);
    }

    // 单元格边长
    private int getCellSize(int width) {
        if (getChildCount() == 1) {
            // A single image gets a larger cell, for example 200 px of a 300 px width.
            return width * 2 / 3;
        }
        // With a width of 300 and an 8 px gap, each cell is (300 − 16) / 3 = 94 px.
        return (width - mGap * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Inside an unbounded parent the spec carries no usable width, so the screen width is used
        // instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        int height = 0;
        if (count > 0) {
            int cell = getCellSize(width - getPaddingLeft() - getPaddingRight());
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Rows round up: 5 images in 3 columns give (5 − 1) / 3 + 1 = 2 rows, so with 94 px
            // cells the height is 2 × 94 + 8 = 196 plus padding.
            int rows = (count - 1) / getColumns() + 1;
            height = rows * cell + (rows - 1) * mGap;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Index i goes to column i % columns and row i / columns; with four images, index 2
            // starts the second row.
            int left = getPaddingLeft() + (i % columns) * (size + mGap);
            int top = getPaddingTop() + (i / columns) * (size + mGap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
