/*
 * Sets up the SDK through the union plug-in in the host's order, with consent given, a logged-in
 * user and the ball shown in a game Activity. It then drives logout, exit and the role report
 * through the plug-in. @Before rebuilds that state for each test, and the fields carry it into the
 * tests. Logout is checked through its broadcast and listener. Exit is checked through its confirm
 * dialog and the process end. Exit and the role report are both checked by what cmd 902 brings to
 * the server.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.sdk.helper.FloatWindow;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.user.UserInfo;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

import stub.server.StandInServer;
import testing.Flow;

/** Logout, exit and the role report, as the union host calls them through the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutExitJobTest {

    private StandInServer server;
    private JzSdkPlugin plugin;
    /**
     * The user Flow.loggedIn returns; its id and name are expected in the role report.
     */
    private UserInfo user;
    private Activity game;

    @Before
    public void startWithTheBall() {
        server = Flow.server();
        plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        plugin.onAgreePrivacy();
        user = Flow.loggedIn(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JzSDK.displayFloatView(game);
        // The wait ensures each test starts with the ball showing, so it can check that the ball
        // goes.
        Flow.waitFor("the ball", () -> FloatWindow.isShowingIn(game));
    }

    @Test
    public void logoutClearsTheSessionTellsTheGameAndTakesTheBall() {
        final boolean[] told = new boolean[2];
        // The game hears of logout two ways, a LOGOUT_SUCCESS broadcast and the plug-in's
        // listener, with one flag for each.
        BroadcastUtil.registerMultiReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.caltalia.sdk.LOGOUT_SUCCESS"));
        plugin.setOnSdkLogoutListener(o -> told[1] = true);

        plugin.logout(game);
        // Only the broadcast is awaited. The listener flag is checked right after, so it must be
        // set by the time the broadcast arrives.
        Flow.waitFor("LOGOUT_SUCCESS", () -> told[0]);
        assertTrue("the game's logout listener", told[1]);
        assertTrue(plugin.events.contains("logout"));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(FloatWindow.isShowingIn(game));
    }

    @Test
    public void exitAsksCancelKeepsTheGameConfirmReportsTheRoleAndEnds() {
        com.elbeto.sdk.union.api.RoleInfo role = role();
        plugin.exit(game, role, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The primary button is Cancel: it closes the dialog and leaves the process and the ball
        // as they were.
        dialog.findViewById(Res.Id.dialogPrimaryButton).performClick();
        assertFalse("Cancel closes the dialog", dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(FloatWindow.isShowingIn(game));

        // A second exit opens a new dialog, so it is read again from ShadowDialog.
        plugin.exit(game, role, null);
        dialog = ShadowDialog.getLatestDialog();
        // The secondary button confirms. The process is killed and the ball removed before the
        // call returns, while the role report with the exit type arrives later.
        dialog.findViewById(Res.Id.dialogSecondaryButton).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(FloatWindow.isShowingIn(game));
        Flow.waitFor("the exit report", () -> !server.received(902).isEmpty());
        Map<String, String> sent = server.received(902).get(0);
        // type is the exit-game constant of the SDK's RoleInfo in this package, not of the host's
        // RoleInfo passed to exit.
        assertEquals(String.valueOf(RoleInfo.TYPE_EXIT_GAME), sent.get("type"));
        assertEquals("r42", sent.get("role"));
    }

    @Test
    public void roleReportReachesTheServer() {
        // A plain report carries the session user's id and name along with the role and server
        // fields, and the level arrives as the string "30".
        plugin.onReportRoleInfo(role());
        Flow.waitFor("cmd 902", () -> !server.received(902).isEmpty());
        Map<String, String> sent = server.received(902).get(0);
        assertEquals(user.getUserId(), sent.get("userid"));
        assertEquals(user.getUserName(), sent.get("username"));
        assertEquals("r42", sent.get("role"));
        assertEquals("剑客", sent.get("rolename"));
        assertEquals("s1", sent.get("serverid"));
        assertEquals("一区", sent.get("servername"));
        assertEquals("30", sent.get("rolelevel"));
    }

    /**
     * Builds the host's RoleInfo, named in full because the SDK's RoleInfo in this package has the
     * same simple name.
     */
    private static com.elbeto.sdk.union.api.RoleInfo role() {
        com.elbeto.sdk.union.api.RoleInfo role = new com.elbeto.sdk.union.api.RoleInfo();
        role.setRoleId("r42");
        role.setRoleName("剑客");
        role.setRoleLevel("30");
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }
}
