/*
 * Refreshes an order's status after a delay and updates the session from it. refreshSession places
 * the order id in background message 16. The handler tells the view that a refresh started, waits
 * three seconds, requests the order status and picks one of three outcomes: refreshed, session
 * expired or error. When the response carries user info, that info is stored in UserSession and
 * the user-info-changed broadcast is sent before the view is updated.
 */
package app.presenter;

import android.content.Intent;
import android.os.Message;

import app.api.request.OrderStatusRequest;
import app.account.UserSession;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.user.UserInfo;

public class SessionPresenter extends BaseWorkerPresenter<SessionPresenter.SessionView> {
    public SessionPresenter(SessionView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case 16: {
                // Messages whose obj is not a String are skipped. refreshSession always puts a
                // String there, replacing a null id with an empty one.
                if (msg == null || !(msg.obj instanceof String)) {
                    break;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.onRefreshStart();
                    }
                });

                try {
                    // The three-second wait runs in the background handler, after onRefreshStart
                    // has been posted to the UI.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String orderId = (String) msg.obj;

                final OrderStatusRequest request = new OrderStatusRequest().requestOrderStatus(orderId);

                // Success is checked first, so the session-expired flag is consulted only when the
                // request failed.
                if (request.isSuccess()) {
                    UserInfo userInfo = request.getUserInfo();
                    if (userInfo != null) {
                        UserSession.setUserInfo(userInfo);
                        // Notifies listeners such as PersonalCenterPresenter, which registers for
                        // this action.
                        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view gets the state, balance, remark and message even when no
                            // user info came back.
                            mView.onRefreshed(request.getState(), request.getVcoinBalance(), request.getRemark(), request.getMessage());
                        }
                    });
                } else if (request.isSessionExpired()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onSessionExpired();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onRefreshError(request.getMessage());
                        }
                    });
                }
                break;
            }
        }
    }

    public void refreshSession(String orderId) {
        Message msg = obtainBackgroundMessage();
        msg.what = 16;
        // A null id becomes an empty string, so the handler's String check still passes.
        msg.obj = orderId == null ? "" : orderId;
        // sendToTarget delivers the message to the Handler that it was obtained with.
        msg.sendToTarget();
    }

    public interface SessionView {
        void onRefreshStart();
        void onRefreshed(int state, int vcoinBalance, String remark, String message);
        void onRefreshError(String error);
        void onSessionExpired();
    }
}
