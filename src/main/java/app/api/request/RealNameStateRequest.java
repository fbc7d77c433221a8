/*
 * Queries an account's real-name verification state (cmd 112) using the username and the
 * RSA-encrypted token, and stores the returned state, name and ID card number on this request. The
 * fields are read with optInt and optString, so missing keys give 0 and empty strings instead of
 * an error. Only unparsable JSON is caught; it is printed and leaves success unset.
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

public class RealNameStateRequest extends BaseRequest {

    /**
     * Reads 0 both before any reply and when the reply lacks a state key, so check success before
     * relying on it.
     */
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String idcard;

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }


    public String name;

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public RealNameStateRequest requestRealName(String username, String token) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 112);
        // username is put unchecked; a null username makes Hashtable.put throw
        // NullPointerException.
        task1.put("username", username);
        task1.put("token", RSAUtil.getRASEncrypt(token));
        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);

        return this;
    }


    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 112: {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // A reply such as {"state":1} sets state to 1 and leaves name and idcard
                        // as empty strings.
                        setState(root.optInt("state"));
                        setName(root.optString("name"));
                        setIdcard(root.optString("idcard"));
                        setSuccess(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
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
