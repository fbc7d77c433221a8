/*
 * Keeps a personal-centre view in step with the user info. setupActions adds the user-info-changed
 * action to the action list it is given, and handleBroadcast turns that action into
 * onUserInfoChanged. loadUserInfo fetches the info through TaskRunner, stores it in UserSession
 * and hands the gift count to the view.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.request.UserInfoRequest;
import app.sdk.helper.TaskRunner;
import app.account.UserSession;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Presenter that listens for user-info change broadcasts and can request the user info with the
 * gift count.
 */
public class PersonalCenterPresenter extends BaseWorkerPresenter<PersonalCenterPresenter.UserInfoChangeView> {
    public PersonalCenterPresenter(UserInfoChangeView view) {
        super(view);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        // TextUtils.equals accepts a null action, which simply matches nothing here; any other
        // action reaches only the superclass handling.
        if (TextUtils.equals(intent.getAction(), "com.caltalia.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);

        // SessionPresenter sends this action after storing new user info, which is how an order
        // refresh reaches this view.
        actions.add("com.caltalia.sdk.USER_INFO_CHANGED");
    }

    public void loadUserInfo() {
        mView.showLoading();

        TaskRunner.execute(new TaskRunner.Task<UserInfoRequest>() {
            @Override
            public UserInfoRequest run() {
                // Passes true to the request, unlike loadUserInfo in CouponPresenter, which passes
                // false.
                return new UserInfoRequest().requestUserInfo(true);
            }
        }, new TaskRunner.ResultCallback<UserInfoRequest>() {
            @Override
            public void onResult(UserInfoRequest result) {
                // Success also needs a non-null user info; otherwise a toast shows the response
                // message and the view gets showError.
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserSession.setUserInfo(result.getUserInfo());
                    // The gift count comes from the response, not from the stored user info.
                    mView.onUserInfoLoaded(result.getGiftCount());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.showError();
                }
            }
        });
    }

    public interface UserInfoChangeView {
        void showLoading();
        void showError();
        void onUserInfoLoaded(int giftCount);
        void onUserInfoChanged();
    }
}
