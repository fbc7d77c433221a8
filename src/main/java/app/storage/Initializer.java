/*
 * Holds the storage paths the app uses and creates the directories it needs. Every path is
 * computed once in static initializers that call SdkManager.getAppContext(), so the class must not
 * load before that context is available.
 */
package app.storage;

import android.os.Build;
import android.os.Environment;

import com.caltalia.framework.utils.FileUtil;

import sdk.core.SdkManager;

public class Initializer {


    /**
     * APP_ROOT below builds on this shared root only when targetSdkVersion is Q or lower; above Q
     * it uses the app-specific external files directory instead.
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    // SD卡存储目录
    public static final String APP_ROOT = (DeviceInfo.getTargetSdkVersion() > Build.VERSION_CODES.Q)
            ? (SdkManager.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/jiaozisy/")
            : (EXTERNAL_ROOT + "/Android/jiaozisy/");
    // apk文件下载目录
    public static final String APK_DIR = APP_ROOT + "Apk/";
    // 图片缓存目录
    public static final String IMAGE_CACHE_DIR = APP_ROOT + ".image/";
    // 文件存储目录
    public static final String INTERNAL_DIR = APP_ROOT + "internal/";
    // 配置文件存储目录
    public static final String CONFIG_DIR = APP_ROOT + "config/";
    // log日志文件存储目录
    public static final String LOG_FILE = APP_ROOT + "Log/log.txt";
    // sdcard缓存文件目录
    public static final String UCACHE_DIR = INTERNAL_DIR + "ucache/";
    // 图片存储目录
    public static final String IMAGE_DIR = APP_ROOT + "image/";


    // 文件存储
    public static final String FILES_DIR = SdkManager.getAppContext().getFilesDir().getAbsolutePath();
    // 缓存文件的存放
    public static final String UCACHE_INTERNAL_DIR = FILES_DIR + "/ucache/";

    /**
     * 创建所需的文件夹
     */
    public static void createDirs() {
        // Returns without creating anything unless external storage is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        createDirIfMissing(APP_ROOT);
        createDirIfMissing(IMAGE_CACHE_DIR);
        createDirIfMissing(INTERNAL_DIR);
        createDirIfMissing(CONFIG_DIR);
        // UCACHE_DIR sits inside INTERNAL_DIR, which is created just before it. APK_DIR, the Log
        // directory and UCACHE_INTERNAL_DIR are not created by this method.
        createDirIfMissing(UCACHE_DIR);
        createDirIfMissing(IMAGE_DIR);
    }

    public static void createDirIfMissing(String dirPath) {
        if (!FileUtil.isFileExist(dirPath)) {
            FileUtil.createFolder(dirPath, false);
        }
    }
}
