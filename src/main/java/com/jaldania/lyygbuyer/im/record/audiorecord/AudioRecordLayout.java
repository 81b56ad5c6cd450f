/*
 * A RelativeLayout that drives a press-to-record voice message UI. A RecordTouchController
 * attached to record_status turns touches into TouchRecordListener callbacks. This class updates
 * the views and delegates the recording to an AudioRecordManager created in onShowCameraLayout. A
 * press starts recording with a blinking indicator and a countdown. Sliding out and releasing
 * returns to idle and deletes the file. A normal stop shows the play and send buttons.
 * recordDuration, updated by progress callbacks, is shared by the time label, playback and send.
 */
package com.jaldania.lyygbuyer.im.record.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.manager.SoundPlayManager;
import com.jaldania.lyygbuyer.im.record.RecordFinishListener;
import com.jaldania.lyygbuyer.im.record.RecordTouchController;
import com.jaldania.lyygbuyer.im.record.TouchRecordListener;

public class AudioRecordLayout extends RelativeLayout implements TouchRecordListener {

    View record_indicator_layout;
    View record_indicator;
    View slide_tip;
    View send;
    View record_play;
    TextView record_status;
    TextView record_time;
    RecordTouchController recordTouchController;
    RecordFinishListener mRecordFinishListener;
    /**
     * Stays null until onShowCameraLayout runs; the cancel, send, play and record callbacks all
     * dereference it.
     */
    AudioRecordManager audioRecorderManager = null;
    SoundPlayManager soundPlayManager = SoundPlayManager.getInstance();

    /**
     * Last seconds value reported by onRecordProgress; shown after stop and passed as the duration
     * on send.
     */
    int recordDuration = 0;

