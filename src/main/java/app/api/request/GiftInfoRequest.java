/*
 * Fetches the details of one gift package. requestGift sends a cmd 602 task with the gift id.
 * onResponse parses a non-empty reply with GiftInfo.parse, stores the result in giftInfo and marks
 * success.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.caltalia.sdk.common.entity.GiftInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class GiftInfoRequest extends BaseRequest {
    public GiftInfo giftInfo;

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    // 获取单个礼包的详情
    public GiftInfoRequest requestGift(String id) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 602);
        // Concatenating with "" turns a null id into the text "null" instead of throwing at put.
        task1.put("gid", id + "");
        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 602: {// 获取单个礼包详情
                // An empty reply leaves giftInfo unchanged and success unset.
                if (!TextUtils.isEmpty(response)) {
                    GiftInfo giftInfo = GiftInfo.parse(response);
                    setGiftInfo(giftInfo);
                    setSuccess(true);
                }
                break;
            }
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
