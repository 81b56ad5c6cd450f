/*
 * Implements RecorderController by recording MP3 audio to one file path fixed at construction.
 * Each start creates a new Mp3Recorder for that path. Stop finishes it and drops the reference.
 * Cancel stops it and then deletes the file on a background thread. The duration can be read back
 * from the file with MediaPlayer.
 */
package com.jaldania.lyygbuyer.im.record.audiorecord;

import android.media.MediaPlayer;

import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.record.RecorderController;
import com.jaldania.lyygbuyer.im.recordmp3.Mp3Recorder;
import com.jaldania.lyygbuyer.im.utils.FileUtils;

import java.io.File;

public class AudioRecordManager implements RecorderController {
    private String mBasePath;
    private String mRecordFileName;

    private Mp3Recorder mMediaRecorder;

    private AudioRecordLayout mRecordLayout;
    private boolean isRecording = false;

    //默认最长录制时长
    public final static int MAX_RECORD_TIME = 30;

    public AudioRecordManager(AudioRecordLayout recordLayout) {
        this.mRecordLayout = recordLayout;
        //初始化录制文件参数
        mBasePath = FileCache.getAppImageCacheDirectory() + "chat/audio/";
        // The name is chosen once per instance, so every start, stop, cancel and getRecordFilePath
        // call refers to the same file.
        mRecordFileName = FileUtils.getPhotoFileName(2);
        FileUtils.creatNewFile(2, null);
    }

    @Override
    public void startRecord() {
        try {
            mMediaRecorder = new Mp3Recorder();
            mMediaRecorder.setSoundPath(getRecordFilePath());
            mMediaRecorder.startRecording();

        } catch (Exception e) {
            //开始录制 异常 回调
            cancelRecord();
            mRecordLayout.onRecordError();
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Clearing the reference in finally makes a second stop, or a stop after a failed
                // stop, a no-op.
                mMediaRecorder = null;
            }
        }
    }

    @Override
    public void cancelRecord() {
        isRecording = false;
        stopRecord();
        final File file = new File(getRecordFilePath());
        // Deletion runs off the calling thread and is only scheduled when the file exists.
        if (file.exists())
            new BgThread() {
                @Override
                public void doTask() {
                    file.delete();
                }
            }.start();
    }

    @Override
    public String getRecordFileKey() {
        return null;
    }

    @Override
    public String getRecordFilePath() {
        return mBasePath + mRecordFileName;
    }

    @Override
    public String getRecordThumbFileKey() {
        return null;
    }

    @Override
    public int getRecordDuration() {

        double duration = 0;
        MediaPlayer mPlayer = new MediaPlayer();

        try {
            mPlayer.setDataSource(getRecordFilePath());
            mPlayer.prepare();
            // Rounded up to whole seconds; for example, 12300 ms gives 12.3, which becomes 13.
            duration = Math.ceil(mPlayer.getDuration() / 1000.0);
        } catch (Exception e) {
            //读取失败时时长为0
        } finally {
            // The player is released on both success and failure; if the file can't be read, the
            // duration stays 0.
            mPlayer.release();
        }
        return (int) duration;
    }

    public boolean isRecording() {
        return isRecording;
    }
}
