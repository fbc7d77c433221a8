/*
 * Checks the start sequence a union host runs on JzSdkPlugin: app id and key, then
 * onApplicationCreate and onUSDKInit. After init, SdkManager must report itself initialized with
 * app id 1001, and the server must receive a 901 request with id "1". After the game's consent,
 * login must open the config screen and then the login screen. By then exactly one 802 request has
 * been sent and ConfigStore holds service info.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltalia.sdk.ui.activity.GetConfigActivity;
import com.caltalia.sdk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.ConfigStore;
import sdk.core.SdkManager;
import stub.server.StandInServer;
import testing.Flow;

/** The start, as the union host runs it: init, the game's consent, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void hostStartsThePluginAndLoginOpensTheLoginScreen() {
        StandInServer server = Flow.server();
        // The setters come before onApplicationCreate so the app id is in place when init runs, as
        // the 1001 check below requires.
        JzSdkPlugin plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();

        assertTrue(SdkManager.isInitialized());
        assertEquals(1001, SdkManager.getAppId());
        Flow.waitFor("the launch event", () -> !server.received(901).isEmpty());
        assertEquals("1", server.received(901).get(0).get("id"));

        // The game Activity exists before consent and login, because login needs an Activity to
        // start the config screen from.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAgreePrivacy();
        plugin.login(game);

        GetConfigActivity config = Flow.next(game, GetConfigActivity.class);
        Flow.next(config, LoginActivity.class);
        // Exactly one 802 request by the time the login screen opens, and ConfigStore's service
        // info is filled from it.
        assertEquals(1, server.received(802).size());
        assertTrue(ConfigStore.getInstance().getServiceInfo() != null);
    }
}
