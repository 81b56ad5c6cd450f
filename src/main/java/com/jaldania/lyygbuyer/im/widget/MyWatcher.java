/*
 * A TextWatcher that, after each edit, hides the given view when the text is empty and shows it
 * otherwise, then passes the full text to the callback.
 */
package com.jaldania.lyygbuyer.im.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框监听：有内容时显示清除/搜索按钮,并把内容回调出去
 */
public class MyWatcher implements TextWatcher {
    private View mButton;
    private onMsgCallBack mCallBack;

    public MyWatcher(View button, onMsgCallBack callBack) {
        mButton = button;
        mCallBack = callBack;
    }

    public interface onMsgCallBack {
        void onMsgBack(String msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // This runs on every edit, including clearing the box, so the callback also sees the
        // emptied text.
        mCallBack.onMsgBack(s.toString());
    }
}
