/*
 * Fetches the user's bind-coin detail with a single cmd 205 task on the union URL. requestBindCoin
 * sends the task and returns the request itself, and onResponse parses the reply into
 * bindCoinInfo.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.BindCoinInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The user's bind coins and their expiry detail (cmd 205).
 */
public class BindCoinRequest extends BaseRequest {
    /**
     * Stays null unless a non-empty reply for cmd 205 has been parsed.
     */
    public BindCoinInfo bindCoinInfo;

    public BindCoinInfo getBindCoinInfo() {
        return bindCoinInfo;
    }

    public BindCoinRequest requestBindCoin() {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 205);
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Other cmds and empty content leave bindCoinInfo as it was and skip setSuccess(true); the
        // method returns true in every case.
        if (requestCode == 205 && !TextUtils.isEmpty(response)) {
            bindCoinInfo = BindCoinInfo.fromJson(response);
            setSuccess(true);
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
