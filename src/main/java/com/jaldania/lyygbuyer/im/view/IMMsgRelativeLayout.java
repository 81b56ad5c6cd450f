/*
 * Reports the soft keyboard showing or hiding whenever the layout's height changes by more than
 * 100 dp while its width stays the same.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天页根布局：根据高度变化判断软键盘弹出/收起
 */
public class IMMsgRelativeLayout extends RelativeLayout {
    private OnKeyboradListener mListener;
    private int mMinKeyboardHeight;

    public IMMsgRelativeLayout(Context context) {
        this(context, null);
    }

    public IMMsgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 100 dp in pixels, for example 300 px at density 3; smaller height changes are ignored.
        mMinKeyboardHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public interface OnKeyboradListener {
        void onKeyboradChange(boolean show);
    }

    public void setOnKeyboradListener(OnKeyboradListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 means the first layout. A width change means a resize such as rotation, not
        // the keyboard.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // A shrinking height means the keyboard opened; a growing height means it closed.
        if (oldh - h > mMinKeyboardHeight) {
            mListener.onKeyboradChange(true);
        } else if (h - oldh > mMinKeyboardHeight) {
            mListener.onKeyboradChange(false);
        }
    }
}
