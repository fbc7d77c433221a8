/*
 * Pages vouchers of one fixed type through the BaseListPresenter loadPage hook, passing the page
 * number, last item id and page size to the voucher request.
 */
package app.presenter;

import app.api.request.VoucherTypeRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.VoucherInfo;

public class VoucherPresenter extends BaseListPresenter<VoucherPresenter.VoucherView, VoucherInfo> {
    /**
     * Set once in the constructor and sent with every page request.
     */
    public final int voucherType;

    public VoucherPresenter(VoucherView view, int voucherType) {
        super(view);
        this.voucherType = voucherType;
    }

    @Override
    public PageResult<VoucherInfo> loadPage(int page, String lastItemId) {
        VoucherTypeRequest request = new VoucherTypeRequest().requestVouchers(voucherType, page, lastItemId, getPageSize());

        if (request != null && request.isSuccess()) {
            // A successful response without a page gets an empty PageResult, so success always
            // returns a non-null page and only failure returns null.
            if (request.getPage() == null) {
                request.setPage(new PageResult<VoucherInfo>());
            }
            return request.getPage();
        }

        return null;
    }

    public interface VoucherView extends BaseListPresenter.BaseListView<VoucherInfo> {

    }
}
