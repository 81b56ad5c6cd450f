/*
 * Recorder contract: start, stop or cancel, then read the result's file key, path, thumbnail key
 * and duration.
 */
package com.jaldania.lyygbuyer.im.record;

/**
 * 录制控制
 */
public interface RecorderController {
    void startRecord();

    void stopRecord();

    void cancelRecord();

    String getRecordFileKey();

    String getRecordFilePath();

    String getRecordThumbFileKey();

    int getRecordDuration();
}
