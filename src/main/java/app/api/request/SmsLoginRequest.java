/*
 * Logs in with a phone number and an SMS code (cmd 109), sending the code RSA-encrypted. A
 * non-empty reply becomes a UserInfo stored on this request and marks success. An empty reply
 * leaves both unchanged.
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

public class SmsLoginRequest extends BaseRequest {

    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public SmsLoginRequest requestSmsLogin(String phone, String smsCode) {

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 109);
        // phone is put unchecked, so a null phone makes Hashtable.put throw; no password is sent
        // on this path.
        task1.put("phone", phone);
        task1.put("smscode",RSAUtil.getRASEncrypt(smsCode));

        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 109: {
                if (!TextUtils.isEmpty(response)) {
                    // A later successful call on the same instance replaces the stored user.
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
