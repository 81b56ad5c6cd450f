/*
 * Callback giving a finished recording's audio and thumbnail links and keys, plus its duration.
 */
package com.jaldania.lyygbuyer.im.record;

/**
 * 录制完成回调
 */
public interface RecordFinishListener {
    void onRecordFinishCallBack(String audioLink, String audioKey, String thumbLink, String thumbKey, int duration);
}
