/*
 * Gives every statistics caller the same app-private SharedPreferences file, named by PREFS_NAME,
 * so keys written in one place can be read in another.
 */
package app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private preferences file of the event statistics.
 */
public final class PrefsHelper {
    private static final String PREFS_NAME = "jz_tagent";

    private PrefsHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
