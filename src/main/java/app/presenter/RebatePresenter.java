/*
 * Drives the rebate list: each page load runs a RebateListRequest with code 10601 at the app base
 * URL, posts the reply's tips and notices to the view on the UI thread, and returns the parsed
 * page or null on failure. It listens for the rebate-applied broadcast to refresh the list and for
 * the logout broadcast to mark itself logged out and tell the view. loggedOut is written by both
 * the broadcast handler and loadPage.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.account.UserSession;
import app.api.ApiUrls;
import app.api.request.RebateListRequest;

import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.RebateInfo;

import java.util.ArrayList;

public class RebatePresenter extends BaseListPresenter<RebatePresenter.RebateView, RebateInfo> {
    public boolean loggedOut = false;

    public RebatePresenter(RebateView view) {
        super(view);
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals("com.caltalia.sdk.LOGOUT_SUCCESS", action)) {
            loggedOut = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.onLogout();
                }
            });
        }

        if (TextUtils.equals(action, "com.caltalia.sdk.APPLY_REBATE_SUCCESS")) {
            refresh();
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.caltalia.sdk.APPLY_REBATE_SUCCESS");
        actions.add("com.caltalia.sdk.LOGOUT_SUCCESS");
    }

    /**
     * Forwards a single rebate to the view without loading anything.
     */
    public void showRebate(RebateInfo rebateInfo) {
        mView.showRebate(rebateInfo);
    }

    @Override
    public PageResult<RebateInfo> loadPage(int pageNo, String lastId) {
        // loggedOut is set on every page load; a load that needs no login still keeps the flag
        // while the session is logged out, as a logout broadcast during the load left it.
        RebateListRequest response = new RebateListRequest().request(ApiUrls.getAppBaseUrl(), getRequestCode(), pageNo, lastId, getPageSize());
        this.loggedOut = response.isNeedLogin() || !UserSession.isLoggedIn();
        if (response.isSuccess()) {
            final String title = response.getTips();
            // Tips come from optString, which gives an empty string when the key is absent, so
            // title is null only when handleResponse did not set it, as when the body was empty.
            if (title != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showTips(title);
                    }
                });
            }

            final ArrayList<String> notices = response.getNotices();
            if (notices != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showNotices(notices);
                    }
                });
            }
            return response.getPageResult();
        }

        // A failed request yields null for the page, after loggedOut has already been updated.
        return null;
    }

    @Override
    public int getRequestCode() {
        return 10601;
    }

    @Override
    public Class getItemClass() {
        return RebateInfo.class;
    }

    public interface RebateView extends BaseListPresenter.BaseListView<RebateInfo> {
        void showRebate(RebateInfo rebate);

        void showNotices(ArrayList<String> notices);

        void showTips(String title);

        void onLogout();
    }
}
