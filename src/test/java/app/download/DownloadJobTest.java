package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.caltalia.framework.download.core.DownloadFile;
import com.caltalia.framework.download.core.IProgressListener;
import com.caltalia.framework.utils.MD5Util;
import com.caltalia.sdk.common.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.Initializer;
import stub.server.StandInServer;
import testing.Flow;

/** The download service that SdkManager.init starts and binds, fetching from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Test
    public void boundServiceDownloadsIntoTheSdkFolderAndKeepsOneRecordPerKey() throws Exception {
        Flow.server();
        Application app = RuntimeEnvironment.getApplication();
        // The system's part, which Robolectric leaves out: the service that init starts and binds.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
        // Robolectric does not resolve bindService by itself; registering the binder from onBind
        // here lets the later bind reach this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.get().onBind(new Intent()));
        Flow.initSdk();
        // The service is created after init; the wait then polls until DownloadHelper reports that
        // it is bound.
        service.create();
        Flow.waitFor("the download service bound", DownloadHelper::isBound);

        String url = StandInServer.BASE + "/files/jzsdk_update.apk";
        String path = Initializer.APK_DIR + "jzsdk_update.apk";
        // Progress and completion may come on other threads, so they go into thread-safe holders
        // that the waits poll.
        List<Integer> percents = new CopyOnWriteArrayList<>();
        AtomicReference<DownloadFile> done = new AtomicReference<>();
        IProgressListener listener = new IProgressListener() {
            public void onProgressChanged(DownloadFile file, int percent) {
                percents.add(percent);
            }

            public void onDownloadFinished(DownloadFile file) {
                done.set(file);
            }

            public void onDownloadFailed(DownloadFile file, Exception e) {
                // A failure is unexpected for these downloads, so it is turned into an assertion
                // error.
                throw new AssertionError(e);
            }
        };

        assertTrue(DownloadHelper.download(url, path, listener));
        Flow.waitFor("the download", () -> done.get() != null);
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        assertTrue(new String(bytes, StandardCharsets.UTF_8).startsWith("Stand-in download"));
        assertTrue(percents.contains(100));
        DownloadOperator db = new DownloadOperator(app);
        DownloadFile first = db.queryFile(done.get().getId());
        assertEquals(DownloadFile.STATE_FINISHED, first.getState());
        // The stored size must match the bytes actually written.
        assertEquals(bytes.length, first.getFileSize());
        assertEquals(path, first.getFilePath());

        // The same URL again: its key finds the earlier record, which the new one replaces.
        done.set(null);
        assertTrue(DownloadHelper.download(url, path, listener));
        // done was cleared first, so this wait ends on the second completion and not on the first.
        Flow.waitFor("the second download", () -> done.get() != null);
        // The key column holds the MD5 of the URL; a count of 1 shows the second job replaced the
        // first record instead of adding one.
        String[] key = {MD5Util.getMd5(url)};
        assertEquals(1, db.getCount("key = ?", key));
        assertEquals(done.get().getId(), db.queryFile("key = ?", key).get(0).getId());
        // The length still equals the first download's, so writing the same path again left no
        // extra data.
        assertEquals(bytes.length, new File(path).length());

        // A file the server does not have fails the download; its error page is no file data.
        AtomicReference<String> missing = new AtomicReference<>();
        assertTrue(DownloadHelper.download(StandInServer.BASE + "/files/missing.apk", Initializer.APK_DIR + "missing.apk", new IProgressListener() {
            public void onProgressChanged(DownloadFile file, int percent) {
            }

            public void onDownloadFinished(DownloadFile file) {
                missing.set("finished");
            }

            public void onDownloadFailed(DownloadFile file, Exception e) {
                missing.set("failed");
            }
        }));
        // Both outcomes set the holder, so the wait ends either way and the assert tells them
        // apart.
        Flow.waitFor("the missing file", () -> missing.get() != null);
        assertEquals("failed", missing.get());
    }
}
