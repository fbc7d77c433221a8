package app.net;

import android.text.TextUtils;

import app.account.UserSession;

import com.caltalia.framework.http.RequestPackage;
import com.caltalia.sdk.common.user.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.core.SdkManager;

/**
 * One HTTP call to the api: the common params plus {@code data}, the JSON array of the task maps
 * (each with its int "cmd"). GET (type 1) appends the query string to the base URL; POST sends the
 * same string as a form body.
 */
public abstract class ApiEndpoint extends RequestPackage {
    /**
     * setTasks may store null. getGetRequestParams then sends an empty array, data=[].
     */
    public ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

    public abstract String getBaseUrl();

    public void setTasks(ArrayList<Hashtable<String, Object>> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getRequestType() {
        // Type 1 is GET, so the params go in the URL.
        return 1;
    }

    /**
     * The base URL ends with "/?", so the params follow it directly.
     */
    @Override
    public String getRequestUrl() {
        return getBaseUrl() + getGetRequestParams();
    }

    @Override
    public RequestBody getPostRequestBody() {
        // The body is the same string as the query, with no leading "?".
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), getGetRequestParams());
    }

    /**
     * URL-encoded {@code k=v&...} of the common params followed by {@code data}, with no leading
     * separator.
     */
    public String getGetRequestParams() {
        // A new LinkedHashMap on each call keeps the order appid, channel, userid, token, data,
        // and keeps "data" out of later calls.
        Map<String, Object> params = getCommonParams();
        JSONArray data = new JSONArray();
        if (tasks != null) {
            for (Hashtable<String, Object> task : tasks) {
                data.put(new JSONObject(task));
            }
        }
        // The tasks go as JSON text and are URL-encoded with everything else. For example,
        // [{"cmd":5}] becomes %5B%7B%22cmd%22%3A5%7D%5D.
        params.put("data", data.toString());
        return buildQueryString(params);
    }

    /**
     * appid and channel, plus userid and token of the logged-in user; cmds that send no user
     * field are answered for this user.
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", SdkManager.getAppId());
        params.put("channel", SdkManager.getChannelId());
        UserInfo user = UserSession.getCurrentUser();
        // With no user, userid and token are left out entirely. With a user, null fields are still
        // sent, as empty values.
        if (user != null) {
            params.put("userid", user.getUserId() == null ? "" : user.getUserId());
            params.put("token", user.getToken() == null ? "" : user.getToken());
        }
        return params;
    }

    /**
     * Query string of the params, starting with "?" when {@code first} is true, else with "&",
     * e.g. {@code ?appid=1&channel=10000}.
     */
    public static String buildQueryString(boolean first, Map<String, ?> params) {
        return (first ? "?" : "&") + buildQueryString(params);
    }

    public static String buildQueryString(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // A separator goes only between pairs, so the result has no leading "&" or "?".
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=');
            // A null value still sends the key, as "key=".
            if (entry.getValue() != null) {
                builder.append(encode(String.valueOf(entry.getValue())));
            }
        }
        return builder.toString();
    }

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
