/*
 * Submits user feedback through the base class's background and UI message handlers.
 * submitFeedback stores contact and content in fields, validates them, and posts background
 * message 17. handleBackgroundMessage reads those fields, sends FeedbackRequest, and posts UI
 * message 1 or 2, which handleUiMessage turns into onSubmitSuccess or onSubmitFailed.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import app.api.request.FeedbackRequest;
import app.sdk.base.ResultWrapper;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class FeedbackPresenter extends BaseWorkerPresenter<FeedbackPresenter.FeedbackView> {

    /**
     * Written by submitFeedback even when validation then fails, and read later on the background
     * handler, so the values sent are whatever the fields hold when message 17 is handled.
     */
    public String contact;
    public String content;

    public FeedbackPresenter(FeedbackView view) {
        super(view);
    }

    public void submitFeedback(String contact, String content) {
        this.contact = contact;
        this.content = content;

        // Each empty check returns before showSubmitting, so invalid input shows only a toast and
        // never puts the view in the submitting state.
        if (TextUtils.isEmpty(contact)) {
            showToast("请输入联系方式");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }

        mView.showSubmitting();
        sendEmptyBackgroundMessage(17);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == 17) {
            FeedbackRequest request = new FeedbackRequest();
            ResultWrapper result = request.requestFeedback(contact, content);
            if (result.isSuccess()) {
                sendEmptyUiMessage(1);
            } else {
                sendEmptyUiMessage(2);
                // The failure toast is issued from the background handler, after UI message 2 has
                // been queued.
                showToast(result.getMessage());
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1:
                mView.onSubmitSuccess();
                break;
            case 2:
                mView.onSubmitFailed();
                break;
        }
    }

    public interface FeedbackView {
        void showSubmitting();
        void onSubmitSuccess();
        void onSubmitFailed();
    }
}
