/*
 * Runs the launch path end to end under Robolectric against the replacement server. Each screen is
 * reached with next(), which builds the activity that the previous screen asked to start. waitFor
 * pumps the main looper until server replies have landed, and toasts confirm the registration and
 * login steps. At the end, the main screen's tab indicators are moved into its TabWidget, the
 * window is laid out again and then drawn to a PNG.
 */
package com.jaldania.lyygbuyer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jaldania.lyygbuyer.im.ui.CoverPageActivity;
import com.jaldania.lyygbuyer.im.ui.LoginActivity;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.RegisterFinishActivity;
import com.jaldania.lyygbuyer.im.ui.RegisterToCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host starts the app: `mvn -B test -Dtest=AppStart`. The replacement server runs, the launcher opens
 * with the real application class, a new user signs up and logs in through the real screens, and the main screen is
 * saved as target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        say("replacement server on " + server.url());
        final CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        say("launcher " + cover.getClass().getSimpleName() + " in " + cover.getApplication().getClass().getSimpleName());
        // The cover screen moves on only after a delay, so each check advances the looper by 1.6 s
        // of simulated time until it has started an activity.
        waitFor("cover delay", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            return shadowOf(cover).peekNextStartedActivity() != null;
        });
        LoginActivity login = next(cover, LoginActivity.class);
        say("login screen; tapping 注册");
        click(login, R.id.register_btn);
        final RegisterToCheckActivity check = next(login, RegisterToCheckActivity.class);
        type(check, R.id.register_check_phone, "13812345678");
        click(check, R.id.register_check_next);
        say("phone 13812345678 checked with the server");
        // The next step starts only after the server has answered the phone check.
        waitFor("step 2", () -> shadowOf(check).peekNextStartedActivity() != null);
        RegisterFinishActivity finish = next(check, RegisterFinishActivity.class);
        type(finish, R.id.register_edt_pwd, "secret1");
        click(finish, R.id.register_finish);
        waitForToast("注册成功！");
        say("registered");
        // After a successful registration, the finish screen starts the login screen again, and
        // the same account then logs in.
        login = next(finish, LoginActivity.class);
        type(login, R.id.user_phone, "13812345678");
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login_btn);
        waitForToast("登录成功！");
        say("logged in");
        MainActivity main = next(login, MainActivity.class);
        // Gives the main screen 2 s of looper time and about 1 s of real time to finish its
        // startup work before anything is drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        say("main screen: " + main.getClass().getSimpleName());
        // Robolectric's TabHost stand-in stacks the tab indicators over the screen: put them in the TabWidget, as Android does
        android.widget.TabHost host = (android.widget.TabHost) main.findViewById(android.R.id.tabhost);
        android.widget.TabWidget tabs = (android.widget.TabWidget) main.findViewById(android.R.id.tabs);
        // Child 0 stays in the host; every later child is moved into the tabs with a width of 0,
        // MATCH_PARENT height (-1) and weight 1, so the tabs share the width equally.
        while (host.getChildCount() > 1) {
            View indicator = host.getChildAt(1);
            host.removeViewAt(1);
            tabs.addView(indicator, new android.widget.LinearLayout.LayoutParams(0, -1, 1f));
        }
        // Selecting the tab again marks its indicator as current after the move.
        tabs.setCurrentTab(host.getCurrentTab());
        View root = main.getWindow().getDecorView();
        // Measures and lays out the window again at its existing size, so the moved indicators get
        // positions before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        say("screenshot " + screenshot(main, "main").getPath());
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as a PNG,
     * creating the folder if needed; PNG is lossless, so the quality value of 100 has no effect.
     */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void say(String what) {
        System.out.println("[start] " + what);
    }
}
