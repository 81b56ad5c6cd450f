package com.jaldania.lyygbuyer.im.utils;

import android.text.TextUtils;

public class EmptyUtils {
    /**
     * 判断字符串是否为null、空串或"nil"
     * @param content 待校验字符串
     * @return true 空字符串 false 非空字符串
     */
    public static boolean isEmpty(String content) {
        // The literal "nil" also counts as empty. A null is caught by TextUtils first, so equals
        // never sees null.
        return TextUtils.isEmpty(content) || content.equals("nil");
    }
}
