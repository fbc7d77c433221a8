package com.caltalia.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltalia.framework.debug.LogUtil;

/**
 * Receiver for the in-process broadcasts of BroadcastUtil; subclasses call super and then act on
 * the action.
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BaseBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is logged; a null intent shows as "null" instead of failing on
        // getAction.
        LogUtil.d(TAG, "onReceive: " + (intent != null ? intent.getAction() : null));
    }
}
