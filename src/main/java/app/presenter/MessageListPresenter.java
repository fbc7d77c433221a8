/*
 * Supplies message pages to BaseListPresenter. loadPage queries MessageRequest with the page,
 * lastId, the base class's page size and MessageRequest.defaultOpType.
 */
package app.presenter;

import app.api.request.MessageRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.MessageInfo;

public class MessageListPresenter extends BaseListPresenter<MessageListPresenter.MessageListView, MessageInfo> {

    public MessageListPresenter(MessageListView view) {
        super(view);
    }

    @Override
    public PageResult<MessageInfo> loadPage(int page, String lastId) {
        MessageRequest req = new MessageRequest().requestMessages(page, lastId, getPageSize(), MessageRequest.defaultOpType);
        // Null or unsuccessful requests give a null page; a successful one returns its page result
        // as is.
        if (req == null || !req.isSuccess()) return null;
        return req.getPageResult();
    }

    public interface MessageListView extends BaseListPresenter.BaseListView<MessageInfo> {}
}