    public AudioRecordLayout(Context context) {
        this(context, null);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Must be called after inflation, because it looks up the cancel button; the click cancels any
     * recording and deletes its file, stops playback, and then runs the caller's listener.
     */
    public void setOnCancelListener(final View.OnClickListener listener) {
        AudioRecordLayout.this.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioRecorderManager.cancelRecord();
                soundPlayManager.stopAllSoundPlay();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * Reuses the cancel button's handler so both cancel paths behave the same; if
     * setOnCancelListener was never called, the button has no handler and nothing happens.
     */
    public void onCancel() {
        AudioRecordLayout.this.findViewById(R.id.cancel).performClick();
    }

    /**
     * Called by AudioRecordManager when starting the recorder throws, after it has already
     * cancelled the file; the touch controller is then told to stop.
     */
    public void onRecordError() {
        if (recordTouchController != null)
            recordTouchController.forceStop();
    }

    public void setOnSendListener(RecordFinishListener listener) {
        mRecordFinishListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //初始化指示器布局
        record_indicator_layout = findViewById(R.id.record_indicator_layout);
        record_indicator = findViewById(R.id.record_indicator);
        slide_tip = findViewById(R.id.slide_tip);
        record_time = (TextView) findViewById(R.id.record_time);
        // Indicator and timer stay hidden until onStartRecord.
        record_indicator_layout.setVisibility(View.INVISIBLE);
        record_time.setVisibility(View.INVISIBLE);

        send = findViewById(R.id.send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayManager.stopAllSoundPlay();
                if (mRecordFinishListener != null) {
                    // Only the local file path and duration are sent; the key and thumbnail
                    // arguments are always null here.
                    mRecordFinishListener.onRecordFinishCallBack(audioRecorderManager.getRecordFilePath(), null,null,null,recordDuration);
                }
            }
        });

        //初始化录制布局
        record_status = (TextView) findViewById(R.id.record_text);
        record_play = findViewById(R.id.record_play);
        // The controller gets the 30-second limit from AudioRecordManager.
        recordTouchController = new RecordTouchController(getContext(), AudioRecordManager.MAX_RECORD_TIME);
        recordTouchController.setOnTouchRecordListener(this);
        record_status.setOnTouchListener(recordTouchController);

        record_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared player's listener is replaced on each tap. During playback the label
                // shows the seconds left, and it falls back to the full duration when playback
                // ends or stops.
                soundPlayManager.setSoundPlayListener(new SoundPlayManager.SoundPlayListener() {
                    @Override
                    public void onPlaying(int leftTime) {
                        record_time.setText(leftTime + "S");
                    }

                    @Override
                    public void onCompleteOrStop() {
                        record_time.setText(recordDuration + "S");
                    }
                });
                soundPlayManager.playSound(audioRecorderManager.getRecordFilePath(), recordDuration);

            }
        });
        record_status.setText(R.string.btn_video_record_normal);
        record_status.setTextColor(getResources().getColor(R.color.black));
        record_status.setBackgroundResource(R.drawable.btn_circle_record_video_normal);
    }

    public void onShowCameraLayout() {
        // A new manager is created on every show, and its constructor fixes the file path that
        // later start, stop, play and send calls use.
        audioRecorderManager = new AudioRecordManager(this);
    }

    public void onHideCameraLayout() {
    }

    @Override
    public void onTouchStart() {
        // Hides send at the start of a new press, so the previous clip can't be sent while another
        // recording is under way.
        send.setVisibility(GONE);
    }

    @Override
    public void onStartRecord() {
        record_status.setText("");
        record_status.setBackgroundResource(R.drawable.btn_circle_record_video_recording);
        record_status.setVisibility(VISIBLE);
        record_play.setVisibility(GONE);

        record_indicator_layout.setVisibility(VISIBLE);
        slide_tip.setVisibility(View.VISIBLE);
        record_time.setVisibility(VISIBLE);

        // May call back onRecordError synchronously if the recorder fails to start.
        audioRecorderManager.startRecord();

    }

    @Override
    public void onTouchSlideOut() {
        slide_tip.setVisibility(GONE);
        record_status.setText(R.string.btn_video_record_cancel);
        record_status.setTextColor(getResources().getColor(R.color.white));
        record_status.setBackgroundResource(R.drawable.btn_circle_record_video_cancle);
    }

    @Override
    public void onTouchSlideIn() {
        slide_tip.setVisibility(View.VISIBLE);
        record_status.setText("");
        record_status.setBackgroundResource(R.drawable.btn_circle_record_video_recording);
    }

    @Override
    public void onRecordCancel() {
        hideRecordIndicator();
        record_time.setVisibility(GONE);
        slide_tip.setVisibility(View.GONE);

        record_status.setText(R.string.btn_video_record_normal);
        record_status.setTextColor(getResources().getColor(R.color.black));
        record_status.setBackgroundResource(R.drawable.btn_circle_record_video_normal);

        // Deletes the partial file, unlike stopRecord, which keeps it.
        audioRecorderManager.cancelRecord();
    }

    @Override
    public void onRecordProgress(int seconds) {
        //进行中回调
        record_time.setText((30 - seconds) + "S");
        recordDuration = seconds;
        // Flips visibility on each progress tick, so the indicator blinks: visible at one tick,
        // invisible at the next.
        int visiable = (record_indicator.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        record_indicator.setVisibility(visiable);
    }

    @Override
    public void onStopRecordCalled() {
        hideRecordIndicator();
        record_time.setVisibility(VISIBLE);
        slide_tip.setVisibility(View.GONE);
        send.setVisibility(VISIBLE);
        // Shows the final length, for example "12S", which playback's onCompleteOrStop restores
        // later.
        record_time.setText(recordDuration + "S");

        record_status.setVisibility(View.GONE);
        record_play.setVisibility(View.VISIBLE);

        // Stopping keeps the file so it can be played back or sent.
        audioRecorderManager.stopRecord();
    }

    @Override
    public void onTakePhotoCallBack(String path) {
        //拍照独有回调；
    }


    /**
     * The outer layout is GONE, and the dot is reset to INVISIBLE so the blink starts from the
     * same state next time.
     */
    private void hideRecordIndicator() {
        record_indicator_layout.setVisibility(View.GONE);
        record_indicator.setVisibility(View.INVISIBLE);
    }
}
