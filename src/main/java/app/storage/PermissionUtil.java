/*
 * Checks runtime permissions against a context, by default the application context from
 * SdkManager.
 */
package app.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import sdk.core.SdkManager;

public class PermissionUtil {
    public static boolean hasStoragePermission() {
        return hasPermissions(SdkManager.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M every check passes. When no permissions are passed, the loop is skipped
        // and the result is also true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    context, permission)) return false;
        }
        return true;
    }
}
