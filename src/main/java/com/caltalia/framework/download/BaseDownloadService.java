/*
 * Runs downloads for bound clients. Each request builds a DownloadFile keyed by the MD5 of its
 * URL, stores it through the subclass's IOperator, clears the target path and passes a
 * RequestPackage with the IConfig timeouts to HttpClientExecutor.download. The anonymous listener
 * appends each chunk, counts bytes and turns percentages into record updates and listener calls.
 * An append error, onError or an AppException all end in onDownloadFailed. Binder-added listeners
 * follow every download, the one given to download only its own, and listenersOf merges them per
 * event.
 */
package com.caltalia.framework.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.caltalia.framework.debug.AppException;
import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.download.core.DownloadFile;
import com.caltalia.framework.download.core.IConfig;
import com.caltalia.framework.download.core.IOperator;
import com.caltalia.framework.download.core.IProgressListener;
import com.caltalia.framework.http.HttpClientExecutor;
import com.caltalia.framework.http.RequestPackage;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.framework.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Service that downloads files through HttpClientExecutor.download and keeps a record of each
 * download (progress, size, state) through the operator the subclass creates. Clients bind to it;
 * the binder implements IDownloadService.
 */
public abstract class BaseDownloadService extends Service {
    private static final String TAG = "BaseDownloadService";

    /**
     * Both are set in onCreate and read by every download, so download requests must come after
     * onCreate.
     */
    private IConfig mConfig;
    private IOperator mOperator;
    /** Listeners that follow every download; guarded by itself */
    private final ArrayList<IProgressListener> mListeners = new ArrayList<IProgressListener>();
    /**
     * One binder instance is returned to every client, so all clients share the same service-wide
     * listener list.
     */
    private final DownloadBinder mBinder = new DownloadBinder();

    public abstract IConfig createConfig();

    public abstract IOperator createOperator();

    /**
     * Whether each download's start, end and failure are appended to getLogFilePath().
     */
    public abstract boolean needSaveLog();

    public abstract String getLogFilePath();

    /**
     * createConfig and createOperator are called once per service instance, after super.onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mConfig = createConfig();
        mOperator = createOperator();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The binder handed to clients; calls run in the caller's thread.
     */
    public class DownloadBinder extends Binder implements IDownloadService {

