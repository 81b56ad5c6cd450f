package com.jaldania.lyygbuyer.im.wheelview;

/**
 * 滚轮自适应接口
 */
public interface WheelAdapter {

    /**
     * 数据项最大长度
     */
    int getMaximumLength();

    /**
     * 数据项数
     */
    int getItemsCount();

    /**
     * 获取数据项
     *
     * @param index 数据项索引
     * @return 数据项
     */
    String getItem(int index);

    /**
     * 获取数据项的ID
     *
     * @param index 数据项索引
     * @return 数据项ID
     */
    String getCurrentId(int index);
}
