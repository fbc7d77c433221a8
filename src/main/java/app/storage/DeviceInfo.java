/*
 * Static helpers that read device, package and display facts, mostly through the application
 * context from SdkManager. Channel lookup tries an APK entry name first and then a raw resource,
 * which itself falls back to a fixed default. The three identifier getters getAndroidId,
 * getDeviceId and getImei share one gate: they return an empty string unless SdkManager reports
 * the protocol agreed and READ_PHONE_STATE is granted. Failures are mostly logged or swallowed and
 * turned into empty strings, false or default numbers.
 */
package app.storage;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sdk.core.SdkManager;

/**
 * 手机数据获取
 */
public class DeviceInfo {

    /**
     * 根据资源的名字name和类型type获得该资源的id
     *
     * @param name    资源的名字
     * @param type    资源的类型: drawable, string, layout ... ...
     * @param context 上下文
     */
    public static int getResourceId(String name, String type, Context context) {
        // getIdentifier returns 0 when no resource matches, so 0 means not found.
        // getChannelIdFromRaw passes that 0 on, and opening it then fails into its catch.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The result is never empty. A blank META-INF result, such as an entry named exactly as the
     * prefix, falls through to the raw lookup, which returns either a non-empty line or the
     * default.
     */
    public static String getChannelId() {
        String channelId = getChannelIdFromMetaInf();
        if (!TextUtils.isEmpty(channelId)) {
            LogUtil.d("--getChannelIdFromMetaInf. channelId=" + channelId);
            return channelId;
        }
        channelId = getChannelIdFromRaw();
        LogUtil.d("--getChannelIdFromRaw. channelId=" + channelId);
        return channelId;
    }

    /**
     * 从APK包内META-INF/elbeto_channel_xxx条目的名字里获取渠道号
     */
    public static String getChannelIdFromMetaInf() {
        // Returns "" when the APK cannot be opened or no entry matches; the finally block closes
        // the zip in every case.
        ZipFile appFile = null;
        String channel = "";
        String sourceDir = SdkManager.getAppContext().getApplicationInfo().sourceDir;
        try {
            appFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = appFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                // The first matching entry wins. The match uses contains, not startsWith, so the
                // prefix may appear anywhere in the entry name. For example,
                // "META-INF/elbeto_channel_123" gives "123".
                if (entryName.contains("META-INF/elbeto_channel_")) {
                    channel = entryName.replace("META-INF/elbeto_channel_", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (appFile != null) {
                    appFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * 从raw目录下的jiaozi_channel中获取渠道号，读取失败或内容不是一行时返回默认渠道号
     */
    public static String getChannelIdFromRaw() {
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = SdkManager.getAppContext().getResources().openRawResource(getResourceId("elbeto_channel", "raw", SdkManager.getAppContext()));
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Only non-empty lines are collected. A line of spaces still counts, because isEmpty
            // checks length only.
            ArrayList<String> content = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line))
                    continue;
                content.add(line);
            }
            // Exactly one line is accepted. A resource with no lines or with two or more falls
            // through to the default, as does any open or read failure.
            if (content.size() == 1) {
                return content.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                // ignor
            }
        }

        return "10000";
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // Keeps letters, digits, underscore, space and dot, then turns spaces into
            // underscores; for example "Model X-1 (A)" becomes "Model X1 A" and then "Model_X1_A".
            model = model.replaceAll("[^A-Za-z_0-9 .]", "");
            model = model.replaceAll(" ", "_");
            return model;
        }
        return "";
    }

    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenSize() {
        WindowManager windowManager = (WindowManager) SdkManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Sizes are read from the default display as width then height in pixels, and
        // getScreenResolution joins them in that order.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * 获取屏幕分辨率
     *
     * @return 例如800*480
     */
    public static String getScreenResolution() {
        int[] size = getScreenSize();
        return size[0] + "*" + size[1];
    }

    // 当前手机的Android系统版本号
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion)) {
            // Same cleanup as getModel, so a release string such as "12 beta" comes out as
            // "12_beta".
            osVersion = osVersion.replaceAll("[^A-Za-z_0-9 .]", "");
            osVersion = osVersion.replaceAll(" ", "_");
            return osVersion;
        }
        return "";
    }

    //获取 targetSdkVersion
    public static int getTargetSdkVersion() {
        return SdkManager.getAppContext().getApplicationInfo().targetSdkVersion;
    }


    /**
     * 获取应用的内部版本号
     */
    public static int getVersionCode() {
        PackageInfo pkginfo = getPackageInfo(SdkManager.getAppContext());
        // 1000 is returned when getPackageInfo gives null because the lookup failed.
        int versionCode = 1000;
        if (pkginfo != null) {
            versionCode = pkginfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 获取应用的版本名
     */
    public static String getVersionName() {
        PackageInfo pkginfo = getPackageInfo(SdkManager.getAppContext());
        String versionName = "";
        if (pkginfo != null) {
            versionName = pkginfo.versionName;
        }
        return versionName;
    }

    /**
     * @return 将dip或dp（比如值可以是2.5dip, 转化成对应的px）
     */
    public static int dpToPx(float dp) {
        float scale = SdkManager.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 2.5dp at density 3.0
        // gives 7.5 + 0.5 = 8.0, so 8 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** Coupon amounts are whole units, shown as they are. */
    public static String formatAmount(int amount) {
        return String.valueOf(amount);
    }

    /** Free memory in bytes, as the system reports it. */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) SdkManager.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    public static long getAvailableDiskSize() {
        File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getPath());
        // Both counts are held as long before multiplying, so a large partition cannot overflow
        // int. The product is the free bytes on the data partition.
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static synchronized String getDeviceFingerprint(Context context) {
        StringBuilder sb = new StringBuilder();
        // The Android ID, possibly empty, is joined to Build.FINGERPRINT with no separator and the
        // whole string is hashed through MD5Util. When the ID is empty, the hash depends on the
        // build fingerprint alone.
        String androidId = getAndroidId(context);
        sb.append(androidId);
        sb.append(Build.FINGERPRINT);
        return MD5Util.getMd5(sb.toString());
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        // Before agreement the system is not queried at all and the empty default is returned.
        if (SdkManager.isProtocolAgreed()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Maps both a null result and the literal text "null", in any letter case, to an empty
        // string.
        if (androidId == null || "null".equalsIgnoreCase(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 requests no extra data. A NameNotFoundException leaves pi null, which
            // getVersionCode and getVersionName turn into their defaults.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pi;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            // Any failure in the lookup or the label read is logged and gives an empty name.
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 将版本的数字 1.00 格式化成 1 ，1.01格式化成 1.01
    public static String formatVersionNumber(int currentVersionNumber) {
        // Divides by 100 as a float and drops a fraction made only of zeros: 100 gives "1.0" then
        // "1", 101 gives "1.01", and 150 gives "1.5".
        float originVersion = currentVersionNumber / 100f;
        String formatVersion = originVersion + "";
        String[] sources = formatVersion.split("\\.");
        if (sources != null && sources.length > 1) {
            String integerPart = sources[0];
            String fractionPart = sources[1];
            boolean isAllZero = true;
            for (int i = 0; i < fractionPart.length(); i++) {
                char ch = fractionPart.charAt(i);
                if (ch != '0')
                    isAllZero = false;
            }
            if (isAllZero) {
                formatVersion = integerPart;
            }
        }
        return formatVersion;
    }

    public static boolean isPackageInstalled(String targetPackageName) {
        if (TextUtils.isEmpty(targetPackageName)) {
            return false;
        }
        boolean isInstall = false;
        // Any exception, not only NameNotFoundException, is read as not installed.
        try {
            PackageManager packageManager = SdkManager.getAppContext().getPackageManager();
            PackageInfo tempPackageInfo = packageManager.getPackageInfo(targetPackageName, 0);
            if (tempPackageInfo != null) {
                isInstall = true;
            }
        } catch (Exception e) {
            // 包名没安装时不需要打印这个异常
            isInstall = false;
        }
        return isInstall;
    }

    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        if (SdkManager.isProtocolAgreed()) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same null and "null" normalization as getAndroidId.
        if (deviceId == null || "null".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    public static boolean isPackageVersionMatch(String packageName, int localVersionCode) {

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean isInstallVersionMatch = false;
        // Only NameNotFoundException is caught here, so other exceptions from the lookup reach the
        // caller. A versionCode that differs in either direction gives false.
        try {
            PackageManager packageManager = SdkManager.getAppContext().getPackageManager();
            PackageInfo tempPackageInfo = packageManager.getPackageInfo(packageName, 0);
            if (tempPackageInfo != null) {
                if (localVersionCode == tempPackageInfo.versionCode) {
                    isInstallVersionMatch = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstallVersionMatch = false;
        }
        return isInstallVersionMatch;
    }

    public static String getImei(Context mContext) {
        String imei = "";
        if (SdkManager.isProtocolAgreed()) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // 通过反射读取卡槽1的设备号
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        Method getImei = telephonyManager.getClass().getMethod("getDeviceId", int.class);
                        imei = (String) getImei.invoke(telephonyManager, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Method getImei = telephonyManager.getClass().getMethod("getImei", int.class);
                        imei = (String) getImei.invoke(telephonyManager, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same null and "null" normalization as getAndroidId.
        if (imei == null || "null".equalsIgnoreCase(imei)) {
            imei = "";
        }
        return imei;
    }
}
