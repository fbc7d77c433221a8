/*
 * Robolectric tests of JzSdkPlugin in a cloud build. Before each test a zip holding
 * META-INF/ISCLOUD becomes the application's sourceDir, and after each the MessageSdkHelper cloud
 * flag is reset. Off a cloud device, login runs GetConfigActivity then LoginActivity, and
 * CloudGameHelper reports no user and status 0. On a cloud device, paying with way 33 marks the
 * cmd 201 order as cloud, sends the server's order id to the cloud side as Base64 JSON and then
 * opens the order status screen.
 */
package app.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.caltalia.sdk.common.pay.activity.PayOrderActivity;
import com.caltalia.sdk.ui.activity.GetConfigActivity;
import com.caltalia.sdk.ui.activity.LoginActivity;
import com.caltalia.sdk.ui.activity.PayActivity;
import com.caltalia.sdk.ui.activity.PayResultCyclicQueryActivity;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;
import com.xcloudplay.messagesdk.MessageSdkHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.StandInServer;
import testing.Flow;

/** Cloud gaming in a cloud build (its apk carries META-INF/ISCLOUD), with the cloud message stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameJobTest {

    @Before
    public void cloudBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "cloud-game.apk");
        // try-with-resources closes the zip, so the file is complete before sourceDir points at
        // it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/ISCLOUD"));
            zip.closeEntry();
        }
        // With sourceDir pointing here, the app's own apk is the one carrying the marker entry.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @After
    public void offTheCloud() {
        // The flag is set through a static call, so it would carry into the next test if not
        // reset.
        MessageSdkHelper.setCloudForTest(false, "");
    }

    @Test
    public void offACloudDeviceTheLoginGoesTheNormalWay() {
        Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.login(game);

        GetConfigActivity config = Flow.next(game, GetConfigActivity.class);
        Flow.next(config, LoginActivity.class);
        // initialized is set even when the device is not a cloud one.
        assertTrue(CloudGameHelper.getInstance().initialized.get());
        assertNull(CloudGameHelper.getInstance().getUserInfo());
        assertEquals(0, CloudGameHelper.getInstance().getCloudStatus(game));
    }

    @Test
    public void onACloudDeviceThePaySendsTheOrderToTheCloudSide() throws Exception {
        // Set before the server and plugin start, so the SDK sees a cloud device from init onward.
        MessageSdkHelper.setCloudForTest(true, "");
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        com.elbeto.sdk.union.api.PayInfo order = new com.elbeto.sdk.union.api.PayInfo();
        order.setPrice(6);
        order.setBuyNum(1);
        // nanoTime gives each run its own game order id.
        order.setOrderId("cp" + System.nanoTime());
        order.setProductName("60元宝");
        order.setServerId("s1");
        order.setRoleId("r1");
        plugin.pay(game, order);

        PayActivity pay = Flow.next(game, PayActivity.class);
        Flow.waitFor("the pay ways", () -> pay.payWayAdapter.getItemCount() > 0);
        // On a cloud device the preselected pay way is 33.
        assertEquals(33, pay.payWayAdapter.getDataAtIndex(pay.payWayAdapter.getSelectedPosition()).getWayType());
        pay.payButton.performClick();
        PayOrderActivity paying = Flow.next(pay, PayOrderActivity.class);
        // The order request waits 300 ms on the looper clock.
        Flow.waitFor("the cloud message", () -> {
            // Each poll moves the main looper 100 ms, so the 300 ms delay passes after a few
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !MessageSdkHelper.sentMessages.isEmpty();
        });

        assertEquals("1", server.received(201).get(0).get("iscloud"));
        // The message is Base64 with no line breaks over UTF-8 JSON, and its orderid must be the
        // server's order, not the game's.
        String sent = new String(Base64.decode(MessageSdkHelper.sentMessages.get(0), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals(server.lastOrderId(), new JSONObject(sent).getString("orderid"));
        // Each started intent is handed out once, so the loop keeps reading until it meets
        // PayResultCyclicQueryActivity.
        Flow.waitFor("the order status screen", () -> {
            Intent next = shadowOf(paying).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PayResultCyclicQueryActivity.class.getName());
        });
    }

    /**
     * Runs the host's set-up calls in order: ids and key, application create, SDK init, then
     * privacy consent.
     */
    static JzSdkPlugin hostPlugin() {
        JzSdkPlugin plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        plugin.onAgreePrivacy();
        return plugin;
    }
}
