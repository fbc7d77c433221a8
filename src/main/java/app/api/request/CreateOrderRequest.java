/*
 * Creates a payment order. createOrder builds one cmd 201 task through buildOrderTask and sends it
 * to the union base URL, and onResponse copies the order id, pay type and pay data from the reply
 * into this request's fields. buildOrderTask is static and takes the cmd as an argument, so other
 * callers can build the same parameter set under a different cmd. onOrderReady is an empty hook
 * that a subclass can override to receive the channel order id while the reply is being parsed.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import sdk.core.SdkManager;
import app.sdk.helper.CloudGameHelper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends BaseRequest {
    public String orderId;
    public int payType;
    public String payData;
    /**
     * After a cmd 201 reply this holds the whole response text; the channelorderid value itself is
     * passed only to onOrderReady.
     */
    public String channelOrderId;

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayData() {
        return payData;
    }

    public int getPayType() {
        return payType;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    // 创建订单  cmd=201
    public CreateOrderRequest createOrder(String username, long appId, int paytype, int target,
                                          int money, String coupon, String apporderid,
                                          String serverid, String role, String rolename,
                                          String ext, String userid, String servername,
                                          String rolelevel, String currency, String discountmoney) {
        // The list carries a single task here; sendRequest takes a list so that one send can carry
        // several cmds, as LoginRequest does.
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();
        tasks.add(buildOrderTask(201, username, appId, paytype, target, money, coupon, apporderid,
                serverid, role, rolename, ext, userid, servername, rolelevel, currency, discountmoney));

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    /** The order task: cmd 201 here, and the balance payments that take the same params. */
    public static Hashtable<String, Object> buildOrderTask(int cmd, String username, long appId, int paytype,
                                          int target, int money, String coupon, String apporderid,
                                          String serverid, String role, String rolename,
                                          String ext, String userid, String servername,
                                          String rolelevel, String currency, String discountmoney) {
        // Hashtable.put throws NullPointerException on a null value, so each nullable string below
        // is replaced by "" or a default before it is stored, and every key is always present in
        // the task.
        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", cmd);
        task1.put("username", username == null ? "" : username);
        task1.put("appid", appId);
        task1.put("target", target);
        task1.put("paytype", paytype);
        task1.put("money", money);
        task1.put("coupon", coupon == null ? "" : coupon);
        task1.put("apporderid", apporderid == null ? "" : apporderid);
        task1.put("serverid", serverid == null ? "" : serverid);
        task1.put("role", role == null ? "" : role);
        task1.put("rolename", rolename == null ? "" : rolename);
        task1.put("ext", ext == null ? "" : ext);
        task1.put("userid", userid == null ? "" : userid);
        task1.put("servername", servername == null ? "" : servername);
        task1.put("rolelevel", rolelevel == null ? "" : rolelevel);
        // A null currency is sent as "CNY"; an empty string is kept as it is.
        task1.put("currency", currency == null ? "CNY" : currency);
        // An empty or null discountmoney falls back to the money value as text, e.g. money 600
        // with no discount sends "600".
        task1.put("discountmoney", TextUtils.isEmpty(discountmoney) ? money + "" : discountmoney);
        // The cloud status is read from the helper each time a task is built, using the SDK's
        // application context.
        task1.put("iscloud", CloudGameHelper.getInstance().getCloudStatus(SdkManager.getAppContext()));
        return task1;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Only the cmd 201 reply is parsed; every request code, including 201 with an empty body,
        // returns true.
        if (requestCode == 201) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    // If the JSON does not parse, the exception is printed and success is never
                    // set, so the fields keep whatever values they held before.
                    JSONObject root = new JSONObject(response);
                    setChannelOrderId(response);
                    setOrderId(root.optString("orderid"));
                    setPayType(root.optInt("paytype"));
                    // onOrderReady runs after orderId and payType are set but before payData, so
                    // an override cannot read payData yet.
                    onOrderReady(root.optString("channelorderid"));
                    setPayData(root.optString("paydata"));
                    setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Empty by default; it is called once per successfully parsed cmd 201 reply.
     */
    public void onOrderReady(String channelOrderId) {

    }

    /**
     * Overrides only the base URL; every other endpoint behaviour comes from ApiEndpoint.
     */
    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
