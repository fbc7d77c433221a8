/*
 * Looks up the phone number bound to a username (cmd 106) and stores it in phone. onResponse reads
 * the phone key as required. A reply without it prints the error, sets success to false and
 * returns false. An empty reply, or a reply for another cmd, returns true and changes nothing.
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

// 通过用户名查询手机
public class PhoneQueryRequest extends BaseRequest {
    public String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    // 判断该游戏账号是否绑定手机
    public PhoneQueryRequest requestPhone(String username) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 106);
        // username is put unchecked, so a null username makes Hashtable.put throw.
        task1.put("username", username);
        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 106 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                // getString throws when the key is absent, which leads to the failure branch below
                // instead of storing an empty phone.
                setPhone(root.getString("phone"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        }
        return true;
    }

    public class ApiTask extends ApiEndpoint {
        public ApiTask() {
        }

        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
