/*
 * verify fetches a configuration through TaskRunner and reports only success or failure to the
 * view; a failed request also shows its message as a toast.
 */
package app.presenter;

import app.api.request.ConfigRequest;
import app.sdk.helper.TaskRunner;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

public class RealNamePresenter extends BaseWorkerPresenter<RealNamePresenter.RealNameView> {

    public RealNamePresenter(RealNameView view) {
        super(view);
    }

    public void verify() {
        mView.showLoading();

        TaskRunner.execute(new TaskRunner.Task<ConfigRequest>() {
            @Override
            public ConfigRequest run() {
                return new ConfigRequest().requestConfig();
            }
        }, new TaskRunner.ResultCallback<ConfigRequest>() {
            @Override
            public void onResult(ConfigRequest result) {
                // If the view is no longer alive when the result arrives, no view method is
                // called, so the loading state set at the start is not ended here.
                if (!ActivityUtil.isAlive(mView)) {
                    return;
                }

                if (result.isSuccess()) {
                    // No field of the response is read on success; only the success flag decides
                    // the branch.
                    mView.showSuccess();
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.showFailure();
                }
            }
        });
    }

    public interface RealNameView {
        void showLoading();

        void showFailure();

        void showSuccess();
    }
}
