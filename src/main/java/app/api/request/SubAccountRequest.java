/*
 * Sends cmd 122 with the new sub-account's name to the union URL. onResponse parses a non-empty
 * reply for that cmd with SubAccountInfo.parse into subAccount and marks the request successful.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.SubAccountInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adds a sub-account with the given name to the logged-in user (cmd 122).
 */
public class SubAccountRequest extends BaseRequest {
    public SubAccountInfo subAccount;

    public SubAccountInfo getSubAccount() {
        return subAccount;
    }

    public SubAccountRequest requestSubAccount(String name) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 122);
        // A null name is sent as an empty string.
        task1.put("name", name == null ? "" : name);
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Other cmds and empty content leave subAccount unchanged and do not mark success.
        if (requestCode == 122 && !TextUtils.isEmpty(response)) {
            subAccount = SubAccountInfo.parse(response);
            setSuccess(true);
        }
        return true;
    }

    /**
     * Requests go to the union base URL.
     */
    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
