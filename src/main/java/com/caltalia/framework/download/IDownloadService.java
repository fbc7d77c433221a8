package com.caltalia.framework.download;

import com.caltalia.framework.download.core.IProgressListener;

/**
 * What the bound download service offers; its binder implements this.
 */
public interface IDownloadService {
    /**
     * The listener follows every download of the service.
     */
    void addListener(IProgressListener listener);

    /**
     * Starts downloading url into filePath, replacing any file there. The listener, which may be
     * null, follows this download only. Returns false when the download could not be started.
     */
    boolean download(String url, String filePath, IProgressListener listener);
}
