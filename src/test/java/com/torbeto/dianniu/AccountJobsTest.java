/*
 * Drives the registration, login, password reset and splash screens through their views and checks
 * the screens opened, the toasts and the saved preferences. SMS codes are read from
 * backend.store.smsCodes, keyed by purpose and mobile as register:, login: or forget: followed by
 * the number. Each test registers fresh mobiles, so no account is shared between tests.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.ui.ForgetActivity;
import com.torbeto.dianniu.ui.LoginActivity;
import com.torbeto.dianniu.ui.MainActivity;
import com.torbeto.dianniu.ui.MsgLoginActivity;
import com.torbeto.dianniu.ui.RegisterActivity;
import com.torbeto.dianniu.ui.SplashActivity;
import com.torbeto.dianniu.utils.Utils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account part: register, log in by password or SMS code, reset, auto-login. */
public class AccountJobsTest extends JobTest {

    @Test
    public void registerWithSmsCodeLandsInMain() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_register);
        RegisterActivity reg = start(RegisterActivity.class, next(login));
        String mobile = newMobile();
        type(reg, R.id.input_Moblie, mobile);
        type(reg, R.id.input_password, "secret1");
        click(reg, R.id.register_authCode);
        // The code shows up only once the request reaches the backend, so the test waits for it
        // before typing it.
        waitFor(() -> backend.store.smsCodes.containsKey("register:" + mobile));
        type(reg, R.id.forget_auth_code, backend.store.smsCodes.get("register:" + mobile));
        click(reg, R.id.register_ok);
        waitFor(() -> opened(reg, MainActivity.class));
        // Registering both signs the account in and turns auto-login on.
        assertTrue(GlobalContext.getAccountId() > 0);
        assertTrue(SharedPreferencesUtils.getAutoLoginStatus(reg));
    }

    @Test
    public void passwordLoginAndWrongPasswordCountsTowardLockout() throws Exception {
        String mobile = register("secret1");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.username, mobile);
        type(login, R.id.password, "wrong99");
        click(login, R.id.login_btn);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // One failed attempt is counted in preferences, and no screen is opened.
        assertEquals(1, SharedPreferencesUtils.getLoginErrorCount(login));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.password, "secret1");
        click(login, R.id.login_btn);
        waitFor(() -> opened(login, MainActivity.class));
        // A successful login resets the failure count to 0 and saves the mobile as the user name.
        assertEquals(0, SharedPreferencesUtils.getLoginErrorCount(login));
        assertEquals(mobile, SharedPreferencesUtils.getUserName(login));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String mobile = register("secret1");
        LoginActivity login = start(LoginActivity.class, null);
        // whoever used the phone before logged in by password, and auto-login stayed on
        SharedPreferencesUtils.setUserName(login, register("secret2"));
        SharedPreferencesUtils.setPassword(login, Utils.Md5("secret2"));
        SharedPreferencesUtils.setAutoLoginStatus(login, true);
        click(login, R.id.message_login);
        MsgLoginActivity msg = start(MsgLoginActivity.class, next(login));
        type(msg, R.id.msg_login_mobile, mobile);
        click(msg, R.id.msg_login_get_code);
        waitFor(() -> backend.store.smsCodes.containsKey("login:" + mobile));
        String code = backend.store.smsCodes.get("login:" + mobile);
        // Picks a code that cannot match: 000001 if the real code is 000000, otherwise 000000.
        type(msg, R.id.msg_login_code, code.equals("000000") ? "000001" : "000000");
        click(msg, R.id.msg_login_btn);
        // A wrong code is answered with a toast that mentions the verification code.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码"));

        type(msg, R.id.msg_login_code, code);
        click(msg, R.id.msg_login_btn);
        waitFor(() -> opened(msg, MainActivity.class));
        // The SMS login overwrites the user name saved by the earlier password user.
        assertEquals(mobile, SharedPreferencesUtils.getUserName(msg));
        // A fresh splash then opens the login screen, so after an SMS login the leftover
        // auto-login setting no longer leads straight to Main.
        assertTrue(opened(start(SplashActivity.class, null), LoginActivity.class));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        String mobile = register("secret1");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_forgetPassword);
        ForgetActivity forget = start(ForgetActivity.class, next(login));
        type(forget, R.id.forget_mobile, mobile);
        click(forget, R.id.authCode_tv);
        waitFor(() -> backend.store.smsCodes.containsKey("forget:" + mobile));
        type(forget, R.id.forget_auth_code, backend.store.smsCodes.get("forget:" + mobile));
        type(forget, R.id.forget_password, "newpass2");
        click(forget, R.id.forget_ok);
        // The reset screen finishing signals success; a normal login then checks the new password.
        waitFor(forget::isFinishing);

        LoginActivity again = start(LoginActivity.class, null);
        type(again, R.id.username, mobile);
        type(again, R.id.password, "newpass2");
        click(again, R.id.login_btn);
        waitFor(() -> opened(again, MainActivity.class));
    }

    @Test
    public void autoLoginGoesStraightToMain() throws Exception {
        String mobile = register("secret1");
        SplashActivity off = start(SplashActivity.class, null);
        // With no saved credentials the splash goes to the login screen.
        assertTrue(opened(off, LoginActivity.class));

        SharedPreferencesUtils.setUserName(off, mobile);
        // Preferences hold the password's MD5, not the plain text.
        SharedPreferencesUtils.setPassword(off, Utils.Md5("secret1"));
        SharedPreferencesUtils.setAutoLoginStatus(off, true);
        SplashActivity on = start(SplashActivity.class, null);
        waitFor(() -> opened(on, MainActivity.class));
        // The session's account id must equal the backend's id for the saved mobile.
        assertEquals((int) backend.store.accountIdByMobile(mobile), GlobalContext.getAccountId());
    }
}
