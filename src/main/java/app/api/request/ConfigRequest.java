/*
 * Asks the union endpoint for configuration with command 802 and hands the reply body to
 * ConfigStore.parseConfig, whose boolean becomes the success flag.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;
import sdk.core.ConfigStore;

import java.util.ArrayList;
import java.util.Hashtable;

public class ConfigRequest extends BaseRequest {
    public ConfigRequest requestConfig() {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 802);
        params.add(param);
        send(new ConfigUrl(), params);
        return this;
    }

    @Override
    public boolean handleResponse(int cmd, String content, String message) {
        switch (cmd) {
            case 802: {
                // An empty or null body skips parsing and leaves the success flag as it was;
                // handleResponse still returns true either way.
                if (!TextUtils.isEmpty(content)) {
                    setSuccess(ConfigStore.parseConfig(content));
                }

                break;
            }
        }

        return true;
    }

    /**
     * Inner endpoint whose only job is to point send at the union base URL.
     */
    public class ConfigUrl extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
