/*
 * Fetches config with ConfigRequest on a worker through TaskRunner and reports readiness or
 * failure to IdentityCheckView.
 */
package app.presenter;

import app.api.request.ConfigRequest;
import sdk.core.ConfigStore;
import app.sdk.helper.TaskRunner;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class IdentityCheckPresenter extends BaseWorkerPresenter<IdentityCheckPresenter.IdentityCheckView> {

    public IdentityCheckPresenter(IdentityCheckView view) {
        super(view);
    }

    public void checkIdentity() {
        TaskRunner.execute(new TaskRunner.Task<ConfigRequest>() {
            @Override
            public ConfigRequest run() {
                return new ConfigRequest().requestConfig();
            }
        }, new TaskRunner.ResultCallback<ConfigRequest>() {
            @Override
            public void onResult(ConfigRequest result) {
                // onReady needs both a successful request and an id config held in ConfigStore. A
                // successful request with no id config still ends in onFailure, carrying the
                // request's message.
                if (result.isSuccess() && ConfigStore.getInstance().getIdConfig() != null) {
                    mView.onReady();
                } else {
                    mView.onFailure(result.getMessage());
                }
            }
        });
    }

    public interface IdentityCheckView {
        void onReady();
        void onFailure(String message);
    }
}
