/*
 * Fetches the current user's info (cmd 117) and, if asked, the gift count in the same send. The
 * count comes from a cmd 603 page query with page size 1. Only the total of the returned
 * PageResult is used, and the single fetched item is discarded. onResponse stores the user and the
 * server message for 117 and the count for 603. Only the 117 reply sets success.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;
import app.page.PageResult;

import com.caltalia.sdk.common.entity.GiftInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class UserInfoRequest extends BaseRequest {

    public UserInfo userInfo;

    public int giftCount;

    public int getGiftCount() {
        return giftCount;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }


    public UserInfoRequest requestUserInfo(boolean requestGiftCount) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task = new Hashtable<>();
        // The task has no username or token, unlike the other user requests here.
        task.put("cmd", 117);
        tasks.add(task);

        if (requestGiftCount) {
            Hashtable<String, Object> task2 = new Hashtable<>();
            task2.put("cmd", 603);
            task2.put("page", 1);
            task2.put("lastid", "");
            // Page size 1 keeps the reply small, because only the total is read from it.
            task2.put("pagesize", 1);
            tasks.add(task2);
        }

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }


    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 117: { //查询用户信息
                if (!TextUtils.isEmpty(response)) {
                    setUserInfo(UserInfo.fromJson(response));
                    // The server message is kept only on success; an empty 117 reply leaves
                    // message, userInfo and success unchanged.
                    setMessage(msg);
                    setSuccess(true);
                }
                break;
            }
            case 603: { //查询礼包
                if (!TextUtils.isEmpty(response)) {
                    try {
                        PageResult pm = PageResult.fromJson(response, GiftInfo.class);
                        // A null PageResult gives a count of 0. Any exception during parsing is
                        // printed and leaves the previous count in place.
                        setGiftCount(pm == null ? 0 : pm.getTotal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
