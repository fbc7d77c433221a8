/*
 * Registers new accounts four ways from the login flow: phone plus SMS code, a generated one-tap
 * account, an own account name with the real name asked first, and the separate phone-register
 * screen. startGame resets the pending session, the config store, the logout flag and the cached
 * user data, so each test starts as a first launch on the device. openLogin goes through
 * GetConfigActivity to LoginActivity. Tests move between login screens by tapping links and check
 * login.currentScreen. They then read back from the server, by command number, what was sent and
 * the SMS code it issued.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.View;

import app.account.UserSession;
import app.login.register.RegisterFragment;
import app.login.register.RegisterTabFragment;
import app.storage.AccountManager;
import app.storage.Initializer;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.sdk.api.JzSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import sdk.core.ConfigStore;
import stub.server.StandInServer;
import testing.Flow;

/** Registration from the login form: phone + SMS code, own account name, one-tap account, the real name asked first. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Used by both phone registrations; server.lastSmsCode looks the issued code up by this
     * number.
     */
    private static final String PHONE = "13800001111";

    private StandInServer server;
    private Activity game;

    @Before
    public void startGame() {
        server = Flow.server();
        // External storage is mounted before initSdk runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flow.initSdk();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a fresh process on a device no account has logged in on yet
        UserSession.clearPending();
        // Clears the static ConfigStore instance an earlier test may have left.
        ConfigStore.instance = null;
        AccountManager.getInstance().setUserLoggedOut(false);
        AccountManager.getInstance().setLastUserDataPath("");
        // Removes the cached user data so no earlier account is found.
        FileUtil.deleteFile(Initializer.UCACHE_INTERNAL_DIR);
    }

    @Test
    public void phoneRegistrationTakesTheSentCodeAndTheTickedAgreement() {
        LoginActivity login = openLogin();
        click(login.accountFragment.registerLink);
        assertEquals(9, login.currentScreen);
        RegisterTabFragment form = login.registerFragment0;
        form.accountInput.setText(PHONE);
        form.sendCodeButton.performClick();
        // Once the code is sent the button counts down from 59s and stays disabled meanwhile.
        Flow.waitFor("the code sent", () -> "59s".equals(form.sendCodeButton.getText().toString()));
        assertFalse(form.sendCodeButton.isEnabled());
        assertEquals("1", server.received(401).get(0).get("optype"));
        String code = server.lastSmsCode(PHONE);

        // A wrong code, the real one with a 0 appended, and the box unticked: the agreement is
        // checked first, and the code only after ticking.
        form.codeInput.setText(code + "0");
        form.passwordInput.setText("pass1234");
        form.submitButton.performClick();
        toast("请勾选用户协议");
        form.agreementCheck.performClick();
        form.submitButton.performClick();
        toast("验证码错误或已失效");
        assertFalse(login.isFinishing());

        form.licenseLink.performClick();
        Intent licence = shadowOf(login).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/union/html/license.html", licence.getStringExtra("web_url"));
        // Sixty seconds of main-looper time run the countdown out, re-enabling the button with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(form.sendCodeButton.isEnabled());
        assertEquals("获取验证码", form.sendCodeButton.getText().toString());

        // The same form with the right code registers and moves on to ChooseSubAccountActivity.
        form.codeInput.setText(code);
        form.submitButton.performClick();
        Flow.next(login, ChooseSubAccountActivity.class);
        assertEquals(PHONE, UserSession.getUserName());
    }

    @Test
    public void oneTapAccountIsGeneratedShownAndItsScreenshotSaved() {
        LoginActivity login = openLogin();
        click(login.accountFragment.registerLink);
        // Opening the one-tap tab makes one request under command 120 for a generated account.
        click(login.registerFragment0.tab1View);
        assertEquals(16, login.currentScreen);
        RegisterTabFragment form = login.registerFragment2;
        Flow.waitFor("the generated account", () -> form.accountInput.getText().length() > 0);
        assertEquals(1, server.received(120).size());
        String name = form.accountInput.getText().toString();
        assertTrue(form.passwordInput.getText().length() > 0);
        // The input type shows the generated password as plain text.
        assertEquals("the generated password is readable", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                form.passwordInput.getInputType());

        form.agreementCheck.performClick();
        form.submitButton.performClick();
        // the form hidden before the register result comes: the capture taken at submit is saved
        form.getView().setVisibility(View.GONE);
        Flow.next(login, ChooseSubAccountActivity.class);
        assertEquals(name, UserSession.getUserName());
        // startsWith, since the toast text goes on past this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账号密码截图已保存"));
    }

    @Test
    public void realNameIsAskedBeforeRegisteringAnAccountOfItsOwnName() {
        // Server config that asks for the real name before registering.
        server.setIdConfig("realnameauth_regbefore", 1);
        LoginActivity login = openLogin();
        click(login.accountFragment.registerLink);
        // The register link now starts the identity screen instead of switching screens, so the
        // test waits for that start.
        Flow.waitFor("the real-name screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent asked = shadowOf(login).getNextStartedActivity();
        IdentityCollectBeforeRegisterActivity identity =
                Robolectric.buildActivity(IdentityCollectBeforeRegisterActivity.class, asked).setup().get();
        assertEquals(View.VISIBLE, identity.skipView.getVisibility());
        identity.nameEdit.setText("张三");
        // A 14-digit ID is refused for its format and the screen stays open; the 18-digit one
        // below is accepted.
        identity.idEdit.setText("11010119900101");
        identity.submitButton.performClick();
        toast("身份证号码格式不正确");
        assertFalse(identity.isFinishing());
        identity.idEdit.setText("110101199001011234");
        identity.submitButton.performClick();
        Flow.waitFor("the real name accepted", identity::isFinishing);
        // The accepted ID card is read from the second request received under command 121.
        assertEquals("110101199001011234", server.received(121).get(1).get("idcard"));

        // Robolectric does not deliver activity results itself, so the identity screen's result is
        // handed to login here; login then shows screen 9.
        shadowOf(login).receiveResult(asked, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        assertEquals(9, login.currentScreen);
        click(login.registerFragment0.tab2View);
        // With the real name already given, the own-name tab opens directly as screen 17.
        assertEquals("no second real-name screen", 17, login.currentScreen);
        RegisterTabFragment form = login.registerFragment1;
        form.accountInput.setText("newplayer1");
        form.passwordInput.setText("pass1234");
        form.agreementCheck.performClick();
        form.submitButton.performClick();
        Flow.next(login, ChooseSubAccountActivity.class);
        Map<String, String> sent = server.received(102).get(0);
        assertEquals("newplayer1", sent.get("username"));
        // The name given on the identity screen goes with the command 102 registration.
        assertEquals("张三", sent.get("name"));
        assertEquals("newplayer1", UserSession.getUserName());
    }

    @Test
    public void phoneRegisterScreenMakesTheAccountAndFillsTheLoginForm() {
        LoginActivity login = openLogin();
        click(login.accountFragment.phoneRegisterLink);
        assertEquals(19, login.currentScreen);
        RegisterFragment form = login.registerFragment;
        form.accountInput.setText(PHONE);
        form.sendCodeButton.performClick();
        Flow.waitFor("the code sent", () -> server.lastSmsCode(PHONE) != null);
        form.codeInput.setText(server.lastSmsCode(PHONE));
        form.passwordInput.setText("pass1234");
        // setChecked ticks the box directly, where the other tests tap it.
        form.agreementCheck.setChecked(true);
        form.submitButton.performClick();

        // This path logs no one in: it goes back to screen 8 with the new account filled into the
        // login form.
        toast("账号已生成，请牢记您的账号和密码");
        assertEquals(8, login.currentScreen);
        assertEquals(PHONE, login.accountFragment.accountInput.getText().toString());
        assertEquals(PHONE, server.received(108).get(0).get("phone"));
        // The test ends with login still open, so it is finished here.
        login.finish();
    }

    // ---------------------------------------------------------------- shared steps

    private LoginActivity openLogin() {
        JzSDK.login(game, null);
        // Login first starts GetConfigActivity, which in turn starts LoginActivity.
        return Flow.next(Flow.next(game, GetConfigActivity.class), LoginActivity.class);
    }

    /** A tap, and the screen switch it commits. */
    private static void click(View view) {
        view.performClick();
        // Idling runs the posted switch, so currentScreen is read after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Compares only the latest toast, so a toast shown after the match would hide it.
        Flow.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
