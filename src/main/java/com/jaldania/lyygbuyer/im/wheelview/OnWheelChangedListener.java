package com.jaldania.lyygbuyer.im.wheelview;

/**
 * 滚轮控件数据变动的监听
 */
public interface OnWheelChangedListener {
    /**
     * 数据变化通知
     *
     * @param wheel    滚轮实例
     * @param oldValue 数据index
     * @param newValue 数据index
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
