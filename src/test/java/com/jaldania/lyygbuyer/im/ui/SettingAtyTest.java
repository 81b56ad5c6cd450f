/*
 * Covers two settings reached from the Me page. The first test picks item 3 in the
 * default-home-tab dialog. It waits until the server account stores 3 and the label reads 通讯录,
 * then checks that a freshly built MainActivity opens its TabHost on tab 3. The second test clicks
 * the friend-verification toggle on the privacy screen twice. It waits until the account's verify
 * field, the local Config value and the toggle state all agree, first on and then off.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.AlertDialog;
import android.widget.TabHost;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the default home tab and friend verification. */
public class SettingAtyTest extends MeScreens {
    static final String PHONE = "13800000036";

    @Test
    public void theChosenHomeTabIsSavedAndMainOpensOnIt() {
        final ReplacementServer.Account a = logIn(PHONE, "secret1");
        MainActivity main = mainOnMe();
        mePage(main).findViewById(R.id.frgt_person_setting).performClick();
        final SettingAty setting = next(main, SettingAty.class);
        setting.findViewById(R.id.aty_setting_metab).performClick();
        // Dialog item 3 is labelled 通讯录 and is stored as firsthometab 3.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        waitFor("home tab saved", () -> a.firsthometab == 3 && "通讯录".equals(text(setting.getWindow().getDecorView(),
                R.id.aty_setting_metab_tab)));
        // A new MainActivity must read the saved choice, not the tab the old instance was on.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void friendVerificationIsSwitchedOnAndOff() {
        final ReplacementServer.Account a = logIn(PHONE, "secret1");
        MainActivity main = mainOnMe();
        mePage(main).findViewById(R.id.frgt_person_setting).performClick();
        SettingAty setting = next(main, SettingAty.class);
        setting.findViewById(R.id.aty_setting_privacy).performClick();
        PrivacyAty privacy = next(setting, PrivacyAty.class);
        final ToggleButton toggle = (ToggleButton) privacy.findViewById(R.id.aty_pritacy_verify);
        toggle.performClick();
        waitFor("verification on", () -> a.verify == 1 && Config.getVerify() == 1);
        // The second click turns verification off, so the server value, the Config value and the
        // toggle state must all return to 0 or false.
        toggle.performClick();
        waitFor("verification off", () -> a.verify == 0 && Config.getVerify() == 0 && !toggle.getState());
    }
}
