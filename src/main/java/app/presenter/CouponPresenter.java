/*
 * Checks a payment amount against a coupon and refreshes the stored user info. Each action runs
 * through TaskRunner: a background task returns the request object and a callback updates the view
 * with it.
 */
package app.presenter;

import app.api.request.UserInfoRequest;
import app.api.request.VoucherRequest;
import app.sdk.helper.TaskRunner;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.entity.VoucherInfo;

/**
 * Presenter for checking a payment's price with a coupon and for refreshing the stored user info.
 */
public class CouponPresenter extends BaseWorkerPresenter<CouponPresenter.CouponView> {
    public CouponPresenter(CouponView view) {
        super(view);
    }

    /**
     * Calls showLoading before starting the task. The callback then ends in either showVouchers or
     * showError, unless the view is no longer alive, in which case neither is called.
     */
    public void exchange(final int money, final String currency, final String coupon) {
        mView.showLoading();

        TaskRunner.execute(new TaskRunner.Task<VoucherRequest>() {
            @Override
            public VoucherRequest run() {
                return new VoucherRequest().requestVoucher(money, currency, coupon);
            }
        }, new TaskRunner.ResultCallback<VoucherRequest>() {
            @Override
            public void onResult(VoucherRequest result) {
                // Guards against a result that arrives after the view has gone; returning here
                // skips both outcomes.
                if (!ActivityUtil.isAlive(mView)) {
                    return;
                }

                if (result.isSuccess()) {
                    // The four amounts go to the view as Double in the order paid, original,
                    // discount, coupon, followed by the voucher details.
                    mView.showVouchers(result.getPaidMoney(), result.getOriginalMoney(), result.getDiscountMoney(), result.getCouponMoney(), result.getVoucherInfo());
                } else {
                    mView.showError(result.getMessage());
                }
            }
        });
    }

    public void loadUserInfo() {
        TaskRunner.execute(new TaskRunner.Task<UserInfoRequest>() {
            @Override
            public UserInfoRequest run() {
                // Passes false to the user-info request, whereas loadUserInfo in
                // PersonalCenterPresenter passes true.
                return new UserInfoRequest().requestUserInfo(false);
            }
        }, new TaskRunner.ResultCallback<UserInfoRequest>() {
            @Override
            public void onResult(UserInfoRequest result) {
                // Both success and a non-null user info are needed before the session is updated.
                // On failure nothing is shown, not even an error, and onLoaded is not called.
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserSession.setUserInfo(result.getUserInfo());
                    mView.onLoaded();
                }
            }
        });
    }

    public interface CouponView {
        void showLoading();
        void showError(String error);

        void showVouchers(Double paidMoney, Double originalMoney, Double discountMoney, Double couponMoney, VoucherInfo voucher);

        void onLoaded();
    }
}
