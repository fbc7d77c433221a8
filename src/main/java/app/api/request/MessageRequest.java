package app.api.request;

import app.api.ApiUrls;

import com.caltalia.sdk.common.entity.MessageInfo;

/**
 * Pages of messages (cmd 501); optype picks the box.
 */
public class MessageRequest extends PagedRequest<MessageInfo> {
    /**
     * Service (system) messages, ServiceMsgActivity.
     */
    public static int defaultOpType = 1;
    /**
     * The user's own messages, MessageFragment.
     */
    public static int userOpType = 2;

    /**
     * The box is put as optype before the page query is sent.
     */
    public MessageRequest requestMessages(int page, String lastId, int pageSize, int opType) {
        putParam("optype", opType);
        return (MessageRequest) queryPage(ApiUrls.getUnionBaseUrl(), 501, page, lastId, pageSize, MessageInfo.class);
    }
}
