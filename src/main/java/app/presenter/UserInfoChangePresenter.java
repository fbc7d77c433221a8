/*
 * Subscribes to the user-info-changed broadcast and tells the view when it arrives; setupActions
 * adds the action, and handleBroadcast matches it after letting the base class see the intent
 * first.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltalia.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

public class UserInfoChangePresenter extends BaseWorkerPresenter<UserInfoChangePresenter.UserInfoChangeView> {
    public UserInfoChangePresenter(UserInfoChangeView view) {
        super(view);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // TextUtils.equals treats a null action as unequal, so intents without one are ignored.
        if (TextUtils.equals(intent.getAction(), "com.caltalia.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.caltalia.sdk.USER_INFO_CHANGED");
    }

    public interface UserInfoChangeView {
        public void onUserInfoChanged();
    }
}
