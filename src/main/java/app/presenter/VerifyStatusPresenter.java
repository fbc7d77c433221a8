/*
 * Fetches config with ConfigRequest on a worker through TaskRunner and turns the outcome into the
 * verified or error state of VerifyStatusView.
 */
package app.presenter;

import app.api.request.ConfigRequest;
import app.sdk.helper.TaskRunner;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

/**
 * Config check whose success shows the verified state.
 */
public class VerifyStatusPresenter extends BaseWorkerPresenter<VerifyStatusPresenter.VerifyStatusView> {

    public VerifyStatusPresenter(VerifyStatusView view) {
        super(view);
    }

    public void checkVerified() {
        // The unverified state is shown before the request, then replaced by its result.
        mView.showUnverified();
        TaskRunner.execute(new TaskRunner.Task<ConfigRequest>() {
            @Override
            public ConfigRequest run() {
                return new ConfigRequest().requestConfig();
            }
        }, new TaskRunner.ResultCallback<ConfigRequest>() {
            @Override
            public void onResult(ConfigRequest result) {
                // If the view is no longer alive when the result arrives, neither state nor toast
                // is shown, leaving the unverified state set before the request.
                if (!ActivityUtil.isActivityAlive(mView)) return;
                if (result.isSuccess()) {
                    mView.showVerified();
                } else {
                    // Failure shows the server message as a toast and then switches the view to
                    // the error state.
                    ToastUtil.show(result.getMessage());
                    mView.showError();
                }
            }
        });
    }

    public interface VerifyStatusView {
        void showVerified();
        void showUnverified();
        void showError();
    }
}
