/*
 * Loads pages of rebate records with code 10603 at the app base URL through RebateRecordRequest,
 * forwards the reply's tips to the view on the UI thread and returns the parsed page, or null when
 * the request fails.
 */
package app.presenter;

import app.api.ApiUrls;
import app.api.request.RebateRecordRequest;

import app.page.PageResult;

import app.sdk.base.BaseListPresenter;

import com.caltalia.sdk.common.entity.RebateRecordInfo;

public class RebateRecordPresenter extends BaseListPresenter<RebateRecordPresenter.RebateRecordView, RebateRecordInfo> {
    public RebateRecordPresenter(RebateRecordView view) {
        super(view);
    }

    @Override
    public PageResult<RebateRecordInfo> loadPage(int pageNo, String lastId) {
        RebateRecordRequest response = new RebateRecordRequest().request(ApiUrls.getAppBaseUrl(), getRequestCode(), pageNo, lastId, getPageSize());
        if (response.isSuccess()) {
            final String title = response.getTips();
            // The tips string is held in a final local so the posted Runnable can read it; it is
            // null only when the reply's body was not parsed.
            if (title != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showTips(title);
                    }
                });
            }
            return response.getPageResult();
        }

        return null;
    }

    @Override
    public int getRequestCode() {
        return 10603;
    }

    @Override
    public Class getItemClass() {
        return RebateRecordInfo.class;
    }

    public interface RebateRecordView extends BaseListPresenter.BaseListView<RebateRecordInfo> {
        void showTips(String title);
    }
}
