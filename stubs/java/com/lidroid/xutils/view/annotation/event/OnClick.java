// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a method(View) ViewUtils.inject binds as click listener of the views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件：value 为控件 id 数组，方法参数为 View
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
