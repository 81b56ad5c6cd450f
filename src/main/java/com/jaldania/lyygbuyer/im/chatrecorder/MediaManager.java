/*
 * Plays voice clips through one static MediaPlayer shared by every caller, so starting a clip
 * stops and replaces whatever was playing. pause and resume act on that same player, and isPause
 * lets resume restart only a clip that pause stopped. release frees the player and clears the
 * field, so the next playSound builds a fresh one.
 */
package com.jaldania.lyygbuyer.im.chatrecorder;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音播放
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause; //用来标记是否已暂停了它

    //播放语音
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // 如果发生错误，重置
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to idle for the next clip; returning false makes
                    // MediaPlayer also call the completion listener.
                    mp.reset();
                    return false;
                }
            });
        } else {
            // setDataSource only works on an idle player, so a reused one is reset first.
            mMediaPlayer.reset();
        }
        isPause = false;
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // 播放不了也回调，让界面停止播放动画
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    //暂停播放
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    //继续播放
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    //用完后释放
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
