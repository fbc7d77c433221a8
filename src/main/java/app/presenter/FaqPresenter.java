/*
 * Loads FAQ pages for a list view. loadPage fetches the requested page after lastId, using the
 * base page size, and returns the page result on success or null otherwise.
 */
package app.presenter;

import app.api.request.FaqListRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.FaqInfo;

public class FaqPresenter extends BaseListPresenter<FaqPresenter.FaqView, FaqInfo> {

    public FaqPresenter(FaqView view) {
        super(view);
    }

    @Override
    public PageResult<FaqInfo> loadPage(int page, String lastId) {
        FaqListRequest faqListRequest = new FaqListRequest()
                .queryFaq(page, lastId, getPageSize(), FaqListRequest.defaultOpType);

        if (null != faqListRequest && faqListRequest.isSuccess()) {
            return faqListRequest.getPageResult();
        }

        return null;
    }

    public static interface FaqView extends BaseListPresenter.BaseListView<FaqInfo> {

    }
}
