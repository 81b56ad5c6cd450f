/*
 * Tests the start-up path. The cover page leads to login when nobody is signed in, and to
 * MainActivity when a login flag is saved. MainActivity starts MessageService, which opens a
 * socket to the replacement server and sends a "push" frame with the push client's registration
 * id. A separate test publishes a newer version and waits for the update dialog.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start, push registration over the socket, the update check. */
public class StartTest extends AppTest {
    static final String PHONE = "13800000001";

    <T extends android.app.Activity> T afterCover(Class<T> type) {
        // The cover page starts the next screen after a delay, so each poll advances the main
        // looper clock by 1600 ms until a started activity is queued. next then checks that it has
        // the expected type.
        final CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        waitFor("cover delay", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            return shadowOf(cover).peekNextStartedActivity() != null;
        });
        return next(cover, type);
    }

    @Test
    public void coverPageOpensLoginWhenNobodyIsLoggedIn() {
        afterCover(LoginActivity.class);
    }

    @Test
    public void aLoggedInUserReachesMainWhoseServiceConnectsAndRegistersPush() {
        logIn(PHONE, "secret1");
        // Without this saved flag the cover page sends the user to LoginActivity, as the first
        // test shows.
        Config.saveUserInfoBooleanValue("is_user_login", true);
        MainActivity main = afterCover(MainActivity.class);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run services that an activity starts, so the test builds
        // MessageService from the captured intent and delivers a start command with flags 0 and
        // startId 1.
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        waitFor("socket open", () -> server.isOnline(PHONE));
        final String regId = MiPushClient.getRegId(RuntimeEnvironment.getApplication());
        // socketFrames is locked while it is iterated, since frames can be added while the test
        // reads them. The wait ends at the first "push" frame whose pushId equals the registration
        // id.
        waitFor("push registration", () -> {
            synchronized (server.socketFrames) {
                for (JsonObject f : server.socketFrames)
                    if ("push".equals(f.get("type").getAsString()) && regId.equals(f.get("pushId").getAsString()))
                        return true;
            }
            return false;
        });
    }

    @Test
    public void theMainScreenOffersANewerVersion() {
        logIn(PHONE, "secret1");
        // With version 279 published, MainActivity must show the update dialog with the text
        // "新版本279".
        server.publishedVersion = 279;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("update dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.update_apk_info) != null
                    && "新版本279".equals(((TextView) d.findViewById(R.id.update_apk_info)).getText().toString());
        });
    }
}
