package b.b.b;

/**
 * Stand-in for b.b.b.c, GismSDK's (obfuscated) entry point, which no registry serves.
 * a(config) initialises it with the config built by a_2; a(listener) looks the OAID up. No OAID
 * provider is present here, so the lookup answers an empty id, at once on the caller's thread;
 * only a test's own call to {@link #setOaidForTest(String)} gives the device an id.
 */
public class c {
    static volatile a_2 config;
    private static volatile String deviceOaid = "";

    /**
     * For tests: the OAID the device's provider answers from now on ("" for none).
     */
    public static void setOaidForTest(String oaid) {
        deviceOaid = oaid != null ? oaid : "";
    }

    public static void a(a_2 config) {
        c.config = config;
    }

    public static void a(b.b.b.e.a_2 listener) {
        if (listener != null) {
            listener.a(deviceOaid);
        }
    }
}
