/*
 * A frameless, dimmed dialog whose content is built in code: a spinner beside a line of text,
 * padded 16 dp on a background drawable. setTitle changes that text.
 */
package com.jaldania.lyygbuyer.im.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;

/**
 * 加载中对话框,setTitle设置提示文字
 */
public class LoadingDialog extends Dialog {
    private TextView mMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.no_frame_dialog_dim);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.drawable.dialog_background);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setPadding(padding, 0, 0, 0);
        mMessage.setTextColor(0xff333333);
        mMessage.setText("加载中...");
        layout.addView(mMessage);
        setContentView(layout);
        // Touches outside do not close it; the back key still cancels it, because a Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so that callers change the message line instead of setting a window title.
        mMessage.setText(title);
    }
}
