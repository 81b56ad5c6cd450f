/*
 * Singleton that plays one audio file at a time through MediaPlayer and counts a caller-given
 * duration down once per second on the main thread. playSound releases any earlier player, starts
 * the new one and posts the first tick. MainHandler then decrements mCurrentLeftDuration and
 * reports it while isPlaying is true. Installing a new listener stops playback, cancels pending
 * ticks and tells the old listener that play ended.
 */
package com.jaldania.weizhuanbao.im.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.jaldania.weizhuanbao.im.ui.BaseMainHandler;

import java.io.IOException;

public class SoundPlayManager {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static SoundPlayManager mSoundPlayManager = new SoundPlayManager();

	private MediaPlayer mPlayer = null;

	private volatile boolean isPlaying = false;

	private Handler mHandler = new MainHandler(this);

	private SoundPlayListener mSoundPlayListener;

	private int mCurrentLeftDuration;

	public static SoundPlayManager getInstance() {
		return mSoundPlayManager;
	}

	/**
	 * 方法描述：playSound方法,新建播放器，播放path指定的文件
	 */
	public void playSound(String path, int duration) {
		// Releasing the old player first keeps at most one MediaPlayer open.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();

		try {
			mPlayer.setDataSource(path);
			// prepare() blocks until the source is ready. An IOException is only printed: nothing
			// plays and no tick is posted.
			mPlayer.prepare();
			mCurrentLeftDuration = duration;
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The completion callback releases the player itself and clears mPlayer, so a
					// later playSound creates a fresh player.
					mp.release();
					if (mSoundPlayListener != null) {
						mSoundPlayListener.onCompleteOrStop();
					}
					mPlayer = null;

				}
			});
			mPlayer.start();
			isPlaying = true;
			// First tick after 1000 ms. With duration 3 the listener gets onPlaying(2), then 1,
			// then 0, and then the ticks stop.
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
		// Clearing isPlaying stops MainHandler from rescheduling ticks.
		isPlaying = false;
		if (mSoundPlayListener != null) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mHandler.removeMessages(0);
			// Only the previous listener is told that play ended, and only if one was set.
			mSoundPlayListener.onCompleteOrStop();
		}
		mSoundPlayListener = soundPlayListener;
	}

	public interface SoundPlayListener {
		public void onPlaying(int leftDuration);

		public void onCompleteOrStop();
	}

	private static class MainHandler extends BaseMainHandler<SoundPlayManager> {
		public MainHandler(SoundPlayManager thiz) {
			super(thiz);
		}

		@Override
		public void doMainTask(SoundPlayManager thiz, Message msg) {
			// A count that is already 0 ends the countdown without reporting.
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
}
