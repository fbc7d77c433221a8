/*
 * Submits a real-name verification in two steps. submitRealName stores the inputs in fields and
 * posts background message 16. The handler then builds the request from those fields and posts the
 * view update back through runOnUiThread, adding the response's type and tip to a successful
 * result.
 */
package app.presenter;

import android.os.Message;

import app.api.request.RealNameRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;

/**
 * Presenter that submits a real-name verification and reports the result with its type and tip.
 */
public class ExchangePresenter extends BaseWorkerPresenter<ExchangePresenter.ExchangeView> {
    /**
     * The background handler reads these fields, so they carry the inputs from submitRealName to
     * case 16.
     */
    public String username;
    public String token;
    public String name;
    public String idCard;

    public ExchangePresenter(ExchangeView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            // The braces scope the final request variable to this case; the Runnables below
            // capture it.
            case 16: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });

                // name and idCard fill the last two arguments of the verify call and are also
                // echoed back to the view on success.
                final RealNameRequest request = new RealNameRequest().verifyRealName(username, token, name, idCard);

                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // type and tip come from the response, while name and idCard are the
                            // values that were submitted.
                            mView.showResult(name, idCard, request.getType(), request.getTip());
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
    }

    /**
     * The fields must be assigned before the message is sent, because the handler reads them when
     * it runs instead of reading them from the message.
     */
    public void submitRealName(String username, String token, String name, String idCard) {
        this.username = username;
        this.token = token;
        this.name = name;
        this.idCard = idCard;

        sendEmptyBackgroundMessage(16);
    }

    public interface ExchangeView {
        void showLoading();
        void showError(String error);
        void showResult(String name, String idCard, int type, String tip);
    }
}
