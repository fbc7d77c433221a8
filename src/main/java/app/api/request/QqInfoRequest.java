/*
 * Fetches display text for a QQ section with command 803 from the union base URL and copies eight
 * JSON fields of the reply onto this request's public fields. The caller reads them through the
 * getters after requestQqInfo returns this object. Success is set true only when every required
 * key parses.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class QqInfoRequest extends BaseRequest {
    public String qqTitle;
    public String qqVip;
    public String qqVipUrl;
    public String qqVipTip;
    public String introTitle;
    public String introContent;
    public String levelTitle;
    public String levelContent;

    public QqInfoRequest requestQqInfo() {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 803);
        params.add(param);
        send(new QqInfoUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String message) {
        switch (cmd) {
            case 803: {
                // With an empty body nothing is parsed, the fields keep their previous values and
                // success is left as it was.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject root = new JSONObject(content);
                        // The setters run in order, so a missing key stops parsing partway:
                        // without introtitle, the title, vip, url and tip fields take the new
                        // values while the intro and level fields keep their old ones, and success
                        // is not set.
                        setQqTitle(root.getString("qqtitle"));
                        setQqVip(root.getString("qqvip"));
                        // qqvipurl is the one optional key: optString yields an empty string when
                        // it is absent instead of throwing.
                        setQqVipUrl(root.optString("qqvipurl"));
                        setQqVipTip(root.getString("qqviptip"));
                        setIntroTitle(root.getString("introtitle"));
                        setIntroContent(root.getString("introcontent"));
                        setLevelTitle(root.getString("leveltitle"));
                        setLevelContent(root.getString("levelcontent"));
                        setSuccess(true);
                    } catch (JSONException e) {
                        // A parse failure is only logged; the method still returns true.
                        e.printStackTrace();
                    }
                }

                break;
            }
        }

        return true;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqVip(String qqVip) {
        this.qqVip = qqVip;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqVip() {
        return qqVip;
    }

    public String getQqVipTip() {
        return qqVipTip;
    }

    public void setQqVipTip(String qqVipTip) {
        this.qqVipTip = qqVipTip;
    }

    public String getQqVipUrl() {
        return qqVipUrl;
    }

    public void setQqVipUrl(String qqVipUrl) {
        this.qqVipUrl = qqVipUrl;
    }

    public String getIntroTitle() {
        return introTitle;
    }

    public void setIntroTitle(String introTitle) {
        this.introTitle = introTitle;
    }

    public String getIntroContent() {
        return introContent;
    }

    public void setIntroContent(String introContent) {
        this.introContent = introContent;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public String getLevelContent() {
        return levelContent;
    }

    public void setLevelContent(String levelContent) {
        this.levelContent = levelContent;
    }

    /**
     * Inner endpoint that sends the command to the union base URL.
     */
    public class QqInfoUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
