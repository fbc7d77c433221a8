package com.caltalia.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests and the hex text form of bytes
 */
public class MD5Util {
    /**
     * Indexed by a nibble from 0 to 15, giving lower-case digits.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters; null input gives null.
     */
    public static String getMd5(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 makes the same text hash the same way on every device. For example, "abc"
            // gives 900150983cd24fb0d6963f7d28e17f72.
            return toHexString(digest.digest(src.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is also null when MD5 or UTF-8 is unavailable.
        return null;
    }

    /**
     * Two lower-case hex characters per byte.
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xff maps negative bytes to 0..255, so byte -1 gives "ff".
            int v = bytes[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(chars);
    }

    /**
     * The reverse of toHexString; either letter case is read. An odd last character is ignored.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            // For example, "3F" gives the byte 63.
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }
}
