/*
 * Tests the messages that arrive in the config's pushmsg list and the two screens that show them:
 * MessageActivity for notices and UpdateActivity for updates. The first test follows an update
 * from the login call through the mobile-data prompt into the system download service. There the
 * test feeds in the file and progress by hand and expects the package installer to be started. The
 * second test opens the screens directly with a parsed PushInfo. It checks which message ids
 * AccountManager remembers and how showtype and isforce decide whether a screen closes at once,
 * shows again or refuses to close.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.TextDialog;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;
import app.storage.AccountManager;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.common.entity.PushInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import sdk.core.SdkManager;
import stub.server.StandInServer;
import testing.Flow;

/** Messages pushed with the config, and the in-app update they can carry. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    /**
     * Tests derive variants with String.replace on exact substrings such as "isforce":0 and
     * "showtype":1, so this text's spacing and key spelling must stay as they are.
     */
    private static final String UPDATE = "{\"msgtype\":3,\"msgid\":7,\"showtype\":1,\"isforce\":0,"
            + "\"title\":\"发现新版本\",\"content\":\"<b>新增跨服战场</b>\",\"name\":\"jianghu\",\"filesize\":100,"
            + "\"filehash\":\"a1b2\",\"versioncode\":2,\"versionname\":\"1.1\","
            + "\"downloadurl\":\"http://127.0.0.1:18080/files/jzsdk_update.apk\"}";

    /**
     * Replaced in every start(), as is app.
     */
    private StandInServer server;
    private Application app;

    /**
     * The same setup as the service tests without a login: the update test reaches the login
     * screen through JzSDK.login itself.
     */
    @Before
    public void start() {
        server = Flow.server();
        Flow.initSdk();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
    }

    @Test
    public void pushedUpdateDownloadsThePackageShowsProgressAndStartsTheInstaller() throws Exception {
        // pushmsg is a JSON array, so the single message is wrapped in brackets.
        server.setConfig("pushmsg", "[" + UPDATE + "]");
        // Both grants are given up front, so the download path does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        // As on a device, the public folders (Download) lie under the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener is enough here because only the screens started by the login call are
        // inspected.
        JzSDK.login(game, null);
        Flow.next(game, GetConfigActivity.class);
        // The first intent started after the config screen carries the pushed message; the one
        // after it opens the login screen, so the message is shown over it.
        Intent pushed = nextIntent();
        assertEquals("over the login screen", LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The captured intent is replayed by hand into MessageActivity, which for an update hands
        // over to UpdateActivity and finishes.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, pushed).setup().get();
        UpdateActivity update = Flow.next(message, UpdateActivity.class);
        assertTrue(message.isFinishing());
        assertEquals("发现新版本", text(update, Res.Id.update_title));
        assertEquals("新增跨服战场", text(update, Res.Id.update_content));
        assertEquals("下次再说", text(update, Res.Id.cancel_button));

        update.findViewById(Res.Id.update_button).performClick();
        // Not on wifi: the size is asked about first.
        TextDialog mobile = (TextDialog) ShadowDialog.getLatestDialog();
        // Confirming the mobile-data prompt is what enqueues the download request.
        mobile.secondaryButton.performClick();
        // The system download service, played here: fetch what the request names, report progress.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = Shadow.extract(manager);
        Flow.waitFor("the download", () -> shadowManager.getRequestCount() == 1);
        // The request id is stored in AccountManager as well as on the activity, and both must
        // match.
        assertEquals(update.downloadId, AccountManager.getInstance().getUpdateDownloadRequestId());
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(shadowManager.getRequest(update.downloadId));
        assertEquals("http://127.0.0.1:18080/files/jzsdk_update.apk", download.getUri().toString());
        // The file is fetched from the request's URL and written to apkPath, because the installer
        // intent later points at that file.
        byte[] apk = fetch(download.getUri().toString());
        File file = new File(update.apkPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        // Half the bytes with STATUS_RUNNING: for 1000 bytes the bar must show 500 * 100 / 1000 =
        // 50, and with integer division 1001 bytes gives 49.
        download.setTotalSize(apk.length);
        download.setBytesSoFar(apk.length / 2);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        ProgressBar bar = update.findViewById(Res.Id.update_progress_bar);
        Flow.waitFor("the progress", () -> bar.getProgress() == apk.length / 2 * 100 / apk.length);
        assertEquals(View.VISIBLE, update.findViewById(Res.Id.update_progress_layout).getVisibility());
        assertEquals(View.GONE, update.findViewById(Res.Id.update_action_layout).getVisibility());

        // Marking the download complete and successful must start the installer with the package
        // MIME type and the downloaded file's name.
        download.setBytesSoFar(apk.length);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith(file.getName()));
    }

    @Test
    public void shownMessagesAreRememberedUnlessShownEveryTimeAndForcedOnesStay() {
        String text = "{\"msgtype\":2,\"msgid\":11,\"showtype\":1,\"isforce\":0,\"title\":\"停服公告\",\"content\":\"<p>今晚维护</p>\"}";
        MessageActivity notice = open(MessageActivity.class, text);
        assertEquals("今晚维护", text(notice, Res.Id.tv_message).trim());
        TextView ok = notice.findViewById(ViewUtil.getResId(notice, "jz_base_dialog_right", "id"));
        assertEquals("我知道了", ok.getText().toString());
        ok.performClick();
        assertTrue(notice.isFinishing());
        // Closing a notice stores its msgid, here 11, as the last text push shown.
        assertEquals(11, AccountManager.getInstance().getTextPushMsgId());
        // The same msgid with showtype 1 closes at once, while showtype 2 shows again even though
        // 11 is stored.
        assertTrue("shown once", open(MessageActivity.class, text).isFinishing());
        assertFalse("shown every time", open(MessageActivity.class, text.replace("\"showtype\":1", "\"showtype\":2")).isFinishing());

        // A new msgid keeps the stored 11 from closing it, and isforce 1 changes the right
        // button's text.
        MessageActivity forced = open(MessageActivity.class, text.replace("\"msgid\":11", "\"msgid\":12").replace("\"isforce\":0", "\"isforce\":1"));
        assertEquals("退出游戏", ((TextView) forced.findViewById(ViewUtil.getResId(forced, "jz_base_dialog_right", "id"))).getText().toString());
        // onKeyDown returning true means the back key was consumed, and the screen keeps running.
        assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(forced.isFinishing());

        // Cancelling an update stores its msgid 7 in the separate update slot, so reopening the
        // same update closes it straight away.
        UpdateActivity update = open(UpdateActivity.class, UPDATE);
        update.findViewById(Res.Id.cancel_button).performClick();
        assertTrue(update.isFinishing());
        assertEquals(7, AccountManager.getInstance().getUpdatePushMsgId());
        assertTrue("ignored", open(UpdateActivity.class, UPDATE).isFinishing());
        // isforce 1 with showtype 2 stays open despite the stored 7 and relabels the cancel
        // button.
        UpdateActivity forcedUpdate = open(UpdateActivity.class, UPDATE.replace("\"isforce\":0", "\"isforce\":1").replace("\"showtype\":1", "\"showtype\":2"));
        assertFalse(forcedUpdate.isFinishing());
        assertEquals("退出游戏", text(forcedUpdate, Res.Id.cancel_button));
        SdkManager.initialized = false; // the system brings the screen back in a new process
        assertTrue("closed before the SDK is set up", open(UpdateActivity.class, UPDATE).isFinishing());
    }

    /**
     * PushInfo.parseList takes a JSON array, so the single message is wrapped and element 0 taken;
     * the screen reads it from the pushinfo extra.
     */
    private <T extends Activity> T open(Class<T> type, String push) {
        PushInfo info = PushInfo.parseList("[" + push + "]").get(0);
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("pushinfo", info)).setup().get();
    }

    /**
     * The lambda both tests and stores, because getNextStartedActivity removes each intent it
     * returns; polling repeats until one is there.
     */
    private Intent nextIntent() {
        Intent[] next = new Intent[1];
        Flow.waitFor("a started intent", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * read returns -1 at end of stream, which ends the loop; a 4096-byte buffer never yields 0, so
     * a positive count is always data.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The view under id must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
