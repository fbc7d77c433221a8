package com.caltalia.framework.download.core;

/**
 * Follows downloads. The calls come on the network thread, so UI work must be moved to the main
 * thread by the listener.
 */
public interface IProgressListener {
    /**
     * The percentage grew; it stays 0 when the server gives no length.
     */
    void onProgressChanged(DownloadFile file, int percent);

    void onDownloadFinished(DownloadFile file);

    /**
     * e holds the cause of the failure. This call also comes on the network thread.
     */
    void onDownloadFailed(DownloadFile file, Exception e);
}
