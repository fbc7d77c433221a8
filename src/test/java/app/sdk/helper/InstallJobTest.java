/*
 * Checks InstallHelper against real files on disk. A plain APK is handed to the system installer
 * as a VIEW intent through the app's file provider. An XAPK archive is unpacked first, so its OBB
 * data and base APK land in place before the base APK goes to the installer. A missing path yields
 * a toast. The running app's own APK, read from its source dir, supplies real package bytes for
 * both the APK and the archive's base.apk.
 */
package app.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.storage.Initializer;
import testing.Flow;

/** InstallHelper, which SdkManager.init sets up: APKs go to the system installer, XAPKs are unpacked first. */
@RunWith(RobolectricTestRunner.class)
public class InstallJobTest {

    @Test
    public void apkStartsTheInstallerXapkIsUnpackedFirstAndAMissingFileIsTold() throws Exception {
        Flow.server();
        Flow.initSdk();
        Application app = RuntimeEnvironment.getApplication();
        InstallHelper installer = InstallHelper.getInstance();
        // The app's own package file gives bytes the installer can parse as a real APK.
        byte[] apkBytes = Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir));
        File apk = new File(Initializer.APK_DIR, "game.apk");
        // The APK dir may not exist yet in a fresh sandbox, so it is created before writing.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), apkBytes);

        installer.installFile(apk.getPath());
        Intent install = installerStarted(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/game.apk"));
        // The package inside this APK is the app itself, so installedPaths is keyed by the app's
        // package name.
        Flow.waitFor("the install done", () -> InstallHelper.installedPaths.containsKey(app.getPackageName()));

        File xapk = new File(app.getCacheDir(), "game.xapk");
        // The archive holds an OBB entry under Android/obb, the base APK and a split APK; only
        // base.apk is expected at the installer.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xapk))) {
            zip.putNextEntry(new ZipEntry("Android/obb/com.game/main.1.com.game.obb"));
            zip.write("obb".getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("base.apk"));
            zip.write(apkBytes);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("config.xxhdpi.apk")); // a split, which is no package on its own
            zip.write("split".getBytes("UTF-8"));
            zip.closeEntry();
        }
        installer.installFile(xapk.getPath());
        // Idling the main looper delivers the toast posted while the OBB data is copied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在复制数据文件，请稍候...", ShadowToast.getTextOfLatestToast());
        install = installerStarted(app);
        assertTrue(install.getData().getPath().endsWith("/base.apk"));
        // base.apk is extracted into the APK dir, and the OBB entry goes to the same relative path
        // under the external root.
        assertTrue(new File(Initializer.APK_DIR, "base.apk").exists());
        assertEquals("obb", new String(Files.readAllBytes(
                Paths.get(Initializer.EXTERNAL_ROOT, "Android/obb/com.game/main.1.com.game.obb")), "UTF-8"));
        // getPackagePaths maps the package to the XAPK it came from, not to the extracted
        // base.apk.
        assertEquals(xapk.getPath(), InstallHelper.getPackagePaths().get(app.getPackageName()));

        // The missing file is reported only through a toast.
        installer.installFile(Initializer.APK_DIR + "missing.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until an installer start is recorded. The intent is held in an AtomicReference because
     * the lambda can only write through a captured final, and each poll consumes the start it
     * reads.
     */
    private static Intent installerStarted(Application app) {
        AtomicReference<Intent> started = new AtomicReference<>();
        Flow.waitFor("the installer started", () -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }
}
