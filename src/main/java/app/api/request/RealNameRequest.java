/*
 * Sends cmd 110 with the user name, encrypted token, name and id card to the union URL. onResponse
 * stores the reply's state, type and tip. It marks success only for an accepted identity, so
 * callers must check the type and tip even when the request failed.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits name and id card for the user's real-name check (cmd 110). The reply also carries the
 * anti-addiction type (1 = play must stop) and its tip.
 */
public class RealNameRequest extends BaseRequest {
    public int state;
    public int type;
    public String tip;

    public int getType() {
        return type;
    }

    public String getTip() {
        return tip;
    }

    public RealNameRequest verifyRealName(String username, String token, String name, String idcard) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 110);
        task1.put("username", username == null ? "" : username);
        // Only the token is encrypted; name and id card are sent as given, with null sent as an
        // empty string.
        task1.put("token", RSAUtil.getRASEncrypt(token));
        task1.put("name", name == null ? "" : name);
        task1.put("idcard", idcard == null ? "" : idcard);
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 110 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                // A missing state reads as 0 and counts as failure. For example,
                // {"state":2,"type":1,"tip":"..."} stores type 1 and its tip but sets success
                // false.
                state = root.optInt("state");
                type = root.optInt("type");
                tip = root.optString("tip");
                // Only state 1 means the identity was accepted.
                setSuccess(state == 1);
                // The server message is stored whether or not the identity was accepted.
                setMessage(msg);
            } catch (JSONException e) {
                // On malformed content, none of the three fields change and success is left as it
                // was.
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
