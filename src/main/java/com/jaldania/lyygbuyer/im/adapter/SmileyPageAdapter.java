/*
 * Splits the smiley set into pages and builds one GridView per page on demand, each backed by a
 * SmileyItemAdapter over that page's index range. The page count comes from the number of names in
 * R.array.smiley_values, and the same count drives the page indicator through getIconCount. Taps
 * go to one optional listener as a global smiley index, or as -1 for the page's delete cell.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.pageindicator.IconPagerAdapter;

/**
 * 表情面板：每页7列3行，最后一格为删除键；表情名称见 R.array.smiley_values，图片为 mipmap smiley_N
 */
public class SmileyPageAdapter extends PagerAdapter implements IconPagerAdapter {

    private static final int COLUMNS = 7;
    /**
     * 7 columns by 3 rows give 21 cells; one is the delete key, which leaves 20 smileys per page.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1; // 每页表情数（除去删除键）

    private Context context;
    private int smileyCount;
    private OnSmileyClickListener onSmileyClickListener;

    public interface OnSmileyClickListener {
        /**
         * @param position 表情序号；-1 表示删除键
         */
        void onSmileyClickPos(int position);
    }

    public SmileyPageAdapter(Context context) {
        this.context = context;
        // Read once at construction.
        this.smileyCount = context.getResources().getStringArray(R.array.smiley_values).length;
    }

    public void setOnSmileyClickListener(OnSmileyClickListener onSmileyClickListener) {
        this.onSmileyClickListener = onSmileyClickListener;
    }

    @Override
    public int getCount() {
        // Ceiling division. With 45 smileys, (45 + 19) / 20 = 3 pages; with 0 smileys there are no
        // pages.
        return (smileyCount + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int startPos = position * PAGE_SIZE;
        // Inclusive last index. For page 2 of 45 smileys, startPos is 40 and endPos is min(60, 45)
        // - 1 = 44.
        final int endPos = Math.min(startPos + PAGE_SIZE, smileyCount) - 1;
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final SmileyItemAdapter adapter = new SmileyItemAdapter(context, startPos, endPos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Without a listener, taps are ignored. The listener is read at click time, so it
                // may be set after pages are built.
                if (onSmileyClickListener == null) {
                    return;
                }
                if (pos == adapter.getCount() - 1) { // 删除键
                    onSmileyClickListener.onSmileyClickPos(-1);
                } else {
                    // Converts the cell within the page to a global smiley index; for example,
                    // cell 3 on page 1 is 23.
                    onSmileyClickListener.onSmileyClickPos(startPos + pos);
                }
            }
        });
        // The grid itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes it.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getIconResId(int index) {
        // Every page uses the same indicator drawable.
        return R.drawable.smiley_page_indicator;
    }

    @Override
    public int getIconCount() {
        return getCount();
    }
}
