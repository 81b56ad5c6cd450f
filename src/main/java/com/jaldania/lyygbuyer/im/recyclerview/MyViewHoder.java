/*
 * ViewHolder base that runs xUtils ViewUtils.inject against itemView, so subclass fields marked
 * @ViewInject hold their views once this constructor returns; those fields must not have
 * initializers, which would run afterwards and overwrite them.
 */
package com.jaldania.lyygbuyer.im.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * RecyclerView 的 ViewHolder 基类：构造时注入子类 @ViewInject 标注的控件
 */
public class MyViewHoder extends RecyclerView.ViewHolder {

    public MyViewHoder(View itemView) {
        super(itemView);
        ViewUtils.inject(this, itemView);
    }
}
