/*
 * Pages the user's messages into a list view and, along with the first page, fetches the system
 * message state. loadPage runs the message request and queues background message 17 when page is
 * 1. Handling 17 requests the state using the stored last time and posts it to the UI as what 1,
 * where the view's showMessageState receives it. setupActions registers the login-success and
 * logout-success broadcasts, and handleBroadcast refreshes on either one, so the list follows the
 * current account.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.api.request.MessageRequest;
import app.api.request.SysMsgStateRequest;
import app.sdk.base.BaseListPresenter;
import app.storage.AccountManager;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.MessageInfo;
import com.caltalia.sdk.common.entity.SysMsgStateInfo;

import java.util.ArrayList;

public class MessagePresenter extends BaseListPresenter<MessagePresenter.MessageView, MessageInfo> {

    public MessagePresenter(MessageView view) {
        super(view);
    }

    @Override
    public PageResult<MessageInfo> loadPage(int page, String lastId) {
        // on the first page, also reload the system message state
        if (page == 1) {
            // The state request runs as its own background message, separate from this page
            // request.
            sendEmptyBackgroundMessage(17);
        }

        MessageRequest messageRequest = new MessageRequest()
                .requestMessages(page, lastId, getPageSize(), MessageRequest.userOpType);

        // A failed request returns null instead of a page.
        if (null != messageRequest && messageRequest.isSuccess()) {
            return messageRequest.getPageResult();
        }

        return null;
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        // Message 17 is the one queued by loadPage; the result is passed to the UI thread as
        // what 1.
        switch (message.what) {
            case 17:
                long lastTime = AccountManager.getInstance().getSystemMsgLastTime();
                SysMsgStateRequest sysMsgRequest = new SysMsgStateRequest().requestSysMsgState(lastTime);
                // On failure, the request's message is shown as a toast and the view is not
                // updated.
                if (sysMsgRequest.isSuccess()) {
                    Message uiMessage = obtainUiMessage();
                    uiMessage.what = 1;
                    // The state object travels in obj and is cast back to SysMsgStateInfo in
                    // handleUiMessage.
                    uiMessage.obj = sysMsgRequest.getSysMsgState();
                    sendUiMessage(uiMessage);
                } else {
                    showToast(sysMsgRequest.getMessage());
                }
                break;
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        // TextUtils.equals accepts a null action without throwing.
        if (TextUtils.equals("com.caltalia.sdk.LOGIN_SUCCESS", action)
                || TextUtils.equals("com.caltalia.sdk.LOGOUT_SUCCESS", action)) {
            refresh();
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            case 1:
                mView.showMessageState((SysMsgStateInfo) message.obj);
                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Adds the same two actions that handleBroadcast refreshes on.
        actions.add("com.caltalia.sdk.LOGIN_SUCCESS");
        actions.add("com.caltalia.sdk.LOGOUT_SUCCESS");
    }

    public static interface MessageView extends BaseListPresenter.BaseListView<MessageInfo> {
        public void showMessageState(SysMsgStateInfo sysMsgState);
    }
}
