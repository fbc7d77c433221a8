package com.caltalia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.caltalia.framework.utils.ToastUtil;

import sdk.core.SdkManager;

/**
 * Root of the SDK's screens. onCreate fixes the orientation from the SDK config (unless
 * shouldFixOrientation says no) and sets the content from getLayoutResId() (0 = none), so the
 * views can be found as soon as super.onCreate returns. It calls no view-setup hook: each screen
 * sets up its own views.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the orientation is requested before
        // any view is built.
        if (shouldFixOrientation()) {
            // The SDK config's orientation: 1 is portrait, anything else landscape.
            if (SdkManager.getOrientation() == 1) {
                // Fixed portrait and landscape, not the sensor variants, so the screen does not
                // rotate within the chosen orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    /**
     * The content layout; 0 means the screen sets no content view.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Whether onCreate fixes the orientation from the SDK config.
     */
    public boolean shouldFixOrientation() {
        // Return false to leave the orientation to the manifest or the system.
        return true;
    }

    /**
     * Safe from any thread.
     */
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Uses the focused view's window token, or the decor view's when nothing has focus.
        IBinder token = focus != null ? focus.getWindowToken()
                : activity.getWindow().getDecorView().getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no token, the window is not attached and there is no keyboard to hide.
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
