/*
 * Loads bind-coin data through TaskRunner: the task builds and sends a BindCoinRequest, and the
 * callback passes the finished request's result to the view.
 */
package app.presenter;

import app.api.request.BindCoinRequest;

import app.sdk.helper.TaskRunner;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.entity.BindCoinInfo;

public class BindCoinPresenter extends BasePresenter<BindCoinPresenter.BindCoinView> {
    public BindCoinPresenter(BindCoinView view) {
        super(view);
    }

    public void loadBindCoin() {
        TaskRunner.execute(new TaskRunner.Task<BindCoinRequest>() {

            @Override
            public BindCoinRequest run() {
                return new BindCoinRequest().requestBindCoin();
            }
        }, new TaskRunner.ResultCallback<BindCoinRequest>() {

            @Override
            public void onResult(BindCoinRequest request) {
                // Success needs both the success flag and a non-null BindCoinInfo; a successful
                // reply with no info still goes to showError with whatever message the request
                // carries.
                if (request.isSuccess() && request.getBindCoinInfo() != null) {
                    mView.showBindCoin(request.getBindCoinInfo());
                } else {
                    mView.showError(request.getMessage());
                }
            }
        });
    }

    public interface BindCoinView {
        public void showBindCoin(BindCoinInfo bindCoinInfo);

        public void showError(String text);
    }
}
