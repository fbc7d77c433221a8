package com.caltalia.framework.download;

import android.content.Context;

import com.caltalia.framework.download.core.IConfig;

/**
 * Default settings of the download service
 */
public class DownloadConfig implements IConfig {
    /** The service the settings are for */
    private final Context context;

    /**
     * The same timeouts for every service; a subclass overrides the getters to change them.
     */
    public DownloadConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getConnTimeOut() {
        return 15;
    }

    @Override
    public int getDataTimeOut() {
        return 60;
    }
}
