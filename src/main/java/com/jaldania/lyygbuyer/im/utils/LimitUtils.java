/*
 * Attaches a TextWatcher that caps an EditText's length. It can also tie a send button's enabled
 * state to whether the text has any non-blank content; the one-argument form passes no button.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入字数限制
 */
public class LimitUtils {

    /**
     * 限制输入框最多 max 个字
     */
    public static void addTextChage(EditText editText, int max) {
        addTextChage(editText, null, max);
    }

    /**
     * 限制输入框最多 max 个字，有内容时才能点击发送按钮
     */
    public static void addTextChage(final EditText editText, final View sendButton, final int max) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Characters beyond max are cut from the end, wherever they were typed. Example:
                // with max 5, pasting up to 8 characters keeps the first 5. The delete fires
                // afterTextChanged again, but the length is then within max.
                if (s.length() > max) {
                    s.delete(max, s.length());
                    ToastUtil.showToast(editText.getContext(), "最多只能输入" + max + "个字");
                }
                if (sendButton != null) {
                    // Whitespace-only text keeps the button disabled; the button is updated only
                    // on a text change, not when the watcher is attached.
                    sendButton.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
    }
}
