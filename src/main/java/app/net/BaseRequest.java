package app.net;

import app.sdk.base.ResultWrapper;

import com.caltalia.framework.http.HttpClientExecutor;
import com.caltalia.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request sends its task list in one synchronous HTTP call and is told the outcome of each task:
 * code 0 goes to {@link #handleResponse} (by default {@link #onResponse}), any other code to
 * {@link #onError} and then {@link #handleError}. Subclasses override either name; both are
 * reached. Callers read isSuccess and the parsed fields right after the call returns, so it must
 * run off the main thread.
 */
public class BaseRequest implements ResultWrapper {
    /**
     * Server code for a token that is not valid (expired, replaced or unknown).
     */
    public static final int CODE_TOKEN_INVALID = 1001;
    /**
     * No reply, or a reply that could not be read.
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Each task callback overwrites this field. With several tasks, the last one handled sets the
     * outcome. It stays false if no result is handled.
     */
    public boolean success;
    public String message;
    public int errorCode;

    public void send(ApiEndpoint endpoint, ArrayList<Hashtable<String, Object>> tasks) {
        sendRequest(endpoint, tasks);
    }

    /**
     * Blocks until the reply is read and every task has been handed to the callbacks. A failed call
     * fails every task with a message.
     */
    public void sendRequest(ApiEndpoint endpoint, ArrayList<Hashtable<String, Object>> tasks) {
        // The tasks must be set before the call, because the URL and body are built from them.
        endpoint.setTasks(tasks);
        ResponsePackage response = new ResponsePackage();
        HttpClientExecutor.request(endpoint, response);
        byte[] body = response.getResponseData();

        // With no reply, every task fails with CODE_NETWORK_ERROR.
        if (body == null) {
            failAll(tasks, "网络连接失败，请检查网络后重试");
            return;
        }

        JSONArray results;
        try {
            JSONObject root = new JSONObject(new String(body, "UTF-8"));
            // A reply without a "data" array throws here and takes the parse-failure path.
            results = root.getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
            failAll(tasks, "数据解析失败，请稍后重试");
            return;
        }

        // Results are dispatched by their own "cmd", in reply order, and are not matched to the
        // sent tasks. A task with no result gets no callback.
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.optJSONObject(i);
            if (result == null) {
                continue;
            }
            // A missing "cmd" or "code" reads as 0, so a result without "code" is handled as a
            // success.
            int cmd = result.optInt("cmd");
            int code = result.optInt("code");
            String msg = result.optString("msg");
            if (code == 0) {
                Object content = result.opt("content");
                // A missing or JSON-null content is passed as "". Objects and arrays are passed as
                // their JSON text.
                handleResponse(cmd, content == null || content == JSONObject.NULL ? "" : content.toString(), msg);
            } else {
                dispatchError(cmd, code, msg);
            }
        }
    }

    public void failAll(ArrayList<Hashtable<String, Object>> tasks, String msg) {
        for (Hashtable<String, Object> task : tasks) {
            Object cmd = task.get("cmd");
            // A task whose "cmd" is not an Integer is reported as cmd 0.
            dispatchError(cmd instanceof Integer ? (Integer) cmd : 0, CODE_NETWORK_ERROR, msg);
        }
    }

    public void dispatchError(int cmd, int code, String msg) {
        // onError runs first, so errorCode and message are already set when handleError runs.
        onError(cmd, code, msg);
        handleError(cmd, msg);
    }

    /**
     * Content of one successful task (the JSON text of its "content"). The default hands it to
     * {@link #onResponse}, so {@code super.handleResponse} reaches an onResponse override.
     */
    public boolean handleResponse(int cmd, String content, String message) {
        return onResponse(cmd, content, message);
    }

    /**
     * Default for a task nobody parses: it succeeded.
     */
    public boolean onResponse(int cmd, String content, String msg) {
        setSuccess(true);
        return true;
    }

    /**
     * A task the server refused (or a failed call): the request fails with the server's message.
     */
    public boolean onError(int cmd, int errorCode, String msg) {
        setErrorCode(errorCode);
        setMessage(msg);
        setSuccess(false);
        return false;
    }

    /**
     * Called after {@link #onError} for the same task.
     */
    public void handleError(int cmd, String message) {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResultCode() {
        return errorCode;
    }

    public String getResultMessage() {
        return message;
    }

    /**
     * The server did not accept the session's token.
     */
    public boolean isSessionExpired() {
        // Only code 1001 counts. A network failure (-1) does not.
        return errorCode == CODE_TOKEN_INVALID;
    }
}
