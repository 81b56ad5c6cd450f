/*
 * Process-wide singleton that plays one local audio file at a time through a single lazily created
 * MediaPlayer. playSound resets and reuses that player. For a missing file it releases the player
 * and reports false through the FileExistCallbackListener. MediaPause and MediaResume toggle
 * playback through the isPause flag. MediaRelease frees the player, so the next playSound creates
 * a new one.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

public class AudioMediaManager {

    private static AudioMediaManager mInstance;
    private MediaPlayer mediaPlayer;
    private FileExistCallbackListener mListener;

    private AudioMediaManager() {
    }

    public static AudioMediaManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioMediaManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioMediaManager();
                }
            }
        }
        return mInstance;
    }

    public interface FileExistCallbackListener {
        void fileExist(boolean existFile);
    }

    public void setFileExistListener(FileExistCallbackListener listener) {

        this.mListener = listener;
    }


    //播放音乐
    public void playSound(String str_path, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            File file = new File(str_path);
            // The listener must be set with setFileExistListener before a missing path is played,
            // because it is called without a null check.
            if (!file.exists()) {
                MediaRelease();
                mListener.fileExist(false);
            } else {

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        // 如果发生错误，重新恢复
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mediaPlayer.reset();
                            return false;
                        }
                    });
                } else {

                    // reset returns the reused player to the idle state, which setDataSource
                    // requires.
                    mediaPlayer.reset();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setDataSource(str_path);
                // prepare is synchronous and blocks the calling thread until the file is ready;
                // any failure in this block is caught and printed.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //暂停播放
    public void MediaPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }

    }

    /**
     * Set only by MediaPause, so MediaResume does nothing for a player that was not paused through
     * this class.
     */
    private boolean isPause; //用来标记是否已暂停了它

    //重新开始播放
    public void MediaResume() {
        if (mediaPlayer != null && isPause) {
            mediaPlayer.start();
            isPause = false;  //重置暂停标志
        }
    }

    //用完后实现释放
    public void MediaRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
