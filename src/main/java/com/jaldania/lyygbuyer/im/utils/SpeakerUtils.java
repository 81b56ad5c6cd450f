/*
 * Sets the system audio mode and routes output to the loudspeaker only when that mode is
 * MODE_NORMAL, otherwise to the earpiece.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 听筒/扬声器切换
 */
public class SpeakerUtils {

    /**
     * AudioManager.MODE_NORMAL：扬声器外放；其他模式（如 MODE_IN_CALL）：听筒播放
     */
    public static void setAudioMode(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
    }
}
