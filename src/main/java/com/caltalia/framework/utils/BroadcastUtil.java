package com.caltalia.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltalia.framework.FwManager;

/**
 * In-process broadcasts: what sendBroadcast sends reaches only the receivers registered here, on
 * the main thread.
 */
public class BroadcastUtil {

    private BroadcastUtil() {
    }

    public static void sendBroadcast(Intent intent) {
        // Receivers registered through Context.registerReceiver never get this intent; only
        // receivers registered on this manager do.
        LocalBroadcastManager.getInstance(FwManager.getContext()).sendBroadcast(intent);
    }

    /**
     * Registers one receiver for every action of the filter.
     */
    public static void registerMultiReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Each receiver must be removed with unregisterReceiver, or the manager keeps a reference
        // to it.
        LocalBroadcastManager.getInstance(FwManager.getContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(FwManager.getContext()).unregisterReceiver(receiver);
    }
}
