package app.api.request;

import android.text.TextUtils;

import app.account.UserSession;
import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;
import app.sdk.helper.CloudGameHelper;

import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkManager;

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
        String userid = user != null ? user.getUserId() : null;

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();
        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", cmd);
        task1.put("username", username == null ? "" : username);
        task1.put("appid", appId);
        task1.put("target", target);
        task1.put("paytype", payType);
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
        task1.put("currency", currency == null ? "CNY" : currency);
        task1.put("discountmoney", TextUtils.isEmpty(discountmoney) ? money + "" : discountmoney);
        task1.put("iscloud", CloudGameHelper.getInstance().getCloudStatus(SdkManager.getAppContext()));
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == cmd && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                orderId = root.optString("orderid");
                coinAmount = root.optInt(balanceKey);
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
