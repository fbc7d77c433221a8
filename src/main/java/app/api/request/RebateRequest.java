/*
 * Builds one cmd 10602 task from a server id and a RebateRecordInfo and sends it to the app base
 * URL, not the union one. The reply is not parsed here.
 */
package app.api.request;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.RebateRecordInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Applies for a rebate (cmd 10602, app URL); any reply for the cmd is success.
 */
public class RebateRequest extends BaseRequest {

    /**
     * info must not be null, because its getters are called to fill the task.
     */
    public RebateRequest submitRebate(int serverId, RebateRecordInfo info) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 10602);
        task1.put("toappid", info.getAppId());
        task1.put("serverid", serverId);
        // Null server name, role name, role or remark are each sent as an empty string.
        task1.put("servername", info.getServerName() == null ? "" : info.getServerName());
        task1.put("rolename", info.getRoleName() == null ? "" : info.getRoleName());
        task1.put("role", info.getRole() == null ? "" : info.getRole());
        task1.put("remark", info.getRemark() == null ? "" : info.getRemark());
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            // Rebates use the app base URL from the settings file.
            return ApiUrls.getAppBaseUrl();
        }
    }
}
