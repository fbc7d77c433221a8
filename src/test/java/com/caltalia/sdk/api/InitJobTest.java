/*
 * Starts the SDK the way a game without the union host does, calling JzSDK.init from the
 * Application with an app id and key. It then checks each part init readies: manager state and
 * channel, resources, framework context, cache dirs, the download service, the identity poller,
 * the privacy settings and the crash handler. Last, it waits for the launch event, a cmd 901 task
 * with id 1, to reach the server.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import app.download.DownloadHelper;
import app.presenter.IdentityPollPresenter;
import app.sdk.core.common.util.Res;
import app.storage.Initializer;
import app.storage.PrivacyStore;

import com.caltalia.framework.FwManager;
import com.caltalia.sdk.common.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import sdk.core.SdkManager;
import sdk.crash.CrashHandler;
import stub.server.StandInServer;
import testing.Flow;

/** A game without the union host starts the SDK in Application.onCreate (the host's way: StartJobTest). */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void gameInitReadiesEveryPartAndSendsTheLaunchEvent() {
        StandInServer server = Flow.server();
        Application app = RuntimeEnvironment.getApplication();
        // The directory asserts below run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device answers a bind to DownloadService with that service's own binder.
        ComponentName download = new ComponentName(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(download,
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));

        SdkConfig config = new SdkConfig();
        config.setAppId(1001);
        config.setAppKey("key");
        JzSDK.init(app, config);

        assertTrue(SdkManager.isInitialized());
        // With no channel in the config, init yields channel "10000".
        assertEquals("10000", SdkManager.getChannelId());
        // A non-zero layout id shows the Res ids were filled in by init.
        assertTrue(Res.Layout.dialog_privacy != 0);
        assertNotNull(FwManager.getContext());
        assertTrue(new File(Initializer.UCACHE_DIR).isDirectory());
        assertTrue(new File(Initializer.IMAGE_DIR).isDirectory());
        // init both starts DownloadService and binds to it: the start is checked here, the bind
        // just below.
        assertEquals(download, shadowOf(app).getNextStartedService().getComponent());
        Flow.waitFor("the download service bound", DownloadHelper::isBound);
        assertNotNull(IdentityPollPresenter.instance);
        assertEquals(StandInServer.BASE + "/protocol/user.html", PrivacyStore.getUserProtocolUrl());
        assertEquals(StandInServer.BASE + "/protocol/privacy.html", PrivacyStore.getPrivacyProtocolUrl());
        // The privacy dialog is on by default and consent is not yet given. PrivacyRulesTest
        // covers changing these settings.
        assertTrue(PrivacyStore.isShowPrivacy());
        assertFalse(SdkManager.isProtocolAgreed());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Flow.waitFor("the launch event", () -> !server.received(901).isEmpty());
        // The launch event carries id 1, unlike the crash report's id 2.
        assertEquals("1", server.received(901).get(0).get("id"));
    }
}
