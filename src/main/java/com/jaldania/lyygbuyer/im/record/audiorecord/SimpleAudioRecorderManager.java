/*
 * A lazily created singleton that wraps an Android MediaRecorder for AMR-NB voice clips.
 * prepareAudio builds a new file path, configures and starts the recorder, sets isPrepared and
 * notifies the listener. While prepared, getVoiceLevel maps the current amplitude to a level.
 * releaseAudio or cancelAudio stop and free the recorder, and cancel also deletes the file. Both
 * dereference mMediaRecorder, so they need a prior prepareAudio that created it.
 */
package com.jaldania.lyygbuyer.im.record.audiorecord;

import android.media.MediaRecorder;

import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理类
 * 单例类 负责管理音频的相关操作 使用单例方式创建
 */
public class SimpleAudioRecorderManager {
    private MediaRecorder mMediaRecorder;
    private String mBasePath;
    private String mRecordFileName;
    private String strDir;
    /**
     * Volatile, so a thread polling getVoiceLevel sees the flag set by prepareAudio.
     */
    private volatile boolean isPrepared;
    private static SimpleAudioRecorderManager mInstance;

    //获取当前录制文件路径
    private String mCurFilePath;

    public String getCurFilePath() {
        return mCurFilePath;
    }

    //私有构造方法 单例创建
    private SimpleAudioRecorderManager() {
    }

    /**
     * 获得Manager实例
     */
    public static SimpleAudioRecorderManager getInstance() {
        if (mInstance == null) {
            synchronized (SimpleAudioRecorderManager.class) {
                if (mInstance == null) {
                    mInstance = new SimpleAudioRecorderManager();
                }
            }
        }
        return mInstance;
    }

    public interface AudioStateListener {
        public void wellPrepared();
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    public AudioStateListener mListener;

    /**
     * 准备
     */
    public void prepareAudio() {
        try {
            //准备
            isPrepared = false;

            //初始化录制文件参数
            mBasePath = FileCache.getAppImageCacheDirectory() + "chat/audio/";
            mRecordFileName = FileUtils.getPhotoFileName(2);
            mCurFilePath = mBasePath + mRecordFileName;
            File file = FileUtils.creatNewFile(2, mCurFilePath);

            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            // MediaRecorder needs the audio source before the output format, the format before the
            // encoder, and prepare before start; otherwise it throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            //准备结束
            isPrepared = true;
            if (mListener != null) {
                // The listener runs on the thread that called prepareAudio, after recording has
                // actually started.
                mListener.wellPrepared();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音量等级
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared) {
            try {
                // The peak amplitude since the last call is scaled by maxLevel; for example,
                // maxLevel 7 and amplitude 11884 give 7*11884/23768 = 3, plus 1 = 4, and silence
                // gives 1.
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 23768 + 1;
            } catch (Exception e) {

            }
        }
        // Returned when not prepared, or when the amplitude call throws.
        return 1;
    }

    /**
     * 释放资源
     */
    public void releaseAudio() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example right
            // after start; it is caught so release still runs.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * 取消并删除录制文件
     */
    public void cancelAudio() {
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        // The path is cleared, so getCurFilePath returns null after a cancel, while releaseAudio
        // leaves it set for the caller to use.
        if (mCurFilePath != null) {
            File file = new File(mCurFilePath);
            file.delete();
            mCurFilePath = null;
        }
    }
}
