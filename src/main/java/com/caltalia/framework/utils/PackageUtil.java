package com.caltalia.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Package install helpers
 */
public class PackageUtil {

    private PackageUtil() {
    }

    /**
     * Opens the system installer for an APK file. From Android 7 the file is handed over through
     * the FileProvider "<package>.fileprovider" (paths in res/xml/jz_file_paths.xml) with read
     * permission; before that as a file URI. Installing needs REQUEST_INSTALL_PACKAGES on Android 8+.
     */
    public static void installNormal(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Without this grant, the installer cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // From Android 7, a file URI in an intent throws FileUriExposedException.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
