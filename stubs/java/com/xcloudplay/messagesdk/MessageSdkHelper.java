package com.xcloudplay.messagesdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-game message SDK's MessageSdkHelper, which no registry serves. This is
 * not a cloud device: isRunningOnCloud() is false, init succeeds on the activity's UI thread
 * saying so, there is no init message, and sendMessage has no cloud side to send to (it logs).
 * Only a test's own call to {@link #setCloudForTest(boolean, String)} makes it a cloud device;
 * the messages sent there are kept in {@link #sentMessages}.
 */
public class MessageSdkHelper {
    private static final String TAG = "MessageSdkHelper";

    private static volatile boolean onCloud = false;
    private static volatile String initMessage = "";
    /** What sendMessage sent while on a cloud device, oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * For tests: whether this is a cloud device from now on, and the init message the cloud side
     * hands over there.
     */
    public static void setCloudForTest(boolean cloud, String message) {
        onCloud = cloud;
        initMessage = message != null ? message : "";
    }

    public static boolean isRunningOnCloud() {
        return onCloud;
    }

    public static void init(Activity activity, Object config, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(onCloud ? "云端设备连接成功" : "当前设备不是云端设备");
                }
            }
        });
    }

    public static String getInitMessage() {
        return onCloud ? initMessage : "";
    }

    public static void sendMessage(String msg) {
        if (!onCloud) {
            Log.d(TAG, "not on a cloud device, message dropped: " + msg);
            return;
        }
        synchronized (sentMessages) {
            sentMessages.add(msg);
        }
    }
}
