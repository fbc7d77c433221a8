/*
 * Loads one page of RebateInfo items for a caller-chosen base URL and command. On the matching
 * reply it also extracts a tips string and a list of notice strings before PagedRequest does the
 * paged parsing. handleError marks the request as needing login and shows a login prompt toast.
 */
package app.api.request;

import android.text.TextUtils;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.RebateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkManager;

public class RebateListRequest extends PagedRequest<RebateInfo> {
    public String tips;
    public int cmd;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean needLogin = false;
    public ArrayList<String> notices;

    public void setTips(String tips) {
        this.tips = tips;
    }

    public ArrayList<String> getNotices() {
        return notices;
    }

    public String getTips() {
        return tips;
    }

    public RebateListRequest request(String baseURL, int cmd, int page, String lastId, int size) {
        // needLogin is reset before each query so a flag set by an earlier handleError on this
        // instance does not carry over.
        needLogin = false;
        this.cmd = cmd;
        setParam("toappid", SdkManager.getSdkConfig().getAppId());
        queryPage(baseURL, cmd, page, lastId, size, RebateInfo.class);

        return this;
    }

    @Override
    public void handleError(int cmd, String message) {
        needLogin = true;

        ToastUtil.show("请登录后查看返利信息");
    }

    @Override
    public boolean handleResponse(int cmd, String content, String message) {
        if (cmd == this.cmd && !TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                setTips(json.optString("tips"));
                // tips is set before the notice array is read, so a reply without a notice array
                // keeps its new tips while notices stays as before, and super.handleResponse still
                // runs.
                JSONArray notices = json.getJSONArray("notice");
                ArrayList<String> list = new ArrayList<String>(notices.length());
                for (int i = 0; i < notices.length(); ++i) {
                    list.add(notices.optString(i));
                }
                setNotices(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.handleResponse(cmd, content, message);
    }

    public void setNotices(ArrayList<String> notices) {
        this.notices = notices;
    }
}
