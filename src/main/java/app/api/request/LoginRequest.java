/*
 * Logs a user in, registers one, or logs in with an SMS code. The same send also fetches the
 * configuration (cmd 802) and the pay channel list (cmd 208). requestLogin builds the three tasks
 * in that order. onResponse handles each reply by its cmd: it stores the user on this request and
 * pushes the config and pay settings into ConfigStore and PayState. asRegister must be called
 * before requestLogin, because register is read while the first task is being built.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;
import sdk.core.ConfigStore;
import sdk.pay.core.PayState;

import com.caltalia.framework.utils.RSAUtil;
import com.caltalia.sdk.common.pay.entity.PayTypeInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    public UserInfo userInfo;
    /**
     * Registers the name instead of logging it in (cmd 102 in place of 104).
     */
    public boolean register;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public LoginRequest asRegister(boolean register) {
        this.register = register;
        return this;
    }

    /**
     * A non-empty smsCode switches to cmd 101, where username is sent as the phone number;
     * otherwise cmd 104 logs in by name and password (cmd 102 registers them first).
     */
    public LoginRequest requestLogin(String username, String password, String smsCode, String bindName, String bindIdcard) {

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        if (TextUtils.isEmpty(smsCode)) {
            // register has an effect only on this branch; with an SMS code the task is always cmd
            // 101.
            task1.put("cmd", register ? 102 : 104);
            task1.put("username", username);
            task1.put("password", RSAUtil.getRASEncrypt(password));
        } else {
            //验证码才用到!!!
            task1.put("cmd", 101);
            task1.put("phone", username);
            task1.put("smscode", RSAUtil.getRASEncrypt(smsCode));
            task1.put("password", RSAUtil.getRASEncrypt(password));
        }

        // The real-name pair is sent only when both values are non-empty; one of them alone is
        // dropped.
        if (!TextUtils.isEmpty(bindName) && !TextUtils.isEmpty(bindIdcard)) {
            task1.put("name", bindName);
            task1.put("idcard", bindIdcard);
        }
        tasks.add(task1);

        // 查询配置
        Hashtable<String, Object> task2 = new Hashtable<>();
        // The config and pay-channel tasks take no parameters and go out with every login attempt,
        // whichever login cmd is used.
        task2.put("cmd", 802);

        tasks.add(task2);

        // cmd 208 获取充值渠道列表
        Hashtable<String, Object> task3 = new Hashtable<>();
        task3.put("cmd", 208);

        tasks.add(task3);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 104:
            case 102:
            case 101: {
                // Any of the three login cmds produces a UserInfo; an empty reply leaves userInfo
                // unchanged and success unset.
                if (!TextUtils.isEmpty(response)) {
                    setUserInfo(UserInfo.fromJson(response));
                    setSuccess(true);
                }
                break;
            }
            case 802: {
                if (!TextUtils.isEmpty(response)) {
                    // Config and pay-channel replies update global state only and never change
                    // this request's success.
                    ConfigStore.parseConfig(response); //更新配置信息
                }
                break;
            }
            case 208: {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when list is missing, and that skips the isrebate and
                        // isvip updates as well. When list is present but isrebate or isvip is
                        // missing, optInt passes 0 to PayState.
                        PayState.setPayTypes(PayTypeInfo.parse(jsonObject.getString("list")));
                        int isrebate = jsonObject.optInt("isrebate");
                        PayState.setPayMode(isrebate);
                        int isvip = jsonObject.optInt("isvip");
                        PayState.setSdkMode(isvip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
