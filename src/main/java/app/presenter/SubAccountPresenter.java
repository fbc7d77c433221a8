/*
 * Creates a sub account from a name: it shows loading, sends a SubAccountRequest inside a
 * TaskRunner task and, in the result callback, passes the new SubAccountInfo to the view or shows
 * the request's message and reports failure.
 */
package app.presenter;

import app.api.request.SubAccountRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.SubAccountInfo;

import app.sdk.helper.TaskRunner;

public class SubAccountPresenter extends BaseWorkerPresenter<SubAccountPresenter.SubAccountView> {
    public SubAccountPresenter(SubAccountView view) {
        super(view);
    }

    public void addSubAccount(final String name) {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<SubAccountRequest>() {

            @Override
            public SubAccountRequest run() {
                // name is final so the anonymous task can capture it.
                return new SubAccountRequest().requestSubAccount(name);
            }
        }, new TaskRunner.ResultCallback<SubAccountRequest>() {

            @Override
            public void onResult(SubAccountRequest request) {
                // The callback checks for a null request, so a task that yields no request is
                // treated as a failure rather than dereferenced.
                if(null != request && request.isSuccess()){
                    mView.showSubAccount(request.getSubAccount());
                }else{
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null to the toast; a null request has no message.
                    ToastUtil.show((null == request ? null : request.getMessage()) + "");
                    mView.onLoadFailed();
                }
            }
        });
    }

    public interface SubAccountView {
        public void showLoading();

        void showSubAccount(SubAccountInfo subAccount);

        void onLoadFailed();
    }
}
