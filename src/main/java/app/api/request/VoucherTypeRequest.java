package app.api.request;

import app.api.ApiUrls;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.VoucherInfo;

import sdk.core.SdkManager;

/**
 * Pages of the user's vouchers of one kind (cmd 10703, app URL): type 1 usable, 2 used, 3 expired.
 */
public class VoucherTypeRequest extends PagedRequest<VoucherInfo> {
    public VoucherTypeRequest requestVouchers(int type, int page, String lastId, int pageSize) {
        // Vouchers are asked for this app's id, sent as toappid.
        putParam("toappid", SdkManager.getAppId());
        putParam("type", type);
        return (VoucherTypeRequest) queryPage(ApiUrls.getAppBaseUrl(), 10703, page, lastId, pageSize, VoucherInfo.class);
    }

    /**
     * getPage and setPage expose the superclass page result under shorter names.
     */
    public PageResult<VoucherInfo> getPage() {
        return getPageResult();
    }

    public void setPage(PageResult<VoucherInfo> page) {
        setPageResult(page);
    }
}
