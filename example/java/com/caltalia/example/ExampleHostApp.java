package com.caltalia.example;

import android.app.Application;

import com.elbeto.sdk.union.plugin.JzSdkPlugin;

/**
 * The union host's part, as the program that loads the plug-in does it: it builds the plug-in on
 * the Application, hands it its params, app id, key and orientation, and starts it.
 */
public class ExampleHostApp extends Application {

    /**
     * Shared with GameActivity, which reads it in its own onCreate, so it is set before any screen
     * starts.
     */
    public static JzSdkPlugin plugin;

    @Override
    public void onCreate() {
        super.onCreate();
        plugin = new JzSdkPlugin(this);
        plugin.setSDKParams("{\"ignoreRequestPermission\":false}");
        plugin.setAppId(1001);
        plugin.setAppKey("example-app-key");
        plugin.setOrientation(0);
        // Params, app id, key and orientation are all set before onApplicationCreate and
        // onUSDKInit run.
        plugin.onApplicationCreate(this);
        plugin.onUSDKInit();
    }
}