        @Override
        public void addListener(IProgressListener listener) {
            synchronized (mListeners) {
                // Null and already added listeners are ignored, so adding the same listener twice
                // does not double its callbacks.
                if (listener != null && !mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }

        @Override
        public boolean download(String url, String filePath, IProgressListener listener) {
            // True only means HttpClientExecutor.download returned without throwing AppException;
            // later failures arrive through the listeners instead.
            return startDownload(url, filePath, listener);
        }
    }

    /**
     * Records the download (a new record replaces an older one of the same URL), removes any file
     * at filePath and starts the transfer. The bytes are appended to the file as they arrive.
     */
    private boolean startDownload(final String url, String filePath, final IProgressListener listener) {
        // A null or empty URL or path fails before any record is written or any file is touched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        final DownloadFile file = new DownloadFile();
        // Because the key depends on the URL alone, two downloads of one URL to different paths
        // share a key.
        file.setKey(MD5Util.getMd5(url));
        file.setResUrl(url);
        file.setFilePath(filePath);
        file.setFileName(new File(filePath).getName());
        // The extension is taken from the URL text, so the MIME type is null when that extension
        // is unknown.
        file.setMimeType(MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        file.setState(DownloadFile.STATE_DOWNLOADING);
        file.getStatis().setCreateTime(System.currentTimeMillis());

        // Delete runs before insert so the older record of this key goes first; with
        // DefaultOperator, insertFile gives -1 as the id.
        mOperator.deleteFile(file.getKey());
        file.setId(mOperator.insertFile(file));

        // The old file must go because chunks are appended, and leftover bytes would otherwise
        // stay in front of the new ones. Parent folders are made so that the first append can open
        // the file.
        FileUtil.deleteFile(filePath);
        FileUtil.createFolder(filePath, true);
        saveLog("start " + url + " -> " + filePath);

        // Only the URL and the two timeouts are overridden, so the request stays a GET with no
        // body or extra headers.
        RequestPackage request = new RequestPackage() {
            @Override
            public String getBaseUrl() {
                return url;
            }

            @Override
            public int getConnTimeOut() {
                return mConfig.getConnTimeOut();
            }

            @Override
            public int getDataTimeOut() {
                return mConfig.getDataTimeOut();
            }
        };
        try {
            HttpClientExecutor.download(request, new HttpClientExecutor.IDownloadListener() {
                // Starts at -1 so that the first chunk, even at 0%, counts as a new percentage and
                // writes the record.
                private int lastPercent = -1;

                @Override
                public void onProgressChanged(byte[] buf, int start, int length, int percent) {
                    // Once a failure has been reported, later chunks are dropped, so the failure
                    // is neither appended past nor reported again for each chunk.
                    if (file.getState() == DownloadFile.STATE_FAILED) {
                        return;
                    }
                    try {
                        appendToFile(file.getFilePath(), buf, start, length);
                    } catch (IOException e) {
                        onDownloadFailed(file, listener, e);
                        return;
                    }
                    // The byte count grows before the percentage check, so the record written
                    // below includes this chunk.
                    file.setHaveRead(file.getHaveRead() + length);
                    // Example with chunks at 99, 99, 100 and 100 percent: the second 99 writes
                    // nothing, and the first 100 writes the record, logs, and notifies progress
                    // and finish. The second 100 only writes the record again with the larger
                    // size.
                    if (percent >= 100) {
                        // Bytes may still come after 100% when the share was rounded up; the
                        // record then keeps the growing size, but the end is reported once.
                        boolean justFinished = file.getState() != DownloadFile.STATE_FINISHED;
                        file.setFileSize(file.getHaveRead());
                        file.setState(DownloadFile.STATE_FINISHED);
                        mOperator.updateFile(file);
                        if (justFinished) {
                            saveLog("finish " + file.getResUrl() + " " + file.getHaveRead() + " bytes");
                            notifyProgress(file, listener, percent);
                            notifyFinished(file, listener);
                        }
                    } else if (percent != lastPercent) {
                        // The record is written once per percent, not once per chunk.
                        mOperator.updateFile(file);
                        notifyProgress(file, listener, percent);
                    }
                    lastPercent = percent;
                }

                @Override
                public void onError(Exception e) {
                    onDownloadFailed(file, listener, e);
                }
            });
        } catch (AppException e) {
            // An AppException means the transfer never started; the record is marked failed and
            // the listeners hear of it before false is returned.
            onDownloadFailed(file, listener, e);
            return false;
        }
        return true;
    }

    /**
     * Shared end of every failure path. Setting STATE_FAILED here is what makes later chunks be
     * skipped in onProgressChanged.
     */
    private void onDownloadFailed(DownloadFile file, IProgressListener listener, Exception e) {
        file.setState(DownloadFile.STATE_FAILED);
        mOperator.updateFile(file);
        saveLog("fail " + file.getResUrl() + " " + e);
        for (IProgressListener l : listenersOf(listener)) {
            l.onDownloadFailed(file, e);
        }
    }

    private void notifyProgress(DownloadFile file, IProgressListener listener, int percent) {
        for (IProgressListener l : listenersOf(listener)) {
            l.onProgressChanged(file, percent);
        }
    }

    private void notifyFinished(DownloadFile file, IProgressListener listener) {
        for (IProgressListener l : listenersOf(listener)) {
            l.onDownloadFinished(file);
        }
    }

    /**
     * The service-wide listeners plus the download's own one.
     */
    private ArrayList<IProgressListener> listenersOf(IProgressListener listener) {
        // The list is copied under its lock so that listeners run without holding it, and an
        // addListener call during notification cannot disturb the loop.
        ArrayList<IProgressListener> all;
        synchronized (mListeners) {
            all = new ArrayList<IProgressListener>(mListeners);
        }
        // The download's own listener is skipped when it is also registered service-wide, so it
        // hears each event once.
        if (listener != null && !all.contains(listener)) {
            all.add(listener);
        }
        return all;
    }

    private static void appendToFile(String path, byte[] buf, int start, int length) throws IOException {
        // Opened in append mode and closed for every chunk, so no stream stays open between
        // callbacks; close runs in finally even when write throws.
        FileOutputStream out = new FileOutputStream(path, true);
        try {
            out.write(buf, start, length);
        } finally {
            out.close();
        }
    }

    private void saveLog(String message) {
        LogUtil.d(TAG, message);
        // Logcat always gets the message; the file gets it only when needSaveLog is true and a
        // path is given.
        if (!needSaveLog() || TextUtils.isEmpty(getLogFilePath())) {
            return;
        }
        // A fixed locale keeps the timestamp layout independent of the device's locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String line = time + " " + message + "\n";
        try {
            // Writing explicit UTF-8 bytes keeps the log's encoding off the platform default, and
            // log write errors are only printed, so they never fail the download.
            byte[] bytes = line.getBytes("UTF-8");
            FileUtil.createFolder(getLogFilePath(), true);
            appendToFile(getLogFilePath(), bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
