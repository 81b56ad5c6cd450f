/*
 * Press-to-talk button built on AudioRecorderButton. This subclass only sets the initial label,
 * gives the finish listener its own type name and offers a circular background; recording itself
 * stays in the parent.
 */
package com.jaldania.lyygbuyer.im.chatrecorder.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.view.AudioRecorderButton;

/**
 * 按住说话按钮(长按开始录音,上滑取消,松开发送)
 */
public class AudioRecordButton extends AudioRecorderButton {

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.str_recorder_narmal);
    }

    // 录制完成回调
    public interface AudioRecordFinishListener extends AudioFinishRecorderListener {
    }

    /**
     * Accepted by the parent setter because AudioRecordFinishListener extends
     * AudioFinishRecorderListener.
     */
    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        setAudioFinishRecorderListener(listener);
    }

    /**
     * 样式：0 聊天输入栏按钮,1 圆形按钮(备忘录录音对话框)
     */
    public void setIsStyle(int style) {
        // Only 1 changes the background; 0 or any other value keeps the current one.
        if (style == 1) {
            setBackgroundResource(R.drawable.btn_circle_record_video_normal);
        }
    }
}
