package b.b.b;

/**
 * Stand-in for b.b.b.d, GismSDK's (obfuscated) state holder, which no registry serves: a() tells
 * whether c.a(config) has initialised the SDK with an application.
 */
public class d {
    public static boolean a() {
        return c.config != null && c.config.application != null;
    }
}
