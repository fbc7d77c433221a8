package com.caltalia.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltalia.framework.FwManager;

/**
 * A tool class used to display Toast, because the internal control using Handler to forward messages ensures that the operation Toast is not affected by the thread
 */
public class ToastUtil {
    private static String sLastMsg;

    private static long sLastShowTime;

    private static final int MSG_SHOW_MESSAGE = 1;

    /**
     * The handler is tied to the main looper, so show() can be called from any thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_MESSAGE) {
                String message = (String) msg.obj;
                // The same text is skipped if it was last shown less than 2000 ms ago; different
                // text always shows at once.
                if (TextUtils.equals(message, sLastMsg)
                        && (System.currentTimeMillis() - sLastShowTime) < 2 * 1000) {
                    return;
                }
                Toast.makeText(FwManager.getContext(), message, Toast.LENGTH_SHORT).show();
                // These fields are touched only on the main thread inside this handler, so they
                // need no locking.
                sLastMsg = message;
                sLastShowTime = System.currentTimeMillis();
            }
        }
    };

    public static void show(int resId) {
        show(FwManager.getContext().getString(resId));
    }

    public static void show(String message) {
        sHandler.obtainMessage(MSG_SHOW_MESSAGE, message).sendToTarget();
    }
}
