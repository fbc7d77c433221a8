/*
 * Loads profile text with QqInfoRequest on a worker through TaskRunner and hands all eight strings
 * to ProfileInfoView in one onInfoLoaded call. loadInfo shows loading first and ends in
 * onInfoLoaded or showError.
 */
package app.presenter;

import app.api.request.QqInfoRequest;
import app.sdk.helper.TaskRunner;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

public class ProfileInfoPresenter extends BaseWorkerPresenter<ProfileInfoPresenter.ProfileInfoView> {

    public ProfileInfoPresenter(ProfileInfoView view) {
        super(view);
    }

    public void loadInfo() {
        mView.showLoading();
        TaskRunner.execute(new TaskRunner.Task<QqInfoRequest>() {
            @Override
            public QqInfoRequest run() {
                return new QqInfoRequest().requestQqInfo();
            }
        }, new TaskRunner.ResultCallback<QqInfoRequest>() {
            @Override
            public void onResult(QqInfoRequest result) {
                // The liveness check comes before both branches, so a view that is gone gets
                // neither the data nor the failure toast.
                if (!ActivityUtil.isActivityAlive(mView)) return;
                if (result.isSuccess()) {
                    // Arguments follow the interface order: QQ title, VIP, VIP URL and VIP tip,
                    // then the intro title and content, then the level title and content. All are
                    // Strings, so swapping two would compile and silently pass the wrong text.
                    mView.onInfoLoaded(
                            result.getQqTitle(), result.getQqVip(),
                            result.getQqVipUrl(), result.getQqVipTip(),
                            result.getIntroTitle(), result.getIntroContent(),
                            result.getLevelTitle(), result.getLevelContent());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.showError();
                }
            }
        });
    }

    public interface ProfileInfoView {
        void showLoading();
        void onInfoLoaded(String qqTitle, String qqVip, String qqVipUrl, String qqVipTip,
                          String introTitle, String introContent, String levelTitle, String levelContent);
        void showError();
    }
}
