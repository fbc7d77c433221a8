/*
 * Checks an in-game account switch through JzSdkPlugin. The host registers a trumpet-switch
 * listener and logs in with a user who has a second sub-account added. The test then opens the
 * personal centre and taps its logout row. That opens the sub-account chooser with TYPE_KEY 2, a
 * mode with no login button. Picking the second row must send one 123 request with that
 * sub-account's altId, hand the host a Bundle with its cpUid and a non-empty token, record a
 * trumpetSwitch event and close the chooser.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.request.SubAccountRequest;
import app.sdk.core.common.util.Res;
import app.sdk.helper.JumpHelper;

import com.caltalia.sdk.common.entity.SubAccountInfo;
import com.caltalia.sdk.common.user.UserInfo;
import com.caltalia.sdk.ui.activity.ChooseSubAccountActivity;
import com.caltalia.sdk.ui.activity.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.SdkManager;
import stub.server.StandInServer;
import testing.Flow;

/** In-game account switch: the personal centre's logout row, the chooser in switch mode, the host's Bundle. */
@RunWith(RobolectricTestRunner.class)
public class TrumpetSwitchJobTest {

    @Test
    public void logoutRowSwitchesToAnotherSubAccountAndTheHostGetsItsBundle() {
        StandInServer server = Flow.server();
        Application app = RuntimeEnvironment.getApplication();
        JzSdkPlugin plugin = new JzSdkPlugin(app);
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(app);
        plugin.onUSDKInit();
        final Bundle[] got = new Bundle[1];
        // The listener is set on the plugin before login; the waitFor below checks that it has
        // reached SdkManager.
        plugin.setOnTrumpetSwitchListener(bundle -> got[0] = bundle);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAgreePrivacy();
        UserInfo user = Flow.loggedIn(server);
        // A second sub-account is requested from the server and added to the user's list, so the
        // chooser shows two rows and row 1 is this one.
        SubAccountInfo second = new SubAccountRequest().requestSubAccount("小号2").getSubAccount();
        user.getSubAccountInfos().add(second);
        plugin.login(game);
        Flow.waitFor("the bridged switch listener", () -> SdkManager.getTrumpetSwitchListener() != null);
        // Reading the login screen's intent removes it from the game's queue, so the next started
        // activity from game is the personal centre.
        Flow.waitFor("the login screen", () -> shadowOf(game).getNextStartedActivity() != null);

        JumpHelper.openPersonalCenter(game, null);
        PersonalCenterActivity centre = Flow.next(game, PersonalCenterActivity.class);
        View logout = centre.findViewById(Res.id.layout_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();

        // peekNextStartedActivity leaves the intent queued for Flow.next; its TYPE_KEY extra must
        // be 2, where 1 would be the default read when the extra is missing.
        assertEquals(2, shadowOf(centre).peekNextStartedActivity().getIntExtra("TYPE_KEY", 1));
        ChooseSubAccountActivity chooser = Flow.next(centre, ChooseSubAccountActivity.class);
        assertEquals(View.GONE, chooser.findViewById(Res.Id.loginBtn).getVisibility());
        RecyclerView list = chooser.findViewById(Res.Id.recycler);
        // Without measure and layout the RecyclerView has no child rows, and getChildAt(1) would
        // be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();

        Flow.waitFor("the host's switch Bundle", () -> got[0] != null);
        // The Bundle carries the chosen sub-account under key_user_id, and the server's first 123
        // request names the same altId.
        assertEquals(second.getCpUid(), got[0].getString("key_user_id"));
        assertEquals(server.received(123).get(0).get("altid"), second.getAltId());
        assertTrue(got[0].getString("key_token").length() > 0);
        assertTrue(plugin.events.contains("trumpetSwitch:" + second.getCpUid()));
        assertTrue(chooser.isFinishing());
    }
}
