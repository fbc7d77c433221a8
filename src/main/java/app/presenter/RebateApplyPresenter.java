/*
 * Validates a rebate application on the calling thread, then submits it on the background side
 * through message 17 and reports the outcome to the view through UI messages 1 and 2. serverId and
 * roleInfo are the state shared between applyRebate and the background handler.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import app.api.request.RebateRequest;

import app.sdk.base.ResultWrapper;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.entity.RebateRecordInfo;

public class RebateApplyPresenter extends BaseWorkerPresenter<RebateApplyPresenter.RebateApplyView> {
    public int serverId;
    public RebateRecordInfo roleInfo;

    public RebateApplyPresenter(RebateApplyView view) {
        super(view);
    }

    /**
     * The fields are stored before the null check, so a null rebate clears roleInfo and returns
     * without a toast or a request.
     */
    public void applyRebate(int serverId, RebateRecordInfo rebate) {
        this.serverId = serverId;
        this.roleInfo = rebate;

        if (rebate == null) {
            return;
        }
        // A name made only of spaces counts as empty: "  " becomes "" once spaces are removed, so
        // the toast is shown and nothing is sent; other whitespace such as tabs is not removed.
        if (TextUtils.isEmpty(rebate.getServerName()) || TextUtils.isEmpty(rebate.getServerName().replace(" ", ""))) {
            showToast("请输入游戏区服");
            return;
        }
        if (TextUtils.isEmpty(rebate.getRoleName()) || TextUtils.isEmpty(rebate.getRoleName().replace(" ", ""))) {
            showToast("请输入角色名");
            return;
        }

        mView.showLoading();
        sendEmptyBackgroundMessage(17);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case 17: {
                ResultWrapper response = new RebateRequest().submitRebate(serverId, roleInfo);
                if (response.isSuccess()) {
                    sendEmptyUiMessage(1);
                } else {
                    sendEmptyUiMessage(2);
                    showToast(response.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case 1: {
                mView.onApplySuccess();
                break;
            }
            case 2: {
                mView.onApplyFailed();
                break;
            }
        }
    }

    public interface RebateApplyView {
        public void showLoading();

        void onApplyFailed();

        void onApplySuccess();
    }
}
