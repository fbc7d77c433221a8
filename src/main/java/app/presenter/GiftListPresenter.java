/*
 * Pages a gift list through the BaseListPresenter loadPage hook and fetches a single gift's
 * details on demand. requestGift carries the gift id in background message 17. The handler fetches
 * the details and relays them in UI message 1, which handleUiMessage passes to showGift.
 */
package app.presenter;

import android.os.Message;

import app.api.request.GiftInfoRequest;
import app.api.request.GiftRequest;
import app.sdk.base.BaseListPresenter;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.GiftInfo;

public class GiftListPresenter extends BaseListPresenter<GiftListPresenter.GiftListView, GiftInfo> {
    public GiftListPresenter(GiftListView view) {
        super(view);
    }

    public void requestGift(String giftId) {
        Message msg = obtainBackgroundMessage();
        msg.what = 17;
        // The id travels in msg.obj and is cast back to String in the background handler.
        msg.obj = giftId;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case 17: {
                GiftInfoRequest request = new GiftInfoRequest().requestGift((String) msg.obj);

                if (request.isSuccess()) {
                    Message message = obtainUiMessage();
                    message.what = 1;
                    message.obj = request.getGiftInfo();
                    sendUiMessage(message);
                } else {
                    // On failure no UI message is sent, so showGift is not called; only a toast
                    // with the request's message appears.
                    showToast(request.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            // Code 1 is sent only by the successful branch of case 17, so msg.obj is the GiftInfo
            // from the response.
            case 1:
                mView.showGift((GiftInfo) msg.obj);
                break;
        }
    }

    @Override
    public PageResult<GiftInfo> loadPage(int page, String lastItemId) {
        GiftRequest request = new GiftRequest().queryGift(page, lastItemId, getPageSize());

        // This stays null when the request fails; a page is returned only on success.
        PageResult<GiftInfo> result = null;
        if (request.isSuccess()) {
            result = request.getPageResult();
        }

        return result;
    }

    public interface GiftListView extends BaseListPresenter.BaseListView<GiftInfo> {
        void showGift(GiftInfo gift);
    }
}
