/*
 * Follows the host's login when consent is still missing. The plug-in shows PrivacyDialog, whose
 * text carries clickable agreement links that open GameWebActivity with the server's protocol
 * URLs. Agree stores consent, tells the host and moves on to GetConfigActivity. A later privacy
 * request is then answered at once with no dialog. openLink is shared with PrivacyRulesTest, which
 * checks its own URLs with it.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import app.dialog.PrivacyDialog;
import app.sdk.core.common.util.Res;
import app.sdk.helper.JumpHelper;
import app.storage.AccountManager;

import com.caltalia.sdk.ui.activity.GameWebActivity;
import com.caltalia.sdk.ui.activity.GetConfigActivity;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;
import testing.Flow;

/** The host's login asks for consent first: PrivacyDialog, its agreement links, Agree. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

    @Test
    public void hostLoginAsksConsentAndAgreeGoesOnToLogin() {
        Flow.server();
        JzSdkPlugin plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        // No onAgreePrivacy call is made here, so login has to ask for consent first.
        plugin.setAppId(1001);
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        plugin.login(game);
        // PrivacyDialog.isShowing is a static flag that can be read without a dialog reference;
        // the dialog itself is taken from ShadowDialog once it is up.
        Flow.waitFor("the privacy dialog", () -> PrivacyDialog.isShowing);
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();

        // The privacy link's page gets a fixed title. Built from that intent, GameWebActivity
        // loads the privacy URL with a query appended, hence the startsWith check.
        Intent page = openLink(dialog, game, "《隐私协议》");
        assertEquals("隐私协议", page.getStringExtra("fixed_title"));
        WebView web = Robolectric.buildActivity(GameWebActivity.class, page).setup().get().findViewById(Res.Id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.BASE + "/protocol/privacy.html?"));
        // The user link's intent carries the URL itself in web_url.
        assertEquals(StandInServer.BASE + "/protocol/user.html",
                openLink(dialog, game, "《用户协议》").getStringExtra("web_url"));
        // From a context that is no Activity the page opens in a new task.
        JumpHelper.openWebPage(RuntimeEnvironment.getApplication(), "用户协议", StandInServer.BASE + "/protocol/user.html");
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Masking the flags checks that NEW_TASK is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Agree stores consent, reports "privacy:true" to the host, opens GetConfigActivity and
        // closes the dialog.
        dialog.findViewById(Res.Id.agree_button).performClick();
        assertTrue(AccountManager.getInstance().isProtocolAgreed());
        assertTrue(plugin.events.contains("privacy:true"));
        assertTrue(JzUnionSDK.isPrivacyAgreed());
        Flow.next(game, GetConfigActivity.class);
        assertFalse(dialog.isShowing());

        // Once agreed, the answer comes at once and no dialog opens.
        final boolean[] agreed = {false};
        JzSDK.showPrivacyDialog(game, new OnPrivacyListener() {
            @Override
            public void onPrivacyClick(boolean isAgree) {
                agreed[0] = isAgree;
            }
        });
        Flow.waitFor("the answer", () -> agreed[0]);
        // assertSame shows that no dialog was created after the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(PrivacyDialog.isShowing);
    }

    /** Taps the link over the keyword in the dialog's text; the page the game Activity starts. */
    static Intent openLink(PrivacyDialog dialog, Activity game, String keyword) {
        TextView text = dialog.findViewById(Res.Id.content_text);
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(keyword);
        ClickableSpan[] spans = spanned.getSpans(at, at + keyword.length(), ClickableSpan.class);
        // Exactly one span must cover the keyword. A missing keyword gives index -1 and no spans,
        // so the test fails here.
        assertEquals(1, spans.length);
        spans[0].onClick(text);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }
}
