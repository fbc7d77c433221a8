/*
 * Refreshes config on the background handler and reports back through the UI handler. refresh
 * shows loading and posts background message 17, whose handler runs ConfigRequest and posts UI
 * message 1 for onSuccess.
 */
package app.presenter;

import android.os.Message;

import app.api.request.ConfigRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class RefreshPresenter extends BaseWorkerPresenter<RefreshPresenter.RefreshView> {

    public RefreshPresenter(RefreshView view) {
        super(view);
    }

    public void refresh() {
        mView.showLoading();
        sendEmptyBackgroundMessage(17);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what == 17) {
            // The request's result is discarded, so onSuccess follows every request that returns,
            // whether it succeeded or not.
            new ConfigRequest().requestConfig();
            sendEmptyUiMessage(1);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (msg.what == 1) {
            mView.onSuccess();
        }
    }

    public interface RefreshView {
        void showLoading();
        void onSuccess();
    }
}
