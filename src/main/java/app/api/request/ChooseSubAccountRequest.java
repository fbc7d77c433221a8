/*
 * Sends command 123 with an alternate id to the union base URL and, when a reply for that command
 * arrives, parses its content into a SubAccountInfo that callers read back through getSubAccount.
 * requestSubAccount returns this same request, so the caller checks success and reads the parsed
 * result on one object.
 */
package app.api.request;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.SubAccountInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChooseSubAccountRequest extends BaseRequest {
    public SubAccountInfo subAccount;

    /**
     * altId must not be null, since Hashtable.put throws NullPointerException for a null value.
     */
    public ChooseSubAccountRequest requestSubAccount(String altId) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 123);
        param.put("altid", altId);
        params.add(param);
        send(new SubAccountUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String msg) {
        if (cmd == 123) {
            SubAccountInfo subAccountInfo = SubAccountInfo.parse(content);
            setSubAccount(subAccountInfo);
            setSuccess(true);
        }
        return true;
    }

    public SubAccountInfo getSubAccount() {
        return subAccount;
    }

    public void setSubAccount(SubAccountInfo subAccount) {
        this.subAccount = subAccount;
    }

    public class SubAccountUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
