package app.api.request;

import android.text.TextUtils;

import app.account.UserSession;
import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Pays an order from the user's coin balance (cmd 203). The params are those of the order
 * creation (cmd 201); the reply gives the order id and the new balance, and a balance that is not
 * enough is an error.
 */
public class PayCoinRequest extends BaseRequest {
    public String orderId;
    public int coinAmount;
    /** The cmd, pay type and balance key of this kind of balance payment. */
    private final int cmd;
    private final int payType;
    private final String balanceKey;

    public PayCoinRequest() {
        // The coin payment: cmd 203, pay type 99999, balance under "coin".
        this(203, 99999, "coin");
    }

    protected PayCoinRequest(int cmd, int payType, String balanceKey) {
        this.cmd = cmd;
        this.payType = payType;
        this.balanceKey = balanceKey;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public PayCoinRequest createCoinOrder(long appId, int target, int money, String apporderid,
            String serverid, String role, String rolename, String ext,
            String servername, String rolelevel, String currency,
            String coupon, String discountmoney) {
        UserInfo user = UserSession.getCurrentUser();
        String username = user != null ? user.getUserName() : null;
        // Without a current user, username and userid are passed on as null.
        String userid = user != null ? user.getUserId() : null;

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();
        tasks.add(CreateOrderRequest.buildOrderTask(cmd, username, appId, payType, target, money, coupon,
                apporderid, serverid, role, rolename, ext, userid, servername, rolelevel, currency,
                discountmoney));

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Matching on the instance's cmd means a subclass accepts only the reply to the cmd it
        // sent.
        if (requestCode == cmd && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                orderId = root.optString("orderid");
                // A reply without the balance key gives 0.
                coinAmount = root.optInt(balanceKey);
                setSuccess(true);
            } catch (JSONException e) {
                // Bad JSON leaves orderId and coinAmount unchanged and success unset; true is
                // still returned.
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
