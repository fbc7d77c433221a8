/*
 * Asks the union base URL for system message state with command 502, sending the caller's time
 * under the key stime, and stores the SysMsgStateInfo parsed from the reply for getSysMsgState.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.SysMsgStateInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class SysMsgStateRequest extends BaseRequest {
    public SysMsgStateInfo sysMsgState;

    /**
     * gtime is boxed to a Long, so the parameter map never receives a null value here.
     */
    public SysMsgStateRequest requestSysMsgState(long gtime) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 502);
        param.put("stime", gtime);
        params.add(param);
        send(new SysMsgStateUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String msg) {
        // Success is set to true whenever the body is non-empty, whatever fromJson returns.
        if (cmd == 502 && !TextUtils.isEmpty(content)) {
            SysMsgStateInfo sysMsgStateInfo = SysMsgStateInfo.fromJson(content);
            // The parsed value replaces any earlier state on this request; an empty body or
            // another command leaves both it and the success flag untouched.
            setSysMsgState(sysMsgStateInfo);
            setSuccess(true);
        }
        return true;
    }

    public SysMsgStateInfo getSysMsgState() {
        return sysMsgState;
    }

    public void setSysMsgState(SysMsgStateInfo sysMsgState) {
        this.sysMsgState = sysMsgState;
    }

    public class SysMsgStateUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
