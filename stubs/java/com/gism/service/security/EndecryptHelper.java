package com.gism.service.security;

import java.security.SecureRandom;

/**
 * Stand-in for GismSDK's EndecryptHelper, which no registry serves. It hands AesCrypto the AES
 * key (b()) and IV (c()) that the real SDK keeps hidden. Here the key and IV are made once per
 * process from SecureRandom (AES-128, 16-byte IV) and shared by every helper, so what one
 * AesCrypto encrypts any other in the process can decrypt; a() tells whether they are there.
 */
public class EndecryptHelper {
    private static byte[] key;
    private static byte[] iv;

    public EndecryptHelper() {
        synchronized (EndecryptHelper.class) {
            if (key == null) {
                SecureRandom random = new SecureRandom();
                key = new byte[16];
                random.nextBytes(key);
                iv = new byte[16];
                random.nextBytes(iv);
            }
        }
    }

    public boolean a() {
        return key != null && iv != null;
    }

    public byte[] b() {
        return key.clone();
    }

    public byte[] c() {
        return iv.clone();
    }
}
