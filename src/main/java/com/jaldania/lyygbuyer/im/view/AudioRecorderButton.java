package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.dialog.AudioRecordDialogManager;
import com.jaldania.lyygbuyer.im.record.RecordState;
import com.jaldania.lyygbuyer.im.record.audiorecord.SimpleAudioRecorderManager;

public class AudioRecorderButton extends Button
        implements SimpleAudioRecorderManager.AudioStateListener {

    private static final int DISTANCE_Y_CANCEL = 100;
    private final int mMaxRecorderingTime = 60;//最长录制时间
    private float mTime;// 已经录制时间
    private RecordState recordState = RecordState.NO_RECORD;// 当前状态
    private static final int MSG_AUDIO_PREPARED = 0x110;// 准备录音
    private static final int MSG_VOICE_CHANGED = 0x111;// 声音更新
    private static final int MSG_DIALOG_DIMISS = 0x112;// Dialog消失
    private volatile boolean isRecording = false;// 正在录音
    private volatile boolean mReady = false;// 准备好
    private volatile boolean timeOut = false;// 超时

    private AudioRecordDialogManager mDialogManager;// 录音对话框Manager
    private SimpleAudioRecorderManager mAudioManager = null;// 录音Manager

    private AudioFinishRecorderListener mListener;
    private RecordState mCurState;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示对话框
                case MSG_AUDIO_PREPARED:
                    mDialogManager.showRecordingDialog();
                    isRecording = true;

                    // 启动心跳，语音音量回响
                    new BgThread() {
                        @Override
                        public void doTask() {
                            while (isRecording) {
                                try {
                                    // 已录制时间
                                    mTime += 0.5f;
                                    if (mTime >= mMaxRecorderingTime) {//超时
                                        isRecording = false;
                                        timeOut = true;
                                        mAudioManager.releaseAudio();//释放资源
                                        mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                                    }

                                    if (isRecording) {
                                        // 延时500ms
                                        Thread.sleep(500);
                                    }
                                    // 更新音量
                                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();

                    break;
                // 标记音量大小，用于dialogMananger更新音量图片
                case MSG_VOICE_CHANGED:
                    if (mCurState != RecordState.RECORDWANTCANCEL) {// 如果不是录音取消状态
                        mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    }
                    break;
                case MSG_DIALOG_DIMISS:
                    if (timeOut && mListener != null) {
                        mListener.onFinish(mTime, mAudioManager.getCurFilePath());// 完成
                    }
                    mDialogManager.dimissDialog();// 取消录音Manager对话框
                    break;
            }
        }
    };

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mAudioManager = SimpleAudioRecorderManager.getInstance();
        mAudioManager.setOnAudioStateListener(this);

        mDialogManager = new AudioRecordDialogManager(getContext());

        // 监听器开始录制
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mReady = true;
                timeOut = false;
                mAudioManager.prepareAudio();
                return false;
            }
        });
    }

    // 录制完成回调
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    /**
     * 接口调用
     *
     * @param listener
     */
    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * 录音准备完毕，发心跳
     */
    @Override
    public void wellPrepared() {
        // 开始准备显示对话框
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (timeOut) {
            reset();
            return super.onTouchEvent(event);
        }

        switch (action) {
            // 按压
            case MotionEvent.ACTION_DOWN:
                recordState = RecordState.RECORDING;
                changeState(recordState);
                break;
            // 松开
            case MotionEvent.ACTION_UP:
                // 没有触发longclick
                if (!mReady) {
                    mDialogManager.showRecordingDialog();
                    mDialogManager.tooShort();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 800);
                    reset();
                    return super.onTouchEvent(event);
                }
                // prepared
                //recording
                if (!isRecording || mTime < 1.5f) {
                    mDialogManager.tooShort();
                    mAudioManager.cancelAudio();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 800);
                } else if (mCurState == RecordState.RECORDING) // 正常录制结束
                {
                    mAudioManager.releaseAudio();
                    mDialogManager.dimissDialog();
                    // 释放资源，关闭对话框

                    if (mListener != null) {
                        mListener.onFinish(mTime, mAudioManager.getCurFilePath());// 完成
                    }

                } else if (mCurState == RecordState.RECORDWANTCANCEL) {
                    //cancel
                    mDialogManager.dimissDialog();
                    mAudioManager.cancelAudio();
                }
                reset();
                break;
            // 移动的状态
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (wantCancel(x, y)) {
                        recordState = RecordState.RECORDWANTCANCEL;
                        changeState(recordState);
                    } else {
                        recordState = RecordState.RECORDING;
                        changeState(recordState);
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 恢复状态和标志位
     */
    private void reset() {
        isRecording = false;// 取消录音
        mReady = false;
        changeState(RecordState.NO_RECORD);// 提示文字变回未录制
        mTime = 0;
    }

    private boolean wantCancel(int x, int y) {
        // 判断手指是否移除控件
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * 手机触摸点状态变换，并改变viewText
     */
    private void changeState(RecordState recordState) {
        if (mCurState != recordState) {
            mCurState = recordState;

            switch (recordState) {
                case NO_RECORD:
                    setText(R.string.str_recorder_narmal);
                    break;
                case RECORDING:
                    setText(R.string.str_recorder_recording);
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case RECORDWANTCANCEL:
                    mDialogManager.wantTocancel();
                    setText(R.string.str_recorder_want_cancel);
                    break;
                default:
                    break;
            }
        }
    }
}
