/*
 * Keeps the user agreement URL, the privacy policy URL and the show-privacy flag in static fields.
 * init fills them from the asset jz_privacy.json read through ResourceUtil. The setters replace
 * the same fields, so a value set before init can be overwritten by it, while one set after init
 * stays.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私相关
 */
public class PrivacyStore {


    /**
     * 用户协议url
     */
    public static String userProtocolUrl;
    /**
     * 隐私协议url
     */
    public static String privacyProtocolUrl;
    /**
     * The URL fields stay null and showPrivacy stays false until init reads a non-empty asset or
     * a setter is called.
     */
    public static boolean showPrivacy;


    public static void setShowPrivacy(boolean showPrivacy) {
        PrivacyStore.showPrivacy = showPrivacy;
    }

    public static void init(Context context) {
        LogUtil.d("--PrivacyUtil->init()");
        String privacyParam = readPrivacyParam(context);
        LogUtil.d("--PrivacyUtil->privacyParam:" + privacyParam);
        // An empty or missing asset skips parsing and leaves all three fields as they were.
        if (!TextUtils.isEmpty(privacyParam)) {
            try {
                JSONObject jb = new JSONObject(privacyParam);
                // Missing keys do not throw: optString yields an empty string and optBoolean
                // yields false. Malformed JSON throws in the constructor, so then no field
                // changes.
                userProtocolUrl = jb.optString("userProtocolUrl");//得到用户协议链接
                privacyProtocolUrl = jb.optString("privacyProtocolUrl");//得到隐私协议
                showPrivacy = jb.optBoolean("isShowPrivacy"); //是否显示隐私协议
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isShowPrivacy() {
        return showPrivacy;
    }


    public static String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public static void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        PrivacyStore.privacyProtocolUrl = privacyProtocolUrl;
    }

    public static String readPrivacyParam(Context context) {
        return ResourceUtil.getFileFromAssets(context, "jz_privacy.json");
    }

    public static String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public static void setUserProtocolUrl(String userProtocolUrl) {
        PrivacyStore.userProtocolUrl = userProtocolUrl;
    }

}
