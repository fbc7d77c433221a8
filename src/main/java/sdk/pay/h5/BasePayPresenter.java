/*
 * Holds what every payment channel presenter shares: the hosting activity, the created order whose
 * pay data channels read, and the abstract startPay that each subclass implements to begin its own
 * flow.
 */
package sdk.pay.h5;

import android.app.Activity;

import app.api.request.CreateOrderRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;

/**
 * 渠道公共逻辑
 */
public abstract class BasePayPresenter<V> extends BaseWorkerPresenter<V> {

    public Activity activity;
    public CreateOrderRequest orderInfo;

    public BasePayPresenter(V view, Activity activity, CreateOrderRequest orderInfo) {
        super(view);
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public abstract void startPay();

    public interface PayView {

        void showLoading();

        void hideLoading();

        void onPaySuccess();

        void onPayCancel();

        void onPayFailed(String msg);

        void onPayFinished();
    }
}
