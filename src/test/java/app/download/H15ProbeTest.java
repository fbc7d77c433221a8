package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class H15ProbeTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROBE sourceDir=" + app.getApplicationInfo().sourceDir + " res=" + app.getPackageResourcePath() + " cwd=" + new File(".").getCanonicalPath());
        for (String p : new String[]{app.getApplicationInfo().sourceDir, "target/resources.ap_"}) {
            try {
                PackageInfo info = app.getPackageManager().getPackageArchiveInfo(p, 0);
                System.out.println("PROBE archive " + p + " -> " + (info == null ? null : info.packageName + " v" + info.versionCode));
            } catch (Throwable t) {
                System.out.println("PROBE archive " + p + " threw " + t);
            }
        }
        app.getApplicationInfo().sourceDir = "/x/y";
        System.out.println("PROBE after set " + app.getApplicationInfo().sourceDir + " ext=" + app.getExternalFilesDir(null));
    }
}
