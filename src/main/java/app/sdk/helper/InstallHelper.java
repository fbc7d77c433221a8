/*
 * Installs apk files in the background and unpacks .xapk bundles into data files plus an apk to
 * install. installFile sends .xapk files to extractXapk, which runs on a worker thread, and every
 * other file straight to queueInstall. queueInstall parses the archive, marks its package in
 * pendingPackages under the helper's lock, and posts a message to a handler on installThread. That
 * handler calls installPackage, which installs the file, clears the mark and reports through
 * callback. init must run first because it creates the package manager reference, the collections
 * and the handler thread that the other methods rely on.
 */
package app.sdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import sdk.core.SdkManager;
import app.storage.Initializer;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.FileUtil;
import com.caltalia.framework.utils.PackageUtil;
import com.caltalia.framework.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InstallHelper {

    /**
     * Created lazily by getInstance; init is a separate step that must follow.
     */
    public static InstallHelper instance;

    public static Context appContext;

    public static PackageManager packageManager;

    /**
     * Package names accepted by queueInstall and not yet handled by installPackage; a name in this
     * set blocks a second request for the same package.
     */
    public static HashSet<String> pendingPackages;

    /**
     * Maps each package name to the apk path last installed for it.
     */
    public static Hashtable<String, String> installedPaths;

    /**
     * Maps each package name to the .xapk it was extracted from; extractXapk fills it.
     */
    public static Hashtable<String, String> packagePaths;

    /**
     * Set by callers; when it is null, installs finish with no notice.
     */
    public InstallCallback callback;

    /**
     * Delivers install messages to installThread in the order they were sent, so installs run one
     * at a time.
     */
    public static InstallHandler installHandler;

    public static HandlerThread installThread;


    public static InstallHelper getInstance() {
        if (null == instance) {
            instance = new InstallHelper();
        }
        return instance;
    }


    /**
     * Calling init again replaces all three collections, which drops any pending marks, and starts
     * another handler thread.
     */
    public void init(Context appContext) {
        InstallHelper.appContext = appContext;
        packageManager = appContext.getPackageManager();
        pendingPackages = new HashSet<>();
        installedPaths = new Hashtable<>();
        packagePaths = new Hashtable<>();

        installThread = new HandlerThread("InstallHelper " + InstallHelper.class.getSimpleName());
        installThread.start();
        installHandler = new InstallHandler(installThread.getLooper());
    }

    /**
     * Runs on installThread's looper; messages with any other what value are ignored.
     */
    public final class InstallHandler extends Handler {

        public InstallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 32 is the what value that queueInstall sets on its install messages.
            if (msg.what == 32) {
                Bundle data = msg.getData();
                String filePath = data.getString("filePath");
                String packageName = data.getString("packageName");
                int versionCode = data.getInt("versionCode");
                // Hashtable rejects null keys, so a missing name is turned into an empty one
                // before it reaches installedPaths.
                if (null == packageName) {
                    packageName = "";
                }

                dispatchInstall(InstallHelper.this, filePath, packageName, versionCode);
            }
        }
    }


    public static void dispatchInstall(InstallHelper helper, String filePath, String packageName, int versionCode) {
        helper.installPackage(filePath, packageName, versionCode);
    }

    /**
     * Runs on installThread. The pending mark is removed only after installNormal returns, under
     * the same lock queueInstall holds, so a repeat request stays blocked until then.
     */
    public final void installPackage(String filePath, String packageName, int versionCode) {
        if (!SdkManager.getAppContext().getPackageName().equals(packageName)) {
            PackageUtil.installNormal(appContext, filePath);

            synchronized (this) {
                pendingPackages.remove(packageName);
            }
            installedPaths.put(packageName, filePath);
            // The callback runs on installThread, not on the main thread.
            if (null != callback){
                callback.onInstalled(filePath, packageName, versionCode);
            }

        } else {
            PackageUtil.installNormal(appContext, filePath);

            synchronized (this) {
                pendingPackages.remove(packageName);
            }
            installedPaths.put(packageName, filePath);

            if (null != callback){
                callback.onInstalled(filePath, packageName, versionCode);
            }
        }
    }


    /**
     * Reads the archive's package name and version, then rejects a second request for a package
     * that is still pending. Empty paths and missing files return without a toast. The pending
     * check and add run under the helper's lock, so only one caller gets through per package.
     */
    public synchronized void queueInstall(final String filePath) {
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            return;
        }

        // Flags 0 read only the basic package fields, which is enough for the name and version.
        PackageInfo info = packageManager.getPackageArchiveInfo(filePath, 0);
        if (null == info) {
            ToastUtil.show(Res.StringRes.apkParseFailed);
            return;
        }
        String packageName = info.packageName;
        int versionCode = info.versionCode;

        if (isPackagePending(packageName)) {
            ToastUtil.show(Res.StringRes.installInProgress);
            return;
        }

        // The mark stays in place until installPackage has handled this package.
        pendingPackages.add(packageName);

        // The path, name and version travel in a Bundle; the handler reads them back under the
        // same keys.
        Message message = installHandler.obtainMessage();
        message.what = 32;
        Bundle data = new Bundle();
        data.putString("filePath", filePath);
        data.putString("packageName", packageName);
        data.putInt("versionCode", versionCode);
        message.setData(data);
        installHandler.sendMessage(message);
    }


    /**
     * queueInstall calls this while holding the helper's lock.
     */
    public boolean isPackagePending(String packageName) {
        return pendingPackages.contains(packageName);
    }

    public static PackageManager getPackageManager() {
        return packageManager;
    }

    /**
     * A raw Hashtable from package name to source .xapk path.
     */
    public static Hashtable getPackagePaths() {
        return packagePaths;
    }


    /**
     * Extracts an .xapk on a new thread. Entries whose names start with "Android" are copied under
     * storageRootPath, and .apk entries are written under apkSavePath. When several apks are
     * present, the base apk is queued: a split apk does not parse on its own.
     */
    public void extractXapk(final String xapkPath) {
        // The toast appears on the calling thread before the worker starts; all extraction happens
        // on the worker.
        ToastUtil.show("正在复制数据文件，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the archive on every path, including the exception
                // path.
                try (ZipFile zipFile = new ZipFile(xapkPath)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    String apkPath = "";
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        // Directory entries are skipped; only file entries are written.
                        if (entry.getName().startsWith("Android") && !entry.isDirectory()) {
                            String androidPath = Initializer.EXTERNAL_ROOT + "/";
                            String outputFile = androidPath + entry.getName();
                            // An entry whose name climbs out of the target, such as
                            // Android/../../x, resolves outside the root and is skipped.
                            if (!isInsideFolder(androidPath, outputFile)) {
                                continue;
                            }
                            FileUtil.createFolder(outputFile);

                            FileUtil.writeFile(outputFile, zipFile.getInputStream(entry));
                        } else if (entry.getName().endsWith(".apk")) {
                            String entryApkPath = Initializer.APK_DIR + entry.getName();
                            if (!isInsideFolder(Initializer.APK_DIR, entryApkPath)) {
                                continue;
                            }
                            FileUtil.writeFile(entryApkPath, zipFile.getInputStream(entry));
                            // Each written apk that parses replaces apkPath, so when several apks
                            // parse, the last one in entry order is queued.
                            if (InstallHelper.getPackageManager().getPackageArchiveInfo(entryApkPath, 0) != null) {
                                apkPath = entryApkPath;
                            }
                        }
                    }

                    // If no base apk was written, apkPath stays "" and archive parsing returns
                    // null. The resulting exception is caught below, told, and nothing is queued.
                    String packageName = InstallHelper.getPackageManager().getPackageArchiveInfo(apkPath, 0).packageName;
                    // The mapping is recorded before queueing, so the xapk path is already known
                    // when the install runs.
                    InstallHelper.getPackagePaths().put(packageName, xapkPath);

                    // queueInstall takes the helper's lock from this worker thread and applies the
                    // same duplicate check.
                    InstallHelper.this.queueInstall(apkPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, from a bad archive to no installable apk, ends in the
                    // parse-failed toast.
                    ToastUtil.show(Res.StringRes.apkParseFailed);
                }
            }
        }).start();
    }

    /**
     * Compares canonical paths, so '..' is resolved first. The trailing separator keeps siblings
     * out: with base /a/b the prefix is /a/b/, so /a/b/c passes, while /a/bc fails and so does
     * /a/b/../c, which becomes /a/c.
     */
    private static boolean isInsideFolder(String baseDir, String path) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 安装文件
     */
    public void installFile(String filePath) {
        // Unlike queueInstall, this method reports a missing file with a toast.
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            ToastUtil.show(Res.StringRes.fileNotExist);
            return;
        }

        // The suffix test is case-sensitive, so a file ending in .XAPK goes to queueInstall.
        if (filePath.endsWith(".xapk")) {
            extractXapk(filePath);
        } else {
            queueInstall(filePath);
        }
    }

    /**
     * Called on installThread after installNormal returns for a queued package.
     */
    public interface InstallCallback {

        void onInstalled(String filePath, String packageName, int versionCode);

    }

}
