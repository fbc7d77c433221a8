/*
 * Reports a game role to the server (cmd 902) with user, role and server identifiers, the role
 * level and a type code. Null strings are sent as empty strings. Any 902 reply marks success,
 * whatever its body.
 */
package app.api.request;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

// 角色上报
public class RoleReportRequest extends BaseRequest {
    public RoleReportRequest reportRole(String uid, String username, String roleId, String rolename, String serverid, String servername,
                                        String rolelevel, int type) {

        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 902);
        // Hashtable.put rejects null values, so each string field falls back to "" and every key
        // is always present in the task.
        task1.put("userid", uid == null ? "" : uid);
        task1.put("username", username == null ? "" : username);
        task1.put("role", roleId == null ? "" : roleId);
        task1.put("rolename", rolename == null ? "" : rolename);
        task1.put("serverid", serverid == null ? "" : serverid);
        task1.put("servername", servername == null ? "" : servername);
        task1.put("rolelevel", rolelevel == null ? "" : rolelevel);
        // type is sent exactly as given; this class does not check its range.
        task1.put("type", type);

        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);

        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 902) {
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
