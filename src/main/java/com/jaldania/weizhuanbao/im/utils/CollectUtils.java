/*
 * Builds a "follow this shop" confirm dialog from the shared common2_select_popup_window layout.
 * It hides the layout's top title, sets the message and the right button text, and routes each of
 * the two buttons to the caller's listener after closing the dialog.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaldania.weizhuanbao.R;

public class CollectUtils {
	
	private AlertDialog dialog_collect;
	
	private Context context;
	
	public CollectUtils(Context context){
		
		this.context = context;
	}
	
	public void showFocusMallDialog(final onClickListener listener){
		
		
		String dis = "亲,关注一下本店呗~";
		
		dialog_collect = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView is called on its window, so the custom layout
		// replaces the default AlertDialog content that show() builds.
		dialog_collect.show();
		Window window = dialog_collect.getWindow();
		
		window.setContentView(R.layout.common2_select_popup_window);
		
		
		
		TextView top = (TextView)window.findViewById(R.id.create_cancel_title);
		top.setVisibility(View.GONE);
		
		TextView title = (TextView)window.findViewById(R.id.dialog_title);
		title.setText(dis);
		
		TextView right = (TextView)window.findViewById(R.id.dialog_reight_botton);
		right.setText("关注");
		
		//点击收藏
		View collect = window.findViewById(R.id.collect_submit);
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is closed first, so it is already gone when the callback runs.
				dialog_collect.cancel();
				listener.clickCollect(v);
			}
		});
		//取消
		View cancel = window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_collect.cancel();
				listener.clickCancel(v);
			}

		});
	}
	
	/**
	 * Caller callbacks for the two buttons; each one receives the view that was clicked.
	 */
	public interface onClickListener{
		void clickCollect(View view);
		void clickCancel(View view);
	}
}
