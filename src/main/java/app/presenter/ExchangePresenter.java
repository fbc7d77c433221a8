package app.presenter;

import android.os.Message;

import app.api.request.RealNameRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;

/**
 * Presenter that submits an order through the real-name request and reports the result with type
 * and order id.
 */
public class ExchangePresenter extends BaseWorkerPresenter<ExchangePresenter.ExchangeView> {
    public String username;
    public String password;
    public String deviceId;
    public String channel;

    public ExchangePresenter(ExchangeView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case 16: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });

                // deviceId and channel fill the last two arguments of the verify call and are also
                // echoed back to the view on success.
                final RealNameRequest request = new RealNameRequest().verifyRealName(username, password, deviceId, channel);

                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showResult(deviceId, channel, request.getType(), request.getTip());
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
     * Values go into fields because message 16 carries no data; calling again before the message
     * runs overwrites them.
     */
    public void submitOrder(String username, String password, String deviceId, String channel) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
        this.channel = channel;

        sendEmptyBackgroundMessage(16);
    }

    public interface ExchangeView {
        void showLoading();
        void showError(String error);
        void showResult(String deviceId, String channel, int type, String orderId);
    }
}
