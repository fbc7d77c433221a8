package app.sdk.util;

import android.util.Log;

import app.tagent.DebugFlags;

/**
 * Debug log of the event statistics; silent unless DebugFlags.enabled is set, since it prints the
 * decrypted upload content.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        if (DebugFlags.enabled) {
            // String.valueOf turns a null message into the text "null", so Log.d never receives
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
