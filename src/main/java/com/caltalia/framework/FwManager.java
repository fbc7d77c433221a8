package com.caltalia.framework;

import android.app.Application;
import android.content.Context;

import com.caltalia.framework.helper.ActivityHolder;

/**
 * Entry point of the framework: holds the application context that the utilities use.
 */
public class FwManager {
    private static Context sContext;

    private FwManager() {
    }

    /**
     * Keeps the application context and starts tracking activities through ActivityHolder. Called
     * once from the SDK's init.
     */
    public static void init(Context context) {
        // The application context is kept so a static field never holds an Activity.
        sContext = context.getApplicationContext();
        // ActivityHolder starts only when the application context is the Application; otherwise
        // activity tracking is skipped.
        if (sContext instanceof Application) {
            ActivityHolder.getInstance().init((Application) sContext);
        }
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
