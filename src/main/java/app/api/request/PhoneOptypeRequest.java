/*
 * Changes the phone binding of an account (cmd 401), sending the phone and an operation type and,
 * when they are given, the username and RSA-encrypted token. Any 401 reply marks success, whatever
 * its body.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// 手机号状态变更，绑定手机号
public class PhoneOptypeRequest extends BaseRequest {

    // username 用户名， token 用户口令
    public PhoneOptypeRequest requestPhoneOp(String username, String token, String phone, int optype) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 401);
        // username and token are optional; when empty, the key is left out of the task rather than
        // sent blank.
        if (!TextUtils.isEmpty(username)) {
            task1.put("username", username);
        }
        if (!TextUtils.isEmpty(token)) {
            task1.put("token", RSAUtil.getRASEncrypt(token));
        }
        // phone is put unchecked, so a null phone makes Hashtable.put throw.
        task1.put("phone", phone);
        task1.put("optype", optype);
        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 401) {
            setSuccess(true);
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
