/*
 * Runs the sub-account step that follows a password login, driven both through the union plugin
 * and through JzSDK.login with a listener. The logIn helper walks the config screen and the login
 * screen and submits the account form. The chooser is then checked for its row list, its add
 * dialog, the countdown on the first row and the callback the host finally receives. The first
 * test logs in twice on purpose: the second pass checks that the sub-account used last is listed
 * first and is chosen by the countdown on its own.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AddSubAccountDialog;
import app.login.register.AccountLoginFragment;
import app.sdk.core.common.util.Res;
import app.sdk.helper.FloatWindow;

import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.api.OnLoginListener;
import com.caltalia.sdk.common.entity.SubAccountInfo;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StandInServer;
import testing.Flow;

/** After login: the sub-account chooser, adding one, the countdown, and the game's login callback. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountJobTest {

    @Test
    public void chosenSubAccountReachesTheHostAndComesFirstNextTime() {
        // Same host sequence as the plugin start test: app id and key are set before
        // onApplicationCreate and onUSDKInit, and consent comes only after the game Activity
        // exists.
        StandInServer server = Flow.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        JzSdkPlugin plugin = new JzSdkPlugin(app);
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(app);
        plugin.onUSDKInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAgreePrivacy();
        // The password matches the one logIn types for every name except jznoalt.
        server.addAccount("player3", "pass1234");

        plugin.login(game);
        // logIn returns the login screen, and the chooser is expected to be started from it after
        // the form is submitted.
        ChooseSubAccountActivity chooser = Flow.next(logIn(game, "player3"), ChooseSubAccountActivity.class);
        assertEquals(1, chooser.subAccountAdapter.getItemCount());
        // getCurrentPosition names the row whose countdown is running, which is row 0 when the
        // list opens.
        assertEquals("the first row counts down", 0, chooser.subAccountAdapter.getCurrentPosition());

        chooser.addButton.performClick();
        // The add button shows the dialog, so the latest dialog is the add dialog.
        AddSubAccountDialog dialog = (AddSubAccountDialog) ShadowDialog.getLatestDialog();
        // The dialog's button texts are blank literals, so its submit is reached through its listener.
        dialog.secondaryClickListener.onClick(dialog.secondaryButton);
        Flow.waitFor("the empty name refused", () -> "请输入小号名称".equals(ShadowToast.getTextOfLatestToast()));
        dialog.nameInput.setText("小号2");
        dialog.secondaryClickListener.onClick(dialog.secondaryButton);
        // The new sub-account becomes row 1, and the server's first 122 request carries its name.
        Flow.waitFor("the new row", () -> chooser.subAccountAdapter.getItemCount() == 2);
        SubAccountInfo added = chooser.subAccountAdapter.getDataAtIndex(1);
        assertEquals("小号2", server.received(122).get(0).get("name"));

        // Clicking row 1 picks the new sub-account; the host sees loginSuccess with its cpUid, and
        // the 123 request carries its altId.
        row(chooser, 1).performClick();
        String loggedIn = "loginSuccess:" + added.getCpUid();
        Flow.waitFor("the host told", () -> plugin.events.contains(loggedIn));
        assertEquals(added.getAltId(), server.received(123).get(0).get("altid"));
        Flow.waitFor("the float ball", () -> FloatWindow.isShowingIn(game));
        assertTrue("a new account", plugin.getCurrentUser().isNewUser());

        // A logout followed by a fresh login runs the config and login screens again, and the
        // saved login goes straight on to the chooser.
        plugin.logout(game);
        plugin.login(game);
        LoginActivity again = Flow.next(Flow.next(game, GetConfigActivity.class), LoginActivity.class);
        ChooseSubAccountActivity next = Flow.next(again, ChooseSubAccountActivity.class);
        assertEquals("the last used first", added.getAltId(), next.subAccountAdapter.getDataAtIndex(0).getAltId());
        assertEquals(0, next.subAccountAdapter.getCurrentPosition());
        // Five seconds of main-looper time is enough for the countdown on row 0 to finish and
        // submit without a click.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // 3, 2, 1, 0, then the submit
        // lastIndexOf greater than indexOf means the same loginSuccess string was recorded twice,
        // the second time by the countdown's choice.
        Flow.waitFor("the countdown's choice told", () -> plugin.events.lastIndexOf(loggedIn) > plugin.events.indexOf(loggedIn));
        assertEquals(2, server.received(123).size());
    }

    @Test
    public void anAccountWithNoSubAccountFailsWithTheServersMessage() {
        Flow.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flow.initSdk();
        final List<String> told = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JzSDK.login(game, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String token, int isAppReg) {
                told.add("success:" + uid);
            }

            @Override
            public void onLoginFailed(String msg) {
                told.add("failed:" + msg);
            }
        });
        logIn(game, "jznoalt");
        Flow.waitFor("the game told", () -> !told.isEmpty());
        assertEquals("failed:该账号下没有可用的小号，请联系客服", told.get(0));
    }

    // ---------------------------------------------------------------- shared steps

    /** The login screen the login call opens, its form filled with the account, submitted. */
    private static LoginActivity logIn(Activity game, String name) {
        // The login call opens GetConfigActivity first, which in turn opens LoginActivity; the
        // form fields are reached through its accountFragment.
        LoginActivity login = Flow.next(Flow.next(game, GetConfigActivity.class), LoginActivity.class);
        AccountLoginFragment form = login.accountFragment;
        form.accountInput.setText(name);
        // Only jznoalt gets jz123456; every other name is given pass1234.
        form.passwordInput.setText(name.equals("jznoalt") ? "jz123456" : "pass1234");
        form.submitButton.performClick();
        return login;
    }

    private static View row(ChooseSubAccountActivity chooser, int index) {
        // measure(0, 0) asks for an unspecified size, and layout gives a 1000 by 1000 box;
        // RecyclerView creates its child rows only during layout, so without these getChildAt
        // would return null.
        RecyclerView list = chooser.findViewById(Res.Id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(index);
    }
}
