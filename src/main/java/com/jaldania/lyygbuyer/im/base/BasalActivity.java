/*
 * Base activity that fixes the start-up order: set the layout from getLayoutId, inject annotated
 * views, then call initViews, then viewOptions. Subclasses can therefore use injected fields in
 * both hooks.
 */
package com.jaldania.lyygbuyer.im.base;

import android.app.Activity;
import android.os.Bundle;

import com.jaldania.lyygbuyer.im.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 布局由getLayoutId()给出的Activity基类：注入控件后依次调用initViews()、viewOptions()
 */
public abstract class BasalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before injection, since injection looks up views in the content view.
        setContentView(getLayoutId());
        ViewUtils.inject(this);
        initViews();
        viewOptions();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 加载数据等操作
     */
    protected abstract void viewOptions();

    /**
     * Returns the activity itself, for code written against a getActivity() call.
     */
    public Activity getActivity() {
        return this;
    }
}
