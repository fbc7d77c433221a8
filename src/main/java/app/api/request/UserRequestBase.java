/*
 * sendLogin batches the caller's login task with a config task and a pay-type task in one union
 * request. It remembers the login cmd so that onResponse can tell the parts of the reply apart.
 * The login part becomes userInfo and success, the config part goes to ConfigStore, and the
 * pay-type part sets the pay types and modes in PayState.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;
import sdk.core.ConfigStore;
import sdk.pay.core.PayState;

import com.caltalia.sdk.common.pay.entity.PayTypeInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the automatic logins: the login task goes out together with cmd 802 (config) and cmd 208
 * (pay types), the way LoginRequest sends them, so config and pay types are loaded at login.
 */
public class UserRequestBase extends BaseRequest {

    /**
     * Set only from a non-empty reply for loginCmd.
     */
    public UserInfo userInfo;
    /**
     * The cmd whose content is the logged-in user.
     */
    public int loginCmd;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void sendLogin(Hashtable<String, Object> loginTask) {
        // The task's "cmd" must be an Integer; a missing cmd fails on unboxing, and any other type
        // fails on the cast.
        loginCmd = (Integer) loginTask.get("cmd");

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();
        tasks.add(loginTask);

        // 查询配置
        Hashtable<String, Object> task2 = new Hashtable<>();
        task2.put("cmd", 802);
        tasks.add(task2);

        // cmd 208 获取充值渠道列表
        Hashtable<String, Object> task3 = new Hashtable<>();
        task3.put("cmd", 208);
        tasks.add(task3);

        sendRequest(new ApiTask(), tasks);
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Success depends only on the login part; a failed config or pay-type part does not affect
        // it.
        if (requestCode == loginCmd) {
            if (!TextUtils.isEmpty(response)) {
                setUserInfo(UserInfo.fromJson(response));
                setSuccess(true);
            }
        } else if (requestCode == 802) {
            if (!TextUtils.isEmpty(response)) {
                ConfigStore.parseConfig(response); //更新配置信息
            }
        } else if (requestCode == 208) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "list" is missing. In that case the pay types, pay
                    // mode and sdk mode are all left unchanged, whereas a missing isrebate or
                    // isvip would otherwise read as 0.
                    PayState.setPayTypes(PayTypeInfo.parse(jsonObject.getString("list")));
                    PayState.setPayMode(jsonObject.optInt("isrebate"));
                    PayState.setSdkMode(jsonObject.optInt("isvip"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true for every cmd, including ones this request does not handle.
        return true;
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
