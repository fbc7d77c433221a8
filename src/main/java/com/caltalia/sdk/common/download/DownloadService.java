/*
 * Gives BaseDownloadService its config and operator objects through factory overrides, answers
 * false to needSaveLog, and points the log path at Initializer.LOG_FILE.
 */
package com.caltalia.sdk.common.download;

import app.download.DownloadOperator;
import app.storage.Initializer;

import com.caltalia.framework.download.BaseDownloadService;
import com.caltalia.framework.download.DownloadConfig;
import com.caltalia.framework.download.core.IConfig;
import com.caltalia.framework.download.core.IOperator;

public class DownloadService extends BaseDownloadService {
    /**
     * Each call builds a new DownloadConfig bound to this service, so no instance is shared
     * between calls.
     */
    @Override
    public IConfig createConfig() {
        return new DownloadConfig(this);
    }

    @Override
    public IOperator createOperator() {
        return new DownloadOperator(this);
    }

    @Override
    public boolean needSaveLog() {
        return false;
    }

    @Override
    public String getLogFilePath() {
        return Initializer.LOG_FILE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
