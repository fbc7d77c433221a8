package app.sdk.core.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.account.UserSession;
import app.api.request.RoleReportRequest;
import app.storage.DeviceInfo;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.api.RoleInfo;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import sdk.core.SdkManager;

/**
 * Static helpers the screens share: liveness checks, input validation, keyboard, clipboard, the
 * intents that leave the SDK (browser, dialer, QQ, other apps), closing every screen, and the role
 * report.
 */
public final class ActivityUtil {
    /** Mainland mobile number: 11 digits starting with 1 and a second digit of 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Account name: 4-20 letters, digits or underscores. */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /** Password: 4-20 visible ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{4,20}$");

    /**
     * Static helpers only; never instantiated.
     */
    private ActivityUtil() {
    }

    /**
     * Makes sure the activities of the process are tracked, which exitAll and the screen launchers
     * rely on. Safe to call more than once.
     */
    public static void init() {
        Context context = SdkManager.getAppContext();
        // Only an Application context can set up the tracking. A null or other context leaves it
        // as it was.
        if (context instanceof Application) {
            ActivityHolder.getInstance().init((Application) context);
        }
    }

    /**
     * Runs before the login screens open, so that they are tracked like every other screen.
     */
    public static void prepareLogin() {
        init();
    }

    // ----------------------------------------------------------------
    // Liveness
    // ----------------------------------------------------------------

