/*
 * Queries the outcome of one recharge order through SessionPresenter and switches between loading,
 * success and failure panels as the presenter calls back. The querying flag is true from
 * construction and on every new query, until a result, error or expiry callback clears it. While
 * it is set, both the back key and the close icon are refused with a toast. finishOnDismiss
 * decides whether closing also finishes the host activity, including the automatic close on
 * success. For payType 1, results are also forwarded to ListenerDispatcher.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.UserSession;
import app.sdk.helper.JumpHelper;
import sdk.core.ListenerDispatcher;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.SessionPresenter;

import com.caltalia.framework.utils.ToastUtil;

public class RechargeDialog extends BaseDialog implements View.OnClickListener, SessionPresenter.SessionView {

    public final Activity activity;
    public final String orderNo;
    public final int payType;

    public View successView;
    public View loadingView;
    public View failedView;

    public ImageView closeIcon;
    public TextView statusText;
    public Button confirmButton;
    public Button retryButton;

    /**
     * Read each time the dialog closes, so a setFinishOnDismiss call takes effect for any close
     * that happens afterwards.
     */
    public boolean finishOnDismiss = true;
    /**
     * Starts true so closing is blocked even before the first presenter callback arrives.
     */
    public boolean querying = true;

    public SessionPresenter presenter;

    public RechargeDialog(Activity activity, String orderNo, int payType) {
        super(activity);
        this.activity = activity;
        this.orderNo = orderNo;
        this.payType = payType;
    }

    public void setFinishOnDismiss(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutParams and window come from BaseDialog; the width is fixed at 230 dp converted to
        // pixels.
        layoutParams.width = DeviceInfo.dp2px(230.0F);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        successView = findViewById(Res.Id.success_layout);
        loadingView = findViewById(Res.Id.loading_layout);
        failedView = findViewById(Res.Id.failed_layout);
        closeIcon = (ImageView) findViewById(Res.Id.close_icon);
        statusText = (TextView) findViewById(Res.Id.status_text);
        confirmButton = (Button) findViewById(Res.Id.confirm_button);
        retryButton = (Button) findViewById(Res.Id.retry_button);

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The presenter must exist and the views must be found before queryRecharge, since the
        // query and its callbacks use both.
        presenter = new SessionPresenter(this);
        queryRecharge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the base class cannot dismiss the dialog
            // mid-query.
            if (querying) {
                ToastUtil.show("正在查询充值结果，请稍候...");
                return true;
            }
            dismiss();
            if (finishOnDismiss) {
                activity.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createContentView() {
        return View.inflate(context, Res.Layout.dialog_recharge, null);
    }

    public final void queryRecharge() {
        querying = true;
        // Removes the retry tap that onSessionExpired installs, so tapping the status text during
        // a query cannot start a second one.
        statusText.setOnClickListener(null);
        presenter.refreshSession(orderNo);
    }

    @Override
    public void onRefreshStart() {
        showState(1);
    }

    @Override
    public void onRefreshed(int code, int vcoinBalance, String remark, String message) {
        querying = false;
        // Only code 1 counts as success; any other code shows the failure panel with the server
        // message.
        if (code == 1) {
            showState(2);
            if (payType == 1) {
                // The payment listeners are notified only for payType 1; other types just update
                // the panels.
                ListenerDispatcher.onPaySuccess(this.orderNo);
            }
        } else {
            showState(3);
            statusText.setText(message);
            if (payType == 1) {
                ListenerDispatcher.onPayFailed(message);
            }
        }
    }

    @Override
    public void onRefreshError(String message) {
        // Unlike onRefreshed, an error here is not forwarded to ListenerDispatcher whatever the
        // payType.
        querying = false;
        showState(3);
        statusText.setText(message);
    }

    @Override
    public void onSessionExpired() {
        querying = false;
        showState(3);
        statusText.setText(Res.StringRes.query_retry);
        // Turns the status text into a retry control, which queryRecharge removes again when the
        // new query starts.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRecharge();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == closeIcon) {
            if (querying) {
                ToastUtil.show("正在查询充值结果，请稍候...");
                return;
            }
            dismiss();
            if (finishOnDismiss) {
                activity.finish();
            }
        } else if (view == confirmButton) {
            // An empty or null token sends the user to login, otherwise to home.
            if (TextUtils.isEmpty(UserSession.getToken())) {
                JumpHelper.openLogin();
            } else {
                JumpHelper.openHome();
            }
            // Unlike the close icon, confirm and retry leave the dialog open when finishOnDismiss
            // is false.
            if (finishOnDismiss) {
                dismiss();
                activity.finish();
            }
        } else if (view == retryButton) {
            JumpHelper.openRecharge(activity);
            // The new recharge screen slides in with the enter animation and no exit animation.
            activity.overridePendingTransition(Res.AnimRes.enter_anim, 0);
            if (finishOnDismiss) {
                dismiss();
                activity.finish();
            }
        }
    }

    // 1: querying, 2: success, 3: failed
    public final void showState(int state) {
        if (state == 1) {
            successView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        } else if (state == 2) {
            // On success with finishOnDismiss set, the dialog and activity close right after the
            // panel switch, so the toast carries the result.
            ToastUtil.show("充值成功");
            successView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            if (finishOnDismiss) {
                dismiss();
                activity.finish();
            }
        } else if (state == 3) {
            successView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        }
    }
}
