/*
 * Runs two server calls for a sub-account screen through TaskRunner. Each call builds a request
 * object in its Task and reads it in a ResultCallback that drives the SubAccountView held in
 * mView. chooseSubAccount shows loading first and ends in either showSubAccount or
 * showChooseError. checkSubAccount fetches config silently and calls onCheckPassed only on
 * success.
 */
package app.presenter;

import app.api.request.ConfigRequest;
import app.api.request.ChooseSubAccountRequest;
import app.sdk.helper.TaskRunner;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.SubAccountInfo;

public class ChooseSubAccountPresenter extends BaseWorkerPresenter<ChooseSubAccountPresenter.SubAccountView> {

    public ChooseSubAccountPresenter(SubAccountView view) {
        super(view);
    }

    /**
     * Sends the chosen sub-account's id on a worker and shows the returned sub-account; any failure
     * ends in showChooseError.
     */
    public void chooseSubAccount(final String altId) {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<ChooseSubAccountRequest>() {
            @Override
            public ChooseSubAccountRequest run() {
                return new ChooseSubAccountRequest().requestSubAccount(altId);
            }
        }, new TaskRunner.ResultCallback<ChooseSubAccountRequest>() {
            @Override
            public void onResult(ChooseSubAccountRequest result) {
                if (result == null || !result.isSuccess()) {
                    // String concatenation turns a null result, or a null message, into the text
                    // "null" for the toast instead of throwing.
                    ToastUtil.show("" + (result == null ? null : result.getMessage()));
                    mView.showChooseError();
                    return;
                }
                mView.showSubAccount(result.getSubAccount());
            }
        });
    }

    public void checkSubAccount() {
        TaskRunner.execute(new TaskRunner.Task<ConfigRequest>() {
            @Override
            public ConfigRequest run() {
                return new ConfigRequest().requestConfig();
            }
        }, new TaskRunner.ResultCallback<ConfigRequest>() {
            @Override
            public void onResult(ConfigRequest result) {
                // Failures are dropped without any view callback, so the view hears nothing unless
                // the check passes.
                if (result == null || !result.isSuccess()) return;
                // onCheckPassed is reached only when ActivityUtil.isActivityAlive accepts the view
                // at the time the result arrives, after the worker has finished.
                if (!ActivityUtil.isActivityAlive(mView)) return;
                mView.onCheckPassed();
            }
        });
    }

    public interface SubAccountView {
        void showLoading();
        void showSubAccount(SubAccountInfo subAccount);
        void showChooseError();
        void onCheckPassed();
    }
}
