/*
 * Sends an error log entry to the server as a cmd 901 task carrying id, dataid and errorlog. The
 * task goes out as a form-urlencoded POST whose body is the endpoint's GET-style parameter string.
 * Each reportError call records 901 in cmdCodes and sends one task, and onResponse marks success
 * when the 901 reply arrives.
 */
package app.api.request;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

// 错误日志
public class ErrorLogRequest extends BaseRequest {
    /**
     * reportError appends 901 on every call and nothing here clears the list, so repeated calls on
     * one instance accumulate entries.
     */
    public final ArrayList<Integer> cmdCodes = new ArrayList<>();

    public ErrorLogRequest reportError(int sdkproxytype, String apporderid, String errorlog) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task1 = new Hashtable<>();
        cmdCodes.add(901);
        task1.put("cmd", 901);
        task1.put("id", sdkproxytype);
        // apporderid and errorlog are put unchecked, so a null value makes Hashtable.put throw
        // before anything is sent.
        task1.put("dataid", apporderid);
        task1.put("errorlog", errorlog);
        tasks.add(task1);

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);

        return this;
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        if (requestCode == 901) {
            setSuccess(true);
            // Unlike every other code, the 901 reply returns false after success is marked.
            return false;
        }
        return true;
    }

    public class ApiTask extends ApiEndpoint {
        public MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }

        @Override
        public int getRequestType() {
            // Returns 2 instead of the ApiEndpoint default; it is paired with the
            // getPostRequestBody override below.
            return 2;
        }

        @Override
        public String getRequestUrl() {
            // The request goes to the base URL itself, with no path appended.
            return getBaseUrl();
        }

        @Override
        public RequestBody getPostRequestBody() {
            // The body reuses the encoded parameter string that ApiEndpoint builds for GET
            // requests, sent with the form-urlencoded media type.
            return RequestBody.create(mediaType, getGetRequestParams());
        }

    }
}
