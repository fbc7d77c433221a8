/*
 * Holds the configuration parsed from one JSON document and shares it through a lazily created
 * singleton. parseConfig reads each key and stores the result on that singleton, except
 * rebateIntro, which goes into a static field. Other code reads the values back through the
 * getters. Keys that are checked with has() are applied only when present, so a later config that
 * leaves one out keeps the earlier value.
 */
package sdk.core;

import com.caltalia.sdk.common.entity.AltIntroInfo;
import com.caltalia.sdk.common.entity.AppBoxInfo;
import com.caltalia.sdk.common.entity.GlobalConfigPackageInfo;
import com.caltalia.sdk.common.entity.IdConfigInfo;
import com.caltalia.sdk.common.entity.PushInfo;
import com.caltalia.sdk.common.entity.RebateIntroInfo;
import com.caltalia.sdk.common.entity.ServiceInfo;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ConfigStore {

    /**
     * Public and static, so it can also be replaced directly without going through getInstance.
     */
    public static ConfigStore instance;
    public ServiceInfo serviceInfo;
    public IdConfigInfo idConfig;
    public GlobalConfigPackageInfo globalConfig;
    public AltIntroInfo altIntro;
    public AppBoxInfo appBoxInfo;
    /**
     * Static and written only by parseConfig through Gson. It has no getter here, so readers use
     * the field itself.
     */
    public static RebateIntroInfo rebateIntro;
    public String accountRegister;
    public List<PushInfo> pushList;

    public ConfigStore() {
    }

    /**
     * Returns false only for a JSONException, for example text that is not JSON or a missing
     * "serviceinfo" key, which makes getString throw. Because that key is read first, nothing is
     * stored in that case. Runtime exceptions from Gson or the entity parsers are not caught and
     * reach the caller. A failure partway through leaves the earlier values already stored.
     */
    public static boolean parseConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ServiceInfo serviceInfo = ServiceInfo.parse(jsonObject.getString("serviceinfo"));
            getInstance().setServiceInfo(serviceInfo);
            // optString yields "" when idconf or package is absent, so the parser receives an
            // empty string and parsing carries on.
            IdConfigInfo idConfig = IdConfigInfo.parse(jsonObject.optString("idconf"));
            getInstance().setIdConfig(idConfig);
            GlobalConfigPackageInfo globalConfig = GlobalConfigPackageInfo.parse(jsonObject.optString("package"));
            getInstance().setGlobalConfig(globalConfig);

            /* altIntro */
            if (jsonObject.has("alt_intro")) {
                AltIntroInfo altbar = AltIntroInfo.fromJson(jsonObject.getString("alt_intro"));
                getInstance().setAltIntro(altbar);
            }

            if (jsonObject.has("appboxinfo")) {
                AppBoxInfo appboxInfo = AppBoxInfo.fromJson(jsonObject.getString("appboxinfo"));
                getInstance().setAppBoxInfo(appboxInfo);
            }

            if (jsonObject.has("rebateintro")) {
                // Gson maps the rebateintro object straight onto RebateIntroInfo fields by name.
                rebateIntro = new Gson().fromJson(jsonObject.getString("rebateintro"), RebateIntroInfo.class);
            }

            if (jsonObject.has("pushmsg")) {
                getInstance().setPushList(PushInfo.parseList(jsonObject.getString("pushmsg")));
            }

            if (jsonObject.has("is_account_register")) {
                // optString turns any JSON value into text, so a boolean true is stored as "true".
                String result = jsonObject.optString("is_account_register");
                getInstance().setAccountRegister(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Synchronized lazy creation, so parseConfig and readers on different threads get the same
     * store.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public AppBoxInfo getAppBoxInfo() {
        return appBoxInfo;
    }

    public GlobalConfigPackageInfo getGlobalConfig() {
        return globalConfig;
    }

    public IdConfigInfo getIdConfig() {
        return idConfig;
    }

    public String getAccountRegister() {
        return accountRegister;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setAccountRegister(String accountRegister) {
        this.accountRegister = accountRegister;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setIdConfig(IdConfigInfo idConfig) {
        this.idConfig = idConfig;
    }

    public void setGlobalConfig(GlobalConfigPackageInfo globalConfig) {
        this.globalConfig = globalConfig;
    }

    public AltIntroInfo getAltIntro() {
        return altIntro;
    }

    public void setAltIntro(AltIntroInfo altIntro) {
        this.altIntro = altIntro;
    }

    public void setAppBoxInfo(AppBoxInfo appBoxInfo) {
        this.appBoxInfo = appBoxInfo;
    }

    /**
     * Messages pushed with the config (PushInfo, shown by MessageActivity); null when none came.
     */
    public List<PushInfo> getPushList() {
        return pushList;
    }

    public void setPushList(List<PushInfo> pushList) {
        this.pushList = pushList;
    }

}
