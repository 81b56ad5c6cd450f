/*
 * Drives the chat screen's voice features end to end under Robolectric with synthetic touch
 * events. Each test logs in, then opens the chat activity for one partner through the chat helper.
 * The first test records by holding the talk button, checks that the message appears, plays it and
 * toggles the audio route, then records again from the plus menu. The second test checks that
 * releasing without a long press, or releasing after sliding up, sends nothing.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.chatrecorder.view.AudioRecordButton;
import com.jaldania.lyygbuyer.im.record.audiorecord.SimpleAudioRecorderManager;
import com.jaldania.lyygbuyer.im.view.AudioRecorderButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hold to talk in a chat (record, slide up to cancel, release to send), play the voice with the earpiece/speaker switch. */
public class VoiceTest extends AppTest {

    /**
     * Builds a single MotionEvent at x=10 with the given y and dispatches it straight to the view.
     * A negative y such as -400 lands well above the button, which is how the slide-up gesture is
     * simulated.
     */
    static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /**
     * Waits on the real wall-clock time rather than the paused main looper's clock. The deadline
     * is fixed once, and waitFor polls until it has passed.
     */
    static void holdFor(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitFor("recording", () -> System.currentTimeMillis() > end);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to find.
     */
    static DetailPushChatMsgActivity chat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPushChatMsgActivity.class)
                .putExtra("chatFromId", "13800000002").putExtra("chatNick", "老王").putExtra("isremind", "0");
        return Robolectric.buildActivity(DetailPushChatMsgActivity.class, intent).setup().get();
    }

    @Test
    public void holdToTalkThenPlay() {
        logIn("13800000001", "123456");
        account("13800000002", "123456");
        DetailPushChatMsgActivity chat = chat();
        // Switches the input bar to voice mode so the press-to-speak button is the one in use.
        click(chat, R.id.btn_set_mode_voice);
        AudioRecordButton talk = (AudioRecordButton) chat.findViewById(R.id.btn_press_to_speak);
        assertEquals("按住 说话", talk.getText().toString());
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // The long click is fired directly rather than by waiting out a long-press timeout.
        // Recording starts only after it, as the label check below shows.
        talk.performLongClick();
        waitFor("recording dialog", () -> talk.getText().toString().equals("松开 结束"));
        // Sliding to y=-400 shows the cancel label, and moving back to y=10 restores the release
        // label, so the cancel state can be undone before release.
        touch(talk, MotionEvent.ACTION_MOVE, -400);
        assertEquals("松开手指，取消发送", talk.getText().toString());
        touch(talk, MotionEvent.ACTION_MOVE, 10);
        assertEquals("松开 结束", talk.getText().toString());
        // Holding for 1200 ms keeps the recording from being treated as too short.
        holdFor(1200);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals("按住 说话", talk.getText().toString());
        // 录好的语音作为一条消息出现在聊天里
        String voice = SimpleAudioRecorderManager.getInstance().getCurFilePath();
        assertTrue(new File(voice).exists());
        ListView list = (ListView) chat.findViewById(R.id.detail_msg_list).findViewById(android.R.id.list);
        Adapter messages = list.getAdapter();
        // The adapter's last item is the newest message, so it must carry the recorded file's
        // path.
        assertEquals(voice, ((PushChat) messages.getItem(messages.getCount() - 1)).getChatFileLocalPath());

        // 播放：显示听筒/扬声器条，点它切到听筒，放完隐藏
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The 3000 ms duration registered just above lets the shadow player run this file. The
        // clicked view is built fresh from the adapter for the last position.
        messages.getView(messages.getCount() - 1, null, list).findViewById(R.id.touch_play_layout).performClick();
        // Runs the posted playback work so the route bar has been shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = chat.findViewById(R.id.audio_state_layout);
        TextView state = (TextView) chat.findViewById(R.id.audio_state);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("扬声器模式", state.getText().toString());
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        // Each click flips the route: earpiece mode sets MODE_IN_COMMUNICATION with the speaker
        // off, and a second click goes back to the speaker.
        bar.performClick();
        assertEquals("听筒模式", state.getText().toString());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        bar.performClick();
        assertEquals("扬声器模式", state.getText().toString());
        // Four seconds passes the 3000 ms duration, so playback completes and the bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // + 菜单的 音频：录一秒，点发送，同样作为一条语音消息出现
        ChatTest.more(chat, R.id.btn_publish_ivoice);
        shadowOf(Looper.getMainLooper()).idle(); // 对话框显示后才准备录音
        Dialog record = ShadowDialog.getLatestDialog();
        touch(record.findViewById(R.id.record_text), MotionEvent.ACTION_DOWN, 10);
        // Advancing the looper 1100 ms makes the recorded time round to one second, as asserted
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        touch(record.findViewById(R.id.record_text), MotionEvent.ACTION_UP, 10);
        record.findViewById(R.id.send).performClick();
        PushChat sent = (PushChat) messages.getItem(messages.getCount() - 1);
        assertEquals(2, sent.getChatMsgType());
        assertEquals(1, sent.getChatFileRecordTime());
        // The second recording must be written to a new file, not the first voice's path.
        assertFalse(voice.equals(sent.getChatFileLocalPath()));
    }

    @Test
    public void tooShortOrSlidUpIsNotSent() {
        logIn("13800000001", "123456");
        DetailPushChatMsgActivity chat = chat();
        AudioRecordButton talk = (AudioRecordButton) chat.findViewById(R.id.btn_press_to_speak);
        Adapter messages = ((ListView) chat.findViewById(R.id.detail_msg_list).findViewById(android.R.id.list)).getAdapter();
        int before = messages.getCount();
        touch(talk, MotionEvent.ACTION_DOWN, 10); // 松开前没有长按：太短
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals("按住 说话", talk.getText().toString());
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        talk.performLongClick();
        waitFor("recording", () -> talk.getText().toString().equals("松开 结束"));
        String voice = SimpleAudioRecorderManager.getInstance().getCurFilePath();
        holdFor(1200);
        touch(talk, MotionEvent.ACTION_MOVE, -400);
        // Releasing while still above the button cancels the recording, so its file is deleted and
        // the message count stays unchanged.
        touch(talk, MotionEvent.ACTION_UP, -400);
        assertFalse(new File(voice).exists());
        assertEquals(before, messages.getCount());

        // 带默认样式创建的按钮同样可以按
        AudioRecorderButton styled = new AudioRecorderButton(chat, null, android.R.attr.buttonStyle);
        touch(styled, MotionEvent.ACTION_DOWN, 10);
        touch(styled, MotionEvent.ACTION_UP, 10);
        assertEquals("按住 说话", styled.getText().toString());
    }
}
