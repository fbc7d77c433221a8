/*
 * Supplies voucher pages of one voucherType to BaseListPresenter by overriding loadPage with a
 * VoucherMoneyRequest.
 */
package app.presenter;

import app.api.request.VoucherMoneyRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.VoucherInfo;

public class VoucherListPresenter extends BaseListPresenter<VoucherListPresenter.VoucherListView, VoucherInfo> {
    public int voucherType;

    public VoucherListPresenter(VoucherListView view, int voucherType) {
        super(view);
        this.voucherType = voucherType;
    }

    @Override
    public PageResult<VoucherInfo> loadPage(int page, String lastId) {
        VoucherMoneyRequest req = new VoucherMoneyRequest()
                .requestVoucherMoney(voucherType, page, lastId, getPageSize());
        if (req == null || !req.isSuccess()) return null;
        // A successful response without a page gets an empty PageResult, so null is returned only
        // for a null or failed request, never for an empty success.
        if (req.getPageResult() == null) req.setPageResult(new PageResult<VoucherInfo>());
        return req.getPageResult();
    }

    public interface VoucherListView extends BaseListPresenter.BaseListView<VoucherInfo> {}
}
