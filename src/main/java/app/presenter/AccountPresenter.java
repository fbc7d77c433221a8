/*
 * Runs a real-name verification off the UI thread and can also ask whether verification is already
 * done. submit stores the four inputs in fields and posts background message 16.
 * handleBackgroundMessage reads those fields, shows loading, calls the verify request and posts
 * either showResult or showError back through runOnUiThread. queryStatus uses TaskRunner instead,
 * handing the finished request object to a result callback.
 */
package app.presenter;

import android.os.Message;

import app.api.request.RealNameRequest;
import app.api.request.RealNameStateRequest;
import app.sdk.helper.TaskRunner;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class AccountPresenter extends BaseWorkerPresenter<AccountPresenter.AccountView> {
    /**
     * These fields are shared between submit and the background handler. Case 16 reads them rather
     * than taking them from the message, so they must be set before message 16 is sent.
     */
    public String username;
    public String token;
    public String name;
    public String idCard;

    public AccountPresenter(AccountView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Only code 16, which submit sends, is handled here; the call to super above runs for
            // every code.
            case 16:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });

                RealNameRequest request = new RealNameRequest().verifyRealName(username, token, name, idCard);

                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view gets back the name and ID number that were submitted, not
                            // values taken from the response.
                            mView.showResult(name, idCard);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showError(request.getMessage());
                        }
                    });
                }
                break;
        }
    }

    public void submit(String username, String token, String name, String idCard) {
        this.username = username;
        this.token = token;
        this.name = name;
        this.idCard = idCard;

        sendEmptyBackgroundMessage(16);
    }

    public void queryStatus(final String username, final String token) {
        TaskRunner.execute(new TaskRunner.Task<RealNameStateRequest>() {
            @Override
            public RealNameStateRequest run() {
                return new RealNameStateRequest().requestRealName(username, token);
            }
        }, new TaskRunner.ResultCallback<RealNameStateRequest>() {
            @Override
            public void onResult(RealNameStateRequest result) {
                // Only a successful response with state 1 reaches the view; a failure or any other
                // state leaves the view untouched and shows no error.
                if (result.isSuccess() && result.getState() == 1) {
                    mView.showStatus(result.getName(), result.getIdcard());
                }
            }
        });
    }

    public interface AccountView {
        void showLoading();

        void showError(String error);

        void showResult(String name, String idCard);

        void showStatus(String real_name, String card_no);
    }
}
