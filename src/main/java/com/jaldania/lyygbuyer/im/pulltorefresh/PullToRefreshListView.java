package com.jaldania.lyygbuyer.im.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list); // 不和外层用同一个id
        listView.addHeaderView(new View(context), null, false); // 列表头占位：点击位置从 1 开始（调用方都用 position - 1）
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        if (refreshableView.getFirstVisiblePosition() <= 0) {
            View first = refreshableView.getChildAt(0);
            if (first != null)
                return first.getTop() >= refreshableView.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        int lastPosition = refreshableView.getLastVisiblePosition();
        if (lastPosition >= refreshableView.getCount() - 1) {
            View last = refreshableView.getChildAt(lastPosition - refreshableView.getFirstVisiblePosition());
            if (last != null)
                return last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
        }
        return false;
    }
}
