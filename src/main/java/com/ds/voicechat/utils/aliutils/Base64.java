/*
 * Wraps android.util.Base64, which is named in full because this class shares its name; malformed
 * input to decode throws IllegalArgumentException.
 */
package com.ds.voicechat.utils.aliutils;

/**
 * Base64 text of the cipher bytes, on one line.
 */
public final class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
