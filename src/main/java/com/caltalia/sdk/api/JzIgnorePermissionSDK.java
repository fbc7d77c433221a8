package com.caltalia.sdk.api;

import android.app.Activity;

import sdk.core.SdkManager;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.sdk.ui.activity.LoginActivity;

/**
 * Implement API calls with this class to avoid checking permissions when launching this class
 */
public class JzIgnorePermissionSDK extends JzSDK {
	/**
	 * Call the login interface.
	 * This interface needs to be initialized before it can be called.
	 *
	 * @param activity current Activity
	 * @param listener Login listener Callback
	 */
	public static void login(final Activity activity, final OnLoginListener listener) {
		if (!SdkManager.isInitialized()) {
			return;
		}

		// No permission request is made here, unlike JzSDK.login, which may ask for storage and
		// phone state first.
		if (LoginActivity.isActive) {
			return;
		}

		LogUtil.d("--JzIgnorePermissionSDK->login()");
		// This returns early if the SDK is not initialized or the login screen is already open.
		loginInternal(activity, listener);
	}
}
