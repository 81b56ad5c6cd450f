/*
 * An EditText that shows a clear icon as its right compound drawable while it is focused and not
 * empty. Focus changes and text changes both call setClearIconVisible. A tap released on the icon
 * area empties the text and notifies the optional onDeleCallBack.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jaldania.lyygbuyer.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示删除图标,点击清空内容并回调
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * The right drawable from XML if one was set, otherwise the delete mipmap. It is kept here
     * because the view's own right slot is emptied whenever the icon is hidden.
     */
    private Drawable mClearDrawable;
    private onDeleCallBack callBack;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.delete);
        }
        // The icon is a square 1.2 times the text size, for example 24 px for 20 px text. Bounds
        // must be set because setCompoundDrawables uses them as given.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    public interface onDeleCallBack {
        void onDeleListener();
    }

    public void setCallBack(onDeleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable; when it is null the icon is
        // hidden and taps fall through to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在删除图标上
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // A hit is an x inside the band between the text area and the right padding, which
            // holds the icon and its drawable padding.
            if (touchable) {
                // setText("") triggers onTextChanged, which hides the icon while focused;
                // returning true keeps the release from reaching the editor.
                setText("");
                if (callBack != null) {
                    callBack.onDeleListener();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (isFocused()) {
            // An unfocused field keeps the icon hidden, so text set in code on an unfocused field
            // shows no icon until focus arrives.
            setClearIconVisible(text.length() > 0);
        }
    }
}
