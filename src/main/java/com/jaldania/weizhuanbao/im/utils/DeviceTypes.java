package com.jaldania.weizhuanbao.im.utils;

/**
 *  设备类型
 */
public enum DeviceTypes {
    // 超大屏设备
    XLARGE,
    // 大屏设备
    LARGE,
    // 普通设备
    NORMAL;
}
