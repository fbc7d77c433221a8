package app.api;

import android.content.Context;

import com.caltalia.framework.FwManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import sdk.core.SdkManager;

/**
 * Server addresses and the RSA public key, read once from the settings file
 * {@code assets/jz_api.json} shipped with the SDK.
 */
public class ApiUrls {
    public static final String SETTINGS_FILE = "jz_api.json";

    public static JSONObject settings;

    /**
     * Base URL of the union api; it ends with "/?" so the query string follows directly.
     */
    public static String getUnionBaseUrl() {
        return getSettings().optString("union_base_url");
    }

    /**
     * Base URL of the app api (rebates, vouchers); it also ends with "/?".
     */
    public static String getAppBaseUrl() {
        return getSettings().optString("app_base_url");
    }

    /**
     * Where the event statistics (app.tagent) are uploaded.
     */
    public static String getStatsUrl() {
        return getSettings().optString("stats_url");
    }

    /**
     * X.509 public key in Base64, used by RSAUtil.
     */
    public static String getRsaPublicKey() {
        return getSettings().optString("rsa_public_key");
    }

    /**
     * The file is read through the application context; until one is known an empty object is
     * returned and the read is tried again on the next call.
     */
    public static synchronized JSONObject getSettings() {
        if (settings != null) {
            return settings;
        }
        Context context = FwManager.getContext();
        if (context == null) {
            // The framework context is preferred; the SDK's application context is only the
            // fallback.
            context = SdkManager.getAppContext();
        }
        if (context == null) {
            return new JSONObject();
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(SETTINGS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The file is decoded as UTF-8.
            settings = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            return settings;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
