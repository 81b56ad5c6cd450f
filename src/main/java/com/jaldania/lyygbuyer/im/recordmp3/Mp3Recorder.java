/*
 * Wraps one MediaRecorder per recording, which captures microphone audio as AMR-NB into
 * mSoundPath. setSoundPath must be called before startRecording, and stopRecording stops and
 * releases the recorder. The isRecording flag turns a repeated start or stop call into a no-op.
 */
package com.jaldania.lyygbuyer.im.recordmp3;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 麦克风录音到指定文件(用MediaRecorder录成AMR,MediaPlayer可直接播放;文件名沿用调用方给的)
 */
public class Mp3Recorder {
    private MediaRecorder mRecorder;
    private String mSoundPath;
    private boolean isRecording = false;

    public void setSoundPath(String soundPath) {
        mSoundPath = soundPath;
    }

    public void startRecording() throws IOException {
        if (isRecording) {
            return;
        }
        File file = new File(mSoundPath);
        // Creates missing parent directories first; a bare file name with no parent skips this
        // step.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            throw e;
        }
        isRecording = true;
    }

    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        // The flag is cleared and release sits in finally, so the recorder is freed even if stop()
        // throws, which MediaRecorder does when no data was captured.
        isRecording = false;
        try {
            mRecorder.stop();
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
