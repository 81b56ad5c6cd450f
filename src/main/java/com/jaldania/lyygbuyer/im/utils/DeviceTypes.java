/*
 * Lists three screen size categories: extra large, large and normal.
 */
package com.jaldania.lyygbuyer.im.utils;

//屏幕类型 XLarge
public enum DeviceTypes {
    XLARGE,
    LARGE,
    NORMAL
}
