/*
 * Pays through an HTML form shown in a WebView that this presenter builds. After 300 ms, startPay
 * reads the html field from the order's JSON pay data, loads it and sets pageLoaded. Whenever the
 * activity resumes while pageLoaded is set, an order status query is queued for 3 s later on the
 * background side. The query posts 36, which hides loading, clears pageLoaded and reports through
 * handleResult: success for state 1, failure with the server message otherwise.
 */
package sdk.pay.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.api.request.CreateOrderRequest;
import app.api.request.OrderStatusRequest;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.user.UserInfo;

import org.json.JSONObject;

import app.sdk.core.common.util.Res;
import app.account.UserSession;

public class WebPayPresenter extends BasePayPresenter<BasePayPresenter.PayView> {
    /**
     * Created in the constructor from the activity and configured by initWebView before startPay
     * can load content into it.
     */
    public final WebView webView;
    /**
     * Set once the HTML has been handed to the WebView, and cleared once the result is reported.
     * Only while it is set does onResume query the order status.
     */
    public boolean pageLoaded;
    /**
     * Copied from orderInfo when startPay's runnable runs. The status query sends this id, so it
     * is null until then.
     */
    public String orderId;

    public WebPayPresenter(PayView view,
                           Activity activity,
                           CreateOrderRequest orderInfo) {
        super(view, activity, orderInfo);
        this.webView = new WebView(activity);
        initWebView();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                sendEmptyUiMessage(32);

                // Uses the id saved by startPay. A successful query that carries user info saves
                // it and broadcasts USER_INFO_CHANGED before the result is posted.
                OrderStatusRequest request = new OrderStatusRequest()
                        .requestOrderStatus(orderId);


                Message nextMsg = obtainUiMessage();
                nextMsg.what = 36;
                if (request.isSuccess()) {
                    UserInfo userInfo = request.getUserInfo();
                    if (userInfo != null) {
                        UserSession.saveUserInfo(userInfo);
                        Intent intent = new Intent("com.caltalia.sdk.USER_INFO_CHANGED");
                        BroadcastUtil.sendBroadcast(intent);
                    }
                }
                // State and message are forwarded whether the request succeeded or not. Only state
                // 1 is later treated as success.
                nextMsg.arg1 = request.getState();
                nextMsg.obj = request.getMessage();
                nextMsg.sendToTarget();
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
                // Hides the loading view that onResume showed and clears pageLoaded, so a later
                // resume does not query again.
                sendEmptyUiMessage(34);
                pageLoaded = false;

                if (msg.arg1 == 1) {
                    handleResult(1, mContext.getString(Res.string.pay_succeed));
                } else {
                    handleResult(2, (String) msg.obj);
                }
                break;
        }
    }

    public final void initWebView() {
        webView.setBackgroundColor(0x00000000);
        //关闭WebView自身的滚动条
        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setVerticalScrollBarEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(settings.getUserAgentString());
        // Both cache path calls set the app cache location. The second one, inside the try,
        // replaces the first with a private cache directory.
        settings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        try {
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(mContext.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(mContext.getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Images load automatically only on KitKat and later. On earlier versions, automatic image
        // loading is switched off.
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageLoaded) {
            LogUtil.d("jzsdk", "alipay web result query...");
            //防止重复查询
            removeBackgroundMessages(16);
            sendEmptyUiMessage(32);
            sendEmptyBackgroundMessageDelayed(16, 3000);
        }
    }

    @Override
    public void startPay() {
        // The Handler posts to the looper of the thread that calls startPay. Both the page load
        // and any failure report run there after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    orderId = orderInfo.getOrderId();
                    String payData = orderInfo.getPayData();
                    JSONObject jobj = new JSONObject(payData);
                    // A missing html field gives an empty page. Pay data that is not valid JSON,
                    // or a null orderInfo, ends in the catch block, which reports failure.
                    String html = jobj.optString("html", "");
                    // Base64, so that % and # in the form and its scripts reach the page as written.
                    webView.loadData(Base64.encodeToString(html.getBytes("UTF-8"), Base64.NO_PADDING), "text/html", "base64");
                    // pageLoaded is set only after loadData is called, so a failed parse keeps
                    // onResume from querying.
                    pageLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    handleResult(2, activity.getString(Res.string.pay_failed));
                }
            }
        }, 300);
    }

    /**
     * Codes are 1 for success, 2 for failure and 3 for cancel, and any other code does nothing. An
     * empty failure message is replaced by the pay_failed string.
     */
    public final void handleResult(int resultCode, String message) {
        switch (resultCode) {
            case 1:
                mView.onPaySuccess();
                LogUtil.d("jzsdk", "支付流程结果：成功");
                break;
            case 2:
                mView.onPayFailed(TextUtils.isEmpty(message) ? activity.getString(Res.string.pay_failed) : message);
                LogUtil.d("jzsdk", "支付流程结果：失败");
                break;
            case 3:
                mView.onPayCancel();
                LogUtil.d("jzsdk", "支付流程结果：取消");
                break;
        }
    }


}
