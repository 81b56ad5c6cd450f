/*
 * Turns press-and-hold touches on a view into TouchRecordListener callbacks. ACTION_DOWN starts a
 * recording and schedules mProgressRunnable, which increments mSeconds once a second, reports
 * progress and stops at mMaxRecordTime. Moving beyond the view's sides, or more than 50dp above
 * it, toggles a slide-out state. Release cancels the recording if the finger slid out or less than
 * a second has passed, and stops it otherwise. onTouch and the runnable share isRecording,
 * isSlideOut and mSeconds; both run on the thread whose Looper the Handler was built on.
 */
package com.jaldania.lyygbuyer.im.record;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住录制的触摸控制：按下开始,上滑取消,松开结束,到达最长时间自动结束
 */
public class RecordTouchController implements View.OnTouchListener {
    /**
     * mSeconds rises only on a tick, so a release before the first tick leaves it at 0 and the
     * recording is cancelled.
     */
    private static final int MIN_RECORD_TIME = 1;// 最短录制时间(秒)

    private int mMaxRecordTime;
    private int mCancelDistance;// 上滑取消的距离
    private TouchRecordListener mListener;
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * controller must be created on a thread that has one.
     */
    private Handler mHandler = new Handler();
    private boolean isRecording = false;
    private boolean isSlideOut = false;
    private int mSeconds = 0;

    // 每秒回调录制进度
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            if (mListener != null) {
                mListener.onRecordProgress(mSeconds);
            }
            if (mSeconds >= mMaxRecordTime) {
                // stop() clears isRecording, so the ACTION_UP that follows is ignored.
                stop();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RecordTouchController(Context context, int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
        // Example: at density 3 the cancel distance is 150px.
        mCancelDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTouchRecordListener(TouchRecordListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSeconds = 0;
                isSlideOut = false;
                isRecording = true;
                mListener.onTouchStart();
                mListener.onStartRecord();
                // The flag is checked again because the listener's start callbacks can call
                // forceStop, which clears it; in that case no ticks are scheduled.
                if (isRecording) {
                    mHandler.postDelayed(mProgressRunnable, 1000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRecording) {
                    break;
                }
                // Coordinates are relative to the view. With mCancelDistance 100, a y of -120
                // counts as out, and so does any x left of 0 or past the width.
                boolean out = event.getY() < -mCancelDistance || event.getX() < 0 || event.getX() > v.getWidth();
                // Callbacks fire only on a change, so the listener gets one slide-out per exit and
                // one slide-in per return.
                if (out && !isSlideOut) {
                    isSlideOut = true;
                    mListener.onTouchSlideOut();
                } else if (!out && isSlideOut) {
                    isSlideOut = false;
                    mListener.onTouchSlideIn();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isRecording) {
                    break;
                }
                if (isSlideOut || mSeconds < MIN_RECORD_TIME) {
                    cancel();
                } else {
                    stop();
                }
                break;
        }
        // Returns true for every action so the view keeps getting the move and up events of the
        // gesture.
        return true;
    }

    /**
     * 强制停止(录制出错时),并取消本次录制
     */
    public void forceStop() {
        cancel();
    }

    private void stop() {
        isRecording = false;
        mHandler.removeCallbacks(mProgressRunnable);
        if (mListener != null) {
            mListener.onStopRecordCalled();
        }
    }

    private void cancel() {
        isRecording = false;
        mHandler.removeCallbacks(mProgressRunnable);
        if (mListener != null) {
            mListener.onRecordCancel();
        }
    }
}
