/*
 * Sends a cmd 105 task with the user name and both encrypted passwords to the union URL.
 * onResponse turns a non-empty reply for that cmd into the UserInfo that getUserInfo returns and
 * marks the request successful.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.framework.utils.RSAUtil;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Changes the password (cmd 105); the reply is the user with its new token.
 */
public class ChangePasswordRequest extends BaseRequest {

    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ChangePasswordRequest changePassword(String userName, String oldPwd, String newPwd) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 105);
        // A null user name is sent as an empty string rather than left out of the task.
        task1.put("username", userName == null ? "" : userName);
        // Both passwords are RSA-encrypted.
        task1.put("password", RSAUtil.getRASEncrypt(oldPwd));
        task1.put("newpassword", RSAUtil.getRASEncrypt(newPwd));
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Only a non-empty reply for cmd 105 replaces userInfo, so after an empty reply any
        // earlier user stays in place.
        if (requestCode == 105 && !TextUtils.isEmpty(response)) {
            setUserInfo(UserInfo.fromJson(response));
            setSuccess(true);
        }
        return true;
    }

    /**
     * sendRequest uses this endpoint to address the union base URL from the settings file.
     */
    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
