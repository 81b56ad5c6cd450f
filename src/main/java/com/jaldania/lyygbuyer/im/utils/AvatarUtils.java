/*
 * Holds request codes 0, 1 and 2, an avatar JPEG file name, and the Activity passed to its
 * constructor.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;

/**
 * 头像上传或选择的工具类
 *
 */
public class AvatarUtils {
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;
    public static final String IMAGE_FILE_NAME = "head_Portraits.jpg";

    private Activity context;

    public AvatarUtils(Activity context) {
        this.context = context;
    }

}
