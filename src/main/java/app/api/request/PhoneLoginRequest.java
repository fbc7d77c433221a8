/*
 * Sends the phone number and an encrypted SMS code as cmd 107 to the union URL. onResponse turns a
 * non-empty reply for that cmd into the updated UserInfo and marks the request successful.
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
 * Binds a phone to the logged-in user with an SMS code (cmd 107); the reply is the updated user.
 */
public class PhoneLoginRequest extends BaseRequest {

    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public PhoneLoginRequest loginByPhone(String phone, String code) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 107);
        // A null phone is sent as an empty string, while the code is always passed through RSA
        // encryption.
        task1.put("phone", phone == null ? "" : phone);
        task1.put("smscode", RSAUtil.getRASEncrypt(code));
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Other cmds and empty content leave userInfo as it was and do not mark success.
        if (requestCode == 107 && !TextUtils.isEmpty(response)) {
            setUserInfo(UserInfo.fromJson(response));
            setSuccess(true);
        }
        return true;
    }

    /**
     * Requests go to the union base URL read from the settings file.
     */
    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
