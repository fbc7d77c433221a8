/*
 * Requests a generated account with command 120, which carries no parameters, and stores the
 * username and password from the JSON reply on this request for the caller to read through the
 * getters.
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

public class OneTapAccountRequest extends BaseRequest {
    public String username;
    public String password;

    public OneTapAccountRequest requestLogin() {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 120);
        params.add(param);
        send(new LoginUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String message) {
        switch (cmd) {
            case 120: {
                // An empty body sets neither field nor the success flag, and the method returns
                // true.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // getString throws JSONException when a key is missing, and username is
                        // set first, so a body of {"username":"a"} leaves username as a, password
                        // unchanged, success false and a false return.
                        setUsername(json.getString("username"));
                        setPassword(json.getString("password"));
                        setSuccess(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setSuccess(false);
                        return false;
                    }
                }
                break;
            }
        }

        return true;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Points the command at the union base URL.
     */
    public class LoginUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();

        }
    }
}
