/*
 * Submits a name and ID number for a real-name check through TaskRunner, in two ways that share
 * one RecordView. submitCredentials uses RealNameBeforeRegisterRequest with no session data.
 * queryByPair sends the session user name and token with RealNameRequest. Both show loading first
 * and end in onSuccess or showError.
 */
package app.presenter;

import app.api.request.RealNameRequest;
import app.api.request.RealNameBeforeRegisterRequest;
import app.sdk.helper.TaskRunner;
import app.account.UserSession;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class RecordPresenter extends BaseWorkerPresenter<RecordPresenter.RecordView> {

    public RecordPresenter(RecordView view) {
        super(view);
    }

    public void submitCredentials(final String name, final String idNumber) {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<RealNameBeforeRegisterRequest>() {
            @Override
            public RealNameBeforeRegisterRequest run() {
                return new RealNameBeforeRegisterRequest().requestRealName(name, idNumber);
            }
        }, new TaskRunner.ResultCallback<RealNameBeforeRegisterRequest>() {
            @Override
            public void onResult(RealNameBeforeRegisterRequest result) {
                if (result.isSuccess()) {
                    // This request gives no state or tip, so -1 and null fill those onSuccess
                    // arguments, whereas queryByPair passes the server's type and tip.
                    mView.onSuccess(name, idNumber, -1, null);
                } else {
                    mView.showError(result.getMessage());
                }
            }
        });
    }

    public void queryByPair(final String name, final String idNumber) {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<RealNameRequest>() {
            @Override
            public RealNameRequest run() {
                // Session values are read inside run, on the worker, at the moment the task
                // executes rather than when queryByPair is called.
                String userId = UserSession.getUserName();
                String token = UserSession.getToken();
                return new RealNameRequest().verifyRealName(userId, token, name, idNumber);
            }
        }, new TaskRunner.ResultCallback<RealNameRequest>() {
            @Override
            public void onResult(RealNameRequest result) {
                if (result.isSuccess()) {
                    mView.onSuccess(name, idNumber, result.getType(), result.getTip());
                } else {
                    mView.showError(result.getMessage());
                }
            }
        });
    }

    /**
     * One view serves both methods, so onSuccess can tell which request succeeded only from its
     * state and tip arguments.
     */
    public interface RecordView {
        void showLoading();
        void onSuccess(String name, String idCard, int state, String tip);
        void showError(String message);
    }
}
