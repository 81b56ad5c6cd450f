/*
 * Builds a drop-down popup menu with a message row, a collect row and a dot indicator, whose
 * visibility comes from constructor flags. The width is a quarter of the screen width plus 50
 * pixels. Tapping a row passes the row view to its callback without closing the popup. Callers
 * close it through the static dismiss helper or the toggle in showPopupWindow.
 */
package com.jaldania.lyygbuyer.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldania.lyygbuyer.R;

public class MeunpopWindow extends PopupWindow {
    private View conentView;

    public MeunpopWindow(boolean isState, boolean isMsg, boolean isCollect, final Activity context, final MessageCallBack
            messagecallBack, final CollectCallBack collectCallBack, final MoCallBack mocallBack) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_layout, null);
        ImageView dot = (ImageView) conentView
                .findViewById(R.id.pop_message_dot);
        // isState only controls the dot indicator inside the message row.
        if (isState) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.GONE);
        }

        LinearLayout message = (LinearLayout) conentView
                .findViewById(R.id.pop_message_layout);
        if (isMsg) {
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike ContactsMenuWindow, the popup stays open after a tap unless the callback
                // closes it.
                messagecallBack.onClick(v);
            }
        });
        LinearLayout collect = (LinearLayout) conentView
                .findViewById(R.id.pop_collect_layout);
        // The test is inverted compared with isMsg: the collect row shows when isCollect is false
        // and is hidden when it is true.
        if (!isCollect) {
            collect.setVisibility(View.VISIBLE);
        } else {
            collect.setVisibility(View.GONE);
        }
        collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collectCallBack.onClick(v);
            }
        });

        // 获取屏幕宽度，用于计算弹出窗体的宽
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(width / 4 +50);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点
        this.setFocusable(true);
        // Focusable, outside-touchable and the transparent background set below together let
        // outside taps and the back key close the menu.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * A no-op when the window is null or already hidden, so callers can invoke it without checking
     * first.
     */
    public static void dismiss(MeunpopWindow popwindow) {
        if (popwindow != null) {
            if (popwindow.isShowing()) {
                popwindow.dismiss();
            }
        }
    }

    public interface MessageCallBack {
        void onClick(View v);
    }

    public interface CollectCallBack {
        void onClick(View v);
    }

    public interface MoCallBack {
        void onClick(View v);
    }

    /**
     * The first call shows the menu below the anchor, offset by a third of its declared layout
     * width; a call while the menu is showing hides it.
     */
    public void showPopupWindow(View view) {

        // 如果窗口未显示
        if (!this.isShowing()) {
            // 显示窗口

            this.showAsDropDown(view, view.getLayoutParams().width / 3, 0);
        } else {
            this.dismiss();
        }

    }
}
