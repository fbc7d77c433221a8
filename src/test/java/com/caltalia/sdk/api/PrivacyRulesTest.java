/*
 * Covers the privacy settings for a game that calls JzSDK.init itself. With the dialog turned off,
 * a request is answered as agreed at once and no consent is stored. With it on, the dialog's links
 * follow URLs set through JzSDK. Disagree answers false, finishes the game Activity and kills the
 * process. Answer records the listener's reply and stays null until one comes.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import app.dialog.PrivacyDialog;
import app.sdk.core.common.util.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import sdk.core.SdkManager;
import stub.server.StandInServer;
import testing.Flow;

/** A game without the host: the privacy settings, and Disagree. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRulesTest {

    static class Answer extends OnPrivacyListener {
        /**
         * given stays null until the listener fires, which lets the waits tell no answer apart
         * from a false one.
         */
        Boolean given;

        @Override
        public void onPrivacyClick(boolean isAgree) {
            given = isAgree;
        }
    }

    @Test
    public void settingsSteerTheDialogAndDisagreeEndsTheApp() {
        Flow.server();
        SdkConfig config = new SdkConfig();
        config.setAppId(1001);
        JzSDK.init(RuntimeEnvironment.getApplication(), config);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // Showing off: "agreed" at once, no dialog, and no consent stored.
        final Answer skipped = new Answer();
        JzSDK.setIsShowPrivacy(false);
        JzSDK.showPrivacyDialog(game, skipped);
        Flow.waitFor("the answer", () -> skipped.given != null);
        assertTrue(skipped.given);
        assertNull(ShadowDialog.getLatestDialog());
        // An agreed answer given without a dialog does not count as stored consent.
        assertFalse(SdkManager.isProtocolAgreed());

        final Answer answer = new Answer();
        JzSDK.setIsShowPrivacy(true);
        // These URLs replace the server's protocol URLs for both links in the dialog.
        JzSDK.setUserProtocolUrl(StandInServer.BASE + "/service/online.html");
        JzSDK.setPrivacyProtocolUrl(StandInServer.BASE + "/service/qq.html");
        JzSDK.showPrivacyDialog(game, answer);
        Flow.waitFor("the privacy dialog", () -> PrivacyDialog.isShowing);
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals(StandInServer.BASE + "/service/online.html",
                PrivacyJobTest.openLink(dialog, game, "《用户协议》").getStringExtra("web_url"));
        assertEquals(StandInServer.BASE + "/service/qq.html",
                PrivacyJobTest.openLink(dialog, game, "《隐私协议》").getStringExtra("web_url"));

        // Disagree ends the app: the answer is false, the game Activity finishes, the process is
        // killed and consent stays unset.
        dialog.findViewById(Res.Id.disagree_button).performClick();
        Flow.waitFor("the dialog gone", () -> !PrivacyDialog.isShowing);
        assertFalse(answer.given);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(SdkManager.isProtocolAgreed());
    }
}
