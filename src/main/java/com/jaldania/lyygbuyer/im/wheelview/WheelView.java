/*
 * A plain View subclass that draws nothing and takes only a Context.
 */
package com.jaldania.lyygbuyer.im.wheelview;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
