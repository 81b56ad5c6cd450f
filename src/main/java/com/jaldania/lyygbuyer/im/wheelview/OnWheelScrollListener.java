package com.jaldania.lyygbuyer.im.wheelview;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始
     *
     * @param wheel 滚轮实例
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel 滚轮实例
     */
    void onScrollingFinished(WheelView wheel);
}
