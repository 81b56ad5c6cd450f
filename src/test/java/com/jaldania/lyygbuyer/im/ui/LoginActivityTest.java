/*
 * Drives the login, registration, password-reset and logout screens end to end with Robolectric,
 * against the replacement server that the base class holds as server. Each test seeds an account
 * when it needs one, fills fields and taps buttons through the real views, then checks three
 * things: the toast the screen shows, what was stored in Config or on the server, and which
 * activity was started next. Checks that depend on a server reply are made only after waitForToast
 * or waitFor has seen the reply's effect.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.view.View;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, register, reset the password, log out, through the app's own screens. */
public class LoginActivityTest extends AppTest {
    /**
     * Eleven-digit phone shared by the tests; the short-phone case below uses only its first seven
     * digits.
     */
    static final String PHONE = "13800000001";

    /**
     * Builds a fresh, resumed LoginActivity, fills phone and password and taps login without
     * waiting; callers wait for the resulting toast and inspect the returned activity for the
     * screen it starts.
     */
    LoginActivity loginAs(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_phone, phone);
        type(login, R.id.pwd, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void logInOpensTheMainScreenAndKeepsTheSession() {
        account(PHONE, "secret1");
        LoginActivity login = loginAs(PHONE, "secret1");
        waitForToast("登录成功！");
        // A successful login stores the server account's loginKey and the server's base URL in
        // Config; the next step expects MainActivity to have been started.
        assertEquals(server.accounts.get(PHONE).loginKey, Config.getLogin_key());
        assertEquals(server.url(), Config.getAccount_url());
        next(login, MainActivity.class);
        assertTrue(Config.isHasLogin());
    }

    @Test
    public void wrongPasswordUnregisteredPhoneAndShortPhoneAreRefused() {
        account(PHONE, "secret1");
        LoginActivity login = loginAs(PHONE, "wrong11");
        waitForToast("密码或账号错误！");
        // A refused login must start no activity; getNextStartedActivity returns null when nothing
        // was started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        LoginActivity unregistered = loginAs("13900000009", "secret1");
        waitFor("unregistered dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton) != null); // 不是登录中的等待框
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick(); // 注册
        next(unregistered, RegisterToCheckActivity.class);

        // 1380000 has 7 digits instead of 11, so the phone check rejects it with its own toast.
        loginAs("1380000", "secret1");
        waitForToast("请输入正确的手机号！");
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_btn);
        RegisterToCheckActivity check = next(login, RegisterToCheckActivity.class);
        type(check, R.id.register_check_phone, PHONE);
        click(check, R.id.register_check_next);
        // The second registration step starts only after the server answers the phone check, hence
        // the wait before next.
        waitFor("step 2", () -> shadowOf(check).peekNextStartedActivity() != null);
        RegisterFinishActivity finish = next(check, RegisterFinishActivity.class);
        // A 5-character password keeps the finish button hidden; the test then types the
        // 7-character secret1 and taps it.
        type(finish, R.id.register_edt_pwd, "12345");
        assertEquals(View.GONE, finish.findViewById(R.id.register_finish).getVisibility());
        type(finish, R.id.register_edt_pwd, "secret1");
        click(finish, R.id.register_finish);
        waitForToast("注册成功！");
        next(finish, LoginActivity.class);
        // The server keeps only the MD5 of the password, so the stored hash is compared with
        // ReplacementServer.md5 of the typed one.
        assertEquals(ReplacementServer.md5("secret1"), server.accounts.get(PHONE).pwdMd5);

        loginAs(PHONE, "secret1");
        waitForToast("登录成功！");
    }

    @Test
    public void aRegisteredPhoneCantRegisterAgain() {
        account(PHONE, "secret1");
        RegisterToCheckActivity check = Robolectric.buildActivity(RegisterToCheckActivity.class).setup().get();
        type(check, R.id.register_check_phone, PHONE);
        click(check, R.id.register_check_next);
        waitForToast("该手机号已注册");
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void resetThePasswordWithTheSmsCodeThenLogIn() {
        account(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_phone, PHONE);
        click(login, R.id.forget_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.reset_pwd, "newpass1");
        type(forget, R.id.reset_re_pwd, "newpass1");
        // Requesting the code makes the server record one for PHONE; the wait polls smsCodeFor
        // until it is non-null.
        click(forget, R.id.get_v_code);
        waitFor("sms code", () -> server.smsCodeFor(PHONE) != null);
        // Types a code that cannot match: if the server's code is 000000 it types 111111,
        // otherwise 000000, so the submit must fail with the wrong-code toast.
        type(forget, R.id.input_v_code, "000000".equals(server.smsCodeFor(PHONE)) ? "111111" : "000000");
        click(forget, R.id.reset_submit);
        waitForToast("验证码错误！");

        // With the right code in place, the next failure can come only from the password fields.
        type(forget, R.id.input_v_code, server.smsCodeFor(PHONE));
        type(forget, R.id.reset_re_pwd, "newpass2"); // 两次密码不一致：不重置
        click(forget, R.id.reset_submit);
        waitForToast("请正确填写信息！");
        type(forget, R.id.reset_re_pwd, "newpass1");
        click(forget, R.id.reset_submit);
        waitForToast("重置成功！");
        next(forget, LoginActivity.class);
        // Only the new password is used, so a successful login shows the server replaced the
        // stored hash.
        loginAs(PHONE, "newpass1");
        waitForToast("登录成功！");
    }

    @Test
    public void logOutReturnsToLogin() {
        logIn(PHONE, "secret1");
        // MainActivity opens on the tab stored here; 5 is the tab whose page holds
        // frgt_person_exit.
        Config.saveFirsthometab(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frgt_person_exit).performClick();
        next(main, LoginActivity.class);
        // Logging out clears the flag that logIn set.
        assertFalse(Config.isHasLogin());
    }

    /**
     * Local wrapper around Shadows.shadowOf, so this file can call shadowOf without a static
     * import; the shadow records the activities the real one started.
     */
    static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity a) {
        return org.robolectric.Shadows.shadowOf(a);
    }
}
