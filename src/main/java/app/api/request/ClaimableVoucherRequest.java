/*
 * Queries one page of claimable vouchers with command 10701 at the app base URL, tagging the query
 * with the SDK app id under toappid and parsing each item as VoucherInfo.
 */
package app.api.request;

import app.api.ApiUrls;

import com.caltalia.sdk.common.entity.VoucherInfo;

import sdk.core.SdkManager;

public class ClaimableVoucherRequest extends PagedRequest<VoucherInfo> {
    public ClaimableVoucherRequest queryVoucher(int page, String lastId, int size) {
        setParam("toappid", SdkManager.getAppId());
        queryPage(ApiUrls.getAppBaseUrl(), 10701, page, lastId, size, VoucherInfo.class);
        return this;
    }
}
