/*
 * Shows the press-to-talk hint in one dialog. Its icon, volume bar and label are built in code the
 * first time showRecordingDialog runs, and reused after that. recording, wantTocancel and tooShort
 * only swap the icon, the bar's visibility and the text, and do nothing before that first show.
 * updateVoiceLevel changes the bar only while the dialog is visible, and dimissDialog hides the
 * dialog without discarding the views.
 */
package com.jaldania.lyygbuyer.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;

/**
 * 按住说话时的录音提示对话框：录音中(音量)、上滑取消、录音时间过短
 */
public class AudioRecordDialogManager {
    /**
     * Upper end of the volume bar, used both as its max and as the clamp in updateVoiceLevel.
     */
    private static final int MAX_VOICE_LEVEL = 7;

    private Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private ProgressBar mVoice;
    private TextView mLabel;

    public AudioRecordDialogManager(Context context) {
        mContext = context;
    }

    /**
     * 显示录音对话框
     */
    public void showRecordingDialog() {
        if (mDialog == null) {
            // Sizes are dp times density; e.g. at density 2.0 the 16 dp padding becomes 32 px and
            // the icon 128 px square.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.setMinimumWidth((int) (150 * density));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(8 * density);
            layout.setBackgroundDrawable(bg);

            mIcon = new ImageView(mContext);
            layout.addView(mIcon, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
            mVoice = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mVoice.setMax(MAX_VOICE_LEVEL);
            LinearLayout.LayoutParams voiceParams = new LinearLayout.LayoutParams(
                    (int) (100 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the padding, e.g. 8 px at density 1.0, separates the icon, bar and label.
            voiceParams.topMargin = padding / 2;
            layout.addView(mVoice, voiceParams);
            mLabel = new TextView(mContext);
            mLabel.setTextColor(Color.WHITE);
            mLabel.setPadding(0, padding / 2, 0, 0);
            layout.addView(mLabel);

            mDialog = new Dialog(mContext, R.style.no_frame_dialog);
            mDialog.setContentView(layout);
            // The back key cannot close it; only dimissDialog does.
            mDialog.setCancelable(false);
        }
        // Resets to the recording look before showing, since a reused dialog may still show the
        // cancel or too-short state.
        recording();
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 录音中
     */
    public void recording() {
        if (mDialog != null) {
            mIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
            mVoice.setVisibility(View.VISIBLE);
            // The bar restarts at 1 each time; updateVoiceLevel then raises it.
            mVoice.setProgress(1);
            mLabel.setText("手指上滑，取消发送");
        }
    }

    /**
     * 想要取消
     */
    public void wantTocancel() {
        if (mDialog != null) {
            mIcon.setImageResource(android.R.drawable.ic_menu_revert);
            // The bar is hidden here and in tooShort; only recording shows it again.
            mVoice.setVisibility(View.GONE);
            mLabel.setText(R.string.str_recorder_want_cancel);
        }
    }

    /**
     * 录音时间过短
     */
    public void tooShort() {
        if (mDialog != null) {
            mIcon.setImageResource(android.R.drawable.ic_dialog_alert);
            mVoice.setVisibility(View.GONE);
            mLabel.setText("录音时间过短");
        }
    }

    /**
     * 关闭对话框
     */
    public void dimissDialog() {
        // Does nothing if the dialog was never built or is already hidden; the views survive for
        // the next show.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 更新音量等级(1-7)
     */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // Only the top is clamped; e.g. 9 shows as 7 while 3 stays 3.
            mVoice.setProgress(Math.min(level, MAX_VOICE_LEVEL));
        }
    }
}
