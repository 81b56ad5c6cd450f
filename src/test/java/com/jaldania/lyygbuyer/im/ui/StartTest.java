package com.jaldania.lyygbuyer.im.ui;

import android.os.Looper;

import com.jaldania.lyygbuyer.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void coverPageOpensLoginWhenNobodyIsLoggedIn() {
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        waitFor("cover delay", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
                return shadowOf(cover).peekNextStartedActivity() != null;
            }
        });
        next(cover, LoginActivity.class);
    }
}
