package com.caltalia.framework.debug;

import android.util.Log;

/**
 * Debug log helper; messages without a tag go under the SDK's default tag
 */
public class LogUtil {
    private static final String TAG = "jzsdk";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Messages always go out at debug level; nothing here turns them off.
     */
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of failing inside Log.
        Log.d(tag, String.valueOf(msg));
    }
}
