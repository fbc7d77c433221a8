/*
 * Switches a host view between its normal content and a no-data state layout, with optional prompt
 * text and an optional click action. Each call asks the host for the state layout, fills in its
 * prompt and tells the host to show it; dismiss hides it again. A null host turns every call into
 * a no-op.
 */
package app.sdk.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.util.Res;
import app.ui.widget.state.ViewHost;
import app.ui.widget.state.ViewWrapper;

public class ViewActionHelper {

    public final ViewHost host;

    public ViewActionHelper(View view) {
        this(new ViewWrapper(view));
    }

    public ViewActionHelper(ViewHost host) {
        this.host = host;
    }

    public void showMessage(String message) {
        if (host != null) {
            View layoutNoData = host.getStateView(Res.Layout2.noData);
            TextView tvNoDataPrompt = (TextView) layoutNoData.findViewById(Res.Id.tvNoDataPrompt);
            // An empty or null message keeps the prompt text already in the layout.
            if (!TextUtils.isEmpty(message)) {
                tvNoDataPrompt.setText(message);
            }
            host.showStateView(layoutNoData);
        }
    }

    public void showEmpty() {
        showMessage(null);
    }

    public void showActionButton(String message, View.OnClickListener listener) {
        if (host != null) {
            View layoutNoData = host.getStateView(Res.Layout2.noDataClickable);
            TextView tvNoDataPrompt = (TextView) layoutNoData.findViewById(Res.Id.tvNoDataPrompt);
            if (!TextUtils.isEmpty(message)) {
                tvNoDataPrompt.setText(message);
            }
            // The listener goes on the whole layout, not just on the prompt text.
            layoutNoData.setOnClickListener(listener);
            host.showStateView(layoutNoData);
        }
    }

    public void dismiss() {
        if (host != null) {
            host.hideStateView();
        }
    }

}
