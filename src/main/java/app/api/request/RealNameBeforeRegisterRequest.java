/*
 * Submits a name and id card number with command 121 to the union base URL and turns the state
 * field of the JSON reply into the success flag, keeping a non-empty server message for the
 * caller.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameBeforeRegisterRequest extends BaseRequest {
    /**
     * name and idCard must be non-null, since Hashtable.put throws NullPointerException for a null
     * value.
     */
    public RealNameBeforeRegisterRequest requestRealName(String name, String idCard) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 121);
        param.put("name", name);
        param.put("idcard", idCard);
        params.add(param);
        send(new RealNameUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String msg) {
        switch (cmd) {
            case 121: {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int state = json.getInt("state");
                        // Only state 1 counts as success, so a state of 0 or 2 sets success false;
                        // a missing or non-integer state throws before this line and leaves
                        // success unchanged.
                        setSuccess(state == 1);
                        if (!TextUtils.isEmpty(msg)) {
                            setMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        return true;
    }

    public class RealNameUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
