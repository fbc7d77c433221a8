/*
 * Loads the user's profile through the change-password request. load stores the three credentials
 * in fields, shows loading and posts background message 16. The handler calls the request with
 * those fields and posts showProfile or showError back through runOnUiThread.
 */
package app.presenter;

import android.os.Message;

import app.api.request.ChangePasswordRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.user.UserInfo;

public class ProfilePresenter extends BaseWorkerPresenter<ProfilePresenter.ProfileView> {
    /**
     * The background handler reads these fields instead of reading the message, so load sets them
     * before posting.
     */
    public String userId;
    public String appKey;
    public String sessionToken;

    public ProfilePresenter(ProfileView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case 16: {
                final ChangePasswordRequest request = new ChangePasswordRequest().changePassword(userId, appKey, sessionToken);

                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user info taken from the response goes to the view as it is.
                            mView.showProfile(request.getUserInfo());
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

    public void load(String userId, String appKey, String sessionToken) {
        this.userId = userId;
        this.appKey = appKey;
        this.sessionToken = sessionToken;

        // showLoading runs on the calling thread before the work is queued, whereas
        // AccountPresenter posts it from its background handler.
        mView.showLoading();

        sendEmptyBackgroundMessage(16);
    }

    public interface ProfileView {
        void showLoading();
        void showError(String error);
        void showProfile(UserInfo data);
    }
}
