/*
 * Holds the avatar file name, three request codes (image 0, camera 1, result 2) and the Activity
 * it was built with; no method here uses them.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.app.Activity;

public class AvatarUtils {

    // 照片文件名
    public static final String IMAGE_FILE_NAME = "head_Portraits.jpg";

    // 请求码
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;

    private Activity context;

    public AvatarUtils(Activity context){
        this.context = context;
    }
}
