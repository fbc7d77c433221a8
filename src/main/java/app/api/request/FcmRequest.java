/*
 * Asks the union URL for one user's anti-addiction state with cmd 111. onResponse reads type, both
 * tips, state and interval from the reply into a new FcmInfo and marks the request successful.
 * Callers read the result through getFcmInfo.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the anti-addiction state of a user (cmd 111).
 */
public class FcmRequest extends BaseRequest {
    /**
     * Replaced as a whole only after the reply has parsed, so it is never left half filled.
     */
    public FcmInfo fcmInfo;

    public FcmInfo getFcmInfo() {
        return fcmInfo;
    }

    public FcmRequest requestFcm(String userId) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 111);
        // A null user id is sent as an empty string.
        task1.put("userid", userId == null ? "" : userId);
        tasks.add(task1);

        sendRequest(new ApiTask(), tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // Other cmds and empty content leave fcmInfo unchanged and do not mark success.
        if (requestCode == 111 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                FcmInfo info = new FcmInfo();
                // optInt and optString give 0 and an empty string for missing keys. For example,
                // {"state":1} yields type 0, which means none, with interval 0.
                info.fcmType = root.optInt("type");
                info.fcmTip = root.optString("tip");
                info.fcmTip2 = root.optString("tip2");
                info.fcmState = root.optInt("state");
                info.fcmInterval = root.optInt("interval");
                fcmInfo = info;
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Anti-addiction state: type 0 none, 1 and 2 need the identity screen, others the online
     * control screen; state 1 keeps polling every interval seconds. Passed in an Intent extra.
     */
    public static class FcmInfo implements Serializable {
        public int fcmType;
        public String fcmTip;
        public String fcmTip2;
        public int fcmState;
        public int fcmInterval;

        public int getFcmType() {
            return fcmType;
        }

        public String getFcmTip() {
            return fcmTip;
        }

        public String getFcmTip2() {
            return fcmTip2;
        }

        public int getFcmState() {
            return fcmState;
        }

        public int getFcmInterval() {
            return fcmInterval;
        }
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
