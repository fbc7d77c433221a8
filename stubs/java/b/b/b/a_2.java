package b.b.b;

import android.app.Application;

/**
 * Stand-in for b.b.b.a_2, the (obfuscated) config builder of GismSDK, which no registry serves:
 * a(Application) starts it, b(appId), c(appName) and a(channel) fill it, a() finishes it for
 * c.a(config).
 */
public class a_2 {
    public final Application application;
    public String appId;
    public String appName;
    public String channel;

    private a_2(Application application) {
        this.application = application;
    }

    public static a_2 a(Application application) {
        return new a_2(application);
    }

    public a_2 b(String appId) {
        this.appId = appId;
        return this;
    }

    public a_2 c(String appName) {
        this.appName = appName;
        return this;
    }

    public a_2 a(String channel) {
        this.channel = channel;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
