/*
 * Plays one voice clip at a time through a shared MediaPlayer and counts down the clip's remaining
 * seconds to a single listener. playSound replaces any earlier player, starts playback and
 * schedules the first tick on mHandler. Each tick in MainHandler decrements mCurrentLeftDuration,
 * reports it through onPlaying and reschedules itself while isPlaying holds. Completion,
 * stopAllSoundPlay and replacing the listener each end with onCompleteOrStop.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.jaldania.lyygbuyer.im.ui.BaseMainHandler;

import java.io.IOException;

public class SoundPlayManager {
    private static SoundPlayManager mSoundPlayManager = new SoundPlayManager();
    private MediaPlayer mPlayer = null;
    private int mCurrentLeftDuration;
    private SoundPlayListener mSoundPlayListener;
    private volatile boolean isPlaying = false;

    public static SoundPlayManager getInstance() {
        return mSoundPlayManager;
    }

    /**
     * duration is the countdown's starting value in seconds and is not read from the file. For
     * example, 3 yields onPlaying(2), (1) and (0) about one, two and three seconds in, after which
     * the next tick finds zero and stops. prepare() runs synchronously, and on IOException the
     * trace is printed and no tick is scheduled.
     */
    public void playSound(String path, int duration) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mCurrentLeftDuration = duration;
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (mSoundPlayListener != null) {
                        mSoundPlayListener.onCompleteOrStop();
                    }
                    mPlayer = null;
                }
            });

            mPlayer.start();
            isPlaying = true;
            mHandler.sendEmptyMessageDelayed(0, 1000);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopAllSoundPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            if (mSoundPlayListener != null) {
                mSoundPlayListener.onCompleteOrStop();
            }
        }
    }

    public void setSoundPlayListener(SoundPlayListener soundPlayListener) {
        // Cleared first so pending ticks stop reporting and rescheduling. If a listener already
        // exists, its playback is stopped, its queued ticks are removed and it receives
        // onCompleteOrStop before being replaced.
        isPlaying = false;
        if (mSoundPlayListener != null) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mHandler.removeMessages(0);
            mSoundPlayListener.onCompleteOrStop();
        }

        mSoundPlayListener = soundPlayListener;
    }

    private Handler mHandler = new MainHandler(this);


    private static class MainHandler extends BaseMainHandler<SoundPlayManager> {

        public MainHandler(SoundPlayManager thiz) {
            super(thiz);
        }

        @Override
        public void doMainTask(SoundPlayManager thiz, Message msg) {
            if (thiz.mCurrentLeftDuration > 0) {
                thiz.mCurrentLeftDuration--;
                if (thiz.mSoundPlayListener != null && thiz.isPlaying) {
                    thiz.mSoundPlayListener.onPlaying(thiz.mCurrentLeftDuration);
                }

                if (thiz.isPlaying) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }


    public interface SoundPlayListener {
        void onPlaying(int leftDuration);

        void onCompleteOrStop();
    }

}
