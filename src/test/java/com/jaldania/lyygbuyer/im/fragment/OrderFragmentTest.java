/*
 * Robolectric test that the contacts-manage control on the main screen switches its pager to the
 * contacts tab. The click starts MainActivity again with FLAG_ACTIVITY_SINGLE_TOP, and the test
 * hands that intent back to the running activity, which should select page 3.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.content.Intent;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.NoSlideViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends AppTest {

    @Test
    public void manageContactsGoesToTheContactsTab() {
        logIn("13800000001", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NoSlideViewPager pager = (NoSlideViewPager) main.findViewById(R.id.content);
        // The pager must not start on page 3, or the final assertion would pass without the click.
        assertTrue(pager.getCurrentItem() != 3);
        click(main, R.id.contacts_manage);
        // Robolectric records started intents without delivering them, so the test reads the
        // intent and passes it on itself below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(intent); // 已在最上面的主界面收到它
        assertEquals(3, pager.getCurrentItem()); // 通讯录 ContactsFrgt
    }
}
