/*
 * Binds to the SDK's DownloadService and keeps the connected IDownloadService in static state
 * shared by the whole process. connect starts the service, binds it through a DownloadConnection
 * and records that connection against the wrapper it created. When the binder arrives,
 * onServiceConnected stores it, runs the caller's callback and then registers every listener
 * waiting in the static list with the service. download forwards to the service only while it is
 * bound and returns false otherwise; a disconnect clears the service, so isBound turns false
 * again.
 */
package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.caltalia.framework.download.IDownloadService;
import com.caltalia.framework.download.core.IProgressListener;
import com.caltalia.sdk.common.download.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadHelper {
    public static IDownloadService service;
    /**
     * Keyed by the ContextWrapper created inside connect; each call wraps the context anew, so
     * every successful connect adds its own entry.
     */
    public static final HashMap<Context, DownloadConnection> connections = new HashMap();
    /**
     * Listeners waiting for a service; onServiceConnected registers each one with the service and
     * then empties the list.
     */
    public static final ArrayList<IProgressListener> listeners = new ArrayList();

    public static class DownloadConnection implements ServiceConnection {
        public final ConnectedCallback callback;

        public DownloadConnection(ConnectedCallback callback) {
            this.callback = callback;
        }

        public void onServiceConnected(ComponentName component, IBinder binder) {
            // A binder that does not implement IDownloadService is ignored, which leaves service
            // null and the callback uncalled.
            if (binder != null && (binder instanceof IDownloadService)) {
                DownloadHelper.setService((IDownloadService) binder);
                // The callback runs after setService, so getService and download already work
                // inside onConnected.
                if (this.callback != null) {
                    this.callback.onConnected();
                }
                if (DownloadHelper.getListeners() != null && DownloadHelper.getListeners().size() > 0) {
                    for (IProgressListener listener : (ArrayList<IProgressListener>) DownloadHelper.getListeners()) {
                        DownloadHelper.getService().addListener(listener);
                    }
                    DownloadHelper.getListeners().clear();
                }
            }
        }

        public void onServiceDisconnected(ComponentName component) {
            DownloadHelper.setService(null);
        }
    }

    public static class DownloadHandle {
        public DownloadHandle(ContextWrapper contextWrapper) {
        }
    }

    public interface ConnectedCallback {
        void onConnected();
    }

    public static DownloadHandle connect(Context context, ConnectedCallback callback) {
        try {
            ContextWrapper contextWrapper = new ContextWrapper(context);
            // Starting the service first keeps it running, since bindService below is passed flags
            // 0 and therefore does not create it.
            contextWrapper.startService(new Intent(contextWrapper, DownloadService.class));
            DownloadConnection connection = new DownloadConnection(callback);
            if (contextWrapper.bindService(new Intent().setClass(contextWrapper, DownloadService.class), connection, 0)) {
                connections.put(contextWrapper, connection);
                return new DownloadHandle(contextWrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the bind was refused or threw; no connection is recorded in either case.
        return null;
    }

    public static ArrayList getListeners() {
        return listeners;
    }

    public static boolean isBound() {
        return service != null;
    }

    public static IDownloadService getService() {
        return service;
    }

    public static IDownloadService setService(IDownloadService iDownloadService) {
        service = iDownloadService;
        return iDownloadService;
    }

    public static boolean download(String url, String filePath, IProgressListener listener) {
        if (isBound()) {
            return service.download(url, filePath, listener);
        }
        return false;
    }
}
