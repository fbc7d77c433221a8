/*
 * Lists claimable vouchers page by page for BaseListPresenter and claims single vouchers. loadPage
 * runs ClaimableVoucherRequest, returning null on failure and an empty page on a page-less
 * success. receiveVoucher runs OrderDetailRequest through TaskRunner and reports the outcome with
 * a toast and, on success, onVoucherReceived.
 */
package app.presenter;

import app.api.request.OrderDetailRequest;
import app.api.request.ClaimableVoucherRequest;
import app.sdk.base.BaseListPresenter;
import app.sdk.helper.TaskRunner;
import app.page.PageResult;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.sdk.common.entity.VoucherInfo;

public class VoucherReceivePresenter extends BaseListPresenter<VoucherReceivePresenter.VoucherReceiveView, VoucherInfo> {

    public VoucherReceivePresenter(VoucherReceiveView view) {
        super(view);
    }

    @Override
    public PageResult<VoucherInfo> loadPage(int page, String lastId) {
        ClaimableVoucherRequest req = new ClaimableVoucherRequest().queryVoucher(page, lastId, getPageSize());
        if (req == null || !req.isSuccess()) return null;
        if (req.getPageResult() == null) req.setPageResult(new PageResult<VoucherInfo>());
        return req.getPageResult();
    }

    public void receiveVoucher(final int voucherId) {
        TaskRunner.execute(new TaskRunner.Task<OrderDetailRequest>() {
            @Override
            public OrderDetailRequest run() {
                // The int id is sent as its decimal string, so 42 goes out as "42".
                return new OrderDetailRequest().claimVoucher(String.valueOf(voucherId));
            }
        }, new TaskRunner.ResultCallback<OrderDetailRequest>() {
            @Override
            public void onResult(OrderDetailRequest result) {
                // Once the view is no longer alive, neither toast nor callback is made.
                if (!ActivityUtil.isActivityAlive(mView)) return;
                if (result.isSuccess()) {
                    showToast("已领取成功，请到游戏里使用");
                    ((VoucherReceiveView) mView).onVoucherReceived(voucherId);
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * Extends the base list view with the claim callback, so receiveVoucher can report which id
     * was claimed.
     */
    public interface VoucherReceiveView extends BaseListPresenter.BaseListView<VoucherInfo> {
        void onVoucherReceived(int voucherId);
    }
}
