package com.jaldania.lyygbuyer.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.jaldania.lyygbuyer.R;

/**
 * Every subclass gets the Note_Dialog style and stays cancelable. setStyle must run in onCreate,
 * before the dialog is built.
 */
public class BaseDialogFrgt extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**固定样式*/
        setStyle(STYLE_NORMAL, R.style.Note_Dialog);
        /** 设置dialog对话框在可触摸外部区域是否可关闭*/
        setCancelable(true);

    }

}
