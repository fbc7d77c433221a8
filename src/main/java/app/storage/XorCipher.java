/*
 * Masks strings by XOR with a repeating key and carries the result as a hex string: encrypt XORs
 * the string's bytes and hex-encodes them, and decrypt hex-decodes and XORs again. XOR with the
 * same key undoes itself, so decrypt(encrypt(s)) gives back s when both run with the same default
 * charset and it can encode s.
 */
package app.storage;

import com.caltalia.framework.utils.MD5Util;

/**
 * 异或加解密，密文以十六进制字符串表示
 */
public class XorCipher {
    public static final byte[] KEY = "XOR_KEY_PLACEHOLDER".getBytes();

    public static void xorBytes(byte[] data) {
        if (data == null || data.length <= 0)
            return;
        int totalCount = data.length;
        int keyLength = KEY.length;
        for (int i = 0; i < totalCount; i++) {
            byte curByte = data[i];
            // The key repeats by position: byte i uses KEY[i % keyLength], so with a 4-byte key,
            // byte 5 uses KEY[1].
            int indexKey = i % keyLength;
            int xored = curByte ^ KEY[indexKey];
            data[i] = (byte) xored;
        }
    }

    public static String decrypt(String cypherText) {
        String resp = "";
        if (cypherText != null) {
            byte[] bytes = MD5Util.hexStringToByte(cypherText);
            xorBytes(bytes);
            resp = new String(bytes);
        }
        return resp;
    }

    public static String encrypt(String src) {
        String resp = "";
        if (src != null) {
            byte[] buffs = src.getBytes();
            xorBytes(buffs);
            resp = MD5Util.toHexString(buffs);
        }
        return resp;
    }
}
