/*
 * Popup window showing a layout with a call area and a message area, both wired to one
 * caller-supplied click listener, which can tell them apart by view id. Width and height come from
 * the caller, while the animation style and a transparent background are set here.
 */
package com.jaldania.lyygbuyer.im.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldania.lyygbuyer.R;

/**
 * 带拨号和消息两项的弹出窗口
 */
public class PopupWindowUtils extends PopupWindow{
	private LinearLayout callLayout;
	private LinearLayout messageLayout;

	private View mainView;
	public PopupWindowUtils(Activity paramActivity, View.OnClickListener paramOnClickListener, int popupWindowWidth, int popupWindowHeight) {
		super(paramActivity);
		mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popup_window_layout, null);
		callLayout = ((LinearLayout) this.mainView.findViewById(R.id.call_layout));
		messageLayout = ((LinearLayout) this.mainView.findViewById(R.id.message_layout));
		// With a null listener neither area gets a click handler.
		if (paramOnClickListener != null) {
			this.callLayout.setOnClickListener(paramOnClickListener);
			this.messageLayout.setOnClickListener(paramOnClickListener);
		}
		setContentView(this.mainView);
		setWidth(popupWindowWidth);
		setHeight(popupWindowHeight);
		setAnimationStyle(R.style.AnimTools);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		ColorDrawable localColorDrawable = new ColorDrawable(0);
		setBackgroundDrawable(localColorDrawable);

	}

}
