package com.caltalia.sdk.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.caltalia.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that asks for runtime permissions and reports the answer to the listener,
 * then closes.
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_SHOW_DENIED_TIP = "show_denied_tip";
    /**
     * Results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 81;

    /** The listener of the request in progress; one request at a time. */
    private static OnPermissionListener sListener;

    private boolean mShowDeniedTip;

    /**
     * Reports granted at once when every permission is already held (or before Android 6);
     * otherwise opens this screen to ask for the missing ones. With showDeniedTip a refusal is
     * also told to the user in a toast.
     */
    public static void checkAndRequestPermissions(Activity activity, String[] permissions, boolean showDeniedTip,
                                                  OnPermissionListener listener) {
        // Null permissions, or any call before Android 6, give an empty list and so an immediate
        // grant.
        String[] missing = getMissingPermissions(activity, permissions);
        if (missing.length == 0) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        // A new request replaces a listener still waiting, and that earlier listener is never
        // told.
        sListener = listener;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, missing);
        intent.putExtra(EXTRA_SHOW_DENIED_TIP, showDeniedTip);
        activity.startActivity(intent);
        // With no transition, the invisible screen opens without any visible animation.
        activity.overridePendingTransition(0, 0);
    }

    private static String[] getMissingPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        // checkSelfPermission exists only from API 23, Android 6. Before that, nothing is treated
        // as missing.
        if (permissions != null && Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        mShowDeniedTip = getIntent().getBooleanExtra(EXTRA_SHOW_DENIED_TIP, false);
        // This screen opened with nothing to ask reports granted and closes.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < 23) {
            finishWithResult(true);
            return;
        }
        // A recreated screen already has its request on the way.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back with no results: that counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        finishWithResult(granted);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed for good before an answer came: the caller still hears once, as denied.
        if (isFinishing() && sListener != null) {
            finishWithResult(false);
        }
    }

    private void finishWithResult(boolean granted) {
        // The listener is cleared before the callbacks run. onDestroy, which follows the finish,
        // then finds null and does not report a second time.
        OnPermissionListener listener = sListener;
        sListener = null;
        // On the path from onDestroy the screen is already finishing, so finish is not called
        // again.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
        // The toast comes before the listener runs. A screen closed before an answer also shows
        // it.
        if (!granted && mShowDeniedTip) {
            ToastUtil.show("权限被拒绝，部分功能可能无法使用");
        }
        if (listener != null) {
            if (granted) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied();
            }
        }
    }
}
