/*
 * Queries one order's payment state with cmd 202 on the union URL. onResponse copies state, coin
 * balance and remark from the reply into fields, and fills userInfo only when the reply names a
 * user. It also keeps the server message and marks the request successful.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment state of one order (cmd 202): state 1 = paid. The reply also carries the balances, a
 * remark and the refreshed user.
 */
public class OrderStatusRequest extends BaseRequest {
    public int state;
    public int vcoinBalance;
    public String remark;
    public UserInfo userInfo;

    public int getState() {
        return state;
    }

    public int getVcoinBalance() {
        return vcoinBalance;
    }

    public String getRemark() {
        return remark;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * A null order id is sent as an empty string.
     */
    public OrderStatusRequest requestOrderStatus(String orderId) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 202);
        task1.put("orderid", orderId == null ? "" : orderId);
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 202 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                // A reply without "state" reads as 0, which is treated as unpaid.
                state = root.optInt("state");
                // The balance comes from the "coin" key and is 0 when that key is absent.
                vcoinBalance = root.optInt("coin");
                remark = root.optString("remark");
                // The user keys come with the order; without a user id there is no user.
                if (!TextUtils.isEmpty(root.optString("userid"))) {
                    // UserInfo is parsed from the whole order reply, not from a nested object.
                    // Without a user id, userInfo keeps any value it already had.
                    userInfo = UserInfo.fromJson(response);
                }
                // The message is kept only when the reply parsed.
                setMessage(msg);
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
