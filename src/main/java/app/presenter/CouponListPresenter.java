/*
 * Supplies coupon pages to BaseListPresenter. loadPage queries the server with the session user
 * name and token, the couponType fixed at construction, and the paging values, while getItemClass
 * names CouponInfo as the item type.
 */
package app.presenter;

import app.api.request.CouponListRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;
import app.account.UserSession;

import com.caltalia.sdk.common.entity.CouponInfo;

public class CouponListPresenter extends BaseListPresenter<CouponListPresenter.CouponListView, CouponInfo> {
    public final int couponType;

    public CouponListPresenter(CouponListView view, int couponType) {
        super(view);
        this.couponType = couponType;
    }

    @Override
    public PageResult<CouponInfo> loadPage(int page, String lastId) {
        CouponListRequest req = new CouponListRequest()
                .queryCoupons(UserSession.getUserName(), UserSession.getToken(),
                        couponType, page, lastId, getPageSize());
        // A null or failed request yields null rather than an empty page, and a successful one
        // returns its page as is.
        if (req == null || !req.isSuccess()) return null;
        return req.getPageResult();
    }

    public interface CouponListView extends BaseListPresenter.BaseListView<CouponInfo> {}

    @Override
    public Class getItemClass() {
        return CouponInfo.class;
    }
}
