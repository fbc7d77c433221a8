package app.api.request;

import com.caltalia.sdk.common.entity.VoucherInfo;

/**
 * Pages of the user's vouchers usable for an amount in fen (cmd 303).
 */
public class VoucherMoneyRequest extends PagedRequest<VoucherInfo> {
    public VoucherMoneyRequest requestVoucherMoney(int money, int page, String lastId, int pageSize) {
        // The amount goes in fen as given, so 6 yuan is passed as 600.
        putParam("money", money);
        // No base URL is passed here, unlike VoucherTypeRequest.
        return (VoucherMoneyRequest) queryPage(303, page, lastId, pageSize, VoucherInfo.class);
    }
}
