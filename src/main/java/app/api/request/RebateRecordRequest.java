/*
 * Loads a page of RebateRecordInfo for a given base URL and command, tagged with the SDK app id,
 * and pulls an optional tips string from the matching reply before PagedRequest parses the page.
 */
package app.api.request;

import android.text.TextUtils;

import com.caltalia.sdk.common.entity.RebateRecordInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkManager;

public class RebateRecordRequest extends PagedRequest<RebateRecordInfo> {
    public String tips;
    public int cmd;

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public RebateRecordRequest request(String baseUrl, int cmd, int page, String lastId, int size) {
        this.cmd = cmd;
        setParam("toappid", SdkManager.getSdkConfig().getAppId());
        queryPage(baseUrl, cmd, page, lastId, size, RebateRecordInfo.class);

        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String message) {
        // cmd is stored by request so that only the reply to that command is read for tips;
        // super.handleResponse runs whatever happens here, including a JSON failure.
        if (cmd == this.cmd && !TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                setTips(json.optString("tips"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.handleResponse(cmd, content, message);
    }
}
