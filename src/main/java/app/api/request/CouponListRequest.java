/*
 * Fetches one page of coupons (cmd 302) usable for a given money amount. The username,
 * RSA-encrypted token and money go into the shared paged parameters first, because queryPage sends
 * that table.
 */
package app.api.request;

import com.caltalia.framework.utils.RSAUtil;
import com.caltalia.sdk.common.entity.CouponInfo;

public class CouponListRequest extends PagedRequest<CouponInfo> {
    public CouponListRequest queryCoupons(String username, String token, int money, int page, String lastId, int pageSize) {
        putParam("username", username);
        putParam("token", RSAUtil.getRASEncrypt(token));
        putParam("money", money);
        return (CouponListRequest) super.queryPage(302, page, lastId, pageSize, CouponInfo.class);
    }
}
