/*
 * Shows a small floating copy label above a TextView when the user long-presses it, and copies
 * that TextView's text to the system clipboard when the label is tapped. The constructor builds
 * the label and its PopupWindow once and measures the label up front. The long-press handler can
 * then centre the popup from the cached width and height. One instance can serve several
 * TextViews, because the position buffer is refilled and the click target is rebound on every long
 * press.
 */
package com.jaldania.lyygbuyer.im.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CopyPopupWindow {

	private PopupWindow popupWindow;
	private Context mContext;
	private int popupWidth;
	private int popupHeight;
	private TextView textView_copy;
	/**
	 * Two-element buffer refilled by getLocationOnScreen with the pressed view's screen x and y.
	 */
	private int[] location;

	public CopyPopupWindow(Context context) {
		this.mContext = context;

		setPopupWindow();
	}

	@SuppressLint("NewApi")
	public void setPopupWindow() {
		textView_copy = new TextView(mContext);
		textView_copy.setBackgroundColor(Color.parseColor("#90000000"));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		textView_copy.setLayoutParams(params);
		textView_copy.setGravity(Gravity.CENTER);
		textView_copy.setPadding(0, 0, 0, 20);
		textView_copy.setText("复制");
		textView_copy.setTextSize(14);
		textView_copy.setTextColor(Color.WHITE);
		popupWindow = new PopupWindow(textView_copy,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		location = new int[2];
		// Measuring before the popup is ever shown gives the label's natural size; without this
		// step, popupWidth and popupHeight would read 0 and the popup would not be centred.
		textView_copy.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		popupWindow.setFocusable(true);

		// 弹窗的宽度
		popupWidth = textView_copy.getMeasuredWidth();
		// 弹窗的高度
		popupHeight = textView_copy.getMeasuredHeight();

		// 按返回键时关闭弹窗
		textView_copy.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					break;
				}
				// Returning false leaves the key event unconsumed, so other handlers still receive
				// the back key.
				return false;
			}
		});

	}

	/**
	 * 长按监听
	 * 
	 * @param tv_content
	 */
	public void setLonglistener(final TextView tv_content) {
		tv_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// 更新弹窗位置
				v.getLocationOnScreen(location);
				if (!popupWindow.isShowing()) {
					// The x value centres the popup over the view: a view at x=100 with width 200
					// and a popup 60 wide gives 100+100-30=170. The y value places the popup's
					// bottom edge at the view's top.
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2 - popupWidth / 2, 
							location[1] - popupHeight);
					// 复制内容
					textView_copy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();

							// 获取剪贴板管理器：
							ClipboardManager clipboardManager = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setPrimaryClip(ClipData.newPlainText(null,tv_content.getText().toString()));
						}
					});
				}

				// Returning false does not consume the long press, so the view's own long-click
				// handling can still run.
				return false;
			}
		});
	}
}
