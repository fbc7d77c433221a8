package com.caltalia.framework.utils;

import android.util.Base64;

import app.api.ApiUrls;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts secrets (passwords, tokens, sms codes) with the server's RSA public key before they are
 * sent.
 */
public class RSAUtil {

    /**
     * RSA/ECB/PKCS1Padding with the public key of the settings file; the result is Base64 without
     * line breaks. Any failure gives an empty string, since request params must not be null.
     */
    public static String getRASEncrypt(String s) {
        try {
            byte[] keyBytes = Base64.decode(ApiUrls.getRsaPublicKey(), Base64.DEFAULT);
            // The key must be Base64 text of an X.509 SubjectPublicKeyInfo.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding limits the input to the key size minus 11 bytes, such as 245 bytes
            // for a 2048-bit key. Longer input gives "".
            byte[] encrypted = cipher.doFinal(s.getBytes("UTF-8"));
            // The padding is random, so the same secret encrypts differently each time.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
