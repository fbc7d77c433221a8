package app.api.request;

import app.net.BaseRequest;

import com.caltalia.framework.utils.RSAUtil;

import java.util.Hashtable;

/**
 * Logs a saved account in again with its token (cmd 103), batched with cmd 802 and 208.
 */
public class TokenLoginRequest extends UserRequestBase {

    public TokenLoginRequest loginByToken(String userName, String token, String userid) {
        Hashtable<String, Object> task = new Hashtable<>();
        task.put("cmd", 103);
        task.put("username", userName == null ? "" : userName);
        // Only the token is RSA-encrypted. The user name and id go as plain text, with null sent
        // as empty.
        task.put("token", RSAUtil.getRASEncrypt(token));
        task.put("userid", userid == null ? "" : userid);
        // sendLogin records 103 as the login cmd and adds cmd 802 and 208 to the batch.
        sendLogin(task);
        return this;
    }

    /**
     * The server rejected the token: it is no use trying it again.
     */
    public boolean isFinished() {
        return getResultCode() == BaseRequest.CODE_TOKEN_INVALID;
    }
}
