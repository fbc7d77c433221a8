package com.caltalia.framework.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text of strings
 */
public class Base64Util {

    private Base64Util() {
    }

    /**
     * Base64 of the UTF-8 bytes, on one line with no line breaks.
     */
    public static String encode(String src) {
        // A null src throws NullPointerException. For example, "ab" gives "YWI=".
        return Base64.encodeToString(src.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
