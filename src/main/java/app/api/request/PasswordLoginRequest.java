/*
 * Password login: builds the cmd 104 task and passes it to sendLogin. sendLogin adds the config
 * and pay-type tasks and parses the user.
 */
package app.api.request;

import android.text.TextUtils;

import com.caltalia.framework.utils.RSAUtil;

import java.util.Hashtable;

/**
 * Logs in with user name and password (cmd 104, as LoginRequest), batched with cmd 802 and 208.
 */
public class PasswordLoginRequest extends UserRequestBase {

    public PasswordLoginRequest loginByPassword(String username, String pwd, String name, String idcard) {
        Hashtable<String, Object> task = new Hashtable<>();
        task.put("cmd", 104);
        task.put("username", username == null ? "" : username);
        task.put("password", RSAUtil.getRASEncrypt(pwd));
        // Name and id card are added only as a pair; if either one is empty, neither is sent.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            task.put("name", name);
            task.put("idcard", idcard);
        }
        sendLogin(task);
        return this;
    }
}
