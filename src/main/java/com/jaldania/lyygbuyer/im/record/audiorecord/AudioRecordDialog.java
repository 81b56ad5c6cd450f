/*
 * Builds, wires and shows a dialog that hosts the inflated AudioRecordLayout, anchored to the
 * bottom of the screen with no title. The dialog's lifecycle drives the layout. Showing it makes
 * the layout create its recorder. Cancelling it replays the layout's cancel button. A send first
 * hands the result to the caller's listener and then dismisses the dialog. The dialog is already
 * showing when it is returned.
 */
package com.jaldania.lyygbuyer.im.record.audiorecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.record.RecordFinishListener;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.DeviceParameter;

public class AudioRecordDialog {

    public static Dialog showAudioRecordWindow(Activity activity, RecordFinishListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.camera_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Only on an MX2 device is the content height reduced by 48dp; elsewhere buttonHeight
        // stays 0 and the full display height is used.
        int buttonHeight = 0;
        if (CommonUtils.isDeviceMX2()) {
            buttonHeight = activity.getResources().getDimensionPixelSize(R.dimen.size_48dp);
        }
        int width = DeviceParameter.getPhysicalWidth(activity);
        int height = DeviceParameter.getDisplayHeight(activity, 1) - buttonHeight;

        // Inflated without a parent, so the explicit width and height passed to setContentView
        // below set the size; onFinishInflate has already bound the child views that the setters
        // below use.
        final AudioRecordLayout audioRecordLayout = (AudioRecordLayout) inflater.inflate(R.layout.audio_record_layout, null);

        //设置返回按钮
        audioRecordLayout.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置发送录制点击回调
        audioRecordLayout.setOnSendListener(new RecordFinishListener() {
            @Override
            public void onRecordFinishCallBack(String audioLink, String audioKey, String thumbLink,
                                               String thumbKey,int duration) {
                if (listener != null) {
                    listener.onRecordFinishCallBack(audioLink, audioKey, thumbLink, thumbKey,duration);
                }
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width with wrapped height, pinned to the bottom centre, so the recorder sits like a
        // bottom sheet.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.setAttributes(lp);

        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after the content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(audioRecordLayout, new ViewGroup.LayoutParams(width, height));

        //隐藏拍摄视图
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                audioRecordLayout.onHideCameraLayout();
            }
        });
        //显示拍摄视图
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                audioRecordLayout.onShowCameraLayout();
            }
        });
        //屏幕外点击不取消
        dialog.setCanceledOnTouchOutside(false);
        // A cancel, such as the back key, runs the same code as the cancel button: recording is
        // cancelled, playback stops, and the button listener set above dismisses the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                audioRecordLayout.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }


}
