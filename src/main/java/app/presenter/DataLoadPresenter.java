/*
 * Fetches an account name and password with OneTapAccountRequest on a worker through TaskRunner
 * and hands them to DataLoadView. loadData calls showLoading first, then exactly one of showResult
 * or showError once the result arrives.
 */
package app.presenter;

import app.api.request.OneTapAccountRequest;
import app.sdk.helper.TaskRunner;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

public class DataLoadPresenter extends BaseWorkerPresenter<DataLoadPresenter.DataLoadView> {

    public DataLoadPresenter(DataLoadView view) {
        super(view);
    }

    public void loadData() {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<OneTapAccountRequest>() {
            @Override
            public OneTapAccountRequest run() {
                return new OneTapAccountRequest().requestLogin();
            }
        }, new TaskRunner.ResultCallback<OneTapAccountRequest>() {
            @Override
            public void onResult(OneTapAccountRequest result) {
                // On failure, the same server message goes both to a toast and to showError.
                if (result.isSuccess()) {
                    mView.showResult(result.getUsername(), result.getPassword());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.showError(result.getMessage());
                }
            }
        });
    }

    public interface DataLoadView {
        void showLoading();
        void showResult(String account, String password);
        void showError(String message);
    }
}
