package com.caltalia.framework.download.core;

/**
 * Settings of the download service
 */
public interface IConfig {
    /**
     * Connect timeout in seconds.
     */
    int getConnTimeOut();

    /**
     * Read timeout in seconds.
     */
    int getDataTimeOut();
}
