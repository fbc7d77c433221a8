package sdk.pay.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.request.CreateOrderRequest;
import app.api.request.OrderStatusRequest;
import app.account.UserSession;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeixinH5Presenter extends BasePayPresenter<BasePayPresenter.PayView> {

    /**
     * Order id read in startPay and used by the status query.
     */
    public String orderNo;
    /**
     * True from the start of the page load until the first status result; onResume queries only
     * while it is set.
     */
    public boolean pendingQuery;
    public String referer;
    public String payUrl;

    public WeixinH5Presenter(BasePayPresenter.PayView view, Activity context, CreateOrderRequest request) {
        super(view, context, request);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                // Shows the loading view before the blocking status request.
                sendEmptyUiMessage(32);
                OrderStatusRequest request = new OrderStatusRequest().requestOrderStatus(orderNo);
                Message message = obtainUiMessage();
                message.what = 36;
                if (request.isSuccess()) {
                    UserInfo info = request.getUserInfo();
                    if (info != null) {
                        // User info returned with a successful status is saved and announced by
                        // broadcast before the UI result is posted.
                        UserSession.save(info);
                        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));
                    }
                }
                // The server state goes in arg1 and its message in obj; the UI side treats state 1
                // as success and any other state as failure.
                message.arg1 = request.getState();
                message.obj = request.getMessage();
                message.sendToTarget();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 32:
                mView.showLoading();
                break;

            case 34:
                mView.hideLoading();
                break;

            case 36:
                sendEmptyUiMessage(34);
                // The result is reported once; later resumes query nothing.
                pendingQuery = false;
                if (msg.arg1 == 1) {
                    dispatchPayResult(1, mContext.getString(Res.StringRes.pay_success));
                } else {
                    dispatchPayResult(2, (String) msg.obj);
                }
                break;
        }
    }

    @Override
    public void startPay() {
        // Runs 300 ms later on a Handler for the calling thread's looper; any exception while
        // parsing or loading reports failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    orderNo = orderInfo.getOrderId();
                    JSONObject jsonObj = new JSONObject(orderInfo.getPayData());
                    LogUtil.d("jzsdk", "weixin h5 jsonObj=" + jsonObj);
                    // A missing mweb_url gives an empty URL rather than an exception.
                    payUrl = jsonObj.optString("mweb_url", "");
                    referer = jsonObj.optString("host");
                    startPayWebView();
                    // Set only after the WebView load starts, so a failure above leaves no query
                    // pending.
                    pendingQuery=true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchPayResult(2, activity.getString(Res.StringRes.pay_failed));
                }
            }
        }, 300);
    }

    public final void startPayWebView() {
        WebView  mWebView = new WebView(activity);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        mWebView.loadUrl(payUrl, extraHeaders);
        // Fully transparent, so the page runs without being visible.
        mWebView.setAlpha(0.0f);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.show("未安装微信应用");
                    }
                    return true;
                } else {
                    // Other URLs are loaded here, once, with the Referer of the first load.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pendingQuery){
            LogUtil.d("jzsdk", "weixin h5 result query...");
            // Dropping any queued query first means repeated resumes within three seconds leave a
            // single query scheduled.
            removeBackgroundMessages(16);
            sendEmptyUiMessage(32);
            sendEmptyBackgroundMessageDelayed(16, 3000);
        }
    }

    public final void dispatchPayResult(int type, String message) {
        // 1 is success, 2 is failure with a fallback text when the message is empty, and 3 is
        // cancel; other values are ignored.
        switch (type) {
            case 1:
                mView.onPaySuccess();
                LogUtil.d("jzsdk", "支付流程结果：成功");
                break;

            case 2:
                mView.onPayFailed(TextUtils.isEmpty(message) ? activity.getString(Res.StringRes.pay_failed) : message);
                LogUtil.d("jzsdk", "支付流程结果：失败");
                break;

            case 3:
                mView.onPayCancel();
                LogUtil.d("jzsdk", "支付流程结果：取消");
                break;
        }
    }
}
