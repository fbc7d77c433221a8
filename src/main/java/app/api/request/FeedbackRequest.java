/*
 * Sends user feedback as a single cmd 807 task holding the contact and content strings. Any 807
 * reply marks success, whatever its body.
 */
package app.api.request;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

// 通用反馈接口
public class FeedbackRequest extends BaseRequest {

    public FeedbackRequest requestFeedback(String contact, String content){
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        task1.put("cmd", 807);
        // contact and content are put unchecked; a null value makes Hashtable.put throw
        // NullPointerException before the request is sent.
        task1.put("contact", contact);
        task1.put("content", content);

        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint,tasks);
        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 807) {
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
