package com.xcloudplay.messagesdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the cloud-game message SDK's MessageSdkHelper, which no registry serves. This is
 * never a cloud device: isRunningOnCloud() is false, init succeeds on the activity's UI thread
 * saying so, there is no init message, and sendMessage has no cloud side to send to (it logs).
 */
public class MessageSdkHelper {
    private static final String TAG = "MessageSdkHelper";

    public static boolean isRunningOnCloud() {
        return false;
    }

    public static void init(Activity activity, Object config, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess("当前设备不是云端设备");
                }
            }
        });
    }

    public static String getInitMessage() {
        return "";
    }

    public static void sendMessage(String msg) {
        Log.d(TAG, "not on a cloud device, message dropped: " + msg);
    }
}
