package com.jaldania.lyygbuyer.im.record;

/**
 * 按住录制时的触摸回调
 */
public interface TouchRecordListener {
    //手指按下
    void onTouchStart();

    //开始录制
    void onStartRecord();

    //手指移出按钮
    void onTouchSlideOut();

    //手指移回按钮
    void onTouchSlideIn();

    //取消录制
    void onRecordCancel();

    //录制中,每秒回调一次
    void onRecordProgress(int seconds);

    //录制结束
    void onStopRecordCalled();

    //拍照回调
    void onTakePhotoCallBack(String path);
}
