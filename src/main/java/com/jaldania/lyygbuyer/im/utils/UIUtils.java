package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;

public class UIUtils {

    public static void showConfirmDialog(Context activity, String title, String content, String btn1Text, final DialogInterface.OnClickListener btn1Listener, String btn2Text, final DialogInterface.OnClickListener btn2Listener, String rightBtnText, final DialogInterface.OnClickListener rightBtnListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.double_btn_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.no_frame_dialog_dim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        TextView title_textView = (TextView) view.findViewById(R.id.title_textView);
        TextView content_textView = (TextView) view.findViewById(R.id.content_textView);
        Button right_button = (Button) view.findViewById(R.id.right_button);//判断是否需要展示
        TextView btn1_textView = (TextView) view.findViewById(R.id.btn1_textView);
        TextView btn2_textView = (TextView) view.findViewById(R.id.btn2_textView);
        LinearLayout btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);

        title_textView.setText(title);
        content_textView.setText(content);

        if (rightBtnListener == null) {
            right_button.setVisibility(View.GONE);
        } else {
            right_button.setText(rightBtnText);
            right_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightBtnListener.onClick(dialog, 0);
                }
            });
        }

        btn1_textView.setText(btn1Text);
        btn1_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn1Listener != null) {
                    btn1Listener.onClick(dialog, 1);
                }
            }
        });
        if (btn2Listener == null) {
            btn_layout.setWeightSum(1f);
            btn2_textView.setVisibility(View.GONE);
        } else {
            btn2_textView.setText(btn2Text);
            btn2_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn2Listener != null) {
                        btn2Listener.onClick(dialog, 2);
                    }
                }
            });
        }
        dialog.show();
    }

    public static void showSingleDialog(Activity activity, String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        Dialog dialog = CompatUtils.getCompatDialogBuilder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