    /**
     * True while the object can still show something: an Activity that is neither finishing nor
     * destroyed, a Fragment that is added to such an Activity, a View whose Activity is alive. Any
     * other non-null object (a presenter's view) counts as alive.
     */
    public static boolean isAlive(Object target) {
        if (target == null) {
            return false;
        }
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists from API 17; below that only isFinishing is checked.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
        }
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            // The fragment must be added, not detached and not being removed, and its activity
            // must pass the same check.
            return fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                    && isAlive(fragment.getActivity());
        }
        if (target instanceof View) {
            Context context = ((View) target).getContext();
            // Only an Activity context is checked. A view whose context is not itself an Activity
            // counts as alive.
            return !(context instanceof Activity) || isAlive(context);
        }
        return true;
    }

    /**
     * Same check as isAlive under another name, as are isActivityValid and isActive.
     */
    public static boolean isActivityAlive(Object target) {
        return isAlive(target);
    }

    public static boolean isActivityValid(Object target) {
        return isAlive(target);
    }

    public static boolean isActive(Object target) {
        return isAlive(target);
    }

    // ----------------------------------------------------------------
    // Validation
    // ----------------------------------------------------------------

    public static boolean isValidPhone(String phone) {
        // "13812345678" passes. "12812345678" fails on the second digit, and a "+86" prefix or
        // spaces fail too.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isValidAccount(String account) {
        // "abc" is too short and "user_01" passes; a hyphen or a non-ASCII letter fails.
        return !TextUtils.isEmpty(account) && ACCOUNT.matcher(account).matches();
    }

    public static boolean isValidPassword(String password) {
        // The range 0x21-0x7E leaves out space and every non-ASCII character.
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    /**
     * Whole part of a number written as text ("12.5" gives 12); 0 when the text is not a number.
     */
    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Parsing as a double accepts "12.5", "-3.9" (gives -3) and "1e3" (gives 1000). The
            // cast truncates toward zero, maps NaN to 0, and clamps values past int range to
            // Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----------------------------------------------------------------
    // Screen and keyboard
    // ----------------------------------------------------------------

    public static boolean isTablet() {
        Context context = SdkManager.getAppContext();
        if (context == null) {
            return false;
        }
        // Only the size bits of screenLayout are compared; both large and xlarge count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Android 8.0 throws when a translucent or floating activity asks for an orientation.
     */
    public static boolean canSetOrientation() {
        // Only API 26 is excluded; 27 and later may set the orientation.
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The system dimen is tried first. The top of the visible display frame is only the
        // fallback when the dimen is absent.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return activity.getResources().getDimensionPixelSize(resId);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Focus comes first, because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view's window token is used to close the keyboard
            // of this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ----------------------------------------------------------------
    // Closing
    // ----------------------------------------------------------------

    /**
     * Finishes every open activity; the callers kill the process right after.
     */
    public static void exitAll() {
        ActivityHolder.getInstance().finishAllOnExit();
    }

    public static void finishAllActivities() {
        exitAll();
    }

    public static void onAppExit() {
        exitAll();
    }

    // ----------------------------------------------------------------
    // Package information
    // ----------------------------------------------------------------

    /**
     * Class names of the activities the app's manifest declares; empty when they cannot be read.
     */
    public static List<String> getActivityNames(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activityInfo : info.activities) {
                    names.add(activityInfo.name);
                }
            }
        } catch (Exception e) {
            // Any failure, including an unknown package, gives an empty list instead of an
            // exception.
            e.printStackTrace();
        }
        return names;
    }

    public static boolean isAppInstalled(String packageName) {
        return DeviceInfo.isPackageInstalled(packageName);
    }

    /**
     * Device id of this phone, as DeviceInfo computes it.
     */
    public static String getMid() {
        Context context = SdkManager.getAppContext();
        return context == null ? "" : DeviceInfo.getDeviceFingerprint(context);
    }

    /**
     * Hardware address of the Wi-Fi interface, "" when it cannot be read.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read; without one the method returns "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // Returns as soon as wlan0 is found, even when its address cannot be read.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Two upper-case hex digits per byte joined by colons, e.g.
                    // "0A:1B:2C:3D:4E:5F". Negative bytes print unsigned, so 0xFF shows as FF.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ----------------------------------------------------------------
    // Clipboard
    // ----------------------------------------------------------------

    public static void copyText(String text) {
        Context context = SdkManager.getAppContext();
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is copied as the empty string.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyToClipboard(String text) {
        copyText(text);
    }

    // ----------------------------------------------------------------
    // Leaving the SDK
    // ----------------------------------------------------------------

    /**
     * Starts the intent from the application context; false when no app can handle it.
     */
    private static boolean startOutside(Intent intent) {
        Context context = SdkManager.getAppContext();
        if (context == null) {
            return false;
        }
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.d("ActivityUtil", "no app for " + intent);
            return false;
        } catch (SecurityException e) {
            LogUtil.d("ActivityUtil", "not allowed to start " + intent);
            return false;
        }
    }

    private static boolean view(String url) {
        // An empty url returns false without trying, so openWithFallback moves straight to the
        // fallback.
        return !TextUtils.isEmpty(url) && startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the link in the browser (or whichever app handles it).
     */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!view(url)) {
            ToastUtil.show("未找到可以打开链接的应用");
        }
    }

    public static void openBrowser(String url) {
        openUrl(url);
    }

    public static void openInBrowser(String url) {
        openUrl(url);
    }

    /**
     * Opens the first link, or the second one when no app handles the first.
     */
    public static void openWithFallback(String primary, String fallback) {
        if (!view(primary)) {
            // The not-found toast shows only if the fallback fails too; an empty fallback ends
            // silently.
            openUrl(fallback);
        }
    }

    public static void callPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        if (!startOutside(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())))) {
            ToastUtil.show("无法拨打电话");
        }
    }

    public static void dial(String phone) {
        callPhone(phone);
    }

    /**
     * Starts the app's launcher activity.
     */
    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.show("应用未安装");
            return;
        }
        // An Activity context starts the app normally; any other context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("应用未安装");
        }
    }

    public static void openApp(Context context, String packageName) {
        launchApp(context, packageName);
    }

    /**
     * Opens a QQ chat with the number. Without QQ, a web link given as the second argument is
     * opened instead; otherwise the number is copied.
     */
    public static void openQq(String qq, String qqUrl) {
        if (TextUtils.isEmpty(qq)) {
            return;
        }
        // Order of tries: the QQ app link, then a web link, then copying the number.
        if (view("mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim() + "&version=1")) {
            return;
        }
        // Only links starting with "http" are tried, which also covers https.
        if (!TextUtils.isEmpty(qqUrl) && qqUrl.startsWith("http") && view(qqUrl)) {
            return;
        }
        copyText(qq);
        ToastUtil.show("未安装QQ，QQ号已复制");
    }

    public static void openQqChat(String qq, String qqUrl) {
        openQq(qq, qqUrl);
    }

    public static void openChat(String qq, String qqUrl) {
        openQq(qq, qqUrl);
    }

    /**
     * Opens QQ on the group's join page (by its key); without QQ the group number is copied.
     */
    public static void joinQqGroup(String key, String groupNumber) {
        if (!TextUtils.isEmpty(key) && view("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&jump_from=webapi&k=" + key.trim()))) {
            return;
        }
        // With neither a usable key nor a group number, nothing happens and no toast is shown.
        if (!TextUtils.isEmpty(groupNumber)) {
            copyText(groupNumber);
            ToastUtil.show("未安装QQ，群号已复制");
        }
    }

    // ----------------------------------------------------------------
    // Role report
    // ----------------------------------------------------------------

    /**
     * Keeps the role in the session and reports it (cmd 902) on a worker thread when a user is
     * logged in.
     */
    public static void reportRoleInfo(final RoleInfo info) {
        if (info == null) {
            return;
        }
        // The role is stored even when no user is logged in; only the report needs a login.
        UserSession.setCurrentRole(info);
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // Id and name are read on the calling thread, so the report carries the session as it was
        // at the call.
        final String userId = UserSession.getUserId();
        final String userName = UserSession.getUserName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new RoleReportRequest().reportRole(userId, userName, info.getRoleId(), info.getRoleName(),
                            info.getServerId(), info.getServerName(), info.getRoleLevel(), info.getType());
                } catch (Exception e) {
                    // A failed report is only printed; nothing retries it or tells the caller.
                    e.printStackTrace();
                }
            }
        }, "RoleReport").start();
    }
}
