package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;
import app.sdk.helper.JumpHelper;

import com.caltalia.framework.helper.ActivityHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StandInServer;
import testing.Flow;

/** The game web page, opened by a service message's link of type 2. */
@RunWith(RobolectricTestRunner.class)
public class GameWebJobTest {

    @Test
    public void messageLinkOpensTheServerPageWithCommonParamsTitleProgressAndBridge() throws Exception {
        StandInServer server = Flow.server();
        Flow.initSdk();
        // Robolectric gives each test a new Application, so ActivityHolder is registered with this
        // one by hand before any screen opens.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.openServiceMessages();
        ServiceMsgActivity messages = Flow.next(game, ServiceMsgActivity.class);
        // jumpButton reads bound rows, so the adapter must hold both messages before the list is
        // laid out.
        Flow.waitFor("the messages", () -> messages.mAdapter.getItemCount() == 2);
        jumpButton(messages.mRecyclerView).performClick();
        GameWebActivity web = Flow.next(messages, GameWebActivity.class);

        ShadowWebView page = shadowOf(web.webView);
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/activity/spring.html?"));
        assertTrue(url, url.contains("appid=1001") && url.contains("token="));
        Flow.waitFor("the progress bar", () -> web.progressBar.getVisibility() == View.VISIBLE);

        // The web engine, played here: progress, the served page's title, then the page finished.
        page.getWebChromeClient().onProgressChanged(web.webView, 60);
        // Progress maps straight onto the bar: 60 in, 60 shown.
        assertEquals(60, web.progressBar.getProgress());
        // The title is read from the served page itself and reaches the activity through
        // onReceivedTitle.
        page.getWebChromeClient().onReceivedTitle(web.webView, title(url));
        assertEquals("春节活动", web.titleText.getText().toString());
        page.getWebViewClient().onPageFinished(web.webView, url);
        // The bar is checked only after the main looper's clock moves on 500 ms, so a hide that
        // was posted with a delay has come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, web.progressBar.getVisibility());

        // The page's bridge: calls come on another thread, and the web view is used on the main one.
        GameWebActivity.JavaWebExternal bridge = (GameWebActivity.JavaWebExternal) page.getJavascriptInterface("");
        // The pattern accepts appid with or without quotes, as "appid":"1001 or "appid":1001.
        assertTrue(bridge.getCommonParam().matches(".*\"appid\":\"?1001.*"));
        page.setCanGoBack(true);
        Thread js = new Thread(bridge::goBack);
        js.start();
        js.join();
        // Once goBack has returned on its own thread the web view has still not gone back; the one
        // go-back appears only after the main looper runs, so the call is posted to the main
        // thread.
        assertEquals(0, page.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());

        // On a mobile network, without the phone state permission, the bridge still tells the type.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(web.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // With no phone-state permission the bridge is still expected to report 0 for this
        // connected mobile LTE network.
        shadowOf(web.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals(0, bridge.getNetType());

        // A link on the page's own host stays in the page; a link elsewhere opens in the browser, away from the bridge.
        String same = "http://127.0.0.1:18080/activity/spring.html?from=link";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, same));
        // A same-host link is handled in place: the method returns true and the web view loads the
        // link itself; startsWith allows for anything appended to it.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(same));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://example.com/news"));
        // An outside link also returns true, but the last loaded URL stays the same-host one, and
        // an intent carrying the outside link is started instead.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(same));
        assertEquals("https://example.com/news", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920 so RecyclerView creates its row
     * views, then returns the jump view of the first row that has one visible; when no row has
     * one, an AssertionError ends the test.
     */
    private static View jumpButton(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View jump = list.getChildAt(i).findViewById(Res.Id.jump);
            if (jump != null && jump.getVisibility() == View.VISIBLE) {
                return jump;
            }
        }
        throw new AssertionError("no message with a link");
    }

    private static String title(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The group runs from the first <title> to the last </title> on one line, since . does
            // not match a line break; the assertion fails with the page text when there is no
            // match.
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(html);
            assertTrue(html, m.find());
            return m.group(1);
        }
    }
}
