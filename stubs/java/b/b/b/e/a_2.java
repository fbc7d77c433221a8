package b.b.b.e;

/**
 * Stand-in for b.b.b.e.a_2, GismSDK's (obfuscated) OAID callback, which no registry serves:
 * a(oaid) receives the id it found, empty when it found none.
 */
public interface a_2 {
    void a(String oaid);
}
