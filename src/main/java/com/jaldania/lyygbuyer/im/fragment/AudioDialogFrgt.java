package com.jaldania.lyygbuyer.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.chatrecorder.view.AudioRecordButton;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Bottom dialog that records audio and, for type "note", also takes text. The host activity must
 * implement onAudioDialogCallBack.
 */
public class AudioDialogFrgt extends BaseDialogFrgt implements AudioRecordButton.AudioRecordFinishListener {
    @ViewInject(R.id.audio_dialog_text)
    private ClearEditText text;
    @ViewInject(R.id.audio_dialog_speak)
    private AudioRecordButton speak;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up before inflating. Clearing the decor padding and using MATCH_PARENT
        // width makes the dialog span the full screen width at the bottom.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View view = inflater.inflate(R.layout.audio_dialog_layout, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        // The text box shows only for type "note"; a missing or any other type hides it.
        String type = getArguments().getString("type");
        if (type != null) {
            if (type.equals("note")) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        } else {
            text.setVisibility(View.GONE);
        }
        speak.setIsStyle(1);
        speak.setAudioRecordFinishListener(this);
    }

    @Override
    public void onFinish(float seconds, String filePaht) {
        // This casts the host activity, so a host that does not implement the interface throws
        // ClassCastException here.
        onAudioDialogCallBack callBack = (onAudioDialogCallBack) getActivity();
        callBack.onAudioBack(seconds, filePaht, text.getText().toString());
        // The box is cleared before dismiss so it starts empty if this dialog is shown again.
        text.setText("");
        dismiss();
    }

    public interface onAudioDialogCallBack {
        void onAudioBack(float seconds, String filePaht, String text);
    }
}
