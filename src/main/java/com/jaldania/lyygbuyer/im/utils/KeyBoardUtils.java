/*
 * Hides the soft keyboard for the window holding the given view, using the input method service
 * from the given context; the view must be attached to a window, or it has no token to hide
 * against.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * 隐藏view所在窗口的软键盘
     */
    public static void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
