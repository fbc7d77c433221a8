/*
 * Sets a new password for a phone number that is verified by an SMS code (cmd 108), sending both
 * the password and the code RSA-encrypted. A non-empty reply is parsed into a UserInfo that is
 * kept on this request, and success is marked. An empty reply leaves both unchanged.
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

public class PhonePasswordRequest extends BaseRequest {

    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // 手机号验证码
    public PhonePasswordRequest requestPhonePassword(String phone, String smsCode, String password) {

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 108);
        // phone is put unchecked; a null value makes Hashtable.put throw NullPointerException
        // before anything is sent.
        task1.put("phone", phone);
        task1.put("password", RSAUtil.getRASEncrypt(password));
        task1.put("smscode", RSAUtil.getRASEncrypt(smsCode));

        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }


    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 108: {
                if (!TextUtils.isEmpty(response)) {
                    // The reply carries the user after the password change, so callers can
                    // continue as logged in without a separate login request.
                    setUserInfo(UserInfo.fromJson(response));
                    setSuccess(true);
                }
                break;
            }
        }
        return true;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }

}
