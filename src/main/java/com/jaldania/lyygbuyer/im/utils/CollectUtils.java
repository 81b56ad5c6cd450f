package com.jaldania.lyygbuyer.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;

/**
 * Shows a custom-layout AlertDialog that asks the user to follow the shop, relabels its right
 * button, and reports taps to a caller's listener after closing the dialog. Each call builds a new
 * dialog and overwrites the field.
 */
public class CollectUtils {

    private AlertDialog dialog_collect;
    private Context context;

    public CollectUtils(Context context){
        this.context = context;
    }

    public void showFocusMallDialog(final onClickListener listener){
        String dis = "亲,关注一下本店呗~";
        // The dialog is shown first so its window exists, and the layout set next replaces the
        // default AlertDialog content.
        dialog_collect = new AlertDialog.Builder(context).create();
        dialog_collect.show();
        Window window = dialog_collect.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.common2_select_popup_window);
        TextView create_cancel_title = (TextView) window.findViewById(R.id.create_cancel_title);
        create_cancel_title.setVisibility(View.GONE);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText(dis);
        TextView collect = (TextView) window.findViewById(R.id.dialog_reight_botton);
        collect.setText("关注");
        window.findViewById(R.id.collect_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the callback does not need
                // to dismiss it.
                dialog_collect.cancel();
                listener.clickCollect(v);
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_collect.cancel();
                listener.clickCancel(v);
            }
        });
    }

    /**
     * Each callback receives the view that was tapped.
     */
    public interface onClickListener{
        public void clickCollect(View view);
        public void clickCancel(View view);
    }

}
