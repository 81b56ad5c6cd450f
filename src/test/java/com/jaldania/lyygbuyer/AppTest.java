package com.jaldania.lyygbuyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.manager.LoginManager;
import com.jaldania.lyygbuyer.im.socket.MsgSocketEcho;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the replacement server on the port R.array.base_url names, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.get();
        // ReplacementServer.get() hands back one shared server, so it is reset first and no state
        // from an earlier test carries over.
        server.reset();
        DBHelper.closeDB(); // the app keeps its database open in a static: each test starts on its own new one
        // the app's own server settings point at it (the list LoginManager picks from, and the current server)
        new CacheUtils(RuntimeEnvironment.getApplication()).saveToRom_collect("[\"" + server.url() + "\"]", "base_url.txt");
        Config.saveAccount_url(server.url());
        Config.saveCdn_img_url(server.url() + "/files/"); // APIConstants reads both once, whichever test loads it first
    }

    /** The app keeps its chat socket in statics: close it so that it doesn't outlive the test. */
    @After
    public void closeSocket() throws Exception {
        MsgSocketEcho.closeSocketAndReboot(false);
        // Waits up to 5 s for the server to see the socket close, then 50 ms more, so the next
        // test does not find this one's connection still open.
        long end = System.currentTimeMillis() + 5000;
        while (server.openSockets() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(50);
        // The statics are cleared by reflection, so the next test's service builds a new socket
        // instead of reusing the closed one.
        for (String name : new String[]{"mMsgSocketEcho", "mSocket"}) {
            java.lang.reflect.Field field = MsgSocketEcho.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public interface Check {
        boolean ok();
    }

    /** Runs the main looper (where Volley, AsyncTask and Handler replies land) until the check holds. */
    public static void waitFor(String what, Check check) {
        // Replies arrive from background threads between loop turns, so the loop sleeps 20 ms and
        // idles the looper again until the check holds or 30 s pass.
        long end = System.currentTimeMillis() + 30000; // generous for a slow, busy machine
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(final String text) {
        waitFor("toast " + text, new Check() {
            public boolean ok() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Starts the activity that `from` started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent and is null when nothing was started. Both
        // cases fail with the intent in the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when no listener is set, so an unwired button fails here and
        // does not quietly do nothing.
        if (!v.performClick()) throw new AssertionError("nothing handles a click on " + a.getResources().getResourceName(id));
    }

    /** A user the server knows, as if registered earlier. */
    public ReplacementServer.Account account(String phone, String password) {
        ReplacementServer.Account a = new ReplacementServer.Account();
        a.phone = phone;
        // The server keeps only the MD5 of the password.
        a.pwdMd5 = ReplacementServer.md5(password);
        // Takes the digits from index 7 on. For example, 13800000001 gives nick 用户0001, so phone
        // needs at least 7 characters.
        a.nick = "用户" + phone.substring(7);
        server.accounts.put(phone, a);
        return a;
    }

    /** Registers the user with the server and logs in through the app's own LoginManager, as LoginActivity does. */
    public ReplacementServer.Account logIn(String phone, String password) {
        ReplacementServer.Account a = account(phone, password);
        Config.saveUserPhone(phone);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. The callback sets it on the main looper, where waitFor polls it.
        final boolean[] done = {false};
        new LoginManager(GsonUtil.getInstance(), new User(), RuntimeEnvironment.getApplication())
                .login(phone, password, true, true, null, new LoginManager.onBackCall() {
                    public void onSuccessLisener() {
                        done[0] = true;
                    }

                    // Ignored. If login never succeeds, the wait below times out instead.
                    public void onDialogLisener() {
                    }
                });
        waitFor("login of " + phone, new Check() {
            public boolean ok() {
                return done[0];
            }
        });
        return a;
    }
}
